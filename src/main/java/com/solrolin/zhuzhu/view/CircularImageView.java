/*
 * Draws a round avatar. Each frame is clipped to a circle inside the view, and within it either
 * the normal ImageView drawable or up to four bitmaps tiled side by side is drawn. setImageBitmaps
 * fills the tile list and setImageDrawable clears it, so whichever setter ran last decides what
 * onDraw shows.
 */
package com.solrolin.zhuzhu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆形头像。单人头像为普通图片裁成圆形；群组/部门头像由最多4个成员头像拼成一个圆
 */
public class CircularImageView extends ImageView {

	private static final int MAX_PIECES = 4;
	private List<Bitmap> bitmaps;
	private final Path clipPath = new Path();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public CircularImageView(Context context) {
		super(context);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置拼图头像
	 */
	public void setImageBitmaps(List<Bitmap> bitmaps) {
		// The list is copied, so later changes to the caller's list do not change what is drawn.
		this.bitmaps = new ArrayList<Bitmap>(bitmaps);
		invalidate();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// 换成普通图片时不再画上一次的拼图（条目复用）
		bitmaps = null;
		super.setImageDrawable(drawable);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		clipPath.reset();
		// The radius is half the shorter side, so a 100x60 view gets a circle of radius 30 centred
		// at (50, 30).
		clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		if (bitmaps == null || bitmaps.isEmpty()) {
			super.onDraw(canvas);
		} else {
			drawPieces(canvas, w, h);
		}
		canvas.restore();
	}

	/**
	 * 1张铺满；2张左右各半；3张左半加右上右下；4张四等分
	 */
	private void drawPieces(Canvas canvas, int w, int h) {
		// Only the first four bitmaps get tiles; a null entry leaves its tile empty.
		int n = Math.min(bitmaps.size(), MAX_PIECES);
		float cx = w / 2f;
		float cy = h / 2f;
		for (int i = 0; i < n; i++) {
			RectF dst;
			if (n == 1) {
				dst = new RectF(0, 0, w, h);
			} else if (n == 2) {
				dst = i == 0 ? new RectF(0, 0, cx, h) : new RectF(cx, 0, w, h);
			} else if (n == 3) {
				dst = i == 0 ? new RectF(0, 0, cx, h)
						: i == 1 ? new RectF(cx, 0, w, cy) : new RectF(cx, cy, w, h);
			} else {
				// For four tiles, even indices sit on the left and indices 0 and 1 on top, so
				// index 3 is the bottom-right quarter.
				float left = i % 2 == 0 ? 0 : cx;
				float top = i < 2 ? 0 : cy;
				dst = new RectF(left, top, left + cx, top + cy);
			}
			Bitmap bitmap = bitmaps.get(i);
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, centerCrop(bitmap, dst), dst, paint);
			}
		}
	}

	// 取图片中间与目标区域同比例的一块
	private Rect centerCrop(Bitmap bitmap, RectF dst) {
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		// The larger ratio makes the crop cover the tile fully. A 200x100 bitmap going into a
		// 50x100 tile gives scale 1, so the source is the middle 50x100 block starting at x=75.
		float scale = Math.max(dst.width() / bw, dst.height() / bh);
		int sw = (int) (dst.width() / scale);
		int sh = (int) (dst.height() / scale);
		int left = (bw - sw) / 2;
		int top = (bh - sh) / 2;
		return new Rect(left, top, left + sw, top + sh);
	}
}
