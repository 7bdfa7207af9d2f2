/*
 * Groups integer message codes as public static constants on an abstract class, so other code
 * reads them as BusinessMsg.NAME without creating an instance; all values sit in the 100000 range.
 */
package com.zendatec.cucomic.business;

public abstract class BusinessMsg {
	private static final String TAG = "BusinessHandler";
	/**
	 * Each value must stay distinct from every other constant here, because code that switches on
	 * these numbers could not tell two equal codes apart.
	 */
	public static final int MSG_CONNECT_START = 100000;
	public static final int MSG_CONNECT_RATE = 100001;
	public static final int MSG_CONNECT_FAIL = 100003;
	public static final int MSG_CONNECT_STATE = 100004;
	
	public static final int MSG_COMMON_FAIL = 100005;
	public static final int MSG_OTHER_FAIL = 100006;
	
	public static final int MSG_GET_SESSION = 100007;
	public static final int MSG_REMOVE_SESSION = 100008;
	public static final int MSG_GET_CLASSIFY_LIST = 100009;
	public static final int MSG_GET_RECOMMAND_LIST = 100010;
	public static final int MSG_GET_VIDEO_RES_DETAIL = 100011;
	public static final int MSG_GET_CLASSIFY_RES_LIST = 100012;
	public static final int MSG_GET_COMIC_RES_DETAIL = 100013;
	public static final int MSG_GET_COMIC_IMAGE_LIST = 100014;
	public static final int MSG_SEARCH_BY_KEYWORD = 100015;
	public static final int MSG_SEARCH_ALL_KEYWORD = 100016;
	public static final int MSG_GET_WORKS_PROPERTY_LIST = 100017;
	//漫画加载
	public static final int MSG_COMIC_LOADING_PROGRESS = 100018;
	//显示漫画
	public static final int MSG_SHOW_COMIC = 100019;
	
}
