/*
 * Shows the bitmaps held in Bimp.bmp full screen in a ViewPager, starting at the bundle's "index",
 * and in type 1 lets the user delete the current picture. The fragment works on the same list
 * object as Bimp.bmp, so each removal changes the shared selection, and each exit path also
 * assigns bitmaps back to Bimp.bmp. After a delete, PAGESIZE and the ImageView list are rebuilt
 * and the pager restarts at page 0. Deleting the last picture leaves the screen. A tap on any
 * picture, the back icon or the activity's fragment-back hook each call baseactivity.back().
 */
package com.solrolin.zhuzhu.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Bimp;
import com.solrolin.zhuzhu.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class BigPhotoFragment extends ZhuzhuBaseFragment implements
		View.OnClickListener {
	/**
	 * Page count returned by BannerAdapter.getCount. It must equal views.size() whenever the pager
	 * asks for items.
	 */
	private static int PAGESIZE = 0;
	private ViewPager carpool_bannerVp;
	private List<ImageView> views;
	private BannerAdapter viewPaperAdapter;
	List<Bitmap> bitmaps;
	private View back_iv, title_rl, delete_tv;
	private int index, type;

	@Override
	protected void initView() {
		setTitleViewHidden(true);
		carpool_bannerVp = (ViewPager) getView(R.id.big_photo_Vp);
		bitmaps = new ArrayList<Bitmap>();
		title_rl = getView(R.id.title_rl);
		back_iv = getView(R.id.back_iv);
		delete_tv = getView(R.id.delete_tv);
		delete_tv.setOnClickListener(this);
		back_iv.setOnClickListener(this);
		viewPaperAdapter = new BannerAdapter();
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_big_photo;
	}

	@Override
	public void onShow() {
		super.onShow();
		// This assigns the same list object rather than a copy, so a later bitmaps.remove also
		// shrinks Bimp.bmp.
		bitmaps = Bimp.bmp;
		index = (Integer) getBundle().getInt("index");
		initViewPager();
		((MainActivity) baseactivity)
				.setFragmentBack(new MainActivity.FragmentBackInterface() {
					@Override
					public void back() {
						Bimp.bmp=bitmaps;
						baseactivity.back();
					}
				});
		type = getBundle().getInt("type");
		// Only type 1 shows the title bar holding the back and delete controls. Other types show
		// just the picture, which closes the screen on tap.
		if (type == 1) {
			title_rl.setVisibility(View.VISIBLE);
		} else {
			title_rl.setVisibility(View.GONE);
		}
	}

	private void initViewPager() {
		// The page count is taken from the current list before the views are built, so getCount
		// and views agree.
		PAGESIZE = bitmaps.size();
		addView();
		carpool_bannerVp.setAdapter(viewPaperAdapter);
		carpool_bannerVp.setCurrentItem(index);
		carpool_bannerVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				index=position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * One ImageView per bitmap is created up front and reused by instantiateItem. FIT_CENTER
	 * scales each picture to fit inside the page without cropping.
	 */
	private void addView() {
		views = new ArrayList<ImageView>();
		for (int i = 0; i < PAGESIZE; i++) {
			ImageView bannerView = new ImageView(baseactivity);
			bannerView.setBackgroundColor(Color.TRANSPARENT);
			bannerView.setImageBitmap(bitmaps.get(i));
			bannerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			views.add(bannerView);
		}

	}

	private class BannerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return PAGESIZE;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((ImageView) arg2);
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			// The views are prebuilt, so this only attaches the stored one. destroyItem detaches
			// it again, which lets it be reattached later.
			ImageView iv = views.get(arg1);
			((ViewPager) arg0).addView(iv);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					baseactivity.back();
				}
			});
			return views.get(arg1);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_iv:
			Bimp.bmp=bitmaps;
			baseactivity.back();
			break;
		case R.id.delete_tv:
			// index follows onPageSelected, so the picture on screen is the one removed. For
			// example, deleting on page 1 of three bitmaps leaves two, and the pager restarts at
			// page 0. The shared Bimp.optional_max is decremented once per deleted picture.
			bitmaps.remove(index);
			Bimp.optional_max--;
			PAGESIZE=bitmaps.size();
			index=0;
			// With no pictures left there is no page to show, so the empty list is written back
			// and the screen closes.
			if (bitmaps.size()==0) {
				Bimp.bmp=bitmaps;
				baseactivity.back();
			}else {
				initViewPager();
			}
			break;
		default:
			break;
		}

	}
}
