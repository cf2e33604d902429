/*
 * Holds one fault code entry as plain strings, plus its category object and a map of strings.
 * Every field is filled through a setter with no checks, so any of them may be null. The service
 * test reads the category name through dcDTO and finds a text under another fault code's key in
 * relatedMap, for example the key P0118 when P0117 is retrieved.
 */
package cn.com.velrezo.dto;

import java.util.Map;

/**
 * An entry of the fault code table.
 */
public class DtcDTO {

	private String dtcId;
	private String dtcCode;
	private String categoryId;
	private String dtcDes;
	private String detailedMeaning;
	private String symptoms;
	private String causes;
	private String solutions;
	/**
	 * Nothing here keeps this in step with categoryId; each of the two is set on its own.
	 */
	private DtcCategoryDTO dcDTO;
	/**
	 * The map is stored by reference as given, so later changes made through the caller's map show
	 * here too.
	 */
	private Map<String, String> relatedMap;

	public String getDtcId() {
		return dtcId;
	}

	public void setDtcId(String dtcId) {
		this.dtcId = dtcId;
	}

	public String getDtcCode() {
		return dtcCode;
	}

	public void setDtcCode(String dtcCode) {
		this.dtcCode = dtcCode;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getDtcDes() {
		return dtcDes;
	}

	public void setDtcDes(String dtcDes) {
		this.dtcDes = dtcDes;
	}

	public String getDetailedMeaning() {
		return detailedMeaning;
	}

	public void setDetailedMeaning(String detailedMeaning) {
		this.detailedMeaning = detailedMeaning;
	}

	public String getSymptoms() {
		return symptoms;
	}

	public void setSymptoms(String symptoms) {
		this.symptoms = symptoms;
	}

	public String getCauses() {
		return causes;
	}

	public void setCauses(String causes) {
		this.causes = causes;
	}

	public String getSolutions() {
		return solutions;
	}

	public void setSolutions(String solutions) {
		this.solutions = solutions;
	}

	public DtcCategoryDTO getDcDTO() {
		return dcDTO;
	}

	public void setDcDTO(DtcCategoryDTO dcDTO) {
		this.dcDTO = dcDTO;
	}

	public Map<String, String> getRelatedMap() {
		return relatedMap;
	}

	public void setRelatedMap(Map<String, String> relatedMap) {
		this.relatedMap = relatedMap;
	}
}
