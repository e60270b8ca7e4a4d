package com.baidu.location;

/**
 * Stand-in for Baidu's location SDK: one location fix, as LocationClient hands it to a
 * BDLocationListener. It holds the location given in the app's settings.
 */
public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String addr;
	private final String city;

	BDLocation(double latitude, double longitude, String addr, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addr = addr;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	/**
	 * The part of the address before the city; a city that is a province of its own (北京市) opens
	 * the address, and is then the province too.
	 */
	public String getProvince() {
		int i = addr.indexOf(city);
		return i > 0 ? addr.substring(0, i) : city;
	}

	/** The fix is taken from the settings, not measured, so it has no error radius. */
	public float getRadius() {
		return 0f;
	}
}
