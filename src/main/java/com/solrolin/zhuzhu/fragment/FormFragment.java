/*
 * Shows a web page in a WebView, with the page chosen by the bundle's "type" value: learning
 * pages, a form, a report, a note, a training link or a fixed site. onShow builds and loads the
 * URL, and getTitle picks the title from the same type. For some types onShow records the entry
 * URL in oneUrl, and back() uses it to decide between web history and leaving the screen. The
 * chrome client's file chooser stores a pending callback that onActivityResult answers once with
 * the picked file or with null.
 */
package com.solrolin.zhuzhu.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Department;
import com.solrolin.zhuzhu.entity.FormGroup;
import com.solrolin.zhuzhu.ui.MainActivity;

public class FormFragment extends ZhuzhuBaseFragment {

	private WebView webView;
	private ProgressBar progressBar;
	/**
	 * The page loaded first by onShow; back() leaves the screen instead of stepping back past it.
	 */
	private String oneUrl;

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back,
				new OnClickListener() {

					@Override
					public void onClick(View view) {
						baseactivity.back();
					}
				});
		progressBar = (ProgressBar) getView(R.id.progressBar1);
		webView = (WebView) getView(R.id.form_wv);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setUseWideViewPort(true);
		webView.setHorizontalScrollBarEnabled(true); // 水平滚动条
		webView.setVerticalScrollBarEnabled(true); // 垂直滚动条
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebChromeClient(new MyWebClient());
		webView.getSettings().setDomStorageEnabled(true);
		// The app cache is capped at 1024*1024*8 = 8,388,608 bytes and kept in the app's cache
		// directory.
		webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = baseactivity.getApplicationContext().getCacheDir()
				.getAbsolutePath();
		webView.getSettings().setAppCachePath(appCachePath);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setAppCacheEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			// Declared but not read by any of the client's methods.
			boolean isLoadUrl = false;

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			public void onPageStarted(WebView view, String url,
					android.graphics.Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The progress bar is shown when a page starts, then hidden when it finishes or
				// fails; a failure also shows a toast.
				progressBar.setVisibility(view.VISIBLE);
			};

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(view.GONE);
				Log.i("zhuzhu", url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				progressBar.setVisibility(view.GONE);
				baseactivity.showToast("加载失败");
			}
		});
	}

	public class MyWebClient extends WebChromeClient {

		/**
		 * The one-argument and three-argument versions ask for images only, and the two-argument
		 * version accepts any type; all three store the callback and use the same request code.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"),
					FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			startActivityForResult(
					Intent.createChooser(i, "File Browser"),
					FILECHOOSER_RESULTCODE);
		}

		@Override
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {

			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"),
					FILECHOOSER_RESULTCODE);
		}

	}

	private ValueCallback<Uri> mUploadMessage;
	private final static int FILECHOOSER_RESULTCODE = 1;

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Acts only on this chooser's request code and only while a callback is pending.
		if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
			// -1 is Activity.RESULT_OK; a cancel or a missing intent sends null, so the page's
			// pending chooser is still answered.
			Uri result = intent == null || resultCode != -1 ? null : intent
					.getData();
			mUploadMessage.onReceiveValue(result);
			// Cleared so each callback is answered only once.
			mUploadMessage = null;
		}
	}

	@Override
	public void onShow() {
		super.onShow();
		webView.loadUrl("");
		baseactivity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		((MainActivity)baseactivity).slidingMenuCanScroll(false);
		((MainActivity)baseactivity).setHideControl(true);
		// With the default -1, or any value not listed, no page is chosen and oneUrl keeps its
		// earlier value.
		int type = getBundle().getInt("type",-1);
		switch (type) {
		case 1:
			String url01=Constants.individuallearning+Constants.register.getWizbanktoken();
			webView.loadUrl(url01);
			break;
		case 2:
			String url02=Constants.enterprisestudy+ Constants.register.getWizbanktoken();
			webView.loadUrl(url02);
			break;
		case 3:
			FormGroup fg = (FormGroup) getBundle().getSerializable("form");
			// For example, form name "leave", account id 12 and first department id 5 give
			// ".../web/formview/leave?ex=12,5"; with no departments the last part is 0.
			String form_url = Constants.jsformUrl + "web/formview/"
					+ fg.getName() + "?ex=" + Constants.account.getId() + ",";
			if (Constants.allContact.getDepart() == null) {
				form_url = form_url + 0;
			} else {
				form_url = form_url
						+ ((Department) Constants.allContact.getDepart().get(0)).getId();
			}
			// Only types 3, 5, 6 and 7 record an entry URL; types 1, 2 and 4 leave oneUrl
			// unchanged.
			oneUrl = form_url;
			webView.loadUrl(form_url);
			break;
		case 4:
			webView.loadUrl("http://www.teamsite.example");
			break;
		case 5:
			FormGroup fg1 = (FormGroup) getBundle().getSerializable("form");
			String form_url1 = Constants.ReportUrl + fg1.getId();
			webView.loadUrl(form_url1);
			oneUrl = form_url1;
			break;
		case 6:
			String share_id = getBundle().getInt("id")+"";
			String share_url = Constants.BASE_URL+"/web/note/app/detail?id="+share_id;
			webView.loadUrl(share_url);
			oneUrl = share_url;
			break;
		case 7:
			String train_url = getBundle().getString("train_url");
			webView.loadUrl(train_url);
			oneUrl = train_url;
			break;
		}

	}

	@Override
	public String getTitle() {
		// Mirrors onShow's types; type 4 and unknown types use the base title.
		int type = getBundle().getInt("type",-1);
		switch (type) {
		case 1:
			return getResources().getString(R.string.Individual_learning);
		case 2:
			return getResources().getString(R.string.Enterprise_learning);
		case 3:
			FormGroup fg = (FormGroup) getBundle().getSerializable("form");
			return fg.getFormname();
		case 5:
			FormGroup fg1 = (FormGroup) getBundle().getSerializable("form");
			return fg1.getReport_name();
		case 6:
			return getResources().getString(R.string.NoteDetails);
		case 7:
			return getBundle().getString("name");
		}
		return super.getTitle();
	}


	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_form;
	}

	/**
	 * Steps back through web history unless the current page is the fixed learning index page or
	 * the entry URL; otherwise it clears the history so the next visit starts fresh, then leaves
	 * through the activity.
	 */
	public void back() {
		if (webView.canGoBack()
				&& !webView.getUrl().equals(
						"http://learning.example/mobile/views/index.html")
				&& !webView.getUrl().equals(oneUrl)) {
			webView.goBack();
		} else {
			webView.clearHistory();
			baseactivity.back();
		}
	}
}
