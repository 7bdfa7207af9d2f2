/*
 * Holds the filter choices for listing works as plain fields with getters and setters: valid area,
 * product type, serial state, play date and charge flag.
 */
package com.zendatec.cucomic.entity;

import java.io.Serializable;

/*
 * 筛选信息实体，包括有效区域、作品类型、连载状态、播出日期、资费类别
 */
public class FiltrateInfo implements Serializable {

	private String valid_Area; // 有效区域
	private String work_Type; // 产品类型，1:点播[视频]，2:频道[动漫],8:即时[直播]
	private String serial_State; // 连载状态，1:连载中，9:完结
	/**
	 * Stored as a string; any date formatting happens wherever the value is built.
	 */
	private String play_Date; // DATE_FORMAT(a.play_Date,'yyyy-MM-dd')
	/**
	 * The only field with an explicit default: 0 until set, while the string fields start as null.
	 */
	private int isCharge=0; //是否收费	

	public String getValid_Area() {
	
		return valid_Area;
	}

	public void setValid_Area(String valid_Area) {
	
		this.valid_Area = valid_Area;
	}

	public String getWork_Type() {
	
		return work_Type;
	}

	public void setWork_Type(String work_Type) {
	
		this.work_Type = work_Type;
	}

	public String getSerial_State() {
	
		return serial_State;
	}

	public void setSerial_State(String serial_State) {
	
		this.serial_State = serial_State;
	}

	public String getPlay_Date() {
	
		return play_Date;
	}

	public void setPlay_Date(String play_Date) {
	
		this.play_Date = play_Date;
	}

	/**
	 * @return the isCharge
	 */
	public int getIsCharge() {
		return isCharge;
	}

	/**
	 * @param isCharge the isCharge to set
	 */
	public void setIsCharge(int isCharge) {
		this.isCharge = isCharge;
	}

	

}
