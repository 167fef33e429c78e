/*
 * Lets the user browse a company's departments and their members in a drill-down panel and build a
 * selection of users and departments, or, when type is 5, send a contact card to a group chat.
 * onShow resets state and chains requests: company (70), then root departments (71), then a
 * department's members (72) each time a row is opened. all_list is the navigation stack, and its
 * size decides how getResult and setMenber lay out the two lists; setMenber replays cached member
 * lists after a pop without new requests. Two choice callbacks keep choose_list free of duplicate
 * imids and share it with all three adapters, and confirm returns it in the bundle.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.DepartmentAdapter;
import com.solrolin.zhuzhu.adapter.DepartmentMenberAdapter;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Common;
import com.solrolin.zhuzhu.entity.Company;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Department;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.view.DepartmentMenberPopupWindows;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Hooks into ZhuzhuBaseFragment through getViewLayoutId, getTitle, initView, onShow and getResult;
 * each getData request code (70, 71, 72) is handled in getResult under the same msg.what value.
 */
public class ChooseDepFragment extends ZhuzhuBaseFragment {

    private ListView listView;
    /**
     * Adapter for the root department list; its ticks go through ChooseInterface rather than cmif.
     */
    private DepartmentAdapter adapter;
    /**
     * Root departments from response 71, keeping only entries with an empty realname; chooseDep
     * indexes into it by row position.
     */
    private List<Department> list = new ArrayList<Department>();

    /**
     * Root department opened last, and its row in list; the size-3 branch of response 72 writes it
     * back at this index.
     */
    private Department choose_dep;
    private int choose_index;
    /**
     * Header row that shows the parent level; it is visible only once the stack is three deep.
     */
    private View dep_ll;

    /**
     * Sliding member panel; it slides in when the first department's members arrive and animates
     * out when the stack drops to one entry or fewer.
     */
    private View menber_ll;
    private View find_ll;
    /**
     * Right-hand member list, always backed by menber_adapter and depMen.
     */
    private ListView menber_lv;
    private TextView menber_name_tv;
    private TextView menber_num_tv;
    private TextView name_tv;
    private TextView num_tv;
    private int px;
    private FrameLayout firstBg;
    private DepartmentMenberAdapter menber_adapter;
    /**
     * Shows the parent level's members in the left listView once the stack is three or more deep,
     * in place of the root adapter.
     */
    private DepartmentMenberAdapter second_menber_adapter;
    /**
     * Members of the stack's top entry, refilled either from response 72 or from that entry's
     * cached getDepMen.
     */
    private List<Account> depMen = new ArrayList<Account>();
    /**
     * Members of the entry just below the top, shown by second_menber_adapter.
     */
    private List<Account> second_depMen = new ArrayList<Account>();
    // Navigation path: null for the root, then the department, then nested sub-departments
    private List<Object> all_list = new ArrayList<Object>();
    /**
     * Row positions pushed as levels are opened; -1 is pushed when the root list loads. It is
     * cleared with all_list on refresh.
     */
    private List<Integer> index_list = new ArrayList<Integer>();
    private DepartmentMenberPopupWindows dmpw;
    /**
     * Running selection of users and departments; the same instance is handed to all three
     * adapters and is returned on confirm.
     */
    private List<Common> choose_list = new ArrayList<Common>();
    /**
     * Filled by response 70; the card branch for type 5 compares against its first department's
     * url, so it stays null until that response arrives.
     */
    private Company company;
    /**
     * Read from the bundle key type1 on refresh; 0 lets confirm return the selection, and 5 turns
     * member taps into sending a card instead of choosing.
     */
    private int type;

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_dep_list;
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.chooseDep);
    }

    @Override
    protected void initView() {
        // Clears the back handler set in onShow, then returns the caller's bundle flagged
        // isOld=true without writing choose_list, so changes made here are not handed back.
        setLeftCustomView(R.drawable.back, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ((MainActivity) baseactivity).setFragmentBack(null);
                Bundle bundle = getBundle();
                bundle.putBoolean("isOld", true);
                baseactivity.back(bundle);
            }
        });
        setRightCustomView(getResources().getString(R.string.confirm), new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Only type 0 returns the selection; for every other type the confirm button does
                // nothing. choose_list is an ArrayList, which is why the Serializable cast holds.
                if (type == 0) {
                    Bundle bundle = getBundle();
                    bundle.putSerializable("choose", (Serializable) choose_list);
                    bundle.putBoolean("isOld", false);
                    baseactivity.back(bundle);
                }

            }
        });
        // The listener does nothing, but registering it makes the panel clickable, so taps on its
        // empty area are consumed by the panel instead of reaching views behind it.
        getView(R.id.menber_ll).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        listView = (ListView) getView(R.id.dep_lv);

        adapter = new DepartmentAdapter(list, baseactivity, false, true);
        adapter.setChooseInterface(ChooseInterface);
        listView.setAdapter(adapter);

        dep_ll = getView(R.id.dep_ll);
        menber_ll = getView(R.id.menber_ll);

        menber_lv = (ListView) view.findViewById(R.id.menber_lv);

        // Both member adapters share cmif, so a tick in either list edits the same choose_list.
        menber_adapter = new DepartmentMenberAdapter(depMen, baseactivity, true);
        menber_adapter.setCmif(cmif);
        second_menber_adapter = new DepartmentMenberAdapter(second_depMen, baseactivity, true);
        second_menber_adapter.setCmif(cmif);
        // menber_lv keeps this adapter for good, while listView switches between the root adapter
        // and second_menber_adapter depending on depth.
        menber_lv.setAdapter(menber_adapter);

        menber_name_tv = (TextView) getView(R.id.menber_name_tv);
        menber_num_tv = (TextView) getView(R.id.menber_num_tv);

        name_tv = (TextView) getView(R.id.name_tv);
        num_tv = (TextView) getView(R.id.num_tv);
        getView(R.id.menber_more_iv).setVisibility(View.GONE);
        // blank_rl, back and department_ll all pop one level: drop the top of all_list and rebuild
        // from cache with setMenber. The size check avoids removing from an empty list; at size
        // one or less setMenber animates the panel out.
        getView(R.id.blank_rl).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (all_list.size() != 0) {
                    all_list.remove(all_list.size() - 1);
                }
                setMenber();
            }
        });

        // Same one-level pop as blank_rl.
        getView(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (all_list.size() != 0) {
                    all_list.remove(all_list.size() - 1);
                }
                setMenber();
            }
        });

        // Same one-level pop as blank_rl.
        getView(R.id.department_ll).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (all_list.size() != 0) {
                    all_list.remove(all_list.size() - 1);
                }
                setMenber();
            }
        });

        // The left list shows either root departments or, at depth three and more, the parent
        // level's members, so the click must check which adapter is current.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Switching to a sibling sub-department: second_depMen holds the parent's members,
                // so after popping the top, setMenber refills depMen from that same parent and
                // arg2 then indexes the clicked sibling for chooseDepMenber.
                if (listView.getAdapter() == second_menber_adapter) {
                    all_list.remove(all_list.size() - 1);
                    setMenber();
                    chooseDepMenber(arg2);
                    return;
                }
                // Root row: push the department and fetch its members.
                chooseDep(arg2);
            }
        });

        menber_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Outside type 5 a member tap only opens sub-departments; ticking is handled by
                // cmif through the adapter.
                if (type != 5) {
                    // Re-enabled in getResult once response 72 arrives.
                    menber_lv.setClickable(false);
                    chooseDepMenber(arg2);
                } else if (type == 5) {
                    // Type 5 uses the row from depMen, the same list menber_lv shows.
                    Account a = depMen.get(arg2);
                    if (a != null) {
                        String url = a.getUrl();
                        // Only the entry whose url matches the company's first department url gets
                        // the card; any other entry falls through to chooseDepMenber and opens
                        // like a sub-department. The company null check covers taps made before
                        // response 70 arrives.
                        if (company != null && url != null && url.equals(company.getDepartname().get(0).getUrl())) {
                            // Send the card of the given account to the company group chat
                            Account friend = (Account) getBundle().getSerializable("account");
                            // A plain text message sent to a group, with all card data carried in
                            // string attributes.
                            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                            message.setChatType(EMMessage.ChatType.GroupChat);
                            Account account = Constants.account;
                            String iconurl = account.getPic();
                            String name = account.getRealname();
                            int id = account.getId();
                            String userurl = account.getUrl();
                            // Sender fields come from the logged-in account in Constants.account.
                            message.setAttribute("chatUserImage", iconurl);
                            message.setAttribute("chatUserName", name);
                            message.setAttribute("chatUserId", id + "");
                            message.setAttribute("chatUserUrl", userurl);

                            // Group fields come from the tapped entry a; chatGroupId is set as an
                            // int, unlike chatUserId, which is turned into a string.
                            String chatGroupUrl = a.getUrl();
                            String chatGroupName = a.getName();
                            String chatGroupPic = a.getPic();
                            int chatGroupId = a.getId();
                            message.setAttribute("chatGroupUrl", chatGroupUrl);
                            message.setAttribute("chatGroupName", chatGroupName);
                            message.setAttribute("chatGroupPic", chatGroupPic);
                            message.setAttribute("chatGroupId", chatGroupId);

                            // The card describes the account passed in the bundle under account,
                            // not the sender.
                            String cardName = friend.getRealname();
                            String cardJob = friend.getTitle();
                            String cardImageUrl = friend.getPic();
                            String cardUserUrl = friend.getUrl();
                            message.setAttribute("cardName", cardName);
                            message.setAttribute("cardJob", cardJob);
                            message.setAttribute("cardImageUrl", cardImageUrl);
                            message.setAttribute("cardUserUrl", cardUserUrl);
                            // The body is the fixed text card; the receiving side has only the
                            // attributes to build the card from.
                            TextMessageBody txtBody = new TextMessageBody("card");
                            message.addBody(txtBody);
                            // Addresses the message to the tapped entry's imid, which is also the
                            // toChatUsername used when opening the chat afterwards.
                            message.setReceipt(a.getImid());
                            EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

                                @Override
                                public void onSuccess() {
                                    // The send callbacks touch fragments and toasts, so both
                                    // outcomes are posted to the UI thread with runOnUiThread.
                                    baseactivity.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("toChatUsername", a.getImid());
                                            bundle.putInt("chatType", 2);

                                            // HomeFragment is added with animation off and the
                                            // flag restored before ChatFragment is added, so only
                                            // the chat screen animates in; chatType 2 goes to
                                            // ChatFragment with the group's imid.
                                            baseactivity.setHaveAnimation(false);
                                            baseactivity.add(HomeFragment.class);
                                            baseactivity.setHaveAnimation(true);
                                            baseactivity.add(ChatFragment.class, bundle);
                                        }
                                    });
                                }

                                @Override
                                public void onError(int code, String error) {
                                    baseactivity.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            // Shows a failure toast; the user stays on this page
                                            // and can tap again.
                                            baseactivity.showToast("推荐失败");
                                        }
                                    });
                                }

                                @Override
                                public void onProgress(int progress, String status) {
                                }
                            });
                        } else {
                            chooseDepMenber(arg2);
                        }
                    }
                }
            }
        });

    }

    /**
     * Opens a member entry as a level only when its leveles is non-empty; plain users do nothing
     * here. Example: with all_list [null, D], tapping row 4 that has leveles gives [null, D, A],
     * and response 72 then takes the size-3 branch.
     */
    public void chooseDepMenber(int arg2) {
        Account user = depMen.get(arg2);
        String leveles = user.getLeveles();
        if (leveles != null && !leveles.equals("")) {
            all_list.add(user);
            index_list.add(arg2);
            List<Object> list = new ArrayList<Object>();
            list.add(user.getId());
            // Constants.userurl is shared static state; it is set to the opened entry's url right
            // before each getData call, here and in chooseDep.
            baseactivity.setPost(false);
            Constants.userurl = user.getUrl();
            // Requests code 72 with the entry's id as the only parameter; the result is cached on
            // this same Account object in getResult.
            getData(72, list, true);
        }
    }

    /**
     * Root-level counterpart of chooseDepMenber: every department row opens. Pushing it onto
     * [null] makes the stack size 2, which selects the first-level branch in getResult.
     */
    public void chooseDep(int arg2) {
        choose_dep = list.get(arg2);
        choose_index = arg2;
        index_list.add(arg2);
        all_list.add(choose_dep);
        List<Object> list = new ArrayList<Object>();
        list.add(choose_dep.getId());
        baseactivity.setPost(false);
        Constants.userurl = choose_dep.getUrl();
        getData(72, list, true);

    }

    @Override
    public void onShow() {
        super.onShow();

        ((MainActivity) baseactivity).slidingMenuCanScroll(false);
        ((MainActivity) baseactivity).setHideControl(true);
        ((MainActivity) baseactivity).setFragmentBack(new MainActivity.FragmentBackInterface() {

            @Override
            public void back() {
                Bundle bundle = getBundle();
                bundle.putBoolean("isOld", true);
                baseactivity.back(bundle);
            }
        });
        // Without isRefresh the previous stack, lists and selection are kept as they were, so
        // returning to this page keeps the user's position.
        boolean isRefresh = getBundle().getBoolean("isRefresh");
        type = getBundle().getInt("type1");
        if (isRefresh) {
            dep_ll.setVisibility(View.GONE);
            menber_ll.setVisibility(View.GONE);

            // The stack restarts as [null] so that the root always sits at index 0 and a first
            // department makes it size 2.
            index_list.clear();
            all_list.clear();
            all_list.add(null);
            list.clear();
            adapter.notifyDataSetChanged();
            // Starts the request chain 70 → 71; departments appear only after both responses
            // arrive.
            getCompany();

            choose_list.clear();
            // Copies the caller's prior selection, then hands the same list instance to all three
            // adapters so their tick state matches it.
            choose_list.addAll((Collection<? extends Common>) getBundle().getSerializable("choose"));
            adapter.setChoose_list(choose_list);
            menber_adapter.setChoose_list(choose_list);
            second_menber_adapter.setChoose_list(choose_list);

            depMen.clear();
            second_depMen.clear();
            // Type 5 turns off ticking in every list, since taps send a card instead.
            if (type == 5) {
                adapter.setChoose(false);
                menber_adapter.setChoose(false);
                second_menber_adapter.setChoose(false);

            } else {
                adapter.setChoose(true);
                menber_adapter.setChoose(true);
                // Other types enable ticking and start the member adapter with an empty
                // chooseDeplist.
                menber_adapter.setChooseDeplist(new ArrayList<Account>());

                second_menber_adapter.setChoose(true);
            }
            menber_adapter.notifyDataSetChanged();
            second_menber_adapter.notifyDataSetChanged();
        }
    }

    /**
     * Request 70 uses the logged-in account's url in Constants.userurl; getDepart runs only after
     * a non-null company comes back.
     */
    private void getCompany() {
        baseactivity.setPost(false);
        baseactivity.setHaveHeader(true);
        Constants.userurl = Constants.account.getUrl();
        getData(70, null, false);
    }

    /**
     * Request 71 leaves Constants.userurl as getCompany set it.
     */
    private void getDepart() {
        baseactivity.setPost(false);
        baseactivity.setHaveHeader(true);
        getData(71, null, true);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void getResult(Message msg) {
        super.getResult(msg);
        switch (msg.what) {
        case 70:
            @SuppressWarnings("rawtypes")
            Result res_com = (Result) msg.obj;
            // A null company ends the chain, so the department list stays empty.
            Company company = (Company) res_com.getResult();
            if (company != null) {
                this.company = company;
                getDepart();
            }
            break;
        case 71:
            @SuppressWarnings("rawtypes")
            Result result = (Result) msg.obj;
            // A null department result is treated as an empty list, so the root list is simply
            // cleared.
            List<Department> deps = (List<Department>) result.getResult();
            if (deps == null) {
                deps = new ArrayList<Department>();
            }
            list.clear();
            // Only departments with a null or empty realname are kept for the root list.
            for (int i = 0; i < deps.size(); i++) {
                String realname = deps.get(i).getRealname();
                if (realname == null || realname.equals("")) {
                    list.add(deps.get(i));
                }
            }

            index_list.add(-1);
            // Setting the adapter again refreshes the rows and also puts the root adapter back on
            // listView.
            listView.setAdapter(adapter);
            break;
        case 72:
            @SuppressWarnings("rawtypes")
            Result res = (Result) msg.obj;
            // A null member result is treated as empty, giving an empty panel at that level.
            List<Account> depMens = (List<Account>) res.getResult();
            if (depMens == null) {
                depMens = new ArrayList<Account>();
            }
            // Except in card mode, the logged-in user is removed from the members by imid
            // comparison.
            if (type != 5) {
                for (int i = 0; i < depMens.size(); i++) {
                    Account user = depMens.get(i);
                    if (user != null && user.getImid().equals(Constants.account.getImid())) {
                        depMens.remove(i);
                    }
                }
            }
            // num counts entries with non-empty leveles, the ones that open as sub-departments;
            // three entries of which two have leveles give num = 2 for setDepNum.
            int num = 0;
            for (int i = 0; i < depMens.size(); i++) {
                Account dep = depMens.get(i);
                if (dep.getLeveles() != null && !dep.getLeveles().equals("")) {
                    num++;
                }
            }
            menber_adapter.setChooseDeplist(new ArrayList<Account>());
            // Branches by stack depth: above 3 both top entries are member Accounts; at 3 a
            // Department sits under one Account; at 2 the top is the root Department.
            if (all_list.size() > 3) {
                Account user1 = (Account) all_list.get(all_list.size() - 2);
                Account user2 = (Account) all_list.get(all_list.size() - 1);
                name_tv.setText(user1.getName());
                num_tv.setText("(" + user1.getMembercount() + ")");
                menber_name_tv.setText(user2.getName());
                menber_num_tv.setText("");
                second_depMen.clear();
                second_depMen.addAll(user1.getDepMen());
                second_menber_adapter.setChoose_list(choose_list);
                // Reads menber_adapter's state before it is reset below: the right list still
                // shows the parent at this point, so the parent's chosen state moves to the left
                // list.
                if (menber_adapter.isChooseing()) {
                    second_menber_adapter.setChooseing(true);
                } else {
                    second_menber_adapter.setChooseing(false);
                }
                second_menber_adapter.notifyDataSetChanged();

                // Caches the fetched members on the opened entry so setMenber can rebuild this
                // level after a pop without a new request.
                user2.setDepMen(depMens);
                all_list.set(all_list.size() - 1, user2);
                menber_adapter.setChooseing(false);
                // The right list counts as chosen if the opened entry itself is in choose_list as
                // a department (matched by imid) or if its parent was chosen, so a choice carries
                // down the levels.
                for (int i = 0; i < choose_list.size(); i++) {
                    Department d = choose_list.get(i).getDep();
                    if (d != null) {
                        if (user2.getImid().equals(d.getImid())) {
                            menber_adapter.setChooseing(true);
                        }
                    }
                }
                if (second_menber_adapter.isChooseing()) {
                    menber_adapter.setChooseing(true);
                }
                depMen.clear();
                depMen.addAll(depMens);
                menber_adapter.setDepNum(num);
                menber_adapter.setChoose_list(choose_list);
                menber_adapter.notifyDataSetChanged();
            } else if (all_list.size() == 3) {
                dep_ll.setVisibility(View.VISIBLE);
                Department dep = (Department) all_list.get(all_list.size() - 2);
                name_tv.setText(dep.getName());
                num_tv.setText("");
                second_depMen.clear();

                menber_adapter.setChoose(true);
                second_depMen.addAll(dep.getDepMen());
                second_menber_adapter.setChoose_list(choose_list);
                if (menber_adapter.isChooseing()) {
                    second_menber_adapter.setChooseing(true);
                } else {
                    second_menber_adapter.setChooseing(false);
                }
                // From here until the stack returns to size 2, listView shows
                // second_menber_adapter, which the item click handler checks for.
                listView.setAdapter(second_menber_adapter);
                Account user1 = (Account) all_list.get(all_list.size() - 1);
                menber_name_tv.setText(user1.getName());
                menber_num_tv.setText("");

                user1.setDepMen(depMens);
                all_list.set(all_list.size() - 1, user1);
                menber_adapter.setChooseing(false);
                for (int i = 0; i < choose_list.size(); i++) {
                    Department d = choose_list.get(i).getDep();
                    if (d != null) {
                        if (user1.getImid().equals(d.getImid())) {
                            menber_adapter.setChooseing(true);
                        }
                    }
                }
                if (second_menber_adapter.isChooseing()) {
                    menber_adapter.setChooseing(true);
                }
                depMen.clear();
                depMen.addAll(depMens);
                menber_adapter.setChoose(true);
                menber_adapter.setDepNum(num);
                menber_adapter.setChoose_list(choose_list);
                menber_adapter.notifyDataSetChanged();

                // Writes the parent department back into the root list at the row it was opened
                // from.
                list.set(choose_index, dep);
            } else if (all_list.size() == 2) {
                dep_ll.setVisibility(View.GONE);
                Department dep = (Department) all_list.get(all_list.size() - 1);
                menber_name_tv.setText(dep.getName());
                menber_num_tv.setText("");
                dep.setDepMen(depMens);
                all_list.set(all_list.size() - 1, dep);
                menber_adapter.setChooseing(false);
                for (int i = 0; i < choose_list.size(); i++) {
                    Department d = choose_list.get(i).getDep();
                    if (d != null) {
                        // At this level the department is matched by id, while deeper levels match
                        // by imid.
                        if (dep.getId() == d.getId()) {
                            menber_adapter.setChooseing(true);
                        }
                    }
                }

                depMen.clear();
                depMen.addAll(depMens);
                menber_adapter.setDepNum(num);
                menber_adapter.setChoose_list(choose_list);
                menber_adapter.notifyDataSetChanged();
                menber_ll.setVisibility(View.VISIBLE);

                // The slide-in is started after the panel is made visible, so it animates from its
                // new visible state.
                menber_ll.startAnimation(AnimationUtils.loadAnimation(baseactivity, R.anim.out_righttoleft));
            } else {

                // Reached when the stack is 1 or less, for example if a pop came in before the
                // response; the panel is hidden.
                menber_ll.setVisibility(View.GONE);
            }

            // Undoes the setClickable(false) done when a member was tapped.
            menber_lv.setClickable(true);

        default:
            break;
        }
    }

    /**
     * Rebuilds the two lists from the members cached on all_list entries after a pop; counts come
     * from getMembercount here, while response 72 leaves them blank.
     */
    private void setMenber() {
        // Depth above 3: the left list shows the parent Account's cached members and the right
        // list the top Account's.
        if (all_list.size() > 3) {
            Account user1 = (Account) all_list.get(all_list.size() - 2);
            Account user2 = (Account) all_list.get(all_list.size() - 1);
            name_tv.setText(user1.getName());
            num_tv.setText("(" + user1.getMembercount() + ")");
            menber_name_tv.setText(user2.getName());
            menber_num_tv.setText("(" + user2.getMembercount() + ")");
            depMen.clear();
            depMen.addAll(user2.getDepMen());
            int num = 0;
            for (int i = 0; i < depMen.size(); i++) {
                Account dep = depMen.get(i);
                if (dep.getLeveles() != null && !dep.getLeveles().equals("")) {
                    num++;
                }
            }
            // Each rebuild starts with an empty chooseDeplist and recounts sub-departments for
            // setDepNum, as in response 72.
            menber_adapter.setChooseDeplist(new ArrayList<Account>());
            menber_adapter.setDepNum(num);

            menber_adapter.notifyDataSetChanged();

            second_depMen.clear();
            second_depMen.addAll(user1.getDepMen());
            int num1 = 0;
            for (int i = 0; i < second_depMen.size(); i++) {
                Account dep = second_depMen.get(i);
                if (dep.getLeveles() != null && !dep.getLeveles().equals("")) {
                    num1++;
                }
            }
            second_menber_adapter.setChooseDeplist(new ArrayList<Account>());
            second_menber_adapter.setDepNum(num1);
            second_menber_adapter.setChoose_list(choose_list);
            second_menber_adapter.notifyDataSetChanged();
        } else if (all_list.size() == 3) {
            Department dep = (Department) all_list.get(all_list.size() - 2);
            name_tv.setText(dep.getName());
            num_tv.setText("(" + dep.getMembercount() + ")");
            second_depMen.clear();
            second_depMen.addAll(dep.getDepMen());

            int num1 = 0;
            for (int i = 0; i < second_depMen.size(); i++) {
                Account acc = second_depMen.get(i);
                if (acc.getLeveles() != null && !acc.getLeveles().equals("")) {
                    num1++;
                }
            }
            second_menber_adapter.setChooseDeplist(new ArrayList<Account>());
            second_menber_adapter.setDepNum(num1);
            second_menber_adapter.setChoose_list(choose_list);
            listView.setAdapter(second_menber_adapter);
            Account user1 = (Account) all_list.get(all_list.size() - 1);
            menber_name_tv.setText(user1.getName());
            menber_num_tv.setText("(" + user1.getMembercount() + ")");
            depMen.clear();
            depMen.addAll(user1.getDepMen());
            int num = 0;
            for (int i = 0; i < depMen.size(); i++) {
                Account acc = depMen.get(i);
                if (acc.getLeveles() != null && !acc.getLeveles().equals("")) {
                    num++;
                }
            }
            menber_adapter.setChooseDeplist(new ArrayList<Account>());
            menber_adapter.setDepNum(num);
            menber_adapter.notifyDataSetChanged();
        } else if (all_list.size() == 2) {
            dep_ll.setVisibility(View.GONE);
            Department dep = (Department) all_list.get(all_list.size() - 1);
            menber_name_tv.setText(dep.getName());
            menber_num_tv.setText("(" + dep.getMembercount() + ")");
            depMen.clear();
            depMen.addAll(dep.getDepMen());
            int num = 0;
            for (int i = 0; i < depMen.size(); i++) {
                Account acc = depMen.get(i);
                if (acc.getLeveles() != null && !acc.getLeveles().equals("")) {
                    num++;
                }
            }
            menber_adapter.setChooseDeplist(new ArrayList<Account>());
            menber_adapter.setDepNum(num);
            menber_adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
        } else {
            // The panel is hidden only when the slide-out ends, so it stays visible during the
            // animation.
            Animation animation = AnimationUtils.loadAnimation(baseactivity, R.anim.in_lefttoright);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    menber_ll.setVisibility(View.GONE);
                }
            });
            menber_ll.startAnimation(animation);
        }
    }

    /**
     * Lets other code replace the left list's adapter directly; the item click handler then
     * compares against second_menber_adapter to decide its behavior.
     */
    public void setAdapter(DepartmentMenberAdapter adapter2) {
        listView.setAdapter(adapter2);
    }

    /**
     * Searches only the root departments, keeping those whose name contains name as a
     * case-sensitive substring via indexOf; returns a new list, empty when the root list is empty.
     */
    public List<Department> findDepListByName(String name) {
        List<Department> deps = new ArrayList<Department>();
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                Department dep = list.get(i);
                if (dep != null) {
                    if (dep.getName().indexOf(name) != -1) {
                        deps.add(dep);
                    }
                }
            }
        }
        return deps;
    }

    /**
     * Tick callback for both member lists. Besides adding or removing the tapped item, it merges a
     * fully ticked level into one department entry for the level and splits it back into single
     * entries when one is unticked.
     */
    private DepartmentMenberAdapter.ChooseMenberInterface cmif = new DepartmentMenberAdapter.ChooseMenberInterface() {

        @Override
        public void chosse(boolean isChoose, Common common, boolean isGroup) {
            if (isChoose) {

                // Avoids duplicates: users are compared with users and departments with
                // departments, both by imid.
                boolean isTrue = false;
                Account user = common.getUser();
                if (user != null) {
                    if (!isTrue) {
                        for (int i = 0; i < choose_list.size(); i++) {
                            Common c = choose_list.get(i);
                            Account u = c.getUser();
                            if (u != null) {
                                if (u.getImid().equals(user.getImid())) {
                                    isTrue = true;
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    Department dep = common.getDep();
                    if (!isTrue) {
                        for (int i = 0; i < choose_list.size(); i++) {
                            Common c = choose_list.get(i);
                            Department d = c.getDep();
                            if (d != null) {
                                if (d.getImid().equals(dep.getImid())) {
                                    isTrue = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                // A new item is added only if no entry of the same kind has its imid.
                if (!isTrue) {
                    choose_list.add(common);
                }
                // The code treats a null slot in the adapter's chooseDeplist as an unticked row;
                // an empty list therefore counts as all chosen.
                List<Account> chooseDepList = menber_adapter.getChooseDeplist();
                boolean isAllChoose = true;
                if (chooseDepList != null) {
                    for (int i = 0; i < chooseDepList.size(); i++) {
                        Account dep = chooseDepList.get(i);
                        if (dep == null) {
                            isAllChoose = false;
                        }
                    }
                    if (isAllChoose) {
                        // Every entry is chosen: replace them by the enclosing department
                        Common com = new Common();
                        // Above size 2 the open level is an Account, so a Department copy is built
                        // from its imid, name, id, url and pic; at size 2 the root Department
                        // itself is added.
                        if (all_list.size() > 2) {
                            Account user1 = (Account) all_list.get(all_list.size() - 1);
                            Department dep = new Department();
                            dep.setImid(user1.getImid());
                            dep.setName(user1.getName());
                            dep.setId(user1.getId());
                            dep.setUrl(user1.getUrl());
                            dep.setPic(user1.getPic());
                            com.setDep(dep);
                        } else {
                            Department dep = (Department) all_list.get(all_list.size() - 1);
                            com.setDep(dep);
                        }
                        choose_list.add(com);

                        // Removes each ticked row's own entry from choose_list, matching
                        // departments or users by imid, one match per row, so only the merged
                        // department stands for the level.
                        for (int i = 0; i < chooseDepList.size(); i++) {
                            Account u = (Account) chooseDepList.get(i);
                            if (u != null) {
                                for (int j = 0; j < choose_list.size(); j++) {
                                    Common c = choose_list.get(j);
                                    Department d = c.getDep();
                                    if (d != null) {
                                        if (d.getImid().equals(u.getImid())) {
                                            choose_list.remove(c);
                                            break;
                                        }
                                    } else {
                                        Account c_u = c.getUser();
                                        if (c_u != null) {
                                            if (c_u.getImid().equals(u.getImid())) {
                                                choose_list.remove(c);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Marks the right list as chosen as a whole once merged.
                        menber_adapter.setChooseing(true);
                    }

                    // The adapters are refreshed only when chooseDepList is non-null.
                    adapter.setChoose_list(choose_list);
                    menber_adapter.setChoose_list(choose_list);
                    second_menber_adapter.setChoose_list(choose_list);
                    adapter.notifyDataSetChanged();
                    menber_adapter.notifyDataSetChanged();
                    second_menber_adapter.notifyDataSetChanged();
                }
            } else {
                // Unticking a user removes the first user entry with the same imid.
                Account user = common.getUser();
                if (user != null) {
                    for (int i = 0; i < choose_list.size(); i++) {
                        Common c = choose_list.get(i);
                        Account u = c.getUser();
                        if (u != null) {
                            if (u.getImid().equals(user.getImid())) {
                                choose_list.remove(c);
                                break;
                            }
                        }
                    }
                } else {
                    // Unticking a department removes the first department entry with the same
                    // imid; a Common with neither user nor department changes nothing.
                    Department dep = common.getDep();
                    if (dep != null) {
                        for (int i = 0; i < choose_list.size(); i++) {
                            Common c = choose_list.get(i);
                            Department d = c.getDep();
                            if (d != null) {
                                if (d.getImid().equals(dep.getImid())) {
                                    choose_list.remove(i);
                                    break;
                                }
                            }
                        }
                    }
                }

                List<Account> chooseDepList = menber_adapter.getChooseDeplist();
                boolean isAllChoose = true;
                if (chooseDepList != null) {
                    for (int i = 0; i < chooseDepList.size(); i++) {
                        Account dep = chooseDepList.get(i);
                        if (dep == null) {
                            isAllChoose = false;
                            // Any unticked row means the level is no longer whole, so the merged
                            // department for the open level (Account at size above 2, root
                            // Department at size 2) is removed. Example: choose_list [D], rows [a,
                            // null, c] → D removed, then a and c are added below, giving [a, c].
                            String imid = null;
                            if (all_list.size() > 2) {
                                Account user1 = (Account) all_list.get(all_list.size() - 1);
                                imid = user1.getImid();
                            } else {
                                Department dep1 = (Department) all_list.get(all_list.size() - 1);
                                imid = dep1.getImid();
                            }
                            for (int j = 0; j < choose_list.size(); j++) {
                                Common c = choose_list.get(j);
                                Department d = c.getDep();
                                if (d != null) {
                                    if (d.getImid().equals(imid)) {
                                        choose_list.remove(j);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                if (!isAllChoose) {
                    // The enclosing department is no longer fully chosen: add the remaining entries one by one
                    for (int i = 0; i < chooseDepList.size(); i++) {
                        Account u = (Account) chooseDepList.get(i);
                        if (u != null) {
                            // Each still-ticked row is added only if choose_list has no department
                            // or user with its imid yet.
                            boolean isTrue = false;
                            if (!isTrue) {
                                for (int j = 0; j < choose_list.size(); j++) {
                                    Common c = choose_list.get(j);
                                    Department d = c.getDep();
                                    if (d != null) {
                                        if (d.getImid().equals(u.getImid())) {
                                            isTrue = true;
                                            break;
                                        }
                                    } else {
                                        Account c_u = c.getUser();
                                        if (c_u != null) {
                                            if (c_u.getImid().equals(u.getImid())) {
                                                isTrue = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            if (!isTrue) {
                                String leveles = u.getLeveles();
                                Common com = new Common();
                                // Rows with non-empty leveles are stored as Department copies, and
                                // the rest as users, the same split used in the merge step.
                                if (leveles != null && !leveles.equals("")) {
                                    Department dep = new Department();
                                    dep.setImid(u.getImid());
                                    dep.setName(u.getName());
                                    dep.setId(u.getId());
                                    dep.setUrl(u.getUrl());
                                    dep.setPic(u.getPic());
                                    com.setDep(dep);
                                    choose_list.add(com);
                                } else {
                                    com.setUser(u);
                                    choose_list.add(com);
                                }
                            }
                        }
                    }
                }

                adapter.setChoose_list(choose_list);
                menber_adapter.setChoose_list(choose_list);
                second_menber_adapter.setChoose_list(choose_list);
                // After an untick the left list no longer shows the parent as chosen as a whole.
                second_menber_adapter.setChooseing(false);
                adapter.notifyDataSetChanged();
                menber_adapter.notifyDataSetChanged();
                second_menber_adapter.notifyDataSetChanged();
            }

        }
    };

    /**
     * Tick callback for root departments: unticking removes the first department entry with the
     * same imid, and ticking adds the department unless one with that imid is already present.
     */
    private DepartmentAdapter.ChooseInterface ChooseInterface = new DepartmentAdapter.ChooseInterface() {

        @Override
        public void chosse(boolean isChoose, Common common, boolean isGroup) {
            if (!isChoose) {
                for (int i = 0; i < choose_list.size(); i++) {
                    Common c = choose_list.get(i);
                    Department d = c.getDep();
                    if (d != null) {
                        if (d.getImid().equals(common.getDep().getImid())) {
                            choose_list.remove(i);
                            break;
                        }
                    }
                }
            } else {

                boolean isTrue = false;
                Department dep = common.getDep();
                if (!isTrue) {
                    for (int i = 0; i < choose_list.size(); i++) {
                        Common c = choose_list.get(i);
                        Department d = c.getDep();
                        if (d != null) {
                            if (d.getImid().equals(dep.getImid())) {
                                isTrue = true;
                                break;
                            }
                        }
                    }
                }

                if (!isTrue) {
                    choose_list.add(common);
                }
            }
            // Passes the updated list to all three adapters.
            adapter.setChoose_list(choose_list);
            menber_adapter.setChoose_list(choose_list);
            second_menber_adapter.setChoose_list(choose_list);

        }
    };

}
