package com.zendatec.cucomic.business.test;

import android.text.TextUtils;

import com.zendatec.cucomic.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 图像工具
 */
public class ComicPicUtils
{

    /***************************************** 常量 *****************************************/
    public final static  int DETAIL_MAP = 1;            // 详情
    /**
     * These are the only picPage values handled. Any other value is ignored when adding and
     * returns "" from getComicAssertsPic.
     */
    public final static  int COMIC_MAP = 2;            // 分集
    private static Logger mLogger =Logger.createLogger(ComicPicUtils.class.getSimpleName());
    /***************************************** 变量 *****************************************/
    public   static Map<String, String> comicPicMap = new HashMap<String, String>();
    public   static Map<String, String> comicDetailPicMap = new HashMap<String, String>();
    
    /**
     * add to map
     * @param picUrl
     * @param picPage
     */
    public static void addPicUrlToMap(String picUrl, int picPage)
    {
        if(TextUtils.isEmpty(picUrl))
        {
            return;
        }
        int iSlashPosition = picUrl.lastIndexOf('/');
        String strFileName = picUrl.substring(iSlashPosition+1);
        switch (picPage)
        {
        case DETAIL_MAP:
            comicDetailPicMap.put(picUrl, strFileName);
            break;
        case COMIC_MAP:
            comicPicMap.put(picUrl, strFileName);
            break;
        default:
            break;
        }
    }
    
    public static  String getComicAssertsPic(String picUrl, int picPage)
    {
        String comicAsserts = "";
        switch (picPage)
        {
        case DETAIL_MAP:
            String comicPic = comicDetailPicMap.get(picUrl);
            comicAsserts = comicPic == null ? "" : "assets://detail/"+comicPic;
            break;
        case COMIC_MAP:
            comicPic = comicPicMap.get(picUrl);
            comicAsserts = comicPic == null ? "" : "assets://comic/"+comicPic;;
            break;
        default:
            break;
        }
        mLogger.d("comicAsserts"+comicAsserts);
        return comicAsserts;
    }
}
