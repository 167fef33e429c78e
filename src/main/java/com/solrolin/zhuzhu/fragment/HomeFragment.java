/*
 * Drives the chat home screen: a list of chat conversations with swipe-to-delete rows, a header
 * row with pending and notification badges, a search panel that slides in over the content, and
 * bottom tiles that open other screens. initView builds the views and sends request 5. getResult
 * handles each reply by its request code: reply 5 stores the account, logs into the chat server
 * when needed and then sends request 21, and reply 21 stores contacts, rebuilds the list through
 * setHistory and sends request 102. conversationList is shared by reference with the adapter and
 * with Constants.conversationList, so every change to it is followed by notifyDataSetChanged.
 * upData and onShow refresh the list and the badges later, through the handler or a delayed
 * UI-thread runnable.
 */
package com.solrolin.zhuzhu.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMConversation.EMConversationType;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.NetUtils;
import com.solrolin.framework.DpUtil;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.ChatAllHistoryAdapter;
import com.solrolin.zhuzhu.adapter.SeekAdapter;
import com.solrolin.zhuzhu.entity.AllContact;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Jsform;
import com.solrolin.zhuzhu.entity.Register;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.entity.SeekResult;
import com.solrolin.zhuzhu.hx.db.InviteMessgeDao;
import com.solrolin.zhuzhu.stickylistheaders.StickyListHeadersListView;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.view.AddPopupWindows;
import com.solrolin.zhuzhu.view.ObservableScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * Implements OnClickListener so that one onClick routes taps on the header rows and on the four
 * bottom tiles by view id.
 */
public class HomeFragment extends ZhuzhuBaseFragment implements OnClickListener {

	private View head_view_home;
	private TextView pen_num_tv;
	private TextView not_num_tv;
	private SwipeMenuListView listView;
	private ChatAllHistoryAdapter adapter;
	/**
	 * Backing list of the chat adapter. The list header sits at position 0, so item clicks read
	 * index position - 1, while the swipe-menu listener indexes this list with position directly.
	 */
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	/**
	 * Scratch list that setHistory fills with pinned conversations, meaning those whose stored
	 * preference value is not the default 1, before merging them back to the front.
	 */
	private List<EMConversation> top_conversationList = new ArrayList<EMConversation>();
	/**
	 * Message code that upData posts to the handler; the handler also accepts code 1, which only
	 * reloads the sorted conversations.
	 */
	private static final int upDataHistory = 0;
	private Handler handler;
	private View seek_ll, Pending_ll, control_contacts_ll, control_centre_ll,
			control_industry_group_ll, control_windmill_ll, notification_ll,
			find_ll;

	private View ad;
	private InputMethodManager manager;
	/**
	 * Cleared whenever a tap closes the open sliding menu instead of acting on the tap.
	 */
	public boolean isShow;
	private SharedPreferences preferences;
	private FrameLayout firstBg;
	/**
	 * Slide distance in pixels, chosen from the screen width later in initView; it is used by the
	 * search-panel animation and passed to AddPopupWindows.
	 */
	private int px;
	private ImageView control_chat_iv;
	private TextView control_chat_tv;
	private ImageView control_centre_iv;
	private StickyListHeadersListView seek_listView;
	private View null_rl;
	private SeekAdapter seek_adapter;
	private EditText input_Et,seek_et;
	private TextView cancel, errorText;
	private View errorItem;
	private List<SeekResult> seek_list = new ArrayList<SeekResult>();
	/**
	 * Avatar path that was last loaded, so reply 5 reloads the title avatar only when the path
	 * changes.
	 */
	private String pic;
	/**
	 * Special conversations that setHistory takes out of the sorted list. The feed conversation
	 * supplies unread counts for the notification badge, and the other three are appended to the
	 * end of the list.
	 */
	private EMConversation weTeamFeed, weTeam_service, weteamassis, weteamtrain;
	private float y;

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_home;
	}

	@Override
	protected void initView() {

		// Private preferences keyed by conversation user name; setHistory reads them to find which
		// conversations are pinned.
		preferences = baseactivity.getSharedPreferences("weTeam",
				Context.MODE_PRIVATE);
		// A Handler built with no Looper binds to the looper of the thread that runs initView, so
		// upData can post from any thread and the list rebuild runs on that thread.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case upDataHistory:
					// Runs only after the chat login. The badge adds the feed's unread count to
					// the number already shown; for example, "3" shown and 2 unread gives 5, and 0
					// hides the badge. getNotification then asks for a fresh count, and reply 27
					// overwrites the badge.
					if (Constants.isLogin) {
						setHistory();
						int not = 0;
						if (weTeamFeed!=null) {
							String st=not_num_tv.getText().toString();
							if (!TextUtils.isEmpty(st)) {
								not =Integer.parseInt(st);
							}
							if (weTeamFeed.getUnreadMsgCount() > 0) {
								not += weTeamFeed.getUnreadMsgCount();
							}
						}
						if (not == 0) {
							not_num_tv.setVisibility(View.GONE);
						} else {
							not_num_tv.setText(not + "");
							not_num_tv.setVisibility(View.VISIBLE);
						}
						getNotification();
					}
					break;
				case 1:
					// Reload only: the list is re-sorted by last message time, and no pinning or
					// fixed entries are applied here.
					conversationList.clear();
					conversationList.addAll(loadConversationsWithRecentChat());
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					break;

				default:
					break;
				}
			};
		};

		// The avatar button lets the sliding menu scroll before toggling it; other handlers set
		// this back to false.
		setLeftCustomView(R.drawable.default_avatar, new OnClickListener() {

			@Override
			public void onClick(View v) {

				((MainActivity) baseactivity).getSlidingMenu().setCan(true);
				((MainActivity) baseactivity).getSlidingMenu().toggle();
			}
		});
		setRightCustomView(R.drawable.and, new OnClickListener() {

			@Override
			public void onClick(View v) {

				new AddPopupWindows(baseactivity, getImpl(), px);
			}
		});

		// find_ll opens the search panel; it stays unclickable while the panel is shown and is
		// re-enabled by cancel, close or a touch on the empty results list.
		find_ll = getView(R.id.find_ll);
		seek_ll = getView(R.id.seek_ll);
		ad = getView(R.id.ad);

		manager = ((InputMethodManager) baseactivity
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		// The activity's content frame; the search animations move this whole frame, not just the
		// search bar.
		firstBg = ((MainActivity) baseactivity).getContent_frame();
		find_ll.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// While the sliding menu is open, a tap only closes it.
				if (((MainActivity) baseactivity).getSlidingMenu().isOpen()) {
					((MainActivity) baseactivity).getSlidingMenu().closeMenu();
					isShow = false;
				} else {
					// The content slides up by px over 100 ms and fillAfter holds it there. A
					// second 1 ms animation then puts it back from -px to 0 while the title is
					// hidden and the panel is shown. For example, on a 720-pixel-wide screen px is
					// 96, so the content moves up 96 pixels.
					TranslateAnimation animation = new TranslateAnimation(
							Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
							Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
							-px);
					animation.setDuration(100);
					animation.setFillAfter(true);
					animation.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// The panel is hidden during the return slide and shown again only
							// when the second animation ends.
							seek_ll.setVisibility(View.GONE);

							TranslateAnimation animation1 = new TranslateAnimation(
									Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
									0.0f, Animation.ABSOLUTE, -px,
									Animation.ABSOLUTE, 0.0f);
							animation1.setDuration(1);
							animation1.setFillAfter(true);
							animation1.setAnimationListener(new AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
									
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
									
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									setTitleViewHidden(true);
									seek_ll.setVisibility(View.VISIBLE);

									// 开启软件盘
									manager.toggleSoftInput(0,
											InputMethodManager.HIDE_NOT_ALWAYS);
									// Each time the panel opens it starts with empty text and no
									// results left from the last search.
									seek_et.setText("");
									seek_et.setEnabled(true);
									seek_et.requestFocus();
									find_ll.setClickable(false);
									seek_list.clear();
									seek_adapter.notifyDataSetChanged();
								}
							});
							firstBg.startAnimation(animation1);
						}
					});
					firstBg.startAnimation(animation);
				}

			}
		});

		LayoutInflater mInflater=baseactivity.getLayoutInflater();

		errorItem = getView(R.id.rl_error_item);
		errorText = (TextView) getView(R.id.tv_connect_errormsg);
		// The header is inflated with no parent and added as the list header, which makes it list
		// position 0 and shifts every conversation row down by one.
		head_view_home = mInflater.inflate(R.layout.head_view_home, null);
		pen_num_tv = (TextView) head_view_home.findViewById(R.id.pen_num_tv);
		not_num_tv = (TextView) head_view_home.findViewById(R.id.not_num_tv);
		notification_ll = head_view_home.findViewById(R.id.notification_ll);
		notification_ll.setOnClickListener(this);
		Pending_ll = head_view_home.findViewById(R.id.Pending_ll);
		Pending_ll.setOnClickListener(this);
		listView = (SwipeMenuListView) getView(R.id.chat_history_listView);
		listView.addHeaderView(head_view_home);
		// The adapter receives the same conversationList object, so this fragment's changes to the
		// list show up once notifyDataSetChanged is called.
		adapter = new ChatAllHistoryAdapter(getActivity(),
				R.layout.item_chat_all_history, conversationList, listView);
		listView.setAdapter(adapter);
		getNotification();
		getPending();
		// Each request in this fragment is preceded by these two activity flags; the search
		// request is the only one here that sets post to true.
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		List<Object> list = new ArrayList<Object>();
		// Request 5 with no parameters; its reply is handled by case 5 of getResult, which starts
		// the login and list loading.
		getData(5, list, true);
		listView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// If a row's horizontal scroll view was left scrolled open, the touch scrolls it
				// back to 0, clears it and returns true, which consumes this touch. Otherwise
				// false lets the list handle the touch normally.
				boolean change = false;
				ObservableScrollView hsv;
				if (adapter.getChoose_hsv() != null) {
					hsv = adapter.getChoose_hsv();
					hsv.scrollTo(0, 0);
					adapter.setChoose_hsv(null);
					find_ll.setClickable(true);
					change = true;

				}
				return change;
			}
		});

		// Exact widths map to fixed distances: 240→26, 320→38, 480→75 and 720→96. Any other width,
		// for example 1080, falls through to 150.
		int nPx = getResources().getDisplayMetrics().widthPixels;
		if (nPx == 240) {
			px = 26;
		} else if (nPx == 320) {
			px = 38;
		} else if (nPx == 480) {
			px = 75;
		} else if (nPx == 720) {
			px = 96;
		} else {
			px = 150;
		}
		// Rows of view type 0 get one red delete button; every other view type gets an empty menu.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				switch (menu.getViewType()) {
				case 0:
					createMenu1(menu);
					break;
				default:
					break;
				}

			}

			private void createMenu1(SwipeMenu menu) {
				SwipeMenuItem item1 = new SwipeMenuItem(
						baseactivity.getApplicationContext());
				item1.setBackground(new ColorDrawable(getResources().getColor(
						R.color.red)));
				// 90 dp converted for the current density; at density 2.0 the button is 180 pixels
				// wide.
				item1.setWidth(dp2px(90));
				item1.setTitle(getResources().getString(R.string.Delete));
				item1.setTitleSize(16);
				item1.setTitleColor(getResources().getColor(R.color.WHITE));
				menu.addMenuItem(item1);
			}

			private void createMenu2(SwipeMenu menu) {

			}

			private void createMenu3(SwipeMenu menu) {
			}

		};

		// set creator
		listView.setMenuCreator(creator);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (((MainActivity) baseactivity).getSlidingMenu().isOpen()) {
					isShow = false;
					((MainActivity) baseactivity).getSlidingMenu().closeMenu();
				} else {
					((MainActivity) baseactivity).getSlidingMenu().setCan(false);
					// position 0 is the list header
					if (position != 0) {
						// Subtracting 1 skips the header row at position 0.
						String id2 = conversationList.get(position - 1)
								.getUserName();
						// The account's group id opens ChatServiceFragment, "weTeamAssis" opens
						// HelpFragment and "weTeamTrain" opens TrainFragment. Any other name opens
						// ChatFragment with chatType 1 for a single chat, 2 for a group and 3 for
						// a chat room.
						if (id2.equals(Constants.account.getGroupid())) {
							Bundle bundle = new Bundle();
							bundle.putString("toChatUsername",
									id2);
							baseactivity.add(
									ChatServiceFragment.class,
									bundle);
						} else if (id2.equals("weTeamAssis")) {
							Bundle bundle = new Bundle();
							bundle.putString("id",
								id2);
							bundle.putBoolean("isRe", true);
							baseactivity.add(
									HelpFragment.class, bundle);

						} else if (id2.equals("weTeamTrain")) {
							Bundle bundle = new Bundle();
							bundle.putString("id",
								id2);
							bundle.putBoolean("isRe", true);
							baseactivity.add(
									TrainFragment.class, bundle);

						} else {
							Bundle bundle = new Bundle();
						if (conversationList.get(position - 1).isGroup()) {
							if (conversationList.get(position - 1).getType() == EMConversationType.ChatRoom) {
								bundle.putInt("chatType", 3);
							} else {
								bundle.putInt("chatType", 2);
							}
						} else {
							bundle.putInt("chatType", 1);
						}
						bundle.putString("toChatUsername",
								id2);
						// Only the plain chat screen is opened with the activity animation turned
						// off.
						baseactivity.setHaveAnimation(false);
						baseactivity.add(ChatFragment.class,
								bundle);
					}
				}
			}
			}
		});
		listView.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				String id =conversationList.get(position).getUserName();
				// Names that match this check are not deleted, but the trailing indices and the
				// refresh below still run.
				if (!id.equals(Constants.account.getGroupid())&&!id.equals("weteamassis")&&!id.equals("weteamtrain")) {
					EMConversation tobeDeleteCons = conversationList
							.get(position);
					// The conversation is removed from the chat manager, its invite-message rows
					// are removed from the local DAO, and it is dropped from both the list and the
					// adapter.
					EMChatManager.getInstance().deleteConversation(
							tobeDeleteCons.getUserName(),
							tobeDeleteCons.isGroup(), true);
					InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(
							getActivity());
					inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());

					// 删除此会话
					conversationList.remove(position);
					adapter.remove(tobeDeleteCons);
				}
				// These are the same three trailing indices that setHistory passes after appending
				// its three fixed entries. For example, with 10 rows the list gets 10, 9 and 8.
				List<Integer> indexs = new ArrayList<Integer>();
				indexs.add(conversationList.size());
				indexs.add(conversationList.size() - 1);
				indexs.add(conversationList.size() - 2);
				listView.setIndexs(indexs);
				adapter.notifyDataSetChanged();
				return true;
			}
		});

		// init seek view
		seek_listView = (StickyListHeadersListView) getView(R.id.seek_lv);
		// Both fields are bound to the same view id, so the hint, the listeners and the text all
		// refer to one EditText.
		input_Et = (EditText) getView(R.id.editText1);
		seek_et = (EditText) getView(R.id.editText1);
		null_rl = getView(R.id.null_rl);
		null_rl.setVisibility(View.GONE);
		seek_adapter = new SeekAdapter(baseactivity, seek_list);
		seek_listView.setAdapter(seek_adapter);
		input_Et.setHint(getResources().getString(R.string.seek));
		seek_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag = false;
                // Pressing the keyboard search action sends request 54 with the query text
                // followed by 1 and 10; the reply is handled by case 54, which fills seek_list.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {  
                	String st=seek_et.getText().toString();
    				List<Object> list=new ArrayList<Object>();
    				list.add(st);
    				list.add(1);
    				list.add(10);
    				baseactivity.setPost(true);
    				getData(54, list,true);
    				flag = true;
                }
				return flag;
			}
		});
		seek_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String st=seek_et.getText().toString();
				// Clearing the query restores the transparent list background, hides the
				// no-results view and shows the ad view again.
				if (TextUtils.isEmpty(st)) {
					seek_listView.setBackgroundColor(baseactivity.getResources().getColor(R.color.transparency1));
					null_rl.setVisibility(View.GONE);
					ad.setVisibility(View.VISIBLE);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
		seek_listView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				String st = seek_et.getText().toString();
				// A touch on the results list closes the panel only when the query is empty and no
				// no-results view is shown. The listener returns false either way, so the list
				// still receives the touch.
				if (TextUtils.isEmpty(st)
						&& view.findViewById(R.id.null_rl).getVisibility() == View.GONE) {
					// The keyboard is hidden only when the window's input mode is not the hidden
					// state and a view holds focus; getCurrentFocus can return null.
					if (baseactivity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
							&& baseactivity.getCurrentFocus() != null) {
						manager.hideSoftInputFromWindow(baseactivity
								.getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
					setTitleViewHidden(false);
					seek_ll.setVisibility(View.GONE);
					find_ll.setClickable(true);
				}
				return false;
			}
		});
		cancel = (TextView) getView(R.id.Cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭软件盘
				if (baseactivity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						&& baseactivity.getCurrentFocus() != null) {
					manager.hideSoftInputFromWindow(baseactivity
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

				// Closing the panel shows the title again and re-enables find_ll, the same steps
				// that close() performs.
				setTitleViewHidden(false);
				seek_ll.setVisibility(View.GONE);
				find_ll.setClickable(true);
			}
		});

		control_centre_iv = (ImageView) getView(R.id.control_centre_iv);
		control_chat_iv = (ImageView) getView(R.id.control_chat_iv);
		control_chat_tv = (TextView) getView(R.id.control_chat_tv);
		seek_ll.setVisibility(View.GONE);
		control_contacts_ll = getView(R.id.control_contacts_ll);
		control_centre_ll = getView(R.id.control_centre_ll);
		control_industry_group_ll = getView(R.id.control_industry_group_ll);
		control_windmill_ll = getView(R.id.control_windmill_ll);
		control_contacts_ll.setOnClickListener(this);
		control_centre_ll.setOnClickListener(this);
		control_industry_group_ll.setOnClickListener(this);
		control_windmill_ll.setOnClickListener(this);

		
	}
	/**
	 * Hides the connection-error banner.
	 */
	public void delError() {
		errorItem.setVisibility(View.GONE);
	}

	public void setError() {
		String st = getResources().getString(
				R.string.can_not_connect_chat_server_connection);
		String st1 = getResources().getString(R.string.the_current_network);
		errorItem.setVisibility(View.VISIBLE);
		// The banner shows the chat-server message when NetUtils reports a network connection, and
		// the current-network message when it reports none.
		if (NetUtils.hasNetwork(baseactivity)) {
			errorText.setText(st);
		} else {
			errorText.setText(st1);
		}
	}

	/**
	 * Converts dp to pixels with the display density; the cast truncates the value.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * 获取所有会话
	 * 
	 * @return
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {

		// 获取所有会话，包括陌生人
		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();
		// Holds (last message time, conversation) pairs so the conversations can be sorted by time
		// without reading the time again during the sort.
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		/**
		 * lastMsgTime will change if there is new message during sorting so use
		 * synchronized to ensure thread safety
		 */
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				// Conversations with no messages are left out, so a fixed entry with no messages
				// yet reaches the screen only as the placeholder that setHistory adds.
				if (conversation.getAllMessages().size() != 0) {
					sortList.add(new Pair<Long, EMConversation>(conversation
							.getLastMessage().getMsgTime(), conversation));
				}
			}
		}
		// If sorting throws, the exception is printed and the pairs keep the order they were
		// collected in.
		try {
			sortConversationByLastChatTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}

		List<EMConversation> list = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			list.add(sortItem.second);
		}
		Log.i("msg", list.size() + "-*-*2");
		return list;
	}

	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(
			List<Pair<Long, EMConversation>> conversationList) {
		// Sorts newest first: con2 later than con1 returns 1. For example, times 300, 100 and 200
		// come out as 300, 200, 100, and equal times compare as 0.
		Collections.sort(conversationList,
				new Comparator<Pair<Long, EMConversation>>() {
					@Override
					public int compare(final Pair<Long, EMConversation> con1,
							final Pair<Long, EMConversation> con2) {

						if (con1.first.longValue() == con2.first.longValue()) {
							return 0;
						} else if (con2.first > con1.first) {
							return 1;
						} else {
							return -1;
						}
					}

				});
	}

	/**
	 * Request 27 with parameter 1; case 27 reads the reply as an Integer count for the
	 * notification badge.
	 */
	private void getNotification() {

		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		List<Object> list = new ArrayList<Object>();
		list.add(1);
		getData(27, list, false);

	}

	/**
	 * Request 28 with parameters 2 and 0; case 28 reads the reply as an Integer count for the
	 * pending badge.
	 */
	private void getPending() {

		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		List<Object> list = new ArrayList<Object>();
		list.add(2);
		list.add(0);
		getData(28, list, false);
	}

	/**
	 * Same request 5 as in initView, but sent with false as the third argument; case 5 of
	 * getResult handles its reply.
	 */
	private void getAccount() {

		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		List<Object> list = new ArrayList<Object>();
		getData(5, list, false);
	}

	public void onShow() {
		super.onShow();

		((MainActivity) baseactivity).slidingMenuCanScroll(true);
		((MainActivity) baseactivity).setHideControl(false);
		((MainActivity) baseactivity).getSlidingMenu().setCan(false);

		// Sex 1 gives the blue icon and text set; any other value gives the pink set. With no
		// account the list is emptied.
		if (Constants.account != null) {
			int sex = Constants.account.getSex();
			if (sex == 1) {
				control_centre_iv.setImageResource(R.drawable.centre);
				control_chat_iv.setImageResource(R.drawable.chat_bright);
				control_chat_tv.setTextColor(getResources().getColor(
						R.color.control_text_blue));
				cancel.setTextColor(getResources().getColor(R.color.control_text_blue));
			} else {
				control_centre_iv.setImageResource(R.drawable.centre_f);
				control_chat_iv.setImageResource(R.drawable.chat_bright_f);
				control_chat_tv.setTextColor(getResources().getColor(
						R.color.pink));
				cancel.setTextColor(getResources().getColor(R.color.pink));
			}
		} else {
			conversationList.clear();
			adapter.notifyDataSetChanged();
		}
		baseactivity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The 500 ms wait runs on a worker thread so the UI is not blocked; the three requests are
		// then sent on the UI thread.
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
						getAccount();
						getPending();
						getNotification();
					}
				});
			}
		}).start();

	}

	/**
	 * Hides the keyboard and the search panel and restores the title, for callers outside this
	 * fragment.
	 */
	public void close() {

		if (baseactivity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& baseactivity.getCurrentFocus() != null) {
			manager.hideSoftInputFromWindow(baseactivity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		setTitleViewHidden(false);
		seek_ll.setVisibility(View.GONE);
		find_ll.setClickable(true);

	}

	/**
	 * True while the search panel is visible.
	 */
	public boolean isSeek() {
		return seek_ll.getVisibility() == View.VISIBLE;
	}

	/**
	 * Rebuilds conversationList only when an account is loaded, which also keeps Constants.account
	 * non-null for the placeholder built below.
	 */
	private void setHistory() {
		if (Constants.account != null) {
			// get conversations history
			conversationList.clear();
			conversationList.addAll(loadConversationsWithRecentChat());
			top_conversationList.clear();
			for (int i = 0; i < conversationList.size(); i++) {
				EMConversation conversation = conversationList.get(i);
				String userName = conversation.getUserName();
				// A stored value other than 1 marks a conversation as pinned; names with no stored
				// value read as 1, so they are not pinned.
				int top = preferences.getInt(userName, 1);
				if (userName.equals("weTeamFeed")) {
					weTeamFeed = conversation;
					conversationList.remove(i);
					// Stepping i back after a removal makes the loop read the element that moved
					// into index i.
					i--;
				} else {
					if (top != 1) {
						top_conversationList.add(conversation);
						conversationList.remove(i);
						i--;
					}
				}
			}
			// The reverse, append and reverse steps put pinned conversations first and keep each
			// group's order. For example, normal [A, B] and pinned [P, Q] become [B, A] + [Q, P] =
			// [B, A, Q, P], and reversing gives [P, Q, A, B].
			Collections.reverse(conversationList);
			Collections.reverse(top_conversationList);
			conversationList.addAll(top_conversationList);
			Collections.reverse(conversationList);

			// The loop walks a copy because removeMsg deletes from conversationList while the loop
			// runs.
			List<EMConversation> copy_conversationList = new ArrayList<EMConversation>();
			copy_conversationList.addAll(conversationList);
			int removeIndex = -1;
			for (int i = 0; i < copy_conversationList.size(); i++) {
				EMConversation conversation = copy_conversationList.get(i);
				String userName = conversation.getUserName();
				if (userName.equals("weTeamFeed")) {
					weTeamFeed = conversation;
					removeMsg(userName);
				} else if (Constants.account!=null && userName.equals(Constants.account.getGroupid())) {
					weTeam_service = conversation;
					removeMsg(userName);
				} else if (userName.equals("weTeamAssis")) {
					weteamassis = conversation;
					removeMsg(userName);
				}else if (userName.equals("weTeamTrain")) {
					weteamtrain = conversation;
					removeMsg(userName);
				}
			}
			// Constants.conversationList points to the same list object, so the entries appended
			// below appear there too.
			Constants.conversationList = conversationList;
			if (removeIndex != -1) {
				if (removeIndex < conversationList.size()) {
					conversationList.remove(removeIndex);
				}
			}
			// The cached fields are not reset in this method, so a conversation cached on an
			// earlier call is appended again. When nothing is cached, an empty Chat conversation
			// with the same name is added instead, so these three entries end every rebuilt list.
			if(weTeam_service!=null){
				conversationList.add(weTeam_service);
			}else {
				List<EMMessage> list=new ArrayList<EMMessage>();
				EMConversation service_em=new EMConversation(Constants.account.getGroupid(), list, EMConversationType.Chat, 0L);
				conversationList.add(service_em);
			}
			if(weteamtrain!=null){
				conversationList.add(weteamtrain);
			}else {
				List<EMMessage> list=new ArrayList<EMMessage>();
				EMConversation service_em=new EMConversation("weTeamTrain", list, EMConversationType.Chat, 0L);
				conversationList.add(service_em);
			}
			if(weteamassis!=null){
				conversationList.add(weteamassis);
			}else {
				List<EMMessage> list=new ArrayList<EMMessage>();
				EMConversation service_em=new EMConversation("weTeamAssis", list, EMConversationType.Chat, 0L);
				conversationList.add(service_em);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			// The adapter is refreshed once right away and once more about 100 ms later on the UI
			// thread.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					baseactivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}							
						}
					});
					
				}
			}).start();
			// The three trailing indices cover the appended fixed entries; swipe deletion passes
			// the same three indices.
			List<Integer> indexs = new ArrayList<Integer>();
			indexs.add(conversationList.size());
			indexs.add(conversationList.size() - 1);
			indexs.add(conversationList.size() - 2);
			listView.setIndexs(indexs);
		}
	}
	/**
	 * Removes entries from conversationList whose user name equals the one given.
	 */
	private void removeMsg(String userName) {
		for (int i = 0; i < conversationList.size(); i++) {
			EMConversation conversation = conversationList.get(i);
			String name = conversation.getUserName();
			if (name.equals(userName)) {
				conversationList.remove(i);
			}
		}
	}
	/**
	 * Posts code 0 so the handler rebuilds the history and the notification badge on its own
	 * thread.
	 */
	public void upData() {
		Message msg = new Message();
		msg.what = upDataHistory;
		handler.sendMessage(msg);
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.enterprise_chat);
	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		// Stores the user and circles, copies the token into an existing Constants.register and
		// sets the title colour. setMyMsg runs even when no user came back, and the rest of this
		// case stops if there is no account.
		case 5:
			Result<Register> result = (Result<Register>) msg.obj;
			Register register = result.getResult();
			if (register != null) {
				Constants.account = register.getUser();
				Constants.circles = register.getCircles();
				if (Constants.register != null) {

					Constants.register.setWizbanktoken(register.getWizbanktoken()
							+ "");
				}
				if (Constants.account != null) {
					if (Constants.account.getSex() == 1) {
						baseactivity.setTitleBg(R.color.control_text_blue);
					} else {
						baseactivity.setTitleBg(R.color.pink);
					}
				}
			}
			((MainActivity)baseactivity).setMyMsg();
			if (Constants.account == null) {
				break;
			}

			// The avatar image inside the left custom view, looked up by a fixed id; it is resized
			// to 45 dp on every reply.
			ImageView Liv = (ImageView) getImpl().getLeftCustomView()
					.findViewById(100002);
			if (pic==null ||!pic.equals(Constants.account.getPic())) {
				pic=Constants.account.getPic();
				baseactivity.LoadImage(Constants.BASE_URL
						+ Constants.account.getPic(), Liv, 0, 0, 1);
			} 
			Liv.getLayoutParams().width = DpUtil.Dp2Px(baseactivity, 45f);
			Liv.getLayoutParams().height = DpUtil.Dp2Px(baseactivity, 45f);

			if (Constants.account.getSex() == 1) {
				baseactivity.setTitleBg(R.color.control_text_blue);
			} else {
				baseactivity.setTitleBg(R.color.pink);
			}
			// Logs into the chat server with the account's chat id and password. On success it
			// loads groups and conversations, sets isLogin, recolours the icons and sends request
			// 21. A failure is only logged.
			if (!Constants.isLogin) {
				String userName = Constants.account.getImid();
				String password = Constants.account.getImpass();
				EMChatManager.getInstance().login(userName, password,
						new EMCallBack() {

							@Override
							public void onSuccess() {
								// The success work is posted to the UI thread because it updates
								// views.
								baseactivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										EMGroupManager.getInstance()
												.loadAllGroups();
										EMChatManager.getInstance()
												.loadAllConversations();

										Constants.isLogin = true;

										((MainActivity) baseactivity)
												.setTitleBg();
										if (Constants.account != null) {
											int sex = Constants.account.getSex();
											if (sex == 1) {
												control_centre_iv
														.setImageResource(R.drawable.centre);
											} else {
												control_centre_iv
														.setImageResource(R.drawable.centre_f);
											}

											if (sex == 1) {
												control_chat_iv
														.setImageResource(R.drawable.chat_bright);
												control_chat_tv
														.setTextColor(getResources()
																.getColor(
																		R.color.control_text_blue));
											} else {
												control_chat_iv
														.setImageResource(R.drawable.chat_bright_f);
												control_chat_tv
														.setTextColor(getResources()
																.getColor(
																		R.color.pink));
											}
										}

										baseactivity.setPost(false);
										baseactivity.setHaveHeader(true);
										getData(21, null,
												false);
									}
								});
							}

							@Override
							public void onProgress(int progress, String status) {
							}

							@Override
							public void onError(int code, String message) {
								Log.d("main", "登陆聊天服务器失败！");
							}
						});
			}
			

			// Request 21 is sent either from the login success path or, when already logged in,
			// from here.
			if (Constants.isLogin) {
				baseactivity.setPost(false);
				baseactivity.setHaveHeader(true);
				getData(21, null, false);
			}
			break;
		case 21:
			Result<AllContact> result_ac = (Result<AllContact>) msg.obj;

			AllContact ac = result_ac.getResult();
			// A null result becomes an empty AllContact, so Constants.allContact is not left null
			// by this case.
			if (ac == null) {
				ac = new AllContact();
			}
			Constants.allContact = ac;
			
			// setHistory runs here because the chat login and the contacts are both in place once
			// this reply arrives.
			setHistory();
			baseactivity.setPost(false);
			baseactivity.setHaveHeader(true);
			getData(102, null, false);
			break;

		case 27:

			Result<Integer> result_not = (Result<Integer>) msg.obj;
			Integer not = result_not.getResult();
			// The server count plus the feed's unread count; for example, 4 from the server and 2
			// unread shows "6", and a total of 0 hides the badge.
			if (weTeamFeed!=null) {
				if (weTeamFeed.getUnreadMsgCount() > 0) {
					not += weTeamFeed.getUnreadMsgCount();
				}
			}
			if (not == 0) {
				not_num_tv.setVisibility(View.GONE);
			} else {
				not_num_tv.setText(not + "");
				not_num_tv.setVisibility(View.VISIBLE);
			}

			break;

		case 28:

			Result<Integer> result_pc = (Result<Integer>) msg.obj;
			Integer pc = result_pc.getResult();
			// A count of 0 hides the pending badge; any other count is shown as text.
			if (pc == 0) {
				pen_num_tv.setVisibility(View.GONE);
			} else {
				pen_num_tv.setText(pc + "");
				pen_num_tv.setVisibility(View.VISIBLE);
			}
			break;

		case 54:
			Result<List<SeekResult>> re = (Result<List<SeekResult>>) msg.obj;
			List<SeekResult> list = re.getResult();
			// A null result counts as no results; the list is sorted by type before the adapter
			// refreshes.
			if (list == null) {
				list = new ArrayList<SeekResult>();
			}
			seek_list.clear();
			seek_list.addAll(list);
			sortFriends();
			seek_adapter.notifyDataSetChanged();
			// The ad view is hidden whether or not results came back; only the no-results view
			// depends on the count.
			if (seek_list.size() == 0 ) {
				null_rl.setVisibility(View.VISIBLE);
				ad.setVisibility(View.GONE);
			} else {
				null_rl.setVisibility(View.GONE);
				ad.setVisibility(View.GONE);
			}
			break;

		case 102:
			Result<Jsform> res_js = (Result<Jsform>) msg.obj;

			Jsform Jsform = res_js.getResult();
			// A null reply leaves the earlier Constants.jsForm in place.
			if (Jsform != null) {
				Constants.jsForm = Jsform;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(final View v) {
		// While the sliding menu is open, a tap only closes it; otherwise the menu's swipe is
		// turned off before a screen opens.
		if (((MainActivity) baseactivity).getSlidingMenu().isOpen()) {
			((MainActivity) baseactivity).getSlidingMenu().closeMenu();
			isShow = false;
		} else {
			((MainActivity) baseactivity).getSlidingMenu().setCan(false);
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.control_contacts_ll:
				baseactivity.setHaveAnimation(false);
				baseactivity.add(ContactsFragment.class);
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
			// The header rows pass isRe true, and the notification row also passes the feed's name
			// as its id.
			case R.id.Pending_ll:
				bundle.putBoolean("isRe", true);
				baseactivity.add(MyPendingFragment.class, bundle);
				 break;
			case R.id.notification_ll:
				bundle.putString("id",
						"weTeamFeed");
				bundle.putBoolean("isRe",
						true);
				baseactivity.add(NewNotificationFragment.class,
						bundle);
				 break;

			default:
				break;
			}
		}
	}

	/**
	 * sort the search results by type
	 */
	private void sortFriends() {
		Collections.sort(seek_list, new Comparator<SeekResult>() {
			@Override
			public int compare(final SeekResult lhs, final SeekResult rhs) {
				// Ascending by type, by subtracting one type from the other; for example, types 2,
				// 0 and 1 sort to 0, 1, 2.
				return lhs.getType() - rhs.getType();
			}
		});
	}

}
