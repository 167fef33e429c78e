/*
 * Shows the notes of one notebook in a paged grid with pull-to-refresh, plus a search popup. When
 * the bundle flag isRefresh is set, onShow clears the grid and, after a short delay, loads page 1
 * through getNote. getResult takes the reply to request 77, replacing the list on page 1 and
 * appending on later pages. Tapping the find bar slides the main content frame up, then shows the
 * popup, whose searches go through findNoteListByName as request 98. The shared state is
 * pageindex, noteBook and the adapter's notes list.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.MyNoteAdapter;
import com.solrolin.zhuzhu.entity.Note;
import com.solrolin.zhuzhu.entity.NoteBook;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.view.PullToRefreshView;
import com.solrolin.zhuzhu.view.SeekFriendPopupWindows;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyNoteBookFragment extends ZhuzhuBaseFragment {
	private PullToRefreshView pullview;
	private GridView note_gv;
	private MyNoteAdapter adapter;
	/**
	 * The adapter's backing list, which getResult and the item click both index into, so it is
	 * changed in place and never reassigned.
	 */
	private List<Note> notes = new ArrayList<Note>();
	/**
	 * Page number starting at 1, sent by getNote; page 1 tells getResult to replace the list
	 * instead of appending to it.
	 */
	private int pageindex = 1;
	private NoteBook noteBook;
	private View find_ll;
	private FrameLayout firstBg;
	private SeekFriendPopupWindows spw;
	private MyNoteBookFragment fragment;
	private int px;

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
			public void onClick(View arg0) {
				Bundle bundle = getBundle();
				// Type 0 opens NewNoteFragment with no note, as a new entry.
				bundle.putInt("type", 0);
				baseactivity.add(NewNoteFragment.class, bundle);
			}
		});

		pullview = (PullToRefreshView) getView(R.id.pullview);
		note_gv = (GridView) getView(R.id.note_gv);
		adapter = new MyNoteAdapter(notes, baseactivity);
		note_gv.setAdapter(adapter);

		pullview.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Loads the next page: after page 1 this asks for page 2, and getResult appends
				// the reply.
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
		note_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bundle bundle = getBundle();
				// Type 1 passes the note at the tapped position, which matches notes because the
				// adapter shows that same list.
				bundle.putInt("type", 1);
				bundle.putSerializable("note", (Serializable) notes.get(arg2));
				baseactivity.add(NewNoteFragment.class, bundle);
			}
		});

		fragment = this;
		find_ll = getView(R.id.find_ll);
		firstBg = ((MainActivity) baseactivity).getContent_frame();
		// Distance the content slides up before the search popup is shown
		int metricsW = getResources().getDisplayMetrics().widthPixels;
		// Only these exact widths match, so a 480 px screen slides 75 px, while a 1080 px screen
		// falls through to 150.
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
				// While the sliding menu is open, a tap only closes the menu and nothing slides.
				if (((MainActivity) baseactivity).getSlidingMenu().isOpen()) {
					((MainActivity) baseactivity).getSlidingMenu().closeMenu();
				} else {
					TranslateAnimation animation = new TranslateAnimation(0, 0,
							0, -px);
					animation.setDuration(100);
					// Keeps the frame raised by px after the animation ends, until the dismiss
					// listener plays the reverse slide from -px back to 0.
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
							// The popup is built once and kept in spw; later taps reuse it and
							// show it at the bottom, anchored to the tapped view.
							if (spw == null) {
								spw = new SeekFriendPopupWindows(baseactivity,
										arg0, fragment, 10);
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
							} else {
								spw.showAtLocation(arg0, Gravity.BOTTOM, 0, 0);
							}
						}
					});
					firstBg.startAnimation(animation);
				}
			}
		});

	}

	@Override
	public void onShow() {
		super.onShow();

		Bundle bundle = getBundle();
		boolean isRefresh = bundle.getBoolean("isRefresh");
		// Without the flag, returning to this fragment keeps the notes already loaded.
		if (isRefresh) {
			notes.clear();
			adapter.notifyDataSetChanged();

			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Waits off the UI thread; if interrupted, it prints the trace and still
						// goes on to load.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// pageindex, noteBook and the network call are touched only on the UI thread.
					baseactivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							pageindex = 1;
							noteBook = (NoteBook) getBundle().getSerializable(
									"noteBook");
							getNote();
						}
					});
				}
			}).start();

		}
	}

	private void getNote() {
		List<Object> list = new ArrayList<Object>();
		// Parameters in order: notebook id, page, page size 10. noteBook must already be set by
		// getTitle or onShow.
		list.add(noteBook.getId());
		list.add(pageindex);
		list.add(10);
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		this.getData(77, list, false);
	}

	@Override
	public String getTitle() {
		// Also sets noteBook, which getNote depends on.
		noteBook = (NoteBook) getBundle().getSerializable("noteBook");
		return noteBook != null ? noteBook.getName() : "";
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_book;
	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		List<Note> list;
		switch (msg.what) {
		case 77:
			Result<List<Note>> res = (Result<List<Note>>) msg.obj;
			list = res.getResult();
			if (list == null) {
				list = new ArrayList<Note>();
			}
			// A header refresh or a new load resets pageindex to 1, so old rows are dropped before
			// the new ones are added.
			if (pageindex == 1) {
				notes.clear();
			}
			notes.addAll(list);
			adapter.notifyDataSetChanged();
			break;
		case 98:
			Result<List<Note>> res1 = (Result<List<Note>>) msg.obj;
			list = res1.getResult();
			if (list == null) {
				list = new ArrayList<Note>();
			}
			// Search results go to the popup and leave the grid as it is.
			spw.setList(list);
			break;
		}
		// Runs for every message, so both refresh indicators stop whichever request answered.
		pullview.onFooterRefreshComplete();
		pullview.onHeaderRefreshComplete();
	}

	public void findNoteListByName(String name) {
		List<Object> list = new ArrayList<Object>();
		list.add(name);
		// Unlike getNote, this request uses post and turns auth off before sending the name.
		baseactivity.setPost(true);
		baseactivity.setHaveHeader(true);
		baseactivity.setAuth(false);
		this.getData(98, list, true);
	}
}
