// 代替高德 2D 地图 SDK 的 com.amap.api.maps2d.model.MyLocationStyle：定位层（“小蓝点”）的样式。
package com.amap.api.maps2d.model;

/**
 * 定位层的样式：图标、精度圈的边框颜色、填充颜色和边框宽度
 */
public final class MyLocationStyle {

	BitmapDescriptor myLocationIcon;
	int strokeColor;
	int radiusFillColor;
	float strokeWidth;

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		myLocationIcon = icon;
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		radiusFillColor = color;
		return this;
	}

	public MyLocationStyle strokeWidth(float width) {
		strokeWidth = width;
		return this;
	}
}
