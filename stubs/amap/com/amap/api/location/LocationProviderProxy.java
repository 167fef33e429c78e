// 代替高德定位 SDK 的 com.amap.api.location.LocationProviderProxy：定位方式的名称。
package com.amap.api.location;

public class LocationProviderProxy {

	/** 网络定位（与 PeopleNearbyFragment 直接写的 "lbs" 相同） */
	public static final String AMapNetwork = "lbs";
}
