// 代替 baoyz 的滑动菜单列表库的 com.baoyz.swipemenulistview.SwipeMenuCreator。
package com.baoyz.swipemenulistview;

/**
 * 给每种行（SwipeMenu.getViewType()，即适配器的 getItemViewType）建菜单：往 menu 里加菜单项
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
