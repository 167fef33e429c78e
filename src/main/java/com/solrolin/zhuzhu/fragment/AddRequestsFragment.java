/*
 * Sends a friend request to the account passed in the bundle under "user" and shows the server's
 * reply. onShow stores that account and prefills the message box. The Send button copies the
 * account's url into Constants.userurl before request 14. getResult toasts the returned string and
 * closes the screen.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Result;

public class AddRequestsFragment extends ZhuzhuBaseFragment {

	private EditText input_et;
	private Account addFriendAccount;

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				baseactivity.back();
			}
		});

		setRightCustomView(getResources().getString(R.string.Send_1),
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						baseactivity.setPost(true);
						baseactivity.setHaveHeader(true);
						baseactivity.setAuth(false);
						// Constants.userurl is shared static state, so it is set just before
						// getData; addFriendAccount is assigned only in onShow, so Send needs
						// onShow to have run with a "user" entry.
						Constants.userurl = addFriendAccount.getUrl();
						getData(14, null, true);
					}
				});

		input_et = (EditText) getView(R.id.input_et);
		getView(R.id.no_iv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				input_et.setText("");
			}
		});
	}

	@Override
	public void onShow() {
		super.onShow();
		addFriendAccount = (Account) getBundle().getSerializable("user");
		// The prefilled text is the real name placed between two string resources; when the
		// account has no name this step is skipped and the field keeps its text.
		if (Constants.account.getName()!=null) {
			input_et.setText(getResources().getString(R.string.addRequests1)+Constants.account.getRealname()+getResources().getString(R.string.addRequests2));
		}
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.friend_requests);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_add_requests;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case 14:
			Result<String> result_st = (Result<String>) msg.obj;
			String st = result_st.getResult();
			baseactivity.showToast(st);
			// The screen closes after the toast, whatever the reply says.
			baseactivity.back();
			break;
		default:
			break;
		}
	}
}
