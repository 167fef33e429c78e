/*
 * Lists a feed of posts in three row types. Notes are handed to a NoteAdapter over the same list.
 * Shares and sign-ins are built here, with the poster, likes and comments plus either an image
 * grid or a map. Likes, comment taps and row taps are routed to the owning UserNewsHomeFragment,
 * which opens the input or a detail fragment. While isInit is false, images and maps are not
 * loaded. Grid and map views carry their position as a tag, so the fragment can fill visible rows
 * later through setImages and setMap.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.PostAttachmentResult;
import com.solrolin.zhuzhu.entity.UserNews;
import com.solrolin.zhuzhu.entity.UserPost;
import com.solrolin.zhuzhu.fragment.ShareNewDetailsFragment;
import com.solrolin.zhuzhu.fragment.SignNewDetailsFragment;
import com.solrolin.zhuzhu.fragment.UserNewsHomeFragment;
import com.solrolin.zhuzhu.util.TimeUtil;
import com.solrolin.zhuzhu.view.CommentListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 
 * ClassName: AllNewsAdapter
 * 
 * Function: 动态列表adapter：笔记（由NoteAdapter显示）、分享（图片）、签到（地图），带赞和评论
 * 
 */
public class AllNewsAdapter extends AdapterImpl<UserNews> {

	/**
	 * Receives like and comment actions and supplies the bundle used to open detail pages.
	 */
	private UserNewsHomeFragment fragment;
	/**
	 * Built over the same list, so a position means the same item in both adapters.
	 */
	private NoteAdapter noteAdapter;
	// 显示条目时是否加载图片和地图：滑动时为false，停下后由fragment给看得见的条目补上
	private boolean isInit;

	public AllNewsAdapter(List<UserNews> list, Context context, UserNewsHomeFragment fragment) {
		super(list, context);
		this.fragment = fragment;
		noteAdapter = new NoteAdapter(list, context, fragment);
	}

	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}

	/**
	 * 0笔记，1分享，2签到
	 */
	@Override
	public int getItemViewType(int position) {
		// A news type of -1 marks a note whatever its post says. Other items take the post type,
		// which decides between share and sign-in layouts.
		UserNews news = list.get(position);
		return news.getType() == -1 ? 0 : news.getUserPost().getPosttype();
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns, so that recycled views are only reused
		// for rows of the same type.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			// Note rows never reach AdapterImpl's view and holder handling.
			return noteAdapter.getView(position, convertView, parent);
		}
		return super.getView(position, convertView, parent);
	}

	@Override
	public int getViewId(int position) {
		// Only reached for non-note rows, so any post type other than 1 gets the sign-in layout.
		return getItemViewType(position) == 1 ? R.layout.item_share_news : R.layout.item_sign_news;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	@Override
	public void initView(View view, final int position) {
		ViewHolder holder = (ViewHolder) view.getTag();
		final UserNews news = list.get(position);
		final UserPost post = news.getUserPost();
		final boolean isShare = post.getPosttype() == 1;
		Account creator = post.getCreator();
		holder.user_name_tv.setText(creator.getRealname());
		holder.sex_iv.setImageResource(creator.getSex() == 1 ? R.drawable.m : R.drawable.f);
		baseActivity.LoadImage(Constants.BASE_URL + creator.getPic(), holder.avatar_iv,
				R.drawable.default_avatar, R.drawable.default_avatar, 1);
		holder.type_tv.setText(isShare ? R.string.Share_1 : R.string.Sign_In);
		holder.date_tv.setText(TimeUtil.getStandardDate(post.getCreated() + ""));
		holder.content_tv.setText(post.getContent());
		holder.comment_num_tv.setText(post.getReplies() + "");

		// 赞：人数和前五个人的名字
		List<Account> likes = news.getLikes() == null ? new ArrayList<Account>() : news.getLikes();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < likes.size() && i < 5; i++) {
			names.append(i == 0 ? "" : ",").append(likes.get(i).getRealname());
		}
		if (likes.size() > 5) {
			names.append("等");
		}
		holder.good_num_tv_1.setText(likes.size() + "");
		holder.good_tv_2.setText(names + "" + likes.size() + "人觉得很赞");
		// The liked colour follows the signed-in user's sex in Constants.account. An unliked post
		// shows the white icon.
		int good = Constants.account.getSex() == 1 ? R.drawable.good_blue : R.drawable.good_pink;
		holder.iv.setImageResource(good);
		holder.good_iv.setImageResource(news.isLike() ? good : R.drawable.good_white);
		holder.good_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the post id and this row's position to the fragment.
				fragment.praise(post.getId(), position, false);
			}
		});

		// 评论及回复：点评论按钮评论动态，点某条评论或回复即回复它
		holder.comment_lv.setGroupIndicator(null);
		holder.comment_lv.setAdapter(new CommentAdapter(news.getComments(), baseActivity));
		// Every comment group is expanded so replies show without tapping. getComments must not be
		// null here.
		for (int i = 0; i < news.getComments().size(); i++) {
			holder.comment_lv.expandGroup(i);
		}
		holder.comment_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Commenting on the post itself passes 0 as the comment id and -1 for both the
				// group and the child index.
				fragment.showInput(news, 0, position, -1, -1);
			}
		});
		holder.comment_lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				fragment.showInput(news, news.getComments().get(groupPosition).getId(), position,
						groupPosition, -1);
				// Returning true consumes the click, so a tap opens the reply input instead of
				// collapsing the group.
				return true;
			}
		});
		holder.comment_lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				fragment.showInput(news, news.getComments().get(groupPosition).getId(), position,
						groupPosition, childPosition);
				return true;
			}
		});

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fragment's bundle is filled with the post id and two refresh flags, then the
				// share or sign-in detail fragment is added.
				Bundle bundle = fragment.getBundle();
				bundle.putInt("id", post.getId());
				bundle.putBoolean("isRefresh", false);
				bundle.putBoolean("isRefresh1", true);
				baseActivity.add(isShare ? ShareNewDetailsFragment.class : SignNewDetailsFragment.class, bundle);
			}
		});

		// fragment按位置找到图片格或地图
		if (isShare) {
			holder.grid.setTag(position);
			// While isInit is false, a recycled grid keeps whatever adapter it last had until the
			// fragment fills it.
			if (isInit) {
				setImages(holder.grid, news);
			}
		} else {
			holder.address_tv.setText(post.getTitle());
			holder.map.setTag(position);
			if (isInit) {
				setMap(holder.map.getMap(), news);
			}
		}
	}

	/**
	 * 分享的图片
	 */
	public void setImages(GridView grid, UserNews news) {
		List<PostAttachmentResult> pics = news.getUserPost().getPostAttachmentResults();
		// A missing or empty attachment list hides the grid entirely.
		if (pics == null || pics.size() == 0) {
			grid.setVisibility(View.GONE);
		} else {
			grid.setAdapter(new HorizontalListViewAdapter(baseActivity, pics));
			grid.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 签到的位置：地图移到该处并标出
	 */
	public void setMap(AMap aMap, UserNews news) {
		UserPost post = news.getUserPost();
		// An empty latitude skips the map. Latitude must not be null, and both coordinates must
		// parse as doubles.
		if (!post.getLat().equals("")) {
			LatLng latLng = new LatLng(Double.parseDouble(post.getLat()), Double.parseDouble(post.getLng()));
			List<Marker> markers = aMap.getMapScreenMarkers();
			// Reuses the first marker on screen instead of adding one per bind, so a recycled map
			// keeps one marker that moves to the new point before the camera zooms to level 15.
			Marker marker = markers.isEmpty() ? aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
					.icon(BitmapDescriptorFactory.defaultMarker(240))) : markers.get(0);
			marker.setPosition(latLng);
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
		}
	}

	class ViewHolder {
		TextView user_name_tv, type_tv, date_tv, content_tv, address_tv, comment_num_tv,
				good_num_tv_1, good_tv_2;
		ImageView avatar_iv, sex_iv, comment_iv, good_iv, iv;
		CommentListView comment_lv;
		GridView grid;
		MapView map;
	}
}
