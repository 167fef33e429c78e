/*
 * Shows every commit record of one form in a list and lets the user open one or filter them by
 * form name. When onShow sees the "isRefresh" flag, it clears the list, reads the form's
 * CommitRecord from the bundle and, after a short delay, sends request 82 with its form id;
 * getResult then refills the shared list and refreshes the adapter. Tapping a row opens
 * FormDetailsFragment. Tapping the find row slides the main content frame up before a search
 * popup, and dismissing the popup slides it back.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.FormGroupDetailsAdapte;
import com.solrolin.zhuzhu.entity.CommitRecord;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.view.SeekFriendPopupWindows;

import java.util.ArrayList;
import java.util.List;

public class FormGroupDetailsFragment extends ZhuzhuBaseFragment {

	private FormGroupDetailsAdapte adapter;
	private ListView listView;
	/**
	 * The adapter holds this same list object, so it is only cleared and refilled in place, never
	 * replaced.
	 */
	private List<CommitRecord> list=new ArrayList<CommitRecord>();
	/**
	 * Record passed in through the bundle; its form id drives the request and is stamped onto
	 * tapped rows.
	 */
	private CommitRecord cr;
	
	private View find_ll;
	private FrameLayout firstBg;
	private int px;
	private SeekFriendPopupWindows spw;
	private FormGroupDetailsFragment fragment;
	
	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				baseactivity.back();
			}
		});
		adapter=new FormGroupDetailsAdapte(list, baseactivity);
		listView=(ListView) getView(R.id.group_lv);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				CommitRecord cr=list.get(arg2);
				// The tapped record itself is changed: its content is copied into its data and it
				// gets this form's id before it is passed on.
				cr.setData(cr.getContent());
				cr.setFormid(FormGroupDetailsFragment.this.cr.getFormid());
				// Turns off the flag so coming back from the details screen keeps the loaded list
				// instead of reloading it.
				getBundle().putBoolean("isRefresh", false);
				Bundle args=new Bundle();
				args.putSerializable("CommitRecord", cr);
				args.putInt("type", 0);
				baseactivity.add(FormDetailsFragment.class, args);
				
			}
		});
		
		fragment=this;
		find_ll=getView(R.id.find_ll);
		firstBg = ((MainActivity)baseactivity).getContent_frame();
		// slide offset of the content frame, chosen by screen width
		int px_value=this.getResources().getDisplayMetrics().widthPixels;
		// Exact widths pick an offset, so a 480-pixel-wide screen slides by 75 pixels, while 1080
		// falls to the last case and slides by 150.
		if(px_value==240){
			px=26;
		}else if(px_value==320){
			px=38;
		}else if(px_value==480){
			px=75;
		}else if(px_value==720){
			px=96;
		}else{
			px=150;
		}
		find_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -px);
				animation.setDuration(100);
				// Keeps the frame at the shifted position until the dismiss animation moves it
				// from -px back to 0.
				animation.setFillAfter(true);
				animation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation arg0) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation arg0) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation arg0) {
						// The popup and its dismiss listener are built once and reused on later
						// taps.
						if (spw == null) {
							spw = new SeekFriendPopupWindows(baseactivity, view,fragment,8);
							spw.setOnDismissListener(new PopupWindow.OnDismissListener() {
								
								@Override
								public void onDismiss() {
									TranslateAnimation animation = new TranslateAnimation(0, 0, -px, 0);
									animation.setDuration(100);
									animation.setFillAfter(true);
									firstBg.startAnimation(animation);
								}
							});
						} else {
						        spw.showAtLocation(getImpl(),
								Gravity.BOTTOM, 0, 0);
						}
					}
				});
				firstBg.startAnimation(animation);
			}
		});
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_my_group;
	}
	
	@Override
	public void onShow() {
		super.onShow();
		
		if(getBundle().getBoolean("isRefresh")){
			// Empties the view before the new request so records from a previous form are not
			// shown.
			list.clear();
			adapter.notifyDataSetChanged();
			
			cr = (CommitRecord)getBundle().getSerializable("CommitRecord");
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Waits about half a second, then runs getList on the UI thread.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					baseactivity
							.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									getList();
								}
							});
				}
			}).start();
		}
	}
	
	private void getList(){
		List<Object> param=new ArrayList<Object>();
		param.add(cr.getFormid());
		// These flags are set on the shared activity before each request, so they apply to the
		// call just below.
		baseactivity.setPost(false);
		baseactivity.setAuth(true);
		baseactivity.setHaveHeader(false);
		// Code 82 must match the case in getResult that fills the list.
		getData(82, param, true);
	}
	
	@Override
	public String getTitle() {
		return "所有提交记录";
	}
	
	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case 82:
			Result<List<CommitRecord>> result=(Result<List<CommitRecord>>)msg.obj;
			List<CommitRecord> crs=result.getResult();
			// A missing result is treated as empty, so the list ends up cleared.
			if(crs==null){
				crs=new ArrayList<CommitRecord>();
			}
			list.clear();
			list.addAll(crs);
			adapter.notifyDataSetChanged();
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Returns a new list of records whose form name contains name, case-sensitively; an empty name
	 * matches every non-null record.
	 */
	public List<CommitRecord> findFormListByName(String name){
		List<CommitRecord> crs=new ArrayList<CommitRecord>();
		if(list==null||list.size()==0){return crs;}
		for(int i=0;i<list.size();i++){
			CommitRecord commitRecord=list.get(i);
			if(commitRecord!=null&&commitRecord.getFormname().indexOf(name)!=-1){
				crs.add(commitRecord);
			}
		}
		return crs;
	}
}
