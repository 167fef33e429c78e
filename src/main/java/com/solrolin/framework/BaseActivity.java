/*
 * Base activity that routes network replies through a shared handler, tracks pending requests to
 * show and hide a single loading dialog, and wraps an image loader with several display and resize
 * variants. getData and getDataWithHandler first register the request through showLoding, then
 * queue it with HttpUtil using the current post, header and auth flags. The handler calls
 * dissLoding with the message's what, passes successful results and one specific error to the
 * subclass's getResult, and turns other errors into toasts. onCreate must run before any request,
 * since it creates the pending-request list and the image display options.
 */
package com.solrolin.framework;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseActivity extends BaseActivityImpl implements HttpUrl{
	public static String key;

	private BaseActivity baseactivity;

	/**
	 * The Bitmap form is called by the LoadImage overload that takes a callback; the ImageView
	 * form is called by LoadImageInBg with the scaled bitmap height.
	 */
	public interface ImageLoadFinish {
		void finish(Bitmap loadedImage);
		void finish(ImageView img,int bar_height);
	}
	private Dispose dispose;
	private int TitleBg;

	/**
	 * Hook run by the handler when a failed result carries a specific error message; it is set
	 * through setDispose.
	 */
	public interface Dispose {
		void dispose();
	}

	public BaseActivity() {
		super();
	}

	/**
	 * A Handler built without a looper binds to the thread that creates the activity, so messages
	 * are handled there. Each message first releases its loading entry, even when obj is null; a
	 * null result then does nothing more.
	 */
	private Handler thandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dissLoding(msg.what);
			Result<?> result=(Result<?>) msg.obj;
			if(result!=null){
				if(result.isSu()){
					getResult(msg);
				}else{
					// This check is separate from the one below, so a failed result can run
					// dispose and still show its message as a toast.
					if (dispose != null
							&& result.getErrorMsg().equals("密码错误")) {
						dispose.dispose();
					}
					// This error text reaches getResult instead of a toast, so the subclass must
					// handle it even though isSu is false.
					if(result.getErrorMsg().equals("用户已加入其他企业")){
						getResult(msg);
					}else{
						showToast(result.getErrorMsg());
					}
				}
			}
		}
	};

	public void setDispose(Dispose dispose) {
		this.dispose = dispose;
	}

	/**
	 * Receives the handler's message, whose obj holds the Result.
	 */
	public abstract void getResult(Message msg);

	/**
	 * getData and getDataWithHandler read these flags when a request is queued, so changing them
	 * affects only requests queued afterwards.
	 */
	public boolean isPost = false;
	public boolean haveHeader = false;
	public boolean isAuth = false;

	public boolean isAuth() {
		return isAuth;
	}

	public void setAuth(boolean isAuth) {
		this.isAuth = isAuth;
	}

	public boolean isPost() {
		return isPost;
	}

	public boolean isHaveHeader() {
		return haveHeader;
	}

	public void setHaveHeader(boolean haveHeader) {
		this.haveHeader = haveHeader;
	}

	public void setPost(boolean isPost) {
		this.isPost = isPost;
	}

	public abstract int getLayoutId();

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	public abstract void setTitleBg();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view is set before subclasses run their own onCreate code, so they can look
		// up views once super.onCreate returns.
		setContentView(getLayoutId());
		baseactivity = this;
		httpReList = new ArrayList<Map<Integer, Boolean>>();
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();
	}

	public Handler getHandler() {
		return thandler;
	}

	public void showToast(String st) {
		Toast.makeText(this, st, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns the value from addHttp; the reply comes back through thandler, which clears the
	 * loading entry.
	 */
	public long getData(int urlFlag, List<Object> list, boolean isShow) {
		showLoding(urlFlag, isShow);
		return HttpUtil.getInstance(this).addHttp(getBaseApplication(),
				urlFlag, list, isPost(), thandler, isHaveHeader(), isAuth());
	}

	/**
	 * Each entry is a one-key map from a request's urlFlag to whether it wants the dialog; a
	 * repeated flag adds a separate entry.
	 */
	private List<Map<Integer, Boolean>> httpReList;

	/**
	 * Replies go to the given handler instead of thandler, so the entry added by showLoding is
	 * removed only when something calls dissLoding with this flag.
	 */
	public long getDataWithHandler(int urlFlag, List<Object> list,
			boolean isShow, Handler handler) {
		showLoding(urlFlag, isShow);
		return HttpUtil.getInstance(this).addHttp(getBaseApplication(),
				urlFlag, list, isPost(), handler, isHaveHeader(), isAuth());
	}


	/**
	 * Fetched lazily from the application; while it is null, showLoding and dissLoding return at
	 * once and no request is tracked.
	 */
	private LoadingDataImpl loadingDataFragment;

	// Records the request and shows the loading dialog if no visible request is pending yet
	public void showLoding(int urlFlag, boolean isShow) {
		if(loadingDataFragment==null){
			loadingDataFragment = getBaseApplication().getImpl();
		}
		if(loadingDataFragment==null){
			return;
		}
		// tisShow is true when an earlier pending request already wanted the dialog, so it is not
		// shown twice. Example: flags 3 and 5, both shown: only the call for 3 opens the dialog.
		boolean tisShow = false;
		for (int i = 0; i < httpReList.size(); i++) {
			if (httpReList.get(i).containsValue(true)) {
				tisShow = true;
				break;
			}
		}
		Map<Integer, Boolean> haMap = new HashMap<Integer, Boolean>();
		haMap.put(urlFlag, isShow);
		httpReList.add(haMap);
		if (!tisShow && isShow) {
			// Posted with runOnUiThread so the dialog is shown on the UI thread whichever thread
			// calls this.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					loadingDataFragment.show("loding");
				}
			});
		}
	}

	// Removes the finished request and hides the loading dialog when no other visible request remains
	public synchronized void dissLoding(int tindex) {
		if(loadingDataFragment==null){
			return;
		}
		boolean isShow = false;
		int index = -1;
		// One pass finds the finished request and checks whether any other entry still wants the
		// dialog. With a repeated flag, index ends at the last match and only that entry is
		// removed. Example: entries {3:true} and {5:true}; dissLoding(3) sees 5 still visible,
		// keeps the dialog and removes {3:true}.
		for (int i = 0; i < httpReList.size(); i++) {
			if (httpReList.get(i).containsKey(tindex)) {
				index = i;
			} else {
				if (!isShow && httpReList.get(i).containsValue(true)) {
					isShow = true;
				}
			}
		}
		// Dismissal is posted to the UI thread and allows state loss, so it still works after the
		// activity has saved its state. Both branches dismiss; the paused branch also resets
		// isPause.
		if (!isShow&&loadingDataFragment.isCanVisible()) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if(isPause){
						loadingDataFragment.dismissAllowingStateLoss();
						isPause=false;
					}else{
						loadingDataFragment.dismissAllowingStateLoss();
					}
				}
			});
		}
		if (index != -1) {
			httpReList.remove(index);
		}
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	@Override
	public FrameworkApplication<?> getBaseApplication() {
		// The cast needs the application class to be a FrameworkApplication.
		return (FrameworkApplication<?>) getApplication();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to the fragment from getOldFragment, which must not be null at
		// this point.
		getOldFragment().onActivityResult(requestCode, resultCode, data);
	}

	public int getBackGroundIdFromString(String idName) {
		// getIdentifier returns 0 when no drawable has this name.
		return getResources().getIdentifier(idName, "drawable", getPackageName());
	}
	
	/**
	 * Detaches the view from its current parent so it can be added to another; null and unattached
	 * views are left alone.
	 */
	protected void removeParent(View view)
	{
		if(view!=null&&view.getParent()!=null){
			((ViewGroup)view.getParent()).removeView(view);
		}
	}
	
	protected ViewGroup getParent(View view)
	{
		return (ViewGroup) view.getParent();
	}

	public int getTitleBg() {
		return TitleBg;
	}

	public void setTitleBg(int titleBg) {
		TitleBg = titleBg;
	}
	
	/**
	 * Nothing happens in setTarViewHidden until setTarView has supplied this view. GONE also
	 * removes the view from layout, not just from sight.
	 */
	private View bottom;
	
	public void setTarView(View view){
		bottom = view;
	}
	
	public void setTarViewHidden(boolean isHiddem){
		if(bottom!=null){
			if(isHiddem){
				bottom.setVisibility(View.GONE);
			}else{
				bottom.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Scales the loaded bitmap to the intrinsic size of the view's current background, then sizes
	 * the view to the result. Example: a 200x100 bitmap on a 100x50 background gives scales 0.5
	 * and 0.5, so both the bitmap and the layout become 100x50. The view needs a background
	 * drawable for getBackground to use.
	 */
	public void LoadImage(String url, final ImageView imageView) {
		getImageLoader().displayImage(url, imageView, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (loadedImage != null && view != null
								&& loadedImage.getWidth() >= 0
								&& loadedImage.getHeight() >= 0) {
							ImageView img = (ImageView) view;
							Matrix matrix = new Matrix();
							float vc = (float) view.getBackground()
									.getIntrinsicHeight()
									/ loadedImage.getHeight();
							float va = (float) view.getBackground()
									.getIntrinsicWidth()
									/ loadedImage.getWidth();
							matrix.postScale(va, vc);
							Bitmap resizeBmp = Bitmap.createBitmap(loadedImage,
									0, 0, loadedImage.getWidth(),
									loadedImage.getHeight(), matrix, true);

							ViewGroup.LayoutParams lp = img.getLayoutParams();
							lp.width = resizeBmp.getWidth();
							lp.height = resizeBmp.getHeight();
							img.setLayoutParams(lp);
							img.setImageBitmap(resizeBmp);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	/**
	 * A defaultId or failedid of 0 leaves the image unchanged at start or on failure. Any type
	 * other than 1 or 2 sets the bitmap directly as the image.
	 */
	public void LoadImage(String url, final ImageView imageView,
			final int defaultId, final int failedid, final int type) {
		getImageLoader().displayImage(url, imageView, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						if (defaultId != 0) {
							((ImageView) view).setImageResource(defaultId);
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						if (failedid != 0) {
							((ImageView) view).setImageResource(failedid);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// type 1: rounded corners, type 2: set as background
						if (type == 1) {
							((ImageView) view).setImageBitmap(ImageChooseUtil.makeRoundCorner(loadedImage));
						} else if (type == 2) {
							BitmapDrawable bd = new BitmapDrawable(getResources(), loadedImage); 
							view.setBackground(bd);

						} else {
							((ImageView) view).setImageBitmap(loadedImage);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}


	/**
	 * Follows the same display rules as the overload above, then hands the loaded bitmap to
	 * loadFinish, which must not be null.
	 */
	public void LoadImage(String url, final ImageView imageView,
			final int defaultId, final int failedid, final int type,
			final ImageLoadFinish loadFinish) {
		getImageLoader().displayImage(url, imageView, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						if (defaultId != 0) {
							((ImageView) view).setImageResource(defaultId);
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						if (failedid != 0) {
							((ImageView) view).setImageResource(failedid);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (type == 1) {
							((ImageView) view).setImageBitmap(ImageChooseUtil.makeRoundCorner(loadedImage));
						} else if (type == 2) {
							BitmapDrawable bd = new BitmapDrawable(getResources(), loadedImage); 
							view.setBackground(bd);

						} else {
							((ImageView) view).setImageBitmap(loadedImage);
						}
						loadFinish.finish(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	/**
	 * The inner parameter is named loadedView so that the outer view argument stays reachable for
	 * type 2. Types 1 and other still act on the ImageView.
	 */
	public void LoadImage(String url, final ImageView imageView,
			final int defaultId, final int failedid, final int type,
			final View view) {
		getImageLoader().displayImage(url, imageView, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						if (defaultId != 0) {
							((ImageView) view).setImageResource(defaultId);
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						if (failedid != 0) {
							((ImageView) view).setImageResource(failedid);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View loadedView,
							Bitmap loadedImage) {
						// type 2 sets the image as background of the given view
						if (type == 1) {
							((ImageView) loadedView).setImageBitmap(ImageChooseUtil.makeRoundCorner(loadedImage));
						} else if (type == 2) {
							BitmapDrawable bd = new BitmapDrawable(getResources(), loadedImage); 
							view.setBackground(bd);

						} else {
							((ImageView) loadedView).setImageBitmap(loadedImage);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	/**
	 * Shows defaultId while loading, then scales to the background's size as the two-argument
	 * LoadImage does; a failed load leaves the placeholder.
	 */
	public void LoadImage(String url, final ImageView imageView,
			final int defaultId) {
		getImageLoader().displayImage(url, imageView, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						if (defaultId != 0) {
							((ImageView) view).setImageResource(defaultId);
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (loadedImage != null && view != null
								&& loadedImage.getWidth() >= 0
								&& loadedImage.getHeight() >= 0) {
							ImageView img = (ImageView) view;
							Matrix matrix = new Matrix();
							float vc = (float) view.getBackground()
									.getIntrinsicHeight()
									/ loadedImage.getHeight();
							float va = (float) view.getBackground()
									.getIntrinsicWidth()
									/ loadedImage.getWidth();
							matrix.postScale(va, vc);
							Bitmap resizeBmp = Bitmap.createBitmap(loadedImage,
									0, 0, loadedImage.getWidth(),
									loadedImage.getHeight(), matrix, true);

							ViewGroup.LayoutParams lp = img.getLayoutParams();
							lp.width = resizeBmp.getWidth();
							lp.height = resizeBmp.getHeight();
							img.setLayoutParams(lp);
							img.setImageBitmap(resizeBmp);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	/**
	 * Scales uniformly so that the bitmap's width equals width and its aspect ratio is kept.
	 * Example: width 300 and a 600x400 bitmap give scale 0.5 and a 300x200 bitmap.
	 */
	public void LoadImageInBg(String url, final ImageView imageView,
			final int width) {
		getImageLoader().displayImage(url, imageView, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (loadedImage != null && view != null
								&& loadedImage.getWidth() >= 0
								&& loadedImage.getHeight() >= 0) {
							ImageView img = (ImageView) view;
							Matrix matrix = new Matrix();
							float va = (float) width / loadedImage.getWidth();
							matrix.postScale(va, va);
							Bitmap resizeBmp = Bitmap.createBitmap(loadedImage,
									0, 0, loadedImage.getWidth(),
									loadedImage.getHeight(), matrix, true);

							ViewGroup.LayoutParams lp = img.getLayoutParams();
							lp.width = resizeBmp.getWidth();
							lp.height = resizeBmp.getHeight();
							img.setImageBitmap(resizeBmp);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	/**
	 * Does not scale the bitmap; once a load completes, it only sets the view's layout to the
	 * given width and height.
	 */
	public void LoadImageInBg(String url, final ImageView imageView,
			final int width, final int height) {
		getImageLoader().displayImage(url, imageView, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (loadedImage != null && view != null
								&& loadedImage.getWidth() >= 0
								&& loadedImage.getHeight() >= 0) {
							ImageView img = (ImageView) view;

							ViewGroup.LayoutParams lp = img.getLayoutParams();
							lp.width = width;
							lp.height = height;
							img.setLayoutParams(lp);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	/**
	 * Shows defaultId while loading, scales to width as above, then reports the view and the
	 * scaled height to loadFinish so the caller can size around it. Example: width 300 with a
	 * 600x400 bitmap reports a height of 200.
	 */
	public void LoadImageInBg(String url, final ImageView imageView,
			final int width, final int defaultId, final ImageLoadFinish loadFinish) {
		getImageLoader().displayImage(url, imageView, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						if(defaultId!=0)
							((ImageView) view).setImageResource(defaultId);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (loadedImage != null && view != null
								&& loadedImage.getWidth() >= 0
								&& loadedImage.getHeight() >= 0) {
							ImageView img = (ImageView) view;
							Matrix matrix = new Matrix();
							float va = (float) width / loadedImage.getWidth();
							matrix.postScale(va, va);
							Bitmap resizeBmp = Bitmap.createBitmap(loadedImage,
									0, 0, loadedImage.getWidth(),
									loadedImage.getHeight(), matrix, true);

							img.setImageBitmap(resizeBmp);
							loadFinish.finish(img,resizeBmp.getHeight());
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

}
