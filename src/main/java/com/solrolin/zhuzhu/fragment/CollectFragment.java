/*
 * Shows a user's collected items as three swipeable lists (share, info and note), each with
 * pull-to-refresh and paging, and a cursor under the tab labels that slides to the selected tab.
 * initView builds the labels, cursor and pager; onShow resets every list to page one and, after a
 * short delay, requests all three lists with request codes 46, 47 and 48. getResult routes each
 * reply by its code into the matching list, replacing it on page one and appending otherwise. The
 * field type follows the visible page and decides which list a pull-to-refresh reloads, so
 * initView must run before onShow and getResult touch the views and adapters.
 */
package com.solrolin.zhuzhu.fragment;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.CollectInfoAdapter;
import com.solrolin.zhuzhu.adapter.CollectNewsAdapter;
import com.solrolin.zhuzhu.adapter.CollectNoteAdapter;
import com.solrolin.zhuzhu.entity.Collect;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class CollectFragment extends ZhuzhuBaseFragment {
	private ViewPager collect_pager;
	private ArrayList<View> listViews;
	private ImageView cursor;
	private TextView collect_news_tv, collect_Info_tv, collect_note_tv;
	/**
	 * Horizontal start of the cursor image inside its tab slot, in pixels; set by InitImageView.
	 */
	private int offset = 0;// 动画图片偏移量
	/**
	 * Page the cursor currently sits under (0 to 2); onPageSelected reads it as the animation's
	 * start slot before overwriting it.
	 */
	private int currIndex = 0;// 当前页卡编号
	/**
	 * Cursor width in pixels, one third of the screen width.
	 */
	private int bmpW;
	/**** 分享 **/
	private View collect_news_view;
	private ListView collect_news_lv;
	private PullToRefreshView collect_news_pullview;
	private CollectNewsAdapter collect_news_adapter;
	/**** 信息 **/
	private View collect_info_view;
	private ListView collect_info_lv;
	private PullToRefreshView collect_info_pullview;
	private CollectInfoAdapter collect_info_adapter;
	/**** 笔记 **/
	private View collect_note_view;
	private ListView collect_note_lv;
	private PullToRefreshView collect_note_pullview;
	private CollectNoteAdapter collect_note_adapter;
	/** 数据结构 **/
	private List<Collect> collectNewsList = new ArrayList<Collect>();
	private List<Collect> collectInfoList = new ArrayList<Collect>();
	private List<Collect> collectNoteList = new ArrayList<Collect>();
	// 1 分享  2 信息  3 笔记
	private int type = 1;
	/**
	 * Page index for the share list; getResult clears the list only when this is 1, so 1 means
	 * replace and higher values append.
	 */
	private int new_index = 1;
	private int info_index = 1;
	private int note_index = 1;
	private View empty_new_ll, empty_info_ll, empty_note_ll;
	/**
	 * Cursor animation length in milliseconds; onPageSelected sets it back to 300 after each use.
	 */
	private int dir = 300;
	/**
	 * Set true by initView so that only the first share request after the view is built passes
	 * true as the last argument of getData.
	 */
	private boolean isOne;
	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_collect;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.Collect);
	}

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				baseactivity.back();
			}
		});

		cursor = (ImageView) getView(R.id.cursor);
		collect_news_tv = (TextView) getView(R.id.news_tv);
		collect_Info_tv = (TextView) getView(R.id.Info_tv);
		collect_note_tv = (TextView) getView(R.id.note_tv);

		// Each label carries its page position, so a tap switches the pager to that page.
		collect_news_tv.setOnClickListener(new MyOnClickListener(0));

		collect_Info_tv.setOnClickListener(new MyOnClickListener(1));

		collect_note_tv.setOnClickListener(new MyOnClickListener(2));

		collect_pager = (ViewPager) getView(R.id.collect_vp);
		// Must run before initPager: the page change listener created there reads offset and bmpW
		// once, when it is constructed.
		InitImageView();
		initPager();
		isOne=true;
	}

	@Override
	public void onShow() {
		super.onShow();
		((MainActivity) baseactivity).slidingMenuCanScroll(false);
		((MainActivity) baseactivity).setHideControl(true);
		int currentItem = collect_pager.getCurrentItem();
		if(Constants.account!=null){
			if(Constants.account.getSex()==1){
				cursor.setBackgroundResource(R.drawable.viewpager_line);
				setTextColor(currentItem, Constants.account.getSex());
			}else{
				cursor.setBackgroundResource(R.drawable.viewpager_line_f);
				setTextColor(currentItem, Constants.account.getSex());
			}
		}
		// Resetting all three indexes to 1 makes the upcoming replies replace the lists instead of
		// appending to them.
		new_index = 1;
		info_index = 1;
		note_index = 1;
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
			// Waits 500 ms on a worker thread, then issues all three requests on the UI thread; if
			// the sleep is interrupted the trace is printed and the requests still go out.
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
							if(isOne){
								isOne=false;
								List<Object> list1 = new ArrayList<Object>();
								list1.add(1);
								list1.add(10);
								list1.add(new_index);
								getData(46, list1, true);
							}else{
							List<Object> list1 = new ArrayList<Object>();
							list1.add(1);
							list1.add(10);
							list1.add(new_index);
							getData(46, list1, false);
							}
							List<Object> list2 = new ArrayList<Object>();
							list2.add(2);
							list2.add(10);
							list2.add(info_index);
							getData(47, list2, false);
							List<Object> list3 = new ArrayList<Object>();
							list3.add(3);
							list3.add(10);
							list3.add(note_index);
							getData(48, list3, false);
						}
					});
				}
			}).start();

	}
	/**
	 * Highlights only the label of the given page and redraws that page's list; a page outside 0
	 * to 2 changes nothing. The adapters must already exist, so initPager has to have run.
	 */
	private void setTextColor(int currentItem, int sex) {
		switch (currentItem) {
		case 0:
			if(sex==1){
				collect_news_tv.setTextColor(getResources().getColor(R.color.control_text_blue));
			}else{
				collect_news_tv.setTextColor(getResources().getColor(R.color.pink));
			}
			collect_news_adapter.notifyDataSetChanged();
			break;
		case 1:
			if(sex==1){
				collect_Info_tv.setTextColor(getResources().getColor(R.color.control_text_blue));
			}else{
				collect_Info_tv.setTextColor(getResources().getColor(R.color.pink));
			}
			collect_info_adapter.notifyDataSetChanged();
			break;
		case 2:
			if(sex==1){
				collect_note_tv.setTextColor(getResources().getColor(R.color.control_text_blue));
			}else{
				collect_note_tv.setTextColor(getResources().getColor(R.color.pink));
			}
			collect_note_adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	/**
	 * All three pages come from the same layout, so each child view is looked up on its own
	 * inflated page rather than on the fragment.
	 */
	private void initPager() {
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = baseactivity.getLayoutInflater();
		collect_news_view = mInflater.inflate(
				R.layout.fragment_collect_list, null);
		collect_info_view = mInflater.inflate(
				R.layout.fragment_collect_list, null);
		collect_note_view = mInflater.inflate(
				R.layout.fragment_collect_list, null);
		empty_new_ll = collect_news_view.findViewById(R.id.empty_ll);
		empty_info_ll = collect_info_view.findViewById(R.id.empty_ll);
		empty_note_ll = collect_note_view.findViewById(R.id.empty_ll);
		
		((ImageView)collect_news_view.findViewById(R.id.empty_iv)).setImageResource(R.drawable.empty_new);
		((ImageView)collect_info_view.findViewById(R.id.empty_iv)).setImageResource(R.drawable.empty_info);
		((ImageView)collect_note_view.findViewById(R.id.empty_iv)).setImageResource(R.drawable.empty_note);
		
		TextView empty_new_tv = (TextView) collect_news_view.findViewById(R.id.empty_tv);
		empty_new_tv.setText(getResources().getString(R.string.hintNoCollectShare));
		TextView empty_info_tv = (TextView) collect_info_view.findViewById(R.id.empty_tv);
		empty_info_tv.setText(getResources().getString(R.string.hintNoCollectInfo));
		TextView empty_note_tv = (TextView) collect_note_view.findViewById(R.id.empty_tv);
		empty_note_tv.setText(getResources().getString(R.string.hintNoCollectNote));

		collect_news_lv = (ListView) collect_news_view
				.findViewById(R.id.collect_lv);
		collect_info_lv = (ListView) collect_info_view
				.findViewById(R.id.collect_lv);
		collect_note_lv = (ListView) collect_note_view
				.findViewById(R.id.collect_lv);
		collect_news_pullview = (PullToRefreshView) collect_news_view
				.findViewById(R.id.pullview);
		collect_info_pullview = (PullToRefreshView) collect_info_view
				.findViewById(R.id.pullview);
		collect_note_pullview = (PullToRefreshView) collect_note_view
				.findViewById(R.id.pullview);

		collect_news_adapter = new CollectNewsAdapter(collectNewsList,
				getActivity());
		collect_info_adapter = new CollectInfoAdapter(collectInfoList,
				getActivity());
		collect_note_adapter = new CollectNoteAdapter(collectNoteList,
				getActivity());

		// Footer refresh moves to the next page and appends; header refresh goes back to page 1
		// and replaces. Either way initData picks the list from type, not from the view that
		// fired.
		collect_news_pullview
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						new_index++;
						initData();
					}
				});
		collect_news_pullview
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						new_index = 1;
						initData();
					}
				});
		collect_info_pullview
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						info_index++;
						initData();
					}
				});
		collect_info_pullview
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						info_index = 1;
						initData();
					}
				});
		collect_note_pullview
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						note_index++;
						initData();
					}
				});
		collect_note_pullview
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						note_index = 1;
						initData();
					}
				});
		collect_news_lv.setAdapter(collect_news_adapter);
		collect_info_lv.setAdapter(collect_info_adapter);
		collect_note_lv.setAdapter(collect_note_adapter);

		listViews.add(collect_news_view);
		listViews.add(collect_info_view);
		listViews.add(collect_note_view);

		// The pager keeps the same three page views for its whole life; the adapter never creates
		// or removes views.
		collect_pager.setAdapter(new MyPagerAdapter(listViews));
		collect_pager.setOnPageChangeListener(new MyOnPageChangeListener());
		collect_pager.setCurrentItem(0);
	}
	/***
	 * 刷新数据
	 */
	private void initData() {
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);

		List<Object> list = new ArrayList<Object>();
		list.add(type);
		list.add(10);
		switch (type) {
		case 1:
			list.add(new_index);
			getData(46,list,false);
			break;
		case 2:
			list.add(info_index);
			getData(47, list,false);
			break;
		case 3:
			list.add(note_index);
			getData(48, list,false);
			break;
		}
	}

	private void InitImageView() {
		BitmapFactory.decodeResource(getResources(),
				R.drawable.viewpager_line);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Example: a 1080-pixel-wide screen gives a 360-pixel cursor, one third of the width,
		// matching one tab slot.
		int screenW = dm.widthPixels;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				screenW / 3,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		bmpW = screenW / 3;
		DisplayMetrics dm1 = new DisplayMetrics();
		baseactivity.getWindowManager().getDefaultDisplay().getMetrics(dm1);
		screenW = dm1.widthPixels;
		// Centres the cursor in the first slot; when both width readings agree and bmpW is exactly
		// a third, this is 0 (1080 / 3 - 360 = 0).
		offset = (screenW / 3 - bmpW) / 2;
		Matrix matrix = new Matrix();
		// Shifts the cursor image right by offset so it starts under the first tab.
		matrix.postTranslate(offset, 0);
		cursor.setLayoutParams(layoutParams);
		cursor.setImageMatrix(matrix);
	}

	/**
	 * Slides the cursor between the three tab slots and updates type and the label colours when
	 * the page changes.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Distance from one slot to the next; for a 1080-pixel screen with offset 0, one is 360
		 * and two is 720. Both are fixed when the listener is built.
		 */
		int one = offset * 2 + bmpW;
		int two = one * 2;

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Resets all labels to black, highlights the new one, then animates the cursor from the
		 * slot of currIndex to the new slot. Only x moves, and from page 0 the start is offset,
		 * not 0.
		 */
		public void onPageSelected(int arg0) {
			Animation animation = null;
			rebound();
			if(Constants.account!=null){
				setTextColor(arg0, Constants.account.getSex());
			}
			switch (arg0) {
			case 0:
				type = 1;
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				break;
			case 1:
				type = 2;
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				break;
			case 2:
				type = 3;
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				break;
			}
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(dir);
			// Restores the default duration so each animation uses 300 ms unless dir is changed
			// again before it.
			dir=300;
			cursor.startAnimation(animation);
		}
	}
	/**
	 * Puts all three labels back to the plain text colour so that only the label set afterwards
	 * stays highlighted.
	 */
	public void rebound() {
		collect_news_tv.setTextColor(getResources().getColor(R.color.BLACK_TEXT));
		collect_Info_tv.setTextColor(getResources().getColor(R.color.BLACK_TEXT));
		collect_note_tv.setTextColor(getResources().getColor(R.color.BLACK_TEXT));
	}

	/**
	 * Stops the sliding menu from taking the gesture, then changes the page; the page change
	 * listener does the colour, type and cursor work.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			((MainActivity) baseactivity).getSlidingMenu().setCan(false);
			collect_pager.setCurrentItem(index);
		}
	}

	/**
	 * Serves a fixed list of page views; each page object is the view itself, which
	 * isViewFromObject compares by identity.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		/**
		 * Does nothing, so pages are never detached; instantiateItem relies on this and adds each
		 * view at most once.
		 */
		public void destroyItem(View arg0, int arg1, Object arg2) {
		}

		public void finishUpdate(View arg0) {
		}

		public int getCount() {
			return mListViews.size();
		}

		/**
		 * Adds the page view only when the pager has no child at that position, or that child
		 * carries no tag; the view is then tagged with its position. Either way the same view is
		 * returned as the page key.
		 */
		public Object instantiateItem(View arg0, int arg1) {
			ViewPager pViewPager = ((ViewPager) arg0);
			if (pViewPager.getChildAt(arg1) == null) {
				((ViewPager) arg0).addView(mListViews.get(arg1));
				mListViews.get(arg1).setTag(arg1);
			} else if (pViewPager.getChildAt(arg1).getTag() == null) {
				((ViewPager) arg0).addView(mListViews.get(arg1));
				mListViews.get(arg1).setTag(arg1);
			}
			return mListViews.get(arg1);
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (arg1);
		}

		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		public Parcelable saveState() {
			// No state is saved, so after a restore the pager starts again from its current
			// adapter contents.
			return null;
		}

		public void startUpdate(View arg0) {
		}
	}

	/**
	 * Dispatches on msg.what: 46 for share, 47 for info, 48 for notes. A null result list counts
	 * as empty, so the empty hint still shows for a first page with no items.
	 */
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case 46:
			Result<List<Collect>> result46 = (Result<List<Collect>>) msg.obj;
			List<Collect> list46 = result46.getResult();
			if (list46 == null)
				list46 = new ArrayList<Collect>();
			// Only a page-1 reply clears the list; later pages are added after the items already
			// shown.
			if (new_index == 1)
				collectNewsList.clear();
			for (int i = 0; i < list46.size(); i++) {
				Collect c = list46.get(i);
				// Skips null entries and entries whose creator id is -1; the info and note
				// branches add every entry unchanged.
				if (c != null && c.getCreator().getId() != -1)
					collectNewsList.add(c);
			}
			if (collectNewsList.size() == 0)
				empty_new_ll.setVisibility(View.VISIBLE);
			else
				empty_new_ll.setVisibility(View.GONE);
			collect_news_adapter.notifyDataSetChanged();
			// Both refresh indicators are closed, since the reply does not tell whether a header
			// or a footer pull started it.
			collect_news_pullview.onFooterRefreshComplete();
			collect_news_pullview.onHeaderRefreshComplete();
			break;
		case 47:
			Result<List<Collect>> result47 = (Result<List<Collect>>) msg.obj;
			List<Collect> list47 = result47.getResult();
			if (list47 == null)
				list47 = new ArrayList<Collect>();
			// Same replace-or-append rule as the share list, keyed on info_index.
			if (info_index == 1)
				collectInfoList.clear();
			collectInfoList.addAll(list47);
			if (collectInfoList.size() == 0)
				empty_info_ll.setVisibility(View.VISIBLE);
			else
				empty_info_ll.setVisibility(View.GONE);
			collect_info_adapter.notifyDataSetChanged();
			collect_info_pullview.onFooterRefreshComplete();
			collect_info_pullview.onHeaderRefreshComplete();
			break;
		case 48:
			Result<List<Collect>> result48 = (Result<List<Collect>>) msg.obj;
			List<Collect> list48 = result48.getResult();
			if (list48 == null)
				list48 = new ArrayList<Collect>();
			// Same replace-or-append rule, keyed on note_index.
			if (note_index == 1)
				collectNoteList.clear();
			collectNoteList.addAll(list48);
			if (collectNoteList.size() == 0)
				empty_note_ll.setVisibility(View.VISIBLE);
			else
				empty_note_ll.setVisibility(View.GONE);
			collect_note_adapter.notifyDataSetChanged();
			collect_note_pullview.onFooterRefreshComplete();
			collect_note_pullview.onHeaderRefreshComplete();
			break;
		}
	}
}
