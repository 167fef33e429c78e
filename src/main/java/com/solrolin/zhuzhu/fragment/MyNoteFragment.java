/*
 * Shows the user's notes in a paged grid and opens the note editor or a search popup from it. Each
 * time the fragment is shown or pulled down it reloads from page 1, and a pull-up loads the next
 * page. getNote sends request 77 through getData, and getResult either replaces or extends the
 * shared notes list depending on pageindex before refreshing the adapter. A search tap slides the
 * host's content frame up and shows a popup. findNoteListByName sends request 98, and getResult
 * hands that result to the popup.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.MyNoteAdapter;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Note;
import com.solrolin.zhuzhu.entity.NoteBook;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.view.PullToRefreshView;
import com.solrolin.zhuzhu.view.PullToRefreshView.OnFooterRefreshListener;
import com.solrolin.zhuzhu.view.PullToRefreshView.OnHeaderRefreshListener;
import com.solrolin.zhuzhu.view.SeekFriendPopupWindows;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyNoteFragment extends ZhuzhuBaseFragment {
    /**
     * One-based page number sent with request 77. getResult clears notes only when this is 1, so
     * any reload from the top must reset it before calling getNote.
     */
    private int pageindex = 1;
    private TextView noteBook_tv, all_note_tv;
    private PullToRefreshView pullview;
    private GridView note_gv;
    /**
     * Shared with the adapter and changed in place rather than reassigned, so notifyDataSetChanged
     * is enough for the grid to see new items.
     */
    private List<Note> notes = new ArrayList<>();
    private MyNoteAdapter adapter;
    private ImageView note_book_iv, all_note_iv;
    private View find_ll;
    /**
     * Holds this so the anonymous listeners below can pass the fragment itself to the popup.
     */
    private MyNoteFragment fragment;
    private FrameLayout firstBg;
    /**
     * Distance in pixels the content frame slides up before the popup appears; it is picked from
     * the screen width in initView.
     */
    private int px;
    /**
     * Created lazily on the first search tap; request 98 results are delivered here, so they
     * expect it to exist already.
     */
    private SeekFriendPopupWindows spw;

    @Override
    protected void initView() {
        setLeftCustomView(R.drawable.back, new OnClickListener() {

            @Override
            public void onClick(View view) {
                baseactivity.back();
            }
        });
        // The add button opens NewNoteFragment in type 0 with a freshly built NoteBook, id 1,
        // attached as its target.
        setRightCustomView(R.drawable.and, new OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                NoteBook nb = new NoteBook();
                nb.setName("weTeam笔记");
                nb.setId(1);
                bundle.putSerializable("noteBook", nb);
                baseactivity.add(NewNoteFragment.class, bundle);
            }
        });
        noteBook_tv = (TextView) getView(R.id.noteBook_tv);
        all_note_tv = (TextView) getView(R.id.all_note_tv);
        pullview = (PullToRefreshView) getView(R.id.pullview);
        note_gv = (GridView) getView(R.id.note_gv);
        adapter = new MyNoteAdapter(notes, baseactivity);
        note_gv.setAdapter(adapter);
        pullview.setOnFooterRefreshListener(new OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // Advancing the page before loading makes getResult append the new page rather
                // than clear the list.
                pageindex++;
                getNote();
            }
        });
        pullview.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Resetting to page 1 makes getResult clear the old notes before adding the fresh
                // first page.
                pageindex = 1;
                getNote();
            }
        });
        note_book_iv = (ImageView) getView(R.id.note_book_iv);
        all_note_iv = (ImageView) getView(R.id.all_note_iv);
        getView(R.id.note_booke_ll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                baseactivity.add(MyNoteBooksFragment.class);
            }
        });
        fragment = this;
        find_ll = getView(R.id.find_ll);
        // Assumes the host activity is MainActivity; firstBg is the frame that slides up and back.
        firstBg = ((MainActivity) baseactivity).getContent_frame();
        int nPx = getResources().getDisplayMetrics().widthPixels;
        // Only exact widths match: a 480 px screen gives 75, while a 1080 px screen falls to the
        // last branch and gives 150.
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
        find_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // While the sliding menu is open, a tap only closes it, with no slide and no
                // popup.
                if (((MainActivity) baseactivity).getSlidingMenu().isOpen()) {
                    ((MainActivity) baseactivity).getSlidingMenu().closeMenu();
                } else {
                    TranslateAnimation animation = new TranslateAnimation(0, 0,
                            0, -px);
                    animation.setDuration(100);
                    // Keeping the frame at -px after the slide lets the dismiss animation start
                    // from -px and return it to 0.
                    animation.setFillAfter(true);
                    animation.setAnimationListener(new AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The popup is built once, together with a dismiss listener that
                            // slides the frame back down; later taps reuse it through
                            // showAtLocation.
                            if (spw == null) {
                                spw = new SeekFriendPopupWindows(baseactivity,
                                        view, fragment, 9);
                                spw.setOnDismissListener(new OnDismissListener() {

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
                                spw.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                            }
                        }
                    });
                    firstBg.startAnimation(animation);
                }
            }
        });
        note_gv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The bundle carries type 1 and the note at the tapped grid position, which is
                // cast to Serializable.
                Bundle bundle = getBundle();
                bundle.putInt("type", 1);
                bundle.putSerializable("note", (Serializable) notes.get(position));
                baseactivity.add(NewNoteFragment.class, bundle);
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
        ((MainActivity) baseactivity).myIg.setHalf(true);
        // A sex value of 1 selects the blue icons and text; any other value selects pink.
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
        // Every time the fragment is shown, it reloads from the first page.
        pageindex = 1;
        getNote();
    }

    private void getNote() {
        // The arguments go in order: 0, the current page, and a page size of 10.
        List<Object> list = new ArrayList<>();
        list.add(0);
        list.add(pageindex);
        list.add(10);
        // These activity-wide flags are set before every request because findNoteListByName sets
        // them differently.
        baseactivity.setPost(false);
        baseactivity.setHaveHeader(true);
        getData(77, list, false);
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
                // A null result is treated as an empty list, so an empty page 1 still clears the
                // grid.
                Result<List<Note>> res = (Result<List<Note>>) msg.obj;
                List<Note> list1 = res.getResult();
                if (list1 == null) {
                    list1 = new ArrayList<>();
                }
                // For example, page 1 replaces the list, and a following page 2 of 10 notes brings
                // it to 20.
                if (pageindex == 1) {
                    notes.clear();
                }
                notes.addAll(list1);
                adapter.notifyDataSetChanged();
                break;
            case 98:
                Result<List<Note>> res1 = (Result<List<Note>>) msg.obj;
                List<Note> list = res1.getResult();
                if (list == null) {
                    list = new ArrayList<>();
                }
                // This relies on spw having been created by a search tap before a 98 result
                // arrives.
                spw.setList(list);
                break;
        }
        // Both refresh indicators are stopped after every message, whichever pull started the load
        // and whatever msg.what is.
        pullview.onFooterRefreshComplete();
        pullview.onHeaderRefreshComplete();
    }

    public void findNoteListByName(String name) {
        List<Object> list = new ArrayList<>();
        // The search name is the only argument; the result comes back to getResult as message 98.
        list.add(name);
        baseactivity.setPost(true);
        baseactivity.setHaveHeader(true);
        baseactivity.setAuth(false);
        getData(98, list, true);
    }
}
