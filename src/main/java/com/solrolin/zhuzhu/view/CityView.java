/*
 * Two-wheel picker. The left wheel lists provinces from the application's city list, and the right
 * wheel lists the selected province's cities. Any province change rebuilds the city wheel and
 * resets it to the first city. setCurrent moves both wheels to saved names, and getCountry and
 * getCity read back the names under the wheels.
 */
package com.solrolin.zhuzhu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.solrolin.zhuzhu.adapter.CityWheelAdapter;
import com.solrolin.zhuzhu.entity.CityData;
import com.solrolin.zhuzhu.ui.ZhuzhuApplication;

import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/**
 * 省市选择：左边滚轮选省，右边滚轮选该省的市，数据为应用启动时读入的raw/china.xml
 */
public class CityView extends LinearLayout {

	private final List<CityData> provinces;
	private final WheelView provinceWheel;
	private final WheelView cityWheel;

	public CityView(Context context) {
		this(context, null);
	}

	public CityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		provinces = ZhuzhuApplication.getInstance().getCityList();
		provinceWheel = new WheelView(context);
		cityWheel = new WheelView(context);
		// Zero width with weight 1 splits the row evenly between the two wheels.
		addView(provinceWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(cityWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		provinceWheel.setViewAdapter(new CityWheelAdapter(context, provinces));
		provinceWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Index 0 means changing province always sends the city wheel back to its first
				// entry.
				updateCities(0);
			}
		});
		// Fills the city wheel for the starting province, the first in the list.
		updateCities(0);
	}

	// 换省后右边滚轮换成该省的市
	private void updateCities(int cityIndex) {
		List<CityData> cities = provinces.get(provinceWheel.getCurrentItem()).getCities();
		cityWheel.setViewAdapter(new CityWheelAdapter(getContext(), cities));
		cityWheel.setCurrentItem(cityIndex);
	}

	/**
	 * 滚到已选的省市，找不到的停在第一项
	 */
	public void setCurrent(String provinceName, String cityName) {
		// Matches by name. When the province matches but no city does, the city index stays 0. If
		// a city name occurs twice, the later index wins because the loop does not stop early.
		// updateCities runs after the province is set, so any reset by the change listener is
		// overwritten. If no province matches, the wheels are left as they were.
		for (int i = 0; i < provinces.size(); i++) {
			if (provinces.get(i).getName().equals(provinceName)) {
				provinceWheel.setCurrentItem(i);
				List<CityData> cities = provinces.get(i).getCities();
				int cityIndex = 0;
				for (int j = 0; j < cities.size(); j++) {
					if (cities.get(j).getName().equals(cityName)) {
						cityIndex = j;
					}
				}
				updateCities(cityIndex);
			}
		}
	}

	// 选中的省
	public String getCountry() {
		return provinces.get(provinceWheel.getCurrentItem()).getName();
	}

	public String getCity() {
		// Requires the selected province to have at least one city. The city index is read against
		// whichever province sits under the left wheel.
		return provinces.get(provinceWheel.getCurrentItem()).getCities().get(cityWheel.getCurrentItem()).getName();
	}
}
