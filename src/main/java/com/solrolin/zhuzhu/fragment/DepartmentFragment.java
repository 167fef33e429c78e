/*
 * Shows a two-pane drill-down of departments and their members, loading the department list with
 * request 71 and each node's members with request 72. Navigation depth lives in all_list: each tap
 * pushes the chosen department or account, each back tap pops one entry, and both getResult and
 * setMenber redraw the panes from the stack's size and its last two entries. Fetched members are
 * cached on the node through setDepMen, so re-entering a department skips the request. A search
 * button slides the content frame up and opens a popup, sliding it back when the popup closes.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.DepartmentAdapter;
import com.solrolin.zhuzhu.adapter.DepartmentMenberAdapter;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Department;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.view.SeekFriendPopupWindows;

import java.util.ArrayList;
import java.util.List;

public class DepartmentFragment extends ZhuzhuBaseFragment {

    private ListView listView;
    /**
     * Departments loaded by request 71, after dropping entries that have a realname; backs the
     * department adapter.
     */
    private List<Department> list=new ArrayList<Department>();
    private DepartmentAdapter adapter;
    /**
     * Written on each department tap but not read elsewhere in this class.
     */
    private int choose_index;
    private View menber_ll;
    private ListView menber_lv;
    private DepartmentMenberAdapter menber_adapter;
    private Department choose_dep;
    /**
     * Members of the node on top of the stack, shown in the member pane through menber_adapter;
     * chooseDepMenber indexes into this list.
     */
    private List<Account> depMen=new ArrayList<Account>();
    /**
     * Members of the node one level below the top; once the stack is three or more deep, the left
     * list view switches to showing these in place of the departments.
     */
    private List<Account> second_depMen=new ArrayList<Account>();
    // navigation stack: a null root, then the chosen department, then the opened accounts
    private List<Object> all_list=new ArrayList<Object>();
    private DepartmentMenberAdapter second_menber_adapter;
    private TextView menber_name_tv;
    private TextView menber_num_tv;
    private TextView name_tv;
    private TextView num_tv;
    private View menber_more_iv;
    private View dep_ll;
    private View find_ll;
    private FrameLayout firstBg;
    /**
     * Vertical slide distance for the search animation, chosen by screen width in initView.
     */
    private int px;
    /**
     * Tapped positions are appended here, and getResult appends -1 after each department load;
     * nothing in this class reads them back.
     */
    private List<Integer> index_list=new ArrayList<Integer>();
    private TextView back;

    @Override
    protected void initView() {
        // The header's left button leaves the whole screen through the activity, independent of
        // the in-page stack.
        setLeftCustomView(R.drawable.back, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                baseactivity.back();
            }
        });

        listView = (ListView) getView(R.id.dep_lv);
        adapter=new DepartmentAdapter(list, baseactivity, false,false);
        listView.setAdapter(adapter);

        dep_ll = getView(R.id.dep_ll);
        menber_ll = getView(R.id.menber_ll);

        menber_lv = (ListView) view.findViewById(R.id.menber_lv);
        menber_adapter=new DepartmentMenberAdapter(depMen, baseactivity, false);
        second_menber_adapter=new DepartmentMenberAdapter(second_depMen, baseactivity, false);
        menber_lv.setAdapter(menber_adapter);

        menber_name_tv = (TextView) getView(R.id.menber_name_tv);
        menber_num_tv = (TextView) getView(R.id.menber_num_tv);
        name_tv = (TextView) getView(R.id.name_tv);
        num_tv = (TextView) getView(R.id.num_tv);

        menber_more_iv = getView(R.id.menber_more_iv);
        menber_more_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The profile screen always receives a Department, so at deeper levels the tagged
                // Account is copied field by field into one.
                Bundle bundle2 = new Bundle();
                bundle2.putInt("type2", 3);
                bundle2.putBoolean("isRefresh",true);
                // A stack of two means the top is a department, whose tag was set as a Department;
                // deeper levels tag an Account, and casting the wrong type would throw
                // ClassCastException.
                if(all_list.size()==2){
                    Department dep =(Department)menber_more_iv.getTag();
                    bundle2.putSerializable("dep", dep);
                }else{
                    Department dep =new Department();
                    Account acc =(Account)menber_more_iv.getTag();
                    dep.setUrl(acc.getUrl());
                    dep.setName(acc.getName());
                    dep.setId(acc.getId());
                    dep.setImid(acc.getImid());
                    bundle2.putSerializable("dep", dep);
                }
                baseactivity.add(UserNewsHomeFragment.class, bundle2);
            }
        });

        // Registering a listener makes the pane clickable, so taps on its empty area are consumed
        // instead of reaching the list underneath.
        getView(R.id.menber_ll).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // The blank area, the back text and the department header all pop one level the same way;
        // on an empty stack nothing is removed and setMenber hides the pane.
        getView(R.id.blank_rl).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(all_list.size()>0){
                    all_list.remove(all_list.size()-1);
                }
                setMenber();
            }
        });

        back = (TextView) getView(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(all_list.size()>0){
                    all_list.remove(all_list.size()-1);
                }
                setMenber();
            }
        });

        getView(R.id.department_ll).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(all_list.size()>0){
                    all_list.remove(all_list.size()-1);
                }
                setMenber();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The list view is reused: when it holds the parent node's members, the top entry
                // is popped first so setMenber refills depMen with that parent's members. Then
                // arg2 indexes the same list the user tapped. For example, with stack [null, dep,
                // acc] a tap on row 4 pops acc, loads dep's members into depMen, and opens dep's
                // fifth member.
                if(listView.getAdapter()==second_menber_adapter){
                    all_list.remove(all_list.size()-1);
                    setMenber();
                    chooseDepMenber(arg2);
                    return;
                }
                // Pushing before the request matters: getResult uses the stack size of 2 to know
                // the response belongs to this department.
                choose_dep=list.get(arg2);
                choose_index=arg2;
                index_list.add(arg2);
                all_list.add(choose_dep);
                // No cached members yet, so they are fetched by id; the URL goes through the
                // shared Constants.userurl field, which must be set before getData runs.
                if(list.get(arg2).getDepMen()==null){
                    List<Object> params=new ArrayList<Object>();
                    params.add(choose_dep.getId());

                    baseactivity.setPost(false);
                    Constants.userurl=choose_dep.getUrl();
                    getData(72,params,true);
                }else{
                    menber_ll.setVisibility(View.VISIBLE);
                    menber_ll.startAnimation(AnimationUtils.loadAnimation(baseactivity, R.anim.out_righttoleft));
                    depMen.clear();
                    depMen.addAll(choose_dep.getDepMen());
                    menber_name_tv.setText(choose_dep.getName());
                    menber_more_iv.setTag(choose_dep);
                    menber_num_tv.setText("("+choose_dep.getMembercount()+")");
                    menber_adapter.notifyDataSetChanged();
                }

            }
        });

        menber_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                chooseDepMenber(arg2);
            }
        });

        {

            find_ll = getView(R.id.find_ll);
            firstBg = ((MainActivity)baseactivity).getContent_frame();
            // how far the content slides up for the search popup, by screen width
            int pxInt = getResources().getDisplayMetrics().widthPixels;
            if(pxInt == 240){
                px = 26;
            }else if(pxInt== 320){
                px = 38;
            }else if(pxInt == 480){
                px = 75;
            }else if(pxInt == 720){
                px = 96;
            }else {
                px = 150;
            }

            find_ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View arg0) {

                    // While the sliding menu is open, a tap only closes it and no search starts.
                    if(((MainActivity)baseactivity).getSlidingMenu().isOpen()){
                        ((MainActivity) baseactivity).getSlidingMenu().closeMenu();
                    }else{

                        // Slides the main content frame up by px over 100 ms; setFillAfter keeps
                        // it shifted after the animation ends.
                        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -px);
                        animation.setDuration(100);
                        animation.setFillAfter(true);
                        animation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation arg0) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The popup is created only after the slide finishes, anchored to
                                // the tapped view, with this fragment passed in.
                                SeekFriendPopupWindows spw = new SeekFriendPopupWindows(baseactivity, arg0, DepartmentFragment.this, 7);
                                spw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        // Reverses the earlier slide, moving the frame from -px
                                        // back to 0 when the popup is dismissed.
                                        TranslateAnimation animation = new TranslateAnimation(0, 0, -px, 0);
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
    }

    /**
     * Decides by the account's leveles field whether the tapped member opens another level or a
     * profile. Callers must make sure depMen currently holds the list the position came from.
     */
    private void chooseDepMenber(int position){
        Account user=depMen.get(position);
        String leveles = user.getLeveles();
        if(leveles!=null&&!leveles.equals("")){// entry with levels: load its members
            // Pushed before the request so getResult's size check puts the response at this depth,
            // for example as the third entry when opened from a department.
            all_list.add(user);
            index_list.add(position);
            List<Object> params=new ArrayList<Object>();
            params.add(user.getId());
            baseactivity.setPost(false);
            Constants.userurl=user.getUrl();
            getData(72,params,true);
        }else{// plain member: open the profile
            // The signed-in user's own entry opens the personal center; anyone else's opens a user
            // page addressed by URL.
            if (user.getImid().equals(Constants.account.getImid())) {
                baseactivity.add(PersonalCenterFragment.class);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("userUrl", user.getUrl());
                baseactivity.add(UserCenterFragment.class, bundle);
            }
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        ((MainActivity) baseactivity).slidingMenuCanScroll(false);
        ((MainActivity) baseactivity).setHideControl(true);
        boolean isRefresh=getBundle().getBoolean("isRefresh");
        // The back text is colored by the signed-in account's sex value: 1 gives blue, anything
        // else pink.
        if(Constants.account.getSex() == 1) {
            back.setTextColor(getResources().getColor(R.color.control_text_blue));
        }else {
            back.setTextColor(getResources().getColor(R.color.pink));
        }
        // Without the isRefresh flag the panes and stack keep their previous state.
        if(isRefresh){
            dep_ll.setVisibility(View.GONE);
            menber_ll.setVisibility(View.GONE);
            all_list.clear();
            // The null root gives the stack a size of 1 at the top level, so a department push
            // makes it 2 and the size checks in getResult and setMenber line up.
            all_list.add(null);
            list.clear();
            adapter.notifyDataSetChanged();
            // The department request is delayed 500 ms on a worker thread and then posted back to
            // the UI thread, because getData and view updates run there.
            new Thread(new Runnable(){

                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    baseactivity.runOnUiThread(new Runnable(){

                        @Override
                        public void run() {
                            getDepart();
                        }

                    });
                }

            }).start();
        }
    }

    /**
     * The flags are set on the activity before the request. setPost(false) is used for every
     * request in this class, and setHaveHeader(true) only here.
     */
    private void getDepart() {
        baseactivity.setPost(false);
        baseactivity.setHaveHeader(true);
        getData(71,null,true);
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_department;
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.Department);
    }

    @Override
    public void getResult(Message msg) {
        super.getResult(msg);
        switch (msg.what) {
            case 71:
                @SuppressWarnings("unchecked")
                Result<List<Department>> result = (Result<List<Department>>) msg.obj;
                // A null result is treated as an empty list, so the loop below simply leaves the
                // list empty.
                List<Department> deps=result.getResult();
                if(deps==null){
                    deps=new ArrayList<Department>();
                }
                list.clear();
                for (int i = 0; i < deps.size(); i++) {
                    String realname=deps.get(i).getRealname();
                    // Only departments whose realname is null or empty are listed.
                    if(realname==null||realname.equals("")){
                        list.add(deps.get(i));
                    }
                }
                index_list.add(-1);
                // Setting the adapter again refreshes the rows and also takes the list view out of
                // member mode if it was showing second_depMen.
                listView.setAdapter(adapter);
                break;
            case 72:
                @SuppressWarnings("unchecked")
                Result<List<Account>> res = (Result<List<Account>>) msg.obj;
                List<Account> depMens = res.getResult();
                if(depMens==null){
                    depMens=new ArrayList<Account>();
                }
                // At depth four or more, the left list shows the previous account's cached members
                // and the right pane shows the fresh response. The list view is not swapped here
                // because it already shows second_menber_adapter from the depth-three step.
                if(all_list.size()>3)
                {
                    Account user1=(Account)all_list.get(all_list.size()-2);
                    Account user2=(Account)all_list.get(all_list.size()-1);

                    name_tv.setText(user1.getName());
                    num_tv.setText("("+user1.getMembercount()+")");
                    menber_name_tv.setText(user2.getName());
                    menber_more_iv.setTag(user2);
                    menber_num_tv.setText("("+user2.getMembercount()+")");
                    second_depMen.clear();
                    // This relies on user1's members having been cached when its own response
                    // arrived.
                    second_depMen.addAll(user1.getDepMen());
                    second_menber_adapter.notifyDataSetChanged();
                    user2.setDepMen(depMens);
                    all_list.set(all_list.size()-1, user2);
                    depMen.clear();
                    depMen.addAll(depMens);
                    menber_adapter.notifyDataSetChanged();

                }else if(all_list.size()==3){

                    dep_ll.setVisibility(View.VISIBLE);
                    Department dep=(Department)all_list.get(all_list.size()-2);

                    name_tv.setText(dep.getName());
                    num_tv.setText("("+dep.getMembercount()+")");
                    second_depMen.clear();
                    second_depMen.addAll(dep.getDepMen());
                    setAdapter(second_menber_adapter);

                    Account user=(Account)all_list.get(all_list.size()-1);

                    menber_name_tv.setText(user.getName());
                    menber_more_iv.setTag(user);
                    menber_num_tv.setText("("+user.getMembercount()+")");
                    // Caching on the account lets setMenber restore this level later without a new
                    // request.
                    user.setDepMen(depMens);
                    all_list.set(all_list.size()-1, user);
                    depMen.clear();
                    depMen.addAll(depMens);
                    menber_adapter.notifyDataSetChanged();

                }else if(all_list.size()==2){
                    dep_ll.setVisibility(View.GONE);

                    Department dep=(Department)all_list.get(all_list.size()-1);

                    menber_name_tv.setText(dep.getName());
                    menber_more_iv.setTag(dep);
                    menber_num_tv.setText("("+dep.getMembercount()+")");
                    // Caching here is what lets the department tap handler take its no-request
                    // path next time.
                    dep.setDepMen(depMens);
                    all_list.set(all_list.size()-1, dep);
                    depMen.clear();
                    depMen.addAll(depMens);
                    menber_adapter.notifyDataSetChanged();

                    menber_ll.setVisibility(View.VISIBLE);
                    menber_ll.startAnimation(AnimationUtils.loadAnimation(baseactivity, R.anim.out_righttoleft));
                }else{
                    menber_ll.setVisibility(View.GONE);
                }

                break;
            default:
                break;
        }

    }

    /**
     * Redraws both panes from the cached members of the top two stack entries after a pop,
     * mirroring getResult's layout for each depth but without any request. Every entry above the
     * root must already have members cached, or addAll receives null.
     */
    private void setMenber() {
        if(all_list.size()>3){
            Account user1=(Account)all_list.get(all_list.size()-2);
            Account user2=(Account)all_list.get(all_list.size()-1);

            name_tv.setText(user1.getName());
            num_tv.setText("("+user1.getMembercount()+")");
            menber_name_tv.setText(user2.getName());
            menber_more_iv.setTag(user2);
            menber_num_tv.setText("("+user2.getMembercount()+")");
            depMen.clear();
            depMen.addAll(user2.getDepMen());
            menber_adapter.notifyDataSetChanged();
            second_depMen.clear();
            second_depMen.addAll(user1.getDepMen());
            second_menber_adapter.notifyDataSetChanged();

        }else if(all_list.size()==3){

            Department dep=(Department)all_list.get(all_list.size()-2);
            name_tv.setText(dep.getName());
            num_tv.setText("("+dep.getMembercount()+")");
            second_depMen.clear();
            second_depMen.addAll(dep.getDepMen());
            setAdapter(second_menber_adapter);

            Account user=(Account)all_list.get(all_list.size()-1);
            menber_name_tv.setText(user.getName());
            menber_more_iv.setTag(user);
            menber_num_tv.setText("("+user.getMembercount()+")");
            depMen.clear();
            depMen.addAll(user.getDepMen());
            menber_adapter.notifyDataSetChanged();

        }else if(all_list.size()==2){
            // Back at a single department, the header row hides and the left list returns to the
            // department adapter.
            dep_ll.setVisibility(View.GONE);

            Department dep=(Department)all_list.get(all_list.size()-1);

            menber_name_tv.setText(dep.getName());
            menber_more_iv.setTag(dep);
            menber_num_tv.setText("("+dep.getMembercount()+")");
            depMen.clear();
            depMen.addAll(dep.getDepMen());
            menber_adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);

        }else{

            // At the root or on an empty stack, the member pane slides out and is only set to GONE
            // when the animation ends, so it stays visible while it moves.
            Animation animation=AnimationUtils.loadAnimation(baseactivity,R.anim.in_lefttoright);
            animation.setAnimationListener(new Animation.AnimationListener(){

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
     * Public so outside code can swap the left list's adapter; the item-click handler tells modes
     * apart by comparing adapter identity with second_menber_adapter.
     */
    public void setAdapter(DepartmentMenberAdapter adapter2) {
        listView.setAdapter(adapter2);
    }

    /**
     * Returns a new list of loaded departments whose name contains the given text, case-sensitive,
     * skipping null entries. The result is empty before the first load completes.
     */
    public List<Department> findDepListByName(String name){
        List<Department> deps = new ArrayList<>();
        if (list == null || list.size() == 0) {
            return deps;
        }
        for (int i = 0; i < list.size(); i++) {
            Department dep = list.get(i);
            if (dep != null && dep.getName().indexOf(name) != -1) {
                deps.add(dep);
            }
        }
        return deps;
    }
}
