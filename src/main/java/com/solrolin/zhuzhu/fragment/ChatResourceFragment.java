/*
 * Shows the files shared in one chat as a four-tab pager (pictures, documents, notes, video) with
 * a sliding underline cursor. initView sizes the cursor, then builds the pages and adapters.
 * onShow later reloads the conversation named by the "toChatUsername" bundle entry and sorts its
 * image messages and note-titled text messages into the lists those adapters already hold. Tab
 * clicks only move the pager; the page listener then recolours the labels and slides the cursor
 * using offsets from InitImageView, so that method has to run before initPager creates the
 * listener.
 */
package com.solrolin.zhuzhu.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.ResourceNoteAdapter;
import com.solrolin.zhuzhu.adapter.ResourcePicAdapter;
import com.solrolin.zhuzhu.entity.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatResourceFragment extends ZhuzhuBaseFragment {
	/**
	 * Tab labels, in pager order: 0 picture, 1 document, 2 note, 3 video; the selected one takes
	 * the account's accent colour.
	 */
	private TextView Picture_tv, Document_tv, Video_tv, Note_tv;
	private View Picture_view, Document_view, Video_view, Note_view;
	private ViewPager resource_vp;
	private ImageView cursor;
	/**
	 * offset is the cursor's left margin inside one tab, bmpW is the underline bitmap's width, and
	 * currIndex is the page the cursor currently sits under, which onPageSelected reads to pick
	 * the animation start.
	 */
	private int offset, currIndex, bmpW;

	private GridView pic__gv;
	private ListView note__lv;
	private EMConversation conversation;
	private List<EMMessage> message_list;
	
	// 游标动画时长(毫秒)
	private int dir = 300;
	private String toChatUsername;

	private int hotIndex = 1;
	private ArrayList<View> listViews;
	
	/**
	 * Filled in place by onShow; the adapters keep these same list objects, so they must be
	 * cleared and refilled rather than replaced.
	 */
	private List<EMMessage> picList = new ArrayList<EMMessage>();
	private List<EMMessage> noteList = new ArrayList<EMMessage>();
	private ResourceNoteAdapter noteAdapter;
	private ResourcePicAdapter picAdapter;


	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseactivity.back();
			}
		});

		cursor = (ImageView) getView(R.id.cursor);
		Picture_tv = (TextView) getView(R.id.Picture_tv);
		Document_tv = (TextView) getView(R.id.Document_tv);
		Note_tv = (TextView) getView(R.id.Note_tv);
		Video_tv = (TextView) getView(R.id.Video_tv);
		Picture_tv.setOnClickListener(new MyOnClickListener(0));
		Document_tv.setOnClickListener(new MyOnClickListener(1));
		Note_tv.setOnClickListener(new MyOnClickListener(2));
		Video_tv.setOnClickListener(new MyOnClickListener(3));

		resource_vp = (ViewPager) getView(R.id.resource_vp);

		InitImageView();

		initPager();

		// Colours the first tab, which starts selected: blue when the account's sex is 1 and pink
		// otherwise, the same rule onPageSelected uses for the highlight.
		if (Constants.account.getSex() == 1) {
			Picture_tv.setTextColor(getResources().getColor(R.color.control_text_blue));
		} else {
			Picture_tv.setTextColor(getResources().getColor(R.color.pink));
		}
	}

	// 初始化游标的宽度和初始偏移
	private void InitImageView() {
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.viewpager_line);
		bmpW = bmp.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		baseactivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenW = dm.widthPixels;
		int nPx = getResources().getDisplayMetrics().widthPixels;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cursor.getLayoutParams();
		// The cursor view spans a quarter of the screen width, which is one tab.
		params.width = nPx / 4;
		cursor.setLayoutParams(params);
		// Centres the underline within one tab, e.g. screenW 1080 and bmpW 200 give (270 - 200) /
		// 2 = 35 px.
		offset = (screenW / 4 - bmpW) / 2;
		Matrix matrix = new Matrix();
		// The matrix shifts the drawn bitmap by offset; later moves are done by a
		// TranslateAnimation on the whole view.
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}

	@Override
	public void onShow() {
		super.onShow();
		// The cursor bitmap is swapped by account sex so it matches the tab colours.
		if (Constants.account.getSex() == 1) {
			cursor.setImageResource(R.drawable.viewpager_line);
		} else {
			cursor.setImageResource(R.drawable.viewpager_line_f);
		}

		toChatUsername = getBundle().getString("toChatUsername");

		// 获取会话
		if (EMChatManager.getInstance() != null) {
			// The conversation's in-memory messages are what get sorted below.
			conversation = EMChatManager.getInstance().getConversationByType(toChatUsername, EMConversation.EMConversationType.Chat);

			message_list = conversation.getAllMessages();
			
			picList.clear();
			noteList.clear();
			
			// 图片消息归入图片页,带笔记标题的文本消息归入笔记页
			for(int i = 0; i < message_list.size(); i++){
				EMMessage msg = message_list.get(i);
				
				if(msg.getType() == EMMessage.Type.IMAGE){
					picList.add(msg);
				}else if(msg.getType() == EMMessage.Type.TXT){
					// Text messages count as notes only when they carry a non-empty notetitle
					// attribute; with the "" default, a missing attribute falls through.
					if(!msg.getStringAttribute("notetitle", "").equals("")){
						noteList.add(msg);
					}
				}
			}
			
			// Both lists are reversed, so the adapters show them in the opposite order to
			// getAllMessages.
			Collections.reverse(picList);
			Collections.reverse(noteList);
			
			// initPager created these adapters, so initView must have run before onShow.
			picAdapter.notifyDataSetChanged();
			noteAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Inflates the four pages (picture grid, empty document page, note list, empty video page),
	 * ties the two adapters to picList and noteList, and hands the fixed view list to the pager.
	 */
	private void initPager() {
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = baseactivity.getLayoutInflater();

		Picture_view = mInflater.inflate(R.layout.fragment_industry_group_vp, null);
		pic__gv = (GridView) Picture_view.findViewById(R.id.pull_gv);
		picAdapter = new ResourcePicAdapter(picList, baseactivity);
		pic__gv.setAdapter(picAdapter);

		Document_view = mInflater.inflate(R.layout.fragment_industry_group_vp, null);

		Note_view = mInflater.inflate(R.layout.fragment_industry_listview, null);
		// The note layout reuses the pull_gv id, here holding a ListView.
		note__lv = (ListView) Note_view.findViewById(R.id.pull_gv);
		noteAdapter = new ResourceNoteAdapter(noteList, baseactivity);
		note__lv.setAdapter(noteAdapter);
		
		Video_view = mInflater.inflate(R.layout.fragment_industry_group_vp, null);

		listViews.add(Picture_view);
		listViews.add(Document_view);
		listViews.add(Note_view);
		listViews.add(Video_view);
		
		// The pages are attached to the pager directly, because MyPagerAdapter.instantiateItem
		// only returns the view and never adds it.
		resource_vp.addView(Picture_view);
		resource_vp.addView(Document_view);
		resource_vp.addView(Note_view);
		resource_vp.addView(Video_view);

		// 四页都已加在ViewPager里、从不移除：都留在页表里，第一次布局时就都量好
		resource_vp.setOffscreenPageLimit(listViews.size() - 1);
		resource_vp.setAdapter(new MyPagerAdapter(listViews));
		resource_vp.setOnPageChangeListener(new MyOnPageChangeListener());
		resource_vp.setCurrentItem(0);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_chat_resource;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.My_Resources);
	}

	/**
	 * Each tab label gets one of these with its page index; a click just selects that page, and
	 * the resulting page-change callback does the highlighting and the cursor move.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			resource_vp.setCurrentItem(index);
			switch (index) {
			case 0:
				break;
			case 1:
				
				break;
			case 2:
				break;
			case 3:
				break;
			default:
				break;
			}
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Computed once, when initPager builds the listener: one is a tab's width, offset * 2 +
		 * bmpW, e.g. 35 * 2 + 200 = 270; two is two tabs, 540; page 3 sits at two + one = 810.
		 */
		int one = offset * 2 + bmpW;
		int two = one * 2;

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}

		/**
		 * Resets every label, highlights the new one, and builds a TranslateAnimation from the
		 * cursor's old page position, chosen by currIndex, to the new page's position.
		 */
		public void onPageSelected(int arg0) {
			Animation animation = null;
			rebound();
			switch (arg0) {
			case 0:
				if (Constants.account.getSex() == 1) {
					Picture_tv.setTextColor(getResources().getColor(R.color.control_text_blue));
				} else {
					Picture_tv.setTextColor(getResources().getColor(R.color.pink));
				}

				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(two + one, 0, 0, 0);
				}
				break;
			case 1:
				if (Constants.account.getSex() == 1) {
					Document_tv.setTextColor(getResources().getColor(R.color.control_text_blue));
				} else {
					Document_tv.setTextColor(getResources().getColor(R.color.pink));
				}

				if (currIndex == 0) {
					// Leaving page 0 starts at offset, the resting x set up in InitImageView.
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(two + one, one, 0, 0);
				}
				break;
			case 2:
				if (Constants.account.getSex() == 1) {
					Note_tv.setTextColor(getResources().getColor(R.color.control_text_blue));
				} else {
					Note_tv.setTextColor(getResources().getColor(R.color.pink));
				}

				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(one + two, two, 0, 0);
				}

				break;
			case 3:
				if (Constants.account.getSex() == 1) {
					Video_tv.setTextColor(getResources().getColor(R.color.control_text_blue));
				} else {
					Video_tv.setTextColor(getResources().getColor(R.color.pink));
				}

				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two + one, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two + one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, two + one, 0, 0);
				}

				break;
			default:
				break;
			}

			// Stored before the animation starts, so the next selection animates from this page.
			currIndex = arg0;

			animation.setFillAfter(true); // True:图片停在动画结束位置
			animation.setDuration(dir);
			dir = 300;
			cursor.startAnimation(animation);
		}
	}

	/**
	 * Sets all four labels back to black before onPageSelected colours the selected one.
	 */
	public void rebound() {
		Picture_tv.setTextColor(getResources().getColor(R.color.BLACK_TEXT));
		Document_tv.setTextColor(getResources().getColor(R.color.BLACK_TEXT));
		Note_tv.setTextColor(getResources().getColor(R.color.BLACK_TEXT));
		Video_tv.setTextColor(getResources().getColor(R.color.BLACK_TEXT));
	}

	/**
	 * Serves the four fixed views by position; the views stay attached to the pager, so
	 * destroyItem has nothing to remove and no page state is saved.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			// Returns the view already added in initPager; that same object is the page key that
			// isViewFromObject checks by identity.
			return mListViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}
}
