/*
 * Builds the personal-center screen: the signed-in account's profile, its company details, and a
 * preview of the newest post by the user and by a friend. initView binds the views, turns both
 * embedded maps into static previews with one marker each, wires the clicks and sends request 30.
 * onShow either applies a position title returned from SetMsgFragment (bundle type 8) and submits
 * it as request 101, or refreshes with requests 30 and 70 and refills the profile from
 * Constants.account. getResult handles messages whose what is 70 (company) or 30 (own and friend
 * news), the same codes passed to getData. onClick and the grid listeners use the fields filled
 * there (myNews, friendNews and the attachment lists) to open detail fragments.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.HorizontalListViewAdapter;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Company;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Department;
import com.solrolin.zhuzhu.entity.News;
import com.solrolin.zhuzhu.entity.PostAttachmentResult;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.util.AMapUtil;
import com.solrolin.zhuzhu.util.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersonalCenterFragment extends ZhuzhuBaseFragment implements OnClickListener,
		LocationSource {

	/**
	 * Other fragments are opened with baseactivity.add and a Bundle throughout; the keys used here
	 * ("type", "MSG", "id", "isRefresh") are the whole contract with them.
	 */
	private ImageView avatar_iv, small_avatar_iv;// 我的头像，我的消息的头像
	private ImageView Friends_News_avatar_iv;
	private TextView name_tv, my_new_name_tv, Friends_News_name_tv,
			my_new_time_tv, Friends_News_time_tv, my_new_content_tv,
			Friends_News_content_tv,Friends_News_user_position_tv,//我的好友消息滴角色和时间
			my_new_user_position_tv,
			user_position_tv;// 现位角色
	private TextView WeChat_tv, Position_name_tv;//微信号和角色管理
	private TextView Account_Name_tv;//公司帐户显示
	
	private  GridView grid, friend_grid;

	private View my_news_ll, user_news_ll;// 我的消息，好友消息
	private MapView my_map,friend_map;
	
	private List<ImageView> myIv_list = new ArrayList<ImageView>();
	private List<ImageView> friendIv_list = new ArrayList<ImageView>();
private View my_new_all_rl,Friends_News_All_rl,compile_rl,company_ll,img_ll,friend_img_ll,exit_tv;
	private List<PostAttachmentResult> myNewsList = new ArrayList<PostAttachmentResult>();
	/**
	 * First entries of the mine and friend lists from response 30; onClick reads them, so they
	 * stay null until that response has delivered at least one item of each kind.
	 */
	private News myNews, friendNews;
	/**
	 * Attachment lists of the previewed share posts; the grid click listeners pass the whole list
	 * plus the tapped index to ShareBigPhotoFragment.
	 */
	private List<PostAttachmentResult> postAttachmentResults,friend_postAttachmentResults;
	// 个人信息
	private Account account;
	private ImageView new_photo_iv_1, new_photo_iv_2, new_photo_iv_3;// 我的消息的第一张图片，第二张图片，第三张图片
	private TextView Location_tv,Position_tv;//我的定位

	/**
	 * Both maps come from MapView.getMap in initView and share the same static setup from
	 * setUpMap.
	 */
	private AMap aMap;//别人的AMap
	private AMap mMap;//我的AMap
	private Marker geoMarker;//别人的标记点
	private Marker mygeoMarker;
	
	private Company company;
	private TextView company_name_tv,Department_tv;
	/**
	 * True until the first onShow; initView already sends request 30, so the first onShow skips it
	 * and later shows send it again to refresh.
	 */
	private boolean isOne=true;
	@Override
	protected void initView() {
		// The left header button goes back through the hosting activity.
		setLeftCustomView(R.drawable.back, new OnClickListener() {

			@Override
			public void onClick(View v) {
				baseactivity.back();
			}
		});
		my_news_ll = getView(R.id.my_news_ll);
		user_news_ll = getView(R.id.user_news_ll);

		avatar_iv = (ImageView) getView(R.id.avatar_iv);

		small_avatar_iv = (ImageView) getView(R.id.small_avatar_iv);

		Friends_News_avatar_iv = (ImageView) getView(R.id.Friends_News_avatar_iv);

		name_tv = (TextView) getView(R.id.name_tv);

		my_new_name_tv = (TextView) getView(R.id.my_new_name_tv);

		Friends_News_name_tv = (TextView) getView(R.id.Friends_News_name_tv);

		my_new_content_tv = (TextView) getView(R.id.my_new_content_tv);

		Friends_News_content_tv = (TextView) getView(R.id.Friends_News_content_tv);

		my_new_user_position_tv = (TextView) getView(R.id.my_new_user_position_tv);

		user_position_tv = (TextView) getView(R.id.user_position_tv);

		WeChat_tv = (TextView) getView(R.id.WeChat_tv);

		Position_name_tv = (TextView) getView(R.id.pn_tv);

		Friends_News_user_position_tv = (TextView) getView(R.id.Friends_News_user_position_tv);
		
		Location_tv=(TextView) getView(R.id.Location_tv);

		my_new_time_tv = (TextView) getView(R.id.my_new_time_tv);

		Friends_News_time_tv = (TextView) getView(R.id.Friends_News_time_tv);
		
		Account_Name_tv=(TextView) getView(R.id.Account_Name_tv);

		friend_map = (MapView) getView(R.id.friend_map);
		company_name_tv=(TextView) getView(R.id.Company_name_tv);
		Department_tv=(TextView) getView(R.id.Department_name_tv);
		Position_tv=(TextView) getView(R.id.Position_name_tv);
		
		my_map= (MapView) getView(R.id.my_map);
		my_note_ll = getView(R.id.my_note_ll);
		friend_note_ll = getView(R.id.friend_note_ll);
		my_note_title_tv = (TextView) getView(R.id.my_note_title_tv);
		friend_note_title_tv = (TextView) getView(R.id.friend_note_title_tv);	
		// Each MapView gets onCreate with an empty Bundle before getMap is called on it.
		friend_map.onCreate(new Bundle());
		my_map.onCreate(new Bundle());
		mMap = my_map.getMap();
		aMap = friend_map.getMap();
		setUpMap(aMap);
		setUpMap(mMap);	
		// One marker per map is created here and only moved later in getResult; anchor 0.5,0.5
		// centres the icon on the point and 240 is the hue given to the default marker.
		mygeoMarker=mMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.defaultMarker(240.0f)));
		geoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory.defaultMarker(240.0f)));
		
		grid= (GridView) getView(R.id.grid);
		friend_grid= (GridView) getView(R.id.friend_grid);
		
		// The three photo views are collected in the order first, second, third image.
		myIv_list.add(new_photo_iv_1);
		myIv_list.add(new_photo_iv_2);
		myIv_list.add(new_photo_iv_3);
		img_ll=getView(R.id.img_ll);
		company_ll=getView(R.id.company_ll);
		friend_img_ll=getView(R.id.friend_img_ll);
		compile_rl= getView(R.id.compile_rl);
		compile_rl.setOnClickListener(this);
		getView(R.id.compile_iv).setOnClickListener(this);
		
		my_new_all_rl= getView(R.id.my_new_all_rl);
		my_new_all_rl.setOnClickListener(this);
		
		Friends_News_All_rl= getView(R.id.Friends_News_All_rl);
		Friends_News_All_rl.setOnClickListener(this);
		
		small_avatar_iv.setOnClickListener(this);
		Friends_News_avatar_iv.setOnClickListener(this);
		avatar_iv.setOnClickListener(this);
		
		my_news_ll.setOnClickListener(this);
		user_news_ll.setOnClickListener(this);

		// Opens SetMsgFragment with type 8 and the current position text; onShow applies the
		// edited value when this fragment's bundle comes back with type 8 and a MSG string.
		getView(R.id.Position_ll).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", type_Position);
				String msg = Position_tv.getText().toString();
				bundle.putString("MSG", msg);
				baseactivity.add(SetMsgFragment.class, bundle);
			}
		});
		
		// Tapping a thumbnail turns off the sliding menu and opens the large-photo view at that
		// index over the user's own attachments.
		grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((MainActivity)baseactivity).getSlidingMenu().setCan(false);
				Bundle bundle=new Bundle();
				bundle.putInt("index", position);
				bundle.putSerializable("bitmaps",  (Serializable) postAttachmentResults);
				bundle.putBoolean("isRefresh", false);
				baseactivity.add(ShareBigPhotoFragment.class, bundle);
			}
		});
		
		// Same as the own grid, but over the friend post's attachments.
		friend_grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((MainActivity)baseactivity).getSlidingMenu().setCan(false);
				Bundle bundle=new Bundle();
				bundle.putInt("index", position);
				bundle.putSerializable("bitmaps",  (Serializable) friend_postAttachmentResults);
				bundle.putBoolean("isRefresh", false);
				baseactivity.add(ShareBigPhotoFragment.class, bundle);
			}
		});
		
		// First load of own and friend news; its reply arrives in getResult under case 30.
		getData(30, null, true);
	}

	/**
	 * Registers this fragment as the location source, then turns off the location button, scale
	 * and zoom controls, all gestures and the location layer, so the map only shows what getResult
	 * moves the camera to.
	 */
	private void setUpMap(AMap aMap2) {
		aMap2.setLocationSource(this);// 设置定位监听
		aMap2.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap2.getUiSettings().setScaleControlsEnabled(false);
		aMap2.getUiSettings().setZoomControlsEnabled(false); //设置缩放按钮显示
		aMap2.getUiSettings().setZoomGesturesEnabled(false); //设置手势放大放小
		aMap2.getUiSettings().setAllGesturesEnabled(false); //设置所以手势放大放小
		aMap2.setMyLocationEnabled(false);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
	}

	
	@Override
	public void onShow() {
		super.onShow();
		// 设置左右滑动
		((MainActivity) baseactivity).slidingMenuCanScroll(false); 
		((MainActivity) baseactivity).setHideControl(true);
		// type is re-read from the bundle on every show; any value other than 8 takes the refresh
		// branch.
		type = getBundle().getInt("type");
		if (type == type_Position) {// 更改职位
			final String title = getBundle().getString("MSG");
			// Resetting the bundle type to 0 makes the next onShow take the refresh branch instead
			// of submitting the same title again.
			getBundle().putInt("type", 0);
			Position_tv.setText(title);
			user_position_tv.setText(title);
			Constants.account.setTitle(title);
			// A worker thread sleeps 500 ms, then on the UI thread sets the activity's post,
			// header and auth flags and sends request 101 with the new title as the only list
			// element; an interrupt only prints the trace and the request is still sent.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					baseactivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							List<Object> list = new ArrayList<Object>();
							list.add(title);
							baseactivity.setPost(true);
							baseactivity.setHaveHeader(true);
							baseactivity.setAuth(false);
							getData(101, list, true);
						}
					});
				}
			}).start();		
		} else {
			// Skipped on the first show because initView has just sent the same request; see
			// isOne.
			if(!isOne){
				getData(30, null, false);
			}
			isOne=false;
			// With no signed-in account, neither the company request nor the profile fields run.
			if(Constants.account != null){
				getCorporateDetail();
				account = Constants.account;
				initData();
				// Sex 1 gives the three header blocks the blue drawable; any other value gives
				// them the pink colour.
				if(account.getSex()==1){
					my_new_all_rl.setBackgroundResource(R.drawable.blue_background_2);
					Friends_News_All_rl.setBackgroundResource(R.drawable.blue_background_2);
					compile_rl.setBackgroundResource(R.drawable.blue_background_2);
				}else{
					my_new_all_rl.setBackgroundColor(getResources().getColor(R.color.pink));
					Friends_News_All_rl.setBackgroundColor(getResources().getColor(R.color.pink));
					compile_rl.setBackgroundColor(getResources().getColor(R.color.pink));
				}	
			}					
		}
	}

	/**
	 * 获取公司信息
	 */
	private void getCorporateDetail() {
		// The activity flags and Constants.userurl are all set from the current account before
		// request 70 is sent; its reply fills the company block in getResult.
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		Constants.userurl=Constants.account.getUrl();
		getData(70, null,false);

	}

	private void initData() {
	// 设置头像
		baseactivity.LoadImage(Constants.BASE_URL+account.getPic(),
				avatar_iv, R.drawable.default_avatar,
				R.drawable.default_avatar, 1);
		// Concatenating with "" turns the value into a string, so a null real name shows as the
		// text null, while a null account name is mapped to an empty string on the next line.
		name_tv.setText(account.getRealname() + "");
		Account_Name_tv.setText(account.getName()==null?"":account.getName());
		Location_tv.setText(account.getCity());
		WeChat_tv.setText(account.getWeixin());
		// Only the first circle's name is shown, and only when the list is non-empty and that
		// entry is not null; otherwise the view keeps its previous text.
		if(Constants.circles.size()>0&&Constants.circles.get(0)!=null){
			Position_name_tv.setText(Constants.circles.get(0).getName() + "");
		}
		user_position_tv.setText(account.getTitle());

	}

	/**
	 * Bundle "type" value that marks a return from position editing; sent to SetMsgFragment and
	 * checked in onShow.
	 */
	private static final int type_Position = 8;
	private int type;

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_personal_center;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.personal_center);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle=null;
		Bundle bundle2=null;
		// Both avatars and the "all my news" block open the same news list with type2 2 and the
		// current account; the "all friends" block uses type2 1 with no user.
		switch (v.getId()) {
		case R.id.avatar_iv:
		case R.id.small_avatar_iv:
		case R.id.my_new_all_rl:				//查看所有我的消息
			bundle = new Bundle();
			bundle.putSerializable("user", Constants.account);
			bundle.putBoolean("isRefresh", true);
			bundle.putInt("type2", 2);
			baseactivity.add(UserNewsHomeFragment.class, bundle);
			break;
		case R.id.compile_iv:
		case R.id.compile_rl:						//编辑帐户信息
			bundle = new Bundle();
			bundle.putInt("type", -1);
			baseactivity.add(CompileMsgFragment.class, bundle);
			break;
		case R.id.my_news_ll:
			// Post type resolution: when the news type is 0 or 1, the kind comes from the post's
			// posttype, otherwise from the news type itself; for example type 0 with posttype 2
			// opens the sign-in details, type 2 does too, and any kind other than -1, 1 or 2 opens
			// nothing.
			int t = myNews.getType();
			int type;
			if (t == 0) {
				type = myNews.getUserPost().getPosttype();
			} else if (t == 1) {
				type = myNews.getUserPost().getPosttype();
			} else {
				type = t;
			}
			switch (type) {
			case -1:				// 看到的是文章
				bundle = new Bundle();
				bundle.putSerializable("id", myNews.getUserPost().getId());
				bundle.putBoolean("isRefresh", false);
				bundle.putBoolean("isRefresh1", true);
				baseactivity.add(NoteNewDetailsFragment.class, bundle);
				break;
			case 1:// 看到的是分享
				bundle = new Bundle();
				bundle.putSerializable("id", myNews.getUserPost().getId());
				bundle.putBoolean("isRefresh", false);
				bundle.putBoolean("isRefresh1", true);
				baseactivity.add(ShareNewDetailsFragment.class, bundle);
				break;
			case 2:// 看到的是签到
				bundle = new Bundle();
				bundle.putSerializable("id", myNews.getUserPost().getId());
				bundle.putBoolean("isRefresh", false);
				bundle.putBoolean("isRefresh1", true);
				baseactivity.add(SignNewDetailsFragment.class, bundle);
				break;
			}
			break;
			case R.id.user_news_ll:
			// Same resolution as for myNews, done in place on type_f; the article case also passes
			// the creator's id and url, the other two pass only the post id.
			int type_f = friendNews.getType();
			if (type_f == 0) {
				type_f=friendNews.getUserPost().getPosttype();
			} else if (type_f == 1) {
				type_f=friendNews.getUserPost().getPosttype();
			} 
			switch (type_f) {
			case -1:// 看到的是文章
				bundle2 = new Bundle();
				bundle2.putSerializable("id", friendNews.getUserPost().getId());
				bundle2.putSerializable("creationid", friendNews.getUserPost().getCreator().getId());
				bundle2.putSerializable("url", friendNews.getUserPost().getCreator().getUrl());
				bundle2.putBoolean("isRefresh", false);
				bundle2.putBoolean("isRefresh1", true);
				baseactivity.add(NoteNewDetailsFragment.class, bundle2);
				break;
			case 1:// 看到的是分享
				bundle2 = new Bundle();
				bundle2.putSerializable("id", friendNews.getUserPost().getId());
				bundle2.putBoolean("isRefresh", false);
				bundle2.putBoolean("isRefresh1", true);
				baseactivity.add(ShareNewDetailsFragment.class, bundle2);
				break;
			case 2:// 看到的是签到
				bundle2 = new Bundle();
				bundle2.putSerializable("id", friendNews.getUserPost().getId());
				bundle2.putBoolean("isRefresh", false);
				bundle2.putBoolean("isRefresh1", true);
				baseactivity.add(SignNewDetailsFragment.class, bundle2);
				break;
			}
			break;
		// Opens the friend's user center by the creator's url, so friendNews must already be set
		// from response 30.
		case R.id.Friends_News_avatar_iv: // 好友消息2
			bundle2= new Bundle();
			bundle2.putString("userUrl", friendNews.getUserPost().getCreator().getUrl());
			baseactivity.add(UserCenterFragment.class, bundle2);
			break;	
		case R.id.Friends_News_All_rl:				//查看所有朋友圈消息
			bundle = new Bundle();
			bundle.putInt("type2", 1);
			bundle.putBoolean("isRefresh", true);
			baseactivity.add(UserNewsHomeFragment.class, bundle);
			break;
		}
	}
	
	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		((MainActivity)baseactivity).getSlidingMenu().setCan(false);
		switch (msg.what) {
		case 70:		//拿到公司账户信息
			// An unchecked cast: response 70 is expected to carry a Result whose payload is a
			// Company; a null payload leaves the screen and this.company unchanged.
			Company company = (Company) ((Result<Company>) msg.obj).getResult();
			if (company!=null) {
				this.company=company;
				// Only company accounts show the company block; it uses the first department's
				// name and the first staff entry as the position, or an empty string when either
				// list is empty.
				if(company.isIscompany()){
					company_ll.setVisibility(View.VISIBLE);
					company_name_tv.setText(company.getCompanyname());
					if(company.getDepartname().size() != 0&&company.getDepartname().get(0)!=null){
						Department_tv.setText(((Department) company.getDepartname().get(0)).getName());
					}else{
						Department_tv.setText("");
					}					
					if(company.getStaff()!= null && company.getStaff().size()!= 0){
						Position_tv.setText((CharSequence) company.getStaff().get(0));
					}else{
						Position_tv.setText("");
					}					
				}else{
					company_ll.setVisibility(View.GONE);
				}	
			}
			break;
		case 30:				//拿到我的信息和朋友的信息
			// Only the first item of the mine and friend lists is previewed; an empty or null list
			// hides that preview block.
			Result<Account> result = (Result<Account>) msg.obj;
			Account mine = result.getResult();
			if (mine != null) {
				List<News> mc = mine.getMine();
				if (mc != null && mc.size() != 0) {
					myNews = mc.get(0);
					my_news_ll.setVisibility(View.VISIBLE);
					// The own preview uses the avatar and real name of Constants.account, not of
					// the returned account.
					baseactivity.LoadImage(Constants.BASE_URL+Constants.account.getPic(),
							small_avatar_iv, R.drawable.default_avatar,
							R.drawable.default_avatar, 1);
					my_new_name_tv.setText(Constants.account.getRealname() + "");
					my_new_time_tv.setText(TimeUtil.getStandardDate(myNews
							.getUserPost().getCreated() + ""));
					// Hidden before the switch, so a kind other than -1, 1 or 2 leaves the image
					// row hidden and the map and note views as they were.
					img_ll.setVisibility(View.GONE);
					int type = myNews.getType();
					int t ;
					if (type == 0) {
						t = myNews.getUserPost().getPosttype();
					} else if (type == 1) {
						t = myNews.getUserPost().getPosttype();
					} else {
						t = type;
					}
					switch (t) {
					case -1:		 //文章
						my_new_content_tv.setText(myNews.getUserPost().getTitle());
						img_ll.setVisibility(View.GONE);
						my_map.setVisibility(View.GONE);
						my_note_ll.setVisibility(View.VISIBLE);
						my_note_title_tv.setText(myNews.getUserPost().getTitle());
						break;
					case 1: // 分享
						my_new_content_tv.setText(myNews.getUserPost().getContent());
						img_ll.setVisibility(View.VISIBLE);
						my_map.setVisibility(View.GONE);
						my_note_ll.setVisibility(View.GONE);
						postAttachmentResults = myNews
								.getUserPost().getPostAttachmentResults();
						// A share with no attachments shows only its text.
						if(postAttachmentResults==null||postAttachmentResults.size()==0){
							img_ll.setVisibility(View.GONE);
							break;
						}
						img_ll.setVisibility(View.VISIBLE);
						// The grid is sized to show every thumbnail in one row: for 3 images at
						// density 2.0 the width is (int)(3 * 104 * 2.0) = 624 px and each column
						// (int)(100 * 2.0) = 200 px, with 5 px spacing and no stretching.
						int size = postAttachmentResults.size(); // 获得GridView中元素的个数  
						int itemWidth = 100;  
						DisplayMetrics dm;  
						dm = new DisplayMetrics();  
						baseactivity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
						float density = dm.density; // 屏幕密度  
						int gridviewWidth = (int) (size * (itemWidth + 4) * density); // 设置GridView的总大小   
						int itemWidthPix = (int) (itemWidth * density); // 设置每个Item的大小  
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT); //生成布局参数的对象     
						grid.setLayoutParams(params); // GridView的总宽度
						grid.setColumnWidth(itemWidthPix); // 每个Item的宽度
						grid.setHorizontalSpacing(5); // item之间的间距
						grid.setStretchMode(GridView.NO_STRETCH); // 不拉伸
						grid.setNumColumns(size); // 横向有几项
						HorizontalListViewAdapter hListViewAdapter = new HorizontalListViewAdapter(baseactivity,
								postAttachmentResults);  
						grid.setAdapter(hListViewAdapter); 
						break;
					case 2: // 签到
						my_new_content_tv.setText(myNews.getUserPost().getContent());
						my_note_ll.setVisibility(View.GONE);
						img_ll.setVisibility(View.GONE);
						my_map.setVisibility(View.VISIBLE);
						// Coordinates arrive as strings; an empty longitude skips the map move,
						// and any text Double.parseDouble can't read throws NumberFormatException.
						if(!myNews.getUserPost().getLng().equals("")){
							LatLonPoint  latLonPoint =new LatLonPoint(Double
									.parseDouble(myNews.getUserPost()
											.getLat()),
											Double.parseDouble(myNews
													.getUserPost().getLng()));
							// The camera moves to the check-in point at zoom 15 and the marker
							// created in initView is moved onto it.
							mMap.animateCamera(CameraUpdateFactory
									.newLatLngZoom(
											AMapUtil.convertToLatLng(latLonPoint),
											15));
							mygeoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
						}
						break;
					default:
						break;
					}
				} else {
					my_news_ll.setVisibility(View.GONE);
				}
				//**********************************朋友接口信息******************************************************
				List<News> uc = mine.getFriend();
				if (uc != null && uc.size() != 0) {
					friendNews = uc.get(0);
					user_news_ll.setVisibility(View.VISIBLE);
					baseactivity.LoadImage(Constants.BASE_URL+friendNews.getUserPost().getCreator().getPic(),
							Friends_News_avatar_iv, R.drawable.default_avatar,
							R.drawable.default_avatar, 1);
					Friends_News_name_tv.setText(friendNews.getUserPost().getCreator()
							.getRealname() + "");
					Friends_News_time_tv.setText(TimeUtil.getStandardDate(friendNews
							.getUserPost().getCreated() + ""));
					friend_img_ll.setVisibility(View.GONE);
					int type = friendNews.getType();
					int t ;
					if (type == 0) {
						t = friendNews.getUserPost().getPosttype();
					} else if (type == 1) {
						t = friendNews.getUserPost().getPosttype();
					} else {
						t = type;
					}
					switch (t) {
					case -1:		 //文章
						Friends_News_content_tv.setText(friendNews.getUserPost().getTitle());
						friend_img_ll.setVisibility(View.GONE);
						friend_map.setVisibility(View.GONE);
						friend_note_ll.setVisibility(View.VISIBLE);
						friend_note_title_tv.setText(friendNews.getUserPost().getTitle());
						break;

					case 1: // 分享
						Friends_News_content_tv.setText(friendNews.getUserPost().getContent());
						friend_note_ll.setVisibility(View.GONE);
						friend_img_ll.setVisibility(View.VISIBLE);
						friend_map.setVisibility(View.GONE);
						friend_postAttachmentResults = friendNews.getUserPost().getPostAttachmentResults();
						if(friend_postAttachmentResults==null||friend_postAttachmentResults.size()==0){
							friend_img_ll.setVisibility(View.GONE);
							break;
						}
						friend_img_ll.setVisibility(View.VISIBLE);
						// Same sizing as the own grid, for example 2 images at density 1.5 give
						// (int)(2 * 104 * 1.5) = 312 px width and 150 px columns; unlike the own
						// grid, the friend grid is also made visible explicitly.
						int size1 = friend_postAttachmentResults.size(); // 获得GridView中元素的个数  
						int itemWidth1 = 100;  
						DisplayMetrics dm1;  
						dm1 = new DisplayMetrics();  
						baseactivity.getWindowManager().getDefaultDisplay().getMetrics(dm1);  
						float density1 = dm1.density; // 屏幕密度  
						int gridviewWidth1 = (int) (size1 * (itemWidth1 + 4) * density1); // 设置GridView的总大小   
						int itemWidthPix1 = (int) (itemWidth1 * density1); // 设置每个Item的大小  
						LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(gridviewWidth1, LinearLayout.LayoutParams.MATCH_PARENT); //生成布局参数的对象     
						friend_grid.setLayoutParams(params1); // GridView的总宽度
						friend_grid.setColumnWidth(itemWidthPix1); // 每个Item的宽度
						friend_grid.setHorizontalSpacing(5); // item之间的间距
						friend_grid.setStretchMode(GridView.NO_STRETCH); // 不拉伸
						friend_grid.setNumColumns(size1); // 横向有几项
						HorizontalListViewAdapter hListViewAdapter1 = new HorizontalListViewAdapter(baseactivity,
								friend_postAttachmentResults);  
						friend_grid.setAdapter(hListViewAdapter1); 
						friend_grid.setVisibility(View.VISIBLE);
						break;
					case 2: // 签到
						Friends_News_content_tv.setText(friendNews.getUserPost().getContent());						
						friend_img_ll.setVisibility(View.GONE);
						friend_map.setVisibility(View.VISIBLE);
						friend_note_ll.setVisibility(View.GONE);
						// Here the latitude string is what is tested for empty before both values
						// are parsed.
						if(!friendNews.getUserPost().getLat().equals("")){
							LatLonPoint  latLonPoint =new LatLonPoint(Double
									.parseDouble(friendNews.getUserPost()
											.getLat()),
											Double.parseDouble(friendNews
													.getUserPost().getLng()));
							aMap.animateCamera(CameraUpdateFactory
									.newLatLngZoom(
											AMapUtil.convertToLatLng(latLonPoint),
											15));
							geoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
						}
						break;
					default:
						break;
					}
				} else {
					user_news_ll.setVisibility(View.GONE);
				}
			}
			break;
		}
	}
	/**
	 * Both location callbacks do nothing; setUpMap turns the location layer off on both maps.
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
	}

	@Override
	public void deactivate() {		
	}


	//我的消息，好友消息的文章标题
	private View my_note_ll,friend_note_ll;
	/**
	 * Article previews show the post title in these note views, hidden for shares and check-ins.
	 */
	private TextView my_note_title_tv,friend_note_title_tv;
}
