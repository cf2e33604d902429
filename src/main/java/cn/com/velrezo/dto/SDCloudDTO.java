/*
 * Carries only the web service's version string, which the service test expects to be 1.0.3.
 */
package cn.com.velrezo.dto;

/**
 * Information about the web service.
 */
public class SDCloudDTO {

	private String webSeviceVersion;

	public String getWebSeviceVersion() {
		return webSeviceVersion;
	}

	public void setWebSeviceVersion(String webSeviceVersion) {
		this.webSeviceVersion = webSeviceVersion;
	}
}
