/*
 * Binds each news item to one row: title, formatted date, like icon, like and reply counts, and a
 * cover image. The image is requested twice. One request goes through the activity's LoadImage
 * helper. The other goes through the image loader with a listener that also stores the bitmap on
 * the item. The row's RelativeLayout carries the image URL as its tag, so a bitmap that arrives
 * late is drawn only if the row still shows that URL. Tapping a row either closes the open sliding
 * menu or opens the details fragment for that item.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.IndustrNews;
import com.solrolin.zhuzhu.fragment.InformationDetailsFragment;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.util.TimeUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

/**
 * Row adapter over AdapterImpl; initView reads its ViewHolder from the row view's tag, so that tag
 * must already hold a ViewHolder of this class or the cast fails.
 */
public class IndustrNewsAdapter extends AdapterImpl<IndustrNews> {

	private View indexView;
	public int index;

	public IndustrNewsAdapter(List<IndustrNews> list, Context context) {
		super(list, context);
	}

	@Override
	public int getViewId(int position) {
		return R.layout.item_industr_news;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	class ViewHolder {
		ImageView news_iv;
		RelativeLayout new_rl;
		TextView title_tv, date_tv, praise_num_tv, comment_num_tv;
		ImageView good_iv;
	}

	@Override
	public void initView(View v, final int position) {
		final ViewHolder holder = (ViewHolder) v.getTag();
		final IndustrNews industrNews = list.get(position);
		final String imageUrl = Constants.BASE_URL + industrNews.getImglink();
		// Set before either load starts, so the completion check in the listener has the current
		// URL to compare against.
		holder.new_rl.setTag(imageUrl);

		baseActivity.LoadImage(imageUrl,
				holder.news_iv, 0, 0, 2, holder.new_rl);
		baseActivity.getImageLoader().loadImage(
				imageUrl,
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

						BitmapDrawable bd = new BitmapDrawable(
								baseActivity.getResources(), arg2);
						// Guards against recycled rows: if a row first bound for position 2 is
						// rebound for position 5 before position 2's image arrives, the tag now
						// holds position 5's URL and the old bitmap is not drawn there.
						if (imageUrl.equals(holder.new_rl.getTag())) {
							holder.new_rl.setBackground(bd);
							holder.news_iv.setImageBitmap(arg2);
						}
						// Stored on the item whether or not it was drawn, so the bitmap stays with
						// the news entry even when its row has moved on.
						industrNews.setBitmap(arg2);
						// Writes the same object back at the position captured when the row was
						// bound.
						list.set(position, industrNews);
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}
				});
		holder.title_tv.setText(industrNews.getTitle());
		holder.date_tv.setText(TimeUtil.getDateY(industrNews.getCreated() + ""));
		// Liked items use the signed-in account's sex: 1 gives the blue icon, any other value
		// gives pink; items not liked get the white icon.
		if (industrNews.isLike()) {
			if(Constants.account.getSex() == 1){
				holder.good_iv.setImageResource(R.drawable.good_blue);
			}else{
				holder.good_iv.setImageResource(R.drawable.good_pink);
			}
		} else {
			holder.good_iv.setImageResource(R.drawable.good_white);
		}
		// Concatenating with an empty string turns the counts into text before they reach setText.
		holder.praise_num_tv.setText(industrNews.getLikes() + "");
		holder.comment_num_tv.setText(industrNews.getReplies() + "");

		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap while the sliding menu is open only closes the menu; only a tap with it
				// closed opens the details page, after calling setCan(false) on the menu.
				if (((MainActivity) baseActivity).getSlidingMenu().isOpen()) {
					((MainActivity) baseActivity).getSlidingMenu().closeMenu();
				} else {
					((MainActivity) baseActivity).getSlidingMenu().setCan(false);
					Bundle bundle = new Bundle();
					// The details fragment receives the id, a refresh flag and the whole item as a
					// Serializable.
					bundle.putInt("id", industrNews.getId());
					bundle.putBoolean("isRefresh", true);
					bundle.putSerializable("NEWS",industrNews);
					baseActivity.add(InformationDetailsFragment.class, bundle);
				}

			}
		});
	}
}
