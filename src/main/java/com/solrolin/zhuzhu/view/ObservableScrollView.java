/*
 * A horizontal scroll view that forwards each change of scroll position to one registered
 * listener, passing itself with the new and old offsets.
 */
package com.solrolin.zhuzhu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.solrolin.zhuzhu.util.ScrollViewListener;

/**
 * 会话条目的横向滑动（露出删除按钮），滑动位置变化时通知监听者
 */
public class ObservableScrollView extends HorizontalScrollView {

	private ScrollViewListener scrollViewListener;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// With no listener set, scrolling works as usual and nothing is reported.
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
