/*
 * City entry with an int id and a display name.
 */
package com.lanberio.maljob.bean.findjob;

public class City {
	private int id;
	private String cityName;

	public int getId() {
		return id;
	}
	public String getCityName() {
		return cityName;
	}
}
