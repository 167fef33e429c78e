// 代替高德搜索 SDK 的 com.amap.api.services.core.PoiItem：搜到的一个地点（POI）。
package com.amap.api.services.core;

/**
 * 地点：位置、名称（title）和地址（snippet）
 */
public class PoiItem {

	private final LatLonPoint point;
	private final String title;
	private final String snippet;

	public PoiItem(LatLonPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
