/*
 * Shows a swipeable gallery of the attachments passed in the fragment bundle under "bitmaps",
 * opening at the page given by "index". onShow reads the bundle, and initViewPager builds one
 * PhotoView per attachment, starting an asynchronous image load for each. It then hands them to
 * BannerAdapter, which serves those prebuilt views by position. The static PAGESIZE is shared by
 * the page builder and the adapter's count, so it is set before the adapter is attached. Deleting
 * removes the current attachment, decrements Bimp.optional_max and rebuilds the pager, or leaves
 * once none remain.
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
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.PostAttachmentResult;
import com.solrolin.zhuzhu.view.PhotoView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看 发动态分享的照片
 */
public class ShareBigPhotoFragment extends ZhuzhuBaseFragment implements
		View.OnClickListener {
	private View title_rl;
	private ViewPager carpool_bannerVp;
	private BannerAdapter viewPaperAdapter;
	/**
	 * Static, so the count is shared by every instance of this fragment; it is reassigned from the
	 * attachment list size on each rebuild.
	 */
	private static int PAGESIZE = 0;

	private int index;// 当前显示的第几张图片

	private List<PhotoView> views;
	/**
	 * Created empty here and handed to Bimp.bmp when leaving the fragment.
	 */
	List<Bitmap> bitmaps;
	private View back_iv;
	private View delete_tv;
	private List<PostAttachmentResult> postAttachmentResults;
	private int type;

	@Override
	protected void initView() {
		setTitleViewHidden(true);
		carpool_bannerVp = (ViewPager) getView(R.id.big_photo_Vp);
		bitmaps = new ArrayList<Bitmap>();

		title_rl = (View) getView(R.id.title_rl);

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

	@SuppressWarnings("unchecked")
	@Override
	public void onShow() {
		super.onShow();
		// Read on every show, so the pager is rebuilt from the bundle each time the fragment
		// appears.
		index = getBundle().getInt("index");
		postAttachmentResults = (List<PostAttachmentResult>) getBundle()
				.getSerializable("bitmaps");
		initViewPager();
	}

	private void initViewPager() {
		// 初始化viewpager
		PAGESIZE = postAttachmentResults.size();
		addView();

		carpool_bannerVp.setAdapter(viewPaperAdapter);
		
		// Called after setAdapter so the position falls within the adapter's count; with 3
		// attachments and index 2, the last photo opens first.
		carpool_bannerVp.setCurrentItem(index);
		carpool_bannerVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Tracks the visible page so that delete removes the photo being viewed.
				index = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void addView() {
		views = new ArrayList<PhotoView>();

		for (int i = 0; i < PAGESIZE; i++) {
			final PhotoView bannerView = new PhotoView(baseactivity);
			bannerView.setBackgroundColor(Color.TRANSPARENT);
			PostAttachmentResult pr = postAttachmentResults.get(i);
			// A null entry still gets a page, but no load starts, so that page stays blank.
			if(pr != null)
				baseactivity.getImageLoader().loadImage(Constants.BASE_URL+pr.getFilepath(), new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}
					
					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {		
					}
					
					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						// The bitmap arrives asynchronously; on failure or cancel the page simply
						// stays empty.
						bannerView.setImageBitmap(arg2);
					}
					
					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}
				});
			bannerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			views.add(bannerView);
		}
	}

	/**
	 * 大图 Adapter
	 */
	private class BannerAdapter extends PagerAdapter {

		public BannerAdapter() {
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return PAGESIZE;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((PhotoView) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Positions map to prebuilt views rather than newly created ones, so a page removed by
			// destroyItem is re-added as the same PhotoView.
			PhotoView iv = views.get(position);
			((ViewPager) container).addView(iv);
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					baseactivity.back();// 点击图片 返回
				}
			});
			return views.get(position);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			Bimp.bmp = bitmaps;
			baseactivity.back();
			break;
		case R.id.delete_tv:
			// Copying before removing means the list object read from the bundle is not altered.
			postAttachmentResults = new ArrayList<PostAttachmentResult>(postAttachmentResults);
			postAttachmentResults.remove(index);
			Bimp.optional_max--;
			PAGESIZE = postAttachmentResults.size();
			// Resets to the first page; deleting page 2 of 3 leaves 2 pages and reopens at page 0.
			index = 0;
			// When the last photo is deleted, go back instead of showing an empty pager.
			if (postAttachmentResults.size() == 0) {
				Bimp.bmp = bitmaps;
				baseactivity.back();
			} else {
				initViewPager();
			}
			break;

		default:
			break;
		}
	}	
}
