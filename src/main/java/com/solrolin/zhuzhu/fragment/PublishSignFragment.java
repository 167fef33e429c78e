/*
 * Builds and sends a location sign-in post from a text box, a map snapshot with a point of
 * interest, an optional list of mentioned contacts and a list of receivers. onShow reads an
 * integer "type" from the bundle each time the fragment appears and decides whether to reset the
 * form, swap in a new location, add mentions, replace the receivers or lock the post to one group
 * or department. sendSign packs the fields into an ordered list and calls getData with code 45 for
 * normal receivers or 118 for a fixed group or department. getResult then navigates on the
 * matching message code.
 */
package com.solrolin.zhuzhu.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Common;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Department;
import com.solrolin.zhuzhu.entity.Group;
import com.solrolin.zhuzhu.ui.MainActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublishSignFragment extends ZhuzhuBaseFragment implements View.OnClickListener{

	private EditText input_et;
	
	private View map_ll;
	private ImageView map_iv;
	private TextView location_tv,address_tv;
	
	private View send_ll;
	private TextView num_tv;
	/**
	 * Tallies filled by the send_type branch of onShow, used only to build the num_tv summary.
	 */
	private int group_num,dep_num,user_num;
	/**
	 * At most one of these is non-null after the assign_type branch; they choose both the URL used
	 * by sendSign and the screen opened by getResult.
	 */
	private Department assign_dep;
	private Group assign_g;
	
	private Bitmap map_bitmap;
	private PoiItem poi;
	
	/**
	 * Compared against the constants below; the value comes from whoever opened this fragment.
	 */
	private int type;
	private static final int new_type = 1;
	private static final int a_type = 2;
	private static final int send_type = 3;
	private static final int pic_type = 4;
	private static final int location_type = 5;
	private static final int assign_type = 999;

	/**
	 * Each Common counts as a group if it has one, else as a department, else as a user; an entry
	 * with none of the three is skipped everywhere.
	 */
	private List<Common> a_choose_list = new ArrayList<>();
	private List<Common> send_choose_list = new ArrayList<>();
	
	@Override
	protected void initView() {
		setLeftCustomView(getResources().getString(R.string.Cancel), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				baseactivity.add(HomeFragment.class);
			}
		});
		
		setRightCustomView(getResources().getString(R.string.Send_2), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendSign();
			}
		});
		
		input_et = (EditText) getView(R.id.input_et);
		map_ll = getView(R.id.map_ll);
		map_iv = (ImageView) getView(R.id.map_iv);
		location_tv = (TextView) getView(R.id.location_tv);
		address_tv = (TextView) getView(R.id.address_tv);
		num_tv = (TextView) getView(R.id.num);
		send_ll = getView(R.id.send_ll);
		
		getView(R.id.delete_tv).setOnClickListener(this);
		getView(R.id.location).setOnClickListener(this);
		getView(R.id.a_iv).setOnClickListener(this);
		send_ll.setOnClickListener(this);
	}
	
	/**
	 * The list order is fixed: content, then three receiver strings only when send_ll is shown,
	 * then three mention strings, then longitude, latitude and title. A missing receiver or
	 * location stops the send with a toast and makes no request.
	 */
	protected void sendSign() {
		List<Object> list = new ArrayList<>();
		String content = input_et.getText().toString();
		
		if (TextUtils.isEmpty(content)) {
			baseactivity.showToast(getResources().getString(R.string.publishContentHite));
			return;
		}else
			list.add(content);//签到内容
		
		// send_ll is visible in normal mode and hidden in assign mode, where the receiver is
		// already fixed, so these three strings are left out.
		if (send_ll.getVisibility() == View.VISIBLE) {
			if (send_choose_list == null || send_choose_list.size() == 0) {
				baseactivity.showToast(getResources().getString(R.string.publishSendHite));
				return;
			}else {
				StringBuilder send_group_sb = new StringBuilder();
				StringBuilder send_user_sb = new StringBuilder();
				StringBuilder dep_sb = new StringBuilder();
				dep_sb.append("{");
				send_group_sb.append("{");
				send_user_sb.append("{");
				
				for (int i = 0; i < send_choose_list.size(); i++) {
					Common c = send_choose_list.get(i);
					
					Group group = c.getGroup();
					if (group != null) 
						send_group_sb.append(group.getId()+",");
					else {
						Department dep = c.getDep();
						if (dep != null) 
							dep_sb.append(dep.getId()+",");
						else {
							Account a = c.getUser();
							if (a != null)
								send_user_sb.append(a.getId()+",");
						}
					}
				}
				
				// The comma test is true only if at least one id was added, so only then is the
				// trailing comma dropped; with ids 3 and 7 the text goes "{3,7," to "{3,7}", and
				// with none it stays "{}".
				if (send_group_sb.indexOf(",") != -1)
					send_group_sb.deleteCharAt(send_group_sb.length()-1);
				if (send_user_sb.indexOf(",") != -1)
					send_user_sb.deleteCharAt(send_user_sb.length()-1);
				if (dep_sb.indexOf(",") != -1)
					dep_sb.deleteCharAt(dep_sb.length()-1);
				
				dep_sb.append("}");
				send_user_sb.append("}");
				send_group_sb.append("}");
				
				list.add(send_user_sb.toString());//接收人id字符串
				list.add(send_group_sb.toString());//接收群id字符串
				list.add(dep_sb.toString());//接收部门id字符串
			}
		}
		
		// The three mention slots are always present; with no mentions each is "{}", which keeps
		// the later values at the same positions.
		if (a_choose_list != null && a_choose_list.size() != 0) {
			StringBuilder user_sb = new StringBuilder();
			StringBuilder group_sb = new StringBuilder();
			StringBuilder dep_sb = new StringBuilder();
			dep_sb.append("{");
			user_sb.append("{");
			group_sb.append("{");
			
			for (int i = 0; i < a_choose_list.size(); i++) {
				Common c = a_choose_list.get(i);
				
				Group group = c.getGroup();
				if (group != null) 
					group_sb.append(group.getId()+",");
				else {
					Department dep = c.getDep();
					if (dep != null) 
						dep_sb.append(dep.getId()+",");
					else {
						Account a = c.getUser();
						if (a != null)
							user_sb.append(a.getId()+",");
					}
				}
			}
			
			if (user_sb.indexOf(",") != -1)
				user_sb.deleteCharAt(user_sb.length()-1);
			if (group_sb.indexOf(",") != -1)
				group_sb.deleteCharAt(group_sb.length()-1);
			if (dep_sb.indexOf(",") != -1)
				dep_sb.deleteCharAt(dep_sb.length()-1);
			
			dep_sb.append("}");
			group_sb.append("}");
			user_sb.append("}");
			
			list.add(user_sb.toString());//艾特人id字符串
			list.add(group_sb.toString());//艾特群id字符串
			list.add(dep_sb.toString());//艾特部门id字符串
		}else {
			list.add("{}");
			list.add("{}");
			list.add("{}");
		}
		
		// The location check runs after the id strings are built, so the toast can still stop the
		// send; the delete button hides map_ll and so forces a new location before sending.
		if (map_ll.getVisibility() == View.GONE) {
			baseactivity.showToast("请定位");
			return;
		}else {
			// poi is set in onShow in each branch that makes map_ll visible, so it is present
			// whenever this branch runs.
			list.add(poi.getLatLonPoint().getLongitude());//经度
			list.add(poi.getLatLonPoint().getLatitude());//纬度
			list.add(poi.getTitle());//标题
		}
		
		if (send_ll.getVisibility() == View.VISIBLE) {
			baseactivity.setPost(true);
			baseactivity.setHaveHeader(true);
			getData(45, list, true);
		}else {
			baseactivity.setPost(true);
			baseactivity.setHaveHeader(true);
			if (assign_g != null) 
				Constants.userurl = assign_g.getUrl();
			else 
				Constants.userurl = assign_dep.getUrl();
			getData(118, list, true);
		}
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_publish_share;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.Sign_In);
	}
	
	@Override
	public void onClick(View v) {
		// Each picker gets a "type" value; when it hands results back, onShow dispatches on the
		// "type" key of the bundle.
		switch (v.getId()) {
		case R.id.location:
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			baseactivity.add(LocationFragment.class, bundle);
			break;
		case R.id.a_iv:
			bundle = new Bundle();
			bundle.putInt("type", a_type);
			// The mention picker always starts from an empty list; the picks it returns are added
			// to a_choose_list in onShow rather than replacing it.
			bundle.putSerializable("a_choose", new ArrayList<Common>());
			baseactivity.add(AddFriendToGroupFragment.class, bundle);
			break;
		case R.id.send_ll:
			bundle = new Bundle();
			bundle.putInt("type", send_type);
			// The current receivers are passed so the picker can start from them; the send_type
			// branch replaces the whole list when it returns.
			bundle.putSerializable("send_choose", (Serializable) send_choose_list);
			baseactivity.add(AddFriendToGroupFragment.class, bundle);
			break;
		case R.id.delete_tv:
			map_ll.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onShow() {
		super.onShow();
		// The type is read again on every show, so the same bundle keys ("bitmap", "poi",
		// "choose", "group", "dep") must be present for the branch that runs.
		type = getBundle().getInt("type");
		
		switch (type) {
		// Only the map and poi change; the text, mentions and receivers stay as they were.
		case location_type:
			Bundle bundle = getBundle();
			map_bitmap = ((List<Bitmap>)bundle.getSerializable("bitmap")).get(0);
			map_ll.setVisibility(View.VISIBLE);
			map_iv.setBackground(new BitmapDrawable(getResources(), map_bitmap));
			
			poi = ((List<PoiItem>)bundle.getSerializable("poi")).get(0);
			location_tv.setText(getResources().getString(R.string.mylocation)+poi.getTitle());
			address_tv.setText(poi.getSnippet());
			break;
		// Starts a fresh post: the sliding menu and the controls hidden through MainActivity,
		// every selection cleared and the receiver row shown again, then the passed location is
		// loaded.
		case new_type:
			((MainActivity)baseactivity).slidingMenuCanScroll(false);
			((MainActivity)baseactivity).setHideControl(true);
			
			map_bitmap = null;
			send_choose_list.clear();
			a_choose_list.clear();
			send_ll.setVisibility(View.VISIBLE);
			assign_g = null;
			assign_dep = null;
			
			input_et.setText("");
			num_tv.setText("");
			bundle = getBundle();
			map_bitmap = ((List<Bitmap>)bundle.getSerializable("bitmap")).get(0);
			map_ll.setVisibility(View.VISIBLE);
			map_iv.setBackground(new BitmapDrawable(getResources(), map_bitmap));
			
			poi = ((List<PoiItem>)bundle.getSerializable("poi")).get(0);
			location_tv.setText(getResources().getString(R.string.mylocation)+poi.getTitle());
			address_tv.setText(poi.getSnippet());
			break;
		case a_type:
			String st = "";
			// Picks are added to the list, not put in its place, and each one is added to the text
			// as "@name,"; two users would add "@Ann,@Bob,".
			a_choose_list.addAll((List<Common>)getBundle().getSerializable("choose"));
			
			for (int i = 0; i < a_choose_list.size(); i++) {
				Common c = a_choose_list.get(i);
				
				Group group = c.getGroup();
				if (group != null) 
					st += "@"+group.getName()+",";
				else {
					Department dep = c.getDep();
					if (dep != null) 
						st += "@"+dep.getName()+",";
					else {
						Account a = c.getUser();
						if (a != null)
							st += "@"+a.getRealname()+",";
					}
				}
			}
			
			input_et.append(st);
			break;
		case send_type:
			send_choose_list.clear();
			// If "choose" is null the list stays empty and num_tv keeps its old text.
			List<Common> list = (List<Common>)getBundle().getSerializable("choose");
			
			if (list != null) {
				send_choose_list.addAll(list);
				group_num = 0;
				user_num = 0;
				dep_num = 0;
				for (int i = 0; i < send_choose_list.size(); i++) {
					Common c = send_choose_list.get(i);
					
					Group group = c.getGroup();
					if (group != null) 
						group_num ++;
					else {
						Department dep = c.getDep();
						if (dep != null) 
							dep_num ++;
						else {
							Account a = c.getUser();
							if (a != null)
								user_num ++;
						}
					}
				}
				
				// For 2 users, 1 group and no departments this shows the user label then 2, the
				// group label then 1, and the department label then 0.
				num_tv.setText(getResources().getString(R.string.user)+user_num+","+getResources().getString(R.string.Group)+group_num+", "+getResources().getString(R.string.Department)+dep_num);
			}
			break;
		case assign_type:
			// Locks the post to a single group or department: the receiver row is hidden and the
			// receiver list holds one Common built from the bundle, group first, department
			// otherwise.
			send_ll.setVisibility(View.GONE);
			send_choose_list.clear();
			assign_g = (Group) getBundle().getSerializable("group");
			Common common = new Common();
			if (assign_g != null) {
				common.setGroup(assign_g);
				assign_dep = null;
			}else {
				assign_dep = (Department) getBundle().getSerializable("dep");
				common.setDep(assign_dep);
			}
			
			send_choose_list.add(common);
			
			map_bitmap = null;
			a_choose_list.clear();
			
			input_et.setText("");
			num_tv.setText("");
			bundle = getBundle();
			map_bitmap = ((List<Bitmap>)bundle.getSerializable("bitmap")).get(0);
			map_ll.setVisibility(View.VISIBLE);
			map_iv.setBackground(new BitmapDrawable(getResources(), map_bitmap));
			
			poi = ((List<PoiItem>)bundle.getSerializable("poi")).get(0);
			location_tv.setText(getResources().getString(R.string.mylocation)+poi.getTitle());
			address_tv.setText(poi.getSnippet());
			break;
		}
	}
	
	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		// Both request codes share this handler; send_ll visibility again tells normal mode from
		// assign mode.
		case 45:
		case 118:
			Bundle bundle = new Bundle();
			
			if (send_ll.getVisibility() == View.VISIBLE) {
				baseactivity.add(HomeFragment.class);
				baseactivity.add(CentreFragment.class);
			}else {
				if (assign_g != null) {
					// type2 is 4 for a group and 3 for a department, sent with isRefresh and the
					// same object so UserNewsHomeFragment can show that feed after HomeFragment is
					// added first.
					bundle.putInt("type2", 4);
					bundle.putBoolean("isRefresh", true);
					bundle.putSerializable("group", assign_g);
					baseactivity.setHaveAnimation(false);
					baseactivity.add(HomeFragment.class);
					baseactivity.add(UserNewsHomeFragment.class, bundle);
				}else {
					bundle.putInt("type2", 3);
					bundle.putBoolean("isRefresh", true);
					bundle.putSerializable("dep", assign_dep);
					baseactivity.setHaveAnimation(false);
					baseactivity.add(HomeFragment.class);
					baseactivity.add(UserNewsHomeFragment.class, bundle);
				}
			}
			break;

		default:
			break;
		}
		
	}

}
