/*
 * Invitation screen in which four tappable rows hand one invitation message to different channels
 * through ShareUtil: Wechat, SMS, email and the clipboard. initView wires the back button and the
 * click targets and decodes the app icon. onShow builds the message text from the current
 * account's real name and the invite URL, so a click only has a message to send once onShow has
 * run.
 */
package com.solrolin.zhuzhu.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import cn.sharesdk.wechat.friends.Wechat;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.util.ShareUtil;

/**
 * 分享页面
 */
public class ShareFragment extends ZhuzhuBaseFragment implements
		OnClickListener {

	private String title = "邀请好友";
	private String url = "http://www.sampleapp.example/";
	private String text;
	private Bitmap icon_bitmap;

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				baseactivity.back();
			}
		});
		getView(R.id.wechat_ll).setOnClickListener(this);
		getView(R.id.msg_ll).setOnClickListener(this);
		getView(R.id.mail_ll).setOnClickListener(this);
		getView(R.id.copy_ll).setOnClickListener(this);

		// Decoded once here and reused as the thumbnail for every Wechat share.
		icon_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
	}

	@Override
	public void onShow() {
		super.onShow();
		((MainActivity) baseactivity).slidingMenuCanScroll(false);
		((MainActivity) baseactivity).setHideControl(true);
		// Rebuilt on each show, so the name always comes from whichever account is in
		// Constants.account at that moment.
		text = "HI，这是一款有趣的企业社交管理应用，Ta可以成功为你的工作学习小助手。" + Constants.account.getRealname() +"邀请您加入，请点击链接完成注册：    " + url;
		
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_share;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.Invite_friend);
	}

	@Override
	public void onClick(View arg0) {
		Bundle bundle = new Bundle();
		switch (arg0.getId()) {
		case R.id.wechat_ll:
			ShareUtil.share(Wechat.NAME, title, url, text, "",
					icon_bitmap, baseactivity);
			break;
		case R.id.msg_ll:
			ShareUtil.shareMsg(text, baseactivity);
			break;
		case R.id.mail_ll:
			ShareUtil.shareEmail(text, baseactivity, title);
			break;
		case R.id.copy_ll:
			ShareUtil.copyMsg(text, baseactivity);
			// Only the clipboard path confirms with a toast; the other channels hand straight off
			// to ShareUtil.
			baseactivity.showToast(getResources().getString(R.string.CopyOK));
			break;

		default:
			break;
		}

	}

}
