/*
 * Searches the text messages of one chat conversation and shows the matches in a second list.
 * getTitle reads the chat type and id from the bundle. For non-chatroom types it loads the
 * conversation into msgs, and it builds the title from the last message's attributes or from
 * objects in the bundle. initView wires the search bar: tapping find_ll slides the content frame
 * up by px, snaps it back, then shows the focused search field. The IME search action runs seek,
 * which fills seek_msgs by substring match over msgs and refreshes seekAdapter. onShow fires that
 * tap automatically, so the search bar opens each time the fragment is shown.
 */
package com.solrolin.zhuzhu.fragment;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMConversation.EMConversationType;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.MessageAdapter;
import com.solrolin.zhuzhu.adapter.SeekChatAdapter;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Department;
import com.solrolin.zhuzhu.entity.Group;
import com.solrolin.zhuzhu.hx.controller.HXSDKHelper;
import com.solrolin.zhuzhu.hx.domain.RobotUser;
import com.solrolin.zhuzhu.hx.receiver.DemoHXSDKHelper;
import com.solrolin.zhuzhu.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchChatHistoryFragment extends ZhuzhuBaseFragment {


	/**
	 * Chat type codes read from the "chatType" bundle entry; getTitle defaults to 1, and
	 * onConversationInit maps each code to an EMConversationType.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	public static final int CHATTYPE_CHATROOM = 3;

	private String toChatUsername;
	private ListView listView;
	private MessageAdapter adapter;
	private EMConversation conversation;
	private EMGroup group;

	private Account user;
	private Department dep;
	private Group g;
	private String group_pic_url;

	private int chatType;
	private boolean isRobot;

	/**
	 * Page size for loading older messages in onConversationInit, and also the loaded-count
	 * threshold below which such a load is attempted.
	 */
	private final int pagesize = 20;



	private EditText seek_et;
	private TextView cancel;
	private View seek_ll;
	private SearchChatHistoryFragment fragment;
	private View find_ll;
	/**
	 * Distance in pixels the content frame slides up when search opens, chosen from the screen
	 * width in initView.
	 */
	private int px;
	private FrameLayout firstBg;
	private ListView seek_list;
	private View null_rl;
	/**
	 * Adapter over seek_msgs; seek and the empty-text watcher change that list in place and then
	 * notify, so the list object must stay the same one.
	 */
	private SeekChatAdapter seekAdapter;

	@Override
	protected void initView() {
		listView = (ListView) getView(R.id.message_lv);
		setLeftCustomView(R.drawable.back, new OnClickListener() {

			@Override
			public void onClick(View v) {
				baseactivity.back();
			}
		});
		seek_ll = getView(R.id.seek_ll);
		manager = (InputMethodManager) baseactivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		fragment = this;

		find_ll = getView(R.id.find_ll);
		firstBg = ((MainActivity) baseactivity).getContent_frame();
		
		// Only exact widths get a tuned offset, e.g. 480 gives 75 and 720 gives 96; any other
		// width, such as 1080, falls through to 150.
		int nPx = getResources().getDisplayMetrics().widthPixels;
		
		if (nPx == 240) {
			px = 26;
		} else if (nPx == 320) {
			px = 38;
		} else if (nPx == 480) {
			px = 75;
		} else if (nPx == 720) {
			px = 96;
		} else
			px = 150;
		
		// If the sliding menu is open, a tap only closes it; otherwise it runs two chained
		// animations before the search bar appears.
		find_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (((MainActivity) baseactivity).getSlidingMenu().isOpen()) {
					((MainActivity) baseactivity).getSlidingMenu().closeMenu();
				} else {
					// A 100 ms slide of the frame up by px; fillAfter keeps it shifted until the
					// end listener resets it.
					TranslateAnimation a = new TranslateAnimation(0, 0, 0, -px);
					a.setDuration(100);
					a.setFillAfter(true);
					a.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// The bar is hidden while the frame is reset, so it never shows at the
							// shifted position.
							seek_ll.setVisibility(View.GONE);
							// A 1 ms animation from -px back to 0 puts the frame back in place;
							// only when it ends are the title hidden and the bar shown.
							TranslateAnimation tt = new TranslateAnimation(0,
									0, -px, 0);
							tt.setDuration(1);
							tt.setFillAfter(true);
							tt.setAnimationListener(new AnimationListener() {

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
									// toggleSoftInput flips the keyboard state, which opens it
									// here because it is normally hidden when the bar opens.
									manager.toggleSoftInput(0,
											InputMethodManager.HIDE_NOT_ALWAYS);
									seek_et.setEnabled(true);
									seek_et.requestFocus();
									// Clearing the text fires the TextWatcher, which empties the
									// results left from a previous search.
									seek_et.setText("");

								}
							});
							firstBg.startAnimation(tt);

						}
					});
					firstBg.startAnimation(a);
				}

			}
		});
		seek_et = (EditText) getView(R.id.editText1);
		seek_list = (ListView) getView(R.id.seek_list);
		seekAdapter = new SeekChatAdapter(seek_msgs, baseactivity);
		seek_list.setAdapter(seekAdapter);
		null_rl = getView(R.id.null_rl);
		null_rl.setVisibility(View.GONE);
		seek_et.setHint(getResources().getString(R.string.seek));
		// Only the IME search action starts a search and is consumed; other actions return false
		// so their default handling still runs.
		seek_et.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					seek();
					flag = true;
				}
				return flag;
			}
		});
		seek_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Typing does not search; only an empty field triggers work here, clearing
				// results, hiding the no-result view and resetting the list background.
				String st = seek_et.getText().toString();
				if (TextUtils.isEmpty(st)) {
					seek_list.setBackgroundColor(baseactivity.getResources()
							.getColor(R.color.transparency1));
					seek_msgs.clear();
					null_rl.setVisibility(View.GONE);
					seekAdapter.notifyDataSetChanged();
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


		
		// Touching the results list while the field is empty and no no-result view is shown closes
		// search. Returning false lets the list still handle the touch.
		seek_list.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				String st = seek_et.getText().toString();
				if (TextUtils.isEmpty(st)
						&& view.findViewById(R.id.null_rl).getVisibility() == View.GONE) {

					// The keyboard is hidden only when the window's soft input mode differs from
					// SOFT_INPUT_STATE_HIDDEN and some view has focus, because
					// hideSoftInputFromWindow needs that view's window token.
					if (baseactivity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
						if (baseactivity.getCurrentFocus() != null)
							manager.hideSoftInputFromWindow(baseactivity
									.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
					}
					setTitleViewHidden(false);
					seek_ll.setVisibility(View.GONE);
				}
				return false;
			}
		});
		cancel = (TextView) getView(R.id.Cancel);
		// Cancel closes search the same way as the list touch, but without checking the field's
		// text.
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (baseactivity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
					if (baseactivity.getCurrentFocus() != null)
						manager.hideSoftInputFromWindow(baseactivity
								.getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				}
				setTitleViewHidden(false);
				seek_ll.setVisibility(View.GONE);
			}
		});

		// The bar starts hidden; only the find_ll handler reveals it.
		seek_ll.setVisibility(View.GONE);

	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_search_chat;
	}

	@Override
	public String getTitle() {
		// Besides building the title, this loads the conversation and msgs, so seek has nothing to
		// search until getTitle has run.
		chatType = getBundle().getInt("chatType", 1);
		toChatUsername = getBundle().getString("id");
		// Without an id, nothing is loaded and the title is empty.
		if (toChatUsername == null) {
			return "";
		}
		if (chatType != CHATTYPE_CHATROOM)
			onConversationInit();

		String name = toChatUsername;
		if (chatType != CHATTYPE_CHATROOM)
			onListViewCreation();
		if (chatType == CHATTYPE_SINGLE) { // 单聊
			Map<String, RobotUser> robotMap = ((DemoHXSDKHelper) HXSDKHelper
					.getInstance()).getRobotList();
			if (robotMap != null && robotMap.containsKey(toChatUsername)) {
				isRobot = true;
				String nick = robotMap.get(toChatUsername).getNick();
				TextUtils.isEmpty(nick);
			}

			// For a single chat, the peer's details come from the last message: chatUser*
			// attributes when it was received, chatObj* attributes when it was sent.
			EMMessage last = conversation.getLastMessage();
			if (last != null) {
				user = new Account();
				if (last.direct == Direct.RECEIVE) {
					String name_str = last.getStringAttribute("chatUserName",
							"");
					user.setRealname(name_str);
					String pic = last.getStringAttribute("chatUserImage", "");
					user.setPic(pic);
					String url = last.getStringAttribute("chatUserUrl", "");
					user.setUrl(url);
					String id = last.getStringAttribute("chatUserId", "0");
					// parseInt throws NumberFormatException for a non-numeric id; an absent
					// attribute yields "0".
					user.setId(Integer.parseInt(id));
					user.setImid(last.getFrom());
				} else {
					String name_str = last
							.getStringAttribute("chatObjName", "");
					String id = last.getStringAttribute("chatObjId", "0");
					String pic = last.getStringAttribute("chatObjImage", "");
					String url = last.getStringAttribute("chatObjUrl", "");
					user.setRealname(name_str);
					user.setPic(pic);
					user.setImid(last.getTo());
					user.setUrl(url);
					user.setId(Integer.parseInt(id));
				}
			} else {
				// With no messages, the bundle's "user" Account is used; if it is null or has no
				// real name, the title stays the chat id.
				user = (Account) getBundle().getSerializable("user");
			}
			
			if (user != null && user.getRealname() != null) {
				name = user.getRealname();
			}
		} else { // 群聊
			// This branch serves both group and chatroom types; getTitle does not load the
			// conversation for chatrooms, hence the null check on conversation.
			group = EMGroupManager.getInstance().getGroup(toChatUsername);
			String pic = null;
			EMMessage last = conversation != null ? conversation
					.getLastMessage() : null;
			if (last != null) {
				String url = last.getStringAttribute("chatDepartUrl", "");
				// A non-empty chatDepartUrl marks a department chat: a Department is built and g
				// cleared; otherwise a Group is built and dep cleared, so at most one is set.
				if (!url.equals("")) {
					dep = new Department();
					g = null;
					String name_str = last.getStringAttribute(
							"chatGroupName", "");
					pic = last.getStringAttribute("chatGroupPic", "");
					url = last.getStringAttribute("chatDepartUrl", "");
					String id = conversation.getLastMessage()
							.getStringAttribute("chatGroupId", "-1");
					dep.setName(name_str);
					dep.setPic(pic);
					dep.setUrl(url);
					if (id.equals("-1"))
						id = "-1";
					dep.setId(Integer.parseInt(id));
				} else {
					g = new Group();
					dep = null;
					String name_str = last.getStringAttribute(
							"chatGroupName", "");
					group_pic_url = last.getStringAttribute(
							"chatGroupPic", "");

					url = last.getStringAttribute("chatGroupUrl", "");
					String id = conversation.getLastMessage()
							.getStringAttribute("chatGroupId", "-1");
					// An empty chatGroupId becomes -1, and an absent one also yields -1 through
					// the default.
					if (!id.equals(""))
						g.setId(Integer.parseInt(id));
					else
						g.setId(-1);
					// An empty group picture, or that exact default path, gets a fixed name and
					// the default picture instead of the message's values.
					if (group_pic_url.equals("static/img/zhuzhudaren.png")
							|| group_pic_url.equals("")) {
						g.setName("在线云客服");
						g.setPic("static/img/zhuzhudaren.png");
					} else {

						g.setName(name_str);
						g.setPic(group_pic_url);
					}
					g.setUrl(url);
				}
			} else {
				// Without messages, the bundle's "group" is used, falling back to "dep"; for a
				// group, group_pic_url holds the JSON of its picture list.
				g = (Group) getBundle().getSerializable("group");
				if (g == null) {
					dep = (Department) getBundle().getSerializable("dep");
				} else {
					Gson gson = new Gson();
					group_pic_url = gson.toJson(g.getPics());

				}
			}
			
			// A group name takes precedence over a department name, and the id is the fallback. A
			// 14-character name ABCDEFGHIJKLMN then becomes ABCDE...JKLMN, while names of 11 or
			// fewer characters are kept whole.
			if (g != null && g.getName() != null)
				name = g.getName();
			else if (dep != null && dep.getName() != null)
				name = dep.getName();

			// long group titles are shortened to head and tail
			name = name.length() > 11 ? name.substring(0, 5) + "..."
					+ name.substring(name.length() - 5) : name;
		}

		return name;
	}

	/**
	 * Fetches the conversation for chatType, marks it read and points msgs at its loaded messages.
	 * When fewer than pagesize are loaded but the store holds more, one page older than the first
	 * loaded message is requested. For example, 5 loaded of 50 total loads 20 before msgs[0].
	 */
	protected void onConversationInit() {
		if (chatType == CHATTYPE_SINGLE) { // 单聊
			conversation = EMChatManager.getInstance().getConversationByType(
					toChatUsername, EMConversationType.Chat);
		} else if (chatType == CHATTYPE_GROUP) { // 群聊
			conversation = EMChatManager.getInstance().getConversationByType(
					toChatUsername, EMConversationType.GroupChat);
		} else if (chatType == CHATTYPE_CHATROOM) {
			conversation = EMChatManager.getInstance().getConversationByType(
					toChatUsername, EMConversationType.ChatRoom);
		}

		// 把此会话的未读数置为0
		conversation.markAllMessagesAsRead();
		msgs = conversation.getAllMessages();

		int count = msgs != null ? msgs.size() : 0;
		if (count < conversation.getAllMsgCount() && count < pagesize) {
			String msgId = null;
			// With nothing loaded, msgId stays null and is passed to the load call as is.
			if (msgs != null&&msgs.size()>0) {
				msgId = msgs.get(0).getMsgId();
			}
			if (chatType == CHATTYPE_SINGLE) {
				conversation.loadMoreMsgFromDB(msgId, pagesize);
			} else {
				// Every non-single type, chatroom included, uses the group loader.
				conversation.loadMoreGroupMsgFromDB(msgId, pagesize);
			}
		}

	}

	/**
	 * Does nothing until initView has bound listView; otherwise it attaches a MessageAdapter for
	 * this chat and selects the last item.
	 */
	protected void onListViewCreation() {
		if (listView != null) {

			adapter = new MessageAdapter(baseactivity, toChatUsername,
					chatType);
			// 显示消息
			listView.setAdapter(adapter);
			adapter.refreshSelectLast();
			listView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {	
					// Returning false leaves all touch handling to the list itself.
					return false;
				}
			});

		}
	}
	
	/**
	 * Assigned in initView and used by the open, cancel and list-touch handlers to show or hide
	 * the keyboard.
	 */
	private InputMethodManager manager;

	/**
	 * Set in onConversationInit to the conversation's loaded messages; seek scans it in order.
	 */
	private List<EMMessage> msgs = new ArrayList<EMMessage>();

	/**
	 * Search results, shared by reference with seekAdapter.
	 */
	private List<EMMessage> seek_msgs = new ArrayList<EMMessage>();

	@Override
	public void onShow() {
		super.onShow();
		((MainActivity) baseactivity).slidingMenuCanScroll(false);
		((MainActivity) baseactivity).setHideControl(true);
		// Opens search on every show through the same handler; if the sliding menu is open, this
		// only closes the menu.
		find_ll.performClick();
		// Account sex 1 colours Cancel blue and any other value pink; with no account the colour
		// is left unchanged.
		if (Constants.account != null) {
			if (Constants.account.getSex() == 1) {
				cancel.setTextColor(getResources().getColor(
						R.color.control_text_blue));
			} else {
				cancel.setTextColor(getResources().getColor(
						R.color.pink));
			}
		}
	}

	/**
	 * Scans only TXT messages, keeping conversation order, with a case-sensitive indexOf. An empty
	 * query matches every text message, since indexOf("") returns 0.
	 */
	protected void seek() {

		seek_msgs.clear();


		String st = seek_et.getText().toString();
		for (int i = 0; i < msgs.size(); i++) {
			EMMessage msg = msgs.get(i);
			if (msg.getType() == Type.TXT) {
				TextMessageBody txtBody = (TextMessageBody) msg.getBody();
				String text = txtBody.getMessage();
				if (text.indexOf(st) != -1)
					seek_msgs.add(msg);

			} 

		}
		
		// No matches shows the no-result view only for a non-empty query; for example, "hi" with
		// no hits shows it, while an empty query keeps it hidden.
		if (seek_msgs.size() == 0) {
			if (TextUtils.isEmpty(st))
				null_rl.setVisibility(View.GONE);
			else
				null_rl.setVisibility(View.VISIBLE);
		} else {
			null_rl.setVisibility(View.GONE);
			// A white background is set only when there are results; the watcher resets it to
			// transparency1 when the field is cleared.
			seek_list.setBackgroundColor(baseactivity.getResources().getColor(
					R.color.WHITE));
		}
		

		seekAdapter.notifyDataSetChanged();

	}
}
