/*
 * Builds the contacts screen: a three-page pager of recent friends, groups and departments taken
 * from the cached conversation list, a company section, a new-friend badge and a search entry that
 * slides the content frame up before creating a popup. initView wires views and calls
 * InitImageView before initPager, because MyOnPageChangeListener reads offset and bmpW when
 * initPager constructs it. onShow refills the three lists through initData and requests data with
 * getData codes 16 and 70, and getResult updates the badge and company views by msg.what. Most
 * click and touch handlers first check the MainActivity sliding menu and, if it is open, only
 * close it.
 */
package com.solrolin.zhuzhu.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.solrolin.framework.BaseFragment;
import com.solrolin.framework.DpUtil;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.CommonFriendAdapter;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Common;
import com.solrolin.zhuzhu.entity.Company;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Department;
import com.solrolin.zhuzhu.entity.Group;
import com.solrolin.zhuzhu.entity.NewFriend;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.util.FindContact;
import com.solrolin.zhuzhu.view.SeekFriendPopupWindows;

import java.util.ArrayList;
import java.util.List;

public class ContactsFragment extends ZhuzhuBaseFragment implements
		OnClickListener {

	private View department_ll;
	private TextView Common_friend, Common_group, common_department;
	private GridView common_friend_gv, common_group_gv,
			common_department_gv;
	private View common_friend_view, common_group_view, common_department_view;
	private CommonFriendAdapter common_friend_adapter, common_group_adapter,
			common_department_adapter;
	private List<EMConversation> conversationList;
	private View common_ll;

	/**
	 * Backing lists shared with the three CommonFriendAdapter instances; initData appends to them,
	 * so callers clear them first, and each is capped at four entries.
	 */
	private List<Common> commonFriends = new ArrayList<Common>();
	private List<Common> commonGroups = new ArrayList<Common>();
	private List<Common> commonDepartments = new ArrayList<Common>();
	
	
	private ImageView cursor;
	/**
	 * Cursor width, set to one third of the screen width in InitImageView.
	 */
	private int bmpW;// 动画图片宽度
	private int offset;// 动画图片偏移量
	/**
	 * Page index the cursor currently sits on (0, 1 or 2); onPageSelected reads it to choose the
	 * animation start point before overwriting it.
	 */
	private int currIndex = 0;// 当前页卡编号
	private View control_chat_ll, control_contacts_ll, control_centre_ll,
			control_industry_group_ll, control_windmill_ll;
	private ImageView control_centre_iv, control_contacts_iv;
	private TextView control_contacts_tv;

	private ArrayList<View> listViews;
	private ViewPager common_pager;

	private ImageView department_logo_iv, enterprise_iv;
	private TextView department_name_tv, company_name_tv, framework_tv;

	private Company company;

	private String pic;
	private TextView new_friend_num_tv;

	private View find_ll;
	
	
	private FrameLayout firstBg;
	/**
	 * Slide distance in pixels for the search animation, picked in initView from the exact screen
	 * width.
	 */
	private int px;
	
	private BaseFragment fragment;

	@Override
	protected void initView() {

		fragment = this;
		setMainPage(true);
		// Left header avatar opens the sliding menu, enabling its movement with setCan(true)
		// before toggling it.
		setLeftCustomView(R.drawable.default_avatar, new OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) baseactivity).getSlidingMenu().setCan(
						true);

				((MainActivity) baseactivity).getSlidingMenu().toggle();

			}
		});

		setRightCustomView(getResources().getString(R.string.Add_friend),
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						baseactivity.add(AddFriendFragment.class);
					}
				});

		cursor = (ImageView) getView(R.id.cursor);
		department_logo_iv = (ImageView) getView(R.id.department_logo_iv);
		enterprise_iv = (ImageView) getView(R.id.enterprise_iv);
		Common_friend = (TextView) getView(R.id.Common_friend);
		Common_group = (TextView) getView(R.id.Common_group);
		common_department = (TextView) getView(R.id.common_department);

		department_ll = (View) getView(R.id.department_ll);
		common_ll = (View) getView(R.id.common_ll);
		department_name_tv = (TextView) getView(R.id.department_name_tv);
		company_name_tv = (TextView) getView(R.id.company_name);
		framework_tv = (TextView) getView(R.id.framework_tv);

		control_centre_iv = (ImageView) getView(R.id.control_centre_iv);
		control_contacts_iv = (ImageView) getView(R.id.control_contacts_iv);
		control_contacts_tv = (TextView) getView(R.id.control_contacts_tv);

		control_chat_ll = getView(R.id.control_chat_ll);
		control_contacts_ll = getView(R.id.control_contacts_ll);
		control_centre_ll = getView(R.id.control_centre_ll);
		control_industry_group_ll = getView(R.id.control_industry_group_ll);
		control_windmill_ll = getView(R.id.control_windmill_ll);


		control_chat_ll.setOnClickListener(this);
		control_centre_ll.setOnClickListener(this);
		control_industry_group_ll.setOnClickListener(this);
		control_windmill_ll.setOnClickListener(this);
		getView(R.id.new_friend_ll).setOnClickListener(this);
		getView(R.id.my_friend_ll).setOnClickListener(this);
		getView(R.id.my_group_ll).setOnClickListener(this);
		getView(R.id.my_colleague_ll).setOnClickListener(this);
		getView(R.id.company_ll).setOnClickListener(this);

		department_ll.setOnClickListener(this);

		Common_friend.setOnClickListener(new MyOnClickListener(0));
		Common_group.setOnClickListener(new MyOnClickListener(1));
		common_department.setOnClickListener(new MyOnClickListener(2));
		common_pager = (ViewPager) getView(R.id.common_vp);
		// While the menu is open, a touch on the pager closes it and is consumed; otherwise it
		// passes through to the pager.
		common_pager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean b;
				if (((MainActivity) baseactivity).getSlidingMenu()
						.isOpen()) {
					((MainActivity) baseactivity).getSlidingMenu()
							.closeMenu();
					b = true;
				} else {
					b = false;
				}
				return b;
			}
		});
		ScrollView sv = (ScrollView) getView(R.id.scrollView1);
		sv.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		InitImageView();
		initPager();
		new_friend_num_tv = (TextView) getView(R.id.new_friend_num_tv);
		find_ll = (View) getView(R.id.find_ll);
		firstBg = ((MainActivity) baseactivity).getContent_frame();
		int width = this.getResources().getDisplayMetrics().widthPixels;
		// Only these exact widths get their own distance; any other width, such as 1080, falls
		// through to 150.
		if (width == 240) {
			px = 26;
		} else if (width == 320) {
			px = 38;
		} else if (width == 480) {
			px = 75;
		} else if (width == 720) {
			px = 96;
		} else {
			px = 150;
		}
		find_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View view) {

				if (((MainActivity) baseactivity).getSlidingMenu().isOpen()) {
					((MainActivity) baseactivity).getSlidingMenu().closeMenu();
				} else {
					TranslateAnimation anim = new TranslateAnimation(0, 0,
							0, -px);
					anim.setDuration(100l);
					anim.setFillAfter(true);

					anim.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {


							// The popup is created only after the upward slide ends, so the frame
							// is already moved when it appears.
							SeekFriendPopupWindows spw = new SeekFriendPopupWindows(baseactivity, view,
									fragment,2);
							spw.setOnDismissListener(new PopupWindow.OnDismissListener() {

								@Override
								public void onDismiss() {
									// Reverse slide from -px back to 0, so dismissing the popup
									// restores the frame to where it started.
									TranslateAnimation anim = new TranslateAnimation(
											0, 0, -px, 0);
									anim.setDuration(100l);
									anim.setFillAfter(true);

									firstBg.startAnimation(anim);
								}
							});
						}
					});
					firstBg.startAnimation(anim);
				}
			}
		});
		
	}

	/**
	 * All three pages inflate the same layout and look up the same grid id, so each page is a
	 * separate copy differing only in its adapter's list.
	 */
	private void initPager() {

		listViews = new ArrayList<View>();
		LayoutInflater mInflater = baseactivity.getLayoutInflater();
		common_friend_view = mInflater.inflate(R.layout.fragment_common_friend,
				null);
		common_group_view = mInflater.inflate(R.layout.fragment_common_friend,
				null);
		common_department_view = mInflater.inflate(
				R.layout.fragment_common_friend, null);
		common_friend_gv = (GridView) common_friend_view
				.findViewById(R.id.common_friend_gv);
		common_group_gv = (GridView) common_group_view
				.findViewById(R.id.common_friend_gv);

		common_department_gv = (GridView) common_department_view
				.findViewById(R.id.common_friend_gv);
		// Fills the lists before the adapters are built, so the grids have content on first
		// layout.
		initData();
		common_friend_adapter = new CommonFriendAdapter(commonFriends, getActivity());
		common_friend_gv.setAdapter(common_friend_adapter);
		common_group_adapter = new CommonFriendAdapter(commonGroups, getActivity());
		common_group_gv.setAdapter(common_group_adapter);
		common_department_adapter = new CommonFriendAdapter(commonDepartments, getActivity());
		common_department_gv.setAdapter(common_department_adapter);
		// Each page repeats the pager's rule: a touch while the menu is open closes it and is
		// consumed.
		common_friend_view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean b;
				if (((MainActivity) baseactivity).getSlidingMenu()
						.isOpen()) {
					((MainActivity) baseactivity).getSlidingMenu()
							.closeMenu();
					b = true;
				} else {
					b = false;
				}
				return b;
			}
		});

		common_group_view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean b;
				if (((MainActivity) baseactivity).getSlidingMenu()
						.isOpen()) {
					((MainActivity) baseactivity).getSlidingMenu()
							.closeMenu();
					b = true;
				} else {
					b = false;
				}
				return b;

			}
		});
		common_department_view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean b;
				if (((MainActivity) baseactivity).getSlidingMenu()
						.isOpen()) {
					((MainActivity) baseactivity).getSlidingMenu()
							.closeMenu();
					b = true;
				} else {
					b = false;
				}
				return b;
			}
		});
		// The order friends, groups, departments must match the tab indices 0, 1 and 2 used by
		// MyOnClickListener and onPageSelected.
		listViews.add(common_friend_view);
		listViews.add(common_group_view);
		listViews.add(common_department_view);
		common_pager.setAdapter(new MyPagerAdapter(listViews));
		common_pager.setOnPageChangeListener(new MyOnPageChangeListener());
		common_pager.setCurrentItem(0);
		// A View keeps a single OnTouchListener, so this replaces the menu-closing listener set in
		// initView; pager touches now always pass through.
		common_pager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

	}

	/**
	 * Scans Constants.conversationList and sorts each conversation into friends, groups or
	 * departments, keeping at most four of each; lookups that find no contact are skipped. Shows
	 * common_ll only when the list exists and at least one entry was found.
	 */
	private void initData() {
		conversationList = Constants.conversationList;

		if (conversationList != null) {
			common_ll.setVisibility(View.VISIBLE);
			for (int i = 0; i < conversationList.size(); i++) {
				EMConversation conversation = conversationList.get(i);
				String username = conversation.getUserName();
				// A group conversation is treated as a department when its last message carries a
				// non-empty chatDepartUrl attribute, and as a plain group otherwise; without a
				// last message it is skipped.
				if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
					// 群组消息
					// 可能是群聊，也可能是部门(判断EMMessage()的 getStringAttribute("chatDepartUrl","")）
					EMMessage msg = conversation.getLastMessage();
					if (msg != null) {
						String departUrl = msg.getStringAttribute(
								"chatDepartUrl", "");
						if (departUrl.equals("")) {
							// 群组
							Group group = FindContact.findGroupByImid(username);
							// The size check comes after the lookup, so conversations past the
							// fourth match are still looked up but dropped.
							if (group != null&&commonGroups.size()<4) {
								Common commonGroup = new Common();
								commonGroup.setGroup(group);
								commonGroups.add(commonGroup);
							}
						} else {
							// 部门
							Department dep = FindContact
									.findDepartmentByImid(username);
							String chatGroupPic = msg.getStringAttribute(
									"chatGroupPic", "");
							Log.i("info", chatGroupPic + "-*-*-*-");

							if (dep != null&&commonDepartments.size()<4) {
								// The department's picture is overwritten with the last message's
								// chatGroupPic attribute, which may be empty.
								dep.setPic(chatGroupPic);
								Common commonDep = new Common();
								commonDep.setDep(dep);
								commonDepartments.add(commonDep);
							}
						}
					}
				} else {
					// 单聊消息
					Account user = FindContact.findUserByImid(username);
					Common commonFriend = new Common();

					// The Common object is built before the check but added only when the user is
					// found and fewer than four friends are stored.
					if (user != null&&commonFriends.size()<4) {
						commonFriend.setUser(user);
						commonFriends.add(commonFriend);
					}
				}
			}
			if (commonFriends.size()==0&&commonGroups.size()==0&&commonDepartments.size()==0) {
				common_ll.setVisibility(View.GONE);
			}
		} else {
			common_ll.setVisibility(View.GONE);
		}
	}

	/**
	 * Sizes the tab underline to one third of the screen and shifts its image by offset so it
	 * starts centred under the first tab.
	 */
	private void InitImageView() {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.viewpager_line);
		int width = getResources().getDisplayMetrics().widthPixels;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				(int) (width / 3), LinearLayout.LayoutParams.WRAP_CONTENT);
		bmpW = width / 3;// 图片宽度取屏幕宽度的三分之一
		DisplayMetrics dm = new DisplayMetrics();
		baseactivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the cursor within a tab; when both width readings agree, e.g. 720 px, bmpW is
		// 240 and offset is (240 - 240) / 2 = 0.
		offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setLayoutParams(lp);

		cursor.setImageMatrix(matrix);// 设置动画初始位置

	}

	@Override
	public void onShow() {
		super.onShow();
		((MainActivity) baseactivity).slidingMenuCanScroll(true);
		((MainActivity) baseactivity).setHideControl(false);
		((MainActivity) baseactivity).getSlidingMenu().setCan(false);
		baseactivity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		getnewfriendcount();
		// The lists are cleared and the adapters notified before initData refills them, so entries
		// from the previous visit do not accumulate.
		commonDepartments.clear();
		commonGroups.clear();
		commonFriends.clear();
		common_friend_adapter.notifyDataSetChanged();
		common_group_adapter.notifyDataSetChanged();        
		common_department_adapter.notifyDataSetChanged();
		initData();

		common_friend_adapter.notifyDataSetChanged();
		common_group_adapter.notifyDataSetChanged();
		common_department_adapter.notifyDataSetChanged();
		getCompany();

		// A sex value of 1 selects the blue resources; any other value, including 0, selects the
		// variants with the _f suffix and pink text.
		if (Constants.account != null) {
			int sex = Constants.account.getSex();
			if (sex == 1) {
				control_centre_iv.setImageResource(R.drawable.centre);
				cursor.setBackgroundResource(R.drawable.viewpager_line);
			} else {
				control_centre_iv.setImageResource(R.drawable.centre_f);
				cursor.setBackgroundResource(R.drawable.viewpager_line_f);

			}
			if (sex == 1) {
				control_contacts_iv.setImageResource(R.drawable.contacts_bright);
				control_contacts_tv.setTextColor(getResources().getColor(
						R.color.control_text_blue));

			} else {
				control_contacts_iv
						.setImageResource(R.drawable.contacts_bright_f);
				control_contacts_tv.setTextColor(getResources().getColor(
						R.color.pink));
			}

		}
		ImageView Liv = (ImageView) getImpl().getLeftCustomView().findViewById(
				100002);
		// The avatar is reloaded only when the account picture path differs from the one cached in
		// pic, so repeated onShow calls do not refetch the same image.
		if (pic == null || !pic.equals(Constants.account.getPic())) {
			pic = Constants.account.getPic();
			baseactivity.LoadImage(Constants.BASE_URL + Constants.account.getPic(), Liv,
					0, 0, 1);
		}

		// The avatar view is forced to 45 dp square after loading, whether or not a new image was
		// requested.
		Liv.getLayoutParams().width = DpUtil.Dp2Px(baseactivity, 45);
		Liv.getLayoutParams().height = DpUtil.Dp2Px(baseactivity, 45);
	}

	/**
	 * Stores the account URL in Constants.userurl and sets the activity flags before requesting
	 * with code 70; getResult case 70 then reads the returned Company.
	 */
	private void getCompany() {
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		Constants.userurl = Constants.account.getUrl();
		getData(70, null, false);
	}

	/**
	 * Requests with code 16; getResult case 16 reads a list of NewFriend entries for the badge
	 * count.
	 */
	private void getnewfriendcount() {
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		getData(16, null, false);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_contacts;
	}

	@Override
	public String getTitle() {

		return getResources().getString(R.string.Contact);
	}

	@Override
	public void onClick(View v) {
		if (((MainActivity) baseactivity).getSlidingMenu().isOpen()) {
			((MainActivity) baseactivity).getSlidingMenu().closeMenu();
		} else {
			((MainActivity) baseactivity).getSlidingMenu().setCan(false);
			baseactivity.setHaveAnimation(true);
			switch (v.getId()) {
			case R.id.control_chat_ll:
				baseactivity.setHaveAnimation(false);
				baseactivity.add(HomeFragment.class);

				break;
			case R.id.control_centre_ll:

				baseactivity.setHaveAnimation(false);

				baseactivity.add(CentreFragment.class);

				break;

			case R.id.control_industry_group_ll:

				baseactivity.setHaveAnimation(false);
				baseactivity.add(IndustryGroupFragment.class);

				break;
			case R.id.control_windmill_ll:

				baseactivity.setHaveAnimation(false);
				baseactivity.add(WeTeamFragment.class);

				break;

			case R.id.company_ll:
				// Nothing happens until case 70 has stored a company; a company account opens the
				// department list with isRefresh set, otherwise the enterprise setup screen opens.
				if (company != null) {
					boolean iscompany = company.isIscompany();
					if (iscompany) {
						Bundle bundle = new Bundle();
						bundle.putBoolean("isRefresh", true);
						baseactivity.add(DepartmentFragment.class, bundle);
					} else {
						baseactivity.add(EnterpriseConfigFragment.class);
					}

				}

				break;

			case R.id.department_ll:
				// Opens a chat of type 2 with the company's first department, using its imid as
				// the chat name; case 70 shows this row only when that first department exists.
				Bundle bundle = new Bundle();
				bundle.putInt("chatType", 2);
				Department dep = company.getDepartname().get(0);
				bundle.putString("toChatUsername", dep.getImid());
				bundle.putSerializable("dep", dep);
				baseactivity.add(ChatFragment.class, bundle);

				break;

			case R.id.my_friend_ll:
				Bundle bundle1 = new Bundle();
				bundle1.putInt("type", 1);
				baseactivity.add(MyFriendFragment.class, bundle1);

				break;
			case R.id.my_colleague_ll:
				baseactivity.add(MyColleagueFragment.class);
				break;
			case R.id.my_group_ll:
				baseactivity.add(MyGroupFragment.class);
				break;
			case R.id.new_friend_ll:
				baseactivity.add(NewFriendFragment.class);
				break;

			}
		}

	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);

		switch (msg.what) {
		// A count string that is null, empty or "0" hides the badge; any other string is shown as
		// given.
		case 15:
			Result<String> result_new_friend = (Result<String>) msg.obj;
			String num = result_new_friend.getResult();
			if (num == null || num.equals("") || num.equals("0")) {
				new_friend_num_tv.setVisibility(View.GONE);
			} else {
				new_friend_num_tv.setVisibility(View.VISIBLE);
				new_friend_num_tv.setText(num);
			}
			break;
		case 16:
			// Counts entries whose status is 0; for example statuses 0, 1, 0 give a badge of "2",
			// and a count of zero hides it.
			Result<List<NewFriend>> result = (Result<List<NewFriend>>) msg.obj;
			List<NewFriend> list = result.getResult();
			if (list == null || list.size() == 0) {
				new_friend_num_tv.setVisibility(View.GONE);
			} else {
				int newFriendNum = 0;
				for (int i = 0; i < list.size(); i++) {
					NewFriend f = list.get(i);
					if (f.getStatus() == 0) {
						newFriendNum++;
					}
				}
				if (newFriendNum > 0) {
					new_friend_num_tv.setVisibility(View.VISIBLE);
					new_friend_num_tv.setText(newFriendNum + "");
				} else {
					new_friend_num_tv.setVisibility(View.GONE);
				}
			}
			break;
		case 70:
			Result<Company> res_com = (Result<Company>) msg.obj;
			Company company = res_com.getResult();
			// A null company leaves the previous company and views untouched.
			if (company != null) {

				this.company = company;
				boolean iscompany = company.isIscompany();
				// For a company account the department row is shown only if the first department
				// is present, and the enterprise logo is loaded only in that branch.
				if (iscompany) {
					department_ll.setVisibility(View.VISIBLE);
					framework_tv.setVisibility(View.VISIBLE);
					company_name_tv.setText(company.getCompanyname());
					if (company.getDepartname() != null
							&& company.getDepartname().size() > 0
							&& company.getDepartname().get(0) != null) {

						department_name_tv.setText(company.getDepartname()
								.get(0).getName());
						baseactivity.LoadImage(Constants.BASE_URL+company.getLogo(),
								enterprise_iv, R.drawable.my_enterprise,
								R.drawable.my_enterprise, 1);
					} else {
						department_ll.setVisibility(View.GONE);
					}
				} else {
					// A non-company account shows the address-book label and hides the department
					// row and framework text.
					company_name_tv
							.setText(getResources().getString(R.string.CorporateAddressBook));
					department_ll.setVisibility(View.GONE);
					framework_tv.setVisibility(View.GONE);
				}
			}
			break;
		}

	}

	/**
	 * Tab header click: switches the pager to its fixed index unless the menu is open, in which
	 * case it only closes the menu.
	 */
	private class MyOnClickListener implements OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			if (((MainActivity) baseactivity).getSlidingMenu().isOpen()) {
				((MainActivity) baseactivity).getSlidingMenu().closeMenu();
			} else {
				((MainActivity) baseactivity).getSlidingMenu().setCan(false);
				common_pager.setCurrentItem(index);
			}

		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Distance between adjacent tab positions: with offset 0 and bmpW 240, one is 240 and two
		 * is 480.
		 */
		int one = offset * 2 + bmpW;
		// 相隔两个页卡的偏移量
		int two = one * 2;

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				break;
			}
			currIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(dir);
			// The duration is reset to 300 ms after each use.
			dir = 300;
			cursor.startAnimation(animation);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

	}

	/**
	 * Adapter over a fixed list of page views; destroyItem does nothing, so pages added once stay
	 * attached to the pager.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			// A page is added only when the pager has no child at that index or that child has no
			// tag; the tag set to the index marks the view as added, preventing a second addView
			// of the same view.
			if (((ViewPager) arg0).getChildAt(arg1) == null) {
				((ViewPager) arg0).addView(mListViews.get(arg1));
				mListViews.get(arg1).setTag(arg1);
			} else {
				if (((ViewPager) arg0).getChildAt(arg1).getTag() == null) {
					((ViewPager) arg0).addView(mListViews.get(arg1));
					mListViews.get(arg1).setTag(arg1);
				}
			}
			return mListViews == null ? null : mListViews.get(arg1);
		}

		/**
		 * Pages are their own keys: instantiateItem returns the view itself, so identity
		 * comparison matches it.
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No state is saved, so restoreState has nothing to read.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	/**
	 * Cursor animation duration in milliseconds, used by onPageSelected.
	 */
	private int dir = 300;

}
