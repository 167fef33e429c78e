/*
 * Lets the user search for other accounts by typed text and shows the matches in a list. Pressing
 * the keyboard's search action hides the keyboard and sends the text as the only parameter of
 * request 7. getResult then replaces seek_list in place with the returned accounts. onShow clears
 * the field and the matches unless the bundle sets isRefresh to false.
 */
package com.solrolin.zhuzhu.fragment;

import android.content.Context;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.SeekFriendsAdapter;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class AddFriendFragment extends ZhuzhuBaseFragment {

	private List<Account> seek_list = new ArrayList<Account>();
	private EditText seek_et;
	private ListView result_listView;
	private SeekFriendsAdapter adapter;

	@Override
	protected void initView() {
		setLeftCustomView(getResources().getString(R.string.Cancel),
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						baseactivity.back();
						System.out.println();
					}
				});
		seek_et = (EditText) getView(R.id.seek_et);

		seek_et.setOnEditorActionListener(new OnEditorActionListener() {

			  public boolean onEditorAction(TextView arg0, int actionId,
		                KeyEvent arg2) {
				  // Only the search action returns true, marking it handled; any other action
				  // returns false and falls through to default handling.
				  boolean b = false;
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						InputMethodManager imm = (InputMethodManager) seek_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
						imm.hideSoftInputFromWindow(getActivity()
								.getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						baseactivity.setPost(true);
						// The query goes out as a one-element parameter list; typing a name sends
						// a list holding just that name.
						List<Object> list = new ArrayList<Object>();
						 list.add(seek_et.getText().toString());
						baseactivity.setPost(true);
						baseactivity.setHaveHeader(true);
						baseactivity.setAuth(false);
						getData(7, list, true);
						b = true;
					}
					return b;
				}
		});
		result_listView = (ListView) getView(R.id.result_listView);
		// The adapter gets this fragment as well as seek_list, and getResult refills that list in
		// place so the adapter sees the new matches.
		adapter = new SeekFriendsAdapter(seek_list,baseactivity,this);
		result_listView.setAdapter(adapter);
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.Add_friend);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_add_friend;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case 7:
			Result<List<Account>> result = (Result<List<Account>>) msg.obj;
			List<Account> list = result.getResult();
			// A null result counts as empty, so earlier matches are cleared instead of kept.
			if (list==null) {
				list = new ArrayList<Account>();
			}
			seek_list.clear();
			seek_list.addAll(list);
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onShow() {
		super.onShow();
	// Defaults to true, so a show with no flag starts a fresh search; only an explicit false keeps
	// the previous text and matches.
	boolean isRefresh = getBundle().getBoolean("isRefresh",true);
	if (isRefresh) {
		seek_et.setText("");
		seek_list.clear();
		adapter.notifyDataSetChanged();
	}
	((MainActivity) baseactivity).slidingMenuCanScroll(false);
	((MainActivity) baseactivity).setHideControl(true);
	}
	

}
