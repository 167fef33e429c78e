/*
 * Lets the user tick contacts and returns the selection to the previous fragment through the
 * bundle. onShow clears the lists, waits half a second off the UI thread, then issues request 21
 * for the contact list. getResult fills the adapter's users and seeds the selection from the
 * bundle's "choose" list, along with the "GroupMenper" members and "type". The adapter reports
 * each tick through chooserInterface, which keeps choose_list free of duplicates and of existing
 * members. Confirm returns that list with isOld false; both back paths return with isOld true.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.ChooseFriendAdapter;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.AllContact;
import com.solrolin.zhuzhu.entity.Common;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChooseFriendFragment extends ZhuzhuBaseFragment {
	private ListView choose_lv;

	private List<Account> isInGroupMenbers;
	private List<Account> users = new ArrayList<Account>();
	private List<Common> choose_list = new ArrayList<Common>();
	private ChooseFriendAdapter adapter;

	/**
	 * Untick removes the first entry whose user has the same imid and stops, so the loop never
	 * carries on over shifted indexes. Tick adds common only when its imid is neither among the
	 * group members nor already chosen; entries without a user are skipped in both checks.
	 */
	private ChooseFriendAdapter.ChooseInterface chooserInterface = new ChooseFriendAdapter.ChooseInterface() {
		@Override
		public void chosse(boolean isChoose, Common common, boolean isGroup) {
			if (!isChoose) {
				for (int i = 0; i < choose_list.size(); i++) {
					Common c = choose_list.get(i);
					Account user = c.getUser();

					if (user != null && user.getImid().equals(common.getUser().getImid())) {
						choose_list.remove(i);
						return;
					}
				}
			} else {
				boolean isTrue = false;
				Account user = common.getUser();

				if (isInGroupMenbers != null) {
					for (int i = 0; i < isInGroupMenbers.size(); i++) {
						Account a = isInGroupMenbers.get(i);

						if (a.getImid().equals(user.getImid())) {
							isTrue = true;
							break;
						}
					}
				}

				if (!isTrue) {
					for (int i = 0; i < choose_list.size(); i++) {
						Common c = choose_list.get(i);
						Account a = c.getUser();

						if (a != null && a.getImid().equals(user.getImid())) {
							isTrue = true;
						}
					}
				}

				if (!isTrue) {
					choose_list.add(common);
				}
			}
		}
	};

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) baseactivity).setFragmentBack(null);
				// Clears the back hook registered in onShow, then returns with isOld true, whereas
				// confirm sends isOld false together with the chosen list.
				Bundle bundle = getBundle();
				bundle.putBoolean("isOld", true);

				baseactivity.back(bundle);
			}
		});

		setRightCustomView(getResources().getString(R.string.confirm), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = getBundle();

				// The chosen list goes back as a Serializable, since it is an ArrayList.
				bundle.putSerializable("choose", (Serializable) choose_list);
				bundle.putBoolean("isOld", false);

				baseactivity.back(bundle);
			}
		});

		choose_lv = (ListView) getView(R.id.choose_list);

		adapter = new ChooseFriendAdapter(users, baseactivity);
		adapter.setChooseInterface(chooserInterface);

		choose_lv.setAdapter(adapter);
	}
	
	@Override
	public void onShow() {
		// Also registers the same isOld-true return for the activity's own back handling.
		super.onShow();
		
		//返回事件回调
		((MainActivity) baseactivity).setFragmentBack(new MainActivity.FragmentBackInterface() {
			@Override
			public void back() {
				Bundle bundle = getBundle();
				bundle.putBoolean("isOld", true);
				
				baseactivity.back(bundle);
			}
		});
		
		// Empties the lists and refreshes, so old contacts and choices are not shown while the new
		// request runs.
		choose_list.clear();
		users.clear();
		
		adapter.notifyDataSetChanged();
		
		// Waits 500 ms on a worker thread, then on the UI thread sets the request to no POST with
		// a header and issues request 21, which is answered in getResult.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				baseactivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						baseactivity.setPost(false);
						baseactivity.setHaveHeader(true);
						
						getData(21, null, true);
					}
				});
			}
		}).start();
	}
	
	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_list;
	}
	
	@Override
	public String getTitle() {
		return getResources().getString(R.string.chooseFriends);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void getResult(Message msg) {
		super.getResult(msg);

		switch (msg.what) {
		case 21: {
			Result<AllContact> result_ac = (Result<AllContact>) msg.obj;
			AllContact ac = result_ac.getResult();

			// A missing result is treated as an empty contact book, and a null user list as empty,
			// so users always gets a list.
			if (ac == null) {
				ac = new AllContact();
			}

			users.clear();
			// The loaded contacts also replace the shared Constants.allContact.
			Constants.allContact = ac;
			List<Account> f_users = Constants.allContact.getUser();
			if (f_users == null) {
				f_users = new ArrayList<Account>();
			}

			users.addAll(f_users);
			
			choose_list.clear();
			
			// The selection starts from the bundle's choose list, so earlier ticks are kept; the
			// adapter gets the same choose_list object that chooserInterface edits.
			choose_list.addAll((List<Common>) getBundle().getSerializable("choose"));
			adapter.setChoose_List(choose_list);
			
			// The existing members go to the adapter and are also the entries chooserInterface
			// refuses to add.
			isInGroupMenbers = (List<Account>) getBundle().getSerializable("GroupMenper");
			adapter.setIsInGroupMenber(isInGroupMenbers);
			
			adapter.setType(getBundle().getInt("type"));
			adapter.setIsChooseMenber(null);

			adapter.notifyDataSetChanged();
		}
			break;
		default:
			break;
		}
	}
}
