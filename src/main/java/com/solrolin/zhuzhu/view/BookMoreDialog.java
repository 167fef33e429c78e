/*
 * Two-choice dialog for a notebook. It reports either choice to the chooseInterface callback set
 * with setCif, then closes. The box takes three quarters of the screen width.
 */
package com.solrolin.zhuzhu.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrolin.framework.BaseActivity;
import com.solrolin.framework.BaseDialogFragment;
import com.solrolin.zhuzhu.R;

/**
 * 长按笔记本：更多(移动、重命名)或删除
 */
public class BookMoreDialog extends BaseDialogFragment implements View.OnClickListener {

	private chooseInterface cif;

	public BookMoreDialog() {
	}

	/**
	 * Both arguments are ignored.
	 */
	public BookMoreDialog(BaseActivity context, int theme) {
	}

	public void setCif(chooseInterface cif) {
		this.cif = cif;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more:
			cif.chooseMore();
			break;
		case R.id.delete:
			cif.chooseDelete();
			break;
		}
		// Closes after either choice, once the callback has run.
		dismiss();
	}

	public interface chooseInterface {
		public void chooseMore();

		public void chooseDelete();
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.dialog_book_more;
	}

	@Override
	protected void initView() {
		TextView more = (TextView) view.findViewById(R.id.more);
		TextView delete = (TextView) view.findViewById(R.id.delete);
		more.setOnClickListener(this);
		delete.setOnClickListener(this);
		int nPx = getResources().getDisplayMetrics().widthPixels;
		// 720 px wide screen gives 720/4*3 = 540 px.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				nPx / 4 * 3, LinearLayout.LayoutParams.WRAP_CONTENT);
		view.findViewById(R.id.ll).setLayoutParams(lp);
	}
}
