/*
 * Checks HttpUtil against a local echo server that answers with method, raw query, body and token
 * header joined by "|". The POST case checks form encoding, with spaces as + and non-ASCII as
 * UTF-8 percent escapes, plus the custom header. The GET case expects the same pairs in the query
 * and an empty body. With the server stopped, a failed request must return an empty string.
 */
package com.solrolin.framework;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 请求的编码：POST表单、GET查询串、请求头，以及失败时的空串 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpUtilTest {
	private HttpServer server;
	private String base;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, which is read back into base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			// A missing query or header prints as "null", which the expected strings rely on.
			String reply = exchange.getRequestMethod() + "|" + exchange.getRequestURI().getRawQuery() + "|"
					+ body.toString("UTF-8") + "|" + exchange.getRequestHeaders().getFirst("token");
			byte[] bytes = reply.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void postSendsFormAndGetSendsQueryWithHeaders() {
		HttpUtil util = HttpUtil.getInstance(null);
		List<NameValuePair> params = Arrays.<NameValuePair>asList(new BasicNameValuePair("mobile", "138 00"),
				new BasicNameValuePair("name", "张三"));
		List<NameValuePair> headers = Arrays.<NameValuePair>asList(new BasicNameValuePair("token", "t1"));
		// POST has no query, so that field reads null, and the token header arrives as t1.
		assertEquals("POST|null|mobile=138+00&name=%E5%BC%A0%E4%B8%89|t1",
				util.DoingBackGround(params, null, base + "/echo", headers, false));
		// GET carries the pairs in the query with an empty body. Headers are null, so token reads
		// null.
		assertEquals("GET|mobile=138+00&name=%E5%BC%A0%E4%B8%89||null",
				util.DoingBackGround_GET(params, null, base + "/echo", null, false));
	}

	@Test
	public void unreachableServerGivesEmptyReply() {
		// Stopping the server first makes the connection fail.
		server.stop(0);
		assertEquals("", HttpUtil.getInstance(null).DoingBackGround(null, null, base + "/echo", null, false));
	}
}
