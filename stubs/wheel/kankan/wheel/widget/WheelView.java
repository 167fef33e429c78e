// 代替 kankan 滚轮库的 kankan.wheel.widget.WheelView：滚轮选择器。
// 这里是一个竖排的小列表：当前项在中间（带底色），上下各显示几项；
// 上下拖动一行的高度换一项，点一项就选它，当前项改变时告诉监听器。
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends LinearLayout {

	private AbstractWheelTextAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final int touchSlop;
	private float downY;
	private float lastY;
	private boolean dragged;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		showItems();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		showItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 选第 index 项；不在范围内时不变 */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount()
				|| index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		showItems();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** 第一行显示的项 */
	private int firstShown() {
		return currentItem - visibleItems / 2;
	}

	/** 以当前项为中，重排显示的各行 */
	private void showItems() {
		if (adapter == null) {
			removeAllViews();
			return;
		}
		for (int row = 0; row < visibleItems; row++) {
			View old = row < getChildCount() ? getChildAt(row) : null;
			View item = adapter.getItem(firstShown() + row, old, this);
			if (item != old) {
				if (old != null) {
					removeViewAt(row);
				}
				addView(item, row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			// The current item is marked here only by a faint background on its row, where the
			// library wheel draws the items itself with a centre highlight and shading.
			item.setBackgroundColor(firstShown() + row == currentItem ? 0x22000000 : 0);
		}
		while (getChildCount() > visibleItems) {
			removeViewAt(getChildCount() - 1);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = event.getY();
			dragged = false;
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		// Unlike the library's wheel, which scrolls smoothly and keeps flinging after the finger
		// lifts, this stub moves only in whole rows. It switches one item for each row height of
		// movement while the finger moves, and stops as soon as the finger lifts.
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getY() - downY) > touchSlop) {
				dragged = true;
			}
			int rowHeight = Math.max(1, getChildCount() > 0 ? getChildAt(0).getHeight() : 0);
			// 手指向下拖一行，换到上一项；向上拖，换到下一项
			while (event.getY() - lastY >= rowHeight) {
				lastY += rowHeight;
				setCurrentItem(currentItem - 1);
			}
			while (lastY - event.getY() >= rowHeight) {
				lastY -= rowHeight;
				setCurrentItem(currentItem + 1);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragged) {
				for (int row = 0; row < getChildCount(); row++) {
					View child = getChildAt(row);
					if (event.getY() >= child.getTop() && event.getY() < child.getBottom()) {
						setCurrentItem(firstShown() + row);
						break;
					}
				}
			}
			return true;
		default:
			return true;
		}
	}
}
