/*
 * Lists chat messages that carry a note, showing the note title and the message time, each with a
 * send button. Pressing send hands the message to the chat screen and then leaves this list.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.fragment.ChatFragment;
import com.solrolin.zhuzhu.util.HttpUrl;
import com.solrolin.zhuzhu.util.TimeUtil;

import java.util.List;

/**
 * 
 * 
 * ClassName: ResourceNoteAdapter
 * 
 * Function: 可发送到聊天的笔记列表adapter
 * 
 */
public class ResourceNoteAdapter extends AdapterImpl<EMMessage> implements HttpUrl{

	public ResourceNoteAdapter(List<EMMessage> list, Context context) {
		super(list, context);
	}

	@Override
	public int getViewId(int position) {
		return R.layout.item_resource_note;
	}

	@Override
	public Object getHold() {
		return new ViewHolde();
	}

	@Override
	public void initView(View view, int arg0) {
		ViewHolde holder = (ViewHolde) view.getTag();

		final EMMessage message = list.get(arg0);
		if(message != null){
			// A message without the notetitle attribute shows an empty title.
			String notetitle = message.getStringAttribute("notetitle", "");
			holder.title_tv.setText(notetitle);
			
			final String date = TimeUtil.getDate(message.getMsgTime() + "");
			holder.date_tv.setText(date);
			
			holder.send_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The chat screen is found by its class name used as a fragment tag, so it
					// must already be added under that tag; after sendNote, back() closes this
					// list.
					ChatFragment fragment = (ChatFragment) baseActivity.getFragmentByTag(ChatFragment.class.getName());
					fragment.sendNote(message);
					baseActivity.back();
				}
			});
		}
		
	}

	class ViewHolde {

		TextView title_tv;
		TextView date_tv;
		TextView send_tv;
		
	}
}
