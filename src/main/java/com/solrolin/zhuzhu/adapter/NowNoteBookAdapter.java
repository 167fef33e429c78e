/*
 * Lists notebooks by name and marks only the row whose position equals chooseIndex with a check
 * image. initView takes the row's holder from the view tag and sets the mark's visibility on every
 * bind, so a reused row never keeps an old mark.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.NoteBook;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 
 * ClassName: NowNoteBookAdapter
 * 
 * Function: 笔记本列表adapter，标记当前选中的笔记本
 * 
 */
public class NowNoteBookAdapter extends AdapterImpl<NoteBook> {

	private String oldGrpupName = "";
	private List<String> HeaderTexts = new ArrayList<String>();
	/**
	 * Starts at 0, so the first notebook is marked until a caller picks another position.
	 */
	private int chooseIndex = 0;
	
	
	public int getChooseIndex() {
		return chooseIndex;
	}

	/**
	 * Only stores the position; rows already on screen change only when the list binds them again.
	 */
	public void setChooseIndex(int chooseIndex) {
		this.chooseIndex = chooseIndex;
	}

	public NowNoteBookAdapter(List<NoteBook> list, Context context) {
		super(list, context);
	}

	@Override
	public int getViewId(int position) {
		return R.layout.item_now_note_book;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	@Override
	public void initView(View view, int arg0) {
		ViewHolder holder = (ViewHolder) view.getTag();

		NoteBook nb = list.get(arg0);
		if(nb != null){
			holder.book_name_tv.setText(nb.getName());
			if(arg0 == chooseIndex){
				holder.choose_iv.setVisibility(View.VISIBLE);
			}else{
				holder.choose_iv.setVisibility(View.GONE);
			}
		}
			
		
		
	}

	class ViewHolder {

		TextView book_name_tv;
		TextView num_tv;
		ImageView choose_iv;

	}
}
