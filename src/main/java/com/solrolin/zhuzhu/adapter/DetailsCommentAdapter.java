/*
 * Feeds an expandable list where each group is a top-level Comment and its children are that
 * comment's getChildComments() replies. Every group and child view is inflated fresh, ignoring
 * convertView. The delete icon appears only on comments whose author id equals Constants.account's
 * id, and its click reports the position through DeleteComment, with -1 as the child index for a
 * top-level comment. The delete icon style and the reply name color follow Constants.account's
 * sex: 1 gives the blue/note style, and any other value gives the pink style.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.framework.BaseActivity;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Comment;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.fragment.PersonalCenterFragment;
import com.solrolin.zhuzhu.fragment.UserCenterFragment;
import com.solrolin.zhuzhu.util.HttpUrl;
import com.solrolin.zhuzhu.util.TimeUtil;

import java.util.List;

/** 详情页评论及回复列表适配器
 * 
 */

public class DetailsCommentAdapter extends BaseExpandableListAdapter implements HttpUrl{

	/**
	 * Groups in display order; group and child ids are simply their positions.
	 */
	private List<Comment> list;
	private BaseActivity baseActivity;
	private DeleteComment dc;
	private int type;
	/**
	 * Separator of the most recently built group view; it is only read inside getGroupView.
	 */
	private View line;
	public DetailsCommentAdapter(List<Comment> list, Context context) {
		this.list = list;
		baseActivity = (BaseActivity) context;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getChildComments().get(childPosition);
		
	}
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	class ViewHolder{
		ImageView avatar_iv, delete_iv, reply_delete_iv, sex_iv;
		TextView content_tv, date_tv,name_tv,content_reply_tv;
	}
	
	public DeleteComment getDc() {
		return dc;
	}

	public void setDc(DeleteComment dc) {
		this.dc = dc;
	}
	
	/**
	 * Receives delete clicks as (group position, child position), where child position -1 means
	 * the top-level comment. dc must be set before a delete icon is tapped, because it is called
	 * without a null check.
	 */
	public interface DeleteComment{
		public void delete(int pos, int child_pos);
	}

	//处理评论回复 
	@Override
	public View getChildView(final int commentPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(baseActivity).inflate(R.layout.item_new_comment_reply, null);
		TextView reply_comment_tv = (TextView) view.findViewById(R.id.comment_reply_tv);
		ImageView delete_iv = (ImageView) view.findViewById(R.id.reply_delete_iv);
		// Skips binding when the child index is past the current reply list, returning the bare
		// inflated row in that case.
		List<Comment> ChildComments = list.get(commentPosition).getChildComments();
		if(ChildComments.size() > childPosition){
			
			Comment comment = ChildComments.get(childPosition);
		if(comment != null){
			
				// Reply text is "realname:content", and the colored span runs from index 0 up to
				// the first ':', so only the author's name is tinted; for example, "abc:ok" colors
				// indices 0 to 3 exclusive.
				String comment_st = comment.getUser().getRealname() + ":" + comment.getContent()  ;
				SpannableStringBuilder style=new SpannableStringBuilder(comment_st); 
				   
				if(Constants.account!= null&&Constants.account.getSex()==1){
					style.setSpan(new ForegroundColorSpan(baseActivity.getResources().getColor(R.color.control_text_blue)), 0, comment_st.indexOf(":")  ,Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
				}else{
					style.setSpan(new ForegroundColorSpan(baseActivity.getResources().getColor(R.color.pink)), 0, comment_st.indexOf(":")  ,Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
				}
				
				
				reply_comment_tv.setText(style);
				if(Constants.account != null && comment.getUser().getId() == Constants.account.getId()){
					delete_iv.setVisibility(View.VISIBLE);
					if(Constants.account!= null&&Constants.account.getSex()==1){
						delete_iv.setImageResource(R.drawable.note_delete);
					}else{
						delete_iv.setImageResource(R.drawable.pink_delete);
					}
					
					delete_iv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dc.delete(commentPosition,childPosition);
						}
					});
				}else{
					delete_iv.setVisibility(View.GONE);
				}
			
			
		}
		}
		return view;
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		
		// A null reply list counts as zero children.
		return list.get(groupPosition).getChildComments() == null?0:list.get(groupPosition).getChildComments().size();
		
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	//处理评论
	@Override
	public View getGroupView(final int commentPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		View view =LayoutInflater.from(baseActivity).inflate(R.layout.item_new_details_comment,null);
		ViewHolder holder = new ViewHolder();
		holder.content_tv = (TextView) view.findViewById(R.id.content_tv);
		holder.avatar_iv = (ImageView) view.findViewById(R.id.avatar_iv);
	
		holder.date_tv = (TextView) view.findViewById(R.id.date_tv);
		holder.name_tv = (TextView) view.findViewById(R.id.name_tv);
		holder.delete_iv = (ImageView) view.findViewById(R.id.delete_iv);
		holder.sex_iv = (ImageView) view.findViewById(R.id.sex_iv);
		line = view.findViewById(R.id.line);
		view.setTag(holder);
		final Comment comment = list.get(commentPosition);
		final Account user = comment.getUser();
		holder.content_tv.setText(comment.getContent());
		holder.name_tv.setText(user.getRealname());
		// A created value of 0 shows "刚刚" ("just now"); any other value is passed to
		// TimeUtil.getStandardDate as a string.
		if(comment.getCreated() == 0){
			holder.date_tv.setText("刚刚");
		}else{
			holder.date_tv.setText(TimeUtil.getStandardDate(comment.getCreated() + ""));
		}
		
		// The first group hides its separator line, and every later group shows it.
		if(commentPosition == 0){
			line.setVisibility(View.GONE);
		}else{
			line.setVisibility(View.VISIBLE);
		}
		baseActivity.LoadImage(Constants.BASE_URL + user.getPic(), holder.avatar_iv, 0, 0,1);
		if(Constants.account != null && comment.getUser().getId() == Constants.account.getId()){
			holder.delete_iv.setVisibility(View.VISIBLE);
			if(Constants.account!= null&&Constants.account.getSex()==1){
				holder.delete_iv.setImageResource(R.drawable.note_delete);
			}else{
				holder.delete_iv.setImageResource(R.drawable.pink_delete);
			}
			
			holder.delete_iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dc.delete(commentPosition,-1);
				}
			});
		}else{
			holder.delete_iv.setVisibility(View.GONE);
		}
		// Private comments (isprivate == 1) hide the sex icon and get no avatar click handler;
		// others show the icon for the author's sex and open a profile on an avatar tap.
		if(comment.getIsprivate() == 1){
			holder.sex_iv.setVisibility(View.GONE);
		}else{
			holder.sex_iv.setVisibility(View.VISIBLE);
			if(user.getSex() == 1){
				holder.sex_iv.setImageResource(R.drawable.m);
			}else{
				holder.sex_iv.setImageResource(R.drawable.f);
			}
			holder.avatar_iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String userUrl = comment.getUser().getUrl();
					// Opens PersonalCenterFragment when the author's url equals the logged-in
					// account's url, and otherwise UserCenterFragment with that url as userUrl.
					// Constants.account must be non-null here, since it is read without a check.
					if(userUrl.equals(Constants.account.getUrl())){
						baseActivity.add(PersonalCenterFragment.class);
					}else{
						Bundle bundle = new Bundle();
						bundle.putString("userUrl", userUrl);
						baseActivity.add(UserCenterFragment.class,bundle);
					}
				}
			});
		}
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	

}
