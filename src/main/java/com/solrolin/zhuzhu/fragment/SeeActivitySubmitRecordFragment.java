/*
 * Shows two tabs over one ListView: submission records (data tab) and form groups (form tab). When
 * shown with isRefresh, it sends request 102. getResult stores the returned form config and then
 * clicks the data tab, which sends request 85. The form tab sends request 84, but only for admins.
 * getResult dispatches on msg.what, refills data_list or statement_list, and sets the matching
 * adapter on the list. type tracks the active tab, so repeated clicks on the same tab are ignored.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolin.framework.BaseActivity;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.DataAdapter;
import com.solrolin.zhuzhu.adapter.StatementAdapter;
import com.solrolin.zhuzhu.entity.CommitRecord;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Form;
import com.solrolin.zhuzhu.entity.FormGroup;
import com.solrolin.zhuzhu.entity.Jsform;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * 活动提交记录界面
 * 
 */
public class SeeActivitySubmitRecordFragment extends ZhuzhuBaseFragment
		implements OnClickListener {

	private TextView data_tv;
	private TextView form_tv;
	private ListView listView;

	private DataAdapter dataAdapter;

	private LinearLayout title_ll;

	private int px;

	private StatementAdapter statementAdapter;

	/**
	 * Form-tab rows from request 84, kept sorted and reversed; shared with statementAdapter.
	 */
	private List<FormGroup> statement_list = new ArrayList<FormGroup>();

	/**
	 * Data-tab rows from request 85, shared by reference with dataAdapter.
	 */
	private List<CommitRecord> data_list = new ArrayList<CommitRecord>();

	/**
	 * Active tab: 0 is data and 1 is form. onShow sets -1 so the next click on either tab reloads
	 * it.
	 */
	private int type = 0;

	@Override
	protected void initView() {
		setTitleViewHidden(true);
		getView(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				baseactivity.back();
			}
		});
		// Same width-to-pixels table as the search screen, used here as the tab bar height; for
		// example, 720 gives a 96 px bar.
		int nPx = getResources().getDisplayMetrics().widthPixels;

		if (nPx == 240) {
			px = 26;
		} else if (nPx == 320) {
			px = 38;
		} else if (nPx == 480) {
			px = 75;
		} else if (nPx == 720) {
			px = 96;
		} else
			px = 150;


		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, px);
		title_ll = (LinearLayout) getView(R.id.title_ll);
		title_ll.setLayoutParams(lp);
		form_tv = (TextView) getView(R.id.form_tv);
		data_tv = (TextView) getView(R.id.data_tv);
		form_tv.setOnClickListener(this);
		data_tv.setOnClickListener(this);
		listView = (ListView) getView(R.id.listView1);
		// statementAdapter is not built here; it is created on the first request 84 result.
		dataAdapter = new DataAdapter(data_list, baseactivity);
	}

	@Override
	public void onShow() {
		super.onShow();

		((MainActivity) baseactivity).slidingMenuCanScroll(false);
		((MainActivity) baseactivity).setHideControl(true);
		// Only a bundle with isRefresh true reloads the screen; otherwise the previous lists and
		// tab stay as they were.
		boolean isRefresh = getBundle().getBoolean("isRefresh");
		if (isRefresh) {
			if (Constants.account != null) {
				if (Constants.account.getSex() == 1) {
					title_ll.setBackgroundColor(getResources().getColor(
							R.color.control_text_blue));
				}else
				{
					title_ll.setBackgroundColor(getResources().getColor(
							R.color.pink));
				}
			}
			// setTitle has no case for -1, so tab styling is left unchanged, and the later data_tv
			// click passes its type != 0 check and loads records.
			type = -1;
			setTitle();
			// Request options are set on the activity right before each getData call, because
			// every request reads them from there.
			baseactivity.setPost(false);
			baseactivity.setHaveHeader(true);
			getData(102, null, false);
		}
	}

	@Override
	protected int getViewLayoutId() {

		return R.layout.fragment_see_activity_submit_record;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.form_tv:
			// Clicking the active tab does nothing. A non-admin sees the form tab styled as
			// selected, but no request is made and the list keeps its current adapter.
			if (type != 1) {
				type = 1;
				setTitle();
				if (Constants.jsForm.isIsadmin()) 
					getGroupList();
				else
					baseactivity.showToast("没有权限访问");
			}
			break;

		case R.id.data_tv:
			if (type != 0) {
				type = 0;
				setTitle();
				getDataList();
			}
			break;
		}
	}

	/**
	 * Empties the records and shows the empty list at once, then requests 85 as a POST with a
	 * header and without auth.
	 */
	private void getDataList() {
		data_list.clear();
		if (dataAdapter != null) {
			listView.setAdapter(dataAdapter);
			dataAdapter.notifyDataSetChanged();
		}
		baseactivity.setPost(true);
		baseactivity.setAuth(false);
		baseactivity.setHaveHeader(true);
		getData(85, null, false);
	}

	/**
	 * Empties the groups and shows them at once, then requests 84 as a non-POST with auth and no
	 * header.
	 */
	private void getGroupList() {
		statement_list.clear();
		if (statementAdapter != null) {
			listView.setAdapter(statementAdapter);
			statementAdapter.notifyDataSetChanged();
		}
		baseactivity.setPost(false);
		baseactivity.setAuth(true);
		baseactivity.setHaveHeader(false);
		getData(84, null, true);
	}

	/**
	 * The selected tab gets a white background with theme-coloured text, and the other tab gets
	 * the theme background with white text. The theme is blue for sex 1 and pink otherwise,
	 * including when no account is set.
	 */
	private void setTitle() {

		switch (type) {
		case 0:
			form_tv.setTextColor(getResources().getColor(R.color.WHITE));
			data_tv.setBackground(getResources().getDrawable(
					R.drawable.round_white1));
			if (Constants.account != null && Constants.account.getSex() ==  1) {
				data_tv.setTextColor(getResources().getColor(
						R.color.control_text_blue));
				form_tv.setBackground(getResources().getDrawable(
						R.drawable.round_blue2));
			}else
			{
				data_tv.setTextColor(getResources().getColor(
						R.color.pink));
				form_tv.setBackground(getResources().getDrawable(
						R.drawable.round_pink2));
			}
			break;

		case 1:

			data_tv.setTextColor(getResources().getColor(R.color.WHITE));
			form_tv.setBackground(getResources().getDrawable(
					R.drawable.round_white2));
			if (Constants.account != null && Constants.account.getSex() == 1) {
				form_tv.setTextColor(getResources().getColor(
						R.color.control_text_blue));
				data_tv.setBackground(getResources().getDrawable(
						R.drawable.round_blue1));
			}else
			{
				form_tv.setTextColor(getResources().getColor(
						R.color.pink));
				data_tv.setBackground(getResources().getDrawable(
						R.drawable.round_pink1));
			}
			break;
		}

	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case 85: // 获得活动记录

			Result<List<CommitRecord>> res_data_list = (Result<List<CommitRecord>>) msg.obj;

			// A null result list is treated as empty, so the data tab then shows no rows.
			List<CommitRecord> crs = res_data_list.getResult();
			if (crs == null)
				crs = new ArrayList<CommitRecord>();

			data_list.clear();
			data_list.addAll(crs);

			if (dataAdapter == null) {
				dataAdapter = new DataAdapter(data_list, baseactivity);
			}

			listView.setAdapter(dataAdapter);
			dataAdapter.notifyDataSetChanged();

			break;

		case 84:// 获得组列表

			Result<Form> res_group_list = (Result<Form>) msg.obj;

			Form form = res_group_list.getResult();
			// A null form leaves the group list and adapter untouched.
			if (form != null) {
				List<FormGroup> groups = form.getRows();

				if (groups == null)
					groups = new ArrayList<FormGroup>();

				// Null group names sort first and the rest use case-sensitive compareTo; the later
				// reverse then gives descending order with null names last. For example, [b, null,
				// a] sorts to [null, a, b] and then becomes [b, a, null].
				Collections.sort(groups, new Comparator<FormGroup>() {

					@Override
					public int compare(FormGroup lhs, FormGroup rhs) {
						if (lhs.getGroup_name() == null)
							return rhs.getGroup_name() == null ? 0 : -1;
						if (rhs.getGroup_name() == null)
							return 1;
						return lhs.getGroup_name()
								.compareTo(rhs.getGroup_name());
					}
				});

				statement_list.clear();
				statement_list.addAll(groups);
				Collections.reverse(statement_list);
				if (statementAdapter == null) {
					statementAdapter = new StatementAdapter(statement_list,
							baseactivity);
				}

				listView.setAdapter(statementAdapter);
				statementAdapter.notifyDataSetChanged();
			}

			break;

		case 102:
			Result<Jsform> res_js = (Result<Jsform>) msg.obj;
			Jsform jsform = res_js.getResult();
			if (jsform != null) {
				// The form config is stored globally, and the static key is replaced only by a
				// non-empty value.
				Constants.jsForm = jsform;
				if (Constants.jsForm.getKey() != null
						&& !Constants.jsForm.getKey().equals(""))
					BaseActivity.key = Constants.jsForm.getKey();
			}
			// Runs even when jsform is null; because onShow set type to -1, this click loads the
			// records.
			data_tv.performClick();
			break;
		default:
			break;
		}
	}

}
