// Part of the stand-in for the app's server (see AppServer): the company's forms on the workbench, the records
// submitted through them and their statistics, and the form server at Constants.JsFormURL ("/api/v1/...":
// comments on a record, the report list). Forms are filled in web pages (FormFragment), which can't run here:
// the form groups, forms and the records already submitted are starting content in data.json.
// Data: "formgroups" {id, companyid, name}; "forms" {id, companyid, groupid (0: not in a group), name (the
// form's name in its web page's address), formname, report_name, notice, fields {"field1": {label,
// date_type}, ...}}; "formentries" {id, formid, uid, created, data {"field1": value, ...}} (a Date field's
// value is its time in milliseconds); "formcomments" {id, entryid, uid, create_name, comment, created}.
// A company user's form key (Jsform.key, from /company/judgeadmin) is MD5("form" + id); the app sends it on
// the requests it marks isAuth (no token then) as Basic authorization with the key as user name. The form
// server answers with the bare data (ParseUitl.setJson wraps it): AppServer.Raw; it refuses with HTTP 400.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

class Forms {

	static void install(AppServer s) {
		// 76 我公司的表单分组（Form：groupid即分组的id）
		s.route("/form/grouplist", r -> {
			JsonArray groups = new JsonArray();
			JsonObject company = Me.company(s, r.user);
			for (JsonObject g : company == null ? new ArrayList<JsonObject>() : s.findAll("formgroups", "companyid", Posts.uid(company))) {
				JsonObject form = new JsonObject();
				form.add("id", g.get("id"));
				form.add("name", g.get("name"));
				form.addProperty("groupid", g.get("id").getAsString());
				groups.add(form);
			}
			return groups;
		});
		// 79 分组里的表单（FormGroup）；groupid为空时是没有分组的表单
		s.route("/form/formlist", r -> {
			JsonArray forms = new JsonArray();
			for (JsonObject form : forms(s, r.user)) {
				if (form.get("groupid").getAsString().equals(r.get("groupid").isEmpty() ? "0" : r.get("groupid"))) {
					forms.add(form(s, form));
				}
			}
			return forms;
		});
		// 80 我的提交记录：每个表单一项，我提交的次数和最近一次的时间，按分组排
		s.route("/form/countlist", r -> {
			List<JsonObject> counts = new ArrayList<>();
			for (JsonObject form : forms(s, r.user)) {
				List<JsonObject> entries = entries(s, form, r.user);
				if (!entries.isEmpty()) {
					counts.add(count(s, form, entries));
				}
			}
			counts.sort(Comparator.comparing(c -> c.get("groupname").getAsString()));
			return counts;
		});
		// 82 我在这个表单的每条提交（带数据和字段），新的在前；不带token，凭表单key
		s.route("/form/formdetail", false, r -> {
			JsonObject me = keyUser(s, r);
			JsonArray records = new JsonArray();
			for (JsonObject entry : entries(s, form(s, me, r.get("formid")), me)) {
				records.add(record(s, entry));
			}
			return records;
		});
		// 85 全公司每个表单收到的提交数和最近一次的时间
		s.route("/form/allcount", r -> {
			JsonArray counts = new JsonArray();
			for (JsonObject form : forms(s, r.user)) {
				List<JsonObject> entries = entries(s, form, null);
				if (!entries.isEmpty()) {
					counts.add(count(s, form, entries));
				}
			}
			return counts;
		});
		// 86 一个表单收到的每条提交，带提交人和评论，新的在前
		s.route("/form/formdatalist", r -> {
			JsonArray records = new JsonArray();
			for (JsonObject entry : entries(s, form(s, r.user, r.get("formid")), null)) {
				records.add(record(s, entry));
			}
			return records;
		});

		// 81 一条提交的评论（CommentForm），先评的在前
		s.route("/api/v1/comment/query/*", false, r -> {
			JsonObject me = keyUser(s, r);
			return bare(comments(s, entry(s, me, r.parts.get(0))));
		});
		// 83 评论一条提交：评论人是表单key的主人，回复这条提交的全部评论
		s.route("/api/v1/comment/add", false, r -> {
			JsonObject me = keyUser(s, r);
			JsonObject entry = entry(s, me, r.get("entry_id"));
			if (!entry.get("formid").getAsString().equals(r.get("form_id"))) {
				throw new AppServer.Refused("提交记录不存在");
			}
			if (r.get("comment").trim().isEmpty()) {
				throw new AppServer.Refused("请输入评论内容");
			}
			JsonObject comment = new JsonObject();
			comment.addProperty("id", s.newId());
			comment.add("entryid", entry.get("id"));
			comment.addProperty("uid", Posts.uid(me));
			comment.addProperty("create_name", Posts.name(me));
			comment.addProperty("comment", r.get("comment"));
			comment.addProperty("created", System.currentTimeMillis());
			s.table("formcomments").add(comment);
			return bare(comments(s, entry));
		});
		// 84 报表列表（Form.rows为各表单）：只有管理员能看
		s.route("/api/v1/reportlist/all", false, r -> {
			JsonObject me = keyUser(s, r);
			if (!Me.isAdmin(s, me)) {
				throw new AppServer.Refused("没有权限访问");
			}
			JsonArray rows = new JsonArray();
			for (JsonObject form : forms(s, me)) {
				rows.add(form(s, form));
			}
			JsonObject reports = new JsonObject();
			reports.add("rows", rows);
			return bare(reports);
		});
	}

	/** 表单的key：公司用户才有 */
	static String key(AppServer s, JsonObject user) {
		return Me.company(s, user) == null ? "" : AppServer.md5("form" + Posts.uid(user));
	}

	/** Basic认证的用户名（表单key）的主人 */
	private static JsonObject keyUser(AppServer s, AppServer.Request r) {
		String key = "";
		if (r.authorization != null && r.authorization.startsWith("Basic ")) {
			key = new String(Base64.getDecoder().decode(r.authorization.substring(6).trim()), StandardCharsets.UTF_8).split(":")[0];
		}
		for (JsonElement e : s.table("users")) {
			if (!key.isEmpty() && key.equals(key(s, e.getAsJsonObject()))) {
				return e.getAsJsonObject();
			}
		}
		throw new AppServer.Refused("表单授权无效");
	}

	/** 我公司的表单 */
	private static List<JsonObject> forms(AppServer s, JsonObject user) {
		JsonObject company = Me.company(s, user);
		return company == null ? new ArrayList<JsonObject>() : s.findAll("forms", "companyid", Posts.uid(company));
	}

	private static JsonObject form(AppServer s, JsonObject user, String id) {
		for (JsonObject form : forms(s, user)) {
			if (form.get("id").getAsString().equals(id)) {
				return form;
			}
		}
		throw new AppServer.Refused("表单不存在");
	}

	/** 发给客户端的表单（FormGroup） */
	private static JsonObject form(AppServer s, JsonObject form) {
		JsonObject reply = new JsonObject();
		reply.addProperty("id", form.get("id").getAsString());
		reply.add("name", form.get("name"));
		reply.add("formname", form.get("formname"));
		reply.addProperty("group_name", group(s, form));
		reply.add("report_name", form.get("report_name"));
		return reply;
	}

	private static String group(AppServer s, JsonObject form) {
		JsonObject group = s.find("formgroups", "id", form.get("groupid").getAsInt());
		return group == null ? "" : group.get("name").getAsString();
	}

	/** 表单收到的提交，新的在前；user不为null时只要他的 */
	private static List<JsonObject> entries(AppServer s, JsonObject form, JsonObject user) {
		List<JsonObject> entries = new ArrayList<>();
		for (JsonObject entry : s.findAll("formentries", "formid", form.get("id").getAsString())) {
			if (user == null || entry.get("uid").getAsInt() == Posts.uid(user)) {
				entries.add(entry);
			}
		}
		entries.sort(Comparator.comparingLong((JsonObject e) -> e.get("created").getAsLong()).reversed());
		return entries;
	}

	/** 我公司表单的一条提交 */
	private static JsonObject entry(AppServer s, JsonObject me, String id) {
		JsonObject entry = s.find("formentries", "id", id);
		if (entry == null) {
			throw new AppServer.Refused("提交记录不存在");
		}
		form(s, me, entry.get("formid").getAsString());
		return entry;
	}

	/** 一个表单的统计（CommitRecord）：提交数和最近一次的时间 */
	private static JsonObject count(AppServer s, JsonObject form, List<JsonObject> entries) {
		JsonObject count = new JsonObject();
		count.addProperty("formid", form.get("id").getAsString());
		count.add("formname", form.get("formname"));
		count.addProperty("groupname", group(s, form));
		count.addProperty("total", entries.size());
		count.add("date", entries.get(0).get("created"));
		return count;
	}

	/** 一条提交（CommitRecord）：data、content为值的json，field为字段的json */
	private static JsonObject record(AppServer s, JsonObject entry) {
		JsonObject form = s.find("forms", "id", entry.get("formid").getAsString());
		JsonObject record = new JsonObject();
		record.addProperty("formid", form.get("id").getAsString());
		record.add("formname", form.get("formname"));
		record.addProperty("groupname", group(s, form));
		record.addProperty("dataid", entry.get("id").getAsString());
		record.add("date", entry.get("created"));
		record.addProperty("data", entry.get("data").toString());
		record.addProperty("content", entry.get("data").toString());
		record.addProperty("field", form.get("fields").toString());
		record.add("notifiFormDetail", form.get("notice"));
		record.addProperty("creator", Posts.name(s.find("users", "id", entry.get("uid").getAsInt())));
		record.add("comments", comments(s, entry).get("rows"));
		return record;
	}

	/** 一条提交的评论（CommentForm），先评的在前 */
	private static JsonObject comments(AppServer s, JsonObject entry) {
		JsonArray rows = new JsonArray();
		for (JsonObject c : s.findAll("formcomments", "entryid", entry.get("id").getAsString())) {
			JsonObject comment = new JsonObject();
			comment.add("comment", c.get("comment"));
			comment.add("create_name", c.get("create_name"));
			comment.add("auther", c.get("create_name"));
			rows.add(comment);
		}
		JsonObject form = new JsonObject();
		form.add("rows", rows);
		return form;
	}

	/** 表单服务器的回复：不带{"code","data"} */
	private static AppServer.Raw bare(JsonElement data) {
		return new AppServer.Raw("application/json; charset=utf-8", data.toString().getBytes(StandardCharsets.UTF_8));
	}
}
