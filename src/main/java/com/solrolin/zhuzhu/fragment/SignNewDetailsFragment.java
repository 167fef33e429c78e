/*
 * Shows one sign-in post in detail: a static map of its location, its text and date, up to five
 * liker avatars, and threaded comments in an expandable list, with a bottom bar for liking and
 * commenting. Loading is a chain. onShow with "isRefresh1" clears state and, after 500 ms, sends
 * request 35 for the post. Its result in getResult sends 36 for a page of comments, and page 1 of
 * that sends 37 for likers, whose result calls setNew to fill the header. Every user action sends
 * a numbered getData request and changes local state only when the reply with the same code
 * reaches getResult. GroupPosition, the saved delete positions, sign_new and commemt_list are
 * shared between those requests and their replies.
 */
package com.solrolin.zhuzhu.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.LocationSource.OnLocationChangedListener;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.DetailsCommentAdapter;
import com.solrolin.zhuzhu.adapter.DetailsCommentAdapter.DeleteComment;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Comment;
import com.solrolin.zhuzhu.entity.Common;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Group;
import com.solrolin.zhuzhu.entity.NewsDetails;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.entity.UserNews;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.ui.MainActivity.FragmentBackInterface;
import com.solrolin.zhuzhu.util.AMapUtil;
import com.solrolin.zhuzhu.util.FindContact;
import com.solrolin.zhuzhu.util.TimeUtil;
import com.solrolin.zhuzhu.view.CircularImageView;
import com.solrolin.zhuzhu.view.DeleteNewRemindDialog;
import com.solrolin.zhuzhu.view.DetailsPopupWindows;
import com.solrolin.zhuzhu.view.DetailsPopupWindows.ShareInterface;
import com.solrolin.zhuzhu.view.PullToRefreshView;
import com.solrolin.zhuzhu.view.PullToRefreshView.OnFooterRefreshListener;
import com.solrolin.zhuzhu.view.PullToRefreshView.OnHeaderRefreshListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SignNewDetailsFragment extends ZhuzhuBaseFragment implements
		LocationSource, OnClickListener {
	private AMap aMap;
	private MapView map;
	private View head_view;
	/**
	 * The adapter is built on this exact list, so it is cleared and filled in place and followed
	 * by notifyDataSetChanged rather than replaced.
	 */
	private List<Comment> commemt_list = new ArrayList<Comment>();
	/**
	 * Likers list as last changed by a like toggle in getResult case 34, which also redraws the
	 * avatars from it.
	 */
	private List<Account> old_like;
	private UserNews sign_new = new UserNews();
	/**
	 * GroupPosition -1 means the comment targets the post itself; delete_child_position -1 means
	 * the whole group comment is removed; isprivate is 0 or 1; pageindex starts at 1 for each
	 * refresh.
	 */
	private int id, pageindex, delete_group_position, ChildPosition,
			GroupPosition, isprivate, delete_child_position;
	private InputMethodManager manager;
	private PullToRefreshView pullToRefreshView;
	/**
	 * Avatar slots in order praise_0 to praise_4, so slot index equals liker index for the first
	 * five likers.
	 */
	private List<ImageView> praise_iv_list = new ArrayList<ImageView>();
	private View  praise_ll;
	private ExpandableListView listView;
	private DetailsCommentAdapter adapter;
	private TextView content_tv, address_tv, date_tv, send_tv, good_num_tv,
			replies_num, ect_tv;
	private ImageView praise_0, praise_1, praise_2, praise_3, praise_4,
			good_iv ,lock_iv;
	private PullToRefreshExpandableListView pull_lv;
	private Marker geoMarker;
	private EditText input_et;
	private View comment_ll, msg_ll;
	private String comment;
	/**
	 * Bundle "type" value that marks a return from the friend picker opened by the @ button.
	 */
	private static final int a_type = 2;
	/**
	 * Groups or users picked for @ mentions; sendComment sends their ids with the comment.
	 */
	private List<Common> a_choose_list = new ArrayList<Common>();

	/**
	 * Receives the message from the focus TimerTask, which runs on a timer thread, so the list can
	 * be scrolled from the thread that built this handler.
	 */
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i("event", "handle");
			// Offset of 2 past GroupPosition; with GroupPosition -1 (a comment on the post) this
			// selects position 1, the row just below the single header view.
			listView.setSelection(2 + GroupPosition);
		}
	};

	@Override
	protected void initView() {
		// Toolbar back clears the activity-level back hook, then returns type1 1 with the post
		// (its like flag copied from the user post), or type1 0 when no post was loaded.
		setLeftCustomView(R.drawable.back, new OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) baseactivity).setFragmentBack(null);
				Bundle b = getBundle();
				if (sign_new != null) {
					b.putInt("type1", 1);
					b.putInt("type", 1);
					sign_new.setLike(sign_new.getUserPost().isLike());
					b.putSerializable("new", sign_new);
					baseactivity.back(getBundle());
				} else {
					b.putInt("type1", 0);
					baseactivity.back(getBundle());
				}
			}
		});
		// The menu opens only once details are loaded and offers pending (request 50), delete (52
		// after a confirm dialog) and collect (51).
		setRightCustomView(R.drawable.three_point, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sign_new != null) {
					new DetailsPopupWindows(
							baseactivity, v, sign_new, new ShareInterface() {

								@Override
								public void pending() {
									// Parameters are the post id and the constant 1; the account
									// url is set as Constants.userurl before the call.
									List<Object> list = new ArrayList<Object>();
									list.add(sign_new.getUserPost().getId());
									list.add(1);
									Constants.userurl = Constants.account
											.getUrl();
									baseactivity.setPost(true);
									baseactivity.setHaveHeader(true);
									getData(50, list, true);
								}

								@Override
								public void delete() {
									// Deletion goes through a confirmation dialog; deleteNew runs
									// only from its callback.
									DeleteNewRemindDialog del_dialog = new DeleteNewRemindDialog(
											baseactivity);
									del_dialog
											.setDelNew(new DeleteNewRemindDialog.DelNew() {

												@Override
												public void colseDemand() {
													deleteNew();
												}
											});
									del_dialog.show(getFragmentManager(), "1");
								}

								@Override
								public void collect() {
									// Same parameters as pending, but request 51 toggles the
									// collected state.
									List<Object> list = new ArrayList<Object>();
									list.add(sign_new.getUserPost().getId());
									list.add(1);
									Constants.userurl = Constants.account
											.getUrl();
									baseactivity.setPost(true);
									baseactivity.setHaveHeader(true);
									getData(51, list, true);
								}
							}, false);
				}
			}
		});
		manager = (InputMethodManager) baseactivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		pullToRefreshView = (PullToRefreshView) getView(R.id.pullview);
		listView = (ExpandableListView) getView(R.id.pull_lv);
		head_view = LayoutInflater.from(baseactivity).inflate(
				R.layout.head_sign, null);
		// The header holds the map, text and avatars and is added before setAdapter, which older
		// platform versions require.
		listView.addHeaderView(head_view);
		listView.setGroupIndicator(null);
		adapter = new DetailsCommentAdapter(commemt_list, baseactivity);
		// The positions are saved so that case 49 removes the same item once the server confirms;
		// c == -1 sends the group comment's id, otherwise the child's id.
		adapter.setDc(new DeleteComment() {

			@Override
			public void delete(int g, int c) {
				delete_group_position = g;
				delete_child_position = c;
				List<Object> list = new ArrayList<Object>();
				Comment del_comment = commemt_list.get(g);
				if (c == -1) {
					list.add(del_comment.getId());
				} else {
					Comment del_child_comment = del_comment.getChildComments()
							.get(c);
					list.add(del_child_comment.getId());
				}
				baseactivity.setPost(true);
				baseactivity.setHaveHeader(true);
				getData(49, list, true);
			}
		});
		listView.setAdapter(adapter);
		content_tv = (TextView) head_view.findViewById(R.id.content_tv);
		address_tv = (TextView) head_view.findViewById(R.id.address_tv);
		date_tv = (TextView) head_view.findViewById(R.id.date_tv);
		ect_tv = (TextView) head_view.findViewById(R.id.ect_tv);
		map = (MapView) head_view.findViewById(R.id.map);
		// The MapView lives inside a list header, so its onCreate is called here with an empty
		// bundle before getMap.
		map.onCreate(new Bundle());
		aMap = map.getMap();
		setUpMap(aMap);
		// One marker, centred on its anchor and using default hue 240, is reused and moved by
		// setNew.
		geoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory.defaultMarker(240)));
		praise_0 = (ImageView) head_view.findViewById(R.id.praise_0);
		praise_1 = (ImageView) head_view.findViewById(R.id.praise_1);
		praise_2 = (ImageView) head_view.findViewById(R.id.praise_2);
		praise_3 = (ImageView) head_view.findViewById(R.id.praise_3);
		praise_4 = (ImageView) head_view.findViewById(R.id.praise_4);
		praise_iv_list.add(praise_0);
		praise_iv_list.add(praise_1);
		praise_iv_list.add(praise_2);
		praise_iv_list.add(praise_3);
		praise_iv_list.add(praise_4);
		praise_ll = head_view.findViewById(R.id.praise_ll);
		// These views come from the fragment's own layout, not from the header: they make up the
		// bottom bar and the input bar.
		good_num_tv = (TextView) getView(R.id.good_num_tv);
		replies_num = (TextView) getView(R.id.replies_num);
		input_et = (EditText) getView(R.id.input_et);
		good_iv = (ImageView) getView(R.id.good_iv);
		msg_ll = getView(R.id.msg_ll);
		lock_iv = (ImageView) getView(R.id.lock);
		lock_iv.setOnClickListener(this);
		comment_ll = getView(R.id.comment_ll);
		getView(R.id.at_iv).setOnClickListener(this);
		getView(R.id.comment_rl).setOnClickListener(this);
		send_tv = (TextView) getView(R.id.send_tv);
		send_tv.setOnClickListener(this);
		getView(R.id.good_ll).setOnClickListener(this);
		pullToRefreshView
				.setOnFooterRefreshListener(new OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// Footer pull asks for the next page; case 36 appends it without clearing.
						pageindex++;
						getComment();
					}
				});
		pullToRefreshView
				.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// Header pull restarts at page 1, so case 36 clears the list and fetches
						// likers again.
						pageindex = 1;
						getComment();
					}
				});
		// 设置一个分组被选中时触发的事件
		listView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView arg0, View arg1,
					int arg2, long arg3) {
				showInput(arg2, -1);
				return true; // 已经消费
			}
		});
		listView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// While the input bar is open, any touch on the list closes it and restores the
				// bottom bar. The touch is consumed, so the first touch only dismisses.
				if (comment_ll.getVisibility() == View.VISIBLE) {
					comment_ll.setVisibility(View.GONE);
					msg_ll.setVisibility(View.VISIBLE);
					hideKeyboard();
					return true;
				}
				return false;
			}
		});
		// 设置一个子类被选中时触发的事件
		listView.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView arg0, View arg1,
					int arg2, int arg3, long arg4) {
				showInput(arg2, arg3);
				return true; // 已经消费
			}
		});
		input_et.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus the keyboard is toggled and the list scrolled at once. A second scroll
				// runs 500 ms later through the handler, and each focus starts a new Timer.
				if (hasFocus) {
					manager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
					listView.setSelection(GroupPosition);
					msg_ll.setVisibility(View.GONE);
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							handle.sendMessage(new Message());
						}
					}, 500);
				}
			}
		});
	}
	
	/**
	 * Request 52 carries only the post id; case 52 then returns to the previous screen with type1
	 * 2.
	 */
	private void deleteNew(){
		List<Object> list = new ArrayList<Object>();
		list.add(sign_new.getUserPost().getId());
		baseactivity.setPost(true);
		baseactivity.setHaveHeader(true);
		getData(52, list, true);
	}

	/**
	 * Makes a static map: all gestures and controls are off, my-location is disabled, and this
	 * fragment is a location source whose activate and deactivate do nothing.
	 */
	private void setUpMap(AMap aMap) {
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.getUiSettings().setScaleControlsEnabled(false);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.getUiSettings().setZoomGesturesEnabled(false);
		aMap.getUiSettings().setAllGesturesEnabled(false);
		aMap.setMyLocationEnabled(false);
	}

	/**
	 * Runs each time the fragment is shown: it locks the sliding menu, installs the same back
	 * behaviour as the toolbar button, and colours the send button by account sex (1 blue, else
	 * pink).
	 */
	@Override
	public void onShow() {
		super.onShow();
		((MainActivity) baseactivity).slidingMenuCanScroll(false);
		((MainActivity) baseactivity).setHideControl(true);
		final boolean isRefresh = getBundle().getBoolean("isRefresh1");
		((MainActivity) baseactivity)
				.setFragmentBack(new FragmentBackInterface() {

					@Override
					public void back() {
						Bundle b = getBundle();
						if (sign_new != null) {
							b.putInt("type1", 1);
							b.putInt("type", 1);
							sign_new.setLike(sign_new.getUserPost().isLike());
							b.putSerializable("new", sign_new);
							baseactivity.back(b);
						} else {
							b.putInt("type1", 0);
							baseactivity.back(b);
						}
					}
				});
		if(Constants.account.getSex() ==1){
			send_tv.setBackgroundColor(getResources().getColor(R.color.control_text_blue));
		}else{
			send_tv.setBackgroundColor(getResources().getColor(R.color.pink));
		}
		// A refresh clears the header, the comments and the page before reloading. Because
		// sign_new is null until case 35, getComment and praise do nothing meanwhile.
		if (isRefresh) {
			sign_new = null;
			empty();
			commemt_list.clear();
			adapter.notifyDataSetChanged();
			pageindex = 1;
			// Waits 500 ms on a worker thread, then builds and sends request 35 on the UI thread.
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
							// The post id is read from the bundle only inside the delayed runnable
							// and then reused by requests 36 and 37.
							id = getBundle().getInt("id");
							List<Object> list = new ArrayList<Object>();
							list.add(id);
							Constants.userurl = Constants.account.getUrl();
							baseactivity.setPost(false);
							getData(35, list, true);
						}
					});
				}
			}).start();
		}
		Bundle b = getBundle();
		int type = b.getInt("type");
		switch (type) {
		// On return from the picker, the @ text is rebuilt from "choose", using a group's name
		// when present, else the user's real name. For example, group A then user B append
		// "@A,@B,"; it is appended, not replacing existing text.
		case a_type:
			String st = "";
			a_choose_list.clear();
			a_choose_list.addAll((List<Common>) getBundle().getSerializable(
					"choose"));
			for (int i = 0; i < a_choose_list.size(); i++) {
				Common c = a_choose_list.get(i);
				Group g = c.getGroup();
				if (g != null) {
					st += ("@" + g.getName() + ",");
				} else {
					Account a = c.getUser();
					if (a != null) {
						st += ("@" + a.getRealname() + ",");
					}
				}
			}
			input_et.append(st);
			break;

		default:
			break;
		}
	}

	/**
	 * Clears the header, but leaves the like and reply counts in the bottom bar unchanged.
	 */
	private void empty() {
		sign_new = null;
		map.setVisibility(View.GONE);
		content_tv.setText("");
		date_tv.setText("");
		address_tv.setText("");
		praise_ll.setVisibility(View.GONE);
	}

	/**
	 * Fills the header from sign_new; it is called from case 37, when details, comments and likers
	 * are all present.
	 */
	private void setNew() {
		if (sign_new != null) {
			map.setVisibility(View.VISIBLE);
			content_tv.setText(sign_new.getUserPost().getContent());
			date_tv.setText(TimeUtil.getStandardDate(sign_new.getUserPost()
					.getCreated() + "")
					+ getResources().getString(R.string.Sign_In));
			address_tv.setText(sign_new.getUserPost().getTitle());
			good_num_tv.setText(sign_new.getLikes().size() + "");
			replies_num.setText(sign_new.getUserPost().getReplies() + "");
			ect_tv.setVisibility(View.GONE);
			if (sign_new.getUserPost().isLike()) {
				if(Constants.account != null && Constants.account.getSex()==1){
					good_iv.setImageResource(R.drawable.good_blue);
				}else{
					good_iv.setImageResource(R.drawable.good_pink);
				}
			} else {
				good_iv.setImageResource(R.drawable.good_white);
			}
			// Shows at most five avatars. With three likers, slots 0 to 2 are shown and 3 and 4
			// hidden. With five or more, the loop reaches index 4 and shows ect_tv, and the hiding
			// loop does not run.
			if (sign_new.getLikes() != null
					&& sign_new.getLikes().size() != 0) {
				praise_ll.setVisibility(View.VISIBLE);
				List<Account> like_list = sign_new.getLikes();
				for (int i = 0; i < like_list.size(); i++) {
					if (i >= 5) {
						break;
					} else {
						Account user = like_list.get(i);
						if (user != null) {
							praise_iv_list.get(i).setVisibility(View.VISIBLE);
							baseactivity.LoadImage(
									Constants.BASE_URL + user.getPic(),
									praise_iv_list.get(i),
									R.drawable.default_avatar,
									R.drawable.default_avatar, 1);
						}
						if (i == 4) {
							ect_tv.setVisibility(View.VISIBLE);
						}
					}
				}
				for (int i = like_list.size(); i < 5; i++) {
					praise_iv_list.get(i).setVisibility(View.GONE);
				}
			} else {
				praise_ll.setVisibility(View.GONE);
			}
			sign_new.getComments();
			adapter.notifyDataSetChanged();
			for (int i = 0; i < commemt_list.size(); i++)
				listView.expandGroup(i);
			// An empty latitude skips map positioning; otherwise both strings are parsed as
			// doubles and the camera moves to zoom 15 with the marker on the point.
			if (!sign_new.getUserPost().getLat().equals("")) {
				LatLonPoint latLonPoint = new LatLonPoint(Double
						.parseDouble(sign_new.getUserPost().getLat()), Double
						.parseDouble(sign_new.getUserPost().getLng()));
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						AMapUtil.convertToLatLng(latLonPoint), 15));
				geoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
			}
		}
	}

	/**
	 * Handles every server reply by its request code. Both pull-to-refresh indicators are
	 * completed after each message, including codes not listed.
	 */
	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case 33:// 评论
			Result<Integer> result2 = (Result<Integer>) msg.obj;
			Integer comment_id = result2.getResult();
			baseactivity.showToast("评论成功");
			comment_ll.setVisibility(View.GONE);
			msg_ll.setVisibility(View.VISIBLE);
			hideKeyboard();
			input_et.setText("");
			// The new comment is built locally from the sent text and the returned id. A private
			// one shows the placeholder name "神秘人" with an empty picture instead of the account.
			Comment c = new Comment();
			c.setContent(comment);
			c.setIsprivate(isprivate);
			c.setId(comment_id);
			if(isprivate == 0){
				c.setUser(Constants.account);
			}else{
				Account a = new Account();
				a.setPic("");
				a.setRealname("神秘人");
				c.setUser(a);
			}
			// Reverse, add and reverse puts the new comment first: [a,b] becomes [b,a], then
			// [b,a,c], then [c,a,b]. The reply count then rises by one.
			if (GroupPosition == -1) {
				c.setChildComments(new ArrayList<Comment>());
				List<Comment> comment_list = sign_new.getComments();
				Collections.reverse(comment_list);
				comment_list.add(c);
				Collections.reverse(comment_list);
				sign_new.setComments(comment_list);
				int replies = sign_new.getUserPost().getReplies() + 1;
				replies_num.setText(replies + "");
				sign_new.getUserPost().setReplies(replies);
				adapter.notifyDataSetChanged();
			} else {
				List<Comment> comment_list = sign_new.getComments();
				// A reply goes to the front of its group's children the same way; a null child
				// list is replaced by a new one first.
				Comment Group_comment = comment_list.get(GroupPosition);
				List<Comment> ChildComments = Group_comment.getChildComments();
				if (ChildComments == null)
					ChildComments = new ArrayList<Comment>();
				Collections.reverse(ChildComments);
				ChildComments.add(c);
				Collections.reverse(ChildComments);
				Group_comment.setChildComments(ChildComments);
				comment_list.set(GroupPosition, Group_comment);
				sign_new.setComments(comment_list);
				int replies = sign_new.getUserPost().getReplies() + 1;
				replies_num.setText(replies + "");
				sign_new.getUserPost().setReplies(replies);
				adapter.notifyDataSetChanged();
			}
			break;
		case 34:// 点赞
			// The reply carries no state, so the local flag is flipped. Unliking removes the first
			// liker whose id matches the account; liking appends the account to the end. The
			// praise count moves by one either way.
			if (sign_new.getUserPost().isLike()) {
				good_iv.setImageResource(R.drawable.good_white);
				sign_new.getUserPost().setLike(false);
				old_like = sign_new.getLikes();
				for (int i = 0; i < old_like.size(); i++) {
					Account a = old_like.get(i);
					if (a.getId() == Constants.account.getId()) {
						old_like.remove(i);
						break;
					}
				}
				sign_new.setLikes(old_like);
				sign_new.getUserPost().setPraises(
						sign_new.getUserPost().getPraises() - 1);
			} else {
				if (Constants.account != null && Constants.account.getSex() == 1) {
					good_iv.setImageResource(R.drawable.good_blue);
				} else {
					good_iv.setImageResource(R.drawable.good_pink);
				}
				sign_new.getUserPost().setLike(true);
				old_like = sign_new.getLikes();
				old_like.add(Constants.account);
				sign_new.setLikes(old_like);
				sign_new.getUserPost().setPraises(
						sign_new.getUserPost().getPraises() + 1);
			}
			good_num_tv.setText(sign_new.getUserPost().getPraises() + "");
			good_num_tv.setText(sign_new.getUserPost().getPraises() + "");
			// Redraws the avatar strip from old_like with the same five-slot rule as setNew.
			if (old_like != null && old_like.size() != 0) {
				praise_ll.setVisibility(View.VISIBLE);
				for (int i = 0; i < old_like.size(); i++) {
					if (i >= 5) {
						break;
					} else {
						Account user = old_like.get(i);
						if (user != null) {
							praise_iv_list.get(i).setVisibility(View.VISIBLE);
							baseactivity.LoadImage(
									Constants.BASE_URL + user.getPic(),
									praise_iv_list.get(i),
									R.drawable.default_avatar,
									R.drawable.default_avatar, 1);
						}
						if (i == 4) {
							ect_tv.setVisibility(View.VISIBLE);
						}
					}
				}
				for (int i = old_like.size(); i < 5; i++) {
					praise_iv_list.get(i).setVisibility(View.GONE);
				}
			} else {
				praise_ll.setVisibility(View.GONE);
			}
			break;
		case 35:// 获取吱吱详情
			// Builds a new post holder from the details (wait flag, post, favourite flag), then
			// asks for comment page pageindex with 10 per page, using the creator's url.
			Result<NewsDetails> result = (Result<NewsDetails>) msg.obj;
			NewsDetails un = result.getResult();
			if (un != null) {
				sign_new = new UserNews();
				sign_new.setIswait(un.isIswait());
				sign_new.setUserPost(un.getUser());
				sign_new.setIsfav(un.isIsfav());
				List<Object> list = new ArrayList<Object>();
				list.add(id);
				list.add(pageindex);
				list.add(10);
				Constants.userurl = sign_new.getUserPost().getCreator().getUrl();
				baseactivity.setPost(false);
				baseactivity.setHaveHeader(true);
				getData(36, list, true);
			}
			break;
		case 36:// 获取评论
			// A null result counts as an empty page. Page 1 clears the list and asks for up to
			// five likers (request 37) before the new page is appended; all groups are then
			// expanded.
			Result<List<Comment>> result_comm = (Result<List<Comment>>) msg.obj;
			List<Comment> list = result_comm.getResult();
			if (list == null)
				list = new ArrayList<Comment>();
			if (pageindex == 1) {
				commemt_list.clear();
				List<Object> list1 = new ArrayList<Object>();
				list1.add(id);
				list1.add(5);
				baseactivity.setPost(false);
				baseactivity.setHaveHeader(true);
				getData(37, list1, false);
			}
			commemt_list.addAll(list);
			sign_new.setComments(commemt_list);
			adapter.notifyDataSetChanged();
			for (int i = 0; i < commemt_list.size(); i++)
				listView.expandGroup(i);
			break;
		case 37:// 获取点赞人列表
			Result<List<Account>> result_like = (Result<List<Account>>) msg.obj;
			List<Account> likes = result_like.getResult();
			if (likes == null)
				likes = new ArrayList<Account>();
			// A null likers list becomes empty, so setNew always sees a list.
			sign_new.setLikes(likes);
			setNew();
			break;
		case 49:// 删除评论
			// Uses the positions saved by the adapter's delete callback; the reply count goes down
			// by one in either case.
			if (delete_child_position == -1) {
				commemt_list.remove(delete_group_position);
			} else {
				Comment comm = commemt_list.get(delete_group_position);
				List<Comment> comms = comm.getChildComments();
				comms.remove(delete_child_position);
				comm.setChildComments(comms);
				commemt_list.set(delete_group_position, comm);
			}
			int num = sign_new.getUserPost().getReplies();
			num--;
			sign_new.getUserPost().setReplies(num);
			replies_num.setText(sign_new.getUserPost().getReplies() + "");
			adapter.notifyDataSetChanged();
			break;
		case 50:// 待办或取消待办
			// Shows the server's message and flips the pending flag locally.
			Result<String> re_st = (Result<String>) msg.obj;
			String pending_st = re_st.getResult();
			baseactivity.showToast(pending_st);
			if (sign_new.isIswait()) {
				sign_new.setIswait(false);
			} else {
				sign_new.setIswait(true);
			}
			break;
		case 51:// 收藏或取消收藏
			Result<String> re_st2 = (Result<String>) msg.obj;
			String pending_st2 = re_st2.getResult();
			baseactivity.showToast(pending_st2);
			// Shows the server's message and flips the favourite flag locally.
			if (sign_new.isIsfav()) {
				sign_new.setIsfav(false);
			} else {
				sign_new.setIsfav(true);
			}
			break;
		case 52://删除吱吱
			Result<String> re_st1 = (Result<String>) msg.obj;
			String pending_st1 = re_st1.getResult();
			baseactivity.showToast(pending_st1);
			Bundle b = getBundle();
			// type1 2 tells the previous screen the post was deleted; the post is passed with it.
			b.putInt("type1", 2);
			b.putSerializable("new", sign_new);
			baseactivity.back(getBundle());
			break;
		default:
			break;
		}
		pullToRefreshView.onFooterRefreshComplete();
		pullToRefreshView.onHeaderRefreshComplete();
	}

	/**
	 * Does nothing until details have loaded; asks for page pageindex with 10 comments per page.
	 */
	private void getComment() {
		if (sign_new != null) {
			List<Object> list = new ArrayList<Object>();
			list.add(id);
			list.add(pageindex);
			list.add(10);
			Constants.userurl = sign_new.getUserPost().getCreator().getUrl();
			baseactivity.setPost(false);
			baseactivity.setHaveHeader(true);
			getData(36, list, false);
		}
	}

	/**
	 * Uses bitmaps already cached on the user. Otherwise it loads the picture, caches the bitmap
	 * on the user, and writes the user back into the shared contact list at the index found by
	 * imid (-1 means not found). A failed or cancelled load leaves the view unchanged.
	 */
	private void setUserAvatar(final CircularImageView civ, final Account user) {
		final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		if (user.getBitmaps() != null) {
			bitmaps.addAll(user.getBitmaps());
			civ.setImageBitmaps(bitmaps);
		} else {
			baseactivity.getImageLoader().loadImage(
					Constants.BASE_URL + user.getPic(),
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							bitmaps.add(loadedImage);
							int index = FindContact.findUserIndexByImid(user
									.getImid());
							user.setBitmaps(bitmaps);
							if (index != -1) {
								Constants.allContact.getUser()
										.set(index, user);
							}
							civ.setImageBitmaps(bitmaps);

						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		}
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.News_Detail);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_details;
	}

	/**
	 * The map shows no live location, so the location source callbacks are empty.
	 */
	@Override
	public void activate(OnLocationChangedListener arg0) {
	}

	@Override
	public void deactivate() {

	}

	/**
	 * Handles the bottom bar and input bar buttons.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_tv:
			sendComment();
			break;
		case R.id.comment_rl:
			// Both -1 values mean a new top-level comment on the post.
			showInput(-1, -1);
			break;
		case R.id.good_ll:
			praise();
			break;
		case R.id.at_iv:
			// Opens the friend picker with the current selections and type a_type, after clearing
			// the back hook.
			Bundle b = new Bundle();
			b.putInt("type", a_type);
			b.putSerializable("a_choose", (Serializable) a_choose_list);
			((MainActivity) baseactivity).setFragmentBack(null);
			baseactivity.add(AddFriendToGroupFragment.class, b);
			break;
		case R.id.lock:
			// Toggles between public (0) and private (1); when no account is set, the icon stays
			// unchanged on switching to private.
			if(isprivate == 1){
				isprivate =0;
				lock_iv.setImageResource(R.drawable.lock);
			}else{
				isprivate = 1;
				if(Constants.account != null){
					if(Constants.account.getSex() == 1){
						lock_iv.setImageResource(R.drawable.lock_blue);
					} else {
						lock_iv.setImageResource(R.drawable.lock_pink);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示评论输入框
	 */
	public void showInput(int GroupPosition, int ChildPosition) {
		// Each time input opens, privacy resets to public and the target positions are saved for
		// sendComment and the reply in case 33.
		isprivate = 0;
		lock_iv.setImageResource(R.drawable.lock);
		this.ChildPosition = ChildPosition;
		this.GroupPosition = GroupPosition;
		comment_ll.setVisibility(View.VISIBLE);
		input_et.setEnabled(true);
		input_et.requestFocus();
		listView.setSelection(GroupPosition);
	}

	/**
	 * 发送评论
	 */
	private void sendComment() {
		// Empty text is ignored. Parameters are post id, parent comment id (0 for the post), text,
		// privacy and the mention set. For example, group 7 and user 12 give "{7,12}"; with no
		// picks it is "{}".
		comment = input_et.getText().toString();
		if (!TextUtils.isEmpty(comment)) {
			List<Object> list = new ArrayList<Object>();
			if (sign_new != null) {
				list.add(sign_new.getUserPost().getId());
				if (GroupPosition == -1) {
					list.add(0);
				} else {
					list.add(sign_new.getComments().get(GroupPosition).getId());
				}
				list.add(comment);
				list.add(isprivate);
				if(a_choose_list != null && a_choose_list.size()!=0){
					StringBuilder user_sb = new StringBuilder();
					user_sb.append("{");
					for (int i = 0; i < a_choose_list.size(); i++) {
						Common c = a_choose_list.get(i);
						Group g = c.getGroup();
						if (g != null) {
							user_sb.append(g.getId() + ",");
						} else {
							Account a = c.getUser();
							if (a != null) {
								user_sb.append(a.getId() + ",");
							}
						}
					}
					// The trailing comma is removed only if one was written, so picks with neither
					// group nor user still give "{}".
					if (user_sb.indexOf(",") != -1) {
						user_sb.deleteCharAt(user_sb.length() - 1);
					}
					user_sb.append("}");
					list.add(user_sb.toString());
				}else{
					list.add("{}");
				}
				baseactivity.setPost(true);
				baseactivity.setHaveHeader(true);
				Constants.userurl = sign_new.getUserPost().getCreator().getUrl();
				getData(33, list, true);
			}
		}
	}

	/**
	 * 点赞
	 */
	public void praise() {
		// Sends request 34 with the post id only; case 34 decides like or unlike from the local
		// flag.
		if (sign_new == null)
			return;
		List<Object> list = new ArrayList<Object>();
		list.add(sign_new.getUserPost().getId());
		baseactivity.setPost(true);
		baseactivity.setHaveHeader(true);
		Constants.userurl = Constants.account.getUrl();
		getData(34, list, true);
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideKeyboard() {
		// Skipped when the window's soft input mode is exactly SOFT_INPUT_STATE_HIDDEN; otherwise
		// a focused view is needed for the window token.
		if (baseactivity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (baseactivity.getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(baseactivity.getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
