/*
 * Shows a paged, pull-to-refresh feed of posts in four tabs (all, share, sign, note) for one owner
 * picked by the type field: 1 is served by getAllNews, 3 by a department, 4 by a group, and any
 * other value by a single user account. Tab clicks and pull gestures set newsType and that tab's
 * page counter. A fetcher then sends [newsType, page, 10] through getData under its own request
 * code, and getResult, switching on msg.what, either replaces All_news on page 1 or appends to it,
 * and swaps in an empty-state placeholder when nothing is left. Comment and praise requests first
 * record the target row through showInput or praise, and their replies patch All_news in place
 * instead of refetching. onShow either resets the header for a new owner or merges an edited or
 * deleted post coming back in the bundle; type, user and group are assigned only in getTitle.
 */
package com.solrolin.zhuzhu.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.AllNewsAdapter;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Comment;
import com.solrolin.zhuzhu.entity.Common;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Department;
import com.solrolin.zhuzhu.entity.Group;
import com.solrolin.zhuzhu.entity.NewsDetails;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.entity.UserNews;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.view.CircularImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UserNewsHomeFragment extends ZhuzhuBaseFragment implements
		OnClickListener {

	/**
	 * Account whose feed is shown when type is neither 1, 3 nor 4; getNews takes Constants.userurl
	 * from it, and getTitle takes the name from it.
	 */
	private Account user;
	private PullToRefreshListView pull_listView;
	private ListView listView;
	/**
	 * The adapter's single backing list for every tab; rebound empties it on a tab switch, and
	 * like_position and comment_position are indexes into it.
	 */
	private List<UserNews> All_news = new ArrayList<UserNews>();
	private AllNewsAdapter All_adapter;
	private TextView add_friend_tv;
	private TextView name_tv;
	private ImageView avatar_iv;
	private ImageView type_iv;
	private TextView type_tv;
	private ImageView menber_iv;
	private ImageView chat_iv;
	private View gap_ll;
	private int newsType = -1; // 0表示全部信息，1表示分享，2表示签到，-1表示笔记
	/**
	 * One 1-based page counter per tab. Pull-down and tab clicks reset the current tab's counter
	 * to 1, and pull-up adds 1; getResult clears All_news only when the counter is 1, so any later
	 * page is appended.
	 */
	private int dataIndex_all = 1;
	private int dataIndex_share = 1;
	private int dataIndex_note = 1;
	private int dataIndex_sign = 1;
	private View comment_ll;
	private EditText input_et;
	/**
	 * Row index in All_news saved by praise and read back when the praise reply (code 34 or 65)
	 * arrives.
	 */
	private int like_position;
	/**
	 * Row index in All_news of the post being commented on, saved by showInput; it is used to
	 * scroll the list and to write the updated post back in getResult.
	 */
	private int comment_position;
	/**
	 * Parent comment id sent with a comment. With 0, getResult inserts the new comment at the head
	 * of the post's comments; any other value inserts it among the replies of the comment at
	 * GroupPosition.
	 */
	private int comment_parentid;
	/**
	 * Post that the pending comment targets; sendComment reads its id, creator URL and type, and
	 * getResult edits its comment list.
	 */
	private UserNews comment_userNew;
	/**
	 * Toggled by lock_iv and sent with the comment; when it is 1, the locally shown comment uses a
	 * copy of the account carrying a fixed display name.
	 */
	private int isprivate = 0;// 0 代表不匿名，1代表匿名
	/**
	 * Text captured by sendComment and kept until the reply arrives, because getResult builds the
	 * local Comment from this field, not from input_et.
	 */
	private String comment;
	private boolean isSign;// 标记是否点击了签到列表
	/**
	 * Mentions chosen in the picker, filled in onShow when the bundle's "type" is 2. sendComment
	 * sends them as "{id,id}", and they are cleared after a comment reply or a refresh.
	 */
	private List<Common> a_choose_list = new ArrayList<Common>();
	private View all_tv;
	private View share_tv;
	private View note_tv;
	private View sign_tv;
	private ImageView lock_iv;
	/**
	 * True while publish_text_et has focus; the touch listeners on top_rl and the list treat it
	 * like a visible comment bar and close the input on the next touch.
	 */
	private boolean isShow;
	private View publish_type_ll;
	private InputMethodManager manager; // 获取输入法打开的状态
	/**
	 * Assigned only in getTitle, from "type2" with a default of 0; every fetcher choice and
	 * visibility rule in this class branches on it.
	 */
	private int type;// 1左侧，2用户，3部门，4群组
	private Department dep;
	private EditText publish_text_et;
	private TextView publist_tv;
	/**
	 * One past the last visible row, set by onScroll.
	 */
	private int end_index;
	/**
	 * First visible row from onScroll; the idle-scroll pass moves it forward while filling rows,
	 * so it ends equal to end_index.
	 */
	private int start_index;
	private CircularImageView group_avatar_iv;
	private int pageindex;

	private ImageView add_iv;
	private View avatar_ll;
	private TextView send_tv;
	/**
	 * Group whose feed is shown when type is 4. getTitle sets it to null for a department feed,
	 * and that null is how onClick and sendShare choose between group and dep.
	 */
	private Group group;
	/**
	 * Text input row shown under department and group feeds; it is hidden while the comment bar is
	 * in use and restored by hideKeyboard.
	 */
	private View group_input_ll;

	/**
	 * Pull-down resets the current tab's page counter to 1 and refetches; pull-up advances it. For
	 * example, on the share tab at page 3, pull-up makes dataIndex_share 4, the request carries
	 * [1, 4, 10], and getResult appends the returned rows. The fetcher depends on type: 1 uses
	 * getAllNews, 3 getDepNew, 4 getGroupNew, otherwise getNews. getResult calls onRefreshComplete
	 * to stop the indicator.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> listener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			switch (newsType) {
			case -1:
				dataIndex_note = 1;
				break;
			case 0:
				dataIndex_all = 1;
				break;
			case 1:
				dataIndex_share = 1;
				break;
			case 2:
				dataIndex_sign = 1;
				break;
			}
			if (type == 1) {
				getAllNews();
			} else if (type == 3) {
				getDepNew();
			} else if (type == 4) {
				getGroupNew();
			} else {
				getNews();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			switch (newsType) {
			case -1:
				dataIndex_note++;
				break;
			case 0:
				dataIndex_all++;
				break;
			case 1:
				dataIndex_share++;
				break;
			case 2:
				dataIndex_sign++;
				break;
			}
			if (type == 1) {
				getAllNews();
			} else if (type == 3) {
				getDepNew();
			} else if (type == 4) {
				getGroupNew();
			} else {
				getNews();
			}
		}

	};
	private int ChildPosition;
	/**
	 * Index among the post's top-level comments of the comment being replied to; set by showInput
	 * and used by getResult when comment_parentid is not 0.
	 */
	private int GroupPosition;
	/**
	 * Handler bound to the thread that creates the fragment. The Timer in the input focus listener
	 * posts here, so setSelection runs on that thread instead of the Timer's background thread; it
	 * scrolls to comment_position + 2.
	 */
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i("event", "handle");
			listView.setSelection(comment_position + 2);
		}
	};

	/**
	 * Finds every view and registers this fragment as click listener for the tabs, publish entries
	 * and buttons. It also sets up the touch, focus, text and scroll listeners that drive the
	 * comment bar and lazy row filling.
	 */
	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				baseactivity.back();
			}
		});
		// IME manager used by hideKeyboard and by the comment input focus listener.
		manager = (InputMethodManager) baseactivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		pull_listView = (PullToRefreshListView) getView(R.id.news_lv);
		listView = pull_listView.getRefreshableView();
		// The adapter receives this fragment as well as the list, and all tabs share All_news.
		All_adapter = new AllNewsAdapter(All_news, baseactivity, this);
		listView.setAdapter(All_adapter);
		all_tv = getView(R.id.all_tv);
		avatar_ll = getView(R.id.avatar_ll);
		share_tv = getView(R.id.share_tv);
		note_tv = getView(R.id.note_tv);
		sign_tv = getView(R.id.sign_tv);
		gap_ll = getView(R.id.gap_ll);
		add_friend_tv = (TextView) getView(R.id.add_friend_tv);
		send_tv = (TextView) getView(R.id.send_tv);
		avatar_iv = (ImageView) getView(R.id.avatar_iv);
		name_tv = (TextView) getView(R.id.name_tv);
		pull_listView.setOnRefreshListener(listener);
		type_iv = (ImageView) getView(R.id.type_iv);
		type_tv = (TextView) getView(R.id.type_tv);
		menber_iv = (ImageView) getView(R.id.menber_iv);
		chat_iv = (ImageView) getView(R.id.chat_iv);
		publish_type_ll = getView(R.id.publish_type_ll);
		publish_text_et = (EditText) getView(R.id.publish_text_et);
		publist_tv = (TextView) getView(R.id.publist_tv);
		group_avatar_iv = (CircularImageView) getView(R.id.group_avatar_iv);
		// getLoadingLayoutProxy(false, true) selects only the end (pull-up) loading layout, so
		// these labels apply to loading more pages, not to the pull-down header.
		pull_listView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
				"\u4e0a\u5566\u52a0\u8f7d");
		pull_listView.getLoadingLayoutProxy(false, true).setPullLabel(
				"\u4e0a\u5566\u52a0\u8f7d");
		pull_listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"\u6b63\u5728\u52a0\u8f7d");
		pull_listView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"\u677e\u5f00\u52a0\u8f7d\u66f4\u591a");

		comment_ll = getView(R.id.comment_ll);
		input_et = (EditText) getView(R.id.input_et);
		lock_iv = (ImageView) getView(R.id.lock_iv);
		group_input_ll = getView(R.id.group_input_ll);
		add_iv = (ImageView) getView(R.id.add_iv);
		getView(R.id.send_tv).setOnClickListener(this);
		lock_iv.setOnClickListener(this);
		add_iv.setOnClickListener(this);
		publist_tv.setOnClickListener(this);
		chat_iv.setOnClickListener(this);
		menber_iv.setOnClickListener(this);
		add_friend_tv.setOnClickListener(this);
		all_tv.setOnClickListener(this);
		share_tv.setOnClickListener(this);
		note_tv.setOnClickListener(this);
		sign_tv.setOnClickListener(this);
		getView(R.id.at_iv).setOnClickListener(this);
		getView(R.id.shate_ll).setOnClickListener(this);
		getView(R.id.note_ll).setOnClickListener(this);
		getView(R.id.sign_ll).setOnClickListener(this);
		// An empty listener still makes comment_ll clickable, so taps on it are consumed there and
		// do not reach the views behind it.
		comment_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		// While the comment bar is visible or the publish box is focused, a touch here closes the
		// bar, hides the keyboard and returns true, so the touch does nothing else; otherwise
		// returning false lets the touch through.
		getView(R.id.top_rl).setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (comment_ll.getVisibility() == View.VISIBLE || isShow) {
					comment_ll.setVisibility(View.GONE);
					isShow = false;
					hideKeyboard();
					publish_text_et.clearFocus();
					return true;
				}
				return false;
			}
		});
		// Same dismissal as on top_rl; returning true means the first touch only closes the input
		// and does not scroll or select a row.
		listView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (comment_ll.getVisibility() == View.VISIBLE || isShow) {
					comment_ll.setVisibility(View.GONE);
					isShow = false;
					publish_text_et.clearFocus();
					hideKeyboard();
					return true;
				}
				return false;
			}
		});
		// On focus the keyboard is toggled, the list jumps to the commented row and the group
		// input row is hidden. 500 ms later a TimerTask posts to handle, which scrolls again; the
		// task runs on a background thread, so it goes through handle instead of touching the view
		// directly.
		input_et.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					listView.setSelection(comment_position);
					group_input_ll.setVisibility(View.GONE);
					new Timer().schedule(new TimerTask() {
						@Override
						public void run() {
							Message msg = new Message();
							handle.sendMessage(msg);
						}
					}, 500);
				}
			}
		});
		// Empty text shows add_iv, which opens the publish-type panel; any text swaps it for
		// publist_tv, which sends the text through sendShare.
		publish_text_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				String text = publish_text_et.getText().toString();
				if (TextUtils.isEmpty(text)) {
					publist_tv.setVisibility(View.GONE);
					add_iv.setVisibility(View.VISIBLE);
				} else {
					publist_tv.setVisibility(View.VISIBLE);
					add_iv.setVisibility(View.GONE);
				}
			}
		});
		// Gaining focus marks isShow and hides the publish-type panel; losing focus hides the
		// keyboard.
		publish_text_et.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if (arg1) {
					isShow = true;
					publish_type_ll.setVisibility(View.GONE);
				} else {
					hideKeyboard();
				}
			}
		});
		// Fills the image grids and maps of the visible rows lazily, once scrolling stops, using
		// the window recorded by onScroll.
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll-state change on tabs 0 to 2 turns off the adapter's init flag; the
				// note tab leaves it as it is.
				switch (newsType) {
				case 0:
					All_adapter.setInit(false);
					break;
				case 1:
					All_adapter.setInit(false);
					break;
				case 2:
					All_adapter.setInit(false);
					break;
				}
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// The pass starts one row before the first visible row, unless that row is
					// already 0. Example: onScroll gave first 5 and count 4, so start_index is 5
					// and end_index 9; here start becomes 4, and rows 4 to 8 are handled.
					if (start_index != 0) {
						start_index -= 1;
					}
					while (start_index < end_index) {
						switch (newsType) {
						case 0:
							// Positions beyond All_news are skipped.
							if (start_index < All_news.size()) {
								UserNews all_new = All_news.get(start_index);
								// Types 0 and 1 are replaced by the post's posttype, and any other
								// type is used as it is. Only 1 (grid) and 2 (map) get filled, so
								// other types are passed over.
								int type = all_new.getType();
								if (type == 0) {
									type = all_new.getUserPost().getPosttype();
								} else if (type == 1) {
									type = all_new.getUserPost().getPosttype();
								}
								switch (type) {
								case 1:
									// Looks up the view whose tag equals this row index; the
									// result is null when no such view is attached, and the row is
									// then left alone.
									GridView grid = (GridView) listView
											.findViewWithTag(start_index);
									if (grid != null) {
										All_adapter.setImages(grid, all_new);
									}
									break;
								case 2:
									MapView map = (MapView) listView
											.findViewWithTag(start_index);
									if (map != null) {
										All_adapter.setMap(map.getMap(),
												all_new);
									}
									break;
								}
							}
							break;
						case 1:
							if (start_index < All_news.size()) {
								UserNews share_new = All_news.get(start_index);
								GridView grid = (GridView) listView
										.findViewWithTag(start_index);
								if (grid != null) {
									All_adapter.setImages(grid, share_new);
								}
							}
							break;
						case 2:
							if (start_index < All_news.size()) {
								UserNews sign_new = All_news.get(start_index);
								MapView map = (MapView) listView
										.findViewWithTag(start_index);
								if (map != null) {
									// On the sign tab the MapView is resumed before its map is
									// filled; the all tab fills maps without this call.
									map.onResume();
									All_adapter.setMap(map.getMap(), sign_new);
								}
							}
							break;
						}
						start_index++;
					}

					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Records the visible window for the next idle pass.
				start_index = firstVisibleItem;
				end_index = firstVisibleItem + visibleItemCount;
			}
		});
	}

	/**
	 * Group feed request: [newsType, page for that tab, 10] with Constants.userurl taken from
	 * group, sent under code 75, which getResult handles together with 73. Example: the note tab
	 * on page 2 gives [-1, 2, 10].
	 */
	protected void getGroupNew() {
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		List<Object> list = new ArrayList<Object>();
		// The order of list items is the parameter order of the request; a newsType outside -1..2
		// adds no page number.
		list.add(newsType);
		switch (newsType) {
		case -1:
			list.add(dataIndex_note);
			break;
		case 0:
			list.add(dataIndex_all);
			break;
		case 1:
			list.add(dataIndex_share);
			break;
		case 2:
			list.add(dataIndex_sign);
			break;
		}
		list.add(10);
		// Each fetcher except getAllNews writes the shared static Constants.userurl from its owner
		// right before calling getData.
		Constants.userurl = group.getUrl();
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		getData(75, list, false);

	}

	/**
	 * Restores the department or group input row, then hides the IME for the currently focused
	 * view.
	 */
	private void hideKeyboard() {
		if (type == 3 || type == 4) {
			group_input_ll.setVisibility(View.VISIBLE);
		}
		// 判断软键盘是否是弹出状态
		if (baseactivity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			// With the mode set to SOFT_INPUT_ADJUST_RESIZE by onShow, the check above passes, so
			// the keyboard is hidden whenever some view holds focus; with no focused view there is
			// no window token to pass.
			if (baseactivity.getCurrentFocus() != null) {
				manager.hideSoftInputFromWindow(
						baseactivity.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	public void onShow() {
		// Runs each time the fragment is shown. With isRefresh it resets the header for the owner
		// picked in getTitle and reloads the all tab; otherwise it merges a post sent back in the
		// bundle. Both paths then append picked mentions, unless a merge returned early.
		super.onShow();
		((MainActivity) baseactivity).slidingMenuCanScroll(false);
		((MainActivity) baseactivity).setHideControl(true);
		// ADJUST_RESIZE makes the window shrink for the keyboard instead of being covered by it;
		// hideKeyboard's mode check depends on this value.
		baseactivity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		boolean isRefresh = getBundle().getBoolean("isRefresh");
		// Expects Constants.account to be set. Sex 1 gives blue send buttons and any other value
		// pink, the same rule the tab highlights use.
		if (Constants.account.getSex() == 1) {
			send_tv.setBackgroundColor(getResources().getColor(
					R.color.control_text_blue));
			publist_tv.setBackgroundColor(getResources().getColor(
					R.color.control_text_blue));
		} else {
			send_tv.setBackgroundColor(getResources().getColor(R.color.pink));
			publist_tv.setBackgroundColor(getResources().getColor(R.color.pink));
		}
		if (isRefresh) {
			// The own feed (type 1) hides the name and avatar header; every other owner shows it.
			if (type == 1) {
				name_tv.setVisibility(View.GONE);
				avatar_ll.setVisibility(View.GONE);
			} else {
				name_tv.setVisibility(View.VISIBLE);
				avatar_ll.setVisibility(View.VISIBLE);
			}
			// Starts from a neutral header; the type branches below turn on only the parts each
			// owner uses.
			add_friend_tv.setVisibility(View.GONE);
			group_avatar_iv.setVisibility(View.GONE);
			avatar_iv.setVisibility(View.VISIBLE);
			chat_iv.setVisibility(View.GONE);
			menber_iv.setVisibility(View.GONE);
			group_input_ll.setVisibility(View.GONE);
			pageindex = 1;
			// performClick runs onClick for all_tv at once: newsType becomes 0, rebound empties
			// the list, dataIndex_all is reset to 1, and the first page is requested.
			all_tv.performClick();
			if (type == 1) {
				baseactivity.LoadImage(Constants.BASE_URL
						+ Constants.account.getPic(), avatar_iv,
						R.drawable.default_avatar, R.drawable.default_avatar,
						1);
				name_tv.setText(Constants.account.getRealname() == null ? ""
						: Constants.account.getRealname());
			} else if (type == 2) {
				baseactivity.LoadImage(Constants.BASE_URL + user.getPic(),
						avatar_iv, R.drawable.default_avatar,
						R.drawable.default_avatar, 1);
				name_tv.setText(user.getRealname() == null ? "" : user
						.getRealname());
			} else if (type == 3) {
				// dep is read again from the bundle, even though getTitle also sets it.
				dep = (Department) getBundle().getSerializable("dep");
				baseactivity.LoadImage(Constants.BASE_URL + dep.getPic(),
						avatar_iv, R.drawable.platform, R.drawable.platform, 1);
				name_tv.setText(dep.getName());
				chat_iv.setVisibility(View.VISIBLE);
				menber_iv.setVisibility(View.VISIBLE);
				group_input_ll.setVisibility(View.VISIBLE);
				publish_text_et.setText("");
				publish_type_ll.setVisibility(View.GONE);
			} else if (type == 4) {
				group_avatar_iv.setVisibility(View.VISIBLE);
				avatar_iv.setVisibility(View.GONE);
				// Bitmaps already held by the group are reused; otherwise setGroupAvatar downloads
				// them.
				if (this.group.getBitmaps() == null
						|| this.group.getBitmaps().size() == 0) {
					setGroupAvatar();
				} else {
					group_avatar_iv.setImageBitmaps(this.group.getBitmaps());
				}
				publish_text_et.setText("");
				group_input_ll.setVisibility(View.VISIBLE);
				name_tv.setText(group.getName());
				chat_iv.setVisibility(View.VISIBLE);
				menber_iv.setVisibility(View.VISIBLE);
				publish_type_ll.setVisibility(View.GONE);
			} else {
				baseactivity.LoadImage(Constants.BASE_URL + user.getPic(),
						avatar_iv, R.drawable.default_avatar,
						R.drawable.default_avatar, 1);
				name_tv.setText(user.getRealname() == null ? "" : user
						.getRealname());
			}
			// Closing the comment bar and clearing its text and mentions keeps a half-written
			// comment from carrying over to another owner.
			comment_ll.setVisibility(View.GONE);
			input_et.setText("");
			a_choose_list.clear();
		} else {
			// This local type is the bundle's "type1" and hides the field until the end of the
			// else block. 0 means there is nothing to merge, 1 means the post was edited, and any
			// other value means it was deleted.
			int type = getBundle().getInt("type1");
			// "new" carries the whole edited post; some paths send only "id" together with a
			// NewsDetails under "note".
			UserNews choose_new = (UserNews) getBundle().getSerializable("new");
			if (type != 0) {
				switch (newsType) {
				case -1: {
					int id = getBundle().getInt("id");
					NewsDetails choose_note = (NewsDetails) getBundle()
							.getSerializable("note");

					// The first post with a matching id is updated or removed, and then the method
					// returns, so the mention block at the end is skipped. Example: ids [7, 9, 12]
					// with id 9 and type1 2 remove index 1, leaving [7, 12] with the list still
					// visible.
					for (int i = 0; i < All_news.size(); i++) {
						UserNews news = All_news.get(i);
						if (news.getUserPost().getId() == id) {
							// For notes, the reply and praise counts, the comments and the like
							// flag are copied from the returned details onto the existing post.
							if (type == 1) {
								UserNews note_new = All_news.get(i);
								note_new.getUserPost()
										.setReplies(
												choose_note
														.getNote()
														.getReplies());
								note_new.getUserPost()
										.setPraises(
												choose_note
														.getNote()
														.getPraises());
								note_new.setComments(choose_note
										.getComments());
								note_new.setLike(choose_note.getNote()
										.isLike());
								All_news.set(i, note_new);
							} else {
								All_news.remove(i);
							}

							if (All_news.size() == 0) {
								type_iv.setImageResource(R.drawable.default_note);
								type_tv.setText(getResources()
										.getString(R.string.hintNoNote));
								gap_ll.setVisibility(View.VISIBLE);
								pull_listView.setVisibility(View.GONE);
							} else {
								gap_ll.setVisibility(View.GONE);
								pull_listView
										.setVisibility(View.VISIBLE);
							}
							All_adapter.notifyDataSetChanged();
							return;
						}
					}
					break;
				}
				case 0:
					for (int i = 0; i < All_news.size(); i++) {
						UserNews news = All_news.get(i);
						// On the all tab "new" may be absent; the match then uses "id" and the
						// NewsDetails under "note", and on that path the like flag is not copied.
						if (choose_new != null) {
							if (news.getUserPost().getId() == choose_new
									.getUserPost().getId()) {
								if (type == 1) {
									All_news.set(i, choose_new);
								} else {
									All_news.remove(i);
								}
								if (All_news.size() == 0) {
									type_iv.setImageResource(R.drawable.default_new);
									type_tv.setText(getResources()
											.getString(R.string.hintNoNew));
									gap_ll.setVisibility(View.VISIBLE);
									pull_listView
											.setVisibility(View.GONE);
								} else {
									gap_ll.setVisibility(View.GONE);
									pull_listView
											.setVisibility(View.VISIBLE);
								}
								All_adapter.notifyDataSetChanged();
								return;
							}
						} else {
							int id = getBundle().getInt("id");
							NewsDetails choose_note = (NewsDetails) getBundle()
									.getSerializable("note");
							if (news.getUserPost().getId() == id) {
								if (type == 1) {
									news.getUserPost()
											.setReplies(
													choose_note
															.getNote()
															.getReplies());
									news.getUserPost()
											.setPraises(
													choose_note
															.getNote()
															.getPraises());
									news.setComments(choose_note
											.getComments());
									All_news.set(i, news);
								} else {
									All_news.remove(i);
								}
								if (All_news.size() == 0) {
									type_iv.setImageResource(R.drawable.default_new);
									type_tv.setText(getResources()
											.getString(R.string.hintNoNew));
									gap_ll.setVisibility(View.VISIBLE);
									pull_listView
											.setVisibility(View.GONE);
								} else {
									gap_ll.setVisibility(View.GONE);
									pull_listView
											.setVisibility(View.VISIBLE);
								}

								All_adapter.notifyDataSetChanged();
								return;
							}
						}
					}
					break;
				case 1:
					for (int i = 0; i < All_news.size(); i++) {
						UserNews news = All_news.get(i);
						// The share and sign tabs read "new" directly, so they expect it in the
						// bundle.
						if (news.getUserPost().getId() == choose_new
								.getUserPost().getId()) {
							if (type == 1) {
								All_news.set(i, choose_new);
							} else {
								All_news.remove(i);
							}

							All_adapter.notifyDataSetChanged();
							if (All_news.size() == 0) {
								type_iv.setImageResource(R.drawable.default_share);
								type_tv.setText(getResources()
										.getString(R.string.hintNoShare));
								gap_ll.setVisibility(View.VISIBLE);
								pull_listView.setVisibility(View.GONE);
							} else {
								gap_ll.setVisibility(View.GONE);
								pull_listView.setVisibility(View.VISIBLE);
							}

							return;
						}
					}
					break;
				case 2:
					for (int i = 0; i < All_news.size(); i++) {
						UserNews news = All_news.get(i);
						if (news.getUserPost().getId() == choose_new
								.getUserPost().getId()) {
							if (type == 1) {
								All_news.set(i, choose_new);
							} else {
								All_news.remove(i);
							}
							All_adapter.notifyDataSetChanged();
							if (All_news.size() == 0) {
								type_iv.setImageResource(R.drawable.default_sign);
								type_tv.setText(getResources()
										.getString(R.string.hintNoSign));
								gap_ll.setVisibility(View.VISIBLE);
								pull_listView.setVisibility(View.GONE);
							} else {
								gap_ll.setVisibility(View.GONE);
								pull_listView.setVisibility(View.VISIBLE);
							}

							return;
						}
					}
					break;
				}
			}
		}
		// Reached on the refresh path and whenever no merge matched. A bundle "type" of 2 means
		// the mention picker returned its selection under "choose", which replaces a_choose_list.
		// Each pick then adds "@name," to input_et, so a group named A and a user named B give
		// "@A,@B,". Entries with neither a group nor a user are skipped.
		int type = getBundle().getInt("type");
		if (type == 2) {
			String names = "";
			a_choose_list.clear();
			a_choose_list.addAll((List<Common>) getBundle().getSerializable(
					"choose"));
			for (int i = 0; i < a_choose_list.size(); i++) {
				Common c = a_choose_list.get(i);
				Group group = c.getGroup();
				if (group != null) {
					names = names + "@" + group.getName() + ",";
				} else {
					Account a = c.getUser();
					if (a != null) {
						names = names + "@" + a.getRealname() + ",";
					}
				}
			}
			// append keeps whatever was already typed.
			input_et.append(names);
		}
	}

	/**
	 * Loads the group avatar from the URL values of the group's pics map, issuing at most 5
	 * requests, and sets the collage when 4 bitmaps have arrived or when all URLs have. For
	 * example, 3 URLs show at the third arrival, 5 URLs at the fourth and again at the fifth, and
	 * 6 URLs only at the fourth. A failed load adds nothing, so the count may never reach either
	 * threshold; a null map does nothing.
	 */
	private void setGroupAvatar() {
		final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		Map<String, String> avatar_map = this.group.getPics();
		final List<String> urls = new ArrayList<String>();
		if (avatar_map != null) {
			Collection<String> values = avatar_map.values();
			for (Iterator<String> iterator = values.iterator(); iterator
					.hasNext();) {
				new ImageView(baseactivity);
				// URL order follows the map's value iteration order.
				String type = (String) iterator.next();
				urls.add(type);
			}
			for (int i = 0; i < 5 && i < urls.size(); i++) {
				baseactivity.getImageLoader().loadImage(
						Constants.BASE_URL + urls.get(i),
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String arg0, View arg1) {
							}

							@Override
							public void onLoadingFailed(String arg0,
									View arg1, FailReason arg2) {
							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {
								// Bitmaps are collected in completion order, not in URL order.
								bitmaps.add(arg2);
								if (bitmaps.size() == 4
										|| bitmaps.size() == urls.size()) {
									group_avatar_iv.setImageBitmaps(bitmaps);
								}
							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {
							}
						});
			}
		}
	}

	/**
	 * 
	 * @param userNew
	 *            UserNews类型的对象
	 * @ userNew.getType() 为0的
	 * @ 是News.getUserPost().getPosttype()是1 代表分享,2代表签到
	 * @ 若userNew.getType() 为-1的为笔记,
	 * @ 其他参数说明是为了能在笔记和新闻操作评论以及状态刷新时能完成通知
	 * */
	public void showInput(UserNews userNew, int parentid, int position,
			int GroupPosition, int ChildPosition) {
		// Called with the post and the indexes of the row being commented on. Department and group
		// feeds hide their input row while the comment bar is open, and hideKeyboard shows it
		// again.
		if (type == 3 || type == 4) {
			group_input_ll.setVisibility(View.GONE);
		}
		// getResult reads these indexes and the parent id back when the comment reply arrives;
		// another showInput before that reply overwrites them.
		this.ChildPosition = ChildPosition;
		this.GroupPosition = GroupPosition;
		comment_position = position;
		comment_parentid = parentid;
		comment_userNew = userNew;
		comment_ll.setVisibility(View.VISIBLE);
		input_et.setEnabled(true);
		// requestFocus fires the input_et focus listener, which opens the keyboard and schedules
		// the delayed scroll.
		input_et.requestFocus();
		listView.setSelection(comment_position);
	}

	/**
	 * Own-feed request: [newsType, page, 10] under code 31. Unlike the other fetchers, it leaves
	 * Constants.userurl as it is.
	 */
	private void getAllNews() {
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		List<Object> list = new ArrayList<Object>();
		list.add(newsType);
		switch (newsType) {
		case -1:
			list.add(dataIndex_note);
			break;
		case 0:
			list.add(dataIndex_all);
			break;
		case 1:
			list.add(dataIndex_share);
			break;
		case 2:
			list.add(dataIndex_sign);
			break;
		}
		list.add(10);
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		getData(31, list, false);
	}

	/**
	 * User feed request under code 20, with Constants.userurl taken from user.
	 */
	private void getNews() {
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		List<Object> list = new ArrayList<Object>();
		list.add(newsType);
		switch (newsType) {
		case -1:
			list.add(dataIndex_note);
			break;
		case 0:
			list.add(dataIndex_all);
			break;
		case 1:
			list.add(dataIndex_share);
			break;
		case 2:
			list.add(dataIndex_sign);
			break;
		}
		list.add(10);
		Constants.userurl = user.getUrl();
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		getData(20, list, false);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_user_news_home;
	}

	@Override
	public void getResult(Message msg) {
		// Dispatches on msg.what after the base class has run. Feed codes 20, 31, 73 and 75 share
		// one handling, 33 and 66 add a comment, 34 and 65 toggle a like, and 117 follows a share
		// post; any other code ends in default.
		super.getResult(msg);
		switch (msg.what) {
		case 20:
			// A null result becomes an empty list. Example: on the share tab with dataIndex_share
			// 1, an empty reply clears All_news, shows the default_share placeholder and hides the
			// list; on page 3 the same reply appends nothing, and the list stays.
			Result<List<UserNews>> result = (Result<List<UserNews>>) msg.obj;
			List<UserNews> list = result.getResult();
			if (list == null) {
				list = new ArrayList<UserNews>();
			}
			switch (newsType) {
			case 0:
				if (dataIndex_all == 1) {
					All_news.clear();
				}
				All_news.addAll(list);
				All_adapter.notifyDataSetChanged();
				if (All_news.size() == 0) {
					type_iv.setImageResource(R.drawable.default_new);
					type_tv.setText(getResources().getString(R.string.hintNoNew));
					gap_ll.setVisibility(View.VISIBLE);
					pull_listView.setVisibility(View.GONE);
				} else {
					gap_ll.setVisibility(View.GONE);
					pull_listView.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				if (dataIndex_share == 1) {
					All_news.clear();
				}
				All_news.addAll(list);
				All_adapter.notifyDataSetChanged();
				if (All_news.size() == 0) {
					type_iv.setImageResource(R.drawable.default_share);
					type_tv.setText(getResources().getString(R.string.hintNoShare));
					gap_ll.setVisibility(View.VISIBLE);
					pull_listView.setVisibility(View.GONE);
				} else {
					gap_ll.setVisibility(View.GONE);
					pull_listView.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				if (dataIndex_sign == 1) {
					All_news.clear();
				}
				All_news.addAll(list);
				// The sign tab sets the adapter's init flag before notifying; the scroll listener
				// clears it on the next scroll.
				All_adapter.setInit(true);
				// isSign is cleared once the sign page has arrived.
				if (isSign) {
					isSign = false;
				}
				All_adapter.notifyDataSetChanged();
				if (All_news.size() == 0) {
					type_iv.setImageResource(R.drawable.default_sign);
					type_tv.setText(getResources().getString(R.string.hintNoSign));
					gap_ll.setVisibility(View.VISIBLE);
					pull_listView.setVisibility(View.GONE);
				} else {
					gap_ll.setVisibility(View.GONE);
					pull_listView.setVisibility(View.VISIBLE);
				}
				break;
			case -1:
				if (dataIndex_note == 1) {
					All_news.clear();
				}
				All_news.addAll(list);
				All_adapter.notifyDataSetChanged();
				if (All_news.size() == 0) {
					type_iv.setImageResource(R.drawable.default_note);
					type_tv.setText(getResources().getString(R.string.hintNoNote));
					gap_ll.setVisibility(View.VISIBLE);
					pull_listView.setVisibility(View.GONE);
				} else {
					gap_ll.setVisibility(View.GONE);
					pull_listView.setVisibility(View.VISIBLE);
				}
				break;
			}
			break;
		case 31:
			// Same handling as code 20, for the own feed.
			Result<List<UserNews>> result1 = (Result<List<UserNews>>) msg.obj;
			List<UserNews> list1 = result1.getResult();
			if (list1 == null) {
				list1 = new ArrayList<UserNews>();
			}
			switch (newsType) {
			case 0:
				if (dataIndex_all == 1) {
					All_news.clear();
				}
				All_news.addAll(list1);
				All_adapter.notifyDataSetChanged();
				if (All_news.size() == 0) {
					type_iv.setImageResource(R.drawable.default_new);
					type_tv.setText(getResources().getString(R.string.hintNoNew));
					gap_ll.setVisibility(View.VISIBLE);
					pull_listView.setVisibility(View.GONE);
				} else {
					gap_ll.setVisibility(View.GONE);
					pull_listView.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				if (dataIndex_share == 1) {
					All_news.clear();
				}
				All_news.addAll(list1);
				All_adapter.notifyDataSetChanged();
				if (All_news.size() == 0) {
					type_iv.setImageResource(R.drawable.default_share);
					type_tv.setText(getResources().getString(R.string.hintNoShare));
					gap_ll.setVisibility(View.VISIBLE);
					pull_listView.setVisibility(View.GONE);
				} else {
					gap_ll.setVisibility(View.GONE);
					pull_listView.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				if (dataIndex_sign == 1) {
					All_news.clear();
				}
				All_news.addAll(list1);
				All_adapter.setInit(true);
				if (isSign) {
					isSign = false;
				}
				All_adapter.notifyDataSetChanged();
				if (All_news.size() == 0) {
					type_iv.setImageResource(R.drawable.default_sign);
					type_tv.setText(getResources().getString(R.string.hintNoSign));
					gap_ll.setVisibility(View.VISIBLE);
					pull_listView.setVisibility(View.GONE);
				} else {
					gap_ll.setVisibility(View.GONE);
					pull_listView.setVisibility(View.VISIBLE);
				}
				break;
			case -1:
				if (dataIndex_note == 1) {
					All_news.clear();
				}
				All_news.addAll(list1);
				All_adapter.notifyDataSetChanged();
				if (All_news.size() == 0) {
					type_iv.setImageResource(R.drawable.default_note);
					type_tv.setText(getResources().getString(R.string.hintNoNote));
					gap_ll.setVisibility(View.VISIBLE);
					pull_listView.setVisibility(View.GONE);
				} else {
					gap_ll.setVisibility(View.GONE);
					pull_listView.setVisibility(View.VISIBLE);
				}
				break;
			}

			break;
		// 评论的返回
		case 33:
			// The mentions were sent with the comment and are dropped now.
			a_choose_list.clear();
			// The new comment is built locally from the saved text instead of being refetched.
			Comment c = new Comment();
			c.setContent(comment);
			// Anonymous comments use a serialized copy of the account, so setting the fixed
			// display name on the copy leaves Constants.account unchanged.
			c.setUser(isprivate == 1 ? copyAccount(Constants.account)
					: Constants.account);
			if (isprivate == 1) {
				c.getUser().setRealname("神秘人");
			}
			// All four tabs apply the same update.
			switch (newsType) {
			case -1:
				if (comment_parentid == 0) {
					List<Comment> comment_list = comment_userNew.getComments();
					// Reverse, append, reverse puts the new comment first: [c1, c2, c3] becomes
					// [c3, c2, c1], then [c3, c2, c1, c], then [c, c1, c2, c3]. The post's replies
					// count rises by 1 for top-level comments and for replies alike.
					Collections.reverse(comment_list);
					comment_list.add(c);
					Collections.reverse(comment_list);
					comment_userNew.setComments(comment_list);
					int replies = comment_userNew.getUserPost().getReplies() + 1;
					comment_userNew.getUserPost().setReplies(replies);
					All_news.set(comment_position, comment_userNew);
					All_adapter.notifyDataSetChanged();
				} else {
					List<Comment> comment_list = comment_userNew.getComments();
					// A reply goes to the front of the child comments of the top-level comment at
					// GroupPosition, using the same reverse trick.
					Comment Group_comment = comment_list.get(GroupPosition);
					List<Comment> ChildComments = Group_comment
							.getChildComments();
					Collections.reverse(ChildComments);
					ChildComments.add(c);
					Collections.reverse(ChildComments);
					Group_comment.setChildComments(ChildComments);
					comment_list.set(GroupPosition, Group_comment);
					comment_userNew.setComments(comment_list);
					int replies = comment_userNew.getUserPost().getReplies() + 1;
					comment_userNew.getUserPost().setReplies(replies);
					All_news.set(comment_position, comment_userNew);
					All_adapter.notifyDataSetChanged();
				}
				break;
			case 0:
				if (comment_parentid == 0) {
					List<Comment> comment_list = comment_userNew.getComments();
					Collections.reverse(comment_list);
					comment_list.add(c);
					Collections.reverse(comment_list);
					comment_userNew.setComments(comment_list);
					int replies = comment_userNew.getUserPost().getReplies() + 1;
					comment_userNew.getUserPost().setReplies(replies);
					All_news.set(comment_position, comment_userNew);
					All_adapter.notifyDataSetChanged();
				} else {
					List<Comment> comment_list = comment_userNew.getComments();
					Comment Group_comment = comment_list.get(GroupPosition);
					List<Comment> ChildComments = Group_comment
							.getChildComments();
					Collections.reverse(ChildComments);
					ChildComments.add(c);
					Collections.reverse(ChildComments);
					Group_comment.setChildComments(ChildComments);
					comment_list.set(GroupPosition, Group_comment);
					comment_userNew.setComments(comment_list);
					int replies = comment_userNew.getUserPost().getReplies() + 1;
					comment_userNew.getUserPost().setReplies(replies);
					All_news.set(comment_position, comment_userNew);
					All_adapter.notifyDataSetChanged();
				}
				break;
			case 1:
				if (comment_parentid == 0) {
					List<Comment> comment_list = comment_userNew.getComments();
					Collections.reverse(comment_list);
					comment_list.add(c);
					Collections.reverse(comment_list);
					comment_userNew.setComments(comment_list);
					int replies = comment_userNew.getUserPost().getReplies() + 1;
					comment_userNew.getUserPost().setReplies(replies);
					All_news.set(comment_position, comment_userNew);
					All_adapter.notifyDataSetChanged();
				} else {
					List<Comment> comment_list = comment_userNew.getComments();
					Comment Group_comment = comment_list.get(GroupPosition);
					List<Comment> ChildComments = Group_comment
							.getChildComments();
					Collections.reverse(ChildComments);
					ChildComments.add(c);
					Collections.reverse(ChildComments);
					Group_comment.setChildComments(ChildComments);
					comment_list.set(GroupPosition, Group_comment);
					comment_userNew.setComments(comment_list);
					int replies = comment_userNew.getUserPost().getReplies() + 1;
					comment_userNew.getUserPost().setReplies(replies);
					All_news.set(comment_position, comment_userNew);
					All_adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				if (comment_parentid == 0) {
					List<Comment> comment_list = comment_userNew.getComments();
					Collections.reverse(comment_list);
					comment_list.add(c);
					Collections.reverse(comment_list);
					comment_userNew.setComments(comment_list);
					int replies = comment_userNew.getUserPost().getReplies() + 1;
					comment_userNew.getUserPost().setReplies(replies);
					All_news.set(comment_position, comment_userNew);
					All_adapter.notifyDataSetChanged();
				} else {
					List<Comment> comment_list = comment_userNew.getComments();
					Comment Group_comment = comment_list.get(GroupPosition);
					List<Comment> ChildComments = Group_comment
							.getChildComments();
					Collections.reverse(ChildComments);
					ChildComments.add(c);
					Collections.reverse(ChildComments);
					Group_comment.setChildComments(ChildComments);
					comment_list.set(GroupPosition, Group_comment);
					comment_userNew.setComments(comment_list);
					int replies = comment_userNew.getUserPost().getReplies() + 1;
					comment_userNew.getUserPost().setReplies(replies);
					All_news.set(comment_position, comment_userNew);
					All_adapter.notifyDataSetChanged();
				}
				break;
			}
			// The bar is closed, the keyboard hidden and the input cleared only after the local
			// insert.
			comment_ll.setVisibility(View.GONE);
			hideKeyboard();
			input_et.setText("");
			break;
		case 34:
			// 添加点赞返回
			switch (newsType) {
			// The like reply toggles the row at like_position. A liked post is unliked: the first
			// account with the current id is removed from its likes and praises drop by 1.
			// Otherwise the current account is added and praises rise by 1, so praises 4 become 3
			// or 5. Of the four branches, only this note one creates the likes list when it is
			// null.
			case -1:
				UserNews like_note = All_news.get(like_position);
				if (like_note.isLike()) {
					like_note.setLike(false);
					List<Account> old_like = like_note.getLikes();
					for (int i = 0; i < old_like.size(); i++) {
						Account a = old_like.get(i);
						if (a.getId() == Constants.account.getId()) {
							old_like.remove(i);
							break;
						}
					}
					like_note.setLikes(old_like);
					like_note.getUserPost().setPraises(
							like_note.getUserPost().getPraises() - 1);
				} else {
					like_note.setLike(true);
					List<Account> old_like = like_note.getLikes();
					if (old_like == null) {
						old_like = new ArrayList<Account>();
					}
					old_like.add(Constants.account);
					like_note.setLikes(old_like);
					like_note.getUserPost().setPraises(
							like_note.getUserPost().getPraises() + 1);
				}
				All_news.set(like_position, like_note);
				All_adapter.notifyDataSetChanged();
				break;
			// Same toggle for the all tab.
			case 0:
				UserNews like_all_new = All_news.get(like_position);
				if (like_all_new.isLike()) {
					like_all_new.setLike(false);
					List<Account> old_like = like_all_new.getLikes();
					for (int i = 0; i < old_like.size(); i++) {
						Account a = old_like.get(i);
						if (a.getId() == Constants.account.getId()) {
							old_like.remove(i);
							break;
						}
					}
					like_all_new.setLikes(old_like);
					like_all_new.getUserPost().setPraises(
							like_all_new.getUserPost().getPraises() - 1);
				} else {
					like_all_new.setLike(true);
					List<Account> old_like = like_all_new.getLikes();
					old_like.add(Constants.account);
					like_all_new.setLikes(old_like);
					like_all_new.getUserPost().setPraises(
							like_all_new.getUserPost().getPraises() + 1);
				}
				All_news.set(like_position, like_all_new);
				All_adapter.notifyDataSetChanged();
				break;
			case 1:
				UserNews like_share_new = All_news.get(like_position);
				if (like_share_new.isLike()) {
					like_share_new.setLike(false);
					List<Account> old_like = like_share_new.getLikes();
					for (int i = 0; i < old_like.size(); i++) {
						Account a = old_like.get(i);
						if (a.getId() == Constants.account.getId()) {
							old_like.remove(i);
							break;
						}
					}
					like_share_new.setLikes(old_like);
					like_share_new.getUserPost().setPraises(
							like_share_new.getUserPost().getPraises() - 1);
				} else {
					like_share_new.setLike(true);
					List<Account> old_like = like_share_new.getLikes();
					old_like.add(Constants.account);
					like_share_new.setLikes(old_like);
					like_share_new.getUserPost().setPraises(
							like_share_new.getUserPost().getPraises() + 1);
				}
				All_news.set(like_position, like_share_new);
				All_adapter.notifyDataSetChanged();
				break;
			case 2:
				UserNews like_signnew = All_news.get(like_position);
				if (like_signnew.isLike()) {
					like_signnew.setLike(false);
					List<Account> old_like = like_signnew.getLikes();
					for (int i = 0; i < old_like.size(); i++) {
						Account a = old_like.get(i);
						if (a.getId() == Constants.account.getId()) {
							old_like.remove(i);
							break;
						}
					}
					like_signnew.setLikes(old_like);
					like_signnew.getUserPost().setPraises(
							like_signnew.getUserPost().getPraises() - 1);
				} else {
					like_signnew.setLike(true);
					List<Account> old_like = like_signnew.getLikes();
					old_like.add(Constants.account);
					like_signnew.setLikes(old_like);
					like_signnew.getUserPost().setPraises(
							like_signnew.getUserPost().getPraises() + 1);
				}
				All_news.set(like_position, like_signnew);
				All_adapter.notifyDataSetChanged();
				break;
			}
			break;
		case 65:
			// 点赞的返回（笔记）
			switch (newsType) {
			// Same toggle as code 34, here answering the note like request.
			case -1:
				UserNews like_note = All_news.get(like_position);
				if (like_note.isLike()) {
					like_note.setLike(false);
					List<Account> old_like = like_note.getLikes();
					for (int i = 0; i < old_like.size(); i++) {
						Account a = old_like.get(i);
						if (a.getId() == Constants.account.getId()) {
							old_like.remove(i);
							break;
						}
					}
					like_note.setLikes(old_like);
					like_note.getUserPost().setPraises(
							like_note.getUserPost().getPraises() - 1);
				} else {
					like_note.setLike(true);
					List<Account> old_like = like_note.getLikes();
					if (old_like == null) {
						old_like = new ArrayList<Account>();
					}
					old_like.add(Constants.account);
					like_note.setLikes(old_like);
					like_note.getUserPost().setPraises(
							like_note.getUserPost().getPraises() + 1);
				}
				All_news.set(like_position, like_note);
				All_adapter.notifyDataSetChanged();
				break;
			case 0:
				UserNews like_all_new = All_news.get(like_position);
				if (like_all_new.isLike()) {
					like_all_new.setLike(false);
					List<Account> old_like = like_all_new.getLikes();
					for (int i = 0; i < old_like.size(); i++) {
						Account a = old_like.get(i);
						if (a.getId() == Constants.account.getId()) {
							old_like.remove(i);
							break;
						}
					}
					like_all_new.setLikes(old_like);
					like_all_new.getUserPost().setPraises(
							like_all_new.getUserPost().getPraises() - 1);
				} else {
					like_all_new.setLike(true);
					List<Account> old_like = like_all_new.getLikes();
					old_like.add(Constants.account);
					like_all_new.setLikes(old_like);
					like_all_new.getUserPost().setPraises(
							like_all_new.getUserPost().getPraises() + 1);
				}
				All_news.set(like_position, like_all_new);
				All_adapter.notifyDataSetChanged();
				break;
			case 1:
				UserNews like_share_new = All_news.get(like_position);
				if (like_share_new.isLike()) {
					like_share_new.setLike(false);
					List<Account> old_like = like_share_new.getLikes();
					for (int i = 0; i < old_like.size(); i++) {
						Account a = old_like.get(i);
						if (a.getId() == Constants.account.getId()) {
							old_like.remove(i);
							break;
						}
					}
					like_share_new.setLikes(old_like);
					like_share_new.getUserPost().setPraises(
							like_share_new.getUserPost().getPraises() - 1);
				} else {
					like_share_new.setLike(true);
					List<Account> old_like = like_share_new.getLikes();
					old_like.add(Constants.account);
					like_share_new.setLikes(old_like);
					like_share_new.getUserPost().setPraises(
							like_share_new.getUserPost().getPraises() + 1);
				}
				All_news.set(like_position, like_share_new);
				All_adapter.notifyDataSetChanged();
				break;
			case 2:
				UserNews like_signnew = All_news.get(like_position);
				if (like_signnew.isLike()) {
					like_signnew.setLike(false);
					List<Account> old_like = like_signnew.getLikes();
					for (int i = 0; i < old_like.size(); i++) {
						Account a = old_like.get(i);
						if (a.getId() == Constants.account.getId()) {
							old_like.remove(i);
							break;
						}
					}
					like_signnew.setLikes(old_like);
					like_signnew.getUserPost().setPraises(
							like_signnew.getUserPost().getPraises() - 1);
				} else {
					like_signnew.setLike(true);
					List<Account> old_like = like_signnew.getLikes();
					old_like.add(Constants.account);
					like_signnew.setLikes(old_like);
					like_signnew.getUserPost().setPraises(
							like_signnew.getUserPost().getPraises() + 1);
				}
				All_news.set(like_position, like_signnew);
				All_adapter.notifyDataSetChanged();
				break;
			}
			break;
		case 66:
			// Note comment reply; same steps as code 33, which sendComment uses for every other
			// post type.
			a_choose_list.clear();
			// c reuses the variable declared under case 33, since the whole switch body is one
			// scope.
			c = new Comment();
			c.setContent(comment);
			c.setUser(isprivate == 1 ? copyAccount(Constants.account)
					: Constants.account);
			if (isprivate == 1) {
				c.getUser().setRealname("神秘人");
			}
			switch (newsType) {
			case -1:
				if (comment_parentid == 0) {
					List<Comment> comment_list = comment_userNew.getComments();
					Collections.reverse(comment_list);
					comment_list.add(c);
					Collections.reverse(comment_list);
					comment_userNew.setComments(comment_list);
					int replies = comment_userNew.getUserPost().getReplies() + 1;
					comment_userNew.getUserPost().setReplies(replies);
					All_news.set(comment_position, comment_userNew);
					All_adapter.notifyDataSetChanged();
				} else {
					List<Comment> comment_list = comment_userNew.getComments();
					Comment Group_comment = comment_list.get(GroupPosition);
					List<Comment> ChildComments = Group_comment
							.getChildComments();
					Collections.reverse(ChildComments);
					ChildComments.add(c);
					Collections.reverse(ChildComments);
					Group_comment.setChildComments(ChildComments);
					comment_list.set(GroupPosition, Group_comment);
					comment_userNew.setComments(comment_list);
					int replies = comment_userNew.getUserPost().getReplies() + 1;
					comment_userNew.getUserPost().setReplies(replies);
					All_news.set(comment_position, comment_userNew);
					All_adapter.notifyDataSetChanged();
				}
				break;
			case 0:
				if (comment_parentid == 0) {
					List<Comment> comment_list = comment_userNew.getComments();
					Collections.reverse(comment_list);
					comment_list.add(c);
					Collections.reverse(comment_list);
					comment_userNew.setComments(comment_list);
					int replies = comment_userNew.getUserPost().getReplies() + 1;
					comment_userNew.getUserPost().setReplies(replies);
					All_news.set(comment_position, comment_userNew);
					All_adapter.notifyDataSetChanged();
				} else {
					List<Comment> comment_list = comment_userNew.getComments();
					Comment Group_comment = comment_list.get(GroupPosition);
					List<Comment> ChildComments = Group_comment
							.getChildComments();
					Collections.reverse(ChildComments);
					ChildComments.add(c);
					Collections.reverse(ChildComments);
					Group_comment.setChildComments(ChildComments);
					comment_list.set(GroupPosition, Group_comment);
					comment_userNew.setComments(comment_list);
					int replies = comment_userNew.getUserPost().getReplies() + 1;
					comment_userNew.getUserPost().setReplies(replies);
					All_news.set(comment_position, comment_userNew);
					All_adapter.notifyDataSetChanged();
				}
				break;
			case 1:
				if (comment_parentid == 0) {
					List<Comment> comment_list = comment_userNew.getComments();
					Collections.reverse(comment_list);
					comment_list.add(c);
					Collections.reverse(comment_list);
					comment_userNew.setComments(comment_list);
					int replies = comment_userNew.getUserPost().getReplies() + 1;
					comment_userNew.getUserPost().setReplies(replies);
					All_news.set(comment_position, comment_userNew);
					All_adapter.notifyDataSetChanged();
				} else {
					List<Comment> comment_list = comment_userNew.getComments();
					Comment Group_comment = comment_list.get(GroupPosition);
					List<Comment> ChildComments = Group_comment
							.getChildComments();
					Collections.reverse(ChildComments);
					ChildComments.add(c);
					Collections.reverse(ChildComments);
					Group_comment.setChildComments(ChildComments);
					comment_list.set(GroupPosition, Group_comment);
					comment_userNew.setComments(comment_list);
					int replies = comment_userNew.getUserPost().getReplies() + 1;
					comment_userNew.getUserPost().setReplies(replies);
					All_news.set(comment_position, comment_userNew);
					All_adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				if (comment_parentid == 0) {
					List<Comment> comment_list = comment_userNew.getComments();
					Collections.reverse(comment_list);
					comment_list.add(c);
					Collections.reverse(comment_list);
					comment_userNew.setComments(comment_list);
					int replies = comment_userNew.getUserPost().getReplies() + 1;
					comment_userNew.getUserPost().setReplies(replies);
					All_news.set(comment_position, comment_userNew);
					All_adapter.notifyDataSetChanged();
				} else {
					List<Comment> comment_list = comment_userNew.getComments();
					Comment Group_comment = comment_list.get(GroupPosition);
					List<Comment> ChildComments = Group_comment
							.getChildComments();
					Collections.reverse(ChildComments);
					ChildComments.add(c);
					Collections.reverse(ChildComments);
					Group_comment.setChildComments(ChildComments);
					comment_list.set(GroupPosition, Group_comment);
					comment_userNew.setComments(comment_list);
					int replies = comment_userNew.getUserPost().getReplies() + 1;
					comment_userNew.getUserPost().setReplies(replies);
					All_news.set(comment_position, comment_userNew);
					All_adapter.notifyDataSetChanged();
				}
				break;
			}
			comment_ll.setVisibility(View.GONE);
			hideKeyboard();
			input_et.setText("");
			break;
		case 73:
		case 75:
			// result and list are the locals declared under case 20 and are reassigned here; 73 is
			// the department feed and 75 the group feed.
			result = (Result<List<UserNews>>) msg.obj;
			list = result.getResult();
			if (list == null) {
				list = new ArrayList<UserNews>();
			}
			switch (newsType) {
			case 0:
				if (dataIndex_all == 1) {
					All_news.clear();
				}
				All_news.addAll(list);
				All_adapter.notifyDataSetChanged();
				if (All_news.size() == 0) {
					type_iv.setImageResource(R.drawable.default_new);
					type_tv.setText(getResources().getString(R.string.hintNoNew));
					gap_ll.setVisibility(View.VISIBLE);
					pull_listView.setVisibility(View.GONE);
				} else {
					gap_ll.setVisibility(View.GONE);
					pull_listView.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				if (dataIndex_share == 1) {
					All_news.clear();
				}
				All_news.addAll(list);
				All_adapter.notifyDataSetChanged();
				if (All_news.size() == 0) {
					type_iv.setImageResource(R.drawable.default_share);
					type_tv.setText(getResources().getString(R.string.hintNoShare));
					gap_ll.setVisibility(View.VISIBLE);
					pull_listView.setVisibility(View.GONE);
				} else {
					gap_ll.setVisibility(View.GONE);
					pull_listView.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				if (dataIndex_sign == 1) {
					All_news.clear();
				}
				All_news.addAll(list);
				All_adapter.setInit(true);
				if (isSign) {
					isSign = false;
				}
				All_adapter.notifyDataSetChanged();
				if (All_news.size() == 0) {
					type_iv.setImageResource(R.drawable.default_sign);
					type_tv.setText(getResources().getString(R.string.hintNoSign));
					gap_ll.setVisibility(View.VISIBLE);
					pull_listView.setVisibility(View.GONE);
				} else {
					gap_ll.setVisibility(View.GONE);
					pull_listView.setVisibility(View.VISIBLE);
				}
				break;
			case -1:
				if (dataIndex_note == 1) {
					All_news.clear();
				}
				All_news.addAll(list);
				All_adapter.notifyDataSetChanged();
				if (All_news.size() == 0) {
					type_iv.setImageResource(R.drawable.default_note);
					type_tv.setText(getResources().getString(R.string.hintNoNote));
					gap_ll.setVisibility(View.VISIBLE);
					pull_listView.setVisibility(View.GONE);
				} else {
					gap_ll.setVisibility(View.GONE);
					pull_listView.setVisibility(View.VISIBLE);
				}
				break;
			}
			break;
		case 117:
			// After a share is posted, the share tab is selected, which empties the list and
			// refetches its first page. Clearing the text box also swaps publist_tv back to
			// add_iv.
			share_tv.performClick();
			publish_text_et.setText("");
			break;
		default:
			// Any code without its own case lands here. A user feed (type 2) closes the comment
			// bar and shows the add-friend button; every other owner leaves the screen.
			if (type == 2) {
				comment_ll.setVisibility(View.GONE);
				hideKeyboard();
				add_friend_tv.setVisibility(View.VISIBLE);
			} else {
				baseactivity.back();
			}

			break;
		}
		// Runs after every code, so the pull indicator stops whatever the reply was.
		pull_listView.onRefreshComplete();
	}

	@Override
	public void onClick(View arg0) {
		// isSign is cleared on every click and set again only by sign_tv.
		isSign = false;
		// The same bundle serves whichever screen the clicked view opens.
		Bundle bundle = new Bundle();
		switch (arg0.getId()) {
		case R.id.note_ll:
			// The three publish entries open their screens with "type" 999 and the owner: group
			// when it is set, otherwise dep.
			bundle.putInt("type", 999);
			if (group != null) {
				bundle.putSerializable("group", group);
			} else {
				bundle.putSerializable("dep", dep);
			}
			baseactivity.add(PublishNoteFragment.class, bundle);
			// The title bar is shown and the publish-type panel closed.
			setTitleViewHidden(false);
			publish_type_ll.setVisibility(View.GONE);
			break;
		case R.id.shate_ll:
			bundle.putInt("type", 999);
			if (group != null) {
				bundle.putSerializable("group", group);
			} else {
				bundle.putSerializable("dep", dep);
			}
			baseactivity.add(PublishShareFragment.class, bundle);
			setTitleViewHidden(false);
			publish_type_ll.setVisibility(View.GONE);
			break;
		case R.id.sign_ll:
			bundle.putInt("type", 999);
			if (group != null) {
				bundle.putSerializable("group", group);
			} else {
				bundle.putSerializable("dep", dep);
			}
			baseactivity.add(LocationFragment.class, bundle);
			setTitleViewHidden(false);
			publish_type_ll.setVisibility(View.GONE);
			break;
		case R.id.add_iv:
			// The keyboard is hidden first, and the panel is toggled 100 ms later from a
			// background thread. The toggle goes through runOnUiThread because views may change
			// only on the UI thread.
			hideKeyboard();
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(100);
						baseactivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (publish_type_ll.getVisibility() == View.GONE) {
									publish_type_ll.setVisibility(View.VISIBLE);
								} else {
									publish_type_ll.setVisibility(View.GONE);
								}
							}
						});
					} catch (InterruptedException e) {
						// An interrupted sleep prints the trace and skips the toggle.
						e.printStackTrace();
					}
				}
			}).start();
			break;
		case R.id.send_tv:
			sendComment();
			break;
		case R.id.note_tv:
			// 笔记
			newsType = -1;
			// rebound empties the list and clears every tab's highlight before this tab is
			// highlighted in the sex colour; then the page counter is reset and page 1 requested.
			// Unlike the other tabs, this one does not call setInit(true).
			rebound();
			if (Constants.account != null) {
				if (Constants.account.getSex() == 1) {
					note_tv.setBackgroundResource(R.drawable.blue_background);
				} else {
					note_tv.setBackgroundResource(R.drawable.pink_background);
				}
			}
			if (type == 1) {
				dataIndex_note = 1;
				getAllNews();
			} else if (type == 3) {
				dataIndex_note = 1;
				getDepNew();
			} else if (type == 4) {
				dataIndex_note = 1;
				getGroupNew();
			} else {
				dataIndex_note = 1;
				getNews();
			}
			break;
		case R.id.at_iv:
			// Opens the mention picker with the current picks; its choice comes back through
			// onShow as "choose" with "type" 2.
			bundle.putInt("type", 2);
			bundle.putSerializable("a_choose", (Serializable) a_choose_list);
			baseactivity.add(AddFriendToGroupFragment.class, bundle);
			break;
		case R.id.all_tv:
			// 全部
			All_adapter.setInit(true);
			// Same sequence as the note tab, for the all tab, after turning the adapter's init
			// flag on.
			newsType = 0;
			rebound();
			if (Constants.account != null) {
				if (Constants.account.getSex() == 1) {
					all_tv.setBackgroundResource(R.drawable.blue_background);
				} else {
					all_tv.setBackgroundResource(R.drawable.pink_background);
				}
			}
			if (type == 1) {
				dataIndex_all = 1;
				getAllNews();
			} else if (type == 3) {
				dataIndex_all = 1;
				getDepNew();
			} else if (type == 4) {
				dataIndex_all = 1;
				getGroupNew();
			} else {
				dataIndex_all = 1;
				getNews();
			}
			break;
		case R.id.share_tv:
			// 分享
			All_adapter.setInit(true);
			newsType = 1;
			rebound();
			if (Constants.account != null) {
				if (Constants.account.getSex() == 1) {
					share_tv.setBackgroundResource(R.drawable.blue_background);
				} else {
					share_tv.setBackgroundResource(R.drawable.pink_background);
				}
			}
			if (type == 1) {
				dataIndex_share = 1;
				getAllNews();
			} else if (type == 3) {
				dataIndex_share = 1;
				getDepNew();
			} else if (type == 4) {
				dataIndex_share = 1;
				getGroupNew();
			} else {
				dataIndex_share = 1;
				getNews();
			}
			break;
		case R.id.sign_tv:
			// 签到
			isSign = true;
			// isSign is set before fetching and cleared when the sign page arrives in getResult.
			All_adapter.setInit(true);
			newsType = 2;
			rebound();
			if (Constants.account != null) {
				if (Constants.account.getSex() == 1) {
					sign_tv.setBackgroundResource(R.drawable.blue_background);
				} else {
					sign_tv.setBackgroundResource(R.drawable.pink_background);
				}
			}
			if (type == 1) {
				dataIndex_sign = 1;
				getAllNews();
			} else if (type == 3) {
				dataIndex_sign = 1;
				getDepNew();
			} else if (type == 4) {
				dataIndex_sign = 1;
				getGroupNew();
			} else {
				dataIndex_sign = 1;
				getNews();
			}
			break;
		case R.id.chat_iv:
			// Department chat when type is 3, otherwise group chat; both pass chatType 2 and the
			// owner's imid.
			if (type == 3) {
				bundle.putInt("chatType", 2);
				bundle.putString("toChatUsername", dep.getImid());
				bundle.putSerializable("dep", dep);
				baseactivity.add(ChatFragment.class, bundle);
			} else {
				bundle.putInt("chatType", 2);
				bundle.putString("toChatUsername", group.getImid());
				bundle.putSerializable("group", group);
				baseactivity.add(ChatFragment.class, bundle);
			}
			break;
		case R.id.menber_iv:
			// Member list: "type" 2 with the department, 3 with the group.
			if (type == 3) {
				Bundle a_bundle = new Bundle();
				a_bundle.putInt("type", 2);
				a_bundle.putSerializable("dep", dep);
				baseactivity.add(MyFriendFragment.class, a_bundle);
			} else {
				Bundle a_bundle = new Bundle();
				a_bundle.putInt("type", 3);
				a_bundle.putSerializable("group", group);
				baseactivity.add(MyFriendFragment.class, a_bundle);
			}
			break;
		case R.id.lock_iv:
			// Toggles anonymous mode for the next comment. The tinted icon follows the sex colour
			// rule and is left unchanged when Constants.account is null, though isprivate still
			// becomes 1.
			if (isprivate == 1) {
				isprivate = 0;
				lock_iv.setImageResource(R.drawable.lock);
			} else {
				isprivate = 1;
				if (Constants.account != null) {
					if (Constants.account.getSex() == 1) {
						lock_iv.setImageResource(R.drawable.lock_blue);
					} else {
						lock_iv.setImageResource(R.drawable.lock_pink);
					}
				}
			}
			break;
		case R.id.add_friend_tv:
			// 添加好友
			bundle.putSerializable("user", user);
			// Friend request screen for the shown user.
			baseactivity.add(AddRequestsFragment.class, bundle);
			break;
		case R.id.publist_tv:
			sendShare();
			break;
		default:
			break;
		}
	}

	private void getDepNew() {
		// Department feed request under code 73, with Constants.userurl from dep; it uses the same
		// parameter layout as the other fetchers.
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		List<Object> list = new ArrayList<Object>();
		list.add(newsType);
		switch (newsType) {
		case -1:
			list.add(dataIndex_note);
			break;
		case 0:
			list.add(dataIndex_all);
			break;
		case 1:
			list.add(dataIndex_share);
			break;
		case 2:
			list.add(dataIndex_sign);
			break;
		}
		list.add(10);
		Constants.userurl = dep.getUrl();
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		getData(73, list, false);
	}

	/**
	 * 发布新闻分享的评论
	 * 
	 */
	private void sendComment() {
		// Saves the text in comment for getResult; nothing is sent when it is empty or when no
		// post was chosen through showInput. The request parameters are, in order, post id, parent
		// id, text, isprivate and the mention set.
		comment = input_et.getText().toString();
		if (!TextUtils.isEmpty(comment)) {
			List<Object> list = new ArrayList<Object>();
			if (comment_userNew != null) {
				list.add(comment_userNew.getUserPost().getId());
				list.add(comment_parentid);
				list.add(comment);
				list.add(isprivate);
				if (a_choose_list != null && a_choose_list.size() != 0) {
					// Builds the mention set as "{id,id}": a group with id 5 and a user with id 8
					// give "{5,8,", the trailing comma is dropped and "}" closes it, giving
					// "{5,8}". If no pick has a group or a user, no comma is found and the result
					// stays "{}".
					StringBuilder user_sb = new StringBuilder();
					user_sb.append("{");
					for (int i = 0; i < a_choose_list.size(); i++) {
						Common c = a_choose_list.get(i);
						Group group = c.getGroup();
						if (group != null) {
							user_sb.append(group.getId() + ",");
						} else {
							Account a = c.getUser();
							if (a != null) {
								user_sb.append(a.getId() + ",");
							}
						}
					}
					if (user_sb.indexOf(",") != -1) {
						user_sb.deleteCharAt(user_sb.length() - 1);
					}
					user_sb.append("}");

					list.add(user_sb.toString());
				} else {
					list.add("{}");
				}
				baseactivity.setPost(true);
				baseactivity.setHaveHeader(true);
				// The request URL is taken from the post's creator.
				Constants.userurl = comment_userNew.getUserPost().getCreator()
						.getUrl();
				// 笔记与其他帖子的评论走不同的接口
				int type = comment_userNew.getType();
				// Notes (type -1) use code 66 and other posts 33; getResult updates the list the
				// same way for both.
				if (type == -1) {
					getData(66, list, true);
				} else {
					getData(33, list, true);
				}
			}
		}
	}

	/**
	 * Deep copy through Java serialization into a byte array and back. On any exception the same
	 * object is returned, so renaming it would then change the shared account.
	 */
	private Account copyAccount(Account a) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(a);
			oos.close();
			ObjectInputStream ois = new ObjectInputStream(
					new ByteArrayInputStream(bos.toByteArray()));
			return (Account) ois.readObject();
		} catch (Exception e) {
			return a;
		}
	}

	private void getNote() {
		// Note-only request for user: [dataIndex_note, 10] under code 32, without newsType.
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		List<Object> list = new ArrayList<Object>();
		list.add(dataIndex_note);
		list.add(10);
		Constants.userurl = user.getUrl();
		getData(32, list, false);
	}

	private void rebound() {
		// Clears every tab highlight and empties the list, so rows of the previous tab are not
		// shown while the new tab loads.
		all_tv.setBackgroundColor(getResources().getColor(R.color.transparency));
		share_tv.setBackgroundColor(getResources().getColor(
				R.color.transparency));
		note_tv.setBackgroundColor(getResources().getColor(R.color.transparency));
		sign_tv.setBackgroundColor(getResources().getColor(R.color.transparency));
		All_news.clear();
		All_adapter.notifyDataSetChanged();

	}

	/**
	 * 点赞
	 * 
	 * @param postId
	 *            贴子的id
	 * @param position
	 *            点赞的位置
	 * @param isNote
	 *            如果isNote是true 那么代表是笔记的点赞
	 */
	public void praise(int postId, int position, boolean isNote) {
		// Saves the row so the reply can toggle it. Note likes use code 65 and other posts 34, and
		// the URL comes from the current account; the list is not changed until the reply arrives.
		like_position = position;
		List<Object> list = new ArrayList<Object>();
		list.add(postId);
		baseactivity.setPost(true);
		baseactivity.setHaveHeader(true);
		Constants.userurl = Constants.account.getUrl();
		if (isNote) {
			getData(65, list, true);
		} else {
			getData(34, list, true);
		}
	}

	@Override
	public String getTitle() {
		// getTitle also loads the owner. When isRefresh is set, type comes from "type2" (0 if
		// absent) and the user, dep or group is read from the bundle; picking a department clears
		// group, and picking a group clears dep.
		boolean isRefresh = getBundle().getBoolean("isRefresh");
		if (isRefresh) {
			type = getBundle().getInt("type2", 0);
			if (type == 2) {
				user = (Account) getBundle().getSerializable("user");
			} else if (type == 3) {
				dep = (Department) getBundle().getSerializable("dep");
				group = null;
			} else if (type == 4) {
				group = (Group) getBundle().getSerializable("group");
				dep = null;
			}
		}
		// Titles for types 1, 3 and 4 are fixed strings. Any other type, including 0 and 2, needs
		// user: it shows the own-feed title when user's imid matches the current account's,
		// otherwise the user's name plus a suffix.
		if (type == 1) {
			return getResources().getString(R.string.newType1);
		} else if (type == 3) {
			return getResources().getString(R.string.newType2);
		} else if (type == 4) {
			return getResources().getString(R.string.newType3);
		} else {
			if (user.getImid() != null
					&& user.getImid().equals(Constants.account.getImid())) {
				return getResources().getString(R.string.newType4);
			} else {
				return user.getRealname()
						+ getResources().getString(R.string.newType5);
			}
		}
	}

	/**
	 * 发送分享
	 */
	private void sendShare() {
		// Posts the text box content as a share: the content followed by four "{}" values, with
		// the URL from group when it is set, otherwise from dep. The reply under code 117 switches
		// to the share tab; empty text only shows a toast.
		List<Object> list = new ArrayList<Object>();
		String content = publish_text_et.getText().toString();
		if (TextUtils.isEmpty(content)) {
			baseactivity.showToast(getResources().getString(
					R.string.publishContentHite));
		} else {
			list.add(content);
			list.add("{}");
			list.add("{}");
			list.add("{}");
			list.add("{}");
			baseactivity.setPost(true);
			baseactivity.setHaveHeader(true);
			if (group != null) {
				Constants.userurl = group.getUrl();
			} else {
				Constants.userurl = dep.getUrl();
			}
			getData(117, list, true);
		}
	}
}
