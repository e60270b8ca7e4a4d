/*
 * A key and value pair, both strings, for an age choice.
 */
package com.lanberio.maljob.bean.found;

public class Age {
	private String key;
	private String value;

	public String getKey() {
		return key;
	}
	public String getValue() {
		return value;
	}
}
