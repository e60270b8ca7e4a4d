/*
 * Parses and formats times for display, using the server's yyyy-MM-dd HH:mm:ss pattern and the
 * device's default time zone. Day comparisons go through isDay, which formats both dates as
 * yyyyMMdd and compares the strings. setTimeSolt builds a relative label from the minutes elapsed
 * and falls back to calendar-based labels for older times.
 */
package com.lanberio.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间的格式化与比较；服务端时间格式为 yyyy-MM-dd HH:mm:ss
 */
public class DateTools {
	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** 服务端时间转Date，格式不对时为null */
	public static Date setDate(String time) {
		try {
			return new SimpleDateFormat(FORMAT).parse(time);
		} catch (Exception e) {
			// Null or unparseable text gives null instead of an exception.
			e.printStackTrace();
			return null;
		}
	}

	/** "今天"、"昨天"，更早的日期为"0" */
	public static String getDate(Date date) {
		Calendar day = Calendar.getInstance();
		if (isDay(date, day.getTime())) {
			return "今天";
		}
		// Calendar moves back one day and handles month and year boundaries.
		day.add(Calendar.DAY_OF_MONTH, -1);
		if (isDay(date, day.getTime())) {
			return "昨天";
		}
		// Every other day, including future ones, gives "0".
		return "0";
	}

	/** 毫秒时间的日期 yyyy-MM-dd */
	public static String getDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/** 毫秒时间的时刻 HH:mm */
	public static String getTime(long time) {
		return new SimpleDateFormat("HH:mm").format(new Date(time));
	}

	public static String getNowDateTime(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/** 是否同一天 */
	public static boolean isDay(Date date1, Date date2) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		return format.format(date1).equals(format.format(date2));
	}

	public static String setTimeSolt(String time) throws ParseException {
		return setTimeSolt(new SimpleDateFormat(FORMAT).parse(time));
	}

	/** 刚刚、N分钟前、N小时前、昨天 HH:mm，更早为 MM-dd HH:mm，往年为 yyyy-MM-dd */
	public static String setTimeSolt(Date date) throws ParseException {
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		int year = now.get(Calendar.YEAR);
		// A future date gives a negative count of minutes and also lands here.
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		if (isDay(date, now.getTime())) {
			// Example: 150 minutes earlier on the same day gives 150 / 60 = 2, truncated, so the
			// label says 2 hours.
			return minutes / 60 + "小时前";
		}
		now.add(Calendar.DAY_OF_MONTH, -1);
		// Example: 23:30 yesterday, seen at 00:45, is 75 minutes old but not the same day, so it
		// is shown as yesterday at 23:30.
		if (isDay(date, now.getTime())) {
			return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
		}
		// The year was read from now before now was moved back a day.
		if (then.get(Calendar.YEAR) == year) {
			return new SimpleDateFormat("MM-dd HH:mm").format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
