/*
 * A dialog fragment tied to a BaseActivity host. onAttach keeps the host if it is a BaseActivity,
 * and onCreate stores the arguments and sets a cancelable, untitled style. onCreateDialog builds a
 * wrap-content BaseDialog. onCreateView then inflates or reuses the content view, detaches it from
 * any old parent, calls initView and makes the window transparent. Requests made through getData
 * go to the host with this fragment's handler; each reply closes the loading indicator, then
 * either shows the error as a toast or passes the message to getResult.
 */
package com.solrolin.framework;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

public abstract class BaseDialogFragment extends BaseDialogFragmentImpl{

	protected BaseActivity baseactivity;
	protected LayoutInflater inflater;
	protected View view;
	protected int pheight;
 	protected Bundle mBundle;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		BaseDialog dialog = new BaseDialog(baseactivity,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);// 设置dialog高度		
		// Keeps the height the dialog reports after setHeight so subclasses can read it.
		pheight = dialog.getHeight();// 对话框的高度
		return dialog;
	}
	
	public View baseInitView() {
		// The view is built only once; a view given earlier through setView is reused as is.
		if (view == null) {
			// A layout id of 0 means no layout, so an empty plain View is used.
			if (getViewLayoutId() == 0) {
				
				view = new View(baseactivity);
			} else {
				view = inflater.inflate(getViewLayoutId(), null);
			}
		}
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 
		// Stored first because baseInitView needs it to inflate the layout.
		this.inflater=inflater;
		view = baseInitView();
		// 如果view已经有parent，则需要从该parent中移除，否则后续add无效果
		removeParent(view);
		// initView runs only after the view exists and has been detached.
		initView();
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		return view;
	}
	  
	@Override
	public void onAttach(Activity activity) {
		// For any other host baseactivity keeps its old value, null on first attach.
		if (activity instanceof BaseActivity) {
			baseactivity = (BaseActivity) activity;			
		}
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mBundle is never null; it is an empty Bundle when no arguments were set.
		mBundle = getArguments()==null?new Bundle():getArguments();
		setCancelable(true);
		setStyle(STYLE_NO_TITLE ,0);   
	}
	protected Bundle getBundle(){
		// Without arguments this returns a new empty Bundle on each call, so values put into it
		// are not kept.
		return getArguments()==null?new Bundle():getArguments();
	}
	/**
	 * 
	 * 如果view已经有parent，则需要从该parent中移除，否则后续add无效果
	 */
	protected void removeParent(View view){
		if (view != null) {
			if (view.getParent( )!=null) {
				((ViewGroup) view.getParent()).removeView(view);  
			} 
		}
	}	
	
	protected ViewGroup getParent(View view){		 
    	return (ViewGroup) view.getParent();
    }
	public void setView(View view){
		this.view=view;
	}
	/**
	 * Empty by default; subclasses override it to handle successful replies.
	 */
	@Override
	public void getResult(Message msg) {
	}
	
	public  BaseDialogFragment getOwnFragment(){
		return this;
	}
	/**
	 * 
	 * @param url 唯一标识url参数
	 * @param params url的参数列表
	 * @param isDialog 获取等待页面是否需要显示
	 */
	public long getData(int url, List<Object> params, boolean isDialog) {
		// Passing this fragment's handler routes the reply back to getResult here.
		return baseactivity.getDataWithHandler(url, params, isDialog, handler);
	}
	    private Handler handler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            // The loading indicator is closed using msg.what before the result is checked, so
	            // it closes on both success and failure.
	            baseactivity.dissLoding(msg.what);
	            // msg.obj must hold a Result; isSu picks between the error toast and getResult.
	            Result<?> myResult = (Result<?>) msg.obj;
	            if (!myResult.isSu()) {		               
	            	baseactivity.showToast(myResult.getErrorMsg());
	            } else {
	               getResult(msg);
	            }
	        }
	    };    
    	    
	public FrameworkApplication<?> getBaseApplication() {
		// Uses getActivity rather than baseactivity, so any host works; the application must be a
		// FrameworkApplication.
		return (FrameworkApplication<?>) getActivity().getApplication();
	} 
	
	public int getBackGroundIdFromString(String idName) {
		return baseactivity.getBackGroundIdFromString(idName);		
	}
}
