/*
 * Holds one parameter entry as strings plus two maps of strings, all filled by setters without
 * checks. In the service test, retrieving P0105 gives pid 05, a formula in relatedMap under the
 * key formula, and a text in dependMap keyed by the id of another parameter, P0100.
 */
package cn.com.velrezo.dto;

import java.util.Map;

/**
 * An entry of the parameter table.
 */
public class ParameterDTO {

	private String paraId;
	private String paramName;
	private String displayName;
	private String isoName;
	private String details;
	private String pid;
	/**
	 * Both maps are kept by reference as given, and a map that was never set stays null.
	 */
	private Map<String, String> relatedMap;
	private Map<String, String> dependMap;

	public String getParaId() {
		return paraId;
	}

	public void setParaId(String paraId) {
		this.paraId = paraId;
	}

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getIsoName() {
		return isoName;
	}

	public void setIsoName(String isoName) {
		this.isoName = isoName;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public Map<String, String> getRelatedMap() {
		return relatedMap;
	}

	public void setRelatedMap(Map<String, String> relatedMap) {
		this.relatedMap = relatedMap;
	}

	public Map<String, String> getDependMap() {
		return dependMap;
	}

	public void setDependMap(Map<String, String> dependMap) {
		this.dependMap = dependMap;
	}
}
