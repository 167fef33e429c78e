/*
 * Turns a horizontal scroll view into a two-panel drawer. onFinishInflate finds the panels,
 * onMeasure sets their widths before each measure pass, and onLayout moves the scroll position to
 * match isOpen. Drags work only while both flags are true, and releasing snaps to the nearer end.
 * toggle and closeMenu animate the scroll and update isOpen at once.
 */
package com.solrolin.zhuzhu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 主界面的侧滑菜单。布局为：
 * SlidingMenu > 横向LinearLayout > [菜单ViewGroup, 内容ViewGroup]。
 * 菜单宽为屏宽减去右边留出的一截，内容宽为屏宽；关闭时滚到菜单之后只显示内容，打开时滚回最左。
 * 手指拖动开关菜单需同时允许滚动(setCanScroll)和当前页面允许(setCan)，按钮开关(toggle/closeMenu)不受限制
 */
public class SlidingMenu extends HorizontalScrollView {

	// 菜单打开时内容露出的宽度(dp)
	private static final int MENU_RIGHT_PADDING = 80;

	/**
	 * Read once at construction. onMeasure sizes the panels from this value, not from the parent's
	 * measure spec.
	 */
	private final int mScreenWidth;
	private final int mMenuRightPadding;
	private int mMenuWidth;
	private ViewGroup mMenu;
	private ViewGroup mContent;
	private boolean isOpen;
	private boolean canScroll = true;
	private boolean can = true;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		// Converts dp to pixels, e.g. 80 dp at density 3.0 gives 240 px.
		mMenuRightPadding = (int) (MENU_RIGHT_PADDING * dm.density);
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Requires the documented layout: a single ViewGroup child whose children 0 and 1 are
		// ViewGroups. Any other shape fails here with a cast or null error.
		ViewGroup wrapper = (ViewGroup) getChildAt(0);
		mMenu = (ViewGroup) wrapper.getChildAt(0);
		mContent = (ViewGroup) wrapper.getChildAt(1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Set before super.onMeasure so the wrapper measures with these widths. For example, a
		// 1080 px screen at density 3 gives a menu 840 px wide.
		mMenuWidth = mScreenWidth - mMenuRightPadding;
		mMenu.getLayoutParams().width = mMenuWidth;
		mContent.getLayoutParams().width = mScreenWidth;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Only a changed layout resets the scroll, so later layout passes don't cut short a scroll
		// that is still running.
		if (changed) {
			scrollTo(isOpen ? 0 : mMenuWidth, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The flags are checked first, so while either is false super never sees the gesture.
		return canScroll && can && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canScroll || !can) {
			return false;
		}
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// 松手时拉开超过一半就打开，否则关闭
			if (getScrollX() > mMenuWidth / 2) {
				closeMenu();
			} else {
				openMenu();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void openMenu() {
		smoothScrollTo(0, 0);
		// isOpen flips at once, even though the scroll is still animating.
		isOpen = true;
	}

	public void closeMenu() {
		smoothScrollTo(mMenuWidth, 0);
		isOpen = false;
	}

	public void toggle() {
		if (isOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	public void setCan(boolean can) {
		this.can = can;
	}

	public ViewGroup getmMenu() {
		return mMenu;
	}
}
