/*
 * Shows the groups held in Constants.allContact as a list and, depending on the mode passed in the
 * bundle, either lets the user pick groups and members or sends a card, news item or note into the
 * tapped group's chat. onShow reads the mode and its payload from the bundle, registers a back
 * handler and refills the rows; it uses the adapter that initView creates, so initView must have
 * run first. Row taps build an EMMessage carrying sender and group attributes plus mode-specific
 * ones, open the group chat, and use the isoperation flag to ignore further taps until the send
 * reports back. Back and confirm both return through baseactivity.back, with isOld set to true on
 * back and false on confirm.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.MyGroupAdapter;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Common;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Group;
import com.solrolin.zhuzhu.entity.IndustrNews;
import com.solrolin.zhuzhu.entity.Note;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.view.CircularImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChooseGroupFragment extends ZhuzhuBaseFragment{


    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_list;
    }
    private ListView choose_lv;
    /**
     * Groups or members chosen so far: seeded from the bundle's "choose" list in mode 0, passed to
     * GroupMenbersFragment on a row tap, and replaced by the adapter's list when confirm is
     * pressed.
     */
    private List<Common> choose_list=new ArrayList<Common>();
    /**
     * The adapter holds this list object, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List<Group> groups=new ArrayList<Group>();
    private MyGroupAdapter adapter;
    /**
     * Mode read from the bundle key "type1" in onShow, defaulting to 0: 0 picks groups (or sends
     * an invitation card when "type" is 5), 1 shares the news item, 2 shares the note.
     */
    private int type;
    private IndustrNews news;
    /**
     * Note to share in mode 2; reset to null at each onShow, so the back handlers only return a
     * note when the screen was opened in mode 2.
     */
    private Note note;

    /**
     * Set on a row tap and cleared only when that tap's work ends (a send callback or opening the
     * members screen), so rapid repeated taps cannot send the same message twice.
     */
    private boolean isoperation=false;
    @Override
    protected void initView() {
        // Back button: unregisters the activity-level back handler that onShow installed, then
        // returns the bundle with isOld set to true.
        setLeftCustomView(R.drawable.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)baseactivity).setFragmentBack(null);
                Bundle bundle=getBundle();
                bundle.putBoolean("isOld", true);
                if(note!=null){
                    // Before the note is returned, its summary is overwritten with its full
                    // content.
                    note.setSummary(note.getContent());
                    bundle.putSerializable("note", note);
                    baseactivity.back(bundle);
                }else {
                    baseactivity.back(bundle);
                }
            }
        });
        setRightCustomView(getResources().getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm only acts in mode 0; in the share modes the action happens on the row
                // tap instead.
                if(type==0) {
                    Bundle bundle = getBundle();
                    // Takes the selection from the adapter rather than the field, so the items
                    // ticked in the list are what gets returned.
                    choose_list = adapter.getChoose_List();
                    Log.i("zhuzhu", choose_list.size() + "=size");
                    bundle.putSerializable("choose", (Serializable) choose_list);
                    bundle.putBoolean("isOld", false);
                    baseactivity.back(bundle);
                }
            }
        });
        choose_lv=(ListView)getView(R.id.choose_list);
        adapter=new MyGroupAdapter(groups,baseactivity, choose_lv);
        choose_lv.setAdapter(adapter);
        choose_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if(!isoperation){
                    isoperation=true;
                    if(type==0) {
                        // Mode 0 opened with "type" 5 sends the bundle's "account" entry as a card
                        // to the tapped group instead of opening its members.
                        if(getBundle().getInt("type")==5){//邀请名片
                            Account friend=(Account) getBundle().getSerializable("account");
                            final Group g=groups.get(position);
                            ((MainActivity) baseactivity).setFragmentBack(null);
                            // Navigation happens before the send: HomeFragment is added without
                            // animation, then the group chat is added with animation on top, keyed
                            // by the group's IM id and chat type 2.
                            Bundle bundle = new Bundle();
                            bundle.putString("toChatUsername", g.getImid());
                            bundle.putInt("chatType", 2);
                            baseactivity.setHaveAnimation(false);
                            baseactivity.add(HomeFragment.class);
                            baseactivity.setHaveAnimation(true);
                            baseactivity.add(ChatFragment.class, bundle);
                            // The sender attributes from Constants.account and the group
                            // attributes below are built the same way in all three send paths;
                            // only the trailing attributes and body text differ.
                            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                            message.setChatType(EMMessage.ChatType.GroupChat);
                            Account account = Constants.account;
                            message.setAttribute("chatUserImage", account.getPic());
                            message.setAttribute("chatUserName", account.getRealname());
                            message.setAttribute("chatUserId", account.getId()+"");
                            message.setAttribute("chatUserUrl", account.getUrl());
                            message.setAttribute("chatGroupUrl", g.getUrl());
                            message.setAttribute("chatGroupName", g.getName());
                            message.setAttribute("chatGroupPic", g.getPics1());
                            message.setAttribute("chatGroupId", g.getId());
                            // Card attributes describe the friend taken from the bundle's
                            // "account" entry, and the body text "card" labels the message.
                            message.setAttribute("cardName",friend.getRealname());
                            message.setAttribute("cardJob", friend.getTitle());
                            message.setAttribute("cardImageUrl", friend.getPic());
                            message.setAttribute("cardUserUrl", friend.getUrl());
                            TextMessageBody txtBody = new TextMessageBody("card");
                            // 设置消息body
                            message.addBody(txtBody);
                            // 设置要发给谁,用户username或者群聊groupid
                            message.setReceipt(g.getImid());
                            // The send reports back off the UI thread, so both outcomes post to
                            // runOnUiThread before touching isoperation or showing a toast; on
                            // failure the user is already on the chat screen, and progress reports
                            // are ignored.
                            EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                                @Override
                                public void onSuccess() {
                                    baseactivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            isoperation=false;
                                        }
                                    });
                                }

                                @Override
                                public void onError(int i, String s) {
                                    baseactivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            baseactivity.showToast("推荐失败");
                                            isoperation=false;
                                        }
                                    });

                                }

                                @Override
                                public void onProgress(int i, String s) {

                                }
                            });
                        }else {
                            // No network call on this path, so the guard is released at once
                            // before opening GroupMenbersFragment with the tapped group and the
                            // current selection.
                            isoperation=false;
                            Group g = groups.get(position);
                            Bundle bundle=getBundle();
                            bundle.putSerializable("group", g);
                            bundle.putSerializable("choose", (Serializable) choose_list);
                            baseactivity.add(GroupMenbersFragment.class,bundle);
                        }
                    }else if(type==1){  //分享到群聊
                        // Mode 1: the same navigation and sender/group attributes as the card
                        // path, followed by the news item's title, image link and id.
                        final Group g=groups.get(position);
                        ((MainActivity) baseactivity).setFragmentBack(null);
                        Bundle bundle = new Bundle();
                        bundle.putString("toChatUsername", g.getImid());
                        bundle.putInt("chatType", 2);
                        baseactivity.setHaveAnimation(false);
                        baseactivity.add(HomeFragment.class);
                        baseactivity.setHaveAnimation(true);
                        baseactivity.add(ChatFragment.class, bundle);
                        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                        message.setChatType(EMMessage.ChatType.GroupChat);
                        Account account = Constants.account;
                        message.setAttribute("chatUserImage", account.getPic());
                        message.setAttribute("chatUserName", account.getRealname());
                        message.setAttribute("chatUserId", account.getId()+"");
                        message.setAttribute("chatUserUrl", account.getUrl());
                        message.setAttribute("chatGroupUrl", g.getUrl());
                        message.setAttribute("chatGroupName", g.getName());
                        message.setAttribute("chatGroupPic", g.getPics1());
                        message.setAttribute("chatGroupId", g.getId());

                        message.setAttribute("shareTitle", news.getTitle());
                        message.setAttribute("shareNewSimg", news.getImglink());
                        message.setAttribute("shareId",news.getId()+"");
                        // shareStatue "0" here versus "1" in the note path marks which kind of
                        // item was shared.
                        message.setAttribute("shareStatue","0");

                        TextMessageBody txtBody = new TextMessageBody("Share");
                        // 设置消息body
                        message.addBody(txtBody);
                        // 设置要发给谁,用户username或者群聊groupid
                        message.setReceipt(g.getImid());
                        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                baseactivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        isoperation=false;
                                    }
                                });
                            }

                            @Override
                            public void onError(int i, String s) {
                                baseactivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        baseactivity.showToast("分享失败");
                                        isoperation=false;
                                    }
                                });

                            }

                            @Override
                            public void onProgress(int i, String s) {

                            }
                        });
                    }else if(type==2){//分享笔记
                        // Mode 2: the same flow as mode 1, but the shared item is the note read in
                        // onShow.
                        final Group g=groups.get(position);
                        ((MainActivity) baseactivity).setFragmentBack(null);
                        Bundle bundle = new Bundle();
                        bundle.putString("toChatUsername", g.getImid());
                        bundle.putInt("chatType", 2);
                        baseactivity.setHaveAnimation(false);
                        baseactivity.add(HomeFragment.class);
                        baseactivity.setHaveAnimation(true);
                        baseactivity.add(ChatFragment.class, bundle);
                        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                        message.setChatType(EMMessage.ChatType.GroupChat);
                        Account account = Constants.account;
                        message.setAttribute("chatUserImage", account.getPic());
                        message.setAttribute("chatUserName", account.getRealname());
                        message.setAttribute("chatUserId", account.getId()+"");
                        message.setAttribute("chatUserUrl", account.getUrl());
                        message.setAttribute("chatGroupUrl", g.getUrl());
                        message.setAttribute("chatGroupName", g.getName());
                        message.setAttribute("chatGroupPic", g.getPics1());
                        message.setAttribute("chatGroupId", g.getId());

                        message.setAttribute("notecategoryid","note");
                        message.setAttribute("shareTitle", note.getTitle());
                        message.setAttribute("shareNewSimg","");
                        message.setAttribute("notestatue","分享了笔记");
                        message.setAttribute("notecategoryid", "0");
                        message.setAttribute("shareStatue","1");
                        message.setAttribute("shareId", note.getId()+"");

                        TextMessageBody txtBody = new TextMessageBody("分享了笔记");
                        // 设置消息body
                        message.addBody(txtBody);
                        // 设置要发给谁,用户username或者群聊groupid
                        message.setReceipt(g.getImid());
                        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                baseactivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        isoperation=false;
                                    }
                                });
                            }

                            @Override
                            public void onError(int i, String s) {
                                baseactivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        baseactivity.showToast("分享失败");
                                        isoperation=false;
                                    }
                                });

                            }

                            @Override
                            public void onProgress(int i, String s) {

                            }
                        });
                    }
                }
            }
        });
        // Avatar loading waits for the list to stop: onScroll only records the visible range, and
        // on idle each visible row's avatar view is found by its position tag and handed to the
        // adapter.
        choose_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Visible range from the last onScroll, end exclusive; e.g. firstVisibleItem 3 with 5
            // visible items gives rows 3 to 7 loaded on idle.
            int start_index,end_index;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change turns off the adapter's init mode that getGroups
                // switched on.
                adapter.setInit(false);
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // load avatars of the rows visible once scrolling stops
                        while (start_index<end_index){
                            CircularImageView img = (CircularImageView) choose_lv
                                    .findViewWithTag(start_index);
                            adapter.setGroupAvatar(img, groups
                                    .get(start_index), start_index);
                            start_index++;
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                start_index = firstVisibleItem;
                end_index = firstVisibleItem + visibleItemCount;
            }
        });
    }
    /**
     * Reloads rows from the contact cache rather than the network, with the adapter in init mode;
     * a null group list leaves the list empty.
     */
    private void getGroups(){
        adapter.setInit(true);
        groups.clear();
        if(Constants.allContact.getGroup()!=null){
            groups.addAll(Constants.allContact.getGroup());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.chooseGroups);
    }

    @Override
    public void onShow() {
        // Each time the screen appears it locks the sliding menu, hides the main controls and
        // registers a back handler that returns the same bundle as the back button, but without
        // unregistering itself.
        super.onShow();
        ((MainActivity)baseactivity).slidingMenuCanScroll(false);
        ((MainActivity)baseactivity).setHideControl(true);
        ((MainActivity)baseactivity).setFragmentBack(new MainActivity.FragmentBackInterface() {
            @Override
            public void back() {
                Bundle bundle=getBundle();
                bundle.putBoolean("isOld", true);
                if(note==null){
                    baseactivity.back(bundle);
                }else {
                    note.setSummary(note.getContent());
                    bundle.putSerializable("note", note);
                    baseactivity.back(bundle);
                }
            }
        });
        // Cleared first so a note from an earlier visit is not returned when this visit uses
        // another mode.
        note=null;
        List<Common> list = (List<Common>) getBundle().getSerializable("choose");
        // The mode comes from "type1", while the invitation case checks "type"; a missing "type1"
        // means mode 0.
        type=getBundle().getInt("type1",0);

        // Mode 0 copies the incoming selection into the field and gives it to the adapter; the
        // share modes pass null to the adapter instead.
        if(type==0) {
            choose_list.clear();
            choose_list.addAll(list);
            adapter.setChoose_List(choose_list);
        }else if(type==1){
            news= (IndustrNews) getBundle().getSerializable("news");
            adapter.setChoose_List(null);
        }else if(type==2){
            note= (Note) getBundle().getSerializable("note");
            adapter.setChoose_List(null);
        }
        // Refilled after the mode is set up, so the adapter already has the right selection when
        // rows are drawn.
        getGroups();
    }

    @Override
    public void getResult(Message msg) {
        super.getResult(msg);
        Result<List<Group>> result;
        List<Group> list;
        switch (msg.what) {
            // Response 18 replaces the rows with the returned group list, treating a null result
            // as empty.
            case 18:
                result = (Result<List<Group>>) msg.obj;
                list = result.getResult();
                if (list==null){
                    list=new ArrayList<Group>();
                }
                groups.clear();
                groups.addAll(list);
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
