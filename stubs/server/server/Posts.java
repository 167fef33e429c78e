// Part of the stand-in for the app's server (see AppServer): posts and what hangs on them — uploaded pictures
// and the avatar, shares and check-ins (to chosen people/groups/departments, or straight into a group or
// department), note posts, the feeds, comments, likes, favourites, notifications, to-dos, and confirming an
// enterprise invitation. The industry circle is in Circle, which uses the helpers here.
// Data: "images" {id, uid (0 when sent without login), img (base64)}, served at /attach/img/<id>; "posts" {id,
// url "m<id>", posttype 1 share / 2 check-in, title (the place), content, created, creatorid, lat, lng, fileids,
// users, groups, departs, atusers [ids], praises, replies}; note posts are "notes" rows {id, url "n<id>", uid,
// title, content, summary, created, categoryid, categoryname, praises, replies} with users/groups/departs when
// sent to someone (a note without them is private and stays out of the feeds); "comments" {id, kind, rootid,
// parentid, uid, content, isprivate, created}; "likes" and "favourites" {id, kind, uid, dataid, created}; kind
// is "message" (a post), "note" or "circlepost". Notifications are "feeds" {id, uid (to), read 0/1, datatype
// reply/like/atme, type (1 share, 2 check-in, -1 note, 3 circle post), dataid, cid (the comment), posterid,
// isprivate, titledata, bodygeneral, img, created}; to-dos are "waits" {id, uid, fromid, kind, dataid, created,
// read (0 open, 1 handled), done}; system to-dos (made by the admin side) are "syswaits" {uid, SysWait {poster,
// finish, id, dataid, topic, notetitle, creator, type, state, creatdate, content, token}, total}. Enterprise
// invitations (made by the admin side) are "invites" {id, uid, departid, job}.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Posts {

	static void install(AppServer s) {
		// 26 上传图片：img为"{base64,base64}"；回复不带外层，每张一个{"code":200,"data":ImageLoad}
		s.route("/attach/imgupload", r -> {
			JsonArray results = new JsonArray();
			for (String img : r.get("img").replaceAll("[{}]", "").split(",")) {
				if (!img.trim().isEmpty()) {
					JsonObject result = new JsonObject();
					result.addProperty("code", 200);
					result.add("data", image(s, r.user, img));
					results.add(result);
				}
			}
			return new AppServer.Raw("application/json; charset=utf-8",
					results.toString().getBytes(StandardCharsets.UTF_8));
		});
		// 上传的图片和头像（ImageLoad.picurl、Account.pic），图片加载不带token
		s.route("/attach/img/*", false, r -> {
			JsonObject image = s.find("images", "id", r.parts.get(0));
			if (image == null) {
				throw new AppServer.Refused("图片不存在");
			}
			byte[] bytes = Base64.getDecoder().decode(image.get("img").getAsString());
			return new AppServer.Raw(bytes[0] == (byte) 0x89 ? "image/png" : "image/jpeg", bytes);
		});
		// 40 上传头像，回复带picAbsUrl的Account。注册后的创建用户页发它时不带token（客户端随后用6把pic存进资料），
		// 所以不要求登录；带token时顺便换上我的pic
		s.route("/attach/avtupload", false, r -> {
			String path = image(s, r.user, r.get("img")).get("picurl").getAsString();
			JsonObject account = new JsonObject();
			if (r.user != null) {
				r.user.addProperty("pic", path);
				account = Accounts.account(r.user);
			}
			account.addProperty("picAbsUrl", path);
			return account;
		});

		// 25 分享 45 签到：发给users/groups/departs里的人
		s.route("/message/add", r -> post(s, r, 1, null));
		s.route("/signup/add", r -> post(s, r, 2, null));
		// 117 在群组或部门里分享 118 在群组或部门里签到（118不带fileids）
		s.route("/message/*/add", r -> post(s, r, r.params.containsKey("fileids") ? 1 : 2, r.parts.get(0)));
		// 67 发笔记给uids/gids/dids；108（笔记本里的私人笔记）也是这个路径，不带接收人
		s.route("/note/add", r -> {
			if (r.get("title").trim().isEmpty()) {
				throw new AppServer.Refused("请输入标题");
			}
			JsonObject note = new JsonObject();
			int id = s.newId();
			note.addProperty("id", id);
			note.addProperty("url", "n" + id);
			note.addProperty("uid", uid(r.user));
			note.addProperty("title", r.get("title"));
			note.addProperty("content", r.get("content"));
			String text = r.get("content").replaceAll("<[^>]*>", "").trim();
			note.addProperty("summary", text.length() > 100 ? text.substring(0, 100) : text);
			note.addProperty("created", System.currentTimeMillis());
			note.addProperty("categoryid", r.getInt("category"));
			JsonObject book = s.find("notebooks", "id", r.getInt("category"));
			note.addProperty("categoryname", book == null ? "" : book.get("name").getAsString());
			note.addProperty("praises", 0);
			note.addProperty("replies", 0);
			boolean sent = r.params.containsKey("uids");
			if (sent) {
				note.add("users", ids(r.get("uids")));
				note.add("groups", ids(r.get("gids")));
				note.add("departs", ids(r.get("dids")));
			}
			s.table("notes").add(note);
			return sent ? "发布成功" : "保存成功";
		});
		// 52 删除我的动态，连同它的评论、赞、收藏、待办和通知
		s.route("/message/del", r -> {
			Item item = item(s, "message", r.getInt("id"));
			if (item.owner() != uid(r.user)) {
				throw new AppServer.Refused("只能删除自己的动态");
			}
			s.table("posts").remove(item.row);
			for (String table : new String[] { "comments", "likes", "favourites", "waits", "feeds" }) {
				for (JsonObject row : s.findAll(table, table.equals("comments") ? "rootid" : "dataid", item.id())) {
					s.table(table).remove(row);
				}
			}
			return "删除成功";
		});

		// 20 某人的动态 73 部门的动态 75 群组的动态（同一路径，按url是谁分）：typeid 0全部 1分享 2签到 -1笔记
		s.route("/message/*/list", r -> {
			String url = r.parts.get(0);
			JsonObject user = s.find("users", "url", url);
			JsonObject group = s.find("groups", "url", url);
			JsonObject depart = s.find("departs", "url", url);
			if (user == null && group == null && depart == null) {
				throw new AppServer.Refused("用户、群组或部门不存在");
			}
			List<Item> items = new ArrayList<>();
			for (Item item : visible(s, r.user)) {
				if (user != null ? item.owner() == uid(user)
						: group != null ? has(item.row, "groups", uid(group)) : has(item.row, "departs", uid(depart))) {
					items.add(item);
				}
			}
			return feed(s, r, items);
		});
		// 31 全部动态：我和别人发给我（或我所在的群组、部门）的
		s.route("/user/allfriendpost", r -> feed(s, r, visible(s, r.user)));
		// 30 个人中心：我最近的动态和好友最近的动态，新的在前
		s.route("/user/myrecent", r -> {
			JsonArray mine = new JsonArray();
			JsonArray friend = new JsonArray();
			for (Item item : visible(s, r.user)) {
				JsonObject news = new JsonObject();
				news.addProperty("type", item.newsType());
				news.add("userPost", userPost(s, item, r.user));
				if (item.owner() == uid(r.user)) {
					mine.add(news);
				} else if (isFriend(s, uid(r.user), item.owner())) {
					friend.add(news);
				}
			}
			JsonObject account = Accounts.account(r.user);
			account.add("mine", mine);
			account.add("friend", friend);
			return account;
		});
		// 35 动态详情
		s.route("/message/*/detail", r -> {
			Item item = item(s, "message", r.getInt("id"));
			if (!canSee(s, item, r.user)) {
				throw new AppServer.Refused("你不能查看这条动态");
			}
			JsonObject details = new JsonObject();
			details.add("user", userPost(s, item, r.user));
			details.add("comments", comments(s, item.id(), 1, 0));
			details.addProperty("iswait", wait(s, r.user, item.id()) != null);
			details.addProperty("isfav", mine(s, "favourites", r.user, item.id()) != null);
			return details;
		});

		// 33 评论或回复动态 66 评论或回复笔记：回复评论的id
		s.route("/comment/*/message/add", r -> comment(s, r, item(s, "message", r.getInt("rootid"))));
		s.route("/comment/*/note/add", r -> comment(s, r, item(s, "note", r.getInt("rootid"))));
		// 36 动态的评论 63 笔记的评论
		s.route("/comment/*/message/list", r -> comments(s, r.getInt("rootid"), r.getInt("pageindex"), r.getInt("pagesize")));
		s.route("/comment/*/note/list", r -> comments(s, r.getInt("rootid"), r.getInt("pageindex"), r.getInt("pagesize")));
		// 49 删除动态的评论 110 删除笔记的评论
		s.route("/comment/del", r -> uncomment(s, r));
		s.route("/comment/note/del", r -> uncomment(s, r));
		// 34 赞动态 65 赞笔记：再点一次取消
		s.route("/likes/*/add", r -> like(s, r.user, item(s, "message", r.getInt("postid"))) ? "点赞成功" : "已取消点赞");
		s.route("/likes/*/note/add", r -> like(s, r.user, item(s, "note", r.getInt("id"))) ? "点赞成功" : "已取消点赞");
		// 37 赞了动态的人 64 赞了笔记的人（最多count个）
		s.route("/likes/*/list", r -> likers(s, r.getInt("postid"), 0));
		s.route("/likes/*/note/list", r -> likers(s, r.getInt("id"), r.getInt("count")));

		// 51 收藏动态（type 1）或笔记（type 3），再点一次取消
		s.route("/favourite/*/add", r -> favour(s, r.user, item(s, r.getInt("type") == 3 ? "note" : "message",
				r.getInt("id"))) ? "收藏成功" : "已取消收藏");
		// 46 收藏的分享 47 收藏的资讯 48 收藏的笔记：新收藏的在前
		s.route("/favourite/list", r -> {
			String kind = r.getInt("type") == 2 ? "circlepost" : r.getInt("type") == 3 ? "note" : "message";
			List<JsonObject> collects = new ArrayList<>();
			List<JsonObject> favourites = s.findAll("favourites", "uid", uid(r.user));
			for (int i = favourites.size() - 1; i >= 0; i--) {
				JsonObject f = favourites.get(i);
				JsonObject row = f.get("kind").getAsString().equals(kind)
						? s.find(table(kind), "id", f.get("dataid").getAsInt()) : null;
				if (row != null) {
					collects.add(collect(s, new Item(kind, row)));
				}
			}
			return page(collects, r.getInt("pageindex"), r.getInt("pagesize"));
		});

		// 50 把动态（type 1）或笔记（type 2）加入{url}这个人的待办，再点一次移出
		s.route("/user/*/addwait", r -> {
			JsonObject user = s.find("users", "url", r.parts.get(0));
			if (user == null) {
				throw new AppServer.Refused("用户不存在");
			}
			Item item = item(s, r.getInt("type") == 2 ? "note" : "message", r.getInt("id"));
			JsonObject wait = wait(s, user, item.id());
			if (wait != null) {
				s.table("waits").remove(wait);
				return "已移出待办";
			}
			wait = new JsonObject();
			wait.addProperty("id", s.newId());
			wait.addProperty("uid", uid(user));
			wait.addProperty("fromid", uid(r.user));
			wait.addProperty("kind", item.kind);
			wait.addProperty("dataid", item.id());
			wait.addProperty("created", System.currentTimeMillis());
			wait.addProperty("read", 0);
			s.table("waits").add(wait);
			return "已加入待办";
		});
		// 12 待办：waitdate这天（没有时为今天）未办的，那个月有未办待办的日子，和我的系统待办
		s.route("/feed/waitlist", r -> {
			LocalDate day = r.get("waitdate").isEmpty() ? LocalDate.now() : LocalDate.parse(r.get("waitdate"));
			JsonArray listUser = new JsonArray();
			Set<Long> days = new LinkedHashSet<>();
			for (JsonObject wait : s.findAll("waits", "uid", uid(r.user))) {
				JsonObject row = s.find(table(wait.get("kind").getAsString()), "id", wait.get("dataid").getAsInt());
				if (wait.get("read").getAsInt() == 1 || row == null) {
					continue;
				}
				LocalDate created = Instant.ofEpochMilli(wait.get("created").getAsLong()).atZone(ZoneId.systemDefault())
						.toLocalDate();
				if (created.equals(day)) {
					JsonObject pending = new JsonObject();
					pending.add("id", wait.get("id"));
					pending.add("created", wait.get("created"));
					pending.add("userPost", userPost(s, new Item(wait.get("kind").getAsString(), row), r.user));
					listUser.add(pending);
				}
				if (YearMonth.from(created).equals(YearMonth.from(day))) {
					days.add(created.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
				}
			}
			JsonArray undocount = new JsonArray();
			for (long d : days) {
				JsonObject date = new JsonObject();
				date.addProperty("created", d);
				undocount.add(date);
			}
			JsonObject pending = new JsonObject();
			pending.add("listUser", listUser);
			JsonArray listSys = new JsonArray();
			for (JsonObject sys : s.findAll("syswaits", "uid", uid(r.user))) {
				listSys.add(sys);
			}
			pending.add("listSys", listSys);
			pending.add("undocount", undocount);
			return pending;
		});
		// 13 已完成的待办（Wait）：办完的，新的在前，各带加入它的人
		s.route("/user/waitlist", r -> {
			JsonArray done = new JsonArray();
			List<JsonObject> waits = s.findAll("waits", "uid", uid(r.user));
			for (int i = waits.size() - 1; i >= 0; i--) {
				JsonObject wait = waits.get(i);
				JsonObject row = s.find(table(wait.get("kind").getAsString()), "id", wait.get("dataid").getAsInt());
				if (row != null && wait.get("read").getAsInt() == 1 && wait.get("done").getAsInt() == 1) {
					JsonObject item = new JsonObject();
					item.add("user", Accounts.account(s.find("users", "id", wait.get("fromid").getAsInt())));
					item.add("userPost", userPost(s, new Item(wait.get("kind").getAsString(), row), r.user));
					done.add(item);
				}
			}
			return done;
		});
		// 57 办完（done 1）或取消（done 0）一条待办
		s.route("/user/waitresult", r -> {
			JsonObject wait = s.find("waits", "id", r.getInt("id"));
			if (wait == null || wait.get("uid").getAsInt() != uid(r.user)) {
				throw new AppServer.Refused("待办不存在");
			}
			wait.addProperty("read", 1);
			wait.addProperty("done", r.getInt("done"));
			return r.getInt("done") == 1 ? "已完成" : "已取消";
		});

		// 11 我的通知：read为0时只要未读的；按时间先后
		s.route("/feed/list", r -> {
			JsonObject notification = new JsonObject();
			for (String datatype : new String[] { "reply", "like", "atme" }) {
				notification.add(datatype, new JsonArray());
			}
			notification.add("NotificationMsgs", new JsonArray());
			for (JsonObject feed : s.findAll("feeds", "uid", uid(r.user))) {
				if (r.getInt("read") == 0 && feed.get("read").getAsInt() == 1) {
					continue;
				}
				JsonObject like = new JsonObject();
				for (String key : new String[] { "id", "dataid", "cid", "created", "type", "titledata", "bodygeneral",
						"img", "datatype" }) {
					like.add(key, feed.get(key));
				}
				like.add("isread", feed.get("read"));
				JsonObject poster = s.find("users", "id", feed.get("posterid").getAsInt());
				like.add("poster", feed.get("isprivate").getAsInt() == 1 ? hidden(poster) : Accounts.account(poster));
				notification.getAsJsonArray(feed.get("datatype").getAsString()).add(like);
			}
			return notification;
		});
		// 29 把这些通知标为已读，回复标了几条
		s.route("/feed/readfeed", r -> {
			int count = 0;
			for (JsonElement id : ids(r.get("ids"))) {
				JsonObject feed = s.find("feeds", "id", id.getAsInt());
				if (feed != null && feed.get("uid").getAsInt() == uid(r.user) && feed.get("read").getAsInt() == 0) {
					feed.addProperty("read", 1);
					count++;
				}
			}
			return count;
		});

		// 94 回应企业的邀请（通知里的checkId），accept 1加入邀请的部门、担任邀请的职位
		s.route("/user/*/confirmjoin", r -> {
			JsonObject invite = s.find("invites", "id", r.getInt("id"));
			if (invite == null || invite.get("uid").getAsInt() != uid(r.user)) {
				throw new AppServer.Refused("邀请不存在或已处理");
			}
			s.table("invites").remove(invite);
			if (r.getInt("accept") != 1) {
				return "已拒绝邀请";
			}
			JsonObject depart = s.find("departs", "id", invite.get("departid").getAsInt());
			depart.getAsJsonArray("members").add(uid(r.user));
			r.user.addProperty("joindefault", s.find("companies", "id", depart.get("companyid").getAsInt())
					.get("url").getAsString());
			r.user.addProperty("title", invite.get("job").getAsString());
			return "已加入";
		});
	}

	/** 能评论、点赞、收藏、加入待办的东西：动态、笔记或圈子文章，kind即其类别 */
	static class Item {
		final String kind;
		final JsonObject row;

		Item(String kind, JsonObject row) {
			this.kind = kind;
			this.row = row;
		}

		int id() {
			return row.get("id").getAsInt();
		}

		/** 作者，圈子文章没有（0） */
		int owner() {
			return kind.equals("message") ? row.get("creatorid").getAsInt()
					: kind.equals("note") ? row.get("uid").getAsInt() : 0;
		}

		/** 通知的type：1分享 2签到 -1笔记 3圈子文章 */
		int type() {
			return kind.equals("message") ? row.get("posttype").getAsInt() : kind.equals("note") ? -1 : 3;
		}

		/** UserNews/News的type：-1笔记，1动态 */
		int newsType() {
			return kind.equals("note") ? -1 : 1;
		}

		String name() {
			return kind.equals("note") ? "笔记" : kind.equals("circlepost") ? "文章" : type() == 1 ? "分享" : "签到";
		}

		/** 通知里引的原文 */
		String text() {
			return str(row, kind.equals("message") ? "content" : "title");
		}

		/** 通知里的图：动态的第一张图、文章的配图 */
		String img() {
			if (kind.equals("circlepost")) {
				return str(row, "imglink");
			}
			JsonArray files = row.getAsJsonArray("fileids");
			return files == null || files.size() == 0 ? "" : "/attach/img/" + files.get(0).getAsInt();
		}
	}

	static String table(String kind) {
		return kind.equals("message") ? "posts" : kind.equals("note") ? "notes" : "circleposts";
	}

	static Item item(AppServer s, String kind, int id) {
		JsonObject row = s.find(table(kind), "id", id);
		if (row == null) {
			throw new AppServer.Refused("内容不存在或已删除");
		}
		return new Item(kind, row);
	}

	/** 存下一张base64的图片，回复ImageLoad */
	private static JsonObject image(AppServer s, JsonObject user, String base64) {
		byte[] bytes = Base64.getMimeDecoder().decode(base64);
		if (bytes.length == 0) {
			throw new AppServer.Refused("请选择图片");
		}
		JsonObject image = new JsonObject();
		int id = s.newId();
		image.addProperty("id", id);
		image.addProperty("uid", user == null ? 0 : uid(user));
		image.addProperty("img", Base64.getEncoder().encodeToString(bytes));
		s.table("images").add(image);
		JsonObject load = new JsonObject();
		load.addProperty("id", id);
		load.addProperty("picurl", "/attach/img/" + id);
		return load;
	}

	/** 发一条动态：url为空时发给users/groups/departs，否则发到这个群组或部门里 */
	private static String post(AppServer s, AppServer.Request r, int posttype, String url) {
		if (r.get("content").trim().isEmpty()) {
			throw new AppServer.Refused("请输入内容");
		}
		JsonObject post = new JsonObject();
		int id = s.newId();
		post.addProperty("id", id);
		post.addProperty("url", "m" + id);
		post.addProperty("posttype", posttype);
		post.addProperty("title", r.get("title"));
		post.addProperty("content", r.get("content"));
		post.addProperty("created", System.currentTimeMillis());
		post.addProperty("creatorid", uid(r.user));
		post.addProperty("lat", r.get("lat"));
		post.addProperty("lng", r.get("lng"));
		post.add("fileids", ids(r.get("fileids")));
		if (url == null) {
			post.add("users", ids(r.get("users")));
			post.add("groups", ids(r.get("groups")));
			post.add("departs", ids(r.get("departs")));
		} else {
			JsonObject group = s.find("groups", "url", url);
			JsonObject depart = s.find("departs", "url", url);
			if (group == null && depart == null) {
				throw new AppServer.Refused("群组或部门不存在");
			}
			post.add("users", new JsonArray());
			post.add("groups", group == null ? new JsonArray() : ids(group.get("id").getAsString()));
			post.add("departs", depart == null ? new JsonArray() : ids(depart.get("id").getAsString()));
		}
		JsonArray atusers = new JsonArray();
		for (int at : people(s, ids(r.get("atusers")), ids(r.get("atgroups")), ids(r.get("atdeparts")))) {
			atusers.add(at);
		}
		post.add("atusers", atusers);
		post.addProperty("praises", 0);
		post.addProperty("replies", 0);
		s.table("posts").add(post);
		Item item = new Item("message", post);
		for (JsonElement at : atusers) {
			notice(s, at.getAsInt(), r.user, false, "atme", item, 0, name(r.user) + "在" + item.name() + "中提到了你："
					+ r.get("content"));
		}
		return "发布成功";
	}

	/** 这些用户、群组、部门里的人 */
	static Set<Integer> people(AppServer s, JsonArray users, JsonArray groups, JsonArray departs) {
		Set<Integer> people = new LinkedHashSet<>();
		for (JsonElement id : users) {
			people.add(id.getAsInt());
		}
		for (String table : new String[] { "groups", "departs" }) {
			for (JsonElement id : table.equals("groups") ? groups : departs) {
				JsonObject row = s.find(table, "id", id.getAsInt());
				for (JsonElement m : row == null ? new JsonArray() : row.getAsJsonArray("members")) {
					people.add(m.getAsInt());
				}
			}
		}
		return people;
	}

	/** 我能看到的动态和发出的笔记，新的在前：我发的，发给我、我所在的群组或部门的，提到我的 */
	static List<Item> visible(AppServer s, JsonObject me) {
		List<Item> items = new ArrayList<>();
		for (JsonElement e : s.table("posts")) {
			items.add(new Item("message", e.getAsJsonObject()));
		}
		for (JsonElement e : s.table("notes")) {
			if (e.getAsJsonObject().has("users")) {
				items.add(new Item("note", e.getAsJsonObject()));
			}
		}
		items.removeIf(item -> !canSee(s, item, me));
		items.sort(Comparator.comparingLong((Item item) -> item.row.get("created").getAsLong()).reversed());
		return items;
	}

	private static boolean canSee(AppServer s, Item item, JsonObject me) {
		int uid = uid(me);
		if (item.owner() == uid || has(item.row, "users", uid) || has(item.row, "atusers", uid)) {
			return true;
		}
		for (JsonElement g : s.table("groups")) {
			if (has(item.row, "groups", uid(g.getAsJsonObject())) && Accounts.memberOf(g.getAsJsonObject(), me)) {
				return true;
			}
		}
		for (JsonObject d : Contacts.myDeparts(s, me)) {
			if (has(item.row, "departs", uid(d))) {
				return true;
			}
		}
		return false;
	}

	/** 一页UserNews：typeid 0全部 1分享 2签到 -1笔记 */
	private static JsonArray feed(AppServer s, AppServer.Request r, List<Item> items) {
		int typeid = r.getInt("typeid");
		List<JsonObject> news = new ArrayList<>();
		for (Item item : items) {
			if (typeid == 0 || (typeid == -1 ? item.kind.equals("note") : item.kind.equals("message") && item.type() == typeid)) {
				JsonObject userNews = new JsonObject();
				userNews.addProperty("type", item.newsType());
				userNews.add("userPost", userPost(s, item, r.user));
				userNews.add("comments", comments(s, item.id(), 1, 0));
				userNews.add("likes", likers(s, item.id(), 0));
				userNews.addProperty("like", mine(s, "likes", r.user, item.id()) != null);
				userNews.addProperty("iswait", wait(s, r.user, item.id()) != null);
				userNews.addProperty("isfav", mine(s, "favourites", r.user, item.id()) != null);
				news.add(userNews);
			}
		}
		return page(news, r.getInt("pageindex"), r.getInt("pagesize"));
	}

	/** 发给客户端的动态或笔记（UserPost） */
	static JsonObject userPost(AppServer s, Item item, JsonObject me) {
		JsonObject post = new JsonObject();
		post.addProperty("id", item.id());
		post.addProperty("posttype", item.type());
		post.addProperty("title", str(item.row, "title"));
		post.addProperty("content", str(item.row, "content"));
		post.add("created", item.row.get("created"));
		post.add("creator", Accounts.account(s.find("users", "id", item.owner())));
		post.addProperty("creatorid", item.owner());
		post.addProperty("lat", str(item.row, "lat"));
		post.addProperty("lng", str(item.row, "lng"));
		post.addProperty("praises", count(item.row, "praises"));
		post.addProperty("replies", count(item.row, "replies"));
		post.addProperty("like", mine(s, "likes", me, item.id()) != null);
		post.addProperty("favour", mine(s, "favourites", me, item.id()) != null);
		post.add("postAttachmentResults", attachments(item.row));
		return post;
	}

	/** 动态的图片（PostAttachmentResult） */
	private static JsonArray attachments(JsonObject row) {
		JsonArray files = new JsonArray();
		if (row.has("fileids")) {
			for (JsonElement id : row.getAsJsonArray("fileids")) {
				JsonObject file = new JsonObject();
				file.addProperty("filepath", "/attach/img/" + id.getAsInt());
				files.add(file);
			}
		}
		return files;
	}

	/** 收藏列表的一项（Collect） */
	private static JsonObject collect(AppServer s, Item item) {
		JsonObject collect = new JsonObject();
		collect.addProperty("id", item.id());
		collect.addProperty("title", str(item.row, "title"));
		collect.addProperty("content", str(item.row, item.kind.equals("note") ? "summary" : "content"));
		collect.addProperty("imglink", str(item.row, "imglink"));
		collect.add("created", item.row.get("created"));
		if (!item.kind.equals("circlepost")) {
			collect.add("creator", Accounts.account(s.find("users", "id", item.owner())));
			collect.addProperty("posttype", item.type());
		}
		collect.addProperty("categoryname", str(item.row, "categoryname"));
		collect.addProperty("favour", true);
		collect.add("postAttachmentResults", attachments(item.row));
		return collect;
	}

	/** 评论或回复（33 60 66），回复新评论的id；评论的作者、被回复的人收到通知 */
	static int comment(AppServer s, AppServer.Request r, Item item) {
		if (r.get("content").trim().isEmpty()) {
			throw new AppServer.Refused("请输入评论内容");
		}
		JsonObject comment = new JsonObject();
		int id = s.newId();
		boolean isprivate = r.getInt("isprivate") == 1;
		comment.addProperty("id", id);
		comment.addProperty("kind", item.kind);
		comment.addProperty("rootid", item.id());
		comment.addProperty("parentid", r.getInt("parentid"));
		comment.addProperty("uid", uid(r.user));
		comment.addProperty("content", r.get("content"));
		comment.addProperty("isprivate", isprivate ? 1 : 0);
		comment.addProperty("created", System.currentTimeMillis());
		s.table("comments").add(comment);
		recount(s, item);
		String body = (isprivate ? "神秘人" : name(r.user)) + "：" + r.get("content");
		notice(s, item.owner(), r.user, isprivate, "reply", item, id, body);
		JsonObject parent = s.find("comments", "id", r.getInt("parentid"));
		if (parent != null && parent.get("uid").getAsInt() != item.owner()) {
			notice(s, parent.get("uid").getAsInt(), r.user, isprivate, "reply", item, id, body);
		}
		return id;
	}

	/** 删除我的评论（49 109 110）和对它的回复，连同它们的通知 */
	static String uncomment(AppServer s, AppServer.Request r) {
		JsonObject comment = s.find("comments", "id", r.getInt("id"));
		if (comment == null || comment.get("uid").getAsInt() != uid(r.user)) {
			throw new AppServer.Refused("只能删除自己的评论");
		}
		List<JsonObject> removed = s.findAll("comments", "parentid", comment.get("id").getAsInt());
		removed.add(comment);
		for (JsonObject gone : removed) {
			s.table("comments").remove(gone);
			for (JsonObject feed : s.findAll("feeds", "cid", gone.get("id").getAsInt())) {
				s.table("feeds").remove(feed);
			}
		}
		JsonObject root = s.find(table(comment.get("kind").getAsString()), "id", comment.get("rootid").getAsInt());
		if (root != null) {
			recount(s, new Item(comment.get("kind").getAsString(), root));
		}
		return "删除成功";
	}

	/** 一页评论（Comment），新的在前，各带对它的回复（新的在前） */
	static JsonArray comments(AppServer s, int rootid, int pageindex, int pagesize) {
		List<JsonObject> comments = new ArrayList<>();
		List<JsonObject> rows = s.findAll("comments", "rootid", rootid);
		for (int i = rows.size() - 1; i >= 0; i--) {
			if (rows.get(i).get("parentid").getAsInt() == 0) {
				JsonObject comment = comment(s, rows.get(i));
				for (int j = rows.size() - 1; j >= 0; j--) {
					if (rows.get(j).get("parentid").getAsInt() == rows.get(i).get("id").getAsInt()) {
						comment.getAsJsonArray("childComments").add(comment(s, rows.get(j)));
					}
				}
				comments.add(comment);
			}
		}
		return page(comments, pageindex, pagesize);
	}

	private static JsonObject comment(AppServer s, JsonObject row) {
		JsonObject comment = new JsonObject();
		for (String key : new String[] { "id", "content", "created", "isprivate" }) {
			comment.add(key, row.get(key));
		}
		JsonObject user = s.find("users", "id", row.get("uid").getAsInt());
		comment.add("user", row.get("isprivate").getAsInt() == 1 ? hidden(user) : Accounts.account(user));
		comment.add("childComments", new JsonArray());
		return comment;
	}

	/** 私密评论的人：只留id（本人可删），不露名字和头像 */
	private static JsonObject hidden(JsonObject user) {
		JsonObject account = new JsonObject();
		account.add("id", user.get("id"));
		account.addProperty("realname", "神秘人");
		account.addProperty("pic", "");
		return account;
	}

	/** 赞或取消赞（34 44 65），true为赞上了；赞上时作者收到通知，取消时通知也撤回 */
	static boolean like(AppServer s, JsonObject me, Item item) {
		JsonObject like = mine(s, "likes", me, item.id());
		if (like != null) {
			s.table("likes").remove(like);
			for (JsonObject feed : s.findAll("feeds", "dataid", item.id())) {
				if (feed.get("datatype").getAsString().equals("like") && feed.get("posterid").getAsInt() == uid(me)) {
					s.table("feeds").remove(feed);
				}
			}
		} else {
			s.table("likes").add(row(s, me, item));
			notice(s, item.owner(), me, false, "like", item, 0, name(me) + "赞了你的" + item.name());
		}
		recount(s, item);
		return like == null;
	}

	/** 收藏或取消收藏（43 51），true为收藏上了 */
	static boolean favour(AppServer s, JsonObject me, Item item) {
		JsonObject favourite = mine(s, "favourites", me, item.id());
		if (favourite != null) {
			s.table("favourites").remove(favourite);
		} else {
			s.table("favourites").add(row(s, me, item));
		}
		return favourite == null;
	}

	private static JsonObject row(AppServer s, JsonObject me, Item item) {
		JsonObject row = new JsonObject();
		row.addProperty("id", s.newId());
		row.addProperty("kind", item.kind);
		row.addProperty("uid", uid(me));
		row.addProperty("dataid", item.id());
		row.addProperty("created", System.currentTimeMillis());
		return row;
	}

	/** 赞了它的人（Account），先赞的在前；count大于0时最多这么多 */
	static JsonArray likers(AppServer s, int dataid, int count) {
		JsonArray likers = new JsonArray();
		for (JsonObject like : s.findAll("likes", "dataid", dataid)) {
			if (count <= 0 || likers.size() < count) {
				likers.add(Accounts.account(s.find("users", "id", like.get("uid").getAsInt())));
			}
		}
		return likers;
	}

	/** 记下赞数和评论数：动态、笔记为praises，圈子文章为likes */
	private static void recount(AppServer s, Item item) {
		item.row.addProperty(item.kind.equals("circlepost") ? "likes" : "praises", s.findAll("likes", "dataid", item.id()).size());
		item.row.addProperty("replies", s.findAll("comments", "rootid", item.id()).size());
	}

	/** 我在这张表里对它的那一行（赞、收藏） */
	static JsonObject mine(AppServer s, String table, JsonObject me, int dataid) {
		for (JsonObject row : s.findAll(table, "dataid", dataid)) {
			if (row.get("uid").getAsInt() == uid(me)) {
				return row;
			}
		}
		return null;
	}

	/** 这个人对它未办的待办 */
	private static JsonObject wait(AppServer s, JsonObject user, int dataid) {
		JsonObject wait = mine(s, "waits", user, dataid);
		return wait != null && wait.get("read").getAsInt() == 0 ? wait : null;
	}

	/** 给to一条通知（"feeds"的一行，未读）；不通知自己，也不通知没有作者的（圈子文章） */
	static void notice(AppServer s, int to, JsonObject from, boolean isprivate, String datatype, Item item, int cid,
			String body) {
		if (to == 0 || to == uid(from)) {
			return;
		}
		JsonObject feed = new JsonObject();
		feed.addProperty("id", s.newId());
		feed.addProperty("uid", to);
		feed.addProperty("read", 0);
		feed.addProperty("datatype", datatype);
		feed.addProperty("type", item.type());
		feed.addProperty("dataid", item.id());
		feed.addProperty("cid", cid);
		feed.addProperty("posterid", uid(from));
		feed.addProperty("isprivate", isprivate ? 1 : 0);
		feed.addProperty("titledata", item.text());
		feed.addProperty("bodygeneral", body);
		feed.addProperty("img", item.img());
		feed.addProperty("created", System.currentTimeMillis());
		s.table("feeds").add(feed);
	}

	static JsonArray page(List<? extends JsonElement> list, int pageindex, int pagesize) {
		JsonArray page = new JsonArray();
		int from = (Math.max(pageindex, 1) - 1) * pagesize;
		for (int i = from; i < list.size() && (pagesize <= 0 || i < from + pagesize); i++) {
			page.add(list.get(i));
		}
		return page;
	}

	/** "{1,2}"这样的id表 */
	static JsonArray ids(String text) {
		JsonArray ids = new JsonArray();
		Matcher m = Pattern.compile("\\d+").matcher(text);
		while (m.find()) {
			ids.add(Integer.parseInt(m.group()));
		}
		return ids;
	}

	private static boolean has(JsonObject row, String field, int id) {
		return row.has(field) && row.getAsJsonArray(field).contains(new JsonPrimitive(id));
	}

	private static boolean isFriend(AppServer s, int uid, int fid) {
		for (JsonObject f : s.findAll("friends", "uid", uid)) {
			if (f.get("fid").getAsInt() == fid) {
				return true;
			}
		}
		return false;
	}

	static String name(JsonObject user) {
		return str(user, "realname").isEmpty() ? str(user, "name") : str(user, "realname");
	}

	private static int count(JsonObject row, String key) {
		return row.has(key) ? row.get(key).getAsInt() : 0;
	}

	static String str(JsonObject row, String key) {
		return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
	}

	static int uid(JsonObject row) {
		return row.get("id").getAsInt();
	}
}
