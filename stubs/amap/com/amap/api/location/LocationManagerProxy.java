// 代替高德定位 SDK 的 com.amap.api.location.LocationManagerProxy。
// 手机拿不到，位置由系统属性给出，像设备报告的定位一样：
//   amap.lat、amap.lng  纬度、经度（缺一个就报告定位失败，错误码 1）
//   amap.city           所在城市（可不给）
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;

import java.util.HashMap;
import java.util.Map;

/**
 * 定位：requestLocationData 后在主线程上报告位置，立刻报告一次；minTime 大于 0 时此后每 minTime 毫秒再报告一次，
 * 直到 removeUpdates 或 destroy（minTime 为 -1 时只定位一次）
 */
public class LocationManagerProxy {

	private final Handler handler = new Handler(Looper.getMainLooper());
	/** 每个监听器还未执行的下一次报告 */
	private final Map<AMapLocationListener, Runnable> requests = new HashMap<AMapLocationListener, Runnable>();

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/**
	 * provider and minDistance are ignored here, so every report comes from the system properties
	 * however little the position moved, unlike the SDK, which picks the source by provider and
	 * filters updates by minDistance.
	 */
	public void requestLocationData(String provider, final long minTime,
			float minDistance, final AMapLocationListener listener) {
		removeUpdates(listener);
		Runnable report = new Runnable() {

			@Override
			public void run() {
				if (minTime > 0) {
					handler.postDelayed(this, minTime);
				} else {
					requests.remove(listener);
				}
				listener.onLocationChanged(locate());
			}
		};
		requests.put(listener, report);
		handler.post(report);
	}

	/** 设备这里只有系统属性给的位置，用不用 GPS 都一样 */
	public void setGpsEnable(boolean enable) {
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable report = requests.remove(listener);
		if (report != null) {
			handler.removeCallbacks(report);
		}
	}

	public void destroy() {
		for (Runnable report : requests.values()) {
			handler.removeCallbacks(report);
		}
		requests.clear();
	}

	/** 读系统属性得到当前位置 */
	private static AMapLocation locate() {
		String lat = System.getProperty("amap.lat");
		String lng = System.getProperty("amap.lng");
		if (lat == null || lng == null) {
			return new AMapLocation(LocationProviderProxy.AMapNetwork, null,
					new AMapLocException(1, "定位失败"));
		}
		AMapLocation location = new AMapLocation(LocationProviderProxy.AMapNetwork,
				System.getProperty("amap.city"), new AMapLocException(0, "success"));
		location.setLatitude(Double.parseDouble(lat));
		location.setLongitude(Double.parseDouble(lng));
		return location;
	}
}
