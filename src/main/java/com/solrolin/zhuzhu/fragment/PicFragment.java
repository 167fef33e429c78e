/*
 * Picks one gallery image for the publishing page. Each time the page is shown it opens the
 * gallery once, guarded by isChoosing, which hide clears again. The chosen file is decoded at a
 * reduced size and appended to Bimp.bmp. The page then returns with type 4 in its bundle, the same
 * way the back button does.
 */
package com.solrolin.zhuzhu.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.solrolin.framework.ImageChooseUtil;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Bimp;

/**
 * 为发布（分享、意见反馈）选一张图片：打开相册，选中的图片加入Bimp，带type=4返回发布页面
 */
public class PicFragment extends ZhuzhuBaseFragment {

	// 返回发布页面时的type：图片
	private static final int pic_type = 4;

	private ImageChooseUtil icu;
	// 本次显示已打开相册（第一次显示时onShow会调两次），离开页面时复位
	private boolean isChoosing;

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				back();
			}
		});
		icu = ImageChooseUtil.getInstance();
	}

	@Override
	protected int getViewLayoutId() {
		return 0;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.Photo_album);
	}

	@Override
	public void onShow() {
		super.onShow();
		if (!isChoosing) {
			isChoosing = true;
			icu.setActivity(baseactivity);
			icu.choosePhoto();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the gallery result is handled, since onShow only ever starts the gallery.
		if (requestCode == ImageChooseUtil.CHOOSE_PHOTO) {
			icu.onActivityResult(requestCode, data, false, null, 0,
					new ImageChooseUtil.OnActivityResultListener() {
						@Override
						public void resultComplete(String filePath, ImageView imageView) {
							// A file that fails to decode gives null and adds nothing, leaving
							// Bimp.optional_max unchanged.
							Bitmap bitmap = getSmallBitmap(filePath);
							if (bitmap != null) {
								Bimp.bmp.add(bitmap);
								Bimp.optional_max--;
							}
						}
					});
			// Runs right after the result is handed to the chooser, so a cancelled or failed pick
			// also goes back to the publishing page with type 4.
			back();
		}
	}

	@Override
	public void hide() {
		super.hide();
		isChoosing = false;
	}

	private void back() {
		Bundle bundle = new Bundle();
		bundle.putInt("type", pic_type);
		baseactivity.back(bundle);
	}

	/**
	 * 按高度约320像素缩小后读入
	 */
	private Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only fills in the image size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inJustDecodeBounds = false;
		// The sample size is the height divided by 320, at least 1. A 1280-pixel-high photo gives
		// 4 and decodes at 320 pixels, while a 200-pixel one gives 0 and stays at 1. BitmapFactory
		// rounds other values down to a power of two, so 960 gives 3 and decodes with 2. An
		// undecodable file leaves a negative height, falls back to 1, and the second decode
		// returns null.
		options.inSampleSize = Math.max(1, options.outHeight / 320);
		return BitmapFactory.decodeFile(filePath, options);
	}

}
