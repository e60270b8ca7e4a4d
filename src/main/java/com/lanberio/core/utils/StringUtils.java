package com.lanberio.core.utils;

import java.util.regex.Pattern;

/**
 * 字符串的判断与处理
 */
public class StringUtils {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/**
	 * Exactly 11 digits: a 1, then 3-9, then nine more. Spaces, dashes or +86 make it fail;
	 * replaceMobile strips them.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * An optional area code (0 plus 2-3 digits, optionally followed by a dash), then 7-8 digits.
	 */
	private static final Pattern TELL = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}$");

	/** null, or only blanks */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean notEmpty(String str) {
		return !isEmpty(str);
	}

	/** "" for an empty string, otherwise the string itself */
	public static String doEmpty(String str) {
		// Null and blank text such as "  " both come back as "".
		return isEmpty(str) ? "" : str;
	}

	/** "" for null or the text "null", so nothing prints as "null" */
	public static String isEmptyString(String str) {
		// Only null and the exact text "null" are replaced. "NULL" or blanks pass through
		// unchanged.
		return str == null || "null".equals(str) ? "" : str;
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	/** 11位手机号码 */
	public static boolean isMobileNO(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}

	/** 固定电话，可带区号 */
	public static boolean isTellNumber(String str) {
		return str != null && TELL.matcher(str).matches();
	}

	public static boolean checkStringLength(String str, int min, int max) {
		// The length counts UTF-16 chars, so a character outside the BMP counts as 2.
		return str != null && str.length() >= min && str.length() <= max;
	}

	public static boolean apkValidate(String url) {
		// The check ignores case, so ".APK" also matches. A null url throws.
		return url.toLowerCase().endsWith(".apk");
	}

	/** km below 1 as whole metres, otherwise km with one decimal */
	public static String getDistance(float km) {
		if (km < 1) {
			// The metres are truncated, not rounded: 0.9996 km gives "999m". Negative values also
			// land here.
			return (int) (km * 1000) + "m";
		}
		// Rounded to one decimal: 2.46 gives "2.5km".
		return String.format("%.1fkm", km);
	}

	/** removes the spaces */
	public static String replaceAllSpace(String str) {
		return str.replace(" ", "");
	}

	/** removes spaces, tabs and line breaks */
	public static String replaceBlank(String str) {
		return str.replaceAll("\\s", "");
	}

	/** 去掉号码中的空格、横线等符号和+86前缀 */
	public static String replaceMobile(String str) {
		// Keeps digits and '+', so "+86 12-34" becomes "+861234" before the prefix check.
		String number = str.replaceAll("[^0-9+]", "");
		if (number.startsWith("+86")) {
			number = number.substring(3);
		}
		// A '+' left anywhere else is dropped too, so only digits remain.
		return number.replace("+", "");
	}
}
