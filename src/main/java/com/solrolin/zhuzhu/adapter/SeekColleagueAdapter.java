/*
 * Lists colleagues from search results, each row with name, sex icon, department, job title and
 * avatar. Most fields come from the colleague's nested user object, while the department comes
 * from the colleague itself.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Colleague;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.util.HttpUrl;

import java.util.List;

/**
 * 
 * 
 * ClassName: SeekColleagueAdapter
 * 
 * Function: 搜索同事信息列表adapter
 * 
 */
public class SeekColleagueAdapter extends AdapterImpl<Colleague> implements HttpUrl{
	
	public int index;

	public SeekColleagueAdapter(List<Colleague> list, Context context) {
		super(list, context);
	}

	@Override
	public int getViewId(int position) {
		return R.layout.item_my_colleague;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	@Override
	public void initView(View view, int position) {
		ViewHolder holder = (ViewHolder) view.getTag();

		Colleague colleague = list.get(position);
		// A null entry leaves the recycled row as it was rather than clearing it.
		if(colleague != null){
			holder.name_tv.setText(colleague.getUser().getRealname());
			int sex = colleague.getUser().getSex();
			// Sex 1 shows the male icon; any other value shows the female icon.
			if(sex == 1){
				holder.sex_iv.setImageResource(R.drawable.m);
			}else{
				holder.sex_iv.setImageResource(R.drawable.f);
			}
			// A colleague without a department shows an empty department line instead of
			// dereferencing the null.
			holder.dep_tv.setText(colleague.getDepart() == null?"" : colleague.getDepart().getName());
			holder.job_tv.setText(colleague.getUser().getTitle());
			
			baseActivity.LoadImage(Constants.BASE_URL + colleague.getUser().getPic(), holder.avatar_iv, R.drawable.default_avatar, R.drawable.default_avatar, 1);
			
		}
		

	}

	class ViewHolder {

		ImageView avatar_iv;
		TextView name_tv;
		ImageView sex_iv;
		TextView dep_tv;
		TextView job_tv;
		
	}
}
