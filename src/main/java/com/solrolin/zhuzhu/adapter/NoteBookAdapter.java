/*
 * Binds each NoteBook to an item_note_book row, showing its name and its data count.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.NoteBook;

import java.util.ArrayList;
import java.util.List;

public class NoteBookAdapter extends AdapterImpl<NoteBook> {

	private String oldGrpupName = "";
	private List<String> HeaderTexts = new ArrayList<String>();

	public NoteBookAdapter(List<NoteBook> list, Context baseActivity) {
		super(list, baseActivity);
	}

	@Override
	public int getViewId(int position) {
		return R.layout.item_note_book;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	@Override
	public void initView(View view, final int position) {
		final ViewHolder holder = (ViewHolder) view.getTag();
		final NoteBook nb = list.get(position);
		// A null entry leaves the row's views as they were.
		if (nb != null) {
			holder.book_name_tv.setText(nb.getName());
			int num = nb.getDatacount();
			// A zero count clears the count view instead of showing 0. For example, 3 shows "3"
			// and 0 shows nothing.
			if (num != 0) {
				holder.num_tv.setText(num + "");
			} else {
				holder.num_tv.setText("");
			}

		}
	}

	class ViewHolder {
		TextView book_name_tv, num_tv;
	}
}
