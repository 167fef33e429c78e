/*
 * Loads the user's colleagues, groups them under a letter taken from the pinyin initial of each
 * real name, and opens a chat when a row is tapped. initView wires the list, the sidebar and the
 * search button, and onShow calls initData, which sends request 68. getResult handles the reply:
 * it refills the shared list, sorts it and refreshes the adapter. The same list backs the adapter,
 * the row click handler and findColleagueListByName, and the search popup receives this fragment.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.easemob.util.HanziToPinyin;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.MyColleagueAdapter;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Colleague;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.view.SeekFriendPopupWindows;
import com.solrolin.zhuzhu.view.Sidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * 我的同事对话列表 ClassName: MyColleagueFragment <br/>
 */
public class MyColleagueFragment extends ZhuzhuBaseFragment {

	private Sidebar sidebar;

	private MyColleagueAdapter adapter;

	private ListView colleague_lv;

	private Handler handler;

	private View WHITE_rl;

	/**
	 * Shared with the adapter, so getResult clears and refills it in place and the adapter keeps
	 * seeing the same object.
	 */
	private List<Colleague> list = new ArrayList<Colleague>();
	
	/**
	 * Updated on every scroll; end_index is one past the last visible row.
	 */
	private int start_index, end_index;// 保存屏幕停留时两个位置
	private View find_ll;
	private FrameLayout firstBg;
	private MyColleagueFragment fragment;
	/**
	 * Upward shift in pixels for the content frame during search, picked in setSeek from the
	 * screen width.
	 */
	private int px;

	protected void initView() {
		// Any message hides the white overlay.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				WHITE_rl.setVisibility(View.GONE);
			}
		};
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {
			public void onClick(View arg0) {
				baseactivity.back();
			}
		});
		sidebar = (Sidebar) getView(R.id.sidebar);
		colleague_lv = (ListView) getView(R.id.group_lv);
		adapter = new MyColleagueAdapter(baseactivity, list);
		colleague_lv.setAdapter(adapter);
		WHITE_rl = getView(R.id.WHITE_rl);
		sidebar.setListView(colleague_lv);
		// A ListView holds one item click listener, so the one set further down replaces this one.
		colleague_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}
		});
		colleague_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				start_index = firstVisibleItem;
				end_index = firstVisibleItem + visibleItemCount;

			}
		});
		
		setSeek();

		// arg2 indexes list directly; the chat gets chatType 1, the account and its IM id, and
		// this fragment's bundle records isRefresh as false.
		colleague_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				getBundle().putBoolean("isRefresh", false);
				Colleague colleague = list.get(arg2);
				String id = colleague.getUser().getImid();
				Bundle bundle = new Bundle();
				bundle.putInt("chatType", 1);
				bundle.putSerializable("user", colleague.getUser());
				bundle.putString("toChatUsername", id);
				baseactivity.add(ChatFragment.class, bundle);
			}
		});

	}

	private void setSeek() {
		fragment=this;
		find_ll=getView(R.id.find_ll);
		// The cast requires the host activity to be MainActivity.
		firstBg=((MainActivity)baseactivity).getContent_frame();
		int nPx=getResources().getDisplayMetrics().widthPixels;
		// Example: a 480-pixel-wide screen shifts 75 px; any width not listed, such as 1080, uses
		// 150.
		if(nPx==240){
			px=26;
		}else if(nPx==320){
			px=38;
		}else if(nPx==480){
			px=75;
		}else if(nPx==720){
			px=96;
		}else{
			px=150;
		}
		find_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View arg0) {
				
				// Slides the content frame up by px over 100 ms; fillAfter keeps it raised until
				// the popup is dismissed.
				TranslateAnimation animation = new TranslateAnimation(0, 0, 0,-px); 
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
						
						// The popup is built only once the slide-up has finished.
						final SeekFriendPopupWindows spw = new SeekFriendPopupWindows(baseactivity, arg0, fragment,6);
						spw.setOnDismissListener(new PopupWindow.OnDismissListener() {
							
							@Override
							public void onDismiss() {
								// The reverse slide, from -px back to 0, returns the frame to its
								// resting place.
								TranslateAnimation animation = new TranslateAnimation(0, 0, -px,0); 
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

	@Override
	public void onShow() {
		super.onShow();
		((MainActivity) baseactivity).slidingMenuCanScroll(false);
		((MainActivity) baseactivity).setHideControl(true);
		initData();
	}

	/**
	 * 
	 * initData:(联系人列表信息初始化). <br/>
	 */
	private void initData() {
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		// Request code 68 matches the case handled in getResult.
		getData(68, null, false);

	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);

		switch (msg.what) {
		// 获取联系人列表
		case 68:
			Result<List<Colleague>> res = (Result<List<Colleague>>) msg.obj;
			List<Colleague> colleague = res.getResult();
			// A null result is treated as empty, so the list is still cleared and redrawn.
			if (colleague == null) {
				colleague = new ArrayList<Colleague>();
			}
			 list.clear();
			 list.addAll(colleague);

			sortFriends();
			adapter.notifyDataSetChanged();
			WHITE_rl.setVisibility(View.GONE);

			break;

		default:
			break;
		}

	}

	// 对展示的联系人列表进行分组排序
	private void sortFriends() {
		// 先设置首字母
		for (int i = 0; i < list.size(); i++) {
			Account user = list.get(i).getUser();
			// Empty names are filled in first because substring(0, 1) would throw on an empty
			// string.
			if (user.getRealname() == null || user.getRealname().equals("")) {
				user.setRealname("匿名用户");
			}
			List<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance()
					.get(user.getRealname().substring(0, 1));
			// Takes the first pinyin token's first letter in upper case, e.g. a target starting
			// with "z" gives "Z"; no tokens gives "#".
			String header1 = tokens.isEmpty() ? "#" : tokens.get(0).target
					.substring(0, 1).toUpperCase();
			list.get(i).setHeader(header1);
			// The lowercased copy is used only for the range test; the stored header stays upper
			// case, and anything outside a–z, such as "3", becomes "#".
			char header = list.get(i).getHeader().toLowerCase().charAt(0);
			if (Character.isUpperCase(header)) {
				header = Character.toLowerCase(header);
			} else if (Character.isLowerCase(header)) {

			}

			if (header < 'a' || header > 'z') {

				list.get(i).setHeader("#");
			}
		}
		// 然后排序
		Collections.sort(list, new Comparator<Colleague>() {

			@Override
			public int compare(Colleague lhs, Colleague rhs) {
				return lhs.getHeader().compareTo(rhs.getHeader());
			}
		});

	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_my_colleague;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.my_colleague);
	}
	
	public List<Colleague> findColleagueListByName(String name){
		List<Colleague> colleagues=new ArrayList<Colleague>();
		for(int i=0;i<list.size();i++){
			Colleague colleague=list.get(i);
			// Case-sensitive substring match on the real name; an empty name matches every
			// colleague.
			if(colleague.getUser().getRealname().indexOf(name)!=-1){
				colleagues.add(colleague);
			}
			
		}
		return colleagues;
	}

}
