/*
 * Binds comment records to list rows, each showing the comment text, the author's name, a
 * formatted creation time and a circular avatar. Unless a comment is flagged private, the row also
 * gets a sex icon and an avatar tap that opens the author's user-center page. initView fills the
 * row's ViewHolder and then calls setUserAvatar, which reuses bitmaps cached on the Account or
 * fetches the picture through the activity's image loader. A finished fetch caches the bitmap on
 * the user, writes that user back into the global contact list or this adapter's list, and
 * refreshes the adapter.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Comment;
import com.solrolin.zhuzhu.entity.Common;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.fragment.MyGroupFragment;
import com.solrolin.zhuzhu.fragment.UserCenterFragment;
import com.solrolin.zhuzhu.util.FindContact;
import com.solrolin.zhuzhu.util.HttpUrl;
import com.solrolin.zhuzhu.util.TimeUtil;
import com.solrolin.zhuzhu.view.CircularImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class InformationCommentAdapter extends AdapterImpl<Comment> implements
		HttpUrl {
	private List<Common> choose_List = new ArrayList<Common>();

	private MyGroupFragment fragment;

	private View indexView;
	public int index;

	private Bitmap b;

	@Override
	public int getViewId(int position) {
		return R.layout.item_new_details_comment;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	class ViewHolder {
		TextView content_tv;
		CircularImageView avatar_iv;
		TextView date_tv;
		TextView name_tv;
		ImageView delete_iv;
		ImageView sex_iv;
		TextView content_reply_tv;
		ImageView reply_delete_iv;
	}

	/**
	 * baseActivity is inherited from AdapterImpl and supplies the resources used to decode the
	 * default avatar.
	 */
	public InformationCommentAdapter(List<Comment> list, Context context) {
		super(list, context);
		b = BitmapFactory.decodeResource(baseActivity.getResources(),
				R.drawable.default_avatar);

	}

	private ChooseInterface chooseInterface;

	public ChooseInterface getChooseInterface() {
		return chooseInterface;
	}

	public void setChooseInterface(ChooseInterface chooseInterface) {
		this.chooseInterface = chooseInterface;
	}

	public interface ChooseInterface {
		void chosse(boolean falg, Common req, boolean flag);
	}

	@Override
	public void initView(View v, final int position) {

		// The view's tag must already hold a ViewHolder, or this cast fails.
		final ViewHolder holder = (ViewHolder) v.getTag();

		final Comment comment = list.get(position);
		final Account user = comment.getUser();

		// Nothing is bound for a comment without a user.
		if (user != null) {
			holder.sex_iv.setVisibility(View.VISIBLE);

			holder.content_tv.setText(comment.getContent());
			holder.name_tv.setText(user.getRealname());
			// The creation value is turned into a string by appending an empty string before
			// TimeUtil formats it.
			holder.date_tv.setText(TimeUtil.getStandardDate(comment.getCreated()
					+ ""));

			setUserAvatar(holder, comment, position);
 
			// A value of 1 hides the sex icon shown above and attaches no avatar click listener.
			if (comment.getIsprivate() == 1) {
				holder.sex_iv.setVisibility(View.GONE);
			} else {
				holder.avatar_iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The user is read again at click time, so a user replaced by
						// setUserAvatar is the one used.
						String userUrl = comment.getUser().getUrl();

						Bundle bundle = new Bundle();
						bundle.putString("userUrl", userUrl);
						baseActivity.add(UserCenterFragment.class, bundle);
					}
				});
				holder.sex_iv.setVisibility(View.VISIBLE);
				// Only 1 selects the m drawable; any other value, 0 included, selects f.
				if (user.getSex() == 1) {
					holder.sex_iv.setImageResource(R.drawable.m);
				} else {
					holder.sex_iv.setImageResource(R.drawable.f);
				}
			}

		}
		 
	}
	
	public List<Common> getChoose_List() {
		return choose_List;
	}

	public void setChoose_List(List<Common> choose_List) {
		this.choose_List = choose_List;
	}

	private void setUserAvatar(final ViewHolder holder,
			final Comment comment, final int position) {
		final Account user = comment.getUser();
		// A new list is built on each bind and filled from the user's cache when that cache
		// exists.
		final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		if (user.getBitmaps() != null) {
			bitmaps.addAll(user.getBitmaps());
			holder.avatar_iv.setImageBitmaps(bitmaps);
		} else {
			// The URL is the user's pic path with BASE_URL in front of it.
			baseActivity.getImageLoader().loadImage(
					Constants.BASE_URL + user.getPic(),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}

						// A failed load leaves the avatar as it was.
						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
							bitmaps.add(arg2);
							// An index of -1 means the user is not in the global contact list, so
							// the comment in this adapter's list is updated instead.
							int index = FindContact.findUserIndexByImid(user
									.getImid());
							user.setBitmaps(bitmaps);
							if (index != -1) {
								Constants.allContact.getUser().set(index, user);
							}else{
								comment.setUser(user);
								list.set(position, comment);
							}
							holder.avatar_iv.setImageBitmaps(bitmaps);
							// The rebind this triggers finds the cached bitmaps on the user, so
							// the image is not loaded a second time.
							notifyDataSetChanged();
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}
					});
		}

	}

	public List<Account> getIsInGroupMenber() {
		return isInGroupMenber;
	}

	public void setIsInGroupMenber(List<Account> isInGroupMenber) {
		this.isInGroupMenber = isInGroupMenber;
	}

	private List<Account> isInGroupMenber = new ArrayList<Account>();

}
