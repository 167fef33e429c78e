/*
 * Shows one note history entry passed in the bundle under "nh". It fetches the note's details from
 * the server (request 62) and puts the returned title and HTML content on screen. The screen title
 * comes from the bundle's "num" string.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.NewsDetails;
import com.solrolin.zhuzhu.entity.NoteHistory;
import com.solrolin.zhuzhu.entity.Result;

import java.util.ArrayList;
import java.util.List;

public class NoteHistoryFragment extends ZhuzhuBaseFragment {

	private TextView title_tv;
	private WebView webView;
	private NoteHistory nh;

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseactivity.back();
			}
		});
		title_tv = (TextView) getView(R.id.title_tv);
		webView = (WebView) getView(R.id.webView);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
	}

	@Override
	public void onShow() {
		super.onShow();
		nh = (NoteHistory) getBundle().getSerializable("nh");
		// Blanks the title and page first, so the previous note is not shown while the request is
		// pending.
		title_tv.setText("");
		webView.loadData("", "text/html", "utf-8");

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
						List<Object> list = new ArrayList<Object>();
						list.add(nh.getNoteid());
						// The editor's URL goes into the shared Constants.userurl, and the
						// activity's post, header and auth flags are set before getData is called.
						Constants.userurl = nh.getEditor().getUrl();
						baseactivity.setPost(false);
						baseactivity.setHaveHeader(true);
						baseactivity.setAuth(false);

						getData(62, list, true);
					}
				});
			}
		}).start();

	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_note_history;
	}

	@Override
	public String getTitle() {
		return getBundle().getString("num");
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case 62:
			Result<NewsDetails> result = (Result<NewsDetails>) msg.obj;
			NewsDetails note = result.getResult();
			// A null result leaves the blanked title and page as they are.
			if (note != null) {
				// 标题
				title_tv.setText(note.getNote().getTitle());
				// 内容
				webView.loadDataWithBaseURL("", note.getNote().getContent(),
						"text/html", "utf-8", null);
			}
			break;
		}
	}

}
