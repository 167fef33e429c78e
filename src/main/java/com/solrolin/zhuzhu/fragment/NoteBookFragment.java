/*
 * Shows the user's notes in a grid, fetched from the server ten at a time (request 77): pulling
 * down reloads page one and pulling up loads the next page. Each onShow recolours the bottom bar
 * by the account's sex and empties the grid. It then requests notes on the UI thread after a 500
 * ms pause. Tapping the find bar slides the main content frame up and opens a search popup given
 * this fragment; findNoteListByName filters the loaded notes by title.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.MyNoteAdapter;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Note;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.view.PullToRefreshView;
import com.solrolin.zhuzhu.view.SeekFriendPopupWindows;

import java.util.ArrayList;
import java.util.List;

public class NoteBookFragment extends ZhuzhuBaseFragment {

	private GridView note_gv;
	/**
	 * One-based page number sent with each request; 1 also makes getResult replace rather than
	 * append.
	 */
	private int pageindex = 1;
	private MyNoteAdapter adapter;
	private List<Note> notes = new ArrayList<Note>();
	private PullToRefreshView pullview;
	private View find_ll;
	private FrameLayout firstBg;
	/**
	 * Pixels the content frame slides up before the popup opens, chosen from the screen width.
	 */
	private int px;
	/**
	 * Lets the anonymous listeners pass this fragment to the popup, since inside them this is the
	 * listener.
	 */
	private NoteBookFragment fragment;
	private TextView noteBook_tv, all_note_tv;
	private ImageView note_book_iv, all_note_iv;

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseactivity.back();
			}
		});
		setRightCustomView(R.drawable.and, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				baseactivity.back();
			}
		});
		pullview = (PullToRefreshView) getView(R.id.pullview);
		note_gv = (GridView) getView(R.id.note_gv);
		noteBook_tv = (TextView) getView(R.id.noteBook_tv);
		all_note_tv = (TextView) getView(R.id.all_note_tv);
		adapter = new MyNoteAdapter(notes, baseactivity);
		note_gv.setAdapter(adapter);

		pullview.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				pageindex++;
				getNote();
			}
		});
		pullview.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				pageindex = 1;
				getNote();
			}
		});
		
		note_book_iv = (ImageView)getView(R.id.note_book_iv);
		all_note_iv = (ImageView)getView(R.id.all_note_iv);
		getView(R.id.all_ll).setVisibility(View.GONE);
		getView(R.id.note_booke_ll).setVisibility(View.GONE);

		fragment = this;
		find_ll = getView(R.id.find_ll);
		firstBg = ((MainActivity) baseactivity).getContent_frame();
		int nPx = getResources().getDisplayMetrics().widthPixels;
		// Only widths of exactly 240, 320, 480 and 720 get their own offsets; any other width,
		// such as 1080, gets 150.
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
			public void onClick(final View view) {
				// A tap while the sliding menu is open only closes the menu and opens no popup.
				if (((MainActivity) baseactivity).getSlidingMenu().isOpen()) {
					((MainActivity) baseactivity).getSlidingMenu().closeMenu();
				} else {
					TranslateAnimation animation = new TranslateAnimation(0, 0,
							0, -px);
					animation.setDuration(100);
					// fillAfter keeps the frame shifted up by px after the 100 ms slide, while the
					// popup is showing.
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
							// The popup opens only after the slide ends; when it is dismissed, the
							// frame slides back from -px to 0.
							SeekFriendPopupWindows spw = new SeekFriendPopupWindows(
									baseactivity, view, fragment, 9);
							spw.setOnDismissListener(new PopupWindow.OnDismissListener() {
								@Override
								public void onDismiss() {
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

			}
		});
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.My_Note);
	}

	@Override
	public void onShow() {
		super.onShow();
		((MainActivity) baseactivity).slidingMenuCanScroll(false);
		((MainActivity) baseactivity).setHideControl(true);
		// 设置底部色调
		if (Constants.account.getSex() == 1) {
			note_book_iv.setImageResource(R.drawable.notebook_blue);
			all_note_iv.setImageResource(R.drawable.all_note_blue);
			noteBook_tv.setTextColor(getResources().getColor(R.color.control_text_blue));
			all_note_tv.setTextColor(getResources().getColor(R.color.control_text_blue));
		} else {
			note_book_iv.setImageResource(R.drawable.notebook_pink);
			all_note_iv.setImageResource(R.drawable.all_note_pink);
			noteBook_tv.setTextColor(getResources().getColor(R.color.pink));
			all_note_tv.setTextColor(getResources().getColor(R.color.pink));
		}
		notes.clear();
		adapter.notifyDataSetChanged();
		// Waits 500 ms on a separate thread, then runs getNote back on the UI thread through
		// runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				baseactivity.runOnUiThread(new Runnable() {
					public void run() {
						getNote();
					}
				});
			}
		}).start();
	}

	private void getNote() {
		List<Object> list = new ArrayList<Object>();
		// Parameters in order: 0, the page number and a page size of 10.
		list.add(0);
		list.add(pageindex);
		list.add(10);
		getData(77, list, true);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_my_note;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case 77:
			Result<List<Note>> res = (Result<List<Note>>) msg.obj;
			List<Note> list = res.getResult();
			// A null result counts as an empty page, so an empty reply to page one still clears
			// the grid.
			if (list == null) {
				list = new ArrayList<Note>();
			}
			if (pageindex == 1) {
				notes.clear();
			}
			notes.addAll(list);
			adapter.notifyDataSetChanged();
			break;
		}
		// Both refresh indicators are stopped after every reply, whatever its code.
		pullview.onFooterRefreshComplete();
		pullview.onHeaderRefreshComplete();
	}

	/**
	 * 根据记事本名称查找
	 */
	public List<Note> findNoteListByName(String name) {
		// Case-sensitive substring match on titles. Null notes are skipped, and an empty name
		// matches every non-null note since indexOf returns 0.
		List<Note> list = new ArrayList<Note>();
		if (notes == null || notes.size() == 0) {
			return list;
		} else {
			for (int i = 0; i < notes.size(); i++) {
				Note note = notes.get(i);
				if (note != null) {
					if (note.getTitle().indexOf(name) != -1) {
						list.add(note);
					}
				}
			}
			return list;
		}
	}

}
