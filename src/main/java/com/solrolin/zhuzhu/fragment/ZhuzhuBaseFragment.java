/*
 * Abstract base for the app's fragments: it supplies the background color, returns the application
 * as ZhuzhuApplication, and on each show calls the host MainActivity's close() and tints the title
 * bar from the current account.
 */
package com.solrolin.zhuzhu.fragment;

import com.solrolin.framework.BaseFragment;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.ui.ZhuzhuApplication;
import com.solrolin.zhuzhu.util.HttpUrl;

/**
 * 项目所有的fragment继承。
 * 
 *
 */
public abstract class ZhuzhuBaseFragment extends BaseFragment implements
		HttpUrl {
	//弹出Toast
	private static final int MSG_TOAST = 1;
	//action回调
	private static final int MSG_ACTION_CCALLBACK = 2;
	//取消
	private static final int MSG_CANCEL_NOTIFY = 3;

	@Override
	public int getBackGroundId() {
		return R.color.background;
	}

	@Override
	public ZhuzhuApplication getBaseApplication() {
		// The cast throws ClassCastException if the base activity's application is not a
		// ZhuzhuApplication.
		return (ZhuzhuApplication)baseactivity.getBaseApplication();
	}

	

	@Override
	public void onShow() {
		super.onShow();
		((MainActivity) baseactivity).close();
		// With no account, the title background keeps its previous color.
		if (Constants.account != null) {
			// Sex 1 gives the blue title; any other value, such as 0 or 2, gives pink.
			if (Constants.account.getSex() == 1) {
				baseactivity.setTitleBg(R.color.control_text_blue);
			} else {
				baseactivity.setTitleBg(R.color.pink);
			}
		}
	}

}
