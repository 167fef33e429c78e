/*
 * Lists users near the device's current location and lets the viewer filter them by sex. onShow
 * locks the sliding menu and, after 500 ms, starts a network-based AMap location request on the UI
 * thread. Each successful fix stores the coordinates and sends request 103 with longitude then
 * latitude. getResult copies the response into the displayed list, and setList splits it into all,
 * male and female lists. The sex-choice callback cfs later copies one of those lists back into the
 * display. Tapping a row opens the user center for that user's URL.
 */
package com.solrolin.zhuzhu.fragment;

import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.PeopleNearbyAdapter;
import com.solrolin.zhuzhu.entity.NearUser;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.view.ChooseNearbySexWindows;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的人列表
 */
public class PeopleNearbyFragment extends ZhuzhuBaseFragment implements
		AMapLocationListener {

	private double geoLng;
	private double geoLat;
	private LocationManagerProxy mLocationManagerProxy;

	private ListView people_near_by_listView;
	private PeopleNearbyAdapter people_near_by_adapter;
	private List<NearUser> people_near_by_list = new ArrayList<NearUser>();
	/**
	 * m_list, f_list and all_list are rebuilt by setList on every response and are only read by
	 * cfs.
	 */
	private List<NearUser> m_list = new ArrayList<NearUser>();
	private List<NearUser> f_list = new ArrayList<NearUser>();
	private List<NearUser> all_list = new ArrayList<NearUser>();
	private int findType = 0;

	private ChooseNearbySexWindows.ChooseFindSex cfs = new ChooseNearbySexWindows.ChooseFindSex() {

		@Override
		public void setSex(int type) {
			people_near_by_list.clear();
			switch (type) {
			case 0:
				people_near_by_list.addAll(all_list);
				break;
			case 1:
				people_near_by_list.addAll(f_list);
				break;
			case 2:
				people_near_by_list.addAll(m_list);
				break;

			default:
				break;
			}
			people_near_by_adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				baseactivity.back();
			}
		});

		setRightCustomView(R.drawable.three_point, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The popup is anchored to the tapped view, and cfs is attached after it is
				// constructed.
				ChooseNearbySexWindows cns = new ChooseNearbySexWindows(
						baseactivity, arg0);
				cns.setCfs(cfs);
			}
		});

		people_near_by_listView = (ListView) getView(R.id.people_near_by_listView);
		people_near_by_adapter = new PeopleNearbyAdapter(people_near_by_list, baseactivity);
		people_near_by_listView.setAdapter(people_near_by_adapter);
		mLocationManagerProxy = LocationManagerProxy.getInstance(baseactivity);
		people_near_by_listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Bundle bundle = new Bundle();
						// arg2 indexes people_near_by_list, which the adapter displays, so the
						// filtered view maps to the right user.
						String url = people_near_by_list.get(arg2).getUrl();
						bundle.putString("userUrl", url);
						baseactivity.add(UserCenterFragment.class, bundle);
					}
				});
	}

	private void init() {
		// Asks AMap for "lbs" network fixes delivered to onLocationChanged(AMapLocation) below,
		// then turns GPS off for this proxy.
		mLocationManagerProxy.requestLocationData(
				"lbs", -1, 15, this);
		mLocationManagerProxy.setGpsEnable(false);

	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.People_Nearby_2);
	}

	/**
	 * 请求数据
	 */
	private void initData() {
		// The request is a POST with a header, and the parameter order is longitude first, then
		// latitude.
		baseactivity.setPost(true);
		baseactivity.setHaveHeader(true);
		List<Object> list = new ArrayList<Object>();
		list.add(geoLng);
		list.add(geoLat);
		getData(103, list, true);
	}

	@Override
	public void onShow() {
		super.onShow();

		((MainActivity) baseactivity).slidingMenuCanScroll(false);
		((MainActivity) baseactivity).setHideControl(true);
		findType = 0;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				baseactivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						init();
					}
				});
			}
		}).start();
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_people_near_by;
	}

	/**
	 * The plain Location callbacks of the listener interface are left empty; fixes arrive only
	 * through the AMapLocation overload.
	 */
	@Override
	public void onLocationChanged(Location arg0) {

	}

	@Override
	public void onProviderDisabled(String arg0) {

	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}

	/**
	 * 高德定位
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only a fix with error code 0 updates the coordinates, and each such fix sends one new
		// request 103.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			geoLat = amapLocation.getLatitude();
			geoLng = amapLocation.getLongitude();
			initData();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case 103:
			Result<List<NearUser>> result = (Result<List<NearUser>>) msg.obj;
			List<NearUser> nears = result.getResult();
			// A null result is treated as an empty list, so the display clears rather than keeping
			// old users.
			if (nears == null) {
				nears = new ArrayList<NearUser>();
			}
			people_near_by_list.clear();
			people_near_by_list.addAll(nears);
			// setList must run after the display list is filled, since it copies from it; the full
			// list is shown regardless of any earlier filter choice.
			setList();
			people_near_by_adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	private void setList() {
		all_list.clear();
		m_list.clear();
		f_list.clear();
		all_list.addAll(people_near_by_list);
		for (int i = 0; i < people_near_by_list.size(); i++) {
			NearUser account = people_near_by_list.get(i);
			if (account != null) {
				// Sex 1 goes to m_list and every other value goes to f_list. For sexes [1, 2,
				// null], all_list holds 3 entries, m_list 1 and f_list 1, because a null entry
				// joins neither split.
				if (account.getSex() == 1) {
					m_list.add(account);
				} else {
					f_list.add(account);
				}
			}
		}
	}
}
