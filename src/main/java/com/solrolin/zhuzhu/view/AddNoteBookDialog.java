/*
 * Dialog that asks for a notebook name. The typed text is trimmed and, if not empty, handed to the
 * CreationInterface callback, then the dialog closes. setCi must be called before the user
 * confirms. The box is sized to three quarters of the screen width, and its button colors follow
 * the signed-in account's sex.
 */
package com.solrolin.zhuzhu.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrolin.framework.BaseDialogFragment;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;

/**
 * 输入笔记本名称：新建笔记本或重命名，确定后把名称交给调用者
 */
public class AddNoteBookDialog extends BaseDialogFragment implements View.OnClickListener {

	private TextView sure;
	private TextView cance;
	private EditText name_et;
	private CreationInterface ci;

	public AddNoteBookDialog() {
	}

	/**
	 * The context is ignored, so this leaves the same state as the no-argument constructor.
	 */
	public AddNoteBookDialog(Context context) {
	}

	public void setCi(CreationInterface ci) {
		this.ci = ci;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remind_ok:
			// Whitespace-only input trims to empty. It shows a hint toast and keeps the dialog
			// open.
			String name = name_et.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				baseactivity.showToast(getResources().getString(R.string.addNotebookHint));
				return;
			}
			// Requires ci to have been set through setCi.
			ci.creation(name);
			dismiss();
			break;
		case R.id.remind_cance:
			dismiss();
			break;
		}
	}

	public interface CreationInterface {
		public void creation(String name);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.dialog_add_note_book;
	}

	@Override
	protected void initView() {
		sure = (TextView) view.findViewById(R.id.remind_ok);
		cance = (TextView) view.findViewById(R.id.remind_cance);
		name_et = (EditText) view.findViewById(R.id.name_et);
		sure.setOnClickListener(this);
		cance.setOnClickListener(this);
		int nPx = getResources().getDisplayMetrics().widthPixels;
		// Divides before multiplying: a 1080 px wide screen gives 1080/4*3 = 810 px.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				nPx / 4 * 3, LinearLayout.LayoutParams.WRAP_CONTENT);
		view.findViewById(R.id.ll).setLayoutParams(lp);
		// Sex 1 gets blue buttons. Any other value, or no signed-in account, gets pink.
		if (Constants.account != null && Constants.account.getSex() == 1) {
			sure.setTextColor(baseactivity.getResources().getColor(R.color.control_text_blue));
			cance.setTextColor(baseactivity.getResources().getColor(R.color.control_text_blue));
		} else {
			sure.setTextColor(baseactivity.getResources().getColor(R.color.pink));
			cance.setTextColor(baseactivity.getResources().getColor(R.color.pink));
		}
	}
}
