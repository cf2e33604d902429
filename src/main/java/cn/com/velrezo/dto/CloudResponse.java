package cn.com.velrezo.dto;

/**
 * Code and message of a web service answer; code 1 is success, the others are listed in ShowMessage.
 */
public class CloudResponse {

	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "CloudResponse [code=" + code + ", message=" + message + "]";
	}
}
