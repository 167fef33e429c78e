/*
 * Shows one news item with its threaded comments. onShow reads the item id from the bundle and
 * sends request 41; getResult fills the header from that result and then chains a comment page
 * request (42), after which every group is expanded. The bottom bar toggles favourite (43) and
 * like (44) or opens the comment bar, where sendComment posts a comment or reply (60) and the 60
 * result inserts it locally. GroupPosition ties showInput, sendComment and that insert together:
 * -1 means a top-level comment, otherwise it is the index in list of the comment being replied to.
 */
package com.solrolin.zhuzhu.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.InfoCommentAdapter;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Comment;
import com.solrolin.zhuzhu.entity.Common;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Group;
import com.solrolin.zhuzhu.entity.IndustrNews;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.entity.UserNews;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.util.MxgsaTagHandler;
import com.solrolin.zhuzhu.util.TimeUtil;
import com.solrolin.zhuzhu.view.ChooseSharePopupWindows;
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
 * Handles taps from the bottom bar, the comment bar, the lock and the @ button through onClick;
 * the request codes given to getData come back as msg.what in getResult.
 */
public class InformationDetailsFragment extends ZhuzhuBaseFragment implements
		OnClickListener {
	/**
	 * Top-level comments shown by InfoCommentAdapter, each carrying its replies in
	 * getChildComments; the adapter is notified after every change to it.
	 */
	private List<Comment> list = new ArrayList<Comment>();
	/**
	 * Groups and users picked for @-mentions. onShow appends their names to the input, sendComment
	 * turns their ids into the mention string, and a successful post clears the list.
	 */
	private List<Common> a_choose_list = new ArrayList<Common>();
	/**
	 * Set only from a non-null request 41 result, so it stays null until the first item has
	 * loaded.
	 */
	private IndustrNews news;

	private TextView title_iv, date_tv, content_tv;
	private ImageView collect_iv, information_iv;

	/**
	 * Local favourite and like flags, seeded from the loaded item and flipped on each tap; the
	 * server reply does not change them.
	 */
	private boolean collect_type, good_type;

	@SuppressWarnings("unused")
	private TextView comment_tv, send_tv;
	private EditText input_et;

	/**
	 * 1-based comment page number: header refresh resets it to 1, footer refresh increments it,
	 * and case 42 clears list only when it is 1.
	 */
	private int dataIndex;
	private int id;
	private int comment_position;
	/**
	 * Filled when the item's image finishes loading; it stays null if loading fails or has not
	 * finished, and is attached to news only when the share menu opens.
	 */
	private Bitmap bitmap;

	private PullToRefreshView pullToRefreshView;
	private PullToRefreshListView pull_lv;
	private ExpandableListView listView;

	private View control_ll, comment_ll;
	private View head_view;
	private InfoCommentAdapter adapter;

	/**
	 * Bundle type value that marks a return carrying a mention selection; the same value is sent
	 * when opening the picker.
	 */
	private final static int a_type = 2;

	private int comment_parentid;
	private UserNews comment_userNew;
	private ImageView lock_iv;

	private InputMethodManager manager;

	protected void initView() {
		setLeftCustomView(R.drawable.back, new OnClickListener() {

			@Override
			public void onClick(View v) {
				baseactivity.back();
			}
		});

		setRightCustomView(R.drawable.three_point, new OnClickListener() {

			@Override
			public void onClick(View v) {
				news.setBitmap(bitmap);
				new ChooseSharePopupWindows(baseactivity, getImpl(),
						InformationDetailsFragment.this, news);
			}
		});
		pullToRefreshView = (PullToRefreshView) getView(R.id.pullview);
		head_view = baseactivity.getLayoutInflater().inflate(
				R.layout.head_information, null);

		listView = (ExpandableListView) getView(R.id.pull_lv);
		adapter = new InfoCommentAdapter(list, baseactivity);
		// The header is added before setAdapter is called, which older Android versions require
		// for list header views.
		listView.addHeaderView(head_view);

		// Removes the default expand arrow; groups are expanded in code after every load, so there
		// is nothing to toggle.
		listView.setGroupIndicator(null);
		manager = (InputMethodManager) baseactivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		listView.setAdapter(adapter);

		title_iv = (TextView) head_view.findViewById(R.id.title_tv);
		date_tv = (TextView) head_view.findViewById(R.id.date_tv);
		content_tv = (TextView) head_view.findViewById(R.id.content_wv);
		collect_iv = (ImageView) getView(R.id.collect_iv);
		information_iv = (ImageView) getView(R.id.information_iv);
		comment_ll = getView(R.id.comment_ll);
		control_ll = getView(R.id.control_ll);
		collect_iv.setOnClickListener(this);
		information_iv.setOnClickListener(this);
		send_tv = (TextView) getView(R.id.send_tv);
		send_tv.setOnClickListener(this);
		lock_iv = (ImageView) getView(R.id.lock);
		getView(R.id.at_iv).setOnClickListener(this);
		lock_iv.setOnClickListener(this);

		pullToRefreshView.setOnFooterRefreshListener(new OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Requests the next page; because dataIndex is now above 1, case 42 appends
				// instead of replacing.
				dataIndex++;
				getComment();
			}
		});

		pullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				dataIndex = 1;
				getComment();
			}
		});

		input_et = (EditText) getView(R.id.input_et);
		input_et.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The Timer runs on its own thread, so after 500 ms it posts through handle rather
				// than touching the list, letting the keyboard open before the scroll.
				if (hasFocus) {
					manager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
					listView.setSelection(GroupPosition);
					control_ll.setVisibility(View.GONE);
					new Timer().schedule(new TimerTask() {

						@Override
						public void run() {
							handle.sendMessage(new Message());
						}
					}, 500);
				}
			}
		});

		comment_tv = (TextView) getView(R.id.comment_tv);
		comment_tv.setOnClickListener(this);

		// While the comment bar is open, the first touch on the list closes it, hides the keyboard
		// and is consumed by returning true, so it neither scrolls nor clicks; otherwise touches
		// pass through.
		listView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (comment_ll.getVisibility() == View.VISIBLE) {
					comment_ll.setVisibility(View.GONE);
					control_ll.setVisibility(View.VISIBLE);
					InputMethodManager imm = (InputMethodManager) input_et
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(input_et.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * GroupPosition is -1 for a new top-level comment, else the index in list of the comment being
	 * replied to.
	 */
	private int ChildPosition, GroupPosition;

	/**
	 * Opens the comment bar for a top-level comment (-1, -1) or a reply, always starting as
	 * non-private with the plain lock icon.
	 */
	public void showInput(int GroupPosition, int ChildPosition) {
		isprivate = 0;
		lock_iv.setImageResource(R.drawable.lock);
		this.ChildPosition = ChildPosition;
		this.GroupPosition = GroupPosition;
		comment_ll.setVisibility(View.VISIBLE);
		control_ll.setVisibility(View.GONE);
		input_et.setEnabled(true);
		input_et.requestFocus();
		listView.setSelection(GroupPosition);
		// A sex value of 1 selects the blue resources throughout; any other value selects the pink
		// or _f variants.
		if (Constants.account.getSex() == 1) {

			send_tv.setBackgroundColor(getResources().getColor(
					R.color.control_text_blue));
		} else {

			send_tv.setBackgroundColor(getResources()
					.getColor(R.color.pink));
		}
	}

	public void onShow() {
		super.onShow();
		((MainActivity) baseactivity).slidingMenuCanScroll(false);
		((MainActivity) baseactivity).setHideControl(true);
		baseactivity
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		if (Constants.account.getSex() == 1) {

			send_tv.setBackgroundColor(getResources().getColor(
					R.color.control_text_blue));
		} else {

			send_tv.setBackgroundColor(getResources()
					.getColor(R.color.pink));
		}

		final Bundle bundle = getBundle();
		final boolean isRefresh = bundle.getBoolean("isRefresh");

		// Clears the old item at once so it is not shown during the 500 ms delay before the
		// reload.
		if (isRefresh) {
			title_iv.setText("");
			date_tv.setText("");
			showHtml("");
			list.clear();
			adapter.notifyDataSetChanged();
		}

		// Waits 500 ms on a worker thread, then does the reload and mention handling on the UI
		// thread; an interrupted sleep is only logged.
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

						if (isRefresh) {
							// The id is stored here, so getComment, collect, good and sendComment
							// all use the id from the last refresh.
							id = bundle.getInt("id");
							List<Object> list1 = new ArrayList<Object>();
							list1.add(id);
							baseactivity.setPost(false);
							getData(41, list1, true);
							dataIndex = 1;
							title_iv.setText("");
							date_tv.setText("");
							list.clear();
							adapter.notifyDataSetChanged();
						}

						// Runs whether or not isRefresh is set. For example, a group named A and a
						// user named B append "@A,@B,"; entries with neither a group nor a user
						// add nothing.
						switch (getBundle().getInt("type")) {
						case a_type:
							String st = "";
							// The selection replaces the previous one, while its names are
							// appended to whatever text the input already holds.
							a_choose_list.clear();
							a_choose_list.addAll((List<Common>) getBundle()
									.getSerializable("choose"));
							for (int i = 0; i < a_choose_list.size(); i++) {
								Common c = a_choose_list.get(i);
								Group group = c.getGroup();
								if (group != null) {
									st += "@" + group.getName()
											+ ",";
								} else {
									Account a = c.getUser();
									if (a != null) {
										st += "@" + a.getRealname() + ",";
									}
								}
							}
							input_et.append(st);
							break;
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Sends the item id, the current page and a page size of 10 as request 42.
	 */
	private void getComment() {
		List<Object> list = new ArrayList<Object>();
		list.add(id);
		list.add(dataIndex);
		list.add(10);
		baseactivity.setPost(false);
		getData(42, list, false);
	}

	protected int getViewLayoutId() {
		return R.layout.fragment_information_details;
	}

	public String getTitle() {
		return getResources().getString(R.string.information_details);
	}

	@SuppressWarnings("unchecked")
	public void getResult(Message msg) {

		super.getResult(msg);
		switch (msg.what) {
		case 41:
			Result<IndustrNews> result = (Result<IndustrNews>) msg.obj;
			final IndustrNews in = result.getResult();
			// When the result is null the header stays as it was, but the comment request below is
			// still sent.
			if (in != null) {
				news = in;
				title_iv.setText(news.getTitle());
				date_tv.setText(TimeUtil
						.getDateT(news.getCreated() + ""));
				showHtml(news.getContent());
				good_type = in.isLike();
				collect_type = in.isFavour();
				// The image is loaded only to keep a Bitmap for sharing; it is not shown here.
				baseactivity.getImageLoader().loadImage(
						Constants.BASE_URL + in.getImglink(),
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
								bitmap = arg2;
							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {

							}
						});
				if (collect_type) {
					if (Constants.account.getSex() == 1) {
						collect_iv
								.setImageResource(R.drawable.collect_stat_blue);
					} else {
						collect_iv
								.setImageResource(R.drawable.collect_stat_pink);
					}
				} else {
					if (Constants.account.getSex() == 1) {
						collect_iv.setImageResource(R.drawable.collect_stat);
					} else {
						collect_iv
								.setImageResource(R.drawable.collect_stat_f);
					}
				}
				if (good_type) {
					if (Constants.account.getSex() == 1) {
						information_iv
								.setImageResource(R.drawable.information_good_blue);
					} else {
						information_iv
								.setImageResource(R.drawable.information_good_pink);
					}
				} else {
					if (Constants.account.getSex() == 1) {
						information_iv
								.setImageResource(R.drawable.information_good);
					} else {
						information_iv
								.setImageResource(R.drawable.information_good_f);
					}
				}
			}
			// Chains the comment request using the dataIndex that onShow set to 1.
			List<Object> list1 = new ArrayList<Object>();
			list1.add(id);
			list1.add(dataIndex);
			list1.add(10);
			baseactivity.setPost(false);
			getData(42, list1, true);

			break;
		case 42:
			List<Comment> comments = (List<Comment>) ((Result<List<Comment>>) msg.obj)
					.getResult();
			// A null result counts as an empty page, so a refresh of page 1 still clears the old
			// comments.
			if (comments == null) {
				comments = new ArrayList<Comment>();
			}
			if (dataIndex == 1) {
				list.clear();
			}
			list.addAll(comments);
			adapter.notifyDataSetChanged();
			for (int i = 0; i < list.size(); i++) {
				listView.expandGroup(i);
			}
			break;
		case 43:
			String collect_st = (String) ((Result<String>) msg.obj).getResult();
			baseactivity.showToast(collect_st);
			break;
		case 44:
			String good_st = (String) ((Result<String>) msg.obj).getResult();
			baseactivity.showToast(good_st);
			break;
		// Builds the new comment locally from the content and isprivate stored by sendComment
		// instead of fetching it again; the server id comes from the result.
		case 60:
			Integer comment_id = (Integer) ((Result<Integer>) msg.obj)
					.getResult();
			comment_ll.setVisibility(View.GONE);
			control_ll.setVisibility(View.VISIBLE);
			InputMethodManager imm = (InputMethodManager) input_et.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(input_et.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			Comment comment = new Comment();
			comment.setIsprivate(isprivate);
			comment.setId(comment_id);
			// A private comment is shown under an Account with a fixed real name and an empty
			// picture path instead of the current account.
			if (isprivate == 0) {
				comment.setUser(Constants.account);
			} else {
				Account account = new Account();
				account.setRealname("神秘人");
				account.setPic("");
				comment.setUser(account);
			}
			comment.setContent(content);
			long time = System.currentTimeMillis();
			comment.setCreated(time);
			// The reverse, add and reverse steps put the new item first. For example, [A,B,C]
			// becomes [C,B,A], then [C,B,A,X], then [X,A,B,C].
			if (GroupPosition == -1) {
				Collections.reverse(list);
				comment.setChildComments(new ArrayList<Comment>());
				list.add(comment);
				Collections.reverse(list);
			} else {
				Comment g_comment = list.get(GroupPosition);
				List<Comment> ch_list = g_comment.getChildComments();
				Collections.reverse(ch_list);
				ch_list.add(comment);
				Collections.reverse(ch_list);
				g_comment.setChildComments(ch_list);
				list.set(GroupPosition, g_comment);
			}
			adapter.notifyDataSetChanged();
			for (int i = 0; i < list.size(); i++) {
				listView.expandGroup(i);
			}
			input_et.setText("");
			a_choose_list.clear();
			break;
		case 78:
			Result<String> rest = (Result<String>) msg.obj;
			baseactivity.showToast(rest.getResult());
			break;
		case 109:
			String del_st = (String) ((Result<String>) msg.obj).getResult();
			baseactivity.showToast(del_st);
			break;
		// Any other message code leaves the fragment through back.
		default:
			baseactivity.back();
			break;
		}
		// Runs for every message code, so a pending header or footer refresh always ends.
		pullToRefreshView.onFooterRefreshComplete();
		pullToRefreshView.onHeaderRefreshComplete();
		listView.scrollTo(0, 0);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_tv:
			sendComment();
			break;
		case R.id.at_iv:
			// Marks this bundle so that when the fragment is shown again after the picker, onShow
			// skips the reload and keeps the typed text.
			getBundle().putBoolean("isRefresh", false);
			Bundle bundle = new Bundle();
			bundle.putInt("type", a_type);
			bundle.putSerializable("a_choose", (Serializable) a_choose_list);
			baseactivity.add(AddFriendToGroupFragment.class, bundle);
			break;
		case R.id.lock:
			// isprivate toggles between 0 and 1; showInput resets it to 0 each time the bar opens.
			if (isprivate == 0) {
				isprivate = 1;
				lock_iv.setImageResource(R.drawable.lock_blue);
			} else {
				isprivate = 0;
				lock_iv.setImageResource(R.drawable.lock);
			}
			break;
		case R.id.comment_tv:
			showInput(-1, -1);
			break;
		// The request goes out first, then the local flag and icon flip at once; case 43 only
		// shows the reply as a toast.
		case R.id.collect_iv:
			collect();
			if (collect_type) {
				collect_type = false;
				if (Constants.account.getSex() == 1) {
					collect_iv.setImageResource(R.drawable.collect_stat);
				} else {
					collect_iv.setImageResource(R.drawable.collect_stat_f);
				}
			} else {
				collect_type = true;
				if (Constants.account.getSex() == 1) {
					collect_iv.setImageResource(R.drawable.collect_stat_blue);
				} else {
					collect_iv.setImageResource(R.drawable.collect_stat_pink);
				}
			}
			break;
		case R.id.information_iv:
			good();
			if (good_type) {
				good_type = false;
				if (Constants.account.getSex() == 1) {
					information_iv.setImageResource(R.drawable.information_good);
				} else {
					information_iv
							.setImageResource(R.drawable.information_good_f);
				}
			} else {
				good_type = true;
				if (Constants.account.getSex() == 1) {
					information_iv
							.setImageResource(R.drawable.information_good_blue);
				} else {
					information_iv
							.setImageResource(R.drawable.information_good_pink);
				}

			}
			break;
		}
	}

	private int parentid = 0;
	/**
	 * The text of the last send, kept so case 60 can build the local comment.
	 */
	private String content;
	private int isprivate = 0;

	/**
	 * Posts the input as request 60 with the parameters item id, parent id, text, private flag and
	 * mention string; empty text only shows a toast.
	 */
	private void sendComment() {
		content = input_et.getText().toString();
		if (TextUtils.isEmpty(content)) {
			baseactivity.showToast("请输入评论内容");
		} else {
			InputMethodManager imm = (InputMethodManager) input_et.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			baseactivity.setPost(true);
			List<Object> list = new ArrayList<Object>();
			list.add(id);
			// A parent id of 0 marks a top-level comment; a reply uses the server id of the
			// comment at GroupPosition.
			if (GroupPosition == -1) {
				list.add(0);
			} else {
				list.add(this.list.get(GroupPosition).getId());
			}
			list.add(content);
			list.add(isprivate);
			// The mention string lists group or user ids in braces. For example, a group with id 5
			// and a user with id 9 give "{5,9}", and no selection gives "{}".
			if (a_choose_list == null || a_choose_list.size() == 0) {
				list.add("{}");
			} else {
				// mentioned ids as "{id1,id2,...}"
				StringBuilder user_sb = new StringBuilder();
				user_sb.append("{");
				for (int i = 0; i < a_choose_list.size(); i++) {
					Common c = a_choose_list.get(i);
					Group group = c.getGroup();
					if (group != null) {
						user_sb.append(
								group.getId()
										+ ",");
					} else {
						Account a = c.getUser();
						if (a != null) {
							user_sb.append(a.getId() + ",");
						}
					}
				}
				// Drops the trailing comma. If no entry had an id there is no comma, so the result
				// is "{}".
				if (user_sb.indexOf(",") != -1) {
					user_sb.deleteCharAt(user_sb.length() - 1);
				}
				user_sb.append("}");
				list.add(user_sb.toString());
			}
			getData(60, list, true);
		}
	}

	/**
	 * Sends only the item id as request 43; the reply text is shown by case 43.
	 */
	private void collect() {
		List<Object> list = new ArrayList<Object>();
		list.add(id);
		baseactivity.setPost(true);
		getData(43, list, true);
	}

	/**
	 * Sends the item id as request 44, with the header flag set and auth turned off on
	 * baseactivity first.
	 */
	private void good() {
		List<Object> list = new ArrayList<Object>();
		list.add(id);
		baseactivity.setPost(true);
		baseactivity.setHaveHeader(true);
		baseactivity.setAuth(false);
		getData(44, list, true);
	}

	/**
	 * Removes the comment from the list first, then sends its server id as request 109. A
	 * child_index of -1 removes the whole group at group_index.
	 */
	public void del(int group_index, int child_index, int id) {
		if (child_index != -1) {
			list.get(group_index).getChildComments().remove(child_index);
		} else {
			list.remove(group_index);
		}
		adapter.notifyDataSetChanged();
		List<Object> objects = new ArrayList<Object>();
		objects.add(id);
		baseactivity.setPost(true);
		baseactivity.setHaveHeader(true);
		getData(109, objects, true);
	}

	/**
	 * Receives the Timer message on the UI thread and scrolls to GroupPosition + 2; for a
	 * top-level comment (-1) that is position 1.
	 */
	private Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			listView.setSelection(GroupPosition + 2);
		};
	};
	
	/**
	 * Parses the HTML on a worker thread with MainActivity's image getter and MxgsaTagHandler,
	 * then sets the result on the UI thread.
	 */
	private void showHtml(final String content) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final Spanned st = Html.fromHtml(content,
						((MainActivity)baseactivity).myIg, new MxgsaTagHandler(baseactivity));
				baseactivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						content_tv.setText(st);
						
					}
				});
				
			}
		}).start();
		
		
	}
}
