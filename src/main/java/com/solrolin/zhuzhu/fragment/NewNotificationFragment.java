/*
 * Shows the notification chat with one peer from the Easemob chat SDK in a sticky-header list,
 * above a banner that counts new notifications. When onShow gets the refresh flag, it asks the
 * server for the count (request 27), opens the conversation for the bundled id, marks it read and
 * fills the list the adapter shows. Pulling down the swipe layout puts older messages from the
 * local database in front, one page at a time.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.NotiAdapter;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.stickylistheaders.StickyListHeadersListView;
import com.solrolin.zhuzhu.ui.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewNotificationFragment extends ZhuzhuBaseFragment {

	private StickyListHeadersListView noti_lv;
	private ImageView avatar_iv;
	private TextView msg_num_tv;
	/**
	 * Messages in display order, oldest first; the adapter holds this same list, so it is changed
	 * in place and then notifyDataSetChanged is called.
	 */
	private List<EMMessage> list = new ArrayList<EMMessage>();
	private EMConversation conversation;
	private NotiAdapter adapter;
	private View new_msg_ll;
	private String toChatUsername;
	private boolean isloading;
	private int pagesize = 10;
	/**
	 * Cleared once a database page comes back empty or short, after which a pull only stops the
	 * spinner.
	 */
	private boolean haveMoreData = true;
	private SwipeRefreshLayout swipeRefreshLayout;

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseactivity.back();
			}
		});
		noti_lv = (StickyListHeadersListView) getView(R.id.noti_lv);
		adapter = new NotiAdapter(baseactivity, list);
		noti_lv.setAdapter(adapter);
		avatar_iv = (ImageView) getView(R.id.avatar_iv);
		msg_num_tv = (TextView) getView(R.id.msg_num_tv);
		new_msg_ll = getView(R.id.new_msg_ll);
		new_msg_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("isRefresh", true);
				baseactivity.add(MyNotificationFragment.class, bundle);
			}
		});

		swipeRefreshLayout = (SwipeRefreshLayout) getView(R.id.chat_swipe_layout);
		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {

						// The load runs one second after the pull, and only when the list is
						// scrolled to its top.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (noti_lv.getFirstVisiblePosition() == 0
										&& !isloading && haveMoreData) {
									List<EMMessage> messages;
									// On an empty list, list.get(0) throws; the catch then just
									// stops the spinner.
									try {
										messages = conversation
												.loadMoreMsgFromDB(
														list.get(0).getMsgId(),
														pagesize);
									} catch (Exception e1) {
										swipeRefreshLayout
												.setRefreshing(false);
										return;
									}
									if (messages.size() > 0) {
										// Reversing both lists, appending, then reversing back
										// puts the older page in front in its own order: [c,d] and
										// page [a,b] become [d,c,b,a], then [a,b,c,d].
										Collections.reverse(list);
										Collections.reverse(messages);
										list.addAll(messages);
										Collections.reverse(list);
										adapter.notifyDataSetChanged();
										// Selects the last inserted message, the row just above
										// the old first one, so the view does not jump to the top.
										noti_lv.setSelection(messages.size() - 1);
										// A short page means the database has no more, e.g. 7 rows
										// when pagesize is 10.
										if (messages.size() != pagesize) {
											haveMoreData = false;
										}
									} else {
										haveMoreData = false;
									}
									isloading = false;
								}
								swipeRefreshLayout.setRefreshing(false);
							}
						}, 1000);
					}
				});

	}

	@Override
	public void onShow() {
		super.onShow();
		((MainActivity) baseactivity).slidingMenuCanScroll(false);
		((MainActivity) baseactivity).setHideControl(true);
		boolean isRefresh = getBundle().getBoolean("isRe");

		baseactivity.LoadImage(
				new StringBuilder(String.valueOf(Constants.BASE_URL)).append(
						Constants.account.getPic()).toString(), avatar_iv,
				R.drawable.default_avatar, R.drawable.default_avatar, 1);

		if (isRefresh) {
			getNotification();
			list.clear();
			toChatUsername = getBundle().getString("id");
			conversation = EMChatManager.getInstance().getConversationByType(
					toChatUsername, EMConversation.EMConversationType.Chat);
			conversation.markAllMessagesAsRead();
			final List<EMMessage> msgs = conversation.getAllMessages();
			int msgCount = msgs != null ? msgs.size() : 0;
			// When memory holds fewer than a page and the database has more, one page older than
			// the first in-memory message is loaded; msgId stays null if there are none.
			if (msgCount < conversation.getAllMsgCount() && msgCount < pagesize) {
				String msgId = null;
				if (msgs != null && msgs.size() > 0) {
					msgId = msgs.get(0).getMsgId();
				}
				conversation.loadMoreMsgFromDB(msgId, pagesize);
			}
			list.addAll(msgs);
			adapter.notifyDataSetChanged();
			noti_lv.setSelection(noti_lv.getCount() - 1);
		}
	}

	private void getNotification() {
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		List<Object> list = new ArrayList<Object>();
		list.add(1);
		getData(27, list, false);
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.notification);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_new_notification;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case 27:
			Result<Integer> result_not = (Result<Integer>) msg.obj;
			Integer not = result_not.getResult();
			// A nonzero count shows the banner with text such as 3 followed by the newMSG string;
			// zero hides it.
			if (not != 0) {
				new_msg_ll.setVisibility(View.VISIBLE);
				msg_num_tv.setText(not + getResources().getString(R.string.newMSG));
			} else {
				new_msg_ll.setVisibility(View.GONE);
			}
			break;
		}
	}
}
