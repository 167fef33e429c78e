/*
 * Shows help notification messages in a sticky-header list that is grouped by date, reading every
 * value from string attributes on each EMMessage. getView fills a row, and its details button
 * turns the message into a CommitRecord plus a FormUser parsed from JSON, then opens
 * FormDetailsFragment. getHeaderId and getSectionForPosition share HeaderTexts, which they reset
 * when asked for position 0; each distinct ten-character date prefix becomes an index in the order
 * it is first seen. Header text colour follows the signed-in account's sex value.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrolin.framework.BaseActivity;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.CommitRecord;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.FormUser;
import com.solrolin.zhuzhu.fragment.FormDetailsFragment;
import com.solrolin.zhuzhu.fragment.HelpFragment;
import com.solrolin.zhuzhu.stickylistheaders.StickyListHeadersAdapter;
import com.solrolin.zhuzhu.util.TimeUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 帮助适配器
 */
public class HelpAdapter extends BaseAdapter implements
		StickyListHeadersAdapter, SectionIndexer {

	private BaseActivity baseActivity;
	private List<EMMessage> list;
	private final Context mContext;
	private LayoutInflater mInflater;
	private Long HeaderId = -1L;
	/**
	 * Holds the distinct date keys seen so far; a key's position in the list is its header and
	 * section id.
	 */
	private List<String> HeaderTexts = new ArrayList<>();

	public HelpAdapter(Context context, List<EMMessage> list) {
		mContext = context;
		// The context must be a BaseActivity or this cast throws ClassCastException; it is used
		// for resources, fragment lookup and navigation.
		baseActivity = (BaseActivity) context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	// #####---第一组优化成Holder,不再需要判断控件使我们getView() 更加简单!---####
	class ViewHolder {

		ImageView avatar_iv;
		TextView detalis_tv;
		TextView form_name_tv;
		TextView form_time_tv;
		TextView groupName_tv;
		private TextView HelpConten_tv;
		TextView time_tv;
		TextView time_type_tv;
	}

	class HeaderViewHolder {
		TextView date_year_tv;
		TextView date_moon_tv;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated and its views are looked up once and cached in the tag; a recycled
		// row reuses that holder.
		if (convertView == null) {// 第一组优化核心2 复用,减少加载
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_help, parent, false);
			holder.detalis_tv = (TextView) convertView
					.findViewById(R.id.detalis_tv);
			holder.form_name_tv = (TextView) convertView
					.findViewById(R.id.form_name_tv);
			holder.form_time_tv = (TextView) convertView
					.findViewById(R.id.form_time_tv);
			holder.groupName_tv = (TextView) convertView
					.findViewById(R.id.groupName_tv);
			holder.HelpConten_tv = (TextView) convertView
					.findViewById(R.id.HelpConten_tv);
			holder.time_type_tv = (TextView) convertView
					.findViewById(R.id.time_type_tv);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);

			convertView.setTag(holder);// 第一组优化核心3 加个"锁"
		} else {
			holder = (ViewHolder) convertView.getTag();// 第一组优化核心4,拿到"锁"
		}// 第一组结束
		final EMMessage message = list.get(position);
		// A null message leaves the row's views as they were.
		if (message != null) {
			final String time = message.getStringAttribute("notifiHelpTime", "");
			// For a 19-character value shaped like yyyy-MM-dd HH:mm:ss, substring(11, 16) yields
			// HH:mm; a value shorter than 14 characters is shown whole.
			holder.time_tv.setText(time.length() >= 14 ? time.substring(11, time.length() - 3) : time);

			final String notifiHelpType = message.getStringAttribute(
					"notifiHelpType", "");
			holder.groupName_tv.setText(notifiHelpType);
			final String notifiHelpTitle = message.getStringAttribute(
					"notifiHelpTitle", "");
			holder.form_name_tv.setText(notifiHelpTitle);
			final String notifiHelpConten = message.getStringAttribute(
					"notifiHelpConten", "");
			holder.HelpConten_tv.setText(notifiHelpConten);
			// The label becomes an evaluation time when the content contains "评论", and a
			// submission time otherwise.
			if (notifiHelpConten.indexOf("评论") != -1) {
				holder.time_type_tv.setText("评价时间:");

			} else {
				holder.time_type_tv.setText("提交时间:");

			}

			holder.form_time_tv.setText(time);

			// The listener is set again on every bind and captures this row's message, so a
			// recycled row opens the message it now shows.
			holder.detalis_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					final String Content = message.getStringAttribute(
							"notifiTitle", "");
					final String dataid = message.getStringAttribute(
							"notifiHelpID", "");
					final String user = message.getStringAttribute(
							"notifiUserDetail", "");
					final String formid = message.getStringAttribute(
							"notifiFormId", "");
					String notifiMessage = message.getStringAttribute(
							"notifiMessage", "");
					String notifiFormDetail = message.getStringAttribute(
							"notifiFormDetail", "");
					Gson gson = new Gson();
					Type type = new TypeToken<FormUser>() {
					}.getType();

					// The notifiUserDetail attribute is JSON parsed by Gson into a FormUser.
					final FormUser formUser = gson.fromJson(user, type);
					CommitRecord CommitRecord = new CommitRecord();
					CommitRecord.setData(Content);
					// The raw time string is converted by TimeUtil.getTimes before it is stored on
					// the record.
					CommitRecord.setDate(TimeUtil.getTimes(time));
					CommitRecord.setFormname(notifiHelpTitle);
					CommitRecord.setDataid(dataid);
					CommitRecord.setFormid(formid);
					CommitRecord.setField(notifiMessage);
					CommitRecord.setNotifiFormDetail(notifiFormDetail);
					((HelpFragment) baseActivity.getOldFragment()).getBundle()
							.putBoolean("isRe", false);
					// The cast above needs the current fragment to be a HelpFragment; its bundle
					// gets isRe set to false before the details fragment opens with type 1 and
					// both serialized objects.
					Bundle bundle = new Bundle();
					bundle.putInt("type", 1);
					bundle.putSerializable("formUser", formUser);
					bundle.putSerializable("CommitRecord", CommitRecord);

					baseActivity.add(FormDetailsFragment.class, bundle);

				}
			});
		}
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {// 第一组优化核心2 复用,减少加载
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.item_head_help,
					parent, false);
			holder.date_year_tv = (TextView) convertView
					.findViewById(R.id.date_year_tv);
			holder.date_moon_tv = (TextView) convertView
					.findViewById(R.id.date_moon_tv);
			convertView.setTag(holder);// 第一组优化核心3 加个"锁"
		} else {
			holder = (HeaderViewHolder) convertView.getTag();// 第一组优化核心4,拿到"锁"
		}// 第一组结束
		// A sex value of 1 gives blue date text, and any other value gives pink.
		if (Constants.account.getSex()==1) {
			holder.date_year_tv
					.setTextColor(baseActivity.getResources().getColor(R.color.control_text_blue));
			holder.date_moon_tv
					.setTextColor(baseActivity.getResources().getColor(R.color.control_text_blue));

		} else {
			holder.date_year_tv
					.setTextColor(baseActivity.getResources().getColor(R.color.pink));
			holder.date_moon_tv
					.setTextColor(baseActivity.getResources().getColor(R.color.pink));
		}
		EMMessage message = list.get(position);
		if (message != null) {
			String time = message.getStringAttribute("notifiHelpTime", "");

			// For a value shaped like yyyy-MM-dd, the year is characters 0 to 4 and the second
			// line is "MM月dd日"; a shorter value is shown whole and the second line is left empty.
			holder.date_year_tv.setText(time.length() >= 10 ? time.substring(0, 4) : time);
			holder.date_moon_tv.setText(time.length() >= 10 ? time.substring(5, 7) + "月"
					+ time.substring(8, 10) + "日" : "");
		}

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		EMMessage message = list.get(position);
		// Requesting position 0 starts a fresh pass, so ids are rebuilt from the top of the list.
		if (position == 0) {
			HeaderId = -1L;
			HeaderTexts.clear();
		}
		if (message != null) {
			// A missing time falls back to "0", which becomes its own group key.
			String time = message.getStringAttribute("notifiHelpTime", "0");
			time = time.length() >= 10 ? time.substring(0, 10) : time;
			// The search is linear, so an earlier date that appears again, even after other dates,
			// reuses its first index.
			for (int i = 0; i < HeaderTexts.size(); i++) {
				String HeaderText = HeaderTexts.get(i);
				if (time.equals(HeaderText)) {
					return i;
				}
			}

			HeaderTexts.add(time);
		}
		// A null message returns the last index; if position 0 is null the list is empty and the
		// result is -1.
		return HeaderTexts.size() - 1;
	}

	@Override
	public int getPositionForSection(int section) {

		// Sections are treated as positions one for one.
		return section;
	}

	@Override
	public int getSectionForPosition(int position) {
		EMMessage message = list.get(position);
		if (position == 0) {
			HeaderId = -1L;
			HeaderTexts.clear();
		}
		// Builds its key from the first 10 characters and fills the same HeaderTexts as
		// getHeaderId, so both methods assign matching indices.
		String time = message.getStringAttribute("notifiHelpTime", "0").substring(
				0, 10);
		for (int i = 0; i < HeaderTexts.size(); i++) {
			String HeaderText = HeaderTexts.get(i);
			if (time.equals(HeaderText)) {
				return i;
			}
		}

		HeaderTexts.add(time);

		return HeaderTexts.size() - 1;
	}

	@Override
	public Object[] getSections() {
		// No section labels are offered, so an index scroller has nothing to display.
		String[] st = new String[0];
		return st;
	}

	public void clear() {
		// Only redraws the list; the message list itself is not changed here.
		notifyDataSetChanged();
	}

	public void restore() {
		notifyDataSetChanged();
	}
}
