/*
 * Creates an instance through the no-argument constructor, logging and returning null on any
 * failure.
 */
package com.solrolin.framework;

import android.util.Log;

/**
 * 对象工具
 */
public class ObjectUtils {

	/**
	 * 以无参构造方法创建一个类的实例，失败时返回null
	 */
	public static Object createInstance(Class<?> clazz) {
		try {
			return clazz.newInstance();
		} catch (Exception e) {
			Log.e("ObjectUtils", clazz.getName(), e);
			return null;
		}
	}
}
