package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Department;
import com.solrolin.zhuzhu.entity.Group;
import com.solrolin.zhuzhu.hx.util.DateUtils;
import com.solrolin.zhuzhu.util.FindContact;
import com.solrolin.zhuzhu.view.ObservableScrollView;

import java.util.Date;
import java.util.List;

/**
 * 
 * 
 * ClassName: ChatAllHistoryAdapter
 * 
 * Function: 首页的会话列表adapter：对方（联系人、小组或部门，以及客服、培训达人、万能助手）的名字和头像，
 * 最后一条消息的摘要和时间，未读数；置顶的会话（"weTeam"里该会话的值不为1）换底色
 * 
 */
public class ChatAllHistoryAdapter extends AdapterImpl<EMConversation> {

	private int resource;
	private SharedPreferences preferences;
	// 正侧滑着的条目，点列表时由首页收回
	private ObservableScrollView choose_hsv;

	// 侧滑删除由列表自己负责
	public ChatAllHistoryAdapter(Context context, int resource,
			List<EMConversation> list, ListView listView) {
		super(list, context);
		this.resource = resource;
		preferences = context.getSharedPreferences("weTeam", Context.MODE_PRIVATE);
	}

	@Override
	public int getViewId(int position) {
		return resource;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	@Override
	public void initView(View view, int position) {
		ViewHolder holder = (ViewHolder) view.getTag();
		EMConversation conversation = list.get(position);
		String username = conversation.getUserName();
		EMMessage last = conversation.getLastMessage();
		if (username.equals(Constants.account.getGroupid())) {
			holder.name.setText(R.string.weTeam_Service);
			holder.avatar.setImageResource(R.drawable.weteam_service);
		} else if (username.equals("weTeamTrain")) {
			holder.name.setText(R.string.Training_Daren);
			holder.avatar.setImageResource(R.drawable.weteamtrain);
		} else if (username.equals("weTeamAssis")) {
			holder.name.setText(R.string.Universal_assistant);
			holder.avatar.setImageResource(R.drawable.weteamassis);
		} else if (conversation.isGroup()) {
			// 部门的群消息带chatDepartUrl，其余是小组
			String name = last.getStringAttribute("chatGroupName", "");
			if (last.getStringAttribute("chatDepartUrl", "").equals("")) {
				Group group = FindContact.findGroupByImid(username);
				if (group != null) {
					name = group.getName();
				}
			} else {
				Department dep = FindContact.findDepartmentByImid(username);
				if (dep != null) {
					name = dep.getName();
				}
			}
			holder.name.setText(name);
			loadAvatar(last.getStringAttribute("chatGroupPic", ""), holder.avatar);
		} else {
			// 单聊：通讯录里找不到时用消息里带的资料
			Account user = FindContact.findUserByImid(username);
			if (user != null) {
				holder.name.setText(user.getRealname());
				loadAvatar(user.getPic(), holder.avatar);
			} else if (last.direct == EMMessage.Direct.RECEIVE) {
				holder.name.setText(last.getStringAttribute("chatUserName", ""));
				loadAvatar(last.getStringAttribute("chatUserImage", ""), holder.avatar);
			} else {
				holder.name.setText(last.getStringAttribute("chatObjName", ""));
				loadAvatar(last.getStringAttribute("chatObjImage", ""), holder.avatar);
			}
		}
		if (last == null) {
			holder.message.setText("");
			holder.time.setText("");
		} else {
			holder.message.setText(getMessageDigest(last, context));
			holder.time.setText(DateUtils.getTimestampString(new Date(last.getMsgTime())));
		}
		int unread = conversation.getUnreadMsgCount();
		holder.unread_msg_number.setText(unread + "");
		holder.unread_msg_number.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		view.setBackgroundResource(preferences.getInt(username, 1) != 1 ? R.color.background : R.color.WHITE);
	}

	private void loadAvatar(String pic, ImageView avatar) {
		baseActivity.LoadImage(Constants.BASE_URL + pic, avatar, R.drawable.default_avatar,
				R.drawable.default_avatar, 1);
	}

	/**
	 * 消息摘要：文字消息为其内容，其他类型为类型名
	 */
	private static String getMessageDigest(EMMessage message, Context context) {
		switch (message.getType()) {
		case TXT:
			return ((TextMessageBody) message.getBody()).getMessage();
		case IMAGE:
			return context.getString(R.string.picture);
		case VOICE:
			return context.getString(R.string.voice);
		case LOCATION:
			if (message.direct == EMMessage.Direct.RECEIVE) {
				return String.format(context.getString(R.string.location_recv), message.getFrom());
			}
			return context.getString(R.string.location_prefix);
		case FILE:
			return context.getString(R.string.file);
		case VIDEO:
			return context.getString(R.string.video);
		default:
			return "";
		}
	}

	public void remove(EMConversation conversation) {
		list.remove(conversation);
	}

	public ObservableScrollView getChoose_hsv() {
		return choose_hsv;
	}

	public void setChoose_hsv(ObservableScrollView choose_hsv) {
		this.choose_hsv = choose_hsv;
	}

	class ViewHolder {
		ImageView avatar;
		TextView name, message, time, unread_msg_number;
	}
}
