/*
 * Converts timestamp strings between zones and formats price strings with short magnitude
 * suffixes. The date methods parse with SimpleDateFormat in the default zone and return an empty
 * string when parsing fails; the price methods return an empty string for zero.
 */
package com.weldatix.vlife.utils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 日期转换
 * 
 */
public class MyDateFormat {
	/**
	 * 格式化时间
	 * 
	 * @param addTime
	 * @return
	 */
	public static String formate(String addTime) {
		DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = "";
		try {
			Date d = format1.parse(addTime);
			Calendar cal = Calendar.getInstance();
			cal.setTime(d);
			// The wall-clock fields read in the local zone are copied into a calendar whose zone
			// resolves to GMT, so the input is taken as a GMT time and printed in the device zone:
			// at UTC+8, 12:00:00 becomes 20:00:00.
			GregorianCalendar ca = new GregorianCalendar(
					TimeZone.getTimeZone("GMT 00:00"));
			ca.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH),
					cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
					cal.get(Calendar.SECOND));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getDefault());
			dateString = sdf.format(ca.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateString;
	}
	
	/**
	 * 格式化时间
	 * 
	 * @param addTime
	 * @return
	 */
	public static String formate2(String addTime) {
		DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = "";
		try {
			Date d = format1.parse(addTime);
			Calendar cal = Calendar.getInstance();
			cal.setTime(d);
			GregorianCalendar ca = new GregorianCalendar(
					TimeZone.getTimeZone("GMT 00:00"));
			// A date alone has no time to shift, so it is printed in the same GMT calendar and
			// keeps its day in every zone.
			ca.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH),
					cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
					cal.get(Calendar.SECOND));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			sdf.setTimeZone(ca.getTimeZone());
			dateString = sdf.format(ca.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateString;
	}
	
	
	/**
	 * 中文价格格式化
	 * @param str
	 * @return
	 */
	public static String priceFormateCN(String str){
		// Null or non-numeric input throws here, unlike priceFormateUSA.
		double db=Double.parseDouble(str);
		String result;
		if(db==0){
			result="";
		}else if(db>=10000){
			db=db/10000;
			String k="万";
			// The "#.00" pattern drops a zero integer part, so 0.5 prints as "￥.50".
			DecimalFormat    df   = new DecimalFormat("#.00");    
			result="￥"+df.format(db)+k;
		}else{
			DecimalFormat    df   = new DecimalFormat("#.00");    
			result="￥"+df.format(db);
		}
		return result;
	}
	
	/**
	 * 美国价格格式化
	 * @param str
	 * @return
	 */
	public static String priceFormateUSA(String str){
		double db = 0;
		try {
			db=Double.parseDouble(str);
		} catch (NullPointerException | NumberFormatException e) {
			db = 0;
		}
		String result;
		if(db==0){
			result="";
		}else if(db>=1000){
			db=db/1000;
			String k="k";
			DecimalFormat    df   = new DecimalFormat("#.00");    
			result="$"+df.format(db)+k;
		}else{
			DecimalFormat    df   = new DecimalFormat("#.00");    
			result="$"+df.format(db);
		}
		return result;
	}
}
