/*
 * Contract for a loading indicator that shows a tip and is dismissed either normally or allowing
 * state loss.
 */
package com.solrolin.framework;

public interface LoadingDataImpl {
	/******************************
	 * 
	 * 显示的样式
	 *****************************/
	public void show(String tips);
	
	public void dismissAllowingStateLoss();
	
	public void dismiss();
	
	public boolean isCanVisible();
	
}
