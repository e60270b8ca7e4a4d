/*
 * Turns a yyyy-MM-dd date string into the single Chinese character for its weekday. It uses
 * Calendar's DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday.
 */
package com.lanberio.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WeekTool {
	public static String getWeek(String pTime) {

		String Week = "";

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			// If parsing fails, the calendar keeps the current time, so today's weekday character
			// is returned.
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}catch (android.net.ParseException e){
			e.printStackTrace();
		}

		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			Week += "日";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 2) {
			Week += "一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 3) {
			Week += "二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 4) {
			Week += "三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 5) {
			Week += "四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 6) {
			Week += "五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 7) {
			Week += "六";
		}
		return Week;
	}

}
