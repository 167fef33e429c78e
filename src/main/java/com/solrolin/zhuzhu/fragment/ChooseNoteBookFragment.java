/*
 * Lists notebooks in an expandable list to choose from, fetched again each time the screen is
 * shown. onShow empties the list, waits half a second on a worker thread, then on the UI thread
 * sets the activity's request flags and issues request 87 with the single parameter "0". getResult
 * receives that response and swaps in the returned notebooks.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.BookAdapter;
import com.solrolin.zhuzhu.entity.NoteBook;
import com.solrolin.zhuzhu.entity.Result;

import java.util.ArrayList;
import java.util.List;

public class ChooseNoteBookFragment extends ZhuzhuBaseFragment{
    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_choose_notebook;
    }
    private ExpandableListView book_lv;
    private BookAdapter adapter;
    private List<NoteBook> books=new ArrayList<NoteBook>();
    @Override
    protected void initView() {
        setLeftCustomView(R.drawable.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseactivity.back();
            }
        });
        book_lv = (ExpandableListView)getView(R.id.book_lv);
        adapter = new BookAdapter(books,baseactivity, book_lv,1);
        book_lv.setAdapter(adapter);
        // Passing null removes the default expand/collapse arrow from group rows.
        book_lv.setGroupIndicator(null);
    }

    @Override
    public void onShow() {
        super.onShow();
        books.clear();
        adapter.notifyDataSetChanged();
        new Thread(new Runnable(){
            public void run(){
                try {
                    // The delay runs on a plain thread so the UI thread is not blocked; an
                    // interrupt only cuts the wait short.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                baseactivity.runOnUiThread(new Runnable(){
                    public void run(){
                        List<Object> p = new ArrayList<Object>();
                        p.add("0");
                        // The request flags live on the shared activity, so they are set right
                        // before getData: not a POST, with header, without auth.
                        baseactivity.setPost(false);
                        baseactivity.setHaveHeader(true);
                        baseactivity.setAuth(false);
                        getData(87, p,true);
                    }
                });
            }
        }).start();
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.Choosenotebook);
    }

    @SuppressWarnings("unchecked")
    public void getResult(Message msg) {
        super.getResult(msg);
        Result r;
        List<NoteBook> list;
        switch (msg.what) {
            case 87:
                r = (Result) msg.obj;
                list = (List<NoteBook>) r.getResult();
                if (list == null) {
                    list = new ArrayList<NoteBook>();
                }
                // Rows are replaced only when the count differs, e.g. 4 books shown and 4 returned
                // means no refresh; since onShow clears the list, the first non-empty response
                // after showing always applies.
                if (list.size() != books.size()) {
                    books.clear();
                    books.addAll(list);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
