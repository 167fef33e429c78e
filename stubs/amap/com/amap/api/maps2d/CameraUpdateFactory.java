// 代替高德 2D 地图 SDK 的 com.amap.api.maps2d.CameraUpdateFactory。
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	/** 移到 latLng，缩放到 zoom 级 */
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng, zoom);
	}
}
