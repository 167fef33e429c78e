/*
 * Builds and immediately shows a full-screen search popup over the parent view, then wires its
 * search field according to type. Type 1 sends the query, page number and page size to the
 * fragment's getData with code 54. Type 2 searches groups locally through FindContact and shows
 * matches through MyGroupAdapter, toggling a no-result panel and the list background. Other types
 * only set the hint or hide the ad area. The Cancel button closes the popup whatever the type.
 */
package com.solrolin.zhuzhu.view;

import android.app.Service;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.solrolin.framework.BaseActivity;
import com.solrolin.framework.BaseFragment;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.MyGroupAdapter;
import com.solrolin.zhuzhu.entity.Group;
import com.solrolin.zhuzhu.entity.SeekResult;
import com.solrolin.zhuzhu.util.FindContact;
import com.solrolin.zhuzhu.util.HttpUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟窗口Dialog
 * 
 */
public class SeekGroupPopupWindows extends PopupWindow implements OnClickListener, HttpUrl {

	private BaseActivity baseActivity;// 对应调用Activity
	private int index = 1;// 页码
	private EditText seek_et;// 搜索框

	private ListView listView;

	private InputMethodManager manager;// 调用键盘工具类

	private List<Group> group_list = new ArrayList<Group>();// 群组集合

	private MyGroupAdapter adapter;// 群组适配器
	private List<SeekResult> list;

	private EditText input_Et;

	private View ad_ll;

	private int type;

	/**
	 * 根据传入的type分别设置搜索弹窗
	 * 
	 */
	public SeekGroupPopupWindows(final Context mContext, View parent, final BaseFragment fragment, int type) {

		this.baseActivity = (BaseActivity) mContext;
		this.type = type;

		// The inflated view is captured by the listeners below, which look up the no-result panel
		// through it.
		View view = View.inflate(mContext, R.layout.dialog_seek_friend, null);

		view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));

		// 设置弹窗的View
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		// A background together with focusable and outside-touchable lets outside taps and the
		// back key close the popup.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);
		// 显示弹窗
		this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

		listView = (ListView) view.findViewById(R.id.seek_list);
		// input_Et and seek_et both bind editText1, so the hint and the listeners all act on the
		// same field.
		input_Et = (EditText) view.findViewById(R.id.editText1);

		ad_ll = view.findViewById(R.id.ad);

		manager = (InputMethodManager) mContext.getSystemService(Service.INPUT_METHOD_SERVICE);
		manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		seek_et = (EditText) view.findViewById(R.id.editText1);
		final View null_rl = view.findViewById(R.id.null_rl);
		// The no-result panel starts hidden and only the type 2 search can show it.
		null_rl.setVisibility(View.GONE);

		switch (type) {
		case 1:

			ad_ll.setVisibility(View.VISIBLE);

			ad_ll.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dismiss();
				}
			});

			seek_et.setOnEditorActionListener(new OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {

						// The flag is set on the activity before the fragment is asked for data.
						baseActivity.setPost(true);

						// Argument order is query text, page, page size; searching "abc" sends
						// ["abc", 1, 10] with code 54, and index is never changed here, so it
						// always requests page 1.
						List<Object> listData = new ArrayList<Object>();

						listData.add(seek_et.getText().toString());
						listData.add(index);
						listData.add(10);

						fragment.getData(54, listData, true);

						// Returning true consumes the search key; other editor actions return
						// false and keep their default handling.
						return true;
					}
					return false;
				}
			});

			input_Et.setHint(baseActivity.getResources().getString(R.string.seek));

			break;
		case 2:

			ad_ll.setVisibility(View.GONE);

			input_Et.setHint(baseActivity.getResources().getString(R.string.seek));
			// group_list is the list given to the adapter, so the search refills it in place and
			// then notifies.
			adapter = new MyGroupAdapter(group_list, baseActivity,listView);
			adapter.setInit(true);// 设置标志位
			listView.setAdapter(adapter);

			seek_et.setOnEditorActionListener(new OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {

						InputMethodManager imm = (InputMethodManager) seek_et.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);

						imm.hideSoftInputFromWindow(seek_et.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);

						List<Group> list = FindContact.findGroupsByName(seek_et.getText().toString());

						group_list.clear();

						group_list.addAll(list);

						// No matches with an empty query hides the panel, while a query such as
						// "xyz" with no match shows it.
						if (group_list.size() == 0) {// 设置暂无数据提示界面的显示和隐藏
							String st = seek_et.getText().toString();
							if (TextUtils.isEmpty(st)) {
								view.findViewById(R.id.null_rl).setVisibility(View.GONE);
							} else {
								view.findViewById(R.id.null_rl).setVisibility(View.VISIBLE);
							}
						} else {
							view.findViewById(R.id.null_rl).setVisibility(View.GONE);

							// The list turns white only when there are results; clearing the text
							// resets it to transparent.
							listView.setBackgroundColor(baseActivity.getResources().getColor(R.color.WHITE));

						}

						adapter.notifyDataSetChanged();

						return true;
					}
					return false;
				}
			});

			seek_et.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					String st = seek_et.getText().toString();
					// Typing alone never searches; only emptying the field clears the results.
					if (TextUtils.isEmpty(st)) {

						listView.setBackgroundColor(baseActivity.getResources().getColor(R.color.transparency));

						group_list.clear();
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			listView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {

					String st = seek_et.getText().toString();

					// With an empty query and no panel showing, the list acts as a backdrop:
					// touching it hides the keyboard if a view has focus, then closes the popup.
					if (TextUtils.isEmpty(st) && view.findViewById(R.id.null_rl).getVisibility() == View.GONE) {

						if (baseActivity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
								&& baseActivity.getCurrentFocus() != null) {
							manager.hideSoftInputFromWindow(baseActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}

						dismiss();

					}

					// Returning false lets the list still receive the touch.
					return false;
				}
			});

			break;
		case 3:

			ad_ll.setVisibility(View.GONE);

			input_Et.setHint(baseActivity.getResources().getString(R.string.seek));

			break;
		default:
			ad_ll.setVisibility(View.GONE);
			break;
		}

		view.findViewById(R.id.Cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		// update applies the settings to the popup that is already showing.
		update();
	}

	/**
	 * The body is empty; clicks are handled by the anonymous listeners above.
	 */
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void dismiss() {
		
		// Every close path above, including Cancel and the ad area, passes through this override.
		super.dismiss();
	}
}
