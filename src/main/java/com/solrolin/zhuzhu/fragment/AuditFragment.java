/*
 * Lets the current user accept or decline a request in one of two modes, chosen by the bundle's
 * int "type". Type 0 shows an Audit passed under "msg", and type 1 shows an AuditUser passed under
 * "au". onShow fills the shared views for the active mode. A tap on consent_ll or refuse_ll in
 * onClick builds a parameter list of the record id followed by 1 or 0, sets request flags on the
 * activity and calls getData with code 94 (type 0) or 106 (type 1). getResult then shows a toast
 * and goes back when the reply for that code arrives.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Audit;
import com.solrolin.zhuzhu.entity.AuditUser;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Result;

import java.util.ArrayList;
import java.util.List;

public class AuditFragment extends ZhuzhuBaseFragment implements View.OnClickListener {
	private TextView Mobile_tv, Company_tv, Department_tv, Position_tv,
			name_tv;
	private ImageView avatar_iv;
	private TextView date_tv;
	private TextView title_tv;
	private Audit audit;
	/**
	 * The toast text is chosen at click time and shown when the code 106 reply arrives, because
	 * that reply's body is not read.
	 */
	private String hint;
	private AuditUser auditUser;
	private int type;
	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				baseactivity.back();
			}
		});
		title_tv=(TextView) getView(R.id.title_tv);
		Company_tv = (TextView) getView(R.id.Company_tv);
		Department_tv = (TextView) getView(R.id.Department_tv);
		Position_tv = (TextView) getView(R.id.Position_tv);
		Mobile_tv = (TextView) getView(R.id.Mobile_tv);
		date_tv = (TextView) getView(R.id.date_tv);
		avatar_iv = (ImageView) getView(R.id.avatar_iv);
		name_tv = (TextView) getView(R.id.name_tv);
		getView(R.id.consent_ll).setOnClickListener(this);
		getView(R.id.refuse_ll).setOnClickListener(this);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_audit;
	}

	@Override
	public String getTitle() {
		// Reads type from the bundle itself rather than relying on onShow having set the field.
		// Type 0 gets one fixed heading and any other value gets the other.
		type = getBundle().getInt("type");
		return type == 0 ? "确认成为企业用户" : "审核详情";
	}

	@Override
	public void onShow() {
		super.onShow();
		type = getBundle().getInt("type");
		if (type == 0) {
			audit = (Audit) getBundle().getSerializable("msg");
			if (audit != null) {
				title_tv.setText(audit.getCheckTitle());
				Company_tv.setText(audit.getCheckCompany());
				Department_tv.setText(audit.getCheckDepart());
				Position_tv.setText(audit.getCheckJob());
				Mobile_tv.setText(audit.getCheckPhone());
				date_tv.setText("申请日期:"+audit.getCheckDate());
				baseactivity.LoadImage(Constants.BASE_URL
						+ audit.getCheckImageUrl(), avatar_iv,
						R.drawable.default_avatar, R.drawable.default_avatar, 1);
				// Type 0 shows the request title and date and hides the name row. Type 1 below
				// does the reverse, so each mode sets visibility explicitly.
				title_tv.setVisibility(View.VISIBLE);
				date_tv.setVisibility(View.VISIBLE);
				name_tv.setVisibility(View.GONE);
			}
		} else if (type == 1) {
			auditUser = (AuditUser) getBundle().getSerializable("au");
			Company_tv.setText(auditUser.getCompany());
			Department_tv.setText(auditUser.getDepart());
			// Cleared so that text left over from an earlier type 0 show does not remain.
			Position_tv.setText("");
			Mobile_tv.setText(auditUser.getUser().getMobile());
			title_tv.setVisibility(View.GONE);
			date_tv.setVisibility(View.GONE);
			name_tv.setText(auditUser.getUser().getRealname());
			name_tv.setVisibility(View.VISIBLE);
			baseactivity.LoadImage(Constants.BASE_URL
					+ auditUser.getUser().getPic(), avatar_iv,
					R.drawable.default_avatar, R.drawable.default_avatar, 1);
		}

	}

	@Override
	public void onClick(View view) {
		// Parameter order matters: the record id goes first and the decision flag second, 1 for
		// consent and 0 for refuse. For example, accepting type 1 record 42 sends [42, 1] with
		// code 106.
		List<Object> list = new ArrayList<Object>();
		if (type == 0) {
			list.add(audit.getCheckId());
			// Constants.userurl is global state, set to the URL of the record being decided before
			// the request goes out.
			Constants.userurl = audit.getCheckUrl();
		} else if (type == 1) {
			list.add(auditUser.getId());
			Constants.userurl = auditUser.getUser().getUrl();
		}
		switch (view.getId()) {
		case R.id.consent_ll:
			list.add(1);
			hint = "审核已同意";
			break;
		case R.id.refuse_ll:
			list.add(0);
			hint = "审核已拒绝";
			break;
		}
		// The three activity flags are set before getData so that the request is made with them.
		baseactivity.setPost(true);
		baseactivity.setHaveHeader(true);
		baseactivity.setAuth(false);
		if (type == 0) {
			getData(94, list, true);
		} else if (type == 1) {
			getData(106, list, true);
		}
	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		// For code 94 the server's result string is the toast text, while for 106 the locally
		// chosen hint is used. Both cases then close this screen.
		case 94:
			@SuppressWarnings("unchecked")
			Result<String> result = (Result<String>) msg.obj;
			String st = result.getResult();
			baseactivity.showToast(st);
			baseactivity.back();
			break;
		case 106:
			baseactivity.showToast(hint);
			baseactivity.back();
			break;
		default:
			break;
		}

	}
}
