/*
 * Shows friend search results with name, role, avatar and an add button. The button's color
 * follows the signed-in user's sex. Pressing it looks up the account's IM id in the contact list,
 * then either opens a friend request page for that account or reports that the two are already
 * friends.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.fragment.AddFriendFragment;
import com.solrolin.zhuzhu.fragment.AddRequestsFragment;
import com.solrolin.zhuzhu.util.FindContact;
import com.solrolin.zhuzhu.util.HttpUrl;

import java.util.List;

/**
 * 
 * 
 * ClassName: SeekFriendsAdapter
 * 
 * Function: 搜索好友结果列表adapter
 * 
 */
public class SeekFriendsAdapter extends AdapterImpl<Account> implements HttpUrl{
	
	public int index;
	private View indexView;
	private AddFriendFragment fragment;

	public SeekFriendsAdapter(List<Account> list, Context context,AddFriendFragment fragment) {
		super(list, context);
		this.fragment = fragment;
	}

	@Override
	public int getViewId(int position) {
		return R.layout.item_seek_result;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	@Override
	public void initView(View view, int arg0) {
		ViewHolder holder = (ViewHolder) view.getTag();

		final Account account = list.get(arg0);
		// Prefers name, then realname, then an empty string, treating null and "" alike; a null
		// name with realname "X" shows "X".
		String name = (account.getName() != null && !account.getName().equals(""))?account.getName():((account.getRealname() != null && !account.getRealname().equals(""))?account.getRealname():"");
		holder.name_tv.setText(name);
		
		holder.job_tv.setText(account.getAdminRole());
		// A null picture path skips loading the avatar.
		if(account.getPic() != null)
			baseActivity.LoadImage(Constants.BASE_URL + account.getPic(), holder.avatar_iv, R.drawable.default_avatar, R.drawable.default_avatar, 1);
		
		// The color depends on the signed-in account kept in Constants, not on the listed account:
		// sex 1 gives blue, anything else pink.
		if(Constants.account.getSex() == 1){
			
			holder.add_tv.setBackgroundResource(R.drawable.blue_background);
		}else{
			holder.add_tv.setBackgroundResource(R.drawable.pink_background);
		}
		
		
		holder.add_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// An index of -1 means the IM id is not among the contacts, so a friend request
				// can be opened.
				int i = FindContact.findUserIndexByImid(account.getImid());
				if(i == -1){
					// Before the request page opens, the previous fragment, when it is the friend
					// search page, gets isRefresh set to false in its bundle.
					if(baseActivity.getOldFragment() instanceof AddFriendFragment){
						((AddFriendFragment) baseActivity.getOldFragment()).getBundle().putBoolean("isRefresh", false);
					}
					
					Bundle bundle = new Bundle();
					bundle.putSerializable("user",account);  
					baseActivity.add(AddRequestsFragment.class,bundle);
				}else{
					baseActivity.showToast("你们已经是好友!");
				}
			}
		});
		
	}

	class ViewHolder {

		ImageView avatar_iv;
		TextView name_tv;
		TextView add_tv;
		TextView job_tv;
		
	}
}
