/*
 * Serializable holder for one video episode's details: identifiers, names, timestamps kept as
 * strings, size, duration, format, fee, purchase and entry-episode flags. Each field has a plain
 * getter and setter with no validation, conversion or derived value. Being Serializable lets
 * instances go through standard Java serialization.
 */
package com.zendatec.cucomic.entity;

import java.io.Serializable;

public class VideoEpisodeInfo implements Serializable {
	/**
	 * Both timestamps are kept as raw strings and never parsed here, so any format check falls to
	 * the code that sets them.
	 */
	private String createTime;
	private String modiftTime;
	private String contentid;
	/**
	 * Stored as a float; the class applies no rounding, currency or range rule.
	 */
	private float content_Fee;
	private int productType;
	/**
	 * Starts false until a setter is called, like isEntryEpisode below.
	 */
	private boolean hasBuy;
	private int worksid;
	private String worksname;
	private String name;
	private int sn;
	private String contentpart;
	private String serialtype;
	/**
	 * Plain int values with no unit given in this class; callers must agree on one.
	 */
	private int video_size;
	private int video_totaltime;
	private String video_format;
	private String dpi;
	private int cpid;
	private String cpname;
	private String video_file; 
	private String productId;
	/**
	 * The field keeps its "is" prefix, but its accessors are isEntryEpisode() and
	 * setEntryEpisode(), so bean introspection sees the property entryEpisode.
	 */
	private boolean isEntryEpisode;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSn() {
		return sn;
	}
	public void setSn(int sn) {
		this.sn = sn;
	}
	public int getWorksid() {
		return worksid;
	}
	public void setWorksid(int worksid) {
		this.worksid = worksid;
	}
	public String getWorksname() {
		return worksname;
	}
	public void setWorksname(String worksname) {
		this.worksname = worksname;
	}
	public String getContentpart() {
		return contentpart;
	}
	public void setContentpart(String contentpart) {
		this.contentpart = contentpart;
	}
	public String getSerialtype() {
		return serialtype;
	}
	public void setSerialtype(String serialtype) {
		this.serialtype = serialtype;
	}
	public int getVideo_size() {
		return video_size;
	}
	public void setVideo_size(int video_size) {
		this.video_size = video_size;
	}
	public int getVideo_totaltime() {
		return video_totaltime;
	}
	public void setVideo_totaltime(int video_totaltime) {
		this.video_totaltime = video_totaltime;
	}
	public String getVideo_format() {
		return video_format;
	}
	public void setVideo_format(String video_format) {
		this.video_format = video_format;
	}
	public String getDpi() {
		return dpi;
	}
	public void setDpi(String dpi) {
		this.dpi = dpi;
	}
	public String getVideo_file() {
		return video_file;
	}
	public void setVideo_file(String video_file) {
		this.video_file = video_file;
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
	public String getContentid() {
		return contentid;
	}
	public void setContentid(String contentid) {
		this.contentid = contentid;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public float getContent_Fee() {
		return content_Fee;
	}
	public void setContent_Fee(float content_Fee) {
		this.content_Fee = content_Fee;
	}
	public int getProductType() {
		return productType;
	}
	public void setProductType(int productType) {
		this.productType = productType;
	}
	/**
	 * With the is/set prefixes, bean tools see this flag as property hasBuy.
	 */
	public boolean isHasBuy() {
		return hasBuy;
	}
	public void setHasBuy(boolean hasBuy) {
		this.hasBuy = hasBuy;
	}
	public boolean isEntryEpisode() {
		return isEntryEpisode;
	}
	public void setEntryEpisode(boolean isEntryEpisode) {
		this.isEntryEpisode = isEntryEpisode;
	}
	
	
}
