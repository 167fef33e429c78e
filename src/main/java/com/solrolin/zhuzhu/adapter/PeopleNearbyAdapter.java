/*
 * Binds each nearby user to a row showing name, distance, time, optional title, signature, sex
 * icon and avatar. Distance arrives in kilometres and is printed in km or metres depending on its
 * size. The hosting activity loads the avatar from the server base URL plus the user's picture
 * path.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.NearUser;
import com.solrolin.zhuzhu.util.TimeUtil;

import java.util.List;

/**
 * 
 * 
 * ClassName: PeopleNearbyAdapter
 * 
 * Function: 附近的人列表adapter
 * 
 */
public class PeopleNearbyAdapter extends AdapterImpl<NearUser> {

	public PeopleNearbyAdapter(List<NearUser> list, Context context) {
		super(list, context);
	}

	@Override
	public int getViewId(int position) {
		return R.layout.item_people_nearby;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	@Override
	public void initView(View view, int arg0) {
		ViewHolder holder = (ViewHolder) view.getTag();

		NearUser account = list.get(arg0);
		if(account != null){
			holder.name_tv.setText(account.getRealname());
			
			// Above 0.005 km the value is printed in km with two decimals, so 1.5 becomes
			// "1.50km"; otherwise it is multiplied by 1000, so 0.0042 becomes "4.20m" and exactly
			// 0.005 becomes "5.00m".
			if(account.getJsdistance() > 0.005){
				holder.distance_tv.setText(String.format("%.2f", account.getJsdistance()) + "km");
			}else{
				holder.distance_tv.setText(String.format("%.2f", account.getJsdistance()*1000) + "m");
			}
			
			holder.time_tv.setText(TimeUtil.getDateH(account.getCreated() + ""));
			// An empty title hides the position line; the other branch shows it again explicitly
			// because rows are reused.
			if(account.getTitle().equals("")){
				holder.position_tv.setVisibility(View.GONE);
			}else{
				holder.position_tv.setVisibility(View.VISIBLE);
				holder.position_tv.setText(account.getTitle());
			}
			
			
			holder.sign_tv.setText(account.getSignature());
			// Sex value 1 selects the male icon; every other value, including unknown ones, gets
			// the female icon.
			if(account.getSex() == 1){
				holder.sex_iv.setImageResource(R.drawable.m);
			}else{
				holder.sex_iv.setImageResource(R.drawable.f);
			}
			
			baseActivity.LoadImage(Constants.BASE_URL + account.getPic(), holder.avatar_iv, R.drawable.default_avatar, R.drawable.default_avatar, 1);
		}
		
	}

	class ViewHolder {

		ImageView avatar_iv;
		TextView name_tv;
		ImageView sex_iv;
		TextView position_tv;
		TextView sign_tv;
		TextView time_tv;
		TextView distance_tv;

	}
}
