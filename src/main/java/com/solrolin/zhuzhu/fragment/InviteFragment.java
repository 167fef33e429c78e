/*
 * Acts as the hub screen for invitations: when shown, it requests the user's company details, and
 * its buttons open the admin invite screen, the colleague invite screen or one of three audit
 * lists. Requests go through getData with a numeric code, and getResult dispatches on the same
 * code: 70 for the company and 95 for audit users. The type field carries the pressed audit button
 * from the click to the result that opens AuditListFragment.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.AuditUser;
import com.solrolin.zhuzhu.entity.Company;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述:邀请操作Fragment
 */
public class InviteFragment extends ZhuzhuBaseFragment implements View.OnClickListener {
	private Company company;
	private int type;
	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				baseactivity.back();
			}
		});
		getView(R.id.invite_admin_ll).setOnClickListener(this);
		getView(R.id.invite_colleague_ll).setOnClickListener(this);
		getView(R.id.audit_ll).setOnClickListener(this);
		getView(R.id.consent_ll).setOnClickListener(this);
		getView(R.id.refuse_ll).setOnClickListener(this);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_invite;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.invite);
	}
	
	
	@Override
	public void onShow() {
		super.onShow();
		((MainActivity)baseactivity).slidingMenuCanScroll(false);
		((MainActivity)baseactivity).setHideControl(true);
		getCorporateDetail();
	}
	/**
	 * 获取公司信息
	 * 
	 */
	private void getCorporateDetail() {
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		// Points Constants.userurl at the signed-in account's URL before request 70, which is sent
		// with no parameters.
		Constants.userurl = Constants.account.getUrl();
		getData(70, null, false);
	}
	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.invite_admin_ll:
			baseactivity.add(InviteAdminFragment.class);
			break;
		case R.id.invite_colleague_ll:
			// company stays null until result 70 arrives, so an early tap shows the no-enterprise
			// toast, as does a company whose isIscompany is false.
			if(company != null && company.isIscompany()){
				bundle.putSerializable("company", company);
				baseactivity.add(InviteColleagueFragment.class,bundle);
			}else{
				baseactivity.showToast(getResources().getString(R.string.Noenterprise));
			}
			break;
		case R.id.audit_ll:
			// The three audit buttons record type 1, 2 or 3 for the list screen and request users
			// with status -1, 1 or -3.
			type = 1;
			getAuditList(-1);
			break;
		case R.id.consent_ll:
			type = 2;
			getAuditList(1);
			break;
		case R.id.refuse_ll:
			type = 3;
			getAuditList(-3);
			break;
		}
	}
	private void getAuditList(int itype) {
		List<Object> list = new ArrayList<Object>();
		list.add(itype);
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		getData(95, list, true);
	}
	@SuppressWarnings("unchecked")
	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case 70:
			Result<Company> res_com = (Result<Company>) msg.obj;
			company = res_com.getResult();
			break;
		case 95:
			Result<List<AuditUser>> result = (Result<List<AuditUser>>) msg.obj;
			List<AuditUser> list = result.getResult();
			// A null result becomes an empty list, so AuditListFragment always receives a list.
			if (list == null) {
				list = new ArrayList<AuditUser>();
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("list", (Serializable) list);
			// type holds the last audit click, so if a second audit button is pressed before this
			// result returns, the list is opened with the later type.
			bundle.putInt("type", type);
			baseactivity.add(AuditListFragment.class, bundle);
			break;
		}
	}
}
