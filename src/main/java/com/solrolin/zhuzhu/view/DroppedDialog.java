/*
 * Notice that cannot be cancelled, saying the account signed in on another device and this one was
 * signed out. Confirming clears the login flag and opens the login page; the other button exits
 * the app. Width and button colors follow the same rules as the other remind dialogs here.
 */
package com.solrolin.zhuzhu.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrolin.framework.BaseActivity;
import com.solrolin.framework.BaseDialogFragment;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.fragment.LoginFragment;

/**
 * 账号在其他设备登录、本机已被挤下线：重新登录或退出应用
 */
public class DroppedDialog extends BaseDialogFragment implements View.OnClickListener {

	private TextView sure;
	private TextView cance;

	public DroppedDialog() {
	}

	public DroppedDialog(BaseActivity context, int theme) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remind_ok:
			dismiss();
			// The flag is cleared before the login page opens, so code that reads
			// Constants.isLogin sees the signed-out state.
			Constants.isLogin = false;
			baseactivity.add(LoginFragment.class);
			break;
		case R.id.remind_cance:
			dismiss();
			// Exits through the application object, not just by closing the dialog.
			getBaseApplication().exitApp();
			break;
		}
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.dialog_dropped_remind;
	}

	@Override
	protected void initView() {
		// 已下线，必须选择一项
		setCancelable(false);
		sure = (TextView) view.findViewById(R.id.remind_ok);
		cance = (TextView) view.findViewById(R.id.remind_cance);
		sure.setOnClickListener(this);
		cance.setOnClickListener(this);
		((TextView) view.findViewById(R.id.content_tv)).setText("您的账号已在其他设备登录，本机已下线");
		int nPx = getResources().getDisplayMetrics().widthPixels;
		// Three quarters of screen width: 1080 px gives 810 px.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				nPx / 4 * 3, LinearLayout.LayoutParams.WRAP_CONTENT);
		view.findViewById(R.id.ll).setLayoutParams(lp);
		// Blue buttons only when an account exists with sex 1; pink otherwise.
		if (Constants.account != null && Constants.account.getSex() == 1) {
			sure.setTextColor(baseactivity.getResources().getColor(R.color.control_text_blue));
			cance.setTextColor(baseactivity.getResources().getColor(R.color.control_text_blue));
		} else {
			sure.setTextColor(baseactivity.getResources().getColor(R.color.pink));
			cance.setTextColor(baseactivity.getResources().getColor(R.color.pink));
		}
	}
}
