/*
 * Shows one note's details: a header with its title, date and like avatars, a paged expandable
 * list of comments with their replies, and a bottom bar for liking, commenting and mentioning.
 * Every server call goes through getData with a request code, after setting Constants.userurl and
 * the activity's post and header flags, and every reply comes back through getResult, which
 * switches on the same code. Loading is chained: onShow asks for the note (62), the note's reply
 * asks for page one of the comments (63), and page one asks for the likes (64). After a like,
 * comment, or delete, the local model and views are edited in place rather than reloaded.
 * GroupPosition, set by showInput, decides whether a new comment goes on the note or under an
 * existing comment.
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
import com.solrolin.zhuzhu.entity.PostAttachmentResult;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.ui.MainActivity.FragmentBackInterface;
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

/**
 * Registered as the click listener for the bottom-bar controls, the lock icon and the mention
 * icon, all dispatched in onClick by view id.
 */
public class NoteNewDetailsFragment extends ZhuzhuBaseFragment implements
		OnClickListener {
	private PullToRefreshView pullToRefreshView;
	private ExpandableListView listView;
	private DetailsCommentAdapter adapter;
	private TextView content_tv, date_tv, address_tv, title_tv, replies_num,
			ect_tv, good_num_tv;
	/**
	 * The same list object is handed to the adapter, so edits here followed by
	 * notifyDataSetChanged redraw the list; each element is a group row and its getChildComments
	 * are the child rows.
	 */
	private List<Comment> commemt_list = new ArrayList<Comment>();
	private List<PostAttachmentResult> postAttachmentResults;
	private ImageView praise_0, praise_1, praise_2, praise_3, praise_4, good_iv,
			lock_iv;
	private View head_view, praise_ll, comment_ll, msg_ll;
	private List<ImageView> praise_iv_list = new ArrayList<ImageView>();
	/**
	 * pageindex is one-based: a header pull resets it to 1 and a footer pull increments it; id is
	 * the note id sent with every request; isprivate is 0 or 1 and is sent with each comment.
	 */
	private int pageindex, id, creationid, isprivate;
	private EditText input_et;
	/**
	 * GroupPosition -1 means the comment targets the note itself; otherwise it indexes into
	 * commemt_list.
	 */
	private int GroupPosition, ChildPosition;
	private InputMethodManager manager;
	private TextView send_tv;
	private NewsDetails note;
	/**
	 * url is copied into Constants.userurl before each note and comment request; comment keeps the
	 * last sent text so the 66 reply can build the local Comment.
	 */
	private String url, comment;
	/**
	 * Sent as "type" to the mention picker and matched in onShow when the picker returns.
	 */
	private final static int a_type = 2;

	private List<Common> a_choose_list = new ArrayList<Common>();
	/**
	 * Remembered when a delete is requested, because the 110 reply carries no position; a child
	 * position of -1 means the whole group comment.
	 */
	private int delete_group_position, delete_child_position;
	private PullToRefreshExpandableListView pull_lv;

	@Override
	protected void initView() {
		// Back clears the activity-level back handler, then returns with type1 1 and the note
		// carrying the current comment list, or with type1 0 if no note has loaded.
		setLeftCustomView(R.drawable.back, new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((MainActivity) baseactivity).setFragmentBack(null);
				Bundle bundle = getBundle();
				if (null != note) {
					bundle.putInt("type1", 1);
					bundle.putInt("type", 1);
					note.setComments(commemt_list);
					bundle.putSerializable("note", note);
					baseactivity.back(getBundle());// 返回详情页面
				} else {
					bundle.putInt("type1", 0);
					baseactivity.back(getBundle());
				}
			}
		});
		// The menu opens only after the note has loaded. Pending and collect send the note id with
		// 2 or 3 as codes 50 and 51 against the account's url, and delete first asks for
		// confirmation.
		setRightCustomView(R.drawable.three_point, new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (note != null) {
					new DetailsPopupWindows(baseactivity, arg0, note,
							creationid, new ShareInterface() {

								@Override
								public void pending() {
									List<Object> list = new ArrayList<Object>();
									list.add(id);
									list.add(2);
									Constants.userurl = Constants.account
											.getUrl();
									baseactivity.setPost(true);
									baseactivity.setHaveHeader(true);
									getData(50, list, true);// 代办
								}

								@Override
								public void delete() {
									DeleteNewRemindDialog del_dialog = new DeleteNewRemindDialog(
											baseactivity);

									del_dialog
											.setDelNew(new DeleteNewRemindDialog.DelNew() {

												@Override
												public void colseDemand() {
													deleteNote();// 删除笔记
												}
											});

									del_dialog.show(getFragmentManager(), "1");
								}

								@Override
								public void collect() {
									List<Object> list = new ArrayList<Object>();
									list.add(id);
									list.add(3);
									Constants.userurl = Constants.account
											.getUrl();
									baseactivity.setPost(true);
									baseactivity.setHaveHeader(true);
									getData(51, list, true);// 收藏
								}
							}, true);
				}
			}
		});

		manager = (InputMethodManager) baseactivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		pullToRefreshView = (PullToRefreshView) getView(R.id.pullview);
		listView = (ExpandableListView) getView(R.id.pull_lv);
		head_view = LayoutInflater.from(baseactivity).inflate(
				R.layout.head_note, null);
		// The header is added before setAdapter; on older Android versions a ListView rejects
		// headers added after its adapter is set.
		listView.addHeaderView(head_view);
		listView.setGroupIndicator(null);

		adapter = new DetailsCommentAdapter(commemt_list, baseactivity);
		// position -1 selects the group comment's own id, otherwise the id of that reply; nothing
		// is removed locally until the 110 reply arrives.
		adapter.setDc(new DeleteComment() {

			@Override
			public void delete(int group_position, int position) {
				delete_group_position = group_position;
				delete_child_position = position;
				List<Object> list = new ArrayList<Object>();
				Comment del_comment = commemt_list.get(group_position);
				if (position == -1) {
					list.add(del_comment.getId());
				} else {
					list.add(del_comment.getChildComments().get(position)
							.getId());
				}
				baseactivity.setPost(true);
				baseactivity.setHaveHeader(true);
				getData(110, list, true);
			}
		});
		listView.setAdapter(adapter);

		content_tv = (TextView) head_view.findViewById(R.id.content_tv);
		title_tv = (TextView) head_view.findViewById(R.id.title_tv);
		address_tv = (TextView) head_view.findViewById(R.id.address_tv);
		date_tv = (TextView) head_view.findViewById(R.id.date_tv);
		ect_tv = (TextView) head_view.findViewById(R.id.ect_tv);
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

		good_num_tv = (TextView) getView(R.id.good_num_tv);
		replies_num = (TextView) getView(R.id.replies_num);
		good_iv = (ImageView) getView(R.id.good_iv);
		input_et = (EditText) getView(R.id.input_et);
		praise_ll = head_view.findViewById(R.id.praise_ll);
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
		getView(R.id.note_ll).setOnClickListener(this);

		// Loads the next page; the 63 reply appends it to the list.
		pullToRefreshView
				.setOnFooterRefreshListener(new OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						pageindex++;
						getComment();
					}
				});

		// Resetting to page 1 makes the 63 reply clear the list and refetch the likes.
		pullToRefreshView
				.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						pageindex = 1;
						getComment();
					}
				});

		// A group tap opens the input to reply under that comment; returning true consumes the
		// click, so groups never collapse, which keeps the expandGroup calls after each load in
		// effect.
		listView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View view,
					int groupPosition, long id) {
				showInput(groupPosition, -1);
				return true;
			}
		});

		// While the input bar is open, the first touch on the list only closes it, restores the
		// message bar and hides the keyboard, and is consumed.
		listView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (comment_ll.getVisibility() == View.VISIBLE) {
					comment_ll.setVisibility(View.GONE);
					msg_ll.setVisibility(View.VISIBLE);
					hideKeyboard();
					return true;
				}

				return false;
			}
		});

		listView.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View view,
					int groupPosition, int childPosition, long id) {

				showInput(groupPosition, childPosition);
				return true;
			}
		});
		// When focused, this toggles the soft keyboard, scrolls to the target group and hides the
		// message bar; 500 ms later a second scroll is made via handle, because the TimerTask runs
		// off the UI thread and must not touch the list itself.
		input_et.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					listView.setSelection(GroupPosition);
					msg_ll.setVisibility(View.GONE);
					Timer timer = new Timer();
					TimerTask task = new TimerTask() {

						@Override
						public void run() {
							handle.sendMessage(new Message());
						}
					};
					timer.schedule(task, 500);

				}
			}
		});

	}

	/**
	 * Runs the delayed scroll from the focus listener: for GroupPosition 3 it selects position 5,
	 * and for -1 (comment on the note) it selects 1.
	 */
	private Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			Log.i("event", "handle");
			listView.setSelection(GroupPosition + 2);
		};
	};

	/**
	 * Hides the keyboard only when the window's soft input mode is not set to hidden and some view
	 * holds focus, since the focused view's token is needed.
	 */
	private void hideKeyboard() {
		if (baseactivity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (baseactivity.getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(baseactivity.getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Each time the fragment is shown, it locks the sliding menu, sets resize-on-keyboard so the
	 * input bar stays visible, installs the same back behaviour as the back button, and colours
	 * the send button by account sex.
	 */
	@Override
	public void onShow() {
		super.onShow();
		((MainActivity) baseactivity).slidingMenuCanScroll(false);
		((MainActivity) baseactivity).setHideControl(true);
		boolean isRefresh = getBundle().getBoolean("isRefresh1");
		baseactivity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		((MainActivity) baseactivity).setFragmentBack(new FragmentBackInterface() {

			@Override
			public void back() {
				Bundle bundle = getBundle();
				if (null != note) {
					bundle.putInt("type1", 1);
					bundle.putInt("type", 1);
					note.setComments(commemt_list);
					bundle.putSerializable("note", note);
					baseactivity.back(getBundle());
				} else {
					bundle.putInt("type1", 0);
					baseactivity.back(getBundle());
				}

			}
		});

		if (Constants.account.getSex() == 1) {
			send_tv.setBackgroundColor(getResources().getColor(
					R.color.control_text_blue));
		} else {
			send_tv.setBackgroundColor(getResources().getColor(R.color.pink));
		}

		// isRefresh1 is true for a newly opened note: header, list and page are reset and the note
		// is requested after a 500 ms sleep on a background thread, with the request itself made
		// back on the UI thread. Opening NoteFragment sets it false so returning skips the reload.
		if (isRefresh) {// 新创建,先获取笔记及笔记评论,然后获取点赞

			note = null;
			empty();

			pageindex = 1;
			commemt_list.clear();
			adapter.notifyDataSetChanged();

			creationid = getBundle().getInt("creationid");
			id = getBundle().getInt("id");
			url = getBundle().getString("url");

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
							List<Object> list = new ArrayList<Object>();
							list.add(id);
							Constants.userurl = url;
							baseactivity.setPost(false);
							getData(62, list, true);

						}
					});

				}
			}).start();
		}

		// Type 2 means the mention picker returned: its "choose" list replaces the selection, and
		// names are appended to any typed text, preferring a group over a user and skipping
		// entries with neither; a group A then a user B gives "@A,@B,".
		int type = getBundle().getInt("type");
		switch (type) {
		case a_type:
			String st = "";
			a_choose_list.clear();
			a_choose_list.addAll((List<Common>) getBundle().getSerializable(
					"choose"));
			for (int i = 0; i < a_choose_list.size(); i++) {
				Common c = a_choose_list.get(i);
				Group group = c.getGroup();
				if (group != null) {
					st = st + "@" + group.getName() + ",";
				} else {
					Account a = c.getUser();
					if (a != null) {
						st = st + "@" + a.getRealname() + ",";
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
	 * Clears the header fields and hides the like row while a new note loads.
	 */
	private void empty() {
		content_tv.setText("");
		date_tv.setText("");
		address_tv.setText("");
		title_tv.setText("");
		praise_ll.setVisibility(View.GONE);
	}

	/**
	 * Uses the account's cached bitmaps if present; otherwise it loads the picture, stores the
	 * bitmap on the account, and writes the account back into Constants.allContact when
	 * FindContact finds its imid.
	 */
	private void setUserAvatar(final CircularImageView civ, final Account user) {
		final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		if (null != user.getBitmaps()) {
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
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							bitmaps.add(loadedImage);
							int index = FindContact.findUserIndexByImid(user
									.getImid());
							user.setBitmaps(bitmaps);
							if (index != -1) {
								Constants.allContact.getUser().set(index, user);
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

	/**
	 * Accounts shown as like avatars; filled by 64 and edited locally by 65.
	 */
	private List<Account> note_likes = new ArrayList<Account>();

	/**
	 * Dispatches server replies by request code; after any code both refresh indicators are
	 * stopped, so a pull in progress always ends.
	 */
	@Override
	public void getResult(Message msg) {
		super.getResult(msg);

		switch (msg.what) {
		// After a successful pending toggle the server's message is shown and the local iswait
		// flag is flipped to match.
		case 50:// 代办
			@SuppressWarnings("unchecked")
			Result<String> re_st = (Result<String>) msg.obj;
			String pending_st = re_st.getResult();
			baseactivity.showToast(pending_st);
			if (note.isIswait()) {
				note.setIswait(false);
			} else {
				note.setIswait(true);
			}
			break;
		// Same flip for the favourite flag after collect.
		case 51:// 收藏
			@SuppressWarnings("unchecked")
			Result<String> re_st2 = (Result<String>) msg.obj;
			String pending_st2 = re_st2.getResult();
			baseactivity.showToast(pending_st2);
			if (note.isIsfav()) {
				note.setIsfav(false);
			} else {
				note.setIsfav(true);
			}
			break;

		// After deletion this returns to the previous screen with type1 2, the note and its id.
		case 53:// 删除笔记
			@SuppressWarnings("unchecked")
			Result<String> re_st1 = (Result<String>) msg.obj;
			String pending_st1 = re_st1.getResult();
			baseactivity.showToast(pending_st1);
			Bundle bundle = getBundle();
			bundle.putInt("type1", 2);
			bundle.putSerializable("note", note);
			bundle.putInt("id", note.getNote().getId());
			baseactivity.back(getBundle());
			break;

		// Once the note arrives, the first comment page (id, page, 10 per page) is requested, then
		// the header is filled; the like icon uses the blue or pink filled image by account sex if
		// already liked, else the white one.
		case 62:// 获取笔记
			Result<NewsDetails> result = (Result<NewsDetails>) msg.obj;
			note = result.getResult();

			if (note != null) {
				// 获取评论
				List<Object> list = new ArrayList<Object>();
				list.add(id);
				list.add(pageindex);
				list.add(10);
				Constants.userurl = url;
				baseactivity.setPost(false);
				baseactivity.setHaveHeader(true);
				getData(63, list, true);

				content_tv.setText(note.getNote().getTitle());
				date_tv.setText(TimeUtil
						.getStandardDate(note.getNote().getCreated() + "")
						+ getResources().getString(R.string.Note));
				title_tv.setText(note.getNote().getTitle());
				replies_num.setText(note.getNote().getReplies() + "");
				ect_tv.setVisibility(View.GONE);
				if (note.getNote().isLike()) {// 已赞
					if (Constants.account.getSex() == 1) {
						good_iv.setImageResource(R.drawable.good_blue);
					} else {
						good_iv.setImageResource(R.drawable.good_pink);
					}
				} else {
					good_iv.setImageResource(R.drawable.good_white);
				}
			}

			break;

		// A null result counts as empty. On page 1 the list is cleared and the likes are requested
		// (note id and 5); later pages only append. Every group is then expanded so replies show.
		case 63:// 获取评论
			Result<List<Comment>> result_comm = (Result<List<Comment>>) msg.obj;
			List<Comment> list = result_comm.getResult();
			if (list == null) {
				list = new ArrayList<Comment>();
			}

			if (pageindex == 1) {
				commemt_list.clear();
				List<Object> list1 = new ArrayList<Object>();
				list1.add(id);
				list1.add(5);
				baseactivity.setPost(false);
				baseactivity.setHaveHeader(true);
				Constants.userurl = url;
				getData(64, list1, false);
			}
			commemt_list.addAll(list);
			adapter.notifyDataSetChanged();
			for (int i = 0; i < commemt_list.size(); i++) {
				listView.expandGroup(i);
			}

			break;

		// Up to five avatars are shown, with unused slots hidden: 3 likes show slots 0 to 2 and
		// hide 3 and 4, while 5 or more also show ect_tv. The count comes from the note's praise
		// total when loaded, else the list size.
		case 64:// 获取点赞
			Result<List<Account>> result_like = (Result<List<Account>>) msg.obj;
			List<Account> likes = result_like.getResult();
			if (likes == null) {
				likes = new ArrayList<Account>();
			}
			note_likes.clear();
			note_likes.addAll(likes);

			if (note_likes != null && note_likes.size() != 0) {
				praise_ll.setVisibility(View.VISIBLE);
				for (int i = 0; i < note_likes.size() && i < 5; i++) {
					Account user = note_likes.get(i);
					if (user != null) {
						praise_iv_list.get(i).setVisibility(View.VISIBLE);
						baseactivity.LoadImage(Constants.BASE_URL
								+ user.getPic(), praise_iv_list.get(i),
								R.drawable.default_avatar,
								R.drawable.default_avatar, 1);
					}
					if (i == 4) {
						ect_tv.setVisibility(View.VISIBLE);
					}
				}
				for (int i = note_likes.size(); i < 5; i++) {
					praise_iv_list.get(i).setVisibility(View.GONE);
				}
				good_num_tv.setText((note != null ? note.getNote().getPraises()
						: note_likes.size()) + "");
			} else {
				praise_ll.setVisibility(View.GONE);
				good_num_tv.setText("0");
			}
			break;

		// Toggles locally once the server confirms. Unliking removes the first entry whose id
		// matches the current account and decrements the total; liking appends the account and
		// increments it. The avatar row is then redrawn as in 64.
		case 65:// 点赞
			if (note == null) {
				break;
			}
			if (note.getNote().isLike()) {// 已赞
				good_iv.setImageResource(R.drawable.good_white);
				note.getNote().setLike(false);
				for (int i = 0; i < note_likes.size(); i++) {
					Account a = note_likes.get(i);
					if (a.getId() == Constants.account.getId()) {
						note_likes.remove(i);
						break;
					}
				}
				note.getNote().setPraises(note.getNote().getPraises() - 1);
			} else {
				if (Constants.account != null) {
					if (Constants.account.getSex() == 1) {
						good_iv.setImageResource(R.drawable.good_blue);
					} else {
						good_iv.setImageResource(R.drawable.good_pink);
					}
				} else {
					good_iv.setImageResource(R.drawable.good_pink);
				}
				note.getNote().setLike(true);
				note_likes.add(Constants.account);
				note.getNote().setPraises(note.getNote().getPraises() + 1);
			}
			good_num_tv.setText(note.getNote().getPraises() + "");
			if (note_likes != null && note_likes.size() != 0) {
				praise_ll.setVisibility(View.VISIBLE);
				for (int i = 0; i < note_likes.size() && i < 5; i++) {
					Account user = note_likes.get(i);
					if (user != null) {
						praise_iv_list.get(i).setVisibility(View.VISIBLE);
						baseactivity.LoadImage(Constants.BASE_URL
								+ user.getPic(), praise_iv_list.get(i),
								R.drawable.default_avatar,
								R.drawable.default_avatar, 1);
					}
					if (i == 4) {
						ect_tv.setVisibility(View.VISIBLE);
					}
				}
				for (int i = note_likes.size(); i < 5; i++) {
					praise_iv_list.get(i).setVisibility(View.GONE);
				}
			} else {
				praise_ll.setVisibility(View.GONE);
			}
			break;

		// Builds the new comment locally with the server's id; a private comment gets a
		// placeholder account with an empty picture and a fixed name instead of the current
		// account.
		case 66:// 评论
			Result<Integer> result_comment_id = (Result<Integer>) msg.obj;

			Integer comment_id = result_comment_id.getResult();
			// 评论成功更新页面
			baseactivity.showToast("评论成功");
			comment_ll.setVisibility(View.GONE);
			msg_ll.setVisibility(View.VISIBLE);
			hideKeyboard();
			input_et.setText("");
			Comment c = new Comment();
			c.setContent(comment);
			c.setIsprivate(isprivate);
			c.setId(comment_id);
			if (isprivate == 0) {
				c.setUser(Constants.account);
			} else {
				Account account = new Account();
				account.setPic("");
				account.setRealname("神秘人");
				c.setUser(account);
			}

			// Reverse, add and reverse puts the new comment first: [A,B] becomes [B,A], then
			// [B,A,C], then [C,A,B]. A reply goes to the front of the parent's children the same
			// way, and both paths add one to the reply count.
			if (GroupPosition == -1) {
				c.setChildComments(new ArrayList<Comment>());
				Collections.reverse(commemt_list);
				commemt_list.add(c);
				Collections.reverse(commemt_list);
				int replies = note.getNote().getReplies() + 1;
				note.getNote().setReplies(replies);
				replies_num.setText(replies + "");
				adapter.notifyDataSetChanged();
			} else {
				Comment Group_comment = commemt_list.get(GroupPosition);
				List<Comment> ChildComments = Group_comment.getChildComments();
				Collections.reverse(ChildComments);
				ChildComments.add(c);
				Collections.reverse(ChildComments);
				Group_comment.setChildComments(ChildComments);
				commemt_list.set(GroupPosition, Group_comment);
				int replies = note.getNote().getReplies() + 1;
				note.getNote().setReplies(replies);
				replies_num.setText(replies + "");
				adapter.notifyDataSetChanged();
			}
			for (int i = 0; i < commemt_list.size(); i++) {
				listView.expandGroup(i);
			}
			break;

		// Removes the remembered group or child, then lowers the reply count by exactly one, even
		// when the removed group had replies of its own.
		case 110:// 删除评论

			if (delete_child_position == -1) {
				commemt_list.remove(delete_group_position);
			} else {
				Comment comm = commemt_list.get(delete_group_position);
				List<Comment> comms = comm.getChildComments();
				comms.remove(delete_child_position);
				comm.setChildComments(comms);
				commemt_list.set(delete_group_position, comm);
			}
			int num = note.getNote().getReplies();
			num--;
			note.getNote().setReplies(num);
			replies_num.setText(note.getNote().getReplies() + "");
			adapter.notifyDataSetChanged();
			break;
		}

		pullToRefreshView.onFooterRefreshComplete();
		pullToRefreshView.onHeaderRefreshComplete();

	}

	/**
	 * Requests the current page of comments with the same parameters as the first load; the 63
	 * reply decides whether to clear or append.
	 */
	private void getComment() {
		// 获取评论
		List<Object> list = new ArrayList<Object>();
		list.add(id);
		list.add(pageindex);
		list.add(10);
		Constants.userurl = url;
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		getData(63, list, false);
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.News_Detail);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_details;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// Turning off isRefresh1 first makes returning from NoteFragment keep the current state
		// instead of reloading.
		case R.id.note_ll:
			getBundle().putBoolean("isRefresh1", false);
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable("note", note);
			baseactivity.add(NoteFragment.class, bundle1);
			break;
		case R.id.send_tv:
			sendComment();
			break;
		case R.id.comment_rl:
			showInput(-1, -1);
			break;
		case R.id.good_ll:
			praise();
			break;
		// Passes the current selection and type 2 so the picker can show it and onShow can
		// recognise its return; the back handler is cleared while the picker is open.
		case R.id.at_iv:
			Bundle bundle = new Bundle();
			bundle.putInt("type", a_type);
			bundle.putSerializable("a_choose", (Serializable) a_choose_list);
			((MainActivity) baseactivity).setFragmentBack(null);
			baseactivity.add(AddFriendToGroupFragment.class, bundle);
			break;
		// Toggles privacy for the next comment; without an account the icon is left unchanged when
		// switching to private.
		case R.id.lock:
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
		default:
			break;
		}
	}

	/**
	 * Each opening resets the comment to public and records the target; requesting focus fires the
	 * focus listener, which shows the keyboard and scrolls.
	 */
	public void showInput(int GroupPosition, int ChildPosition) {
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
	 * Empty text sends nothing. Parameters are note id, parent comment id (0 for the note itself),
	 * text, privacy, and the mention set in braces: a group with id 7 and a user with id 12 give
	 * "{7,12}", and no selection gives "{}".
	 */
	private void sendComment() {
		comment = input_et.getText().toString();
		if (!TextUtils.isEmpty(comment)) {
			// 评论
			List<Object> list = new ArrayList<Object>();
			list.add(id);
			if (GroupPosition == -1) {
				list.add(0);
			} else {
				list.add(commemt_list.get(GroupPosition).getId());
			}
			list.add(comment);
			list.add(isprivate);

			if (a_choose_list != null && a_choose_list.size() != 0) {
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
				// The trailing comma is removed only if an id was appended, so a selection with no
				// usable entries still yields "{}".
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
			Constants.userurl = url;
			getData(66, list, true);
		}
	}

	/**
	 * Sends the like toggle against the account's url; the 65 reply flips the state.
	 */
	public void praise() {
		// 点赞
		List<Object> list = new ArrayList<Object>();
		list.add(id);
		baseactivity.setPost(true);
		baseactivity.setHaveHeader(true);
		Constants.userurl = Constants.account.getUrl();
		getData(65, list, true);
	}

	/**
	 * Called only after the confirmation dialog; the 53 reply leaves the screen.
	 */
	private void deleteNote() {
		List<Object> list = new ArrayList<Object>();
		list.add(id);// 删除笔记
		Constants.userurl = url;
		baseactivity.setPost(true);
		baseactivity.setHaveHeader(true);
		getData(53, list, true);
	}
}
