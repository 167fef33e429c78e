/*
 * Lets the user invite colleagues by sharing an invitation through WeChat chat, WeChat Moments,
 * email or the clipboard. initView builds the fixed text pieces and the icon once, and onShow
 * reads the company from the bundle. Each click then joins those pieces with the company name and
 * number. onClick reads company, so onShow must have stored it before any option is tapped.
 */
package com.solrolin.zhuzhu.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Company;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.util.ShareUtil;

/**
 * 描述:邀请同事 
 */
public class InviteColleagueFragment extends ZhuzhuBaseFragment implements
		View.OnClickListener {
	private Company company;
	private Bitmap bitmap;
	private String title, content1, content2;

	@Override
	protected void initView() {
		// title and content1 end with an opening 【 so the company name can follow them; the
		// closing 】 is added at click time for the title and is held in content2 for the body.
		title = getResources().getString(R.string.Inviteyoutojoin)+"【";
		content1 = getResources().getString(R.string.Inviteyoutojoin)+"【";
		content2 = "】，"+getResources().getString(R.string.Registertojoinitatonce) +"!";
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				baseactivity.back();
			}
		});
		getView(R.id.WeChat_ll).setOnClickListener(this);
		getView(R.id.WeChat_friend_group_ll).setOnClickListener(this);
		getView(R.id.mail_ll).setOnClickListener(this);
		getView(R.id.copy_ll).setOnClickListener(this);
		// Decoded once and reused as the thumbnail for both WeChat shares.
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon);
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.Colleagues);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_invite_colleague;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.WeChat_ll:
			// For company name X and number N, the title is the invitation text plus 【X】, the link
			// is InviteColleagueUrl followed by N, and the body is content1 + X + content2.
			ShareUtil.share(Wechat.NAME, title + company.getCompanyname()
					+ "】", Constants.InviteColleagueUrl
					+ company.getCompnayno(), content1 + company.getCompanyname()
					+ content2, "", bitmap, baseactivity);
			break;
		case R.id.WeChat_friend_group_ll:
			ShareUtil.share(WechatMoments.NAME, title + company.getCompanyname()
					+ "】", Constants.InviteColleagueUrl
					+ company.getCompnayno(), content1 + company.getCompanyname()
					+ content2, "", bitmap, baseactivity);
			break;
		case R.id.mail_ll:
			// Email and copy have no separate link field, so the URL follows the body after a
			// space; the email subject matches the WeChat title.
			ShareUtil.shareEmail(content1+company.getCompanyname() + content2 + " "
					+ Constants.InviteColleagueUrl + company.getCompnayno(),
					baseactivity, title + company.getCompanyname() + "】");
			break;
		case R.id.copy_ll:
			ShareUtil.copyMsg(content1+company.getCompanyname() + content2 + " "
					+ Constants.InviteColleagueUrl + company.getCompnayno(),
					baseactivity);
			baseactivity.showToast(getResources().getString(R.string.CopyOK));
			break;
		}
	}

	@Override
	public void onShow() {
		super.onShow();
		// InviteFragment puts this entry in the bundle only for a loaded company whose isIscompany
		// is true.
		company = (Company) getBundle().getSerializable("company");
	}
}
