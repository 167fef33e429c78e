/*
 * Shows the pictures of chat image messages, one per row, loaded from their local files.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;

import java.util.List;

/**
 * 
 * 
 * ClassName: ResourcePicAdapter
 * 
 * Function: 聊天资源里的图片列表adapter（会话中的图片消息）
 * 
 */
public class ResourcePicAdapter extends AdapterImpl<EMMessage> {

	public ResourcePicAdapter(List<EMMessage> list, Context context) {
		super(list, context);
	}

	@Override
	public int getViewId(int position) {
		return R.layout.item_resource_pic;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	@Override
	public void initView(View view, int position) {
		ViewHolder holder = (ViewHolder) view.getTag();
		ImageMessageBody body = (ImageMessageBody) list.get(position).getBody();
		baseActivity.LoadImage("file://" + body.getLocalUrl(), holder.pic_iv,
				R.drawable.default_pic, R.drawable.default_pic, 0);
	}

	class ViewHolder {
		ImageView pic_iv;
	}
}
