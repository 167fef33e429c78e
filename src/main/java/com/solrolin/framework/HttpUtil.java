/*
 * Runs HTTP requests for the app. addHttp starts one HttpClientThread per request. The blocking
 * DoingBackGround methods send a form-encoded POST body or a GET query string through
 * HttpURLConnection. The single shared instance remembers the last activity passed to getInstance,
 * and request reads the authentication key from that activity. Any failure, including an HTTP
 * status of 400 or above, comes back as an empty string rather than as an exception.
 */
package com.solrolin.framework;

import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 联网工具：为每个请求开启一个HttpClientThread，POST发送表单数据，GET发送查询串；
 * isAuth的请求（表单服务器）以表单key为用户名做Basic认证
 */
public class HttpUtil {
	private static HttpUtil instance;
	private BaseActivity activity;

	private HttpUtil() {
	}

	/**
	 * Each call replaces the stored activity, so the auth key always comes from whichever activity
	 * called last.
	 */
	public static synchronized HttpUtil getInstance(BaseActivity activity) {
		if (instance == null) {
			instance = new HttpUtil();
		}
		instance.activity = activity;
		return instance;
	}

	/**
	 * 开启一个请求线程
	 * @return 线程id
	 */
	public long addHttp(FrameworkApplication<?> application, int urlFlag, List<Object> list,
			boolean isPost, Handler handler, boolean haveHeader, boolean isAuth) {
		// The thread is given the activity stored at this moment, and the started thread's id is
		// returned.
		HttpClientThread thread = new HttpClientThread(application, urlFlag, list, handler,
				isPost, haveHeader, isAuth, activity);
		thread.start();
		return thread.getId();
	}

	/**
	 * POST请求，参数以表单方式发送
	 * @return 返回的内容，失败时为空串
	 */
	public String DoingBackGround(List<NameValuePair> params, String st, String url,
			List<NameValuePair> headers, boolean isAuth) {
		// A null parameter list still produces a non-null empty body, so a POST with Content-Type
		// is sent even when there is nothing to send.
		return request("POST", url, encode(params), headers, isAuth);
	}

	/**
	 * GET请求，参数拼接在url之后
	 * @return 返回的内容，失败时为空串
	 */
	public String DoingBackGround_GET(List<NameValuePair> params, String st, String url,
			List<NameValuePair> headers, boolean isAuth) {
		String query = encode(params);
		if (query.length() > 0) {
			// Uses ? or & depending on whether the url already has a query. For example, "a?x=1"
			// plus "y=2" becomes "a?x=1&y=2".
			url += (url.indexOf('?') == -1 ? "?" : "&") + query;
		}
		return request("GET", url, null, headers, isAuth);
	}

	/**
	 * Joins name=value pairs with &, each URL-encoded as UTF-8. A null value gives "name=", and a
	 * null list gives the empty string.
	 */
	private String encode(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		try {
			for (NameValuePair pair : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				if (pair.getValue() != null) {
					sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	private String request(String method, String url, String body, List<NameValuePair> headers, boolean isAuth) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (headers != null) {
				for (NameValuePair pair : headers) {
					conn.setRequestProperty(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
				}
			}
			// The Basic credential uses the key as the user name with an empty password: "key:"
			// Base64-encoded without line breaks.
			if (isAuth) {
				String key = activity.getBaseApplication().getParseImpl().getKey() + ":";
				conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(key.getBytes("UTF-8"), Base64.NO_WRAP));
			}
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// 服务器拒绝（HTTP出错）也是失败
			if (conn.getResponseCode() >= 400) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// Reads in 4096-byte chunks until end of stream, then decodes the whole body as UTF-8.
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			Log.e("HttpUtil", url, e);
			return "";
		} finally {
			// Runs on every path, including the early empty returns, so the connection is always
			// released.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
