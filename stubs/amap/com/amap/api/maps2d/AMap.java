// 代替高德 2D 地图 SDK 的 com.amap.api.maps2d.AMap：地图本身。
// 不画地图（瓦片服务拿不到），只记下标记、镜头、定位层和我的位置。
package com.amap.api.maps2d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图：MapView.getMap() 得到。打开定位层（setMyLocationEnabled(true)）时激活位置来源，
 * 来源报告的位置就是“我的位置”，镜头随之移过去
 */
public final class AMap {

	private final MapView mapView;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	/** 默认镜头：北京，10 级 */
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
	private MyLocationStyle myLocationStyle;
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private Location myLocation;

	/** 交给位置来源的监听器：记下我的位置，镜头移过去 */
	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {

		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
			camera = new CameraPosition(new LatLng(location.getLatitude(),
					location.getLongitude()), camera.zoom);
		}
	};

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/** 地图上的所有标记 */
	public List<Marker> getMapScreenMarkers() {
		// Returns every marker that was added, on screen or not, unlike the SDK, which returns
		// only the markers within the current screen.
		return markers;
	}

	public void animateCamera(CameraUpdate update) {
		// The camera jumps to the target at once, with no animation, unlike the SDK, which
		// animates the move.
		camera = new CameraPosition(update.target, update.zoom);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (enabled != myLocationEnabled && locationSource != null) {
			if (enabled) {
				locationSource.activate(myLocationListener);
			} else {
				locationSource.deactivate();
			}
		}
		myLocationEnabled = enabled;
	}

	/** 定位层报告的我的位置，还没有时为 null */
	public Location getMyLocation() {
		return myLocation;
	}

	/** 截下地图视图的图，在主线程上交给 listener */
	public void getMapScreenShot(final OnMapScreenShotListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mapView.getWidth()),
						Math.max(1, mapView.getHeight()), Bitmap.Config.ARGB_8888);
				mapView.draw(new Canvas(bitmap));
				listener.onMapScreenShot(bitmap);
			}
		});
	}

	/** MapView 恢复时：定位层开着就重新激活位置来源 */
	void resume() {
		if (myLocationEnabled && locationSource != null) {
			locationSource.activate(myLocationListener);
		}
	}

	/** MapView 暂停时：定位层开着就停掉位置来源 */
	void pause() {
		if (myLocationEnabled && locationSource != null) {
			locationSource.deactivate();
		}
	}

	public interface OnMapScreenShotListener {

		void onMapScreenShot(Bitmap bitmap);
	}
}
