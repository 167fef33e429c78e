/*
 * Centre menu that hides its popup panel on each show and then, after 250 ms, reveals it with each
 * child sliding up one after another. Clicks on the bottom control bar replace the current screen
 * without an animation. Clicks on the share, note and sign entries open publish screens with a
 * type value in the bundle. Each show also sets MainActivity state: the sliding menu can scroll,
 * the control bar is visible, and the centre icon matches the account's sex.
 */
package com.solrolin.zhuzhu.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.view.KickBackAnimator;

/**
 * 中间的布局
 */
public class CentreFragment extends ZhuzhuBaseFragment implements
		View.OnClickListener {
	private View shate_ll;
	private View note_ll;
	private View sign_ll;

	private ImageView control_centre_iv;
	private View control_chat_ll;
	private View control_contacts_ll;
	private View control_centre_ll;
	private View control_industry_group_ll;
	private View control_windmill_ll;

	private RelativeLayout rl;

	/**
	 * Filled in initView with the window position of MainActivity's control_centre_ll; its x and y
	 * are copied into start_x and start_y.
	 */
	private int[] control_centre_ll_location = new int[2];
	private float start_x;
	private float start_y;

	private TranslateAnimation anim;

	private Handler mHandler = new Handler();

	@Override
	protected void initView() {
		shate_ll = getView(R.id.shate_ll);
		note_ll = getView(R.id.note_ll);
		sign_ll = getView(R.id.sign_ll);
		rl = (RelativeLayout) getView(R.id.rl);
		getView(R.id.shate_ll).setOnClickListener(this);
		getView(R.id.note_ll).setOnClickListener(this);
		getView(R.id.sign_ll).setOnClickListener(this);

		// MainActivity's view is read here only to take its window position. The field is
		// overwritten a few steps later with this layout's own control_centre_ll, and that view
		// gets the click listener.
		control_centre_ll = ((MainActivity) baseactivity)
				.getControl_centre_ll();
		control_centre_ll.getLocationInWindow(control_centre_ll_location);
		start_x = control_centre_ll_location[0];
		start_y = control_centre_ll_location[1];
		// Shifts between the share entry's width and width + 10 px on x; CycleInterpolator(2)
		// swings it back and forth twice within 300 ms.
		anim = new TranslateAnimation(shate_ll.getWidth(),
				shate_ll.getWidth() + 10, shate_ll.getHeight(),
				shate_ll.getHeight());
		anim.setInterpolator(new CycleInterpolator(2));
		anim.setDuration(300);

		control_centre_iv = (ImageView) getView(R.id.control_centre_iv);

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
	}

	/* 获得布局文件 */
	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_center;
	}

	@Override
	public void onShow() {
		super.onShow();
		((MainActivity) baseactivity).slidingMenuCanScroll(true);
		((MainActivity) baseactivity).setHideControl(false);
		((MainActivity) baseactivity).getSlidingMenu().setCan(false);
		// Hides the title bar; the publish branches of onClick show it again before leaving.
		setTitleViewHidden(true);
		if (Constants.account != null) {
			int sex = Constants.account.getSex();
			if (sex == 1) {
				control_centre_iv.setImageResource(R.drawable.centre);
			} else {
				control_centre_iv.setImageResource(R.drawable.centre_f);
			}
		}
		// The panel is hidden first and made visible only after the delay, so children never
		// appear before their slide-in starts.
		rl.setVisibility(View.GONE);

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(250);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// View changes are posted back to the UI thread because the delay runs on a
				// background thread.
				baseactivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						rl.setVisibility(View.VISIBLE);
						showAnimation(rl);
					}
				});
			}
		}).start();
	}

	/**
	 * Makes every child of the layout clickable through onClick and hides it, then reveals each
	 * child after its own delay.
	 */
	private void showAnimation(ViewGroup layout) {
		int count = layout.getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = layout.getChildAt(i);
			child.setOnClickListener(this);
			child.setVisibility(View.INVISIBLE);
			// Delays grow by 50 ms per child, so with 4 children the slides start at 0, 50, 100
			// and 150 ms.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					child.setVisibility(View.VISIBLE);
					ValueAnimator fadeAnim = ObjectAnimator
							.ofFloat(child, "translationY", 600, 0);
					fadeAnim.setDuration(300);
					// The KickBackAnimator is set as the evaluator, so it shapes the values across
					// the 300 ms slide.
					KickBackAnimator kickAnimator = new KickBackAnimator();
					kickAnimator.setDuration(150);
					fadeAnim.setEvaluator(kickAnimator);
					fadeAnim.start();
				}
			}, i * 50);
		}
	}

	@Override
	public void onClick(View arg0) {
		// Only the publish branches put a value in this bundle; the tab branches call add without
		// it.
		Bundle bundle = new Bundle();
		switch (arg0.getId()) {
		case R.id.control_chat_ll:
			// Switching between the bottom tabs turns off the screen-change animation before the
			// next screen is added.
			baseactivity.setHaveAnimation(false);
			baseactivity.add(HomeFragment.class);
			break;
		case R.id.control_contacts_ll:
			baseactivity.setHaveAnimation(false);
			baseactivity.add(ContactsFragment.class);
			break;
		case R.id.control_industry_group_ll:
			baseactivity.setHaveAnimation(false);
			baseactivity.add(IndustryGroupFragment.class);
			break;
		case R.id.control_windmill_ll:
			baseactivity.setHaveAnimation(false);
			baseactivity.add(WeTeamFragment.class);
			break;
		case R.id.shate_ll:
			// Share and note both pass type 1, while sign passes type 2 to LocationFragment.
			bundle.putInt("type", 1);
			baseactivity.add(PublishShareFragment.class, bundle);
			setTitleViewHidden(false);
			break;
		case R.id.note_ll:
			bundle.putInt("type", 1);
			baseactivity.add(PublishNoteFragment.class, bundle);
			setTitleViewHidden(false);
			break;
		case R.id.sign_ll:
			bundle.putInt("type", 2);
			baseactivity.add(LocationFragment.class, bundle);
			setTitleViewHidden(false);
			break;
		}
	}

}
