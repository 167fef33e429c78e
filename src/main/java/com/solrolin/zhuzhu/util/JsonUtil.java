/*
 * Reads JSON: getObject fetches a keyed value from a JSONObject, and getResult maps text onto a
 * given Type with one shared Gson.
 */
package com.solrolin.zhuzhu.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	private static final Gson gson = new Gson();
	
	@SuppressWarnings("unchecked")
	public static <T> T getObject(JSONObject jo,String key){
		
		if (!jo.isNull(key)) {
			try {
				return (T)jo.get(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		// A missing or JSON-null key yields an empty String, whatever T is.
		return (T) "";
	}

	public static <T> T getResult(String strJson, Type type) {		
		return gson.fromJson(strJson, type);		
	}

}
