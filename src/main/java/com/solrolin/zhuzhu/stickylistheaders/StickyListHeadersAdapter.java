package com.solrolin.zhuzhu.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 分组列表的adapter：除每一行外，还给出每一行所属分组的id和分组头部视图
 */
public interface StickyListHeadersAdapter extends ListAdapter {

	/**
	 * 获取position所在分组的头部视图
	 * 
	 * @param position
	 * @param convertView 可复用的头部视图
	 * @param parent
	 * @return View
	 */
	View getHeaderView(int position, View convertView, ViewGroup parent);

	/**
	 * 获取position所在分组的id，相邻两行id相同即属于同一组
	 * 
	 * @param position
	 * @return long
	 */
	long getHeaderId(int position);
}
