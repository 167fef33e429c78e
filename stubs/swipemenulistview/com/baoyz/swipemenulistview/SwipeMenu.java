// 代替 baoyz 的滑动菜单列表库的 com.baoyz.swipemenulistview.SwipeMenu：一行滑出的菜单。
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的菜单：它的各项（从左到右），和这行的类型（适配器的 getItemViewType）
 */
public class SwipeMenu {

	private final int viewType;
	private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	/**
	 * Package-private here, unlike the library's public constructor, which takes a Context.
	 */
	SwipeMenu(int viewType) {
		this.viewType = viewType;
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	public int getViewType() {
		return viewType;
	}

	List<SwipeMenuItem> getMenuItems() {
		return items;
	}
}
