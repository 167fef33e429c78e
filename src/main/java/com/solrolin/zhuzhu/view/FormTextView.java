/*
 * A centred text label whose background is rebuilt from all five settings each time any one of
 * them changes, so the setters can be called in any order.
 */
package com.solrolin.zhuzhu.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 表单图标：表单名首字，背景为可设颜色、描边、圆角的矩形或圆形
 */
public class FormTextView extends TextView {

	// 0 矩形，1 圆形
	private int shape;
	/**
	 * Defaults to 0, a fully transparent fill.
	 */
	private int backColor;
	private int strokeColor;
	private boolean fillet;
	// 圆角半径(dp)
	private int radius = 5;

	public FormTextView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public FormTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void setShape(int shape) {
		this.shape = shape;
		updateBackground();
	}

	public void setBackColor(int backColor) {
		this.backColor = backColor;
		updateBackground();
	}

	public void setStroke(int strokeColor) {
		this.strokeColor = strokeColor;
		updateBackground();
	}

	public void setFillet(boolean fillet) {
		this.fillet = fillet;
		updateBackground();
	}

	public void setRadius(int radius) {
		this.radius = radius;
		updateBackground();
	}

	public void setTextColori(int color) {
		setTextColor(color);
	}

	@SuppressWarnings("deprecation")
	private void updateBackground() {
		float density = getResources().getDisplayMetrics().density;
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(shape == 1 ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
		drawable.setColor(backColor);
		// A stroke colour of 0 means no outline. Otherwise the outline is one dp wide, truncated
		// to whole pixels.
		if (strokeColor != 0) {
			drawable.setStroke((int) density, strokeColor);
		}
		// Corners are rounded only for the rectangle shape with fillet on. Radius 5 on a density-3
		// screen gives 15 px.
		if (shape != 1 && fillet) {
			drawable.setCornerRadius(radius * density);
		}
		setBackgroundDrawable(drawable);
	}
}
