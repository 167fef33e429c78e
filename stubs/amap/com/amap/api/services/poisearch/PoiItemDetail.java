// 代替高德搜索 SDK 的 com.amap.api.services.poisearch.PoiItemDetail：一个地点的详情。
package com.amap.api.services.poisearch;

/**
 * 地点详情：这里不做详情搜索，它只是 OnPoiSearchListener.onPoiItemDetailSearched 的参数类型
 */
public class PoiItemDetail {

	private PoiItemDetail() {
	}
}
