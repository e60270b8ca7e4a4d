/*
 * Checks whether a string parses as a real date in the given pattern, rejecting null input.
 */
package com.lanberio.maljob.widget.customtime;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 判断字符串是否为指定格式的日期
 */
public class JudgeDate {

	/**
	 * @param date 日期字符串，如"1990-05-03"
	 * @param pattern 格式，如"yyyy-MM-dd"
	 * @return 能按格式解析成真实的日期时为true（"2014-02-30"为false）
	 */
	public static boolean isDate(String date, String pattern) {
		if (date == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Non-lenient parsing rejects out-of-range fields instead of rolling them over.
		format.setLenient(false);
		try {
			format.parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
