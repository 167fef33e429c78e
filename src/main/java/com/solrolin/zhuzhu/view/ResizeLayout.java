/*
 * Layout that reports its own height changes to an optional Control listener, as the soft keyboard
 * showing or hiding.
 */
package com.solrolin.zhuzhu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 根布局高度变化时判断软键盘弹出(变矮)或收起(变高)，并通知页面
 */
public class ResizeLayout extends LinearLayout {

	private Control control;

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setControl(Control control) {
		this.control = control;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 首次布局(oldh为0)不是键盘引起的
		if (control != null && oldh != 0 && h != oldh) {
			// A shrinking height is read as the keyboard shown, a growing one as hidden.
			// Width-only changes report nothing.
			control.control(h < oldh);
		}
	}

	public interface Control {
		/**
		 * @param isShow 软键盘是否弹出
		 */
		public void control(boolean isShow);
	}
}
