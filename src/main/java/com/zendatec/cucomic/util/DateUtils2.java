/*
 * Static date helpers that each build a new SimpleDateFormat per call, so no formatter object is
 * shared between calls or threads. Patterns without a locale use the device default,
 * formatDateString and formatDate fix Locale.CHINA, and every conversion uses the default time
 * zone.
 */
package com.zendatec.cucomic.util;

import android.util.Log;

import com.lidroid.xutils.util.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lombok.SneakyThrows;

public class DateUtils2 { 
    /**
     * 将"yyyy-MM-dd HH:mm:ss"格式的日期字符串按指定格式重新格式化
     */
    public static String formatDateString(String pattern,String date)
        throws ParseException {
        SimpleDateFormat simpl = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String rdate = null ;
        // Null or blank input returns null without parsing; otherwise the text must match
        // yyyy-MM-dd HH:mm:ss or ParseException is thrown.
        if(date !=null && date.trim().length()>0){
            Date d = simpl.parse(date);
            simpl = new SimpleDateFormat(pattern,Locale.CHINA);
            rdate = simpl.format(d);
        }
        return rdate ;
    }
    

    /**
     * 取得当前时间
     */
    public static Date getCurrentDate(String formatString) throws ParseException {
        Date currentDate = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(formatString);
        // Formatting and parsing back drops every field the pattern omits; with pattern yyyy-MM-dd
        // the result is midnight of today.
        String dateString = formatter.format(currentDate);
        LogUtils.d("dateString:" + dateString);
        return formatter.parse(dateString);
    }

    /**
     * 格式化日期
     */
    public static String formatNow(String pattern) {
        Date now = now();
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(now);
    }
 
    /**
     * Get the now date.
     * 
     * @return The now date.
     */
    public static Date now() {
        return new Date();
    }

    @SneakyThrows
    public static Date parseDate(String dateFormat, String date) throws ParseException {
        // Empty strings are rejected with IllegalArgumentException before reaching the parser.
        // parse(String) may stop before the end of the text, so trailing characters after a match
        // are ignored.
        if (dateFormat == null || dateFormat.equals("")) throw new IllegalArgumentException(
                "parameter dateFormat is not valid");
        if (date == null || date.equalsIgnoreCase("")) throw new IllegalArgumentException(
                "parameter date is not valid");

        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        try {
            return formatter.parse(date);
        } catch (ParseException e) {
            throw e;
        }
    }
    
    public static String formatDate(Date date, String pattern){
    	SimpleDateFormat dateFormat = new SimpleDateFormat(pattern,Locale.CHINA);
    	return dateFormat.format(date);
    }
    
    
    public static boolean isSameDay(Date date1,Date date2){
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    	// Only year, month and day in the default time zone are compared, so any two times on the
    	// same calendar day match.
    	String time1 = dateFormat.format(date1);
    	String time2 = dateFormat.format(date2);
    	if(time1.equals(time2)){
    		return true; 
    	}
    	return false;
    }
    
    public static String formatSmart(Date date){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        String time1 = dateFormat.format(date);
        String nowStr = dateFormat.format(now());
        String result = time1 ;
        // The pattern fixes the layout: year digits at indexes 0 to 3, 年 at 4, then MM月dd日.
        // substring(5) keeps only month and day for dates in the current year, while other years
        // keep the full text.
        String yearNow =nowStr.substring(0, 4);
        String year = time1.substring(0, 4);
        
        if(year.equals(yearNow)){
        	result = time1.substring(5);
        }
        
        return result ;
    }
    
    public static int compareTimes(String time1,String time2) throws ParseException
    { 
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = sdf.parse(time1);
        Date d2 = sdf.parse(time2);
        Log.d("TimeUtils", "d1.getTime() = " + d1.getTime());
        Log.d("TimeUtils", "d2.getTime()= " + d2.getTime());
        // Returns 2 only when time1 is strictly later than time2; equal or earlier times both
        // return 3.
        if(d1.getTime() - d2.getTime() > 0)
        { 
             return 2 ;
        }
        return 3;
    }
}
