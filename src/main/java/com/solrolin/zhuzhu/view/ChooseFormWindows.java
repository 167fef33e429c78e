/*
 * Bottom sheet listing the forms of one workbench group in a grid; tapping one opens the
 * form-filling fragment with that form and closes the sheet. The grid adapter and the click
 * handler share the same list, so a grid position indexes straight into it. That list must not
 * change while the sheet is open.
 */
package com.solrolin.zhuzhu.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.solrolin.framework.BaseActivity;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.FormGroupAdapter;
import com.solrolin.zhuzhu.entity.FormGroup;
import com.solrolin.zhuzhu.fragment.FormFragment;
import com.solrolin.zhuzhu.fragment.WeTeamFragment;

import java.util.List;

// 工作台某个表单分组下的表单，点选后打开表单填写页
public class ChooseFormWindows extends PopupWindow {

	/**
	 * @param color 该分组的颜色，表单图标用它描边
	 */
	@SuppressWarnings("deprecation")
	public ChooseFormWindows(Context mContext, View parent, WeTeamFragment weTeamFragment,
			final List<FormGroup> forms, String color) {
		// The cast is needed because opening the form goes through BaseActivity's add method.
		final BaseActivity baseActivity = (BaseActivity) mContext;
		View view = View.inflate(mContext, R.layout.dialog_form, null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		update();
		GridView form_gv = (GridView) view.findViewById(R.id.form_gv);
		// The group color goes to the adapter, which uses it to outline the form icons.
		form_gv.setAdapter(new FormGroupAdapter(forms, mContext, color));
		form_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// 填写表单
				Bundle bundle = new Bundle();
				// FormFragment is opened with type 3 and the form at the clicked position, taken
				// from the list passed in.
				bundle.putInt("type", 3);
				bundle.putSerializable("form", forms.get(position));
				baseActivity.add(FormFragment.class, bundle);
				dismiss();
			}
		});
		// Cancel and any touch on the content close the sheet without opening anything.
		view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});
	}
}
