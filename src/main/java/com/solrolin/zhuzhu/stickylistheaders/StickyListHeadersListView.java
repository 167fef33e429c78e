/*
 * A ListView that shows group headers inline by wrapping the adapter given to setAdapter. Each row
 * becomes a vertical container with an optional header above the delegate's row view. The wrapper
 * forwards counts, ids, view types and enabled state to the delegate and relays its data-set
 * notifications to the list. While building a row it compares the header id of the previous
 * position with the current one. Only at position 0, or where the ids differ, is the header
 * fetched and shown; otherwise it is set to GONE.
 */
package com.solrolin.zhuzhu.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 分组列表：每组第一行的上方显示该组的头部
 * 
 * 分组头部由StickyListHeadersAdapter给出，行与行之间分组id变化时，新一组的第一行连同头部一起显示
 */
public class StickyListHeadersListView extends ListView {

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置分组adapter
	 * 
	 * @param adapter
	 */
	public void setAdapter(StickyListHeadersAdapter adapter) {
		// The list only ever sees WrapperAdapter, so every convertView it hands back is a
		// WrapperView, which getView relies on when it casts.
		super.setAdapter(new WrapperAdapter(adapter));
	}

	/**
	 * 把adapter的每一行包上其分组头部（分组的第一行才显示头部）
	 */
	private static class WrapperAdapter extends BaseAdapter {
		private final StickyListHeadersAdapter delegate;

		WrapperAdapter(StickyListHeadersAdapter delegate) {
			this.delegate = delegate;
			// The list observes the wrapper and not the delegate, so both callbacks must be
			// forwarded for the list to refresh or invalidate when the delegate's data changes.
			delegate.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return delegate.getCount();
		}

		@Override
		public Object getItem(int position) {
			return delegate.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return delegate.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return delegate.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return delegate.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return delegate.isEnabled(position);
		}

		@Override
		public int getViewTypeCount() {
			// Because types come from the delegate, a recycled WrapperView comes back under the
			// delegate's type for that position, so wrapper.item is a matching view to reuse.
			return delegate.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return delegate.getItemViewType(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WrapperView wrapper = convertView == null ? new WrapperView(
					parent.getContext()) : (WrapperView) convertView;
			// The row view already inside the wrapper is offered to the delegate as its
			// convertView, and the wrapper itself is passed as parent.
			View item = delegate.getView(position, wrapper.item, wrapper);
			// 分组的第一行显示头部；先取上一行的id再取本行的id（有的adapter在取第0行时重新记录分组）
			boolean first = position == 0
					|| delegate.getHeaderId(position - 1) != delegate
							.getHeaderId(position);
			View header = wrapper.header;
			if (first) {
				// The existing header is offered for reuse; on non-first rows the old header stays
				// in place and is only hidden by update.
				header = delegate.getHeaderView(position, header, wrapper);
			}
			wrapper.update(header, first, item);
			return wrapper;
		}
	}

	/**
	 * 一行：上面是分组头部（不是分组第一行时隐藏），下面是adapter的行
	 */
	private static class WrapperView extends LinearLayout {
		View header;
		View item;

		WrapperView(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}

		/**
		 * The header is swapped in at index 0 and the item at the end only when the instances
		 * change, so a reused view is not removed and re-added; visibility is set on every call,
		 * and a null header leaves just the item.
		 */
		void update(View header, boolean showHeader, View item) {
			if (this.header != header) {
				if (this.header != null) {
					removeView(this.header);
				}
				this.header = header;
				if (header != null) {
					addView(header, 0);
				}
			}
			if (header != null) {
				header.setVisibility(showHeader ? VISIBLE : GONE);
			}
			if (this.item != item) {
				if (this.item != null) {
					removeView(this.item);
				}
				this.item = item;
				addView(item);
			}
		}
	}
}
