/*
 * Binds each Account to a row with an avatar, a name and a checkbox, and works in two modes chosen
 * by type. When type is 5, the checkbox is hidden. Tapping a row then sends that user a text
 * message carrying card attributes for the account held in the current ChooseFriendFragment's
 * bundle, and opens a chat with that user. In any other mode, a tap toggles the checkbox, and its
 * listener keeps the position-indexed isChooseMenber list in step and reports each change through
 * ChooseInterface. Rows whose account is in isInGroupMenber show as checked and locked, and
 * isBinding stops initView's own checkbox changes from reaching the listener.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Common;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.fragment.ChatFragment;
import com.solrolin.zhuzhu.fragment.ChooseFriendFragment;
import com.solrolin.zhuzhu.fragment.HomeFragment;
import com.solrolin.zhuzhu.fragment.MyGroupFragment;
import com.solrolin.zhuzhu.util.HttpUrl;

import java.util.ArrayList;
import java.util.List;

public class ChooseFriendAdapter extends AdapterImpl<Account> implements
		HttpUrl {
	class ViewHolder {
		ImageView avatar_iv;
		TextView name_tv;
		CheckBox checkBox;
	}

	/**
	 * Receives each checkbox change made by the user; this adapter always passes false as isFinish
	 * and a Common holding only the row's account.
	 */
	public interface ChooseInterface {
		void chosse(boolean isChoose, Common common, boolean isFinish);
	}

	public int index;
	/**
	 * Selections supplied from outside, matched by Imid while binding to restore a row's checked
	 * state.
	 */
	private List<Common> choose_List = new ArrayList<Common>();
	private ChooseInterface chooseInterface;
	private Bitmap defaultAvatar;
	private int type;
	/**
	 * Accounts already in the group, matched against rows by Imid; matching rows are forced
	 * checked and cannot be toggled.
	 */
	private List<Account> isInGroupMenber = new ArrayList<Account>();

	/**
	 * Indexed by list position, not packed: index i holds the row-i account while it is checked
	 * and null otherwise, with gaps padded by null.
	 */
	private List<Account> isChooseMenber = new ArrayList<Account>();
	private MyGroupFragment fragment;
	private View indexView;
	/**
	 * When true, every row outside type 5 binds as checked and locked, and checking a box records
	 * nothing.
	 */
	private boolean isChoose;
	/**
	 * True only while initView sets checkbox states, so the change listener ignores those
	 * programmatic calls.
	 */
	private boolean isBinding;

	public int getType() {
		return type;
	}

	public ChooseFriendAdapter(List<Account> list, Context context) {
		super(list, context);
		defaultAvatar = BitmapFactory.decodeResource(baseActivity.getResources(), R.drawable.default_avatar);
	}

	public List<Account> getIsChooseMenber() {
		return isChooseMenber;
	}

	public void setIsChooseMenber(List<Account> isChooseMenber) {
		this.isChooseMenber = isChooseMenber;
	}

	public boolean isChoose() {
		return isChoose;
	}

	public void setChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int getViewId(int index) {
		return R.layout.item_choose;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	public ChooseInterface getChooseInterface() {
		return chooseInterface;
	}

	/**
	 * Must be set before any row can be toggled outside type 5, because the listener calls it
	 * directly.
	 */
	public void setChooseInterface(ChooseInterface chooseInterface) {
		this.chooseInterface = chooseInterface;
	}

	@Override
	public void initView(View v, final int position) {
		final ViewHolder holder = (ViewHolder) v.getTag();
		final Account user = list.get(position);
		if (user != null) {
			holder.name_tv.setText(user.getRealname());
			baseActivity.LoadImage(Constants.BASE_URL + user.getPic(),
					holder.avatar_iv, R.drawable.default_avatar,
					R.drawable.default_avatar, 1);
			// The listener is reattached on each bind, so a recycled row's listener always refers
			// to its current position and account.
			holder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// In type 5 the checkbox is hidden, so any change to it is ignored.
							if(type == 5 || isBinding){
								return;
							}
							 if (isChecked) {
								// With the adapter-level isChoose set, checking records nothing
								// and the interface is not called.
								if (!isChoose) {
									if (isChooseMenber != null) {
										// Example: position 3 with a list of size 1 appends nulls
										// at indexes 1 to 3, so set(3, user) stays in range.
										if (isChooseMenber.size() < position + 1) {

											for (int i = isChooseMenber.size(); i < position + 1; i++) {
												isChooseMenber.add(null);
											}
										}
										isChooseMenber.set(position, user);
									}
									Common common = new Common();
									common.setUser(user);
									chooseInterface.chosse(isChecked, common,
											false);
								}
							} else {
								// Unchecking pads the list the same way, then clears the slot and
								// reports the change whether or not isChoose is set.
								if (isChooseMenber != null) {
									if (isChooseMenber.size() < position + 1) {

										for (int i = isChooseMenber.size(); i < position + 1; i++) {
											isChooseMenber.add(null);
										}
									}
									isChooseMenber.set(position, null);
								}

								Common common = new Common();
								common.setUser(user);
								chooseInterface.chosse(isChecked, common, false);
							}
						}
					});
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (user != null){
						// The card goes to the tapped user, and the account being recommended
						// comes from the "account" entry of the old fragment's bundle, so that
						// fragment must be a ChooseFriendFragment.
						if(type == 5){
							ChooseFriendFragment fragment = (ChooseFriendFragment) baseActivity.getOldFragment();
							Bundle bundle = new Bundle();
							bundle.putString("toChatUsername", user.getImid());
							bundle.putInt("chatType", 1);
							// Home is added without animation and the chat is stacked on it with
							// animation, so the chat opens before the send completes.
							baseActivity.setHaveAnimation(false);
							baseActivity.add(HomeFragment.class);
							baseActivity.setHaveAnimation(true);
							baseActivity.add(ChatFragment.class, bundle);
							Account friend = (Account) fragment.getBundle().getSerializable("account");
							EMMessage message = EMMessage
									.createSendMessage(EMMessage.Type.TXT);

							// Attributes describe three people: chatUser* the signed-in sender
							// from Constants.account, chatObj* the recipient, and card* the
							// recommended friend; the body text is just "card".
							Account account = Constants.account;
							message.setAttribute("chatUserImage", account.getPic());//本机用户的头像
							message.setAttribute("chatUserName", account.getRealname());
							message.setAttribute("chatUserId", account.getId() + "");
							message.setAttribute("chatUserUrl", account.getUrl());
							message.setAttribute("chatObjUrl", user.getUrl());//对话者的url
							message.setAttribute("chatObjImage", user.getPic());
							message.setAttribute("chatObjName", user.getRealname());
							message.setAttribute("chatObjId", user.getId() + "");
							message.setAttribute("cardName", friend.getRealname());
							message.setAttribute("cardJob", friend.getTitle());
							message.setAttribute("cardImageUrl", friend.getPic());
							message.setAttribute("cardUserUrl", friend.getUrl());
							TextMessageBody txtBody = new TextMessageBody("card");

							// 设置消息body
							message.addBody(txtBody);
							// 设置要发给谁,用户username或者群聊groupid
							message.setReceipt(user.getImid());
							
							// 发送名片消息
							EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
								
								// These SDK callbacks switch to the UI thread before touching
								// fragments or toasts; on success the same Home-then-chat
								// navigation runs again.
								@Override
								public void onSuccess() {
									//跳转至对应的聊天窗口
									baseActivity.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											Bundle bundle = new Bundle();
											bundle.putString("toChatUsername", user.getImid());
											bundle.putInt("chatType", 1);
											baseActivity.setHaveAnimation(false);
											baseActivity.add(HomeFragment.class);
											baseActivity.setHaveAnimation(true);
											baseActivity.add(ChatFragment.class, bundle);
										}
									});
								}
								
								@Override
								public void onProgress(int arg0, String arg1) {
								}
								
								@Override
								public void onError(int arg0, String arg1) {
									baseActivity.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											baseActivity.showToast("推荐失败");
										}
									});
								}
							});
							
						}else{
							// Rows for accounts already in the group ignore the tap, which leaves
							// their locked, checked state alone.
							if (isInGroupMenber != null) {
								for (int i = 0; i < isInGroupMenber.size(); i++) {
									Account member = isInGroupMenber.get(i);
									if (member.getImid().equals(user.getImid())) {
										return;
									}
								}
							}
							// Toggling through setChecked fires the change listener, which updates
							// isChooseMenber and notifies the interface.
							if (holder.checkBox.isChecked())
								holder.checkBox.setChecked(false);
							else
								holder.checkBox.setChecked(true);
						}
					}
				}
			});
			if(type == 5){
				holder.checkBox.setVisibility(View.GONE);
			}else{
				holder.checkBox.setVisibility(View.VISIBLE);
			}
			// Clickability is reset on every bind because a recycled view may have been locked
			// while showing a group member.
			v.setClickable(true);
			isBinding = true;
			if (user != null && type != 5) {
				if(!isChoose){
					// This local shadows the field and tracks only whether this row matched a
					// selection or a group member.
					boolean isChoose = false;
			        for (int i = 0; i < choose_List.size(); i++) {
			            Common common = choose_List.get(i);
			            Account u = common.getUser();
			            if (u != null && u.getImid().equals(user.getImid())) {
			            	holder.checkBox.setChecked(true);
			            	isChoose = true;
							if (isChooseMenber != null) {
								if (isChooseMenber.size() < position + 1) {

			            	for(int j = isChooseMenber.size();j < position + 1;j++){
			            		isChooseMenber.add(null);
			            		}
			            	}
			            	isChooseMenber.set(position, user);
			            }
			            	break;
			            }else {
			                // Only the last non-matching entry unchecks the box, so with an empty
			                // choose_List the loop leaves the state to the group check below.
			                if (i == (choose_List.size() - 1)) {
			                	holder.checkBox.setChecked(false);
			                	holder.checkBox.setClickable(true);
			                }
			            }
					}
			        if (isInGroupMenber != null) {
			            // With no group members the row's state is final here, so isBinding must
			            // be cleared before returning early.
			            if (isInGroupMenber.size() == 0) {
			            	if(!isChoose){
			            	holder.checkBox.setChecked(false);
		                	holder.checkBox.setClickable(true);
			            	}
			            	isBinding = false;
			            	return;
			            } else {
			                for (int i = 0; i < isInGroupMenber.size(); i++) {
			                    Account member = isInGroupMenber.get(i);
			                    if (member != null && member.getImid().equals(user.getImid())) {
			                    	isChoose = true;
			                    	holder.checkBox.setChecked(true);
			                        holder.checkBox.setClickable(false);
			    					v.setClickable(false);
			                        break;
			                    }
			                }
			                if(!isChoose){
			                	holder.checkBox.setChecked(false);
			                	holder.checkBox.setClickable(true);
			                }
			            }
			        }
				}else{
					holder.checkBox.setChecked(true);
					holder.checkBox.setClickable(false);
				}
			}
			isBinding = false;
		}
	}

	public List<Common> getChoose_List() {
		return choose_List;
	}

	public void setChoose_List(List<Common> choose_List) {
		this.choose_List = choose_List;
	}

	public List<Account> getIsInGroupMenber() {
		return isInGroupMenber;
	}

	public void setIsInGroupMenber(List<Account> isInGroupMenber) {
		this.isInGroupMenber = isInGroupMenber;
	}

}
