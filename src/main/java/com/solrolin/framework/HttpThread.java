/*
 * Default HttpThreadImpl that returns an empty parameter list and no raw string, and parses reply
 * JSON into a Result through ParseImpl.getResult.
 */
package com.solrolin.framework;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public abstract class HttpThread implements HttpThreadImpl{

	@Override
	public List<NameValuePair> initNameValuePair(List<Object> values) {
		return new ArrayList<>();
	}

	@Override
	public String initString(List<Object> values) {
		return null;
	}

	@Override
	public Result<?> parseObject(String json) {
		// The anonymous TypeToken subclass keeps the generic type Result<?>, which a plain class
		// literal would lose.
		Type type = new TypeToken<Result<?>>() {}.getType();
		return (Result<?>) ParseImpl.getResult(json, type);
	}

}
