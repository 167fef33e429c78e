/*
 * Binds Common entries, each wrapping a group, a user or a department, to a name label and a
 * circular avatar. The three are checked in that order, and the first non-null one decides the
 * row. Tapping opens ChatFragment with chatType 2 for groups and departments and 1 for users,
 * keyed by the entity's imid. Avatars come from the entity's cached bitmaps when present;
 * otherwise they are fetched asynchronously, cached on the entity and written back into
 * Constants.allContact at the index FindContact returns. Because rows are reused, each avatar view
 * is tagged with its current Common, and a late callback paints only if the view still shows the
 * same entity.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Common;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Department;
import com.solrolin.zhuzhu.entity.Group;
import com.solrolin.zhuzhu.fragment.ChatFragment;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.util.FindContact;
import com.solrolin.zhuzhu.view.CircularImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommonFriendAdapter extends AdapterImpl<Common> {
	public int	index;
	private View	indexView;
	/**
	 * Java runs field initializers right after the superclass constructor returns, so baseActivity
	 * must already be set by then for these decodes to work.
	 */
	private Bitmap	defaultAvatar	=BitmapFactory.decodeResource(baseActivity.getResources(),R.drawable.default_avatar);
	/**
	 * Fallback picture for departments whose pic is an empty string.
	 */
	private Bitmap  de_bitmap = BitmapFactory.decodeResource(baseActivity.getResources(),R.drawable.platform);
	

	public CommonFriendAdapter(List<Common> list,Context context) {
		super(list,context);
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
	public void initView(View v, int position) {
		ViewHolder holder = (ViewHolder) v.getTag();
		final Common commonFriend = list.get(position);
		// Records which entry this avatar view now shows, so the loader callbacks below can skip
		// views that were reused for another row.
		holder.avatar_iv.setTag(commonFriend);

		//群组
		if (commonFriend != null && commonFriend.getGroup() != null) {
			final Group group = commonFriend.getGroup();
			if (group != null) {
				holder.name_tv.setText(group.getName() + "\n");
				setGroupAvatar(holder, group);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putInt("chatType", 2);
						bundle.putString("toChatUsername", group.getImid());
						bundle.putString("name", group.getName());
						baseActivity.add(ChatFragment.class, bundle);
					}
				});
			}
		} else if (commonFriend != null && commonFriend.getUser() != null) {
			final Account user = commonFriend.getUser();
			if (user != null) {
				holder.name_tv.setText(user.getRealname());
				// A user named "匿名用户" always gets the default avatar and never triggers a network
				// load.
				if(user.getRealname().equals("匿名用户")){
					ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
					bitmaps.add(defaultAvatar);
					holder.avatar_iv.setImageBitmaps(bitmaps);
				}else{
					setUserAvatar(holder, user);
				}
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The cast requires the host to be MainActivity. While the sliding menu is
						// open, a tap only closes it and does not open the chat.
						if (((MainActivity) baseActivity).getSlidingMenu().isOpen()) {
							((MainActivity) baseActivity).getSlidingMenu().closeMenu();
						} else {
							Bundle bundle = new Bundle();
							bundle.putInt("chatType", 1);
							bundle.putString("toChatUsername", user.getImid());
							bundle.putString("name", user.getRealname());
							baseActivity.add(ChatFragment.class, bundle);
						}
					}
				});
			}
		} else if (commonFriend != null && commonFriend.getDep() != null) {
			final Department dep = commonFriend.getDep();
			if(dep!=null){
				holder.name_tv.setText(dep.getName());
				if(dep.getPic().equals("")){
					ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
					bitmaps.add(de_bitmap);
					holder.avatar_iv.setImageBitmaps(bitmaps);
				}else{
					setDepAvatar(holder, dep);
				}
				
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putInt("chatType", 2);
						bundle.putString("toChatUsername", dep.getImid());
						bundle.putString("name", dep.getName());
						baseActivity.add(ChatFragment.class, bundle);
					}
				});
			}
		}

	}
	
	//用户
	private void setUserAvatar(final ViewHolder holder,final Account user) {
		// A fresh list per call, which the load callback fills and then stores on the user as its
		// cache.
		final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		if (user.getBitmaps() != null) {
			bitmaps.addAll(user.getBitmaps());
			holder.avatar_iv.setImageBitmaps(bitmaps);
		} else {
			baseActivity.getImageLoader().loadImage(Constants.BASE_URL + user.getPic(), new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					// A failed or cancelled load leaves user.getBitmaps() null, so the next bind
					// tries the download again.
					bitmaps.add(arg2);
					int index = FindContact.findUserIndexByImid(user.getImid());
					user.setBitmaps(bitmaps);
					Constants.allContact.getUser().set(index, user);
					Object bound = holder.avatar_iv.getTag();
					// Reference equality against the entry bound to the view, so a reused view
					// showing another user keeps its own avatar.
					if (bound instanceof Common && ((Common) bound).getUser() == user) {
						holder.avatar_iv.setImageBitmaps(bitmaps);
					}
				}
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {

				}
			});
		}

	}
	//部门
	private void setDepAvatar(final ViewHolder holder,final Department dep) {
		final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		if (dep.getBitmaps() != null) {
			bitmaps.addAll(dep.getBitmaps());
			holder.avatar_iv.setImageBitmaps(bitmaps);
		} else {
			baseActivity.getImageLoader().loadImage(Constants.BASE_URL + dep.getPic(), new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					bitmaps.add(arg2);
					int index = FindContact.findDepIndexByImid(dep.getImid());
					dep.setBitmaps(bitmaps);
					Constants.allContact.getDepart().set(index, dep);
					Object bound = holder.avatar_iv.getTag();
					if (bound instanceof Common && ((Common) bound).getDep() == dep) {
						holder.avatar_iv.setImageBitmaps(bitmaps);
					}
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {

				}
			});
		}

	}
	
	// 群组
	private void setGroupAvatar(final ViewHolder holder,final Group g) {
		// Shared by every callback started below. Each completed load appends to it in arrival
		// order.
		final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		if (g.getBitmaps() != null) {
			bitmaps.addAll(g.getBitmaps());
			holder.avatar_iv.setImageBitmaps(bitmaps);
		} else {
			Map<String, String> avatar_map = g.getPics();
			final List<String> urls = new ArrayList<String>();
			List<Boolean> urls_isStandard = new ArrayList<Boolean>();
			if (avatar_map != null) {
				Collection<String> avatars = avatar_map.values();
				Iterator<String> it = avatars.iterator();
				while (it.hasNext()) {
					String type = it.next();
					urls.add(type);
				}
				final List<Boolean> isOk_list = new ArrayList<Boolean>();
				// Loads at most the first five URLs in the map's iteration order, and any extra
				// pictures are ignored.
				for (int i = 0; i < 5; i++) {
					if (i < urls.size()) {
						isOk_list.add(false);
						final int j = i;
						baseActivity.getImageLoader().loadImage(Constants.BASE_URL + urls.get(i), new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String arg0, View arg1) {
							}

							@Override
							public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
							}

							@Override
							public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
								bitmaps.add(arg2);
								isOk_list.set(j, true);
								// The cache is stored once four pictures have arrived, or once all
								// of them have when there are fewer. With 2 URLs it caches after
								// both arrive, and with 6 it caches on the fourth arrival. If a
								// load fails when there are fewer than four URLs, the count never
								// reaches the URL count, so nothing is cached and the next bind
								// retries.
								if(bitmaps.size() == 4 || bitmaps.size() == urls.size()){
									g.setBitmaps(bitmaps);
									int index = FindContact.findGroupIdByImid(g.getImid());
									Constants.allContact.getGroup().set(index, g);
									Object bound = holder.avatar_iv.getTag();
									if (bound instanceof Common && ((Common) bound).getGroup() == g) {
										holder.avatar_iv.setImageBitmaps(bitmaps);
									}
								}
								
							}

							@Override
							public void onLoadingCancelled(String arg0, View arg1) {

							}
						});
					} else {
						continue;
					}
				}

			}

		}

	}

	class ViewHolder {
		TextView				name_tv;
		CircularImageView 		avatar_iv;

	}
}
