/*
 * Shows a list of Comment objects as a two-level expandable list, where each top-level comment is
 * a group row and its child comments are the child rows under it. Both levels inflate the same
 * item layout and fill one TextView with a SpannableStringBuilder. Group rows read "name:content"
 * and child rows read "replier回复author:content". The name spans are blue when the signed-in
 * account's sex is 1 and pink otherwise. A new row view is inflated on every call, and the
 * passed-in view is not reused.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.solrolin.framework.BaseActivity;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Comment;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.util.HttpUrl;

import java.util.List;

/**
 * 评论
 */
public class CommentAdapter extends BaseExpandableListAdapter implements HttpUrl {

	/**
	 * Backing list stored as given. Group positions index into it, and child positions index into
	 * each comment's getChildComments().
	 */
	private List<Comment>	list;
	private int				type;
	/**
	 * Set by casting the constructor's Context, so the adapter must be created with a BaseActivity
	 * or the constructor throws ClassCastException.
	 */
	private BaseActivity	baseActivity;

	public  CommentAdapter(List<Comment> list,Context context) {
		this.list=list;
		baseActivity=(BaseActivity) context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Assumes the group has a non-null child list, which getChildrenCount guarantees only when
		// it reports more than zero children.
		return list.get(groupPosition).getChildComments().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int commentPosition, final int childPosition, boolean isLastChild, View comView, ViewGroup parent) {
		View convertView = LayoutInflater.from(baseActivity).inflate(R.layout.item_new_comment, null);
		TextView reply_comment_tv = (TextView) convertView.findViewById(R.id.comment_tv);

		// The replier is the child comment's user and the target is the parent comment's user,
		// e.g. "Li", "Wang", "ok" gives "Li回复Wang:ok".
		String reply_st = list.get(commentPosition).getChildComments().get(childPosition).getUser().getRealname() + "回复"
				+ list.get(commentPosition).getUser().getRealname() + ":" + list.get(commentPosition).getChildComments().get(childPosition).getContent();
		SpannableStringBuilder style_reply = new SpannableStringBuilder(reply_st);
		// String.valueOf turns a null name into "null", the same four characters the concatenation
		// above inserted, so the offsets still line up.
		int reply_name_end = String.valueOf(list.get(commentPosition).getChildComments().get(childPosition).getUser().getRealname()).length();
		// Skips the two characters of 回复. For "Li回复Wang:ok", reply_name_end is 2 and
		// target_name_end is 2+2+4=8, so the spans cover 0–2 ("Li") and 4–8 ("Wang"), leaving the
		// colon and content uncoloured.
		int target_name_end = reply_name_end + 2 + String.valueOf(list.get(commentPosition).getUser().getRealname()).length();
		if (Constants.account.getSex() == 1) {
			style_reply.setSpan(new ForegroundColorSpan(baseActivity.getResources().getColor(R.color.control_text_blue)), 0,
					reply_name_end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			style_reply.setSpan(new ForegroundColorSpan(baseActivity.getResources().getColor(R.color.control_text_blue)), reply_name_end + 2,
					target_name_end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		} else {
			style_reply.setSpan(new ForegroundColorSpan(baseActivity.getResources().getColor(R.color.pink)), 0, reply_name_end,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			style_reply.setSpan(new ForegroundColorSpan(baseActivity.getResources().getColor(R.color.pink)), reply_name_end + 2,
					target_name_end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		reply_comment_tv.setText(style_reply);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A comment whose child list is null counts as having no replies, so it expands to nothing
		// instead of throwing.
		return list.get(groupPosition).getChildComments() == null ? 0 : list.get(groupPosition).getChildComments().size();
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

	@Override
	public View getGroupView(int commentPosition, boolean isExpanded, View comView, ViewGroup parent) {
		View convertView = LayoutInflater.from(baseActivity).inflate(R.layout.item_new_comment, null);
		ViewHolder holder = new ViewHolder();
		holder.comment_tv = (TextView) convertView.findViewById(R.id.comment_tv);
		// The holder is stored on the view, but it is only read within this call.
		convertView.setTag(holder);

		Comment comment = list.get(commentPosition);

		String comment_st = comment.getUser().getRealname() + ":" + comment.getContent();
		SpannableStringBuilder style = new SpannableStringBuilder(comment_st);
		if (Constants.account.getSex() == 1) {
			// The span ends at the first colon, so a name like "A:B" with content "hi" colours
			// only "A". The colon appended above guarantees indexOf never returns -1.
			style.setSpan(new ForegroundColorSpan(baseActivity.getResources().getColor(R.color.control_text_blue)), 0, comment_st.indexOf(":"),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		} else {
			style.setSpan(new ForegroundColorSpan(baseActivity.getResources().getColor(R.color.pink)), 0, comment_st.indexOf(":"),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		holder.comment_tv.setText(style);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		// Reply rows accept clicks and selection.
		return true;
	}

	class ViewHolder {
		TextView			reply_comment_tv, comment_tv;
	}

}
