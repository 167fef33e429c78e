/*
 * Shows a read-only record of an audit that has already been decided: the user's company,
 * department, mobile number, name and avatar, plus the reviewer and both timestamps. initView
 * binds the views once. Each onShow then reads the serialized AuditUser under "au" and the int
 * "type" from the fragment bundle and fills those views. The type chooses the status row: 2 gives
 * the Accepted text and consent icon, 3 gives Declined and the refuse icon. Any other value leaves
 * that row as the layout set it.
 */
package com.solrolin.zhuzhu.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.AuditUser;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.util.TimeUtil;

public class AuditDetailsFragment extends ZhuzhuBaseFragment {
	private TextView Mobile_tv, Company_tv, Department_tv, Position_tv,
			name_tv;
	private AuditUser au;
	private ImageView avatar_iv, type_iv;
	private TextView audit_user_tv, apply_for_date_tv, audit_date_tv;
	private TextView date_tv, type_tv;
	private int type;

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				baseactivity.back();
			}
		});
		name_tv = (TextView) getView(R.id.name_tv);
		Company_tv = (TextView) getView(R.id.Company_tv);
		Department_tv = (TextView) getView(R.id.Department_tv);
		Position_tv = (TextView) getView(R.id.Position_tv);
		Mobile_tv = (TextView) getView(R.id.Mobile_tv);
		avatar_iv = (ImageView) getView(R.id.avatar_iv);
		audit_user_tv = (TextView) getView(R.id.audit_user_tv);
		apply_for_date_tv = (TextView) getView(R.id.apply_for_date_tv);
		audit_date_tv = (TextView) getView(R.id.audit_date_tv);
		type_tv = (TextView) getView(R.id.type_tv);
		type_iv = (ImageView) getView(R.id.type_iv);

	}

	@Override
	public void onShow() {
		super.onShow();
		// Data is reread on every show, so the screen reflects whichever bundle it was last given.
		// AuditListFragment passes the list type (2 or 3) here.
		au = (AuditUser) getBundle().getSerializable("au");
		type = getBundle().getInt("type");
		if (type == 2) {
			type_tv.setText(getResources().getString(R.string.Accepted));
			type_iv.setImageResource(R.drawable.consent_b);
		} else if (type == 3) {
			type_tv.setText(getResources().getString(R.string.Declined));
			type_iv.setImageResource(R.drawable.refuse_b);
		}
		// Without an AuditUser only the status row is updated, and the detail fields keep whatever
		// content they had before.
		if (au != null) {
			Company_tv.setText(au.getCompany());
			Department_tv.setText(au.getDepart());
			Mobile_tv.setText(au.getUser().getMobile());
			name_tv.setText(au.getUser().getRealname());
			baseactivity.LoadImage(Constants.BASE_URL + au.getUser().getPic(),
					avatar_iv, R.drawable.default_avatar,
					R.drawable.default_avatar, 1);
			// The reviewer shown is the signed-in account held in Constants, not a field of the
			// audit record.
			audit_user_tv.setText("审核人:" + Constants.account.getRealname());
			// Each date is appended to an empty string so that whatever type the getter returns
			// becomes a string for TimeUtil.getDateT.
			apply_for_date_tv.setText("申请时间:"
					+ TimeUtil.getDateT(au.getCreatdate() + ""));
			audit_date_tv.setText("审核时间:"
					+ TimeUtil.getDateT(au.getAuthdate() + ""));
		}
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_audit_details;
	}
}
