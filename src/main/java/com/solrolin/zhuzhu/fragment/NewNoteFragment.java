/*
 * Drives a note editor screen that either creates a note or edits an existing one, using a title
 * field, a RichEditor holding HTML, and a bottom toolbar. onShow reads "type" from the fragment
 * bundle to clear the fields or to load a note, and for edits it schedules getNoteDetail to run
 * half a second later. addNote, saveNote, the collect and delete actions and image upload each put
 * their arguments into a List, configure baseactivity and call getData with a numeric code.
 * getResult switches on msg.what using those same codes (108, 69, 62, 51, 53, 26). The note field
 * is the shared mode switch: null while creating, non-null while editing. It also decides which
 * bars the keyboard and focus listeners show.
 */
package com.solrolin.zhuzhu.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.framework.ImageChooseUtil;
import com.solrolin.framework.ImageChooseUtil.OnActivityResultListener;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.ImageLoad;
import com.solrolin.zhuzhu.entity.NewsDetails;
import com.solrolin.zhuzhu.entity.Note;
import com.solrolin.zhuzhu.entity.NoteBook;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.util.BitmapUtil;
import com.solrolin.zhuzhu.view.ChoosePhotoPopupWindows;
import com.solrolin.zhuzhu.view.ChooseSharePopupWindows;
import com.solrolin.zhuzhu.view.DeleteNoteDialog;
import com.solrolin.zhuzhu.view.DeleteNoteDialog.DelDelete;
import com.solrolin.zhuzhu.view.ResizeLayout;
import com.solrolin.zhuzhu.view.RichEditor;
import com.solrolin.zhuzhu.view.RichEditor.OnTextChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewNoteFragment extends ZhuzhuBaseFragment implements OnClickListener {

	private EditText title_et;
	private RichEditor input_et;
	private View bottom_ll;
	private View bottom_all;
	private View line_tv;

	private ImageView note_a;
	private InputMethodManager manager;
	private ImageView share_iv;
	private ImageView delete_iv;
	private ImageView collect_iv;

	private ImageChooseUtil icu;

	/**
	 * Written only by the focus listeners below. The ResizeLayout callback reads them to decide
	 * which toolbar to reveal when the keyboard appears.
	 */
	private boolean input_hasFocus = false;
	private boolean title_hasFocus = false;

	private ResizeLayout all_ll;

	/**
	 * Null in create mode (type 0). For types 1 and 2 it is set from the bundle, then replaced by
	 * the server reply for code 62. The Save button picks saveNote or addNote by it.
	 */
	private Note note;
	/**
	 * The chosen category. When it is null, addNote sends category 1 and saveNote falls back to
	 * the note's own category id.
	 */
	private NoteBook noteBook;
	/**
	 * Latest editor HTML, kept current by the text-change listener. addNote and saveNote overwrite
	 * it from getHtml, and the numbered-list button reads it.
	 */
	private String content;
	private TextView noteBook_tv;
	private View a_ll;

	/**
	 * Editor font size. onShow resets it to 16 for types 0 to 2, and the add and subtract buttons
	 * cycle it within 8 to 20.
	 */
	private int textSize = 16;

	/**
	 * Local favourite flag. The reply to code 51 flips it to choose between the filled and outline
	 * collect icons.
	 */
	private boolean isIsfav;

	private View input_control_ll;

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new OnClickListener() {

			@Override
			public void onClick(View v) {
				baseactivity.back();
			}
		});
		// A loaded note means an update request. Otherwise a new note is created.
		setRightCustomView(getResources().getString(R.string.Save_1),
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (note != null) {
							saveNote();
						} else {
							addNote();
						}
					}
				});

		noteBook_tv = (TextView) getView(R.id.noteBook_tv);
		collect_iv = (ImageView) getView(R.id.collect_iv);
		share_iv = (ImageView) getView(R.id.share_iv);
		delete_iv = (ImageView) getView(R.id.delete_iv);
		title_et = (EditText) getView(R.id.title_et);
		input_et = (RichEditor) getView(R.id.input_et);
		bottom_ll = getView(R.id.bottom_ll);
		all_ll = (ResizeLayout) getView(R.id.all_ll);
		bottom_all = getView(R.id.bottom_all);
		line_tv = getView(R.id.line_tv);
		getView(R.id.note_photo).setOnClickListener(this);
		getView(R.id.note_num).setOnClickListener(this);
		note_a = (ImageView) getView(R.id.note_a);
		note_a.setOnClickListener(this);
		manager = (InputMethodManager) baseactivity
				.getSystemService(baseactivity.INPUT_METHOD_SERVICE);
		a_ll = getView(R.id.a_ll);
		getView(R.id.subtract).setOnClickListener(this);
		getView(R.id.add).setOnClickListener(this);
		getView(R.id.underline).setOnClickListener(this);
		getView(R.id.bold).setOnClickListener(this);

		// Called with isShow true when the keyboard appears and false when it goes away. The
		// font-size row a_ll is collapsed and its toggle icon reset on every change.
		all_ll.setControl(new ResizeLayout.Control() {
			@Override
			public void control(boolean isShow) {
				a_ll.setVisibility(View.GONE);
				note_a.setImageResource(R.drawable.note_a);
				// While editing an existing note, its action bar is hidden under the keyboard. In
				// create mode only input_control_ll is shown.
				if (isShow) {
					if (input_hasFocus) {
						if (note != null) {
							bottom_ll.setVisibility(View.GONE);
						}
						input_control_ll.setVisibility(View.VISIBLE);
					} else if (title_hasFocus) {
						if (note != null) {
							bottom_all.setVisibility(View.GONE);
						}
						input_control_ll.setVisibility(View.VISIBLE);
					}
				} else {
					// Restores the bars 100 ms later on the UI thread, clears editor focus and
					// switches back to ADJUST_NOTHING. An interrupted sleep still proceeds to the
					// restore.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							baseactivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (note != null) {
										bottom_all.setVisibility(View.VISIBLE);
										line_tv.setVisibility(View.VISIBLE);
										bottom_ll.setVisibility(View.VISIBLE);
										input_control_ll
												.setVisibility(View.GONE);
									} else {
										bottom_all.setVisibility(View.GONE);
									}
									input_et.clearFocus();
									baseactivity.getWindow().setSoftInputMode(
											WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
								}
							});
						}
					}).start();
				}
			}
		});

		WebSettings webSettings = input_et.getSettings();
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		input_control_ll = getView(R.id.input_control_ll);
		// The width is converted from pixels to dp with rounding, minus 20. For example, 1080 px
		// at density 3.0 gives 360.5, which becomes 360, so the width is 340.
		int nPx = getResources().getDisplayMetrics().widthPixels;
		float scale = baseactivity.getResources().getDisplayMetrics().density;
		input_et.setEditorWidth(((int) (nPx / scale + 0.5f) - 20));

		noteBook_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				baseactivity.add(ChooseNoteBookFragment.class);
			}
		});

		collect_iv.setOnClickListener(this);
		share_iv.setOnClickListener(this);
		delete_iv.setOnClickListener(this);

		input_et.setOnTextChangeListener(new OnTextChangeListener() {

			@Override
			public void onTextChange(String text) {
				Log.i("text", text);
				content = text;
			}
		});

		// Editor focus switches the window to ADJUST_RESIZE so the layout resizes for the
		// keyboard. Losing focus switches to ADJUST_NOTHING and restores the note bars when
		// editing. The title listener below applies the opposite modes.
		input_et.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					input_hasFocus = hasFocus;
					input_control_ll.setVisibility(View.VISIBLE);
					if (note == null) {
						bottom_all.setVisibility(View.VISIBLE);
					}
					bottom_ll.setVisibility(View.GONE);
					baseactivity
							.getWindow()
							.setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				} else {
					input_hasFocus = hasFocus;
					if (note != null) {
						bottom_all.setVisibility(View.VISIBLE);
						line_tv.setVisibility(View.VISIBLE);
						bottom_ll.setVisibility(View.VISIBLE);
						input_control_ll.setVisibility(View.GONE);
					} else {
						bottom_all.setVisibility(View.GONE);
					}
					baseactivity
							.getWindow()
							.setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
				}
			}
		});

		title_et.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					title_hasFocus = hasFocus;
					baseactivity
							.getWindow()
							.setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
				} else {
					title_hasFocus = hasFocus;
					baseactivity
							.getWindow()
							.setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				}
			}
		});

		input_et.setPlaceholder(getResources().getString(
				R.string.newNoteContenthint));
	}

	/**
	 * Checks are ordered: an empty title stops first, then empty HTML. The list order is title,
	 * content, category id, and the server request is built in that order. setPost and
	 * setHaveHeader are set before getData. The reply arrives as code 108.
	 */
	protected void addNote() {
		List<Object> list = new ArrayList<Object>();
		String title = title_et.getText().toString();
		content = input_et.getHtml();
		if (TextUtils.isEmpty(title)) {
			baseactivity
					.showToast(getResources().getString(
							R.string.newNoteTitleshowToast));
		} else {
			list.add(title);
			if (TextUtils.isEmpty(content)) {
				baseactivity.showToast(getResources().getString(
						R.string.newNoteContenthint));
			} else {
				list.add(content);
				if (noteBook != null) {
					list.add(noteBook.getId());
				} else {
					// With no notebook chosen, the new note goes to category 1.
					list.add(1);
				}
				baseactivity.setPost(true);
				baseactivity.setHaveHeader(true);
				getData(108, list, true);
			}
		}
	}

	/**
	 * The list is note id, title, cleaned content and category id, sent with code 69. It is only
	 * reachable when note is non-null.
	 */
	protected void saveNote() {
		List<Object> list = new ArrayList<Object>();
		list.add(note.getId());
		String title = title_et.getText().toString();
		content = input_et.getHtml();
		// Removes whole style blocks, case-insensitively and across line breaks. For example,
		// "<style>p{}</style><p>x</p>" becomes "<p>x</p>". It runs before the emptiness check, so
		// HTML that holds only a style block is treated as empty.
		final String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>";
		final Pattern p_style = Pattern.compile(regEx_style,
				Pattern.CASE_INSENSITIVE);
		content = p_style.matcher(content).replaceAll("");
		if (TextUtils.isEmpty(title)) {
			baseactivity
					.showToast(getResources().getString(
							R.string.newNoteTitleshowToast));
		} else {
			list.add(title);
			if (TextUtils.isEmpty(content)) {
				baseactivity.showToast(getResources().getString(
						R.string.newNoteContenthint));
			} else {
				list.add(content);
				if (noteBook != null) {
					list.add(noteBook.getId());
				} else {
					// With no notebook chosen and the note having category 0, the save is refused
					// with a toast and no request is sent.
					if (note.getCategoryid() == 0) {
						baseactivity.showToast(getResources().getString(
								R.string.saveNoteHine));
						return;
					} else {
						list.add(note.getCategoryid());
					}
				}
				baseactivity.setPost(true);
				baseactivity.setHaveHeader(true);
				// Requests for existing notes set the shared Constants.userurl from the account
				// first.
				Constants.userurl = Constants.account.getUrl();
				getData(69, list, true);
			}
		}
	}

	/**
	 * Also stores the bundle's type in the field. Type 0 gets the new-note title, and any other
	 * value gets the modify title.
	 */
	@Override
	public String getTitle() {
		type = getBundle().getInt("type");
		return type == 0 ? getResources().getString(R.string.New_Note)
				: getResources().getString(R.string.ModifNote);
	}

	@Override
	public void onShow() {
		super.onShow();
		input_control_ll.setVisibility(View.GONE);
		baseactivity
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		((MainActivity) baseactivity).myIg.setHalf(false);
		type = getBundle().getInt("type");
		if (Constants.account.getSex() == 1) {
			noteBook_tv.setTextColor(getResources().getColor(
					R.color.control_text_blue));
			share_iv.setImageResource(R.drawable.blue_share);
			delete_iv.setImageResource(R.drawable.blue_del);
			collect_iv.setImageResource(R.drawable.blue_collect);
		} else {
			noteBook_tv.setTextColor(getResources().getColor(R.color.pink));
			share_iv.setImageResource(R.drawable.pink_share);
			delete_iv.setImageResource(R.drawable.pink_del);
			collect_iv.setImageResource(R.drawable.pink_collect);
		}
		// Position markers are reset to -1 each time the screen is shown.
		boldPosition = -1;
		underlinePosition = -1;
		// Type 0 starts an empty note, optionally in a passed notebook. Type 1 clears the fields
		// and loads everything from the server. Type 2 shows the passed note's summary, title and
		// favourite state at once, and the server reply then replaces them. Any other type only
		// takes a NoteBook under the "book" key.
		if (type == 0) {
			note = null;
			noteBook = (NoteBook) getBundle().getSerializable("noteBook");
			if (noteBook != null) {
				noteBook_tv.setText(noteBook.getName());
			}
			bottom_all.setVisibility(View.GONE);
			input_et.setHtml("");
			title_et.setText("");
			textSize = 16;
		} else if (type == 1) {
			textSize = 16;
			note = (Note) getBundle().getSerializable("note");
			input_et.setHtml("");
			title_et.setText("");
			bottom_ll.setVisibility(View.VISIBLE);
			bottom_all.setVisibility(View.VISIBLE);
			// Waits 500 ms on a background thread, then fetches the detail on the UI thread. Its
			// reply (code 62) fills the fields.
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
							getNoteDetail();
						}
					});
				}
			}).start();
		} else if (type == 2) {
			textSize = 16;
			note = (Note) getBundle().getSerializable("note");
			input_et.setHtml(note.getSummary());
			title_et.setText(note.getTitle());
			bottom_ll.setVisibility(View.VISIBLE);
			bottom_all.setVisibility(View.VISIBLE);
			isIsfav = note.isFavour();
			if (note.isFavour()) {
				if (Constants.account.getSex() == 1) {
					collect_iv.setImageResource(R.drawable.blue_collect_1);
				} else {
					collect_iv.setImageResource(R.drawable.pink_collect_1);
				}

			} else {
				if (Constants.account.getSex() == 1) {
					collect_iv.setImageResource(R.drawable.blue_collect);
				} else {
					collect_iv.setImageResource(R.drawable.pink_collect);
				}

			}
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
							getNoteDetail();
						}
					});
				}
			}).start();
		} else {
			// Expects a NoteBook stored under "book", not "noteBook". note keeps whatever value it
			// had.
			noteBook = (NoteBook) getBundle().getSerializable("book");
			noteBook_tv.setText(noteBook.getName());
		}

	}

	/**
	 * Sends the note id as a non-POST request with a header under code 62.
	 */
	private void getNoteDetail() {
		List<Object> list = new ArrayList<Object>();
		list.add(note.getId());
		Constants.userurl = Constants.account.getUrl();
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		getData(62, list, true);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_new_note;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.bold:
			input_et.focusEditor();
			input_et.setBold();
			break;
		// Steps down by 2 and wraps below 10 to 20. Starting at 16, presses give 14, 12, 10, 8,
		// then 20.
		case R.id.subtract:
			if (textSize < 10) {
				textSize = 20;
			} else {
				textSize = textSize - 2;
			}
			input_et.setEditorFontSize(textSize);
			break;
		// Steps up by 2 and wraps from 20 to 10. Starting at 16, presses give 18, 20, then 10.
		case R.id.add:
			if (textSize == 20) {
				textSize = 10;
			} else {
				textSize = textSize + 2;
			}
			input_et.setEditorFontSize(textSize);
			break;
		case R.id.underline:
			input_et.focusEditor();
			input_et.setUnderline();
			break;
		// Sends the note id and the value 3 under code 51. The icon and isIsfav change only when
		// the reply arrives, not on the click.
		case R.id.collect_iv:
			List<Object> list = new ArrayList<Object>();
			list.add(note.getId());
			list.add(3);
			Constants.userurl = Constants.account.getUrl();
			baseactivity.setPost(true);
			baseactivity.setHaveHeader(true);
			getData(51, list, true);
			break;
		case R.id.share_iv:
			new ChooseSharePopupWindows(baseactivity, getImpl(), this, note);
			break;
		case R.id.delete_iv:
			DeleteNoteDialog dialog = new DeleteNoteDialog(baseactivity, 1);
			DelDelete del = new DelDelete() {

				@Override
				public void colseDelete() {
					List<Object> list = new ArrayList<Object>();
					list.add(note.getId());
					Constants.userurl = note.getUrl();
					baseactivity.setPost(true);
					baseactivity.setHaveHeader(true);
					getData(53, list, true);
				}
			};
			dialog.setDelNew(del);
			dialog.show(getFragmentManager(), "");
			break;
		case R.id.note_photo:
			// The keyboard is hidden before the popup opens. icu is kept in the field because
			// onActivityResult needs the same instance later.
			hideKeyboard();
			icu = ImageChooseUtil.getInstance();
			icu.setActivity(baseactivity);
			new ChoosePhotoPopupWindows(baseactivity, input_et, icu);
			break;
		case R.id.note_num:
			// Defaults content to an empty string so the lastIndexOf below has a value when no
			// text change has happened yet.
			if (content == null) {
				content = "";
			}
			int index = content.lastIndexOf("<div>");
			input_et.focusEditor();
			if (index != -1) {
				if (content.substring(index + 5).indexOf("<li>") == -1) {
					input_et.setOl("");
				} else {
					input_et.setOl("");
				}
			} else {
				if (content.indexOf("<li>") == -1) {
					input_et.setOl("");
				} else {
					input_et.setOl("");
				}
			}
			break;
		// Toggles the font-size row and swaps the icon to its highlighted or normal form to match.
		case R.id.note_a:
			if (a_ll.getVisibility() == View.GONE) {
				a_ll.setVisibility(View.VISIBLE);
				note_a.setImageResource(R.drawable.note_a_blue);
			} else {
				a_ll.setVisibility(View.GONE);
				note_a.setImageResource(R.drawable.note_a);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		Result<String> re_st;
		switch (msg.what) {
		case 108:
			// Create succeeded, so the screen returns to the previous one.
			re_st = (Result<String>) msg.obj;
			String result = re_st.getResult();
			baseactivity.back();
			break;
		case 26:
			// Image upload reply. Only the first entry is used; its relative picurl is prefixed
			// with BASE_URL and inserted at the editor's caret, which focusEditor supplies.
			Result<List<Result<ImageLoad>>> result1 = (Result<List<Result<ImageLoad>>>) msg.obj;
			List<Result<ImageLoad>> results = result1.getResult();
			ImageLoad image = results.get(0).getResult();
			String url = Constants.BASE_URL + image.getPicurl();
			input_et.focusEditor();
			input_et.insertImage(url, "dachshund");
			break;
		case 62:
			Result<NewsDetails> result2 = (Result<NewsDetails>) msg.obj;
			NewsDetails nd = result2.getResult();
			note = nd.getNote();
			// When the reply carries no note, the fields keep whatever onShow put in them.
			if (note != null) {
				isIsfav = nd.isIsfav();
				if (nd.isIsfav()) {
					if (Constants.account.getSex() == 1) {
						collect_iv.setImageResource(R.drawable.blue_collect_1);
					} else {
						collect_iv.setImageResource(R.drawable.pink_collect_1);
					}
				} else {
					if (Constants.account.getSex() == 1) {
						collect_iv.setImageResource(R.drawable.blue_collect);
					} else {
						collect_iv.setImageResource(R.drawable.pink_collect);
					}
				}
				noteBook_tv.setText(note.getCategoryname());
				String html = note.getContent();
				// Matches an optional leading space plus onclick="delImage(this.src)". Stripping
				// it first means content that already carries the handler does not get it twice.
				// For example, <img onclick="delImage(this.src)" src="a"> becomes <img src="a">
				// before the next step adds the handler back.
				final String regEx_html = " ?onclick=\"delImage\\(this\\.src\\)\"";
				final Pattern p_html = Pattern.compile(regEx_html,
						Pattern.CASE_INSENSITIVE);
				Matcher m_html = p_html.matcher(html);
				html = m_html.replaceAll("");
				// attach the delete handler to every image exactly once
				String s = html.replaceAll("<img",
						"<img onclick=\"delImage(this.src)\"");
				input_et.setHtml(s);
				title_et.setText(note.getTitle());
			}
			break;
		case 51:
			re_st = (Result<String>) msg.obj;
			String pending_st2 = re_st.getResult();
			baseactivity.showToast(pending_st2);
			// Flips the local flag whatever the reply text says, after showing it as a toast.
			if (!isIsfav) {
				isIsfav = true;
				if (Constants.account.getSex() == 1) {
					collect_iv.setImageResource(R.drawable.blue_collect_1);
				} else {
					collect_iv.setImageResource(R.drawable.pink_collect_1);
				}
			} else {
				isIsfav = false;
				if (Constants.account.getSex() == 1) {
					collect_iv.setImageResource(R.drawable.blue_collect);
				} else {
					collect_iv.setImageResource(R.drawable.pink_collect);
				}
			}
			break;
		// Delete reply: shows the server text and leaves the screen.
		case 53:
			re_st = (Result<String>) msg.obj;
			String pending_st1 = re_st.getResult();
			baseactivity.showToast(pending_st1);
			baseactivity.back();
			break;
		case 69:
			re_st = (Result<String>) msg.obj;
			baseactivity.back();
			break;
		default:
			break;
		}
	}

	/**
	 * Request codes 1 and 2 go to icu. This relies on the photo button having set icu earlier,
	 * since the field is assigned only there.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 || requestCode == 2) {
			icu.onActivityResult(requestCode, data, false, new ImageView(
					baseactivity), 0, new OnActivityResultListener() {

				private Bitmap bitmap;

				@Override
				public void resultComplete(String st, ImageView imageView) {
					// A bitmap that cannot be decoded yields null, and then nothing is uploaded.
					bitmap = getSmallBitmap(st, 5);
					if (bitmap != null) {
						List<Object> list = new ArrayList<Object>();
						StringBuilder sb = new StringBuilder();
						sb.append("{");
						// The comma appended after the string is removed again, so the payload is
						// "{", the string, then "}". For an encoded string X the list holds "{X}",
						// sent under code 26.
						String base = BitmapUtil.bitmaptoString(bitmap);
						sb.append(base + ",");
						if (sb.indexOf(",") != -1) {
							sb.deleteCharAt(sb.length() - 1);
						}
						sb.append("}");
						list.add(sb.toString());
						baseactivity.setPost(true);
						baseactivity.setHaveHeader(true);
						getData(26, list, true);
					}
				}
			});
		}
	}

	/**
	 * Hides the keyboard only when some view has focus, since its window token is needed for the
	 * call.
	 */
	private void hideKeyboard() {
		if (baseactivity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (baseactivity.getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(baseactivity.getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Decodes in two passes. The first reads only the bounds, and the second decodes with a sample
	 * factor of height / 320, truncated. A 2400 px tall image gives 7; anything under 320 px gives
	 * 0, which is raised to 1. The inSampleSize parameter is not read. A file the decoder cannot
	 * read returns null.
	 */
	public Bitmap getSmallBitmap(String filePath, int inSampleSize) {
		Options options = new Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inJustDecodeBounds = false;
		int be = (int) (options.outHeight / (float) 320);
		if (be <= 0)
			be = 1;
		options.inSampleSize = be;
		Bitmap bitmap1 = BitmapFactory.decodeFile(filePath, options);
		if (bitmap1 == null)
			bitmap1 = null;
		return bitmap1;
	}

	/**
	 * Set from the bundle by both getTitle and onShow.
	 */
	private int type;
	private int startPosition;
	private boolean isBold;
	private boolean isunderline;
	private boolean isList;
	private int ListPosition;
	boolean isOneList;
	private int boldPosition;
	private int underlinePosition;
	private boolean isImage;
}
