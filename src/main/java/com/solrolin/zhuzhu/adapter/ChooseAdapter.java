/*
 * Binds a list of selectable entries to rows that each show one circular avatar, picking the
 * picture from the entry's group, department or user in that order. Avatars are loaded
 * asynchronously through the activity's image loader. The decoded bitmaps are cached on the entity
 * itself, so a later getView call takes the cached branch instead of loading again. For users and
 * groups, the updated entity is also written back into the shared Constants.allContact lists. Each
 * finished load calls notifyDataSetChanged, which re-renders rows from those caches.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solrolin.framework.BaseActivity;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Common;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Department;
import com.solrolin.zhuzhu.entity.Group;
import com.solrolin.zhuzhu.util.FindContact;
import com.solrolin.zhuzhu.view.CircularImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChooseAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;
	private Context mContext;
	  private List<Common> list;
	  private int selectIndex = -1;

	private BaseActivity baseactivity;
	private Bitmap defaultAvatarBitmap;
	  
	  public ChooseAdapter(Context context,List<Common> postAttachmentResult)
	  {
		  this.mContext = context;
		  // The context must be a BaseActivity; any other Context makes this cast throw, because
		  // the image loader and resources come from it.
		  this.baseactivity = (BaseActivity)context;
		  list = postAttachmentResult;
		  mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		  // Both fallback bitmaps are decoded once per adapter and reused for every row rather
		  // than decoded per getView call.
		  defaultAvatarBitmap = BitmapFactory.decodeResource(baseactivity.getResources(), R.drawable.default_avatar);
		  de_bitmap = BitmapFactory.decodeResource(baseactivity.getResources(), R.drawable.platform);
	  }

	 
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the index itself, not the Common entry, so callers must look the entry up in the
		// list themselves.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ViewHolder vh;
		// Standard holder recycling: a new row is inflated only when no recycled view exists,
		// otherwise the cached CircularImageView is reused.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_choose_avatar, null);
			
			vh.avatar_iv = (CircularImageView)convertView.findViewById(R.id.avatar_iv);
			
			
			convertView.setTag(vh); 
		} else {
			vh = (ViewHolder) convertView.getTag(); 
		}
		Common choose = list.get(position);
		// A group takes precedence over a department, and a department over a user, when an entry
		// holds more than one.
		if(choose!=null&&choose.getGroup()!=null)
		{
			Group g = choose.getGroup();
			 if(g!=null)
    		 {
    		   setGroupAvatar(vh,g);
    		 }
		}else{
			Department dep = choose.getDep();
			if(dep!=null)
			{
				 // A department with an empty pic string shows the shared platform bitmap and
				 // starts no network load.
				 if(dep.getPic().equals("")){
					 ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
					 bitmaps.add(de_bitmap);
			    	 vh.avatar_iv.setImageBitmaps(bitmaps);
				 }else
				 {
				   setDepAvatar(vh,dep);
				 };
			}else{
				
				Account user = choose.getUser();
				setUserAvatar(vh,user);
			}
			
		}
		return convertView;
		
	}

	private void setDepAvatar(final ViewHolder vh, final Department dep) {
		final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		 // Non-null bitmaps mean a previous load already finished for this department, so they are
		 // shown directly.
		 if(dep.getBitmaps()!=null)
   	 {
			bitmaps.addAll(dep.getBitmaps());
			
			vh.avatar_iv.setImageBitmaps(bitmaps);
			
   	 }else{
   		// The pic value is a relative path appended to Constants.BASE_URL; the result arrives
   		// later on the listener.
   		baseactivity.getImageLoader().loadImage(Constants.BASE_URL+dep.getPic(), new ImageLoadingListener(){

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
					bitmaps.add(arg2);
					FindContact.findDepIndexByImid(dep.getImid());
					
					// Caching the list on the department makes the next bind of this row take the
					// non-null branch above.
					dep.setBitmaps(bitmaps);
					
					vh.avatar_iv.setImageBitmaps(bitmaps);
					// The holder may by now belong to another row after recycling, so the list is
					// redrawn from the entity caches.
					ChooseAdapter.this.notifyDataSetChanged();
					
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					
				}
   			
   		});
   	 }
		
		
	}

	private void setUserAvatar(final ViewHolder vh,final Account user) {
		final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		 if(user.getBitmaps()!=null)
   	     {
			bitmaps.addAll(user.getBitmaps());
			
			vh.avatar_iv.setImageBitmaps(bitmaps);
			
   	    }else{
   	    	  Log.i("info", user.getPic());
     		baseactivity.getImageLoader().loadImage(Constants.BASE_URL+user.getPic(), new ImageLoadingListener(){

				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1,
						FailReason arg2) {

					// On failure the default avatar is cached like a real result, so later binds
					// show it without requesting the URL again.
					bitmaps.add(defaultAvatarBitmap);
					 // The user is located in the shared contact list by imid; -1 means not found,
					 // in which case the bitmaps are cached on the user but nothing is redrawn
					 // now.
					 int index = FindContact.findUserIndexByImid(user
								.getImid());
					 user.setBitmaps(bitmaps);
					if (index != -1) {
						
						Constants.allContact.getUser().set(index,user);
						
						vh.avatar_iv.setImageBitmaps(bitmaps);
						ChooseAdapter.this.notifyDataSetChanged();
					}
					
					
				}

				@Override
				public void onLoadingComplete(String arg0, View arg1,
						Bitmap arg2) {
					bitmaps.add(arg2);
					 int index = FindContact.findUserIndexByImid(user
								.getImid());
					 user.setBitmaps(bitmaps);
					if (index != -1) {

						Constants.allContact.getUser().set(index,user);
						
						vh.avatar_iv.setImageBitmaps(bitmaps);
						ChooseAdapter.this.notifyDataSetChanged();
					}
					
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					
				}
     			
     		});
     	 }
	}

	private void setGroupAvatar(final ViewHolder vh, final Group g) {
   	 final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
   	 if(g.getBitmaps()!=null)
   	 {
			bitmaps.addAll(g.getBitmaps());
			
			vh.avatar_iv.setImageBitmaps(bitmaps);
			
   	 }else{
   		 Map<String,String> avatar_map = g.getPics();
         Collection<String> keys = null;
         List<String> urls = new ArrayList<String>();
         List<Boolean> isOk_list = new ArrayList<Boolean>();
   		 if(avatar_map!=null)
				{
					// Only the map's values are used, as member avatar paths; the keys are
					// ignored.
					keys=avatar_map.values();
					
					Iterator<String>iterator = keys.iterator ();  
					while  (iterator.hasNext ())
					{  
						String type = iterator.next();
						urls.add(type);
					};
					// load at most five member avatars for the group picture
					for(int i=0;i<5&&i<urls.size();i++)
					{
						 isOk_list.add(false);
						 // Copied into a final local so each listener marks its own slot in
						 // isOk_list.
						 final int index = i;
			     		baseactivity.getImageLoader().loadImage(Constants.BASE_URL+urls.get(i), new ImageLoadingListener(){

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
								bitmaps.add(arg2);
								isOk_list.set(index, true);
								// Each completion appends, so the check counts finished loads.
								// With two URLs it fires on the second completion. With six URLs,
								// five loads start and it fires on the fourth completion.
								if(bitmaps.size()==4||bitmaps.size()==urls.size())
								{
									
									g.setBitmaps(bitmaps);
									
									// The returned value is used directly as the index into the
									// shared group list.
									int id =FindContact.findGroupIdByImid(g.getImid());
									Constants.allContact.getGroup().set(id, g);
									vh.avatar_iv.setImageBitmaps(bitmaps);
									ChooseAdapter.this.notifyDataSetChanged();
								}
								
							}

							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
								
							}
			     			
			     		});
					}
				}
   	 }
	}
	
	private static class ViewHolder {
		private CircularImageView avatar_iv;
		
	}
	/**
	 * Placeholder for departments whose pic is empty, decoded from the platform drawable in the
	 * constructor.
	 */
	private Bitmap de_bitmap;
	Bitmap iconBitmap;
	 
}
