package com.baidu.mapapi.map;

/**
 * Stand-in for Baidu's map SDK: the phone's location as the map shows it. The stand-in draws no
 * accuracy circle, so the accuracy is not kept.
 */
public class MyLocationData {
	final double latitude;
	final double longitude;
	final float direction;

	MyLocationData(double latitude, double longitude, float direction) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.direction = direction;
	}

	public static class Builder {
		private double latitude;
		private double longitude;
		private float direction;

		public Builder accuracy(float accuracy) {
			return this;
		}

		public Builder direction(float direction) {
			this.direction = direction;
			return this;
		}

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(latitude, longitude, direction);
		}
	}
}
