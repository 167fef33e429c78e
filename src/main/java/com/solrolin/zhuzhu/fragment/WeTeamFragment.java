/*
 * Shows a grid of forms behind a bottom control bar and a sliding side menu. Each time the
 * fragment is shown it sends request 102. That result stores the shared form settings and then
 * either requests the form list (76) or fills the grid with two fixed entries. Tapping a grid
 * entry opens a study window, opens the notes screen, or requests a group's forms (79), whose
 * result opens a chooser tinted from colorList. While the side menu is open, taps on the grid and
 * the control bar only close the menu.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.framework.DpUtil;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.FormAdapter;
import com.solrolin.zhuzhu.entity.Company;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Form;
import com.solrolin.zhuzhu.entity.FormGroup;
import com.solrolin.zhuzhu.entity.Jsform;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.view.ChooseFormStudyWindows;
import com.solrolin.zhuzhu.view.ChooseFormWindows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WeTeamFragment extends ZhuzhuBaseFragment implements
		OnClickListener {
	private View control_chat_ll;
	private View control_contacts_ll;
	private View control_centre_ll;
	private View control_industry_group_ll;
	private View control_windmill_ll;
	private ImageView control_centre_iv;
	private ImageView control_windmill_iv;
	private TextView control_windmill_tv;

	private GridView form_gv;
	private FormAdapter adapter;
	/**
	 * Backing list shared with the adapter. It is changed in place and followed by
	 * notifyDataSetChanged, so it must not be replaced by a new list.
	 */
	private List<Form> list = new ArrayList<Form>();

	/**
	 * Holds 23 colors, and the chooser for a grid position uses the color at that position modulo
	 * 23.
	 */
	private static final String[] colorList = new String[] { "#F68A42",
			"#03CF97", "#0372C7", "#AD183C", "#DD4EAD", "#83BB02", "#D34626",
			"#04B3B3", "#038399", "#FFCC01", "#FB896E", "#767676", "#CDCDCD",
			"#FF8580", "#5CB3FF", "#95EF62", "#D3B9A3", "#E3A8E4", "#74E9D3",
			"#3AD5FB", "#F9EC74", "#A9C9E5", "#FEC570" };

	/**
	 * Holds the avatar path last loaded, so onShow reloads the image only when the account picture
	 * changes.
	 */
	private String pic;

	public boolean isShow;
	private boolean isOne;

	/**
	 * Holds the grid position of the last tapped form until request 79 returns and its color is
	 * picked.
	 */
	private int chooseIndex;

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.default_avatar, new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((MainActivity) baseactivity).getSlidingMenu().setCan(true);
				((MainActivity) baseactivity).getSlidingMenu().toggle();
			}
		});

		form_gv = (GridView) getView(R.id.form_gv);
		adapter = new FormAdapter(list, baseactivity);
		form_gv.setAdapter(adapter);
		form_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// A tap while the menu is open only closes the menu and does not act on the item.
				if (((MainActivity) baseactivity).getSlidingMenu().isOpen()) {
					((MainActivity) baseactivity).getSlidingMenu()
							.closeMenu();
				} else {
					((MainActivity) baseactivity).getSlidingMenu().setCan(true);

					// Positions follow the order built in getResult: 0 is the study entry, 1 is
					// the note entry, and 2 onward go to setForm.
					switch (position) {
					case 0:
						// The flag passed to the study window says whether Constants.jsForm holds
						// a non-empty key.
						if (Constants.jsForm != null
								&& Constants.jsForm.getKey() != null
								&& !Constants.jsForm.getKey().equals("")) {
							new ChooseFormStudyWindows(baseactivity,
									getImpl(), WeTeamFragment.this, true);
						} else {
							new ChooseFormStudyWindows(baseactivity,
									getImpl(), WeTeamFragment.this, false);
						}

						break;
					case 1:
						Bundle bundle = new Bundle();
						bundle.putBoolean("", true);
						baseactivity.add(MyNoteFragment.class, bundle);
						break;
					default:
						Form fg = list.get(position);
						chooseIndex = position;
						setForm(fg);
						break;
					}
				}
			}
		});

		control_centre_iv = (ImageView) getView(R.id.control_centre_iv);
		control_windmill_iv = (ImageView) getView(R.id.control_windmill_iv);
		control_windmill_tv = (TextView) getView(R.id.control_windmill_tv);
		control_chat_ll = getView(R.id.control_chat_ll);
		control_contacts_ll = getView(R.id.control_contacts_ll);
		control_centre_ll = getView(R.id.control_centre_ll);
		control_industry_group_ll = getView(R.id.control_industry_group_ll);
		control_windmill_ll = getView(R.id.control_windmill_ll);
		control_chat_ll.setOnClickListener(this);
		control_contacts_ll.setOnClickListener(this);
		control_centre_ll.setOnClickListener(this);
		control_industry_group_ll.setOnClickListener(this);
		control_windmill_ll.setOnClickListener(this);

		getView(R.id.all_ll).setOnClickListener(this);

		form_gv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// Returning true on the release while the menu is open consumes the touch, so the
				// grid's own handling, including the item click, does not run.
				if (event.getAction() == MotionEvent.ACTION_UP
						&& ((MainActivity) baseactivity).getSlidingMenu().isOpen()) {
					((MainActivity) baseactivity).getSlidingMenu().closeMenu();
					isShow = false;
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * Sends request 79 with the form's group id as its only parameter. The base activity flags are
	 * set before getData, as for each request here.
	 */
	protected void setForm(Form fg) {
		List<Object> list = new ArrayList<Object>();
		list.add(fg.getGroupid());
		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		baseactivity.setAuth(false);
		getData(79, list, true);
	}

	@Override
	public void onShow() {
		super.onShow();
		((MainActivity) baseactivity).slidingMenuCanScroll(true);
		((MainActivity) baseactivity).setHideControl(false);

		// Sex 1 selects the default icons and blue text, and any other value selects the _f icons
		// and pink text. With no account the icons are left as they were.
		if (Constants.account != null) {
			int sex = Constants.account.getSex();
			if (sex == 1) {
				control_centre_iv.setImageResource(R.drawable.centre);
			} else {
				control_centre_iv.setImageResource(R.drawable.centre_f);
			}

			if (sex == 1) {
				control_windmill_iv
						.setImageResource(R.drawable.windmill_bright);
				control_windmill_tv.setTextColor(getResources().getColor(
						R.color.control_text_blue));
			} else {
				control_windmill_iv
						.setImageResource(R.drawable.windmill_bright_f);
				control_windmill_tv.setTextColor(getResources().getColor(
						R.color.pink));
			}
		}

		ImageView leftAvatar = (ImageView) getImpl().getLeftCustomView()
				.findViewById(100002);
		if (Constants.account != null
				&& (pic == null || !pic.equals(Constants.account.getPic()))) {
			pic = Constants.account.getPic();
			baseactivity.LoadImage(Constants.BASE_URL
					+ Constants.account.getPic(), leftAvatar, 0, 0, 1);
		}
		// Sized to 45 dp on each show, converted to pixels for the screen density.
		leftAvatar.getLayoutParams().width = DpUtil.Dp2Px(baseactivity, 45);
		leftAvatar.getLayoutParams().height = DpUtil.Dp2Px(baseactivity, 45);

		baseactivity.setPost(false);
		baseactivity.setHaveHeader(true);
		// Starts the chain handled in getResult: 102 first, then 76 if a key is present.
		getData(102, null, false);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_we_team;
	}

	@Override
	public String getTitle() {
		return "weTeam";
	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case 76:
			Result<List<Form>> res = (Result<List<Form>>) msg.obj;
			List<Form> fgs = res.getResult();
			if (fgs == null) {
				fgs = new ArrayList<Form>();
			}
			list.clear();
			list.addAll(fgs);
			// Reversing, appending and reversing again puts the fixed entries first. With server
			// forms A and B, the list becomes study, Note, Unbanked, A, B.
			Collections.reverse(list);

			Form fg_note = new Form();
			fg_note.setId(0);
			fg_note.setName(getResources().getString(R.string.Note));
			Form fg = new Form();
			fg.setId(0);
			fg.setName(getResources().getString(R.string.study));
			Form fg1 = new Form();
			fg1.setId(0);
			fg1.setName(getResources().getString(R.string.Unbanked));

			list.add(fg1);
			list.add(fg_note);
			list.add(fg);

			Collections.reverse(list);
			adapter.notifyDataSetChanged();

			break;
		case 79:
			Result<List<FormGroup>> res_form = (Result<List<FormGroup>>) msg.obj;
			List<FormGroup> forms = res_form.getResult();
			if (forms == null) {
				forms = new ArrayList<FormGroup>();
			}

			// wrap the chosen index around the color palette
			int colorId = chooseIndex;
			// For example, chooseIndex 25 becomes 2 with the 23-color palette, and 22 stays 22.
			while (colorId >= colorList.length) {
				colorId -= colorList.length;
			}
			new ChooseFormWindows(baseactivity, getImpl(), this, forms,
					colorList[colorId]);

			break;
		case 70:
			Result<Company> res_com = (Result<Company>) msg.obj;
			Company company = res_com.getResult();
			if (company != null) {
				company.isIscompany();
			}

		case 102:
			Result<Jsform> res_js = (Result<Jsform>) msg.obj;
			Jsform jsForm = res_js.getResult();
			// A null result keeps any earlier Constants.jsForm, and the key check below then uses
			// that one.
			if (jsForm != null) {
				Constants.jsForm = jsForm;
			}
			if (isOne) {
				isOne = false;
			} else {
				if (Constants.jsForm != null && Constants.jsForm.getKey() != null && !Constants.jsForm.getKey().equals("")) {
					baseactivity.setPost(false);
					baseactivity.setHaveHeader(true);
					baseactivity.setAuth(false);
					getData(76, null, false);
				} else {
					// With no key the grid holds only study then Note, which matches positions 0
					// and 1 in the click handler.
					list.clear();
					Collections.reverse(list);

					Form fg_note1 = new Form();
					fg_note1.setId(0);
					fg_note1.setName(getResources().getString(R.string.Note));
					Form fg2 = new Form();
					fg2.setId(0);
					fg2.setName(getResources().getString(R.string.study));
					list.add(fg_note1);
					list.add(fg2);
					Collections.reverse(list);
					adapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// While the side menu is open, any click only closes it.
		if (((MainActivity) baseactivity).getSlidingMenu().isOpen()) {
			((MainActivity) baseactivity).getSlidingMenu().closeMenu();
			isShow = false;
		} else {
			// control_windmill_ll and all_ll are registered as listeners but have no case here, so
			// a click on them only closes an open menu.
			switch (v.getId()) {
			case R.id.control_chat_ll:
				baseactivity.setHaveAnimation(false);
				baseactivity.add(HomeFragment.class);
				break;
			case R.id.control_contacts_ll:
				baseactivity.setHaveAnimation(false);
				baseactivity.add(ContactsFragment.class);
				break;
			case R.id.control_centre_ll:
				baseactivity.setHaveAnimation(false);
				baseactivity.add(CentreFragment.class);
				break;
			case R.id.control_industry_group_ll:
				baseactivity.setHaveAnimation(false);
				baseactivity.add(IndustryGroupFragment.class);
				break;
			}
		}
	}

}
