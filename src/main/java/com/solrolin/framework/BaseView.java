/*
 * A LinearLayout-based piece of a screen that builds its content as soon as it is constructed. It
 * takes the context as its BaseActivity host. initViews then inflates getViewLayoutId, or uses
 * CreateView when the id is 0, adds the result as its child and applies the background.
 * refreshView applies the background again after a state change.
 */
package com.solrolin.framework;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * View为程序界面提供统一的方法
 * 
 */
public abstract class BaseView extends BaseViewImpl {

	protected View baseView;
	protected BaseActivity baseActivity;
 
	public BaseView(Context context) {
		this(context, null);
	}

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be a BaseActivity or this cast throws.
		baseActivity = (BaseActivity) context;
		// Runs inside the constructor, so subclass overrides of getViewLayoutId and CreateView run
		// before subclass fields are initialized.
		initViews(context);
	}

	public void initViews(Context context) {
		if (getViewLayoutId() == 0) {
			// With no layout and a null CreateView, nothing is added and baseView stays null.
			if (this.CreateView() == null) {
				return;
			}
			// CreateView is called a second time here; the view added is this second result.
			baseView = this.CreateView();
		} else {
			baseView = inflate(context, getViewLayoutId(), null);
		}

 		this.addView(baseView);
		// 设置背景
 		setBackGround();		
	}
	
	
	/**
	 * 设置背景，当状态发生改变时，需要refrshView()
	 */
	public void setBackGround() {
		// A background id of 0 means no background is set.
		if (getBackGroundId() != 0) {
			Drawable d = getResources().getDrawable(getBackGroundId());
			// Uses the id as a color when no drawable is returned.
			if (d == null) {
				baseView.setBackgroundColor(getResources().getColor(
						getBackGroundId()));
			} else {
				baseView.setBackgroundDrawable(d);
			}
		}
	}
	
	/**
	 * 使用id获取view
	 * 
	 * @param resid
	 * @return
	 */
	public View getView(int resid) {
		// Searches only inside baseView, not the whole activity.
		return baseView.findViewById(resid);
	}

	


	/**
	 * 子类要覆写当前功能并返回布局id， initViews会根据该id调用添加布局
	 * 
	 * @return 布局id
	 */
	public abstract int getViewLayoutId();

	/**
	 * 设置背景layout的id
	 * 
	 * @return
	 */
	public int getBackGroundId() {
		return 0;
	}
	
	public void refreshView(){
		setBackGround();
	}
	
	/**
	 * 布局id为0时使用该函数创建view
	 * @return
	 */
	public View CreateView(){
		return null;
	}
	
	/**
	 * 获取对应图片id
	 * @param idName 图片名字
	 * @return
	 */
	public int getBackGroundIdFromString(String idName){
		return baseActivity.getBackGroundIdFromString(idName);
	}
	
}
