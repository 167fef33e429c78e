/*
 * Copies latitude and longitude, unchanged, from a search-service LatLonPoint into the map's
 * LatLng type.
 */
package com.solrolin.zhuzhu.util;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 高德地图的坐标转换
 */
public class AMapUtil {

	/**
	 * 搜索服务的坐标LatLonPoint转为地图用的LatLng
	 */
	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}
}
