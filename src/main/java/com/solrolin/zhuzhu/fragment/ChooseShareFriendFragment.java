/*
 * Lets the user pick a contact and shares a news item or a note with them as an instant message.
 * onShow has to run before any click: it fills the shared list from the cached contacts, reads the
 * share kind and item from the bundle, and installs the hardware-back handler. A click opens a
 * chat with that contact above the home screen and sends a text message whose attributes carry
 * sender, receiver and shared-item details. Only a failed send is reported to the user.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.ChooseShareFriendAdapter;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.IndustrNews;
import com.solrolin.zhuzhu.entity.Note;
import com.solrolin.zhuzhu.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ChooseShareFriendFragment extends ZhuzhuBaseFragment {

	private ListView choose_lv;
	private ChooseShareFriendAdapter adapter;
	private List<Account> list = new ArrayList<Account>();
	/**
	 * Share kind from the "type1" bundle key: 1 shares news, 2 shares a note; any other value
	 * sends a message with no share attributes and no body.
	 */
	private int type;
	private IndustrNews news;
	private Note note ;
	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// When a note is being shared, it goes back to the previous screen with "isOld"
				// set and its summary replaced by its content; otherwise this is a plain back.
				if(note!=null){
					Bundle bundle = getBundle();
					if(bundle==null){
						bundle=new Bundle();
					}
					bundle.putBoolean("isOld", true);
					note.setSummary(note.getContent());
					bundle.putSerializable("note", note);
					baseactivity.back(bundle);
				}else{
					baseactivity.back();
				}
			}
		});
		choose_lv = (ListView) getView(R.id.choose_list);
		adapter = new ChooseShareFriendAdapter(list, baseactivity);
		choose_lv.setAdapter(adapter);
		choose_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				final Account user = list.get(arg2);
				((MainActivity)baseactivity).setFragmentBack(null);
				baseactivity.setHaveAnimation(true);
				Bundle bundle = new Bundle();
				bundle.putString("toChatUsername", user.getImid());
				bundle.putInt("chatType", 1);
				baseactivity.setHaveAnimation(false);
				// Home is added before chat, so the chat sits on top of home in the stack;
				// animation is switched off for both adds.
				baseactivity.add(HomeFragment.class);
				baseactivity.setHaveAnimation(false);
				baseactivity.add(ChatFragment.class, bundle);
				EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
				Account account = Constants.account;
				message.setAttribute("chatUserImage",account.getPic());
				message.setAttribute("chatUserName",account.getRealname());
				// Ids are sent as strings, built by appending an empty string.
				message.setAttribute("chatUserId", account.getId() + "");
				message.setAttribute("chatUserUrl", account.getUrl());
				message.setAttribute("chatObjUrl", user.getUrl());
				message.setAttribute("chatObjImage",user.getPic());
				message.setAttribute("chatObjName",user.getRealname());
				message.setAttribute("chatObjId", user.getId() + "");
				if(type==1){
					message.setAttribute("shareTitle", news.getTitle());
					message.setAttribute("shareNewSimg", news.getImglink());
					message.setAttribute("shareId", news.getId()+"");
					message.setAttribute("shareStatue", "0");
					TextMessageBody txtBody = new TextMessageBody("Share");
					message.addBody(txtBody);
				}else if(type==2){
					message.setAttribute("notecategoryid", "note");
					message.setAttribute("shareTitle", note.getTitle());
					message.setAttribute("shareNewSimg", "");
					message.setAttribute("notestatue", "分享了笔记");
					// This second put replaces the earlier "note" value, so "0" is what is sent.
					message.setAttribute("notecategoryid", "0");
					message.setAttribute("shareStatue", "1");
					message.setAttribute("shareId", note.getId()+"");
					TextMessageBody txtBody = new TextMessageBody("分享了笔记");
					message.addBody(txtBody);
				}
				// Addresses the message to the contact's IM id, the same id used to open the chat.
				message.setReceipt(user.getImid());
				EMChatManager.getInstance().sendMessage(message,
						new EMCallBack() {

							@Override
							public void onSuccess() {
								baseactivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {

									}
								});

							}

							@Override
							public void onProgress(int arg0, String arg1) {

							}

							@Override
							public void onError(int arg0, String arg1) {
								// The toast is wrapped in runOnUiThread so it is shown on the main
								// thread.
								baseactivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										baseactivity.showToast("分享失败");
									}
								});
							}
						});
				
			}
		});
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_list;
	}

	@Override
	public String getTitle() {

		return "选择好友";
	}

	@Override
	public void onShow() {
		super.onShow();
		((MainActivity)baseactivity).setFragmentBack(new MainActivity.FragmentBackInterface() {
			
			@Override
			public void back() {

				if(note!=null){
					Bundle bundle = getBundle();
					if(bundle==null){
						bundle=new Bundle();
					}
					bundle.putBoolean("isOld", true);
					note.setSummary(note.getContent());
					bundle.putSerializable("note", note);
					baseactivity.back(bundle);
				}else{
					baseactivity.back();
				}
			}
		});
		// Clearing first stops contacts from being added twice when the screen shows again; with
		// no cached contacts, the list stays empty.
		list.clear();
		if (Constants.allContact != null
				&& Constants.allContact.getUser() != null) {
			list.addAll(Constants.allContact.getUser());
		}
		adapter.notifyDataSetChanged();
		// Read on every show; when type is neither 1 nor 2, news and note keep their earlier
		// values.
		type = getBundle().getInt("type1");
		if(type==1){
			news = (IndustrNews) getBundle().getSerializable("news");
		}else if(type==2){
			note = (Note) getBundle().getSerializable("note");
		}
			
	}

}
