/*
 * Composes and publishes a share post made of text, up to nine pictures, an optional map location,
 * recipients and "@" mentions. onShow reads the bundle "type" to learn how the screen was entered:
 * fresh, fixed to one group or department, back from a picker, or from a saved draft. It then
 * resets or merges its state to match. Sending with pictures takes two requests: request 26
 * uploads them, getResult keeps the returned ImageLoad ids and calls sendShare, which posts with
 * request 25 or 117. The static Bimp.bmp and Bimp.optional_max are shared with the picture screens
 * and are kept in step with bitmaps and tags here.
 */
package com.solrolin.zhuzhu.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.ChooseImageAdapter;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Bimp;
import com.solrolin.zhuzhu.entity.Common;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Department;
import com.solrolin.zhuzhu.entity.Draft;
import com.solrolin.zhuzhu.entity.Group;
import com.solrolin.zhuzhu.entity.ImageLoad;
import com.solrolin.zhuzhu.entity.News;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.entity.UserPost;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.util.BitmapUtil;
import com.solrolin.zhuzhu.view.ChooseSavePopupWindows;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PublishShareFragment extends ZhuzhuBaseFragment implements
		OnClickListener {
	
	/**
	 * Values of the bundle "type" key that onShow switches on; a_type and send_type are also
	 * passed to AddFriendToGroupFragment, and new_type to LocationFragment.
	 */
	private static final int location_type = 5;
	private static final int a_type = 2;// 提醒谁看
	private static final int send_type = 3;// 收信人
	private static final int new_type = 1;// 新建
	private static final int pic_type = 4;// 图片
	private static final int assign_type = 999;// 指定群组或部门
	private static final int draft_type = 6;// 草稿
	/**
	 * Read again from the bundle on every onShow, so it reflects whichever screen most recently
	 * handed control back.
	 */
	private int type;// 判断是谁给fragment传值
	private InputMethodManager manager;
	private EditText input_et;// 内容
	private GridView grid;
	/**
	 * Recomputed from send_choose_list on each send_type return and shown in num_tv.
	 */
	private int group_num, dep_num, user_num;
	private TextView num_tv, location_tv, address_tv;
	private PoiItem poi;
	private ImageView map_iv;
	private View map_ll, send_ll;
	/**
	 * tags[i] is true when grid cell i holds a real picture and false for the trailing add
	 * placeholder; dispose uses it to choose between viewing and adding. Its length 9 matches the
	 * picture limit.
	 */
	private boolean[] tags;
	private Bitmap add_bitmap, map_bitmap;
	/**
	 * Real pictures first, then add_bitmap as the last cell while fewer than nine are chosen.
	 * Loops that read pictures stop at 9 - Bimp.optional_max so the placeholder is skipped: 3
	 * pictures give optional_max 6, size 4, indices 0 to 2.
	 */
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();// 图片集合
	private List<Common> a_choose_list = new ArrayList<Common>();// 提醒谁看的集合
	private List<Common> send_choose_list = new ArrayList<Common>();// 收信人
	 /**
	  * Draft kind stored with each saved share draft and passed to the save popup; save matches
	  * old drafts on it.
	  */
	 private int type_Share = 2; //分享
	/**
	 * Upload results from request 26; their ids become the attachment argument of sendShare.
	 */
	private List<ImageLoad> imageLoads = new ArrayList<ImageLoad>();
	/**
	 * Set only in the assign_type case, where exactly one of assign_g and assign_dep is non-null;
	 * sendShare and getResult use them for the request URL and the return screen.
	 */
	private  Group assign_g ;
	private  Department assign_dep ;
	
	
	/**
	 * Draft being edited, loaded in the draft_type case; Cancel uses it to skip the save prompt
	 * when the text is unchanged, and save uses it to replace the old entry.
	 */
	private Draft draft;

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		// Hides only when the window's soft input mode is not already "hidden" and some view has
		// focus, since its window token is needed.
		if (baseactivity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (baseactivity.getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(baseactivity.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void initView() {
		manager = (InputMethodManager) baseactivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Cancel leaves at once when the text is empty or equals the loaded draft's content;
		// otherwise it hides the keyboard and offers ChooseSavePopupWindows, whose save() stores a
		// draft.
		setLeftCustomView(getResources().getString(R.string.Cancel),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						String content = input_et.getText().toString();
						// 输入框没有内容直接return
						if (TextUtils.isEmpty(content)) {
							baseactivity.back();
							return;
						}
						// 判断是否有草稿
						if (draft != null) {
							if (content.equals(draft.getShare_news()
									.getUserPost().getContent())) {
								baseactivity.back();
								return;
							}
						}
						hideKeyboard();// 隐藏键盘

						new ChooseSavePopupWindows(baseactivity, v,type_Share,new ChooseSavePopupWindows.SaveInterface() {
					
							private SharedPreferences preferences;

							@Override
							public void save() {
								// Drafts live as one JSON list of Draft in the "weTeam"
								// preferences under "<imid>_list"; the empty-string default means
								// nothing is stored yet.
								List<Draft> list = new ArrayList<Draft>();
								Gson gson = new Gson();
								preferences = baseactivity.getSharedPreferences(
										"weTeam", Context.MODE_PRIVATE);
								String draft_list = preferences.getString(
										Constants.account.getImid()+"_list", "");
								if(!draft_list.equals("")){
									list.addAll((List<Draft>)gson.fromJson(draft_list, new TypeToken<List<Draft>>() {}.getType()));
								}
								//删除原数据
								if(draft!=null){
									// Drops stored share drafts whose created time equals the
									// loaded draft's, so saving an edited draft replaces it
									// instead of adding a copy.
									for(int i=0;i<list.size();i++){
										Draft d=list.get(i);
										if(d.getType()==type_Share){
											Long old_time=d.getShare_news().getUserPost().getCreated();
											Long draft_time=draft.getShare_news().getUserPost().getCreated();
											Log.i("zhuzhu", old_time+"-*-*-\n"+draft_time);
											if(old_time.equals(draft_time)){
												Log.i("zhuzhu", old_time+":"+draft_time);
												list.remove(i);
											}
										}
									}
								}
							
								// Pictures are stored as strings from BitmapUtil.bitmaptoString;
								// the bound leaves out the add placeholder.
								List<String> draft_photo = new ArrayList<String>();
								for (int i = 0; i < bitmaps.size()
										&& i < 9 - Bimp.optional_max; i++) {
									Bitmap bitmap = bitmaps.get(i);
									if (bitmap != null) {
										String base=BitmapUtil.bitmaptoString(bitmap);
										draft_photo.add(base);
									}
								}
								News news = new News();
								UserPost up = new UserPost();
								up.setContent(content);
								// The new created time becomes this draft's identity; a later
								// edit-and-save matches on it in the removal loop above.
								Long time = new Date().getTime();
								up.setCreated(time);
								up.setDraft_photo(draft_photo);
								// This local Draft hides the field of the same name; only the
								// stored list is changed, not the fragment's draft.
								Draft draft = new Draft();
								news.setUserPost(up);
								draft.setShare_news(news);
								draft.setType(type_Share);
								list.add(draft);
								// commit writes synchronously, so the list is on disk before the
								// popup returns.
								Editor edit = baseactivity.getSharedPreferences("weTeam", Context.MODE_PRIVATE).edit();
								String note_json = gson.toJson(list);
								edit.putString(Constants.account.getImid()+"_list",note_json);
								edit.commit();
							}
						});
					}
				});

		// 设置发送按钮
		setRightCustomView(getResources().getString(R.string.Send_2),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 判断是否有附图
						if (bitmaps != null && bitmaps.size() != 1) {
							// bitmaps.size() of 1 means only the placeholder is present. Otherwise
							// the pictures are joined into one "{A,B}" string as the sole argument
							// of request 26, and getResult case 26 continues with sendShare.
							List<Object> list = new ArrayList<Object>();
							StringBuilder sb = new StringBuilder();
							sb.append("{");
							for (int i = 0; i < bitmaps.size()
									&& i < 9 - Bimp.optional_max; i++) {
								Bitmap bitmap = bitmaps.get(i);
								if (bitmap != null) {
								 String base=BitmapUtil.bitmaptoString(bitmap);
									sb.append(base + ",");
								}
							}
							// The trailing comma is removed only when at least one picture was
							// appended, so no pictures gives "{}".
							if (sb.indexOf(",") != -1) {
								sb.deleteCharAt(sb.length() - 1);
							}
							sb.append("}");
							list.add(sb.toString());
							// 开始提交图片
							baseactivity.setPost(true);
							baseactivity.setHaveHeader(true);
							getData(26, list, true);
						} else {// 无图片直接发帖
							sendShare();
						}
					}
				});
		// 初始化
		tags = new boolean[9];
		// Decoded once and reused as the last grid cell by every reset path in onShow.
		add_bitmap = BitmapFactory.decodeResource(baseactivity.getResources(),
				R.drawable.choose_image_add);
		input_et = (EditText) getView(R.id.input_et);
		map_ll = getView(R.id.map_ll);
		map_iv = (ImageView) getView(R.id.map_iv);
		location_tv = (TextView) getView(R.id.location_tv);
		address_tv = (TextView) getView(R.id.address_tv);
		grid = (GridView) getView(R.id.grid);
		num_tv = (TextView) getView(R.id.num);
		// 删除定位点监听
		getView(R.id.delete_tv).setOnClickListener(this);
		// 定位监听
		getView(R.id.location).setOnClickListener(this);
		// 提醒谁看监听
		getView(R.id.a_iv).setOnClickListener(this);
		// 收信人
		send_ll = getView(R.id.send_ll);
		send_ll.setOnClickListener(this);
		// 给grid设置点击监听器
		grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position maps straight to tags, because the grid shows bitmaps in order.
				dispose(position);
			}
		});
	}

	/**
	 * 发送分享
	 */
	private void sendShare() {
		// Arguments are positional: content; then recipient user, group and department sets when
		// the recipient row is shown; then mention user, group and department sets; then image
		// ids; then longitude, latitude and title when a location is shown. Each set is written as
		// "{id,id}" or "{}".
		List<Object> list = new ArrayList<Object>();
		// 内容
		String content = input_et.getText().toString();
		// Empty text only shows a toast; nothing is sent.
		if (TextUtils.isEmpty(content)) {
			baseactivity.showToast(getResources().getString(
					R.string.publishContentHite));
		} else {// 有内容判断提醒谁看
			list.add(content);
			// The recipient row is hidden in assign mode, so its three sets are left out and the
			// target comes from Constants.userurl instead.
			if (send_ll.getVisibility() != View.GONE) {
				// At least one recipient is required when the row is visible.
				if (send_choose_list == null || send_choose_list.size() == 0) {
					baseactivity.showToast(getResources().getString(
							R.string.publishSendHite));
					return;
				}
				StringBuilder send_group_sb, send_user_sb;
				send_group_sb = new StringBuilder();// ID,
				send_user_sb = new StringBuilder();// ID,
				StringBuilder dep_sb;
				dep_sb = new StringBuilder();// ID,
				dep_sb.append("{");
				send_group_sb.append("{");
				send_user_sb.append("{");
				// Each entry goes to the first non-null of group, department or user; an entry
				// with none of them is skipped. Example: group 7 and users 3 and 4 give "{3,4}",
				// "{7}", "{}".
				for (int i = 0; i < send_choose_list.size(); i++) {
					Common c = send_choose_list.get(i);
					Group g = c.getGroup();
					if (g != null) {
						send_group_sb.append(g.getId() + ",");
					} else {
						Department dep = c.getDep();
						if (dep != null) {
							dep_sb.append(dep.getId() + ",");
						} else {
							Account a = c.getUser();
							if (a != null) {
								send_user_sb.append(a.getId() + ",");
							}
						}
					}
				}
				// 删除最后的逗号
				if (send_group_sb.indexOf(",") != -1) {
					send_group_sb.deleteCharAt(send_group_sb.length() - 1);
				}
				if (send_user_sb.indexOf(",") != -1) {
					send_user_sb.deleteCharAt(send_user_sb.length() - 1);
				}
				if (dep_sb.indexOf(",") != -1) {
					dep_sb.deleteCharAt(dep_sb.length() - 1);
				}
				dep_sb.append("}");
				send_user_sb.append("}");
				send_group_sb.append("}");
				// Added as users, groups, then departments, which differs from the order the
				// builders were created in; the positions are what the request reads.
				list.add(send_user_sb.toString());
				list.add(send_group_sb.toString());
				list.add(dep_sb.toString());
			}
			// 判断提醒谁看
			if (a_choose_list == null || a_choose_list.size() == 0) {
				// Three empty sets keep the image and location arguments at fixed positions when
				// nobody is mentioned.
				list.add("{}");
				list.add("{}");
				list.add("{}");
			} else {
				StringBuilder user_sb, group_sb;
				user_sb = new StringBuilder();// ID,
				group_sb = new StringBuilder();// ID,
				StringBuilder dep_sb;
				dep_sb = new StringBuilder();// ID,
				dep_sb.append("{");
				user_sb.append("{");
				group_sb.append("{");
				for (int i = 0; i < a_choose_list.size(); i++) {
					Common c = a_choose_list.get(i);
					Group g = c.getGroup();
					if (g != null) {
						group_sb.append(g.getId() + ",");
					} else {
						Department d = c.getDep();
						if (d != null) {
							dep_sb.append(d.getId() + ",");
						} else {
							Account a = c.getUser();
							if (a != null) {
								user_sb.append(a.getId() + ",");
							}
						}
					}
				}
				// 删除最后的逗号
				if (user_sb.indexOf(",") != -1) {
					user_sb.deleteCharAt(user_sb.length() - 1);
				}
				if (group_sb.indexOf(",") != -1) {
					group_sb.deleteCharAt(group_sb.length() - 1);
				}
				if (dep_sb.indexOf(",") != -1) {
					dep_sb.deleteCharAt(dep_sb.length() - 1);
				}
				dep_sb.append("}");
				group_sb.append("}");
				user_sb.append("}");
				list.add(user_sb.toString());
				list.add(group_sb.toString());
				list.add(dep_sb.toString());
			}
			// 判断是否有附件
			if (imageLoads == null || imageLoads.size() == 0) {
				// "{}" when no upload happened, as in the no-picture path.
				list.add("{}");
			} else {
				StringBuilder sb = new StringBuilder();
				sb.append("{");
				for (int i = 0; i < imageLoads.size(); i++) {
					ImageLoad imageLoad = imageLoads.get(i);
					if (imageLoad != null) {
						sb.append(imageLoad.getId() + ",");
					}
				}
				if (sb.indexOf(",") != -1) {
					sb.deleteCharAt(sb.length() - 1);
				}
				sb.append("}");
				list.add(sb.toString());
			}
			// The map row is shown by the location_type return and hidden by delete_tv or a reset,
			// so its visibility decides whether poi is read.
			if (map_ll.getVisibility() != View.GONE) {// 有定位
				list.add(poi.getLatLonPoint().getLongitude());
				list.add(poi.getLatLonPoint().getLatitude());
				list.add(poi.getTitle());
			}
			baseactivity.setPost(true);
			baseactivity.setHaveHeader(true);
			// In assign mode, Constants.userurl is set from the group, or else the department,
			// before request 117; otherwise request 25 is used.
			if(send_ll.getVisibility()==View.GONE){
				if(assign_g!=null){
					Constants.userurl=assign_g.getUrl();
				}else{
					Constants.userurl=assign_dep.getUrl();
				}
				getData(117, list, true);
			}else{
				getData(25, list, true);	
			}
		
		
		
		}
	}

	/**
	 * 设置GridView参数，绑定数据
	 */
	private void setGridView() {
		// Lays the grid out as a single row: one column per cell, width size * (100 + 4) dp. With
		// density 2 and 3 cells that is 624 px wide, with 200 px columns.
		int size = bitmaps.size();
		int length = 100;
		DisplayMetrics dm = new DisplayMetrics();
		baseactivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int gridviewWidth = (int) (size * (length + 4) * density);
		int itemWidth = (int) (length * density);
		LayoutParams params = new LayoutParams(gridviewWidth,
				LayoutParams.MATCH_PARENT);
		grid.setLayoutParams(params);
		grid.setColumnWidth(itemWidth);
		grid.setHorizontalSpacing(5);
		grid.setStretchMode(GridView.NO_STRETCH);
		grid.setNumColumns(size);
		// A new adapter is built on each call, so every change to bitmaps is followed by
		// setGridView.
		ChooseImageAdapter hListViewAdapter = new ChooseImageAdapter(
				baseactivity, bitmaps);
		grid.setAdapter(hListViewAdapter);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_publish_share;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.Share_1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_tv:// 删除定位点
			// Hiding the row is enough to drop the location, because sendShare checks its
			// visibility.
			map_ll.setVisibility(View.GONE);
			break;
		case R.id.a_iv:// 选择提醒谁
			Bundle bundle = new Bundle();
			bundle.putInt("type", a_type);
			// The mention picker always starts with an empty list; its result is appended on
			// return, not merged.
			bundle.putSerializable("a_choose", new ArrayList<Common>());
			baseactivity.add(AddFriendToGroupFragment.class, bundle);
			break;
		case R.id.send_ll:// 选择谁发
			Bundle bundle2 = new Bundle();
			bundle2.putInt("type", send_type);
			// The recipient picker receives the current selection, which the send_type return then
			// replaces.
			bundle2.putSerializable("send_choose",
					(Serializable) send_choose_list);
			baseactivity.add(AddFriendToGroupFragment.class, bundle2);
			break;
		case R.id.location:// 定位
			// Reuses this fragment's bundle with type set to new_type for the location screen.
			Bundle bundle3 = getBundle();
			bundle3.putInt("type", new_type);
			baseactivity.add(LocationFragment.class, bundle3);
			break;
		}
	}

	@Override
	public void onShow() {

		super.onShow();
		type = getBundle().getInt("type");
		((MainActivity) baseactivity).slidingMenuCanScroll(false);
		((MainActivity) baseactivity).setHideControl(true);
		switch (type) {
		case a_type:// 提醒谁看返回
			String st = "";
			// Mentions add to a_choose_list, and each name goes into the text as "@name,": a group
			// "A" and a user "B" append "@A,@B,".
			a_choose_list.addAll((List<Common>) getBundle().getSerializable(
					"choose"));
			for (int i = 0; i < ((List<Common>) getBundle().getSerializable(
					"choose")).size(); i++) {
				Common c = ((List<Common>) getBundle().getSerializable("choose"))
						.get(i);
				Group g = c.getGroup();
				if (g != null) {
					st += "@" + g.getName() + ",";
				} else {
					Department dep = c.getDep();
					if (dep != null) {
						st += "@" + dep.getName() + ",";
					} else {
						Account a = c.getUser();
						if (a != null) {
							st += "@" + a.getRealname() + ",";
						}
					}
				}
			}
			input_et.append(st);
			break;
		case send_type:// 选中收信人返回
			// The recipient selection is replaced as a whole, and the counts are reset before
			// being recounted for num_tv.
			send_choose_list.clear();
			List<Common> list = (List<Common>) getBundle().getSerializable("choose");
			if (list != null) {
				send_choose_list.addAll(list);
				group_num = 0;
				user_num = 0;
				dep_num = 0;
				for (int i = 0; i < send_choose_list.size(); i++) {
					Common c = send_choose_list.get(i);
					Group g = c.getGroup();
					if (g != null) {
						group_num++;
					} else {
						Department dep = c.getDep();
						if (dep != null) {
							dep_num++;
						} else {
							Account a = c.getUser();
							if (a != null) {
								user_num++;
							}
						}
					}
				}
				num_tv.setText(getResources().getString(R.string.user)
						+ user_num + "," + getResources().getString(R.string.Group)
						+ group_num + ", "+ getResources().getString(R.string.Department)
						+ dep_num);
			}
			break;
		case pic_type:// 上传图片返回
			// Pictures come from the shared Bimp.bmp, and optional_max is set to the slots left: 4
			// chosen give optional_max 5, tags 0 to 3 true, and the placeholder at index 4.
			bitmaps.clear();
			bitmaps.addAll(Bimp.bmp);
			Bimp.optional_max = 9 - bitmaps.size();
			// 修改标签
			for (int i = 0; i < bitmaps.size(); i++) {
				tags[i] = true;
			}
			for (int i = bitmaps.size(); i < 9; i++) {
				tags[i] = false;
			}
			if (bitmaps.size() < 9) {
				bitmaps.add(add_bitmap);
			}
			setGridView();
			break;
		case location_type://定位回调
			Bundle b=getBundle();
			// The location screen returns the map snapshot and the chosen POI as single-element
			// lists; element 0 of each is used.
			Bitmap bitmap = ((List<Bitmap>)b.getSerializable("bitmap")).get(0);
			map_bitmap = bitmap;
			map_ll.setVisibility(View.VISIBLE);
			map_iv.setBackground(new BitmapDrawable(getResources(), map_bitmap));
			PoiItem item = ((List<PoiItem>)b.getSerializable("poi")).get(0);
			poi = item;
			location_tv.setText(getResources()
					.getString(R.string.mylocation) + item.getTitle());
			address_tv.setText(item.getSnippet());
			break;
		case draft_type:// 有草稿数据
			// Clears all state, then restores the draft's text and pictures; with no draft it
			// shows a toast and goes back.
			draft = (Draft) getBundle().getSerializable("draft");
			if (draft != null) {
				// 清除所有信息
				map_bitmap = null;
				for (int i = 0; i < tags.length; i++) {
					tags[i] = false;
				}
				bitmaps.clear();
				Bimp.optional_max = 9;
				Bimp.bmp.clear();
				imageLoads.clear();
				
				send_choose_list.clear();
				map_ll.setVisibility(View.GONE);
				a_choose_list.clear();
				send_ll.setVisibility(View.VISIBLE);
				assign_g = null;
				assign_dep = null;
				input_et.setText("");
				num_tv.setText("");
				input_et.setText(draft.getShare_news().getUserPost()
						.getContent());
				List<String> draft_photo = draft.getShare_news().getUserPost()
						.getDraft_photo();
				if (draft_photo != null && draft_photo.size() != 0) {
					for (int i = 0; i < draft_photo.size(); i++) {
						String base = draft_photo.get(i);
						Bitmap bitmap2 = BitmapUtil.bitmapToBase64(base);
						if (bitmap2 != null) {
							bitmaps.add(bitmap2);
							// A picture that fails to decode is skipped, so the tags stay
							// contiguous with bitmaps and Bimp.bmp.
							tags[bitmaps.size() - 1] = true;
							Bimp.bmp.add(bitmap2);
							Bimp.optional_max--;
						}
					}
					// The add placeholder is appended only while slots remain, as in the pic_type
					// case.
					if (Bimp.optional_max > 0) {
						bitmaps.add(add_bitmap);
					}
					setGridView();

				} else {
					bitmaps.add(add_bitmap);
					setGridView();
				}
			} else {
				baseactivity.showToast(getResources().getString(
						R.string.nodraft));
				baseactivity.back();
			}
			break;
			case assign_type:
				// Assign mode hides the recipient row and makes the passed group, or else the
				// passed department, the only recipient.
				send_ll.setVisibility(View.GONE);
				for (int i = 0; i < tags.length; i++) {
				tags[i] = false;
			}
			map_bitmap = null;
			bitmaps.clear();
			Bimp.optional_max = 9;
			Bimp.bmp.clear();
			send_choose_list.clear();
			assign_g= (Group) getBundle().getSerializable("group");
			Common c=new Common();
			if(assign_g!=null){
				c.setGroup(assign_g);
				assign_dep=null;
			}else{
				assign_dep=(Department) getBundle().getSerializable("dep");
				c.setDep(assign_dep);
			}
			send_choose_list.add(c);
			map_ll.setVisibility(View.GONE);
			a_choose_list.clear();
			input_et.setText("");
			num_tv.setText("");
			bitmaps.clear();
			bitmaps.add(add_bitmap);
			imageLoads.clear();
			setGridView();
			break;
		case new_type:
			// Full reset for a new post with the recipient row shown; it clears the same state as
			// the assign case.
			send_ll.setVisibility(View.VISIBLE);
			for (int i = 0; i < tags.length; i++) {
				tags[i] = false;
			}
			map_bitmap = null;
			bitmaps.clear();
			Bimp.optional_max = 9;
			Bimp.bmp.clear();
			send_choose_list.clear();
			// 该内容信息可能不是第一次添加
			map_ll.setVisibility(View.GONE);
			a_choose_list.clear();
			input_et.setText("");
			num_tv.setText("");
			bitmaps.clear();
			bitmaps.add(add_bitmap);
			imageLoads.clear();
			setGridView();
			break;
		}
	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		// After publishing with recipients, it opens HomeFragment then CentreFragment. In assign
		// mode it opens UserNewsHomeFragment with isRefresh for the group (type2 4) or the
		// department (type2 3).
		case 25://分享
		case 117:
			Bundle bundle=new Bundle();
			if(send_ll.getVisibility()==View.VISIBLE){
				baseactivity.add(HomeFragment.class);
				baseactivity.add(CentreFragment.class);
			}else{
				if(assign_g != null){
					bundle.putInt("type2", 4);
					bundle.putBoolean("isRefresh", true);
					bundle.putSerializable("group", assign_g);
					baseactivity.setHaveAnimation(false);
					baseactivity.add(HomeFragment.class);
					baseactivity.add(UserNewsHomeFragment.class,bundle);

				}else{
					bundle.putInt("type2", 3);
					bundle.putBoolean("isRefresh", true);
					bundle.putSerializable("dep", assign_dep);
					baseactivity.setHaveAnimation(false);
					baseactivity.add(HomeFragment.class);
					baseactivity.add(UserNewsHomeFragment.class,bundle);
				}
			}
			break;
		case 26:
			// Each inner Result's payload is kept in order as the upload ids. sendShare then runs
			// again, checking the content again and sending request 25 or 117.
			Result<List<Result<ImageLoad>>> result = (Result<List<Result<ImageLoad>>>) msg.obj;
			List<Result<ImageLoad>> results = result.getResult();
			List<ImageLoad> list = new ArrayList<ImageLoad>();
			for (int i = 0; i < results.size(); i++) {
				list.add(results.get(i).getResult());
			}
			imageLoads.clear();
			imageLoads.addAll(list);
			sendShare();
			break;
		}
	}

	/**
	 * 给GrideView添加处理
	 * 
	 * @param i
	 */
	private void dispose(int i) {
		// A real picture opens BigPhotoFragment at its index with type 1; the placeholder opens
		// PicFragment to add more.
		if (tags[i]) {
			// 显示被点击的图片
			Bundle bundle = new Bundle();
			bundle.putInt("index", i);
			bundle.putInt("type", 1);
			((MainActivity) getActivity()).setFragmentBack(null);
			baseactivity.add(BigPhotoFragment.class, bundle);
		} else {
			// 添加一张图片
			baseactivity.add(PicFragment.class);
		}
	}
}
