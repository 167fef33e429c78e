// The start: the host a phone would be. An Android app is started by its host; here Robolectric is the
// host, and this class does what the phone does around it: starts the server stand-in (stubs/server),
// launches the app as the launcher would (the manifest's launcher activity, WelcomAcitivity), opens the
// activity that one starts (MainActivity), waits out the welcome page, and then plays a script of
// the user's steps, one a line (blank lines and # comments skipped):
//   tap <id>                 click the shown view with that R.id name (or, for the title bar's views,
//                            which have no name, the text shown on it)
//   type <id> <text>         set the text of that EditText (the rest of the line)
//   item <id> <row>          click row <row> (0-based, as the list counts) of that list; on a ViewPager,
//                            turn to page <row>
//   back                     the back key
//   sms <phone> <id>         type into <id> the last code the server sent to that phone
//   photo <file>             answer the app's pending camera or gallery request with that picture
// After each step it lets the network threads finish and the main looper idle, then prints the fragment
// on show, the shown texts by id name and the latest toast. A failing step fails the run.
//   mvn -q test -Dtest=Phone -Dphone.script=stubs/phone/register-and-login.txt
// The app's tests drive the app the same way: Phone phone = Phone.start(); phone.type(...); ...
package phone;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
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
import java.util.List;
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
	private Toast shownToast;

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
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<? extends Activity> welcome = open(app.getPackageManager().getLaunchIntentForPackage(PACKAGE));
		// 启动页要打开的页面：由手机来打开
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("the start activity opened nothing", intent);
		welcome.pause();
		phone.activity = (BaseActivity) open(intent).get();
		welcome.stop();
		String first = phone.currentFragment();
		long end = System.nanoTime() + SPLASH;
		while (first.equals(phone.currentFragment()) && System.nanoTime() < end) {
			ShadowLooper.idleMainLooper();
			pause(50);
		}
		phone.settle();
		return phone;
	}

	/** 打开intent指定的activity，走到显示出来 */
	private static ActivityController<? extends Activity> open(Intent intent) throws ClassNotFoundException {
		assertNotNull("no activity to open", intent);
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup();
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
		server.stop();
	}

	/** 脚本的一行 */
	public void step(String line) throws IOException {
		String[] w = line.split("\\s+", 3);
		int need = w[0].equals("back") ? 1 : w[0].matches("tap|type|photo") ? 2 : 3;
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
		case "item":
			item(w[1], Integer.parseInt(w[2]));
			break;
		case "back":
			back();
			break;
		case "sms":
			sms(w[1], w[2]);
			break;
		case "photo":
			photo(w[1]);
			break;
		default:
			fail("unknown step: " + line);
		}
	}

	public void tap(String id) {
		View view = id(id) == 0 ? findText(id) : find(id);
		if (!view.isEnabled()) {
			fail(id + " is not enabled");
		}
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
				rowView = adapter.getView(row, null, list);
			}
			list.performItemClick(rowView, row, adapter.getItemId(row));
		} else {
			fail(id + " is not a list");
		}
		settle();
	}

	/** 返回键：先给onKeyDown，没处理才onBackPressed */
	public void back() {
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

	/** 等联网线程结束、主线程空闲，并走过短时间内到期的延时任务（有界） */
	public void settle() {
		long end = System.nanoTime() + WAIT;
		int ticks = 0;
		while (System.nanoTime() < end) {
			ShadowLooper.idleMainLooper();
			if (requesting()) {
				pause(10);
			} else if (ticks < 3) {
				ticks++;
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			} else {
				return;
			}
		}
	}

	private static boolean requesting() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof HttpClientThread && thread.isAlive()) {
				return true;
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
		List<View> windows = windows();
		windows.add(1, activity.getOldFragment() == null ? null : activity.getOldFragment().getView());
		for (int i = windows.size() - 1; i >= 0; i--) {
			View view = search(windows.get(i), id, null);
			if (view != null) {
				return view;
			}
		}
		fail(name + " is not shown");
		return null;
	}

	private View findText(String text) {
		List<View> windows = windows();
		for (int i = windows.size() - 1; i >= 0; i--) {
			View view = search(windows.get(i), 0, text);
			if (view != null) {
				return view;
			}
		}
		fail("no id or shown text: " + text);
		return null;
	}

	private static View search(View view, int id, String text) {
		if (view == null || !view.isShown()) {
			return null;
		}
		if (text == null ? view.getId() == id
				: view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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
