/*
 * Binds each Like notification into a list row, choosing the title-data text colour from the
 * logged-in account's sex and filling the text fields according to the adapter's type: 1 and 2
 * show the title data, 5 hides it. An attached image, if present, is loaded from the server. The
 * poster's avatar comes from bitmaps cached on its Account. When none are cached, setUserAvatar
 * loads the picture, stores the bitmap back on the account, records it in the shared contact list
 * or in this adapter's list, and calls notifyDataSetChanged so that rows redraw from the cache.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Like;
import com.solrolin.zhuzhu.util.FindContact;
import com.solrolin.zhuzhu.util.HttpUrl;
import com.solrolin.zhuzhu.util.TimeUtil;
import com.solrolin.zhuzhu.view.CircularImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class MyNotificationAdapter extends AdapterImpl<Like> implements HttpUrl {
	/**
	 * Chooses how initView fills a row. Any value other than 1, 2 or 5 leaves the text fields as
	 * the recycled view last had them.
	 */
	private int type;
	/**
	 * 默认头像
	 */
	private Bitmap defaultAvatar;
	public int index;
	private View indexView;

	public MyNotificationAdapter(Context context, List<Like> list, int type) {
		super(list, context);
		this.type = type;
		defaultAvatar = BitmapFactory.decodeResource(baseActivity.getResources(),
				R.drawable.default_avatar);
	}

	@Override
	public int getViewId(int position) {
		return R.layout.item_notification_item;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initView(View view, int position) {
		final int index = position;
		final ViewHolder holder = (ViewHolder) view.getTag();
		Like like = list.get(position);
		// With no logged-in account the colour is not set, so it stays as the layout or a previous
		// binding left it.
		if (Constants.account != null) {
			if (Constants.account.getSex() == 1) {
				holder.titledata_tv.setTextColor(baseActivity.getResources().getColor(
						R.color.control_text_blue));
			} else {
				holder.titledata_tv
						.setTextColor(baseActivity.getResources().getColor(R.color.pink));
			}
		}
		switch (type) {
		case 1:
			setUserAvatar(holder, like.getPoster(), index);

			holder.titledata_tv.setVisibility(View.VISIBLE);
			holder.title_tv.setText(like.getBodygeneral());

			holder.titledata_tv.setText(like.getTitledata());
			holder.date_tv.setText(TimeUtil.getDateT("" + like.getCreated()));
			break;
		case 2:
			setUserAvatar(holder, like.getPoster(), index);
			holder.titledata_tv.setVisibility(View.VISIBLE);
			holder.title_tv.setText(like.getBodygeneral());
			holder.date_tv.setText(TimeUtil.getDateT("" + like.getCreated()));
			holder.titledata_tv.setText(like.getTitledata());
			break;
		case 5:
			setUserAvatar(holder, like.getPoster(), index);
			holder.titledata_tv.setVisibility(View.GONE);
			holder.title_tv.setText(like.getBodygeneral());
			holder.date_tv.setText(TimeUtil.getDateT("" + like.getCreated()));
			break;
		default:
			break;
		}

		// A null or empty path hides the image view, so a reused row never shows a previous item's
		// picture.
		if (like.getImg() == null || like.getImg().equals("")) {
			holder.img_iv.setVisibility(View.GONE);
		} else {
			holder.img_iv.setVisibility(View.VISIBLE);
			baseActivity.LoadImage(Constants.BASE_URL + like.getImg(), holder.img_iv, 0, 0,
					0);
		}

	}

	private void setUserAvatar(final ViewHolder holder, final Account user,
			final int position) {
		final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		// When the poster already carries bitmaps, they are copied into a new list and shown at
		// once, with no network request.
		if (user.getBitmaps() != null) {
			bitmaps.addAll(user.getBitmaps());
			holder.avatar_iv.setImageBitmaps(bitmaps);
		} else {
			// Only completion is handled here. A failed or cancelled load leaves the avatar view
			// unchanged.
			baseActivity.getImageLoader().loadImage(Constants.BASE_URL + user.getPic(),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							bitmaps.add(loadedImage);
							// The loaded bitmap is stored where later bindings will find it. If
							// the poster is in the shared contact list (index not -1), that entry
							// is replaced. Otherwise the Like at this position gets the updated
							// poster, but only while the list still has that many items, since it
							// may have shrunk during the load.
							int index = FindContact.findUserIndexByImid(user.getImid());
							user.setBitmaps(bitmaps);
							if (index != -1) {
								Constants.allContact.getUser().set(index, user);
							} else if (list.size() > position) {
								Like like = list.get(position);
								like.setPoster(user);
								list.set(position, like);
							}
							// setBitmaps changes the same Account object the Like holds. The
							// rebinding triggered by notifyDataSetChanged therefore takes the
							// cached branch for this poster instead of loading the picture again.
							holder.avatar_iv.setImageBitmaps(bitmaps);
							notifyDataSetChanged();
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
		}
	}

	class ViewHolder {
		CircularImageView avatar_iv;
		TextView title_tv, titledata_tv, date_tv;
		ImageView img_iv;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
