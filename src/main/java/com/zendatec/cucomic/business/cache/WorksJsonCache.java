/*
 * Stores raw work JSON strings in static maps keyed by each work's id, type 1 for detail and type
 * 2 for comic; getWorkJson reads them back by the same id and type.
 */
package com.zendatec.cucomic.business.cache;

import com.google.gson.Gson;
import com.zendatec.cucomic.business.entity.WorksPropety;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorksJsonCache {
	public static Map<String,String> comicJsonById = new HashMap<String, String>();
	public static Map<String,String> detailJsonById = new HashMap<String, String>();
	public static Map<String,String> extraJsonById = new HashMap<String, String>();
	
	public static void cacheWorks(int type,List<String> workjsons){
		Gson gson = new Gson();
		for(int index = 0; index < workjsons.size();index++){
			WorksPropety works = gson.fromJson(workjsons.get(index), WorksPropety.class);
			// Registers the workpage_Two path as type 1 whatever the type argument, so
			// AssetPathCache can later map it to a detail asset.
			AssetPathCache.registerPath(works.getData().getWorkpage_Two(),1);
			switch(type){
				case 1:
					// Id 36 becomes the key "36", and a repeated id overwrites the earlier string.
					detailJsonById.put(String.valueOf(works.getData().getId()), workjsons.get(index));
					break;
				case 2:
					comicJsonById.put(String.valueOf(works.getData().getId()), workjsons.get(index));
					break;
			}
		}
	}
	
	public static String getWorkJson(String id,int type){
		String workJson = "";
		switch(type){
			case 1:
				workJson = detailJsonById.get(id);
				break;
			case 2:
				workJson = comicJsonById.get(id);
				break;
		}
		// A missing id returns null from the map, while a type other than 1 or 2 returns "".
		return workJson;
	}
}
