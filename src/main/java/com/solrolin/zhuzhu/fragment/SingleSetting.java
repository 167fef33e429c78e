/*
 * Settings screen for a one-to-one chat. A grid shows the other user plus an add tile, a toggle
 * switches a per-chat top flag kept in the weTeam SharedPreferences, and further rows open history
 * search or a delete-records popup. onShow rebuilds state only when the bundle's isRefresh flag is
 * set; the history-search path clears that flag before it navigates away. The toolbar back button
 * and the activity back hook both save top under the chat's imid, then return with chatType 1, the
 * user, and that user's imid as toChatUsername.
 */
package com.solrolin.zhuzhu.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.GroupMenberAdapter;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.ui.MainActivity.FragmentBackInterface;
import com.solrolin.zhuzhu.view.ChooseDeleteRecordPopupWindows;
import com.solrolin.zhuzhu.view.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SingleSetting extends ZhuzhuBaseFragment implements
		OnClickListener {

	private MyGridView user_gv;
	private View search_chat_history_ll;
	private ImageView open_top_iv, close_top_iv;
	/**
	 * Holds 1 or 0; top_ll flips it, and setTop shows close_top for 1 and open_top for 0.
	 */
	private int top;
	/**
	 * Grid data is the user followed by a null placeholder, so the last index is the add-member
	 * tile.
	 */
	private List<Account> menbers = new ArrayList<Account>();
	private GroupMenberAdapter adapter;
	private String imid, Imid;
	private boolean isTop;
	private SharedPreferences preferences;
	private Account user;

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Saves the current top value under this chat's imid before going back, so the
				// choice outlives the screen.
				String imid = getBundle().getString("imid");
				preferences.edit().putInt(imid, top).commit();

				Bundle bundle = new Bundle();
				bundle.putInt("chatType", 1);
				bundle.putSerializable("user", user);
				bundle.putString("toChatUsername", user.getImid());
				baseactivity.back(bundle);
			}
		});
		user_gv = (MyGridView) getView(R.id.user_gv);
		adapter = new GroupMenberAdapter(menbers, baseactivity);
		user_gv.setAdapter(adapter);
		search_chat_history_ll = getView(R.id.search_chat_history_ll);

		getView(R.id.top_ll).setOnClickListener(this);
		getView(R.id.delete_ll).setOnClickListener(this);
		search_chat_history_ll.setOnClickListener(this);

		open_top_iv = (ImageView) getView(R.id.open_top);
		close_top_iv = (ImageView) getView(R.id.close_top);

		user_gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				((MainActivity) baseactivity).setFragmentBack(null);
				// The last position is the null placeholder added in onShow. It opens
				// AddFriendToGroupFragment with type 4 and a copy of the members with the
				// placeholder removed. Any other position opens that member's profile by URL.
				if (arg2 == menbers.size() - 1) {
					Bundle bundle = new Bundle();

					List<Account> list = new ArrayList<Account>();
					list.addAll(menbers);
					list.remove(list.size() - 1);
					bundle.putSerializable("GroupMenper", (Serializable) list);
					bundle.putInt("type", 4);
					baseactivity.add(AddFriendToGroupFragment.class, bundle);

				} else {
					Bundle bundle = new Bundle();
					bundle.putString("userUrl", menbers.get(arg2).getUrl());
					baseactivity.add(UserCenterFragment.class, bundle);
				}
			}
		});

		// The back handlers, onShow and setTop all read this, so it has to be set before onShow
		// runs.
		preferences = baseactivity.getSharedPreferences("weTeam",
				Context.MODE_PRIVATE);

	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_single_setting;
	}

	@Override
	public void onShow() {
		super.onShow();
		boolean isRefresh = getBundle().getBoolean("isRefresh");
		
		((MainActivity) baseactivity).slidingMenuCanScroll(false);
		((MainActivity) baseactivity).setHideControl(true);
		((MainActivity) baseactivity).setFragmentBack(new FragmentBackInterface() {
			
			@Override
			public void back() {
				String imid = getBundle().getString("imid");
				preferences.edit().putInt(imid, top).commit();

				Bundle bundle = new Bundle();
				bundle.putInt("chatType", 1);
				bundle.putSerializable("user", user);
				bundle.putString("toChatUsername", user.getImid());
				baseactivity.back(bundle);
			}
		});
		
		// The grid and top are rebuilt only when isRefresh is true. Otherwise the screen keeps its
		// state, for example when returning from history search.
		if (isRefresh) {
			adapter.setIsadmin(false);
			menbers.clear();
			adapter.notifyDataSetChanged();
			((MainActivity) baseactivity).slidingMenuCanScroll(false);
			((MainActivity) baseactivity).setHideControl(true);
			user = (Account) getBundle().getSerializable("user");
			menbers.add(user);
			menbers.add(null);
			adapter.notifyDataSetChanged();
			imid = getBundle().getString("imid");
			// Defaults to 1 when this chat has no stored value.
			top = preferences.getInt(imid, 1);
			setTop();

		}
	}

	private void setTop() {
		if (top == 1) {
			open_top_iv.setVisibility(View.GONE);
			close_top_iv.setVisibility(View.VISIBLE);
		} else {
			close_top_iv.setVisibility(View.GONE);
			open_top_iv.setVisibility(View.VISIBLE);
		}
		preferences.edit().putInt(Imid, top).commit();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.top_ll:
			if (top == 1) {
				top = 0;
			} else {
				top = 1;
			}
			setTop();
			break;
		case R.id.search_chat_history_ll:
			// Clears isRefresh on this fragment's own bundle, so coming back skips the reset in
			// onShow.
			getBundle().putBoolean("isRefresh",false);
			Bundle bundle = new Bundle();
			bundle.putString("id", imid);
			bundle.putString("name", user.getRealname());
			baseactivity.add(SearchChatHistoryFragment.class, bundle);
			break;
		case R.id.delete_ll:
			// Hands the popup this fragment's getImpl() and the chat imid; what it deletes is up
			// to that class.
			new ChooseDeleteRecordPopupWindows(baseactivity, getImpl(), imid);
			break;
		}
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.Chatroom_setting);
	}

}
