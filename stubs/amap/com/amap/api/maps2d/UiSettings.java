// 代替高德 2D 地图 SDK 的 com.amap.api.maps2d.UiSettings：地图上的按钮和手势开关。
package com.amap.api.maps2d;

/**
 * 地图的界面设置。这里的地图不画按钮、也不响应手势，这些开关没有作用
 */
public final class UiSettings {

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setScaleControlsEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setZoomGesturesEnabled(boolean enabled) {
	}

	public void setAllGesturesEnabled(boolean enabled) {
	}
}
