/*
 * Describes one published version of an app: two int ids, the publish time and size as longs, and
 * names, codes and addresses as strings. The service test picks versions by versionName, reads
 * versionCode as text such as 110, and finds the served file by joining downUrl below appfile/.
 * toString prints every field, so a string that was never set appears as null.
 */
package cn.com.velrezo.dto;

/**
 * A version of an app.
 */
public class VersionDTO {

	private int appId;
	private int id;
	/**
	 * This is compared as a plain long when the newest version is chosen.
	 */
	private long publishDate;
	private long size;
	private String description;
	private String downUrl;
	private String targetVersion;
	private String versionName;
	private String vurl;
	private String versionCode;

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(long publishDate) {
		this.publishDate = publishDate;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getTargetVersion() {
		return targetVersion;
	}

	public void setTargetVersion(String targetVersion) {
		this.targetVersion = targetVersion;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVurl() {
		return vurl;
	}

	public void setVurl(String vurl) {
		this.vurl = vurl;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	@Override
	public String toString() {
		return "VersionDTO [appId=" + appId + ", id=" + id + ", publishDate=" + publishDate + ", size=" + size
				+ ", description=" + description + ", downUrl=" + downUrl + ", targetVersion=" + targetVersion
				+ ", versionName=" + versionName + ", vurl=" + vurl + ", versionCode=" + versionCode + "]";
	}
}
