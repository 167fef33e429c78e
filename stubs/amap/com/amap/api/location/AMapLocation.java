// 代替高德定位 SDK 的 com.amap.api.location.AMapLocation：一次定位结果。
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

/**
 * 定位结果：经纬度（Location 的），所在城市，和定位的错误（错误码 0 为成功）
 */
public class AMapLocation extends Location {

	private final String city;
	private final AMapLocException exception;

	AMapLocation(String provider, String city, AMapLocException exception) {
		super(provider);
		this.city = city;
		this.exception = exception;
	}

	public String getCity() {
		return city;
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
