/*
 * A full-screen search overlay. A screen opens it over itself; it filters one kind of record by
 * the typed text and leads from a chosen row to another fragment. The constructor builds and shows
 * the window. A switch on type then binds one adapter over one backing list and installs four
 * listeners: a search-key handler, a live text watcher, a touch handler that closes the overlay
 * while nothing is searched, and a row-click handler. Every refill clears and re-adds into the
 * same list object the adapter reads, then calls notifyDataSetChanged, so row positions always
 * match the list. Types 9 and 10 receive their results from outside through setList instead of
 * searching here.
 */
package com.solrolin.zhuzhu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrolin.framework.BaseActivity;
import com.solrolin.framework.BaseFragment;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.DepartmentAdapter;
import com.solrolin.zhuzhu.adapter.FindNoteAdapter;
import com.solrolin.zhuzhu.adapter.FormGroupDetailsAdapte;
import com.solrolin.zhuzhu.adapter.MyGroupAdapter;
import com.solrolin.zhuzhu.adapter.NewFriendsAdapter;
import com.solrolin.zhuzhu.adapter.SeekColleagueAdapter;
import com.solrolin.zhuzhu.adapter.SeekFriendAdapter;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Colleague;
import com.solrolin.zhuzhu.entity.CommitRecord;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Department;
import com.solrolin.zhuzhu.entity.Group;
import com.solrolin.zhuzhu.entity.NewFriend;
import com.solrolin.zhuzhu.entity.Note;
import com.solrolin.zhuzhu.entity.SeekResult;
import com.solrolin.zhuzhu.fragment.ChatFragment;
import com.solrolin.zhuzhu.fragment.DepartmentFragment;
import com.solrolin.zhuzhu.fragment.FormDetailsFragment;
import com.solrolin.zhuzhu.fragment.FormGroupDetailsFragment;
import com.solrolin.zhuzhu.fragment.MyColleagueFragment;
import com.solrolin.zhuzhu.fragment.MyNoteBookFragment;
import com.solrolin.zhuzhu.fragment.MyNoteFragment;
import com.solrolin.zhuzhu.fragment.NewFriendFragment;
import com.solrolin.zhuzhu.fragment.NewNoteFragment;
import com.solrolin.zhuzhu.fragment.UserCenterFragment;
import com.solrolin.zhuzhu.fragment.UserNewsHomeFragment;
import com.solrolin.zhuzhu.util.FindContact;
import com.solrolin.zhuzhu.util.HttpUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * The type code given to the constructor decides which one of the list and adapter pairs below is
 * used; the other lists stay empty for the life of the popup.
 */
public class SeekFriendPopupWindows extends PopupWindow implements View.OnClickListener,HttpUrl {
	private View view;
	private BaseActivity baseActivity;
	private List<SeekResult> list;
	private int index=1;
	private TextView Cancel;
	private ListView listView;
	private EditText seek_et;
	/**
	 * Hidden by every case except type 1, which leaves it as the layout defines it.
	 */
	private View ad_ll;
	/**寻友界面数据**/
	private List<Account> friend_list=new ArrayList<Account>();
	private SeekFriendAdapter adapter;
	/**
	 * Keyboard service fetched in the constructor. The touch handlers reuse it to hide the
	 * keyboard before closing the overlay.
	 */
	private InputMethodManager manager;
	/**群友界面数据**/
	private List<Group> group_list=new ArrayList<Group>();
	private MyGroupAdapter group_adapter;
	/**同事界面数据**/
	private List<Colleague> colleague_list=new ArrayList<Colleague>();
	private SeekColleagueAdapter colleague_adapter;
	private int type;
	/**新朋友界面数据**/
	private List<NewFriend> new_friend_list=new ArrayList<NewFriend>();
	private NewFriendsAdapter new_friend_adapter;
	/**组织结构**/
	private List<Department> dep_list=new ArrayList<Department>();
	private DepartmentAdapter dep_adapter;
	/**提交记录**/
	private List<CommitRecord> fgd_list=new ArrayList<CommitRecord>();
	private FormGroupDetailsAdapte fgd_adapter;
	/**我的附言**/
	private List<Note> find_note_list=new ArrayList<Note>();
	private FindNoteAdapter find_note_adapter;

	
	
	/**
	 * mContext must be a BaseActivity, since it is cast at once. For types 4, 6, 7, 8, 9 and 10,
	 * fragment must be the concrete class that case casts it to or whose bundle it writes. parent
	 * only anchors the window.
	 */
	public SeekFriendPopupWindows(Context mContext, View parent,BaseFragment fragment,int type) {
		this.baseActivity = (BaseActivity) mContext;
		this.type=type;
		view = View.inflate(mContext, R.layout.dialog_seek_friend, null);

		// The content view fades in as the overlay appears.
		view.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.fade_ins));
		
		// Filling both dimensions makes the overlay cover the whole window, so the list area
		// doubles as the backdrop that the touch handlers treat as outside.
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		// An empty drawable background is what lets a PopupWindow react to outside touches and the
		// back key on older platform versions. Together with the two flags below, a tap outside
		// closes the window.
		this.setBackgroundDrawable(new BitmapDrawable());
		// Focusable is required so the search EditText inside the popup can receive keyboard
		// input.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);
		// Cancel must be looked up before showAtLocation, because the override below sets its text
		// colour and would throw on a still-null field.
		Cancel=(TextView)view.findViewById(R.id.Cancel);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		
		listView=(ListView)view.findViewById(R.id.seek_list);
		ad_ll=view.findViewById(R.id.ad);
		// toggleSoftInput flips the keyboard state. With the keyboard hidden, this opens it for
		// the search field as the overlay appears.
		manager=(InputMethodManager)mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
		manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		seek_et=(EditText)view.findViewById(R.id.editText1);
		// The no-results notice starts hidden. Each case below shows it only when a lookup returns
		// nothing for non-empty text.
		view.findViewById(R.id.null_rl).setVisibility(View.GONE);

		// Each numbered case wires one record type. Any other value only hides the ad view and
		// adds no adapter or listeners.
		switch (type) {
		// Type 1 wires nothing: the list has no adapter and typing has no effect, so only Cancel
		// and outside touches do anything.
		case 1:/**搜索界面**/
			break;
		case 2:/**寻友**/
			ad_ll.setVisibility(View.GONE);
			seek_et.setHint(baseActivity.getResources().getString(R.string.hint_Contacts_seek));
			adapter=new SeekFriendAdapter(friend_list,baseActivity);
			listView.setAdapter(adapter);
			// Pressing the keyboard's search key reruns the lookup on the current text. Returning
			// true consumes the action, and any other editor action is passed on.
			this.seek_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						List<Account> friends =FindContact.findUserListByName(seek_et.getText().toString());
						friend_list.clear();
						friend_list.addAll(friends);
						// Example: text "zz" that matches no account shows null_rl; empty text
						// keeps it hidden. A non-empty result hides it and turns the list white so
						// rows sit on a solid background.
						if(friend_list.size()==0){
							String key=seek_et.getText().toString();
							if(TextUtils.isEmpty(key)){
								view.findViewById(R.id.null_rl).setVisibility(View.GONE);

							}else {
								view.findViewById(R.id.null_rl).setVisibility(View.VISIBLE);

							}
						}else {
							view.findViewById(R.id.null_rl).setVisibility(View.GONE);
							listView.setBackgroundColor(baseActivity.getResources().getColor(R.color.WHITE));
						}
						adapter.notifyDataSetChanged();
						return true;
					}
					return false;
				}
			});
			// Searches on every keystroke, so the search key mostly repeats the last lookup. When
			// the text becomes empty, the list is emptied, made transparent again and the notice
			// hidden, which returns the overlay to its starting look.
			this.seek_et.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String key=seek_et.getText().toString();

					if(TextUtils.isEmpty(key)){
						// The transparency colour lets whatever is behind show through while
						// nothing is listed.
						listView.setBackgroundColor(baseActivity.getResources().getColor(R.color.transparency));
						friend_list.clear();
						adapter.notifyDataSetChanged();
						view.findViewById(R.id.null_rl).setVisibility(View.GONE);
					}else {
						List<Account> friends =FindContact.findUserListByName(seek_et.getText().toString());
						friend_list.clear();
						friend_list.addAll(friends);
						if(friend_list.size()==0){
							String key2=seek_et.getText().toString();
							if(TextUtils.isEmpty(key2)){
								view.findViewById(R.id.null_rl).setVisibility(View.GONE);

							}else {
								view.findViewById(R.id.null_rl).setVisibility(View.VISIBLE);

							}
						}else {
							view.findViewById(R.id.null_rl).setVisibility(View.GONE);
							listView.setBackgroundColor(baseActivity.getResources().getColor(R.color.WHITE));
						}
						adapter.notifyDataSetChanged();
					}
					
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			// While the field is empty and no notice shows, the list is transparent, so a touch on
			// it counts as a tap on the backdrop. The keyboard is hidden if the activity window
			// does not keep it hidden and some view has focus, then the overlay closes. Returning
			// false still lets the list handle the touch.
			this.listView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					String key=seek_et.getText().toString();
					if(TextUtils.isEmpty(key)&&view.findViewById(R.id.null_rl).getVisibility()==View.GONE){
						if(baseActivity.getWindow().getAttributes().softInputMode!=
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						&&baseActivity.getCurrentFocus()!=null){
							manager.hideSoftInputFromWindow(baseActivity.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
						dismiss();
					}
					return false;
				}
			});
			// The chosen account's URL opens its user-centre page, and the overlay closes so it
			// does not remain above the new page.
			this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					Account account=friend_list.get(position);
					Bundle bundle=new Bundle();
					bundle.putString("userUrl", account.getUrl());
					baseActivity.add(UserCenterFragment.class, bundle);
					dismiss();
				}
			});
			break;
		case 3:/**群友**/
			// Type 3 searches groups by name and opens a group chat for the chosen row.
			ad_ll.setVisibility(View.GONE);
			seek_et.setHint(baseActivity.getResources().getString(R.string.seek));
			group_adapter=new MyGroupAdapter(group_list,baseActivity, listView);
			group_adapter.setInit(true);
			// The group adapter gets a callback that dismisses this overlay, so actions inside its
			// rows can close the search too.
			group_adapter.setCloseI(new MyGroupAdapter.CloseInterface() {
				@Override
				public void close() {
					dismiss();
				}
			});
			listView.setAdapter(group_adapter);
			this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					// The group's im id becomes the chat target with chatType 2, and the whole
					// group object is attached. Type 5 sends chatType 1 for a single user instead.
					Group group=group_list.get(position);
					String imid=group.getImid();
					Bundle bundle=new Bundle();
					bundle.putInt("chatType", 2);
					bundle.putString("toChatUsername", imid);

					bundle.putSerializable("group", group);
					baseActivity.add(ChatFragment.class, bundle);
					dismiss();
				}
			});
			this.seek_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						// Unlike type 2, the search key here first hides the keyboard so results
						// are not covered. The focus check avoids asking for the window token of a
						// null view.
						InputMethodManager inputManager = (InputMethodManager) seek_et.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
						if(baseActivity.getCurrentFocus()!=null)
						inputManager.hideSoftInputFromWindow(
								baseActivity.getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						List<Group> groups =FindContact.findGroupsByName(seek_et.getText().toString());
						group_list.clear();
						group_list.addAll(groups);
						if(group_list.size()==0){
							String key=seek_et.getText().toString();
							if(TextUtils.isEmpty(key)){
								view.findViewById(R.id.null_rl).setVisibility(View.GONE);

							}else {
								view.findViewById(R.id.null_rl).setVisibility(View.VISIBLE);

							}
						}else {
							view.findViewById(R.id.null_rl).setVisibility(View.GONE);
							listView.setBackgroundColor(baseActivity.getResources().getColor(R.color.WHITE));
						}
						group_adapter.notifyDataSetChanged();
						return true;
					}
					return false;
				}
			});
			this.seek_et.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String key=seek_et.getText().toString();

					if(TextUtils.isEmpty(key)){
						listView.setBackgroundColor(baseActivity.getResources().getColor(R.color.transparency));
						group_list.clear();
						group_adapter.notifyDataSetChanged();
						view.findViewById(R.id.null_rl).setVisibility(View.GONE);
					}else {
						List<Group> groups =FindContact.findGroupsByName(seek_et.getText().toString());
						group_list.clear();
						group_list.addAll(groups);
						if(group_list.size()==0){
							String key2=seek_et.getText().toString();
							if(TextUtils.isEmpty(key2)){
								view.findViewById(R.id.null_rl).setVisibility(View.GONE);

							}else {
								view.findViewById(R.id.null_rl).setVisibility(View.VISIBLE);

							}
						}else {
							view.findViewById(R.id.null_rl).setVisibility(View.GONE);
							listView.setBackgroundColor(baseActivity.getResources().getColor(R.color.WHITE));
						}
						group_adapter.notifyDataSetChanged();
					}
					
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			this.listView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					String key=seek_et.getText().toString();
					// Same close-on-empty rule as type 2: an untouched, transparent list acts as
					// the backdrop.
					if(TextUtils.isEmpty(key)&&view.findViewById(R.id.null_rl).getVisibility()==View.GONE){
						if(baseActivity.getWindow().getAttributes().softInputMode!=
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						&&baseActivity.getCurrentFocus()!=null){
							manager.hideSoftInputFromWindow(baseActivity.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
						dismiss();
					}
					return false;
				}
			});
			break;
		case 4:/**新朋友**/
			ad_ll.setVisibility(View.GONE);
			seek_et.setHint(baseActivity.getResources().getString(R.string.seek));
			// The fragment is cast here, at construction, so a type 4 popup built with any other
			// fragment fails at once rather than at search time.
			new_friend_adapter=new NewFriendsAdapter(new_friend_list,baseActivity,(NewFriendFragment)fragment);
			listView.setAdapter(new_friend_adapter);
			this.seek_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						InputMethodManager inputManager = (InputMethodManager) seek_et.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
						if(baseActivity.getCurrentFocus()!=null)
						inputManager.hideSoftInputFromWindow(
								baseActivity.getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						// The lookup is delegated to the host fragment, which holds the new-friend
						// data; this popup only displays the returned list.
						List<NewFriend> groups =((NewFriendFragment)fragment).findNewFriend(seek_et.getText().toString());
						new_friend_list.clear();
						new_friend_list.addAll(groups);
						if(new_friend_list.size()==0){
							String key=seek_et.getText().toString();
							if(TextUtils.isEmpty(key)){
								view.findViewById(R.id.null_rl).setVisibility(View.GONE);

							}else {
								view.findViewById(R.id.null_rl).setVisibility(View.VISIBLE);

							}
						}else {
							view.findViewById(R.id.null_rl).setVisibility(View.GONE);
							listView.setBackgroundColor(baseActivity.getResources().getColor(R.color.WHITE));
						}
						new_friend_adapter.notifyDataSetChanged();
						return true;
					}
					return false;
				}
			});
			this.seek_et.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String key=seek_et.getText().toString();

					if(TextUtils.isEmpty(key)){
						listView.setBackgroundColor(baseActivity.getResources().getColor(R.color.transparency));
						new_friend_list.clear();
						new_friend_adapter.notifyDataSetChanged();
						view.findViewById(R.id.null_rl).setVisibility(View.GONE);
					}else {
						// Passes key, already read above, instead of reading the field again; the
						// result is the same text.
						List<NewFriend> groups =((NewFriendFragment)fragment).findNewFriend(key);
						new_friend_list.clear();
						new_friend_list.addAll(groups);
						if(new_friend_list.size()==0){
							String key2=seek_et.getText().toString();
							if(TextUtils.isEmpty(key2)){
								view.findViewById(R.id.null_rl).setVisibility(View.GONE);

							}else {
								view.findViewById(R.id.null_rl).setVisibility(View.VISIBLE);

							}
						}else {
							view.findViewById(R.id.null_rl).setVisibility(View.GONE);
							listView.setBackgroundColor(baseActivity.getResources().getColor(R.color.WHITE));
						}
						new_friend_adapter.notifyDataSetChanged();
					}
					
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			this.listView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					String key=seek_et.getText().toString();
					// Same close-on-empty rule as the other types.
					if(TextUtils.isEmpty(key)&&view.findViewById(R.id.null_rl).getVisibility()==View.GONE){
						if(baseActivity.getWindow().getAttributes().softInputMode!=
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						&&baseActivity.getCurrentFocus()!=null){
							manager.hideSoftInputFromWindow(baseActivity.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
						dismiss();
					}
					return false;
				}
			});
			break;
		case 5:/**好友聊天**/
			// Type 5 shares friend_list and adapter with type 2 but opens a chat rather than a
			// profile.
			ad_ll.setVisibility(View.GONE);
			seek_et.setHint(baseActivity.getResources().getString(R.string.seek));
			adapter=new SeekFriendAdapter(friend_list,baseActivity);
			listView.setAdapter(adapter);
			this.seek_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						List<Account> friends =FindContact.findUserListByName(seek_et.getText().toString());

						friend_list.clear();
						friend_list.addAll(friends);
						if(friend_list.size()==0){
							String key=seek_et.getText().toString();
							if(TextUtils.isEmpty(key)){
								view.findViewById(R.id.null_rl).setVisibility(View.GONE);

							}else {
								view.findViewById(R.id.null_rl).setVisibility(View.VISIBLE);

							}
						}else {
							view.findViewById(R.id.null_rl).setVisibility(View.GONE);
							listView.setBackgroundColor(baseActivity.getResources().getColor(R.color.WHITE));
						}
						adapter.notifyDataSetChanged();
						return true;
					}
					return false;
				}
			});
			// Only the empty-text case is handled here. Typing does not search, so results change
			// only on the search key, while clearing the field still resets the overlay.
			this.seek_et.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String key=seek_et.getText().toString();
					if(TextUtils.isEmpty(key)){
						listView.setBackgroundColor(baseActivity.getResources().getColor(R.color.transparency));
						friend_list.clear();
						adapter.notifyDataSetChanged();
						view.findViewById(R.id.null_rl).setVisibility(View.GONE);
					}
					
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			this.listView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					String key=seek_et.getText().toString();
					// Same close-on-empty rule as the other types.
					if(TextUtils.isEmpty(key)&&view.findViewById(R.id.null_rl).getVisibility()==View.GONE){
						if(baseActivity.getWindow().getAttributes().softInputMode!=
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						&&baseActivity.getCurrentFocus()!=null){
							manager.hideSoftInputFromWindow(baseActivity.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
						dismiss();
					}
					return false;
				}
			});
			
			this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					Account friend=friend_list.get(position);
					String imid=friend.getImid();
					Bundle bundle=new Bundle();
					// chatType 1 with the user object and its im id sets up a one-to-one chat.
					bundle.putInt("chatType", 1);
					bundle.putSerializable("user", friend);
					bundle.putString("toChatUsername", imid);
					baseActivity.add(ChatFragment.class, bundle);
					dismiss();
				}
			});
			break;
		case 6:/**次类型进入同事列表 **/		
			ad_ll.setVisibility(View.GONE);
			seek_et.setHint(baseActivity.getResources().getString(R.string.seek));
			// Type 6 searches the host fragment's colleague list.
			colleague_adapter=new SeekColleagueAdapter(colleague_list,baseActivity);
			listView.setAdapter(colleague_adapter);
			this.seek_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						// The fragment is cast at search time, so a wrong fragment type only fails
						// when the first lookup runs.
						List<Colleague> colleagues =((MyColleagueFragment)fragment).findColleagueListByName(seek_et.getText().toString());
						colleague_list.clear();
						colleague_list.addAll(colleagues);
						if(colleague_list.size()==0){
							String key=seek_et.getText().toString();
							if(TextUtils.isEmpty(key)){
								view.findViewById(R.id.null_rl).setVisibility(View.GONE);

							}else {
								view.findViewById(R.id.null_rl).setVisibility(View.VISIBLE);

							}
						}else {
							view.findViewById(R.id.null_rl).setVisibility(View.GONE);
							listView.setBackgroundColor(baseActivity.getResources().getColor(R.color.WHITE));
						}
						colleague_adapter.notifyDataSetChanged();
						return true;
					}
					return false;
				}
			});
			this.seek_et.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String key=seek_et.getText().toString();
					if(TextUtils.isEmpty(key)){
						listView.setBackgroundColor(baseActivity.getResources().getColor(R.color.transparency));
						colleague_list.clear();
						colleague_adapter.notifyDataSetChanged();
						view.findViewById(R.id.null_rl).setVisibility(View.GONE);
					}else {
						List<Colleague> colleagues =((MyColleagueFragment)fragment).findColleagueListByName(seek_et.getText().toString());
						colleague_list.clear();
						colleague_list.addAll(colleagues);
						if(colleague_list.size()==0){
							String key2=seek_et.getText().toString();
							if(TextUtils.isEmpty(key2)){
								view.findViewById(R.id.null_rl).setVisibility(View.GONE);

							}else {
								view.findViewById(R.id.null_rl).setVisibility(View.VISIBLE);

							}
						}else {
							view.findViewById(R.id.null_rl).setVisibility(View.GONE);
							listView.setBackgroundColor(baseActivity.getResources().getColor(R.color.WHITE));
						}
						colleague_adapter.notifyDataSetChanged();
					}					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			this.listView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					String key=seek_et.getText().toString();
					// Same close-on-empty rule as the other types.
					if(TextUtils.isEmpty(key)&&view.findViewById(R.id.null_rl).getVisibility()==View.GONE){
						if(baseActivity.getWindow().getAttributes().softInputMode!=
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						&&baseActivity.getCurrentFocus()!=null){
							manager.hideSoftInputFromWindow(baseActivity.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
						dismiss();
					}
					return false;
				}
			});
			this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					Colleague colleague=colleague_list.get(position);
					Bundle bundle=new Bundle();
					// Opens the page of the account nested inside the colleague, not the colleague
					// record itself.
					bundle.putString("userUrl", colleague.getUser().getUrl());
					baseActivity.add(UserCenterFragment.class, bundle);
					dismiss();
				}
			});
			break;
		case 7:/**类型为组织结构添加搜索**/
			ad_ll.setVisibility(View.GONE);
			seek_et.setHint(baseActivity.getResources().getString(R.string.seek));
			dep_adapter=new DepartmentAdapter(dep_list,baseActivity,true,false);
			listView.setAdapter(dep_adapter);
			this.seek_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						
						List<Department> deps =((DepartmentFragment)fragment).findDepListByName(seek_et.getText().toString());
						dep_list.clear();
						dep_list.addAll(deps);
						// Tests deps rather than dep_list; after addAll both have the same size,
						// so the outcome matches the other cases.
						if(deps.size()==0){
							String key=seek_et.getText().toString();
							if(TextUtils.isEmpty(key)){
								view.findViewById(R.id.null_rl).setVisibility(View.GONE);

							}else {
								view.findViewById(R.id.null_rl).setVisibility(View.VISIBLE);

							}
						}else {
							view.findViewById(R.id.null_rl).setVisibility(View.GONE);
							listView.setBackgroundColor(baseActivity.getResources().getColor(R.color.WHITE));
						}

						dep_adapter.notifyDataSetChanged();
						return true;
					}
					return false;
				}
			});
			this.seek_et.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String key=seek_et.getText().toString();
					if(TextUtils.isEmpty(key)){
						listView.setBackgroundColor(baseActivity.getResources().getColor(R.color.transparency));
						dep_list.clear();
						dep_adapter.notifyDataSetChanged();
						view.findViewById(R.id.null_rl).setVisibility(View.GONE);
					}else {
						List<Department> deps =((DepartmentFragment)fragment).findDepListByName(seek_et.getText().toString());
						dep_list.clear();
						dep_list.addAll(deps);
						if(deps.size()==0){
							String key2=seek_et.getText().toString();
							if(TextUtils.isEmpty(key2)){
								view.findViewById(R.id.null_rl).setVisibility(View.GONE);

							}else {
								view.findViewById(R.id.null_rl).setVisibility(View.VISIBLE);

							}
						}else {
							view.findViewById(R.id.null_rl).setVisibility(View.GONE);
							listView.setBackgroundColor(baseActivity.getResources().getColor(R.color.WHITE));
						}

						dep_adapter.notifyDataSetChanged();
					}					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			this.listView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					String key=seek_et.getText().toString();
					// Same close-on-empty rule as the other types.
					if(TextUtils.isEmpty(key)&&view.findViewById(R.id.null_rl).getVisibility()==View.GONE){
						if(baseActivity.getWindow().getAttributes().softInputMode!=
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						&&baseActivity.getCurrentFocus()!=null){
							manager.hideSoftInputFromWindow(baseActivity.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
						dismiss();
					}
					return false;
				}
			});
			this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					// The host fragment's own bundle is marked not to refresh. The department page
					// gets isRefresh true, type2 3 and the chosen department.
					fragment.getBundle().putBoolean("isRefresh", false);
					Department dep=dep_list.get(position);
					Bundle bundle2=new Bundle();
					bundle2.putInt("type2", 3);
					bundle2.putBoolean("isRefresh", true);
					
					bundle2.putSerializable("dep", dep);
					baseActivity.add(UserNewsHomeFragment.class, bundle2);
					dismiss();
				}
			});
			break;
		case 8:/**提交记录**/
			ad_ll.setVisibility(View.GONE);
			seek_et.setHint(baseActivity.getResources().getString(R.string.seek));
			fgd_adapter = new FormGroupDetailsAdapte(fgd_list,baseActivity);
			listView.setAdapter(fgd_adapter);
			this.seek_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						List<CommitRecord> fgds =((FormGroupDetailsFragment)fragment).findFormListByName(seek_et.getText().toString());
						fgd_list.clear();
						fgd_list.addAll(fgds);
						// Tests fgds, which has the same size as fgd_list after addAll.
						if(fgds.size()==0){
							String key=seek_et.getText().toString();
							if(TextUtils.isEmpty(key)){
								view.findViewById(R.id.null_rl).setVisibility(View.GONE);

							}else {
								view.findViewById(R.id.null_rl).setVisibility(View.VISIBLE);

							}
						}else {
							view.findViewById(R.id.null_rl).setVisibility(View.GONE);
							listView.setBackgroundColor(baseActivity.getResources().getColor(R.color.WHITE));
						}
						fgd_adapter.notifyDataSetChanged();
						return true;
					}
					return false;
				}
			});
			this.seek_et.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String key=seek_et.getText().toString();
					if(TextUtils.isEmpty(key)){
						listView.setBackgroundColor(baseActivity.getResources().getColor(R.color.transparency));
						fgd_list.clear();
						fgd_adapter.notifyDataSetChanged();
						view.findViewById(R.id.null_rl).setVisibility(View.GONE);

					}else {
						List<CommitRecord> fgds =((FormGroupDetailsFragment)fragment).findFormListByName(seek_et.getText().toString());
						fgd_list.clear();
						fgd_list.addAll(fgds);
						if(fgds.size()==0){
							String key2=seek_et.getText().toString();
							if(TextUtils.isEmpty(key2)){
								view.findViewById(R.id.null_rl).setVisibility(View.GONE);

							}else {
								view.findViewById(R.id.null_rl).setVisibility(View.VISIBLE);

							}
						}else {
							view.findViewById(R.id.null_rl).setVisibility(View.GONE);
							listView.setBackgroundColor(baseActivity.getResources().getColor(R.color.WHITE));
						}
						fgd_adapter.notifyDataSetChanged();
					}					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			this.listView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					String key=seek_et.getText().toString();
					// Same close-on-empty rule as the other types.
					if(TextUtils.isEmpty(key)&&view.findViewById(R.id.null_rl).getVisibility()==View.GONE){
						if(baseActivity.getWindow().getAttributes().softInputMode!=
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						&&baseActivity.getCurrentFocus()!=null){
							manager.hideSoftInputFromWindow(baseActivity.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
						dismiss();
					}
					return false;
				}
			});
			
			this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					CommitRecord commitRecord = fgd_list.get(position);
					// The record's content is copied into its data field before it is handed on,
					// so the details page reads the content through data.
					commitRecord.setData(commitRecord.getContent());
					// Marks the host fragment's bundle not to refresh when the user returns from
					// the details page.
					fragment.getBundle().putBoolean("isRefresh", false);
					Bundle bn=new Bundle();
					bn.putSerializable("CommitRecord", commitRecord);
					baseActivity.add(FormDetailsFragment.class, bn);
					dismiss();
				}
			});
			break;
		case 9:/**我的附言-》新建附言，选择历史笔记**/
			ad_ll.setVisibility(View.GONE);
			seek_et.setHint(baseActivity.getResources().getString(R.string.seek));
			// Types 9 and 10 share find_note_list and find_note_adapter; only setList changes the
			// list's contents.
			find_note_adapter = new FindNoteAdapter(find_note_list,baseActivity);
			listView.setAdapter(find_note_adapter);
			this.seek_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// The search key only passes the text to the host fragment and consumes the
					// action. This listener never touches the list itself.
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						((MyNoteFragment) fragment).findNoteListByName(seek_et.getText().toString());
						return true;
					}
					return false;
				}
			});
			this.seek_et.addTextChangedListener(new TextWatcher() {
				
				// As in type 5, only empty text is handled, resetting the list; typing non-empty
				// text waits for the search key.
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String key=seek_et.getText().toString();
					if(TextUtils.isEmpty(key)){
						listView.setBackgroundColor(baseActivity.getResources().getColor(R.color.transparency));
						find_note_list.clear();
						find_note_adapter.notifyDataSetChanged();
						view.findViewById(R.id.null_rl).setVisibility(View.GONE);
					}				
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			this.listView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					String key=seek_et.getText().toString();
					// Same close-on-empty rule as the other types.
					if(TextUtils.isEmpty(key)&&view.findViewById(R.id.null_rl).getVisibility()==View.GONE){
						if(baseActivity.getWindow().getAttributes().softInputMode!=
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						&&baseActivity.getCurrentFocus()!=null){
							manager.hideSoftInputFromWindow(baseActivity.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
						dismiss();
					}
					return false;
				}
			});
			
			this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					// Reuses the host fragment's own bundle, so type 1 and the note are also
					// written into that fragment's bundle before the new-note page opens. Type 10
					// builds a fresh bundle instead.
					Bundle bundle = fragment.getBundle();
					bundle.putInt("type", 1);
					Note note = find_note_list.get(position);
					// The note's content is copied into its summary before it is passed on.
					note.setSummary(note.getContent());
					bundle.putSerializable("note", note);
					baseActivity.add(NewNoteFragment.class, bundle);
					dismiss();
				}
			});
			break;
		case 10:/**我的笔记本-》新建笔记，选择历史笔记**/
			ad_ll.setVisibility(View.GONE);
			seek_et.setHint(baseActivity.getResources().getString(R.string.seek));
			find_note_adapter = new FindNoteAdapter(find_note_list,baseActivity);
			listView.setAdapter(find_note_adapter);
			this.seek_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// Same hand-off as type 9, but to the notebook fragment; results return
					// through setList.
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						((MyNoteBookFragment) fragment).findNoteListByName(seek_et.getText().toString());
						return true;
					}
					return false;
				}
			});
			this.seek_et.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String key=seek_et.getText().toString();
					if(TextUtils.isEmpty(key)){
						listView.setBackgroundColor(baseActivity.getResources().getColor(R.color.transparency));
						find_note_list.clear();
						find_note_adapter.notifyDataSetChanged();
						view.findViewById(R.id.null_rl).setVisibility(View.GONE);
					}				
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			this.listView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					String key=seek_et.getText().toString();
					// Same close-on-empty rule as the other types.
					if(TextUtils.isEmpty(key)&&view.findViewById(R.id.null_rl).getVisibility()==View.GONE){
						if(baseActivity.getWindow().getAttributes().softInputMode!=
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						&&baseActivity.getCurrentFocus()!=null){
							manager.hideSoftInputFromWindow(baseActivity.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
						dismiss();
					}
					return false;
				}
			});
			
			this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					// A fresh bundle carries type 1 and the note, leaving the host fragment's own
					// bundle untouched.
					Bundle bundle = new Bundle();
					bundle.putInt("type", 1);
					Note note = find_note_list.get(position);
					note.setSummary(note.getContent());
					bundle.putSerializable("note", note);
					baseActivity.add(NewNoteFragment.class, bundle);
					dismiss();
				}
			});
			break;

		// Unknown types hide the ad view and nothing else.
		default:
			ad_ll.setVisibility(View.GONE);
			break;
		}
		
		// Clearing the text first fires the active text watcher, which empties the list and hides
		// the notice, before the window closes.
		Cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				seek_et.setText("");
				
				dismiss();
			}
		});
		
		// Applies the size, focus and touch settings made above to the window that is already
		// showing.
		update();
	}

	@Override
	public void onClick(View v) {
	}


	@Override
	public void dismiss() {
		super.dismiss();
	}
	/**
	 * Result entry point for types 9 and 10. It replaces find_note_list with list2 and refreshes
	 * find_note_adapter, which is created only for those two types, so a popup of any other type
	 * throws here. list2 must not be null.
	 */
	public void setList(List<Note> list2) {
		List<Note> fgds =list2;
		find_note_list.clear();
		find_note_list.addAll(fgds);
		// An empty list2 always shows the notice, whatever the text. A non-empty one hides it and
		// turns the list white, as the other cases do.
		if(fgds.size()==0){
			seek_et.getText().toString();
			view.findViewById(R.id.null_rl).setVisibility(View.VISIBLE);

		}else {
			view.findViewById(R.id.null_rl).setVisibility(View.GONE);
			listView.setBackgroundColor(baseActivity.getResources().getColor(R.color.WHITE));
		}
		find_note_adapter.notifyDataSetChanged();
		
	}

	/**
	 * After showing the window, tints Cancel from the current account: blue when its sex value is
	 * 1, and pink otherwise, including when no account is set. The constructor calls this, so
	 * Cancel must be found first.
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		if (Constants.account != null && Constants.account.getSex() == 1) {
			Cancel.setTextColor(baseActivity.getResources().getColor(R.color.control_text_blue));
		} else {
			Cancel.setTextColor(baseActivity.getResources().getColor(R.color.pink));
		}
	}

	@Override
	public void update() {
		super.update();
	}
}
