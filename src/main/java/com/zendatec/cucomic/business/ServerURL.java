/*
 * Central table of server endpoints: two base URLs, one per service port, plus relative paths that
 * callers append to a base to form each request URL. Paths under /userdateservice, /listservice
 * and /classifyservice have no .json suffix, unlike the rest, so the suffix must never be added in
 * one uniform step.
 */
package com.zendatec.cucomic.business;

/**
 * Holds only public static final String constants initialised with literals, so the compiler
 * copies their values into each calling class; changing one means recompiling every class that
 * uses it.
 */
public class ServerURL {
	/**
	 * ip+端口
	 */
	public static final String URL_API_BASE = "http://203.0.113.10:9008/openapi";
	/**
	 * ip+端口
	 */
	public static final String URL_WAP_BASE = "http://203.0.113.10:9009/portalapi/openapi/services";
	
	/**
	 * 以下地址均基于以上地址
	 */
	/**
	 * 用户接口
	 */
	public static final String URL_API_AUTH = "/userServices/auth.json";
	/**
	 * Relative like the other paths, and it has no doc comment, so the calling code decides which
	 * base it is joined to.
	 */
	public static final String URL_API_LOGIN = "/baseServices/login.json";
	/**
	 * Also has no doc comment and sits under the same /baseServices prefix as the login path.
	 */
	public static final String URL_API_SEND_SMS = "/baseServices/sendsms.json";
	/**
	 * 获取非法字符
	 */
	public static final String URL_API_SEARCH_ALL = "/workResServices/getAllworksname.json";
	
	/**
	 * 查询
	 */
	public static final String URL_API_SEARCH = "/workResServices/searchWorksRes.json";
	/**
	 * 查询其他方式
	 */
	public static final String URL_API_SEARCH_OTHER = "/workResServices/searchWorksResByother.json";
	
	/**
	 * 按关键的分别进行查询
	 */
	public static final String URL_API_SEARCH_BY_CATEGORY_STRING = "/workResServices/searchResWorkType.json";
	
	/**
	 * 获取会话
	 */
	public static final String URL_GET_SESSION = "/userdateservice/initUserData";
	
	/**
	 * 退出会话
	 */
	public static final String URL_REMOVE_SESSION = "/userdateservice/logoutUserData";
	
	/**
	 * 查询返回作品的总数
	 */
	public static final String URL_API_GET_WORKS_MAX_NUM = "/workResServices/getworksMaxNum.json";
	
	/**
	 * 根据资源ID查询作品的属性
	 */
	public static final String URL_API_QUIRE_RES_PROPERTY = "/workResServices/getworksResProperty.json";
	
	/**
	 * 根据资源ID查询资源的分集详细信息（动画电影）
	 */
	public static final String URL_API_QUIRE_RES_ANIMATION_DETAIL = "/workResServices/searchcartooncontentlist.json";
	
	/**
	 * 根据资源ID查询资源的分集详细信息（动画漫画）
	 */
	public static final String URL_API_QUIRE_RES_CARTOON_DETAIL = "/workResServices/searchcontentlist.json";
	
	/**
	 * 根据资源ID查询漫画资源图片信息
	 */
	public static final String URL_API_QUIRE_RES_CARTOON_PICTURE = "/workResServices/searchcommiccartooonPic.json";
	/**
	 * 根据漫画ID 类型查询咱们自己的漫画的图
	 */
	
	public static final String URL_API_QUIRE_RES_CARTOON_PICTURE_SPECIAL = "/workResServices/searchAdaptationPic.json";
	
	
	
	
	//网格分类列表
	/**
	 * 分类ID列表查询
	 */
	public static final String URL_GET_CATEGORY_IDS = "/listservice/getlistIds";
	
	/**
	 * 分类-内容列表查询
	 */
	public static final String URL_GET_CATEGORY_CONTENTS_LIST = "/listservice/getCartoon";
	
	/**
	 * 分类列表查询
	 */
	public static final String URL_GET_CLASSIFY_LIST = "/classifyservice/getClassify";
}
