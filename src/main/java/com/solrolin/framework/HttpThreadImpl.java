/*
 * Contract for turning values into request parameters or a raw string, and reply JSON into a
 * Result.
 */
package com.solrolin.framework;

import java.util.List;

import org.apache.http.NameValuePair;

public interface HttpThreadImpl {
	
	
	public List<NameValuePair> initNameValuePair(List<Object> values);
	
	
	public String initString(List<Object> values);
	
	public Result<?> parseObject(String json);
	
}
