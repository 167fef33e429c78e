/*
 * Shows another user's profile: onShow reads a "userUrl" from the fragment bundle and, after a
 * half-second delay, calls getData with code 61, and the replies come back through getResult keyed
 * by the same codes. Reply 61 stores the account, fills the contact fields, and uses the isfriend
 * flag to choose between an add-friend button and the remark menu plus the latest post. It then
 * chains request 20 (latest post, via getNews) and request 70 (company, via getCompany). Every
 * request first copies the stored userUrl into the shared Constants.userurl. Most click handlers
 * read the loaded account, so they assume reply 61 has already been handled.
 */
package com.solrolin.zhuzhu.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.HorizontalListViewAdapter;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Company;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.News;
import com.solrolin.zhuzhu.entity.PostAttachmentResult;
import com.solrolin.zhuzhu.entity.Register;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.entity.UserNews;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.util.ShareUtil;
import com.solrolin.zhuzhu.util.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人资料主页
 */
public class UserCenterFragment extends ZhuzhuBaseFragment implements OnClickListener {

	private View user_news_ll;
	private ImageView avatar_iv, Friends_News_avatar_iv;
	private TextView name_tv, Friends_News_name_tv, Friends_News_content_tv, user_position_tv, WeChat_tv, mail_tv, QQ_tv, Signature_tv, Company_name_tv, Department_name_tv, Position_tv, Mobile_tv, Position_name_tv,
			Friends_News_user_position_tv, Location_tv, Friends_News_time_tv, Account_Name_tv;
	private GridView grid;
	private List<ImageView> myIv_list = new ArrayList<ImageView>();
	private List<ImageView> friendIv_list = new ArrayList<ImageView>();
	private List<PostAttachmentResult> myNewsList = new ArrayList<PostAttachmentResult>();
	private List<PostAttachmentResult> postAttachmentResults;
	private View my_news_ll, img_ll;
	private TextView my_new_name_tv, my_new_content_tv, my_new_user_position_tv, my_new_time_tv;
	private ImageView new_photo_iv_1, new_photo_iv_2, new_photo_iv_3;
	private List<PostAttachmentResult> friend_postAttachmentResults;
	private UserNews news;
	private News myNews;
	private GridView friend_grid;
	private ImageView small_avatar_iv;
	/**
	 * Read from the bundle in onShow and copied into Constants.userurl before each getData call;
	 * also passed on when the post avatar is tapped.
	 */
	private String userUrl;
	private View friend_img_ll;
	private View chat_rl;
	private View add_rl, company_ll;
	private TextView tv;
	private ImageView add_f_iv;
	/**
	 * Set only by reply 61 when the server returns a user; the dial, copy, chat, add and remark
	 * actions all read it.
	 */
	private Account account;
	private Company company;
	private View Friends_News_All_rl;

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new OnClickListener() {

			@Override
			public void onClick(View v) {
				baseactivity.back();
			}
		});
		// Writes type 1 into this fragment's own bundle, so the next onShow skips the delayed
		// reload once and then resets type to 0.
		setRightCustomView(R.drawable.three_point, new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = getBundle();
				bundle.putInt("type", 1);
				bundle.putSerializable("account", account);
				baseactivity.add(SetRemarkFragment.class, bundle);
			}
		});
		user_news_ll = getView(R.id.user_news_ll);
		avatar_iv = (ImageView) getView(R.id.avatar_iv);
		Friends_News_avatar_iv = (ImageView) getView(R.id.Friends_News_avatar_iv);
		name_tv = (TextView) getView(R.id.name_tv);
		Friends_News_name_tv = (TextView) getView(R.id.Friends_News_name_tv);
		Friends_News_content_tv = (TextView) getView(R.id.Friends_News_content_tv);
		user_position_tv = (TextView) getView(R.id.user_position_tv);
		WeChat_tv = (TextView) getView(R.id.WeChat_tv);
		mail_tv = (TextView) getView(R.id.mail_tv);
		QQ_tv = (TextView) getView(R.id.QQ_tv);
		Signature_tv = (TextView) getView(R.id.Signature_tv);
		Company_name_tv = (TextView) getView(R.id.Company_name_tv);
		Department_name_tv = (TextView) getView(R.id.Department_name_tv);
		Position_tv = (TextView) getView(R.id.Position_tv);
		Mobile_tv = (TextView) getView(R.id.Mobile_tv);
		Position_name_tv = (TextView) getView(R.id.Position_name_tv);
		Friends_News_user_position_tv = (TextView) getView(R.id.Friends_News_user_position_tv);
		Location_tv = (TextView) getView(R.id.Location_tv);
		Friends_News_time_tv = (TextView) getView(R.id.Friends_News_time_tv);
		Account_Name_tv = (TextView) getView(R.id.Account_Name_tv);

		grid = (GridView) getView(R.id.grid);
		friend_grid = (GridView) getView(R.id.friend_grid);
		friend_img_ll = getView(R.id.friend_img_ll);
		add_rl = getView(R.id.add_rl);
		company_ll = getView(R.id.company_ll);
		tv = (TextView) getView(R.id.tv);
		add_f_iv = (ImageView) getView(R.id.add_f_iv);
		Friends_News_All_rl = getView(R.id.Friends_News_All_rl);
		Friends_News_All_rl.setOnClickListener(this);
		chat_rl = getView(R.id.chat_rl);
		chat_rl.setOnClickListener(this);
		user_news_ll.setOnClickListener(this);
		avatar_iv.setOnClickListener(this);
		Mobile_tv.setOnClickListener(this);
		Friends_News_avatar_iv.setOnClickListener(this);
		// Returning true consumes the long press, so the plain click that would open the dialer
		// does not also fire.
		Mobile_tv.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				ShareUtil.copyMsg(account.getMobile(), baseactivity);
				baseactivity.showToast("复制成功");
				return true;
			}
		});
		// Opens the photo viewer at the tapped position over the attachment list that setNews
		// stored for the latest post.
		friend_grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Bundle bundle = new Bundle();
				bundle.putInt("index", arg2);
				bundle.putSerializable("bitmaps", (Serializable) friend_postAttachmentResults);
				bundle.putBoolean("isRefresh", false);
				baseactivity.add(ShareBigPhotoFragment.class, bundle);
			}
		});
		add_rl.setOnClickListener(this);
	}

	@Override
	public void onShow() {
		super.onShow();
		((MainActivity) baseactivity).slidingMenuCanScroll(false);
		((MainActivity) baseactivity).setHideControl(true);
		if (Constants.account != null) {
			if (Constants.account.getSex() == 1) {
				chat_rl.setBackgroundResource(R.drawable.blue_background);
				Friends_News_All_rl.setBackgroundColor(getResources().getColor(R.color.control_text_blue));
				add_f_iv.setImageResource(R.drawable.add_f);
				tv.setTextColor(getResources().getColor(R.color.control_text_blue));
			} else {
				chat_rl.setBackgroundResource(R.drawable.pink_background);
				add_f_iv.setImageResource(R.drawable.add_f_pink);
				tv.setTextColor(getResources().getColor(R.color.pink));
				Friends_News_All_rl.setBackgroundColor(getResources().getColor(R.color.pink));
			}
		}

		// Type 0 (the default) means a fresh load; type 1 is left behind by the remark menu so
		// that coming back does not refetch.
		int type = getBundle().getInt("type", 0);
		if (type == 0) {
			// The request runs on the UI thread after a 500 ms pause on a worker thread; if the
			// sleep is interrupted, the request simply goes out early.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					baseactivity.runOnUiThread(new Runnable() {
						public void run() {
							// userUrl is read here rather than in initView and is published into
							// the shared Constants.userurl just before the request that depends on
							// it.
							userUrl = getBundle().getString("userUrl");
							Constants.userurl = userUrl;
							baseactivity.setPost(false);
							getData(61, null, true);
						}
					});
				}
			}).start();
		}
		// Resetting here makes a type of 1 skip only one reload.
		getBundle().putInt("type", 0);
	}

	/**
	 * Fills the header and contact rows from account, so it must run only after reply 61 has set
	 * account.
	 */
	private void initData() {
		baseactivity.LoadImage(Constants.BASE_URL + account.getPic(), avatar_iv, R.drawable.default_avatar, R.drawable.default_avatar,
				1);
		// Appending "" turns a null realname into the text "null" instead of passing null to
		// setText.
		name_tv.setText(account.getRealname() + "");

		// Falls back to the real name only when the nick is null; an empty nick is shown as empty.
		Account_Name_tv.setText(account.getNick() == null ? account.getRealname() : account.getNick());

		Mobile_tv.setText(account.getMobile());
		QQ_tv.setText(account.getQq());
		mail_tv.setText(account.getEmail());
		Location_tv.setText(account.getCity());
		WeChat_tv.setText(account.getWeixin());
		Signature_tv.setText(account.getSignature());
		user_position_tv.setText(account.getTitle());
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_user_center;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.personal_center);
	}

	/**
	 * Dispatches on the view id; cases for ids that initView never registers simply never run.
	 */
	@Override
	public void onClick(View v) {
		Bundle bundle;
		switch (v.getId()) {
		case R.id.avatar_iv:
			Bundle userBundle = new Bundle();
			userBundle.putSerializable("user", account);
			userBundle.putBoolean("isRefresh", true);
			userBundle.putInt("type2", 2);
			baseactivity.add(UserNewsHomeFragment.class, userBundle);
			break;
		case R.id.Mobile_tv:
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + account.getMobile());
			intent.setData(data);
			startActivity(intent);
			break;
		case R.id.compile_iv:
		case R.id.compile_rl:
			bundle = new Bundle();
			bundle.putInt("type", -1);
			baseactivity.add(CompileMsgFragment.class, bundle);
			break;
		case R.id.my_news_ll:
			// 初始化相应动态详情页面
			int myNewsType = myNews.getUserPost().getPosttype();
			bundle = new Bundle();
			switch (myNewsType) {
			case -1:
				bundle.putSerializable("id", myNews.getUserPost().getId());
				bundle.putBoolean("isRefresh", false);
				bundle.putBoolean("isRefresh1", true);
				baseactivity.add(NoteNewDetailsFragment.class, bundle);
				break;
			case 1:
				bundle.putSerializable("id", myNews.getUserPost().getId());
				bundle.putBoolean("isRefresh", false);
				bundle.putBoolean("isRefresh1", true);
				baseactivity.add(ShareNewDetailsFragment.class, bundle);
				break;
			case 2:
				bundle.putSerializable("id", myNews.getUserPost().getId());
				bundle.putBoolean("isRefresh", false);
				bundle.putBoolean("isRefresh1", true);
				baseactivity.add(SignNewDetailsFragment.class, bundle);
				break;
			}
			break;
		// Post type -1 opens the note detail, 1 the share detail and 2 the sign detail; any other
		// type opens nothing.
		case R.id.user_news_ll:
			// 初始化相应动态详情页面
			int newsType = news.getUserPost().getPosttype();
			bundle = new Bundle();
			switch (newsType) {
			case -1:
				bundle.putSerializable("id", news.getUserPost().getId());
				bundle.putBoolean("isRefresh", false);
				bundle.putBoolean("isRefresh1", true);
				baseactivity.add(NoteNewDetailsFragment.class, bundle);
				break;
			case 1:
				bundle.putSerializable("id", news.getUserPost().getId());
				bundle.putBoolean("isRefresh", false);
				bundle.putBoolean("isRefresh1", true);
				baseactivity.add(ShareNewDetailsFragment.class, bundle);
				break;
			case 2:
				bundle.putSerializable("id", news.getUserPost().getId());
				bundle.putBoolean("isRefresh", false);
				bundle.putBoolean("isRefresh1", true);
				baseactivity.add(SignNewDetailsFragment.class, bundle);
				break;
			}
			break;
		// Opens a new profile page with this page's userUrl, not an id taken from the post's
		// creator.
		case R.id.Friends_News_avatar_iv:
			Bundle friendBundle = new Bundle();
			friendBundle.putString("userUrl", userUrl);
			baseactivity.add(UserCenterFragment.class, friendBundle);
			break;
		case R.id.Friends_News_All_rl:
			Bundle newsHomeBundle = new Bundle();
			newsHomeBundle.putInt("type2", 2);
			newsHomeBundle.putBoolean("isRefresh", true);
			newsHomeBundle.putSerializable("user", account);
			baseactivity.add(UserNewsHomeFragment.class, newsHomeBundle);
			break;
		case R.id.add_rl:
			Bundle addBundle = new Bundle();
			addBundle.putSerializable("user", account);
			baseactivity.add(AddRequestsFragment.class, addBundle);
			break;
		case R.id.chat_rl:
			// Compares IM ids with the signed-in account and refuses to chat with yourself.
			if (account.getImid().equals(Constants.account.getImid())) {
				baseactivity.showToast("不能和自己聊天");
			} else {
				String id = account.getImid();
				Bundle chatBundle = new Bundle();
				chatBundle.putInt("chatType", 1);
				chatBundle.putSerializable("user", account);
				chatBundle.putString("toChatUsername", id);
				baseactivity.add(ChatFragment.class, chatBundle);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * msg.obj is cast unchecked according to msg.what, so each code must carry the matching Result
	 * type.
	 */
	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case 61:
			// 联系人详情
			Result<Register> res_acc = (Result<Register>) msg.obj;
			Account acc = res_acc.getResult().getUser();
			if (acc != null) {
				account = acc;
				initData();
				// An isfriend value of 0 hides the latest-post row and the remark menu and shows
				// the add button; any other value hides the add button, shows the menu and
				// requests the latest post.
				if (res_acc.getResult().getIsfriend() == 0) {
					user_news_ll.setVisibility(View.GONE);
					add_rl.setVisibility(View.VISIBLE);
					getImpl().getRightCustomView().setVisibility(View.GONE);
					if (Constants.account.getSex() == 1) {
						chat_rl.setBackgroundResource(R.drawable.user_center_blue);
						add_rl.setBackgroundResource(R.drawable.user_center_white);
					} else {
						chat_rl.setBackgroundResource(R.drawable.user_center_pink);
						add_rl.setBackgroundResource(R.drawable.user_center_white1);
					}
				} else {
					add_rl.setVisibility(View.GONE);
					getImpl().getRightCustomView().setVisibility(View.VISIBLE);
					if (Constants.account.getSex() == 1) {
						chat_rl.setBackgroundResource(R.drawable.user_center_blue1);
					} else {
						chat_rl.setBackgroundResource(R.drawable.user_center_pink1);
					}
					getNews();
				}

				// The company request is sent only when joindefault is non-null and non-empty;
				// otherwise the company block is hidden.
				if (acc.getJoindefault() != null && !acc.getJoindefault().equals("")) {
					getCompany();
				} else {
					company_ll.setVisibility(View.GONE);
				}
			}
			break;
		case 70:
			Result<Company> res_com = (Result<Company>) msg.obj;
			// This local variable shadows the field, which is assigned explicitly on the next
			// line.
			Company company = res_com.getResult();
			if (company != null) {
				this.company = company;
				boolean iscompany = company.isIscompany();
				// When iscompany is false, the visibility of company_ll is left as it was.
				if (iscompany) {
					company_ll.setVisibility(View.VISIBLE);
					Company_name_tv.setText(company.getCompanyname());
					Position_tv.setText(company.getCircleString());
					// Shows only the first department; a null or empty list, or a null first
					// entry, blanks the field.
					if (company.getDepartname() != null && company.getDepartname().size() != 0 && company.getDepartname().get(0) != null) {
						Department_name_tv.setText(company.getDepartname().get(0).getName());
					} else {
						Department_name_tv.setText("");
					}

					if (company.getStaff() == null || company.getStaff().size() == 0) {
						Position_name_tv.setText("");
					} else {
						Position_name_tv.setText(company.getStaff().get(0));
					}
				}
			}
			break;
		case 20:
			Result<List<UserNews>> result1 = (Result<List<UserNews>>) msg.obj;
			List<UserNews> list = result1.getResult();
			// Only the first post is shown; an empty or null list hides the post row.
			if (list != null && list.size() != 0) {
				news = list.get(0);
				if (news != null) {
					setNews();
				}
			} else {
				user_news_ll.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * Re-publishes userUrl because another screen may have overwritten the shared
	 * Constants.userurl since request 61.
	 */
	private void getCompany() {
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		Constants.userurl = userUrl;
		getData(70, null, false);
	}

	@SuppressWarnings("deprecation")
	private void setNews() {
		user_news_ll.setVisibility(View.VISIBLE);
		baseactivity.LoadImage(Constants.BASE_URL + news.getUserPost().getCreator().getPic(), Friends_News_avatar_iv, R.drawable.default_avatar,
				R.drawable.default_avatar, 1);
		Friends_News_name_tv.setText(news.getUserPost().getCreator().getRealname() + "");
		Friends_News_time_tv.setText(TimeUtil.getStandardDate(news.getUserPost().getCreated() + ""));
		// Posts of type -1 show their title; every other type shows its content.
		if (news.getType() == -1) {
			Friends_News_content_tv.setText(news.getUserPost().getTitle());
		} else {
			Friends_News_content_tv.setText(news.getUserPost().getContent());
		}

		// The image row is hidden first, so a post without attachments never shows the images of
		// an earlier post.
		friend_img_ll.setVisibility(View.GONE);
		friend_postAttachmentResults = news.getUserPost().getPostAttachmentResults();
		if (friend_postAttachmentResults != null && friend_postAttachmentResults.size() != 0) {
			friend_img_ll.setVisibility(View.VISIBLE);

			int size = friend_postAttachmentResults.size(); // 该系列图片的数量
			int length = 100;// 图片宽度
			DisplayMetrics dm = new DisplayMetrics();
			baseactivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			float density = dm.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
			// The grid width covers every column plus 4 dp of slack each; with 3 images at density
			// 2.0, the width is 3*(100+4)*2 = 624 px and each column is 200 px.
			int gridviewWidth = (int) (size * (length + 4) * density);
			int itemWidth = (int) (length * density);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
			friend_grid.setLayoutParams(params);
			friend_grid.setColumnWidth(itemWidth);
			friend_grid.setHorizontalSpacing(5); // 间距
			friend_grid.setStretchMode(GridView.NO_STRETCH);
			// One column per image, so all attachments sit in a single row.
			friend_grid.setNumColumns(size);
			HorizontalListViewAdapter hListViewAdapter = new HorizontalListViewAdapter(baseactivity, friend_postAttachmentResults);
			friend_grid.setAdapter(hListViewAdapter);
			friend_grid.setVisibility(View.VISIBLE);
		} else {
			friend_img_ll.setVisibility(View.GONE);
		}
	}

	/**
	 * Requests code 20 with a fixed three-element argument list, which is passed through to
	 * getData unchanged.
	 */
	private void getNews() {
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		List<Object> list = new ArrayList<Object>();
		list.add(0);
		list.add(1);
		list.add(1);
		Constants.userurl = userUrl;
		getData(20, list, false);
	}
}
