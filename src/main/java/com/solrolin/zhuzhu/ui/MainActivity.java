/*
 * Runs the app's one main screen: a sliding side menu over a content frame, where fragments are
 * pushed and popped with the base activity's add and back. init registers the chat SDK listeners:
 * an inline contact listener, MyConnectionListener, MyGroupChangeListener, and this activity for
 * new-message events. Their callbacks run on the UI thread to refresh the current fragment, show a
 * dialog or call getData again. Network replies come back through getResult, keyed by the same
 * request codes that getData used. Tapping a notification gives an Intent that is stored on the
 * activity the application holds, and onRestart reads it to open the chat. The back key is handled
 * differently for each type of current fragment.
 */
package com.solrolin.zhuzhu.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMGroupChangeListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.EMLog;
import com.easemob.util.EasyUtils;
import com.easemob.util.HanziToPinyin;
import com.solrolin.framework.BaseActivity;
import com.solrolin.framework.BaseFragment;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Group;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.fragment.ActivitySubmitRecordFragment;
import com.solrolin.zhuzhu.fragment.AddGroupFragment;
import com.solrolin.zhuzhu.fragment.CentreFragment;
import com.solrolin.zhuzhu.fragment.ChatFragment;
import com.solrolin.zhuzhu.fragment.ChatServiceFragment;
import com.solrolin.zhuzhu.fragment.CollectFragment;
import com.solrolin.zhuzhu.fragment.ContactsFragment;
import com.solrolin.zhuzhu.fragment.DraftsFragment;
import com.solrolin.zhuzhu.fragment.EnterpriseConfigFragment;
import com.solrolin.zhuzhu.fragment.FormFragment;
import com.solrolin.zhuzhu.fragment.HomeFragment;
import com.solrolin.zhuzhu.fragment.IndustryGroupFragment;
import com.solrolin.zhuzhu.fragment.InviteFragment;
import com.solrolin.zhuzhu.fragment.LoadingFragment;
import com.solrolin.zhuzhu.fragment.LoginFragment;
import com.solrolin.zhuzhu.fragment.MyCodeFragment;
import com.solrolin.zhuzhu.fragment.PeopleNearbyFragment;
import com.solrolin.zhuzhu.fragment.PersonalCenterFragment;
import com.solrolin.zhuzhu.fragment.SeeActivitySubmitRecordFragment;
import com.solrolin.zhuzhu.fragment.SettingFragment;
import com.solrolin.zhuzhu.fragment.UserCenterFragment;
import com.solrolin.zhuzhu.fragment.WeTeamFragment;
import com.solrolin.zhuzhu.fragment.WelcomFragment;
import com.solrolin.zhuzhu.hx.controller.HXSDKHelper;
import com.solrolin.zhuzhu.hx.db.InviteMessgeDao;
import com.solrolin.zhuzhu.hx.db.UserDao;
import com.solrolin.zhuzhu.hx.domain.InviteMessage;
import com.solrolin.zhuzhu.hx.domain.User;
import com.solrolin.zhuzhu.hx.model.HXNotifier;
import com.solrolin.zhuzhu.hx.receiver.DemoHXSDKHelper;
import com.solrolin.zhuzhu.util.FindContact;
import com.solrolin.zhuzhu.util.HttpUrl;
import com.solrolin.zhuzhu.util.MyImageGetter;
import com.solrolin.zhuzhu.view.AddDepDialog;
import com.solrolin.zhuzhu.view.DroppedDialog;
import com.solrolin.zhuzhu.view.EXCDialog;
import com.solrolin.zhuzhu.view.SlidingMenu;
import com.solrolin.zhuzhu.view.ViewfinderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Handles clicks for the side-menu entries and receives new-message events from the chat SDK in
 * onEvent.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
		HttpUrl, EMEventListener {

	private FrameLayout content_frame;
	/**
	 * The field has the same name as its type, so inside this class SlidingMenu.x resolves to this
	 * field, not to static members of the class.
	 */
	private SlidingMenu SlidingMenu;
	private View collect_ll;
	private View drafts_ll;
	private View sideslip_record_ll;
	private View setting_ll;
	private View fragment_rl;
	private View invite_ll;
	private View see_msg_ll;
	private View People_Nearby_ll;
	private View Pending_ll;
	private View Enterprise_Config_ll;
	private View personal_ll;
	private TextView user_name_tv;
	private TextView user_position_tv;
	private ImageView avatar_iv;
	private ImageView code_iv;
	private ViewfinderView viewfinderView;

	private long mExitTime;
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<TextView> textViews = new ArrayList<TextView>();
	private static final String[] IDS = { "chat_", "contacts_", "centre_",
			"industry_group_", "windmill_" };

	private View control_ll;

	private View control_chat_ll;
	private ImageView control_chat_iv;
	private TextView control_chat_tv;

	private View control_contacts_ll;
	private ImageView control_contacts_iv;
	private TextView control_contacts_tv;

	private View control_centre_ll;
	private ImageView control_centre_iv;

	private View control_industry_group_ll;
	private ImageView control_industry_group_iv;
	private TextView control_industry_group_tv;

	private View control_windmill_ll;
	private ImageView control_windmill_iv;
	private TextView control_windmill_tv;

	private int oldIndex;
	private int index;
	private ViewGroup mMenu;
	/**
	 * A one-shot back handler: onKeyDown calls it once and then clears it, so a fragment must set
	 * it again for each back press it wants to intercept.
	 */
	private FragmentBackInterface fragmentBack;

	/**
	 * Opened in initView on the "weTeam" file; onEvent reads the int stored under "<groupId>dnd"
	 * for each group.
	 */
	private SharedPreferences preferences;
	public MyImageGetter myIg;

	/**
	 * Every side-menu entry except the code icon closes the menu before pushing its fragment. The
	 * code icon only sends request 91, and getResult toggles the menu and opens MyCodeFragment
	 * when the reply arrives. Animation is turned off before any fragment is added.
	 */
	@Override
	public void onClick(View v) {
		setHaveAnimation(false);
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		// 侧滑记录
		case R.id.sideslip_record_ll:
			SlidingMenu.toggle();
			bundle.putBoolean("isRefresh", true);
			add(ActivitySubmitRecordFragment.class, bundle);
			break;
		// 查看活动
		case R.id.see_msg_ll:
			SlidingMenu.toggle();
			bundle.putBoolean("isRefresh", true);
			add(SeeActivitySubmitRecordFragment.class, bundle);
			break;
		// 二维码
		case R.id.code_iv:
			// Sent with null parameters; the reply is handled by case 91 in getResult.
			getData(91, null, true);
			break;
		// 个人中心
		case R.id.personal_ll:
			SlidingMenu.toggle();
			add(PersonalCenterFragment.class);
			break;
		// 草稿箱
		case R.id.drafts_ll:
			SlidingMenu.toggle();
			add(DraftsFragment.class);
			break;
		// 我的收藏
		case R.id.collect_ll:
			SlidingMenu.toggle();
			add(CollectFragment.class);
			break;
		// 邀请好友
		case R.id.invite_ll:
			SlidingMenu.toggle();
			add(InviteFragment.class);
			break;
		// 附近的人
		case R.id.People_Nearby_ll:
			SlidingMenu.toggle();
			add(PeopleNearbyFragment.class);
			break;

		// 企业配置
		case R.id.Enterprise_Config_ll:
			SlidingMenu.toggle();
			add(EnterpriseConfigFragment.class);
			break;
		// 设置
		case R.id.setting_ll:
			SlidingMenu.toggle();
			add(SettingFragment.class);
			break;
		}
	}

	public MyImageGetter getMyIg() {
		return myIg;
	}

	public void setMyIg(MyImageGetter myIg) {
		this.myIg = myIg;
	}

	@Override
	public int getTitleBg() {
		return R.drawable.title_background;
	}

	/**
	 * 获取图片资源id
	 * 
	 * @param idName
	 * @return int
	 */
	public int getBackGroundIdwithAll(String idName) { // 根据id名得到它的值
		// Looks up a drawable by its resource name in this package; getIdentifier returns 0 when
		// no drawable has that name.
		return this.getResources().getIdentifier(idName, "drawable",
				this.getPackageName());
	}

	/**
	 * Both callbacks pass their work to runOnUiThread, so fragment lookups and dialogs run on the
	 * UI thread.
	 */
	private class MyConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {

			runOnUiThread(new Runnable() {

				public void run() {
					// Clears the error state on the HomeFragment found by its class-name tag; if
					// no fragment has that tag, nothing happens.
					if (((HomeFragment) getFragmentByTag(HomeFragment.class
							.getName())) != null) {
						((HomeFragment) getFragmentByTag(HomeFragment.class
								.getName())).delError();
					}

				}

			});

		}

		@Override
		public void onDisconnected(final int error) {
			runOnUiThread(new Runnable() {

				public void run() {
					// Error -1014 logs out and, once logout succeeds and the app is in the
					// foreground, shows DroppedDialog. Error -1001 does nothing. Any other code
					// except -1023 puts HomeFragment into its error state.
					if (error == -1014) {
						ZhuzhuApplication.getInstance().logout(new EMCallBack() {
							@Override
							public void onSuccess() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (EasyUtils
												.isAppRunningForeground(getApplicationContext())) {
											DroppedDialog dd = new DroppedDialog(
													MainActivity.this, 1);

											// The dialog is shown through the current fragment's
											// manager and is skipped when that fragment has no
											// manager.
											if (getOldFragment()
													.getFragmentManager() != null) {
												dd.show(getOldFragment()
														.getFragmentManager(),
														"1");
											}
										}
									}
								});
							}

							@Override
							public void onProgress(int progress, String status) {

							}

							@Override
							public void onError(int code, String message) {

							}
						});
					} else if (error == -1001) {

					} else {
						if (error != -1023) {
							if (((HomeFragment) getFragmentByTag(HomeFragment.class
									.getName())) != null) {
								((HomeFragment) getFragmentByTag(HomeFragment.class
										.getName())).setError();
							}
						}
					}
				}

			});
		}

	}

	/**
	 * MyContactListener
	 * 
	 */
	public class MyContactListener implements EMContactListener {
		/**
		 * Builds a User with a computed header for each name. Only names not already in the
		 * in-memory contact map are saved to the database. All of them are then merged into the
		 * map, so a repeated callback just overwrites the same entries.
		 */
		@Override
		public void onContactAdded(List<String> usernameList) {
			Map<String, User> localUsers = ZhuzhuApplication.getInstance()
					.getContactList();
			Map<String, User> toAddUsers = new HashMap<String, User>();
			for (String username : usernameList) {
				User user = setUserHead(username);
				// 添加好友时可能会回调added方法两次
				if (!localUsers.containsKey(username)) {
					userDao.saveContact(user);
				}
				toAddUsers.put(username, user);
			}
			localUsers.putAll(toAddUsers);

		}

		/**
		 * Removes each name from the in-memory map, from the user table and from the stored invite
		 * messages. Then, on the UI thread, an open chat with a removed user is replaced by
		 * HomeFragment, and HomeFragment is refreshed if it is the current fragment.
		 */
		@Override
		public void onContactDeleted(final List<String> usernameList) {
			// 被删除
			Map<String, User> localUsers = ZhuzhuApplication.getInstance()
					.getContactList();
			for (String username : usernameList) {
				localUsers.remove(username);
				userDao.deleteContact(username);
				inviteMessgeDao.deleteMessage(username);
			}
			runOnUiThread(new Runnable() {
				public void run() {
					// 如果正在与此用户的聊天页面
					String st10 = "你们不是好友不能聊天";
					if (getOldFragment() instanceof ChatFragment
							&& usernameList
									.contains(((ChatFragment) getOldFragment())
											.getToChatUsername())) {
						showToast(st10);
						add(HomeFragment.class);
					}
					// 刷新ui
					if (getOldFragment() instanceof HomeFragment) {
						((HomeFragment) getOldFragment()).upData();
					}

				}
			});

		}

		@Override
		public void onContactInvited(String username, String reason) {
			// 删除同一用户之前的好友邀请
			List<InviteMessage> msgs = inviteMessgeDao.getMessagesList();

			// Only friend invites match here, because group invites carry a group id; the new
			// invite below replaces the earlier ones from this user.
			for (InviteMessage inviteMessage : msgs) {
				if (inviteMessage.getGroupId() == null
						&& inviteMessage.getFrom().equals(username)) {
					inviteMessgeDao.deleteMessage(username);
				}
			}
			// 自己封装的javabean
			InviteMessage msg = new InviteMessage();
			msg.setFrom(username);
			msg.setTime(System.currentTimeMillis());
			msg.setReason(reason);
			Log.d("zhuzh", username + "请求加你为好友,reason: " + reason);
			// 设置相应status
			msg.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
			notifyNewIviteMessage(msg);

		}

		@Override
		public void onContactAgreed(String username) {
			List<InviteMessage> msgs = inviteMessgeDao.getMessagesList();
			// If any stored invite message from this user exists, the method returns without
			// saving a new one.
			for (InviteMessage inviteMessage : msgs) {
				if (inviteMessage.getFrom().equals(username)) {
					return;
				}
			}
			// 自己封装的javabean
			InviteMessage msg = new InviteMessage();
			msg.setFrom(username);
			msg.setTime(System.currentTimeMillis());
			Log.d("zhuzhu", username + "同意了你的好友请求");
			msg.setStatus(InviteMessage.InviteMesageStatus.BEAGREED);
			notifyNewIviteMessage(msg);

		}

		@Override
		public void onContactRefused(String username) {
			Log.d(username, username + "拒绝了你的好友请求");
		}

	}

	/**
	 * MyGroupChangeListener
	 */
	public class MyGroupChangeListener implements EMGroupChangeListener {

		/**
		 * Acts only when the group is already in the SDK's local group list. It then saves a
		 * received group text message from the inviter to that group, so the invite appears in the
		 * group's conversation, and triggers vibration and tone.
		 */
		@Override
		public void onInvitationReceived(String groupId, String groupName,
				String inviter, String reason) {

			boolean hasGroup = false;
			for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
				if (group.getGroupId().equals(groupId)) {
					hasGroup = true;
					break;
				}
			}
			if (!hasGroup)
				return;

			// 被邀请
			String st3 = getResources().getString(
					R.string.Invite_you_to_join_a_group_chat);
			EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
			msg.setChatType(EMMessage.ChatType.GroupChat);
			msg.setFrom(inviter);
			msg.setTo(groupId);
			// A random UUID gives each saved invite message its own id.
			msg.setMsgId(UUID.randomUUID().toString());
			msg.addBody(new TextMessageBody(inviter + " " + st3));
			// 保存邀请消息
			EMChatManager.getInstance().saveMessage(msg);
			// 提醒新消息
			HXSDKHelper.getInstance().getNotifier()
					.viberateAndPlayTone(msg);

			runOnUiThread(new Runnable() {
				public void run() {
				}
			});
		}

		@Override
		public void onInvitationAccpted(String groupId, String inviter,
				String reason) {
			// Every group-change callback ends by calling getData(21) after setPost(false) and
			// setHaveHeader(true). All of them except onInvitationDeclined post this to the UI
			// thread.
			runOnUiThread(new Runnable() {
				public void run() {
					setPost(false);
					setHaveHeader(true);
					getData(21, null, true);
				}
			});

		}

		@Override
		public void onInvitationDeclined(String groupId, String invitee,
				String reason) {
			setPost(false);
			setHaveHeader(true);
			getData(21, null, true);
		}

		@Override
		public void onUserRemoved(final String groupId, final String groupName) {
			runOnUiThread(new Runnable() {
				public void run() {
					// An exception from deleting the conversation or the invite rows is logged,
					// and the getData refresh is then skipped because it sits in the same try.
					try {
						EMChatManager.getInstance().deleteConversation(
								groupId, true, true);
						InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(
								MainActivity.this);
						inviteMessgeDao.deleteMessage(groupId);

						setPost(false);
						setHaveHeader(true);
						getData(21, null, true);

					} catch (Exception e) {
						EMLog.e("zhuzh", "refresh exception " + e.getMessage());
					}
				}
			});
		}

		@Override
		public void onGroupDestroy(final String groupId, final String groupName) {
			// 群被解散
			runOnUiThread(new Runnable() {
				public void run() {
					// Deletes the group's conversation with both flags true and removes invite
					// messages keyed by the group id, as onUserRemoved does but without the try
					// block.
					EMChatManager.getInstance().deleteConversation(groupId,
							true, true);
					InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(
							MainActivity.this);
					inviteMessgeDao.deleteMessage(groupId);
					setPost(false);
					setHaveHeader(true);
					getData(21, null, true);

				}
			});
		}

		@Override
		public void onApplicationReceived(String groupId, String groupName,
				String applyer, String reason) {

			runOnUiThread(new Runnable() {
				public void run() {
					setPost(false);
					setHaveHeader(true);
					getData(21, null, true);
				}
			});

		}

		@Override
		public void onApplicationAccept(String groupId, String groupName,
				String accepter) {

			runOnUiThread(new Runnable() {
				public void run() {
					setPost(false);
					setHaveHeader(true);
					getData(21, null, true);
				}
			});

		}

		@Override
		public void onApplicationDeclined(String groupId, String groupName,
				String decliner, String reason) {
			runOnUiThread(new Runnable() {
				public void run() {
					setPost(false);
					setHaveHeader(true);
					getData(21, null, true);
				}
			});
		}
	}

	/**
	 * 获取内容区布局
	 */
	@Override
	public int getLayoutId() {

		return R.layout.activity_main;
	}

	/**
	 * 获取网络数据
	 */
	@Override
	public void getResult(Message msg) {

		// Handles replies to requests this activity sent with getData: 91 from the code icon, 104
		// from a department code scan and 105 from a group code scan, both sent from
		// onActivityResult.
		switch (msg.what) {
		// 二维码
		case 91:
			@SuppressWarnings("unchecked")
			Result<String> result = (Result<String>) msg.obj;
			// The reply string is passed to MyCodeFragment as "base" with type 1. The menu is
			// toggled here because onClick does not toggle it for the code icon.
			String base = result.getResult();
			SlidingMenu.toggle();
			Bundle bundle = new Bundle();
			bundle.putString("base", base);
			bundle.putInt("type", 1);
			add(MyCodeFragment.class, bundle);

			break;
		// 添加部门
		case 104:
			@SuppressWarnings("unchecked")
			final Result<String> result2 = (Result<String>) msg.obj;
			// The reply's content text and error code are both handed to AddDepDialog.
			final String content = result2.getContent();
			final int code = result2.getError();

			Log.i("zhuzhu", content + ":" + code);
			final AddDepDialog dd = new AddDepDialog(MainActivity.this, content,code);

			Window window = dd.getWindow();

			window.setBackgroundDrawable(new ColorDrawable(
					android.R.color.transparent));

			dd.show();
			break;
		// 加群
		case 105:
			Result<Group> gr2 = (Result<Group>) msg.obj;
			final Group g2 = gr2.getResult();
			Bundle bundle2 = new Bundle();
			// 判断是否已经入群
			if (FindContact.findGroupByImid(g2.getImid()) == null) {
				bundle2.putString("userUrl", Constants.userurl);
				// 如果没加群，就加群
				setHaveAnimation(false);
				add(AddGroupFragment.class, bundle2);
			} else {
				Group group = FindContact.findGroupByImid(g2.getImid());
				String gid = g2.getImid();
				Bundle bundle3 = new Bundle();
				bundle3.putInt("chatType", CHATTYPE_GROUP);
				bundle3.putString("toChatUsername", gid);
				group.setUrl(group.getUrl());
				bundle3.putSerializable("group", group);
				setHaveAnimation(false);
				add(HomeFragment.class);
				setHaveAnimation(false);
				add(ChatFragment.class, bundle3);
			}
			break;
		}
	}

	@Override
	public int getParentId() {

		return R.id.content_frame;
	}

	/**
	 * Always returns true; the result of getOldFragment is discarded.
	 */
	public boolean isLeftBack() {

		getOldFragment();

		return true;
	}

	/**
	 * The order matters: initView finds the views that setOnClick attaches listeners to, and init
	 * creates the DAOs that the contact callbacks write through.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getBaseApplication().addActivity(this);
		setPost(true);
		initView();
		setOnClick();
		((ZhuzhuApplication) getApplication()).setImpl(new LoadingFragment(this));
		slidingMenuCanScroll(false);
		// On a fresh start, no account means WelcomFragment; with an account, only a pending
		// language change opens SettingFragment, and otherwise nothing is added here. When state
		// is restored, the language flag is checked first, and then the account decides between
		// WelcomFragment and HomeFragment.
		if (savedInstanceState == null) {
			if (Constants.account == null) {
				add(WelcomFragment.class);
			} else {
				if (Constants.isLanguage) {
					// The flag is cleared before adding, so the settings screen opens once per
					// language change.
					Constants.isLanguage = false;
					add(SettingFragment.class);
				}
			}
		} else {
			if (Constants.isLanguage) {
				Constants.isLanguage = false;
				add(SettingFragment.class);
			} else {
				if (Constants.account == null) {
					add(WelcomFragment.class);
				} else {
					add(HomeFragment.class);
				}
			}
		}

		init();
		// Gives the notifier the title, icon, tap intent and text for each message.
		HXSDKHelper
				.getInstance()
				.getNotifier()
				.setNotificationInfoProvider(
						new HXNotifier.HXNotificationInfoProvider() {

							@Override
							public String getTitle(EMMessage message) {
								// The title comes from the message's "chatUserName" attribute and
								// falls back to a fixed anonymous-user label.
								return message.getStringAttribute("chatUserName",
										"匿名用户");
							}

							@Override
							public int getSmallIcon(EMMessage message) {
								return R.drawable.logo;
							}

							@Override
							public Intent getLaunchIntent(final EMMessage message) {
								// The tap intent relaunches this activity as a launcher entry.
								// Single chats carry the sender as "id", group chats the group
								// from getTo(). The intent is also set on the activity the
								// application holds, so onRestart can read it.
								final Intent intent = new Intent(
										Intent.ACTION_MAIN);
								intent.setClass(MainActivity.this,
										MainActivity.class);
								intent.addCategory(Intent.CATEGORY_LAUNCHER);
								intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								EMMessage.ChatType chatType = message.getChatType();
								if (chatType == EMMessage.ChatType.Chat) { // 单聊信息
									String id = message.getFrom();
									intent.putExtra("id", id);
									Log.i("zhuzhu", "1id="+id);
									intent.putExtra("chatType", CHATTYPE_SINGLE);

									((ZhuzhuApplication) getApplication())
											.getActivity().setIntent(intent);

								} else { // 群聊信息
									String id = message.getTo();
									Log.i("zhuzhu", "2id="+id);
									intent.putExtra("id", id);
									intent.putExtra("chatType", CHATTYPE_GROUP);
									((ZhuzhuApplication) getApplication())
											.getActivity().setIntent(intent);
								}
								return intent;
							}

							@Override
							public String getLatestText(
									EMMessage message,
									int fromUsersNum, int messageNum) {
								return getMessageDigest(message, (MainActivity) MainActivity.this);
							}

							@Override
							public String getDisplayedText(EMMessage message) {
								// 设置状态栏的消息提示
								return getMessageDigest(message, (MainActivity) MainActivity.this);
							}

						});
		((ZhuzhuApplication) getApplication()).setActivity(this);
	}

	/**
	 * 获取消息摘要
	 * 
	 * @param message
	 * @param context
	 * @return
	 */
	private String getMessageDigest(EMMessage message, Context context) {
		// Text messages give their body, or a robot-menu digest from the helper, or the voice-call
		// label followed by the body when "is_voice_call" is set. Every other listed type maps to
		// one label string, and an unlisted type returns the empty string.
		String digest = "";
		switch (message.getType()) {
		case TXT: // 文本消息
			if (((DemoHXSDKHelper) HXSDKHelper.getInstance())
					.isRobotMenuMessage(message)) {
				digest = ((DemoHXSDKHelper) HXSDKHelper.getInstance())
						.getRobotMenuMessageDigest(message);
			} else if (message.getBooleanAttribute("is_voice_call", false)) {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = getStrng(context, R.string.voice_call)
						+ txtBody.getMessage();
			} else {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = txtBody.getMessage();
			}
			break;
		case IMAGE: // 图片消息
			ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
			digest = getStrng(context, R.string.picture);
			break;
		case VOICE:// 语音消息
			digest = getStrng(context, R.string.voice);
			break;
		case LOCATION: // 地址位置消息
			// Received locations put the sender into the location_recv format string; sent ones
			// use location_prefix as it is.
			if (message.direct == EMMessage.Direct.RECEIVE) {
				digest = getStrng(context, R.string.location_recv);
				digest = String.format(digest, message.getFrom());
				break;
			} else {
				digest = getStrng(context, R.string.location_prefix);
			}
			break;
		case FILE: // 一般文件消息,包括文本 word , pdf，ppt， excel
			digest = getStrng(context, R.string.file);
			break;
		case VIDEO: // 视频消息
			digest = getStrng(context, R.string.video);
			break;
		default:
			break;
		}
		return digest;
	}

	String getStrng(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	/**
	 * 初始化
	 */
	private void init() {

		// The DAOs are created before any listener is registered, because the callbacks write
		// through them.
		userDao = new UserDao(this);
		inviteMessgeDao = new InviteMessgeDao(this);
		// 设置好友监听
		EMContactManager.getInstance().setContactListener(
				new EMContactListener() {

					@Override
					public void onContactInvited(String username, String reason) {

					}

					// Of the contact events, this listener handles only deletion, with the same
					// steps as MyContactListener.onContactDeleted.
					@Override
					public void onContactDeleted(final List<String> usernameList) {
						// 被删除
						Map<String, User> localUsers = ZhuzhuApplication
								.getInstance().getContactList();
						for (String username : usernameList) {
							localUsers.remove(username);
							userDao.deleteContact(username);
							inviteMessgeDao.deleteMessage(username);
						}
						runOnUiThread(new Runnable() {
							public void run() {
								// 如果正在与此用户的聊天页面
								String st10 = "你们不是好友不能聊天";
								if (getOldFragment() instanceof ChatFragment
										&& usernameList
												.contains(((ChatFragment) getOldFragment())
														.getToChatUsername())) {
									showToast(st10);
									add(HomeFragment.class);
								}
								// 刷新ui
								if (getOldFragment() instanceof HomeFragment) {
									((HomeFragment) getOldFragment()).upData();
								}
							}
						});

					}

					@Override
					public void onContactAdded(List<String> usernameList) {

					}

					@Override
					public void onContactRefused(String arg0) {

					}

					@Override
					public void onContactAgreed(String arg0) {

					}
				});
		// 设置连接监听
		connectionListener = new MyConnectionListener();
		// The connection and group listeners are kept in fields; this activity itself is
		// registered for new-message events, which onEvent handles.
		EMChatManager.getInstance().addConnectionListener(connectionListener);
		// 设置群聊监听
		groupChangeListener = new MyGroupChangeListener();
		EMGroupManager.getInstance().addGroupChangeListener(
				groupChangeListener);

		EMChatManager.getInstance().registerEventListener(this);
	}

	/**
	 * 设置监听
	 */
	private void setOnClick() {

		// 侧滑
		sideslip_record_ll.setOnClickListener(this);
		setting_ll.setOnClickListener(this);
		drafts_ll.setOnClickListener(this);
		collect_ll.setOnClickListener(this);
		invite_ll.setOnClickListener(this);
		see_msg_ll.setOnClickListener(this);
		People_Nearby_ll.setOnClickListener(this);
		Enterprise_Config_ll.setOnClickListener(this);
		personal_ll.setOnClickListener(this);
		code_iv.setOnClickListener(this);

		// A touch-down while the menu is open closes the menu and consumes the event. Otherwise
		// the down event falls through to the move case and false is returned, so the touch
		// reaches the content as usual.
		fragment_rl.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				boolean mIsBeingDragged = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (SlidingMenu.isOpen()) {
						SlidingMenu.closeMenu();
						mIsBeingDragged = true;
						break;
					}

				case MotionEvent.ACTION_MOVE:

					break;
				}
				return mIsBeingDragged;
			}

		});

	}

	public View getControl_centre_ll() {
		return control_centre_ll;
	}

	public void setControl_centre_ll(View control_centre_ll) {
		this.control_centre_ll = control_centre_ll;
	}

	public FrameLayout getContent_frame() {
		return content_frame;
	}

	public void setContent_frame(FrameLayout content_frame) {
		this.content_frame = content_frame;
	}

	/**
	 * 初始化视图
	 */
	private void initView() {

		// onEvent reads the group do-not-disturb values from this same "weTeam" file.
		preferences = getSharedPreferences("weTeam",
				MODE_PRIVATE);
		myIg = new MyImageGetter(this);
		SlidingMenu = (SlidingMenu) findViewById(R.id.id_menu);
		control_ll = findViewById(R.id.control_ll);

		content_frame = (FrameLayout) findViewById(R.id.content_frame);
		// 控制
		control_chat_iv = (ImageView) findViewById(R.id.control_chat_iv);
		control_contacts_iv = (ImageView) findViewById(R.id.control_contacts_iv);

		control_centre_iv = (ImageView) findViewById(R.id.control_centre_iv);
		control_industry_group_iv = (ImageView) findViewById(R.id.control_industry_group_iv);
		control_windmill_iv = (ImageView) findViewById(R.id.control_windmill_iv);

		control_chat_tv = (TextView) findViewById(R.id.control_chat_tv);
		control_contacts_tv = (TextView) findViewById(R.id.control_contacts_tv);
		control_industry_group_tv = (TextView) findViewById(R.id.control_industry_group_tv);
		control_windmill_tv = (TextView) findViewById(R.id.control_windmill_tv);

		control_chat_ll = findViewById(R.id.control_chat_ll);
		control_contacts_ll = findViewById(R.id.control_contacts_ll);
		control_centre_ll = findViewById(R.id.control_centre_ll);
		control_industry_group_ll = findViewById(R.id.control_industry_group_ll);
		control_windmill_ll = findViewById(R.id.control_windmill_ll);

		// 侧滑
		mMenu = SlidingMenu.getmMenu();
		// Side-menu entries are looked up inside the SlidingMenu view, not the whole window.
		sideslip_record_ll = SlidingMenu.findViewById(R.id.sideslip_record_ll);
		setting_ll = SlidingMenu.findViewById(R.id.setting_ll);
		drafts_ll = SlidingMenu.findViewById(R.id.drafts_ll);
		collect_ll = SlidingMenu.findViewById(R.id.collect_ll);
		invite_ll = SlidingMenu.findViewById(R.id.invite_ll);
		see_msg_ll = SlidingMenu.findViewById(R.id.see_msg_ll);
		People_Nearby_ll = SlidingMenu.findViewById(R.id.People_Nearby_ll);
		personal_ll = SlidingMenu.findViewById(R.id.personal_ll);
		Enterprise_Config_ll = SlidingMenu
				.findViewById(R.id.Enterprise_Config_ll);
		user_name_tv = (TextView) SlidingMenu.findViewById(R.id.user_name_tv);
		user_position_tv = (TextView) SlidingMenu
				.findViewById(R.id.user_position_tv);
		avatar_iv = (ImageView) SlidingMenu.findViewById(R.id.avatar_iv);
		code_iv = (ImageView) SlidingMenu.findViewById(R.id.code_iv);
		fragment_rl = (View) findViewById(R.id.fragment_rl);

		// An empty click listener makes the content frame clickable, so taps on it are consumed
		// there.
		content_frame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

	}

	/**
	 * Every back press is consumed, and the first branch that matches the current fragment's type
	 * wins. For example, on HomeFragment in search mode back closes the search; otherwise, if more
	 * than 2000 ms have passed since mExitTime, the exit dialog shows. With one fragment left on
	 * the list, HomeFragment is added instead of popping.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 侧滑菜单打开时拦截返回键
			if (SlidingMenu.isOpen()) {
				return true;
			} else if (getOldFragment() instanceof LoginFragment
					|| getOldFragment() instanceof WelcomFragment
					|| getOldFragment() instanceof ContactsFragment
					|| getOldFragment() instanceof IndustryGroupFragment
					|| getOldFragment() instanceof WeTeamFragment) {
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					EXCDialog dd = new EXCDialog(this);
					dd.show(getOldFragment().getFragmentManager(), "1");
				}
				return true;
			} else if (getOldFragment() instanceof HomeFragment) {
				if ((HomeFragment) getOldFragment() instanceof HomeFragment
						&& ((HomeFragment) getOldFragment()).isSeek()) {
					((HomeFragment) getOldFragment()).close();
				} else if ((System.currentTimeMillis() - mExitTime) > 2000) {
					EXCDialog dd = new EXCDialog(this);
					dd.show(getOldFragment().getFragmentManager(), "1");
				}
				return true;
			} else if (getOldFragment() instanceof CentreFragment) {
				setAuth(false);
				back();
				return true;
			} else if (getOldFragment() instanceof FormFragment) {
				((FormFragment) getOldFragment()).back();
				return true;
			} else if (getList().size() == 1) {
				// 使得回收栈中至少有一个fragment，如果只剩一个fragment时就显示主页
				add(HomeFragment.class);
				return true;
			} else if (fragmentBack != null) {
				// 交给fragmentBack处理一次返回
				fragmentBack.back();
				fragmentBack = null;
				return true;
			} else {
				back();
				return true;

			}
		}

		return super.onKeyDown(keyCode, event);
	}

	public FragmentBackInterface getFragmentBack() {
		return fragmentBack;
	}

	public void setFragmentBack(FragmentBackInterface fragmentBack) {
		this.fragmentBack = fragmentBack;
	}

	/**
	 * 返回SlidingMenu
	 * 
	 * @return
	 */
	public SlidingMenu getSlidingMenu() {
		// Refreshes the profile text in the menu each time the menu is fetched.
		setMyMsg();
		return SlidingMenu;
	}

	public void slidingMenuCanScroll(boolean isCan) {
		SlidingMenu.setCanScroll(false);
	}

	/**
	 * 将个人信息显示在侧滑栏上
	 */
	public void setMyMsg() {

		// Only runs when logged in; joining with "" turns a null name or title into the text
		// "null" instead of throwing.
		if (Constants.account != null) {

			user_name_tv.setText(Constants.account.getRealname() + "");
			user_position_tv.setText(Constants.account.getTitle() + "");

			LoadImage(Constants.BASE_URL + Constants.account.getPic(),
					avatar_iv, R.drawable.default_avatar,
					R.drawable.default_avatar, 1);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("zhuzhu", requestCode + ":" + resultCode);
		// 根据extra中的type区分扫描结果
		if (data == null) {

		} else {
			if (resultCode == RESULT_OK) {

			} else {
				Bundle bundle = new Bundle();
				int type = data.getIntExtra("type", 0);
				switch (type) {
				// 企业二维码
				case 1:
					String url = data.getStringExtra("userUrl");
					bundle.putString("userUrl", url);
					setHaveAnimation(false);
					add(UserCenterFragment.class, bundle);
					break;
				// 部门二维码
				case 2:
					String info = data.getStringExtra("data");

					List<Object> list = new ArrayList<Object>();
					// Keeps the text from index 8 up to three characters before the first "did".
					// For example, "did" at index 20 gives characters 8 to 16. The data must
					// contain "did" at index 11 or later.
					list.add(info.substring(8, info.indexOf("did") - 3));
					list.add(Constants.account.getMobile());
					getData(104, list, false);

					break;
				// 群二维码
				case 3:
					String groupUrl = data.getStringExtra("userUrl");
					setPost(false);
					setHaveHeader(true);
					// Request 105 is sent with null parameters, and getResult case 105 reads this
					// URL back for AddGroupFragment.
					Constants.userurl=groupUrl;
					getData(105, null, true);

					break;

				default:
					break;
				}
			}
		}
	}

	public interface FragmentBackInterface {
		public void back();
	}

	private UserDao userDao;
	private InviteMessgeDao inviteMessgeDao;

	private MyConnectionListener connectionListener;
	private MyContactListener contactListener;
	private MyGroupChangeListener groupChangeListener;
	/**
	 * The values written as "chatType" into bundles and intents, and compared against in
	 * onRestart.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	private int sex;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		Intent intent = getIntent();

		// Acts only when the intent carries type 123. With an account, the fixed ids weTeamAssis,
		// weTeamTrain and weTeamFeed and the account's group id open HomeFragment. Any other id
		// opens HomeFragment with a ChatFragment on top for its chatType.
		if (intent.getIntExtra("type", 0) == 123) {
			HXSDKHelper.getInstance().getNotifier().reset();
			if (Constants.account != null) {
				// 获取id
				int chatType = intent.getIntExtra("chatType", 0);

				String id = intent.getStringExtra("id");

				if (id != null) {
					// 通知官方消息
					if (id.equals("weTeamAssis")) {
						add(HomeFragment.class);
					} else if (id.equals("weTeamTrain")) {
						add(HomeFragment.class);
					} else {
						if (id.equals(Constants.account.getGroupid())) {
							add(HomeFragment.class);
						} else if (id.equals("weTeamFeed")) {
							add(HomeFragment.class);
						} else {
							// A chatType other than single or group opens nothing.
							if (chatType == CHATTYPE_SINGLE) {
								Bundle bundle = new Bundle();
								bundle.putInt("chatType", CHATTYPE_SINGLE);
								bundle.putString("toChatUsername", id);

								add(HomeFragment.class);
								add(com.solrolin.zhuzhu.fragment.ChatFragment.class, bundle);

							} else if (chatType == CHATTYPE_GROUP) {
								Bundle bundle = new Bundle();
								bundle.putInt("chatType", CHATTYPE_GROUP);
								bundle.putString("toChatUsername", id);

								add(HomeFragment.class);
								add(com.solrolin.zhuzhu.fragment.ChatFragment.class, bundle);

							}
						}

					}

				}

				// The intent is replaced with an empty one so the same jump doesn't repeat on the
				// next restart.
				setIntent(new Intent());
			}
		}
	}

	/**
	 * 保存提示新消息
	 */
	private void notifyNewIviteMessage(InviteMessage msg) {
		// Calls vibrate and tone with a null message.
		saveInviteMsg(msg);
		// 提示有新消息
		HXSDKHelper.getInstance().getNotifier()
				.viberateAndPlayTone(null);
	}

	/**
	 * 保存邀请等msg
	 */
	private void saveInviteMsg(InviteMessage msg) {
		// 保存msg
		inviteMessgeDao.saveMessage(msg);
		// 未读数为0时加1
		User user = (User) ZhuzhuApplication.getInstance()
				.getContactList()
				.get("item_new_friends");
		// Requires an "item_new_friends" entry in the contact map.
		if (user.getUnreadMsgCount() == 0)
			user.setUnreadMsgCount(user.getUnreadMsgCount() + 1);
	}

	/**
	 * set head 头像逻辑
	 * 
	 * @param username
	 * @return
	 */
	User setUserHead(String username) {
		// The header is the index letter for the name. The new-friends entry gets "", a name
		// starting with a digit gets "#", and any other name gets the upper-cased first letter of
		// the pinyin of its first character, replaced by "#" if it is not a to z. For example,
		// "5xyz" gives "#".
		User user = new User();
		user.setUsername(username);
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance()
					.get(headerName.substring(0, 1)).get(0).target
					.substring(0, 1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
		return user;
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		// Handles only new-message events. Group and chat-room messages are keyed by group id and
		// read "<id>dnd" from preferences, default 1; 1 allows alerts and any other value silences
		// them. On HomeFragment the list refreshes and alerts fire if allowed. An open chat
		// fragment gets the message instead of an alert, and on any other screen only the alert
		// fires.
		switch (event.getEvent()) {
		case EventNewMessage: // 普通消息提示
		{
			EMMessage message = (EMMessage) event.getData();
			// 提示新消息
			String username = null;
			// Starts as true, so single-chat messages always alert.
			boolean isDnd = true;
			// 群组消息
			if (message.getChatType() == EMMessage.ChatType.GroupChat
					|| message.getChatType() == EMMessage.ChatType.ChatRoom) {
				username = message.getTo();
				//判断群组是否设置为屏蔽消息
				int dnd = preferences.getInt(username+"dnd", 1);
				if(dnd==1){
					isDnd = true;
				}else{
					isDnd = false;
				}
			} else {
				// 单聊消息
				username = message.getFrom();
			}

			if (getOldFragment() instanceof HomeFragment) {
				HomeFragment homeFragment = (HomeFragment) getOldFragment();
				homeFragment.upData();
				if(isDnd){
					HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(message);
					HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
				}
			}else if(getOldFragment() instanceof ChatFragment){
				ChatFragment chatFragment = (ChatFragment) getOldFragment();
				chatFragment.refreshUIWithNewMessage(username,message);
			}else if(getOldFragment() instanceof ChatServiceFragment){
				ChatServiceFragment chatServiceFragment = (ChatServiceFragment) getOldFragment();
				chatServiceFragment.refreshUIWithNewMessage(username, message);
			}else{
				if(isDnd){
					HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
					HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(message);
				}
			}
			break;

		}
		default:
			break;
		}
	}

	@Override
	public void setTitleBg() {
		// With an account, sex 1 colours the current fragment's title layout control_text_blue and
		// any other value pink. The step is skipped when the fragment has no impl.
		if (Constants.account != null) {
			if (Constants.account.getSex() == 1) {
				if (((BaseFragment) getOldFragment()).getImpl() != null) {
					((BaseFragment) getOldFragment()).getImpl()
							.getLayout()
							.setBackgroundColor(
									getResources()
											.getColor(R.color.control_text_blue));
				}
			} else {
				if (((BaseFragment) getOldFragment()).getImpl() != null) {
					((BaseFragment) getOldFragment()).getImpl()
							.getLayout()
							.setBackgroundColor(
									getResources().getColor(R.color.pink));
				}
			}
		}

	}

	public void setHideControl(boolean b) {

	}

	// 新页面显示时收起上一个页面的软键盘
	public void close() {
		hideSoftInput();
	}

	/**
	 * Stores the value and swaps the centre tab icon: 1 shows centre, any other value shows
	 * centre_f.
	 */
	public void setSex(int sex) {
		this.sex = sex;
		if(sex == 1){
			control_centre_iv.setImageResource(R.drawable.centre);
		}else{
			control_centre_iv.setImageResource(R.drawable.centre_f);
		}
	}

}
