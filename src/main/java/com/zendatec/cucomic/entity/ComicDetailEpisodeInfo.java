/*
 * Holds one episode of a comic work as a Serializable bean. It carries content, work and provider
 * identifiers, product and fee data, and creation and update times as strings. It also holds image
 * addresses in three sizes for wap and client use, plus per-user state such as purchase status and
 * a download URL. Every method is a plain getter or setter without checks, so nulls and zeros pass
 * through unchanged. ComicDetailInfo keeps a list of these next to the work's properties.
 */
package com.zendatec.cucomic.entity;

import java.io.Serializable;

public class ComicDetailEpisodeInfo implements Serializable {

	/**
	 * 集的信息
	 */
	private static final long serialVersionUID = 1L;
	
	private String contentid;// 内容ID;
	private String worksname;// 作品名称
	/**
	 * An int here, while contentid and productId are strings.
	 */
	private int worksid;// 作品ID
	/**
	 * A string rather than a number, so any count must be parsed by the caller.
	 */
	private String contentnum;//已出集数
	private String serialise_state;//连载状态
	private int productType; //判断是否单集(针对动漫单集是否收费)
	private String productId;// 产品ID
	/**
	 * A float fee; its accessors keep the underscore, as getContent_Fee and setContent_Fee.
	 */
	private float content_Fee;// 费用
	private int cpid;// 供应商ID
	private String cpname;// 供应商名称
	
	/**
	 * Both times are kept as plain strings, and no format is parsed or checked here.
	 */
	private String createTime;// 创建时间
	private String modiftTime;// 更新时间
	private String wap240320;// 3G端小图文件地址
	private String wap320480;// 3G端中图文件地址
	private String wap480800;// 3G端原图文件地址

	private String client240320;// 客户端小图文件地址
	private String client320480;// 客户端中图文件地址
	private String client480800;// 客户端原图文件地址
	private String restype;//资源类型,如jpg、gif等

	/**
	 * Defaults to 0 until setNum is called.
	 */
	private int num;// 集数
	/**
	 * Defaults to false; its getter is isHasBuy, following the boolean getter naming.
	 */
	private boolean hasBuy;// 是否已购买
	private String downloadUrl;// 下载地址
	/**
	 * The accessors are isEntryEpisode() and setEntryEpisode(), so bean introspection sees the
	 * property as "entryEpisode", not "isEntryEpisode".
	 */
	private boolean isEntryEpisode; //是否是入口进的那集，如果是，下载按钮消失
	
	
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
	public String getContentnum() {
		return contentnum;
	}
	public void setContentnum(String contentnum) {
		this.contentnum = contentnum;
	}
	public String getSerialise_state() {
		return serialise_state;
	}
	public void setSerialise_state(String serialise_state) {
		this.serialise_state = serialise_state;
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
	public String getRestype() {
		return restype;
	}
	public void setRestype(String restype) {
		this.restype = restype;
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
	public String getClient240320() {
		return client240320;
	}
	public void setClient240320(String client240320) {
		this.client240320 = client240320;
	}
	public String getClient320480() {
		return client320480;
	}
	public void setClient320480(String client320480) {
		this.client320480 = client320480;
	}
	public String getClient480800() {
		return client480800;
	}
	public void setClient480800(String client480800) {
		this.client480800 = client480800;
	}
	public String getWap240320() {
		return wap240320;
	}
	public void setWap240320(String wap240320) {
		this.wap240320 = wap240320;
	}
	public String getWap320480() {
		return wap320480;
	}
	public void setWap320480(String wap320480) {
		this.wap320480 = wap320480;
	}
	public String getWap480800() {
		return wap480800;
	}
	public void setWap480800(String wap480800) {
		this.wap480800 = wap480800;
	}
	public String getContentid() {
		return contentid;
	}
	public void setContentid(String contentid) {
		this.contentid = contentid;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public boolean isHasBuy() {
		return hasBuy;
	}
	public void setHasBuy(boolean hasBuy) {
		this.hasBuy = hasBuy;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public boolean isEntryEpisode() {
		return isEntryEpisode;
	}
	public void setEntryEpisode(boolean isEntryEpisode) {
		this.isEntryEpisode = isEntryEpisode;
	}
	
	
	
}
