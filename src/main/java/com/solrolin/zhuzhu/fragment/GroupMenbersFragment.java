/*
 * Lets the user pick members of one group, or the whole group, and hands the picks back to the
 * previous screen. onShow reads the group, the prior picks under "choose" and the in-group list
 * from the bundle, then requests the group's users. getResult fills the member list and restores
 * whole-group mode if the group was already picked. Row toggles arrive through chooserInterface
 * and edit choose_list. Confirm folds the adapter's selection into choose_list, while the back
 * button and the system back handler restore the incoming picks unchanged.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.ChooseFriendAdapter;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Common;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Group;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupMenbersFragment extends ZhuzhuBaseFragment{

	private ChooseFriendAdapter adapter;
	private Group group;
	
	/**
	 * Users shown in the list. The adapter is built over this same list, so it is refilled in
	 * place rather than replaced.
	 */
	private List<Account> menbers=new ArrayList<Account>();
	private ListView listView;
	/**
	 * Working copy of the picks, each entry holding either a user or a group; users are matched by
	 * imid when added here, so none is added twice.
	 */
	private List<Common> choose_list=new ArrayList<Common>();
	
	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MainActivity)baseactivity).setFragmentBack(null);
				// Rebuilds choose_list from the bundle's original picks, so edits made on this
				// screen are dropped before returning.
				Bundle bundle=getBundle();
				choose_list.clear();
				List<Common> list=(List<Common>)bundle.getSerializable("choose");
				choose_list.addAll(list);
				bundle.putSerializable("choose", (Serializable) choose_list);
				baseactivity.back(bundle);
			}
		});
		// Confirm is the only path that writes the edited choose_list back.
		setRightCustomView(getResources().getString(R.string.confirm), new View.OnClickListener() {
			public void onClick(View v) {
				((MainActivity)baseactivity).setFragmentBack(null);
				Bundle bundle=getBundle();
				List<Account> cl=adapter.getIsChooseMenber();
				// Outside whole-group mode, the chosen members decide between switching to
				// whole-group mode and adding them one by one.
				if(!adapter.isChoose()){
					boolean isChooseAll=true;
					// Counts as all chosen only if the chosen list has a non-null entry at every
					// member index; with 3 members, 3 chosen passes, but 2 chosen fails at index
					// 2.
					for(int i=0;i<menbers.size();i++){
						Account user=null;
						if(cl.size()>i){
							user=cl.get(i);
						}
						if(user==null){
							isChooseAll=false;
							break;
						}
					}
					
					// Whole group picked: drop each member's own entry so the single group entry
					// added below stands for them.
					if(isChooseAll){
						for(int i=0;i<menbers.size();i++){
							Account user=null;
							if(cl.size()>i){
								user=cl.get(i);
							}
							if(user==null){
								continue;
							}
							for(int j=0;j<choose_list.size();j++){
								Common c=choose_list.get(j);
								Account ua=c.getUser();
								if(ua!=null&&ua.getImid().equals(user.getImid())){
									choose_list.remove(j);
									break;
								}
							}
						}
						adapter.setChoose(true);
					}else{
						// Partial pick: add each chosen user not already present, compared by
						// imid.
						for(int i=0;i<menbers.size();i++){
							Account user=null;
							if(cl.size()>i){
								user=cl.get(i);
							}
							if(user==null){
								continue;
							}
							boolean isTrue=false;
							for(int j=0;j<choose_list.size();j++){
								Common c=choose_list.get(j);
								Account ua=c.getUser();
								if(ua!=null&&ua.getImid().equals(user.getImid())){
									isTrue=true;
									break;
								}
							}
							if(isTrue){
								continue;
							}
							Common common=new Common();
							common.setUser(user);
							choose_list.add(common);
						}
					}
				}
				
				// Adds the group entry only when it is not already present, so confirming twice
				// leaves one entry.
				if(adapter.isChoose()&&chosenGroupIndex()<0){
					Common common=new Common();
					common.setGroup(group);
					choose_list.add(common);
				}
				bundle.putSerializable("choose", (Serializable) choose_list);
				baseactivity.back(bundle);
			}
		});
		listView=(ListView) getView(R.id.choose_list);
		adapter=new ChooseFriendAdapter(menbers, baseactivity);
		adapter.setChooseInterface(chooserInterface);
		listView.setAdapter(adapter);
	}

	private ChooseFriendAdapter.ChooseInterface chooserInterface=new ChooseFriendAdapter.ChooseInterface() {
		// Called by the adapter when a row is toggled: unchecking removes the matching user by
		// imid, and checking adds the user unless already present.
		public void chosse(boolean isChoose, Common common,boolean isGroup) {
			if (!isChoose) {
				for (int i = 0; i < choose_list.size(); i++) {
					Common c = choose_list.get(i);
					Account user = c.getUser();
					if (user != null
							&& user.getImid().equals(
									common.getUser().getImid())) {
						choose_list.remove(i);
						break;
					}
				}
			} else {
				boolean isTrue=false;
				Account user = common.getUser();
				if(!isTrue){
					for (int i = 0; i < choose_list.size(); i++) {
						Common c = choose_list.get(i);
						Account ua = c.getUser();
						if (ua != null && ua.getImid().equals(user.getImid())) {
							isTrue=true;
							break;
						}
					}
				}
				if (!isTrue) {
					choose_list.add(common);
				}
			}
			// Any single-row change leaves whole-group mode, so the group entry is removed and the
			// adapter goes back to per-member choice.
			if(adapter.isChoose()){
				int index=chosenGroupIndex();
				if(index>=0){
					choose_list.remove(index);
				}
			}
			adapter.setChoose(false);
			adapter.setChoose_List(choose_list);
		}
	};
	
	@Override
	public void onShow() {
		super.onShow();
		((MainActivity)baseactivity).setFragmentBack(new MainActivity.FragmentBackInterface() {
			
			@Override
			public void back() {
				Bundle bundle=getBundle();
				choose_list.clear();
				List<Common> list=(List<Common>)bundle.getSerializable("choose");
				choose_list.addAll(list);
				bundle.putSerializable("choose", (Serializable) choose_list);
				baseactivity.back(bundle);
			}
		});
		// Clears state left from an earlier showing before reading the new bundle.
		menbers.clear();
		choose_list.clear();
		adapter.notifyDataSetChanged();
		
		group = (Group) getBundle().getSerializable("group");
		choose_list.addAll((List<Common>)getBundle().getSerializable("choose"));
		adapter.setChoose_List(choose_list);
		
		List<Account> isInGroupMenbers=(List<Account>)getBundle().getSerializable("GroupMenper");
		adapter.setIsInGroupMenber(isInGroupMenbers);
		if (group != null) {
			// Waits 500 ms off the UI thread, then issues request 22 on the UI thread with the
			// group's URL placed in Constants.userurl.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					baseactivity
							.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									baseactivity.setPost(false);
									baseactivity.setHaveHeader(true);
									Constants.userurl = group.getUrl();
									getData(22, null, true);
								}
							});
				}
			}).start();
		}
	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case 22:
			Result<Group> result = (Result<Group>) msg.obj;
			// A null user list is treated as empty.
			List<Account> list = result.getResult().getUsers();
			if (list == null) {
				list = new ArrayList<Account>();
			}
			menbers.clear();
			menbers.addAll(list);
			// Drops the logged-in account from the list, so users cannot pick themselves.
			for(int i=0;i<menbers.size();i++){
				Account user=menbers.get(i);
				if(user!=null&&user.getImid().equals(Constants.account.getImid())){
					menbers.remove(i);
				}
			}
			
			adapter.setChoose(false);
			adapter.setIsChooseMenber(new ArrayList<Account>());
			
			// If the group itself was among the incoming picks, every loaded member is shown as
			// chosen.
			if(chosenGroupIndex()>=0){
				adapter.setChoose(true);
				adapter.setIsChooseMenber(menbers);
			}
			adapter.notifyDataSetChanged();
			
			break;

		default:
			break;
		}
	}

	/** 已选的里面这个群的位置，没有是-1 */
	private int chosenGroupIndex() {
		// Groups are compared by imid, so a group entry restored from the bundle still matches;
		// group must already be set from the bundle.
		for (int i = 0; i < choose_list.size(); i++) {
			Group g = choose_list.get(i).getGroup();
			if (g != null && g.getImid().equals(group.getImid())) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_list;
	}
	
	@Override
	public String getTitle() {
		return "选择群组成员";
	}
}
