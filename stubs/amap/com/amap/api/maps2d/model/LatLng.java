// 代替高德 2D 地图 SDK 的 com.amap.api.maps2d.model.LatLng：地图上的一个点。
package com.amap.api.maps2d.model;

/**
 * 纬度、经度
 */
public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
