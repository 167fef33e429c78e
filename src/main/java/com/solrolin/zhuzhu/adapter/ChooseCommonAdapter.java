/*
 * Binds a multi-select list of contacts in which each row may be a group, a department or a user
 * account, with a check box and an avatar. Its behaviour depends on the shared type field: when
 * type is 5 the check box is hidden and tapping a row sends a "card" text message to that group or
 * user, then opens the chat screen. Otherwise tapping toggles the check box, and the
 * ChooseInterface callback is told of each change made by the user. During binding, rows are
 * checked and locked from choose_list, Imid and isInGroupMenber, which the caller must set before
 * the list is drawn. Avatars load asynchronously and are cached on the entity.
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
import com.solrolin.zhuzhu.entity.Department;
import com.solrolin.zhuzhu.entity.Group;
import com.solrolin.zhuzhu.fragment.AddFriendToGroupFragment;
import com.solrolin.zhuzhu.fragment.ChatFragment;
import com.solrolin.zhuzhu.fragment.ChooseFriendFragment;
import com.solrolin.zhuzhu.fragment.HomeFragment;
import com.solrolin.zhuzhu.util.FindContact;
import com.solrolin.zhuzhu.util.HttpUrl;
import com.solrolin.zhuzhu.view.CircularImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 多选adapter
 *
 */
public class ChooseCommonAdapter extends AdapterImpl<Common> implements HttpUrl {
	/**
	 * Selected items used only to restore check states when rows are rebound; matching is by Imid
	 * per kind (group, department or user).
	 */
	private List<Common> choose_list = new ArrayList<Common>();
	/**
	 * Accounts that count as already chosen: their rows are shown checked, cannot be clicked, and
	 * their taps are ignored.
	 */
	private List<Account> isInGroupMenber = new ArrayList<Account>();
	public interface  ChooseInterface{
		void chosse(boolean isChoose,Common choose,boolean isGroup);
	}
	private ChooseInterface chooseInterface;
	private boolean isGroup;
	public int index;
	private String Imid;
	private int type;
	/**
	 * True only while initView sets check states, so the change listener can tell these
	 * programmatic changes apart from user taps.
	 */
	private boolean binding;
	/**
	 * Decoded once in the constructor and shared by every row: de_bitmap is the fallback for
	 * departments without a picture, and default__bitmap is shown while a user avatar loads.
	 */
	private Bitmap de_bitmap;
	private Bitmap default__bitmap;
	/**
	 * Mode switch checked throughout binding and clicks; the value 5 selects card-sending mode.
	 */
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public ChooseCommonAdapter(List<Common> list, Context activity,boolean isGroup) {
		super(list, activity);
		this.isGroup=isGroup;
		de_bitmap = BitmapFactory.decodeResource(baseActivity.getResources(),
				R.drawable.platform);
		default__bitmap = BitmapFactory.decodeResource(baseActivity.getResources(),
				R.drawable.default_avatar);
	}

	@Override
	public int getViewId(int position) {
		return R.layout.item_choose1;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	public ChooseInterface getChooseInterface() {
		return chooseInterface;
	}

	public void setChooseInterface(ChooseInterface chooseInterface) {
		this.chooseInterface = chooseInterface;
	}

	@Override
	public void initView(View convertView, final int position) {
		// The listener below is replaced on every bind, so a recycled view always reports the
		// Common at the current position.
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		final Common common=list.get(position);
		// Cleared so that a load started for this view's previous row cannot draw into it before
		// the new avatar URI is recorded.
		holder.avatarUri=null;
		holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Skipped in type 5 and while binding, so restoring check states from choose_list
				// does not fire chosse back to the caller.
				if(type!=5&&!binding){
					chooseInterface.chosse(isChecked,common,isGroup);
				}
			}
		});
		if(type==5){
			holder.checkBox.setVisibility(View.GONE);
		}else{
			holder.checkBox.setVisibility(View.VISIBLE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (isGroup) {
					final Group g = common.getGroup();
					if (g != null) {
						if (type==5) {
							// Assumes the previous fragment is an AddFriendToGroupFragment whose
							// bundle holds the recommended Account under "account".
							AddFriendToGroupFragment fragment=(AddFriendToGroupFragment) baseActivity.getOldFragment();
							Bundle bundle=fragment.getBundle();
							final Account friend=(Account) bundle.getSerializable("account");
							
							//发送给群组
							EMMessage message=EMMessage.createSendMessage(EMMessage.Type.TXT);
							message.setChatType(EMMessage.ChatType.GroupChat);
							Account account=Constants.account;
							//发送人
							message.setAttribute("chatUserImage", account.getPic());
							message.setAttribute("chatUserName", account.getRealname());
							message.setAttribute("chatUserId", account.getId()+"");
							message.setAttribute("chatUserUrl", account.getUrl());
							//所属群组
							message.setAttribute("chatGroupUrl", g.getUrl());
							message.setAttribute("chatGroupName", g.getName());
							message.setAttribute("chatGroupPic", g.getPics1());
							message.setAttribute("chatGroupId", g.getId());
							message.setAttribute("cardName", friend.getRealname());
							message.setAttribute("cardJob", friend.getTitle());
							message.setAttribute("cardImageUrl", friend.getPic());	
							message.setAttribute("cardUserUrl", friend.getUrl());	
							TextMessageBody txtBody=new TextMessageBody("card");
							//发送消息
							message.addBody(txtBody);
							// The group's Imid is passed as the recipient.
							message.setReceipt(g.getImid());
							EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
								
								@Override
								public void onSuccess() {
									
									// Posted to the UI thread so the fragment changes run there.
									// HomeFragment is added first without animation, so the chat
									// opens on top of home with animation; chatType 2 marks a
									// group chat.
									baseActivity.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											Bundle bundleg=new Bundle();							
											bundleg.putString("toChatUsername", g.getImid());	
											bundleg.putInt("chatType", 2);
											baseActivity.setHaveAnimation(false);
											baseActivity.add(HomeFragment.class);
											baseActivity.setHaveAnimation(true);
											baseActivity.add(ChatFragment.class,bundleg);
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
							// The group whose Imid equals the adapter's Imid is locked checked, so
							// a tap on it changes nothing.
							if(!g.getImid().equals(Imid)){
								if (holder.checkBox.isChecked()) {
									holder.checkBox.setChecked(false);
								} else {
									holder.checkBox.setChecked(true);
									
								}
							}
						}					
					}
				} else {
					final Account user = common.getUser();
					if (user != null) {
						if(type==5){
							Account friend;
							// In user mode the recommended account can come from either
							// ChooseFriendFragment or AddFriendToGroupFragment; any other previous
							// fragment causes a failed cast here.
							if(baseActivity.getOldFragment() instanceof ChooseFriendFragment){
								ChooseFriendFragment fragment=(ChooseFriendFragment) baseActivity.getOldFragment();
								Bundle bundle=fragment.getBundle();
								friend=(Account) bundle.getSerializable("account");
							}else{
								AddFriendToGroupFragment fragment=(AddFriendToGroupFragment) baseActivity.getOldFragment();
								Bundle bundle=fragment.getBundle();
								friend=(Account) bundle.getSerializable("account");
							}
			
							//发送给朋友
							EMMessage message=EMMessage.createSendMessage(EMMessage.Type.TXT);
							Account account=Constants.account;
							//发送人
							message.setAttribute("chatUserImage", account.getPic());
							message.setAttribute("chatUserName", account.getRealname());
							message.setAttribute("chatUserId", account.getId()+"");
							message.setAttribute("chatUserUrl", account.getUrl());
							//接收人
							message.setAttribute("chatObjUrl", user.getUrl());
							message.setAttribute("chatObjImage", user.getPic());
							message.setAttribute("chatObjName", user.getRealname());
							message.setAttribute("chatObjId", user.getId()+"");
							//被推荐人
							message.setAttribute("cardName", friend.getRealname());
							message.setAttribute("cardJob", friend.getTitle());
							message.setAttribute("cardImageUrl", friend.getPic());
							message.setAttribute("cardUserUrl", friend.getUrl());
							TextMessageBody txtBody=new TextMessageBody("card");
							//发送消息
							message.addBody(txtBody);
							// The user's Imid is passed as the recipient, and the chat opened on
							// success uses chatType 1 for a one-to-one chat.
							message.setReceipt(user.getImid());
							EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
								
								@Override
								public void onSuccess() {
									
									baseActivity.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											Bundle bundleu=new Bundle();							
											bundleu.putString("toChatUsername", user.getImid());	
											bundleu.putInt("chatType", 1);
											baseActivity.setHaveAnimation(false);
											baseActivity.add(HomeFragment.class);
											baseActivity.setHaveAnimation(true);
											baseActivity.add(ChatFragment.class,bundleu);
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
							// Ignores taps on accounts already listed as members, matching the
							// locked state set during binding.
							if(isInGroupMenber!=null){
								for(int i=0;i<isInGroupMenber.size();i++){
									Account a=isInGroupMenber.get(i);
									if(a.getImid().equals(user.getImid())){
										return;
									}
								}
							}
							// Toggling the box triggers the change listener, which reports the new
							// state through ChooseInterface.
							if (holder.checkBox.isChecked()) {
								holder.checkBox.setChecked(false);
							} else {
								holder.checkBox.setChecked(true);
								
							}
						}

					}
				}

			}
		});
		// Reset on every bind, because a recycled view may have been made unclickable for a locked
		// row.
		convertView.setClickable(true);
		// Set before the check states below are applied and cleared at the end, so none of the
		// setChecked calls reach ChooseInterface.
		binding=true;
		if (common != null) {
			if (isGroup) {
				final Group g=common.getGroup();
					if (g != null) {
						if (type!=5) {
							if(g.getImid().equals(Imid)){
								holder.checkBox.setChecked(true);
								holder.checkBox.setClickable(false);
								convertView.setClickable(false);
							}else{
								// Without this, an empty selection would skip the loop and the
								// recycled box would keep its old state.
								if(choose_list.size()==0){
									holder.checkBox.setChecked(false);
									holder.checkBox.setClickable(true);
								}
								// Scans the selection for a group with the same Imid. The box is
								// unchecked only when the last element is reached without a match.
								// For example, with two selected groups and no match, i=1 is the
								// last index and unchecks it.
								for(int i=0;i<choose_list.size();i++){
									Common c=choose_list.get(i);
									Group group=c.getGroup();
									if(group!=null&&group.getImid().equals(g.getImid())){
										holder.checkBox.setChecked(true);
										holder.checkBox.setClickable(true);
										break;
									}else if(i==choose_list.size()-1){
										holder.checkBox.setChecked(false);
										holder.checkBox.setClickable(true);
									}
								}
							}
						}

						holder.name_tv.setText(g.getName());
						setGroupAvatar(holder, g);
					}else{
						// A Common with no group is treated as a department in group mode.
						final Department dep=common.getDep();
						if(dep!=null){						
							if(type!=5){
								if(dep.getImid().equals(Imid)){
									holder.checkBox.setChecked(true);
									holder.checkBox.setClickable(false);
									convertView.setClickable(false);
								}else{
									if(choose_list.size()==0){
										holder.checkBox.setChecked(false);
										holder.checkBox.setClickable(true);
									}
									for(int i=0;i<choose_list.size();i++){
										Common c=choose_list.get(i);
										Department choose_dep=c.getDep();
										if(choose_dep!=null&&choose_dep.getImid().equals(dep.getImid())){
											holder.checkBox.setChecked(true);
											holder.checkBox.setClickable(true);
											break;
										}else if(i==choose_list.size()-1){
											holder.checkBox.setChecked(false);
											holder.checkBox.setClickable(true);
										}
									}
								}
							}
							
							holder.name_tv.setText(dep.getName());
							// An empty picture path shows the platform bitmap; any other path is
							// loaded remotely and cached.
							if(dep.getPic().equals("")){
								ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
								bitmaps.add(de_bitmap);
								holder.avatar_iv.setImageBitmaps(bitmaps);
							}else{
								setDepAvatar(holder, dep);
								
							}
						}
					}					
				}else{
					final Account user = common.getUser();
					if (user != null) {
						if(type!=5){
							if(choose_list.size()==0){
								holder.checkBox.setChecked(false);
								holder.checkBox.setClickable(true);
							}
							// Same restore scan as for groups; selected entries with a null Imid
							// never match.
							for(int i=0;i<choose_list.size();i++){
								Common c=choose_list.get(i);
								Account a=c.getUser();
								if(a!=null&&a.getImid()!=null&&a.getImid().equals(user.getImid())){
									holder.checkBox.setChecked(true);
									holder.checkBox.setClickable(true);
									break;
								}else if(i==choose_list.size()-1){
									holder.checkBox.setChecked(false);
									holder.checkBox.setClickable(true);
								}
								
							}
							// Runs after the selection scan, so membership overrides it: members
							// are forced checked, and both the box and the row become unclickable.
							if(isInGroupMenber!=null){
								for(int i=0;i<isInGroupMenber.size();i++){
									Account a=isInGroupMenber.get(i);
									if(a.getImid().equals(user.getImid())){
										holder.checkBox.setChecked(true);
										holder.checkBox.setClickable(false);
										convertView.setClickable(false);
										break;
									}
								}															
							}
						}
						holder.name_tv.setText(user.getRealname() + "");
						setUserAvatar(holder, user);
					}
				}
			// In card mode the row must stay tappable even if a lock above made it unclickable.
			if(type==5){
				convertView.setClickable(true);
			}
		}
		// Cleared only at the end, so every check change made during this bind is treated as
		// programmatic.
		binding=false;

	}
	
	
	  /*头像*/
	private void setUserAvatar( final ViewHolder holder,final Account user) {
		// The full URL doubles as the row's avatar key; callbacks compare it with holder.avatarUri
		// to detect that the view was rebound.
		final String uri=Constants.BASE_URL+user.getPic();
		holder.avatarUri=uri;
		final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		// Bitmaps cached on the Account are reused, so the image loads only once per account.
		if(user.getBitmaps()!=null){
			bitmaps.addAll(user.getBitmaps());
			holder.avatar_iv.setImageBitmaps(bitmaps);
		}else{
			
			baseActivity.getImageLoader().loadImage(Constants.BASE_URL+user.getPic(), new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					// Shows the default avatar as a placeholder until the download completes.
					ArrayList<Bitmap> list=new ArrayList<Bitmap>();
						list.add(default__bitmap);
						holder.avatar_iv.setImageBitmaps(list);
					
				}
				
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					
					bitmaps.add(loadedImage);
					FindContact.findUserIndexByImid(user.getImid());
						// The bitmap is cached on the account even if the row has moved on, so a
						// later bind can reuse it.
						user.setBitmaps(bitmaps);
					// Skips drawing when the recycled view now belongs to another row.
					if(!uri.equals(holder.avatarUri)){
						return;
					}
					holder.avatar_iv.setImageBitmaps(bitmaps);	
						
				
				}
				
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					
				}
			});
			
		}
		
	}
	
	  /*头像*/
	private void setDepAvatar( final ViewHolder holder,final Department dep) {
		final String uri=Constants.BASE_URL+dep.getPic();
		holder.avatarUri=uri;
		final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		if(dep.getBitmaps()!=null){
				bitmaps.addAll(dep.getBitmaps());
				holder.avatar_iv.setImageBitmaps(bitmaps);
		}else{
			baseActivity.getImageLoader().loadImage(Constants.BASE_URL+dep.getPic(), new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					
				}
				
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					bitmaps.add(loadedImage);
					
					// Writes the department with its cached bitmaps back into Constants.allContact
					// at the position found by Imid.
					int index=FindContact.findDepIndexByImid(dep.getImid());
					dep.setBitmaps(bitmaps);	
					Constants.allContact.getDepart().set(index, dep);
					if(!uri.equals(holder.avatarUri)){
						return;
					}
					holder.avatar_iv.setImageBitmaps(bitmaps);						
				
				}
				
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					
				}
			});
		}

		
	}
	
	
	  /*头像*/
	private void setGroupAvatar( final ViewHolder holder,final Group g) {
		// A group's key is its Imid rather than a URL, because its avatar is a composite of
		// several member pictures.
		final String uri=g.getImid();
		holder.avatarUri=uri;
		final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		if(g.getBitmaps()!=null){
			bitmaps.addAll(g.getBitmaps());
			holder.avatar_iv.setImageBitmaps(bitmaps);
				
		}else{
			// Member picture paths are taken from the values of the group's picture map, in that
			// map's iteration order.
			Map<String, String> avatar_map=g.getPics();
			List<String> urls=new ArrayList<String>();
			List<Boolean> isOk_list=new ArrayList<Boolean>();
			if(avatar_map!=null){
				Collection<String> avatars=avatar_map.values();
				Iterator<?> it=avatars.iterator();
					while(it.hasNext()){
						new ImageView(baseActivity);
						String s=(String) it.next();
						urls.add(s);						
					}	
			}
			// Starts at most five downloads, one per URL; the loop stops at the first index beyond
			// the URL list.
			for(int i=0;i<5;i++){
				if(i<urls.size()){
					isOk_list.add(false);
					final int a=i;
					baseActivity.getImageLoader().loadImage(Constants.BASE_URL+urls.get(i), new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}
						
						@Override
						public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
							
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// Downloads finish in any order, so bitmaps are appended as they
							// arrive.
							bitmaps.add(loadedImage);
							isOk_list.set(a, true);
							// The composite is cached and drawn once four images have arrived or
							// every URL has loaded. For example, with 2 URLs this fires at size 2;
							// with 6 URLs, five are requested and it fires at size 4.
							if(bitmaps.size()==4||bitmaps.size()==urls.size()){
								g.setBitmaps(bitmaps);
									int i=FindContact.findGroupIdByImid(g.getImid());
									// Stores the group back into Constants.allContact at the index
									// found for its Imid.
									Constants.allContact.getGroup().set(i, g);
								if(uri.equals(holder.avatarUri)){
									holder.avatar_iv.setImageBitmaps(bitmaps);
								}
							}						
						
						}
						
						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
							
						}
					});
				}else{
					break;
				}

			}
			
						
		}

		
	}
	
	

	/**
	 * Holds the row's views plus avatarUri, the key of the avatar this view currently expects.
	 */
	class ViewHolder {
		CircularImageView avatar_iv;
		TextView name_tv;
		CheckBox checkBox;
		String avatarUri;
	}


	/**
	 * Returns the live list rather than a copy, so changes by the caller affect the next bind.
	 */
	public List<Common> getChoose_list() {
		return choose_list;
	}
	public void setChoose_list(List<Common> choose_list) {
		this.choose_list = choose_list;
	}
	public List<Account> getIsInGroupMenber() {
		return isInGroupMenber;
	}
	public void setIsInGroupMenber(List<Account> isInGroupMenber) {
		this.isInGroupMenber = isInGroupMenber;
	}

	public String getImid() {
		return Imid;
	}

	/**
	 * The Imid of the group or department that is shown checked and locked during binding.
	 */
	public void setImid(String imid) {
		Imid = imid;
	}
	
}
