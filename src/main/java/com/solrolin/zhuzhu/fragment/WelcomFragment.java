/*
 * Splash screen that waits three seconds and then routes the user. A background thread sleeps and
 * then posts a message to a Handler built in initView, which does the routing. With no account in
 * Constants, saved preferences choose between the start screen, the login screen, and an automatic
 * login (request 3) using the stored phone and the MD5 of the stored password. A non-null login
 * result stores the register data and loads all contacts (request 21) before the home screen
 * opens. A null login result or any other result code ends at the login screen.
 */
package com.solrolin.zhuzhu.fragment;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.AllContact;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Register;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.util.MD5;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: WelcomFragment
 * @Description: 欢迎界面
 * 
 */
public class WelcomFragment extends ZhuzhuBaseFragment {
	private Handler handle;
	private Thread thread;
	private boolean isThree;
	private String phone;
	private String pwd;

	private SharedPreferences preferences;

	@Override
	protected void initView() {
		setTitleViewHidden(true);
		preferences = baseactivity.getSharedPreferences("weTeam",
				baseactivity.MODE_PRIVATE);
		// The Handler is created on the thread running initView, so handleMessage, which adds
		// fragments, runs there rather than on the sleeping thread.
		handle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (Constants.account == null) {
					if (preferences == null) {
						baseactivity.add(StartFragment.class);
					} else {
						// A missing isNew value sends the user to the start screen. Only after
						// that check does a saved non-empty password trigger automatic login.
						String s = preferences.getString("isNew", null);
						if (s == null) {
							baseactivity.add(StartFragment.class);
						} else {
							if (preferences != null
									&& !preferences.getString("pwd", "").equals(
											"")) {
								phone = preferences.getString("phone", null);
								pwd = preferences.getString("pwd", null);
								List<Object> list = new ArrayList<Object>();
								list.add(phone);
								list.add(MD5.GetMD5Code(pwd));
								getData(3, list, false);
							} else {
								baseactivity.add(LoginFragment.class);
							}
						}
					}
				} else {
					// When an account is already loaded, the isLanguage flag picks the settings
					// screen, and otherwise the login screen opens.
					if (Constants.isLanguage) {
						baseactivity.add(SettingFragment.class);
					} else {
						baseactivity.add(LoginFragment.class);
					}
				}
			}
		};

		thread = new Thread(new Runnable() {
			public void run() {
				try {
					// An interrupt during this delay skips sending the message, so no screen is
					// added.
					Thread.sleep(3000);
					handle.sendMessage(new Message());
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	@Override
	public void onShow() {
		super.onShow();
		((MainActivity) baseactivity).slidingMenuCanScroll(false);
		((MainActivity) baseactivity).setHideControl(true);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_welcom;
	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case 3:
			Result<Register> result = (Result<Register>) msg.obj;
			Register register = result.getResult();
			if (register != null) {
				Constants.register = register;
				baseactivity.setPost(false);
				baseactivity.setHaveHeader(true);
				getData(21, null, false);
			} else {
				baseactivity.add(LoginFragment.class);
			}
			break;
		case 21:
			Result<AllContact> result_ac = (Result<AllContact>) msg.obj;
			AllContact ac = result_ac.getResult();
			if (ac == null) {
				// A null contact result is replaced by an empty AllContact, so
				// Constants.allContact is not null after this case.
				ac = new AllContact();
			}
			Constants.allContact = ac;
			baseactivity.add(HomeFragment.class);
			break;
		// Any result code other than 3 and 21 leads to the login screen.
		default:
			baseactivity.add(LoginFragment.class);
			break;
		}
	}

}
