/*
 * Supplies image cells for a horizontal list, one per PostAttachmentResult, and loads each
 * attachment from the server base URL through the hosting activity's image loader. Each cell is
 * inflated once and then reused through a ViewHolder kept in the view's tag. Each bind either
 * starts a load or falls back to the default picture.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solrolin.framework.BaseActivity;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.PostAttachmentResult;

import java.util.List;

/**
 * 多图水平适配器
 *
 */
public class HorizontalListViewAdapter extends BaseAdapter {
	private int selectIndex = -1;
	private LayoutInflater mInflater;
	private List<PostAttachmentResult> postAttachmentResult;
	 private Context mContext;
	 Bitmap iconBitmap;
	private BaseActivity baseactivity;

	public HorizontalListViewAdapter(Context context,
			List<PostAttachmentResult> postAttachmentResult) {
        mContext = context;
     
        // The context must be a BaseActivity; any other context makes this cast throw
        // ClassCastException when the adapter is built.
        baseactivity = (BaseActivity) context;
		this.postAttachmentResult = postAttachmentResult;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return postAttachmentResult.size();
	}

	@Override
	public Object getItem(int position) {
		return postAttachmentResult.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_horizontal_list, null);
			holder.mImage = (ImageView) convertView.findViewById(R.id.pic_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PostAttachmentResult par=postAttachmentResult.get(position);
		if(par != null && par.getFilepath() != null){
			// The full address is BASE_URL followed by the attachment's relative file path, and
			// default_pic is passed in both drawable slots.
			baseactivity.LoadImage(Constants.BASE_URL+par.getFilepath(), holder.mImage,R.drawable.default_pic,R.drawable.default_pic,0);
		}else{
			// Setting the default picture here also clears an image left on a reused cell when the
			// attachment or its path is null.
			holder.mImage.setImageResource(R.drawable.default_pic);
		}
		
		
		return convertView;
	}

	private static class ViewHolder {
		private ImageView mImage;
	}

}
