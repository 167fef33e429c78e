/*
 * Shows an about screen with a back button, two links that open further screens, and the app's
 * version name. The version comes from the package manager and is cached in the "version"
 * preferences under "weTeamVersion"; if the lookup fails, the cached value is shown instead.
 * onShow colours the title and both links blue when the signed-in account's sex is 1, and pink
 * otherwise, including when no account is set.
 */
package com.solrolin.zhuzhu.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;

public class AboutFragment extends ZhuzhuBaseFragment implements
		OnClickListener {
	private TextView Website_tv, Term_of_Service_tv, title_tv;
	private PackageManager manager;
	private PackageInfo info;
	private SharedPreferences preferences;
	private String old_version;

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				baseactivity.back();
			}
		});
		// The preferences must be opened before the version lookup, because both branches below
		// read or write them.
		preferences = baseactivity.getSharedPreferences("version",
				Context.MODE_PRIVATE);
		Website_tv = (TextView) getView(R.id.Website_tv);
		title_tv = (TextView) getView(R.id.title_tv);
		Term_of_Service_tv = (TextView) getView(R.id.Term_of_Service_tv);
		Website_tv.setOnClickListener(this);
		Term_of_Service_tv.setOnClickListener(this);

		manager = baseactivity.getPackageManager();
		try {
			info = manager.getPackageInfo(baseactivity.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// info stays null only when getPackageInfo threw, so the last stored name is used; its
		// default is null if no name was ever saved.
		if (info != null) {
			old_version = info.versionName;
			// commit writes synchronously, so the cached name is on disk before the text is set.
			preferences.edit().putString("weTeamVersion", old_version).commit();

		} else {
			old_version = preferences.getString("weTeamVersion", null);
		}
		((TextView)getView(R.id.versions_tv)).setText(getResources().getString(R.string.Version_2)+old_version);
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.About);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_about;
	}

	@Override
	public void onShow() {
		super.onShow();
		// A null account falls through to the pink branch.
		if (Constants.account!=null&&Constants.account.getSex()==1) {
			Website_tv.setTextColor(getResources().getColor(R.color.control_text_blue));
			Term_of_Service_tv.setTextColor(getResources().getColor(R.color.control_text_blue));
			title_tv.setTextColor(getResources().getColor(R.color.control_text_blue));
		}else{
			title_tv.setTextColor(getResources().getColor(R.color.pink));
			Website_tv.setTextColor(getResources().getColor(R.color.pink));
			Term_of_Service_tv.setTextColor(getResources().getColor(R.color.pink));
		}
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.Website_tv:
			// The value 4 under "type" is the only data handed to FormFragment; it reads the key
			// itself.
			Bundle bundle = new Bundle();
			bundle.putInt("type", 4);
			baseactivity.add(FormFragment.class, bundle);
			break;

		case R.id.Term_of_Service_tv:
			baseactivity.add(TermOfServiceFragment.class);
			break;
		}
	}
}
