/*
 * Binds each UserNews item to an item_note_news row: author, type label, title, date, reply count,
 * like summary, nested comments, and icons coloured by the signed-in account's sex. Each row also
 * wires clicks back to the host UserNewsHomeFragment. The comment icon and any comment or reply
 * open its input through showInput. The like icon calls praise, and the row itself opens
 * NoteNewDetailsFragment with the post's ids. Binding is skipped when either the item or the
 * holder read from the view tag is null.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Comment;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.UserNews;
import com.solrolin.zhuzhu.fragment.NoteNewDetailsFragment;
import com.solrolin.zhuzhu.fragment.UserNewsHomeFragment;
import com.solrolin.zhuzhu.util.HttpUrl;
import com.solrolin.zhuzhu.util.TimeUtil;
import com.solrolin.zhuzhu.view.CommentListView;

import java.util.List;

public class NoteAdapter extends AdapterImpl<UserNews> implements HttpUrl {
	public int index;
	private View indexView;
	/**
	 * Host fragment that receives every input, like and navigation request raised by the rows'
	 * click handlers.
	 */
	private UserNewsHomeFragment fragment;

	public NoteAdapter(List<UserNews> list, Context baseActivity, UserNewsHomeFragment fragment) {
		super(list, baseActivity);
		this.fragment = fragment;
	}

	@Override
	public int getViewId(int position) {
		return R.layout.item_note_news;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	@Override
	public void initView(View view, final int position) {
		final ViewHolder holder = (ViewHolder) view.getTag();
		final UserNews news = list.get(position);
		if (news != null && holder != null) {
			holder.user_name_tv.setText(news.getUserPost().getCreator().getRealname());
			holder.type_tv.setText(baseActivity.getResources().getString(R.string.Note));
			holder.title_tv.setText(news.getUserPost().getTitle());
			holder.content_tv.setText(news.getUserPost().getTitle());
			holder.date_tv.setText(TimeUtil.getStandardDate(news.getUserPost().getCreated() + ""));
			holder.comment_num_tv.setText(news.getUserPost().getReplies() + "");
			//赞的人数
			if (news.getLikes() == null|| news.getLikes().size() == 0) {
				holder.good_num_tv_1.setText("0");
				holder.good_tv_2.setText("0" + "人觉得很赞");
			}else {
				

				holder.good_num_tv_1.setText(news.getLikes().size() + "");
				List<Account> like_list = news.getLikes();
				// Joins up to five liker names with commas, drops the trailing comma, and appends
				// 等 when more than five liked, followed by the total. For example, seven likers
				// A–G give "A,B,C,D,E等7人觉得很赞", and three give "A,B,C3人觉得很赞".
				StringBuilder sb_name = new StringBuilder();
				for (int i = 0; i < like_list.size() && i < 5; i++) {
					sb_name.append(like_list.get(i).getRealname() + ",");
				}
				if (sb_name.indexOf(",") != -1) {
					sb_name.delete(sb_name.length() - 1, sb_name.length());
				}
				if (like_list.size() > 5) {
					sb_name.append("等");
				}
				holder.good_tv_2.setText(sb_name.toString() + news.getLikes().size() + "人觉得很赞");
				
			}
			// A new CommentAdapter is built on every bind. With the group indicator removed, every
			// comment group is expanded so replies show without a tap. getComments() is
			// dereferenced here, so it must not be null.
			CommentAdapter adapter = new CommentAdapter(news.getComments(), baseActivity);
			holder.comment_lv.setGroupIndicator(null);
			holder.comment_lv.setAdapter(adapter);
			for (int i = 0; i < news.getComments().size(); i++) {
				holder.comment_lv.expandGroup(i);
			}

			baseActivity.LoadImage(Constants.BASE_URL + news.getUserPost().getCreator().getPic(), holder.avatar_iv,
					R.drawable.default_avatar, R.drawable.default_avatar, 1);

			// Sex 1 shows the m icon; any other value, including 0, shows f.
			if (news.getUserPost().getCreator().getSex() == 1) {
				holder.sex_iv.setImageResource(R.drawable.m);
			} else {
				holder.sex_iv.setImageResource(R.drawable.f);
			}
			if (news.getUserPost().isFavour()) {
				holder.comment_iv.setImageResource(R.drawable.comment_blue);
			} else {
				holder.comment_iv.setImageResource(R.drawable.comment_white);
			}
			// A liked post shows blue for an account with sex 1 and pink otherwise; an unliked
			// post shows white.
			if (news.isLike()) {
				if (Constants.account.getSex() == 1) {
					holder.good_iv.setImageResource(R.drawable.good_blue);
				} else {
					holder.good_iv.setImageResource(R.drawable.good_pink);
				}
			} else {
				holder.good_iv.setImageResource(R.drawable.good_white);
			}
			holder.comment_iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The comment icon passes 0 as the comment id and -1 for both group and child.
					// The comment-list handlers below pass the tapped comment's id and indexes
					// instead.
					fragment.showInput(news, 0, position, -1, -1);
				}
			});
			holder.comment_lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					fragment
					.showInput(news, ((Comment) news.getComments().get(groupPosition)).getId(), position, groupPosition, -1);
					// Returning true consumes the click, so ExpandableListView does not collapse
					// the group that was expanded above.
					return true;
				}
			});
			holder.comment_lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
						int childPosition, long id) {
					fragment
							.showInput(news, ((Comment) news.getComments().get(groupPosition)).getId(),
									position, groupPosition, childPosition);
					return true;
				}
			});
			holder.good_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fragment.praise(news.getUserPost().getId(), position, true);
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The bundle obtained from the fragment is filled with the post id, the
					// creator id, fixed refresh flags, type -1 and the creator's url.
					// NoteNewDetailsFragment is then added with it.
					Bundle bundle = fragment.getBundle();
					bundle.putInt("id", news.getUserPost().getId());
					bundle.putInt("creationid", news.getUserPost().getCreatorid());
					bundle.putBoolean("isRefresh", false);
					bundle.putBoolean("isRefresh1", true);
					bundle.putInt("type", -1);
					bundle.putString("url", news.getUserPost().getCreator().getUrl());
					baseActivity.add(NoteNewDetailsFragment.class, bundle);
				}
			});
			// This icon follows only the account's sex, not the like state. Constants.account must
			// be set, since it is read without a null check.
			if (Constants.account.getSex() == 1) {
				holder.iv.setImageResource(R.drawable.good_blue);
			} else {
				holder.iv.setImageResource(R.drawable.good_pink);
			}
		}

	}

	/**
	 * Caches the row's child views, which initView reads back from the view tag.
	 */
	class ViewHolder {
		TextView user_name_tv, type_tv, address_tv, date_tv, title_tv, good_num_tv_1, good_tv_2,
				content_tv, comment_num_tv;
		ImageView sex_iv, avatar_iv, comment_iv, good_iv,iv;
		LinearLayout note_ll;
		CommentListView comment_lv;
	}

}
