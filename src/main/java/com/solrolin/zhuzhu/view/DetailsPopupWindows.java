/*
 * Shows a full-screen popup at the bottom of a detail page with three actions and a cancel entry.
 * Each constructor works out only whether the item is pending, favourited and created by the
 * logged-in account, then passes those flags to init. init builds and shows the popup at once,
 * labels the two toggles from the flags and hides delete for other people's items. Every tap is
 * forwarded to the ShareInterface, and then the popup closes.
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
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.NewsDetails;
import com.solrolin.zhuzhu.entity.UserNews;

// 详情页右上角“更多”：加入/取消待办、收藏/取消收藏、删除(只有发布者本人可删)
public class DetailsPopupWindows extends PopupWindow implements OnClickListener {

	private ShareInterface shareInterface;

	/**
	 * 便签详情
	 * @param creationid 便签发布者的id
	 */
	public DetailsPopupWindows(Context mContext, View parent, NewsDetails note, int creationid,
			ShareInterface shareInterface, boolean isNote) {
		// Ownership is decided by comparing the given creator id with the current account id.
		init(mContext, parent, note.isIswait(), note.isIsfav(),
				creationid == Constants.account.getId(), shareInterface);
	}

	/**
	 * 分享、签到详情
	 */
	public DetailsPopupWindows(Context mContext, View parent, UserNews news,
			ShareInterface shareInterface, boolean isNote) {
		init(mContext, parent, news.isIswait(), news.isIsfav(),
				news.getUserPost().getCreator().getId() == Constants.account.getId(), shareInterface);
	}

	@SuppressWarnings("deprecation")
	private void init(Context mContext, View parent, boolean isWait, boolean isFav, boolean isMine,
			ShareInterface shareInterface) {
		this.shareInterface = shareInterface;
		View view = View.inflate(mContext, R.layout.dialog_details_more, null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		// A non-null background is what lets PopupWindow handle outside touches and the back key
		// to dismiss itself.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		update();
		TextView pend_tv = (TextView) view.findViewById(R.id.pend_tv);
		pend_tv.setText(isWait ? R.string.del_Pending_1 : R.string.addNeed);
		pend_tv.setOnClickListener(this);
		TextView collect_tv = (TextView) view.findViewById(R.id.Collect_tv);
		collect_tv.setText(isFav ? R.string.delCollect : R.string.collect);
		collect_tv.setOnClickListener(this);
		TextView delete_tv = (TextView) view.findViewById(R.id.delete_tv);
		delete_tv.setVisibility(isMine ? View.VISIBLE : View.GONE);
		delete_tv.setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		// Touches that no button consumes, such as taps on the empty area, reach the root view and
		// close the popup.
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
		case R.id.pend_tv:
			shareInterface.pending();
			break;
		case R.id.Collect_tv:
			shareInterface.collect();
			break;
		case R.id.delete_tv:
			shareInterface.delete();
			break;
		}
		// This runs for every click, so cancel, which has no case above, just closes the popup.
		dismiss();
	}

	public interface ShareInterface {
		// 加入/取消待办
		public void pending();

		public void delete();

		// 收藏/取消收藏
		public void collect();
	}
}
