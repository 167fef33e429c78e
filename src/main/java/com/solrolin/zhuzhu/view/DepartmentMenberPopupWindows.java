/*
 * Shows a full-screen popup listing a department's members, and it opens itself from the
 * constructor. The constructor inflates the layout, starts the fade and slide animations, and
 * links the blank area, back button and root touches to dismiss. It then shows the popup below
 * parent and fills the list through DepartmentMenberAdapter. Tapping a member whose leveles value
 * is non-empty changes the header to that member. It also gives the adapter to the owning
 * DepartmentFragment and asks that fragment for the member's data. dismiss plays a slide-out
 * animation on the member panel before closing.
 */
package com.solrolin.zhuzhu.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrolin.framework.BaseActivity;
import com.solrolin.framework.BaseFragment;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.DepartmentMenberAdapter;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Department;
import com.solrolin.zhuzhu.fragment.DepartmentFragment;

import java.util.ArrayList;
import java.util.List;

public class DepartmentMenberPopupWindows extends PopupWindow {

    private Context mContext;
    private DepartmentMenberAdapter adapter;
    private ListView listView;
    private TextView name_tv;
    private TextView num_tv;
    private BaseActivity baseActivity;
    private BaseFragment fragment;
    private LinearLayout menber_ll;

    /**
     * The mContext argument must be a BaseActivity and fragment a DepartmentFragment, or the casts
     * below throw ClassCastException; dep may be null, which leaves the header text as the layout
     * set it.
     */
    public DepartmentMenberPopupWindows(final Context mContext, final View parent, final List<Account> depMen, Department dep, final BaseFragment fragment) {

        this.mContext = mContext;
        this.baseActivity = (BaseActivity) mContext;
        this.fragment = fragment;

        View view = View.inflate(mContext, R.layout.dialog_department_menber, null);

        view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));

        menber_ll = (LinearLayout) view.findViewById(R.id.menber_ll);
        // Only the member panel slides in; the blank area beside it stays fixed and closes the
        // popup when tapped.
        menber_ll.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.out_righttoleft));

        view.findViewById(R.id.blank_rl).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background lets outside touches and the back key close the popup on older
        // platform versions; focusable and outside-touchable work with it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setContentView(view);
        // The popup is shown before the list and header are filled; those are set on the same
        // views right after.
        this.showAsDropDown(parent, 0, 0);

        listView = (ListView) view.findViewById(R.id.menber_lv);
        adapter = new DepartmentMenberAdapter(depMen, baseActivity, false);
        listView.setAdapter(adapter);
        name_tv = (TextView) view.findViewById(R.id.name_tv);
        num_tv = (TextView) view.findViewById(R.id.num_tv);
        if (dep != null) {
            name_tv.setText(dep.getName());
            num_tv.setText("(" + dep.getMembercount() + ")");
        }

        // Selecting a member that has sub-levels loads that level's members into the fragment
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int i, long l) {
                // Indexes depMen by item position, so the adapter's rows must stay in the same
                // order as depMen.
                Account user = depMen.get(i);
                String leveles = user.getLeveles();
                // Members with a null or empty leveles value do nothing when tapped.
                if (leveles != null && !leveles.equals("")) {
                    name_tv.setText(user.getName());
                    num_tv.setText("(" + user.getMembercount() + ")");
                    ((DepartmentFragment) fragment).setAdapter(adapter);
                    List<Object> list = new ArrayList<Object>();
                    list.add(user.getId());
                    // Passes false to the activity and stores the member's url in the static
                    // Constants.userurl before the request, so getData runs with both already in
                    // place.
                    baseActivity.setPost(false);
                    Constants.userurl = user.getUrl();
                    ((DepartmentFragment) fragment).getData(72, list, false);
                }
            }
        });

        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the root view closes the popup; returning false leaves the event
                // unconsumed.
                dismiss();
                return false;
            }
        });

        // Applies the size, focus and touch settings above to the popup that is already showing.
        this.update();

    }

    @Override
    public void dismiss() {
        // The slide-out animation starts on menber_ll right before the base class removes the
        // window.
        menber_ll.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.in_lefttoright));
        super.dismiss();
    }

    public void refresh(List<Account> depMen) {

    }

}
