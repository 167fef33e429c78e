/*
 * Shows a list of commit records for one form, grouped under sticky headers. initView attaches an
 * adapter to the fragment's own list, wires the back button and sets the title bar height from the
 * screen width. When onShow finds a non-empty formId, it waits 500 ms on a background thread, then
 * on the UI thread sets the activity's request flags and calls getData with code 86 and the
 * formId. getResult handles code 86 by refilling the shared list in place and refreshing the
 * adapter.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.DataDetAdapter;
import com.solrolin.zhuzhu.entity.CommitRecord;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

public class DataDetailsFragment extends ZhuzhuBaseFragment {
	private StickyListHeadersListView listView;
	private DataDetAdapter adapter;
	/**
	 * The adapter is built on this same instance, so it is changed in place and never reassigned.
	 */
	private List<CommitRecord> list=new ArrayList<CommitRecord>();
	private TextView title_tv;
	private LinearLayout title_ll;
	private int px;

	@Override
	protected void initView() {
		setTitleViewHidden(true);
		listView=(StickyListHeadersListView) getView(R.id.data_lv);
		adapter=new DataDetAdapter(baseactivity, list);
		listView.setAdapter(adapter);
		title_tv=(TextView) getView(R.id.title_tv);
		getView(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseactivity.back();
			}
		});

		int nPx = getResources().getDisplayMetrics().widthPixels;

		// Only exact widths match: a 480 px wide screen gives 75, while any other width, such as
		// 1080, falls to 150.
		if (nPx == 240) {
			px = 26;

		} else if (nPx == 320) {
			px = 38;
		} else if (nPx == 480) {
			px = 75;
		} else if (nPx == 720) {
			px = 96;
		} else {
			px = 150;
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				 px);
		title_ll=(LinearLayout) getView(R.id.title_ll);
		title_ll.setLayoutParams(lp);
	}
	
	
	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_data_details;
	}
	@Override
	public void onShow() {
		super.onShow();

		final String formId=getBundle().getString("formId", "");
		final String title=getBundle().getString("title", "");
		// A missing or empty formId sends no request and leaves the title unchanged.
		if(!formId.equals("")){
			title_tv.setText(title);
			
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						//稍等片刻再发请求
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					baseactivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							List<Object> list=new ArrayList<Object>();
							list.add(formId);
							baseactivity.setPost(true);
							baseactivity.setAuth(false);
							baseactivity.setHaveHeader(true);
							getData(86,list, true);
						}
					});
				}
			}).start();
		}
	}
	
	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case 86:
			Result<List<CommitRecord>> datas_result=(Result<List<CommitRecord>>) msg.obj;
			List<CommitRecord> dr_list=datas_result.getResult();
			// A null result is treated as empty, so the list is cleared rather than left stale.
			if(dr_list==null){
				dr_list=new ArrayList<CommitRecord>();
			}
			list.clear();
			list.addAll(dr_list);
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

}
