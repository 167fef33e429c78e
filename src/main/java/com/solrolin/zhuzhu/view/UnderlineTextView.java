/*
 * Draws a line after the text on each draw: it is one dp thick, uses the current text color and
 * runs the full width of the view.
 */
package com.solrolin.zhuzhu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 通讯录分组字母标题：文字下方画一条贯穿的分隔线
 */
public class UnderlineTextView extends TextView {

	private final Paint linePaint = new Paint();

	public UnderlineTextView(Context context) {
		super(context);
	}

	public UnderlineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		linePaint.setColor(getCurrentTextColor());
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		// Offsets the line by one stroke width above the bottom edge, so the line is drawn inside
		// the view and not clipped.
		float y = getHeight() - linePaint.getStrokeWidth();
		canvas.drawLine(0, y, getWidth(), y, linePaint);
	}
}
