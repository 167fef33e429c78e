/*
 * Binds Department entries to item_department rows showing the name, the member count in
 * parentheses and a logo loaded from BASE_URL plus the department's pic. isPW decides whether the
 * more icon gets a click handler. isChoose switches rows into checkbox mode, where each box's
 * state is rebuilt from choose_list by matching imid and toggles are reported through
 * ChooseInterface. Outside that mode, tapping the logo opens UserNewsHomeFragment. Before it
 * opens, the current fragment's bundle is set to isRefresh false, and the new fragment gets
 * isRefresh true, type2 3 and the department.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.framework.BaseFragmentImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Common;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Department;
import com.solrolin.zhuzhu.fragment.ChooseDepFragment;
import com.solrolin.zhuzhu.fragment.DepartmentFragment;
import com.solrolin.zhuzhu.fragment.UserNewsHomeFragment;

import java.util.ArrayList;
import java.util.List;

public class DepartmentAdapter extends AdapterImpl<Department>{
	private boolean isPW;
	private boolean isChoose;
	private ChooseInterface chooseInterface;
	private List<Common> choose_list = new ArrayList<Common>();
	
	public DepartmentAdapter(List<Department> list, Context baseActivity,boolean isPW,boolean isChoose) {
		super(list, baseActivity);
		this.isPW = isPW;
		this.isChoose = isChoose;
	}
	
	public boolean isChoose() {
		return isChoose;
	}

	/**
	 * Only the field changes; rows show the new mode when they are next bound, and open click
	 * listeners read it at click time.
	 */
	public void setChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}

	@Override
	public int getViewId(int position) {
		return R.layout.item_department;
	}
	
	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	public List<Common> getChoose_list() {
		return choose_list;
	}

	/**
	 * Replaced by reference; initView reads this list on every bind to set checkbox states.
	 */
	public void setChoose_list(List<Common> choose_list) {
		this.choose_list = choose_list;
	}

	public int index;
	
	@Override
	public void initView(View view, final int position) {
		ViewHolder holder = (ViewHolder) view.getTag();
		final Department dep = list.get(position);
		if(dep!=null){
			holder.name_tv.setText(dep.getName());
			holder.num_tv.setText("("+dep.getMembercount()+")");
			// The platform drawable serves as both the loading and the error image.
			baseActivity.LoadImage(Constants.BASE_URL+dep.getPic(), holder.logo_iv, R.drawable.platform, R.drawable.platform,1);
			
			if(isPW){
				holder.more_iv.setVisibility(View.GONE);
			}else{
				holder.more_iv.setVisibility(View.VISIBLE);
				// This listener is attached only when isPW is false; the checkbox branches below
				// then set the icon's visibility again.
				holder.more_iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// isChoose is read at click time, and the cast assumes the matching
						// fragment is the one currently shown.
						if(isChoose){
							((ChooseDepFragment) baseActivity.getOldFragment()).getBundle().putBoolean("isRefresh", false);
						}else{
							((DepartmentFragment) baseActivity.getOldFragment()).getBundle().putBoolean("isRefresh", false);
						}
						
						Bundle bundle2 = new Bundle();
						bundle2.putInt("type2", 3);
						bundle2.putBoolean("isRefresh", true);
						bundle2.putSerializable("dep", dep);
						baseActivity.add(UserNewsHomeFragment.class, bundle2);
					}
				});
			}
			
			if(isChoose){
				holder.more_iv.setVisibility(View.GONE);
				holder.checkBox.setVisibility(View.VISIBLE);
				// 复用的行还挂着上次的监听：先摘下，免得重置勾选时把已选的部门去掉
				holder.checkBox.setOnCheckedChangeListener(null);
				holder.checkBox.setChecked(false);
				// The whole list is scanned with no break; entries whose Common holds no
				// department are skipped, and a match on imid checks the box.
				for (int i = 0; i < choose_list.size(); i++) {
					Department d = choose_list.get(i).getDep();
					if(d!=null){
						if(d.getImid().equals(dep.getImid())){
							holder.checkBox.setChecked(true);
						}
					}
				}
				// Each toggle sends a new Common wrapping this department, with isScollto false;
				// without an interface set, toggles are not reported.
				holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(chooseInterface!=null){
							Common common = new Common();
							common.setDep(dep);
							chooseInterface.chosse(isChecked,common,false);
						}
					}
				});
				// Tapping the row hands the captured position to ChooseDepFragment.chooseDep, but
				// only when that fragment is the one currently shown.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BaseFragmentImpl fragment = baseActivity.getOldFragment();
						if(fragment instanceof ChooseDepFragment){
							((ChooseDepFragment) baseActivity.getOldFragment()).chooseDep(position);
						}
					}
				});
			}else{
				holder.checkBox.setVisibility(View.GONE);
				holder.more_iv.setVisibility(View.VISIBLE);
				// Same navigation as the more icon, but the instanceof checks skip the bundle flag
				// instead of casting blindly when another fragment is shown.
				holder.logo_iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isChoose){
							if(baseActivity.getOldFragment() instanceof ChooseDepFragment){
								((ChooseDepFragment) baseActivity.getOldFragment()).getBundle().putBoolean("isRefresh", false);
							}
						}else{
							if(baseActivity.getOldFragment() instanceof DepartmentFragment){
								((DepartmentFragment) baseActivity.getOldFragment()).getBundle().putBoolean("isRefresh", false);
							}
						}
						
						Bundle bundle2 = new Bundle();
						bundle2.putInt("type2", 3);
						bundle2.putBoolean("isRefresh", true);
						bundle2.putSerializable("dep", dep);
						baseActivity.add(UserNewsHomeFragment.class, bundle2);
					}
				});
			}
		}
	}
	
	public ChooseInterface getChooseInterface() {
		return chooseInterface;
	}

	public void setChooseInterface(ChooseInterface chooseInterface) {
		this.chooseInterface = chooseInterface;
	}

	class ViewHolder {
		ImageView more_iv,logo_iv;
		TextView name_tv,num_tv;
		CheckBox checkBox;
	}
	
	/**
	 * The callback gets the new checked state, the wrapped selection, and a scroll flag that this
	 * adapter always passes as false.
	 */
	public interface ChooseInterface{
		public void chosse(boolean isChecked,Common common,boolean isScollto);
	}
}
