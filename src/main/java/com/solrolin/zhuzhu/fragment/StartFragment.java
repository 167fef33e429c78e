/*
 * Welcome pager shown at startup, with four pages whose backgrounds follow Constants.LanguageType
 * and a button on the last page. Tapping the button marks the app as no longer new. It then either
 * logs in again with the phone and password saved in the weTeam preferences, or opens
 * LoginFragment. The login result arrives as code 3 and triggers request 21 for contacts, which
 * are stored in Constants.allContact before HomeFragment opens. Any other result code falls back
 * to LoginFragment.
 */
package com.solrolin.zhuzhu.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.AllContact;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Register;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.util.MD5;

import java.util.ArrayList;
import java.util.List;

public class StartFragment extends ZhuzhuBaseFragment {

	private ViewPager mPager; // 页卡内容
	private ArrayList<View> listViews; // Tab页面列表
	private View startView1, startView2, startView3, startView4;
	private View start_rl1, start_rl2, start_rl3, start_rl4;

	private SharedPreferences preferences;

	@Override
	protected void initView() {
		setTitleViewHidden(true);
		setMainPage(true);
		InitViewPager();
	}

	private void InitViewPager() {
		mPager = (ViewPager) getView(R.id.start_bannerVp);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = baseactivity.getLayoutInflater();
		// The first three pages inflate the same layout and differ only in background; only the
		// fourth layout carries the bt_rl button.
		startView1 = mInflater.inflate(R.layout.fragment_start1, null);
		startView2 = mInflater.inflate(R.layout.fragment_start1, null);
		startView3 = mInflater.inflate(R.layout.fragment_start1, null);
		startView4 = mInflater.inflate(R.layout.fragment_start4, null);

		start_rl1 = startView1.findViewById(R.id.start_rl);
		start_rl2 = startView2.findViewById(R.id.start_rl);
		start_rl3 = startView3.findViewById(R.id.start_rl);
		start_rl4 = startView4.findViewById(R.id.start_rl);

		// An empty LanguageType and zh_cn get the same default images. A value matching none of
		// the four checks leaves the backgrounds as the layouts define them.
		if (Constants.LanguageType.equals("")) {
			start_rl1.setBackgroundResource(R.drawable.start1);
			start_rl2.setBackgroundResource(R.drawable.start2);
			start_rl3.setBackgroundResource(R.drawable.start3);
			start_rl4.setBackgroundResource(R.drawable.start4);
		}else if(Constants.LanguageType.equals("zh_cn")){
			start_rl1.setBackgroundResource(R.drawable.start1);
			start_rl2.setBackgroundResource(R.drawable.start2);
			start_rl3.setBackgroundResource(R.drawable.start3);
			start_rl4.setBackgroundResource(R.drawable.start4);
		}else if(Constants.LanguageType.equals("en_gb")){
			start_rl1.setBackgroundResource(R.drawable.start1_gb);
			start_rl2.setBackgroundResource(R.drawable.start2_gb);
			start_rl3.setBackgroundResource(R.drawable.start3_gb);
			start_rl4.setBackgroundResource(R.drawable.start4_gb);
		}else if(Constants.LanguageType.equals("zh_tw")){
			start_rl1.setBackgroundResource(R.drawable.start1_tw);
			start_rl2.setBackgroundResource(R.drawable.start2_tw);
			start_rl3.setBackgroundResource(R.drawable.start3_tw);
			start_rl4.setBackgroundResource(R.drawable.start4_tw);
		}
		startView4.findViewById(R.id.bt_rl).setOnClickListener(
				new OnClickListener() {
					private String phone;
					private String pwd;

					@Override
					public void onClick(View arg0) {
						preferences = baseactivity.getSharedPreferences(
								"weTeam", Context.MODE_PRIVATE);
						// isNew is written before the branch, so it is set even when the later
						// login request fails.
						preferences.edit().putString("isNew", "1").commit();
						// Auto-login runs only when a non-empty phone is stored; with phone "" the
						// user goes to LoginFragment instead.
						if (preferences != null
								&& !preferences.getString("phone", "").equals(
										"")) {
							phone = preferences.getString("phone", null);
							pwd = preferences.getString("pwd", null);
							List<Object> list = new ArrayList<Object>();
							list.add(phone);
							// The stored password is passed through MD5.GetMD5Code before sending,
							// while the phone is sent as stored.
							list.add(MD5.GetMD5Code(pwd));
							// The reply comes back to getResult under code 3.
							getData(3, list, false);
						} else {
							baseactivity.add(LoginFragment.class);
						}
					}
				});
		listViews.add(startView1);
		listViews.add(startView2);
		listViews.add(startView3);
		listViews.add(startView4);
		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(0);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_start;
	}

	@Override
	public void onShow() {

	}

	/**
	 * 页卡适配器
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		/**
		 * Adds the page only if the pager child at that index is missing or untagged, then tags it
		 * with its index so the same page is not added twice. destroyItem removes nothing, so
		 * pages stay attached once added.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			ViewPager v = ((ViewPager) arg0);
			if (v.getChildAt(arg1) == null) {
				((ViewPager) arg0).addView(mListViews.get(arg1));
				mListViews.get(arg1).setTag(arg1);
			} else {
				if (v.getChildAt(arg1).getTag() == null) {
					((ViewPager) arg0).addView(mListViews.get(arg1));
					mListViews.get(arg1).setTag(arg1);
				}
			}

			return mListViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page is its own key, because instantiateItem returns the view itself.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case 3:
			@SuppressWarnings("unchecked")
			Result<Register> result = (Result<Register>) msg.obj;
			Register register = result.getResult();
			// A null register leaves the screen as it is, with no navigation.
			if (register != null) {
				Constants.register = register;
				// Adjusts the activity's request settings before fetching contacts as request 21.
				baseactivity.setPost(false);
				baseactivity.setHaveHeader(true);
				getData(21, null, false);
			}
			break;
		case 21:
			@SuppressWarnings("unchecked")
			Result<AllContact> result_ac = (Result<AllContact>) msg.obj;
			AllContact ac = result_ac.getResult();
			// A null contact result becomes an empty AllContact, so HomeFragment opens with a
			// non-null Constants.allContact.
			if (ac == null)
				ac = new AllContact();
			Constants.allContact = ac;
			baseactivity.add(HomeFragment.class);
			break;
		// Any other result code sends the user to manual login.
		default:
			baseactivity.add(LoginFragment.class);
			break;
		}
	}

}
