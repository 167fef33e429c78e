/*
 * Binds pending posts into rows showing the author's avatar, a post-type label, the creation date
 * and the post content. The avatar loads asynchronously through the activity's image loader. The
 * holder remembers the URL it last asked for, so a late result for a row that has since been
 * rebound is dropped instead of replacing the newer avatar.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.framework.ImageChooseUtil;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Wait;
import com.solrolin.zhuzhu.util.TimeUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class WaitAdapter extends AdapterImpl<Wait> {

	public WaitAdapter(List<Wait> list, Context context) {
		super(list, context);
	}

	@Override
	public int getViewId(int position) {
		return R.layout.item_completed;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	public int index;
	private View indexView;

	@Override
	@SuppressWarnings("deprecation")
	public void initView(View v, int position) {
		final ViewHolder holder = (ViewHolder) v.getTag();
		final Wait up = list.get(position);
		if (up != null) {
			final String avatarUrl = Constants.BASE_URL + up.getUser().getPic();
			// Recorded before the load starts so the completion callback can tell whether this row
			// still wants the image.
			holder.avatarUrl = avatarUrl;
			baseActivity.getImageLoader().loadImage(
					avatarUrl,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
							// The default avatar shows while loading, and it stays in place when
							// the load fails or is cancelled.
							holder.avatar_iv
									.setImageResource(R.drawable.default_avatar);
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {

						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap loadedImage) {
							// The row was rebound to another user while this image was loading, so
							// the result is ignored.
							if (!avatarUrl.equals(holder.avatarUrl)) {
								return;
							}
							holder.avatar_iv
									.setImageBitmap(ImageChooseUtil
											.makeRoundCorner(loadedImage));
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {

						}
					});

		}

		int type = up.getUserPost().getPosttype();
		// Types -1, 1 and 2 map to the note, share and sign-in strings. Any other type leaves the
		// label from the row's previous use.
		switch (type) {
		case -1:
			holder.type.setText(baseActivity.getResources().getString(
					R.string.Note));
			break;
		case 1:
			holder.type.setText(baseActivity.getResources().getString(
					R.string.Share_2));
			break;
		case 2:
			holder.type.setText(baseActivity.getResources().getString(
					R.string.Sign_In));
			break;
		}
		// The creation value is concatenated into a string before TimeUtil.getDate formats it.
		holder.date.setText(TimeUtil.getDate(up.getUserPost().getCreated()
				+ ""));
		holder.title.setText(up.getUserPost().getContent());

	}

	class ViewHolder {
		ImageView avatar_iv;
		String avatarUrl;
		TextView title;
		TextView type;
		TextView date;
	}

}
