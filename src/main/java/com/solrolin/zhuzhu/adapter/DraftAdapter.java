/*
 * Binds each saved draft to an item_draft row. The draft's type decides whether its note or its
 * shared post supplies the title, date and icon. The send button opens the matching publish screen
 * with the draft. The public isDel flag, set through setDel, decides whether each row shows a
 * delete icon; confirming its dialog asks the drafts screen to remove that row's position. The
 * send button's color follows the signed-in account's sex value.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Draft;
import com.solrolin.zhuzhu.entity.News;
import com.solrolin.zhuzhu.entity.Note;
import com.solrolin.zhuzhu.fragment.DraftsFragment;
import com.solrolin.zhuzhu.fragment.PublishNoteFragment;
import com.solrolin.zhuzhu.fragment.PublishShareFragment;
import com.solrolin.zhuzhu.util.TimeUtil;
import com.solrolin.zhuzhu.view.DeleteDraftDialog;

import java.util.List;

public class DraftAdapter extends AdapterImpl<Draft> {

	public int index;
	public boolean isDel;
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isDel() {
		return isDel;
	}

	public void setDel(boolean isDel) {
		this.isDel = isDel;
	}

	public DraftAdapter(List<Draft> list, Context context) {
		super(list, context);
	}

	@Override
	public int getViewId(int position) {
		
		return R.layout.item_draft;
	}

	@Override
	public Object getHold() {
		
		return new ViewHolder();
	}

	@Override
	public void initView(View view, final int position) {
		ViewHolder holder = (ViewHolder) view.getTag();
		final Draft draft = list.get(position);
		if(draft != null){
			int type = draft.getType();
			// A sex value of 1 gives the blue background; a null account or any other value gives
			// pink.
			if(Constants.account!= null&&Constants.account.getSex()==1){
				holder.send.setBackgroundResource(R.drawable.blue_background);
			}else{
				holder.send.setBackgroundResource(R.drawable.pink_background);
			}
			// Type 1 reads the draft's note and type 2 reads its share_news post; any other type
			// sets nothing here.
			switch (type) {
			case 1:
				//知识
				Note note = draft.getNote();
				holder.title_tv.setText(note.getTitle());
				// String concatenation turns the creation value into a string before TimeUtil
				// formats it.
				holder.date_tv.setText(TimeUtil.getDateY("" + note.getCreated()));
				holder.type_iv.setImageResource(R.drawable.draft_note);
				holder.send.setOnClickListener(new View.OnClickListener() {
					
					
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// Both publish screens receive type 6 with the whole draft serialized into
						// the bundle.
						bundle.putInt("type", 6);
						bundle.putSerializable("draft", draft);
						baseActivity.add(PublishNoteFragment.class,bundle);
					}
				});
				
				break;
			case 2:
				//分享
				News news = draft.getShare_news();
				holder.title_tv.setText(news.getUserPost().getContent());
				holder.date_tv.setText(TimeUtil.getDateY(news.getUserPost().getCreated() + ""));
				holder.type_iv.setImageResource(R.drawable.draft_share);
				holder.send.setOnClickListener(new View.OnClickListener() {
					
					
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putInt("type", 6);
						bundle.putSerializable("draft", draft);
						baseActivity.add(PublishShareFragment.class,bundle);
					}
				});
				break;

			default:
				break;
			}
			
			// The else branch hides the icon again, because a row view bound while isDel was true
			// may be bound again after it is turned off.
			if(isDel){
				holder.del_iv.setVisibility(View.VISIBLE);
				holder.del_iv.setOnClickListener(new View.OnClickListener() {
					
					
					public void onClick(View v) {
						DeleteDraftDialog dddg = new DeleteDraftDialog(baseActivity, 1);
						dddg.setDelNew(new DeleteDraftDialog.DelDelete() {
							
							
							public void colseDelete() {
								// The cast throws ClassCastException unless baseActivity's old
								// fragment is a DraftsFragment; position is the value captured
								// when this row was bound.
								DraftsFragment df = (DraftsFragment) baseActivity.getOldFragment();
								df.deleteDraft(position);
							}
						});
						dddg.show(baseActivity.getOldFragment().getFragmentManager(), "1");
					}
				});
			}else{
				holder.del_iv.setVisibility(View.GONE);
			}
		}
	}

	class ViewHolder{
		
		ImageView type_iv,del_iv;
		TextView title_tv,date_tv,send;
		
	}
}
