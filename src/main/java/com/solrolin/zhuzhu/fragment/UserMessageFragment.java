/*
 * Displays a user's profile from an Account passed in the bundle under "user". onShow re-reads
 * that account every time the page is shown and, when it is present, initdata copies its avatar
 * and contact fields into the views. The chat row opens ChatFragment for that user's IM id.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Constants;

/**
 * 用户信息
 */
public class UserMessageFragment extends ZhuzhuBaseFragment implements OnClickListener {

	/**
	 * Replaced on every onShow; it stays as before when the bundle holds no "user".
	 */
	private Account user;
	private TextView date_tv, content_tv, name_tv, Location_tv, industry_tv, account_name_tv, mail_tv, WeChat_tv, qq_tv, phone_tv;
	private ImageView avatar, news_avatar_iv;
	private View news_ll, all_ll;
	private TextView news_name_tv;

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new OnClickListener() {

			@Override
			public void onClick(View v) {
				baseactivity.back();
			}
		});
		avatar = (ImageView) getView(R.id.avatar);
		name_tv = (TextView) getView(R.id.name_tv);
		news_ll = getView(R.id.news_ll);
		news_avatar_iv = (ImageView) getView(R.id.news_avatar_iv);
		news_name_tv = (TextView) getView(R.id.news_name_tv);
		date_tv = (TextView) getView(R.id.date_tv);
		content_tv = (TextView) getView(R.id.content_tv);
		all_ll = getView(R.id.all_ll);
		account_name_tv = (TextView) getView(R.id.Account_Name_tv);
		industry_tv = (TextView) getView(R.id.Industry_tv);
		mail_tv = (TextView) getView(R.id.Mail_tv);
		WeChat_tv = (TextView) getView(R.id.WeChat_tv);
		qq_tv = (TextView) getView(R.id.qq_tv);
		phone_tv = (TextView) getView(R.id.phone_tv);
		Location_tv = (TextView) getView(R.id.Location_tv);
		getView(R.id.chat_rl).setOnClickListener(this);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_user_message;
	}

	@Override
	public void onShow() {
		super.onShow();
		user =(Account) getBundle().getSerializable("user");
		// With no account, the views keep their earlier contents.
		if(user!=null){
			initdata();
		}
	}
	private void initdata() {
		// An empty pic path shows the default drawable directly instead of loading BASE_URL on its
		// own.
		if(!user.getPic().equals("")){
			baseactivity.LoadImage(Constants.BASE_URL + user.getPic(), avatar, R.drawable.default_avatar, R.drawable.default_avatar, 1);
		}else{
			avatar.setImageResource(R.drawable.default_avatar);
		}
		name_tv.setText(user.getRealname());
		Location_tv.setText(user.getCity());
		mail_tv.setText(user.getEmail());
		WeChat_tv.setText(user.getWeixin());
		qq_tv.setText(user.getQq());
		phone_tv.setText(user.getMobile());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_rl:
			// Passes chat type 1 and the user's IM id under the key "id".
			Bundle bundle = new Bundle();
			bundle.putInt("chatType", 1);
			bundle.putString("id", user.getImid());
			baseactivity.add(ChatFragment.class,bundle);
			break;
		default:
			break;
		}
		
	}
}
