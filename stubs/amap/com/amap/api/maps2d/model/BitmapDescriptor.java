// 代替高德 2D 地图 SDK 的 com.amap.api.maps2d.model.BitmapDescriptor：标记用的图标。
package com.amap.api.maps2d.model;

/**
 * 图标：资源图片（resId）或默认标记（色相 hue）。这里的地图不画图标
 */
public final class BitmapDescriptor {

	final int resId;
	final float hue;

	BitmapDescriptor(int resId, float hue) {
		this.resId = resId;
		this.hue = hue;
	}
}
