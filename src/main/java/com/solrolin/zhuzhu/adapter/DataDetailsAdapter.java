/*
 * Shows a list of CommitRecord entries where every record gets its own sticky header with time and
 * creator, and a body built from the record's JSON content. getView parses the content into a
 * string map and shows the field5 text, an optional image when field9 is present, an optional mail
 * value from field10, the date and a nested comment list. Images come from the loader of the
 * BaseActivity passed as context. The section methods map sections to positions one to one but
 * report no section labels.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrolin.framework.BaseActivity;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.CommitRecord;
import com.solrolin.zhuzhu.entity.FormComment;
import com.solrolin.zhuzhu.stickylistheaders.StickyListHeadersAdapter;
import com.solrolin.zhuzhu.util.TimeUtil;
import com.solrolin.zhuzhu.view.NewsListView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataDetailsAdapter extends BaseAdapter implements StickyListHeadersAdapter,SectionIndexer {
	private List<CommitRecord> list;
	private Long HeaderId = -1L;
	private List<String> HeaderTexts = new ArrayList<String>();
	private final Context mContext;
	private LayoutInflater mInflater;
	private BaseActivity baseActivity;
	
	/**
	 * The context must be a BaseActivity or the cast throws ClassCastException; the list is kept
	 * by reference, so callers change it and then call notifyDataSetChanged.
	 */
	public DataDetailsAdapter(Context context,List<CommitRecord> list) {
		mContext = context;
		baseActivity = ((BaseActivity)context);
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Builds and tags the ViewHolder once per new row view; recycled views reuse it, so every
		// branch below must reset what an earlier record may have shown.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_data, parent, false);
			holder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
			holder.date_tv = (TextView) convertView.findViewById(R.id.date_tv);
			holder.file_iv = (ImageView) convertView.findViewById(R.id.file_iv);
			holder.file_line = (TextView) convertView.findViewById(R.id.file_line);
			holder.mail_line = (TextView) convertView.findViewById(R.id.mail_line);
			holder.mail_tv = (TextView) convertView.findViewById(R.id.mail_tv);
			holder.mail_ll = (LinearLayout) convertView.findViewById(R.id.mail_ll);
			holder.file_ll = (LinearLayout) convertView.findViewById(R.id.file_ll);
			holder.comment_num_tv = (TextView) convertView.findViewById(R.id.comment_num_tv);
			holder.comment_ll = (LinearLayout) convertView.findViewById(R.id.comment_ll);
			holder.comment_lv = (NewsListView) convertView.findViewById(R.id.comment_lv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final CommitRecord cr = list.get(position);
		// A null record skips all binding and returns the view unchanged.
		if(cr!=null){
			Gson gson = new Gson();
			Type type = new TypeToken<Map<String, String>>() {}.getType();
			// Content must be a JSON object whose values parse as strings.
			Map<String, String> map = gson.fromJson(cr.getContent(), type);
			holder.content_tv.setText(map.get("field5"));
			
			//附件
			if(map.containsKey("field9")){
				holder.file_ll.setVisibility(View.VISIBLE);
				holder.file_line.setVisibility(View.VISIBLE);
				// The image path is the fixed host with field6 and field7 appended, so field6 "a/"
				// and field7 "b.jpg" end the URL with "a/b.jpg".
				final String picUrl = "http://files.jsform.com/" + map.get("field6") + map.get("field7");
				final ViewHolder holder1 = holder;
				// The tag records which URL this image view now expects, for the check in
				// onLoadingComplete.
				holder1.file_iv.setTag(picUrl);
				baseActivity.getImageLoader().loadImage(picUrl, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						holder1.file_iv.setBackgroundResource(R.drawable.default_pic);
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// A recycled row may be rebound to another URL or have its tag cleared
						// before this load finishes, so the bitmap is applied only while the tag
						// still matches.
						if (picUrl.equals(holder1.file_iv.getTag())) {
							holder1.file_iv.setBackground(new BitmapDrawable(loadedImage));
						}
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			}else{
				// Clearing the tag makes any earlier load still running for this image view fail
				// the match and be ignored.
				holder.file_iv.setTag(null);
				holder.file_ll.setVisibility(View.GONE);
				holder.file_line.setVisibility(View.GONE);
			}
			
			//邮箱
			if(map.containsKey("field10")){
				holder.mail_ll.setVisibility(View.VISIBLE);
				holder.mail_line.setVisibility(View.VISIBLE);
				holder.mail_tv.setText(map.get("field10"));
			}else{
				holder.mail_ll.setVisibility(View.GONE);
				holder.mail_line.setVisibility(View.GONE);
			}
			
			// The date is turned into a string by appending an empty string before formatting.
			holder.date_tv.setText(TimeUtil.getDateY(cr.getDate()+""));
			
			List<FormComment> comments = cr.getComments();
			// A missing comment list becomes empty so the nested adapter and the size check both
			// work.
			if(comments==null){
				comments = new ArrayList<FormComment>();
			}
			FormCommentAdapter adapter = new FormCommentAdapter(comments, baseActivity);
			holder.comment_lv.setAdapter(adapter);
			if(comments.size()==0){
				holder. comment_ll.setVisibility(View.GONE);
			}else{
				holder. comment_ll.setVisibility(View.VISIBLE);
				// Shows the count followed by the "comments" suffix, e.g. 3 gives "3条评论".
				holder.comment_num_tv.setText(comments.size()+"条评论");
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView content_tv,date_tv,file_line,mail_line,mail_tv,comment_num_tv;
		ImageView file_iv;
		LinearLayout mail_ll,file_ll,comment_ll;
		NewsListView comment_lv;
	}

	class HeaderViewHolder {
		TextView time_tv,user_name_tv;
	}
	
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.item_head_data, parent, false);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.user_name_tv = (TextView) convertView.findViewById(R.id.user_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		CommitRecord cr = list.get(position);
		holder.time_tv.setText(TimeUtil.getStandardDate(cr.getDate()+""));
		holder.user_name_tv.setText(cr.getCreator());
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Using the position as the header id gives each record a separate header.
		return position;
	}
	
	@Override
	public int getPositionForSection(int section) {
		return section;
	}

	@Override
	public int getSectionForPosition(int position) {
		return position;
	}

	@Override
	public Object[] getSections() {
		// Returns an empty array, so no section labels are offered.
		String[] st = new String[0];
		return st;
	}
	
	/**
	 * Only refreshes the views; the caller must empty the shared list itself first.
	 */
	public void clear(){
		notifyDataSetChanged();
	}
	
	public void restore(){
		notifyDataSetChanged();
	}

}
