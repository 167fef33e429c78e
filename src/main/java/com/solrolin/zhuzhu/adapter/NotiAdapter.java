/*
 * Renders a list of chat-library messages as notification rows under sticky per-day headers.
 * getView chooses each row's look from the integer attribute notifiNoteType: 1 and 2 are note
 * rows, and any other value is an enterprise confirmation row. Type-2 rows and some confirmation
 * rows get a click listener that opens a fragment through the hosting BaseActivity. Headers and
 * sections take the day from the notifiNoteSaveTime attribute when present. getSectionForPosition
 * builds up its section list across calls, so it expects calls in order starting at position 0.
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
import com.easemob.chat.TextMessageBody;
import com.solrolin.framework.BaseActivity;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Audit;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Note;
import com.solrolin.zhuzhu.fragment.AuditFragment;
import com.solrolin.zhuzhu.fragment.NewNoteFragment;
import com.solrolin.zhuzhu.stickylistheaders.StickyListHeadersAdapter;
import com.solrolin.zhuzhu.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class NotiAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

	private final Context mContext;
	private LayoutInflater mInflater;
	private Long HeaderId = -1L;
	/**
	 * Distinct day strings (first 10 characters) in the order getSectionForPosition first met
	 * them; a day's index here is its section number.
	 */
	private List<String> HeaderTexts = new ArrayList<String>();
	// ListView中的信息.
	private List<EMMessage> list;
	private BaseActivity baseActivity;

	public NotiAdapter(Context context, List<EMMessage> list) {
		mContext = context;
		// The cast throws ClassCastException unless the context is a BaseActivity; the activity is
		// used to open fragments and to read colors.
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
		// The id is just the position, so ids do not follow a message when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_noti, parent, false);
			holder.type_iv = (ImageView) convertView.findViewById(R.id.type_iv);
			holder.detalis_tv = (TextView) convertView.findViewById(R.id.detalis_tv);
			holder.form_name_tv = (TextView) convertView.findViewById(R.id.form_name_tv);
			holder.form_time_tv = (TextView) convertView.findViewById(R.id.form_time_tv);
			holder.groupName_tv = (TextView) convertView.findViewById(R.id.groupName_tv);
			holder.HelpConten_tv = (TextView) convertView.findViewById(R.id.HelpConten_tv);
			holder.HelpConten_tv1 = (TextView) convertView.findViewById(R.id.HelpConten_tv1);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.date_tv = (TextView) convertView.findViewById(R.id.date_tv);
			holder.time_ll = (LinearLayout) convertView.findViewById(R.id.time_ll);
			holder.title_ll = (LinearLayout) convertView.findViewById(R.id.title_ll);
			holder.body_ll = (LinearLayout) convertView.findViewById(R.id.body_ll);
			convertView.setTag(holder);
		} else {
			// Else, get the ViewHolder for this view.
			holder = (ViewHolder) convertView.getTag();
		}

		final EMMessage message = list.get(position);
		message.getBody();
		
		// Rows are recycled, so visibility is reset on every bind; otherwise a row last used by
		// the notifiText branch would keep its hidden views.
		holder.HelpConten_tv1.setVisibility(View.GONE);
		holder.body_ll.setVisibility(View.VISIBLE);
		if (message != null) {

			holder.time_ll.setVisibility(View.VISIBLE);
			holder.title_ll.setVisibility(View.VISIBLE);
			holder.groupName_tv.setVisibility(View.VISIBLE);
			holder.detalis_tv.setVisibility(View.VISIBLE);
			holder.body_ll.setBackgroundResource(R.drawable.noti_background_green);
			holder.date_tv.setVisibility(View.GONE);
			// A missing attribute yields 0, which falls into the final else branch along with any
			// value other than 1 and 2.
			String notifiNoteType = message.getIntAttribute("notifiNoteType", 0) + "";

			Log.i("zhuzhu", notifiNoteType);
			holder.detalis_tv.setText("查看明细");

			if (Integer.parseInt(notifiNoteType) == 1) {
				holder.groupName_tv.setText("微信笔记");
				String notifiNoteContent = message.getStringAttribute("notifiNoteContent", " ");
				holder.HelpConten_tv.setText(notifiNoteContent);
				holder.type_iv.setImageResource(R.drawable.noti_wc);
				// Removes any listener left by a recycled type-2 or confirmation row, so tapping a
				// type-1 row opens nothing.
				holder.detalis_tv.setOnClickListener(null);
			} else if (Integer.parseInt(notifiNoteType) == 2) {
				holder.groupName_tv.setText("邮箱笔记");
				String notifiNoteContent = message.getStringAttribute("notifiNoteContent", " ");
				holder.HelpConten_tv.setText(notifiNoteContent);
				holder.type_iv.setImageResource(R.drawable.noti_email);
				holder.detalis_tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putInt("type", 1);
						Note note = new Note();
						// Only the id is set on the Note, and it is -1 when the attribute is
						// absent.
						note.setId(message.getIntAttribute("notifiNoteID", -1));
						bundle.putSerializable("note", note);
						baseActivity.add(NewNoteFragment.class, bundle);
					}
				});
			} else {
				// Declared final so the click listener below can capture it.
				final String checkTitle = message.getStringAttribute("checkTitle", "");
				// A non-empty notifiText marks a plain text notice: most views are hidden and the
				// body is shown in HelpConten_tv1. The cast requires a text message body.
				if (!message.getStringAttribute("notifiText", "").equals("")) {
					holder.groupName_tv.setText("企业用户信息确认");
					holder.type_iv.setImageResource(R.drawable.noti_weteam);
					holder.time_ll.setVisibility(View.GONE);
					holder.title_ll.setVisibility(View.GONE);
					holder.groupName_tv.setVisibility(View.GONE);
					holder.HelpConten_tv1.setVisibility(View.VISIBLE);
					holder.body_ll.setVisibility(View.GONE);
					holder.detalis_tv.setVisibility(View.GONE);
					holder.HelpConten_tv1.setText(((TextMessageBody) message.getBody()).getMessage());
				} else {
					holder.groupName_tv.setText("企业用户信息确认");
					holder.date_tv.setVisibility(View.VISIBLE);
					holder.time_ll.setVisibility(View.GONE);
					holder.title_ll.setVisibility(View.GONE);
					holder.type_iv.setImageResource(R.drawable.noti_msg);
					// This date uses the same TimeUtil formatting as the shared time fields set
					// below.
					String notifiNoteSaveTime = TimeUtil.getDateT(message.getMsgTime() + "");
					holder.date_tv.setText(notifiNoteSaveTime);
					holder.detalis_tv.setText("确认");
					holder.detalis_tv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							Audit audit = new Audit();
							audit.setCheckTitle(checkTitle);
							audit.setCheckCompany(message.getStringAttribute("checkCompany", ""));
							audit.setCheckId(message.getIntAttribute("checkId", -1));
							audit.setCheckDepart(message.getStringAttribute("checkDepart", ""));
							audit.setCheckJob(message.getStringAttribute("checkJob", ""));
							audit.setCheckUrl(message.getStringAttribute("checkUrl", ""));
							audit.setCheckPhone(message.getStringAttribute("checkPhone", ""));
							audit.setCheckImageUrl(message.getStringAttribute("checkImageUrl", ""));
							audit.setCheckDate(message.getStringAttribute("checkDate", ""));

							bundle.putSerializable("msg", audit);
							bundle.putInt("type", 0);
							baseActivity.add(AuditFragment.class, bundle);
						}
					});
				}

			}
			// These lines run for every type, so HelpConten_tv ends up showing the text body and
			// replaces the notifiNoteContent set for types 1 and 2.
			String notifiNoteTitle = message.getStringAttribute("notifiNoteTitle", " ");
			holder.form_name_tv.setText(notifiNoteTitle);
			holder.HelpConten_tv.setText(((TextMessageBody) message.getBody()).getMessage());
			String notifiNoteSaveTime = TimeUtil.getDateT(message.getMsgTime() + "");
			// Slicing requires at least 14 characters. For a value shaped like yyyy-MM-dd
			// HH:mm:ss, chars 11 to length-3 give HH:mm, and 0 to 11 give the date plus a trailing
			// space.
			holder.time_tv.setText(notifiNoteSaveTime.substring(11, notifiNoteSaveTime.length() - 3));
			holder.form_time_tv.setText(notifiNoteSaveTime.substring(0, 11));

		}

		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;

		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.item_head_noti, parent, false);
			holder.date_year_tv = (TextView) convertView.findViewById(R.id.date_year_tv);
			holder.date_moon_tv = (TextView) convertView.findViewById(R.id.date_moon_tv);
			convertView.setTag(holder);
		} else {
			// Else, get the ViewHolder for this view.
			holder = (HeaderViewHolder) convertView.getTag();
		}
		// The header text color depends on the account's sex value: 1 gives blue and anything else
		// gives pink. Constants.account must be non-null.
		if (Constants.account.getSex() == 1) {
			holder.date_year_tv.setTextColor(baseActivity.getResources().getColor(R.color.control_text_blue));
			holder.date_moon_tv.setTextColor(baseActivity.getResources().getColor(R.color.control_text_blue));
		} else {
			holder.date_year_tv.setTextColor(baseActivity.getResources().getColor(R.color.pink));
			holder.date_moon_tv.setTextColor(baseActivity.getResources().getColor(R.color.pink));
		}
		final EMMessage message = list.get(position);
		if (message != null) {
			// "0" is the default meaning no save time, and the message timestamp is used instead.
			// The slices assume a yyyy-MM-dd prefix: 0-4 year, 5-7 month, 8-10 day.
			String time = message.getStringAttribute("notifiNoteSaveTime", "0");
			Log.i("zhuzhu", "time" + time);
			if (!time.equals("0")) {
				holder.date_year_tv.setText(time.substring(0, 4));
				holder.date_moon_tv.setText(time.substring(5, 7) + "月" + time.substring(8, 10) + "日");
			} else {
				String time1 = TimeUtil.getDateT(message.getMsgTime() + "");
				holder.date_year_tv.setText(time1.substring(0, 4));
				holder.date_moon_tv.setText(time1.substring(5, 7) + "月" + time1.substring(8, 10) + "日");
			}
		}
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {

		final EMMessage message = list.get(position);
		// Binding position 0 clears HeaderTexts. The header id does not depend on this state.
		if (position == 0) {
			HeaderId = -1L;
			HeaderTexts.clear();// 刷新
		}
		if (message != null) {
			String time = message.getStringAttribute("notifiNoteSaveTime", "0");
			Log.i("zhuzhu", time);
			// Messages without a save time get id 0. This matches the group of position 0, because
			// a dated message at position 0 also returns 0.
			if (!time.equals("0")) {

				time = time.substring(0, 10);

				// 已记录该日期则返回其下标，否则记录并返回新下标
				for (int i = 0; i < position; i++) {
					EMMessage prev = list.get(i);
					if (prev != null && prev.getStringAttribute("notifiNoteSaveTime", "0").startsWith(time)) {
						return i;
					}
				}

				// No earlier message has this day, so the message starts a new group keyed by its
				// own position.
				return position;
			}
		}
		return 0;
	}

	@Override
	public int getPositionForSection(int section) {
		// Positions and sections are treated as the same index.
		return section;
	}

	@Override
	public int getSectionForPosition(int position) {
		final EMMessage message = list.get(position);
		// Resetting on position 0 means section numbers are assigned in the order positions are
		// queried. Example: days A, A, B queried 0, 1, 2 give sections 0, 0, 1.
		if (position == 0) {
			HeaderId = -1L;
			HeaderTexts.clear();// 刷新
		}
		String time = message.getStringAttribute("notifiNoteSaveTime", "0");

		if (time.equals("0")) {
			// Unlike getHeaderId, an undated message falls back to its timestamp here, so its
			// section follows the actual day.
			time = TimeUtil.getDateT(message.getMsgTime() + "");
		}
		// Requires at least 10 characters, or substring throws StringIndexOutOfBoundsException.
		time = time.substring(0, 10);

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
		// No section labels are offered, so a fast-scroll indicator has no text to show.
		String[] st = new String[0];
		return st;
	}

	/**
	 * Only triggers a redraw; the list, a reference owned by the caller, is left unchanged.
	 * restore below behaves identically.
	 */
	public void clear() {
		notifyDataSetChanged();
	}
	
	public void restore() {
		notifyDataSetChanged();
	}

	/**
	 * Caches the row's child views on the row's tag so recycled rows skip repeated findViewById
	 * lookups.
	 */
	class ViewHolder {
		TextView detalis_tv, form_name_tv, form_time_tv, groupName_tv, HelpConten_tv, HelpConten_tv1,
				time_tv, date_tv;
		LinearLayout title_ll, time_ll, body_ll;
		ImageView type_iv;
	}

	class HeaderViewHolder {
		TextView date_year_tv, date_moon_tv;
	}
}
