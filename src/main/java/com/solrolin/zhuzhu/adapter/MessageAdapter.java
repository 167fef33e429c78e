/*
 * Renders one conversation's messages as list rows. Each row gets one of ten layouts, chosen by
 * message kind and by whether the message was sent or received. refreshSelectLast reloads every
 * message of the conversation from the chat manager. It also sets a flag that getView consumes
 * once to scroll to the bottom. getItemViewType and initView both call kindOf, so the layout
 * chosen and the fields filled agree. Card, news and note rows store a target fragment and a
 * Bundle, which a click on the content area opens through the hosting activity.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation.EMConversationType;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.fragment.InformationDetailsFragment;
import com.solrolin.zhuzhu.fragment.PersonalCenterFragment;
import com.solrolin.zhuzhu.fragment.RevampNoteFragment;
import com.solrolin.zhuzhu.fragment.UserCenterFragment;
import com.solrolin.zhuzhu.hx.util.DateUtils;
import com.solrolin.zhuzhu.ui.MainActivity;

import java.util.ArrayList;
import java.util.Date;

/**
 * 
 * 
 * ClassName: MessageAdapter
 * 
 * Function: 聊天消息列表adapter：文字、图片，以及按扩展属性区分的名片（card*）、资讯分享（shareStatue为0）、
 * 笔记（shareStatue为1，或带notetitle）；点名片看其主页，点资讯看资讯详情，点笔记打开云便签
 * 
 */
public class MessageAdapter extends AdapterImpl<EMMessage> {

	/**
	 * Each kind indexes a row of ROWS, so the two orders must match. getViewId divides the view
	 * type by two to find the row.
	 */
	private static final int TEXT = 0, PICTURE = 1, CARD = 2, NEWS = 3, NOTE = 4;
	// 每种消息发出和收到的条目
	private static final int[][] ROWS = {
			{ R.layout.row_sent_message, R.layout.row_received_message },
			{ R.layout.row_sent_picture, R.layout.row_received_picture },
			{ R.layout.row_sent_card, R.layout.row_received_card },
			{ R.layout.row_sent_information, R.layout.row_received_information },
			{ R.layout.row_sent_note, R.layout.row_received_note } };

	/**
	 * Conversation id passed to the chat manager on every refresh.
	 */
	private String username;
	private EMConversationType type;
	// 刷新后要停在最后一条
	private boolean selectLast;

	/**
	 * @param chatType 1单聊，2群聊，3聊天室
	 */
	public MessageAdapter(Context context, String username, int chatType) {
		super(new ArrayList<EMMessage>(), context);
		this.username = username;
		// Any chatType other than single or group falls through to chat room.
		type = chatType == MainActivity.CHATTYPE_SINGLE ? EMConversationType.Chat
				: chatType == MainActivity.CHATTYPE_GROUP ? EMConversationType.GroupChat : EMConversationType.ChatRoom;
	}

	/**
	 * 重新取会话的全部消息，显示后列表停在最后一条
	 */
	public void refreshSelectLast() {
		// The list is rebuilt from scratch each time, so it mirrors whatever the conversation
		// holds now.
		list.clear();
		list.addAll(EMChatManager.getInstance().getConversationByType(username, type).getAllMessages());
		selectLast = true;
		notifyDataSetChanged();
	}

	/**
	 * Checks run in priority order. An image message is a picture even if it carries card or share
	 * attributes, and a card URL wins over shareStatue. shareStatue "0" means news; "1" or a
	 * non-empty notetitle means note. Anything else is text.
	 */
	private static int kindOf(EMMessage message) {
		String share = message.getStringAttribute("shareStatue", "");
		if (message.getType() == EMMessage.Type.IMAGE) {
			return PICTURE;
		} else if (!message.getStringAttribute("cardUserUrl", "").equals("")) {
			return CARD;
		} else if (share.equals("0")) {
			return NEWS;
		} else if (share.equals("1") || !message.getStringAttribute("notetitle", "").equals("")) {
			return NOTE;
		}
		return TEXT;
	}

	@Override
	public int getItemViewType(int position) {
		EMMessage message = list.get(position);
		// Packs kind and direction into one int: kind*2, plus 1 for received. A received note
		// (kind 4) gives 9; a sent card (kind 2) gives 4.
		return kindOf(message) * 2 + (message.direct == EMMessage.Direct.RECEIVE ? 1 : 0);
	}

	@Override
	public int getViewTypeCount() {
		// Five kinds times two directions gives ten types, which covers every value
		// getItemViewType returns (0 to 9).
		return ROWS.length * 2;
	}

	@Override
	public int getViewId(int position) {
		int viewType = getItemViewType(position);
		// Unpacks the view type: 9 gives ROWS[4][1], the received note row; 4 gives ROWS[2][0],
		// the sent card row.
		return ROWS[viewType / 2][viewType % 2];
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		// The flag is cleared on the first row drawn after a refresh, so only one scroll is
		// posted. Posting waits for the current layout pass before selecting the last row. The
		// cast requires the parent to be a ListView.
		if (selectLast) {
			selectLast = false;
			parent.post(new Runnable() {
				@Override
				public void run() {
					((ListView) parent).setSelection(getCount() - 1);
				}
			});
		}
		return super.getView(position, convertView, parent);
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	@Override
	public void initView(View view, int position) {
		ViewHolder holder = (ViewHolder) view.getTag();
		final EMMessage message = list.get(position);
		// 与上一条相隔一分钟以上才显示时间
		if (position == 0 || message.getMsgTime() - list.get(position - 1).getMsgTime() > 60 * 1000) {
			holder.timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
			holder.timestamp.setVisibility(View.VISIBLE);
		} else {
			holder.timestamp.setVisibility(View.GONE);
		}
		// 发送人的资料随消息带来
		final String chatUserUrl = message.getStringAttribute("chatUserUrl", "");
		// The avatar path comes from the message's own chatUserImage attribute, appended to the
		// base URL. If the attribute is absent, only the base URL is loaded.
		baseActivity.LoadImage(Constants.BASE_URL + message.getStringAttribute("chatUserImage", ""),
				holder.iv_userhead, R.drawable.default_avatar, R.drawable.default_avatar, 1);
		holder.iv_userhead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A received message opens the sender's user page through chatUserUrl. An own
				// message opens the personal center.
				if (message.direct == EMMessage.Direct.RECEIVE) {
					Bundle bundle = new Bundle();
					bundle.putString("userUrl", chatUserUrl);
					baseActivity.add(UserCenterFragment.class, bundle);
				} else {
					baseActivity.add(PersonalCenterFragment.class);
				}
			}
		});
		// Only received rows set a sender name. Recycled rows are reused only within the same view
		// type, so sent rows never show a received name.
		if (message.direct == EMMessage.Direct.RECEIVE) {
			holder.tv_userid.setText(message.getStringAttribute("chatUserName", ""));
		}

		final Bundle bundle = new Bundle();
		final Class<?> open;
		// Picture and text rows return early without a content click listener. Only card, news and
		// note rows reach the listener below.
		switch (kindOf(message)) {
		case PICTURE:
			// The picture is loaded from the image body's local path, as a file URI.
			baseActivity.LoadImage("file://" + ((ImageMessageBody) message.getBody()).getLocalUrl(),
					holder.iv_sendPicture, R.drawable.default_pic, R.drawable.default_pic, 0);
			return;
		case CARD:
			holder.name.setText(message.getStringAttribute("cardName", ""));
			holder.job_tv.setText(message.getStringAttribute("cardJob", ""));
			baseActivity.LoadImage(Constants.BASE_URL + message.getStringAttribute("cardImageUrl", ""),
					holder.avatar, R.drawable.default_avatar, R.drawable.default_avatar, 1);
			bundle.putString("userUrl", message.getStringAttribute("cardUserUrl", ""));
			open = UserCenterFragment.class;
			break;
		case NEWS:
			holder.title.setText(message.getStringAttribute("shareTitle", ""));
			baseActivity.LoadImage(Constants.BASE_URL + message.getStringAttribute("shareNewSimg", ""),
					holder.information_iv, R.drawable.default_pic, R.drawable.default_pic, 0);
			// A missing shareId defaults to "0" and parses to id 0.
			bundle.putInt("id", Integer.parseInt(message.getStringAttribute("shareId", "0")));
			bundle.putBoolean("isRefresh", true);
			open = InformationDetailsFragment.class;
			break;
		case NOTE:
			// The title prefers notetitle, falls back to shareTitle, then to an empty string.
			holder.title.setText(message.getStringAttribute("notetitle",
					message.getStringAttribute("shareTitle", "")));
			bundle.putInt("noteId", Integer.parseInt(message.getStringAttribute("shareId", "0")));
			// noteurl falls back to the sender's chatUserUrl when the message carries none.
			bundle.putString("noteurl", message.getStringAttribute("noteurl", chatUserUrl));
			bundle.putString("chatUserUrl", chatUserUrl);
			open = RevampNoteFragment.class;
			break;
		default:
			holder.tv_chatcontent.setText(((TextMessageBody) message.getBody()).getMessage());
			return;
		}
		// open and bundle are final, so this click captures this row's own target. Binding a
		// recycled row sets a fresh listener over the old one.
		holder.ll_chatcontent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseActivity.add(open, bundle);
			}
		});
	}

	/**
	 * One holder type serves all ten row layouts. Each kind's binding touches only the fields it
	 * uses.
	 */
	class ViewHolder {
		TextView timestamp, tv_userid, tv_chatcontent, name, job_tv, title;
		ImageView iv_userhead, iv_sendPicture, avatar, information_iv;
		View ll_chatcontent;
	}
}
