/*
 * Indexes raw detail JSON strings by work id so a later lookup returns the stored text unchanged.
 * addDetailMap parses each string with Gson only to read its id and an image URL, registers that
 * URL in ComicPicUtils' detail map, and files the original string in the video map (type 1) or the
 * comic map (type 2); getDetail reads back from the same two maps.
 */
package com.zendatec.cucomic.business.test;

import com.google.gson.Gson;
import com.zendatec.cucomic.business.entity.WorksPropety;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 详情工具
 */
public class DetailMapUtils
{

    /***************************************** 常量 *****************************************/
    public static final String VIDEO_DETAIL_JSON="VideoDetail.txt";  
    public static final String COMIC_DETAIL_JSON="ComicDetail.txt";  
    /***************************************** 变量 *****************************************/
    public   static Map<String, String> comicDetailMap = new HashMap<String, String>();
    public   static Map<String, String> videoDetailMap = new HashMap<String, String>();
    public   static Map<String, String> comicDetailEpisodesMap = new HashMap<String, String>();
    
    /**
     * 增加详情
     * @param type
     * @param detailStr
     */
    public static void addDetailMap(int type, List<String>detailStr )
    {
        Gson            gson;
        int             i;
        WorksPropety    aRespInfo;
        
        gson = new Gson();
        // detailStr must be non-null; an entry that parses to null, or whose getData() returns
        // null, throws NullPointerException and stops the loop, leaving the earlier entries
        // stored.
        for (i = 0; i < detailStr.size(); i++)
        {
            aRespInfo = gson.fromJson(detailStr.get(i), WorksPropety.class);  // 获取详情，两种详情
            // The image is registered before the type switch, so it is recorded even when type is
            // neither 1 nor 2.
            ComicPicUtils.addPicUrlToMap(aRespInfo.getData().getWorkpage_Two(), ComicPicUtils.DETAIL_MAP);           
            switch (type)
            {
            case 1:            // 视频详情
                videoDetailMap.put(String.valueOf(aRespInfo.getData().getId()), detailStr.get(i));
                break;
            case 2:            // 漫画详情
                comicDetailMap.put(String.valueOf(aRespInfo.getData().getId()), detailStr.get(i));
                break;
            default:
                break;
            }
        }
        
    }
    /**
     * 获取详情
     * @param id
     * @param type
     * @return
     */
    public  static String getDetail(String id, int type )
    {
        // An unknown type returns ""; a known type with an absent id returns null from the map.
        // Keys are String.valueOf of the numeric id, so id 36 is looked up as "36".
        String result = "";
        switch (type)
        {
        case 1:            // 视频详情
            result = videoDetailMap.get(id);
            break;
        case 2:            // 漫画详情
            result = comicDetailMap.get(id);
            break;
        default:break;
        }
        return result;
    }
    /**
     * 
     * @param type
     * @param detailStr
     */
    public static void addDetailEpisodesMap(int type, List<String>detailStr )
    {
    }
}
