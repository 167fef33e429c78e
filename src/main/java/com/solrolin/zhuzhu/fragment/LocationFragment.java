/*
 * Lets the user pick a nearby place on an AMap map and returns it with a screenshot of the map.
 * onShow reads the caller's bundle, opens the isOne gate and builds the map once. The map then
 * calls activate, which starts network location updates, and each fix moves the location dot and
 * starts an async search for places within 1000 m. onPoiSearched fills the shown list and the full
 * list only while the gate is open, and keyword searches filter the full list locally. Tapping an
 * item stores it in the bundle and requests a screenshot. onMapScreenShot saves that image, adds
 * it to the bundle and routes by type.
 */
package com.solrolin.zhuzhu.fragment;

import android.app.Service;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.SearchAdapter;
import com.solrolin.zhuzhu.ui.MainActivity;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 描述:地址搜索
 */
public class LocationFragment extends ZhuzhuBaseFragment implements
		LocationSource, AMapLocationListener, PoiSearch.OnPoiSearchListener,AdapterView.OnItemClickListener,AMap.OnMapScreenShotListener {
	private AMap aMap;
	private MapView mapView;
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;
	private ListView listView;
	private SearchAdapter adapter;
	/**
	 * Items currently shown, backing the adapter; they are replaced by filtered or full copies of
	 * AllpoiItems.
	 */
	private List<PoiItem> poiItems = new ArrayList<PoiItem>();
	/**
	 * Full result of the last accepted search; filtering and resetting both copy from it.
	 */
	private List<PoiItem> AllpoiItems = new ArrayList<PoiItem>();
	/**
	 * Gate for onPoiSearched: while true the next result fills the lists, then it is cleared so
	 * that later fixes do not append more.
	 */
	private boolean isOne;
	private View find_ll;
	private View find_input_ll;
	private EditText input_Et;
	private TextView Cancel;
	private Bundle bundle;
	/**
	 * Caller's mode, read from the bundle in onShow; onMapScreenShot uses it to choose where the
	 * result goes.
	 */
	private int type;
	@Override
	protected void initView() {
		// Clears the activity's back hook and returns with type 9999, the same result as the hook
		// set in onShow.
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity)baseactivity).setFragmentBack(null);
				bundle.putInt("type", 9999);
				baseactivity.back(bundle);
			}
		});
		find_ll = getView(R.id.find_ll);
		Cancel = (TextView) getView(R.id.Cancel);
		find_input_ll = getView(R.id.find_input_ll);
		mapView = (MapView) getView(R.id.map);
		// Forwards the create lifecycle step to the MapView with no saved state, before getMap is
		// used in init.
		mapView.onCreate(new Bundle());
		adapter = new SearchAdapter(poiItems, baseactivity);
		listView = (ListView) getView(R.id.listView1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		input_Et = (EditText) view.findViewById(R.id.editText1);
		input_Et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean b = false;
				// Only the keyboard's search action is handled; other actions return false so
				// their default handling runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String keyword = input_Et.getText().toString();
					if (!TextUtils.isEmpty(keyword)) {
						InputMethodManager imm = (InputMethodManager) input_Et
								.getContext().getSystemService(
										Service.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(baseactivity.getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						// Filters by case-sensitive substring match on the title, e.g. keyword
						// "park" keeps "Central park" but not "Park Road".
						poiItems.clear();
						List<PoiItem> list = new ArrayList<PoiItem>();
						for (int i = 0; i < AllpoiItems.size(); i++) {
							PoiItem item = AllpoiItems.get(i);
							if(item.getTitle().indexOf(keyword)!=-1){
								list.add(item);
							}
						}
						poiItems.addAll(list);
						adapter.notifyDataSetChanged();
					} else {
						baseactivity.showToast("请输入搜索地址");
					}
					// The search action is consumed even when the keyword was empty and only a
					// toast was shown.
					b = true;
				}
				return b;
			}
		});
		// Screen width in pixels; the search bar slides by half of it, e.g. 540 px on a screen
		// 1080 px wide.
		final int nPx = getResources().getDisplayMetrics().widthPixels;
		Cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Swaps back to the search bar at once, then slides it in from half a screen to
				// the left.
				find_input_ll.setVisibility(View.GONE);
				find_ll.setVisibility(View.VISIBLE);
				TranslateAnimation animation = new TranslateAnimation(
						-nPx / 2, 0, 0, 0);
				animation.setDuration(100);
				animation.setFillAfter(true);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Hides the keyboard only when some view has focus, then restores the full
						// list.
						if (baseactivity.getCurrentFocus() != null) {
							InputMethodManager imm = (InputMethodManager) input_Et
									.getContext().getSystemService(
											Service.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(baseactivity
									.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
						poiItems.clear();
						poiItems.addAll(AllpoiItems);
						adapter.notifyDataSetChanged();
					}
				});
				find_ll.startAnimation(animation);
			}
		});
		find_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the input row, and fillAfter keeps the bar at its shifted position until
				// Cancel animates it back.
				find_ll.setVisibility(View.GONE);
				find_input_ll.setVisibility(View.VISIBLE);
				TranslateAnimation animation = new TranslateAnimation(0,
						-nPx / 2, 0, 0);
				animation.setDuration(100);
				animation.setFillAfter(true);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						find_ll.setVisibility(View.GONE);
						find_input_ll.setVisibility(View.VISIBLE);
						// Clears any earlier keyword so that the input starts empty.
						input_Et.setText("");
					}
				});
				find_ll.startAnimation(animation);
			}
		});
		input_Et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				// Reads the text as it was before the edit, so the full list is restored when
				// typing starts into an empty box.
				String keyword = input_Et.getText().toString();
				if (TextUtils.isEmpty(keyword)) {
					poiItems.clear();
					poiItems.addAll(AllpoiItems);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	private void init() {
		// Builds and styles the map only once; later calls to onShow reuse the same aMap.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));
		// Transparent stroke and fill hide the accuracy circle around the location marker.
		myLocationStyle.strokeColor(getResources().getColor(R.color.transparency));
		myLocationStyle.radiusFillColor(getResources().getColor(R.color.transparency));
		myLocationStyle.strokeWidth(1.0f);
		aMap.setMyLocationStyle(myLocationStyle);
		// With this fragment as location source and my-location enabled, the map calls activate to
		// start updates and deactivate to stop them.
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.getUiSettings().setScaleControlsEnabled(true);
		aMap.setMyLocationEnabled(true);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_location;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.Sign_In);
	}


	@Override
	public void onLocationChanged(Location location) {
		// This platform listener callback does nothing except reopen the gate, so the next search
		// result is accepted.
		isOne = true;
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops location updates and drops the map's listener while the fragment is paused.
		deactivate();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (mListener != null && aLocation != null) {
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
		}
		// A null fix neither moves the dot nor starts a search.
		if (aLocation == null) {
			return;
		}
		// Empty keyword and category, limited to the fix's city, first page of 10 results, within
		// a 1000 m circle around the fix.
		query = new PoiSearch.Query("", "", aLocation.getCity());
		query.setPageSize(10);
		query.setPageNum(1);
		poiSearch = new PoiSearch(baseactivity, query);
		poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(aLocation
				.getLatitude(), aLocation.getLongitude()), 1000));
		poiSearch.setOnPoiSearchListener(this);
		// Every fix starts a new search, but the result only reaches the lists while isOne is
		// true.
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// Creates just one manager; it asks the network provider for updates at most every 2000 ms
		// or 10 m.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(baseactivity);
			mAMapLocationManager.requestLocationData(
					LocationProviderProxy.AMapNetwork, 2000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		// Releases the manager and nulls it, so that a later activate creates a new one.
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {

	}

	@Override
	public void onPoiSearched(PoiResult arg0, int arg1) {
		// A null POI list counts as empty. poiItems is appended to, because onShow emptied it,
		// while AllpoiItems is replaced.
		if (isOne && arg0 != null) {
			ArrayList<PoiItem> list = arg0.getPois();
			if(list == null){
				list = new ArrayList<PoiItem>();
			}
			poiItems.addAll(list);
			AllpoiItems.clear();
			AllpoiItems.addAll(list);
			adapter.notifyDataSetChanged();
			isOne = false;
		}

	}

	@Override
	public void onShow() {
		super.onShow();
		((MainActivity)baseactivity).slidingMenuCanScroll(false);
		((MainActivity)baseactivity).setHideControl(true);
		((MainActivity)baseactivity).setFragmentBack(new MainActivity.FragmentBackInterface() {
			
			@Override
			public void back() {
				bundle.putInt("type", 9999);
				baseactivity.back(bundle);
			}
		});
		// The bundle is read after the back hook is created, and the hook only uses it later when
		// back runs.
		bundle = getBundle();
		type = bundle.getInt("type");
		// Empties the shown list and reopens the gate so the next search result refills it.
		poiItems.clear();
		adapter.notifyDataSetChanged();
		isOne = true;
		init();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Stores the chosen place as a one-item list under "poi", then asks the map for a
		// screenshot; navigation continues in onMapScreenShot.
		PoiItem poi = poiItems.get(position);
		if(poi != null){
			List<PoiItem> list = new ArrayList<PoiItem>();
			list.add(poi);
			bundle.putSerializable("poi", (Serializable)list);
			aMap.getMapScreenShot(this);	
		}
	}

	@Override
	public void onMapScreenShot(Bitmap bitmap) {
		// Names the PNG at the external storage root test_ plus a 14-digit timestamp. A null
		// bitmap does nothing.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		if(bitmap!= null){
			boolean mSsuccess = false;
			try {
				// 保存屏幕
				FileOutputStream fos = new FileOutputStream(
						Environment.getExternalStorageDirectory() + "/test_"
								+ sdf.format(new Date()) + ".png");
				// PNG is lossless so the quality value has no effect; the success flag decides
				// between moving on and asking the user to choose again.
				mSsuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				try {
					fos.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				if (mSsuccess) {
					List<Bitmap> listbitmap = new ArrayList<Bitmap>();
					listbitmap.add(bitmap);
					bundle.putSerializable("bitmap", (Serializable)listbitmap);
					// Type 1 returns to the caller with type 5, type 2 opens PublishSignFragment
					// with type 1, and any other type opens it with the bundle unchanged.
					switch (type) {
					case 1:
						bundle.putInt("type", 5);
						baseactivity.back(bundle);
						break;
					case 2:
						bundle.putInt("type", 1);
						baseactivity.add(PublishSignFragment.class, bundle);
						break;
					default:
						baseactivity.add(PublishSignFragment.class, bundle);
						break;
					}
				} else {
					baseactivity.showToast("请重新选址");
				}
			} catch (FileNotFoundException e) {
				// If the file cannot be created, the user is asked to choose a location again.
				e.printStackTrace();
				baseactivity.showToast("请重新选址");
			}
		}
	}
}
