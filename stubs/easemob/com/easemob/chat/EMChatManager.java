// 代替环信 SDK 的 com.easemob.chat.EMChatManager。环信的云服务无法使用，这个代替品在进程内工作：
// - login 接受任何用户名和密码，记下当前用户并回调 onSuccess；logout 清除当前用户。
// - 会话和消息存在内存里，按登录用户分开，会话 id 是对方的用户名或群 id。每有改变（消息、未读数、删除）就把
//   这个用户的会话写进应用文件目录里他的文件（代替 SDK 每个用户的本地数据库）；新的进程里内存是空的，
//   loadAllConversations（和 EMGroupManager.loadAllGroups）从文件读回。
// - sendMessage：发送方是当前用户的消息存入与接收方（getTo()）的会话，报告 onSuccess。
//   发送方是别的用户时，代表对方的手机发来一条消息：接收方是当前用户的单聊消息，或任何群消息
//   （收到群消息即在群中），送达本机——存入与发送方的会话（群消息存入群的会话），记为未读，
//   并在调用的线程上以 EventNewMessage（data 为该消息）通知所有 registerEventListener 注册的监听；
//   与本机无关的消息不保存。onSuccess 如 SDK 等到服务器回执才报告：随后在主线程上，不在调用中。
//
// 测试或手机运行器让“另一个用户”给登录用户发消息（在主线程上）：
//   EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
//   msg.setFrom("对方的 imid");
//   msg.setReceipt(EMChatManager.getInstance().getCurrentUser());   // 群消息：setChatType(GroupChat) 并 setReceipt(群 id)
//   msg.addBody(new TextMessageBody("你好"));
//   msg.setAttribute("chatUserName", "对方的名字");                // 应用从这些属性里读对方的资料
//   EMChatManager.getInstance().sendMessage(msg, callBack);
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.ToNumberStrategy;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class EMChatManager {

	private static EMChatManager instance = new EMChatManager();
	// 会话文件的读写：消息内容按有无 localUrl 读回为图片或文字，扩展属性里的数字读回为 int
	private static Gson gson = new GsonBuilder()
			.registerTypeAdapter(MessageBody.class, new JsonDeserializer<MessageBody>() {
				@Override
				public MessageBody deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
					return context.deserialize(json,
							json.getAsJsonObject().has("localUrl") ? ImageMessageBody.class : TextMessageBody.class);
				}
			}).setObjectToNumberStrategy(new ToNumberStrategy() {
				@Override
				public Number readNumber(JsonReader in) throws IOException {
					return in.nextInt();
				}
			}).create();

	private String currentUser;
	// 每个用户的会话，key 为登录的用户名
	private Map<String, Hashtable<String, EMConversation>> userConversations = new HashMap<String, Hashtable<String, EMConversation>>();
	private List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
	private List<EMEventListener> eventListeners = new ArrayList<EMEventListener>();

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String username, String password, EMCallBack callBack) {
		currentUser = username;
		for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(connectionListeners)) {
			listener.onConnected();
		}
		// onSuccess runs synchronously on the calling thread, before login returns. The SDK
		// reports login later, after the server answers.
		callBack.onSuccess();
	}

	public void logout() {
		currentUser = null;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public void registerEventListener(EMEventListener listener) {
		eventListeners.add(listener);
	}

	public void unregisterEventListener(EMEventListener listener) {
		eventListeners.remove(listener);
	}

	/**
	 * 从文件读回当前用户的会话
	 */
	public void loadAllConversations() {
		userConversations.put(currentUser, load());
	}

	/**
	 * 当前用户存下的会话，没有时为空
	 */
	Hashtable<String, EMConversation> load() {
		if (EMChat.getInstance().context == null || !file().exists()) {
			return new Hashtable<String, EMConversation>();
		}
		try {
			return gson.fromJson(new String(Files.readAllBytes(file().toPath()), StandardCharsets.UTF_8),
					new TypeToken<Hashtable<String, EMConversation>>() {
					}.getType());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * 把当前用户的会话写进他的文件（未 init 时没有文件目录，不存）
	 */
	void save() {
		if (EMChat.getInstance().context == null) {
			return;
		}
		try {
			Files.write(file().toPath(), gson.toJson(getAllConversations()).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private File file() {
		return new File(EMChat.getInstance().context.getFilesDir(), "easemob-" + currentUser + ".json");
	}

	/**
	 * 当前用户的全部会话，key 为对方的用户名或群 id
	 */
	public Hashtable<String, EMConversation> getAllConversations() {
		Hashtable<String, EMConversation> conversations = userConversations.get(currentUser);
		if (conversations == null) {
			conversations = new Hashtable<String, EMConversation>();
			userConversations.put(currentUser, conversations);
		}
		return conversations;
	}

	/**
	 * 取会话，没有就新建：已知的群为群聊，否则为单聊
	 */
	public EMConversation getConversation(String username) {
		return getConversationByType(username,
				EMGroupManager.getInstance().getGroup(username) != null ? EMConversation.EMConversationType.GroupChat
						: EMConversation.EMConversationType.Chat);
	}

	public EMConversation getConversationByType(String username, EMConversation.EMConversationType type) {
		Hashtable<String, EMConversation> conversations = getAllConversations();
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username, new ArrayList<EMMessage>(), type, 0L);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public boolean deleteConversation(String username, boolean isGroup, boolean deleteMessages) {
		boolean deleted = getAllConversations().remove(username) != null;
		save();
		return deleted;
	}

	public boolean clearConversation(String username) {
		EMConversation conversation = getAllConversations().get(username);
		if (conversation == null) {
			return false;
		}
		conversation.clear();
		return true;
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : getAllConversations().values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/**
	 * 把消息存入它的会话（不通知监听）：单聊中收到的消息存入与发送方的会话，其余存入与接收方的会话
	 */
	public void saveMessage(EMMessage message) {
		String username;
		if (message.getChatType() == EMMessage.ChatType.Chat) {
			username = message.direct == EMMessage.Direct.RECEIVE ? message.getFrom() : message.getTo();
		} else {
			username = message.getTo();
			if (message.getChatType() == EMMessage.ChatType.GroupChat) {
				EMGroupManager.getInstance().addGroup(username);
			}
		}
		// 会话类型与消息的聊天类型同名
		getConversationByType(username, EMConversation.EMConversationType.valueOf(message.getChatType().name()))
				.addMessage(message);
	}

	public void sendMessage(EMMessage message, final EMCallBack callBack) {
		if (Objects.equals(message.getFrom(), currentUser)) {
			message.direct = EMMessage.Direct.SEND;
			saveMessage(message);
		} else if (currentUser != null && (message.getChatType() != EMMessage.ChatType.Chat
				|| currentUser.equals(message.getTo()))) {
			// 别的用户发来的消息，送达本机
			message.direct = EMMessage.Direct.RECEIVE;
			saveMessage(message);
			EMNotifierEvent event = new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message);
			for (EMEventListener listener : new ArrayList<EMEventListener>(eventListeners)) {
				listener.onEvent(event);
			}
		}
		// 回执是之后才到的：调用者此刻排下的事（如页面切换）先做完
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess();
			}
		});
	}
}
