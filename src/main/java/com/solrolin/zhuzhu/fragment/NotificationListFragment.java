/*
 * Shows one category of the user's notifications, picked by the bundle value "type", and opens the
 * matching detail screen when a row is tapped. getTitle reads "type" from the bundle and maps it
 * to a title. When the bundle flag "isRefresh2" is set, onShow empties the list and sends request
 * 11 after a half-second delay. getResult fills the shared list from the matching part of the
 * response, reverses it and attaches a new adapter. The type field is set only in getTitle, so
 * getResult relies on getTitle having run first.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.MyNotificationAdapter;
import com.solrolin.zhuzhu.entity.Like;
import com.solrolin.zhuzhu.entity.MyNotification;
import com.solrolin.zhuzhu.entity.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 消息提醒列表
 */
public class NotificationListFragment extends ZhuzhuBaseFragment {
	private ListView listView;
	private List<Like> list = new ArrayList<Like>();
	private MyNotificationAdapter adapter;
	private int type;

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				baseactivity.back(getBundle());
			}
		});
		listView = (ListView) getView(R.id.choose_list);
		// The first adapter gets type 0 and the still-empty list; getResult replaces it once the
		// data and the type are known.
		adapter = new MyNotificationAdapter(baseactivity, list, 0);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row's position, used directly as an index into list.
				int id = list.get(arg2).getDataid();
				int new_type = list.get(arg2).getType();
				Bundle bundle = new Bundle();
				bundle.putSerializable("id", id);
				// Item type 1 opens share details, 2 opens sign details and -1 opens note details,
				// each with isRefresh1 true and isRefresh2 false; any other item type does
				// nothing.
				switch (new_type) {
				case 1:
					bundle.putBoolean("isRefresh1", true);
					bundle.putBoolean("isRefresh2", false);
					baseactivity.add(ShareNewDetailsFragment.class, bundle);
					break;
				case 2:
					bundle.putBoolean("isRefresh1", true);
					bundle.putBoolean("isRefresh2", false);
					baseactivity.add(SignNewDetailsFragment.class, bundle);
					break;
				case -1:
					bundle.putBoolean("isRefresh1", true);
					bundle.putBoolean("isRefresh2", false);
					baseactivity.add(NoteNewDetailsFragment.class, bundle);
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_list;
	}

	@Override
	public String getTitle() {
		// This is the only place type is assigned, and the switch in getResult depends on it.
		type = getBundle().getInt("type");
		String title = "";
		switch (type) {
		case 1:
			title = getResources().getString(R.string.Reply_2);
			break;
		case 2:
			title = getResources().getString(R.string.Like);
			break;
		case 3:
			title = getResources().getString(R.string.Apply);
			break;
		case 4:
			title = getResources().getString(R.string.Instruction);
			break;
		case 5:
			title = "@" + getResources().getString(R.string.at);
			break;
		// Unknown or missing types get the same reply title as type 1.
		default:
			title = getResources().getString(R.string.Reply_2);
			break;
		}
		return title;
	}

	@Override
	public void onShow() {
		super.onShow();
		// When the flag is false, the list keeps whatever it held before.
		boolean isRefresh = getBundle().getBoolean("isRefresh2");
		if (isRefresh) {
			list.clear();
			adapter.notifyDataSetChanged();
			// A worker thread waits 500 ms, then hands the request back to the UI thread through
			// runOnUiThread.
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
							// Request 11 is sent with two "1" strings as parameters, not as a
							// POST, and with a header.
							List<Object> list = new ArrayList<Object>();
							list.add("1");
							list.add("1");
							baseactivity.setPost(false);
							baseactivity.setHaveHeader(true);
							getData(11, list, true);
						}
					});
				}
			}).start();
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case 11:
			Result<MyNotification> result = (Result<MyNotification>) msg.obj;
			MyNotification myNot = result.getResult();
			// A null result leaves the current list and adapter unchanged.
			if (myNot != null) {
				list.clear();
				adapter.setType(type);
				// Types 1, 2 and 5 load the reply, like and at-me lists; 3 and 4 always show an
				// empty list. For example, a reply list [a, b, c] is displayed as c, b, a after
				// the reverse.
				switch (type) {
				case 1:
					if (myNot.getReply() != null) {
						list.addAll(myNot.getReply());
					} else {
						list.clear();
					}
					Collections.reverse(list);
					// The new adapter is built with the current type, replacing the type-0 adapter
					// from initView.
					adapter = new MyNotificationAdapter(baseactivity, list, type);
					listView.setAdapter(adapter);
					break;
				case 2:
					if (myNot.getLike() != null) {
						list.addAll(myNot.getLike());
					} else {
						list.clear();
					}
					Collections.reverse(list);
					adapter = new MyNotificationAdapter(baseactivity, list, type);
					listView.setAdapter(adapter);
					break;
				case 3:
					list.clear();
					adapter = new MyNotificationAdapter(baseactivity, list, type);
					listView.setAdapter(adapter);
					break;
				case 4:
					list.clear();
					adapter = new MyNotificationAdapter(baseactivity, list, type);
					listView.setAdapter(adapter);
					break;
				case 5:
					if (myNot.getAtme() != null) {
						list.addAll(myNot.getAtme());
					} else {
						list.clear();
					}
					Collections.reverse(list);
					adapter = new MyNotificationAdapter(baseactivity, list, type);
					listView.setAdapter(adapter);
					break;
				default:
					break;
				}
			}
			break;
		default:
			break;
		}

	}

}
