/*
 * Edits two privacy switches, Isauth and cansearch, each drawn as a pair of open and close icons
 * with exactly one of them visible. onShow loads both values from Constants.account and sets the
 * icons to match. Each tap flips the local value and swaps the icons. The back button sends both
 * values in request 100, and getResult copies them into Constants.account and leaves the screen
 * once that request returns.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐私
 */
public class PrivacyFragment extends ZhuzhuBaseFragment implements View.OnClickListener {
		
	/**
	 * A value of 1 shows the open icon; any other value shows the close icon.
	 */
	private int Isauth;
	private int cansearch;
	private ImageView open_add;
	private ImageView close_add;
	private ImageView open_find;
	private ImageView close_find;
	
	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Back does not leave right away; it posts Isauth then cansearch, and navigation
				// happens in getResult for code 100.
				List<Object> list = new ArrayList<Object>();
				list.add(Isauth);
				list.add(cansearch);
				baseactivity.setPost(true);
				baseactivity.setHaveHeader(true);
				baseactivity.setAuth(false);
				getData(100, list, true);
			}
		});
		
		open_add = (ImageView) getView(R.id.open_add);
		close_add = (ImageView) getView(R.id.close_add);
		open_find = (ImageView) getView(R.id.open_find);
		close_find = (ImageView) getView(R.id.close_find);
		open_add.setOnClickListener(this);
		close_add.setOnClickListener(this);
		open_find.setOnClickListener(this);
		close_find.setOnClickListener(this);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_privacy;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.Privacy);
	}

	@Override
	public void onShow() {
		super.onShow();
		// With no account, the icons keep their layout state and both fields stay 0.
		if(Constants.account != null) {
			// Sex 1 uses the plain open icon; any other sex uses the pink one.
			if(Constants.account.getSex() == 1) {
				open_add.setImageResource(R.drawable.open_icon);
				open_find.setImageResource(R.drawable.open_icon);
			} else {
				open_add.setImageResource(R.drawable.open_icon_pink);
				open_find.setImageResource(R.drawable.open_icon_pink);
			}
			Isauth = Constants.account.getIsauth();
			cansearch = Constants.account.getCansearch();
			if(Isauth == 1) {
				open_add.setVisibility(View.VISIBLE);
				close_add.setVisibility(View.GONE);
			} else {
				open_add.setVisibility(View.GONE);
				close_add.setVisibility(View.VISIBLE);
			}
			if(cansearch == 1) {
				open_find.setVisibility(View.VISIBLE);
				close_find.setVisibility(View.GONE);
			} else {
				open_find.setVisibility(View.GONE);
				close_find.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		// Tapping the visible open icon sets the value to 0 and shows close; tapping close sets it
		// to 1 and shows open.
		switch (arg0.getId()) {
		case R.id.open_add:
			Isauth = 0;
			open_add.setVisibility(View.GONE);
			close_add.setVisibility(View.VISIBLE);
			break;
		case R.id.close_add:
			Isauth = 1;
			open_add.setVisibility(View.VISIBLE);
			close_add.setVisibility(View.GONE);
			break;
		case R.id.open_find:
			cansearch = 0;
			open_find.setVisibility(View.GONE);
			close_find.setVisibility(View.VISIBLE);
			break;
		case R.id.close_find:
			cansearch = 1;
			open_find.setVisibility(View.VISIBLE);
			close_find.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case 100:
			// The shared account is updated only after the server request returns, so leaving by
			// any other route keeps the old values.
			Constants.account.setIsauth(Isauth);
			Constants.account.setCansearch(cansearch);
			baseactivity.back();
			break;

		default:
			break;
		}
	}

}
