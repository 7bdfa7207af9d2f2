/*
 * Registers image URLs in one of three process-wide maps, for the recommend, classify and
 * resource-list pages, each mapping the full URL to the text after its last '/'.
 */
package com.zendatec.cucomic.business.test;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PicMapTest
{
    public final static int REC_MAP      = 1;
    public final static int CLASSIFY_MAP = 2;
    public final static int RESLIST_MAP  = 3;

    public static Map<String, String> recPicMap       = new HashMap<String, String>();
    public static Map<String, String> classifyPicMap  = new HashMap<String, String>();
    public static Map<String, String> resListPicMap   = new HashMap<String, String>();

    public static void addPicUrlToMap(String picUrl, int picPage)
    {
        if (TextUtils.isEmpty(picUrl))
        {
            return;
        }
        int iSlashPosition = picUrl.lastIndexOf('/');
        String strFileName = picUrl.substring(iSlashPosition + 1);
        // A picPage other than 1, 2 or 3 is ignored; re-adding a URL overwrites its entry with the
        // same file name.
        switch (picPage)
        {
            case REC_MAP:
                recPicMap.put(picUrl, strFileName);
                break;
            case CLASSIFY_MAP:
                classifyPicMap.put(picUrl, strFileName);
                break;
            case RESLIST_MAP:
                resListPicMap.put(picUrl, strFileName);
                break;
            default:
                break;
        }
    }
}
