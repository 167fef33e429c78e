// 代替高德 2D 地图 SDK 的 com.amap.api.maps2d.LocationSource：地图定位层的位置来源。
package com.amap.api.maps2d;

import android.location.Location;

/**
 * 位置来源：地图打开定位层时 activate，关掉时 deactivate；来源把位置交给地图给的监听器
 */
public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {

		void onLocationChanged(Location location);
	}
}
