/*
 * Exception that carries an error description as its message, plus an int or string code depending
 * on the constructor; getErrcode returns the string code, which stays empty unless the
 * two-argument constructor set it.
 */
package com.zendatec.cucomic.exception;

public class CommonException extends Exception {

	private static final long serialVersionUID = 1L;
	
	private static final String TAG = "CommonException";
	
	private int miErrcode = 0;
	
	private String mstrErrCode = "";
	
	private String mErrDesc = null;

	public CommonException(int errcode) {
		super("");
		miErrcode = errcode;
	}

	public CommonException(String errMsg) {
		super(errMsg);
		mErrDesc = errMsg;
	}

	public CommonException(String strErrcode, String errDesc) {
		super(errDesc);
		mstrErrCode = strErrcode;
		mErrDesc = errDesc;
	}

	public String getErrorDes() {
		return mErrDesc;
	}

	public String getErrcode() {
		return mstrErrCode;
	}

}
