/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a relative age label: minutes below 45 minutes,
 * hours below one day, a yesterday label below 48 hours, a day count below 72 hours, and after
 * that the plain yyyy-MM-dd date. The helper methods divide milliseconds down with truncation.
 */
package com.dravovel.hfyt.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RelativeDateFormatUtil {

	private static final long ONE_MINUTE = 60000l;  
    private static final long ONE_HOUR = 3600000l;  
    private static final long ONE_DAY = 86400000l;
  
    private static final String ONE_MINUTE_AGO = "分钟前";  
    private static final String ONE_HOUR_AGO = "小时前";   
    private static final String ONE_DAY_AGO= "天前"; 

    public static String format(String str) { 
    	
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
    	Date date = new Date();

    	// An unparsable string leaves date at the current time, so delta is about 0 and the result
    	// is the under-a-minute label.
    	try {
    		date = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }  
    	
        long delta = new Date().getTime() - date.getTime();  
        // A future timestamp gives a negative delta and also lands here.
        if (delta < 1L * ONE_MINUTE) {  
            return "1分钟前";
        }  
        if (delta < 45L * ONE_MINUTE) {  
            long minutes = toMinutes(delta);  
            return (minutes <= 0 ? 1 : minutes) + ONE_MINUTE_AGO;  
        }  
        // Example: 50 minutes gives toHours = 0, and the guard turns that into 1.
        if (delta < 24L * ONE_HOUR) {  
            long hours = toHours(delta);  
            return (hours <= 0 ? 1 : hours) + ONE_HOUR_AGO;  
        }
        if (delta < 48L * ONE_HOUR) {  
            return "昨天";
        }  
        // Every delta from 48 up to 72 hours truncates to 2 days. Example: 50 hours is 180000000
        // ms, and 180000000 / 86400000 gives 2.
        if (delta < 72L * ONE_HOUR) {
            long days = toDays(delta);
            return (days <= 0 ? 1 : days) + ONE_DAY_AGO;
        }

        else{
        	
        	SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");  
        	
        	return sd.format(date);
         }

    }
    
    private static long toSeconds(long date) {  
        return date / 1000L;  
    }  
    private static long toMinutes(long date) {  
        return toSeconds(date) / 60L;  
    }  
    private static long toHours(long date) {  
        return toMinutes(date) / 60L;  
    }  
    private static long toDays(long date) {  
        return toHours(date) / 24L;  
    } 
}
