/*
 * Shows one chat conversation's message history from the Easemob SDK in a sticky-header list,
 * newest at the bottom. When the bundle's isRe flag is set, onShow loads the conversation for the
 * bundle's id, marks it read and fills the list. Pulling to refresh then prepends older messages
 * from the local database, one page before the oldest shown message. Paging stops once a short or
 * empty page clears haveMoreData.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.view.View.OnClickListener;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMConversation.EMConversationType;
import com.easemob.chat.EMMessage;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.TrainAdapter;
import com.solrolin.zhuzhu.stickylistheaders.StickyListHeadersListView;
import com.solrolin.zhuzhu.ui.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrainFragment extends ZhuzhuBaseFragment {

	private StickyListHeadersListView train_lv;
	private String toChatUsername;
	private List<EMMessage> list = new ArrayList<EMMessage>();
	private TrainAdapter adapter;
	private EMConversation conversation;
	/**
	 * Size of each database page; a page shorter than this ends paging.
	 */
	private int pagesize = 10;
	private SwipeRefreshLayout swipeRefreshLayout;
	private boolean haveMoreData = true;
	private boolean isloading;

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				baseactivity.back();
			}
		});
		train_lv = (StickyListHeadersListView) getView(R.id.train_lv);

		adapter = new TrainAdapter(baseactivity, list);
		train_lv.setAdapter(adapter);
		swipeRefreshLayout = (SwipeRefreshLayout) getView(R.id.chat_swipe_layout);
		swipeRefreshLayout.setColorScheme(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {

				// The load runs one second after the pull, and the spinner is stopped at the end
				// either way.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Loads only when the list is scrolled to the top, no load is in progress
						// and more data may exist.
						if (train_lv.getFirstVisiblePosition() == 0
								&& !isloading && haveMoreData) {
							List<EMMessage> messages = null;
							try {
								// Anchored on list.get(0), the oldest shown message. An empty list
								// throws here, and the catch stops the spinner and returns.
								messages = conversation.loadMoreMsgFromDB(
										list.get(0).getMsgId(), pagesize);

							} catch (Exception e) {
								swipeRefreshLayout.setRefreshing(false);
								return;
							}
							if (messages.size() > 0) {
								// Reverse, append, reverse places the older page before the
								// current messages. Assuming the page is oldest-first, list [5,6]
								// and page [3,4] become [6,5]+[4,3] = [6,5,4,3], then [3,4,5,6].
								Collections.reverse(list);
								Collections.reverse(messages);
								list.addAll(messages);
								Collections.reverse(list);

								adapter.notifyDataSetChanged();
								// Selects the last message of the new page, the row just above
								// what was previously first, so the view stays near where the user
								// was.
								train_lv.setSelection(messages.size() - 1);
								// For example, 7 messages with a page size of 10 means the start
								// of the history has been reached.
								if (messages.size() != pagesize)
									haveMoreData = false;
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
	protected int getViewLayoutId() {
		return R.layout.fragment_train;
	}

	@Override
	public String getTitle() {
		return baseactivity.getResources().getString(R.string.Training_Daren);
	}

	@Override
	public void onShow() {
		super.onShow();
		((MainActivity) baseactivity).slidingMenuCanScroll(false);
		((MainActivity) baseactivity).setHideControl(true);
		
		// Only isRe true reloads; a false or missing flag keeps the existing list.
		boolean isRefresh = getBundle().getBoolean("isRe");
		if(isRefresh){
			list.clear();
			toChatUsername = getBundle().getString("id");
			conversation = EMChatManager
					.getInstance()
					.getConversationByType(toChatUsername,
							EMConversationType.Chat);
			conversation.markAllMessagesAsRead();
			// 把message加入到此对象
			final List<EMMessage> msgs = conversation.getAllMessages();
			int msgCount = msgs != null ? msgs.size() : 0;
			// If fewer than a page of messages is in memory but the conversation holds more, one
			// more page is requested from the database before the list is filled.
			if (msgCount < conversation.getAllMsgCount()
					&& msgCount < pagesize) {
				String msgId = null;
				if (msgs != null && msgs.size() > 0) {
					msgId = msgs.get(0).getMsgId();
				}
				conversation.loadMoreMsgFromDB(msgId, pagesize);
			}
			list.addAll(msgs);
			adapter.notifyDataSetChanged();
			// Scrolls to the last row so the newest message is in view.
			train_lv.setSelection(train_lv.getCount() - 1);
		}
	}

}
