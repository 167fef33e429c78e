/*
 * Sticky-header adapter for notification messages whose attributes describe a questionnaire, a
 * leaderboard or a course signup. getView chooses which panel to show from the integer attribute
 * notifiEduType. The questionnaire and course panels open FormFragment with a URL built from the
 * notifiEduID attribute plus a token. Headers group rows by the first ten characters of the
 * formatted message time. getHeaderId and getSectionForPosition both fill the shared HeaderTexts
 * list and reset it when asked for position 0, so their ids hold only when positions are queried
 * in ascending order from zero.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.solrolin.framework.BaseActivity;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.fragment.FormFragment;
import com.solrolin.zhuzhu.stickylistheaders.StickyListHeadersAdapter;
import com.solrolin.zhuzhu.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class TrainAdapter extends BaseAdapter implements
		StickyListHeadersAdapter, SectionIndexer {

	private LayoutInflater mInflater;
	private List<EMMessage> list;
	private BaseActivity baseActivity;
	private final Context mContext;
	private Long HeaderId = -1l;
	/**
	 * Distinct header keys in order of first appearance. A key's index in this list is the id
	 * returned for it.
	 */
	private List<String> HeaderTexts = new ArrayList<String>();

	public TrainAdapter(Context context, List<EMMessage> list) {
		mContext = context;
		// The context must be a BaseActivity or the cast throws. It is later used to push
		// fragments and read resources.
		baseActivity = (BaseActivity) context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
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
	public View getView(int position, View v, ViewGroup parent) {
		final ViewHolder holder;
		// A new row inflates item_train and caches its child views in the tag. A recycled row
		// reuses that cache.
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.item_train, parent, false);
			holder.type_iv = (ImageView) v.findViewById(R.id.type_iv);
			holder.type_tv = (TextView) v.findViewById(R.id.type_tv);
			holder.time_tv = (TextView) v.findViewById(R.id.time_tv);
			holder.questionnaire_click = (TextView) v
					.findViewById(R.id.questionnaire_click);
			holder.questionnaire_date_tv = (TextView) v
					.findViewById(R.id.questionnaire_date_tv);
			holder.questionnaire_title_tv = (TextView) v
					.findViewById(R.id.questionnaire_title_tv);
			holder.questionnaire_content = (TextView) v
					.findViewById(R.id.questionnaire_content);
			holder.questionnaire_ll = (LinearLayout) v
					.findViewById(R.id.questionnaire_ll);

			holder.course_click = (TextView) v.findViewById(R.id.course_click);
			holder.course_date_tv = (TextView) v
					.findViewById(R.id.course_date_tv);
			holder.course_title_tv = (TextView) v
					.findViewById(R.id.course_title_tv);
			holder.course_content = (TextView) v
					.findViewById(R.id.course_content);
			holder.course_ll = (LinearLayout) v.findViewById(R.id.course_ll);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		final EMMessage message = list.get(position);
		if (message != null) {
			String time = TimeUtil.getDateT(message.getMsgTime() + "");
			// Keeps the formatted time from index 11 up to, but not including, its last three
			// characters.
			holder.time_tv.setText(time.substring(11, time.length() - 3));
			final String content = message.getStringAttribute("notifiEduContent","");
			int type = message.getIntAttribute("notifiEduType", 0);
			// A type other than 1, 2 or 3, including the default 0, changes no panel or text, so a
			// recycled row keeps what it last showed.
			switch (type) {
			case 1:
				holder.course_ll.setVisibility(View.GONE);
				holder.questionnaire_ll.setVisibility(View.VISIBLE);
				holder.type_iv.setImageResource(R.drawable.questionnaire);
				holder.type_tv.setText("公共调查问卷填写");
				holder.questionnaire_content.setText(content);
				String title = message.getStringAttribute( "notifiEduPaperTitle", "");
				holder.questionnaire_title_tv.setText(title);
				String date = message.getStringAttribute("notifiEduPaperDate", "");
				holder.questionnaire_date_tv.setText(date);
				holder.questionnaire_click.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The id is read from the captured message when the user clicks, not when
						// the row is bound.
						String url = message.getStringAttribute("notifiEduID", "");
						Bundle bundle = new Bundle();
						bundle.putString("name", "公共调查问卷填写");
						// The register token is appended with no separator. The course case
						// instead inserts &token= and uses the wizbank token.
						bundle.putString("train_url", url + Constants.register.getToken());
						bundle.putInt("type", 7);
						baseActivity.add(FormFragment.class, bundle);
					}
				});
				break;
			// Leaderboard rows hide both panels and show only the icon, label and time.
			case 2:
				holder.course_ll.setVisibility(View.GONE);
				holder.questionnaire_ll.setVisibility(View.GONE);
				holder.type_tv.setText("排行榜");
				holder.type_iv.setImageResource(R.drawable.billboard);
				break;
			case 3:
				holder.course_ll.setVisibility(View.VISIBLE);
				holder.questionnaire_ll.setVisibility(View.GONE);
				holder.type_tv.setText("课程报名");
				holder.type_iv.setImageResource(R.drawable.course);
				// Removes every newline-tab pair, then drops the last five characters when there
				// are at least five. A 12-character result keeps 7 characters; a 4-character one
				// is kept whole.
				String st=content.replaceAll("\n\t", "");
				st  = st.length() >= 5 ? st.substring(0,st.length()-5) : st;
				holder.course_content.setText(st);
				Log.i("zhuzhu", st);
				String coursetitle = message.getStringAttribute("notifiLearnTitle", "");
				holder.course_title_tv.setText(coursetitle);
				String coursedate = message.getStringAttribute("notifiLearnTime", "");
				holder.course_date_tv.setText(coursedate);
				holder.course_click.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String url = message.getStringAttribute("notifiEduID", "");
						Bundle bundle = new Bundle();
						bundle.putString("name", "课程报名");
						bundle.putString("train_url", url + "&token=" + Constants.register.getWizbanktoken());
						bundle.putInt("type", 7);
						baseActivity.add(FormFragment.class, bundle);
					}
				});
				break;
			}

		}
		return v;
	}

	class ViewHolder {
		TextView course_click;
		TextView course_title_tv;
		TextView course_date_tv;
		TextView course_content;
		LinearLayout course_ll;
		TextView questionnaire_title_tv;
		TextView questionnaire_click;
		TextView questionnaire_date_tv;
		TextView questionnaire_content;
		LinearLayout questionnaire_ll;
		TextView time_tv;
		TextView type_tv;
		ImageView type_iv;
	}

	@Override
	public View getHeaderView(int position, View v, ViewGroup parent) {
		final HeaderViewHolder holder;
		if (v == null) {
			holder = new HeaderViewHolder();
			v = mInflater.inflate(R.layout.item_head_noti, parent, false);
			holder.date_year_tv = (TextView) v.findViewById(R.id.date_year_tv);
			holder.date_moon_tv = (TextView) v.findViewById(R.id.date_moon_tv);
			v.setTag(holder);
		} else {
			holder = (HeaderViewHolder) v.getTag();
		}
		// A sex value of 1 colours both header texts blue; any other value colours them pink.
		if (Constants.account.getSex() == 1) {
			holder.date_year_tv.setTextColor(baseActivity.getResources()
					.getColor(R.color.control_text_blue));
			holder.date_moon_tv.setTextColor(baseActivity.getResources()
					.getColor(R.color.control_text_blue));
		} else {
			holder.date_year_tv.setTextColor(baseActivity.getResources()
					.getColor(R.color.pink));
			holder.date_moon_tv.setTextColor(baseActivity.getResources()
					.getColor(R.color.pink));
		}
		final EMMessage notice = list.get(position);
		if (notice != null) {
			long times = notice.getMsgTime();
			String time = TimeUtil.getDateY(times + "");
			// The year is taken from characters 0–3, the month from characters 5–6 and the day
			// from characters 8–9, so getDateY must return at least ten characters in that layout.
			holder.date_year_tv.setText(time.substring(0, 4));
			holder.date_moon_tv.setText(time.substring(5, 7) + "月"
					+ time.substring(8, 10) + "日");
		}
		return v;
	}

	class HeaderViewHolder {
		TextView date_year_tv;
		TextView date_moon_tv;
	}

	/**
	 * Returns the index of the message's key in HeaderTexts, appending the key when it is new. For
	 * keys A, A, B at positions 0–2 the ids are 0, 0, 1. A null message adds nothing and returns
	 * the last id, or -1 when the list is empty.
	 */
	@Override
	public long getHeaderId(int position) {
		EMMessage message = list.get(position);
		// Asking for position 0 restarts the numbering, so each pass over the list from the top
		// rebuilds the same ids.
		if (position == 0) {
			HeaderId = -1l;
			HeaderTexts.clear();
		}
		if (message != null) {
			String time = TimeUtil.getDateT(message.getMsgTime() + "")
					.substring(0, 10);
			for (int i = 0; i < HeaderTexts.size(); i++) {
				String HeaderText = HeaderTexts.get(i);
				if (time.equals(HeaderText)) {
					return i;
				}
			}
			HeaderTexts.add(time);
		}
		return HeaderTexts.size() - 1;
	}

	/**
	 * Section numbers are treated as positions without any lookup.
	 */
	@Override
	public int getPositionForSection(int section) {
		return section;
	}

	/**
	 * Uses the same index scheme and the same HeaderTexts list as getHeaderId, but its key is the
	 * first ten characters of the notifiHelpTime attribute.
	 */
	@Override
	public int getSectionForPosition(int position) {
		EMMessage message = list.get(position);
		if (position == 0) {
			HeaderId = -1l;
			HeaderTexts.clear();
		}
		String time = message.getStringAttribute("notifiHelpTime", "0").substring(0,
				10);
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
		String[] st = {};
		return st;
	}

	/**
	 * Both clear and restore only trigger a redraw; neither changes the backing list.
	 */
	public void clear() {
		notifyDataSetChanged();
	}

	public void restore() {
		notifyDataSetChanged();
	}

}
