/*
 * Supplies images for HTML text by fetching each source URL and sizing it to half the screen width
 * minus 10 pixels, keeping its aspect ratio. Loaded drawables are cached by source string in the
 * public map, so repeated tags reuse one object. A failed or empty load returns null and caches
 * nothing, so the next request for that source tries again.
 */
package com.solrolin.zhuzhu.util;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.solrolin.framework.BaseActivity;

import java.net.URL;
import java.util.HashMap;

public class MyImageGetter implements Html.ImageGetter {
	
	public  HashMap<String, Drawable> maps=new HashMap<String, Drawable>();
	private int nPx ;
	private boolean isHalf;
	
	
	public MyImageGetter(BaseActivity context) {
		super();
		// Screen width in pixels, read once here and used for every bound.
		nPx=context.getResources().getDisplayMetrics().widthPixels;
	}

	public Drawable getDrawable(String source) {
		Drawable drawable = null;
		if(maps.containsKey(source)){
			drawable=maps.get(source);
			if(isHalf){
				// Example: for a screen 1080 px wide, the width is 530, and a 200x100 image gets
				// height 100*530/200 = 265.
				drawable.setBounds(0, 0, nPx / 2-10, drawable.getIntrinsicHeight()*(nPx/2-10)/drawable.getIntrinsicWidth());
			}else{
				drawable.setBounds(0, 0, nPx / 2-10, drawable.getIntrinsicHeight()*(nPx/2-10)/drawable.getIntrinsicWidth());
			}
			
		}else{
			URL url;
			try {
				if(source.indexOf("http")==-1){
					url = new URL(source);
				}else{
					url = new URL(source);
				}
				drawable = Drawable.createFromStream(url.openStream(), "");
			} catch (Exception e) {
				return drawable;
			}
			if(drawable==null){
				return drawable;
			}
			if(isHalf){
				drawable.setBounds(0, 0, nPx / 2-10, drawable.getIntrinsicHeight()*(nPx/2-10)/drawable.getIntrinsicWidth());
			}else{
				drawable.setBounds(0, 0, nPx / 2-10, drawable.getIntrinsicHeight()*(nPx/2-10)/drawable.getIntrinsicWidth());
			}
			maps.put(source, drawable);
		}
		return drawable;
	}

	public boolean isHalf() {
		return isHalf;
	}

	public void setHalf(boolean isGroup) {
		this.isHalf = isGroup;
	}
	
}
