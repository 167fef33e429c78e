/*
 * Shows one group, with its name, member count and composite avatar, loaded from the URL passed
 * under "userUrl", and lets the user join it. onShow requests code 105 as a GET, and getResult
 * fills the views. Tapping the add button POSTs code 23 with the account id to the same URL; its
 * reply triggers request 21 to reload all contacts, and if the group now appears there, the home
 * screen and a group chat are opened. Each getData call depends on shared state set just before
 * it: setPost and setHaveHeader on the activity, and the global Constants.userurl.
 */
package com.solrolin.zhuzhu.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.AllContact;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Group;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.util.FindContact;
import com.solrolin.zhuzhu.view.CircularImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AddGroupFragment extends ZhuzhuBaseFragment {

	private TextView name_tv;
	private CircularImageView avatar_iv;
	private View add_tv;
	private Group group;
	private String group_url;
	private TextView num_tv;

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				baseactivity.back();
			}
		});
		name_tv = (TextView) getView(R.id.groupName_tv);
		num_tv = (TextView) getView(R.id.num_tv);
		avatar_iv = (CircularImageView) getView(R.id.avatar_iv);
		add_tv = getView(R.id.add_tv);
		add_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The body is one string with the id wrapped in braces, e.g. id 42 becomes "{42}".
				List<Object> list = new ArrayList<Object>();
				list.add("{" + Constants.account.getId() + "}");
				// Constants.userurl is global, so it is set again right before this request in
				// case another request changed it.
				Constants.userurl = group_url;
				baseactivity.setPost(true);
				baseactivity.setHaveHeader(true);
				getData(23, list, true);

			}
		});
	}

	@Override
	public void onShow() {
		super.onShow();
		((MainActivity) baseactivity).slidingMenuCanScroll(false);
		((MainActivity) baseactivity).setHideControl(true);
		// The URL is read again on every show, so a reused fragment follows the latest bundle.
		group_url = getBundle().getString("userUrl");
		getGroupMsg();
		if (Constants.account!=null) {
			if (Constants.account.getSex()==1) {
				add_tv.setBackgroundResource(R.drawable.round_blue);
			}else{
				add_tv.setBackgroundResource(R.drawable.round_pink);
			}
		}
	}

	// get group msg
	private void getGroupMsg() {
		// Sets GET mode, the header flag and the URL, which request 105 then uses.
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		Constants.userurl = group_url;
		getData(105, null, true);

	}

	@SuppressWarnings("unchecked")
	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		// msg.what is the request code passed to getData, which lets one callback serve all three
		// requests.
		switch (msg.what) {
		case 105:
			Result<Group> result = (Result<Group>) msg.obj;
			group = result.getResult();
			if (group != null) {
				name_tv.setText(group.getName());
				num_tv.setText("(共"+group.getTotal()+"人)");
				setGroupAvatar(group);
			}
			break;
		case 23:
			// Switches back to GET after the join POST, so that the contact reload is not sent as
			// a POST.
			baseactivity.setPost(false);
			baseactivity.setHaveHeader(true);
			getData(21, null, false);
			break;
		case 21:
			Result<AllContact> result_ac = (Result<AllContact>) msg.obj;
			AllContact ac = result_ac.getResult();
			// A null result is replaced by an empty AllContact, so Constants.allContact is never
			// left null here.
			if (ac == null) {
				ac = new AllContact();
			}
			Constants.allContact = ac;
			// The group is found by imid only if the join shows up in the reloaded contacts;
			// otherwise nothing is opened.
			if (group != null && FindContact.findGroupByImid(group.getImid()) != null) {
				Group g = FindContact.findGroupByImid(group.getImid());
				// HomeFragment is added before ChatFragment, in that order, each time a join
				// succeeds.
				baseactivity.add(HomeFragment.class);
				String id = g.getImid();
				Bundle bundle = new Bundle();
				// group chat
				bundle.putInt("chatType", 2);
				bundle.putString("toChatUsername", id);
				group.setUrl(group_url);
				bundle.putSerializable("group", g);
				baseactivity.add(ChatFragment.class, bundle);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reuses bitmaps already cached on the group; otherwise it loads images from the values of the
	 * pics map, prefixed with BASE_URL, and caches the result back on the group.
	 */
	private void setGroupAvatar(final Group g) {
		// This one list is shared by every load callback and fills in completion order, not map
		// order.
		final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		if (g.getBitmaps() != null) {
			bitmaps.addAll(g.getBitmaps());
			avatar_iv.setImageBitmaps(bitmaps);
		} else {
			Map<String, String> avatar_map = g.getPics();
			if (avatar_map == null) {
				avatar_map = new HashMap<String, String>();
			}
			final List<String> urls = new ArrayList<String>();
			if (avatar_map != null) {
				Collection<String> values = avatar_map.values();
				Iterator<String> iterator = values.iterator();
				while (iterator.hasNext()) {
					ImageView iv = new ImageView(baseactivity);
					String type = iterator.next();
					urls.add(type);
				}
			} else {
				return;
			}

			// At most five images are requested; the loop returns at the first index past the end
			// of the URL list.
			for (int i = 0; i < 5; i++) {
				if (i < urls.size()) {
					baseactivity.getImageLoader().loadImage(
							Constants.BASE_URL + urls.get(i),
							new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String arg0,
										View arg1) {
								}

								@Override
								public void onLoadingFailed(String arg0,
										View arg1, FailReason arg2) {
								}

								@Override
								public void onLoadingComplete(String arg0,
										View arg1, Bitmap arg2) {
									bitmaps.add(arg2);
									// The avatar is set at four bitmaps, or when every URL has
									// loaded: with 3 URLs it is set on the third; with 6 URLs,
									// five are requested and it is set on the fourth.
									if (bitmaps.size() == 4
											|| bitmaps.size() == urls.size()) {
										g.setBitmaps(bitmaps);
										avatar_iv.setImageBitmaps(bitmaps);
									}
								}

								@Override
								public void onLoadingCancelled(String arg0,
										View arg1) {
								}
							});
				} else {
					return;
				}
			}
		}
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.addG);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_add_group;
	}

}
