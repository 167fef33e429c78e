/*
 * Title bar view built on BaseView in one of two ways: initView inflates the layout set through
 * setTitleViewId into a full-width RelativeLayout, while CreateView builds a centered title
 * TextView between left and right slot layouts. Both paths size the bar from the screen width and
 * color it from the activity's title background. The setLeftCustomView and setRightCustomView
 * overloads put a view, text or icon into a slot under a fixed id and reuse what is already there,
 * so they depend on CreateView having run.
 */
package com.solrolin.framework;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TitleLayoutView extends BaseView {

	
	/**
	 * Root of the bar; initView and CreateView replace it on each call.
	 */
	private RelativeLayout layout;

	/**
	 * Params of the bar built in CreateView; setTitleBackground may raise their height, so they
	 * are kept in a field.
	 */
	private RelativeLayout.LayoutParams lp;
	
	/**
	 * 里面的textView
	 */
	private TextView textView;
	/**
	 * 自定义左边view
	 */
	private View LeftCustomView;
	/**
	 * 自定义右边view
	 */
	private View RightCustomView;

	/**
	 * 标题布局id
	 */
	private int TitleViewId;
	/**
	 * Ids used to place the slots beside the title and to find an existing child in the left or
	 * right slot.
	 */
	public static final int TITLEID = 100001;
	public static final int LEFTID = 100002;
	public static final int RIGHTID = 100002;
	
	public TextView getTextView() {
		return textView;
	}
	
	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public TitleLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RelativeLayout getLayout() {
		return layout;
	}

	public void setLayout(RelativeLayout layout) {
		this.layout = layout;
	}

	/**
	 * Builds the bar from the inflated layout instead of the default title and slots, so textView
	 * and the slot fields are not set here; the slot setters and setTitle still depend on
	 * CreateView.
	 */
	public void initView() {
		this.removeAllViews();
		layout = new RelativeLayout(baseActivity);

		RelativeLayout.LayoutParams lp = null;

		int px;
		// Bar height in pixels is chosen by exact screen width: 240 gives 26, 320 gives 38, 480
		// gives 75, 720 gives 96, and any other width, such as 1080, gives 150.
		switch (getResources().getDisplayMetrics().widthPixels) {
		case 240:
			px = 26;
			break;
		case 320:
			px = 38;
			break;
		case 480:
			px = 75;
			break;
		case 720:
			px = 96;
			break;
		default:
			px = 150;
			break;
		}
		lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, px);

		// A zero id means no background was set and the bar is black; otherwise the id is tried as
		// a drawable and, if that yields null, as a color.
		if (baseActivity.getTitleBg() != 0) {
			Drawable drawable = getResources().getDrawable(
					baseActivity.getTitleBg());
			if (drawable != null) {
				layout.setBackgroundDrawable(drawable);
				// The bar grows to the drawable's minimum height; for example, a 96 px bar with a
				// 120 px drawable becomes 120 px.
				if (lp.height < drawable.getMinimumHeight()) {
					lp.height = drawable.getMinimumHeight();
				}
			} else {
				layout.setBackgroundColor(getResources().getColor(
						baseActivity.getTitleBg()));
			}
		} else {
			layout.setBackgroundColor(getResources().getColor(
					android.R.color.black));
		}
		layout.setLayoutParams(lp);

		// Inflated with a null parent, so it gets the explicit params below, which stretch it
		// across the bar at the bar's final height.
		View view = inflate(baseActivity, getViewLayoutId(), null);

		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, lp.height);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		layout.addView(view, lp1);

		baseView = layout;

		addView(baseView);
		
		setBackGround();

	}
	
	/**
	 * Default build path: a 16sp white title centered in the bar, showing the old fragment's title
	 * when there is one, plus two empty RelativeLayouts as left and right slots. Each slot is
	 * vertically centered, pinned to its edge and kept on its side of the title, with the static
	 * margins converted from dp.
	 */
	@Override
	public View CreateView() {
		layout = new RelativeLayout(baseActivity);

		int px;
		switch (getResources().getDisplayMetrics().widthPixels) {
		case 240:
			px = 26;
			break;
		case 320:
			px = 38;
			break;
		case 480:
			px = 75;
			break;
		case 720:
			px = 96;
			break;
		default:
			px = 150;
			break;
		}
		lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, px);


		// Must come after layout and lp are created, since it fills the one and may enlarge the
		// other.
		setTitleBackground();

		textView = new TextView(baseActivity);
		// The id lets the slots be placed LEFT_OF and RIGHT_OF the title.
		textView.setId(TITLEID);

		if (baseActivity.getOldFragment() != null) {
			String st = baseActivity.getOldFragment().getTitle();

			textView.setText(st);
		}
		textView.setTextSize(16);
		textView.setTextColor(getResources().getColor(android.R.color.white));

		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(textView, lp1);

		LeftCustomView = new RelativeLayout(baseActivity);
		
		RelativeLayout.LayoutParams leftp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The margins are read only here, so setLeftMargin and setRightMargin must be called
		// before CreateView to take effect.
		leftp.leftMargin = getLeftMargin();
		leftp.addRule(RelativeLayout.CENTER_VERTICAL);
		leftp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftp.addRule(RelativeLayout.LEFT_OF, TITLEID);
		
		layout.addView(LeftCustomView, leftp);
		
		RightCustomView = new RelativeLayout(baseActivity);
		RelativeLayout.LayoutParams rightp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		rightp.rightMargin = getRightMargin();
		rightp.addRule(RelativeLayout.CENTER_VERTICAL);
		rightp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightp.addRule(RelativeLayout.RIGHT_OF, TITLEID);
		layout.addView(RightCustomView, rightp);

		return layout;
	}
	
	/**
	 * 设置背景
	 */
	@SuppressWarnings("deprecation")
	public void setTitleBackground() {
		// Same rule as in initView, applied to the fields set by CreateView: black for a zero id,
		// otherwise the drawable with the height raised to its minimum, otherwise a color.
		if (baseActivity.getTitleBg() != 0) {
			Drawable drawable = getResources().getDrawable(
					baseActivity.getTitleBg());
			if (drawable != null) {
				layout.setBackgroundDrawable(drawable);
				if (lp.height < drawable.getMinimumHeight()) {
					lp.height = drawable.getMinimumHeight();
				}
			} else {
				layout.setBackgroundColor(getResources().getColor(
						baseActivity.getTitleBg()));
			}
		} else {
			layout.setBackgroundColor(getResources().getColor(
					android.R.color.black));
		}
		layout.setLayoutParams(lp);
	}

	public void setTextViewColor(int textViewColor) {
		textView.setTextColor(textViewColor);
	}

	/**
	 * 设置隐藏
	 */
	public void setTitleViewHidden(boolean isHidden) {
		if (isHidden) {
			this.setVisibility(GONE);
		} else {
			this.setVisibility(VISIBLE);
		}
	}

	/**
	 * 设置左边自定义View
	 * 
	 * @param view
	 * @param onClickListener
	 */
	public void setLeftCustomView(View view,
			OnClickListener onClickListener) {

		// Only the first custom view is added; once the slot holds a child with LEFTID, later
		// calls do nothing, and their listener is not set.
		if (LeftCustomView.findViewById(LEFTID) == null) {
			
			// A height of -1 equals MATCH_PARENT, so the child spans the slot's height.
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, -1);
			lp1.addRule(RelativeLayout.CENTER_VERTICAL);
			lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			
			view.setId(LEFTID);
			baseActivity.removeParent(view);
			((RelativeLayout) LeftCustomView).addView(view, lp1);
			view.setOnClickListener(onClickListener);
		}
	}

	/**
	 * 设置左边文字
	 * 
	 * @param string
	 * @param onClickListener
	 */
	public void setLeftCustomView(String string,
			final OnClickListener onClickListener) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, -1);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		TextView textView1;

		// An existing LEFTID child is reused and cast to TextView, so any earlier left child must
		// be text; only its text and listener are then updated.
		View view = LeftCustomView.findViewById(LEFTID);
		if (view != null) {
			textView1 = (TextView) view;
		} else {
			textView1 = new TextView(baseActivity);
			textView1.setTextSize(14);
			textView1.setId(LEFTID);
			textView1.setTextColor(getResources().getColor(
					android.R.color.white));
			((RelativeLayout) LeftCustomView).addView(textView1, lp);
		}
		textView1.setText(string);
		textView1.setGravity(Gravity.CENTER);

		// A null listener turns the left text into back navigation through baseActivity.back().
		textView1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (onClickListener != null) {
					onClickListener.onClick(arg0);
				} else {
					baseActivity.back();
				}
			}
		});
	}

	/**
	 * 设置左边 hidden
	 * 
	 * @param isHidden
	 */
	public void setLeftHidden(boolean isHidden) {
		View view = LeftCustomView.findViewById(LEFTID);
		if (view != null) {
			if (isHidden) {
				view.setVisibility(GONE);
			} else {
				view.setVisibility(VISIBLE);
			}
		}
	}

	/**
	 * 设置左边iconId
	 * 
	 * @param imagViewBgId
	 * @param onClickListener
	 */
	public void setLeftCustomView(int imagViewBgId,
			final OnClickListener onClickListener) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, -1);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		ImageView imageView;

		View view = LeftCustomView.findViewById(LEFTID);
		if (view != null) {
			imageView = (ImageView) view;
		} else {
			imageView = new ImageView(baseActivity);
			// Padding is 10dp at the top and bottom and 20dp on the right, which enlarges the
			// icon's clickable area toward the title.
			imageView.setPadding(0, DpUtil.Dp2Px(baseActivity, 10),
					DpUtil.Dp2Px(baseActivity, 20), DpUtil.Dp2Px(baseActivity, 10));
			((RelativeLayout) LeftCustomView).addView(imageView, lp);
			imageView.setId(LEFTID);
		}
		imageView.setImageResource(imagViewBgId);

		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (onClickListener != null) {
					onClickListener.onClick(arg0);
				} else {
					baseActivity.back();
				}
			}
		});

	}

	/**
	 * 设置右边custom view
	 * 
	 * @param view
	 * @param onClickListener
	 */
	public void setRightCustomView(View view,
			OnClickListener onClickListener) {
		
		// As on the left side, only the first call adds a view and later calls are ignored.
		if (RightCustomView.findViewById(RIGHTID) == null) {
			
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, -1);
			lp1.addRule(RelativeLayout.CENTER_VERTICAL);
			lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
			baseActivity.removeParent(view);
			
			view.setId(RIGHTID);
			((RelativeLayout) RightCustomView).addView(view, lp1);
			view.setOnClickListener(onClickListener);
		}

	}

	/**
	 * 设置右边 文字
	 * 
	 * @param string
	 * @param onClickListener
	 */
	public void setRightCustomView(String string,
			final OnClickListener onClickListener) {
		// Unlike the other slot children, this text uses FILL_PARENT height, and its centered
		// gravity is set only when it is first created.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		TextView textView2;

		View view = RightCustomView.findViewById(RIGHTID);
		if (view != null) {
			textView2 = (TextView) view;
		} else {
			textView2 = new TextView(baseActivity);
			textView2.setTextSize(14);
			textView2.setId(RIGHTID);
			textView2.setGravity(Gravity.CENTER);
			textView2.setTextColor(getResources().getColor(
					android.R.color.white));
			((RelativeLayout) RightCustomView).addView(textView2, lp);
		}
		textView2.setText(string);

		// With a null listener the right text does nothing when clicked; this side has no back
		// fallback.
		textView2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (onClickListener != null) {
					onClickListener.onClick(arg0);
				}
			}
		});
	}

	/**
	 * 设置右边 hidden
	 * 
	 * @param isHidden
	 */
	public void setRightHidden(boolean isHidden) {
		View view = RightCustomView.findViewById(RIGHTID);
		if (view != null) {
			if (isHidden) {
				view.setVisibility(GONE);
			} else {
				view.setVisibility(VISIBLE);
			}
		}
	}

	/**
	 * 设置右边 icon
	 * 
	 * @param imageViewId
	 * @param onClickListener
	 */
	public void setRightCustomView(int imageViewId,
			final OnClickListener onClickListener) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, -1);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		ImageView imageView;

		// An existing RIGHTID child is reused and must be an ImageView; a new icon gets 5dp
		// padding on every side.
		View view = RightCustomView.findViewById(RIGHTID);
		if (view != null) {
			imageView = (ImageView) view;
		} else {
			imageView = new ImageView(baseActivity);
			imageView.setPadding(DpUtil.Dp2Px(baseActivity, 5),
					DpUtil.Dp2Px(baseActivity, 5),
					DpUtil.Dp2Px(baseActivity, 5),
					DpUtil.Dp2Px(baseActivity, 5));
			((RelativeLayout) RightCustomView).addView(imageView, lp);
			imageView.setId(RIGHTID);
		}

		imageView.setImageResource(imageViewId);
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (onClickListener != null) {
					onClickListener.onClick(arg0);
				}
			}
		});

	}

	@Override
	public int getViewLayoutId() {
		return TitleViewId;
	}

	public void setTitleViewId(int titleViewId) {
		this.TitleViewId = titleViewId;
	}

	public View getLeftCustomView() {
		return LeftCustomView;
	}

	/**
	 * Replaces the slot reference only; the view is not added to the bar, and the setters above
	 * then search this view for their id.
	 */
	public void setLeftCustomView(View leftCustomView) {
		LeftCustomView = leftCustomView;
	}

	public View getRightCustomView() {
		return RightCustomView;
	}

	public void setRightCustomView(View rightCustomView) {
		RightCustomView = rightCustomView;
	}

	/**
	 * Static, so a change made through any instance applies to every bar built afterwards; the
	 * values are in dp and are converted in the getters.
	 */
	private static int leftMargin = 10;
	private static int RightMargin = 10;
	
	public int getLeftMargin() {
		return DpUtil.Dp2Px(baseActivity, leftMargin);
	}
	/**
	 * 默认为10
	 * @param leftmargin
	 */
	public void setLeftMargin(int leftmargin) {
		leftMargin = leftmargin;
	}
	
	public int getRightMargin() {
		return DpUtil.Dp2Px(baseActivity, RightMargin);
	}

	public void setRightMargin(int rightMargin) {
		RightMargin = rightMargin;
	}

	/**
	 * 设置title背景
	 */
	public void setTitle() {
		// Updates the title text only when the old fragment has a non-null title and otherwise
		// keeps the previous text; textView comes from CreateView.
		baseActivity.setTitleBg();
		if (baseActivity.getOldFragment() != null
				&& baseActivity.getOldFragment().getTitle() != null)
			textView.setText(baseActivity.getOldFragment().getTitle());
	}
}
