/*
 * Shows and edits the settings of a group chat or a department chat: the member grid, the name,
 * the top, dnd and save flags, and entry points to search, code, clear and exit. onShow reads the
 * mode from the bundle's isGroup, resets state, and about half a second later requests either the
 * group settings (19) or the department members (74). getResult handles each server reply by its
 * request code and fills menbers, the name and the flags. Grid taps, row taps and back either open
 * other fragments or send requests (58 save, 59 kick, 92/93 code, 96 exit), each preceded by
 * setting Constants.userurl and the activity's request flags. top and dnd are kept in
 * SharedPreferences keyed by the chat id, while save comes from the group reply and is only sent
 * back by save().
 */
package com.solrolin.zhuzhu.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.GroupMenberAdapter;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.DepMenber;
import com.solrolin.zhuzhu.entity.Department;
import com.solrolin.zhuzhu.entity.Group;
import com.solrolin.zhuzhu.entity.GroupSettingMsg;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.util.FindContact;
import com.solrolin.zhuzhu.view.ChooseDeleteGroupPopupWindows;
import com.solrolin.zhuzhu.view.ChooseDeleteRecordPopupWindows;
import com.solrolin.zhuzhu.view.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupSetting extends ZhuzhuBaseFragment implements
		View.OnClickListener {
	private TextView group_name_tv, del_tv;
	private MyGridView group_menber_gv;
	/**
	 * Each flag holds 0 or 1 and is flipped by its row; 1 shows the close_* image and 0 the open_*
	 * image.
	 */
	private int save, dnd, top;
	/**
	 * The 'weTeam' preferences: key Imid holds top and key Imid+"dnd" holds dnd.
	 */
	private SharedPreferences preferences;
	/**
	 * Chat id, used as the preference key and passed to the chat, search and popup screens.
	 */
	private String Imid;
	private View search_chat_history_ll;
	/**
	 * Last reply to request 19; null before it arrives and in department mode.
	 */
	private GroupSettingMsg gsm;
	private TextView name_tv,code_tv;
	
	/**
	 * Matches the type 6 that the name row sends to SetMsgFragment; onShow checks for it to pick
	 * up the edited name from MSG.
	 */
	private static final int type_group_name=6;
	/**
	 * Name as last received from the server; reply 58 compares the shown name with it to decide
	 * whether a rename must be announced.
	 */
	private String group_name;
	private boolean isGroup;
	private Department dep;
	private boolean isAlter;
	private String group_url;
	/**
	 * Grid data. For a group it is the users followed by null placeholders: one for the add cell
	 * and, for an admin only, a last one for the delete toggle. A department list has no
	 * placeholders.
	 */
	private List<Account> menbers=new ArrayList<>();
	private GroupMenberAdapter adapter;
	/**
	 * Member of the last kick request; reply 59 removes the entry with the same Imid.
	 */
	private Account del_user;
	private int Creatorid;
	private Group group;
	@Override
	protected void initView() {
		// Does the same as the back interface set in onShow: a group calls save() and the reply to
		// 58 navigates back, while a department returns straight to its chat with chatType 2.
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((MainActivity) baseactivity).setFragmentBack(null);
				if(isGroup){
					save();
				}else{
				Bundle bundle=new Bundle();
				bundle.putInt("chatType", 2);
				bundle.putString("toChatUsername", Imid);
				bundle.putSerializable("dep", dep);
				baseactivity.back(bundle);
				}
			}
		});
		preferences = baseactivity.getSharedPreferences("weTeam", 0);
		group_name_tv = (TextView) getView(R.id.group_name_tv);
		group_menber_gv = (MyGridView) getView(R.id.group_menber_gv);
		adapter=new GroupMenberAdapter(menbers, baseactivity);
		group_menber_gv.setAdapter(adapter);
		search_chat_history_ll = getView(R.id.search_chat_history_ll);
		del_tv = (TextView) getView(R.id.del_tv);
		getView(R.id.top_ll).setOnClickListener(this);
		getView(R.id.DND_ll).setOnClickListener(this);
		getView(R.id.save_ll).setOnClickListener(this);
		getView(R.id.name_ll).setOnClickListener(this);
		getView(R.id.delete_ll).setOnClickListener(this);
		getView(R.id.code_ll).setOnClickListener(this);
		search_chat_history_ll.setOnClickListener(this);
		del_tv.setOnClickListener(this);
		open_top_iv=(ImageView) getView(R.id.open_top);
		open_DND_iv=(ImageView) getView(R.id.open_DND);
		open_save_iv=(ImageView) getView(R.id.open_save);
		close_top_iv=(ImageView) getView(R.id.close_top);
		close_DND_iv=(ImageView) getView(R.id.close_DND);
		close_save_iv=(ImageView) getView(R.id.close_save);
		name_tv=(TextView) getView(R.id.name_tv);
		code_tv=(TextView) getView(R.id.code_tv);
		group_menber_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Cells map to positions in menbers. Example: an admin of a group with 3 users has
				// 5 entries, so position 4 is the delete toggle, 3 is add and 0–2 are users. A
				// non-admin has 4 entries, so 3 is add, and 2, which equals size-2, is still a
				// user.
				boolean isDelete=adapter.isDelete();
				// Delete mode is switched on only through an admin's last cell. In this mode the
				// last cell leaves it, the cell before opens the add screen and any other cell
				// kicks that user.
				if(isDelete){
					if(arg2==menbers.size()-1){
						adapter.setDelete(false);
						adapter.notifyDataSetChanged();
					}else if(arg2==menbers.size()-2){
						Bundle bundle=new Bundle();
						// Copies the members and drops the trailing placeholders, two for an admin
						// and one otherwise, so only real users are handed to the add screen.
						List<Account> list=new ArrayList<>();
						list.addAll(menbers);
						if(gsm.isIsadmin()){
						list.remove(list.size()-1);//移除删除之类的哪啥
						list.remove(list.size()-1);//移除加号，哪啥
						}else{
							list.remove(list.size()-1);//移除加号，哪啥
						}
						bundle.putSerializable("GroupMenper",(Serializable) list);
						bundle.putString("Imid", Imid);
						bundle.putString("url", group_url);
						((MainActivity) baseactivity).setFragmentBack(null);
						baseactivity.add(AddFriendToGroupFragment.class, bundle);
					}else{

						Account account=menbers.get(arg2);
						kick(account);
					}
				}else{
				// Clearing isRefresh makes onShow skip the reset and reload when this screen is
				// shown again.
				getBundle().putBoolean("isRefresh", false);
				if(isGroup){
					if(arg2==menbers.size()-1){
						if(gsm.isIsadmin()){
							if(adapter.isDelete()){
								adapter.setDelete(false);
							}else{
							adapter.setDelete(true);
							}
							adapter.notifyDataSetChanged();
						}else{
						// A non-admin's last cell is the add cell. This path reuses the fragment's
						// own bundle instead of a new one and also passes the group.
						Bundle bundle=getBundle();
						List<Account> list=new ArrayList<>();
						list.addAll(menbers);
						if(gsm.isIsadmin()){
						list.remove(list.size()-1);//移除删除之类的哪啥
						list.remove(list.size()-1);//移除加号，哪啥
						}else{
							list.remove(list.size()-1);//移除加号，哪啥
						}
						bundle.putSerializable("GroupMenper",(Serializable) list);
						bundle.putString("Imid", Imid);
						bundle.putString("url", group_url);
						bundle.putSerializable("group", group);
						((MainActivity) baseactivity).setFragmentBack(null);
						baseactivity.add(AddFriendToGroupFragment.class, bundle);
						}
					}else if(arg2==menbers.size()-2){
						if(gsm.isIsadmin()){
							Bundle bundle=new Bundle();
							List<Account> list=new ArrayList<>();
							list.addAll(menbers);
							if(gsm.isIsadmin()){
							list.remove(list.size()-1);//移除删除之类的哪啥
							list.remove(list.size()-1);//移除加号，哪啥
							}else{
								list.remove(list.size()-1);//移除加号，哪啥
							}
							bundle.putSerializable("GroupMenper",(Serializable) list);
							bundle.putString("Imid", Imid);
							bundle.putString("url", group_url);
							((MainActivity) baseactivity).setFragmentBack(null);
							baseactivity.add(AddFriendToGroupFragment.class, bundle);
						}else{
						Bundle bundle=new Bundle();
						bundle.putString("userUrl",menbers.get(arg2).getUrl());
						((MainActivity) baseactivity).setFragmentBack(null);
						baseactivity.add(UserCenterFragment.class, bundle);
						}
					}else{
					Bundle bundle=new Bundle();
					bundle.putString("userUrl",menbers.get(arg2).getUrl());
					((MainActivity) baseactivity).setFragmentBack(null);
					baseactivity.add(UserCenterFragment.class, bundle);
					}
				}else{
					Bundle bundle=new Bundle();
					bundle.putString("userUrl",menbers.get(arg2).getUrl());
					((MainActivity) baseactivity).setFragmentBack(null);
					baseactivity.add(UserCenterFragment.class, bundle);
				}
				}
			}
		});
	}

	/**
	 * Posts request 59 with a single entry, the user's id wrapped in braces. The local list is
	 * changed only when the reply arrives.
	 */
	protected void kick(Account account) {
		del_user=account;
		List<Object> list=new ArrayList<>();
		// Because the URL and the POST/header flags are set on shared objects rather than passed
		// to getData, each request sets them again just before calling it.
		list.add("{"+account.getId()+"}");
		Constants.userurl=group_url;
		baseactivity.setPost(true);
		baseactivity.setHaveHeader(true);
		getData(59, list, true);
	}
	/**
	 * Stores top locally, then posts request 58 with top, dnd, save and the shown name in that
	 * order. The reply to 58 performs the navigation back.
	 */
	protected void save() {
		preferences.edit().putInt(Imid, top).commit();
		List<Object> list=new ArrayList<>();
		String name=group_name_tv.getText().toString();
		list.add(top);
		list.add(dnd);
		list.add(save);
		list.add(name);
		Constants.userurl=group_url;
		baseactivity.setPost(true);
		baseactivity.setHaveHeader(true);
		getData(58, list, true);
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.Chatroom_setting);
	}

	@Override
	public void onShow() {
		super.onShow();
		((MainActivity) baseactivity).slidingMenuCanScroll(false);
		((MainActivity) baseactivity).setHideControl(true);
		// true means a fresh open, so all state is reset and reloaded; false, set before opening a
		// child screen, keeps the current data.
		boolean isRefresh = getBundle().getBoolean("isRefresh");
		((MainActivity) baseactivity).setFragmentBack(new MainActivity.FragmentBackInterface() {
			@Override
			public void back() {
				if(isGroup){
					save();
					}else{
					Bundle bundle=new Bundle();
					bundle.putInt("chatType", 2);
					bundle.putString("toChatUsername", Imid);
					bundle.putSerializable("dep", dep);
					baseactivity.back(bundle);
					}

			}
		});
		if (isRefresh) {
			isAlter=false;
			adapter.setDelete(false);
			menbers.clear();
			group_name_tv.setText("");
			adapter.notifyDataSetChanged();
			group_url = getBundle().getString("url");
			Creatorid= getBundle().getInt("Creatorid");
			Imid=getBundle().getString("toChatUsername");
			isGroup=getBundle().getBoolean("isGroup");
			if(isGroup){
			group=(Group) getBundle().getSerializable("group");
			// When no group was passed, it is looked up by url, and its Imid and creator id
			// replace the values from the bundle.
			if(group==null){
				group=FindContact.findGroupByUrl(group_url);
				if(group!=null){
					Imid=group.getImid();
				Creatorid=group.getCreatorid();
				}
			}
			search_chat_history_ll.setVisibility(View.VISIBLE);
			del_tv.setVisibility(View.VISIBLE);
			name_tv.setText(getResources().getString(R.string.Group_Name));
			code_tv.setText(getResources().getString(R.string.Group_code));
			// The group request runs on the UI thread about 500 ms after onShow, scheduled from a
			// short-lived background thread.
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
							getGroupMsg();
						}
					});
				}
			}).start();
			}else{
				dep=(Department) getBundle().getSerializable("dep");
				name_tv.setText(getResources().getString(R.string.Dept_Name));
				search_chat_history_ll.setVisibility(View.GONE);
				del_tv.setVisibility(View.GONE);
				code_tv.setText(getResources().getString(R.string.Dept_code));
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
								getDepMsg();
							}
						});
					}
				}).start();
			}
			// Read after Imid is settled for this open, so the keys match. The default is 1 when
			// nothing is stored, and setTop and setDND write the value back.
			top=preferences.getInt(Imid, 1);
			setTop();
			dnd = preferences.getInt(Imid + "dnd", 1);
			setDND();
		}
		
		// Picks up a name sent with type 6 and MSG, the same pair the name row gives
		// SetMsgFragment. The name is only shown here; save() sends it later.
		if(getBundle().getInt("type")==type_group_name){
			String name= getBundle().getString("MSG");
			group_name_tv.setText(name);
			isAlter=true;
			
		}
		
		// Sex 1 colours the exit text blue and any other value pink; with no account the colour is
		// left unchanged.
		if(Constants.account!=null){
			if(Constants.account.getSex()==1){
				del_tv.setTextColor(getResources().getColor(R.color.control_text_blue));
			}else{
				del_tv.setTextColor(getResources().getColor(R.color.pink));
			}
		}
	}

	/**
	 * Request 74 as a GET; getResult fills the grid and the name from the department reply.
	 */
	private void getDepMsg() {
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		Constants.userurl=group_url;
		getData(74, null, true);
	}

	/**
	 * Request 19 as a GET; the reply sets gsm, the members with their placeholders, the name and
	 * the save flag.
	 */
	private void getGroupMsg() {
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		Constants.userurl=group_url;
		getData(19, null, true);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_group_setting;
	}

	/**
	 * Handles each reply according to the request code that was passed to getData.
	 */
	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case 58:
			
			// An unchanged name just goes back. Otherwise the open ChatFragment sends the new
			// name, and the chat is reopened with the group.
			if(group_name_tv.getText().toString().equals(group_name)){
				baseactivity.back();
			}else{
				ChatFragment fragment=(ChatFragment) baseactivity.getFragmentByTag(ChatFragment.class.getName());
				fragment.sendChangeGroupName(group_name_tv.getText().toString());
				
				Bundle bundle=new Bundle();
				bundle.putInt("chatType", 2);
				bundle.putString("toChatUsername", Imid);
				bundle.putSerializable("group", group);
				baseactivity.back(bundle);
			}
			
			break;
		case 96:
			// Reply to exitGrop: shows the server message and opens HomeFragment.
			Result<String> res_st=(Result<String>) msg.obj;
			String r_st=res_st.getResult();
			baseactivity.showToast(r_st);
			baseactivity.add(HomeFragment.class);
			break;
		case 59:
			Result<String> res_st1=(Result<String>) msg.obj;
			String st=res_st1.getResult();
			baseactivity.showToast(st);
			// Removes only the first member whose Imid matches the kicked user; if none matches,
			// the grid is unchanged.
			for(int i=0;i<menbers.size();i++){
				Account user=menbers.get(i);
				if(user.getImid().equals(del_user.getImid())){
					menbers.remove(i);
					adapter.notifyDataSetChanged();
					break;
				}
			}
			break;
		case 92:
			Result<String> result=(Result<String>) msg.obj;
			String base=result.getResult();
			Bundle bundle=new Bundle();
			bundle.putSerializable("group", group);
			// type 2 tells MyCodeFragment this is a group code; reply 93 below uses 3 for a
			// department and passes the shown name instead of the group.
			bundle.putInt("type", 2);
			bundle.putString("base", base);
			baseactivity.add(MyCodeFragment.class, bundle);
			
			
			break;
		case 93:
			Result<String> result1=(Result<String>) msg.obj;
			String base1=result1.getResult();
			Bundle bundle1=new Bundle();
			bundle1.putInt("type", 3);
			bundle1.putString("base", base1);
			bundle1.putString("name", group_name_tv.getText().toString());
			baseactivity.add(MyCodeFragment.class, bundle1);
			
			
			break;
		case 74:
			Result<DepMenber> res=(Result<DepMenber>) msg.obj;
			DepMenber depMen=res.getResult();
			List<Account> list=depMen.getUsers();
			if(list==null){
				list=new ArrayList<>();
			}
				menbers.clear();
				// Departments have no admin cells, so no placeholders are added and the adapter is
				// told there is no admin.
				adapter.setIsadmin(false);
				menbers.addAll(list);
				adapter.notifyDataSetChanged();
				group_name_tv.setText(depMen.getDepart());
			break;
		case 19:
			Result<GroupSettingMsg> result2=(Result<GroupSettingMsg>) msg.obj;
			gsm=result2.getResult();
			// A null reply leaves the previous members, name and save flag as they were.
			if(gsm!=null){
				List<Account> list1=gsm.getUsers();
				if(list1==null){
					list1=new ArrayList<>();
				}
				menbers.clear();
				menbers.addAll(list1);
				// placeholders for the add and (admin only) delete buttons
				menbers.add(null);
				if(gsm.isIsadmin()){
					menbers.add(null);
				}
				adapter.setIsadmin(gsm.isIsadmin());
				adapter.notifyDataSetChanged();
				group_name=gsm.getGropuname();
				group_name_tv.setText(group_name);
				save=gsm.getContact();
				setSave();
			}
			break;
		}
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.del_tv:
			// The popup gets mode 2 for an admin and 1 otherwise, including when reply 19 has not
			// arrived yet.
			if(gsm!=null&&gsm.isIsadmin()){
				@SuppressWarnings("unused")
				ChooseDeleteGroupPopupWindows cdg = new ChooseDeleteGroupPopupWindows(
						baseactivity, del_tv, Imid,2);
			}else{
				@SuppressWarnings("unused")
				ChooseDeleteGroupPopupWindows cdg = new ChooseDeleteGroupPopupWindows(
						baseactivity, del_tv, Imid,1);
			}
			break;
		case R.id.code_ll:
			((MainActivity) baseactivity).setFragmentBack(null);
			// Groups request 92 with their url, and departments request 93 with no parameters;
			// both replies open MyCodeFragment.
			if(isGroup){
			List<Object> list=new ArrayList<>();
			list.add(group_url);
			getData(92, list, false);
			}else{
			getData(93, null, false);
			}
			break;
		case R.id.name_ll:
			// Only groups can be renamed; for a department this row does nothing.
			if(isGroup){
				((MainActivity) baseactivity).setFragmentBack(null);
				
				// Keeps the current data so the edited name comes back into a screen that is not
				// reset.
				getBundle().putBoolean("isRefresh", false);
				((MainActivity) baseactivity).setFragmentBack(null);
				Bundle bundle=new Bundle();
				bundle.putInt("type", 6);
				String msg=group_name_tv.getText().toString();
				bundle.putString("MSG", msg);
				baseactivity.add(SetMsgFragment.class, bundle);
			}
			break;
		// Each toggle flips between 0 and 1. setTop and setDND also persist top and dnd at once,
		// while save stays in its field until save() sends it.
		case R.id.top_ll:
			// 置顶
			if (top == 1) {
				top = 0;
			} else {
				top = 1;
			}
			setTop();
			break;
		case R.id.DND_ll:
			if (dnd == 1) {
				dnd = 0;

			} else {
				dnd = 1;

			}
			setDND();
			break;
		case R.id.save_ll:
			if (save == 1) {
				save = 0;
			} else {
				save = 1;
			}
			setSave();
			break;
		case R.id.search_chat_history_ll:
			((MainActivity) baseactivity).setFragmentBack(null);
			// Prevents a reset when returning from the search screen, which gets the chat id and
			// either the group or the department.
			getBundle().putBoolean("isRefresh", false);
			Bundle bundle1=new Bundle();
			bundle1.putString("id", Imid);
			bundle1.putInt("chatType", 2);
			bundle1.putBoolean("isGroup", isGroup);
			if(isGroup){
				bundle1.putSerializable("group", group);
			}else{
				bundle1.putSerializable("dep", dep);
			}
			baseactivity.add(SearchChatHistoryFragment.class, bundle1);
			break;
		// Opens the clear-records popup for this chat id, anchored to the name view.
		case R.id.delete_ll:
			@SuppressWarnings("unused")
			ChooseDeleteRecordPopupWindows cpo = new ChooseDeleteRecordPopupWindows(
					baseactivity, group_name_tv, Imid);
			break;
		}

	}

	/**
	 * Only switches the images; save is not stored in preferences.
	 */
	private void setSave() {
		if (save == 1) {
			open_save_iv.setVisibility(View.GONE);
			close_save_iv.setVisibility(View.VISIBLE);
		} else {
			close_save_iv.setVisibility(View.GONE);
			open_save_iv.setVisibility(View.VISIBLE);
		}
	}

	private void setDND() {
		if (dnd == 1) {
			open_DND_iv.setVisibility(View.GONE);
			close_DND_iv.setVisibility(View.VISIBLE);

		} else {
			close_DND_iv.setVisibility(View.GONE);
			open_DND_iv.setVisibility(View.VISIBLE);

		}
		// Writes dnd under Imid+"dnd" on every call, including the initial load in onShow.
		preferences.edit().putInt(Imid + "dnd", dnd).commit();
	}

	private ImageView open_top_iv;
	private ImageView open_DND_iv;
	private ImageView open_save_iv;
	private ImageView close_top_iv;
	private ImageView close_DND_iv;
	private ImageView close_save_iv;
	private void setTop() {
		if (top == 1) {
			open_top_iv.setVisibility(View.GONE);
			close_top_iv.setVisibility(View.VISIBLE);

		} else {
			close_top_iv.setVisibility(View.GONE);
			open_top_iv.setVisibility(View.VISIBLE);
		}
		// Writes top under the plain Imid key, the same key save() writes.
		preferences.edit().putInt(Imid, top).commit();
	}
	/**
	 * Sends request 96 as a GET with setAuth(false); the reply shows the message and opens
	 * HomeFragment.
	 */
	public void exitGrop() {
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		baseactivity.setAuth(false);
		Constants.userurl=group_url;
		getData(96, null, true);
	}
}
