/*
 * Feeds a wheel picker with CityData entries, showing each entry's name and reporting the list
 * size as the item count.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;

import com.solrolin.zhuzhu.entity.CityData;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * CountryCityWheel adapter
 * 
 */
public class CityWheelAdapter extends AbstractWheelTextAdapter {

	private List<CityData> items;

	public CityWheelAdapter(Context context, List<CityData> items) {
		super(context);
		this.items = items;
	}

	@Override
	public String getItemText(int index) {
		// Indices outside the list give null instead of throwing.
		if (index >= 0 && index < items.size()) {
			return items.get(index).getName();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}
}
