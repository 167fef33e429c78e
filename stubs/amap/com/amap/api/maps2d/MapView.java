// 代替高德 2D 地图 SDK 的 com.amap.api.maps2d.MapView：放地图的视图。
// 这里是一个普通的空白 View，它的 AMap 记下地图上的内容。
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

/**
 * 地图视图：要随 Fragment 的生命周期调用 onCreate/onResume/onPause/onDestroy/onSaveInstanceState
 */
public class MapView extends View {

	private final AMap map = new AMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		map.resume();
	}

	public void onPause() {
		map.pause();
	}

	/**
	 * Does nothing here, unlike the SDK's MapView, which releases its map.
	 */
	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}
}
