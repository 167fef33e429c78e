/*
 * Shows chat-history search hits as message rows with sender name, avatar, text and time. Name and
 * avatar come from custom attributes stored on each message. Tapping the avatar opens another
 * user's page for received messages or the personal page for sent ones.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.fragment.PersonalCenterFragment;
import com.solrolin.zhuzhu.fragment.UserCenterFragment;
import com.solrolin.zhuzhu.hx.util.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * 
 * 
 * ClassName: SeekChatAdapter
 * 
 * Function: 聊天记录搜索结果列表adapter
 * 
 */
public class SeekChatAdapter extends AdapterImpl<EMMessage> {
	
	public int index;

	public SeekChatAdapter(List<EMMessage> list, Context context) {
		super(list, context);
	}

	@Override
	public int getViewId(int position) {
		return R.layout.item_chat;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	@Override
	public void initView(View view, int arg0) {
		ViewHolder holder = (ViewHolder) view.getTag();

		final EMMessage msg = list.get(arg0);
		// The body is cast to TextMessageBody, so only text messages may be in the list; any other
		// body type throws here.
		TextMessageBody txtBody = (TextMessageBody) msg.getBody();
		String text = txtBody.getMessage();
		holder.message.setText(text);
		holder.time.setText(DateUtils.getTimestampString(new Date(msg.getMsgTime())));
		
		// Missing attributes fall back to empty strings, so a message without chatUserImage
		// requests the bare base URL.
		String name = msg.getStringAttribute("chatUserName", "");
		holder.name.setText(name);
		String pic_url = msg.getStringAttribute("chatUserImage", "");
		baseActivity.LoadImage(Constants.BASE_URL + pic_url, holder.avatar, R.drawable.default_avatar, R.drawable.default_avatar, 1);
		
		holder.avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// A received message passes its chatUserUrl to the user page under the key
				// userUrl; a sent one opens the personal page with no arguments.
				if (msg.direct == EMMessage.Direct.RECEIVE) {
					 Bundle bundle=new Bundle();
					 String userUrl = msg.getStringAttribute("chatUserUrl", "");
					 bundle.putString("userUrl", userUrl);
					 baseActivity.add(UserCenterFragment.class, bundle); 
					 
				} else {
					 baseActivity.add(PersonalCenterFragment.class);
				}

			}
		});
	}

	class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView message;
		TextView time;
		TextView del_tv;
		
	}
}
