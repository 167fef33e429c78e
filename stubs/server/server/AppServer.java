// Stand-in for the app's own server (Constants.URL, and the form server at Constants.JsFormURL), which
// can't be had: a small working replacement holding its data in memory. It answers the paths of
// ParseUitl.getHttpUrl with the parameters of ParseUitl.InitObject, in the JSON shape the entity classes
// read: {"code": 200, "data": ...}, or {"code": 400, "data": "<message>"} when it refuses (the form server's
// refusals also carry that HTTP status).
// The app reaches it through the JVM's proxy setting (http.proxyHost/http.proxyPort, set by start()),
// so the host name and the fixed IP in Constants are never called. Its starting content (what only the
// server's admin side creates) comes from data.json beside this file. An SMS code is "sent" by printing
// it and keeping it in the outbox, as a phone would.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

public class AppServer {

	/** 一个请求：方法、路径中*匹配到的段、参数和发请求的用户 */
	public static class Request {
		public String method;
		public List<String> parts = new ArrayList<>();
		public Map<String, String> params = new HashMap<>();
		public JsonObject user;
		/** 请求头Authorization（表单服务器的key） */
		public String authorization;

		public String get(String key) {
			String value = params.get(key);
			return value == null ? "" : value;
		}

		public int getInt(String key) {
			try {
				return Integer.parseInt(get(key).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	/** 拒绝请求，data为提示 */
	public static class Refused extends RuntimeException {
		public Refused(String message) {
			super(message);
		}
	}

	/** 原样写出的回复（图片的字节、不包{"code","data"}的json）：路由返回它时不再包装 */
	public static class Raw {
		final String type;
		final byte[] bytes;

		public Raw(String type, byte[] bytes) {
			this.type = type;
			this.bytes = bytes;
		}
	}

	public interface Route {
		Object answer(Request request);
	}

	private static final Gson gson = new Gson();
	private final HttpServer http;
	private final Map<String, Route> routes = new LinkedHashMap<>();
	private final Map<String, Boolean> open = new HashMap<>();
	private final Random random = new Random();
	/** 全部数据：每个集合是一个JsonArray */
	public final JsonObject data;
	/** 发出的短信：手机号和内容 */
	public final List<String[]> outbox = new ArrayList<>();
	private int nextId = 1000;

	private AppServer() throws Exception {
		data = JsonParser.parseReader(new InputStreamReader(AppServer.class.getResourceAsStream("data.json"),
				StandardCharsets.UTF_8)).getAsJsonObject();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.createContext("/", this::handle);
		Accounts.install(this);
		Notes.install(this); Forms.install(this); Me.install(this);
		Circle.install(this);
		Posts.install(this);
		Contacts.install(this);
	}

	/** 启动服务器，并让本进程的http请求经由它 */
	public static AppServer start() throws Exception {
		AppServer server = new AppServer();
		server.http.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
		return server;
	}

	public void stop() {
		http.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** 登记一个路径，*匹配一段；needLogin为false时不要求token */
	public void route(String path, boolean needLogin, Route route) {
		routes.put(path, route);
		open.put(path, !needLogin);
	}

	public void route(String path, Route route) {
		route(path, true, route);
	}

	/** 最后一条发给这个手机的短信验证码 */
	public String lastCode(String mobile) {
		for (int i = outbox.size() - 1; i >= 0; i--) {
			if (outbox.get(i)[0].equals(mobile)) {
				return outbox.get(i)[1].replaceAll("\\D", "");
			}
		}
		return null;
	}

	public void sendSms(String mobile, String text) {
		outbox.add(new String[] { mobile, text });
		System.out.println("[sms to " + mobile + "] " + text);
	}

	public String newCode() {
		return String.valueOf(100000 + random.nextInt(900000));
	}

	public synchronized int newId() {
		return ++nextId;
	}

	public JsonArray table(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonArray());
		}
		return data.getAsJsonArray(name);
	}

	/** 集合中字段等于value的第一项 */
	public JsonObject find(String table, String field, Object value) {
		for (JsonElement element : table(table)) {
			JsonObject object = element.getAsJsonObject();
			if (object.has(field) && object.get(field).getAsString().equals(String.valueOf(value))) {
				return object;
			}
		}
		return null;
	}

	/** 集合中字段等于value的各项 */
	public List<JsonObject> findAll(String table, String field, Object value) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement element : table(table)) {
			JsonObject object = element.getAsJsonObject();
			if (object.has(field) && object.get(field).getAsString().equals(String.valueOf(value))) {
				list.add(object);
			}
		}
		return list;
	}

	public static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void handle(HttpExchange exchange) {
		int code = 200;
		JsonElement reply;
		try {
			Request request = new Request();
			request.method = exchange.getRequestMethod();
			String query = exchange.getRequestURI().getRawQuery();
			readParams(query, request.params);
			if ("POST".equals(request.method)) {
				readParams(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
						request.params);
			}
			String path = exchange.getRequestURI().getPath();
			String pattern = match(path, request.parts);
			if (pattern == null) {
				throw new Refused("没有这个接口：" + path);
			}
			request.authorization = exchange.getRequestHeaders().getFirst("Authorization");
			String token = exchange.getRequestHeaders().getFirst("token");
			request.user = token == null || token.isEmpty() ? null : find("users", "token", token);
			if (request.user == null && !open.get(pattern)) {
				throw new Refused("请先登录");
			}
			Object answer;
			synchronized (this) {
				answer = routes.get(pattern).answer(request);
			}
			if (answer instanceof Raw) {
				exchange.getResponseHeaders().add("Content-Type", ((Raw) answer).type);
				exchange.sendResponseHeaders(200, ((Raw) answer).bytes.length);
				exchange.getResponseBody().write(((Raw) answer).bytes);
				exchange.close();
				return;
			}
			reply = gson.toJsonTree(answer);
		} catch (Refused e) {
			code = 400;
			reply = gson.toJsonTree(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			reply = gson.toJsonTree("服务器出错");
		}
		JsonObject body = new JsonObject();
		body.addProperty("code", code);
		body.add("data", reply);
		try {
			byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
			// 表单服务器（/api/v1/...）拒绝时用HTTP状态码，应用的服务器总是200
			boolean form = exchange.getRequestURI().getPath().startsWith("/api/v1/");
			exchange.sendResponseHeaders(form ? code : 200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String match(String path, List<String> parts) {
		String[] segments = path.split("/");
		for (Map.Entry<String, Route> entry : routes.entrySet()) {
			String[] pattern = entry.getKey().split("/");
			if (pattern.length != segments.length) {
				continue;
			}
			List<String> found = new ArrayList<>();
			boolean same = true;
			for (int i = 0; i < pattern.length && same; i++) {
				if (pattern[i].equals("*")) {
					found.add(segments[i]);
				} else {
					same = pattern[i].equals(segments[i]);
				}
			}
			if (same) {
				parts.addAll(found);
				return entry.getKey();
			}
		}
		return null;
	}

	private static void readParams(String text, Map<String, String> params) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}
}
