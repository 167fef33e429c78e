// Part of the stand-in for the app's server (see AppServer): contacts — finding people, friend requests and
// friends, groups with their members and chat ids, the company with its departments and staff, the QR codes,
// privacy, the search for people (flag 54).
// Data: "friendrequests" {id, uid (from), fid (to), status 0 waiting / 1 accepted / 2 declined, read, created};
// "friends" {uid, fid} both ways; "groups" with Group's fields plus "members" [user ids] and "settings"
// {"<uid>": {istop, isalarm, incontact}}; "companies" {id, url "c<id>", name, code, logo, circle};
// "departs" {id, url and imid "d<id>", name, pic, companyid, parentid (0 at the top), members [user ids]}.
// A staff user has "joindefault" = the url of its company and "title" = its position.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

class Contacts {

	static void install(AppServer s) {
		// 7 找朋友：手机号或姓名，不让别人找到的人不在其中
		s.route("/user/friendsearch", r -> {
			String key = r.get("search").trim();
			JsonArray found = new JsonArray();
			if (key.isEmpty()) {
				return found;
			}
			for (JsonElement e : s.table("users")) {
				JsonObject user = e.getAsJsonObject();
				if (id(user) != id(r.user) && intOf(user, "cansearch", 1) == 1
						&& (str(user, "mobile").contains(key) || str(user, "realname").contains(key))) {
					found.add(Accounts.account(user));
				}
			}
			return found;
		});
		// 14 加好友：对方要验证时发出请求，否则直接成为好友
		s.route("/user/*/addfriend", r -> {
			JsonObject to = user(s, r.parts.get(0));
			if (id(to) == id(r.user)) {
				throw new AppServer.Refused("不能添加自己为好友");
			}
			if (isFriend(s, id(r.user), id(to))) {
				throw new AppServer.Refused("你们已经是好友");
			}
			JsonObject request = null;
			for (JsonObject f : s.findAll("friendrequests", "fid", id(to))) {
				if (f.get("uid").getAsInt() == id(r.user) && f.get("status").getAsInt() == 0) {
					request = f;
				}
			}
			if (request == null) {
				request = new JsonObject();
				request.addProperty("id", s.newId());
				request.addProperty("uid", id(r.user));
				request.addProperty("fid", id(to));
				s.table("friendrequests").add(request);
			}
			request.addProperty("read", 0);
			request.addProperty("created", System.currentTimeMillis());
			if (intOf(to, "isauth", 0) == 1) {
				request.addProperty("status", 0);
				return "好友请求已发送";
			}
			request.addProperty("status", 1);
			befriend(s, id(r.user), id(to));
			return "已添加为好友";
		});
		// 15 未读的好友请求数
		s.route("/user/newfriendcount", r -> {
			int count = 0;
			for (JsonObject f : s.findAll("friendrequests", "fid", id(r.user))) {
				if (f.get("status").getAsInt() == 0 && f.get("read").getAsInt() == 0) {
					count++;
				}
			}
			return String.valueOf(count);
		});
		// 16 新的朋友：发给我的请求，新的在前
		s.route("/user/newfriends", r -> {
			JsonArray list = new JsonArray();
			List<JsonObject> requests = s.findAll("friendrequests", "fid", id(r.user));
			for (int i = requests.size() - 1; i >= 0; i--) {
				JsonObject f = requests.get(i);
				JsonObject newFriend = new JsonObject();
				newFriend.add("id", f.get("id"));
				newFriend.add("friend", Accounts.account(s.find("users", "id", f.get("uid").getAsInt())));
				newFriend.addProperty("isfirst", 1);
				newFriend.add("status", f.get("status"));
				list.add(newFriend);
			}
			return list;
		});
		// 38 同意（accept为1）或拒绝好友请求
		s.route("/user/*/acceptfriend", r -> {
			JsonObject from = user(s, r.parts.get(0));
			JsonObject request = s.find("friendrequests", "id", r.getInt("id"));
			if (request == null || request.get("fid").getAsInt() != id(r.user)
					|| request.get("uid").getAsInt() != id(from)) {
				throw new AppServer.Refused("好友请求不存在");
			}
			request.addProperty("read", 1);
			if (r.getInt("accept") != 1) {
				request.addProperty("status", 2);
				return "已拒绝";
			}
			request.addProperty("status", 1);
			befriend(s, id(r.user), id(from));
			return "已添加为好友";
		});
		// 39 好友请求标为已读
		s.route("/user/newfriendread", r -> {
			for (int id : ids(r.get("ids"))) {
				JsonObject request = s.find("friendrequests", "id", id);
				if (request != null && request.get("fid").getAsInt() == id(r.user)) {
					request.addProperty("read", 1);
				}
			}
			return "已读";
		});
		// 17 我的好友
		s.route("/user/friendlist", r -> {
			JsonArray list = new JsonArray();
			for (JsonObject f : s.findAll("friends", "uid", id(r.user))) {
				JsonObject myFriend = new JsonObject();
				myFriend.add("friend", Accounts.account(s.find("users", "id", f.get("fid").getAsInt())));
				list.add(myFriend);
			}
			return list;
		});
		// 112 删除好友，双方都不再是好友
		s.route("/user/*/delfriend", r -> {
			JsonObject other = user(s, r.parts.get(0));
			if (!isFriend(s, id(r.user), id(other))) {
				throw new AppServer.Refused("你们还不是好友");
			}
			JsonArray friends = s.table("friends");
			for (int i = friends.size() - 1; i >= 0; i--) {
				JsonObject f = friends.get(i).getAsJsonObject();
				int uid = f.get("uid").getAsInt(), fid = f.get("fid").getAsInt();
				if (uid == id(r.user) && fid == id(other) || uid == id(other) && fid == id(r.user)) {
					friends.remove(i);
				}
			}
			return "已删除好友";
		});
		// 61 某人的详情，是否是我的好友
		s.route("/user/*/detail", r -> {
			JsonObject user = user(s, r.parts.get(0));
			JsonObject register = new JsonObject();
			register.add("user", Accounts.account(user));
			register.addProperty("isfriend", isFriend(s, id(r.user), id(user)) ? 1 : 0);
			return register;
		});
		// 100 隐私：加我时是否要验证，能否被找到
		s.route("/user/private", r -> {
			r.user.addProperty("isauth", r.getInt("ischeck"));
			r.user.addProperty("cansearch", r.getInt("cansearch"));
			return "设置成功";
		});
		// 91 我的二维码
		s.route("/user/codefriend", r -> code("zhuzhu:user:" + str(r.user, "url")));
		// 92 群的二维码
		s.route("/user/codegroup", r -> code("zhuzhu:group:" + str(group(s, r.get("url")), "url")));
		// 93 公司的二维码：扫到后以cno申请加入公司（MainActivity取"cno"的值）
		s.route("/user/codecompany", r -> {
			JsonObject company = company(s, r.user);
			if (company == null) {
				throw new AppServer.Refused("你还没有加入公司");
			}
			List<JsonObject> departs = myDeparts(s, r.user);
			JsonObject text = new JsonObject();
			text.addProperty("cno", str(company, "code"));
			text.addProperty("did", departs.isEmpty() ? "" : str(departs.get(0), "url"));
			return code(text.toString());
		});
		// 54 查找：我能看到的笔记（type -1）和动态（1）、圈子文章（2），我的好友和同事中姓名或手机号含关键字的人（4）
		s.route("/user/allsearch", r -> {
			String key = r.get("key").trim();
			List<JsonObject> found = new ArrayList<>();
			if (!key.isEmpty()) {
				List<Posts.Item> items = new ArrayList<>(Posts.visible(s, r.user));
				for (JsonElement e : s.table("circleposts")) {
					items.add(new Posts.Item("circlepost", e.getAsJsonObject()));
				}
				for (Posts.Item item : items) {
					String text = str(item.row, "title") + "\n" + str(item.row, "content").replaceAll("<[^>]*>", "");
					if (text.contains(key)) {
						JsonObject post = new JsonObject();
						if (item.kind.equals("circlepost")) {
							post.add("id", item.row.get("id"));
							post.add("title", item.row.get("title"));
							post.addProperty("content", "");
						} else {
							post = Posts.userPost(s, item, r.user);
						}
						JsonObject result = new JsonObject();
						result.addProperty("type", item.kind.equals("circlepost") ? 2 : item.newsType());
						result.add("userPost", post);
						found.add(result);
					}
				}
				Set<Integer> people = new LinkedHashSet<>();
				for (JsonObject f : s.findAll("friends", "uid", id(r.user))) {
					people.add(f.get("fid").getAsInt());
				}
				for (JsonObject user : colleagues(s, r.user).keySet()) {
					people.add(id(user));
				}
				for (int id : people) {
					JsonObject user = s.find("users", "id", id);
					if (str(user, "realname").contains(key) || str(user, "mobile").contains(key)) {
						JsonObject post = new JsonObject();
						post.addProperty("id", id);
						post.addProperty("title", str(user, "realname"));
						post.addProperty("content", "");
						post.addProperty("creatorid", id);
						post.add("creator", Accounts.account(user));
						JsonObject result = new JsonObject();
						result.addProperty("type", 4);
						result.add("userPost", post);
						found.add(result);
					}
				}
			}
			JsonArray page = new JsonArray();
			int size = r.getInt("pagesize"), from = (Math.max(r.getInt("pageindex"), 1) - 1) * size;
			for (int i = from; i < found.size() && (size <= 0 || i < from + size); i++) {
				page.add(found.get(i));
			}
			return page;
		});

		// 18 我的小组
		s.route("/group/list", r -> {
			JsonArray list = new JsonArray();
			for (JsonElement g : s.table("groups")) {
				if (Accounts.memberOf(g.getAsJsonObject(), r.user)) {
					list.add(group(s, g.getAsJsonObject(), false));
				}
			}
			return list;
		});
		// 19 群设置 22 群成员：同一个回复，既是GroupSettingMsg也是Group
		s.route("/group/*/user/list", r -> {
			JsonObject g = member(s, r.parts.get(0), r.user);
			JsonObject reply = group(s, g, true);
			JsonObject mine = g.getAsJsonObject("settings").getAsJsonObject(r.user.get("id").getAsString());
			reply.addProperty("top", mine == null ? 1 : mine.get("istop").getAsInt());
			reply.addProperty("alarm", mine == null ? 1 : mine.get("isalarm").getAsInt());
			reply.addProperty("contact", mine == null ? 1 : mine.get("incontact").getAsInt());
			reply.add("groupName", g.get("name"));
			reply.addProperty("isadmin", g.get("creatorid").getAsInt() == id(r.user));
			return reply;
		});
		// 23 拉人进群（uid为{id,...}，可含小组和部门的id，即其成员）；不在群里的人只能用群二维码把自己加进来
		s.route("/group/*/user/add", r -> {
			JsonObject g = group(s, r.parts.get(0));
			Set<Integer> ids = people(s, r.user, ids(r.get("uid")));
			boolean in = Accounts.memberOf(g, r.user);
			if (!in && !(ids.size() == 1 && ids.contains(id(r.user)))) {
				throw new AppServer.Refused("你不在该群中");
			}
			JsonArray members = g.getAsJsonArray("members");
			for (int id : ids) {
				if (!members.contains(new JsonPrimitive(id))) {
					members.add(id);
				}
			}
			return in ? "邀请成功" : "已加入群聊";
		});
		// 24 建群：选中的人，及选中小组、部门的成员
		s.route("/group/add", r -> {
			Set<Integer> ids = new LinkedHashSet<>();
			ids.add(id(r.user));
			ids.addAll(people(s, r.user, ids(r.get("ids"))));
			ids.addAll(people(s, r.user, ids(r.get("groups"))));
			ids.addAll(people(s, r.user, ids(r.get("departs"))));
			JsonObject g = new JsonObject();
			int id = s.newId();
			g.addProperty("id", id);
			g.addProperty("name", r.get("name"));
			g.addProperty("pic", "");
			g.addProperty("url", "g" + id);
			g.addProperty("imid", "g" + id);
			g.addProperty("creatorid", id(r.user));
			JsonArray members = new JsonArray();
			for (int m : ids) {
				members.add(m);
			}
			g.add("members", members);
			g.add("settings", new JsonObject());
			s.table("groups").add(g);
			return group(s, g, true);
		});
		// 58 我的群设置（置顶、免打扰、保存到通讯录）和群名
		s.route("/group/*/update", r -> {
			JsonObject g = member(s, r.parts.get(0), r.user);
			JsonObject mine = new JsonObject();
			mine.addProperty("istop", r.getInt("istop"));
			mine.addProperty("isalarm", r.getInt("isalarm"));
			mine.addProperty("incontact", r.getInt("incontact"));
			g.getAsJsonObject("settings").add(r.user.get("id").getAsString(), mine);
			if (!r.get("name").trim().isEmpty()) {
				g.addProperty("name", r.get("name").trim());
			}
			return "保存成功";
		});
		// 59 群主把人移出群
		s.route("/group/*/user/del", r -> {
			JsonObject g = member(s, r.parts.get(0), r.user);
			if (g.get("creatorid").getAsInt() != id(r.user)) {
				throw new AppServer.Refused("只有群主可以移除成员");
			}
			Set<Integer> ids = new LinkedHashSet<>(ids(r.get("uid")));
			ids.remove(id(r.user));
			remove(g.getAsJsonArray("members"), ids);
			return "已移出群聊";
		});
		// 96 退群；群主退出即解散
		s.route("/group/*/quit", r -> {
			JsonObject g = member(s, r.parts.get(0), r.user);
			if (g.get("creatorid").getAsInt() == id(r.user)) {
				s.table("groups").remove(g);
				return "群已解散";
			}
			Set<Integer> me = new LinkedHashSet<>();
			me.add(id(r.user));
			remove(g.getAsJsonArray("members"), me);
			return "已退出群聊";
		});
		// 105 群的详情（扫群二维码时查看，群已解散时拒绝）
		s.route("/group/*/detail", r -> group(s, group(s, r.parts.get(0)), false));

		// 68 我的同事
		s.route("/depart/user/list", r -> {
			JsonArray list = new JsonArray();
			for (Map.Entry<JsonObject, JsonObject> e : colleagues(s, r.user).entrySet()) {
				JsonObject colleague = new JsonObject();
				colleague.add("user", Accounts.account(e.getKey()));
				colleague.add("depart", e.getValue() == null ? null : depart(s, e.getValue()));
				list.add(colleague);
			}
			return list;
		});
		// 70 某人（url为用户的）所在的公司、其部门和职位
		s.route("/company/*/detail", r -> {
			JsonObject user = user(s, r.parts.get(0));
			JsonObject company = company(s, user);
			JsonObject reply = new JsonObject();
			reply.addProperty("iscompany", company != null);
			JsonArray departs = new JsonArray();
			JsonArray staff = new JsonArray();
			if (company != null) {
				reply.add("companyname", company.get("name"));
				reply.add("compnayno", company.get("code"));
				reply.add("logo", company.get("logo"));
				reply.add("circleString", company.get("circle"));
				for (JsonObject d : myDeparts(s, user)) {
					departs.add(depart(s, d));
				}
				if (!str(user, "title").trim().isEmpty()) {
					staff.add(str(user, "title"));
				}
			}
			reply.add("departname", departs);
			reply.add("staff", staff);
			return reply;
		});
		// 71 公司的一级部门 72 带parentid时：其下级部门（leveles不空的Account）和直属的人
		s.route("/depart/list", r -> {
			JsonObject company = company(s, r.user);
			JsonArray list = new JsonArray();
			if (company == null) {
				return list;
			}
			if (!r.params.containsKey("parentid")) {
				for (JsonObject d : s.findAll("departs", "companyid", id(company))) {
					if (d.get("parentid").getAsInt() == 0) {
						list.add(depart(s, d));
					}
				}
				return list;
			}
			JsonObject parent = s.find("departs", "id", r.getInt("parentid"));
			if (parent == null || parent.get("companyid").getAsInt() != id(company)) {
				throw new AppServer.Refused("部门不存在");
			}
			for (JsonObject d : s.findAll("departs", "parentid", id(parent))) {
				JsonObject sub = depart(s, d);
				sub.addProperty("leveles", String.valueOf(level(s, d)));
				list.add(sub);
			}
			for (JsonElement m : parent.getAsJsonArray("members")) {
				list.add(Accounts.account(s.find("users", "id", m.getAsInt())));
			}
			return list;
		});
		// 74 部门群的设置：部门名和全部成员
		s.route("/depart/*/user/list", r -> {
			JsonObject d = s.find("departs", "url", r.parts.get(0));
			JsonObject company = company(s, r.user);
			if (d == null || company == null || d.get("companyid").getAsInt() != id(company)) {
				throw new AppServer.Refused("部门不存在");
			}
			JsonObject reply = new JsonObject();
			reply.add("depart", d.get("name"));
			reply.addProperty("top", 1);
			reply.addProperty("alarm", 1);
			JsonArray users = new JsonArray();
			for (int id : staff(s, d)) {
				users.add(Accounts.account(s.find("users", "id", id)));
			}
			reply.add("users", users);
			return reply;
		});
	}

	/** 发给客户端的小组：成员数、头像拼图用的成员头像；withUsers时带上成员 */
	static JsonObject group(AppServer s, JsonObject g, boolean withUsers) {
		JsonObject group = new JsonObject();
		for (String key : new String[] { "id", "name", "pic", "url", "imid", "creatorid" }) {
			group.add(key, g.get(key));
		}
		JsonArray members = g.getAsJsonArray("members");
		group.addProperty("membercount", members.size());
		group.addProperty("total", members.size());
		JsonObject pics = new JsonObject();
		JsonArray users = new JsonArray();
		for (JsonElement id : members) {
			JsonObject user = s.find("users", "id", id.getAsInt());
			users.add(Accounts.account(user));
			if (!str(user, "pic").isEmpty() && pics.size() < 5) {
				pics.addProperty(id.getAsString(), str(user, "pic"));
			}
		}
		group.add("pics", pics);
		group.addProperty("pics1", pics.toString());
		if (withUsers) {
			group.add("users", users);
		}
		return group;
	}

	/** 发给客户端的部门 */
	static JsonObject depart(AppServer s, JsonObject d) {
		JsonObject depart = new JsonObject();
		for (String key : new String[] { "id", "name", "pic", "url", "imid" }) {
			depart.add(key, d.get(key));
		}
		depart.addProperty("membercount", staff(s, d).size());
		return depart;
	}

	/** 我所在的部门：直属的在前，然后是它们的上级部门 */
	static List<JsonObject> myDeparts(AppServer s, JsonObject user) {
		List<JsonObject> departs = new ArrayList<>();
		for (JsonElement e : s.table("departs")) {
			JsonObject d = e.getAsJsonObject();
			if (d.getAsJsonArray("members").contains(user.get("id"))) {
				departs.add(d);
			}
		}
		for (int i = 0; i < departs.size(); i++) {
			JsonObject parent = s.find("departs", "id", departs.get(i).get("parentid").getAsInt());
			if (parent != null && !departs.contains(parent)) {
				departs.add(parent);
			}
		}
		return departs;
	}

	/** 这个人所在的公司，没有时为null */
	private static JsonObject company(AppServer s, JsonObject user) {
		String url = str(user, "joindefault");
		return url.isEmpty() ? null : s.find("companies", "url", url);
	}

	/** 同公司的其他人和各自直属的部门（没有部门时为null） */
	private static Map<JsonObject, JsonObject> colleagues(AppServer s, JsonObject user) {
		Map<JsonObject, JsonObject> colleagues = new LinkedHashMap<>();
		JsonObject company = company(s, user);
		if (company == null) {
			return colleagues;
		}
		for (JsonObject other : s.findAll("users", "joindefault", str(company, "url"))) {
			if (id(other) != id(user)) {
				List<JsonObject> departs = myDeparts(s, other);
				colleagues.put(other, departs.isEmpty() ? null : departs.get(0));
			}
		}
		return colleagues;
	}

	/** 部门及其下级部门的全部成员 */
	private static Set<Integer> staff(AppServer s, JsonObject d) {
		Set<Integer> ids = new LinkedHashSet<>();
		for (JsonElement m : d.getAsJsonArray("members")) {
			ids.add(m.getAsInt());
		}
		for (JsonObject sub : s.findAll("departs", "parentid", id(d))) {
			ids.addAll(staff(s, sub));
		}
		return ids;
	}

	/** 部门的层级：一级部门为1 */
	private static int level(AppServer s, JsonObject d) {
		JsonObject parent = s.find("departs", "id", d.get("parentid").getAsInt());
		return parent == null ? 1 : level(s, parent) + 1;
	}

	/** id表中的人：用户的id即其人，我所在小组的id、我公司部门的id即其成员 */
	private static Set<Integer> people(AppServer s, JsonObject user, List<Integer> ids) {
		Set<Integer> people = new LinkedHashSet<>();
		JsonObject company = company(s, user);
		for (int id : ids) {
			JsonObject g = s.find("groups", "id", id);
			JsonObject d = s.find("departs", "id", id);
			if (s.find("users", "id", id) != null) {
				people.add(id);
			} else if (g != null && Accounts.memberOf(g, user)) {
				for (JsonElement m : g.getAsJsonArray("members")) {
					people.add(m.getAsInt());
				}
			} else if (d != null && company != null && d.get("companyid").getAsInt() == id(company)) {
				people.addAll(staff(s, d));
			}
		}
		return people;
	}

	/** "{1,2,}"这样的id表 */
	private static List<Integer> ids(String text) {
		List<Integer> ids = new ArrayList<>();
		Matcher m = Pattern.compile("\\d+").matcher(text);
		while (m.find()) {
			ids.add(Integer.parseInt(m.group()));
		}
		return ids;
	}

	private static void remove(JsonArray members, Set<Integer> ids) {
		for (int i = members.size() - 1; i >= 0; i--) {
			if (ids.contains(members.get(i).getAsInt())) {
				members.remove(i);
			}
		}
	}

	private static JsonObject user(AppServer s, String url) {
		JsonObject user = s.find("users", "url", url);
		if (user == null) {
			throw new AppServer.Refused("用户不存在");
		}
		return user;
	}

	private static JsonObject group(AppServer s, String url) {
		JsonObject g = s.find("groups", "url", url);
		if (g == null) {
			throw new AppServer.Refused("该群已解散");
		}
		return g;
	}

	/** 我所在的群 */
	private static JsonObject member(AppServer s, String url, JsonObject user) {
		JsonObject g = group(s, url);
		if (!Accounts.memberOf(g, user)) {
			throw new AppServer.Refused("你不在该群中");
		}
		return g;
	}

	private static boolean isFriend(AppServer s, int uid, int fid) {
		for (JsonObject f : s.findAll("friends", "uid", uid)) {
			if (f.get("fid").getAsInt() == fid) {
				return true;
			}
		}
		return false;
	}

	private static void befriend(AppServer s, int a, int b) {
		if (!isFriend(s, a, b)) {
			for (int[] pair : new int[][] { { a, b }, { b, a } }) {
				JsonObject f = new JsonObject();
				f.addProperty("uid", pair[0]);
				f.addProperty("fid", pair[1]);
				s.table("friends").add(f);
			}
		}
	}

	/** 二维码：文字的UTF-8逐位排成方阵（黑为1，行优先、高位在前）的PNG，base64 */
	private static String code(String text) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		int side = (int) Math.ceil(Math.sqrt(bytes.length * 8));
		int cell = 6, border = 2, size = (side + border * 2) * cell;
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				int col = x / cell - border, row = y / cell - border, bit = row * side + col;
				boolean black = col >= 0 && col < side && row >= 0 && row < side && bit < bytes.length * 8
						&& (bytes[bit / 8] >> (7 - bit % 8) & 1) == 1;
				image.setRGB(x, y, black ? 0x000000 : 0xffffff);
			}
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			return Base64.getEncoder().encodeToString(out.toByteArray());
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static int id(JsonObject item) {
		return item.get("id").getAsInt();
	}

	private static int intOf(JsonObject item, String key, int otherwise) {
		return item.has(key) && !item.get(key).isJsonNull() ? item.get(key).getAsInt() : otherwise;
	}

	private static String str(JsonObject item, String key) {
		return item.has(key) && !item.get(key).isJsonNull() ? item.get(key).getAsString() : "";
	}
}
