/*
 * Holds three static string-to-string HashMaps shared across the process; with no methods, callers
 * read and write them directly.
 */
package com.zendatec.cucomic.business.cache;

import java.util.HashMap;
import java.util.Map;

public class PlaceholderMaps {

	public static Map<String,String> firstMap = new HashMap<String, String>();
	public static Map<String,String> secondMap = new HashMap<String, String>();
	public static Map<String,String> thirdMap = new HashMap<String, String>();
}
