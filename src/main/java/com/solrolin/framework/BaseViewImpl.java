/*
 * A LinearLayout base that leaves background handling to subclasses, which supply the id, apply it
 * and reapply it on refresh; the one-argument constructor passes null attributes.
 */
package com.solrolin.framework;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * View为程序界面提供统一的方法
 * 
 */
public abstract class BaseViewImpl extends LinearLayout {

 
	public BaseViewImpl(Context context) {
		this(context, null);
	}

	public BaseViewImpl(Context context, AttributeSet attrs) {
		super(context, attrs);		
	} 

	/**
	 * 设置背景layout的id
	 * 
	 * @return
	 */
	public abstract int getBackGroundId();
	
	/**
	 * 设置背景，当状态发生改变时，需要refrshView()
	 */
	public abstract void setBackGround();
	
	public abstract void refreshView();

}
