// The start: the host a phone would be. An Android app is started by its host; here Robolectric is the
// host, and this class does what the phone does around it: starts the server stand-in (stubs/server),
// launches the app as the launcher would (the manifest's launcher activity, WelcomAcitivity), opens the
// activity that one starts (MainActivity), waits out the welcome page, and then plays a script of
// the user's steps, one a line (blank lines and # comments skipped):
//   tap <id>                 click the shown view with that R.id name (or, for the title bar's views,
//                            which have no name, the text shown on it or the name of its picture)
//   type <id> <text>         set the text of that EditText (the rest of the line)
//   ime <id>                 the keyboard's action key (search, done...) in that EditText
//   hold <id>                a long press on that view (found as for tap)
//   item <id> <row>          click row <row> (0-based, as the list counts) of that list; on a ViewPager,
//                            turn to page <row>
//   pull <id> up|down        drag that list: up to load the next page, down to refresh it
//   back                     the back key
//   reopen                   the user closes the app and opens it again (a new process: saved settings stay)
//   sms <phone> <id>         type into <id> the last code the server sent to that phone
//   photo <file>             answer the app's pending camera or gallery request with that picture
//   scan <type> <key> <text> the code scanner's result: hand MainActivity the scanned code's kind (type)
//                            and its content under key, as the scanner activity would
//   notice <from> <json>     a message reaches the logged-in user from another user or a service account
//                            (weTeamFeed: the server's notices): json gives its text and its attributes,
//                            e.g. notice weTeamFeed {"text":"请确认","checkId":901}
// After each step it lets the network threads finish and the main looper idle, and does what the phone
// does with an activity the app started: one of the app's own it opens (with its intent) and goes on in it,
// another app's (mail, SMS, dial, share, file chooser, browser...) it keeps in `sent` and prints as a line
// "intent: <action> <data> <text extras>". Then it prints the fragment on show, the shown texts by id name
// (for a shown WebView, the URL it loaded) and the latest toast. A failing step fails the run.
//   mvn -q test -Dtest=Phone -Dphone.script=stubs/phone/register-and-login.txt
// The app's tests drive the app the same way: Phone phone = Phone.start(); phone.type(...); ...
package phone;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solrolin.framework.BaseActivity;
import com.solrolin.framework.HttpClientThread;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class Phone {

	private static final String PACKAGE = "com.solrolin.zhuzhu";
	/** 一步之后最多等网络这么久 */
	private static final long WAIT = TimeUnit.SECONDS.toNanos(20);
	/** 欢迎页停3秒后自己换页，最多等这么久 */
	private static final long SPLASH = TimeUnit.SECONDS.toNanos(6);

	public AppServer server;
	public BaseActivity activity;
	/** 应用交给别的应用的intent（邮件、短信、拨号、分享、选文件、浏览器……），依次 */
	public final List<Intent> sent = new ArrayList<Intent>();
	private ActivityController<? extends Activity> controller;
	private Toast shownToast;
	/** 还没打印的：应用交给别的应用的intent */
	private final StringBuilder unprintedIntents = new StringBuilder();

	@Test
	public void play() throws Exception {
		String script = System.getProperty("phone.script");
		assertNotNull("give the script: -Dphone.script=<file>", script);
		Phone phone = start();
		try {
			System.out.print("> start\n" + phone.screen());
			for (String line : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				System.out.println("> " + line);
				try {
					phone.step(line);
				} catch (Throwable e) {
					System.out.println("failed: " + (e instanceof AssertionError ? e.getMessage() : e));
					throw e;
				}
				System.out.print(phone.screen());
			}
		} finally {
			phone.stop();
		}
	}

	/** 开机：启动服务器，从桌面点开应用，等欢迎页过去 */
	public static Phone start() throws Exception {
		Phone phone = new Phone();
		phone.server = AppServer.start();
		phone.launch();
		return phone;
	}

	/** 用户关掉应用再打开：手机上这是新的进程，应用从onCreate重新开始（静态状态重来）；保存的设置和服务器照旧 */
	public void reopen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// 新的进程：配置（如语言）从手机的开始，上个进程要打开而还没打开的页面不再打开
		app.getResources().updateConfiguration(new Configuration(Resources.getSystem().getConfiguration()), null);
		shadowOf(app).clearNextStartedActivities();
		app.onCreate();
		launch();
	}

	/** 从桌面点开应用，等欢迎页过去 */
	private void launch() throws Exception {
		controller = open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(PACKAGE));
		// 启动页要打开的页面：由手机来打开
		assertTrue("the start activity opened nothing", follow());
		String first = currentFragment();
		long end = System.nanoTime() + SPLASH;
		while (first.equals(currentFragment()) && System.nanoTime() < end) {
			ShadowLooper.idleMainLooper();
			pause(50);
		}
		settle();
	}

	/** 打开intent指定的activity，走到显示出来 */
	private static ActivityController<? extends Activity> open(Intent intent) {
		assertNotNull("no activity to open", intent);
		Class<? extends Activity> type;
		try {
			type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError("no such activity: " + intent.getComponent().getClassName(), e);
		}
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** 应用要打开的页面，由手机来打开：应用自己的activity打开后接着在它里面走，别的应用的记下、等着打印；打开了自己的时为true */
	private boolean follow() {
		boolean opened = false;
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null && PACKAGE.equals(intent.getComponent().getPackageName())) {
				ActivityController<? extends Activity> old = controller;
				old.pause();
				controller = open(intent);
				activity = (BaseActivity) controller.get();
				old.stop();
				if (old.get().isFinishing()) {
					old.destroy();
				}
				opened = true;
			} else {
				sent.add(intent);
				unprintedIntents.append("intent: ").append(describe(intent)).append("\n");
			}
		}
		return opened;
	}

	/** intent的动作、数据和文字的extra（选择器里的intent在方括号里） */
	private static String describe(Intent intent) {
		StringBuilder sb = new StringBuilder(String.valueOf(intent.getAction()));
		if (intent.getData() != null) {
			sb.append(' ').append(intent.getData());
		}
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : new TreeSet<String>(extras.keySet())) {
				Object value = extras.get(key);
				if (value instanceof Intent) {
					sb.append(' ').append(key).append("=[").append(describe((Intent) value)).append(']');
				} else if (value instanceof CharSequence || value instanceof String[]) {
					String text = value instanceof String[] ? Arrays.toString((String[]) value) : value.toString();
					sb.append(' ').append(key).append('=').append(text.replace('\n', ' '));
				}
			}
		}
		return sb.toString();
	}

	/** 用户从引导页进入登录页，用手机号和密码登录（应用的登录页，测试常用的第一步） */
	public void login(String mobile, String password) {
		item("start_bannerVp", 3);
		tap("bt_rl");
		type("photo_et", mobile);
		type("pw_et", password);
		tap("login_tv");
	}

	public void stop() {
		// 还在路上的请求先走完，免得落到下一次开机的服务器上
		long end = System.nanoTime() + WAIT;
		while (networking() && System.nanoTime() < end) {
			pause(10);
		}
		server.stop();
	}

	private static boolean networking() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof HttpClientThread && thread.isAlive()) {
				return true;
			}
		}
		return false;
	}

	/** 脚本的一行 */
	public void step(String line) throws Exception {
		String[] w = line.split("\\s+", 3);
		int need = w[0].matches("back|reopen") ? 1 : w[0].matches("tap|type|ime|hold|photo") ? 2 : 3;
		if (w.length < need) {
			fail("missing argument: " + line);
		}
		switch (w[0]) {
		case "tap":
			tap(w[1]);
			break;
		case "type":
			type(w[1], w.length > 2 ? w[2] : "");
			break;
		case "ime":
			ime(w[1]);
			break;
		case "hold":
			hold(w[1]);
			break;
		case "item":
			item(w[1], Integer.parseInt(w[2]));
			break;
		case "back":
			back();
			break;
		case "reopen":
			reopen();
			break;
		case "sms":
			sms(w[1], w[2]);
			break;
		case "pull":
			pull(w[1], w[2]);
			break;
		case "photo":
			photo(w[1]);
			break;
		case "scan":
			scan(Integer.parseInt(w[1]), w[2].split("\\s+", 2)[0], w[2].split("\\s+", 2)[1]);
			break;
		case "notice":
			notice(w[1], w[2]);
			break;
		default:
			fail("unknown step: " + line);
		}
	}

	public void tap(String id) {
		// 没有显示中的这个id时，按显示的文字或图片名找（标题栏上的返回图片back也是一个id名）
		View view = id(id) != 0 && lookup(id(id), null) != null ? find(id) : findText(id);
		if (!view.isEnabled()) {
			fail(id + " is not enabled");
		}
		// Robolectric的Activity自己记着焦点所在：给它窗口里现在的焦点，如手机上一样
		shadowOf(activity).setCurrentFocus(activity.getWindow().getCurrentFocus());
		// performClick calls the listener directly, with no touch events, so a shown view that is
		// covered by another or not clickable still gets the click, unlike a finger on a phone.
		view.performClick();
		settle();
	}

	public void type(String id, String text) {
		View view = find(id);
		if (!(view instanceof EditText)) {
			fail(id + " is not an EditText");
		}
		((EditText) view).setText(text);
		settle();
	}

	/** 长按 */
	public void hold(String id) {
		View view = id(id) != 0 && lookup(id(id), null) != null ? find(id) : findText(id);
		view.performLongClick();
		settle();
	}

	/** 键盘上的动作键（搜索、完成……）：输入框先得到焦点，如用户点进去打字 */
	public void ime(String id) {
		View view = find(id);
		if (!(view instanceof EditText)) {
			fail(id + " is not an EditText");
		}
		view.requestFocus();
		// Robolectric的Activity自己记着焦点所在
		shadowOf(activity).setCurrentFocus(view);
		((EditText) view).onEditorAction(((EditText) view).getImeOptions() & EditorInfo.IME_MASK_ACTION);
		settle();
	}

	public void item(String id, int row) {
		View view = find(id);
		if (view instanceof PullToRefreshBase) {
			view = ((PullToRefreshBase<?>) view).getRefreshableView();
		}
		if (view instanceof ViewPager) {
			// 翻页
			((ViewPager) view).setCurrentItem(row, false);
		} else if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			Adapter adapter = list.getAdapter();
			if (adapter == null || row < 0 || row >= adapter.getCount()) {
				fail(id + " has no row " + row);
			}
			View rowView = list.getChildAt(row - list.getFirstVisiblePosition());
			if (rowView == null) {
				// A row scrolled out of sight is built by the adapter and still clicked, though a
				// user would have to scroll to it first.
				rowView = adapter.getView(row, null, list);
			}
			// 手指点在行的中间：那里有带点击监听的view（行自己或盖住那里的子view）时由它处理，列表的onItemClick收不到
			View target = clickableAt(rowView, rowView.getWidth() / 2, rowView.getHeight() / 2);
			if (target != null) {
				target.performClick();
			} else {
				list.performItemClick(rowView, row, adapter.getItemId(row));
			}
		} else {
			fail(id + " is not a list");
		}
		settle();
	}

	/** 手指在列表上拖动：up为上拉（加载更多），down为下拉（刷新） */
	public void pull(String id, String way) {
		View view = find(id);
		View inner = view instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) view).getRefreshableView() : view;
		if (inner instanceof AdapterView) {
			// 先滑到头：上拉时到最后一行，下拉时到第一行
			((AdapterView<?>) inner).setSelection(way.equals("up") ? ((AdapterView<?>) inner).getCount() - 1 : 0);
			settle();
		}
		// 手指从列表的一头拖过一整屏
		int x = view.getWidth() / 2;
		int from = view.getHeight() * (way.equals("up") ? 3 : 1) / 4;
		int to = from + (way.equals("up") ? -1 : 1) * view.getRootView().getHeight();
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 11; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(t, t + i * 10, action, x, from + (to - from) * Math.min(i, 10) / 10, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		settle();
	}

	/** (x, y)处最上层的带点击监听的view（先子view后自己，如触摸事件的分发），没有时为null */
	private static View clickableAt(View view, int x, int y) {
		if (view instanceof ViewGroup) {
			for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
				View child = ((ViewGroup) view).getChildAt(i);
				if (child.isShown() && x >= child.getLeft() && x < child.getRight() && y >= child.getTop()
						&& y < child.getBottom()) {
					View found = clickableAt(child, x - child.getLeft(), y - child.getTop());
					if (found != null) {
						return found;
					}
				}
			}
		}
		return view.hasOnClickListeners() ? view : null;
	}

	/** 返回键：先给onKeyDown，没处理才onBackPressed */
	public void back() {
		// A phone sends the back key as a down and an up event; here only onKeyDown is called, and
		// onBackPressed only when it returns false.
		if (!activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))) {
			activity.onBackPressed();
		}
		settle();
	}

	/** 把服务器发给这个手机的最后一条验证码填进id */
	public void sms(String mobile, String id) {
		String code = server.lastCode(mobile);
		assertNotNull("no code was sent to " + mobile, code);
		type(id, code);
	}

	/** 像相机或相册一样回答应用的选图请求 */
	public void photo(String file) throws IOException {
		IntentForResult request;
		do {
			request = shadowOf(activity).getNextStartedActivityForResult();
			assertNotNull("no camera or gallery request is pending", request);
		} while (!isPhotoRequest(request.intent.getAction()));
		File picture = new File(file);
		Intent result = null;
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent.getAction())) {
			Uri out = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			Files.copy(picture.toPath(), Paths.get(out.getPath()), StandardCopyOption.REPLACE_EXISTING);
		} else {
			File copy = new File(activity.getCacheDir(), "gallery_" + picture.getName());
			Files.copy(picture.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
			result = new Intent().setData(Uri.fromFile(copy));
		}
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
		settle();
	}

	/** 扫码：像扫码页一样把结果交给MainActivity（resultCode不是RESULT_OK，extra的type为二维码的种类，key为其内容） */
	public void scan(int type, String key, String text) {
		Intent result = new Intent().putExtra("type", type).putExtra(key, text);
		// Request code 0 is passed whatever code the app started the scanner with.
		shadowOf(activity).callOnActivityResult(0, Activity.RESULT_FIRST_USER, result);
		settle();
	}

	/** 别的用户或服务号（如服务器的通知weTeamFeed）发给登录用户的一条消息：json里text为正文，其余为消息的属性 */
	public void notice(String from, String json) {
		com.google.gson.JsonObject fields = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
		com.easemob.chat.EMMessage message = com.easemob.chat.EMMessage.createSendMessage(com.easemob.chat.EMMessage.Type.TXT);
		message.setFrom(from);
		message.setReceipt(com.easemob.chat.EMChatManager.getInstance().getCurrentUser());
		message.addBody(new com.easemob.chat.TextMessageBody(fields.remove("text").getAsString()));
		for (java.util.Map.Entry<String, com.google.gson.JsonElement> field : fields.entrySet()) {
			if (field.getValue().getAsJsonPrimitive().isNumber()) {
				message.setAttribute(field.getKey(), field.getValue().getAsInt());
			} else {
				message.setAttribute(field.getKey(), field.getValue().getAsString());
			}
		}
		com.easemob.chat.EMChatManager.getInstance().sendMessage(message, new com.easemob.EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String error) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		settle();
	}

	private static boolean isPhotoRequest(String action) {
		return MediaStore.ACTION_IMAGE_CAPTURE.equals(action) || Intent.ACTION_PICK.equals(action)
				|| Intent.ACTION_GET_CONTENT.equals(action);
	}

	/** 显示中的fragment的类名 */
	public String currentFragment() {
		Object fragment = activity.getOldFragment();
		return fragment == null ? "" : fragment.getClass().getSimpleName();
	}

	/** 当前的画面：fragment、显示中的文字，和新的toast */
	public String screen() {
		StringBuilder sb = new StringBuilder("[" + currentFragment() + "]\n");
		for (View window : windows()) {
			texts(window, sb);
		}
		sb.append(unprintedIntents);
		unprintedIntents.setLength(0);
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast != shownToast) {
			shownToast = toast;
			sb.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append("\n");
		}
		return sb.toString();
	}

	private void texts(View view, StringBuilder sb) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && view.getId() > 0 && ((TextView) view).length() > 0) {
			sb.append(idName(view)).append(": ")
					.append(((TextView) view).getText().toString().replace('\n', ' ')).append("\n");
		}
		if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
			sb.append(idName(view)).append(": ").append(shadowOf((WebView) view).getLastLoadedUrl()).append("\n");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	/** 资源id给名字，代码里设的id（如标题栏的）给数字 */
	private static String idName(View view) {
		int id = view.getId();
		return id >>> 24 == 0 ? String.valueOf(id) : view.getResources().getResourceEntryName(id);
	}

	/** 等联网线程结束、主线程空闲，走过短时间内到期的延时任务（有界），再打开应用要打开的页面 */
	public void settle() {
		do {
			idle();
		} while (follow());
	}

	private void idle() {
		long end = System.nanoTime() + WAIT;
		int ticks = 0;
		while (System.nanoTime() < end) {
			ShadowLooper.idleMainLooper();
			if (requesting()) {
				pause(10);
			} else if (ticks < 3) {
				ticks++;
				// Main looper time moves on at most 3 seconds per step (three 1-second ticks), so
				// a task delayed longer runs only in a later step, unlike a phone's clock.
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			} else {
				return;
			}
		}
	}

	/** 联网线程，或应用自己的线程（如先等一会儿再回到主线程的）还在走 */
	private static boolean requesting() {
		for (java.util.Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
			Thread thread = entry.getKey();
			if (thread instanceof HttpClientThread && thread.isAlive()) {
				return true;
			}
			if (thread != Thread.currentThread() && thread.isAlive()) {
				for (StackTraceElement frame : entry.getValue()) {
					if (frame.getClassName().startsWith("com.solrolin.")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private int id(String name) {
		return activity.getResources().getIdentifier(name, "id", PACKAGE);
	}

	/** 本页的窗口，最上面的在最后：活动的窗口和它上面的对话框、弹出框 */
	private List<View> windows() {
		List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
		int own = all.indexOf(activity.getWindow().getDecorView());
		return new ArrayList<View>(all.subList(Math.max(own, 0), all.size()));
	}

	/** 显示中的id为name的view：最上面的窗口先找，活动的窗口里显示中的fragment先找 */
	public View find(String name) {
		int id = id(name);
		if (id == 0) {
			fail("unknown id: " + name);
		}
		View view = lookup(id, null);
		if (view == null) {
			fail(name + " is not shown");
		}
		return view;
	}

	/** 显示中的、id为id（text为null时）或显示text的view：最上面的窗口先找，活动的窗口里显示中的fragment先找 */
	private View lookup(int id, String text) {
		List<View> windows = windows();
		windows.add(1, activity.getOldFragment() == null ? null : activity.getOldFragment().getView());
		for (int i = windows.size() - 1; i >= 0; i--) {
			View view = search(windows.get(i), id, text);
			if (view != null) {
				return view;
			}
		}
		return null;
	}

	private View findText(String text) {
		View view = lookup(0, text);
		if (view == null) {
			fail("no id or shown text: " + text);
		}
		return view;
	}

	/** 图片视图显示的图片的资源名（标题栏上只有图片的按钮） */
	private static String pictureName(ImageView view) {
		int res = view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
		return res > 0 ? view.getResources().getResourceEntryName(res) : null;
	}

	private static View search(View view, int id, String text) {
		if (view == null || !view.isShown()) {
			return null;
		}
		if (text == null ? view.getId() == id
				: view instanceof TextView && text.equals(((TextView) view).getText().toString())
						|| view instanceof ImageView && text.equals(pictureName((ImageView) view))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = search(((ViewGroup) view).getChildAt(i), id, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
