/*
 * Shows the signed-in user's notifications in five lists (reply, like, apply, instruction,
 * @-mention). Each list has its own MyNotificationAdapter, and each adapter holds the same list
 * object that the fragment edits. When the bundle flag "isRefresh" is true, onShow empties the
 * reply, like and @ lists, waits 500 ms on a worker thread, then calls initData on the UI thread.
 * initData sends request 11, and getResult fills the three lists in reverse order. The back button
 * sends the shown ids through request 29, and its reply closes the fragment.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.MyNotificationAdapter;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Like;
import com.solrolin.zhuzhu.entity.MyNotification;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyNotificationFragment extends ZhuzhuBaseFragment implements
		OnClickListener {

	private ListView reply_lv, good_lv, apply_for_lv, instruction_lv, at_lv;

	/**
	 * The last argument given to each adapter is a type code from 1 to 5, the same codes used by
	 * MyItemClickListener and by the "type" extra in onClick.
	 */
	private MyNotificationAdapter reply_adapter, good_adapter,
			apply_for_adapter, instruction_adapter, at_adapter;

	/**
	 * These lists are passed to the adapters as they are, so every change must be followed by
	 * notifyDataSetChanged on the matching adapter.
	 */
	private List<Like> replylist = new ArrayList<Like>(), goodlist = new ArrayList<Like>(),
			apply_forlist = new ArrayList<Like>(), instructionlist = new ArrayList<Like>(),
			atlist = new ArrayList<Like>() ;

	/**
	 * These icons get a blue or pink image in onShow, chosen by the account's sex value.
	 */
	private ImageView a_iv, reply_iv, good_iv;

	@Override
	protected void initView() {
		// Back does not close the screen directly: setReadfeed sends request 29, and getResult
		// calls baseactivity.back() only when that reply arrives.
		setLeftCustomView(R.drawable.back, new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setReadfeed();
			}
		});
		reply_lv = (ListView) getView(R.id.Reply_lv);
		good_lv = (ListView) getView(R.id.good_lv);
		apply_for_lv = (ListView) getView(R.id.apply_for_lv);
		instruction_lv = (ListView) getView(R.id.Instruction_lv);
		at_lv = (ListView) getView(R.id.at_lv);
		reply_adapter = new MyNotificationAdapter(baseactivity, replylist, 1);
		good_adapter = new MyNotificationAdapter(baseactivity, goodlist, 2);
		apply_for_adapter = new MyNotificationAdapter(baseactivity,
				apply_forlist, 3);
		instruction_adapter = new MyNotificationAdapter(baseactivity,
				instructionlist, 4);
		at_adapter = new MyNotificationAdapter(baseactivity, atlist, 5);
		reply_lv.setAdapter(reply_adapter);
		good_lv.setAdapter(good_adapter);
		apply_for_lv.setAdapter(apply_for_adapter);
		instruction_lv.setAdapter(instruction_adapter);
		at_lv.setAdapter(at_adapter);
		a_iv = (ImageView) getView(R.id.a_iv);
		reply_iv = (ImageView) getView(R.id.reply_iv);
		good_iv = (ImageView) getView(R.id.good_iv);
		getView(R.id.reply_ll).setOnClickListener(this);
		getView(R.id.good_ll).setOnClickListener(this);
		getView(R.id.Apply_ll).setOnClickListener(this);
		getView(R.id.Instruction_ll).setOnClickListener(this);
		getView(R.id.at_ll).setOnClickListener(this);
		reply_lv.setOnItemClickListener(new MyItemClickListener(1));
		good_lv.setOnItemClickListener(new MyItemClickListener(2));
		apply_for_lv.setOnItemClickListener(new MyItemClickListener(3));
		instruction_lv.setOnItemClickListener(new MyItemClickListener(4));
		at_lv.setOnItemClickListener(new MyItemClickListener(5));
	}
	
	/**
	 * 用于跳转界面
	 * @param bundle
	 * @param like
	 */
	private void skip(Bundle bundle,Like like) {
		// Detail pages by item type: -1 opens a note, 1 a share and 2 a sign. Any other type opens
		// nothing.
		int type = like.getType();
		Log.i("zhuzhu",type+"-*-*");
		switch (type) {
		case -1:
			// This overwrites the false "isRefresh" the caller put in, so the detail page opens
			// with refresh on.
			bundle.putBoolean("isRefresh", true);
			baseactivity.add(NoteNewDetailsFragment.class, bundle);
			break;
		case 1:
			bundle.putBoolean("isRefresh", true);
			baseactivity.add(ShareNewDetailsFragment.class, bundle);
			break;
		case 2:
			bundle.putBoolean("isRefresh", true);
			baseactivity.add(SignNewDetailsFragment.class, bundle);
			break;
		}
	}

	@Override
	public void onShow() {
		super.onShow();
		((MainActivity) baseactivity).slidingMenuCanScroll(false);
		((MainActivity) baseactivity).setHideControl(true);
		// After a row tap this is false, because onItemClick wrote false into this fragment's
		// bundle, so coming back does not reload the lists.
		boolean isRefresh = getBundle().getBoolean("isRefresh");
		if (Constants.account != null) {
			if (Constants.account.getSex() == 1) {
				a_iv.setImageResource(R.drawable.noti_a_blue);
				reply_iv.setImageResource(R.drawable.noti_comment_blue);
				good_iv.setImageResource(R.drawable.noti_good_blue);
			} else {
				a_iv.setImageResource(R.drawable.noti_a_pink);
				reply_iv.setImageResource(R.drawable.noti_comment_pink);
				good_iv.setImageResource(R.drawable.noti_good_pink);
			}
		}
		// The lists are cleared and the views updated at once, so old items are gone during the
		// 500 ms wait.
		if (isRefresh) {
			replylist.clear();
			goodlist.clear();
			atlist.clear();
			reply_adapter.notifyDataSetChanged();
			good_adapter.notifyDataSetChanged();
			at_adapter.notifyDataSetChanged();
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// initData touches adapters and the activity, so it runs on the UI thread
					// after the sleep.
					baseactivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							initData();
						}
					});
				}
			}).start();
		}
	}

	private void initData() {
		List<Object> list = new ArrayList<Object>();
		list.add("1");
		list.add("0");
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		// Request code 11 is handled by the case 11 branch in getResult.
		getData(11, list, true);
	}

	class MyItemClickListener implements OnItemClickListener {

		private int type;

		public MyItemClickListener(int type) {
			this.type = type;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Marks this fragment's own bundle so that its next onShow skips the reload.
			getBundle().putBoolean("isRefresh", false);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isRefresh", false);
			bundle.putBoolean("isRefresh1", true);
			// Types 3 and 4 have no case here, so a tap on those lists opens nothing.
			switch (type) {
			case 1:
				// arg2 is the row position, which indexes the same list the adapter shows.
				Like like = replylist.get(arg2);
				bundle.putInt("id", like.getDataid());
				skip(bundle,like);
				break;
			case 2:
				Like like2 = goodlist.get(arg2);
				bundle.putInt("id", like2.getDataid());
				skip(bundle,like2);
				break;
			case 5:
				Like like3 = atlist.get(arg2);
				bundle.putInt("id", like3.getDataid());
				skip(bundle,like3);
				break;
			}
		}

	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_my_notification;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.notification);
	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case 11:
			@SuppressWarnings("unchecked")
			Result<MyNotification> result = (Result<MyNotification>) msg.obj;
			MyNotification myNot = result.getResult();
			// The lists are emptied even when the result is null, so a null result leaves all
			// three lists empty.
			replylist.clear();
			goodlist.clear();
			atlist.clear();
			reply_adapter.notifyDataSetChanged();
			good_adapter.notifyDataSetChanged();
			at_adapter.notifyDataSetChanged();
			if(myNot != null){
				if (myNot.getReply() != null) {
					replylist.addAll(myNot.getReply());
				} else {
					replylist.clear();
				}
				// Reverses the server order, so for example [a, b, c] is shown as [c, b, a]; the
				// same holds for the two lists below.
				Collections.reverse(replylist);
				if (myNot.getLike() != null) {
					goodlist.addAll(myNot.getLike());
				} else {
					goodlist.clear();
				}
				Collections.reverse(goodlist);
				if (myNot.getAtme() != null) {
					atlist.addAll(myNot.getAtme());
				} else {
					atlist.clear();
				}
				Collections.reverse(atlist);
			}
			reply_adapter.notifyDataSetChanged();
			good_adapter.notifyDataSetChanged();
			at_adapter.notifyDataSetChanged();
			break;
		// This is the reply to setReadfeed's request, and only then does the screen go back.
		case 29:
			baseactivity.back();
			break;
		}
	}

	/**
	 * 调用此方法将未读的系统消息设为已读
	 */
	private void setReadfeed() {
		// Builds the ids of the reply, like and @ items in that order as "{id,id,...}". For
		// example, ids 5 and 8 give "{5,8}", and no items give "{}". Null entries are skipped.
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		for (int i = 0; i < replylist.size(); i++) {
			Like like = replylist.get(i);
			if (like != null) {
				sb.append(like.getId() + ",");
			}
		}
		for (int i = 0; i < goodlist.size(); i++) {
			Like like = goodlist.get(i);
			if (like != null) {
				sb.append(like.getId() + ",");
			}
		}
		for (int i = 0; i < atlist.size(); i++) {
			Like like = atlist.get(i);
			if (like != null) {
				sb.append(like.getId() + ",");
			}
		}
		// The comma check is true only if at least one id was added; the last character is then
		// the trailing comma, which gets removed.
		if (sb.indexOf(",") != -1) {
			sb.delete(sb.length() - 1, sb.length());
		}
		sb.append("}");
		List<Object> list = new ArrayList<Object>();
		list.add(sb.toString());// id
		getData(29, list, true);
	}

	@Override
	public void onClick(View arg0) {
		// Each header row opens NotificationListFragment with its type code 1 to 5 in "type".
		Bundle bundle = new Bundle();
		switch (arg0.getId()) {
		case R.id.reply_ll:
			bundle.putInt("type", 1);
			break;
		case R.id.good_ll:
			bundle.putInt("type", 2);
			break;
		case R.id.Apply_ll:
			bundle.putInt("type", 3);
			break;
		case R.id.Instruction_ll:
			bundle.putInt("type", 4);
			break;
		case R.id.at_ll:
			bundle.putInt("type", 5);
			break;
		}
		// "isRefresh2" is set to true for the opened list, while "isRefresh" is set to false.
		bundle.putBoolean("isRefresh", false);
		bundle.putBoolean("isRefresh2", true);
		baseactivity.add(NotificationListFragment.class, bundle);

	}
}
