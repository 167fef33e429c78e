/*
 * Draws a square scan frame centred in the view. Outside the frame is a mask; the frame has blue
 * corner marks and a scan line that moves down. Each onDraw recomputes the frame from the current
 * size, advances the line, and schedules a redraw of just the frame 20 ms later, so the animation
 * keeps running for as long as the view is drawn.
 */
package com.solrolin.zhuzhu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.solrolin.zhuzhu.R;

/**
 * 扫描二维码的取景框：框外半透明遮罩，框的四角和一条上下移动的扫描线
 */
public class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 20L;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect frame = new Rect();
	private int lineTop;

	public ViewfinderView(Context context) {
		super(context);
	}

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// The frame side is 5/8 of the shorter dimension. For 1080x1920 this gives side 675, left
		// 202 and top 622.
		int side = Math.min(width, height) * 5 / 8;
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		frame.set(left, top, left + side, top + side);

		// 框外遮罩
		paint.setColor(getResources().getColor(R.color.viewfinder_mask));
		// Four bands cover the area outside the frame: the full-width top, the left and right
		// strips beside the frame, and the full-width bottom.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		// 四个角
		float density = getResources().getDisplayMetrics().density;
		int cornerLength = (int) (15 * density);
		int cornerWidth = (int) (3 * density);
		paint.setColor(getResources().getColor(R.color.control_text_blue));
		// Each corner is two rectangles, a horizontal arm and a vertical arm, both cornerLength
		// long and cornerWidth thick. At density 3 that is 45 px by 9 px.
		canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
		canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

		// 扫描线，从上到下循环
		if (lineTop < frame.top || lineTop >= frame.bottom - cornerWidth) {
			lineTop = frame.top;
		}
		// Advances 2 dp per frame. At density 3 and side 675, that is 6 px a step over about 666
		// px, so roughly 111 frames, or just over 2 s at 20 ms.
		lineTop += (int) (2 * density);
		// The line is cornerWidth/2 + 1 thick, e.g. 9/2 + 1 = 5 px.
		canvas.drawRect(frame.left + cornerWidth, lineTop, frame.right - cornerWidth, lineTop + cornerWidth / 2 + 1, paint);
		// Redrawing only the frame rectangle leaves the mask and the area outside the frame as
		// they are between frames.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}
}
