// 代替高德 2D 地图 SDK 的 com.amap.api.maps2d.model.MarkerOptions：新标记的选项。
package com.amap.api.maps2d.model;

/**
 * 标记的选项：锚点（图标上对准位置的点，按宽高的比例）和图标
 */
public final class MarkerOptions {

	float anchorU = 0.5f;
	float anchorV = 1.0f;
	BitmapDescriptor icon;

	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}
}
