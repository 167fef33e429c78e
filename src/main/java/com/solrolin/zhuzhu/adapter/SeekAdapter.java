/*
 * Drives a sticky-header search list that mixes notes, posts, news items and friends as SeekResult
 * entries. Each result's type value serves as both its header id and its section number, so the
 * header text (笔记, 动态, 资讯, 朋友) follows the type, and results need to be grouped by type to share
 * one header. getView sets a per-type icon and source line and attaches a click handler that opens
 * the matching detail fragment or chat through the hosting activity.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.solrolin.framework.BaseActivity;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.SeekResult;
import com.solrolin.zhuzhu.fragment.ChatFragment;
import com.solrolin.zhuzhu.fragment.InformationDetailsFragment;
import com.solrolin.zhuzhu.fragment.NoteNewDetailsFragment;
import com.solrolin.zhuzhu.fragment.ShareNewDetailsFragment;
import com.solrolin.zhuzhu.fragment.SignNewDetailsFragment;
import com.solrolin.zhuzhu.stickylistheaders.StickyListHeadersAdapter;

import java.util.List;

public class SeekAdapter extends BaseAdapter implements   
        StickyListHeadersAdapter, SectionIndexer {  
  
    private BaseActivity  baseActivity;
	private LayoutInflater mInflater;  

  
    private final Context mContext; 
    private List<SeekResult> list;
      
    public SeekAdapter(Context context,List<SeekResult> list) {  
        mContext = context;  
        // The context is cast to BaseActivity, so the adapter can only be built from such an
        // activity; that activity loads images and pushes fragments.
        baseActivity = (BaseActivity) context;
        this.mInflater = LayoutInflater.from(context);  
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
        final ViewHolder holder;  
        // Inflates the row and looks up its views only when no recycled view is given; a recycled
        // view brings its holder back through the tag.
        if (convertView == null) {  
            holder = new ViewHolder();  
            convertView = mInflater.inflate(R.layout.test_list_item_layout, parent, false);  
            holder.text = (TextView) convertView.findViewById(R.id.title_tv);
            holder.date_tv = (TextView) convertView.findViewById(R.id.date_tv);
            holder.photo = (ImageView) convertView.findViewById(R.id.photo);
            convertView.setTag(holder);  
        } else {  
            holder = (ViewHolder) convertView.getTag();  
        }  
  
       final SeekResult sr = list.get(position);
        
        // Shows the post title, falling back to the post content when the title is an empty
        // string.
        holder.text.setText(sr.getUserPost().getTitle().equals("")?sr.getUserPost().getContent():sr.getUserPost().getTitle());  
        
        int type = sr.getType();
        
		// Types -1, 1, 2 and 4 mean note, post, news and friend; any other type leaves the icon
		// and source line as the recycled row had them.
		switch (type) {
			
		//笔记
		case -1:
			holder.photo.setImageResource(R.drawable.note_new);
			holder.date_tv.setText("来自" +sr.getUserPost().getCreator().getRealname());
			break;

		//动态
		case 1:
			holder.photo.setImageResource(R.drawable.find_new);
			holder.date_tv.setText("来自" +sr.getUserPost().getCreator().getRealname());
			break;
		//资讯	
		case 2:
			holder.photo.setImageResource(R.drawable.find_info);
			holder.date_tv.setText("");
			break;
		//朋友	
		case 4:
			// A friend row shows the creator's avatar in place of a type icon and clears the
			// source line.
			baseActivity.LoadImage(Constants.BASE_URL + sr.getUserPost().getCreator().getPic(), holder.photo, R.drawable.default_avatar, R.drawable.default_avatar, 1);
			holder.date_tv.setText("");
			break;
		default:
			break;
		}
        
        
        // A new listener is set on every bind so a click always refers to this position's result.
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				int type = sr.getType();
				
				switch (type) {
				// A note passes its id, creator id, creator url and type -1, with isRefresh false
				// and isRefresh1 true.
				case -1:
					bundle.putInt("id", sr.getUserPost().getId());
					bundle.putInt("creationid", sr.getUserPost().getCreatorid());
					bundle.putBoolean("isRefresh", false);
					bundle.putBoolean("isRefresh1", true);
					bundle.putInt("type", -1);
					bundle.putString("url", sr.getUserPost().getCreator().getUrl());
					baseActivity.add(NoteNewDetailsFragment.class, bundle);
					break;
				//动态：按posttype打开分享或签到详情
				case 1:
					int posttype = sr.getUserPost().getPosttype();
					bundle.putSerializable("id", sr.getUserPost().getId());
					bundle.putBoolean("isRefresh", false);
					bundle.putBoolean("isRefresh1", true);
					// Any posttype other than 1 or 2 leaves the bundle unused and opens nothing.
					if(posttype == 1){
						baseActivity.add(ShareNewDetailsFragment.class, bundle);
					}else if(posttype == 2){
						baseActivity.add(SignNewDetailsFragment.class, bundle);
					}
					break;
				case 2:
					bundle.putInt("id", sr.getUserPost().getId());
					bundle.putBoolean("isRefresh", true);
					baseActivity.add(InformationDetailsFragment.class, bundle);
					break;
				// Opens ChatFragment with chatType 1, the creator's IM id and the creator object,
				// after turning off the activity's page animation.
				case 4:
					bundle.putInt("chatType", 1);  
					bundle.putString("toChatUsername", sr.getUserPost().getCreator().getImid());  
					bundle.putSerializable("user", sr.getUserPost().getCreator());  
					baseActivity.setHaveAnimation(false);
					baseActivity.add(ChatFragment.class, bundle);  
					break;
				default:
					break;
				}
				
				
			}
		});
        
        return convertView;  
    }  
  
    @Override  
    public View getHeaderView(int position, View convertView, ViewGroup parent) {  
        final HeaderViewHolder holder;  
        if (convertView == null) {  
            holder = new HeaderViewHolder();  
            convertView = mInflater.inflate(R.layout.header, parent, false);  
            holder.text = (TextView) convertView.findViewById(R.id.text1);  
            convertView.setTag(holder);  
        } else {  
            holder = (HeaderViewHolder) convertView.getTag();  
        }  
        
        // The header text comes from this position's type, so it matches the id getHeaderId
        // reports for the same position.
        SeekResult sr = list.get(position);
        int type = sr.getType();
        Log.i("zhuzhu", type + "=type");
        
        switch (type) {
		case -1:
			holder.text.setText("笔记");
			break;
		case 1:
			holder.text.setText("动态");
			break;
		case 2:
			holder.text.setText("资讯");
			break;
			
		case 4:
			holder.text.setText("朋友");
			break;
		// An unknown type keeps whatever text the recycled header already had.
		default:
			break;
		}
        
        
        return convertView;  
    }  
  
    //返回每个Item所属分组的id，即结果类型
    @Override  
    public long getHeaderId(int position) {  
    	SeekResult sr = list.get(position);
    	
        return sr.getType();
    }  
      
  
    /**
     * Sections are type values, yet a section maps back to the same number as a position; section
     * 2 returns position 2 whatever item sits there.
     */
    @Override  
    public int getPositionForSection(int section) {  
        return section;  
    }  
  
    @Override  
    public int getSectionForPosition(int position) {
    	SeekResult sr = list.get(position);
        return sr.getType();  
    }  
  
    @Override  
    public Object[] getSections() {  
        // An empty section array gives a fast scroller no section labels to show.
        String[] st = new String[0];  
        return st;  
    }  
      
    class HeaderViewHolder {  
        TextView text;  
    }  
  
    class ViewHolder {  
        TextView text;  
        TextView date_tv;  
        public ImageView photo;
    }
  	/**
  	 * Both clear and restore only ask the list to redraw; the list's contents stay as they are.
  	 */
  	public void clear() {
  		notifyDataSetChanged();
  	}
  	public void restore() {
  		notifyDataSetChanged();
  	}  
}
