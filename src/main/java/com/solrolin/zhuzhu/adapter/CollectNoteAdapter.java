/*
 * Binds each Collect in the list to an item_note row showing its title, a fixed image and its
 * formatted creation time. Tapping a row copies the collect's fields into a new Note and opens
 * NewNoteFragment with it.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Collect;
import com.solrolin.zhuzhu.entity.Note;
import com.solrolin.zhuzhu.fragment.NewNoteFragment;
import com.solrolin.zhuzhu.util.TimeUtil;

import java.util.List;

public class CollectNoteAdapter extends AdapterImpl<Collect> {
	public int	index;

	public CollectNoteAdapter(List<Collect> list,Context context) {
		super(list,context);
	}

	@Override
	public int getViewId(int position) {
		return R.layout.item_note;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	@Override
	public void initView(View v, int position) {
		
		ViewHolder holder = (ViewHolder) v.getTag();
		// Declared final so the click listener below can capture this row's collect.
		final Collect collect = list.get(position);
		
		if(collect!=null){
			holder.title_tv.setText(collect.getTitle());
			//网页
			String coll = collect.getContent();
			coll.indexOf("src=");
			coll.indexOf(".jpg\" />");
			holder.photo_iv.setImageResource(R.drawable.note_new);
			
			
			// The created value is turned into text by string concatenation before TimeUtil
			// formats it.
			holder.time_tv.setText(TimeUtil.getStandardDate(collect.getCreated()+""));
		}
		
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				Note note = new Note();
				note.setFavour(collect.isFavour());
				note.setTitle(collect.getTitle());
				// The collect's content is carried over as the note's summary.
				note.setSummary(collect.getContent());
				note.setCategoryname(collect.getCategoryname());
				note.setId(collect.getId());
				// The fragment receives a Bundle holding the integer type 2 and the serialized
				// note.
				bundle.putInt("type", 2);
				bundle.putSerializable("note", note);
				baseActivity.add(NewNoteFragment.class, bundle);
			}
		});

	}

	/**
	 * Holds a row's views; getHold creates one, and initView reads it back from the row's tag.
	 */
	class ViewHolder {
		TextView			title_tv, time_tv;

		ImageView			photo_iv;

	}
}
