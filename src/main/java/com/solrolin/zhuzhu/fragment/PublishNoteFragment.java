/*
 * Runs a screen for writing a note with a title and an HTML body, choosing recipients and
 * mentions, inserting uploaded photos, and then sending the note or saving it as a draft. onShow
 * reads the bundle's "type" and does one of these: resets the form, loads a draft, takes back a
 * selection from AddFriendToGroupFragment, or fixes the recipient to one group or department. A
 * picked photo is scaled down and sent as request 26, and getResult inserts the returned URL into
 * the editor. sendNote builds request 67, and getResult moves to another screen when the reply
 * arrives.
 */
package com.solrolin.zhuzhu.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrolin.framework.ImageChooseUtil;
import com.solrolin.framework.ImageChooseUtil.OnActivityResultListener;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Bimp;
import com.solrolin.zhuzhu.entity.Common;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Department;
import com.solrolin.zhuzhu.entity.Draft;
import com.solrolin.zhuzhu.entity.Group;
import com.solrolin.zhuzhu.entity.ImageLoad;
import com.solrolin.zhuzhu.entity.Note;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.util.BitmapUtil;
import com.solrolin.zhuzhu.view.ChoosePhotoPopupWindows;
import com.solrolin.zhuzhu.view.ChooseSavePopupWindows;
import com.solrolin.zhuzhu.view.ChooseSavePopupWindows.SaveInterface;
import com.solrolin.zhuzhu.view.RichEditor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class PublishNoteFragment extends ZhuzhuBaseFragment implements OnClickListener{
	/**
	 * Codes matched against the bundle's "type" in onShow; a_type and send_type are also passed as
	 * "type" when AddFriendToGroupFragment is opened.
	 */
	private static final int new_type = 1,a_type = 2,send_type = 3,pic_type = 4,location_type = 5,draft_type = 6;
	private View send_ll;
	private TextView num_tv;
	/**
	 * Each Common entry is read as a group first, then a department, then a user, both when
	 * counting and when building the send payload.
	 */
	private List<Common> a_choose_list = new ArrayList<Common>(),send_choose_list = new ArrayList<Common>();
	private ImageChooseUtil icu;
	/**
	 * Passed to ChooseSavePopupWindows; nothing in this class changes it from 1.
	 */
	private int type_note = 1;
	private int type,startPosition;
	private RichEditor input_et;
	private EditText title_et;
	/**
	 * content is kept current by the editor's text-change listener and read again from the editor
	 * in sendNote.
	 */
	private String html = "",content;
	private Draft draft;
	private InputMethodManager manager;
	/**
	 * Per-kind recipient counts, refilled in onShow's send_type branch and shown in num_tv.
	 */
	private int group_num,user_num,dep_num;
	private boolean isImage;
	/**
	 * Opens the screen with a fixed group or department as the only recipient and hides the
	 * recipient picker.
	 */
	private static final int assign_type = 999;
	private Group assign_g;
	private Department assign_dep;
	/**
	 * Chooses where a successful send goes: back to the previous screen when true, otherwise to
	 * HomeFragment and CentreFragment.
	 */
	private boolean isChat;
	@Override
	protected void initView() {
		manager = (InputMethodManager) baseactivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		setLeftCustomView(getResources().getString(R.string.Cancel),new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String title = title_et.getText().toString();
				String content = input_et.getHtml();
				// If title and body are both empty, the screen closes with no prompt; it also
				// closes with no prompt for a loaded draft whose title matches and whose body is
				// empty or unchanged.
				if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(content)) {
					if (draft!=null && (title.equals(draft.getNote().getTitle()) && (TextUtils.isEmpty(content) || content.equals(draft.getNote().getContent())))) {
						baseactivity.back();
					}else {
						hideKeyboard();
						new ChooseSavePopupWindows(baseactivity, arg0, type_note, new SaveInterface() {
							SharedPreferences preferences;
							@Override
							public void save() {
								// Drafts are stored as one JSON list under "<imid>_list" in the
								// "weTeam" preferences. An edited draft is matched by its note's
								// created time, the new draft is stamped with the current time and
								// appended, and the whole list is written back.
								List<Draft> list = new ArrayList<Draft>();
								Gson gson = new Gson();
								preferences = baseactivity.getSharedPreferences("weTeam", Context.MODE_PRIVATE);
								String draft_list = preferences.getString(Constants.account.getImid()+"_list", "");
								if (!draft_list.equals("")) {
									list.addAll((List<Draft>)gson.fromJson(draft_list, new TypeToken<List<Draft>>(){}.getType()));
								}
								if (draft!=null) {
									for (int i = 0; i < list.size(); i++) {
										Draft d = list.get(i);
										if (d.getType() == 1) {
											Long old_time = d.getNote().getCreated();
											Long draft_time = draft.getNote().getCreated();
											if (old_time.equals(draft_time)) {
												list.remove(i);
											}
										}
									}
								}
								Note note = new Note();
								note.setTitle(title);
								note.setContent(content);
								note.setCreated(new Date().getTime());
								Draft draft = new Draft();
								draft.setNote(note);
								draft.setType(1);
								list.add(draft);

								Editor edit = baseactivity.getSharedPreferences("weTeam", Context.MODE_PRIVATE).edit();
								String note_json = gson.toJson(list);
								edit.putString(Constants.account.getImid()+"_list", note_json);
								// commit writes synchronously, so the draft is stored before save
								// returns.
								edit.commit();
							}
						});
					}
				}else {
					baseactivity.back();
				}
			}
		});
		setRightCustomView(getResources().getString(R.string.Send_2), new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sendNote();
			}
		});

		input_et = (RichEditor) getView(R.id.input_et);
		title_et = (EditText) getView(R.id.title_et);
		WebSettings webSettings = input_et.getSettings();
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		int Width = getResources().getDisplayMetrics().widthPixels;
		final float scale = baseactivity.getResources().getDisplayMetrics().density;
		// Converts the screen width from pixels to dp, rounding to nearest; e.g. 1080 px at
		// density 3.0 gives 360 dp and an editor width of 340.
		int dpWidth = (int) (Width / scale + 0.5f);
		input_et.setEditorWidth(dpWidth-20);
		num_tv = (TextView) getView(R.id.num);
		send_ll = getView(R.id.send_ll);
		getView(R.id.a_iv).setOnClickListener(this);
		getView(R.id.send_ll).setOnClickListener(this);
		getView(R.id.photo).setOnClickListener(this);
		
		input_et.setPlaceholder(getResources().getString(R.string.newNoteContenthint));
		// Keeps content in step with every edit, so the field always holds the editor's latest
		// HTML.
		input_et.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
			
			@Override
			public void onTextChange(String text) {
				content = text;
			}
		});
	}
	private void hideKeyboard() {
		// Hides the keyboard only when the window's soft input mode is not the hidden state and
		// some view holds focus.
		if (baseactivity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (baseactivity.getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(baseactivity.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_publish_note;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.Note);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.send_ll:
			Bundle sendBundle = new Bundle();
			sendBundle.putInt("type", send_type);
			// The current selection goes to the picker under "send_choose" or "a_choose", together
			// with the matching type code.
			sendBundle.putSerializable("send_choose", (Serializable) send_choose_list);
			baseactivity.add(AddFriendToGroupFragment.class, sendBundle);
			break;
		case R.id.a_iv:
			Bundle bundle = new Bundle();
			bundle.putInt("type", a_type);
			bundle.putSerializable("a_choose", (Serializable) a_choose_list);
			baseactivity.add(AddFriendToGroupFragment.class, bundle);
			break;
		case R.id.photo:
			// icu is kept in a field because onActivityResult calls it later, so a photo result
			// can only be handled after this branch has run.
			icu = ImageChooseUtil.getInstance();
			icu.setActivity(baseactivity);
			new ChoosePhotoPopupWindows(baseactivity, input_et,icu);
			break;

		default:
			break;
		}
	}
	@Override
	public void onShow() {
		super.onShow();
		((MainActivity) baseactivity).myIg.setHalf(false);
		baseactivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		type = getBundle().getInt("type");
		// Cleared on every show, so only the draft_type branch sets a draft for the Cancel check
		// to compare against.
		draft = null;
		switch (type) {
		case new_type:
			isChat = getBundle().getBoolean("isChat");
			((MainActivity) baseactivity).slidingMenuCanScroll(false);
			((MainActivity) baseactivity).setHideControl(true);
			send_choose_list.clear();
			a_choose_list.clear();
			send_ll.setVisibility(View.VISIBLE);
			assign_g = null;
			assign_dep = null;
			input_et.setHtml("");
			num_tv.setText("");
			title_et.setText("");
			break;
		case draft_type:
			draft = (Draft) getBundle().getSerializable("draft");
			if (draft!=null) {
				title_et.setText(draft.getNote().getTitle());
				String html = draft.getNote().getContent();
				Pattern p_html = Pattern.compile("onclick=\"delImage(this.src)\"", Pattern.CASE_INSENSITIVE); 
				// Every <img tag gets an onclick that calls delImage with the image's src before
				// the HTML is loaded into the editor.
				String s = p_html.matcher(html).replaceAll("").replaceAll("<img", "<img onclick=\"delImage(this.src)\"");
				input_et.setHtml(s);
			}else {
				// Reached when the bundle holds no draft: a toast is shown and the screen closes.
				baseactivity.showToast(getResources().getString(R.string.nodraft));
				baseactivity.back();
			}
			break;
		case a_type:
			String st = "";
			// Picked entries are appended to the existing mentions instead of replacing them.
			a_choose_list.addAll((List<Common>) getBundle().getSerializable("choose"));
			for (int i = 0; i < a_choose_list.size(); i++) {
				Common c = a_choose_list.get(i);
				Group group = c.getGroup();
				if (group != null) {
					st += "@"+group.getName()+",";
				}else {
					Department dep = c.getDep();
					if (dep != null) {
						st += "@"+dep.getName()+",";
					}else {
						Account a = c.getUser();
						if (a != null)
							st += "@"+a.getRealname()+",";
					}
				}
			}
			break;
		case send_type:
			// The recipient list is replaced, not appended to. Counts are rebuilt from zero; e.g.
			// two users and one group show the user label with 2, the group label with 1 and the
			// department label with 0.
			send_choose_list.clear();
			List<Common> list = (List<Common>) getBundle().getSerializable("choose");
			if (list != null) {
				send_choose_list.addAll(list);
				group_num = 0;
				user_num = 0;
				dep_num = 0;
				for (int i = 0; i < send_choose_list.size(); i++) {
					Common c = send_choose_list.get(i);
					Group g = c.getGroup();
					if (g != null) {
						group_num++;
					}else {
						Department dep = c.getDep();
						if (dep != null) {
							dep_num++;
						}else {
							Account a = c.getUser();
							if (a != null) {
								user_num++;
							}
						}
					}
				}
				num_tv.setText(getResources().getString(R.string.user)+user_num+","+getResources().getString(R.string.Group)+group_num+", "+getResources().getString(R.string.Department)+dep_num);
			}
			break;
		case assign_type:
			send_ll.setVisibility(View.GONE);
			Bimp.optional_max = 9;
			Bimp.bmp.clear();
			send_choose_list.clear();
			assign_g = (Group) getBundle().getSerializable("group");
			// Builds one Common holding the bundle's group, or, if there is none, the bundle's
			// department, which becomes the only recipient.
			Common common = new Common();
			if (assign_g != null) {
				common.setGroup(assign_g);
				assign_dep = null;
			}else {
				assign_dep = (Department) getBundle().getSerializable("dep");
				common.setDep(assign_dep);
			}
			send_choose_list.add(common);
			a_choose_list.clear();
			input_et.setHtml("");
			title_et.setText("");
			num_tv.setText("");
			break;
		default:
			break;
		}
	}
	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		Bundle bundle = new Bundle();
		switch (msg.what) {
		case 67:
			// send_ll is visible only outside assign mode, so its visibility tells which way to go
			// after a send succeeds.
			if (send_ll.getVisibility() == View.VISIBLE) {
				if (isChat) {
					baseactivity.back();
				}else {
					baseactivity.add(HomeFragment.class);
					baseactivity.add(CentreFragment.class);
				}
			}else {
				// In assign mode the group or department feed is opened and refreshed: type2 4
				// with the group, or type2 3 with the department.
				if (assign_g != null) {
					bundle.putInt("type2", 4);
					bundle.putBoolean("isRefresh", true);
					bundle.putSerializable("group", assign_g);
					baseactivity.setHaveAnimation(false);
					baseactivity.add(HomeFragment.class);
					baseactivity.add(UserNewsHomeFragment.class,bundle);
				}else {
					bundle.putInt("type2", 3);
					bundle.putBoolean("isRefresh", true);
					bundle.putSerializable("dep", assign_dep);
					baseactivity.setHaveAnimation(false);
					baseactivity.add(HomeFragment.class);
					baseactivity.add(UserNewsHomeFragment.class,bundle);
				}
			}
			break;
		case 26:
			@SuppressWarnings("unchecked")
			Result<List<Result<ImageLoad>>> result = (Result<List<Result<ImageLoad>>>) msg.obj;
			List<Result<ImageLoad>> results = result.getResult();
			ImageLoad image = results.get(0).getResult();
			String url = Constants.BASE_URL+image.getPicurl();
			input_et.focusEditor();
			input_et.insertImage(url, "dachshund");
			break;
		default:
			break;
		}
	}
	/**
	 * Decodes bounds first, then picks a sampling step equal to the height divided by 320,
	 * truncated, with a minimum of 1; e.g. a 2000 px tall image gives 6 and a 300 px one gives 1.
	 * The inSampleSize argument is not used in this calculation.
	 */
	public Bitmap getSmallBitmap(String filePath,int inSampleSize) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// Calculate inSampleSize
		options.inJustDecodeBounds = false;
		options.inSampleSize = (int) (options.outHeight/((float)320));
		if (options.inSampleSize <= 0) {
			options.inSampleSize = 1;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		if (bitmap == null) {
			bitmap = null;
		}
		return bitmap;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request codes 1 and 2 go to ImageChooseUtil; a throwaway ImageView is passed
		// because the result is handled through the bitmap path.
		if (requestCode == 1 || requestCode == 2) {
			icu.onActivityResult(requestCode, data, false, new ImageView(baseactivity),0, new OnActivityResultListener() {
				Bitmap bitmap;
				@Override
				public void resultComplete(String st,ImageView iv) {
					bitmap = getSmallBitmap(st, 5);
					if (bitmap!= null){
						List<Object> list = new ArrayList<Object>();
						StringBuilder sb = new StringBuilder();
						// The payload is the bitmap string wrapped in braces, "{" + data + "}";
						// the trailing comma is added and then removed.
						sb.append("{");
						String base = BitmapUtil.bitmaptoString(bitmap);
						sb.append(base+",");
						if (sb.indexOf(",") != -1) {
							sb.deleteCharAt(sb.length()-1);
						}
						sb.append("}");
						list.add(sb.toString());
						// Flags are set on the activity before getData so that request 26 is sent
						// as a POST with a header.
						baseactivity.setPost(true);
						baseactivity.setHaveHeader(true);
						getData(26, list, true);
					}
				}
			});
		}
	}
	/**
	 * Checks run in order (title, body, recipients); the first one that fails shows its toast and
	 * nothing is sent.
	 */
	private void sendNote() {
		List<Object> list = new ArrayList<Object>();
		String title = title_et.getText().toString();
		content = input_et.getHtml();
		if (TextUtils.isEmpty(title)) {
			baseactivity.showToast(getResources().getString(R.string.publishTitleHite));
		}else {
			list.add(title);
			if (TextUtils.isEmpty(content)) {
				baseactivity.showToast(getResources().getString(R.string.publishContentHite));
			}else {
				list.add(content);
				if (send_choose_list == null || send_choose_list.size() == 0) {
					baseactivity.showToast(getResources().getString(R.string.publishSendHite));
				}else {
					StringBuilder send_group_sb = new StringBuilder(),
							send_user_sb = new StringBuilder(),
							dep_sb = new StringBuilder();
					dep_sb.append("{");
					send_group_sb.append("{");
					send_user_sb.append("{");
					// IDs are sorted by kind into three brace-wrapped lists; e.g. users 5 and 8
					// give "{5,8}", and a kind with no entries gives "{}".
					for (int i = 0; i < send_choose_list.size(); i++) {
						Common c = send_choose_list.get(i);
						Group group = c.getGroup();
						if (group != null) {
							send_group_sb.append(group.getId()+",");
						}else {
							Department dep = c.getDep();
							if (dep != null) {
								dep_sb.append(dep.getId()+",");
							}else {
								Account a = c.getUser();
								if (a != null)
									send_user_sb.append(a.getId()+",");
							}
						}
					}
					// The trailing comma is removed only when at least one ID was appended, so an
					// empty list is not cut into.
					if (send_group_sb.indexOf(",") != -1) {
						send_group_sb.deleteCharAt(send_group_sb.length()-1);
					}
					if (send_user_sb.indexOf(",") != -1) {
						send_user_sb.deleteCharAt(send_user_sb.length()-1);
					}
					if (dep_sb.indexOf(",") != -1) {
						dep_sb.deleteCharAt(dep_sb.length()-1);
					}
					dep_sb.append("}");
					send_user_sb.append("}");
					send_group_sb.append("}");
					// Payload order is title, content, user IDs, group IDs, department IDs, and
					// then a final 0.
					list.add(send_user_sb.toString());
					list.add(send_group_sb.toString());
					list.add(dep_sb.toString());
					list.add(0);
					baseactivity.setPost(true);
					baseactivity.setAuth(false);
					baseactivity.setHaveHeader(true);
					getData(67, list, true);
				}
			}
		}
	}
}
