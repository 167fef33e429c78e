/*
 * Lets the user pick friends, groups and departments taken from recent conversations into one
 * shared selection, shows the picks as a single horizontal row of chips, and then acts on them
 * according to the bundle's "type". initView wires three list adapters to one toggle callback, so
 * every toggle updates the same choose_list. onShow either restores a selection returned from a
 * sub-picker under "choose", or resets everything, rebuilds the source lists through initData and
 * seeds the selection for the current type. onClick opens the sub-pickers or submits, either
 * returning the selection through the bundle or posting request 24 (create group) or 23 (invite),
 * whose replies getResult handles.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.ChooseAdapter;
import com.solrolin.zhuzhu.adapter.ChooseCommonAdapter;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Common;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Department;
import com.solrolin.zhuzhu.entity.Group;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.util.FindContact;
import com.solrolin.zhuzhu.view.NewsListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 邀请好友加入群
 * 
 */
public class AddFriendToGroupFragment extends ZhuzhuBaseFragment implements
		View.OnClickListener {
	/**
	 * List views for departments, groups and friends; initView gives each its own
	 * ChooseCommonAdapter.
	 */
	private NewsListView Department_lv, group_lv, Friend_lv;
	/**
	 * Source lists for the group and friend adapters, plus choose_list, the one selection shared
	 * by all three adapters, the chip grid and the button count; onClick puts it into bundles
	 * under "choose".
	 */
	private List<Common> commonGroups = new ArrayList<Common>(),
			commonFriends = new ArrayList<Common>(),
			choose_list = new ArrayList<Common>();
	private ChooseCommonAdapter group_adapter, friend_adapter,Department_adapter;
	private TextView add_tv;
	private GridView grid;
	private ChooseAdapter choose_adapter;
	private ScrollView scrollView;

	/**
	 * Called by all three adapters when a row is toggled. isGroup covers both group and department
	 * rows, so a null getGroup marks a department. Selecting dedupes by imid against entries of
	 * the same kind; deselecting removes the first match.
	 */
	private ChooseCommonAdapter.ChooseInterface chooserInterface = new ChooseCommonAdapter.ChooseInterface() {

		@Override
		public void chosse(boolean isChoose, Common choose, boolean isGroup) {
			if (isChoose) {
				boolean isTrue = false;
				if (isGroup) {
					Group g = choose.getGroup();
					// A group-kind row without a Group is handled as a department and compared
					// only with department entries.
					if (g == null) {
						Department dep = choose.getDep();
						for (int i = 0; i < choose_list.size(); i++) {
							Common c = choose_list.get(i);
							Department d = c.getDep();
							if (d != null) {
								if (d.getImid().equals(dep.getImid())) {
									isTrue = true;
									break;
								}
							}
						}
						if (!isTrue) {
							choose_list.add(choose);
						}
					}else{

						// The group whose imid equals Imid is never added; in the invite case that
						// is the target group read from the bundle.
						if (!g.getImid().equals(Imid)) {
							for (int i = 0; i < choose_list.size(); i++) {
								Common c = choose_list.get(i);
								Group group = c.getGroup();
								if (group != null) {
									if (group.getImid().equals(g.getImid())) {
										isTrue = true;
										break;
									}
								}
							}
							if (!isTrue) {
								choose_list.add(choose);
							}
						}
					}

				} else {
					Account user = choose.getUser();
					// Accounts already in isInGroupMenbers count as duplicates and are never
					// added. The null check matters because the invite case assigns this list
					// straight from the bundle, and getSerializable yields null for a missing key.
					if (isInGroupMenbers != null) {
						for (int i = 0; i < isInGroupMenbers.size(); i++) {
							Account a = isInGroupMenbers.get(i);
							if (a.getImid().equals(user.getImid())) {
								isTrue = true;
								break;
							}
						}
					}
					// The current selection is scanned only when the user is not already a member.
					if (!isTrue) {
						for (int i = 0; i < choose_list.size(); i++) {
							Common c = choose_list.get(i);
							Account a = c.getUser();
							if (a != null) {
								if (a.getImid().equals(user.getImid())) {
									isTrue = true;
									break;
								}
							}
						}
						
					}
					if(!isTrue){
						choose_list.add(choose);
					}
				}
			} else {
				// At most one entry is removed, and the loop breaks right away, so the index shift
				// caused by remove never skips an element.
				for (int i = 0; i < choose_list.size(); i++) {
					Common c = choose_list.get(i);
					if (isGroup) {
						Group g = c.getGroup();
						if (g != null) {
							if (choose.getGroup() != null
									&& g.getImid().equals(choose.getGroup().getImid())) {
								choose_list.remove(i);
								break;
							}
						} else {
							// Entries that hold a Group were handled above, so only department
							// entries are compared here, and only when the toggled row carries a
							// department.
							if (choose.getDep() != null) {
								Department dep = c.getDep();
								if (dep != null) {
									if (dep.getImid().equals(choose.getDep().getImid())) {
										choose_list.remove(i);
										break;
									}
								}
							}
						}

					} else {

						Account a = c.getUser();
						if (a != null) {
							if (a.getImid().equals(choose.getUser().getImid())) {
								choose_list.remove(i);
								break;
							}
						}
					}
				}
			}
			// Grid and button count refresh after every toggle, even one that changed nothing.
			setGridView();
			add_tv.setText(getResources().getString(R.string.start) + "("
					+ choose_list.size() + ")");
		}
	};

	/**
	 * Accounts already in the target group. The invite case replaces it from the bundle; types 1,
	 * 2, 3 and 5 clear it, and type 4 leaves it as it was.
	 */
	private List<Account> isInGroupMenbers = new ArrayList<Account>();
	private List<Common> commonDepartments = new ArrayList<>();

	/**
	 * Sizes the grid to one column per selected entry, so the chips lie in one horizontal row. For
	 * example, 3 entries at density 2 give a width of 3 * 54 * 2 = 324 px and columns of 100 px.
	 */
	private void setGridView() {
		if (choose_list != null) {
			int size = choose_list.size();
			int length = 50;
			DisplayMetrics dm = new DisplayMetrics();
			baseactivity.getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			float density = dm.density;
			// The extra 4 dp per item leaves room between columns; the horizontal spacing below is
			// set in raw pixels, not dp.
			int gridviewWidth = (int) (size * (length + 4) * density);
			int itemWidth = (int) (length * density);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
					LinearLayout.LayoutParams.FILL_PARENT);
			grid.setLayoutParams(params);
			grid.setColumnWidth(itemWidth);
			grid.setHorizontalSpacing(5);
			grid.setStretchMode(GridView.NO_STRETCH);
			grid.setNumColumns(size);

			choose_adapter.notifyDataSetChanged();
		} else {
			if (choose_list != null) {
				grid.setNumColumns(choose_list.size());
				choose_adapter.notifyDataSetChanged();
			}
		}
		grid.setAdapter(choose_adapter);
		// The label is the start string followed by the count, e.g. "(3)" for three picks.
		add_tv.setText(getResources().getString(R.string.start) + "("
				+ choose_list.size() + ")");
	}

	/**
	 * Target group of the invite case, read from the bundle and handed back in the bundle after a
	 * successful invite.
	 */
	private Group group;
	/**
	 * Selects the title and the submit behaviour; getTitle, onShow and onClick branch on values 1
	 * to 5 and treat any other value as the invite case.
	 */
	private int type;

	@Override
	protected void initView() {
		// Created in initView, the Handler binds to that thread's looper, so the timer in onShow
		// can ask for the scroll reset by message instead of touching views from its own thread.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				scrollView.scrollTo(0, 0);
			};
		};
		// Cancel clears the back hook, then returns with type 9999 in the shared bundle, the same
		// value the back hook set in onShow sends.
		setLeftCustomView(getResources().getString(R.string.Cancel),
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						((MainActivity) baseactivity)
								.setFragmentBack(null);
						Bundle bundle = getBundle();
						bundle.putInt("type", 9999);
						baseactivity.back(bundle);
					}
				});
		scrollView = (ScrollView) getView(R.id.scrollView1);
		add_tv = (TextView) getView(R.id.add_tv);
		grid = (GridView) getView(R.id.grid);
		Department_lv = (NewsListView) getView(R.id.Department_lv);
		group_lv = (NewsListView) getView(R.id.group_lv);
		Friend_lv = (NewsListView) getView(R.id.Friend_lv);
		group_adapter = new ChooseCommonAdapter(commonGroups, baseactivity,
				true);
		friend_adapter = new ChooseCommonAdapter(commonFriends, baseactivity,
				false);
		Department_adapter=new ChooseCommonAdapter(commonDepartments, baseactivity, true);
		// One shared callback means a toggle in any of the three lists lands in the same
		// choose_list.
		group_adapter.setChooseInterface(chooserInterface);
		friend_adapter.setChooseInterface(chooserInterface);
		Department_adapter.setChooseInterface(chooserInterface);
		group_lv.setAdapter(group_adapter);
		Friend_lv.setAdapter(friend_adapter);
		Department_lv.setAdapter(Department_adapter);
		getView(R.id.friend_ll).setOnClickListener(this);
		getView(R.id.group_ll).setOnClickListener(this);
		getView(R.id.department_ll).setOnClickListener(this);
		getView(R.id.add_tv).setOnClickListener(this);
		// The chip grid adapter is built over choose_list; setGridView notifies it after each
		// change.
		choose_adapter = new ChooseAdapter(baseactivity, choose_list);
		grid.setAdapter(choose_adapter);
	}

	/**
	 * Request URL for the invite case, read from the bundle and copied into Constants.userurl just
	 * before request 23.
	 */
	private String group_url;
	/**
	 * Imid of the invite target, or "0" for types 1 to 5; it is passed to each adapter and used by
	 * the callback to skip that group.
	 */
	private String Imid;
	private Handler handler;

	@Override
	public void onShow() {
		super.onShow();
		((MainActivity) baseactivity).slidingMenuCanScroll(false);
		((MainActivity) baseactivity).setHideControl(true);
		((MainActivity) baseactivity)
				.setFragmentBack(new MainActivity.FragmentBackInterface() {

					@Override
					public void back() {
						Bundle bundle = getBundle();
						bundle.putInt("type", 9999);
						baseactivity.back(bundle);
					}
				});
		// An account sex value of 1 selects the blue button background; any other value selects
		// the pink one.
		if (Constants.account.getSex() == 1) {
			add_tv.setBackgroundResource(R.drawable.common_blue);
		} else {
			add_tv.setBackgroundResource(R.drawable.pink_background);
		}
		Bundle bundle = getBundle();
		// Unchecked cast of the list that onClick stores under "choose" before opening a
		// sub-picker.
		List<Common> list = (List<Common>) bundle.getSerializable("choose");
		if (list != null) {
			// When isOld is true, the returned list is ignored and the current selection is kept.
			boolean isOld = getBundle().getBoolean("isOld");
			if (!isOld) {
				// Refilling in place keeps choose_list the same object the grid adapter was built
				// with in initView.
				choose_list.clear();
				choose_list.addAll(list);
				friend_adapter.setChoose_list(choose_list);
				group_adapter.setChoose_list(choose_list);
				Department_adapter.setChoose_list(choose_list);
				group_adapter.notifyDataSetChanged();
				Department_adapter.notifyDataSetChanged();
				friend_adapter.notifyDataSetChanged();
				setGridView();
			}
		} else {
			// Clearing every source list and the selection before initData refills them keeps
			// repeated visits from piling up duplicate rows.
			type = bundle.getInt("type");
			commonGroups.clear();
			commonFriends.clear();
			commonDepartments.clear();
			choose_list.clear();
			friend_adapter.setType(type);
			group_adapter.setType(type);
			Department_adapter.setType(type);
			friend_adapter.notifyDataSetChanged();
			group_adapter.notifyDataSetChanged();
			Department_adapter.notifyDataSetChanged();
			initData();
			if (type == 1) {
				Imid = "0";
				choose_list.clear();
				isInGroupMenbers.clear();
				friend_adapter.setImid(Imid);
				friend_adapter.setChoose_list(choose_list);
				friend_adapter.setIsInGroupMenber(isInGroupMenbers);
				
				Department_adapter.setImid(Imid);
				Department_adapter.setChoose_list(choose_list);
				Department_adapter.setIsInGroupMenber(isInGroupMenbers);
				
				group_adapter.setImid(Imid);
				group_adapter.setChoose_list(choose_list);
				group_adapter.setIsInGroupMenber(isInGroupMenbers);
				friend_adapter.notifyDataSetChanged();
				group_adapter.notifyDataSetChanged();
				Department_adapter.notifyDataSetChanged();
			} else if (type == 2) {
				Imid = "0";
				choose_list.clear();
				isInGroupMenbers.clear();
				// Type 2 preselects the list stored under "a_choose"; the bundle must carry that
				// key, since addAll(null) throws NullPointerException.
				choose_list.addAll((List<Common>) bundle
						.getSerializable("a_choose"));
				friend_adapter.setImid(Imid);
				friend_adapter.setChoose_list(choose_list);
				friend_adapter.setIsInGroupMenber(isInGroupMenbers);
				
				Department_adapter.setImid(Imid);
				Department_adapter.setChoose_list(choose_list);
				Department_adapter.setIsInGroupMenber(isInGroupMenbers);
				
				group_adapter.setImid(Imid);
				group_adapter.setChoose_list(choose_list);
				group_adapter.setIsInGroupMenber(isInGroupMenbers);
				friend_adapter.notifyDataSetChanged();
				group_adapter.notifyDataSetChanged();
				Department_adapter.notifyDataSetChanged();
			} else if (type == 3) {
				Imid = "0";
				choose_list.clear();
				isInGroupMenbers.clear();
				// Type 3 preselects the list stored under "send_choose", with the same requirement
				// that the key be present.
				choose_list.addAll((List<Common>) bundle
						.getSerializable("send_choose"));
				friend_adapter.setImid(Imid);
				friend_adapter.setChoose_list(choose_list);
				friend_adapter.setIsInGroupMenber(isInGroupMenbers);
				
				Department_adapter.setImid(Imid);
				Department_adapter.setChoose_list(choose_list);
				Department_adapter.setIsInGroupMenber(isInGroupMenbers);
				
				group_adapter.setImid(Imid);
				group_adapter.setChoose_list(choose_list);
				group_adapter.setIsInGroupMenber(isInGroupMenbers);
				friend_adapter.notifyDataSetChanged();
				group_adapter.notifyDataSetChanged();
				Department_adapter.notifyDataSetChanged();
			} else if (type == 4) {
				Imid = "0";
				choose_list.clear();
				Common common = new Common();
				// Type 4 preselects the first account of "GroupMenper" as a user entry, so that
				// list must be present and non-empty.
				common.setUser(((List<Account>) bundle.getSerializable("GroupMenper"))
						.get(0));
				choose_list.add(common);
				friend_adapter.setImid(Imid);
				friend_adapter.setChoose_list(choose_list);
				friend_adapter.setIsInGroupMenber(isInGroupMenbers);
				
				Department_adapter.setImid(Imid);
				Department_adapter.setChoose_list(choose_list);
				Department_adapter.setIsInGroupMenber(isInGroupMenbers);
				
				group_adapter.setImid(Imid);
				group_adapter.setChoose_list(choose_list);
				group_adapter.setIsInGroupMenber(isInGroupMenbers);
				friend_adapter.notifyDataSetChanged();
				group_adapter.notifyDataSetChanged();
				choose_adapter.notifyDataSetChanged();
				Department_adapter.notifyDataSetChanged();
			} else if (type == 5) {
				Imid = "0";
				choose_list.clear();
				isInGroupMenbers.clear();
				friend_adapter.setImid(Imid);
				// Type 5 gives the adapters fresh empty lists rather than choose_list and
				// isInGroupMenbers.
				friend_adapter.setChoose_list(new ArrayList<Common>());
				friend_adapter.setIsInGroupMenber(new ArrayList<Account>());
				
				Department_adapter.setImid(Imid);
				Department_adapter.setChoose_list(new ArrayList<Common>());
				Department_adapter.setIsInGroupMenber(new ArrayList<Account>());
				
				group_adapter.setImid(Imid);
				group_adapter.setChoose_list(new ArrayList<Common>());
				group_adapter.setIsInGroupMenber(new ArrayList<Account>());
				friend_adapter.notifyDataSetChanged();
				group_adapter.notifyDataSetChanged();
				Department_adapter.notifyDataSetChanged();
			} else {
				// Invite case: the target group, its current members, the request URL and its Imid
				// all come from the bundle.
				group = (Group) getBundle().getSerializable("group");
				isInGroupMenbers = (List<Account>) bundle
						.getSerializable("GroupMenper");
				group_url = bundle.getString("url");
				Imid = bundle.getString("Imid");
				friend_adapter.setImid(Imid);
				friend_adapter.setChoose_list(choose_list);
				friend_adapter.setIsInGroupMenber(isInGroupMenbers);
				
				Department_adapter.setImid(Imid);
				Department_adapter.setChoose_list(choose_list);
				Department_adapter.setIsInGroupMenber(isInGroupMenbers);
				
				group_adapter.setImid(Imid);
				group_adapter.setChoose_list(choose_list);
				group_adapter.setIsInGroupMenber(isInGroupMenbers);
				
				friend_adapter.notifyDataSetChanged();
				group_adapter.notifyDataSetChanged();
				Department_adapter.notifyDataSetChanged();
			}
			setGridView();
			// The timer fires once after 500 ms on its own thread; the message makes the handler
			// scroll to the top. A new Timer is created on each non-returning show.
			Timer timer = new Timer();

			// scroll back to the top once the lists have been laid out
			timer.schedule(new TimerTask() {
				public void run() {
					handler.sendMessage(new Message());
				}
			}, 500);

		}
	}

	private List<EMConversation> conversationList;

	/**
	 * Builds the three source lists from Constants.conversationList. Group chats whose last
	 * message has an empty or missing chatDepartUrl are looked up as groups, other group chats as
	 * departments; any other conversation type is looked up as a user. Lookups that return null
	 * add nothing.
	 */
	private void initData() {
		conversationList = Constants.conversationList;
		if (conversationList != null) {
			for (int i = 0; i < conversationList.size(); i++) {
				EMConversation conversation = conversationList.get(i);
				String username = conversation.getUserName();
				if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {

					if (conversation.getLastMessage()
							.getStringAttribute("chatDepartUrl", "")
							.equals("")) {
						Group group = FindContact.findGroupByImid(username);
						if (group != null) {
							Common commonGroup = new Common();
							commonGroup.setGroup(group);
							commonGroups.add(commonGroup);
						}

					} else {
						Department dep = FindContact
								.findDepartmentByImid(username);
						String chatGroupPic = conversation.getLastMessage()
								.getStringAttribute("chatGroupPic", "");
						Log.i("info", chatGroupPic + "-*-*-*-");
						if (dep != null) {
							// The department picture is replaced by the chatGroupPic attribute,
							// which is "" when the attribute is absent.
							dep.setPic(chatGroupPic);
							Common commonDep = new Common();
							commonDep.setDep(dep);
							commonDepartments.add(commonDep);
						}
					}
				} else {

					Account user = FindContact.findUserByImid(username);
					if (user != null) {
						Common commonFriend = new Common();
						commonFriend.setUser(user);
						commonFriends.add(commonFriend);
					}
				}
			}
		}
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_add_friend_to_group;
	}

	@Override
	public String getTitle() {
		// Reads type from the bundle itself, so the title is right even before onShow runs; it
		// also overwrites the field.
		type = getBundle().getInt("type");
		if (type == 1) {
			return getResources().getString(R.string.Groupchat);
		} else if (type == 2) {
			return "@" + getResources().getString(R.string.Friend);
		} else if (type == 3) {
			return getResources().getString(R.string.Send_To_1);
		} else if (type == 4) {
			return getResources().getString(R.string.CreateGroupChat);
		} else if (type == 5) {
			return getResources().getString(R.string.RecommendFriends);
		} else {
			return getResources().getString(R.string.InviteFriendsColleagues);
		}
	}

	@Override
	public void getResult(android.os.Message msg) {
		super.getResult(msg);
		// Code 23 is the invite request that onClick sends for the default type; 24 is the
		// create-group request of types 1 and 4.
		switch (msg.what) {
		case 23:
			((MainActivity) baseactivity)
					.setFragmentBack(null);
			@SuppressWarnings("unchecked")
			Result<String> result = (Result<String>) msg.obj;
			String st = result.getResult();
			baseactivity.showToast(st);
			// Goes back with isGroup, isRefresh and the target group added to the shared bundle.
			Bundle bundle1 = getBundle();
			bundle1.putBoolean("isGroup", true);
			bundle1.putBoolean("isRefresh", true);
			bundle1.putSerializable("group", group);
			baseactivity.back(bundle1);
			break;
		case 24:
			@SuppressWarnings("unchecked")
			Result<Group> result_Group = (Result<Group>) msg.obj;
			Group group = result_Group.getResult();
			// A null group in the result leaves the user on this screen with no message.
			if (group != null) {
				((MainActivity) baseactivity)
						.setFragmentBack(null);
				baseactivity.showToast("创建成功");
				// Adds HomeFragment, then a chat fragment for the new group, with chatType 2 and
				// the group's imid as toChatUsername.
				baseactivity.add(HomeFragment.class);
				String id = group.getImid();
				Bundle bundle = new Bundle();
				bundle.putInt("chatType", 2);
				bundle.putString("toChatUsername", id);
				bundle.putSerializable("group", group);
				baseactivity.add(ChatFragment.class, bundle);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View arg0) {
		((MainActivity) baseactivity)
				.setFragmentBack(null);
		// Every click first clears the back hook and puts choose_list under "choose" in the shared
		// bundle, so sub-pickers and back navigation both receive the current selection.
		Bundle bundle1 = getBundle();
		bundle1.putSerializable("choose", (Serializable) choose_list);
		switch (arg0.getId()) {
		case R.id.friend_ll:
			// Each picker also gets the member list, and onShow takes the selection back from
			// "choose" on return.
			bundle1.putSerializable("GroupMenper",
					(Serializable) isInGroupMenbers);
			baseactivity.add(ChooseFriendFragment.class, bundle1);
			break;
		case R.id.group_ll:
			bundle1.putSerializable("GroupMenper",
					(Serializable) isInGroupMenbers);
			bundle1.putInt("type1", 0);
			baseactivity.add(ChooseGroupFragment.class, bundle1);
			break;
		case R.id.department_ll:
			bundle1.putSerializable("GroupMenper",
					(Serializable) isInGroupMenbers);
			bundle1.putBoolean("isRefresh", true);
			bundle1.putInt("type1", 0);
			baseactivity.add(ChooseDepFragment.class, bundle1);
			break;
		case R.id.add_tv:
			// An empty selection only shows a prompt toast and sends nothing.
			if (choose_list != null && choose_list.size() != 0) {
				List<Object> list = new ArrayList<Object>();
				if (type == 1) {
					// Builds brace-wrapped, comma-separated id lists for users, groups and
					// departments, in that order, then a group name, and posts them as request 24.
					// For example, users 5 and 7 plus department 3 give "{5,7}", "{}", "{3}".
					StringBuilder user_sb = new StringBuilder();
					StringBuilder group_sb = new StringBuilder();
					StringBuilder dep_sb = new StringBuilder();
					dep_sb.append("{");
					user_sb.append("{");
					group_sb.append("{");
					for (int i = 0; i < choose_list.size(); i++) {
						Common c = choose_list.get(i);
						Group group = c.getGroup();
						if (group != null) {
							group_sb.append(group.getId() + ",");
						} else if (c.getDep() != null) {
							dep_sb.append(c.getDep().getId() + ",");
						} else {
							Account a = c.getUser();
							if (a != null) {
								user_sb.append(a.getId() + ",");
							}
						}
					}
					// The trailing comma is removed only when an id was appended; an empty builder
					// stays "{" and closes to "{}".
					if (user_sb.indexOf(",") != -1) {
						user_sb.deleteCharAt(user_sb.length() - 1);
					}
					user_sb.append("}");
					list.add(user_sb.toString());
					if (group_sb.indexOf(",") != -1) {
						group_sb.deleteCharAt(group_sb.length() - 1);
					}
					group_sb.append("}");
					list.add(group_sb.toString());

					if (dep_sb.indexOf(",") != -1) {
						dep_sb.deleteCharAt(dep_sb.length() - 1);
					}
					dep_sb.append("}");
					list.add(dep_sb.toString());
					// The group name is the account's real name followed by a fixed suffix.
					list.add(Constants.account.getRealname() + "创建的群");
					baseactivity.setPost(true);
					baseactivity.setHaveHeader(true);
					getData(24, list, true);
				} else if (type == 2) {
					// Types 2 and 3 send no request; they return the selection through the bundle,
					// tagged with their type.
					bundle1.putInt("type", 2);
					bundle1.putBoolean("isRefresh", false);
					baseactivity.back(bundle1);
				} else if (type == 3) {
					bundle1.putInt("type", 3);
					baseactivity.back(bundle1);
				} else if(type==4){
					// Type 4 builds the same four-item payload as type 1 and posts request 24.
					StringBuilder user_sb = new StringBuilder();
					StringBuilder group_sb = new StringBuilder();
					StringBuilder dep_sb = new StringBuilder();
					dep_sb.append("{");
					user_sb.append("{");
					group_sb.append("{");
					for (int i = 0; i < choose_list.size(); i++) {
						Common c = choose_list.get(i);
						Group group = c.getGroup();
						if (group != null) {
							group_sb.append(group.getId() + ",");
						} else {
							Department dep = c.getDep();
							if (dep != null) {
								dep_sb.append(dep.getId() + ",");
							} else {
								Account a = c.getUser();
								if (a != null) {
									user_sb.append(a.getId() + ",");
								}
							}
						}
					}
					if (user_sb.indexOf(",") != -1) {
						user_sb.deleteCharAt(user_sb.length() - 1);
					}
					user_sb.append("}");
					list.add(user_sb.toString());
					if (group_sb.indexOf(",") != -1) {
						group_sb.deleteCharAt(group_sb.length() - 1);
					}
					group_sb.append("}");
					list.add(group_sb.toString());

					if (dep_sb.indexOf(",") != -1) {
						dep_sb.deleteCharAt(dep_sb.length() - 1);
					}
					dep_sb.append("}");
					list.add(dep_sb.toString());
					list.add(Constants.account.getRealname() + "创建的群");
					baseactivity.setPost(true);
					baseactivity.setHaveHeader(true);
					getData(24, list, true);
				}else {
					// The invite case merges all ids into one brace list with no split by kind,
					// stores group_url in Constants.userurl and posts request 23.
					StringBuilder sb = new StringBuilder();
					sb.append("{");
					for (int i = 0; i < choose_list.size(); i++) {
						Common c = choose_list.get(i);
						Group group = c.getGroup();
						if (group != null) {
							sb.append(group.getId() + ",");
						} else {
							Department dep = c.getDep();
							if (dep != null) {
								sb.append(dep.getId() + ",");
							} else {
								Account a = c.getUser();
								if (a != null) {
									sb.append(a.getId() + ",");
								}
							}
						}
					}
					// For example, ids 5 and 9 give "{5,9,", trimmed to "{5,9" and closed to
					// "{5,9}".
					sb.deleteCharAt(sb.length() - 1);
					sb.append("}");
					list.add(sb.toString());
					Constants.userurl = group_url;
					baseactivity.setPost(true);
					baseactivity.setHaveHeader(true);
					getData(23, list, true);
				}

			} else {
				baseactivity.showToast("请选择");
			}
			break;
		default:
			break;
		}
	}

}
