// 代替高德搜索 SDK 的 com.amap.api.services.core.LatLonPoint：一个地点的经纬度。
package com.amap.api.services.core;

/**
 * 纬度、经度
 */
public class LatLonPoint {

	private final double latitude;
	private final double longitude;

	public LatLonPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
