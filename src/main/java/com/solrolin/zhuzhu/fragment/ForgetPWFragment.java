/*
 * First step of a password reset: asks the server for a code sent to a phone number, then checks
 * that code. Request 4 asks for the code and starts a 120-second countdown on the get-code button,
 * run on a background thread that updates the label on the UI thread. Request 119 checks the
 * entered code. On success it opens FindPwFragment with "code" and "phone" in a Bundle. The isShow
 * flag is shared between the countdown thread and the UI. Back navigation and a successful check
 * clear it to end the countdown.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Area;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ForgetPWFragment extends ZhuzhuBaseFragment implements
		OnClickListener {

	private EditText photo_et, code_et;
	private TextView get_code_tv, region_tv, serial_number_tv;

	/**
	 * phone is captured only when get-code is tapped. The verify request reuses that value, not
	 * what the field holds later, so it is null if get-code was never tapped.
	 */
	private String code, phone;

	/**
	 * True while the countdown runs. The loop checks it once per second, so clearing it stops the
	 * countdown within about a second.
	 */
	private boolean isShow;

	@Override
	protected void initView() {
		setTitleViewHidden(false);
		getView(R.id.next_tv).setOnClickListener(this);

		// Clears the countdown and restores the label before leaving, so a running thread does not
		// keep rewriting it.
		setLeftCustomView(R.drawable.back, new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isShow = false;
				get_code_tv.setText(getResources().getString(R.string.get_code));
				baseactivity.back();
			}
		});

		photo_et = (EditText) getView(R.id.photo_et);
		code_et = (EditText) getView(R.id.code_et);

		get_code_tv = (TextView) getView(R.id.get_code_tv);
		get_code_tv.setOnClickListener(this);

		getView(R.id.area_ll).setOnClickListener(this);

		region_tv = (TextView) getView(R.id.region_tv);
		serial_number_tv = (TextView) getView(R.id.serial_number_tv);
	}

	@Override
	public String getTitle() {
		return baseactivity.getResources().getString(R.string.find_pw);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_forget_pw;
	}

	@Override
	public void onShow() {
		// The casts below require baseactivity to be a MainActivity. They lock the sliding menu
		// and register a back handler that does the same reset as the title back button.
		super.onShow();
		((MainActivity) baseactivity).slidingMenuCanScroll(false);
		((MainActivity) baseactivity).setHideControl(true);
		((MainActivity) baseactivity)
				.setFragmentBack(new MainActivity.FragmentBackInterface() {

					@Override
					public void back() {
						isShow = false;
						get_code_tv.setText(getResources().getString(
								R.string.get_code));
						baseactivity.back();
					}
				});

		Area a = (Area) getBundle().getSerializable("area");
		// With no area in the bundle, China with number 86 is shown, so the prefix label reads
		// "+86".
		if (a != null) {
			serial_number_tv.setText("+" + a.getNum());
			region_tv.setText(a.getArea());
		} else {
			Area a1 = new Area();
			a1.setArea("中国");
			a1.setNum("86");
			
			serial_number_tv.setText("+" + a1.getNum());
			region_tv.setText(a1.getArea());
		}

		// With no account, the layout's default colours stay. Sex 1 gives blue text and any other
		// value gives pink. The button background is blue either way.
		if (null != Constants.account) {
			if (Constants.account.getSex() == 1) {
				get_code_tv.setBackgroundResource(R.drawable.blue_background);
				region_tv.setTextColor(getResources().getColor(
						R.color.control_text_blue));
				serial_number_tv.setTextColor(getResources().getColor(
						R.color.control_text_blue));
			} else {
				get_code_tv.setBackgroundResource(R.drawable.blue_background);
				region_tv.setTextColor(getResources().getColor(R.color.pink));
				serial_number_tv.setTextColor(getResources().getColor(
						R.color.pink));
			}
		}

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.get_code_tv:

			// Trimmed so that input of only spaces counts as empty.
			phone = photo_et.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				baseactivity.showToast("手机号不能为空");
				return;
			}

			getCode();
			break;

		case R.id.next_tv:

			code = code_et.getText().toString().trim();

			if (TextUtils.isEmpty(code)) {
				baseactivity.showToast("验证码不能为空");
				return;
			}
			baseactivity.setPost(true);
			// Unlike the final reset request in FindPwFragment, this check is sent without the
			// header.
			baseactivity.setHaveHeader(false);
			List<Object> list = new ArrayList<Object>();
			list.add(phone);
			list.add(code);
			getData(119, list, true);
			break;

		case R.id.area_ll:

			baseactivity.add(AreaFragment.class);
			break;

		default:
			break;
		}
	}

	private void getCode() {
		List<Object> list = new ArrayList<Object>();

		list.add(phone);

		baseactivity.setPost(true);
		baseactivity.setHaveHeader(false);
		// The code request also turns auth off, which the verify request does not do.
		baseactivity.setAuth(false);
		getData(4, list, true);
	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case 4:
			

		    @SuppressWarnings("unchecked")
			Result<String> res = (Result<String>) msg.obj;
			
			String st = res.getResult();
			baseactivity.showToast(st);
			// The button stays unclickable until the loop ends, either by running out or because
			// isShow was cleared.
			get_code_tv.setClickable(false);
			isShow = true;
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Counts from 120 down to 1, one second per step, so the label goes from
					// 重新发送(120) to 重新发送(1).
					for (int i = 120; (i > 0) && isShow; i--) {
						final int num = i;
						baseactivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								get_code_tv.setText("重新发送(" + num + ")");
							}
						});

						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Runs after either way the loop ends, making the button usable again and
					// restoring its original text.
					get_code_tv.setClickable(true);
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
			
		case 119:// 验证成功
			Bundle bundle = new Bundle();
			bundle.putString("code", code);
			bundle.putString("phone", phone);
			// Stops the countdown before moving to the next screen, which receives the code and
			// phone checked here.
			isShow = false;
			baseactivity.add(FindPwFragment.class, bundle);
			break;

		default:
			break;
		}
	}

}
