/*
 * Shows three paged grids of IndustrNews items in a ViewPager, with tab labels and a sliding
 * cursor bar underneath, plus a search box that slides in over the content and fills a list of
 * Collect results. Each grid supports pull-down to reload page 1 and pull-up to append the next
 * page. All three grids share one refresh listener, which picks its tab from msg_type, and each
 * tab keeps its own page index. Requests go out through getData with a numeric code, and getResult
 * routes each response back by msg.what to the matching list. Taps on the pager, grids, tabs and
 * bottom navigation first close the sliding menu if it is open.
 */
package com.solrolin.zhuzhu.fragment;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.solrolin.framework.BaseFragment;
import com.solrolin.framework.DpUtil;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.CollectInfoAdapter;
import com.solrolin.zhuzhu.adapter.IndustrNewsAdapter;
import com.solrolin.zhuzhu.entity.Collect;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.IndustrNews;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 行业group
 *
 */
public class IndustryGroupFragment extends ZhuzhuBaseFragment implements
		View.OnClickListener {// 行业动态
	/**
	 * Tab labels; clicking one switches the pager to the page with the same index (0, 1, 2).
	 */
	private TextView Industry_News, Hot_Talk, Tips;// 三个标签
	/**
	 * One grid per pager page, all wired to the shared refresh listener by setPullGridView.
	 */
	private PullToRefreshGridView Industry_News_gv, Hot_Talk_gv, Tips_gv;
	private View Industry_News_view, Hot_Talk_view, Tips_view, find_ll;// 行业热点;

	private PullToRefreshView Industry_pullToRefreshView, Hot_pullToRefreshView, Tips_pullToRefreshView;
	private ArrayList<View> listViews;
	private ViewPager common_pager;// viewPager
	private ImageView cursor;// 图片
	/**
	 * Cursor width in pixels, set to one third of the screen width in InitImageView.
	 */
	private int bmpW;// 图片宽度
	/**
	 * Left inset of the cursor inside its third of the screen; MyOnPageChangeListener reads it
	 * when it is constructed.
	 */
	private int offset;// 图片移动距离
	/**
	 * Page the cursor was last animated to, used as the start point of the next cursor animation.
	 */
	private int currIndex;// 当前页卡编号

	private BaseFragment fragment;
	private CollectInfoAdapter adapter;
	private IndustrNewsAdapter Industry_News_adapter,Hot_Talk_adapter,Tips_adapter;
	/**
	 * Backing lists for the three adapters; getResult changes them in place so the adapters see
	 * the new items.
	 */
	private ArrayList<IndustrNews> industrNewsList,HotList,TipsList;
	/**
	 * Index of the visible page; the shared refresh listener loads that tab, and page selection
	 * and tab clicks keep it current.
	 */
	private int msg_type;
	/**
	 * Page numbers starting at 1, sent as the first request parameter; getResult clears a tab's
	 * list when its index is 1 and appends otherwise.
	 */
	private int industrNewsIndex = 1, hotIndex = 1, TipsIndex = 1;

	private ImageView control_centre_iv, control_industry_group_iv;// 底部导航图片
	private TextView control_industry_group_tv;// 底部导航文字
	private View seek_ll, null_rl, control_chat_ll, control_contacts_ll, control_centre_ll, control_industry_group_ll,
			control_windmill_ll;
	/**
	 * Both fields are bound to the same EditText (R.id.editText1) in initView.
	 */
	private EditText input_Et,seek_et;
	private InputMethodManager manager;// 隐藏键盘
	private TextView cancel;// 取消
	private FrameLayout firstBg;
	private ListView listView;// 搜索列表

	/**
	 * Distance in pixels the content frame slides up before the search bar appears, chosen from
	 * the screen width.
	 */
	private int px;
	/**
	 * Avatar path last loaded, so onShow reloads the image only when the account's path changes.
	 */
	private String pic;
	private boolean isRecover;
	/**
	 * Search results behind CollectInfoAdapter; cleared and refilled in place.
	 */
	private List<Collect> info_list = new ArrayList<Collect>();
	/**
	 * A single listener serves all three grids, so it dispatches on msg_type instead of on
	 * refreshView.
	 */
	private PullToRefreshBase.OnRefreshListener2<GridView> listener = new PullToRefreshBase.OnRefreshListener2<GridView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			switch (msg_type) {
			case 0:
				// Pulling down resets to page 1, which makes getResult replace the list instead of
				// appending.
				industrNewsIndex = 1;
				getIndustrNews();
				break;
			case 1:
				hotIndex = 1;
				getHot();
				break;
			case 2:
				TipsIndex = 1;
				getTips();
				break;
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			switch (msg_type) {
			case 0:
				// Pulling up advances the page number, and the response is appended to what is
				// already shown.
				industrNewsIndex++;
				getIndustrNews();
				break;
			case 1:
				hotIndex++;
				getHot();
				break;
			case 2:
				TipsIndex++;
				getTips();
				break;
			}
		}
	};

	@Override
	protected void initView() {
		setMainPage(true);
		// The avatar on the left of the title opens or closes the sliding menu.
		setLeftCustomView(R.drawable.default_avatar, new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				((MainActivity) baseactivity).getSlidingMenu().setCan(true);
				((MainActivity) baseactivity).getSlidingMenu().toggle();
			}
		});
		seek_ll = getView(R.id.seek_ll);
		manager = (InputMethodManager) baseactivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		fragment = this;
		cursor = (ImageView) getView(R.id.cursor);
		Industry_News = (TextView) getView(R.id.Industry_News);
		Hot_Talk = (TextView) getView(R.id.Hot_Talk);
		Tips = (TextView) getView(R.id.Tips);
		Industry_News.setOnClickListener(new MyOnClickListener(0));
		Hot_Talk.setOnClickListener(new MyOnClickListener(1));
		Tips.setOnClickListener(new MyOnClickListener(2));
		common_pager = (ViewPager) getView(R.id.industr_vp);
		// When the finger lifts while the sliding menu is open, the menu is closed and the event
		// is consumed so the pager does not act on it; all other events pass through.
		common_pager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					if (((MainActivity) baseactivity).getSlidingMenu().isOpen()) {
						((MainActivity) baseactivity).getSlidingMenu().closeMenu();
						return  true;
					}
					return  false;
				}else{
					return false;
				}

			}
		});
		// The lists must exist before initPager builds adapters on them and before any response
		// reaches getResult.
		industrNewsList = new ArrayList<IndustrNews>();
		HotList = new ArrayList<IndustrNews>();
		TipsList = new ArrayList<IndustrNews>();
		// Must run before initPager, because the page change listener created there reads offset
		// and bmpW once, when it is constructed.
		InitImageView();
		initPager();
		find_ll = getView(R.id.find_ll);
		// The activity's content frame is what slides when the search bar opens.
		firstBg = ((MainActivity) baseactivity).getContent_frame();
		int widthPixels = this.getResources().getDisplayMetrics().widthPixels;

		// Only exact widths match; any other width, e.g. 1080, falls to the default of 150.
		switch (widthPixels) {
		case 240:
			px = 26;
			break;
		case 320:
			px = 38;
			break;
		case 480:
			px = 75;
			break;
		case 720:
			px = 96;
			break;
		default:
			px = 150;
			break;
		}

		find_ll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With the menu open, a tap only closes it; otherwise a two-step animation brings
				// in the search bar.
				if (((MainActivity) baseactivity).getSlidingMenu().isOpen()) {
					((MainActivity) baseactivity).getSlidingMenu().closeMenu();
				} else {
					// Slides the content frame up by px over 100 ms; setFillAfter keeps it there
					// until the second animation runs.
					TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -px);
					animation.setDuration(100);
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
							seek_ll.setVisibility(View.GONE);
							// Account sex 1 gives the blue Cancel colour; any other value, or no
							// account, gives pink.
							if(Constants.account !=null &&Constants.account.getSex() ==1){
								cancel.setTextColor(getResources().getColor(R.color.control_text_blue));
							}else{
								cancel.setTextColor(getResources().getColor(R.color.pink));

							}
							// A 1 ms animation moves the frame from -px back to 0, and only when
							// it ends is the title hidden and the search bar shown and focused.
							TranslateAnimation animation1 = new TranslateAnimation(0, 0, -px, 0);
							animation1.setDuration(1);
							animation1.setFillAfter(true);
							animation1.setAnimationListener(new Animation.AnimationListener() {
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
									manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
									seek_et.setEnabled(true);
									seek_et.requestFocus();
									// Clearing the text fires the TextWatcher, which empties any
									// earlier results.
									seek_et.setText("");
								}
							});
							firstBg.startAnimation(animation1);
						}
					});
					firstBg.startAnimation(animation);

				}
			}
		});
		// First tab starts highlighted in blue; onShow recolours it for the account's sex.
		Industry_News.setTextColor(getResources().getColor(R.color.control_text_blue));
		listView = (ListView) getView(R.id.seek_list);
		input_Et = (EditText) getView(R.id.editText1);
		seek_et = (EditText) getView(R.id.editText1);
		null_rl = getView(R.id.null_rl);
		// The no-results view stays hidden until a search returns nothing while the box still
		// holds text.
		null_rl.setVisibility(View.GONE);
		adapter = new CollectInfoAdapter(info_list, baseactivity);
		listView.setAdapter(adapter);
		input_Et.setHint(getResources().getString(R.string.seek));
		seek_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;

				// Only the search key acts: it sends the text, page 1 and size 10 under code 56
				// with the post flag on. Other actions return false so default handling continues.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String st = seek_et.getText().toString();
					List<Object> list = new ArrayList<Object>();
					list.add(st);
					list.add(1);
					list.add(10);
					baseactivity.setPost(true);
					getData(56, list, true);
					handled = true;
				}
				return handled;
			}
		});
		seek_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String st = seek_et.getText().toString();
				// Only an empty box acts here: it clears the results and resets the list
				// background. Non-empty text waits for the search key.
				if (TextUtils.isEmpty(st)) {
					listView.setBackgroundColor(baseactivity.getResources().getColor(R.color.transparency1));
					info_list.clear();
					null_rl.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				String st = seek_et.getText().toString();
				// Touching the list while the box is empty and no no-results view is shown closes
				// the search. Returning false lets the list still handle the touch.
				if (TextUtils.isEmpty(st) && view.findViewById(R.id.null_rl).getVisibility() == View.GONE) {
					// hideSoftInputFromWindow needs a window token, so the keyboard is hidden only
					// when some view has focus.
					if (baseactivity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {// 隐藏手机键盘
						if (baseactivity.getCurrentFocus() != null)
							manager.hideSoftInputFromWindow(baseactivity.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
					}
					setTitleViewHidden(false);
					seek_ll.setVisibility(View.GONE);
				}
				return false;
			}
		});
		cancel = (TextView) getView(R.id.Cancel);
		// Cancel closes the search the same way but without checking the text.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (baseactivity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {// 隐藏手机键盘
					if (baseactivity.getCurrentFocus() != null)
						manager.hideSoftInputFromWindow(baseactivity.getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				}
				setTitleViewHidden(false);
				seek_ll.setVisibility(View.GONE);
			}
		});
		seek_ll.setVisibility(View.GONE);
		control_centre_iv = (ImageView) getView(R.id.control_centre_iv);
		control_industry_group_iv = (ImageView) getView(R.id.control_industry_group_iv);
		control_industry_group_tv = (TextView) getView(R.id.control_industry_group_tv);
		control_chat_ll = getView(R.id.control_chat_ll);
		control_contacts_ll = getView(R.id.control_contacts_ll);
		control_centre_ll = getView(R.id.control_centre_ll);
		control_industry_group_ll = getView(R.id.control_industry_group_ll);
		control_windmill_ll = getView(R.id.control_windmill_ll);
		// The fragment itself handles bottom navigation clicks in onClick.
		control_chat_ll.setOnClickListener(this);
		control_contacts_ll.setOnClickListener(this);
		control_centre_ll.setOnClickListener(this);
		control_industry_group_ll.setOnClickListener(this);
		control_windmill_ll.setOnClickListener(this);
	}

	/**
	 * Requests one page of the third tab (index TipsIndex, size 10) under code 10 with the post
	 * flag off; the answer reaches getResult case 10.
	 */
	protected void getTips() {
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		List<Object> list = new ArrayList<Object>();
		list.add(TipsIndex);
		list.add(10);
		getData(10, list, false);
		
	}

	/**
	 * Same as getTips but for the second tab, using hotIndex and code 9.
	 */
	protected void getHot() {
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		List<Object> list = new ArrayList<Object>();
		list.add(hotIndex);
		list.add(10);
		getData(9, list, false);
		
	}
	/**
	 * Same as getTips but for the first tab, using industrNewsIndex and code 8.
	 */
	private void getIndustrNews() {
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		List<Object> list = new ArrayList<Object>();
		list.add(industrNewsIndex);
		list.add(10);
		getData(8, list, false);
		
	}
	/**
	 * 初始化ViewPage页
	 */
	private void initPager() {
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = baseactivity.getLayoutInflater();
		// Each page is a separate inflation of one layout, so each findViewById(R.id.pull_gv)
		// finds the grid inside its own page.
		Industry_News_view = mInflater.inflate(R.layout.fragment_industry_group_gridview, null);
		Hot_Talk_view = mInflater.inflate(R.layout.fragment_industry_group_gridview, null);
		Tips_view = mInflater.inflate(R.layout.fragment_industry_group_gridview, null);
		Industry_News_gv = (PullToRefreshGridView) Industry_News_view.findViewById(R.id.pull_gv);
		Hot_Talk_gv = (PullToRefreshGridView) Hot_Talk_view.findViewById(R.id.pull_gv);
		Tips_gv = (PullToRefreshGridView) Tips_view.findViewById(R.id.pull_gv);
		// Page 1 of every tab is requested up front; the responses fill the lists that the
		// adapters below wrap.
		getIndustrNews();
		getHot();
		getTips();
		Industry_News_adapter=new IndustrNewsAdapter(industrNewsList, baseactivity);
		Industry_News_gv.setAdapter(Industry_News_adapter);
		Hot_Talk_adapter=new IndustrNewsAdapter(HotList, baseactivity);
		Hot_Talk_gv.setAdapter(Hot_Talk_adapter);
		Tips_adapter=new IndustrNewsAdapter(TipsList, baseactivity);
		Tips_gv.setAdapter(Tips_adapter);
		// Each grid repeats the pager's rule: a lift with the menu open closes the menu and is
		// consumed.
		Industry_News_gv.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					if (((MainActivity) baseactivity).getSlidingMenu().isOpen()) {
						((MainActivity) baseactivity).getSlidingMenu().closeMenu();
						return  true;
					}
					return  false;
				}else{
					return false;
				}

			}
		});
		Hot_Talk_gv.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					if (((MainActivity) baseactivity).getSlidingMenu().isOpen()) {
						((MainActivity) baseactivity).getSlidingMenu().closeMenu();
						return  true;
					}
					return  false;
				}else{
					return false;
				}

			}
		});
		Tips_gv.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					if (((MainActivity) baseactivity).getSlidingMenu().isOpen()) {
						((MainActivity) baseactivity).getSlidingMenu().closeMenu();
						return  true;
					}
					return  false;
				}else{
					return false;
				}

			}
		});

		setPullGridView(Industry_News_gv);
		setPullGridView(Hot_Talk_gv);
		setPullGridView(Tips_gv);

		// Adding order fixes page indexes 0, 1, 2, which match msg_type, the request codes 8, 9,
		// 10 and the tab labels.
		listViews.add(Industry_News_view);
		listViews.add(Hot_Talk_view);
		listViews.add(Tips_view);
		common_pager.setAdapter(new MyPagerAdapter(listViews));
		common_pager.setOnPageChangeListener(new MyOnPageChangeListener());
		common_pager.setCurrentItem(0);
	}

	/**
	 * Enables pulling both ways; the labels are set only on the loading layout of the pull-up end,
	 * from getLoadingLayoutProxy(false, true).
	 */
	private void setPullGridView(PullToRefreshGridView gv) {
		gv.setOnRefreshListener(listener);
		gv.setMode(PullToRefreshBase.Mode.BOTH);
		gv.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上啦加载");
		gv.getLoadingLayoutProxy(false, true).setPullLabel("上啦加载");
		gv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
		gv.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多");
	}

	@Override
	public void onShow() {
		super.onShow();
		((MainActivity) baseactivity).slidingMenuCanScroll(true);
		((MainActivity) baseactivity).setHideControl(false);
		((MainActivity) baseactivity).getSlidingMenu().setCan(false);
		// The current page decides which tab label setTextColor highlights.
		int item = common_pager.getCurrentItem();
		if (Constants.account != null) {
			int sex = Constants.account.getSex();
			if (sex == 1) {
				control_centre_iv.setImageResource(R.drawable.centre);
				cursor.setBackgroundResource(R.drawable.viewpager_line);
				setTextColor(item,  Constants.account.getSex());
			} else {
				control_centre_iv.setImageResource(R.drawable.centre_f);
				cursor.setBackgroundResource(R.drawable.viewpager_line_f);
				setTextColor(item,  Constants.account.getSex());
			}
			// Sex 1 gets the blue icon and text for this fragment's navigation entry; other values
			// get the pink variants.
			if (sex == 1) {
				control_industry_group_iv.setImageResource(R.drawable.industry_group_bright);
				control_industry_group_tv.setTextColor(getResources().getColor(R.color.control_text_blue));
			} else {
				control_industry_group_iv.setImageResource(R.drawable.industry_group_bright_f);
				control_industry_group_tv.setTextColor(getResources().getColor(R.color.pink));
			}
		}
		if (!isRecover) {
			baseactivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			// Looks up the image view inside the title's left custom view by a fixed id.
			ImageView Liv = (ImageView) getImpl().getLeftCustomView().findViewById(100002);
			// Reloads only when an account exists and its picture path differs from the last one
			// loaded; e.g. a repeat show with the same path skips the load.
			if (Constants.account != null
					&& (pic == null || !pic.equals(Constants.account.getPic()))) {
				pic = Constants.account.getPic();
				baseactivity.LoadImage (Constants.BASE_URL + Constants.account.getPic(), Liv, 0, 0, 1);
			}
			// Sets the avatar view to 45 dp, converted to pixels, on every such show.
			Liv.getLayoutParams().width = DpUtil.Dp2Px(baseactivity, 45);
			Liv.getLayoutParams().height = DpUtil.Dp2Px(baseactivity, 45);
		}
	}

	/**
	 * Colours only the label for item and refreshes that tab's adapter; labels already coloured
	 * stay as they are, which is why onPageSelected calls rebound first. Items outside 0 to 2 do
	 * nothing.
	 */
	private void setTextColor(int item,  int sex) {
		switch (item) {
		case 0:
			if (sex == 1) {
				Industry_News.setTextColor(getResources().getColor(R.color.control_text_blue));
			} else {
				Industry_News.setTextColor(getResources().getColor(R.color.pink));
			}
			Industry_News_adapter.notifyDataSetChanged();
			break;
		case 1:
			if (sex == 1) {
				Hot_Talk.setTextColor(getResources().getColor(R.color.control_text_blue));
			} else {
				Hot_Talk.setTextColor(getResources().getColor(R.color.pink));
			}
			Hot_Talk_adapter.notifyDataSetChanged();
			break;
		case 2:
			if (sex == 1) {
				Tips.setTextColor(getResources().getColor(R.color.control_text_blue));
			} else {
				Tips.setTextColor(getResources().getColor(R.color.pink));
			}
			Tips_adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_industry_group;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.Industry_2);
	}

	/*
	 * 初始化图片的位移像素
	 */
	private void InitImageView() {
		BitmapFactory.decodeResource(getResources(), R.drawable.viewpager_line);
		// The cursor gets one third of the screen width, so it spans exactly one tab.
		int widthPixels = this.getResources().getDisplayMetrics().widthPixels;

		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
				widthPixels / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
		bmpW = widthPixels / 3;// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();// 获取分辨率
		baseactivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// If both width sources report 720, bmpW is 240 and offset is (240 - 240) / 2 = 0.
		offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setLayoutParams(lp);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}
	/**
	 * Pager监听
	 * 
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Distance between the starts of adjacent tabs; with offset 0 and bmpW 240 this is 240,
		 * and two is 480.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量
		/**
		 * Cursor animation length in milliseconds, set back to 300 after each use.
		 */
		int dir=300;
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			// keep pull-to-refresh bound to the visible page after a swipe
			msg_type = arg0;
			// All labels go back to black first, so only the newly selected one is highlighted;
			// with no account, all stay black.
			rebound();
			if(Constants.account!=null){
				setTextColor(arg0,  Constants.account.getSex());
			}
			switch (arg0) {
			case 0:
				// Selecting a page resets it to page 1 and reloads it, replacing its list.
				industrNewsIndex=1;
				getIndustrNews();
				// Starts from the cursor's previous position; e.g. going from page 2 to page 0
				// animates x from two (480) to 0.
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				break;
			case 1:
				hotIndex=1;
				getHot();
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				break;
			case 2:
				TipsIndex=1;
				getTips();
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				break;
			}
			// Recorded before the animation starts, so the next selection uses this page as its
			// origin.
			currIndex = arg0;
			// setFillAfter leaves the cursor at its new position after the animation ends.
			animation.setFillAfter(true);
			animation.setDuration(dir);
			dir=300;
			cursor.startAnimation(animation);
		}
	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		List<Collect> list;
		switch (msg.what) {
		case 56:
			Result<List<Collect>> res = (Result<List<Collect>>) msg.obj;
			list = res.getResult();
			if (list == null) {
				list = new ArrayList<Collect>();
			}
			info_list.clear();
			info_list.addAll(list);
			// An empty result shows the no-results view only while the box has text; if the box
			// was cleared meanwhile, it stays hidden.
			if (info_list.size() == 0) {
				String st = seek_et.getText().toString();
				if (TextUtils.isEmpty(st)) {
					null_rl.setVisibility(View.GONE);
				} else {
					null_rl.setVisibility(View.VISIBLE);
				}
			} else {
				null_rl.setVisibility(View.GONE);
				// Any results give the list a white background; the TextWatcher restores the
				// transparent one when the box is cleared.
				listView.setBackgroundColor(baseactivity.getResources().getColor(R.color.WHITE));
			}
			adapter.notifyDataSetChanged();
			break;
			case 8:
				Result<List<IndustrNews>> result_in = (Result<List<IndustrNews>>) msg.obj;
				List<IndustrNews> list_in = result_in.getResult();
				if (list_in == null) {
					list_in = new ArrayList<IndustrNews>();
				}
				// Index 1 marks a fresh load, so the old items are dropped; e.g. after a pull-up
				// to page 2, its 10 items follow the first 10.
				if (industrNewsIndex == 1) {
					industrNewsList.clear();
					Industry_News_adapter.notifyDataSetChanged();
				}
				industrNewsList.addAll(list_in);
				Industry_News_adapter.notifyDataSetChanged();
				break;
			case 9:
				Result<List<IndustrNews>> result_hot = (Result<List<IndustrNews>>) msg.obj;
				List<IndustrNews> list_hot = result_hot.getResult();
				if (list_hot == null) {
					list_hot = new ArrayList<IndustrNews>();
				}
				if (hotIndex == 1) {
					HotList.clear();
				}
				HotList.addAll(list_hot);
				Hot_Talk_adapter.notifyDataSetChanged();
				break;
			case 10:
				Result<List<IndustrNews>> result_tips = (Result<List<IndustrNews>>) msg.obj;
				List<IndustrNews> list_tips = result_tips.getResult();
				if (list_tips == null) {
					list_tips = new ArrayList<IndustrNews>();
				}
				if (TipsIndex == 1) {
					TipsList.clear();
				}
				TipsList.addAll(list_tips);
				Tips_adapter.notifyDataSetChanged();
				break;

		}
		// The shared listener does not record which grid is refreshing, so every response ends the
		// indicator on all three.
		Industry_News_gv.onRefreshComplete();
		Hot_Talk_gv.onRefreshComplete();
		Tips_gv.onRefreshComplete();
	}

	/**
	 * Resets all three tab labels to the default black text colour.
	 */
	public void rebound() {
		Industry_News.setTextColor(getResources().getColor(R.color.BLACK_TEXT));
		Hot_Talk.setTextColor(getResources().getColor(R.color.BLACK_TEXT));
		Tips.setTextColor(getResources().getColor(R.color.BLACK_TEXT));
	}

	/**
	 * 头标点击监听
	 * 
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			if (((MainActivity) baseactivity).getSlidingMenu().isOpen()) {
				((MainActivity) baseactivity).getSlidingMenu().closeMenu();
			} else {
				((MainActivity) baseactivity).getSlidingMenu().setCan(false);
				msg_type = index;
				common_pager.setCurrentItem(index);
			}
		}

	};

	@Override
	public void onClick(View view) {
		// Bottom navigation opens the chosen fragment without animation. This fragment's own entry
		// is registered but has no case, so tapping it only closes an open menu.
		if (((MainActivity) baseactivity).getSlidingMenu().isOpen()) {
			((MainActivity) baseactivity).getSlidingMenu().closeMenu();
		} else {
			switch (view.getId()) {
			case R.id.control_chat_ll:
				baseactivity.setHaveAnimation(false);
				baseactivity.add(HomeFragment.class);
				break;
			case R.id.control_contacts_ll:
				baseactivity.setHaveAnimation(false);
				baseactivity.add(ContactsFragment.class);
				break;
			case R.id.control_centre_ll:
				baseactivity.setHaveAnimation(false);
				baseactivity.add(CentreFragment.class);
				break;
			case R.id.control_windmill_ll:
				baseactivity.setHaveAnimation(false);
				baseactivity.add(WeTeamFragment.class);
				break;
			}
		}
	}

	/**
	 * 定义适配器
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;// 构造方法，参数是页卡
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
		}

		@Override
		public void finishUpdate(View arg0) {
		} // 这个方法用来告知ViewPager的适配器们的改变已经处理完成

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			ViewPager v = (ViewPager) arg0;
			// A page is added when no child exists at that index or the child there has no tag.
			// Setting the tag to the index marks views this adapter has added.
			if (v.getChildAt(arg1) == null) {
				((ViewPager) arg0).addView(mListViews.get(arg1));
				mListViews.get(arg1).setTag(arg1);
			} else if (v.getChildAt(arg1).getTag() == null) {
				((ViewPager) arg0).addView(mListViews.get(arg1));
				mListViews.get(arg1).setTag(arg1);
			}

			return mListViews.get(arg1);// 返回该页卡
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so identity comparison matches a page
			// to its key.
			return arg0 == arg1;// 对应相同的图片
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means nothing is saved, and restoreState accordingly ignores its
			// input.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	};
}
