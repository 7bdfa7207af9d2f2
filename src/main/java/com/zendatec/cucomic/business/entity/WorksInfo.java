/*
 * Serializable data holder for one work, covering ids, names, area and dates, type and state
 * labels, fee values, provider info, page image paths and product info. Fields are plain values
 * with getter and setter pairs and no logic. MockResponses fills a few of them before Gson turns
 * the object into JSON.
 */
package com.zendatec.cucomic.business.entity;

import java.io.Serializable;

public class WorksInfo implements Serializable {

	/**
	 * Kept at 1L so Java serialization does not compute a different default id whenever the fields
	 * change.
	 */
	private static final long serialVersionUID = 1L;
	private static final String TAG = "WorksInfo";

	/**
	 * Most fields are package-private, so code in this package can read them without the
	 * accessors; Gson takes the field names, not the accessor names, as JSON keys.
	 */
	int id;
	/**
	 * The JSON key is worksId, although its accessors are spelled getWorksid and setWorksid.
	 */
	String worksId;
	String name;
	String enname;
	String valid_Area;
	String play_Date;
	String language_Type;
	String serial_State;
	String scene_Type;
	String acg_Type;
	String work_Type;
	String issue_Company;
	String work_Soriginal;
	String remark;
	String fee_Type;
	/**
	 * Stored as an int, so the discount holds whole numbers only; it is 0 until set.
	 */
	int fee_Discount;// 资费折扣
	float content_Fee;// 资费
	int cpid;
	String cpname;
	int workstype;
	/**
	 * maxPart, works_Fee, productId and productType are private, unlike the fields above, so only
	 * their accessors reach them.
	 */
	private int maxPart;
	private float works_Fee;
	/**
	 * Times are kept as raw strings; nothing here parses or checks their format.
	 */
	String createTime;
	String modiftTime;

	/**
	 * Four page image paths; MockResponses sets only workpage_Three, to an image url.
	 */
	String workpage_One;
	String workpage_Two;
	String workpage_Three;
	String workpage_Four;

	private String productId;
	private int productType;

	public String getPlay_Date() {
		return play_Date;
	}

	public void setPlay_Date(String play_Date) {
		this.play_Date = play_Date;
	}

	public int getMaxPart() {
		return maxPart;
	}

	public void setMaxPart(int maxPart) {
		this.maxPart = maxPart;
	}

	public float getWorks_Fee() {
		return works_Fee;
	}

	public void setWorks_Fee(float works_Fee) {
		this.works_Fee = works_Fee;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getWorksid() {
		return worksId;
	}

	public void setWorksid(String worksid) {
		this.worksId = worksid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEnname() {
		return enname;
	}

	public void setEnname(String enname) {
		this.enname = enname;
	}

	public String getValid_Area() {
		return valid_Area;
	}

	public void setValid_Area(String valid_Area) {
		this.valid_Area = valid_Area;
	}

	/**
	 * getPlay_Date, getPaly_Date and their setters all use the same play_Date field, so a value
	 * set through either name is read by both.
	 */
	public String getPaly_Date() {
		return play_Date;
	}

	public void setPaly_Date(String play_Date) {
		this.play_Date = play_Date;
	}

	public String getLanguage_Type() {
		return language_Type;
	}

	public void setLanguage_Type(String language_Type) {
		this.language_Type = language_Type;

	}

	public String getSerial_State() {
		return serial_State;
	}

	public void setSerial_State(String serial_State) {
		this.serial_State = serial_State;
	}

	public String getScene_Type() {
		return scene_Type;
	}

	public void setScene_Type(String scene_Type) {
		this.scene_Type = scene_Type;
	}

	public String getAcg_Type() {
		return acg_Type;
	}

	public void setAcg_Type(String acg_Type) {
		this.acg_Type = acg_Type;
	}

	public String getIssue_Company() {
		return issue_Company;
	}

	public void setIssue_Company(String issue_Company) {
		this.issue_Company = issue_Company;
	}

	public String getWork_Soriginal() {
		return work_Soriginal;
	}

	public void setWork_Soriginal(String work_Soriginal) {
		this.work_Soriginal = work_Soriginal;
	}

	public String getWork_Type() {
		return work_Type;
	}

	public void setWork_Type(String work_Type) {
		this.work_Type = work_Type;
	}

	public String getWorkpage_One() {
		return workpage_One;
	}

	public void setWorkpage_One(String workpage_One) {
		this.workpage_One = workpage_One;
	}

	public String getWorkpage_Two() {
		return workpage_Two;
	}

	public void setWorkpage_Two(String workpage_Two) {
		this.workpage_Two = workpage_Two;
	}

	public String getWorkpage_Three() {
		return workpage_Three;
	}

	public void setWorkpage_Three(String workpage_Three) {
		this.workpage_Three = workpage_Three;
	}

	public String getWorkpage_Four() {
		return workpage_Four;
	}

	public void setWorkpage_Four(String workpage_Four) {
		this.workpage_Four = workpage_Four;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getFee_Type() {
		return fee_Type;
	}

	public void setFee_Type(String fee_Type) {
		this.fee_Type = fee_Type;
	}

	public int getFee_Discount() {
		return fee_Discount;
	}

	public void setFee_Discount(int fee_Discount) {
		this.fee_Discount = fee_Discount;
	}

	public float getContent_Fee() {
		return content_Fee;
	}

	public void setContent_Fee(float content_Fee) {
		this.content_Fee = content_Fee;
	}

	public int getCpid() {
		return cpid;
	}

	public void setCpid(int cpid) {
		this.cpid = cpid;
	}

	public String getCpname() {
		return cpname;
	}

	public void setCpname(String cpname) {
		this.cpname = cpname;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getModiftTime() {
		return modiftTime;
	}

	public void setModiftTime(String modiftTime) {
		this.modiftTime = modiftTime;
	}

	/**
	 * workstype is an int code that is 0 until set, while work_Type and acg_Type hold text.
	 */
	public int getWorkstype() {
		return workstype;
	}

	public void setWorkstype(int workstype) {
		this.workstype = workstype;
	}

}
