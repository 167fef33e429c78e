/*
 * Shows a contact's note name and offers editing it, moving the contact into a group, and deleting
 * the contact. The name is edited in SetMsgFragment under type 9. The delete button sends request
 * 112; on its answer the contact is removed from the local UserDao store and HomeFragment opens.
 * The account field, loaded in onShow, is shared by the group and delete actions.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.hx.db.UserDao;

public class SetRemarkFragment extends ZhuzhuBaseFragment {
	private TextView name_tv;
	private View del;
	private Account account;

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back,new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle b = getBundle();
				// Goes back with type 1 added to this screen's own bundle.
				b.putInt("type", 1);
				baseactivity.back(b);
			}
		});
		del = getView(R.id.del);
		name_tv = (TextView) getView(R.id.name_tv);
		getView(R.id.set_name_ll).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 9);
				String msg = name_tv.getText().toString();
				bundle.putString("MSG", msg);
				baseactivity.add(SetMsgFragment.class,bundle);
			}
		});
		getView(R.id.rec_ll).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 5);
				bundle.putSerializable("account", account);
				baseactivity.add(AddFriendToGroupFragment.class,bundle);
			}
		});
		getView(R.id.del).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request flags are set before getData. The target URL travels through the shared
				// Constants.userurl, since the parameter list passed is null.
				baseactivity.setPost(true);
				baseactivity.setHaveHeader(true);
				baseactivity.setAuth(false);
				Constants.userurl = account.getUrl();
				getData(112, null, true);
			}
		});
	}
	
	@Override
	public void onShow() {
		super.onShow();
		// Sex 1 picks the blue style and any other value picks pink; with no logged-in account the
		// background is left as it is.
		if(Constants.account != null){
			if(Constants.account.getSex() == 1){
				del.setBackgroundResource(R.drawable.blue_background_2);
			}else{
				del.setBackgroundResource(R.drawable.pink_background_2);
			}
		}
		int type = getBundle().getInt("type");
		// Type 9 is the code sent to SetMsgFragment, so a bundle carrying it holds the edited name
		// under MSG. In that case account is not reloaded and keeps its earlier value.
		if(type == 9){
			String name = getBundle().getString("MSG");
			name_tv.setText(name);
		}else{
			account = (Account) getBundle().getSerializable("account");
			if(account != null){
				name_tv.setText(account.getRealname());
			}else{
				name_tv.setText("");
			}
		}
	}
	@Override
	public String getTitle() {
		return getResources().getString(R.string.Config);
	}
	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_set_remark;
	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case 112:
			@SuppressWarnings("unchecked")
			Result<String> result = (Result<String>) msg.obj;
			String st = result.getResult();
			baseactivity.showToast(st);
			UserDao dao = new UserDao(getActivity());
			// Deletes the local contact by its IM id, using the account loaded in onShow.
			dao.deleteContact(account.getImid());
			baseactivity.add(HomeFragment.class);
			break;

		default:
			break;
		}
	}
}
