/*
 * Checked error for failed API calls: the one-argument form carries only a message and leaves code
 * empty, while the two-argument form also keeps the reply's code.
 */
package com.zendatec.cucomic.error;

public class ApiException extends Exception {
	
	private int errorCode = 0;
	
	private String code = "";
	
	private String message = null;
	
	public ApiException(String detailMessage) {
		super(detailMessage);
		this.message = detailMessage;
	}
	
	public ApiException(String code, String detailMessage) {
		super(detailMessage);
		this.code = code;
		this.message = detailMessage;
	}

	public String getCode() {
		return code;
	}

}
