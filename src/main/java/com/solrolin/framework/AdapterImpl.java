/*
 * Base list adapter that inflates a row layout chosen per position, fills a holder object by
 * reflection and stores it in the row's tag. getView asks the subclass for a layout id and a new
 * holder only when no recycled row is passed in. It then always calls initView, so the subclass
 * binds data to both new and reused rows. The context passed to the constructor must be a
 * BaseActivity, because it is cast to one.
 */
package com.solrolin.framework;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Field;
import java.util.List;

public abstract class AdapterImpl<T> extends BaseAdapter {

	protected List<T> list;
	protected Context context;
	protected BaseActivity baseActivity;

	public AdapterImpl(List<T>list,Context context){
		this.list = list;
		this.context = context;
		baseActivity=(BaseActivity)context;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	public void setT(T t){};

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself is the id, so ids change whenever items are inserted or removed.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int id = getViewId(position);
		if (convertView == null) {
			// With a null parent, the layout_ attributes on the row's root element are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(id, null);
			try {
				Object hold = getHold();
				getViewFromLayout(hold, convertView);
				convertView.setTag(hold);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		initView(convertView,position);
		return convertView;
	}

	// Binds each declared field of the holder to the view tagged with, or having the id of, the field's name
	public void getViewFromLayout(Object hold, View rootView)
			throws IllegalAccessException, IllegalArgumentException {
		Class<?> clazz = hold.getClass();
		
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);
			View view = rootView.findViewWithTag(field.getName());
			if (view != null) {
				field.set(hold, view);
			} else {
				// Falls back to a resource id with the same name; getIdentifier yields 0 when no
				// such id exists.
				view = rootView.findViewById(context.getResources().getIdentifier(
						field.getName(), "id", context.getPackageName()));
				if (view != null) {
					field.set(hold, view);
				}
			}
		}
	}
	public int getBackGroundIdFromString(String idName)
	{
		return ((BaseActivity)baseActivity).getBackGroundIdFromString(idName);
	}
	public abstract int getViewId(int position);
	
	public abstract Object getHold();
	
	public abstract void initView(View convertView, int position);
	
}
