package cn.com.velrezo.dto;

import java.util.List;

/**
 * A web service answer that carries a list of objects.
 */
public class CloudResponseDTOS<T> extends CloudResponse {

	private List<T> listDto;

	public List<T> getListDto() {
		return listDto;
	}

	public void setListDto(List<T> listDto) {
		this.listDto = listDto;
	}

	@Override
	public String toString() {
		return "CloudResponseDTOS [listDto=" + listDto + ", " + super.toString() + "]";
	}
}
