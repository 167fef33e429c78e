// Part of the stand-in for the app's server (see AppServer): users and sessions — SMS codes,
// registration, login with its token, my details and profile, all my contacts, the home counters.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

class Accounts {

	static void install(AppServer s) {
		// 2 注册验证码
		s.route("/reg_get_code", false, r -> {
			if (s.find("users", "mobile", r.get("name")) != null) {
				throw new AppServer.Refused("该手机号已注册");
			}
			s.sendSms(r.get("name"), "您的注册验证码是" + s.newCode());
			return "验证码已发送";
		});
		// 1 注册
		s.route("/reg", false, r -> {
			String mobile = r.get("mobile");
			if (s.find("users", "mobile", mobile) != null) {
				throw new AppServer.Refused("该手机号已注册");
			}
			if (r.get("authCode").isEmpty() || !r.get("authCode").equals(s.lastCode(mobile))) {
				throw new AppServer.Refused("验证码错误");
			}
			JsonObject user = new JsonObject();
			int id = s.newId();
			user.addProperty("id", id);
			user.addProperty("mobile", mobile);
			user.addProperty("name", mobile);
			user.addProperty("realname", "");
			user.addProperty("sex", 1);
			user.addProperty("pic", "");
			user.addProperty("url", "u" + id);
			user.addProperty("imid", "u" + id);
			user.addProperty("impass", AppServer.md5("im" + id));
			// 在线云客服：每个用户与客服的群
			user.addProperty("groupid", "kf" + id);
			user.addProperty("cansearch", 1);
			user.addProperty("isauth", 0);
			user.addProperty("pwd", AppServer.md5(r.get("pwd")));
			s.table("users").add(user);
			return session(s, user);
		});
		// 3 登录，密码为MD5
		s.route("/login", false, r -> {
			JsonObject user = s.find("users", "mobile", r.get("mobile"));
			if (user == null) {
				throw new AppServer.Refused("用户不存在");
			}
			if (!user.get("pwd").getAsString().equals(r.get("pwd"))) {
				throw new AppServer.Refused("密码错误");
			}
			return session(s, user);
		});
		// 5 我的详情
		s.route("/user/detail", r -> register(s, r.user, null));
		// 6 修改资料
		s.route("/user/update", r -> {
			for (String key : new String[] { "realname", "sex", "pic", "weixin", "qq", "email", "signature",
					"province", "city" }) {
				if (r.params.containsKey(key)) {
					r.user.addProperty(key, r.get(key));
				}
			}
			if (r.params.containsKey("circles")) {
				r.user.addProperty("circles", r.get("circles").replaceAll("[{}]", ""));
			}
			// 账户名（资料页的“账户名”，默认为手机号）
			if (!r.get("name").isEmpty()) {
				r.user.addProperty("name", r.get("name"));
			}
			return "修改成功";
		});
		// 21 全部联系人：我的分组、我所在的部门、好友
		s.route("/user/allcontact", r -> {
			JsonObject all = new JsonObject();
			JsonArray groups = new JsonArray();
			for (JsonElement g : s.table("groups")) {
				if (memberOf(g.getAsJsonObject(), r.user)) {
					groups.add(Contacts.group(s, g.getAsJsonObject(), false));
				}
			}
			all.add("group", groups);
			JsonArray departs = new JsonArray();
			for (JsonObject d : Contacts.myDeparts(s, r.user)) {
				departs.add(Contacts.depart(s, d));
			}
			all.add("depart", departs);
			JsonArray friends = new JsonArray();
			for (JsonObject f : s.findAll("friends", "uid", r.user.get("id").getAsInt())) {
				friends.add(account(s.find("users", "id", f.get("fid").getAsInt())));
			}
			all.add("user", friends);
			return all;
		});
		// 102 是否管理员与表单的key（公司用户才有key）
		s.route("/company/judgeadmin", r -> {
			JsonObject jsform = new JsonObject();
			jsform.addProperty("key", Forms.key(s, r.user));
			jsform.addProperty("isadmin", Me.isAdmin(s, r.user));
			return jsform;
		});
		// 27 通知数 28 待办数
		s.route("/feed/count", r -> {
			String table = r.getInt("type") == 1 ? "feeds" : "waits";
			int count = 0;
			for (JsonObject item : s.findAll(table, "uid", r.user.get("id").getAsInt())) {
				if (!item.has("read") || item.get("read").getAsInt() == 0) {
					count++;
				}
			}
			return count;
		});
	}

	/** 新的登录：换一个token */
	static JsonObject session(AppServer s, JsonObject user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		user.addProperty("token", token);
		return register(s, user, token);
	}

	static JsonObject register(AppServer s, JsonObject user, String token) {
		JsonObject register = new JsonObject();
		if (token != null) {
			register.addProperty("token", token);
		}
		register.add("user", account(user));
		// 我的行业：存的是所选行业的id（逗号分隔），没选过的没有
		JsonArray circles = new JsonArray();
		if (user.has("circles")) {
			for (String id : user.get("circles").getAsString().split(",")) {
				JsonObject circle = s.find("circles", "id", id.trim());
				if (circle != null) {
					circles.add(circle);
				}
			}
		}
		register.add("circles", circles);
		// 学习平台（个人学习、企业学习的网页）认这个用户的token
		register.addProperty("wizbanktoken", AppServer.md5("wizbank" + user.get("id").getAsString()));
		return register;
	}

	/** 发给客户端的用户：不含密码和token */
	static JsonObject account(JsonObject user) {
		JsonObject account = user.deepCopy();
		account.remove("pwd");
		account.remove("token");
		// 没填过的资料为空串
		for (String key : new String[] { "title", "weixin", "qq", "email", "signature", "province", "city" }) {
			if (!account.has(key)) {
				account.addProperty(key, "");
			}
		}
		return account;
	}

	static boolean memberOf(JsonObject group, JsonObject user) {
		for (JsonElement id : group.getAsJsonArray("members")) {
			if (id.getAsInt() == user.get("id").getAsInt()) {
				return true;
			}
		}
		return false;
	}
}
