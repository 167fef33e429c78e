/*
 * Declares what every support-library fragment in the framework must supply: its layout id,
 * handling of result messages, background id, main-page and back-key behaviour, title, show and
 * hide hooks, and access to its view; it also takes on HttpUrl.
 */
package com.solrolin.framework;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class BaseFragmentImpl extends Fragment implements HttpUrl {
	
	protected abstract int getViewLayoutId();
	

	public abstract void getResult(Message msg);
	
	
	public abstract int getBackGroundId();
	
	public abstract boolean isMainPage();
	
	public abstract boolean onKeyBack();
	
	public abstract String getTitle();
	
	public abstract void onShow();
	
	public abstract void hide();
	
	public abstract boolean onBackPressed();
	
	public abstract View getViewFromView();

}
