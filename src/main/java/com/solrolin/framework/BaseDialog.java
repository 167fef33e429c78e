/*
 * Shows a dialog with no title bar whose window spans the full width, with a height set in the
 * constructor or later through setHeight.
 */
package com.solrolin.framework;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * 无标题、宽度铺满的对话框，高度可设置
 */
public class BaseDialog extends Dialog {
	private int height;

	public BaseDialog(Context context, int height) {
		super(context);
		// The no-title feature is requested before any content is set, because window features
		// must be requested that early.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setHeight(height);
	}

	public void setHeight(int height) {
		this.height = height;
		Window window = getWindow();
		if (window != null) {
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
		}
	}

	public int getHeight() {
		return height;
	}
}
