/*
 * Binds group member accounts into list cells through the AdapterImpl hooks: getViewId supplies
 * the layout, getHold the holder and initView the content. Null entries in the list act as
 * placeholder cells that show an add or subtract icon instead of a member. In delete mode every
 * member except the signed-in account gets a delete badge. Each avatar comes either from the
 * account's own bitmaps or from the image loader, and holder.avatarUrl stops a late load from
 * painting a cell that has since been rebound.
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
import com.solrolin.zhuzhu.fragment.MyGroupFragment;
import com.solrolin.zhuzhu.util.HttpUrl;
import com.solrolin.zhuzhu.view.CircularImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组成员适配器
 */
public class GroupMenberAdapter extends AdapterImpl<Account> implements HttpUrl {
	/**
	 * 加号、减号和默认头像图片
	 */
	private Bitmap big_add_bitmap, big_subtract_bitmap, default_avatar_bitmap;
	/**
	 * 下标
	 */
	public int index;
	/**
	 * When true, null placeholders are split into an add cell and a subtract cell; when false,
	 * every null shows the add icon.
	 */
	private boolean isadmin;
	private View indexView;
	/**
	 * 是否是删除模式
	 */
	private boolean isDelete;

	private MyGroupFragment fragment;

	/**
	 * 构造方法
	 * 
	 * @param list
	 * @param context
	 */
	public GroupMenberAdapter(List<Account> list, Context context) {
		super(list, context);
		// The three icons are decoded once here and shared by every cell; this runs after
		// super(...) because it uses the inherited baseActivity.
		big_add_bitmap = BitmapFactory.decodeResource(
				baseActivity.getResources(), R.drawable.big_add);
		big_subtract_bitmap = BitmapFactory.decodeResource(
				baseActivity.getResources(), R.drawable.big_subtract);
		default_avatar_bitmap = BitmapFactory.decodeResource(
				baseActivity.getResources(), R.drawable.default_avatar);
	}

	@Override
	public int getViewId(int position) {
		return R.layout.item_common;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	@Override
	public void initView(View view, int position) {

		final ViewHolder holder = (ViewHolder) view.getTag();
		// Cleared first so a pending load for this holder's previous row fails the URL check in
		// setUserAvatar; it stays null when the account has its own bitmaps.
		holder.avatarUrl = null;
		Account user = list.get(position);
		// Holders are reused, so visibility is reset on every bind before the branches below hide
		// views.
		holder.avatar_iv.setVisibility(View.VISIBLE);// 默认显示图片
		holder.delete_iv.setVisibility(View.VISIBLE);// 默认显示删除图片
		holder.name_tv.setVisibility(View.VISIBLE);// 默认显示名字
		if (user != null) {
			holder.name_tv.setText(user.getRealname());
			setUserAvatar(holder, user, position);
			if (isDelete()) {
				// The signed-in account never gets a delete badge, so it cannot remove itself.
				if (Constants.account.getId() == user.getId()) {
					holder.delete_iv.setVisibility(View.GONE);// 如果是自己就把删除图片隐藏
				} else {
					holder.delete_iv.setVisibility(View.VISIBLE);// 如果不是自己显示删除图片
				}
			} else {
				holder.delete_iv.setVisibility(View.GONE);// 默认隐藏删除图片
			}

		} else {// 判断是不是添加和减号图片
			holder.delete_iv.setVisibility(View.GONE);
			if (isadmin) {
				// With admin on and a list [A, B, null, null] of size 4, position 2 shows the add
				// icon and position 3 the subtract icon.
				if (position == list.size() - 2) {
					holder.name_tv.setText("");
					ArrayList<Bitmap> bitmaps = new ArrayList<>();
					bitmaps.add(big_add_bitmap);
					holder.avatar_iv.setImageBitmaps(bitmaps);
				} else if (isadmin) {
					holder.name_tv.setText("");
					ArrayList<Bitmap> bitmaps = new ArrayList<>();
					bitmaps.add(big_subtract_bitmap);
					holder.avatar_iv.setImageBitmaps(bitmaps);
				} else {
					holder.avatar_iv.setVisibility(View.GONE);
					holder.delete_iv.setVisibility(View.GONE);
					holder.name_tv.setVisibility(View.GONE);
				}
			} else {

				holder.name_tv.setText("");
				ArrayList<Bitmap> bitmaps = new ArrayList<>();
				bitmaps.add(big_add_bitmap);
				holder.avatar_iv.setImageBitmaps(bitmaps);
			}

		}
	}

	class ViewHolder {
		/**
		 * 头像图片
		 */
		CircularImageView avatar_iv;
		/**
		 * 删除图片
		 */
		ImageView delete_iv;
		/**
		 * 名字
		 */
		TextView name_tv;
		/**
		 * 当前头像地址
		 */
		String avatarUrl;

	}

	public boolean isDelete() {
		return isDelete;
	}

	/**
	 * 设置删除模式
	 * 
	 * @param isDelete
	 */
	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public boolean isIsadmin() {
		return isadmin;
	}

	/**
	 * Read only in initView, so the change shows when cells are next bound.
	 */
	public void setIsadmin(boolean isadmin) {
		this.isadmin = isadmin;
	}

	/**
	 * 设置头像
	 * 
	 * @param holder
	 * @param user
	 */
	private void setUserAvatar(final ViewHolder holder, Account user,
			final int index) {
		// This list is captured by the listener below and filled in place, so its content decides
		// what the avatar shows.
		final ArrayList<Bitmap> bitmaps = new ArrayList<>();
		if (user.getBitmaps() != null) {
			bitmaps.addAll(user.getBitmaps());
			holder.avatar_iv.setImageBitmaps(bitmaps);
		} else {
			// The request URL is BASE_URL with the account's pic path appended, and it is stored
			// so callbacks can check it.
			final String url = Constants.BASE_URL + user.getPic();
			holder.avatarUrl = url;
			baseActivity.getImageLoader().loadImage(url,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
							// Skips the update if the holder was rebound to another URL while this
							// load was queued.
							if (!url.equals(holder.avatarUrl)) {
								return;
							}
							// The default avatar stands in until the image arrives; on failure it
							// stays in place.
							bitmaps.add(default_avatar_bitmap);
							holder.avatar_iv.setImageBitmaps(bitmaps);
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {

						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap loadedImage) {
							if (!url.equals(holder.avatarUrl)) {
								return;
							}
							// Clearing first removes the default avatar, so only the loaded image
							// is shown.
							bitmaps.clear();
							bitmaps.add(loadedImage);
							holder.avatar_iv.setImageBitmaps(bitmaps);

						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {

						}
					});
		}
	}

}
