/*
 * Binds group entries to list rows, showing each group's shortened name, member count and a
 * composite avatar, in one of two modes chosen by whether a selection list has been set. With no
 * selection list, tapping the avatar opens UserNewsHomeFragment for that group and then calls the
 * close callback. With a selection list, a check icon toggles the group in that list, with groups
 * matched by imid. Downloaded avatar bitmaps are cached on the group and in the global contact
 * list. When loading ends, the row's view is found again through the ListView by its position tag.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Common;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Group;
import com.solrolin.zhuzhu.fragment.UserNewsHomeFragment;
import com.solrolin.zhuzhu.util.FindContact;
import com.solrolin.zhuzhu.util.HttpUrl;
import com.solrolin.zhuzhu.view.CircularImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyGroupAdapter extends AdapterImpl<Group> implements
		HttpUrl {
	/**
	 * When true, initView fetches avatars that are not cached yet; when false it only shows
	 * bitmaps already stored on the group.
	 */
	private boolean isInit;
	private int type;
	/**
	 * Null means browse mode and non-null means selection mode. The list is held by reference, so
	 * toggles made in initView change the caller's list directly.
	 */
	private List<Common> choose_List;
	private ChooseInterface ci;
	private CloseInterface closeI;
	public int index;
	/**
	 * 默认头像
	 */
	private Bitmap defaultAvatar;
	private View indexView;

	/**
	 * Used after an asynchronous load finishes to find a row's avatar view by its position tag,
	 * because the view given to initView may have been recycled by then.
	 */
	private ListView group_lv;

	public MyGroupAdapter(List<Group> list, Context context, ListView group_lv) {
		super(list, context);
		this.group_lv = group_lv;
		defaultAvatar = BitmapFactory.decodeResource(baseActivity.getResources(),
				R.drawable.default_avatar);
	}

	public CloseInterface getCloseI() {
		return closeI;
	}

	public void setCloseI(CloseInterface closeI) {
		this.closeI = closeI;
	}

	public List<Common> getChoose_List() {
		Log.i("zhuzhu", "choose_List=" + choose_List.size());
		return choose_List;
	}

	public void setChoose_List(List<Common> choose_List) {
		this.choose_List = choose_List;
	}

	public int getType() {
		return type;
	}

	public ChooseInterface getCi() {
		return ci;
	}

	public void setCi(ChooseInterface ci) {
		this.ci = ci;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isInit() {
		return isInit;
	}

	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}

	@Override
	public int getViewId(int position) {
		return R.layout.item_group;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	@Override
	public void initView(View view, int position) {
		// The row's tag must already hold a ViewHolder of this class.
		ViewHolder holder = (ViewHolder) view.getTag();
		final Group group = list.get(position);
		// Tagging the avatar with its position lets the load callback in setGroupAvatar find it
		// again through group_lv.findViewWithTag.
		holder.avatar_iv.setTag(position);
		if (group != null) {

			if (choose_List == null) {
				holder.choose_iv.setVisibility(View.GONE);
				holder.avatar_iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Bundle bundle2 = new Bundle();
						bundle2.putInt("type2", 4);
						bundle2.putBoolean("isRefresh", true);
						bundle2.putSerializable("group", group);
						baseActivity.add(UserNewsHomeFragment.class, bundle2);
						// The close callback runs only after the fragment has been added, and is
						// skipped when none was set.
						if (closeI != null) {
							closeI.close();
						}
					}
				});
			} else {
				holder.choose_iv.setVisibility(View.VISIBLE);
				holder.choose_iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Toggles the group: if an entry with the same imid is found, it is
						// removed; otherwise a new Common wrapping the group is appended. Entries
						// without a group are skipped. The icon changes at once instead of waiting
						// for a redraw.
						boolean isChoose = true;
						for (int i = 0; i < choose_List.size(); i++) {
							Common c = choose_List.get(i);
							Group g = c.getGroup();
							if (g != null) {
								if (g.getImid().equals(group.getImid())) {
									choose_List.remove(i);
									isChoose = false;
									break;
								}
							}
						}
						if (isChoose) {
							Common com = new Common();
							com.setGroup(group);
							choose_List.add(com);
							holder.choose_iv.setImageResource(R.drawable.checked);
						} else {
							holder.choose_iv.setImageResource(R.drawable.unchoose);
						}
					}
				});
			}

			holder.go_iv.setVisibility(View.GONE);
			// Names of 11 or more characters show their first and last five characters around an
			// ellipsis. For example, the 12-character ABCDEFGHIJKL becomes ABCDE...HIJKL, while a
			// 10-character name is shown whole.
			if (group.getName().length() < 11) {
				holder.group_name.setText(group.getName());
			} else {
				holder.group_name.setText(group.getName().substring(0, 5) + "..."
						+ group.getName().substring(group.getName().length() - 5));
			}
			holder.num_tv.setText("(" + group.getMembercount() + ")");

			if (isInit) {
				setGroupAvatar(holder.avatar_iv, group, position);
			} else {
				if (group.getBitmaps() != null) {
					holder.avatar_iv.setImageBitmaps(group.getBitmaps());
				}
			}

			// The check icon is recomputed from the list on every bind, because a recycled row may
			// still show the previous group's state.
			if (choose_List != null) {
				boolean isChoose = false;
				for (int i = 0; i < choose_List.size(); i++) {
					Common c = choose_List.get(i);
					Group g = c.getGroup();
					if (g != null) {
						if (g.getImid().equals(group.getImid())) {
							isChoose = true;
							break;
						}
					}
				}
				if (isChoose) {
					holder.choose_iv.setImageResource(R.drawable.checked);
				} else {
					holder.choose_iv.setImageResource(R.drawable.unchoose);
				}
			}
		}
	}

	/**
	 * Shows the group's cached bitmaps if it has any. Otherwise it takes image URLs from the
	 * values of the group's pics map, in the map's iteration order, and collects the results into
	 * one shared list. A null pics map leaves the avatar unchanged.
	 */
	public void setGroupAvatar(final CircularImageView avatar_iv,
			final Group g, final int position) {
		final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		avatar_iv.setTag(position);
		if (g.getBitmaps() != null) {
			bitmaps.addAll(g.getBitmaps());
			avatar_iv.setImageBitmaps(bitmaps);
		} else {
			Map<String, String> avatar_map = g.getPics();
			final List<String> urls = new ArrayList<String>();
			if (avatar_map != null) {
				Collection<String> values = avatar_map.values();
				Iterator<String> iterator = values.iterator();
				while (iterator.hasNext()) {
					String type = iterator.next();
					urls.add(type);
				}
				// Requests at most the first five URLs, and stops early when fewer exist; with 3
				// URLs only indices 0 to 2 are loaded.
				for (int i = 0; i < 5; i++) {
					if (i == urls.size())
						break;
					baseActivity.getImageLoader().loadImage(Constants.BASE_URL + urls.get(i),
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri, View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String imageUri, View view,
										Bitmap loadedImage) {
									// Completions can arrive in any order, so bitmaps are kept in
									// arrival order. Failed or cancelled loads add nothing; with 3
									// URLs and one failure the size never reaches 3, so nothing is
									// published.
									bitmaps.add(loadedImage);
									// Publishes when 4 bitmaps have arrived or when every
									// requested URL has succeeded. With 2 URLs this happens after
									// the second; with 6 URLs, of which 5 are requested, it
									// happens after the fourth.
									if (bitmaps.size() == 4 || bitmaps.size() == urls.size()) {
										g.setBitmaps(bitmaps);
										// Also stores the bitmaps on the matching entry of the
										// global contact list, found by imid. An index of -1 means
										// no match and skips that update.
										int index = FindContact.findGroupIdByImid(g.getImid());
										if (index != -1) {
											Group group = FindContact.findGroupByImid(g.getImid());
											group.setBitmaps(bitmaps);
											Constants.allContact.getGroup().set(index, group);
										}
										CircularImageView civ = (CircularImageView) group_lv
												.findViewWithTag(position);
										// Updates the view only if it is still shown and its
										// position is still bound to this same group object, so a
										// recycled or shifted row does not get another group's
										// avatar.
										if (civ != null && position < list.size() && list.get(position) == g) {
											civ.setImageBitmaps(bitmaps);
										}
									}
								}

								@Override
								public void onLoadingCancelled(String imageUrl, View view) {

								}
							});
				}
			}
		}
	}

	/**
	 * Holds the row's view references for item_group; initView always hides go_iv.
	 */
	class ViewHolder {
		ImageView choose_iv;
		TextView group_name;
		TextView num_tv;
		CircularImageView avatar_iv;
		ImageView go_iv;

	}

	public interface ChooseInterface {
		public void chosse(boolean isChoose, Common c, boolean isGroup);
	}

	public interface CloseInterface {
		public void close();
	}
}
