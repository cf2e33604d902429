package cn.com.velrezo.dto;

/**
 * A web service answer that carries one object.
 */
public class CloudResponseDTO<T> extends CloudResponse {

	private T dto;

	public T getDto() {
		return dto;
	}

	public void setDto(T dto) {
		this.dto = dto;
	}

	@Override
	public String toString() {
		return "CloudResponseDTO [dto=" + dto + ", " + super.toString() + "]";
	}
}
