/*
 * Feedback screen where the user types a message, picks up to nine pictures in a horizontal grid
 * and submits them. On send, any chosen pictures are first encoded into one "{a,b,...}" string and
 * uploaded as request 26. getResult turns that reply into ImageLoad entries, and send() then posts
 * the text with their ids as request 99. Picture state lives in bitmaps, tags and the static Bimp
 * fields. onShow either resets them (new_type) or reloads them from Bimp.bmp after the picker
 * returns (pic_type).
 */
package com.solrolin.zhuzhu.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.ChooseImageAdapter;
import com.solrolin.zhuzhu.entity.Bimp;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.ImageLoad;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题反馈界面
 */
public class BugFragment extends	ZhuzhuBaseFragment {

	private GridView grid;// 图片
	private EditText input_et;// 输入框
	private TextView send_tv;

	/**
	 * Plus cell shown after the chosen pictures; it is decoded once in initView and reused on
	 * every refresh.
	 */
	private Bitmap add_bitmap;// 加号图片

	/**
	 * Holds the chosen pictures followed by add_bitmap when fewer than nine are chosen, so a size
	 * of 1 means nothing was picked.
	 */
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();// 用于显示的图片，用于实时刷新
	/**
	 * Upload results from request 26; send() takes their ids for request 99.
	 */
	private List<ImageLoad> imageLoads = new ArrayList<ImageLoad>();


	/**
	 * Nine slots, one per grid cell; the plus cell and empty cells stay false, so tapping them
	 * opens the picker instead of the preview.
	 */
	private boolean[] tags;// 标记每一格是否是用户选中的图片
	
	/**
	 * Read from the bundle on every onShow and matched against new_type or pic_type; any other
	 * value leaves the grid as it was.
	 */
	private int type;

	private static final int new_type = 1;
	private static final int pic_type = 4;

	private String bug_st;//反馈内容
	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				baseactivity.back();
			}
		});
		grid = (GridView) getView(R.id.grid);
		tags = new boolean[9];
		add_bitmap = BitmapFactory.decodeResource(baseactivity.getResources(),
				R.drawable.choose_image_add);
		input_et = (EditText) getView(R.id.input_et);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				dispose(arg2);
			}
		});
		send_tv = (TextView) getView(R.id.send);
		send_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				bug_st = input_et.getText().toString();
				if(TextUtils.isEmpty(bug_st))
				{
					baseactivity.showToast("请输入反馈内容");
					return;
				}
				// With 3 pictures chosen, bitmaps has 4 entries (3 plus the add cell), so the
				// upload branch runs; with none chosen it has only the add cell and goes straight
				// to send().
				if (bitmaps != null && bitmaps.size() != 1) {// 先压缩图片再发送
					List<Object> list = new ArrayList<Object>();
					StringBuilder sb = new StringBuilder();
					sb.append("{");
					// 9 - optional_max equals the picked count set in onShow, so the trailing add
					// cell is never encoded; for example 3 picked gives optional_max 6, and i runs
					// 0 to 2.
					for (int i = 0; i < bitmaps.size()
							&& i < 9 - Bimp.optional_max; i++) {
						Bitmap bitmap = bitmaps.get(i);
						if (bitmap != null) {
							// 先要压缩图片
							String str = BitmapUtil.bitmaptoString(bitmap);
							sb.append(str + ",");
						}
					}
					// The trailing comma is only stripped when at least one picture was appended;
					// otherwise the string stays "{}".
					if (sb.indexOf(",") != -1) {
						sb.deleteCharAt(sb.length() - 1);
					}
					sb.append("}");
					list.add(sb.toString());
					baseactivity.setPost(true);
					baseactivity.setHaveHeader(true);
					// The reply to request 26 arrives in getResult, which stores the ids and then
					// calls send().
					getData(26, list, true);
				} else {
					// 没有图片直接发送
					send();
				}
			}
		});
	}

	/**
	 * Sends the text first, then either "{id1,id2}" built from imageLoads or "{}", as request 99;
	 * null entries are skipped.
	 */
	protected void send() {
		List<Object> list = new ArrayList<Object>();
		list.add(bug_st);
		if (imageLoads.size() != 0) {// 说明有图片
			StringBuilder sb = new StringBuilder();
			sb.append("{");
			for (int i = 0; i < imageLoads.size(); i++) {
				ImageLoad imageLoad = imageLoads.get(i);
				if (imageLoad != null) {
					sb.append(imageLoad.getId() + ",");
				}
			}
			if (sb.indexOf(",") != -1) {
				sb.deleteCharAt(sb.length() - 1);
			}
			sb.append("}");
			list.add(sb.toString());
		} else {
			list.add("{}");
		}
		baseactivity.setPost(true);
		baseactivity.setHaveHeader(true);
		getData(99, list, true);
	}

	/**
	 * 九宫格点击图片进行判断
	 * @param arg2
	 */
	protected void dispose(int arg2) {
		// The index passes to BigPhotoFragment, so it must match the picture's position in
		// Bimp.bmp, which pic_type copied in order.
		if (tags[arg2]) {// true,是用户选中的图片
			Bundle bundle = new Bundle();
			bundle.putInt("index", arg2);
			bundle.putInt("type", new_type);
			((MainActivity) getActivity()).setFragmentBack(null);
			baseactivity.add(BigPhotoFragment.class, bundle);

		} else {// 其他的，false
			baseactivity.add(PicFragment.class);
		}
	}

	private void setGridView() {

		int size = bitmaps.size();
		int length = 100;
		DisplayMetrics dm = new DisplayMetrics();
		baseactivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// Every cell gets 100 dp plus 4 dp of room; for example 4 cells at density 2.0 give
		// 4*104*2 = 832 px of width and 200 px columns.
		int gridviewWidth = (int) (size * (length + 4) * density);
		int itemWidth = (int) (length * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
		grid.setLayoutParams(params);
		grid.setColumnWidth(itemWidth);
		grid.setHorizontalSpacing(5);
		grid.setStretchMode(GridView.NO_STRETCH);
		// One column per item keeps every picture in a single horizontal row.
		grid.setNumColumns(size);
		ChooseImageAdapter hListViewAdapter = new ChooseImageAdapter(
				baseactivity, bitmaps);
		grid.setAdapter(hListViewAdapter);
	}

	@Override
	public void onShow() {
		super.onShow();
		type = getBundle().getInt("type");
		((MainActivity) baseactivity).slidingMenuCanScroll(false);
		((MainActivity) baseactivity).setHideControl(true);
		if (Constants.account != null) {
			if (Constants.account.getSex() == 1) {
				send_tv.setBackgroundResource(R.drawable.blue_background_2);
			} else {
				send_tv.setBackgroundResource(R.drawable.pink_background_2);
			}
		}
		switch (type) {
		case new_type:
			// A fresh screen clears the text, all picks and earlier uploads, and leaves only the
			// add cell.
			for (int i = 0; i < tags.length; i++) {
				tags[i] = false;
			}
			bitmaps.clear();
			// All nine slots are free again for the picker.
			Bimp.optional_max = 9;
			Bimp.bmp.clear();
			input_et.setText("");
			bitmaps.clear();
			bitmaps.add(add_bitmap);
			imageLoads.clear();
			setGridView();
			break;
		case pic_type: {
			bitmaps.clear();
			bitmaps.addAll(Bimp.bmp);

			// For example 3 pictures returned gives optional_max 6, tags 0–2 set true, tags 3–8
			// set false, and the add cell at index 3.
			Bimp.optional_max = 9 - bitmaps.size();
			int i;
			for (i = 0; i < bitmaps.size(); i++) {
				tags[i] = true;
			}
			for (i = bitmaps.size(); i < 9; i++) {
				tags[i] = false;
			}
			// When nine are chosen no add cell is shown, so the grid offers no way back to the
			// picker.
			if (bitmaps.size() < 9) {
				bitmaps.add(add_bitmap);
			}
			setGridView();
		}
			break;
		}
	}

	/* 获得标题栏名称 */
	@Override
	public String getTitle() {
		return this.getResources().getString(R.string.feedback);
	}

	/* 获得布局文件 */
	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_publish_bug;
	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		// Unwraps each nested Result into an ImageLoad in reply order, replaces the old list, then
		// sends the feedback.
		case 26:{
			@SuppressWarnings("unchecked")
			Result<List<Result<ImageLoad>>> result = (Result<List<Result<ImageLoad>>>) msg.obj;
			List<Result<ImageLoad>> results = result.getResult();
			ArrayList<ImageLoad> list = new ArrayList<ImageLoad>();
			for (int i = 0; i < results.size(); i++) {
				list.add(results.get(i).getResult());
			}
			imageLoads.clear();
			imageLoads.addAll(list);
			send();
		}
		break;
		// Shows the server's message and leaves the screen.
		case 99:
			@SuppressWarnings("unchecked")
			Result<String> result = (Result<String>) msg.obj;
			baseactivity.showToast(result.getResult());
			baseactivity.back();
			break;
		}
	}
}
