/*
 * Drives the account registration screen, which collects a phone number, password and verification
 * code, checks the terms checkbox and sends two kinds of requests. initView wires up the views and
 * listeners, and onShow resets the area, checkbox image and code button each time the screen
 * appears. onClick validates input and calls getCode or goRegister, which queue requests through
 * getData with codes 2 and 1. getResult receives the replies under the same codes: it starts a
 * 120-second resend countdown, or stores the registration and moves on. The isShow flag is shared
 * between onShow and the countdown thread, so showing the screen again stops a running countdown.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Area;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Register;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册帐号 Fragment
 */
public class RegisterFragment extends ZhuzhuBaseFragment implements
		View.OnClickListener {

	private TextView get_code_tv, serial_number_tv, region_tv,
			register_clause_tv;
	private EditText photo_et, code_et, pw_et;
	/**
	 * True while the resend countdown runs; the worker thread polls it every second and stops once
	 * onShow or the loop's end sets it false.
	 */
	private boolean isShow;
	private ImageView phone_iv, pw_iv, code_iv, choose_iv;
	/**
	 * Captured from the inputs on click so goRegister and getCode can read them without taking
	 * parameters.
	 */
	private String phone, pw, code;
	/**
	 * Starts true, so registration is allowed until the checkbox is tapped off.
	 */
	private boolean isAgree = true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.sure_tv:// 点击完成

			// 验证信息是否正确
			phone = photo_et.getText().toString().trim();
			pw = pw_et.getText().toString().trim();
			code = code_et.getText().toString().trim();

			if (TextUtils.isEmpty(phone)) {
				baseactivity.showToast(getResources().getString(
						R.string.marked_words1));
				return;
			}
			if (TextUtils.isEmpty(pw)) {
				baseactivity.showToast(getResources().getString(
						R.string.marked_words2));
				return;
			}
			if (TextUtils.isEmpty(code)) {
				baseactivity.showToast(getResources().getString(
						R.string.marked_words3));
				return;
			}
			if (!isAgree) {
				baseactivity.showToast(getResources().getString(
						R.string.marked_words4));
				return;
			}

			// Only reached when all four checks pass.
			goRegister();

			break;
		case R.id.get_code_tv:// 点击 获取验证码

			phone = photo_et.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				baseactivity.showToast(getResources().getString(
						R.string.marked_words1));
				return;
			}

			getCode(phone);

			break;
		case R.id.area_ll://区域
			
			baseactivity.add(AreaFragment.class);

			break;
		case R.id.choose_iv:

			// Each tap flips the agreement flag and swaps the checkbox image to match it.
			if (isAgree) {
				isAgree = false;
				choose_iv.setImageResource(R.drawable.register_white);
			} else {
				isAgree = true;
				choose_iv.setImageResource(R.drawable.choose);
			}

			break;
		case R.id.register_clause_tv:// 注册条款

			baseactivity.add(TermOfServiceFragment.class);

			break;
		case R.id.back_ll://返回按钮点击
			
			// Back opens the login screen rather than popping the stack.
			baseactivity.add(LoginFragment.class);

			break;

		default:
			break;
		}
	}

	/**
	 * 验证注册
	 */
	private void goRegister() {

		// The request mode is set on the activity before getData, because it is activity state
		// that each request reads.
		baseactivity.setPost(true);

		// The order phone, password, code is the argument order for request 1, whose reply case 1
		// in getResult handles.
		List<Object> list = new ArrayList<Object>();
		list.add(phone);
		list.add(pw);
		list.add(code);

		getData(1, list, true);

	}

	/**
	 * 获取验证码
	 */
	private void getCode(String phone) {

		baseactivity.setPost(true);

		List<Object> list = new ArrayList<Object>();
		list.add(phone);

		// Request 2 carries only the phone number; its reply starts the countdown in getResult.
		getData(2, list, true);

	}

	@Override
	protected void initView() {

		setTitleViewHidden(true);

		getView(R.id.sure_tv).setOnClickListener(this);
		getView(R.id.back_ll).setOnClickListener(this);

		// 获取验证码
		get_code_tv = (TextView) getView(R.id.get_code_tv);
		get_code_tv.setOnClickListener(this);
		
		// 注册条款
		String clause = getResources().getString(R.string.register_clause);
		// Colours everything from the first space to the end of the text, so that part of the
		// terms string stands out. The string must contain a space, because indexOf returns -1
		// otherwise and setSpan rejects a negative start.
		SpannableStringBuilder style = new SpannableStringBuilder(clause);
		style.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.control_text_blue)), clause.indexOf(" "),
				clause.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		register_clause_tv = (TextView) getView(R.id.register_clause_tv);
		register_clause_tv.setText(style);

		photo_et = (EditText) getView(R.id.photo_tv);
		pw_et = (EditText) getView(R.id.pw_et);
		code_et = (EditText) getView(R.id.code_et);

		choose_iv = (ImageView) getView(R.id.choose_iv);
		choose_iv.setOnClickListener(this);
		register_clause_tv.setOnClickListener(this);

		getView(R.id.area_ll).setOnClickListener(this);
		region_tv = (TextView) getView(R.id.region_tv);
		serial_number_tv = (TextView) getView(R.id.serial_number_tv);

		phone_iv = (ImageView) getView(R.id.phone_iv);
		pw_iv = (ImageView) getView(R.id.pw_iv);
		code_iv = (ImageView) getView(R.id.code_iv);

		// Each watcher switches its field's icon to the blue variant while the field has text and
		// back when it is emptied. The code field reuses the password icons.
		photo_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s)) {
					phone_iv.setImageResource(R.drawable.login_phone);
				} else {
					phone_iv.setImageResource(R.drawable.login_phone_blue);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		pw_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s)) {
					pw_iv.setImageResource(R.drawable.login_pw);
				} else {
					pw_iv.setImageResource(R.drawable.login_pw_blue);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		code_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s)) {
					code_iv.setImageResource(R.drawable.login_pw);
				} else {
					code_iv.setImageResource(R.drawable.login_pw_blue);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void onShow() {
		super.onShow();
		((MainActivity) baseactivity).slidingMenuCanScroll(false);
		((MainActivity) baseactivity).setHideControl(true);

		// 设置默认区域
		Bundle bundle = getBundle();
		// A caller such as the area picker can pass an "area" entry. Without one, a default area
		// with code 86 is built, so the prefix reads "+86".
		Area area = (Area) bundle.getSerializable("area");
		if (area != null) {
			serial_number_tv.setText("+" + area.getNum());
			region_tv.setText(area.getArea());
		} else {
			area = new Area();
			area.setArea("中国");
			area.setNum("86");
			serial_number_tv.setText("+" + area.getNum());
			region_tv.setText(area.getArea());
		}
		// Resets the checkbox image and the code button label, and clears isShow so any countdown
		// from an earlier visit ends on its next tick.
		choose_iv.setImageResource(R.drawable.choose);
		isShow = false;
		get_code_tv.setText(getResources().getString(R.string.get_code));
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_register;
	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		Result result;
		switch (msg.what) {
		case 2:

			// The reply payload is a string that is shown directly as a toast.
			result = (Result<String>) msg.obj;
			String code = (String) result.getResult();
			baseactivity.showToast(code);
			isShow = true;
			// 重新获取验证码倒计时
			new Thread(new Runnable() {

				@Override
				public void run() {

					// Counts down from 120 to 1 with a one-second sleep per step, so the label
					// reads resend text plus "(120)", then "(119)", and so on for about two
					// minutes. View updates are posted with runOnUiThread because this runs on a
					// worker thread.
					for (int i = 120; i > 0; i--) {

						if (!isShow) {
							break;
						}
						final int num = i;
						baseactivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								get_code_tv.setText(getResources().getString(
										R.string.codeagain)
										+ "(" + num + ")");
							}
						});

						try {
							Thread.sleep(1000L);
						} catch (InterruptedException e) {

							e.printStackTrace();
						}

					}
					// Reached either after all 120 ticks or when isShow was cleared early; the
					// button label goes back to its get-code text in both cases.
					get_code_tv.setClickable(true);
					isShow = false;
					baseactivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							get_code_tv.setText(getResources().getString(
									R.string.get_code));
						}
					});
				}
			}).start();
			break;
		case 1:

			result = (Result<Register>) msg.obj;
			Register register = (Register) result.getResult();
			// On a non-null registration, the record and its user are kept in Constants for later
			// screens before the profile-creation screen opens. A null result leaves the user on
			// this screen.
			if (register != null) {
				Constants.register = register;
				Constants.account = register.getUser();
				baseactivity.add(CreationUserFragment.class);
			}
			break;
		}
	}
}
