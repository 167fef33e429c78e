// 代替 baoyz 的滑动菜单列表库的 com.baoyz.swipemenulistview.SwipeMenuListView：行可以向左滑出菜单的 ListView。
// 一个小的可用替代：每行包一层，左滑一行就露出它右边的菜单（由 SwipeMenuCreator 建），右滑收起；
// 点菜单项告诉 OnMenuItemClickListener。setIndexs 是应用用的这份库自带的：列出不能滑的行。
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenuListView extends ListView {

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	/** 不能滑出菜单的行，按列表位置（含表头） */
	private List<Integer> indexs = new ArrayList<Integer>();

	private final int touchSlop;
	private float downX;
	private float downY;
	/** 按下处的列表位置（含表头） */
	private int touchPosition;
	private boolean swiping;
	/** 菜单开着的行 */
	private MenuRow openRow;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		onMenuItemClickListener = listener;
	}

	/** 这些列表位置（含表头）上的行不能滑出菜单 */
	public void setIndexs(List<Integer> indexs) {
		this.indexs = indexs;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			touchPosition = pointToPosition((int) downX, (int) downY);
			// 按到别的行，开着的菜单收起
			if (openRow != null && openRow != rowAt(touchPosition)) {
				openRow.close();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isHorizontalSwipe(ev)) {
				startSwipe(ev);
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!swiping && isHorizontalSwipe(ev)) {
				startSwipe(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (swiping) {
				swiping = false;
				MenuRow row = rowAt(touchPosition);
				if (row != null) {
					// Any leftward release beyond the touch slop opens the menu; the library opens
					// it only past half the menu width or on a fling, and otherwise closes it.
					if (ev.getX() < downX && !indexs.contains(touchPosition)) {
						row.open();
					} else {
						row.close();
					}
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			swiping = false;
			break;
		default:
			break;
		}
		return swiping || super.onTouchEvent(ev);
	}

	private boolean isHorizontalSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
	}

	/** 开始横滑：列表自己的点按和滚动作废 */
	private void startSwipe(MotionEvent ev) {
		// The row does not follow the finger while the swipe is in progress and only moves on
		// release, whereas the library drags the row along with the touch.
		swiping = true;
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private MenuRow rowAt(int position) {
		View view = getChildAt(position - getFirstVisiblePosition());
		return view instanceof MenuRow ? (MenuRow) view : null;
	}

	public interface OnMenuItemClickListener {

		/** position：行在适配器里的位置（不含表头）；index：菜单项的序号。返回 true 菜单保持打开 */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/** 一行：适配器给的视图，和藏在它右边的菜单（第一次滑开时建） */
	private class MenuRow extends FrameLayout {

		private final int viewType;
		private View content;
		private int position;
		private SwipeMenu menu;
		private LinearLayout menuView;
		private int menuWidth;

		MenuRow(Context context, int viewType) {
			super(context);
			this.viewType = viewType;
		}

		void setContent(View view) {
			if (view == content) {
				return;
			}
			if (content != null) {
				removeView(content);
			}
			content = view;
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			addView(view, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					lp != null ? lp.height : LayoutParams.WRAP_CONTENT));
		}

		void open() {
			if (menu == null) {
				// The menu is built on the first open, not when the row is created, so the creator
				// runs only for rows that get swiped; the library builds it in getView for each
				// new row.
				buildMenu();
			}
			if (menuWidth == 0) {
				return;
			}
			if (openRow != null && openRow != this) {
				openRow.close();
			}
			// Open and close jump straight to their end positions; the library scrolls the row
			// there with an animation.
			content.setTranslationX(-menuWidth);
			menuView.setTranslationX(0);
			openRow = this;
		}

		void close() {
			content.setTranslationX(0);
			if (menuView != null) {
				menuView.setTranslationX(menuWidth);
			}
			if (openRow == this) {
				openRow = null;
			}
		}

		private void buildMenu() {
			menu = new SwipeMenu(viewType);
			if (menuCreator != null) {
				menuCreator.create(menu);
			}
			menuView = new LinearLayout(getContext());
			menuView.setOrientation(LinearLayout.HORIZONTAL);
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				SwipeMenuItem item = items.get(i);
				TextView view = new TextView(getContext());
				view.setGravity(Gravity.CENTER);
				view.setBackground(item.getBackground());
				view.setText(item.getTitle());
				view.setTextSize(item.getTitleSize());
				view.setTextColor(item.getTitleColor());
				final int index = i;
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (onMenuItemClickListener == null
								|| !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
							close();
						}
					}
				});
				menuView.addView(view, new LinearLayout.LayoutParams(item.getWidth(),
						LayoutParams.MATCH_PARENT));
				menuWidth += item.getWidth();
			}
			// 菜单放在行的右边之外，滑开时随内容一起左移露出来
			menuView.setTranslationX(menuWidth);
			addView(menuView, new FrameLayout.LayoutParams(menuWidth, LayoutParams.MATCH_PARENT,
					Gravity.END));
		}
	}

	/** 把适配器的每行包进 MenuRow */
	private class MenuAdapter implements WrapperListAdapter {

		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = (MenuRow) convertView;
			View content = adapter.getView(position, row == null ? null : row.content, parent);
			if (row == null) {
				row = new MenuRow(getContext(), adapter.getItemViewType(position));
			} else {
				row.close();
			}
			row.setContent(content);
			row.position = position;
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
