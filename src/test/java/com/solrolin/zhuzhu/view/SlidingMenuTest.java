/*
 * Checks the sliding menu's layout and its open and close calls, using the same structure as the
 * main screen: a wrapper holding the menu and then the content. After layout the closed menu is
 * scrolled past, so only the content shows at full screen width. The test then runs the calls the
 * app makes: setCan followed by toggle to open, toggle to close, and closeMenu.
 */
package com.solrolin.zhuzhu.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** 侧滑菜单：关闭时只露出内容；头像按钮开、菜单项与点内容关，按MainActivity和各页面的调用方式 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SlidingMenuTest {

	@Test
	public void opensAndClosesAsTheAppDrivesIt() {
		Context context = RuntimeEnvironment.getApplication();
		// activity_main 的结构：SlidingMenu > LinearLayout > [菜单, 内容]
		SlidingMenu slidingMenu = new SlidingMenu(context);
		LinearLayout wrapper = new LinearLayout(context);
		LinearLayout menu = new LinearLayout(context);
		FrameLayout content = new FrameLayout(context);
		// Both children get a width of 0, and the widths seen after layout come from the sliding
		// menu's own measuring.
		wrapper.addView(menu, new LinearLayout.LayoutParams(0, 100));
		wrapper.addView(content, new LinearLayout.LayoutParams(0, 100));
		slidingMenu.addView(wrapper);
		// Called by hand because nothing was inflated; it picks up the menu as the wrapper's first
		// child.
		slidingMenu.onFinishInflate();
		assertSame(menu, slidingMenu.getmMenu());

		int screen = context.getResources().getDisplayMetrics().widthPixels;
		slidingMenu.measure(View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		slidingMenu.layout(0, 0, screen, 100);
		// 关闭状态：滚过整个菜单，内容占满屏幕
		assertEquals(screen, content.getWidth());
		// When closed, the horizontal scroll equals the menu's width.
		assertEquals(menu.getWidth(), slidingMenu.getScrollX());
		assertFalse(slidingMenu.isOpen());

		// MainActivity.slidingMenuCanScroll，首页头像：setCan(true) + toggle()
		slidingMenu.setCanScroll(false);
		slidingMenu.setCan(true);
		slidingMenu.toggle();
		assertTrue(slidingMenu.isOpen());
		// 菜单项：toggle() 收起再打开页面
		slidingMenu.toggle();
		assertFalse(slidingMenu.isOpen());
		// 打开后点内容区：closeMenu()
		slidingMenu.toggle();
		// closeMenu shuts a menu that toggle has opened.
		slidingMenu.closeMenu();
		assertFalse(slidingMenu.isOpen());
	}
}
