package com.zendatec.cucomic.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.util.Date;

//保存视频、漫画、书签的入口
@Table(name="comicAndVideoBase")
public class ComicAndVideoBase {

	/**
	 * Values for uiType. A new object starts with uiType 1, which is UI_RES.
	 */
	public static final int UI_DATE = 0; //用于驱动历史浏览为哪种UI效果的判断
	public static final int UI_RES = 1;
	
	private int id;
	
	@Column(column = "resStorePos")
	private int resStorePos;
	
	/**
	 * Kept as a String, so any numeric progress has to be parsed by the reader.
	 */
	@Column(column = "markProgress")
	private String markProgress;
	
	@Column(column = "resDescribe")
	private String resDescribe;		//漫画详情描述
	
	@Column(column = "resType")
	private int resType;		//类型 1为视频，2为漫画，3为书签
	
	@Column(column = "resLevel")
	private int resLevel;		//类型 1为作品，2为子集
		
	/**
	 * Holds the total episode count for a bookmark; markCurrentNum is the episode within that
	 * total.
	 */
	@Column(column = "markTotalNum")   //视频总集
	private int markTotalNum;
	
	@Column(column = "markCurrentNum")  //该视频集
	private int markCurrentNum;
	
	/**
	 * A String here, while ComicInfo keeps resSubset as an int, so copying between them needs a
	 * conversion; resTotalSubset is an int in both.
	 */
	@Column(column = "resSubset")		//多少集
	private String resSubset;
	
	@Column(column = "resDate")
    private Date resDate;
	
	@Column(column = "resIcon")
	private String resIcon;

	@Column(column = "resBaseAddress")
	private String resBaseAddress;

	@Column(column = "resAddressTag")
	private int resAddressTag;

	@Column(column = "resAddress")
	private String resAddress;
	
	@Column(column = "resTotalSubset")
	private int resTotalSubset;	

	/**
	 * These column names must stay as spelled, since renaming one no longer maps the rows already
	 * stored under the old name.
	 */
	@Column(column = "worksname")
	private String worksname;

	/**
	 * The same names as the String fields in FiltrateInfo, so values compare as Strings, not ints.
	 */
	@Column(column = "serial_State")
	private String serial_State;

	@Column(column = "scene_Type")
	private String scene_Type;

	@Column(column = "work_Type")
	private String work_Type;

	/**
	 * worksid and contentid are Strings here, but ComicDetailEpisodeInfo keeps worksid as an int,
	 * so copying between them needs a conversion.
	 */
	@Column(column = "worksid")
	private String worksid;
	
	@Column(column = "contentid")
	private String contentid;
	
	/**
	 * resForm is a String here but an int in ComicInfo.
	 */
	@Column(column = "resForm")
	private String resForm;
	
	@Column(column = "dpi")
	private int dpi;
	
	/**
	 * The same float type as content_Fee in ComicDetailEpisodeInfo, so the value copies over
	 * without conversion.
	 */
	@Column(column = "contentFee")
	private float contentFee;
	
	@Column(column = "productId")
	private String productId;
	
	/**
	 * 区分是从哪儿插入的数据
	 */
	@Column(column = "insertFrom")
	private int insertFrom;
	
	/**
	 * 不存在数据库中。前台显示所要用到的。
	 */
	private int uiType = 1;

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * @return the resStorePos
	 */
	public int getResStorePos() {
		return resStorePos;
	}

	/**
	 * @param resStorePos the resStorePos to set
	 */
	public void setResStorePos(int resStorePos) {
		this.resStorePos = resStorePos;
	}
	
	/**
	 * @return the resDescribe
	 */
	public String getResDescribe() {
		return resDescribe;
	}

	/**
	 * @param resDescribe the resDescribe to set
	 */
	public void setResDescribe(String resDescribe) {
		this.resDescribe = resDescribe;
	}

	/**
	 * @return the markCurrentNum
	 */
	public int getMarkCurrentNum() {
		return markCurrentNum;
	}

	/**
	 * @param markCurrentNum the markCurrentNum to set
	 */
	public void setMarkCurrentNum(int markCurrentNum) {
		this.markCurrentNum = markCurrentNum;
	}
	
	/**
	 * @return the markTotalNum
	 */
	public int getMarkTotalNum() {
		return markTotalNum;
	}

	/**
	 * @param markTotalNum the markTotalNum to set
	 */
	public void setMarkTotalNum(int markTotalNum) {
		this.markTotalNum = markTotalNum;
	}

	/**
	 * @return the resType
	 */
	public int getResType() {
		return resType;
	}

	/**
	 * @param resType the resType to set
	 */
	public void setResType(int resType) {
		this.resType = resType;
	}

	/**
	 * @return the resLevel
	 */
	public int getResLevel() {
		return resLevel;
	}

	/**
	 * @param resLevel the resLevel to set
	 */
	public void setResLevel(int resLevel) {
		this.resLevel = resLevel;
	}

	/**
	 * @return the resSubset
	 */
	public String getResSubset() {
		return resSubset;
	}

	/**
	 * @param resSubset the resSubset to set
	 */
	public void setResSubset(String resSubset) {
		this.resSubset = resSubset;
	}

	/**
	 * @return the resDate
	 */
	public Date getResDate() {
		return resDate;
	}

	/**
	 * @param resDate the resDate to set
	 */
	public void setResDate(Date resDate) {
		this.resDate = resDate;
	}

	/**
	 * @return the resIcon
	 */
	public String getResIcon() {
		return resIcon;
	}

	/**
	 * @param resIcon the resIcon to set
	 */
	public void setResIcon(String resIcon) {
		this.resIcon = resIcon;
	}

	/**
	 * @return the markProgress
	 */
	public String getMarkProgress() {
		return markProgress;
	}

	/**
	 * @param markProgress the markProgress to set
	 */
	public void setMarkProgress(String markProgress) {
		this.markProgress = markProgress;
	}

	/**
	 * @return the resBaseAddress
	 */
	public String getResBaseAddress() {
		return resBaseAddress;
	}

	/**
	 * @param resBaseAddress the resBaseAddress to set
	 */
	public void setResBaseAddress(String resBaseAddress) {
		this.resBaseAddress = resBaseAddress;
	}

	/**
	 * @return the resAddress
	 */
	public String getResAddress() {
		return resAddress;
	}

	/**
	 * @param resAddress the resAddress to set
	 */
	public void setResAddress(String resAddress) {
		this.resAddress = resAddress;
	}

	/**
	 * @return the resTotalSubset
	 */
	public int getResTotalSubset() {
		return resTotalSubset;
	}

	/**
	 * @param resTotalSubset the resTotalSubset to set
	 */
	public void setResTotalSubset(int resTotalSubset) {
		this.resTotalSubset = resTotalSubset;
	}

	/**
	 * @return the resAddressTag
	 */
	public int getResAddressTag() {
		return resAddressTag;
	}

	/**
	 * @param resAddressTag the resAddressTag to set
	 */
	public void setResAddressTag(int resAddressTag) {
		this.resAddressTag = resAddressTag;
	}

	/**
	 * @return the worksname
	 */
	public String getWorksname() {
		return worksname;
	}

	/**
	 * @param worksname the worksname to set
	 */
	public void setWorksname(String worksname) {
		this.worksname = worksname;
	}

	/**
	 * @return the serial_State
	 */
	public String getSerial_State() {
		return serial_State;
	}

	/**
	 * @param serial_State the serial_State to set
	 */
	public void setSerial_State(String serial_State) {
		this.serial_State = serial_State;
	}

	/**
	 * @return the scene_Type
	 */
	public String getScene_Type() {
		return scene_Type;
	}

	/**
	 * @param scene_Type the scene_Type to set
	 */
	public void setScene_Type(String scene_Type) {
		this.scene_Type = scene_Type;
	}

	/**
	 * @return the work_Type
	 */
	public String getWork_Type() {
		return work_Type;
	}

	/**
	 * @param work_Type the work_Type to set
	 */
	public void setWork_Type(String work_Type) {
		this.work_Type = work_Type;
	}

	/**
	 * @return the worksid
	 */
	public String getWorksid() {
		return worksid;
	}

	/**
	 * @param worksid the worksid to set
	 */
	public void setWorksid(String worksid) {
		this.worksid = worksid;
	}

	/**
	 * @return the contentid
	 */
	public String getContentid() {
		return contentid;
	}

	/**
	 * @param contentid the contentid to set
	 */
	public void setContentid(String contentid) {
		this.contentid = contentid;
	}

	/**
	 * @return the resForm
	 */
	public String getResForm() {
		return resForm;
	}

	/**
	 * @param resForm the resForm to set
	 */
	public void setResForm(String resForm) {
		this.resForm = resForm;
	}

	/**
	 * @return the dpi
	 */
	public int getDpi() {
		return dpi;
	}

	/**
	 * @param dpi the dpi to set
	 */
	public void setDpi(int dpi) {
		this.dpi = dpi;
	}

	/**
	 * @return the uiType
	 */
	public int getUiType() {
		return uiType;
	}

	/**
	 * @param uiType the uiType to set
	 */
	public void setUiType(int uiType) {
		this.uiType = uiType;
	}

	/**
	 * @return the contentFee
	 */
	public float getContentFee() {
		return contentFee;
	}

	/**
	 * @param contentFee the contentFee to set
	 */
	public void setContentFee(float contentFee) {
		this.contentFee = contentFee;
	}

	/**
	 * @return the productId
	 */
	public String getProductId() {
		return productId;
	}

	/**
	 * @param productId the productId to set
	 */
	public void setProductId(String productId) {
		this.productId = productId;
	}

	/**
	 * @return the insertFrom
	 */
	public int getInsertFrom() {
		return insertFrom;
	}

	/**
	 * @param insertFrom the insertFrom to set
	 */
	public void setInsertFrom(int insertFrom) {
		this.insertFrom = insertFrom;
	}

	
	
}
