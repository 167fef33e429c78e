/*
 * Checks that the sticky-header list shows a header only on the first row of each group. The
 * adapter groups names by first letter; the list is measured and laid out so its rows exist. Each
 * row is flattened into its visible texts joined with "|", so a row with a header reads "A|Anna"
 * and a row without one reads "Alex".
 */
package com.solrolin.zhuzhu.hx;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.solrolin.zhuzhu.stickylistheaders.StickyListHeadersAdapter;
import com.solrolin.zhuzhu.stickylistheaders.StickyListHeadersListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** 分组id变化的那一行上方显示分组头部，同组的其他行不显示 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickyListHeadersListViewTest {

	@Test
	public void headerShowsWhereHeaderIdChanges() {
		Application app = RuntimeEnvironment.getApplication();
		StickyListHeadersListView listView = new StickyListHeadersListView(app, null);
		listView.setAdapter(new LetterAdapter(app, new String[] { "Anna", "Alex", "Bob" }));
		// The view is sized and laid out by hand, because it is not attached to a window and would
		// have no children otherwise.
		listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		listView.layout(0, 0, 480, 800);

		// Anna and Alex share group id 'A'; only Anna, where the id changes, shows the header. Bob
		// starts a new group.
		assertEquals("A|Anna", visibleTexts(listView.getChildAt(0)));
		assertEquals("Alex", visibleTexts(listView.getChildAt(1)));
		assertEquals("B|Bob", visibleTexts(listView.getChildAt(2)));
	}

	/**
	 * Joins the texts of the visible TextViews in depth-first order.
	 */
	private String visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return String.join("|", texts);
	}

	private void collect(View view, List<String> texts) {
		// A hidden view is skipped along with everything inside it, so a hidden header adds
		// nothing.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** 按首字母分组 */
	private static class LetterAdapter extends ArrayAdapter<String> implements StickyListHeadersAdapter {
		LetterAdapter(Application app, String[] names) {
			super(app, android.R.layout.simple_list_item_1, names);
		}

		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled header view when one is given.
			TextView header = convertView == null ? new TextView(getContext()) : (TextView) convertView;
			header.setText(getItem(position).substring(0, 1));
			return header;
		}

		public long getHeaderId(int position) {
			// The header id is the first character's code, so names with the same first letter
			// share a group.
			return getItem(position).charAt(0);
		}
	}
}
