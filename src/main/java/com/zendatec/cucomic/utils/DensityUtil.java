/*
 * Converts between dp and pixels using the display density, rounding to the nearest whole number.
 */
package com.zendatec.cucomic.utils;

import android.content.Context;

/**
 * 根据手机分辨率在dp与px(像素)单位之间转换:便于适配图片
 */
public class DensityUtil {  

    /** 
     * 根据手机的分辨率从 dip 的单位 转成为 px(像素) 
     */  
    public static int dip2px(Context context, float dpValue) {  
        int result = 0;
    	try{
	    	final float scale = context.getResources().getDisplayMetrics().density;
	        // Adding 0.5 before truncation rounds the result: 3 dp at density 1.5 gives 4.5 + 0.5
	        // = 5 px.
	        result = (int) (dpValue * scale + 0.5f);  
        }catch(Exception e){
        	e.printStackTrace();
        	// If reading the density fails, the value is returned unscaled.
        	result = (int) dpValue;
        }
        return result;
    }  

    /** 
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
     */  
    public static int px2dip(Context context, float pxValue) {  
    	int result = 0;
    	try{
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Same rounding: 101 px at density 2 gives 50.5 + 0.5 = 51 dp.
        result = (int) (pxValue / scale + 0.5f);  
    	}catch(Exception e){
    		e.printStackTrace();
        	result = (int) pxValue;
        }
    	return result;  
    }  
}
