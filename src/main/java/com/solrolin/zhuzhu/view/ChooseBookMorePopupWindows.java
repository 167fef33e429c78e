/*
 * A bottom sheet for one notebook that shows its name and offers to move or rename it, reporting
 * the choice through a callback that the caller supplies. The window fills the screen, slides its
 * panel up from the bottom, and is shown from the constructor itself. Any button click, cancel
 * included, or any touch on the content dismisses it.
 */
package com.solrolin.zhuzhu.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.NoteBook;

// 笔记本“更多”：移动到其他笔记本下、重命名
public class ChooseBookMorePopupWindows extends PopupWindow implements OnClickListener {

	private MoreInterface moreInterface;

	@SuppressWarnings("deprecation")
	public ChooseBookMorePopupWindows(Context mContext, View parent, NoteBook book,
			MoreInterface moreInterface) {
		// A null callback fails only when move or rename is clicked.
		this.moreInterface = moreInterface;
		View view = View.inflate(mContext, R.layout.dialog_note_book_more, null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		// Two animations run: the whole view fades in while the inner panel slides up.
		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		update();
		((TextView) view.findViewById(R.id.book_name)).setText(book.getName());
		view.findViewById(R.id.shift).setOnClickListener(this);
		view.findViewById(R.id.ren).setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel has no case and goes straight to dismiss.
		case R.id.shift:
			moreInterface.shift();
			break;
		case R.id.ren:
			moreInterface.ren();
			break;
		}
		dismiss();
	}

	/**
	 * The caller implements this; shift runs for the move option and ren for rename, each before
	 * the popup closes.
	 */
	public interface MoreInterface {
		// 移动
		public void shift();

		// 重命名
		public void ren();
	}
}
