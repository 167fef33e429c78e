// 代替高德 2D 地图 SDK 的 com.amap.api.maps2d.model.CameraPosition：镜头所在。
package com.amap.api.maps2d.model;

/**
 * 镜头：中心点和缩放级别
 */
public final class CameraPosition {

	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
