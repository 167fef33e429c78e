// 代替高德 2D 地图 SDK 的 com.amap.api.maps2d.model.BitmapDescriptorFactory。
package com.amap.api.maps2d.model;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	/** 资源里的图片做图标 */
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId, 0);
	}

	/** 默认的标记图标，颜色为色相 hue（0~360） */
	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(0, hue);
	}
}
