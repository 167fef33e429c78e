/*
 * Last step of a password reset. onShow reads the verification code and phone from the bundle, and
 * onClick reads the new password from the field. onClick then sends request 111 with the phone,
 * the MD5 hash of the password and the code. getResult shows the server's text for that request
 * and opens the login screen. The bundle must carry "code" and "phone" before the confirm button
 * is tapped, or nulls are sent.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.util.MD5;

import java.util.ArrayList;
import java.util.List;

public class FindPwFragment extends ZhuzhuBaseFragment implements
		OnClickListener {

	/**
	 * Filled from the bundle in onShow and sent unchanged with the request.
	 */
	private String code;
	private String phone;
	private EditText sure_pw_et, pw_et;
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.sure_tv:
			
			
			String pw = pw_et.getText().toString();
			
			// Only the first password field is checked, and only for emptiness.
			if (TextUtils.isEmpty(pw)) {
				baseactivity.showToast("请输入密码");
				return;
			}
			
			// The list is built in this order: phone, hashed password, code. The plain password
			// itself is never added.
			List<Object> list = new ArrayList<Object>();
			list.add(phone);
			list.add(MD5.GetMD5Code(pw));
			list.add(code);
			// These flags live on the shared activity and ForgetPWFragment sets the header flag to
			// false, so both are reset here before each request.
			baseactivity.setPost(true);
			baseactivity.setHaveHeader(true);
			getData(111, list, true);
			break;

		default:
			break;
		}
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.find_pw);
	}

	@Override
	public void onShow() {
		super.onShow();
		
		// Read on every show, so a new bundle from ForgetPWFragment replaces earlier values.
		code = getBundle().getString("code");
		phone = getBundle().getString("phone");
	}
	
	@Override
	protected void initView() {
		setTitleViewHidden(false);
		getView(R.id.sure_tv).setOnClickListener(this);
		
        setLeftCustomView(R.drawable.back, new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				baseactivity.back();
				
			}
		});
        
        pw_et = (EditText) getView(R.id.pw_et);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_find_pw;
	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		// The server's message is shown and the login screen is opened whatever the message says.
		case 111:
			@SuppressWarnings("unchecked")
			Result<String> result = (Result<String>) msg.obj;
			String st = result.getResult();
			baseactivity.showToast(st);
			baseactivity.add(LoginFragment.class);
			break;

		default:
			break;
		}
	}

}
