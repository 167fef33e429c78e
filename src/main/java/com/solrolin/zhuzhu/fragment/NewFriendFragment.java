/*
 * Shows a list of NewFriend entries and lets the user set an entry's status, search the list, or
 * open the add-friend screen. Data moves through getData request codes that getResult then
 * handles: 16 refills the shared newFriends list, 38 sets one entry's status, and 39 closes the
 * screen. consent stores the friend and its position in fields that the 38 branch reads later. The
 * search bar slides the activity's content frame up, opens a popup, and slides the frame back when
 * the popup is dismissed.
 */
package com.solrolin.zhuzhu.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.NewFriendsAdapter;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.NewFriend;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.view.SeekFriendPopupWindows;

import java.util.ArrayList;
import java.util.List;

public class NewFriendFragment extends ZhuzhuBaseFragment {

	private ListView listView;
	private NewFriendsAdapter adapter;
	private List<NewFriend> newFriends;
	/**
	 * Written by consent and read when result 38 arrives. If two consents overlap, both results
	 * use the later call's friend and position.
	 */
	private NewFriend consent_friend;
	private int consent_position;
	private SeekFriendPopupWindows spw;
	private FrameLayout firstBg;
	/**
	 * Self reference so the anonymous listeners can pass this fragment to the search popup.
	 */
	private NewFriendFragment fragment;
	private View find_ll;
	/**
	 * Upward slide distance in pixels, chosen in setSeek from the screen width.
	 */
	private int px;

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With entries present, back sends request 39 and the screen closes only when
				// getResult receives 39. With an empty list it closes at once. Ids 5 and 9 become
				// the single string "{5,9,}", trailing comma included.
				if (newFriends != null && newFriends.size() > 0) {
					List<Object> list = new ArrayList<Object>();
					StringBuilder sb = new StringBuilder();
					sb.append("{");
					for (int i = 0; i < newFriends.size(); i++) {
						final NewFriend f = newFriends.get(i);
						sb.append(f.getId() + ",");
					}
					sb.append("}");
					list.add(sb.toString());
					// The post and header flags live on the shared activity, so each request sets
					// them again just before calling getData.
					baseactivity.setPost(true);
					baseactivity.setHaveHeader(true);
					getData(39, list, false);
				} else {
					baseactivity.back();
				}
			}
		});
		setRightCustomView(getResources().getString(R.string.Add_friend),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						baseactivity.add(AddFriendFragment.class);
					}
				});
		// The adapter holds this same list, so getResult clears and refills it rather than
		// replacing it.
		newFriends = new ArrayList<NewFriend>();
		adapter = new NewFriendsAdapter(newFriends, baseactivity, this);
		listView = (ListView) getView(R.id.new_friend_lv);

		listView.setAdapter(adapter);
		// 创建Item对象，编辑器
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// View types 0 to 2 each get two 90 dp items that differ only in colour. Any other
				// type gets an empty menu.
				switch (menu.getViewType()) {
				case 0:
					createMenu1(menu);
					break;
				case 1:
					createMenu2(menu);
					break;
				case 2:
					createMenu3(menu);
					break;
				default:
					break;
				}
			}

			private void createMenu1(SwipeMenu menu) {
				SwipeMenuItem item1 = new SwipeMenuItem(baseactivity
						.getApplicationContext());
				item1.setBackground(new ColorDrawable(Color.rgb(0xE5, 0x18,
						0x5E)));
				item1.setWidth(dp2px(90));
				menu.addMenuItem(item1);
				SwipeMenuItem item2 = new SwipeMenuItem(baseactivity
						.getApplicationContext());
				item2.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
						0xCE)));
				item2.setWidth(dp2px(90));
				menu.addMenuItem(item2);
			}

			private void createMenu2(SwipeMenu menu) {
				SwipeMenuItem item1 = new SwipeMenuItem(baseactivity
						.getApplicationContext());
				item1.setBackground(new ColorDrawable(Color.rgb(0xE5, 0xE0,
						0x3F)));
				item1.setWidth(dp2px(90));
				menu.addMenuItem(item1);
				SwipeMenuItem item2 = new SwipeMenuItem(baseactivity
						.getApplicationContext());
				item2.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				item2.setWidth(dp2px(90));
				menu.addMenuItem(item2);
			}

			private void createMenu3(SwipeMenu menu) {
				SwipeMenuItem item1 = new SwipeMenuItem(baseactivity
						.getApplicationContext());
				item1.setBackground(new ColorDrawable(Color.rgb(0x30, 0xB1,
						0xF5)));
				item1.setWidth(dp2px(90));
				menu.addMenuItem(item1);
				SwipeMenuItem item2 = new SwipeMenuItem(baseactivity
						.getApplicationContext());
				item2.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
						0xCE)));
				item2.setWidth(dp2px(90));
				menu.addMenuItem(item2);
			}
		};
		setSeek();
	}

	@Override
	public void onShow() {
		super.onShow();
		((MainActivity) baseactivity).slidingMenuCanScroll(false);
		((MainActivity) baseactivity).setHideControl(true);
		// getNewFriend runs on the UI thread about 500 ms after the fragment is shown. If the
		// sleep is interrupted, the trace is printed and the fetch still happens.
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
						getNewFriend();
					}
				});
			}

		}).start();
	}

	private void getNewFriend() {
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		// Request 16 goes out with no parameters, post set to false and the header flag set.
		getData(16, null, false);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_new_friend;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.New_Friend);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case 16:
			Result<List<NewFriend>> result = (Result<List<NewFriend>>) msg.obj;
			List<NewFriend> list = result.getResult();
			// A null result is treated as empty, so the list is cleared rather than kept stale.
			if (list == null) {
				list = new ArrayList<NewFriend>();
			}
			newFriends.clear();
			newFriends.addAll(list);
			adapter.notifyDataSetChanged();
			break;
		case 38:
			Result<String> result_consent = (Result<String>) msg.obj;
			String result_s = result_consent.getResult();
			// Changes only the stored entry, at the stored position, and closes the search popup
			// if it is showing.
			consent_friend.setStatus(1);
			newFriends.set(consent_position, consent_friend);
			adapter.notifyDataSetChanged();
			if (spw != null && spw.isShowing()) {
				spw.dismiss();
			}
			break;
		case 39:
			baseactivity.back();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends "1" and the friend id as request 38. It also writes the friend's url into the global
	 * Constants.userurl before the call.
	 */
	public void consent(NewFriend friend, int position) {
		consent_position = position;
		consent_friend = friend;
		List<Object> list = new ArrayList<Object>();
		list.add("1");
		list.add(friend.getId());
		Constants.userurl = friend.getFriend().getUrl();
		baseactivity.setPost(true);
		baseactivity.setHaveHeader(true);
		getData(38, list, true);
	}

	/**
	 * Converts by the screen density and truncates. At density 2.0, 90 dp gives 180 px, and at 1.5
	 * it gives 135.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
						.getDisplayMetrics());
	}

	private void setSeek() {
		fragment = this;
		find_ll = getView(R.id.find_ll);
		firstBg = ((MainActivity) baseactivity).getContent_frame();
		int nPx = getResources().getDisplayMetrics().widthPixels;
		// Only these exact widths get their own distance. Any other width, such as 600 or 1080,
		// falls through to 150.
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

		find_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				// Slides the content frame up by px over 100 ms, and fillAfter keeps it there. The
				// popup is created only when this animation ends, anchored to the clicked view.
				TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
						-px);
				animation.setDuration(100);
				animation.setFillAfter(true);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						spw = new SeekFriendPopupWindows(baseactivity, arg0,
								fragment, 4);
						spw.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								// The reverse slide from -px back to 0 runs when the popup is
								// dismissed, however that happens.
								TranslateAnimation animation = new TranslateAnimation(
										0, 0, -px, 0);
								animation.setDuration(100);
								animation.setFillAfter(true);
								firstBg.startAnimation(animation);
							}
						});
					}
				});
				firstBg.startAnimation(animation);
			}
		});
	}

	/**
	 * Returns a new list in the original order. It holds the entries whose real name contains name
	 * as a case-sensitive substring, so an empty name matches every entry.
	 */
	public List<NewFriend> findNewFriend(String name) {
		List<NewFriend> list = new ArrayList<NewFriend>();
		if (newFriends == null || newFriends.size() == 0) {
			return list;
		}
		for (int i = 0; i < newFriends.size(); i++) {
			NewFriend nf = newFriends.get(i);
			String nf_name = nf.getFriend().getRealname();
			if (nf_name.indexOf(name) != -1) {
				list.add(nf);
			}
		}
		return list;
	}
}
