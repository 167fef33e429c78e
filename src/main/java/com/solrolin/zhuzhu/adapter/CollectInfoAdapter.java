/*
 * Binds each Collect to an information row showing its title, an image fetched from BASE_URL plus
 * its image link, a plain-text excerpt of its HTML content and a formatted creation time. Tapping
 * the row opens InformationDetailsFragment for that item's id with isRefresh set.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Collect;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.fragment.InformationDetailsFragment;
import com.solrolin.zhuzhu.util.HtmlUtil;
import com.solrolin.zhuzhu.util.MyImageGetter;
import com.solrolin.zhuzhu.util.TimeUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class CollectInfoAdapter extends AdapterImpl<Collect> {

	class ViewHolder {
		ImageView photo_iv;
		TextView title_tv;
		TextView content_tv;
		TextView time_tv;
	}

	public int index;
	private View indexView;

	public CollectInfoAdapter(List<Collect> list, Context context) {
		super(list, context);
	}

	@Override
	public int getViewId(int index) {
		return R.layout.item_info;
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
			holder.title_tv.setText(collect.getTitle());
			final String imageUrl = Constants.BASE_URL + collect.getImglink();
			// The view is tagged with the URL it wants and its old background is cleared, so a
			// recycled row shows nothing until its own image arrives.
			holder.photo_iv.setTag(imageUrl);
			holder.photo_iv.setBackground(null);
			baseActivity
					.getImageLoader()
					.loadImage(imageUrl,
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
								}

								@SuppressWarnings("deprecation")
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									// Ignores a load that finished after the row was rebound to
									// another item, since the tag then holds a different URL.
									if (imageUrl.equals(holder.photo_iv.getTag())) {
										holder.photo_iv
												.setBackground(new BitmapDrawable(
														loadedImage));
									}
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
								}
							});
			// The content is cut by HtmlUtil.splitAndFilterString with 50, parsed as HTML, then
			// flattened with toString so only the text remains.
			Spanned st = Html.fromHtml(
					HtmlUtil.splitAndFilterString(collect.getContent(), 50),
					new MyImageGetter(baseActivity), null);
			holder.content_tv.setText(st.toString());
			// The created value is turned into a string by concatenation before TimeUtil formats
			// it.
			holder.time_tv.setText(TimeUtil.getStandardDate(collect.getCreated()
					+ ""));
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("id", collect.getId());
					bundle.putBoolean("isRefresh", true);
					baseActivity.add(InformationDetailsFragment.class, bundle);
				}
			});

		}
	}
}
