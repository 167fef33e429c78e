/*
 * Binds each row of a friend-search list to an Account, showing name, title, a sex icon and an
 * avatar loaded asynchronously through the activity's image loader. Each ViewHolder keeps the
 * avatar URL most recently requested for its row, so a load that finishes after the row has been
 * rebound is ignored.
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
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.util.HttpUrl;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

/**
 * 
 * 
 * ClassName: SeekFriendAdapter
 * 
 * Function: 查找好友列表adapter
 * 
 */
public class SeekFriendAdapter extends AdapterImpl<Account> implements HttpUrl {
	
	public int index;

	public SeekFriendAdapter(List<Account> list, Context context) {
		super(list, context);
	}

	@Override
	public int getViewId(int position) {
		return R.layout.item_seek_friend;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	@Override
	public void initView(View view, int position) {
		// Expects the row view's tag to already hold a ViewHolder whose view fields are set.
		final ViewHolder holder = (ViewHolder) view.getTag();
		
		
		
		Account user = list.get(position);
		if(user != null){
			holder.name_tv.setText(user.getRealname());
			
			// The picture path is appended to BASE_URL with no separator added.
			final String avatarUrl = Constants.BASE_URL + user.getPic();
			// Recorded before the load starts so the completion check compares against this
			// request.
			holder.avatarUrl = avatarUrl;
			baseActivity.getImageLoader().loadImage(avatarUrl, new ImageLoadingListener() {
	            @Override
	            public void onLoadingStarted(String imageUri, View view) {
	            	// The default avatar stays in place if loading fails or is cancelled.
	            	holder.avatar_iv.setImageResource(R.drawable.default_avatar);
	            }

	            @Override
		        public void onLoadingFailed(String imageUri, View view,
		        		FailReason failReason) {
	            }

	            @Override
	            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	            	
	            	// If the row was rebound to another account meanwhile, holder.avatarUrl
	            	// differs and this bitmap is dropped.
	            	if (avatarUrl.equals(holder.avatarUrl)) {
	            		holder.avatar_iv.setImageBitmap(ImageChooseUtil.makeRoundCorner(loadedImage));
	            	}
	            }

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}

	        });
			holder.job_tv.setText(user.getTitle());
			
			
			
			// Sex 1 selects the m icon; every other value, including 0, selects f.
			if(user.getSex() == 1){
				holder.sex_iv.setImageResource(R.drawable.m);
			}else{
				holder.sex_iv.setImageResource(R.drawable.f);
			}
			
		}
		
	}

	class ViewHolder {

		ImageView avatar_iv;
		TextView name_tv;
		ImageView sex_iv;
		TextView job_tv;
		String avatarUrl;
		
	}
}
