// Part of the stand-in for the app's server (see AppServer): me and my company — the forgotten password (an
// SMS code to a registered mobile, checking it, then the new password), my position in the company, people
// nearby, asking to join a company by its code and the admin approving or declining, and feedback.
// Data: "pwdresets" {mobile} — a mobile whose code was checked and may now set a new password (once);
// "positions" {uid, lng, lat, created} — where each user last looked for people nearby; "joinrequests" {id,
// uid, companyid, departid (the company's first top-level department, which an approved user joins), status
// -1 waiting / 1 approved / -3 declined, created, authdate, auditor}; "bugreports" {id, uid, content, fileids,
// created}; "companyadmins" {companyid, uid} — each company's admin (starting content in data.json).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Me {

	/** 附近的人：这么多公里以内 */
	private static final double NEAR = 10;

	static void install(AppServer s) {
		// 4 找回密码的验证码：只发给注册过的手机
		s.route("/user/get_code", false, r -> {
			if (s.find("users", "mobile", r.get("name")) == null) {
				throw new AppServer.Refused("该手机号未注册");
			}
			s.sendSms(r.get("name"), "您的找回密码验证码是" + s.newCode());
			return "验证码已发送";
		});
		// 119 核对验证码，对了才能设新密码
		s.route("/user/updatepwdfirst", false, r -> {
			String mobile = r.get("name");
			if (s.find("users", "mobile", mobile) == null) {
				throw new AppServer.Refused("该手机号未注册");
			}
			if (r.get("authCode").isEmpty() || !r.get("authCode").equals(s.lastCode(mobile))) {
				throw new AppServer.Refused("验证码错误");
			}
			if (s.find("pwdresets", "mobile", mobile) == null) {
				JsonObject reset = new JsonObject();
				reset.addProperty("mobile", mobile);
				s.table("pwdresets").add(reset);
			}
			return "验证成功";
		});
		// 111 设新密码（MD5），须先由119核对过验证码
		s.route("/user/updatepwd", false, r -> {
			JsonObject reset = s.find("pwdresets", "mobile", r.get("name"));
			JsonObject user = s.find("users", "mobile", r.get("name"));
			if (reset == null || user == null) {
				throw new AppServer.Refused("请先获取并填写验证码");
			}
			if (r.get("password").isEmpty()) {
				throw new AppServer.Refused("请输入密码");
			}
			s.table("pwdresets").remove(reset);
			user.addProperty("pwd", r.get("password"));
			return "密码修改成功，请重新登录";
		});
		// 101 我的职位，回复我的公司（同70）
		s.route("/user/updatestaff", r -> {
			r.user.addProperty("title", r.get("title").trim());
			JsonObject company = company(s, r.user);
			JsonObject reply = new JsonObject();
			reply.addProperty("iscompany", company != null);
			JsonArray departs = new JsonArray();
			JsonArray staff = new JsonArray();
			if (company != null) {
				reply.add("companyname", company.get("name"));
				reply.add("compnayno", company.get("code"));
				reply.add("logo", company.get("logo"));
				reply.add("circleString", company.get("circle"));
				for (JsonObject d : Contacts.myDeparts(s, r.user)) {
					departs.add(Contacts.depart(s, d));
				}
				if (!Posts.str(r.user, "title").isEmpty()) {
					staff.add(Posts.str(r.user, "title"));
				}
			}
			reply.add("departname", departs);
			reply.add("staff", staff);
			return reply;
		});
		// 103 记下我的位置，回复附近的人（NearUser），近的在前；不让别人找到的人不在其中
		s.route("/user/near", r -> {
			double lng = Double.parseDouble(r.get("lng")), lat = Double.parseDouble(r.get("lat"));
			JsonObject mine = s.find("positions", "uid", Posts.uid(r.user));
			if (mine == null) {
				mine = new JsonObject();
				mine.addProperty("uid", Posts.uid(r.user));
				s.table("positions").add(mine);
			}
			mine.addProperty("lng", lng);
			mine.addProperty("lat", lat);
			mine.addProperty("created", System.currentTimeMillis());
			List<JsonObject> near = new ArrayList<>();
			for (JsonElement e : s.table("positions")) {
				JsonObject position = e.getAsJsonObject();
				JsonObject user = s.find("users", "id", position.get("uid").getAsInt());
				double km = distance(lat, lng, position.get("lat").getAsDouble(), position.get("lng").getAsDouble());
				if (position != mine && km <= NEAR && !Posts.str(user, "cansearch").equals("0")) {
					JsonObject nearUser = new JsonObject();
					for (String key : new String[] { "realname", "pic", "url", "title", "signature" }) {
						nearUser.addProperty(key, Posts.str(user, key));
					}
					nearUser.add("sex", user.get("sex"));
					nearUser.add("created", position.get("created"));
					nearUser.addProperty("jsdistance", km);
					near.add(nearUser);
				}
			}
			near.sort(Comparator.comparingDouble(n -> n.get("jsdistance").getAsDouble()));
			return near;
		});
		// 104 凭企业号申请加入公司，等管理员审核
		s.route("/user/docodereg", r -> {
			JsonObject company = s.find("companies", "code", r.get("cno").trim());
			if (company == null) {
				throw new AppServer.Refused("企业号不存在");
			}
			if (company(s, r.user) != null) {
				throw new AppServer.Refused("你已加入企业");
			}
			for (JsonObject request : s.findAll("joinrequests", "uid", Posts.uid(r.user))) {
				if (request.get("companyid").getAsInt() == Posts.uid(company) && request.get("status").getAsInt() == -1) {
					throw new AppServer.Refused("你已申请加入" + company.get("name").getAsString());
				}
			}
			JsonObject depart = null;
			for (JsonObject d : s.findAll("departs", "companyid", Posts.uid(company))) {
				if (depart == null && d.get("parentid").getAsInt() == 0) {
					depart = d;
				}
			}
			JsonObject request = new JsonObject();
			request.addProperty("id", s.newId());
			request.addProperty("uid", Posts.uid(r.user));
			request.add("companyid", company.get("id"));
			request.addProperty("departid", depart == null ? 0 : Posts.uid(depart));
			request.addProperty("status", -1);
			request.addProperty("created", System.currentTimeMillis());
			request.addProperty("authdate", 0);
			request.addProperty("auditor", 0);
			s.table("joinrequests").add(request);
			return "已申请加入" + company.get("name").getAsString();
		});
		// 95 加入我的公司的申请（管理员看）：valid -1待审核 1已同意 -3已拒绝，新的在前
		s.route("/user/applyjoin", r -> {
			JsonObject company = adminOf(s, r.user);
			JsonArray list = new JsonArray();
			List<JsonObject> requests = s.findAll("joinrequests", "companyid", Posts.uid(company));
			for (int i = requests.size() - 1; i >= 0; i--) {
				JsonObject request = requests.get(i);
				if (request.get("status").getAsInt() == r.getInt("valid")) {
					JsonObject depart = s.find("departs", "id", request.get("departid").getAsInt());
					JsonObject audit = new JsonObject();
					audit.add("id", request.get("id"));
					audit.addProperty("depart", depart == null ? "" : depart.get("name").getAsString());
					audit.add("company", company.get("name"));
					audit.add("creatdate", request.get("created"));
					audit.add("authdate", request.get("authdate"));
					audit.add("user", Accounts.account(s.find("users", "id", request.get("uid").getAsInt())));
					list.add(audit);
				}
			}
			return list;
		});
		// 106 管理员同意（accept 1：申请人进公司和部门）或拒绝{url}这个人的申请，回复申请的新状态
		s.route("/user/*/applycheck", r -> {
			JsonObject company = adminOf(s, r.user);
			JsonObject request = s.find("joinrequests", "id", r.getInt("id"));
			JsonObject user = s.find("users", "url", r.parts.get(0));
			if (request == null || user == null || request.get("uid").getAsInt() != Posts.uid(user)
					|| request.get("companyid").getAsInt() != Posts.uid(company)) {
				throw new AppServer.Refused("申请不存在");
			}
			if (request.get("status").getAsInt() != -1) {
				throw new AppServer.Refused("该申请已处理");
			}
			int status = r.getInt("accept") == 1 ? 1 : -3;
			if (status == 1) {
				if (company(s, user) != null) {
					throw new AppServer.Refused("对方已加入企业");
				}
				user.add("joindefault", company.get("url"));
				JsonObject depart = s.find("departs", "id", request.get("departid").getAsInt());
				if (depart != null) {
					depart.getAsJsonArray("members").add(Posts.uid(user));
				}
			}
			request.addProperty("status", status);
			request.addProperty("authdate", System.currentTimeMillis());
			request.addProperty("auditor", Posts.uid(r.user));
			return status;
		});
		// 99 意见反馈，fileids为上传的图片
		s.route("/user/bugreport", r -> {
			if (r.get("content").trim().isEmpty()) {
				throw new AppServer.Refused("请输入反馈内容");
			}
			JsonObject report = new JsonObject();
			report.addProperty("id", s.newId());
			report.addProperty("uid", Posts.uid(r.user));
			report.addProperty("content", r.get("content"));
			report.add("fileids", Posts.ids(r.get("fileids")));
			report.addProperty("created", System.currentTimeMillis());
			s.table("bugreports").add(report);
			return "感谢您的反馈";
		});
	}

	/** 这个人所在的公司，没有时为null */
	static JsonObject company(AppServer s, JsonObject user) {
		String url = Posts.str(user, "joindefault");
		return url.isEmpty() ? null : s.find("companies", "url", url);
	}

	/** 这个人是其公司的管理员 */
	static boolean isAdmin(AppServer s, JsonObject user) {
		JsonObject company = company(s, user);
		if (company != null) {
			for (JsonObject admin : s.findAll("companyadmins", "uid", Posts.uid(user))) {
				if (admin.get("companyid").getAsInt() == Posts.uid(company)) {
					return true;
				}
			}
		}
		return false;
	}

	/** 我管理的公司 */
	private static JsonObject adminOf(AppServer s, JsonObject user) {
		if (!isAdmin(s, user)) {
			throw new AppServer.Refused("只有企业管理员可以审核");
		}
		return company(s, user);
	}

	/** 两点间的距离（公里） */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
