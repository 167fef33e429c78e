/*
 * A letter index strip. It draws 27 labels in equal slots and maps the finger's vertical position
 * to one of them. Whenever the touched letter changes, it moves the attached list to that letter's
 * first entry.
 */
package com.solrolin.zhuzhu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.solrolin.zhuzhu.R;

/**
 * 通讯录右侧的字母索引条：按住或滑到某个字母，列表跳到以该字母开头的第一位联系人。
 * 列表的适配器实现SectionIndexer，分区(section)即首字母字符，没有该字母时返回-1
 */
public class Sidebar extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z", "#" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView listView;
	// 正按着的字母，-1为没有
	private int choose = -1;

	public Sidebar(Context context) {
		super(context);
	}

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each label gets an equal slot. The text is at most 12 sp and shrinks to 80% of the slot
		// on short views, with its baseline at 80% of the slot height.
		float itemHeight = (float) getHeight() / LETTERS.length;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(Math.min(itemHeight * 0.8f,
				12 * getResources().getDisplayMetrics().scaledDensity));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? getResources().getColor(R.color.control_text_blue)
					: Color.GRAY);
			canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * (i + 1) - itemHeight * 0.2f,
					paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// A height of 540 gives 20 px slots, so y=45 selects index 2, "C". Positions past
			// either end clamp to the first or last letter.
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			index = Math.max(0, Math.min(LETTERS.length - 1, index));
			if (index != choose) {
				choose = index;
				showLetter(LETTERS[index]);
				invalidate();
			}
			setBackgroundColor(0x22000000);
			return true;
		// Up, cancel and any other action clear the highlight and the background.
		default:
			choose = -1;
			setBackgroundColor(Color.TRANSPARENT);
			invalidate();
			return true;
		}
	}

	// 让列表跳到该字母的第一位
	private void showLetter(String letter) {
		SectionIndexer indexer = (SectionIndexer) listView.getAdapter();
		// The letter is passed as its char code, which is how the adapter's sections are keyed.
		// setListView must have been called before any touch.
		int position = indexer.getPositionForSection(letter.charAt(0));
		if (position != -1) {
			listView.setSelection(position);
		}
	}
}
