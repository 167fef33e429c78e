/*
 * Shows the account's enterprise settings, lets the user edit their position, and offers support
 * by mail, phone or group chat. On each show, unless it is a return from the position editor, a
 * background thread waits half a second. It then runs request 70 on the UI thread and loads the
 * avatar and real name. getResult fills either the company panel or the guidance panel from the
 * reply. The back button usually posts the position with request 101 before leaving, but skips the
 * post when the text matches the loaded first staff entry.
 */
package com.solrolin.zhuzhu.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Company;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseConfigFragment extends ZhuzhuBaseFragment implements
		OnClickListener {

	private View Corporate_ll, guidance_ll;
	private ImageView avatar_iv;
	private TextView name_tv, type_tv, enterprise_num_tv, company_name_tv,
			Department_tv, Position_tv;

	// Bundle type sent back by SetMsgFragment with an edited position
	private int type;
	/**
	 * Marker sent to SetMsgFragment under "type" and read back in onShow, so that onShow can tell
	 * a return from the editor apart from a fresh show.
	 */
	private static final int type_Position = 8;
	/**
	 * Set only when a request 70 reply carries a result, so it stays null until then; the back
	 * handler compares against its first staff entry.
	 */
	private Company company;

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty position clears the local title and posts a single space as the
				// one-item list for request 101.
				if (TextUtils.isEmpty(Position_tv.getText().toString())) {

					List<Object> list = new ArrayList<Object>();
					list.add(" ");
					Constants.account.setTitle("");
					// Post mode, header on and auth off are set before each request 101, because
					// these flags are shared activity state and getCorporateDetail turns post off.
					baseactivity.setPost(true);
					baseactivity.setHaveHeader(true);
					baseactivity.setAuth(false);
					getData(101, list, true);
					baseactivity.back();
				} else {

					// With no company reply or no staff there is nothing to compare, so the
					// current text is posted.
					if (company == null || company.getStaff() == null
							|| company.getStaff().size() == 0) {
						String title = Position_tv.getText().toString();
						Constants.account.setTitle(title);
						List<Object> list = new ArrayList<Object>();
						list.add(title);
						baseactivity.setPost(true);
						baseactivity.setHaveHeader(true);
						baseactivity.setAuth(false);
						getData(101, list, true);
						baseactivity.back();

					} else {

						String title = company.getStaff().get(0);
						// A null stored title, or an unchanged one, leaves without a request; for
						// example, stored "Manager" and shown "Manager" just goes back.
						if (title == null
								|| title.equals(Position_tv.getText()
										.toString())) {
							baseactivity.back();
						} else {
							List<Object> list = new ArrayList<Object>();
							list.add(Position_tv.getText().toString());
							Constants.account.setTitle(Position_tv.getText()
									.toString());
							baseactivity.setPost(true);
							baseactivity.setHaveHeader(true);
							baseactivity.setAuth(false);
							getData(101, list, true);
							baseactivity.back();
						}

					}

				}
			}
		});

		name_tv = (TextView) getView(R.id.name_tv);
		type_tv = (TextView) getView(R.id.type_tv);
		avatar_iv = (ImageView) getView(R.id.avatar_iv);
		guidance_ll = getView(R.id.guidance_ll);
		Corporate_ll = getView(R.id.Corporate_ll);
		enterprise_num_tv = (TextView) getView(R.id.enterprise_num_tv);
		company_name_tv = (TextView) getView(R.id.company_name_tv);
		Department_tv = (TextView) getView(R.id.Department_tv);
		Position_tv = (TextView) getView(R.id.Position_tv);

		getView(R.id.Position_ll).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				// The current text goes along as "MSG" so the editor starts from it.
				bundle.putInt("type", type_Position);
				String msg = Position_tv.getText().toString();
				bundle.putString("MSG", msg);
				baseactivity.add(SetMsgFragment.class, bundle);
			}
		});

		getView(R.id.phone_ll).setOnClickListener(this);
		getView(R.id.mail_ll).setOnClickListener(this);
		getView(R.id.weTeam_ll).setOnClickListener(this);
	}

	@Override
	public void onShow() {
		super.onShow();
		((MainActivity) baseactivity).slidingMenuCanScroll(false);
		((MainActivity) baseactivity).setHideControl(true);
		// Type 8 means the bundle holds edited text; resetting it to 0 makes the next show reload
		// from the server instead of reusing the stale text.
		type = getBundle().getInt("type");
		if (type == type_Position) {
			Position_tv.setText(getBundle().getString("MSG"));
			getBundle().putInt("type", 0);
		} else {
			// The reload sleeps 500 ms off the UI thread, then performs the request and view
			// updates on the UI thread because they touch views.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						// An interrupted sleep is only logged; the reload still runs.
						e.printStackTrace();
					}
					baseactivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							getCorporateDetail();
							baseactivity.LoadImage(Constants.BASE_URL
									+ Constants.account.getPic(), avatar_iv,
									R.drawable.default_avatar,
									R.drawable.default_avatar, 1);
							name_tv.setText(Constants.account.getRealname());
						}
					});
				}
			}).start();

		}
	}

	private void getCorporateDetail() {
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		// Request 70 takes its target from the shared Constants.userurl, so that value is set from
		// the account just before the call.
		Constants.userurl = Constants.account.getUrl();
		getData(70, null, false);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_enterprise_config;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.Enterprise_Config);
	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case 70:
			@SuppressWarnings("unchecked")
			Result<Company> res_com = (Result<Company>) msg.obj;
			Company company = res_com.getResult();
			// A reply with no result leaves the earlier views and the stored company unchanged.
			if (null != company) {
				this.company = company;
				boolean iscompany = company.isIscompany();
				if (iscompany) {
					guidance_ll.setVisibility(View.GONE);
					Corporate_ll.setVisibility(View.VISIBLE);
					enterprise_num_tv.setText(company.getCompnayno());
					company_name_tv.setText(company.getCompanyname());
					// Only the first department is shown; an empty list, or a null first entry,
					// shows blank.
					if (company.getDepartname().size() != 0
							&& company.getDepartname().get(0) != null) {
						Department_tv.setText(company.getDepartname().get(0)
								.getName());
					} else {
						Department_tv.setText("");
					}
					type_tv.setText("我当前的注册状态:" + "企业用户");

					if (company.getStaff() != null
							&& company.getStaff().size() != 0) {
						// This first staff entry is also the value the back handler compares with
						// when deciding whether to post.
						Position_tv.setText(company.getStaff().get(0));
					} else {
						Position_tv.setText("");
					}

				} else {
					// A personal account shows the guidance panel instead of the company details.
					guidance_ll.setVisibility(View.VISIBLE);
					Corporate_ll.setVisibility(View.GONE);

					type_tv.setText("我当前的注册状态:" + "个人用户");
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
		case R.id.mail_ll:
			Intent intent1 = new Intent(Intent.ACTION_SENDTO);
			// ACTION_SENDTO with a mailto URI opens a mail app with an empty subject and body.
			intent1.setData(Uri.parse("mailto:contact@support.example"));
			intent1.putExtra(Intent.EXTRA_TEXT, "");
			intent1.putExtra(Intent.EXTRA_SUBJECT, "");
			baseactivity.startActivity(intent1);
			break;
		case R.id.phone_ll:

			// ACTION_DIAL only opens the dialer with the number filled in; it places no call.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:000-00000000");
			intent.setData(data);
			startActivity(intent);
			break;
		case R.id.weTeam_ll:

			Bundle bundle = new Bundle();
			// The account's group id is the chat target for ChatServiceFragment.
			bundle.putString("toChatUsername", Constants.account.getGroupid());
			baseactivity.add(ChatServiceFragment.class, bundle);
			break;
		default:
			break;
		}

	}
}
