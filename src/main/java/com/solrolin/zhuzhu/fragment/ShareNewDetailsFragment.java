/*
 * Shows one shared post with its text, location, photo strip, like avatars and a two-level comment
 * list, and lets the user comment, reply, like, mention contacts, delete comments and act on the
 * post. Loading is a chain: onShow requests code 35 for the post, case 35 requests code 36 for a
 * page of comments, case 36 on page one requests code 37 for the likes, and case 37 calls setNew
 * to fill the header. Each user action sends a numbered request through getData, and getResult
 * changes the local model and views when the reply with that code arrives. Fields such as
 * share_new, GroupPosition, isprivate and the delete positions carry state from the request to its
 * reply.
 */
package com.solrolin.zhuzhu.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.DetailsCommentAdapter;
import com.solrolin.zhuzhu.adapter.DetailsCommentAdapter.DeleteComment;
import com.solrolin.zhuzhu.adapter.HorizontalListViewAdapter;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Comment;
import com.solrolin.zhuzhu.entity.Common;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Group;
import com.solrolin.zhuzhu.entity.NewsDetails;
import com.solrolin.zhuzhu.entity.PostAttachmentResult;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.entity.UserNews;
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

public class ShareNewDetailsFragment extends ZhuzhuBaseFragment implements
		OnClickListener {
	/**
	 * Photo attachments of the loaded post, set in setNew and passed to the photo viewer when a
	 * grid cell is tapped.
	 */
	private List<PostAttachmentResult> postAttachmentResults;
	private PullToRefreshView pullToRefreshView;
	private PullToRefreshExpandableListView pull_lv;
	private ExpandableListView listView;
	private ImageView lock_iv, praise_0, praise_1, praise_2, praise_3,
			praise_4, location_iv, good_iv;
	private View comment_ll, msg_ll, praise_ll, head_view;

	private TextView send_tv, content_tv, address_tv, date_tv, ect_tv,
			good_num_tv, replies_num;
	private EditText input_et;
	private String comment;
	/**
	 * 0 for a public comment and 1 for a private one; the lock icon toggles it and showInput
	 * resets it to 0.
	 */
	private int isprivate;
	private DetailsCommentAdapter adapter;
	/**
	 * The adapter is built over this list, so after notifyDataSetChanged the comment list shows
	 * whatever this list holds.
	 */
	private List<Comment> commemt_list = new ArrayList<Comment>();
	/**
	 * Id of the post, read from the bundle key "id" on a refreshing onShow and sent with the post,
	 * comment and like requests.
	 */
	private int id;
	private GridView grid;
	/**
	 * One-based page of comments to fetch, ten per page; header refresh sets it to 1 and footer
	 * refresh adds one.
	 */
	private int pageindex;
	/**
	 * Stored because deletion finishes later, in case 49 of getResult; a child position of -1
	 * means the whole top-level comment.
	 */
	private int delete_group_position, delete_child_position;
	/**
	 * Set to null while a refresh is loading, so the handlers that check it do nothing until case
	 * 35 builds it again.
	 */
	private UserNews share_new = new UserNews();
	private InputMethodManager manager;
	/**
	 * Target of the comment being written; GroupPosition -1 means a top-level comment on the post
	 * rather than a reply to a group.
	 */
	private int GroupPosition, ChildPosition;
	/**
	 * Bundle "type" value sent when opening the mention picker and checked in onShow to read the
	 * chosen contacts back.
	 */
	private static final int a_type = 2;
	/**
	 * Contacts and groups chosen for mention; sendComment turns their ids into a braces list.
	 */
	private List<Common> a_choose_list = new ArrayList<Common>();
	/**
	 * The five like-avatar slots in display order, so index i of the like list maps to slot i.
	 */
	private List<ImageView> praise_iv_list = new ArrayList<ImageView>();

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) baseactivity).setFragmentBack(null);
				Bundle bundle = getBundle();
				if (share_new != null) {
					bundle.putInt("type1", 1);
					bundle.putInt("type", 1);
					// Copies the like flag from the post onto the news object so the previous
					// screen gets the current like state.
					share_new.setLike(share_new.getUserPost().isLike());
					bundle.putSerializable("new", share_new);
				} else {
					bundle.putInt("type1", 0);
				}
				// Type1 is 1 with the news object attached, or 0 if the post never loaded.
				baseactivity.back(getBundle());
			}
		});
		setRightCustomView(R.drawable.three_point, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu is only offered once the post has loaded, since every action reads
				// share_new.
				if (share_new != null) {
					new DetailsPopupWindows(baseactivity, v, share_new,
							new ShareInterface() {

								@Override
								public void pending() {
									// Request 50 carries the post id and the value 1; case 50
									// flips the iswait flag on success.
									List<Object> list = new ArrayList<Object>();
									list.add(share_new.getUserPost().getId());
									list.add(1);
									Constants.userurl = Constants.account
											.getUrl();
									baseactivity.setPost(true);
									baseactivity.setHaveHeader(true);
									getData(50, list, true);
								}

								@Override
								public void delete() {
									// Deletion is confirmed in a dialog first; only the confirm
									// callback sends request 52.
									DeleteNewRemindDialog del_dialog = new DeleteNewRemindDialog(
											baseactivity);
									del_dialog.setDelNew(new DeleteNewRemindDialog.DelNew() {
										@Override
										public void colseDemand() {
											deleteNew();
										}
									});
									del_dialog.show(getFragmentManager(), "1");
								}

								@Override
								public void collect() {
									// Request 51 carries the same two values as request 50; case
									// 51 flips the favourite flag on success.
									List<Object> list = new ArrayList<Object>();
									list.add(share_new.getUserPost().getId());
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
				R.layout.head_share, null);
		listView.addHeaderView(head_view);
		listView.setGroupIndicator(null);
		adapter = new DetailsCommentAdapter(commemt_list, baseactivity);
		adapter.setDc(new DeleteComment() {

			@Override
			public void delete(int group_position, int position) {
				// The positions are kept in fields so case 49 knows which local entry to remove
				// once the server confirms.
				delete_group_position = group_position;
				delete_child_position = position;
				List<Object> list = new ArrayList<Object>();
				Comment del_comment = commemt_list.get(group_position);
				// Position -1 deletes the top-level comment itself, otherwise the child at that
				// index under the group is deleted.
				if (position == -1) {
					list.add(del_comment.getId());
				} else {
					list.add(del_comment.getChildComments().get(position)
							.getId());
				}
				baseactivity.setPost(true);
				baseactivity.setHaveHeader(true);
				getData(49, list, true);
			}
		});
		listView.setAdapter(adapter);
		content_tv = (TextView) head_view.findViewById(R.id.content_tv);
		grid = (GridView) head_view.findViewById(R.id.grid);
		address_tv = (TextView) head_view.findViewById(R.id.address_tv);
		date_tv = (TextView) head_view.findViewById(R.id.date_tv);
		ect_tv = (TextView) head_view.findViewById(R.id.ect_tv);
		location_iv = (ImageView) head_view.findViewById(R.id.location_iv);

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

		input_et = (EditText) getView(R.id.input_et);
		praise_ll = head_view.findViewById(R.id.praise_ll);
		good_num_tv = (TextView) getView(R.id.good_num_tv);
		replies_num = (TextView) getView(R.id.replies_num);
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
						// Loads the next page; case 36 appends it to the existing list instead of
						// replacing it.
						pageindex++;
						getComment();
					}
				});

		pullToRefreshView
				.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// Page 1 makes case 36 clear the list and reload the likes as well.
						pageindex = 1;
						getComment();
					}
				});
		listView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// A group tap starts a reply to that group; returning true consumes the tap, so
				// the group is not collapsed.
				showInput(groupPosition, -1);
				return true;
			}
		});
		listView.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				showInput(groupPosition, childPosition);
				return true;
			}
		});
		// While the comment bar is open, the first touch on the list only closes it and hides the
		// keyboard; returning true consumes that touch.
		listView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag = false;
				if (comment_ll.getVisibility() == View.VISIBLE) {
					comment_ll.setVisibility(View.GONE);
					msg_ll.setVisibility(View.VISIBLE);
					hideKeyboard();
					flag = true;
				}
				return flag;
			}
		});
		input_et.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus the keyboard is shown and the bottom message bar hidden; the later
				// scroll is delayed so it runs after the window has resized.
				if (hasFocus) {
					// 软键盘显示
					manager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
					listView.setSelection(GroupPosition);
					msg_ll.setVisibility(View.GONE);

					// The Timer fires on its own thread, so it only posts a message and the
					// Handler does the scrolling.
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
		grid.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Marks the bundle so that onShow on return from the photo viewer does not reload
				// the post.
				getBundle().putBoolean("isRefresh1", false);
				Bundle bundle = getBundle();
				bundle.putInt("index", position);
				bundle.putSerializable("bitmaps",
						(Serializable) postAttachmentResults);
				bundle.putBoolean("isRefresh", false);
				baseactivity.add(ShareBigPhotoFragment.class, bundle);
			}
		});

	}

	private void hideKeyboard() {
		// Hides only when the window is not already in the hidden input state and some view has
		// focus, since the window token comes from the focused view.
		if (baseactivity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (baseactivity.getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(baseactivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Scrolls two rows past the target group, run 500 ms after the input gets focus.
	 */
	private Handler handle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
            listView.setSelection(GroupPosition+2);
		}	
	};
	
	/**
	 * Opens the comment bar for a target; GroupPosition -1 means a new top-level comment, and each
	 * call resets the privacy toggle to public.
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
	 * Runs each time the fragment is shown, including on return from the photo viewer and the
	 * mention picker.
	 */
	@Override
	public void onShow() {
		super.onShow();
		((MainActivity) baseactivity).slidingMenuCanScroll(false);
		((MainActivity) baseactivity).setHideControl(true);
		((MainActivity) baseactivity)
				.setFragmentBack(new FragmentBackInterface() {

					@Override
					public void back() {
						Bundle bundle = getBundle();
						if (share_new != null) {
							bundle.putInt("type1", 1);
							bundle.putInt("type", 1);
							share_new.setLike(share_new.getUserPost().isLike());
							bundle.putSerializable("new", share_new);
						} else {
							bundle.putInt("type1", 0);
						}
						baseactivity.back(getBundle());
					}
				});
		// Sex value 1 gives the blue send button, any other value gives pink, matching the like
		// and lock icons.
		if (Constants.account.getSex() == 1) {
			send_tv.setBackgroundColor(getResources().getColor(
					R.color.control_text_blue));
		} else {
			send_tv.setBackgroundColor(getResources().getColor(R.color.pink));
		}
		// Only a bundle with isRefresh1 true wipes the screen and reloads; other returns keep the
		// loaded post and comments.
		boolean isRefresh = getBundle().getBoolean("isRefresh1");
		// Adjust-resize makes the window shrink above the keyboard, so the comment bar stays
		// visible while typing.
		baseactivity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		if (isRefresh) {
			// Nulling the post first makes getComment and the popup menu do nothing until case 35
			// rebuilds it.
			share_new = null;
			empty();
			pageindex = 1;
			commemt_list.clear();
			adapter.notifyDataSetChanged();

			id = getBundle().getInt("id");
			// Waits 500 ms on a background thread, then sends request 35 from the UI thread with
			// the post id.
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
							String url = getBundle().getString("url");
							// Without a "url" in the bundle the post is fetched through the
							// current account's URL.
							if (url == null) {
								url = Constants.account.getUrl();
							}
							List<Object> list = new ArrayList<Object>();
							list.add(id);
							Constants.userurl = url;
							baseactivity.setPost(false);

							getData(35, list, true);
						}
					});
				}
			}).start();

		}
		int type = getBundle().getInt("type");
		switch (type) {
		case a_type:
			String st = "";
			a_choose_list.clear();
			// The bundle must carry a "choose" list whenever type is a_type, because addAll throws
			// on null.
			a_choose_list.addAll((List<Common>) getBundle().getSerializable(
					"choose"));
			for (int i = 0; i < a_choose_list.size(); i++) {
				Common c = a_choose_list.get(i);
				Group group = c.getGroup();
				if (group != null) {
					// Groups take priority over users; choosing group Team and user Ann appends
					// "@Team,@Ann," to the input, trailing comma included.
					st += "@" + group.getName() + ",";
				} else {
					Account a = c.getUser();
					if (a != null) {
						st += "@" + a.getRealname() + ",";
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
	 * Clears the header so no text or photos from an earlier post show while the new one loads.
	 */
	private void empty() {
		share_new = null;
		content_tv.setText("");
		date_tv.setText("");
		address_tv.setText("");
		grid.setVisibility(View.GONE);
		praise_ll.setVisibility(View.GONE);
	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		// Reply to request 33 carrying the new comment's id; the comment is built locally from the
		// sent text instead of refetched.
		case 33:
			Result<Integer> commentResult = (Result<Integer>) msg.obj;
			Integer comment_id = (Integer) commentResult.getResult();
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
			// Reverse, add, reverse puts the new comment first; for example [a, b] becomes [b, a],
			// then [b, a, c], then [c, b, a].
			if (GroupPosition == -1) {

				c.setChildComments(new ArrayList<Comment>());
				List<Comment> comment_list = share_new.getComments();
				Collections.reverse(comment_list);
				comment_list.add(c);
				Collections.reverse(comment_list);
				share_new.setComments(comment_list);
				int replies = share_new.getUserPost().getReplies() + 1;
				replies_num.setText(replies + "");
				share_new.getUserPost().setReplies(replies);
				adapter.notifyDataSetChanged();
			} else {
				// A reply goes to the front of the group's child list the same way, creating the
				// list if the group had none.
				List<Comment> comment_list = share_new.getComments();
				Comment Group_comment = comment_list.get(GroupPosition);
				List<Comment> ChildComments = Group_comment.getChildComments();
				if (ChildComments == null) {
					ChildComments = new ArrayList<Comment>();
				}
				Collections.reverse(ChildComments);
				ChildComments.add(c);
				Collections.reverse(ChildComments);
				Group_comment.setChildComments(ChildComments);
				comment_list.set(GroupPosition, Group_comment);
				share_new.setComments(comment_list);
				int replies = share_new.getUserPost().getReplies() + 1;
				replies_num.setText(replies + "");
				share_new.getUserPost().setReplies(replies);
				adapter.notifyDataSetChanged();
			}
			// Every group is expanded again after a change, so replies always show under their
			// comment.
			for (int i = 0; i < commemt_list.size(); i++) {
				listView.expandGroup(i);
			}

			break;
		// Request 34 toggles the like, so the reply is applied by flipping the current local
		// state.
		case 34:
			if (share_new.getUserPost().isLike()) {
				if (share_new != null) {
					good_iv.setImageResource(R.drawable.good_white);
					share_new.getUserPost().setLike(false);
					// Removes the first entry whose id matches the current account, then lowers
					// the praise count by one.
					List<Account> old_like = share_new.getLikes();
					for (int i = 0; i < old_like.size(); i++) {
						Account a = old_like.get(i);
						if (a.getId() == Constants.account.getId()) {
							old_like.remove(i);
							break;
						}
					}
					share_new.setLikes(old_like);
					share_new.getUserPost().setPraises(
							share_new.getUserPost().getPraises() - 1);
				}
			} else {
				if (Constants.account != null && Constants.account.getSex() == 1) {
					good_iv.setImageResource(R.drawable.good_blue);
				} else {
					good_iv.setImageResource(R.drawable.good_pink);
				}
				share_new.getUserPost().setLike(true);
				List<Account> old_like = share_new.getLikes();
				// Liking appends the current account, so its avatar takes the next free slot if
				// fewer than five were shown.
				old_like.add(Constants.account);
				share_new.setLikes(old_like);
				share_new.getUserPost().setPraises(
						share_new.getUserPost().getPraises() + 1);
			}
			good_num_tv.setText(share_new.getUserPost().getPraises() + "");

			if (share_new.getLikes() != null
					&& share_new.getLikes().size() != 0) {
				praise_ll.setVisibility(View.VISIBLE);
				List<Account> like_list = share_new.getLikes();
				// At most five avatars are filled; with seven likers slots 0 to 4 are loaded and
				// reaching index 4 shows the overflow text.
				for (int i = 0; i < like_list.size() && i < 5; i++) {
					Account user = like_list.get(i);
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
				// Hides slots past the end of the list; with two likers slots 2, 3 and 4 are
				// hidden.
				for (int i = like_list.size(); i < 5; i++) {
					praise_iv_list.get(i).setVisibility(View.GONE);
				}
			} else {
				praise_ll.setVisibility(View.GONE);
			}

			break;
		// Request 35 returns the post; a new news object is built and the first comment page is
		// requested through the creator's URL.
		case 35:
			Result<NewsDetails> result = (Result<NewsDetails>) msg.obj;
			NewsDetails un = (NewsDetails) result.getResult();
			if (un != null) {
				share_new = new UserNews();				
				share_new.setIswait(un.isIswait());			
				share_new.setUserPost(un.getUser());
				share_new.setIsfav(un.isIsfav());
				List<Object> list = new ArrayList<Object>();
				list.add(id);
				list.add(pageindex);
				list.add(10);
				Constants.userurl = share_new.getUserPost().getCreator()
						.getUrl();
				baseactivity.setPost(false);
				baseactivity.setHaveHeader(true);
				getData(36, list, true);
			}
			break;

		// A null page is treated as empty, so the list and header still update.
		case 36:
			Result<List<Comment>> result_comm = (Result<List<Comment>>) msg.obj;
			List<Comment> list = result_comm.getResult();
			if (list == null) {
				list = new ArrayList<Comment>();
			}

			// Page 1 replaces the list and starts request 37 for the likes, whose reply runs
			// setNew to fill the header.
			if (pageindex == 1) {
				commemt_list.clear();
				List<Object> list1 = new ArrayList<Object>();
				list1.add(id);
				baseactivity.setPost(false);
				baseactivity.setHaveHeader(true);
				getData(37, list1, false);
			}

			commemt_list.addAll(list);
			share_new.setComments(commemt_list);
			adapter.notifyDataSetChanged();
			for (int i = 0; i < commemt_list.size(); i++) {
				listView.expandGroup(i);
			}

			break;
		// A null like list becomes empty, so setNew can read its size.
		case 37:
			Result<List<Account>> result_like = (Result<List<Account>>) msg.obj;
			List<Account> likes = result_like.getResult();
			if (likes == null) {
				likes = new ArrayList<Account>();
			}
			share_new.setLikes(likes);
			setNew();
			break;
		// Applies the delete chosen in the adapter callback using the stored positions; the reply
		// count drops by one in either case.
		case 49:
			if (delete_child_position == -1) {
				commemt_list.remove(delete_group_position);
			} else {
				Comment comm = commemt_list.get(delete_group_position);
				List<Comment> comms = comm.getChildComments();
				comms.remove(delete_child_position);
				comm.setChildComments(comms);
				commemt_list.set(delete_group_position, comm);
			}
			int num = share_new.getUserPost().getReplies();
			num--;
			share_new.getUserPost().setReplies(num);
			replies_num.setText(share_new.getUserPost().getReplies() + "");
			adapter.notifyDataSetChanged();
			break;
		// On success the waiting flag is flipped, so the popup shows the opposite action next
		// time.
		case 50:
			Result<String> re_st = (Result<String>) msg.obj;
			String pending_st = re_st.getResult();

			baseactivity.showToast(pending_st);
			if (share_new.isIswait()) {
				share_new.setIswait(false);
			} else {
				share_new.setIswait(true);
			}
			break;
		case 51:
			Result<String> collect_result = (Result<String>) msg.obj;
			String collect_msg = collect_result.getResult();
			
			baseactivity.showToast(collect_msg);
			if (share_new.isIsfav()) {
				share_new.setIsfav(false);
			} else {
				share_new.setIsfav(true);
			}
			break;
		// After deleting the post, type1 2 tells the previous screen to drop this news object.
		case 52:
			Result<String> delete_result = (Result<String>) msg.obj;
			String delete_msg = delete_result.getResult();
			baseactivity.showToast(delete_msg);

			Bundle bundle = getBundle();
			bundle.putInt("type1", 2);
			bundle.putSerializable("new", share_new);
			baseactivity.back(getBundle());

			break;
		default:
			break;
		}
		// Both pull indicators are stopped after any reply, whichever gesture started the request.
		pullToRefreshView.onFooterRefreshComplete();
		pullToRefreshView.onHeaderRefreshComplete();

	}

	/**
	 * Fetches the page in pageindex for the loaded post; nothing is sent while share_new is null.
	 */
	private void getComment() {
		if (share_new != null) {
			List<Object> list = new ArrayList<Object>();
			list.add(id);
			list.add(pageindex);
			list.add(10);
			Constants.userurl = share_new.getUserPost().getCreator().getUrl();
			baseactivity.setPost(false);
			baseactivity.setHaveHeader(true);
			getData(36, list, false);
		}

	}

	/**
	 * Fills the header from share_new once the likes have arrived.
	 */
	private void setNew() {
		if (share_new != null) {
			content_tv.setText(share_new.getUserPost().getContent());
			date_tv.setText(TimeUtil.getStandardDate(share_new.getUserPost()
					.getCreated() + "")
					+ getResources().getString(R.string.Share_2));
			// The post title is used as the location text; an empty title hides the location pin.
			if (share_new.getUserPost().getTitle().equals("")) {
				address_tv.setText("");
				location_iv.setVisibility(View.GONE);
			} else {
				location_iv.setVisibility(View.VISIBLE);
				address_tv.setText(share_new.getUserPost().getTitle());
			}

			// The like count shown here is the size of the fetched like list, not the post's
			// praise counter.
			good_num_tv.setText(share_new.getLikes().size() + "");
			replies_num.setText(share_new.getUserPost().getReplies() + "");
			if (share_new.getUserPost().isLike()) {
				if (Constants.account != null && Constants.account.getSex() == 1) {
					good_iv.setImageResource(R.drawable.good_blue);
				} else {
					good_iv.setImageResource(R.drawable.good_pink);
				}
			} else {
				good_iv.setImageResource(R.drawable.good_white);
			}

			postAttachmentResults = share_new.getUserPost()
					.getPostAttachmentResults();

			if (postAttachmentResults != null
					&& postAttachmentResults.size() != 0) {

				// The grid scrolls sideways as one row; with 3 photos at density 2.0, each cell is
				// 200 px and the grid 3 * 104 * 2 = 624 px wide.
				int size = postAttachmentResults.size();
				int gridviewWidth = 0;
				int itemWidth = 0;
				DisplayMetrics dm = new DisplayMetrics();
				baseactivity.getWindowManager().getDefaultDisplay()
						.getMetrics(dm);
				float density = dm.density;
				// 设置每一个ITEM的宽度
				itemWidth = (int) (100 * density);
				gridviewWidth = (int) (size * 104 * density);

				LayoutParams params = new LayoutParams(gridviewWidth,
						LayoutParams.FILL_PARENT);
				grid.setLayoutParams(params);
				grid.setColumnWidth(itemWidth);
				grid.setHorizontalSpacing(5);
				grid.setStretchMode(GridView.NO_STRETCH);
				grid.setNumColumns(size);
				HorizontalListViewAdapter hListViewAdapter = new HorizontalListViewAdapter(
						baseactivity, postAttachmentResults);

				grid.setAdapter(hListViewAdapter);
				grid.setVisibility(View.VISIBLE);
			} else {
				grid.setVisibility(View.GONE);
			}

			// The overflow text is hidden first and only shown again when a fifth avatar is
			// filled.
			ect_tv.setVisibility(View.GONE);
			if (share_new.getLikes() != null
					&& share_new.getLikes().size() != 0) {
				praise_ll.setVisibility(View.VISIBLE);
				List<Account> like_list = share_new.getLikes();
				Log.i("zhuzhu", like_list.size() + "-*-*");
				for (int i = 0; i < like_list.size() && i < 5; i++) {
					Account user = like_list.get(i);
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
				for (int i = like_list.size(); i < 5; i++) {
					praise_iv_list.get(i).setVisibility(View.GONE);
				}
			} else {
				praise_ll.setVisibility(View.GONE);
			}

			share_new.getComments();
			adapter.notifyDataSetChanged();

			for (int i = 0; i < commemt_list.size(); i++) {
				listView.expandGroup(i);
			}

		}

	}

	/**
	 * Loads the user's avatar once and keeps the bitmaps on the user, so later calls reuse them
	 * without a new download.
	 */
	private void setUserAvatar(final CircularImageView civ, final Account user) {
		final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

		if (user.getBitmaps() == null) {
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
							// If the user is in the global contact list, that entry is replaced so
							// the cached bitmaps are shared.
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
		} else {
			bitmaps.addAll(user.getBitmaps());
			civ.setImageBitmaps(bitmaps);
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

	private void sendComment() {
		// Kept in a field because case 33 builds the local comment from this text after the server
		// replies.
		String comment = input_et.getText().toString();
		this.comment = comment;
		if (!TextUtils.isEmpty(comment)) {
			List<Object> list = new ArrayList<Object>();
			if (share_new != null) {
				list.add(share_new.getUserPost().getId());
				// Parent id 0 marks a top-level comment; otherwise the id of the group at
				// GroupPosition is sent, also for replies started from a child.
				if (GroupPosition == -1) {
					list.add(0);
				} else {
					list.add(share_new.getComments().get(GroupPosition).getId());
				}
				list.add(comment);
				list.add(isprivate);
				// Mention ids are sent as a braces list, group ids taking priority over user ids
				// within each choice.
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
					
				  // Drops the trailing comma; ids 12 and 34 give "{12,34}", and a list with no
				  // usable ids stays "{}".
				  if(user_sb.indexOf(",")!=-1){
					  user_sb.deleteCharAt(user_sb.length()-1);
				  }
					 user_sb.append("}");
					list.add(user_sb.toString());
				
					
				} else {
					list.add("{}");
				}
				
				
				
				baseactivity.setPost(true);
				baseactivity.setHaveHeader(true);
				Constants.userurl = share_new.getUserPost().getCreator()
						.getUrl();
				// Request fields in order: post id, parent id, text, privacy flag, mention list.
				getData(33, list, true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_tv:
			sendComment();
			break;
		case R.id.comment_rl:
			showInput(-1, -1);
			break;
		case R.id.good_ll:
			praise();
			break;
		// Opens the contact picker with the current choices; its return is read in onShow under
		// the a_type case.
		case R.id.at_iv:
			Bundle bundle = new Bundle();
			bundle.putInt("type", a_type);
			bundle.putSerializable("a_choose",
					(Serializable) a_choose_list);
			((MainActivity) baseactivity).setFragmentBack(null);
			baseactivity.add(AddFriendToGroupFragment.class, bundle);
			break;
		case R.id.lock:
			// Toggles privacy; the coloured lock follows the account's sex, and with no account
			// the icon is left unchanged.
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
		}
	}

	/**
	 * Sends request 34 with the post id; case 34 applies the result by flipping the local like
	 * state.
	 */
	public void praise() {
		if (share_new == null) {
			return;
		}
		List<Object> list = new ArrayList<Object>();
		list.add(share_new.getUserPost().getId());

		baseactivity.setPost(true);
		baseactivity.setHaveHeader(true);
		Constants.userurl = Constants.account.getUrl();
		getData(34, list, true);
	}

	/**
	 * Sends request 52 with the post id; case 52 then goes back to the previous screen.
	 */
	private void deleteNew() {
		List<Object> list = new ArrayList<Object>();

		list.add(share_new.getUserPost().getId());

		baseactivity.setPost(true);
		baseactivity.setHaveHeader(true);
		getData(52, list, true);
	}

}
