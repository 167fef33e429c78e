/*
 * Search screen that sends the typed query to the server when the keyboard's search action fires,
 * then lists the Collect items that come back. The editor-action listener issues request 56, and
 * getResult fills the shared info_list and refreshes the adapter. The text watcher empties that
 * same list whenever the field is cleared. null_rl is shown only when a search returns nothing for
 * a non-empty query. initView must run before onShow, because onShow uses the adapter, firstBg and
 * the px offset that initView sets up.
 */
package com.solrolin.zhuzhu.fragment;

import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.CollectInfoAdapter;
import com.solrolin.zhuzhu.entity.Collect;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class SeekInfoFragment extends ZhuzhuBaseFragment{
	private EditText input_Et;
	private EditText seek_et;
	private ListView listView;
	private CollectInfoAdapter adapter;
	/**
	 * Backing list owned by the adapter; it is cleared and refilled in place, never replaced, so
	 * notifyDataSetChanged sees each change.
	 */
	private List<Collect> info_list = new ArrayList<Collect>();
	private View null_rl;
	private FrameLayout firstBg;// 缩退Layout
	private int px;// 动画位移(像素)

	private InputMethodManager manager;
	@Override
	protected void initView() {
		setTitleViewHidden(true);
		listView = (ListView) getView(R.id.seek_list);
		input_Et = (EditText) getView(R.id.editText1);
		
		manager =(InputMethodManager)baseactivity.getSystemService(Context.INPUT_METHOD_SERVICE);  
		// Toggles the soft keyboard while the screen is being built.
		manager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
		
		// seek_et is bound to the same view as input_Et, so the hint set below and all the
		// listeners act on one field.
		seek_et = (EditText) getView(R.id.editText1);
		null_rl = getView(R.id.null_rl);
		null_rl.setVisibility(View.GONE);
		adapter = new CollectInfoAdapter(info_list, baseactivity);
		listView.setAdapter(adapter);
		input_Et.setHint("搜索");
		seek_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean bool = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {  
		            String st = seek_et.getText().toString();
		            // Sends the query text followed by the values 1 and 10, in that order, as
		            // request 56. Returning true tells the editor that the search action was
		            // handled.
		            List<Object> list = new ArrayList<Object>();
					list.add(st);
					list.add(1);
					list.add(10);
					baseactivity.setPost(true);
					getData(56,list,true);
		            bool = true;  
		        }  
				return bool;
			}
		});
		seek_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String st = seek_et.getText().toString();
				if (TextUtils.isEmpty(st)) {
					// Clearing the field resets the screen to its empty state: a transparent list
					// background, no rows and no empty-result panel. In that state a touch on the
					// list triggers back.
					listView.setBackgroundColor(baseactivity.getResources().getColor(R.color.transparency));
					info_list.clear();
					null_rl.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		listView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the list closes the screen only while the query is empty and the
				// empty-result panel is hidden. Returning false lets the list still process the
				// touch.
				if(TextUtils.isEmpty(seek_et.getText().toString()) && view.findViewById(R.id.null_rl).getVisibility() == View.GONE){
					baseactivity.back();
				}
				return false;
			}
		});
		getView(R.id.Cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				baseactivity.back();
			}
		});
		firstBg = ((MainActivity) baseactivity).getContent_frame();

		// 分辨率
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int nPx = dm.widthPixels;
		// Only exact widths match: a 480-pixel-wide screen gives 75, while any width not listed,
		// such as 1080, falls through to 150.
		if (nPx == 240)
			px = 26;
		else if (nPx == 320)
			px = 38;
		else if (nPx == 480)
			px = 75;
		else if (nPx == 720) {
			px = 96;
		} else {
			px = 150;
		}
	}
	@Override
	public void onShow() {
		super.onShow();
		boolean isRefresh = getBundle().getBoolean("isRefresh");
		// With isRefresh set, old results are dropped and the content frame slides down from px
		// above its place over 100 ms.
		if(isRefresh){
			info_list.clear();
			adapter.notifyDataSetChanged();
			
			TranslateAnimation animation = new TranslateAnimation(0, 0, -px, 0);
			animation.setDuration(100);
			animation.setFillAfter(true);// 动画终止时停留在最后一帧~不然会回到没有执行前的状态
			firstBg.startAnimation(animation);
		}
	}
	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case 56:
			@SuppressWarnings("unchecked")
			Result<List<Collect>> res = (Result<List<Collect>>) msg.obj;
			List<Collect> list = res.getResult();
			// A null result is treated as no matches, so the empty-state logic below still runs.
			if(list == null){
				list = new ArrayList<Collect>();
			}
			info_list.clear();
			info_list.addAll(list);
			// An empty result shows the no-result panel only when the query is non-empty; any
			// matches switch the list to a white background.
			if (info_list.size() == 0) {
				String st = seek_et.getText().toString();
				if (TextUtils.isEmpty(st)) {
					null_rl.setVisibility(View.GONE);
				} else {
					null_rl.setVisibility(View.VISIBLE);
				}

			} else {
				null_rl.setVisibility(View.GONE);
				listView.setBackgroundColor(baseactivity.getResources().getColor(R.color.WHITE));
			}
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}
	@Override
	protected int getViewLayoutId() {
		return R.layout.dialog_seek_info;
	}


}
