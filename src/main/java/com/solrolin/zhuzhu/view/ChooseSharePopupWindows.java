/*
 * Popup, anchored at the bottom of the screen, offering ways to share one news item or one note.
 * It is shown as soon as it is constructed. Each constructor fills the title, plain-text body,
 * detail URL and thumbnail from its item, then init inflates the layout, shows it and wires the
 * options. One constructor sets news and the other sets note; onClick branches on news to pick the
 * bundle keys and types for the friend picker and mail page. Each option closes the popup after
 * acting.
 */
package com.solrolin.zhuzhu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.solrolin.framework.BaseActivity;
import com.solrolin.framework.BaseFragment;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.IndustrNews;
import com.solrolin.zhuzhu.entity.Note;
import com.solrolin.zhuzhu.fragment.ChooseShareFriendFragment;
import com.solrolin.zhuzhu.fragment.PutMailFragment;
import com.solrolin.zhuzhu.util.HttpUrl;
import com.solrolin.zhuzhu.util.ShareUtil;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

// 分享资讯或笔记：weTeam好友、微信好友、微信朋友圈、邮件；资讯还可存为我的笔记
public class ChooseSharePopupWindows extends PopupWindow implements OnClickListener {

	private BaseActivity baseActivity;
	private BaseFragment fragment;
	private IndustrNews news;
	private Note note;
	private String title;
	private String text;
	private String url;
	private Bitmap bitmap;

	/**
	 * 分享行业资讯
	 */
	public ChooseSharePopupWindows(Context mContext, View parent, BaseFragment fragment, IndustrNews news) {
		this.news = news;
		title = news.getTitle();
		// Html.fromHtml drops the markup, so the share text is plain.
		text = Html.fromHtml(news.getContent()).toString();
		// Points to the web detail page: id 42 gives BASE_URL + "/web/circle/app/detail?id=42".
		url = Constants.BASE_URL + "/web/circle/app/detail?id=" + news.getId();
		bitmap = news.getBitmap();
		init(mContext, parent, fragment);
	}

	/**
	 * 分享笔记
	 */
	public ChooseSharePopupWindows(Context mContext, View parent, BaseFragment fragment, Note note) {
		this.note = note;
		title = note.getTitle();
		text = Html.fromHtml(note.getContent()).toString();
		url = Constants.BASE_URL + "/web/note/app/detail?id=" + note.getId();
		// Notes use the app icon as their share thumbnail.
		bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
		init(mContext, parent, fragment);
	}

	@SuppressWarnings("deprecation")
	private void init(Context mContext, View parent, BaseFragment fragment) {
		// The cast requires the context to be a BaseActivity. It is kept for navigation and
		// requests.
		this.baseActivity = (BaseActivity) mContext;
		this.fragment = fragment;
		View view = View.inflate(mContext, R.layout.dialog_choose_share, null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		// Giving the window a background lets outside touches dismiss it together with
		// setOutsideTouchable.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		// Shown from inside init, so constructing the object is enough to display it.
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		update();
		view.findViewById(R.id.weteam_ll).setOnClickListener(this);
		view.findViewById(R.id.wcf_ll).setOnClickListener(this);
		view.findViewById(R.id.wcg_ll).setOnClickListener(this);
		view.findViewById(R.id.mail_ll).setOnClickListener(this);
		View note_ll = view.findViewById(R.id.note_ll);
		// Saving as a note is offered only for news.
		note_ll.setVisibility(news != null ? View.VISIBLE : View.GONE);
		note_ll.setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		// Touches that reach the root view itself close the popup. Returning false does not
		// consume the event.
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
		case R.id.weteam_ll:
			// 选一位好友，以聊天消息发过去
			Bundle bundle = new Bundle();
			// type1 tells the friend picker what is shared: 1 for news, 2 for note.
			if (news != null) {
				bundle.putInt("type1", 1);
				bundle.putSerializable("news", news);
			} else {
				bundle.putInt("type1", 2);
				bundle.putSerializable("note", note);
				// 选好友页返回时带回这个bundle（笔记的summary换成正文）：笔记页按type 2重新显示这条笔记
				bundle.putInt("type", 2);
			}
			baseActivity.add(ChooseShareFriendFragment.class, bundle);
			break;
		case R.id.wcf_ll:
			// Both WeChat targets get the same title, link, text and thumbnail; only the platform
			// name differs.
			ShareUtil.share(Wechat.NAME, title, url, text, "", bitmap, baseActivity);
			break;
		case R.id.wcg_ll:
			ShareUtil.share(WechatMoments.NAME, title, url, text, "", bitmap, baseActivity);
			break;
		case R.id.mail_ll:
			// 写邮件：资讯为type 1，笔记为type 4
			Bundle mail = new Bundle();
			if (news != null) {
				mail.putInt("type", 1);
				mail.putSerializable("news", news);
			} else {
				mail.putInt("type", 4);
				mail.putSerializable("note", note);
			}
			baseActivity.add(PutMailFragment.class, mail);
			break;
		case R.id.note_ll:
			// 资讯转存为笔记，结果由页面的getResult提示
			List<Object> list = new ArrayList<Object>();
			// Reachable only for news, because note_ll is hidden otherwise.
			list.add(news.getId());
			// POST with headers is set on the activity before the fragment sends circletoNote with
			// the news id.
			baseActivity.setPost(true);
			baseActivity.setHaveHeader(true);
			fragment.getData(HttpUrl.circletoNote, list, true);
			break;
		}
		// Runs for every option, after its action.
		dismiss();
	}
}
