/*
 * Shows a contact list that comes from one of three sources, chosen by the bundle's "type": the
 * user's own friends (request 17), a department's members (request 72) or a group's members
 * (request 19). onShow waits briefly, then on the UI thread clears the list and issues the request
 * through getData. getResult receives the reply, refills the shared friends list, sorts it by
 * initial letter and refreshes the adapter. The search row slides the main content frame up, opens
 * a search popup, and slides the frame back when the popup closes.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.easemob.util.HanziToPinyin;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.ContactAdapter;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Department;
import com.solrolin.zhuzhu.entity.Group;
import com.solrolin.zhuzhu.entity.GroupSettingMsg;
import com.solrolin.zhuzhu.entity.MyFriend;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.view.SeekFriendPopupWindows;
import com.solrolin.zhuzhu.view.Sidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * 我的联系人 ClassName: MyFriendFragment <br/>
 */
public class MyFriendFragment extends ZhuzhuBaseFragment {
	private ListView listView;
	private ContactAdapter adapter;
	/**
	 * The adapter wraps this same list object, which is only cleared and refilled, never
	 * reassigned, so notifyDataSetChanged is enough to show new contents.
	 */
	private List<MyFriend> friends = new ArrayList<MyFriend>();
	private int type;
	private Sidebar sidebar;
	
	
	private View find_ll;
	private FrameLayout firstBg;
	private MyFriendFragment fragment;
	/**
	 * Distance in pixels that the content frame slides up while the search popup is open; it is
	 * set from the screen width in initView.
	 */
	private int px;

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				baseactivity.back();

			}
		});

		listView = (ListView) getView(R.id.list);
		sidebar = (Sidebar) getView(R.id.sidebar);

		// 给listview加载数据适配器
		adapter = new ContactAdapter(baseactivity, R.layout.item_my_friend,
				friends);
		listView.setAdapter(adapter);
		
		sidebar.setListView(listView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Tells the next onShow to keep the current list, so coming back from the chat
				// does not clear it and fetch it again.
				getBundle().putBoolean("isRefresh", false);
				// The row position is used as an index into friends, because the adapter was built
				// on that same list.
				MyFriend user = friends.get(arg2);
				// 进入聊天详情
				String id = user.getFriend().getImid();
				Bundle bundle = new Bundle();
				bundle.putInt("chatType", 1);
				bundle.putSerializable("user", user.getFriend());
				bundle.putString("toChatUsername", id);
				baseactivity.add(ChatFragment.class, bundle);
			}
		});
		
		fragment=this;
		find_ll=getView(R.id.find_ll);
		firstBg=((MainActivity)baseactivity).getContent_frame();
		int nPx=getResources().getDisplayMetrics().widthPixels;
		// Only these exact widths get their own offset, for example 720 gives 96; any other width,
		// such as 1080, gets 150.
		if(nPx==240){
			px=26;
		}else if(nPx==320){
			px=38;
		}else if(nPx==480){
			px=75;
		}else if(nPx==720){
			px=96;
		}else{
			px=150;
		}
		find_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View arg0) {
				
				// Moves the frame from y 0 to -px; fillAfter keeps it shifted once the animation
				// ends, and the popup is created only in onAnimationEnd, after the slide has
				// finished.
				TranslateAnimation animation = new TranslateAnimation(0, 0, 0,-px); 
				animation.setDuration(100); 
				animation.setFillAfter(true);
				animation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						
						final SeekFriendPopupWindows spw = new SeekFriendPopupWindows(baseactivity, arg0, fragment,5);
						spw.setOnDismissListener(new PopupWindow.OnDismissListener() {
							
							@Override
							public void onDismiss() {
								// Reverse slide from -px back to 0, run when the popup is
								// dismissed.
								TranslateAnimation animation = new TranslateAnimation(0, 0, -px,0); 
								animation.setDuration(100); 
								animation.setFillAfter(true);
								firstBg.startAnimation(animation);
							}
						});
		
					}
				});
				
				firstBg.startAnimation(animation);
			}
		});

	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		Result<?> result;
		switch (msg.what) {
		// Friend list reply; a null result becomes an empty list, so the old rows are still
		// cleared.
		case 17:
			result = (Result<List<MyFriend>>) msg.obj;
			List<MyFriend> list = (List<MyFriend>) result.getResult();
			if (list == null) {
				list = new ArrayList<MyFriend>();
			}
			friends.clear();
			friends.addAll(list);
			sortFriends();
			adapter.notifyDataSetChanged();

			break;
		case 19:

			Result<GroupSettingMsg> result1 = (Result<GroupSettingMsg>) msg.obj;
			GroupSettingMsg gsm = result1.getResult();
			// When the group reply carries no settings, friends is not cleared, so the previous
			// contents are re-sorted and shown again.
			if (gsm != null) {
				List<Account> list1 = gsm.getUsers();
				if (list1 == null) {
					list1 = new ArrayList<Account>();
				}
				friends.clear();
				for (int i = 0; i < list1.size(); i++) {
					Account f = list1.get(i);
					MyFriend mf = new MyFriend();
					mf.setFriend(f);
					friends.add(mf);
				}

			}

			sortFriends();
			adapter.notifyDataSetChanged();
			break;
		case 72:
			Result<List<Account>> res = (Result<List<Account>>) msg.obj;
			List<Account> depMens = res.getResult();
			if (depMens == null) {
				depMens = new ArrayList<Account>();
			}
			 friends.clear();
			 for (int i = 0; i < depMens.size(); i++) {
				Account dep = depMens.get(i);
				// Only accounts whose leveles is null or empty are listed; all others are skipped.
				if(dep.getLeveles() == null|| dep.getLeveles().equals("")){
					MyFriend mf = new MyFriend();
					mf.setFriend(dep);
					friends.add(mf);
				}
			}

			sortFriends();
			adapter.notifyDataSetChanged();

			break;
		}
	}

	// 按首字母分组排序
	private void sortFriends() {
		// 先设置首字母
		for (int i = 0; i < this.friends.size(); i++) {
			MyFriend user = friends.get(i);
			// A blank name is overwritten on the object itself with a placeholder, so the
			// substring below always has a first character to read.
			if (user.getUserResult().getRealname() == null
					|| user.getUserResult().getRealname().equals("")) {
				user.getUserResult().setRealname("匿名用户");
			}
			// The header is the first letter of the first pinyin token produced for the name's
			// first character, in upper case.
			String header1 = HanziToPinyin
					.getInstance()
					.get(user.getUserResult().getRealname()
							.substring(0, 1)).get(0).target
					.substring(0, 1).toUpperCase();
			user.setHeader(header1);
			char header = user.getHeader().toLowerCase().charAt(0);

			if (Character.isUpperCase(header)) {
				header = Character.toLowerCase(header);
			} else if (Character.isLowerCase(header)) {

			}
			user.setHeader(header1);
			// The check uses a lower-cased copy of the header; anything outside a to z, for
			// example a digit 7, is replaced by "#".
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
		// 然后排序
		Collections.sort(friends, new Comparator<MyFriend>() {

			@Override
			public int compare(MyFriend lhs, MyFriend rhs) {
				
				// Headers are compared as strings, so "#" sorts before "A" to "Z".
				// Collections.sort is stable, so names that share a letter keep the order in which
				// they were received.
				return lhs.getHeader().compareTo(rhs.getHeader());
			}
		});

	}
	
	@Override
	public void onShow() {
		super.onShow();
		((MainActivity)baseactivity).slidingMenuCanScroll(false);
		((MainActivity)baseactivity).setHideControl(true);
		// The 500 ms sleep runs off the UI thread; the bundle reads, list changes and requests all
		// happen afterwards on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}

				baseactivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						type = getBundle().getInt("type");
						boolean isRefresh = getBundle().getBoolean("isRefresh",
								true);
						if (isRefresh) {
							friends.clear();
							adapter.notifyDataSetChanged();
							if (type == 1) {
								getFriends();
							} else if (type == 2) {
								Department dep = (Department) getBundle().getSerializable(
										"dep");
								List<Object> list = new ArrayList<Object>();
								list.add(dep.getId());
								baseactivity.setPost(false);
								// Sets the shared static Constants.userurl to the department's URL
								// before the request is sent.
								Constants.userurl=dep.getUrl();//当前企业Url
								getData(72, list, true);
							} else if (type == 3) {
								Group group = (Group) getBundle().getSerializable("group");
								baseactivity.setPost(false);
								baseactivity.setHaveHeader(true);
								Constants.userurl=group.getUrl();//当前企业Url
								getData(19, null,true);
							}
						}
					}
				});
			}
		}).start();
	}

	@Override
	public String getTitle() {
		String title = "";
		 // As a side effect this also sets the type field; any value other than 1, 2 or 3 falls
		 // back to the my_friend title.
		 type = getBundle().getInt("type");
		if (type == 1) {
			title = getResources().getString(R.string.my_friend);
		} else if (type == 2) {
			Department dep = (Department) getBundle().getSerializable("dep");
			title = dep.getName();
		} else if (type == 3) {
			Group group = (Group) getBundle().getSerializable("group");
			title = group.getName();
		} else {
			title = getResources().getString(R.string.my_friend);
		}
		return title;
	}

	/**
	 * 
	 * getFriends:(获取联系人列表). <br/>
	 */
	private void getFriends() {
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		// Request 17 passes false as the last getData flag, while requests 72 and 19 pass true.
		getData(17, null, false);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_my_friend;
	}
}
