/*
 * Static helpers that convert dates to strings and back, mostly in the "yyyy-MM-dd HH:mm:ss"
 * layout. The shorthands that take a String parse it with converToDate and then format it. An
 * unparseable input therefore becomes null at the parse step and an empty string at the end. Each
 * call builds its own SimpleDateFormat, so no formatter instance is shared between threads.
 */
package com.alrilio.driver.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 自定义日期工具类
 */
public class DateUtil {
	/**
	 * Throwing here also stops instantiation through reflection, which private access alone would
	 * allow.
	 */
	private DateUtil() {
		/** cannot be instantiated */
		throw new AssertionError();
	}

	/**
	 * 两个日期相差天数
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static long getDays(String date1, String date2) {
		// Stays 0 when either string is null, empty or unparseable, so a result of 0 can also mean
		// failure.
		long days = 0;
		if (date1 != null && !date1.equals("") && date2 != null
				&& !date2.equals("")) {
			// 自定义格式化日期
			SimpleDateFormat myFormatter = new SimpleDateFormat(
					"yyyy-MM-dd hh:mm:ss");
			try {
				Date mydate = null;
				Date date = myFormatter.parse(date1);
				mydate = myFormatter.parse(date2);
				// Gives date1 minus date2 in whole days, truncated toward zero: 36 hours later
				// gives 1, 36 hours earlier gives -1, and 23 hours gives 0.
				days = (date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000);
			} catch (Exception e) {
				/** 日期格式化出错 */
			}
		}
		return days;
	}

	/**
	 * 将Date转换为String yyyy-MM-dd HH:mm:ss
	 * 
	 * @param date
	 * @return
	 */
	public static String converToString(Date date) {
		if (date == null)
			return "";
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(date);
	}

	/**
	 * 将日期 yyyy-MM-dd HH:mm:ss 转换为 Date
	 * 
	 * @param strDate
	 * @return
	 */
	public static Date converToDate(String strDate) {
		try {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return df.parse(strDate);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 将Date转换为String
	 * 
	 * @param date
	 *            时间,formatter 格式
	 * @return
	 */
	public static String converToStringWithFormatter(Date date, String formatter) {
		if (date == null)
			return "";
		DateFormat df = new SimpleDateFormat(formatter);
		return df.format(date);
	}

	/**
	 * 将String按指定格式解析后再次格式化为String
	 * 
	 * @param dateString
	 * @return
	 */
	public static String converToStringWithFormatter(String dateString,
			String formatter) {
		if (dateString == "")
			return "";
		SimpleDateFormat sdf = new SimpleDateFormat(formatter);
		try {
			// Parsing and then formatting with the same pattern normalizes the text; with "HH:mm",
			// the input "9:5" comes back as "09:05". A ParseException gives an empty string.
			Date date = sdf.parse(dateString);
			DateFormat df = new SimpleDateFormat(formatter);
			return df.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 将Date转换为String 格式：HH:mm:ss
	 * 
	 * @param date
	 * @return
	 */
	public static String converToStringTime(Date date) {
		return converToStringWithFormatter(date, "HH:mm:ss");
	}

	/**
	 * 将String 格式：yyyy-MM-dd HH:mm:ss 转换为 String 格式：HH:mm:ss
	 * 
	 * @param dateString
	 * @return
	 */
	public static String converToStringTime(String dateString) {
		return converToStringWithFormatter(converToDate(dateString), "HH:mm:ss");
	}

	/**
	 * 将Date转换为String 格式：yyyy年MM月dd日
	 * 
	 * @param date
	 * @return
	 */
	public static String converToStringForMyOrder(Date date) {
		return converToStringWithFormatter(date, "yyyy年MM月dd日");
	}

	/**
	 * 将String 格式：yyyy-MM-dd HH:mm:ss 转换为 String 格式：yyyy年MM月dd日
	 * 
	 * @param dateString
	 * @return
	 */
	public static String converToStringForMyOrder(String dateString) {
		return converToStringWithFormatter(converToDate(dateString),
				"yyyy年MM月dd日");
	}

	/**
	 * 获取当前日期
	 * 
	 * @return
	 */
	public static String getCurrentDate() {
		// Uses the device's default time zone and locale.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt = new Date(System.currentTimeMillis());
		String fs = sdf.format(dt);
		return fs;
	}
}
