/*
 * Expandable list adapter for comments: each group is a top-level Comment and its children are
 * that comment's replies from getChildComments. Group and child rows both inflate the same comment
 * layout fresh on every call. Each row fills in name, date and avatar, shows a gender icon unless
 * the comment is private, and hides the delete icon. A tap on any row opens a ChoosePopupWindows
 * offering reply, copy and delete. Reply and delete are forwarded to the
 * InformationDetailsFragment from getOldFragment, with the group position and either the child
 * position or -1 for a top-level comment.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.solrolin.zhuzhu.fragment.InformationDetailsFragment;
import com.solrolin.zhuzhu.fragment.PersonalCenterFragment;
import com.solrolin.zhuzhu.fragment.UserCenterFragment;
import com.solrolin.zhuzhu.util.FindContact;
import com.solrolin.zhuzhu.util.HttpUrl;
import com.solrolin.zhuzhu.util.ShareUtil;
import com.solrolin.zhuzhu.util.TimeUtil;
import com.solrolin.zhuzhu.view.ChoosePopupWindows;
import com.solrolin.zhuzhu.view.CircularImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class InfoCommentAdapter extends BaseExpandableListAdapter implements HttpUrl {

	/**
	 * Top-level comments; group positions index this list, and child positions index each entry's
	 * getChildComments list.
	 */
	private List<Comment> list;
	private BaseActivity baseActivity;
	private int type;
	private View line;
	private DeleteComment dc;

	public InfoCommentAdapter(List<Comment> list, Context baseActivity) {
		this.list = list;
		this.baseActivity = (BaseActivity) baseActivity;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public Object getChild(int groupPosition, int childPosition) {
		// Assumes a non-null reply list; getChildrenCount reports 0 for a null list, so no child
		// positions exist for such a group.
		return list.get(groupPosition).getChildComments().get(childPosition);
	}

	class ViewHolder {
		TextView content_tv;
		ImageView avatar_iv;
		TextView date_tv;
		TextView name_tv;
		ImageView delete_iv;
		ImageView sex_iv;
		TextView content_reply_tv;
		ImageView reply_delete_iv;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	public DeleteComment getDc() {
		return dc;
	}

	public void setDc(DeleteComment dc) {
		this.dc = dc;
	}

	@Override
	public View getChildView(final int commentPosition, final int childPosition,
			boolean isLastChild, View v, ViewGroup parent) {
		// A new row is inflated on every call and the passed-in view is not reused, so no tag or
		// holder state carries over between binds.
		v = LayoutInflater.from(baseActivity).inflate(
				R.layout.item_new_details_comment, null);

		ImageView avatar_iv = (ImageView) v.findViewById(R.id.avatar_iv);
		TextView name_tv = (TextView) v.findViewById(R.id.name_tv);
		ImageView sex_iv = (ImageView) v.findViewById(R.id.sex_iv);
        // In child rows this text view shows the composed reply line rather than the bare content.
        TextView reply_comment_tv = (TextView) v.findViewById(R.id.content_tv);
		ImageView delete_iv = (ImageView) v.findViewById(R.id.delete_iv);
		TextView date_tv = (TextView) v.findViewById(R.id.date_tv);
		
		final Comment comment = list.get(commentPosition).getChildComments()
				.get(childPosition);
		
		
		
		// Example: replier "A", parent author "B", content "hi" gives "A回复B:hi".
		String reply_st = list.get(commentPosition).getChildComments()
				.get(childPosition).getUser().getRealname()
				+ "回复"
				+ list.get(commentPosition).getUser().getRealname()
				+ ":"
				+ list.get(commentPosition).getChildComments()
						.get(childPosition).getContent();
		SpannableStringBuilder style_reply = new SpannableStringBuilder(
				reply_st);
		// String.valueOf keeps the length consistent with the concatenation above, which also
		// renders a null name as "null".
		int reply_name_end = String.valueOf(comment.getUser().getRealname()).length();
		// The 2 skips the two characters of "回复"; for "A回复B:hi" the replier span is [0,1) and the
		// target span is [3,4), leaving the colon and content uncolored.
		int target_name_end = reply_name_end + 2
				+ String.valueOf(list.get(commentPosition).getUser().getRealname()).length();
		style_reply.setSpan(
				new ForegroundColorSpan(baseActivity.getResources().getColor(R.color.control_text_blue)), 0, reply_name_end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style_reply.setSpan(
				new ForegroundColorSpan(baseActivity.getResources().getColor(R.color.control_text_blue)), reply_name_end + 2, target_name_end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		reply_comment_tv.setText(style_reply);
		
		delete_iv.setVisibility(View.GONE);
		
		Account user = comment.getUser();
		name_tv.setText(user.getRealname());
		date_tv.setText(TimeUtil.getStandardDate(comment.getCreated() + ""));
		baseActivity.LoadImage(Constants.BASE_URL + user.getPic(), avatar_iv,
				0, 0, 1);
		// For private comments (isprivate == 1) the gender icon is hidden and no avatar click
		// listener is attached, so no profile opens from this avatar.
		if (comment.getIsprivate() == 1) {
			sex_iv.setVisibility(View.GONE);
		} else {
			// Child avatars always open UserCenterFragment, even for the signed-in user; group
			// avatars check for that case below.
			avatar_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String userUrl = comment.getUser().getUrl();

					Bundle bundle = new Bundle();
					bundle.putString("userUrl", userUrl);
					baseActivity.add(UserCenterFragment.class, bundle);
				}
			});
			sex_iv.setVisibility(View.VISIBLE);
			// Sex 1 shows the m drawable; every other value shows f.
			if (user.getSex() == 1) {
				sex_iv.setImageResource(R.drawable.m);
			} else {
				sex_iv.setImageResource(R.drawable.f);
			}
		}
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				boolean isMy = false;
				// isMy is true only when the comment's author id equals the signed-in account's
				// id; it is passed to the popup as its last argument.
				if (comment.getUser().getId() == Constants.account.getId()) {
					isMy = true;
				}
				new ChoosePopupWindows(baseActivity, v,
						new ChoosePopupWindows.Operation() {

							@Override
							public void reply() {
								// The cast requires getOldFragment to return an
								// InformationDetailsFragment; any other fragment throws
								// ClassCastException.
								InformationDetailsFragment idf = (InformationDetailsFragment) baseActivity
										.getOldFragment();
								idf.showInput(commentPosition, childPosition);
							}

							@Override
							public void copy() {
								ShareUtil.copyMsg(comment.getContent(),baseActivity);
								baseActivity.showToast("复制成功");
							}

							@Override
							public void delete() {
								InformationDetailsFragment idf = (InformationDetailsFragment) baseActivity
										.getOldFragment();
								idf.del(commentPosition,
										childPosition, comment.getId());

							}
						}, isMy);
			}
		});

		return v;
	}

	public int getChildrenCount(int groupPosition) {
		// A null reply list counts as zero children.
		return list.get(groupPosition).getChildComments() == null ? 0 : list
				.get(groupPosition).getChildComments().size();
	}

	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	public int getGroupCount() {
		return list.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int commentPosition, boolean isExpanded,
			View v, ViewGroup parent) {
		  v = LayoutInflater.from(baseActivity).inflate(
			R.layout.item_new_details_comment,null);
		   // The holder is built for each call and attached as the tag; since rows are never
		   // reused it is only read within this call.
		   ViewHolder holder = new ViewHolder();
		  holder.content_tv = (TextView) v.findViewById(R.id.content_tv);
		  holder.avatar_iv = (ImageView) v.findViewById(R.id.avatar_iv);
		  holder.date_tv = (TextView) v.findViewById(R.id.date_tv);
		  holder.name_tv = (TextView) v.findViewById(R.id.name_tv);
		  holder.delete_iv = (ImageView) v.findViewById(R.id.delete_iv);
		  holder.sex_iv = (ImageView) v.findViewById(R.id.sex_iv);
		  // Shared field: each call overwrites it with the divider of the row being built, and it
		  // is read a few lines below before the next call.
		  line = (View) v.findViewById(R.id.line);
		  v.setTag(holder);
		 
		final Comment comment = list.get(commentPosition);
		Account user = comment.getUser();
		holder.content_tv.setText(comment.getContent());
		holder.name_tv.setText(user.getRealname());
		
		if (comment.getIsprivate() == 1) {
			holder.sex_iv.setVisibility(View.GONE);
		} else {
			holder.avatar_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					String userUrl = comment.getUser().getUrl();
					// equals is called on userUrl, so the author's URL must be non-null here; the
					// user's own URL opens PersonalCenterFragment without arguments.
					if(userUrl.equals(Constants.account.getUrl())){
						baseActivity.add(PersonalCenterFragment.class);
					}else{
						Bundle bundle = new Bundle();
						bundle.putString("userUrl", userUrl);
						baseActivity.add(UserCenterFragment.class, bundle);
					}
				}
			});
			holder.sex_iv.setVisibility(View.VISIBLE);
			if (user.getSex() == 1) {
				holder.sex_iv.setImageResource(R.drawable.m);
			} else {
				holder.sex_iv.setImageResource(R.drawable.f);
			}
		}

		holder.date_tv.setText(TimeUtil.getStandardDate(comment.getCreated()
				+ ""));

		// Only the first group hides its divider, so no line sits above the first comment.
		if (commentPosition == 0) {
			line.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
		}

		baseActivity.LoadImage(Constants.BASE_URL + user.getPic(),
				holder.avatar_iv, 0, 0, 1);
		holder.delete_iv.setVisibility(View.GONE);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				boolean isMy = false;
				if (comment.getUser().getId() == Constants.account.getId()) {
					isMy = true;
				}
				new ChoosePopupWindows(baseActivity, v,
						new ChoosePopupWindows.Operation() {
							@Override
							public void reply() {

								InformationDetailsFragment idf = (InformationDetailsFragment) baseActivity
										.getOldFragment();
								// A child position of -1 tells the fragment the reply targets the
								// top-level comment itself.
								idf.showInput(commentPosition, -1);

							}

							@Override
							public void copy() {
								ShareUtil.copyMsg(comment.getContent(),baseActivity);
								baseActivity.showToast("复制成功");
							}

							@Override
							public void delete() {
								InformationDetailsFragment idf = (InformationDetailsFragment) baseActivity
										.getOldFragment();
								// The same -1 convention marks deletion of a top-level comment
								// rather than one of its replies.
								idf.del(commentPosition, -1, comment.getId());

							}
						}, isMy);
			}
		});
		return v;
	}

	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Fills a CircularImageView with the author's avatar. If the user already has bitmaps, it
	 * shows them at once. Otherwise it loads the picture and appends the result. When the user is
	 * found in the contacts list, it also stores the bitmaps on the user and writes that user back
	 * into Constants.allContact. In both the found and not-found cases, it then writes the comment
	 * back at commentPosition.
	 */
	private void setUserAvatar(final CircularImageView avatar_iv,
			final Comment comment, final int commentPosition) {
		final Account user = comment.getUser();
		final int index = FindContact.findUserIndexByImid(user.getImid());
		// A new list is filled from the cached bitmaps, so the image view gets its own list
		// instead of the user's.
		final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		if (user.getBitmaps() != null) {
			bitmaps.addAll(user.getBitmaps());
			avatar_iv.setImageBitmaps(bitmaps);
		} else {
			baseActivity.getImageLoader().loadImage(
					Constants.BASE_URL + user.getPic(),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
							bitmaps.add(arg2);

							// An index of -1 skips writing the user and bitmaps back to the
							// contacts list; the comment is still updated.
							if (index != -1) {
								user.setBitmaps(bitmaps);
								Constants.allContact.getUser().set(index, user);
							}
							comment.setUser(user);
							list.set(commentPosition, comment);
							avatar_iv.setImageBitmaps(bitmaps);
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}
					});
		}

	}

	/**
	 * Callback with two int positions, stored and returned through setDc and getDc.
	 */
	public interface DeleteComment {
		void delete(int i, int j);
	}

}
