/*
 * Binds a list of pending items to rows of a sticky-header list. Each item's creation time and
 * post type become a time label, a type label and a body text. Each row's finish and cancel
 * buttons report through the CallBack given to setCb, with an action code and the row position.
 * Every position returns header id 0, so one header is shown, and its date text comes from the
 * string given to setDateTitle, which must be set before any header is drawn. Section indexing is
 * declared but offers no sections.
 */
package com.solrolin.zhuzhu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.solrolin.framework.BaseActivity;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Undocount;
import com.solrolin.zhuzhu.entity.UserPending;
import com.solrolin.zhuzhu.stickylistheaders.StickyListHeadersAdapter;
import com.solrolin.zhuzhu.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class BacklogAdapter extends BaseAdapter implements
		StickyListHeadersAdapter, SectionIndexer {

	/**
	 * Stored by reference, not copied; getCount and getView read it directly, so the caller's
	 * changes show once the list is notified.
	 */
	private ArrayList<UserPending> list;
	private LayoutInflater mInflater;
	private CallBack cb;
	/**
	 * Header date text: getHeaderView takes the year from indices 0–3, the month from 5–6 and the
	 * day from index 8 to the end, so it needs at least nine characters in that shape.
	 */
	private String day;
	private BaseActivity baseActivity;
	/**
	 * Kept only for callers through the getter and setter; no adapter method reads it.
	 */
	private List<Undocount> undocount;
	public List<Undocount> getUndocount() {
		return undocount;
	}

	public void setUndocount(List<Undocount> undocount) {
		this.undocount = undocount;
	}

	public BacklogAdapter(ArrayList<UserPending> list, BaseActivity baseActivity) {
		this.mInflater = LayoutInflater.from(baseActivity);
		this.list = list;
		this.baseActivity = baseActivity;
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

	public CallBack getCb() {
		return cb;
	}

	public void setCb(CallBack cb) {
		this.cb = cb;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.item_wait, parent, false);

			holder.form_name_tv = (TextView) convertView
					.findViewById(R.id.form_name_tv);
			holder.form_time_tv = (TextView) convertView
					.findViewById(R.id.form_time_tv);
			holder.groupName_tv = (TextView) convertView
					.findViewById(R.id.groupName_tv);
			holder.HelpConten_tv = (TextView) convertView
					.findViewById(R.id.HelpConten_tv);
			holder.finish = (TextView) convertView.findViewById(R.id.finish);
			holder.cancel = (TextView) convertView.findViewById(R.id.cancel);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.type_triangle = (ImageView) convertView
					.findViewById(R.id.type_triangle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		//通过position取出数据项
		final UserPending pending = list.get(position);
		// A null entry still takes a position but is hidden with GONE; its recycled views keep
		// their earlier text and listeners.
		if (pending != null) {
			convertView.setVisibility(View.VISIBLE);

			String time = TimeUtil.getDateT(pending.getCreated() + "");
			// Keeps characters from index 11 up to three before the end; for a 19-character result
			// this is indices 11 to 15, five characters.
			holder.time_tv.setText(time.substring(11, time.length() - 3));
			holder.groupName_tv.setText(baseActivity.getResources().getString(
					R.string.backlog_title));

			String typeSt = "";
			// 类型（1=新鲜事，2=签到，其他=笔记）
			int type = pending.getUserPost().getPosttype();
			if (type == 1) {
				typeSt = baseActivity.getResources().getString(R.string.Share_2);
			} else if (type == 2) {
				typeSt = baseActivity.getResources().getString(
						R.string.Sign_In);
			} else {
				typeSt = baseActivity.getResources().getString(R.string.Note);
			}

			holder.form_name_tv.setText(typeSt);
			// Types 1 and 2 show the post content; any other type shows the title, matching the
			// Note label chosen above.
			if (type != 1 && type != 2) {
				holder.HelpConten_tv.setText(pending.getUserPost().getTitle());
			
			} else {
				holder.HelpConten_tv.setText(pending.getUserPost().getContent());
			}
			holder.form_time_tv.setText(TimeUtil.getDateY(pending
					.getCreated() + ""));
			// A new listener is set on every bind and captures this call's position, so a recycled
			// row reports its current position; code 1 means finish and 0 cancel.
			holder.finish.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (cb != null) {
						cb.operation(1, position);
					}
				}
			});
			holder.cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (cb != null) {
						cb.operation(0, position);
					}
				}
			});
		} else {
			convertView.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated layout.
	 */
	class ViewHolder {
		ImageView avatar_iv;
		TextView form_name_tv, form_time_tv, groupName_tv, HelpConten_tv,
				finish, cancel, time_tv;
		public ImageView type_triangle;
	}

	public interface CallBack {
		/**
		 * 
		 * @param type
		 *            0取消1完成
		 * @param postion
		 */
		void operation(int type, int postion);
	}

	@Override
	public Object[] getSections() {
		String[] sections = new String[0];
		return sections;
	}

	@Override
	public int getPositionForSection(int arg0) {
		return 0;
	}

	@Override
	public int getSectionForPosition(int arg0) {
		return 0;
	}

	class HeaderViewHolder {
		TextView date_year_tv, date_moon_tv;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.item_head_backlog, parent,
					false);
			holder.date_year_tv = (TextView) convertView
					.findViewById(R.id.date_year_tv);
			holder.date_moon_tv = (TextView) convertView
					.findViewById(R.id.date_moon_tv);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		// Header text is blue when the signed-in account's sex is 1 and pink otherwise;
		// Constants.account must be set before headers are drawn.
		if (Constants.account.getSex() == 1) {
			holder.date_year_tv.setTextColor(baseActivity.getResources().getColor(
					R.color.control_text_blue));
			holder.date_moon_tv.setTextColor(baseActivity.getResources().getColor(
					R.color.control_text_blue));
		} else {
			holder.date_year_tv.setTextColor(baseActivity.getResources().getColor(
					R.color.pink));
			holder.date_moon_tv.setTextColor(baseActivity.getResources().getColor(
					R.color.pink));
		}
		holder.date_year_tv.setText(day.substring(0, 4));
		holder.date_moon_tv.setText(day.substring(5, 7)
				+ "月"
				+ day.substring(8, day.length()) + "日");
		return convertView;
	}

	@Override
	public long getHeaderId(int arg0) {
		return 0;
	}

	public void setDateTitle(String dateTitle) {
		this.day = dateTitle;
	}

}
