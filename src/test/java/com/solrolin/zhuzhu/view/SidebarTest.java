/*
 * Checks that touching a letter on the Sidebar asks the list adapter's SectionIndexer for that
 * letter and moves the list there. The list holds three names per letter from A to Z, and the
 * sidebar is 270 pixels high. A down and up touch is sent at y=25 and the looper is drained. The
 * test then checks which section was asked for and the first visible position.
 */
package com.solrolin.zhuzhu.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** 字母索引条：按到的字母交给列表的SectionIndexer，列表跳到该字母的第一人 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SidebarTest {

	@Test
	public void touchedLetterMovesTheList() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// 每个字母3个人，按首字母排好，如好友页排序后的列表
		final List<String> names = new ArrayList<String>();
		// 26 letters times 3 gives 78 names, already sorted by first letter.
		for (char c = 'A'; c <= 'Z'; c++) {
			for (int i = 0; i < 3; i++) {
				names.add(c + "" + i);
			}
		}
		final List<Integer> asked = new ArrayList<Integer>();
		ListView listView = new ListView(activity);
		listView.setAdapter(new IndexedAdapter(activity, names, asked));
		Sidebar sidebar = new Sidebar(activity);
		LinearLayout root = new LinearLayout(activity);
		root.addView(listView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		root.addView(sidebar, new LinearLayout.LayoutParams(40, 270));
		activity.setContentView(root);
		// Connects the sidebar to the list whose adapter it will query.
		sidebar.setListView(listView);
		// Runs the pending layout so that both views have their sizes before the touch.
		ShadowLooper.idleMainLooper();

		// 索引条高270，27个字母各占10：y=25是第3个字母C
		long now = SystemClock.uptimeMillis();
		sidebar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 25, 0));
		sidebar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20, 25, 0));
		ShadowLooper.idleMainLooper();

		// The section passed is the character code of 'C' (67), not a letter index.
		assertEquals((int) 'C', (int) asked.get(0));
		// A and B take 3 names each, so C0 is at position 6.
		assertEquals(6, listView.getFirstVisiblePosition());
	}

	// 如通讯录的适配器：分区为首字母字符
	private static class IndexedAdapter extends ArrayAdapter<String> implements SectionIndexer {
		private final List<String> names;
		private final List<Integer> asked;

		IndexedAdapter(Activity activity, List<String> names, List<Integer> asked) {
			super(activity, android.R.layout.simple_list_item_1, names);
			this.names = names;
			this.asked = asked;
		}

		@Override
		public int getPositionForSection(int section) {
			// Records every section asked for, in order.
			asked.add(section);
			for (int i = 0; i < names.size(); i++) {
				if (names.get(i).charAt(0) == section) {
					return i;
				}
			}
			// Returns -1 when no name starts with that character.
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			// The section for a row is its first character's code, matching getPositionForSection.
			return names.get(position).charAt(0);
		}

		@Override
		public Object[] getSections() {
			// Empty; the behaviour checked here goes through getPositionForSection.
			return new Object[0];
		}
	}
}
