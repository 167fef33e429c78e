/*
 * Lists every message of a one-to-one conversation in a sticky-header list through HelpAdapter.
 * The conversation id comes from the bundle under "id", and the list is only reloaded when the
 * bundle's "isRe" flag is true. list is handed to the adapter once in initView and changed in
 * place afterwards, so the adapter keeps seeing the same list object.
 */
package com.solrolin.zhuzhu.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMConversation.EMConversationType;
import com.easemob.chat.EMMessage;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.HelpAdapter;
import com.solrolin.zhuzhu.stickylistheaders.StickyListHeadersListView;
import com.solrolin.zhuzhu.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 万能助手：系统会话"weTeamAssis"发来的表单提交、评价提醒，按日期分组，点详情看提交的表单
 */
public class HelpFragment extends ZhuzhuBaseFragment {

	private StickyListHeadersListView help_lv;
	/**
	 * Shared with HelpAdapter by reference; assigning a new list here instead of clearing it would
	 * leave the adapter showing the old one.
	 */
	private List<EMMessage> list = new ArrayList<EMMessage>();
	private HelpAdapter adapter;

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				baseactivity.back();
			}
		});
		help_lv = (StickyListHeadersListView) getView(R.id.help_lv);
		adapter = new HelpAdapter(baseactivity, list);
		help_lv.setAdapter(adapter);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_help;
	}

	@Override
	public String getTitle() {
		return baseactivity.getResources().getString(R.string.Universal_assistant);
	}

	@Override
	public void onShow() {
		super.onShow();
		((MainActivity) baseactivity).slidingMenuCanScroll(false);
		((MainActivity) baseactivity).setHideControl(true);

		// 从详情返回时（HelpAdapter把isRe置为false）不重新加载
		if (getBundle().getBoolean("isRe")) {
			// Clearing first keeps a reload from appending a second copy of the messages.
			list.clear();
			EMConversation conversation = EMChatManager.getInstance()
					.getConversationByType(getBundle().getString("id"), EMConversationType.Chat);
			conversation.markAllMessagesAsRead();
			list.addAll(conversation.getAllMessages());
			adapter.notifyDataSetChanged();
			// Jumps to the last row once the adapter has been told about the new data.
			help_lv.setSelection(help_lv.getCount() - 1);
		}
	}

}
