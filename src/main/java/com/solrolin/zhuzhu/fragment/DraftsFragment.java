/*
 * Lists the current account's saved drafts, read from the "weTeam" SharedPreferences as a JSON
 * list under the account's IM id plus "_list". Each time the fragment is shown, onShow reloads the
 * list, reversed so the newest draft comes first, and leaves edit mode. The header's right button
 * toggles the adapter's delete mode. deleteDraft removes an entry and writes the list back in its
 * stored order.
 */
package com.solrolin.zhuzhu.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.DraftAdapter;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Draft;
import com.solrolin.zhuzhu.ui.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DraftsFragment extends ZhuzhuBaseFragment {

	/**
	 * Filled in place with clear and addAll, never reassigned, because this same instance was
	 * handed to the adapter.
	 */
	private List<Draft> list = new ArrayList<>();
	private DraftAdapter adapter;
	private ListView ListView;
	private View default_draft_ll;
	private SharedPreferences preferences;
	
	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                baseactivity.back();
            }
        });
		
		setRightCustomView(getResources().getString(R.string.Edit), new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Leaving delete mode rechecks the empty state, since deletions made in that mode
                // may have emptied the list.
                if (adapter.isDel()) {
					adapter.setDel(false);
					((TextView) getImpl().getRightCustomView().findViewById(100002)).setText(getResources().getString(R.string.Edit));
					if (list.size() == 0) {
						default_draft_ll.setVisibility(View.VISIBLE);
						ListView.setVisibility(View.GONE);
					}else {
						default_draft_ll.setVisibility(View.GONE);
						ListView.setVisibility(View.VISIBLE);
					}
				} else {
					adapter.setDel(true);
					((TextView) getImpl().getRightCustomView().findViewById(100002)).setText(getResources().getString(R.string.Completed_1));
				}
                adapter.notifyDataSetChanged();
            }
        });
		
		ListView = (ListView) getView(R.id.drafts_listView);
		adapter = new DraftAdapter(list, baseactivity);
		ListView.setAdapter(adapter);
		default_draft_ll = getView(R.id.default_draft_ll);
		
		
	}

	@Override
	public void onShow() {
		super.onShow();
		((MainActivity)baseactivity).slidingMenuCanScroll(false);
		((MainActivity)baseactivity).setHideControl(true);
		// Reloading first means drafts saved elsewhere appear. Delete mode is then reset so the
		// Edit label matches.
		initData();
		adapter.setDel(false);
		((TextView) getImpl().getRightCustomView().findViewById(100002)).setText(getResources().getString(R.string.Edit));
	}
	
	private void initData() {
		preferences = baseactivity.getSharedPreferences("weTeam", Context.MODE_PRIVATE);
		String draft_list = preferences.getString(Constants.account.getImid()+"_"+"list", "");
		Gson gson = new Gson();
		list.clear();
        // Gson returns null for an empty string, so an account with no saved key yields null,
        // which the check below turns into an empty list.
        List<Draft> drafts = gson.fromJson(draft_list,
                new TypeToken<List<Draft>>() {
                }.getType());
        if(drafts==null){
        	drafts=new ArrayList<>();
        }
        list.addAll(drafts);
        // newest drafts first
        Collections.reverse(list);
        adapter.notifyDataSetChanged();
        if (list.size() == 0) {
			default_draft_ll.setVisibility(View.VISIBLE);
			ListView.setVisibility(View.GONE);
		}else {
			default_draft_ll.setVisibility(View.GONE);
			ListView.setVisibility(View.VISIBLE);
		}
        // Nothing to edit when empty, so the Edit button is hidden.
        if (list.size() == 0) {
			getImpl().getRightCustomView().setVisibility(View.GONE);
		}else {
			getImpl().getRightCustomView().setVisibility(View.VISIBLE);
		}
	
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_drafts;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.Draft);
	}

	public void deleteDraft(int position) {
		// Position is in the reversed, displayed order, and an index past the end is ignored.
		if (list.size() > position) {
			list.remove(position);
			adapter.notifyDataSetChanged();

			Gson gson = new Gson();
			SharedPreferences preference = baseactivity
					.getSharedPreferences("weTeam",
							Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = preference.edit();
			// store in the original order, the shown list is reversed
			List<Draft> stored = new ArrayList<>(list);
			Collections.reverse(stored);
			String note_json = gson.toJson(stored);
			edit.putString(Constants.account.getImid() + "_" + "list", note_json);
			edit.commit();
		}
	}
	
}
