/*
 * Request flags that pick the URL and parser, and come back as Message.what.
 */
package com.solrolin.framework;

/******************************
 * 
 * 请求标识
 */
public interface HttpUrl {

	public  static final int Update = 1001;

}
