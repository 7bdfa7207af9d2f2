/*
 * Plain holder for the values sent with a session request. Each field is read and written through
 * its own getter and setter, and no setter checks or changes its input.
 */
package com.zendatec.cucomic.business;

public class ParamSessionReq{
	private static final String TAG = "ParamSessionReq";
	private String mstrPhoneNum;
	private String mstrChannel;
	/**
	 * Starts as 2 until setMiPortal replaces it, while every other field starts as null.
	 */
	private int miPortal = 2;
	private String mstrOS;
	private String mstrTerminal;
	/**
	 * Stored as a String, so the caller decides the time format.
	 */
	private String mstrInitTime;
	private String mstrIP;
	private String mstrMacAddress;
	private String mstrNetType;
	
	public String getPhoneNum() {
		return mstrPhoneNum;
	}
	public void setPhoneNum(String paramPhoneNum) {
		this.mstrPhoneNum = paramPhoneNum;
	}
	public String getChannel() {
		return mstrChannel;
	}
	public void setChannel(String paramChannel) {
		this.mstrChannel = paramChannel;
	}
	public int getMiPortal() {
		return miPortal;
	}
	public void setMiPortal(int miPortal) {
		this.miPortal = miPortal;
	}
	public String getOS() {
		return mstrOS;
	}
	public void setOS(String paramOS) {
		this.mstrOS = paramOS;
	}
	public String getTerminal() {
		return mstrTerminal;
	}
	public void setTerminal(String paramTerminal) {
		this.mstrTerminal = paramTerminal;
	}
	public String getInitTime() {
		return mstrInitTime;
	}
	public void setInitTime(String paramInitTime) {
		this.mstrInitTime = paramInitTime;
	}
	public String getIP() {
		return mstrIP;
	}
	public void setIP(String paramIP) {
		this.mstrIP = paramIP;
	}
	public String getMacAddress() {
		return mstrMacAddress;
	}
	public void setMacAddress(String paramMacAddress) {
		this.mstrMacAddress = paramMacAddress;
	}
	public String getNetType() {
		return mstrNetType;
	}
	public void setNetType(String paramNetType) {
		this.mstrNetType = paramNetType;
	}
	
}
