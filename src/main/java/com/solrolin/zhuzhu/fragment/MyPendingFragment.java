/*
 * Shows a month calendar grid as the header of a sticky-header list of the user's pending items
 * for a chosen day, with a footer that summarizes the first system pending entry. Day taps, the
 * month arrows and the today button select a day and call getData with request code 12; an
 * operation on a list item calls getData with code 57, carrying the item id and the operation
 * type. Replies arrive in getResult and are handled by msg.what: code 12 refills the list, the
 * footer and the month markers, and code 57 removes the chosen item. monthIsChange is set before
 * each month switch so that the next code 12 reply also refreshes the marked days in DateAdapter.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.BacklogAdapter;
import com.solrolin.zhuzhu.adapter.BacklogAdapter.CallBack;
import com.solrolin.zhuzhu.adapter.DateAdapter;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Pending;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.entity.SysPending;
import com.solrolin.zhuzhu.entity.Undocount;
import com.solrolin.zhuzhu.entity.UserPending;
import com.solrolin.zhuzhu.stickylistheaders.StickyListHeadersListView;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.view.MyGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyPendingFragment extends ZhuzhuBaseFragment implements
		OnClickListener {
	private MyGridView date_gv;
	/**
	 * Grid cells in display order: leading nulls pad the first week so that day 1 sits under its
	 * weekday column, and the grid click handler ignores those null cells.
	 */
	private List<Date> list_data = new ArrayList<Date>();
	private DateAdapter date_adapter;
	/**
	 * Shared by setDate for logging and by onClick to parse the first-of-month strings built
	 * there.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private StickyListHeadersListView listView;
	/**
	 * Holds a 1-based month (Calendar.MONTH + 1), set together with year by setDate.
	 */
	private int month;
	private int year;
	private TextView date_title, today_iv, bottom_date_tv, bottom_plan_num_tv,
			bottom_plan_ok_tv, bottom_plan_unfinished_tv;
	private String choose_day;
	private View left_view_chat, head_view_wait, bottom_view_wait, line_tv;
	private ArrayList<UserPending> pending_list;
	private BacklogAdapter pending_adapter;
	/**
	 * The item targeted by the last adapter operation; it is kept until the code 57 reply removes
	 * that same object from pending_list.
	 */
	private UserPending choose_pen;
	/**
	 * System entries from the last code 12 reply; only element 0 feeds the footer.
	 */
	private List<SysPending> listSys;

	@Override
	protected void initView() {
		LayoutInflater mInflater = baseactivity.getLayoutInflater();
		left_view_chat = mInflater.inflate(R.layout.left_view_chat, null);
		setLeftCustomView(left_view_chat, new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				baseactivity.back();
			}
		});
		// 已完成的待办
		setRightCustomView(getResources().getString(R.string.Completed_1), new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("isRefresh", true);
				baseactivity.add(CompletedFragment.class, bundle);
			}
		});
		listView = (StickyListHeadersListView) getView(R.id.listView1);

		head_view_wait = mInflater.inflate(R.layout.head_view_date, null);
		bottom_view_wait = mInflater.inflate(R.layout.bottom_view_wait, null);
		bottom_date_tv = (TextView) bottom_view_wait
				.findViewById(R.id.time_tv);
		line_tv = head_view_wait.findViewById(R.id.line_tv);

		bottom_plan_num_tv = (TextView) bottom_view_wait
				.findViewById(R.id.plan_num_tv);
		bottom_plan_ok_tv = (TextView) bottom_view_wait
				.findViewById(R.id.plan_ok_tv);
		bottom_plan_unfinished_tv = (TextView) bottom_view_wait
				.findViewById(R.id.plan_unfinished_tv);
		date_title = (TextView) head_view_wait.findViewById(R.id.date_title);
		head_view_wait.findViewById(R.id.left).setOnClickListener(this);
		head_view_wait.findViewById(R.id.right).setOnClickListener(this);
		today_iv = (TextView) head_view_wait.findViewById(R.id.today_iv);
		today_iv.setOnClickListener(this);
		date_gv = (MyGridView) head_view_wait.findViewById(R.id.date_gv);
		date_adapter = new DateAdapter(list_data, baseactivity);
		date_gv.setAdapter(date_adapter);
		// The calendar header and the summary footer scroll with the pending list.
		listView.addHeaderView(head_view_wait);// 添加list的头
		// bottom
		listView.addFooterView(bottom_view_wait);

		pending_list = new ArrayList<UserPending>();
		pending_adapter = new BacklogAdapter(pending_list, baseactivity);
		// position indexes pending_list; the operation is sent as request 57 with the list
		// [pending id, type] as a POST.
		pending_adapter.setCb(new CallBack() {

			@Override
			public void operation(int type, int position) {

				choose_pen = pending_list.get(position);
				ArrayList<Object> list = new ArrayList<Object>();
				list.add(choose_pen.getId()); // pendingID
				list.add(type);
				// Request mode is set on the shared activity before each getData call, so every
				// request path sets it again.
				baseactivity.setPost(true);
				baseactivity.setHaveHeader(true);
				getData(57, list, true);
				date_adapter.notifyDataSetChanged();
			}
		});
		listView.setAdapter(pending_adapter);

		date_gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long index) {

				// Padding cells are null, so a tap on one does nothing.
				Date chooseDay = (Date) list_data.get(position);
				if (chooseDay != null) {
					date_adapter.setChooseDay(chooseDay);
					baseactivity.setPost(false);
					baseactivity.setHaveHeader(true);
					List<Object> list = new ArrayList<Object>();
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					choose_day = df.format(chooseDay);
					pending_adapter.setDateTitle(choose_day);
					// The request date is rebuilt from the displayed year and month plus the last
					// two characters of choose_day; for example, month 3 and a day ending in "07"
					// give year + "-03-07".
					if (month < 10) {
						list.add(year + "-" + "0" + month + "-"
								+ choose_day.substring(choose_day.length() - 2,
										choose_day.length()));
					} else {
						list.add(year + "-" + month + "-"
								+ choose_day.substring(choose_day.length() - 2,
										choose_day.length()));
					}

					getData(12, list, true);
					date_adapter.notifyDataSetChanged();
				}
			}
		});

		// Tapping the footer opens CompileMsgFragment with type -1.
		bottom_view_wait.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", -1);
				baseactivity.add(CompileMsgFragment.class, bundle);
			}
		});
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_my_pending;
	}

	@Override
	public void onShow() {
		super.onShow();
		((MainActivity) baseactivity).slidingMenuCanScroll(false);
		((MainActivity) baseactivity).setHideControl(true);
		// A missing "isRe" key reads as false, and then the current list and calendar are kept
		// unchanged.
		boolean isRefresh = getBundle().getBoolean("isRe");
		if (Constants.account != null) {
			// Sex 1 gets a blue accent and any other value gets pink; the colors stay unchanged
			// when no account is set.
			if (Constants.account.getSex() == 1) {
				today_iv.setTextColor(getResources().getColor(
						R.color.control_text_blue));
				line_tv.setBackgroundColor(getResources().getColor(
						R.color.control_text_blue));
			} else {
				today_iv.setTextColor(getResources().getColor(R.color.pink));
				line_tv.setBackgroundColor(getResources()
						.getColor(R.color.pink));
			}
		}
		if (isRefresh) {
			pending_list.clear();
			pending_adapter.notifyDataSetChanged();
			bottom_view_wait.setVisibility(View.GONE);
			// The first reply after a refresh must also load the month's marked days.
			monthIsChange = true;
			Date d = new Date();
			setDate(d);
			// Waits 500 ms off the UI thread, then runs getPending back on the UI thread, because
			// getPending touches views.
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
							getPending();
						}
					});
				}
			}).start();
		}
	}

	/**
	 * Rebuilds the grid for d's month. Because Calendar numbers Sunday as 1, a month starting on a
	 * Wednesday (DAY_OF_WEEK 4) gets three null cells. The loop appends the day after each date
	 * that is not past the month end, so it always overshoots by one day (the next month's first
	 * day), which the remove below drops. Start and end keep d's time of day, so the comparison
	 * lines up.
	 */
	private void setDate(Date d) {
		list_data.clear();
		Date date = getMonthStart(d);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH) + 1;
		if (month < 10) {
			date_title.setText(year + "年0" + month + "月");
		} else {
			date_title.setText(year + "年" + month + "月");
		}
		int i = cal.get(Calendar.DAY_OF_WEEK);

		for (int j = 0; j < i - 1; j++) {
			list_data.add(null);
		}

		list_data.add(date);// 加入第一天。
		Date monthEnd = getMonthEnd(d);
		while (!date.after(monthEnd)) {
			System.out.println(sdf.format(date));
			date = getNext(date);
			list_data.add(date);// 加入其余日期。
		}
		list_data.remove(list_data.size() - 1);
		date_adapter.notifyDataSetChanged();
	}

	/**
	 * Moves back by day-of-month minus one; for example, day 17 steps back 16 days to day 1, with
	 * the time of day unchanged.
	 */
	private static Date getMonthStart(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int index = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.add(Calendar.DAY_OF_MONTH, 1 - index);
		return calendar.getTime();
	}

	/**
	 * Adds a month and then steps back by the resulting day-of-month. From day 31, adding a month
	 * clamps to the next month's last day, say 28, and subtracting 28 days lands on the last day
	 * of the original month.
	 */
	private static Date getMonthEnd(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.MONTH, 1);
		int index = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.add(Calendar.DAY_OF_MONTH, -index);
		return calendar.getTime();
	}

	private static Date getNext(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTime();
	}

	@Override
	public String getTitle() {
		return this.getResources().getString(R.string.Pending_1);
	}

	/**
	 * Formatting and then parsing today strips the time of day, so the adapters compare today by
	 * date alone. Unlike the other code 12 calls, this one sends an empty parameter list.
	 */
	private void getPending() {
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		List<Object> list = new ArrayList<Object>();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		choose_day = df.format(new Date());
		Date today;
		try {
			today = df.parse(choose_day);
			date_adapter.setToday(today);
			date_adapter.setChooseDay(today);
			pending_adapter.setDateTitle(choose_day);
			date_adapter.notifyDataSetChanged();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		getData(12, list, true);
	}

	/**
	 * Set before a month change; the next code 12 reply reloads the marked days and then clears
	 * it.
	 */
	private boolean monthIsChange;

	@SuppressWarnings("unchecked")
	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		// Reply to an item operation: shows the server text and drops choose_pen from the list.
		case 57:
			Result<String> res_st = (Result<String>) msg.obj;
			String st = res_st.getResult();
			baseactivity.showToast(st);
			pending_list.remove(choose_pen);
			pending_adapter.notifyDataSetChanged();
			break;
		case 12:
			Result<Pending> result_pending = (Result<Pending>) msg.obj;
			Pending pending = result_pending.getResult();
			listSys = pending.getListSys();
			List<UserPending> list = pending.getListUser();
			// A null user list is treated as empty.
			if (list == null) {
				list = new ArrayList<UserPending>();
			}
			if (monthIsChange) {
				List<Undocount> undocount = pending.getUndocount();
				List<Date> dateOfMonth = new ArrayList<Date>();
				// Each Undocount creation time, in milliseconds, becomes a marked day in the grid.
				for (int i = 0; i < undocount.size(); i++) {
					Long time = undocount.get(i).getCreated();
					Date date = new Date(time);
					dateOfMonth.add(date);
				}
				date_adapter.setDateOfMonth(dateOfMonth);

				monthIsChange = false;
			}

			if (listSys.size() != 0) {
				// With system entries but no user items, a single null row is added, so the list
				// still shows one row, which BacklogAdapter receives as null.
				if (list.size() == 0) {
					list.add(null);
				}
				long sy = listSys.get(0).getSysWait().getCreated();
				Date date = new Date(sy);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				// The last five characters of "yyyy-MM-dd HH:mm" are the "HH:mm" part shown in the
				// footer.
				String sy_st = sdf.format(date);
				if (listSys.size() != 0) {
					bottom_view_wait.setVisibility(View.VISIBLE);
					// The total is treated as tenths: the bar weights are credit and 10 - credit,
					// and the label appends "0%"; for example, 7 gives weights 7 and 3 and the
					// text "70%".
					int credit = listSys.get(0).getTotal();
					bottom_plan_ok_tv.setLayoutParams(new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.WRAP_CONTENT, credit));
					bottom_plan_unfinished_tv
							.setLayoutParams(new LinearLayout.LayoutParams(0,
									LinearLayout.LayoutParams.WRAP_CONTENT,
									10 - credit));
					bottom_plan_num_tv.setText(credit + "0" + "%");
					bottom_date_tv.setText(sy_st.substring(
							sy_st.length() - 5, sy_st.length()));

				}

			} else {
				bottom_view_wait.setVisibility(View.GONE);
			}
			date_adapter.notifyDataSetChanged();
			pending_adapter.setUndocount(pending.getUndocount());
			// Contents are replaced inside pending_list, the list the adapter was built with,
			// rather than swapped for a new list.
			pending_list.clear();
			pending_list.addAll(list);
			pending_adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		Date date = null;
		Calendar.getInstance();
		String date_st;
		List<Object> list = new ArrayList<Object>();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String day;
		switch (view.getId()) {
		case R.id.left:
			monthIsChange = true;
			// January wraps to December of the previous year; otherwise the previous month is
			// zero-padded, so month 3 gives "-02-01".
			if (month == 1) {
				date_st = year - 1 + "-" + 12 + "-01";
			} else {
				String mon;
				if (month - 1 > 9) {
					mon = month - 1 + "";
				} else {
					mon = "0" + (month - 1);
				}
				date_st = year + "-" + mon + "-01";
			}
			try {
				date = sdf.parse(date_st);
				date_adapter.setChooseDay(date);
				pending_adapter.setDateTitle(date_st);
				// setDate updates year and month, so the request string below uses the newly shown
				// month.
				setDate(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The parsed date is a first of month, so the request always targets day "01" of the
			// new month.
			day = df.format(date);
			if (month < 10) {
				list.add(year + "-" + "0" + month + "-"
						+ day.substring(day.length() - 2, day.length()));
			} else {
				list.add(year + "-" + month + "-"
						+ day.substring(day.length() - 2, day.length()));
			}

			getData(12, list, true);
			break;

		case R.id.right:
			monthIsChange = true;
			// December wraps to month 1 of the next year; otherwise the following month's first
			// day is parsed.
			if (month == 12) {
				date_st = year + 1 + "-" + 1 + "-01";
			} else {
				String mon;
				if (month + 1 > 9) {
					mon = month + 1 + "";
				} else {
					mon = "0" + (month + 1);
				}
				date_st = year + "-" + (month + 1) + "-01";
			}
			try {
				date = sdf.parse(date_st);
				date_adapter.setChooseDay(date);
				pending_adapter.setDateTitle(date_st);
				setDate(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			day = df.format(date);
			if (month < 10) {
				list.add(year + "-" + "0" + month + "-"
						+ day.substring(day.length() - 2, day.length()));
			} else {
				list.add(year + "-" + month + "-"
						+ day.substring(day.length() - 2, day.length()));
			}

			getData(12, list, true);
			break;
		// Resets the grid and selection to the current month and today, clears the list, and lets
		// getPending send the request.
		case R.id.today_iv:
			monthIsChange = true;
			Date d = new Date();
			SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
			choose_day = df1.format(d);
			date_adapter.setChooseDay(d);
			pending_adapter.setDateTitle(choose_day);
			setDate(d);

			pending_list.clear();
			pending_adapter.notifyDataSetChanged();
			getPending();
			break;

		default:
			break;
		}
	}
}
