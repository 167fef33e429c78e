// 代替高德定位 SDK 的 com.amap.api.location.AMapLocationListener：定位结果的监听器。
package com.amap.api.location;

import android.location.LocationListener;

/**
 * 高德定位监听：LocationManagerProxy 在主线程上把定位结果交给 onLocationChanged(AMapLocation)
 */
public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
