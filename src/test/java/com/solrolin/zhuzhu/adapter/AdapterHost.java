/*
 * Minimal BaseActivity for adapter tests. It is built through Robolectric and sets up the image
 * loader that adapters call. Instead of navigating, it records the fragment class and bundle an
 * item asks to open.
 */
package com.solrolin.zhuzhu.adapter;

import android.os.Bundle;
import android.os.Message;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solrolin.framework.BaseActivity;

import org.robolectric.Robolectric;

/** 列表所在的界面：BaseActivity的最小实现，记下条目要打开的界面 */
public class AdapterHost extends BaseActivity {
	Class<?> opened;
	Bundle openedBundle;

	static AdapterHost start() {
		AdapterHost host = Robolectric.buildActivity(AdapterHost.class).setup().get();
		// The image loader must be initialized before adapters bind rows that load images.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(host));
		return host;
	}

	/**
	 * Records the target instead of navigating, so tests can assert the opened class and its
	 * bundle.
	 */
	@Override
	public void add(Class<?> tagClass, Bundle bundle) {
		opened = tagClass;
		openedBundle = bundle;
	}

	@Override
	public int getLayoutId() {
		return android.R.layout.simple_list_item_1;
	}

	@Override
	public int getParentId() {
		return 0;
	}

	@Override
	public void getResult(Message msg) {
	}

	@Override
	public void setTitleBg() {
	}
}
