// 代替高德 2D 地图 SDK 的 com.amap.api.maps2d.model.Marker：地图上的一个标记。
package com.amap.api.maps2d.model;

/**
 * 标记：AMap.addMarker 得到，位置可以改
 */
public final class Marker {

	private final MarkerOptions options;
	private LatLng position;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	/** 标记的位置，还没放到哪里时为 null */
	public LatLng getPosition() {
		return position;
	}
}
