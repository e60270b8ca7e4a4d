package com.lanberio.maljob.bean;

import com.google.gson.JsonElement;

/**
 * 网络请求返回的结果 {"code","reason","result"}; code 0 means success.
 */
public class Result {
	private int code;
	private String reason;
	/**
	 * Kept as parsed JSON, so the server may send an object, an array or a string here.
	 */
	private JsonElement result;

	public int getCode() {
		return code;
	}

	public String getReason() {
		return reason;
	}

	/**
	 * The result as JSON text; a JSON string comes back as its plain value, a missing or null
	 * result as null.
	 */
	public String getResult() {
		if (result == null || result.isJsonNull()) {
			return null;
		}
		// A JSON string "abc" gives abc without quotes, a number gives its digits, and {"a":1}
		// gives its JSON text.
		return result.isJsonPrimitive() ? result.getAsString() : result.toString();
	}
}
