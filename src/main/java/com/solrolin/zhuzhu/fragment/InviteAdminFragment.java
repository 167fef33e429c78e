/*
 * Builds a screen where the user types a company name and then shares an admin invitation by SMS,
 * email, clipboard or WeChat. initView points all four share rows at this fragment's onClick,
 * which joins two string resources around the typed name and hands the result to ShareUtil. onShow
 * fills the title that the email and WeChat shares use, so until it has run those shares receive
 * null.
 */
package com.solrolin.zhuzhu.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import cn.sharesdk.wechat.friends.Wechat;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.util.ShareUtil;

public class InviteAdminFragment extends ZhuzhuBaseFragment implements OnClickListener {

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new OnClickListener() {

			@Override
			public void onClick(View v) {
				baseactivity.back();
			}
		});

		getView(R.id.msg_ll).setOnClickListener(this);
		getView(R.id.email_ll).setOnClickListener(this);
		getView(R.id.copy_ll).setOnClickListener(this);
		getView(R.id.weChat_ll).setOnClickListener(this);
		name_et = (EditText) getView(R.id.name_et);
	}

	private EditText name_et;

	@Override
	public String getTitle() {
		return getResources().getString(R.string.Enterprise_Admin);
	}
	
	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_invite_admin;
	}

	@Override
	public void onClick(View v) {
		// The name is read fresh on every tap, and an empty name stops all four channels with a
		// toast.
		st = name_et.getText().toString();
		if (TextUtils.isEmpty(st)) {
			baseactivity.showToast(getResources().getString(R.string.Pleaseenterthecompanyname));
		} else {
			text = getResources().getString(R.string.Invite1)
					+ st
					+ getResources().getString(R.string.Invite2);
			switch (v.getId()) {
			case R.id.msg_ll:
				ShareUtil.shareMsg(text + Constants.InviteAdminUrl, baseactivity);
				break;
			case R.id.email_ll:
				ShareUtil.shareEmail(text + Constants.InviteAdminUrl, baseactivity, title);
				break;
			case R.id.copy_ll:
				ShareUtil.copyMsg(text + Constants.InviteAdminUrl, baseactivity);
				baseactivity.showToast(getResources().getString(R.string.CopyOK));
				break;
			case R.id.weChat_ll:
				Bitmap bitmap = BitmapFactory.decodeResource(baseactivity.getResources(),R.drawable.icon);
				// WeChat gets the invite URL as its own argument instead of appended to the text,
				// and the app icon is decoded again on each tap.
				ShareUtil.share(Wechat.NAME, title, Constants.InviteAdminUrl, text, "",bitmap, baseactivity);
				break;
			}
		}
	}

	private String text,title;
	
	private String st;

	public void onShow() {
		super.onShow();
		// The title is set here rather than in initView.
		title = getResources().getString(R.string.Enterprise_Admin);
		
	}
}
