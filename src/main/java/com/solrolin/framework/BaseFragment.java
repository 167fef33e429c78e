/*
 * Builds each fragment's root as a vertical LinearLayout with a TitleLayoutView title bar above
 * the content. The content comes from getViewLayoutId(), or from getViewFromView() when that id is
 * 0. The root is built once and kept in `view`, so later onCreateView calls reuse it. Requests go
 * through the attached BaseActivity with this fragment's handler, which dismisses the loading
 * indicator, toasts failures and passes the message to getResult. onShow and hide, called at
 * creation, on enter animations and by the activity's add, track isOnShow and refresh the title.
 */
package com.solrolin.framework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import java.util.List;

public abstract class BaseFragment extends BaseFragmentImpl {

	/**
	 * 返回是否为主界面
	 */

	private boolean MainPage = false;

	public boolean isMainPage() {
		return MainPage;
	}

	public void setMainPage(boolean mainPage) {
		MainPage = mainPage;
	}

	/**
	 * Set only in onAttach when the activity is a BaseActivity; otherwise it stays null.
	 */
	protected BaseActivity baseactivity;

	/**
	 * 当前fragment的根布局
	 */
	protected LinearLayout view;

	protected LayoutInflater inflater;
	/**
	 * Holds the arguments, since setArguments stores them here instead of passing them to
	 * Fragment.
	 */
	protected Bundle mBundle;

	/**
	 * 使用id获取view
	 * 
	 * @param resid
	 * @return
	 */
	public View getView(int resid) {
		return view.findViewById(resid);
	}

	public String getTitle() {
		return "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.inflater = inflater;
		// The title bar is created only while no root exists; if getTitleLayoutId() is 0, its
		// initView is not called.
		if (view == null) {
			impl = new TitleLayoutView(baseactivity, null);
			if (getTitleLayoutId() != 0) {
				impl.setTitleViewId(getTitleLayoutId());
				impl.initView();
			}
		}
		// On later calls baseInitView returns the kept root unchanged.
		view = (LinearLayout) baseInitView();

		// A reused root may still carry a parent from an earlier creation, so it is handed to
		// removeParent before being returned.
		baseactivity.removeParent(view);

		// 设置背景
		setBackGround();
		initView();
		// onShow can also run from onCreateAnimation on an entering transition, so it may run
		// twice for one display.
		onShow();
		return view;
	}

	public void setBackGround() {
		// Resources are read only while the fragment is added to an activity.
		if (getBackGroundId() != 0 && this.isAdded()) {
			Drawable d = getResources().getDrawable(getBackGroundId());
			if (d == null) {
				view.setBackgroundColor(getResources().getColor(
						getBackGroundId()));
			} else {
				view.setBackgroundDrawable(d);
			}
		}
	}

	/**
	 * 功能：初始化view中的内容，区别于onCreateView
	 * 
	 * @return
	 */
	public View baseInitView() {
		if (view == null) {
			View temp = null;
			// A layout id of 0 falls back to getViewFromView(); the default returns null, which
			// gives an empty placeholder View.
			if (getViewLayoutId() == 0) {// 如果布局id为0，则返回view的创建方法
				temp = getViewFromView();

				if (temp == null) {
					temp = new View(baseactivity);
				}
			} else {
				temp = inflater.inflate(getViewLayoutId(), null);
			}

			view = new LinearLayout(baseactivity);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			view.setOrientation(LinearLayout.VERTICAL);
			view.setLayoutParams(lp);
			// The title goes in first, so the vertical layout places it above the content.
			view.addView(impl);
			view.addView(temp, lp);
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		if (activity instanceof BaseActivity) {
			baseactivity = (BaseActivity) activity;
			Log.i("onAttach", "onAttach");
		}
		super.onAttach(activity);
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Log.i("Animation", enter + "+++");
		// Only entering animations trigger onShow; exit animations are passed through.
		if (enter) {
			onShow();
		}

		return super.onCreateAnimation(transit, enter, nextAnim);
	}

	protected abstract void initView();

	/** 当前fragment所在Activity是否允许转场动画 */
	private boolean haveAnimation = false;

	public boolean isHaveAnimation() {
		return haveAnimation;
	}

	public void setHaveAnimation(boolean haveAnimation) {
		this.haveAnimation = haveAnimation;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isOnShow = false;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public boolean onKeyBack() {
		return false;
	}

	public Bundle getBundle() {
		return mBundle == null ? new Bundle() : mBundle;
	}

	public long getData(int urlFlag, List<Object> list, boolean isShow) {
		// Passes this fragment's handler so the result comes back to this fragment's getResult.
		return baseactivity.getDataWithHandler(urlFlag, list, isShow, handler);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what carries the request flag, which selects which loading indicator to dismiss.
			baseactivity.dissLoding(msg.what);
			Result<?> myResult = (Result<?>) msg.obj;
			if (!myResult.isSu()) {
				baseactivity.showToast(myResult.getErrorMsg());
				// On failure, what is overwritten with 9999, so getResult sees 9999 instead of the
				// original request flag.
				msg.what = 9999;
				getResult(msg);
			} else {
				getResult(msg);
			}
		}
	};

	/**
	 * 请求网络的回调函数，需要继承实现具体业务
	 */
	@Override
	public void getResult(Message msg) {
	}

	/**
	 * 记录当前fragment是否显示 true 即为在当前UI上
	 */
	public boolean isOnShow = false;

	/**
	 * 设置背景layout的id
	 * 
	 * @return
	 */
	public int getBackGroundId() {
		return android.R.color.transparent;
	}

	/**
	 * 当fragment 显示的时候调用，处理自己fragment需要完成的事件
	 */
	public void onShow() {
		Log.i("Animation", "onShow3");
		// The activity's title bar is made visible, and animations are switched on for later
		// transactions.
		baseactivity.setTarViewHidden(false);
		baseactivity.setHaveAnimation(true);
		if (impl != null) {
			impl.setTitle();
			if (!isOnShow) {
				isOnShow = true;

			}
		}
	}

	/**
	 * fragment退出当前页面的时候，自行处理的事项方法
	 */
	public void hide() {
		// Called by the activity's add when this fragment is hidden behind another.
		isOnShow = false;
		if (baseactivity != null) {
			baseactivity.hideSoftInput();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void setArguments(Bundle args) {
		// super is not called, so getArguments() will not return this bundle; read it through
		// getBundle().
		mBundle = args;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * 
	 * 将Application转型为BaseApplication的实例并返回
	 */
	public FrameworkApplication<?> getBaseApplication() {
		return (FrameworkApplication<?>) getActivity().getApplication();
	}

	public int getBackGroundIdFromString(String idName) {
		return baseactivity.getBackGroundIdFromString(idName);
	}

	private TitleLayoutView impl;

	public TitleLayoutView getImpl() {
		return impl;
	}

	/**
	 * 重写该函数来改变标题栏
	 * 
	 * @return 返回自定义paramintTitleViewId
	 */
	public int getTitleLayoutId() {
		return 0;
	}

	public void setRightCustomView(int imageViewId,
			View.OnClickListener onClickListener) {
		// impl is null until onCreateView has run, so the title setters need the view to exist
		// first.
		getImpl().setRightCustomView(imageViewId, onClickListener);
	}

	public void setRightCustomView(String st,
			View.OnClickListener onClickListener) {
		getImpl().setRightCustomView(st, onClickListener);
	}

	public void setRightCustomView(View view,
			View.OnClickListener onClickListener) {
		getImpl().setRightCustomView(view, onClickListener);
	}

	public void setLeftCustomView(int imagViewBgId,
			View.OnClickListener onClickListener) {
		getImpl().setLeftCustomView(imagViewBgId, onClickListener);
	}

	public void setLeftCustomView(String st,
			View.OnClickListener onClickListener) {
		getImpl().setLeftCustomView(st, onClickListener);
	}

	public void setLeftCustomView(View view,
			View.OnClickListener onClickListener) {
		getImpl().setLeftCustomView(view, onClickListener);
	}

	/**
	 * 设置左边是否隐藏
	 * 
	 * @param isHidden
	 */
	public void setLeftCustomViewHidden(boolean isHidden) {
		getImpl().setLeftHidden(isHidden);
	}

	/**
	 * 设置右边是否隐藏
	 * 
	 * @param isHidden
	 */
	public void setRightCustomViewHidden(boolean isHidden) {
		getImpl().setRightHidden(isHidden);
	}

	@Override
	public View getViewFromView() {
		return null;
	}

	// 设置标题栏是否隐藏
	public void setTitleViewHidden(boolean isHidden) {
		if (isHidden) {
			// GONE removes the title from the layout, so the content takes its height.
			getImpl().setVisibility(View.GONE);
		} else {
			getImpl().setVisibility(View.VISIBLE);
		}
	}

}
