/*
 * Base class for request handling. Subclasses map a request flag to its URL, form parameters,
 * headers and parsed Result. A single Gson instance, shared by every subclass, turns JSON text
 * into typed objects through getResult.
 */
package com.solrolin.framework;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 联网数据的解析：请求参数、请求头、地址和返回内容的解析由子类实现
 */
public abstract class ParseImpl {

	private static final Gson gson = new Gson();

	/**
	 * 把请求参数转换为键值对
	 */
	public abstract List<NameValuePair> InitObject(int eFlag, List<Object> params);

	/**
	 * 请求头
	 */
	public abstract List<NameValuePair> setHeader();

	/**
	 * 把返回的json解析为结果
	 */
	public abstract Result<?> ParseObject(int eFlag, String result);

	/**
	 * 请求标识对应的地址
	 */
	public abstract String getHttpUrl(int eFlag);

	/**
	 * 表单服务器的授权key：isAuth的请求凭它认证
	 */
	public abstract String getKey();

	/**
	 * 参数转换为字符串，空值为空串
	 */
	public String getString(Object object) {
		// Null becomes an empty string. Any other value goes through String.valueOf, so the
		// integer 5 becomes "5".
		return object == null ? "" : String.valueOf(object);
	}

	/**
	 * 按类型解析json
	 */
	public static <T> T getResult(String json, Type type) {
		// Takes a Type rather than a Class, so callers can pass a generic type and a list parses
		// with its element class.
		return gson.fromJson(json, type);
	}
}
