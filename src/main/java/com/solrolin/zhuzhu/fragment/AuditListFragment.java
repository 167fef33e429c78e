/*
 * Lists AuditUser records handed in through the bundle under "list" and opens the matching screen
 * when one is tapped. The bundle int "type" picks three things. It sets the title (1 gives
 * pending, 2 accepted, anything else declined) and the adapter's mode. It also sets the tap
 * target: type 1 opens AuditFragment to decide the audit, while types 2 and 3 open
 * AuditDetailsFragment. The audits list is shared with AuditAdapter, so it is changed in place and
 * followed by notifyDataSetChanged rather than replaced. getResult can also append records from a
 * code 95 reply.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.AuditAdapter;
import com.solrolin.zhuzhu.entity.AuditUser;
import com.solrolin.zhuzhu.entity.Result;

import java.util.ArrayList;
import java.util.List;

public class AuditListFragment extends ZhuzhuBaseFragment {
	private List<AuditUser> audits;
	private ListView audit_lv;
	private AuditAdapter adapter;
	private int type;
	public AuditListFragment() {
		// Created in the constructor so that the adapter built in initView and every later show
		// share the same list object.
		audits = new ArrayList<AuditUser>();
	}

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				baseactivity.back();
			}
		});
		audit_lv = (ListView) getView(R.id.listView1);
		adapter = new AuditAdapter(audits, baseactivity, this);
		audit_lv.setAdapter(adapter);
		audit_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The click position indexes audits directly, which matches the rows because the
				// adapter was given this same list.
				if (type==1) {
					AuditUser au = audits.get(arg2);
					Bundle bundle = new Bundle();
					// AuditFragment's type 1 mode reads the record from "au". The details screen
					// instead receives the list type itself (2 or 3) to choose its status label.
					bundle.putInt("type", 1);
					bundle.putSerializable("au", au);
					baseactivity.add(AuditFragment.class, bundle);
				} else if (type==2) {
					AuditUser au = audits.get(arg2);
					Bundle bundle = new Bundle();
					bundle.putInt("type", type);
					bundle.putSerializable("au", au);
					baseactivity.add(AuditDetailsFragment.class, bundle);
				}else if (type==3) {
					AuditUser au = audits.get(arg2);
					Bundle bundle = new Bundle();
					bundle.putInt("type", type);
					bundle.putSerializable("au", au);
					baseactivity.add(AuditDetailsFragment.class, bundle);
				}
			}
		});
	}

	@Override
	public void onShow() {
		super.onShow();
		// The list is emptied at once so that stale rows are not shown during the delay below.
		audits.clear();
		adapter.notifyDataSetChanged();
		// The refill waits 500 ms on a background thread, then posts back with runOnUiThread,
		// because the list and the adapter must only be changed on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				baseactivity.runOnUiThread(new Runnable() {
					@SuppressWarnings("unchecked")
					@Override
					public void run() {
						// type is set here, so until this runs the click listener sees the value
						// set by getTitle or by a previous show.
						type = getBundle().getInt("type");
						adapter.setType(type);
						ArrayList<AuditUser> list = (ArrayList<AuditUser>) getBundle()
								.getSerializable("list");
						// A missing bundle list is treated as empty instead of being passed to
						// addAll.
						if (list == null) {
							list = new ArrayList<AuditUser>();
						}
						audits.clear();
						audits.addAll(list);
						Log.i("zhuzhu",audits.size()+"-*-*-");
						adapter.notifyDataSetChanged();
					}
				});

			}
		}).start();
	}

	@Override
	public String getTitle() {
		type = getBundle().getInt("type");
		return type==1?getResources().getString(R.string.Pending_2):type==2?getResources().getString(R.string.Accepted):getResources().getString(R.string.Declined);
	}
	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_audit_list;
	}

	@Override
	public void getResult(Message msg) {
			super.getResult(msg);
			switch (msg.what) {
			case 95:
				@SuppressWarnings("unchecked")
				Result<List<AuditUser>> result = (Result<List<AuditUser>>) msg.obj;
				List<AuditUser> list = result.getResult();
				if (list == null) {
					list = new ArrayList<AuditUser>();
				}
				// Results are appended, not substituted, so they add to whatever the bundle list
				// already filled in.
				audits.addAll(list);
				adapter.notifyDataSetChanged();
				break;
			}
			
		}
}
