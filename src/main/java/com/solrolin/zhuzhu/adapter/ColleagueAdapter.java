/*
 * Backs a sticky-header list of Colleague entries and also acts as a section indexer. Each row
 * shows only the colleague's real name. Headers show the header string and are grouped by its
 * first character, whose char code is both the header id and the section number. getSections
 * returns an empty array, and getPositionForSection passes its argument back unchanged.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Colleague;
import com.solrolin.zhuzhu.stickylistheaders.StickyListHeadersAdapter;
import com.solrolin.zhuzhu.view.CircularImageView;
import com.solrolin.zhuzhu.view.UnderlineTextView;

import java.util.List;

public class ColleagueAdapter extends AdapterImpl<Colleague> implements
		StickyListHeadersAdapter, SectionIndexer {

	private static class ViewHolder {
		TextView tvHeader;
		CircularImageView avatar;
		ImageView sex_iv;
		TextView name_tv;
		TextView job_tv;
	}
	private LayoutInflater mInflater;

	public ColleagueAdapter(List<Colleague> list, Context context) {
		super(list, context);
	}

	public int getViewId(int index) {
		return R.layout.item_my_friend;
	}

	public Object getHold() {
		return new ViewHolder();
	}

	public void initView(View v, int index) {
		ViewHolder holder = (ViewHolder) v.getTag();
		Colleague colleague = list.get(index);
		// A null entry leaves the row unfilled, so a recycled view keeps the name from its
		// previous use.
		if (colleague != null) {
			holder.name_tv.setText(colleague.getUser().getRealname());
		}
	}

	class HeaderViewHolder {
		UnderlineTextView text;
	}

	@Override
	public int getPositionForSection(int section) {
		return section;
	}

	@Override
	public int getSectionForPosition(int i) {
		Colleague colleague = list.get(i);
		// The section number is the first character's code, e.g. header "B" gives 66; an empty
		// header string throws.
		return colleague.getHeader().charAt(0);
	}

	@Override
	public Object[] getSections() {
		return new String[0];
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		// A header view is inflated only when none is recycled; its holder is cached in the tag,
		// so reuse skips findViewById.
		if (convertView == null) {
			holder = new HeaderViewHolder();
			mInflater = LayoutInflater.from(context);
			convertView = mInflater.inflate(R.layout.header, parent,false);
			holder.text = (UnderlineTextView) convertView
					.findViewById(R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		Colleague colleague = list.get(position);
		holder.text.setText(colleague.getHeader());
		Log.i("info", "header1="+colleague.getHeader());
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		Colleague colleague = list.get(position);
		// Consecutive rows whose headers start with the same character share this id, so they sit
		// under one sticky header.
		return colleague.getHeader().charAt(0);
	}
}
