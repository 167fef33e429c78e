/*
 * Confirmation dialog whose OK closes it and exits the app through the application object, while
 * cancel only closes it. It is three quarters of screen width, with blue buttons for a sex-1
 * account and pink otherwise.
 */
package com.solrolin.zhuzhu.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrolin.framework.BaseDialogFragment;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;

/**
 * 主页按返回键时确认退出应用
 */
public class EXCDialog extends BaseDialogFragment implements View.OnClickListener {

	private TextView sure;
	private TextView cance;

	public EXCDialog() {
	}

	/**
	 * The context is ignored.
	 */
	public EXCDialog(Context context) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remind_ok:
			dismiss();
			// Dismisses before exiting, so the dialog is gone first.
			getBaseApplication().exitApp();
			break;
		case R.id.remind_cance:
			dismiss();
			break;
		}
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.dialog_exc_remind;
	}

	@Override
	protected void initView() {
		sure = (TextView) view.findViewById(R.id.remind_ok);
		cance = (TextView) view.findViewById(R.id.remind_cance);
		sure.setOnClickListener(this);
		cance.setOnClickListener(this);
		int nPx = getResources().getDisplayMetrics().widthPixels;
		// Divides before multiplying: 720 px gives 540 px.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				nPx / 4 * 3, LinearLayout.LayoutParams.WRAP_CONTENT);
		view.findViewById(R.id.ll).setLayoutParams(lp);
		// A missing account falls to pink, like any sex other than 1.
		if (Constants.account != null && Constants.account.getSex() == 1) {
			sure.setTextColor(baseactivity.getResources().getColor(R.color.control_text_blue));
			cance.setTextColor(baseactivity.getResources().getColor(R.color.control_text_blue));
		} else {
			sure.setTextColor(baseactivity.getResources().getColor(R.color.pink));
			cance.setTextColor(baseactivity.getResources().getColor(R.color.pink));
		}
	}
}
