/*
 * Shows join requests for the list type chosen through setType, each row with the applicant's
 * name, department, avatar and a date. Pending rows show the request date and hide the result
 * icon. Other types show the review date, with the agree icon for type 2 and the refuse icon
 * otherwise.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.AuditUser;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.util.TimeUtil;

import java.util.List;

/**
 * 
 * 
 * ClassName: AuditAdapter
 * 
 * Function: 加入企业的申请列表adapter：type 1待审核（显示申请时间），2已同意、3已拒绝（显示审核时间和结果）
 * 
 */
public class AuditAdapter extends AdapterImpl<AuditUser> {

	/**
	 * Stays 0 until setType is called. Since 0 is not 1, it falls into the reviewed branch and
	 * shows the refuse icon.
	 */
	private int type;

	// 点击条目由列表所在的fragment处理
	public AuditAdapter(List<AuditUser> list, Context context, Fragment fragment) {
		super(list, context);
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int getViewId(int position) {
		return R.layout.item_new_friend;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	@Override
	public void initView(View view, int position) {
		ViewHolder holder = (ViewHolder) view.getTag();
		AuditUser au = list.get(position);
		holder.name_tv.setText(au.getUser().getRealname());
		holder.dep_tv.setText(au.getDepart());
		baseActivity.LoadImage(Constants.BASE_URL + au.getUser().getPic(), holder.avatar_iv,
				R.drawable.default_avatar, R.drawable.default_avatar, 1);
		// The type applies to the whole list, so every row shows the same kind of date.
		if (type == 1) {
			holder.date_tv.setText(TimeUtil.getDate(au.getCreatdate() + ""));
			holder.type_iv.setVisibility(View.GONE);
		} else {
			holder.date_tv.setText(TimeUtil.getDate(au.getAuthdate() + ""));
			holder.type_iv.setImageResource(type == 2 ? R.drawable.consent_b : R.drawable.refuse_b);
			holder.type_iv.setVisibility(View.VISIBLE);
		}
	}

	class ViewHolder {
		ImageView avatar_iv, type_iv;
		TextView name_tv, dep_tv, date_tv;
	}
}
