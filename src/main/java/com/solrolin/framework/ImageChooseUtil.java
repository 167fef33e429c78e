/*
 * Starts the camera or the gallery from the activity given to setActivity. It then turns the
 * result into a file path and hands that path to a listener. Optionally it crops the image to a
 * centred square, saves it as JPEG and shows it as a circle. setActivity must be called before
 * anything else. takePhoto must run before its TAKE_PHOTO result arrives, because the shared
 * instance keeps the target file in photoFile between the two calls.
 */
package com.solrolin.framework;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 拍照或从相册选择图片，结果在Fragment的onActivityResult中交给本类处理
 */
public class ImageChooseUtil {
	/** 拍照 */
	public static final int TAKE_PHOTO = 1;
	/** 相册 */
	public static final int CHOOSE_PHOTO = 2;

	private static ImageChooseUtil instance;
	private Activity activity;
	/**
	 * Set by takePhoto and read back in onActivityResult. A second takePhoto before the result
	 * replaces it.
	 */
	private File photoFile;

	public interface OnActivityResultListener {
		void resultComplete(String filePath, ImageView imageView);
	}

	public static synchronized ImageChooseUtil getInstance() {
		if (instance == null) {
			instance = new ImageChooseUtil();
		}
		return instance;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 打开相机拍照
	 */
	public void takePhoto() {
		// Falls back to the internal cache directory when external cache is unavailable.
		photoFile = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir()
				: activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		activity.startActivityForResult(intent, TAKE_PHOTO);
	}

	/**
	 * 打开相册选择图片
	 */
	public void choosePhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, CHOOSE_PHOTO);
	}

	/**
	 * 处理拍照或相册的返回
	 * @param isCrop 是否裁剪为正方形并显示在imageView中
	 * @param quality 裁剪后保存的压缩质量，0为不压缩
	 */
	public void onActivityResult(int requestCode, Intent data, boolean isCrop, ImageView imageView,
			int quality, OnActivityResultListener listener) {
		String path = null;
		if (requestCode == TAKE_PHOTO) {
			if (photoFile != null && photoFile.exists()) {
				path = photoFile.getAbsolutePath();
			}
		} else if (requestCode == CHOOSE_PHOTO && data != null && data.getData() != null) {
			path = getPath(data.getData());
		}
		// Returns silently, without calling the listener, in three cases: the camera wrote no
		// file, the gallery returned no data, or the lookup found no path.
		if (path == null) {
			return;
		}
		if (isCrop) {
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap == null) {
				return;
			}
			// Centred square crop: for a 4000x3000 image, side is 3000 and the x offset is
			// (4000-3000)/2 = 500, with a y offset of 0.
			int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
			Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
					(bitmap.getHeight() - side) / 2, side, side);
			File out = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
			try {
				FileOutputStream stream = new FileOutputStream(out);
				// A quality of 0 or less is treated as full quality 100.
				square.compress(Bitmap.CompressFormat.JPEG, quality > 0 ? quality : 100, stream);
				stream.close();
				// From here on the listener receives the cropped file's path instead of the source
				// path.
				path = out.getAbsolutePath();
			} catch (Exception e) {
				Log.e("ImageChooseUtil", "crop", e);
				return;
			}
			if (imageView != null) {
				imageView.setImageBitmap(makeRoundCorner(square));
			}
		}
		if (listener != null) {
			listener.resultComplete(path, imageView);
		}
	}

	/**
	 * File uris are used as they are. Other uris are resolved through the media store DATA column,
	 * giving null when the cursor is missing or empty.
	 */
	private String getPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 把图片裁成圆形
	 */
	public static Bitmap makeRoundCorner(Bitmap bitmap) {
		// Draws an antialiased circle, then SRC_IN keeps only the bitmap pixels inside it. The
		// source rect is the centred square, so a 200x100 bitmap uses columns 50 to 150.
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect src = new Rect((bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2,
				(bitmap.getWidth() + side) / 2, (bitmap.getHeight() + side) / 2);
		RectF dst = new RectF(0, 0, side, side);
		canvas.drawOval(dst, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}
}
