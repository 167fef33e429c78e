/*
 * Dialog listing a note's past versions through NoteHistoryAdapter. The adapter calls back
 * dismissDialog, so choosing a version closes the dialog. It is five sixths of screen width.
 */
package com.solrolin.zhuzhu.view;

import android.widget.LinearLayout;
import android.widget.ListView;

import com.solrolin.framework.BaseActivity;
import com.solrolin.framework.BaseDialogFragment;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.NoteHistoryAdapter;
import com.solrolin.zhuzhu.entity.NoteHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记的历史版本列表，点“查看”打开该版本并关闭本对话框
 */
public class NoteHistoryDialog extends BaseDialogFragment implements NoteHistoryAdapter.DismissDialog {

	private List<NoteHistory> list;

	/**
	 * The no-argument form shows an empty list.
	 */
	public NoteHistoryDialog() {
		this.list = new ArrayList<NoteHistory>();
	}

	/**
	 * Activity and theme are ignored. The list is stored as given.
	 */
	public NoteHistoryDialog(BaseActivity context, int theme, List<NoteHistory> list) {
		this.list = list;
	}

	@Override
	public void dismissDialog() {
		dismiss();
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.dialog_note_history;
	}

	@Override
	protected void initView() {
		ListView history = (ListView) view.findViewById(R.id.history);
		// The dialog passes itself as the adapter's dismiss callback.
		history.setAdapter(new NoteHistoryAdapter(list, baseactivity, this));
		int nPx = getResources().getDisplayMetrics().widthPixels;
		// Divides before multiplying: 1080 px gives 1080/6*5 = 900 px.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				nPx / 6 * 5, LinearLayout.LayoutParams.WRAP_CONTENT);
		view.findViewById(R.id.ll).setLayoutParams(lp);
	}
}
