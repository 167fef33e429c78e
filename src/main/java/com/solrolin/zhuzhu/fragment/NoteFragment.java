/*
 * Shows one note passed in the bundle as a serialized NewsDetails under "note", with its title in
 * a TextView and its HTML content in a WebView.
 */
package com.solrolin.zhuzhu.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.NewsDetails;

public class NoteFragment extends ZhuzhuBaseFragment {
	private NewsDetails note;
	private WebView content_webView;
	private TextView title_tv;

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseactivity.back();
			}
		});
		content_webView = (WebView) getView(R.id.content_webView);
		title_tv = (TextView) getView(R.id.title_tv);
	}

	@Override
	public void onShow() {
		super.onShow();
		note = (NewsDetails) getBundle().getSerializable("note");
		String title = note.getNote().getTitle();
		String content = note.getNote().getContent();
		title_tv.setText(title);
		// The null base URL loads the content string as HTML with UTF-8 encoding.
		content_webView.loadDataWithBaseURL(null, content, "text/html",
				"UTF-8", null);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_note;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.Note);
	}

}
