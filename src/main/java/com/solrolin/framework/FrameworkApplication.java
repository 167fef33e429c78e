/*
 * Base Application that sets up the shared image loader at startup, keeps a list of open
 * activities so the whole app can be closed at once, and holds two LoadingDataImpl hooks that
 * other framework code reads through the getters. Subclasses supply the parser and the cache
 * directory name. onCreate passes getCacheName() to initImageLoader, so that method must return a
 * usable name as soon as the application is created.
 */
package com.solrolin.framework;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class FrameworkApplication<T> extends Application{
	//调试模式改为false将不打印日志
	private boolean isDebug = false;

	/**
	 * Filled by addActivity and finished together in exitApp; entries are pruned only when a new
	 * activity is added.
	 */
	private List<Activity> activities = new ArrayList<Activity>() ;
	public LoadingDataImpl impl;
	public LoadingDataImpl updateImpl;
	@Override
	public void onCreate() {
		super.onCreate();
		// isDebug is read only once, here; changing it later does not start or stop the crash
		// handler or the log capture.
		if (isDebug) {
			CrashHandler crashHandler = CrashHandler.getInstance();
			crashHandler.init(this);
			LogcatHelper.getInstance(this).start();
		}
		initImageLoader(getCacheName());
		
	}
	
	/**
	 * 添加activity至activities
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		// Walks backwards so that removing index i does not shift entries still to be checked;
		// activities already finishing are dropped before the new one is added.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).isFinishing()) {
				activities.remove(i);
			}
		}
		this.activities.add(activity);
		Log.i("zhuzhu123123", activities.size() + "-*-*-*");
	}

	public LoadingDataImpl getImpl() {
		return impl;
	}

	public void setImpl(LoadingDataImpl impl) {
		this.impl = impl;
	}
	
	public LoadingDataImpl getUpdateImpl() {
		return updateImpl;
	}
	public void setUpdateImpl(LoadingDataImpl updateImpl) {
		this.updateImpl = updateImpl;
	}
	
	/**
	 * 返回application的泛型类型
	 * @return
	 */
	public FrameworkApplication<T> getOwnApplication(){
		return this;
	}
	
	/**
	 * 得到parseImpl的实现类
	 * @return
	 */
	public abstract ParseImpl getParseImpl();
	
	/**
	 * 得到图片缓存的赋值名称
	 * @return
	 */
	public abstract String  getCacheName();
	
	/**
	 * 初始化ImageLoader
	 * @param cacheName
	 */
	public void initImageLoader(String cacheName){
		//显示图片的配置
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory().cacheOnDisc()
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
		
		// Images load on below-normal priority threads, newest request first, with one cached size
		// per image in memory, a frequency-limited memory cache capped at 20000, and an unbounded
		// disc cache in the subclass's directory with files named by URI hash code.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		.threadPriority(Thread.NORM_PRIORITY - 2)  
		.denyCacheImageMultipleSizesInMemory()
		.discCacheFileNameGenerator(new HashCodeFileNameGenerator()) //将保存的时候的URI名称用HASHCODE加密 
		.tasksProcessingOrder(QueueProcessingType.LIFO)  
		.memoryCache(new UsingFreqLimitedMemoryCache(20000))
		.discCache(new UnlimitedDiscCache(StorageUtils.getOwnCacheDirectory(this, cacheName)))  
		.enableLogging()
		.defaultDisplayImageOptions(options)
		.build();
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * 退出应用
	 */
	public void exitApp(){
		Log.i("zhuzhu", activities.size() + "-*-*-*");
		for (Activity activity : activities) {
			activity.finish();
        }
        // Ends the process right after asking each activity to finish, so later lifecycle
        // callbacks of those activities cannot be relied on.
        System.exit(0);
	}
	
	/**
	 * 进行log的输入是否打开
	 * @return
	 */
	public boolean isDebug() {
		return isDebug;
	}

	/**
	 * 进行log是否显示设置
	 * @param isDebug 设置为允许true为打开显示
	 */
	public void setDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}
	
}
