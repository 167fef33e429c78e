/*
 * Edits an existing note inside a rich HTML editor and lets the user send, save, delete or view
 * the history of that note. onShow colours the controls by the account's sex value, clears the
 * inputs and reads the note id, note URL and chat user URL from the bundle. It then loads the note
 * with request 90 after a short delay. Each action sets Constants.userurl and the activity's
 * request flags, then calls getData with its own code. getResult dispatches on that code: it fills
 * the editor, shows the history dialog, passes the edited note to the chat screen, or leaves the
 * screen.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.NewsDetails;
import com.solrolin.zhuzhu.entity.NoteHistory;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.entity.RevampNote;
import com.solrolin.zhuzhu.view.NoteHistoryDialog;
import com.solrolin.zhuzhu.view.RichEditor;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RevampNoteFragment extends ZhuzhuBaseFragment implements View.OnClickListener {

	private ImageView note_save_iv, note_delete_iv, note_history_iv;
	private TextView note_save_tv, note_delete_tv, note_history_tv;
	private EditText title_et;
	private RichEditor input_et;
	private int id;
	/**
	 * url is used as the target for save and delete; chatUserUrl is used for loading and sending.
	 */
	private String url, chatUserUrl;
	/**
	 * Holds the note loaded by request 90; sending a note only forwards it to the chat screen if
	 * this was filled.
	 */
	private NewsDetails note;

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_revamp_note;
	}

	@Override
	protected void initView() {

		setLeftCustomView(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseactivity.back();
			}
		});
		setRightCustomView(getResources().getString(R.string.Send_1), new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Request 69 takes the note id, the title, the editor's HTML and a trailing 0, in
				// that order.
				List<Object> list = new ArrayList<Object>();
				list.add(id);
				list.add(title_et.getText().toString());
				list.add(input_et.getHtml());
				Constants.userurl = chatUserUrl;
				list.add(0);
				baseactivity.setPost(true);
				baseactivity.setHaveHeader(true);
				getData(69, list, true);
			}
		});

		title_et = (EditText) getView(R.id.title_et);
		input_et = (RichEditor) getView(R.id.input_et);
		note_delete_tv = (TextView) getView(R.id.note_delete_tv);
		note_delete_iv = (ImageView) getView(R.id.note_delete_iv);
		note_save_tv = (TextView) getView(R.id.note_save_tv);
		note_save_iv = (ImageView) getView(R.id.note_save_iv);
		note_history_tv = (TextView) getView(R.id.note_history_tv);
		note_history_iv = (ImageView) getView(R.id.note_history_iv);

		getView(R.id.history_ll).setOnClickListener(this);
		getView(R.id.save_ll).setOnClickListener(this);
		getView(R.id.delete_ll).setOnClickListener(this);

		WebSettings webSettings = input_et.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 获取屏幕宽度
		int nPx = getResources().getDisplayMetrics().widthPixels;
		final float scale = baseactivity.getResources().getDisplayMetrics().density;
		// Converts the screen width from pixels to dp, rounding by adding 0.5 before truncating,
		// then removes 20. For example, 1080 px at density 3 gives 360.5, which becomes 360, so
		// the width is 340.
		input_et.setEditorWidth((int) (nPx / scale + 0.5f) - 20);
	}

	@Override
	public void onShow() {
		super.onShow();

		// A sex value of 1 gets the blue theme; any other value gets the pink theme.
		if (Constants.account.getSex() == 1) {
			note_delete_tv.setTextColor(getResources().getColor(R.color.control_text_blue));
			note_delete_iv.setImageResource(R.drawable.note_delete);
			note_save_tv.setTextColor(getResources().getColor(R.color.control_text_blue));
			note_save_iv.setImageResource(R.drawable.note_save);
			note_history_tv.setTextColor(getResources().getColor(R.color.control_text_blue));
			note_history_iv.setImageResource(R.drawable.note_history);
			title_et.setTextColor(getResources().getColor(R.color.control_text_blue));
		} else {
			title_et.setTextColor(getResources().getColor(R.color.pink));
			note_delete_tv.setTextColor(getResources().getColor(R.color.pink));
			note_delete_iv.setImageResource(R.drawable.pink_delete);
			note_save_tv.setTextColor(getResources().getColor(R.color.pink));
			note_save_iv.setImageResource(R.drawable.pink_save);
			note_history_tv.setTextColor(getResources().getColor(R.color.pink));
			note_history_iv.setImageResource(R.drawable.pink_history);
		}

		// Clears content left from an earlier note before the new one arrives.
		title_et.setText("");
		input_et.setHtml("");

		baseactivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		Bundle b = getBundle();
		id = b.getInt("noteId");
		url = b.getString("noteurl");
		chatUserUrl = b.getString("chatUserUrl");

		// Waits 500 ms on a worker thread, then issues request 90 back on the UI thread, because
		// getData and the views are used from there.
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
						List<Object> lists = new ArrayList<Object>();
						lists.add(id);
						Constants.userurl = chatUserUrl;

						baseactivity.setPost(false);
						baseactivity.setHaveHeader(true);
						baseactivity.setAuth(false);
						getData(90, lists, true);
					}
				});
			}
		}).start();

	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		Result result_note;
		Result result_nh;
		Result result;
		Result res_st;
		RevampNote n;
		switch (msg.what) {

		case 90:

			result = (Result<NewsDetails>) msg.obj;
			note = (NewsDetails) result.getResult();
			if (note != null) {
				title_et.setText(note.getNote().getTitle());
				String html = note.getNote().getContent();
				// First strips any existing delImage click handler, ignoring case, then adds one
				// to every "<img". Each image therefore ends up with exactly one handler, even if
				// saved content already had one. For example, '<img onclick="delImage(this.src)"
				// src=a>' becomes '<img  src=a>', and then gets a single handler again.
				Pattern p_html = Pattern.compile("onclick=\"delImage\\(this\\.src\\)\"", Pattern.CASE_INSENSITIVE);
				Matcher m_html = p_html.matcher(html);
				html = m_html.replaceAll("");
				String s = html.replaceAll("<img", "<img onclick=\"delImage(this.src)\"");
				input_et.setHtml(s);
			}

			break;
		case 89:

			result_nh = (Result<List<NoteHistory>>) msg.obj;
			List<NoteHistory> notes = (List<NoteHistory>) result_nh.getResult();
			// A null history list is replaced with an empty one, so the dialog always receives a
			// list.
			if (notes == null) {
				notes = new ArrayList<NoteHistory>();
			}
			NoteHistoryDialog dialog = new NoteHistoryDialog(baseactivity, 1, notes);
			dialog.show(getFragmentManager(), "1");

			break;
		case 53:

			res_st = (Result<String>) msg.obj;
			baseactivity.showToast((String) res_st.getResult());
			// After a delete reply, the result text is shown and the screen closes.
			baseactivity.back();
			break;
		case 69:

			result_note = (Result<RevampNote>) msg.obj;
			n = (RevampNote) result_note.getResult();
			if (n != null) {
				ChatFragment fragment = (ChatFragment) baseactivity.getFragmentByTag(ChatFragment.class.getName());
				// Copies the edited title and HTML, the note URL and the id returned by the server
				// into the loaded note, then passes it to the chat screen's sendNote. If the note
				// never loaded, the screen still closes without sending.
				if (note != null) {
					note.getNote().setTitle(title_et.getText().toString());
					note.getNote().setContent(input_et.getHtml());
					String chatUserUrl = this.chatUserUrl;
					note.getNote().setUrl(url);
					note.getNote().setId(n.getId());
					fragment.sendNote(note);
				}
				baseactivity.back();
			}
			break;
		case 88:

			baseactivity.showToast(getResources().getString(R.string.saveOk));
			break;
		default:

			// Any reply code not listed above closes the screen.
			baseactivity.back();
			break;
		}
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.Note);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_ll:

			saveNote();
			break;
		case R.id.delete_ll:

			deleteNote();
			break;
		case R.id.history_ll:

			getHistory();

			break;
		default:
			break;
		}
	}

	/**
	 * 获取笔记历史
	 */
	private void getHistory() {

		List<Object> list = new ArrayList<Object>();
		list.add(id);
		// History is requested against the signed-in account's URL, unlike save and delete, which
		// use the note URL.
		Constants.userurl = Constants.account.getUrl();

		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		baseactivity.setAuth(false);
		getData(89, list, true);

	}

	/**
	 * 保存笔记
	 */
	private void saveNote() {

		List<Object> list = new ArrayList<Object>();
		list.add(id);

		Constants.userurl = url;

		baseactivity.setPost(true);
		baseactivity.setHaveHeader(true);
		baseactivity.setAuth(false);
		getData(88, list, true);

	}

	/**
	 * 删除笔记
	 */
	private void deleteNote() {

		List<Object> list = new ArrayList<Object>();
		list.add(id);

		Constants.userurl = url;

		baseactivity.setPost(true);
		baseactivity.setHaveHeader(true);
		baseactivity.setAuth(false);
		getData(53, list, true);
	}

}
