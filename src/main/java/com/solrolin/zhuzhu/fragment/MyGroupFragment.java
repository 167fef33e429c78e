/*
 * Shows the user's groups in a list, opens a group chat when a row is tapped, and refetches the
 * groups each time the fragment is shown. onShow calls getGroups to request the data, and the
 * reply comes back through getResult. getResult refills the groups list in place, because the
 * adapter reads that same list. Scroll callbacks record the visible row range and load avatars for
 * it once scrolling stops. The search row slides the main content frame up before showing a popup,
 * and dismissing the popup slides the frame back down.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.MyGroupAdapter;
import com.solrolin.zhuzhu.entity.Group;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.view.CircularImageView;
import com.solrolin.zhuzhu.view.SeekFriendPopupWindows;

import java.util.ArrayList;
import java.util.List;

public class MyGroupFragment extends ZhuzhuBaseFragment {
	private ListView group_lv;
	private View WHITE_rl;
	private MyGroupAdapter adapter;
	/**
	 * The one list instance handed to the adapter, so it must be mutated in place and never
	 * reassigned.
	 */
	private List<Group> groups = new ArrayList<Group>();
	private View default_rl,msg_ll,find_ll;
	private SeekFriendPopupWindows spw;
	private FrameLayout firstBg;
	/**
	 * Slide distance in pixels, chosen from the screen width in initView.
	 */
	private int px;
	private MyGroupFragment fragment;
	/**
	 * The half-open visible range [start_index, end_index) set by onScroll; the idle loop advances
	 * start_index itself, so the range stays empty until the next onScroll.
	 */
	private int start_index;
	private int end_index;
	private Handler handler;

	@Override
	protected void initView() {
		// Bound to the looper of the thread running initView, so the message sent from the
		// sleeping thread in getResult updates views on that thread.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				adapter.notifyDataSetChanged();
				WHITE_rl.setVisibility(View.GONE);
			}

		};

		setLeftCustomView(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				baseactivity.back();
			}
		});

		group_lv = (ListView) getView(R.id.group_lv);
		WHITE_rl = getView(R.id.WHITE_rl);
		adapter = new MyGroupAdapter(groups, baseactivity, group_lv);
		// Starts true here; the first scroll-state change sets it false for good.
		adapter.setInit(true);
		default_rl = getView(R.id.default_rl);
		msg_ll = getView(R.id.msg_ll);
		group_lv.setAdapter(adapter);
		group_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The click position indexes groups directly, which holds because the adapter
				// shows this same list in the same order.
				Group group = groups.get(arg2);
				String id = group.getImid();
				Bundle bundle = new Bundle();
				bundle.putInt("chatType", 2);
				bundle.putString("toChatUsername", id);
				bundle.putSerializable("group", group);
				baseactivity.add(ChatFragment.class, bundle);
			}
		});
		group_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				adapter.setInit(false);
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Load avatars only for the rows visible once scrolling stops
					for (; start_index < end_index; start_index++) {
						// Rows are looked up by a tag equal to their position, and the tagged view
						// is cast to CircularImageView.
						View v = group_lv.findViewWithTag(start_index);

						CircularImageView img = (CircularImageView) v;

						adapter.setGroupAvatar(img, groups.get(start_index),
								start_index);
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				start_index = firstVisibleItem;
				end_index = firstVisibleItem + visibleItemCount;

			}
		});
		fragment = this;
		find_ll = getView(R.id.find_ll);
		firstBg = ((MainActivity) baseactivity).getContent_frame();
		// Distance the content slides up before the search popup is shown
		int metricsW = getResources().getDisplayMetrics().widthPixels;
		// Only the listed widths match exactly; for example, 480 gives 75, while 600 falls through
		// to 150.
		if (metricsW == 240) {
			px = 26;
		} else if (metricsW == 320) {
			px = 38;
		} else if (metricsW == 480) {
			px = 75;
		} else if (metricsW == 720) {
			px = 96;
		} else {
			px = 150;
		}
		find_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View arg0) {

				TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
						-px);
				animation.setDuration(100);
				// setFillAfter keeps the frame shifted up by px until the reverse animation runs
				// on dismiss.
				animation.setFillAfter(true);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The popup is built once, on the first animation end; later clicks reuse
						// it and show it at the bottom of this fragment's view.
						if (spw == null) {
							spw = new SeekFriendPopupWindows(baseactivity,
									arg0, fragment, 3);
							spw.setOnDismissListener(new PopupWindow.OnDismissListener() {

								@Override
								public void onDismiss() {
									// Runs from -px back to 0, undoing the upward slide.
									TranslateAnimation animation = new TranslateAnimation(
											0, 0, -px, 0);
									animation.setDuration(100);
									animation.setFillAfter(true);
									firstBg.startAnimation(animation);
								}
							});
						} else {
							spw.showAtLocation(MyGroupFragment.this.getImpl(),
									Gravity.BOTTOM, 0, 0);
						}
					}
				});
				firstBg.startAnimation(animation);
			}
		});
	}

	@Override
	public void onShow() {
		super.onShow();
		group_lv.scrollTo(0, 0);

		((MainActivity) baseactivity).slidingMenuCanScroll(false);
		((MainActivity) baseactivity).setHideControl(true);
		// A popup built on an earlier visit is shown again each time the fragment reappears.
		if (spw != null) {
			spw.showAtLocation(MyGroupFragment.this.getImpl(), Gravity.BOTTOM,
					0, 0);
		}
		getGroups();
	}

	private void getGroups() {
		// These activity flags are set before the request, whose code 18 is matched in getResult.
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		this.getData(18, null, false);

	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.Group);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_my_group;
	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		List<Group> list ;
		switch (msg.what) {
		case 18:
			Result<List<Group>> result = (Result<List<Group>>) msg.obj;
			list = result.getResult();
			// A null result counts as an empty list, so the empty-state panel appears.
			if (list == null) {
				list = new ArrayList<Group>();
			}

			// Refreshes only if the content differs or the overlay is still up; the same list
			// arriving twice with the overlay gone causes no redraw.
			if (!list.equals(groups) || WHITE_rl.getVisibility() == View.VISIBLE) {
				groups.clear();
				groups.addAll(list);
				if (WHITE_rl.getVisibility() == View.VISIBLE) {
					adapter.notifyDataSetChanged();
					// Sleeps 2000 ms off the UI thread, then messages the handler, which redraws
					// again and hides the overlay.
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							handler.sendMessage(new Message());
						}
					}).start();
				} else {
					adapter.notifyDataSetChanged();
				}
			}

			// Runs on every reply even if nothing changed, choosing between the empty panel and
			// the list panel.
			if(groups.size() == 0){
				default_rl.setVisibility(View.VISIBLE);
				msg_ll.setVisibility(View.GONE);
			}else{
				default_rl.setVisibility(View.GONE);
				msg_ll.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}

}
