/*
 * Shows the user's submitted records in a list and opens a detail screen for the record that is
 * tapped. The adapter and the result handler share one ArrayList, so each change to it is followed
 * by notifyDataSetChanged. onShow reloads only when the bundle's isRefresh flag is true. In that
 * case it empties the list at once, then after a 500 ms pause on a worker thread it sends request
 * 80 on the UI thread. getResult then replaces the list with the returned records.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.CommitRecordAdapter;
import com.solrolin.zhuzhu.entity.CommitRecord;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivitySubmitRecordFragment extends ZhuzhuBaseFragment {

	private ListView listView;
	private List<CommitRecord> list = new ArrayList<CommitRecord>();
	private CommitRecordAdapter adapter;

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				baseactivity.back();
			}
		});
		listView = (ListView) getView(R.id.listView1);
		adapter = new CommitRecordAdapter(list, baseactivity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clears the reload flag, so when the user comes back from the detail screen
				// onShow keeps the current records instead of fetching them again.
				getBundle().putBoolean("isRefresh", false);
				Bundle bundle = new Bundle();
				// The adapter is backed by this same list, so position indexes it directly; the
				// cast needs CommitRecord to be Serializable.
				bundle.putSerializable("CommitRecord", (Serializable) list.get(position));
				baseactivity.add(FormDetailsFragment.class, bundle);
			}
		});
	}

	@Override
	public void onShow() {
		super.onShow();
		((MainActivity) baseactivity).slidingMenuCanScroll(false);
		((MainActivity) baseactivity).setHideControl(true);
		//reload the records only when the bundle asks for a refresh
		final boolean isRefresh = getBundle().getBoolean("isRefresh");
		if (isRefresh) {
			list.clear();
			adapter.notifyDataSetChanged();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The list and adapter must only be touched on the UI thread, so the delayed work
				// is posted back with runOnUiThread.
				baseactivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isRefresh) {
							list.clear();
							adapter.notifyDataSetChanged();
							baseactivity.setPost(true);
							baseactivity.setHaveHeader(true);
							getData(80, null, true);
						}
					}
				});
			}
		}).start();
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_activity_submit_record;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.sideslip_record);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case 80:
			Result<List<CommitRecord>> result = (Result<List<CommitRecord>>) msg.obj;
			List<CommitRecord> crs = result.getResult();
			// A null result counts as empty, so the list is cleared rather than left holding old
			// records.
			if (crs==null) {
				crs = new ArrayList<CommitRecord>();
			}
			list.clear();
			list.addAll(crs);
			adapter.notifyDataSetChanged();
			break;
		}
	}
}
