/*
 * Bottom sheet with a province and city wheel, preset to the values passed in. Confirming hands
 * the wheel's current province and city to the callback set with setOki. The cancel button and the
 * blank area around the wheel only dismiss. The content view has no touch listener, so taps on the
 * wheel itself do not close the sheet.
 */
package com.solrolin.zhuzhu.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.solrolin.zhuzhu.R;

// 资料编辑里选所在地(省、市)
public class ChooseLoctionPopupWindows extends PopupWindow implements OnClickListener {

	private CityView cityView;
	private OkInterface oki;

	@SuppressWarnings("deprecation")
	public ChooseLoctionPopupWindows(Context mContext, View parent, String province, String city) {
		View view = View.inflate(mContext, R.layout.dialog_choose_loction, null);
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
		cityView = (CityView) view.findViewById(R.id.city);
		// The wheel is preset before the user touches it, so confirming without scrolling returns
		// the preset values.
		cityView.setCurrent(province, city);
		view.findViewById(R.id.ok).setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		// 点滚轮以外的空白处关闭
		view.findViewById(R.id.blank_rl).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ok) {
			// setOki must be called before the user confirms; the province value comes from
			// CityView.getCountry.
			oki.ok(cityView.getCountry(), cityView.getCity());
		}
		// Confirm, cancel and blank-area clicks all close the sheet here.
		dismiss();
	}

	public void setOki(OkInterface oki) {
		this.oki = oki;
	}

	public interface OkInterface {
		public void ok(String province, String city);
	}
}
