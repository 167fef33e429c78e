/*
 * Shows completed posts ("Wait" items) that request 13 loads into an adapter-backed list. Tapping
 * an item opens a details screen chosen by the item's post type. Each show locks the sliding menu
 * and hides controls, then reloads only when the bundle's "isRefresh" flag is true.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.WaitAdapter;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.entity.Wait;
import com.solrolin.zhuzhu.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class CompletedFragment extends ZhuzhuBaseFragment {

    private ListView listView;
    private WaitAdapter wait_adapter;
    /**
     * Changed in place with clear and addAll rather than reassigned, because the adapter was built
     * with this instance.
     */
    private ArrayList<Wait> Waitlist;
    private View left_view_chat;

    @Override
    protected void initView() {
        left_view_chat = baseactivity.getLayoutInflater().inflate(
                R.layout.left_view_chat, null);
        setLeftCustomView(left_view_chat, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                baseactivity.back();
            }
        });

        listView = (ListView) getView(R.id.listView1);
        Waitlist = new ArrayList<Wait>();
        wait_adapter = new WaitAdapter(Waitlist, baseactivity);
        listView.setAdapter(wait_adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The click position indexes Waitlist directly, which holds as long as the list
                // has no header rows.
                Wait w = Waitlist.get(arg2);
                int type = w.getUserPost().getPosttype();
                // The fragment's own bundle is reused, so the "id" and refresh flags written here
                // stay in it; post types -1, 1 and 2 open the note, share and sign details
                // screens, and any other type does nothing.
                Bundle bundle = getBundle();
                switch (type) {
                    case -1:
                        bundle.putSerializable("id", w.getUserPost().getId());
                        bundle.putBoolean("isRefresh", false);
                        bundle.putBoolean("isRefresh1", true);
                        baseactivity.add(NoteNewDetailsFragment.class, bundle);

                        break;

                    case 1:
                        bundle.putSerializable("id", w.getUserPost().getId());
                        bundle.putBoolean("isRefresh", false);
                        bundle.putBoolean("isRefresh1", true);
                        baseactivity.add(ShareNewDetailsFragment.class, bundle);
                        break;

                    case 2:
                        bundle.putSerializable("id", w.getUserPost().getId());
                        bundle.putBoolean("isRefresh", false);
                        bundle.putBoolean("isRefresh1", true);
                        baseactivity.add(SignNewDetailsFragment.class, bundle);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Sends request 13 as a non-post with the header flag on and no parameters; the reply arrives
     * in getResult.
     */
    private void getWaitList() {
        baseactivity.setPost(false);
        baseactivity.setHaveHeader(true);
        getData(13, null, true);
    }

    @Override
    public void onShow() {
        super.onShow();
        ((MainActivity) baseactivity).slidingMenuCanScroll(false);
        ((MainActivity) baseactivity).setHideControl(true);
        wait_adapter.notifyDataSetChanged();
        // Waits 500 ms off the UI thread, then reads "isRefresh" on the UI thread at that moment;
        // an interruption is only printed, and the check still runs.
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
                        Bundle bundle = getBundle();
                        boolean isRefresh = bundle.getBoolean("isRefresh");
                        if (isRefresh) {
                            getWaitList();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.Completed_1);
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_completed;
    }

    @Override
    public void getResult(Message msg) {
        super.getResult(msg);
        switch (msg.what) {
            case 13:
                Result<List<Wait>> result = (Result<List<Wait>>) msg.obj;
                List<Wait> list = result.getResult();
                // A null result is treated as an empty list, so the clear below still removes the
                // old items.
                if (list == null) {
                    list = new ArrayList<Wait>();
                }
                Waitlist.clear();
                Waitlist.addAll(list);
                wait_adapter.notifyDataSetChanged();

                break;

            default:
                break;
        }
    }
}
