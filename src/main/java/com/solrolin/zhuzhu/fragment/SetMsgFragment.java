/*
 * Single-line editor for one text value. onShow loads the current value and a type code from the
 * bundle, and getTitle picks the title by that code. The complete button hands the edited text and
 * the same type back to the previous screen.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;

import com.solrolin.zhuzhu.R;

/**
 * 编辑信息界面
 */
public class SetMsgFragment extends ZhuzhuBaseFragment {
	/**
	 * Codes read from the bundle's type key; getTitle also handles 9, which has no constant here.
	 */
	private static final int type_name = 1;
	private static final int type_nickname = 2;
	private static final int type_WeChat = 3;
	private static final int type_Mail = 4;
	private static final int type_qq = 5;
	private static final int type_group_name = 6;
	private static final int type_Signature = 7;
	private static final int type_Position = 8;
	private EditText input_et;
	private View left_view;
	private int type;

	@Override
	protected void initView() {
		left_view = baseactivity.getLayoutInflater().inflate(R.layout.left_view, null);
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				baseactivity.back();
			}
		});
		setRightCustomView(getResources().getString(R.string.Completed_2), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String msg = input_et.getText().toString();
				Bundle bundle = getBundle();
				// The returned bundle is the one received, now carrying MSG and type so the caller
				// can tell which field was edited.
				bundle.putString("MSG", msg + "");
				bundle.putInt("type", type);
				baseactivity.back(bundle);
			}
		});
		input_et = (EditText) getView(R.id.input_et);
	}

	@Override
	public void onShow() {
		super.onShow();
		Bundle bundle = getBundle();
		// type must be set before setTitle, since getTitle switches on it.
		type = bundle.getInt("type");
		String old_msg = bundle.getString("MSG");
		input_et.setText(old_msg);
		getImpl().setTitle();
		// 设置光标
		Editable etext = input_et.getText();
		// Places the cursor after the last character of the loaded text.
		Selection.setSelection(etext, etext.length());
	}

	@Override
	public String getTitle() {
		String st = "";
		switch (type) {
		case type_name:
			st = getResources().getString(R.string.real_name);
			break;
		case type_nickname:
			st = getResources().getString(R.string.Account_Name);
			break;
		case type_WeChat:
			st = getResources().getString(R.string.WeChat);
			break;
		case type_Mail:
			st = getResources().getString(R.string.Mail_2);
			break;
		case type_qq:
		// For these two codes the title is the passed text itself, not a fixed string.
		case type_group_name:
			st = getBundle().getString("MSG");
			break;
		case type_Signature:
			st = getResources().getString(R.string.Signature);
			break;
		case type_Position:
			st = getResources().getString(R.string.Position_2);
			break;
		case 9:
			st = getResources().getString(R.string.Config);
			break;
		default:
			break;
		}
		if (st != null) {
			// Titles longer than 15 characters keep 5 characters from each end. For example, a
			// 20-character title becomes its first 5, three dots and its last 5, 13 characters in
			// all. A missing string gives an empty title.
			if (st.length() > 15) {
				st = st.substring(0, 5) + "..." + st.substring(st.length() - 5);
			}

		} else {
			st = "";
		}
		return st;
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_set_msg;
	}
}
