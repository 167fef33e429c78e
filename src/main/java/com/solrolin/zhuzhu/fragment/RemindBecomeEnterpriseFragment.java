/*
 * Shows a contact screen with three options, which the fragment routes through its own onClick by
 * the tapped row's id. Mail and phone hand off to other apps through implicit intents, while the
 * chat option opens ChatServiceFragment inside the host activity.
 */
package com.solrolin.zhuzhu.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;

/**
 * 提醒成为企业 Fragment
 *
 */
public class RemindBecomeEnterpriseFragment extends ZhuzhuBaseFragment implements View.OnClickListener{


	@Override
	protected void initView() {
		
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				baseactivity.back();
			}
		});
		
		getView(R.id.phone_ll).setOnClickListener(this);//联系电话
		getView(R.id.mail_ll).setOnClickListener(this);//电子邮箱
		getView(R.id.weTeam_ll).setOnClickListener(this);//在线客服
	}
	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_rbe;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.Enterprise_learning);
	}
	
	@Override
	public void onClick(View v) {
		Intent mailIntent ;
		switch (v.getId()) {
		case R.id.mail_ll:
			
			// ACTION_SENDTO with a mailto URI narrows the handlers to email apps.
			mailIntent = new Intent(Intent.ACTION_SENDTO);
			mailIntent.setData(Uri.parse("mailto:contact@company.example"));
			mailIntent.putExtra(Intent.EXTRA_TEXT, "");
			mailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
			baseactivity.startActivity(mailIntent);
			
			break;
		case R.id.phone_ll:
			
			// ACTION_DIAL only fills in the dialer, so the user still places the call.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:000-00000000");
			intent.setData(data);
			startActivity(intent);
			
			break;
		case R.id.weTeam_ll:
			
			Bundle bundle = new Bundle();
			// The current account's group id becomes the chat target, so Constants.account must be
			// set before this tap.
			bundle.putString("toChatUsername", Constants.account.getGroupid());
			baseactivity.add(ChatServiceFragment.class, bundle);
			
			break;

		default:
			break;
		}
	}

}
