// 代替高德 2D 地图 SDK 的 com.amap.api.maps2d.CameraUpdate：一次镜头移动。
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

/**
 * 镜头移动：移到的中心点和缩放级别
 */
public final class CameraUpdate {

	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
