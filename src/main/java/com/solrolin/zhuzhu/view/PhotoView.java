/*
 * An image viewer that zooms and pans by changing the view's own scale and translation. Pinch and
 * double-tap go through zoomTo, which clamps the scale to 1..3. Drags and zooms both end in
 * moveTo, which keeps the enlarged view covering its bounds. Single taps go to performClick.
 */
package com.solrolin.zhuzhu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 查看大图：双指缩放，放大后可拖动，双击在原大和2倍间切换，单击交给点击监听（返回）
 */
public class PhotoView extends ImageView {

	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 3f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private float lastX, lastY;
	private boolean dragReset;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						zoomTo(getScaleX() * detector.getScaleFactor());
						return true;
					}
				});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomTo(getScaleX() > MIN_SCALE ? MIN_SCALE : DOUBLE_TAP_SCALE);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 放大时拖动图片，不让ViewPager翻页
		getParent().requestDisallowInterceptTouchEvent(getScaleX() > MIN_SCALE);
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// 用屏幕坐标算拖动距离，不受本身缩放平移的影响
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Only one-finger moves pan; pinches are left to the scale detector.
			if (event.getPointerCount() == 1 && getScaleX() > MIN_SCALE && !dragReset) {
				moveTo(getTranslationX() + event.getRawX() - lastX,
						getTranslationY() + event.getRawY() - lastY);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 松开一指后，从剩下那指下一次移动的位置重新开始拖动
			dragReset = true;
			// Returning before lastX/lastY are updated means the next move only resets the start
			// point, so the remaining finger does not make the image jump.
			return true;
		}
		dragReset = event.getPointerCount() > 1;
		lastX = event.getRawX();
		lastY = event.getRawY();
		return true;
	}

	private void zoomTo(float scale) {
		scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
		setScaleX(scale);
		setScaleY(scale);
		// Clamping again after a zoom keeps a zoom-out from leaving the image shifted past its
		// new, smaller limits.
		moveTo(getTranslationX(), getTranslationY());
	}

	// 移动范围限制在放大后的图片不露出边缘
	private void moveTo(float x, float y) {
		// Scaling about the centre lets each side grow by width*(scale-1)/2. Width 1000 at scale 2
		// allows translation within ±500; at scale 1 the image cannot move.
		float maxX = getWidth() * (getScaleX() - 1) / 2;
		float maxY = getHeight() * (getScaleY() - 1) / 2;
		setTranslationX(Math.max(-maxX, Math.min(maxX, x)));
		setTranslationY(Math.max(-maxY, Math.min(maxY, y)));
	}
}
