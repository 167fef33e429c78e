/*
 * Binds each Collect post to a row with its content as the title, the creator's avatar with
 * rounded corners, a share or sign-in label, a formatted time and the first attachment's image if
 * there is one. Each holder remembers the avatar and photo URLs it currently wants. The avatar
 * callbacks and the photo completion callback check against these, so a recycled row never shows
 * an image meant for an earlier item. Tapping the row opens the share or sign-in detail fragment
 * chosen by posttype.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.framework.ImageChooseUtil;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Collect;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.PostAttachmentResult;
import com.solrolin.zhuzhu.fragment.ShareNewDetailsFragment;
import com.solrolin.zhuzhu.fragment.SignNewDetailsFragment;
import com.solrolin.zhuzhu.util.TimeUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class CollectNewsAdapter extends AdapterImpl<Collect> {
	class ViewHolder {
		ImageView photo_iv;
		TextView title_tv;
		TextView type_tv;
		TextView time_tv;
		ImageView avatar_iv;
		/**
		 * URL this row currently expects for the avatar, or null when it shows the default.
		 */
		String avatarUrl;
		/**
		 * URL this row currently expects for the photo, or null when the photo is hidden.
		 */
		String photoUrl;
	}

	public int index;
	private View indexView;

	public CollectNewsAdapter(List<Collect> list, Context context) {
		super(list, context);
	}

	@Override
	public int getViewId(int index) {
		return R.layout.item_news;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	@Override
	public void initView(View v, final int position) {
		final ViewHolder holder = (ViewHolder) v.getTag();
		final Collect collect = list.get(position);
		if (collect != null) {
			holder.title_tv.setText(collect.getContent());
			Account user = collect.getCreator();
			// Stays null when the post has no creator, and TextUtils.isEmpty treats null as empty,
			// so the default-avatar branch is taken.
			String url = null;
			if (user != null) {
				url = Constants.BASE_URL + user.getPic();
			}
			if(!TextUtils.isEmpty(url)){
			holder.avatarUrl = url;
			// The default avatar is shown at once so a recycled row does not keep the previous
			// creator's picture while loading.
			holder.avatar_iv.setImageResource(R.drawable.default_avatar);
			baseActivity.getImageLoader().loadImage(url, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					if (imageUri.equals(holder.avatarUrl))
						holder.avatar_iv.setImageResource(R.drawable.default_avatar);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					if (imageUri.equals(holder.avatarUrl))
						holder.avatar_iv.setImageResource(R.drawable.default_avatar);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					if (imageUri.equals(holder.avatarUrl))
						holder.avatar_iv.setImageBitmap(ImageChooseUtil.makeRoundCorner(loadedImage));
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					if (imageUri.equals(holder.avatarUrl))
						holder.avatar_iv.setImageResource(R.drawable.default_avatar);
				}
			});
			}else{
				// Clearing avatarUrl makes any load still pending for this holder fail the equals
				// check, since equals(null) is false.
				holder.avatarUrl = null;
				holder.avatar_iv.setImageResource(R.drawable.default_avatar);
			}
			// Posttype 1 is labelled as a share and every other value as a sign-in, matching the
			// branch taken on click.
			holder.type_tv.setText("类型:"
					+ (collect.getPosttype() == 1 ? "分享" : "签到"));
			holder.time_tv.setText(TimeUtil.getStandardDate(collect.getCreated()
					+ ""));
			List<PostAttachmentResult> par = collect.getPostAttachmentResults();
			if (par != null && par.size() > 0) {
				holder.photo_iv.setVisibility(View.VISIBLE);
				// Only the first attachment is shown; the drawable is cleared first so the old
				// photo is not seen while loading.
				holder.photoUrl = Constants.BASE_URL + par.get(0).getFilepath();
				holder.photo_iv.setImageDrawable(null);
				baseActivity.getImageLoader()
						.loadImage(Constants.BASE_URL + par.get(0).getFilepath(),
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(
											String imageUri, View view) {
									}

									@Override
									public void onLoadingFailed(
											String imageUri, View view,
											FailReason failReason) {
									}

									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										if (imageUri.equals(holder.photoUrl))
											holder.photo_iv
													.setImageBitmap(loadedImage);
									}

									@Override
									public void onLoadingCancelled(
											String imageUri, View view) {
									}
								});
			}else{
				holder.photoUrl = null;
				holder.photo_iv.setVisibility(View.GONE);
			}

			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// Share posts get the id as an int with isRefresh1. Any other type goes to the
					// sign-in details with the id stored as a Serializable Integer, isRefresh
					// false, isRefresh1 true and type -1.
					if (collect.getPosttype() == 1) {
						bundle.putBoolean("isRefresh1", true);
						bundle.putInt("id", collect.getId());
						baseActivity.add(ShareNewDetailsFragment.class, bundle);
					} else {
						bundle.putSerializable("id", collect.getId());
						bundle.putBoolean("isRefresh", false);
						bundle.putBoolean("isRefresh1", true);
						bundle.putInt("type", -1);
						baseActivity.add(SignNewDetailsFragment.class, bundle);
					}
				}
			});

		}
	}
}
