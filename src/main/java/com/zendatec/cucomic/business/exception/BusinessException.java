// The one BusinessException of the app (missing from the first commit): a failure before the
// server answered, such as no network. The services throw it and the tasks catch it; the services'
// import of the never-written business.net.BusinessException points here.
package com.zendatec.cucomic.business.exception;

public class BusinessException extends Exception {

	private static final long serialVersionUID = 1L;

	private int code;

	public BusinessException(int code, String msg) {
		super(msg);
		this.code = code;
	}

	/**
	 * A String, as the tasks post it in a Message that the handlers read as a String.
	 */
	public String getCode() {
		return String.valueOf(code);
	}
}
