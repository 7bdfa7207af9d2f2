package com.zendatec.cucomic.utils;

import android.os.Environment;

public class Constants {
	
	public static String SD = Environment.getExternalStorageDirectory().getAbsolutePath();

	/**图片SD的存储路径,json*/
	public static final String PIC_PATH = SD + "/.cucomic";
	/**图片缓存目录*/
	public static final String PIC_CACHE_NAME = "image";
	/**暂时用来测试的图片应用路径*/
	public static final String TEST_PIC_PATH = "assets://listimage/";
	/**推荐漫画缓存路径*/
	public static final String REC_PIC_CACHE_NAME = "rec_img";
	
	
	/** 动漫*/
	/**默认的接口请求方式*/
	public static final int NOMAL_LOADING = 0;
	/**刷新页面的接口请求方式*/
	public static final int REFRESH_LOADING = 1;
	/**加载更多的请求接口请求方式*/
	public static final int MORE_LAODING = 2;
	
	
	
	/**请求单个动漫资源的列表*/
	public static final int PAGE_CONTENT_NUM = 60;
	
	
	/**推荐位缓存的漫画页图片数量*/
	public static final int COMIC_BUFFER_NUM = 5;	
	public static final int COMIC_LOADING_NUM = 5;	
	
	/*Screen参数，为使得图片总能满屏显示，需要动态计算 begin*/
	public static final float PIC_MAX = 0.49618322f;
	public static final float PIC_MIDDLE = 900f/645f;
	public static final float PIC_MIN = 0.624031f;
	/**Screen参数，为使得图片总能满屏显示，需要动态计算 end*/
	
	public static final String ANIM_OR_COMIC = "anim_or_comic";
	
	/**推荐位的type值*/
	/**动画*/
	public static final int TYPE_ANIM = 1;
	/**漫画*/
	public static final int TYPE_COMIC = 2;
	/**单个资源*/
	public static final int TYPE_RESOURCE = 0;
	
	/**分享地址*/
	public static final String WAP_SHARE_URL = "http://203.0.113.10:9002/wap/";  
	
	
	
	/*推荐列表类型 begin*/
	/**横版，未调整 图片比  3:2*/
	public static final int ADAPTATION_TYPE_ONE = 1;
	/**竖版，未调整 图片比   300:490*/
	public static final int ADAPTATION_TYPE_TWO = 2;
	/**横版，调整比  16:9*/
	public static final int ADAPTATION_TYPE_THREE = 3;     
	/**其他类型*/
	public static final int NO_ADAPTATION_TYPE = 0;  	
	/*推荐列表类型 end*/
	
	/*推荐列表图片大小 begin*/
	/**图片比  3:2 时所对应的图片大小*/
	public static final String MAIN_IMG_ONE = "1060X540";
	/**图片比   300:490 时所对应的图片大小*/
	public static final String MAIN_IMG_TWO = "525X645";
	/**图片比  16:9 时所对应的图片大*/
	public static final String MAIN_IMG_THREE = "525X320";   
	/*推荐列表图片大小 end*/
	
	/*资源的类型 begin*/
	/**动画*/
	public static final int CONTENT_TYPE_ANIMATION = 1;  
	/**漫画*/
	public static final int CONTENT_TYPE_CARTOON = 2;   
	
	/*资源的类型 end*/
	
	
	/*引导页的漫画 begin*/
	/**漫画下载地址路径*/
	public static final String GUIDE_PATH = "exector"; 
	/**漫画文件名*/
	public static final String GUIDE_XML = "test.xml"; 
	
	/*引导页的漫画 end*/
	
	/*********************************************************
	 **********************接口类型***************************
	 ********************************************************/
	/**首页  首页推荐接口*/
	public static final int COLUMN_HOME = 1;  
	/*******************************************************分类接口**********************************************************/
	/**作品*/
	public static final int CLASSIFY_TYPE_WORKS = 1;   
	/**ACG*/
	public static final int CLASSIFY_TYPE_ACG = 2;   
	/**IOS*/
	public static final int PORTAL_IOS = 1;  
	/**Android*/
	public static final int PORTAL_ANDROID = 2;  
	/**wap*/
	public static final int PORTAL_WAP = 3; 
	/**web*/
	public static final int PORTAL_WEB = 4;  
	/**IVR*/
	public static final int PORTAL_IVR = 5;  
	/**其他*/
	public static final int PORTAL_OTHER = 6;  
	/*******************************************************分类接口**********************************************************/
	
	
	
	/** APK下载地址 */
	public static final String APK_DOWNLOAD_URL = "http://203.0.113.10:9004/client_package/CUComic.apk";
	
	public static final int EX_ICON_HEIGHT = 840;
	public static final int EX_ICON_WIDTH = 480;
	public static final int ANIM_TIME_INTERVAL = 150;
}
