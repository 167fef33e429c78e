/*
 * Binds department rows for a chooser, showing each department's name, its member count in
 * parentheses and its logo, with the "more" icon hidden. Tapping a row passes its position to
 * ChooseDepFragment.chooseDep when that fragment is the activity's previous fragment; otherwise
 * the tap does nothing. The selection list and ChooseInterface are held for callers through their
 * getters and setters.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.framework.BaseFragmentImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Common;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Department;
import com.solrolin.zhuzhu.fragment.ChooseDepFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择部门adapter
 *
 */
public class ChooseDepartmentAdapter extends AdapterImpl<Department>{
	/**
	 * Selected items supplied by the caller; its Department entries are compared by Imid during
	 * binding.
	 */
	private List<Common> choose_list = new ArrayList<Common>();
	public interface  ChooseInterface{
		void chosse(boolean isChoose,Common choose,boolean isGroup);
	}
	private ChooseInterface chooseInterface;
	private boolean isChoose;
	private boolean isPW;
	public int index;
	public ChooseDepartmentAdapter(List<Department> list, Context activity,boolean isPW,boolean isChoose) {
		super(list, activity);
        // isPW and isChoose are stored only; isChoose can be changed later through setChoose.
        this.isPW=isPW;
        this.isChoose=isChoose;
	}
	
	public boolean isChoose() {
		return isChoose;
	}

	public void setChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}

	@Override
	public int getViewId(int position) {
		return R.layout.item_choose_department;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	public List<Common> getChoose_list() {
		return choose_list;
	}

	public void setChoose_list(List<Common> choose_list) {
		this.choose_list = choose_list;
	}

	@Override
	public void initView(View convertView, final int position) {
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		final Department  dep=list.get(position);
		// A null department leaves the recycled row showing its previous content.
		if(dep!=null){
		holder.name_tv.setText(dep.getName());
		// The member count is wrapped in parentheses, so a count of 12 shows "(12)".
		holder.num_tv.setText("("+dep.getMembercount()+")");
		     // The logo URL is the department picture path appended to Constants.BASE_URL, with
		     // the platform drawable given as the fallback image.
		     baseActivity.LoadImage(Constants.BASE_URL + dep.getPic() , holder.logo_iv , R.drawable.platform,R.drawable.platform,1);
		holder.more_iv.setVisibility(View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				BaseFragmentImpl fragmentImpl=baseActivity.getOldFragment();
                // Checked because the adapter can be shown under other fragments, where the cast
                // would fail.
                if (fragmentImpl instanceof ChooseDepFragment) {
					ChooseDepFragment fragment=(ChooseDepFragment) baseActivity.getOldFragment();
					// The adapter position is passed so the fragment can look up the department in
					// its own list.
					fragment.chooseDep(position);
				}
				
			}
		});
		for(int i=0;i<choose_list.size();i++){
			Common c=choose_list.get(i);
			final Department d=c.getDep();
			if(d!=null){
				d.getImid().equals(dep.getImid());
			}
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
		ImageView logo_iv;
		ImageView choose_iv;
		TextView name_tv;
		TextView num_tv;
		ImageView more_iv;
	}
}
