/*
 * Runs one HTTP request on a background thread and hands the parsed reply to a Handler. The
 * constructor asks the application's parse implementation to build the body parameters, and also
 * headers when haveHeader is set; any exception there is swallowed, so the lists may stay null.
 * run() looks up the URL from the flag, sends a POST or GET through HttpUtil, parses the reply and
 * posts a Message.
 */
package com.solrolin.framework;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 联网请求的线程
 */
public class HttpClientThread extends Thread implements HttpUrl{
	/**
	 * 以多少为分割字符串
	 */
	private String st;
	/**
	 * 初始化后的数据
	 */
	private List<NameValuePair> nameValuePairs, headerNameValuePairs;
	/**
	 * url
	 */
	private int _urlFlag;
	/**
	 * Stays null until run() fills it from the request flag.
	 */
	private String url;
	/**
	 * 请求方式
	 */
	private boolean isPost;

	private Handler myhandler;

	private HttpUtil getDataUtil;
	private boolean isAuth, haveHeader;
	
	private FrameworkApplication<?> application;

	public HttpClientThread(FrameworkApplication<?> application,
			int urlFlag, List<Object> t, Handler handler,
			boolean isPost, boolean haveHeader, boolean isAuth, BaseActivity activity) {

		this._urlFlag = urlFlag;
		this.application = application;
		this.haveHeader = haveHeader;
		this.isAuth = isAuth;
		try {
			nameValuePairs = application.getParseImpl().InitObject(urlFlag, t);
			if (haveHeader) {
				headerNameValuePairs = application.getParseImpl().setHeader();
			} else {
				headerNameValuePairs = null;
			}
		} catch (Exception e) {

		}
		this.isPost = isPost;
		myhandler = handler;

		getDataUtil = HttpUtil.getInstance(activity);

	}

	@Override
	public void run() {
		if (url == null) {
			url = application.getParseImpl().getHttpUrl(this._urlFlag);
		}
		String json;
		if (isPost) {
			json = getDataUtil.DoingBackGround(nameValuePairs, st, url,
					headerNameValuePairs, isAuth);
		} else {
			json = getDataUtil.DoingBackGround_GET(nameValuePairs, st, url,
					headerNameValuePairs, isAuth);
		}

		Message msg = new Message();

		List<Object> values = new ArrayList<>();
		values.add(json);
		// The reply is parsed by flag, and the flag becomes what, so one Handler can serve several
		// request kinds.
		msg.obj = application.getParseImpl().ParseObject(_urlFlag, json);
		msg.what = this._urlFlag;
		// The thread id, cast to int, tells the receiver which thread answered.
		msg.arg1 = (int) getId();
		if (myhandler != null) {
			try {
				myhandler.sendMessage(msg);
			} catch (Exception e) {

			}
		}
	}
}
