/*
 * Caches remote paths as local asset names in two static maps, type 1 for detail and type 2 for
 * comic; getAssetPath must be given the same path and type that registerPath stored.
 */
package com.zendatec.cucomic.business.cache;

import android.text.TextUtils;

import com.zendatec.cucomic.util.TaggedLogger;

import java.util.HashMap;
import java.util.Map;

public class AssetPathCache {
	private static TaggedLogger logger = TaggedLogger.create(AssetPathCache.class.getSimpleName());
	
	public static Map<String,String> comicPaths = new HashMap<String,String>();
	public static Map<String,String> detailPaths = new HashMap<String,String>();
	
	public static void registerPath(String originPath, int type){
		if(!TextUtils.isEmpty(originPath)){
			// Keeps the text after the last slash, so "a/b.jpg" gives "b.jpg"; a path with no
			// slash is kept whole because -1 + 1 is 0.
			String asset = originPath.substring(originPath.lastIndexOf('/')+1);
			switch(type){
				case 1:
					detailPaths.put(originPath, asset);
					break;
				case 2:
					comicPaths.put(originPath, asset);
					break;
			}
		}
	}
	
	public static String getAssetPath(String url,int type){
		String comicAssets = "";
		// A type other than 1 or 2 returns "", and an unregistered url gives the prefix followed
		// by "null".
		switch(type){
			case 1:
				comicAssets = "assets://detail/"+detailPaths.get(url);
				break;
			case 2:
				comicAssets = "assets://comic/"+comicPaths.get(url);
				break;
		}
		logger.logDebug("comicAsserts"+comicAssets);
		return comicAssets;
	}
}
