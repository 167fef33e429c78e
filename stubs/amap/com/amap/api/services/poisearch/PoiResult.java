// 代替高德搜索 SDK 的 com.amap.api.services.poisearch.PoiResult：一次地点搜索的结果。
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

/**
 * 搜索结果：所求那一页的地点，由近到远
 */
public class PoiResult {

	private final ArrayList<PoiItem> pois;

	PoiResult(ArrayList<PoiItem> pois) {
		this.pois = pois;
	}

	public ArrayList<PoiItem> getPois() {
		return pois;
	}
}
