/*
 * Shows the user's notebooks as an expandable list and lets the user open, create, rename and
 * delete them through request codes sent with getData. Each request stores what it will need later
 * in fields (creation_name, the ren_* and del_* positions) and then sets the activity's post,
 * header and auth flags just before calling getData. getResult later dispatches on msg.what and
 * uses those fields to update the shared list in place. The list is then redrawn through the
 * adapter. onShow reloads the whole list 500 ms after each show.
 */
package com.solrolin.zhuzhu.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.BookAdapter;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.NoteBook;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.view.AddNoteBookDialog;
import com.solrolin.zhuzhu.view.AddNoteBookDialog.CreationInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the click listener for the weChat, email and weteam rows, which onClick maps to a
 * notebook before opening MyNoteBookFragment.
 */
public class MyNoteBooksFragment extends ZhuzhuBaseFragment implements OnClickListener {

    private ExpandableListView book_lv;
    /**
     * The adapter is built over this exact instance, so getResult only mutates it (clear, addAll,
     * add, remove) and never reassigns it; a new list would leave the adapter showing stale data.
     */
    private List<NoteBook> list = new ArrayList<>();
    private BookAdapter adapter;
    private NoteBook wechat_book, email_book, weteam_book;
    /**
     * True only until the first onShow; that call passes true as getData's third argument and
     * every later show passes false.
     */
    private boolean isOne = true;
    private ImageView add_iv;
    private TextView add_tv;
    /**
     * The create request's reply carries only the new id, so the entered name is kept here until
     * getResult handles code 97.
     */
    private String creation_name;
    private String ren_name;
    /**
     * A value of -1 marks a top-level notebook; any other value indexes into the group's child
     * notes.
     */
    private int ren_position;
    private int ren_childPosition;
    /**
     * Same convention as the rename fields: del_childPosition -1 removes the group itself,
     * otherwise a child of group del_position.
     */
    private int del_position;
    private int del_childPosition;

    @Override
    protected void initView() {
        setLeftCustomView(R.drawable.back, new OnClickListener() {
            @Override
            public void onClick(View v) {
                baseactivity.back();
            }
        });
        LayoutInflater inflater = baseactivity.getLayoutInflater();
        book_lv = (ExpandableListView) getView(R.id.book_lv);
        // Built over the field list, so every later change to list reaches the view through
        // notifyDataSetChanged.
        adapter = new BookAdapter(list, baseactivity, book_lv, 0);
        // Null removes the default expand arrow from each group row.
        book_lv.setGroupIndicator(null);
        add_iv = (ImageView) getView(R.id.add_iv);
        add_tv = (TextView) getView(R.id.add_tv);
        getView(R.id.add_new_note_book_ll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AddNoteBookDialog dialog = new AddNoteBookDialog(baseactivity);
                dialog.setCi(new CreationInterface() {
                    @Override
                    public void creation(String name) {
                        // Runs when the dialog reports a name; the request sends the name and 0,
                        // and the reply appends the book.
                        creation_name = name;
                        // This local list shadows the field and only holds the request parameters.
                        List<Object> list = new ArrayList<>();
                        list.add(name);
                        list.add(0);
                        // These three flags are set right before each getData call in this class.
                        baseactivity.setPost(true);
                        baseactivity.setHaveHeader(true);
                        baseactivity.setAuth(false);
                        getData(97, list, true);
                    }
                });
                dialog.show(MyNoteBooksFragment.this.getFragmentManager(), "1");

            }
        });
        book_lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes the field list directly, and the chosen book is
                // passed serialized with isRefresh set to true.
                NoteBook noteBook = list.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("noteBook", noteBook);
                bundle.putBoolean("isRefresh", true);
                baseactivity.add(MyNoteBookFragment.class, bundle);
            }
        });
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu1(menu);
                createMenu2(menu);
            }

            private void createMenu1(SwipeMenu menu) {
                SwipeMenuItem item1 = new SwipeMenuItem(
                        baseactivity.getApplicationContext());
                item1.setBackground(new ColorDrawable(getResources()
                        .getColor(R.color._gray)));
                // Each swipe item is 90 dp wide, converted to pixels for the current screen by
                // dp2px.
                item1.setWidth(dp2px(90));
                item1.setTitle(getResources().getString(R.string.More_2));
                item1.setTitleSize(16);
                item1.setTitleColor(getResources().getColor(R.color.WHITE));
                menu.addMenuItem(item1);
            }

            private void createMenu2(SwipeMenu menu) {
                SwipeMenuItem item1 = new SwipeMenuItem(
                        baseactivity.getApplicationContext());
                item1.setBackground(new ColorDrawable(getResources()
                        .getColor(R.color.red)));
                item1.setWidth(dp2px(90));
                item1.setTitle(getResources().getString(R.string.Delete));
                item1.setTitleSize(16);
                item1.setTitleColor(getResources().getColor(R.color.WHITE));
                menu.addMenuItem(item1);
            }

            private void createMenu3(SwipeMenu menu) {

            }

        };
        book_lv.setAdapter(adapter);
        book_lv.setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view,
                    int groupPosition, long id) {
                // The group is toggled by hand. A collapsed group with no child notes (null or
                // empty) opens the notebook itself, because there is nothing to expand; one with
                // children expands instead.
                NoteBook book = list.get(groupPosition);
                if (book_lv.isGroupExpanded(groupPosition)) {
                    book_lv.collapseGroup(groupPosition);
                } else {
                    if (book.getChildNote() == null
                            || book.getChildNote().size() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("noteBook", book);
                        bundle.putBoolean("isRefresh", true);
                        baseactivity.add(MyNoteBookFragment.class, bundle);
                    } else {
                        book_lv.expandGroup(groupPosition);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Sends a rename request with the book id, the new name and the parent id, or 0 for a
     * top-level book. Callers pass childPosition -1 for a group; getResult's code 113 branch
     * relies on that to choose which entry gets ren_name.
     */
    public void creation(String name, int position, NoteBook book,
            boolean isChild, int childPosition) {
        // These must be stored before getData, because the reply only returns a message string and
        // not which entry was renamed.
        ren_name = name;
        ren_position = position;
        ren_childPosition = childPosition;
        List<Object> list = new ArrayList<>();
        list.add(book.getId());
        list.add(name);
        if (isChild) {
            list.add(book.getParentid());
        } else {
            list.add(0);
        }
        baseactivity.setPost(true);
        baseactivity.setHaveHeader(true);
        baseactivity.setAuth(false);
        getData(113, list, true);
    }

    /**
     * Sends only the book id. The position pair is kept so the code 114 reply can remove the
     * matching entry; for example, position 1 with childPosition 0 removes the first child of the
     * second group.
     */
    public void chooseDelete(int position, NoteBook book, int childPosition) {
        del_position = position;
        del_childPosition = childPosition;
        List<Object> list = new ArrayList<>();
        list.add(book.getId());
        baseactivity.setPost(true);
        baseactivity.setHaveHeader(true);
        baseactivity.setAuth(false);
        getData(114, list, true);
    }

    /**
     * Converts using the display density and truncates the result; for example, 90 dp at density
     * 2.0 gives 180 px, and at 1.5 it gives 135 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_note_book;
    }

    @Override
    public void onShow() {
        super.onShow();
        // Sex 1 selects the blue icon and text colour; any other value, or no account at all,
        // selects pink.
        if (Constants.account != null) {
            if (Constants.account.getSex() == 1) {
                add_iv.setImageResource(R.drawable.blue_and);
                add_tv.setTextColor(getResources().getColor(
                        R.color.control_text_blue));
            } else {
                add_iv.setImageResource(R.drawable.pink_and);
                add_tv.setTextColor(getResources().getColor(R.color.pink));
            }
        } else {
            add_iv.setImageResource(R.drawable.pink_and);
            add_tv.setTextColor(getResources().getColor(R.color.pink));
        }
        // Both branches make the same delayed reload request and differ only in the boolean passed
        // to getData.
        if (isOne) {
            isOne = false;
            // The 500 ms wait runs on a background thread so the UI thread is not blocked. If the
            // sleep is interrupted, the trace is printed and the request is still sent.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The activity flags and getData are touched only on the UI thread, so the
                    // request is posted back there after the delay.
                    baseactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<Object> listobj = new ArrayList<>();
                            listobj.add("0");
                            baseactivity.setPost(false);
                            baseactivity.setHaveHeader(true);
                            baseactivity.setAuth(false);
                            getData(87, listobj, true);
                        }
                    });
                }
            }).start();

        } else {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    baseactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<Object> list = new ArrayList<Object>();
                            list.add("0");
                            baseactivity.setPost(false);
                            baseactivity.setHaveHeader(true);
                            baseactivity.setAuth(false);
                            getData(87, list, false);
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.Notebook);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void getResult(Message msg) {
        // The base class handles the message first; the switch below ignores any code other than
        // 87, 97, 113 and 114.
        super.getResult(msg);
        switch (msg.what) {
            case 87:
                // A null result is treated as an empty list. Clear followed by addAll replaces the
                // contents while keeping the instance the adapter holds.
                Result<List<NoteBook>> result = (Result<List<NoteBook>>) msg.obj;
                List<NoteBook> books = result.getResult();
                if (books == null) {
                    books = new ArrayList<>();
                }
                list.clear();
                list.addAll(books);
                adapter.notifyDataSetChanged();
                break;
            // The new book gets the returned id and creation_name and is appended at the end. It
            // has no children yet, so tapping its group opens it directly.
            case 97:
                Result<Integer> res_int = (Result<Integer>) msg.obj;
                Integer id = res_int.getResult();
                NoteBook nb = new NoteBook();
                nb.setId(id);
                nb.setName(creation_name);
                list.add(nb);
                adapter.notifyDataSetChanged();
                break;
            case 113:
                Result<String> res_st = (Result<String>) msg.obj;
                String st = res_st.getResult();
                // The returned string is shown as a toast before the local rename is applied.
                baseactivity.showToast(st);
                if (ren_childPosition == -1) {
                    list.get(ren_position).setName(ren_name);
                } else {
                    ((NoteBook) list.get(ren_position).getChildNote()
                            .get(ren_childPosition)).setName(ren_name);
                }
                adapter.notifyDataSetChanged();
                break;
            case 114:
                Result<String> res_delst = (Result<String>) msg.obj;
                String delst = res_delst.getResult();
                // The list is changed only after the reply arrives, so a request that never
                // answers leaves the entry in place.
                baseactivity.showToast(delst);
                if (del_childPosition == -1) {
                    list.remove(del_position);
                } else {
                    list.get(del_position).getChildNote()
                            .remove(del_childPosition);
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            // Each row id selects one of the three stored books. Any other id opens
            // MyNoteBookFragment without a noteBook entry in the bundle.
            case R.id.weChat_ll:
                bundle.putSerializable("noteBook", wechat_book);
                break;
            case R.id.email_ll:
                bundle.putSerializable("noteBook", email_book);
                break;
            case R.id.weteam_ll:
                bundle.putSerializable("noteBook", weteam_book);
                break;
        }
        // Every path opens the same fragment with isRefresh true, matching the item and group
        // click handlers.
        bundle.putBoolean("isRefresh", true);
        baseactivity.add(MyNoteBookFragment.class, bundle);
    }
}
