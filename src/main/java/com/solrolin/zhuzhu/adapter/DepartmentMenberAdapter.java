/*
 * Binds a mixed list of department rows and member rows, both held as Account objects, in either a
 * plain browsing mode or a multi-select mode. An Account with a non-empty leveles string is
 * treated as a department and uses the item_dep layout; any other Account is a member row. In
 * select mode, checkbox changes are turned into Common objects, wrapping either a Department
 * copied from the Account or the Account itself, and are reported through ChooseMenberInterface,
 * while chooseDeplist records checked rows by position. The binding flag suppresses those reports
 * while initView restores checkbox state from chooseing or choose_list.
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
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Common;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Department;
import com.solrolin.zhuzhu.fragment.ChooseDepFragment;
import com.solrolin.zhuzhu.fragment.DepartmentFragment;
import com.solrolin.zhuzhu.fragment.UserNewsHomeFragment;

import java.util.List;

/**部门及成员列表适配器
 * 
 */
public class DepartmentMenberAdapter extends AdapterImpl<Account>{
	private boolean isChoose;//是否为多选列表
	private List<Common> choose_list;
	/**
	 * Positional mirror of list: slot i holds the Account at row i while it is checked and null
	 * otherwise, and it is padded with nulls up to list.size() before each write so set(position,
	 * ...) has a slot.
	 */
	private List<Account> chooseDeplist;
	private int depNum;
	/**
	 * Receives each user check change; when it is null, a check change in the non-select-all path
	 * updates neither the callback nor chooseDeplist.
	 */
	private ChooseMenberInterface cmif;
	private boolean chooseing;//为true时列表项全部勾选
	private boolean binding;//为true时正在设置列表项的勾选状态
	public int index;
	public boolean isChooseing() {
		return chooseing;
	}

	public void setChooseing(boolean chooseing) {
		this.chooseing = chooseing;
	}

	public List<Account> getChooseDeplist() {
		return chooseDeplist;
	}

	public void setChooseDeplist(List<Account> chooseDeplist) {
		this.chooseDeplist = chooseDeplist;
	}

	public int getDepNum() {
		return depNum;
	}

	public void setDepNum(int depNum) {
		this.depNum = depNum;
	}

	public DepartmentMenberAdapter(List<Account> list, Context context,boolean isChoose) {
		super(list, context);
		this.isChoose = isChoose;
	}

	public boolean isChoose() {
		return isChoose;
	}

	public void setChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}

	public List<Common> getChoose_list() {
		return choose_list;
	}

	public void setChoose_list(List<Common> choose_list) {
		this.choose_list = choose_list;
	}
		
	/**
	 * Callback for selection changes: isChecked is the new checkbox state and comm wraps the row,
	 * and every call made from this adapter passes isMore as false.
	 */
	public interface ChooseMenberInterface{
		public void chosse(boolean isChecked,Common comm,boolean isMore);
	}
	/**
	 * Must agree with getItemViewType: a non-empty leveles gives type 1 and the item_dep layout,
	 * while null or "" gives type 0 and item_dep_menber, so both methods pick the same row kind.
	 */
	@Override
	public int getViewId(int position) {
		Account user = list.get(position);
		String leveles = user.getLeveles();
		return leveles != null && !leveles.equals("")?R.layout.item_dep : R.layout.item_dep_menber;
	}
	@Override
	public Object getHold() {
		return new ViewHolder();
	}
	
	public ChooseMenberInterface getCmif() {
		return cmif;
	}

	public void setCmif(ChooseMenberInterface cmif) {
		this.cmif = cmif;
	}




	class ViewHolder{
		ImageView avatar_iv;
		TextView name_tv;
		TextView num_tv;
		ImageView sex_iv;
		ImageView more_iv;
		CheckBox checkBox;
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	@Override
	public int getItemViewType(int position) {
		Account user = list.get(position);
		String leveles = user.getLeveles();
		return leveles != null && !leveles.equals("")?1 : 0;
	}

	/**
	 * Wires listeners first, then restores checkbox state and fills the row, taking the holder
	 * from the view's tag. In select mode, a click on a department row hands the position to
	 * ChooseDepFragment, which must be the activity's old fragment, while a click on a member row
	 * only toggles the checkbox and leaves the reporting to the change listener.
	 */
	@Override
	public void initView(View view, final int position) {
		final ViewHolder holder = (ViewHolder) view.getTag();
		final  Account user = list.get(position);
		if(isChoose){
			holder.checkBox.setVisibility(View.VISIBLE);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String leveles = user.getLeveles();
					if(leveles != null &&! leveles.equals("")){
						//点击了department
						ChooseDepFragment cdf = (ChooseDepFragment) baseActivity.getOldFragment();
						cdf.chooseDepMenber(position);
					
				}else{
						if(holder.checkBox.isChecked()){
							holder.checkBox.setChecked(false);
						}else{
							holder.checkBox.setChecked(true);
						}
					}
				}
			});
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						 boolean isChecked) {
					// Set by initView while it restores checked state, so its setChecked calls are
					// not reported as user choices.
					if(binding){
						return;
					}
					if(isChecked){
						//选中
						
						if(chooseing){
							
							// With select-all on, checking a row reports nothing and leaves
							// chooseDeplist unchanged.
							String leveles = user.getLeveles();
							if(leveles != null &&! leveles.equals("")){
								//点击了department
							}else{
								//choose Account
								
							}
							
						}else{
							if(cmif != null){
								Common comm = new Common();
								// Department rows are reported as a new Department carrying the
								// row's imid, name, id, url and pic, while member rows pass the
								// Account itself.
								if(user.getLeveles() != null &&! user.getLeveles().equals("")){
									//点击了department
									Department dep = new Department();
									dep.setImid(user.getImid());
									dep.setName(user.getName());
									dep.setId(user.getId());
									dep.setUrl(user.getUrl());
									dep.setPic(user.getPic());
									comm.setDep(dep);
								}else{
									//choose Account
									comm.setUser(user);
								}
								if(chooseDeplist != null){
									// Pads with nulls so the positional set below has a slot; for
									// example, a list of 5 rows and a chooseDeplist of 2 entries
									// gets 3 nulls, reaching size 5 so set(4, user) works.
									if(chooseDeplist.size() < list.size()){
										for (int j = chooseDeplist.size(); j < list.size();j++) {
											chooseDeplist.add(null);
										}
									}
									if(position < list.size()){
										chooseDeplist.set(position, user);
									}
								}
								cmif.chosse(isChecked,comm,false);
								
							}
						}
					}else{
						//未选中
						if(cmif != null){
							
							Common comm = new Common();
							if(user.getLeveles() != null &&! user.getLeveles().equals("")){
								//点击了department
								Department dep = new Department();
								dep.setImid(user.getImid());
								dep.setName(user.getName());
								dep.setId(user.getId());
								dep.setUrl(user.getUrl());
								dep.setPic(user.getPic());
								comm.setDep(dep);
							}else{
								//choose Account
								comm.setUser(user);
							}
							
							// Any uncheck ends select-all mode, so later binds fall back to
							// matching against choose_list instead of checking every row.
							chooseing = false;
							if(chooseDeplist != null){
								if(chooseDeplist.size() < list.size()){
									for (int j = chooseDeplist.size(); j < list.size();j++) {
										chooseDeplist.add(null);
									}
								}
								// Clears this row's slot; the padding above keeps it in range
								// whenever position is below list.size().
								chooseDeplist.set(position, null);
							}
							cmif.chosse(isChecked,comm,false);
						}
					}
				}
			});
		}else{
			holder.checkBox.setVisibility(View.GONE);
		}
		if(user!=null){
			// Raised before any setChecked below and lowered once state is restored, so the
			// listener attached above ignores these changes.
			binding = true;
			if(isChoose){
				if(holder.more_iv != null){
					holder.more_iv.setVisibility(View.GONE);
				}
				
				// Select-all: every row, department or member, is checked and recorded at its
				// position in chooseDeplist.
				if(chooseing){
					String leveles = user.getLeveles();
					if(leveles != null &&! leveles.equals("")){
						//点击了department
						holder.checkBox.setChecked(true);
						if(chooseDeplist != null){
							if(chooseDeplist.size() < list.size()){
								for (int j = chooseDeplist.size(); j < list.size();j++) {
									chooseDeplist.add(null);
								}
							}
							if(position < list.size()){
								chooseDeplist.set(position, user);
							}
						}
						
					}else{
						//choose Account
						holder.checkBox.setChecked(true);
						if(chooseDeplist != null){
							if(chooseDeplist.size() < list.size()){
								for (int j = chooseDeplist.size(); j < list.size();j++) {
									chooseDeplist.add(null);
								}
							}
							if(position < list.size()){
								chooseDeplist.set(position, user);
							}
						}
					}
					
					
				}else{
					//勾选选中的人（已选的人再次进入选择界面可以看见）
					if(choose_list.size() == 0){
						// choose_list must be set before binding in select mode, since its size is
						// read directly; an empty list means nothing is preselected.
						holder.checkBox.setChecked(false);
						holder.checkBox.setClickable(true);
					}else{
						// Rows chosen earlier are found by imid, matching either a Common's user
						// or its department; a match checks the box and breaks. The uncheck at the
						// last index runs only when no entry matched, so three entries with no
						// match uncheck at i == 2.
						for (int i = 0; i < choose_list.size(); i++) {
							Common common = choose_list.get(i);
							Account u = common.getUser();
							if(u  != null){
								if(u.getImid().equals(user.getImid())){
									holder.checkBox.setChecked(true);
									isChoose = true;
									break;
								}
							}else{
								Department dep = common.getDep();
								if(dep != null){
									if(dep.getImid().equals(user.getImid())){
										holder.checkBox.setChecked(true);
										isChoose = true;
										break;
									}
								}
							}
							
							if(i == choose_list.size() - 1){
								holder.checkBox.setChecked(false);
								holder.checkBox.setClickable(true);
							}
							
						}
					}
				}
			}else{
				if(holder.more_iv != null){
					holder.more_iv.setVisibility(View.VISIBLE);
				}
				
			}
			// Lowered before the text and image binding, which does not touch the checkbox.
			binding = false;
			String leveles = user.getLeveles();
			if(leveles != null &&! leveles.equals("")){
				//点击了department
				holder.name_tv.setText(user.getName());
				holder.num_tv.setText("(" + user.getMembercount() + ")");
				
				// Opening a department marks the current list fragment as not needing refresh
				// (ChooseDepFragment in select mode, DepartmentFragment otherwise), then pushes
				// UserNewsHomeFragment with type2 = 3, isRefresh = true and a Department built
				// from the row.
				holder.more_iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(isChoose){
							//多选
							ChooseDepFragment cdf = (ChooseDepFragment) baseActivity.getOldFragment();
							cdf.getBundle().putBoolean("isRefresh", false);
						}else{
							DepartmentFragment df = (DepartmentFragment) baseActivity.getOldFragment();
							df.getBundle().putBoolean("isRefresh", false);
						}
						
						Bundle bundle1 = new Bundle();
						bundle1.putInt("type2", 3);
						bundle1.putBoolean("isRefresh", true);
						Department dep = new Department();
						dep.setUrl(user.getUrl());
						dep.setName(user.getName());
						dep.setImid(user.getImid());
						dep.setId(user.getId());
						bundle1.putSerializable("dep", dep);
						
						baseActivity.add(UserNewsHomeFragment.class, bundle1);
					}
				});
				
			}else{
				//choose account
				holder.name_tv.setText(user.getRealname());
				baseActivity.LoadImage(Constants.BASE_URL + user.getPic(), holder.avatar_iv, 0, 0,1);
				// Sex code 1 shows the m icon; any other value shows f.
				if(user.getSex() == 1){
					holder.sex_iv.setImageResource(R.drawable.m);
				}else{
					holder.sex_iv.setImageResource(R.drawable.f);
				}
				
			}
		}
	}

}
