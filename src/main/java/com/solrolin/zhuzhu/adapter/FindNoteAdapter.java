/*
 * Lists notes by title, filling the single name_tv of each item_find_note row from the note at
 * that position.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Note;

import java.util.List;

/**笔记标题列表适配器
 * 
 */
public class FindNoteAdapter extends AdapterImpl<Note> {


	public FindNoteAdapter(List<Note> list, Context context) {
		super(list, context);
	}


	public int getViewId(int position) {

		return R.layout.item_find_note;
	}

	public Object getHold() {

		return new ViewHolder();
	}

	class ViewHolder{
		TextView name_tv;
	}

	public void initView(View view, final int position) {
		ViewHolder holder = (ViewHolder) view.getTag();
		Note note = list.get(position);
		// A null entry in the list leaves the row's text as it was rather than clearing it.
		if(note!=null){
			holder.name_tv.setText(note.getTitle());
		}

	}
	
}
