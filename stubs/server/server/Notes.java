// Part of the stand-in for the app's server (see AppServer): notes and notebooks — my notes by notebook and
// their search, a note's details, editing with the versions kept for its history, deleting, a cloud note
// shared in a chat (its details, editing it, saving a copy to my notes), an industry article saved as a
// note, and my notebooks as a tree (add, rename, move under another, delete).
// Data: notes are the "notes" rows that Posts adds on /note/add ({id, url "n<id>", uid, title, content,
// summary, created, categoryid, categoryname, ...}, users/groups/departs when sent to someone); an edit here
// adds "editor" (uid of the last editor), "edited" (the time of the current version) and "holders" (uids of
// the others who have the note: got it in a chat from someone who had it, or edited it). Earlier versions are
// "notehistory" rows {id, noteid (the note), uid, editor, title, content, summary, categoryid, created}.
// A note is reached by the people who have it — its author, those it was sent to, its holders — and by anyone
// who names one of them in the path's url (the chat message carries the sender's url) or names the note's own
// url; whoever reaches it that way becomes a holder.
// "notebooks" {id, uid, name, parentid (0 at the top)}; uid 0 are everyone's built-in notebooks (weTeam笔记
// id 1, the default, 微信笔记 2, 邮箱笔记 3; starting content in data.json), listed first and never changed.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Notes {

	static void install(AppServer s) {
		// 77 我的笔记：categoryid为0时全部，否则那个笔记本里的；新的在前
		s.route("/note/list", r -> {
			List<JsonObject> notes = new ArrayList<>();
			for (JsonObject note : mine(s, r.user)) {
				if (r.getInt("categoryid") == 0 || note.get("categoryid").getAsInt() == r.getInt("categoryid")) {
					notes.add(note(s, note, note, r.user));
				}
			}
			return Posts.page(notes, r.getInt("pageindex"), r.getInt("pagesize"));
		});
		// 32 某人的笔记：我自己的全部，别人的只有我有的（发给我的、聊天里拿到的）
		s.route("/note/*/list", r -> {
			JsonObject user = s.find("users", "url", r.parts.get(0));
			if (user == null) {
				throw new AppServer.Refused("用户不存在");
			}
			List<JsonObject> notes = new ArrayList<>();
			for (JsonObject note : mine(s, user)) {
				if (has(s, note, r.user)) {
					notes.add(note(s, note, note, r.user));
				}
			}
			return Posts.page(notes, r.getInt("pageindex"), r.getInt("pagesize"));
		});
		// 98 在我的笔记里按标题和内容查找
		s.route("/note/search", r -> {
			String key = r.get("search").trim();
			JsonArray found = new JsonArray();
			for (JsonObject note : key.isEmpty() ? new ArrayList<JsonObject>() : mine(s, r.user)) {
				if (Posts.str(note, "title").contains(key) || text(Posts.str(note, "content")).contains(key)) {
					found.add(note(s, note, note, r.user));
				}
			}
			return found;
		});
		// 62 笔记详情（也是历史里的某一版） 90 聊天里的云便签详情
		s.route("/note/*/detail", r -> details(s, r));
		s.route("/note/*/clouddetail", r -> details(s, r));
		// 69 107 编辑笔记：原来的内容存为一版历史；笔记本只由作者换。回复笔记的id（RevampNote）
		s.route("/note/*/edit", r -> {
			JsonObject note = note(s, r.getInt("id"));
			reach(s, note, r.user, r.parts.get(0));
			if (r.get("title").trim().isEmpty()) {
				throw new AppServer.Refused("请输入标题");
			}
			JsonObject version = new JsonObject();
			version.addProperty("id", s.newId());
			version.add("noteid", note.get("id"));
			version.add("uid", note.get("uid"));
			version.addProperty("editor", editor(note));
			for (String key : new String[] { "title", "content", "summary", "categoryid" }) {
				version.add(key, note.get(key));
			}
			version.addProperty("created", edited(note));
			s.table("notehistory").add(version);
			note.addProperty("title", r.get("title"));
			note.addProperty("content", r.get("content"));
			note.addProperty("summary", summary(r.get("content")));
			note.addProperty("editor", Posts.uid(r.user));
			note.addProperty("edited", System.currentTimeMillis());
			if (Posts.uid(r.user) == note.get("uid").getAsInt()) {
				if (r.getInt("categoryid") != 0) {
					JsonObject book = book(s, r.user, r.getInt("categoryid"));
					note.addProperty("categoryid", r.getInt("categoryid"));
					note.add("categoryname", book.get("name"));
				}
			} else {
				hold(note, r.user);
			}
			JsonObject revamp = new JsonObject();
			revamp.add("id", note.get("id"));
			return revamp;
		});
		// 89 笔记的历史：当前版本在前，然后是以前的各版，新的在前
		s.route("/note/*/history", r -> {
			JsonObject note = note(s, r.getInt("id"));
			reach(s, note, r.user, r.parts.get(0));
			JsonArray history = new JsonArray();
			history.add(history(s, note, note, 1));
			List<JsonObject> versions = s.findAll("notehistory", "noteid", note.get("id").getAsInt());
			for (int i = versions.size() - 1; i >= 0; i--) {
				history.add(history(s, note, versions.get(i), 0));
			}
			return history;
		});
		// 88 把别人在聊天里给我的笔记存一份到我的weTeam笔记
		s.route("/note/*/tome", r -> {
			reach(s, note(s, r.getInt("id")), r.user, r.parts.get(0));
			JsonObject version = version(s, r.getInt("id"));
			add(s, r.user, Posts.str(version, "title"), Posts.str(version, "content"));
			return "已保存到我的笔记";
		});
		// 78 把圈子里的文章存为我的笔记
		s.route("/note/circletonote", r -> {
			JsonObject post = Posts.item(s, "circlepost", r.getInt("postid")).row;
			add(s, r.user, Posts.str(post, "title"), Posts.str(post, "content"));
			return "已保存到我的笔记";
		});
		// 53 删除我的笔记，连同它的历史、评论、赞、收藏、待办和通知
		s.route("/note/*/del", r -> {
			JsonObject note = note(s, r.getInt("id"));
			if (note.get("uid").getAsInt() != Posts.uid(r.user)) {
				throw new AppServer.Refused("只能删除自己的笔记");
			}
			delete(s, note);
			return "删除成功";
		});

		// 87 我的笔记本：id这一层的，各带下级笔记本和笔记数
		s.route("/note/clist", r -> books(s, r.user, r.getInt("id")));
		// 97 新建笔记本，回复它的id
		s.route("/note/cadd", r -> {
			String name = r.get("name").trim();
			if (name.isEmpty()) {
				throw new AppServer.Refused("请输入笔记本名称");
			}
			if (r.getInt("pid") != 0) {
				book(s, r.user, r.getInt("pid"));
			}
			JsonObject book = new JsonObject();
			int id = s.newId();
			book.addProperty("id", id);
			book.addProperty("uid", Posts.uid(r.user));
			book.addProperty("name", name);
			book.addProperty("parentid", r.getInt("pid"));
			s.table("notebooks").add(book);
			return id;
		});
		// 113 重命名 115 移到pid下（0为顶层），可同时改名
		s.route("/note/cedit", r -> {
			JsonObject book = own(s, r.user, r.getInt("id"));
			int pid = r.getInt("pid");
			for (int id = pid; id != 0; id = book(s, r.user, id).get("parentid").getAsInt()) {
				if (id == book.get("id").getAsInt()) {
					throw new AppServer.Refused("不能移到它自己或它的下级笔记本里");
				}
			}
			if (!r.get("name").trim().isEmpty()) {
				book.addProperty("name", r.get("name").trim());
			}
			boolean moved = book.get("parentid").getAsInt() != pid;
			book.addProperty("parentid", pid);
			for (JsonObject note : mine(s, r.user)) {
				if (note.get("categoryid").getAsInt() == book.get("id").getAsInt()) {
					note.add("categoryname", book.get("name"));
				}
			}
			return moved ? "移动成功" : "修改成功";
		});
		// 114 删除笔记本，连同它的下级笔记本和其中的笔记
		s.route("/note/cdel", r -> {
			remove(s, r.user, own(s, r.user, r.getInt("id")));
			return "删除成功";
		});
	}

	/** 我写的笔记（不含历史版本），新的在前 */
	private static List<JsonObject> mine(AppServer s, JsonObject user) {
		List<JsonObject> notes = s.findAll("notes", "uid", Posts.uid(user));
		notes.sort(Comparator.comparingLong((JsonObject note) -> note.get("created").getAsLong()).reversed());
		return notes;
	}

	/** id为笔记或它的某一版时，那条笔记 */
	private static JsonObject note(AppServer s, int id) {
		JsonObject note = s.find("notes", "id", id);
		JsonObject version = s.find("notehistory", "id", id);
		if (note == null && version != null) {
			note = s.find("notes", "id", version.get("noteid").getAsInt());
		}
		if (note == null) {
			throw new AppServer.Refused("笔记不存在或已删除");
		}
		return note;
	}

	/** id所指的那一版：笔记本身（当前版本）或历史里的一版 */
	private static JsonObject version(AppServer s, int id) {
		JsonObject version = s.find("notehistory", "id", id);
		return version != null ? version : note(s, id);
	}

	/** 这个人有这条笔记：作者、发给了他（或他所在的群组、部门）、他是持有者 */
	private static boolean has(AppServer s, JsonObject note, JsonObject user) {
		int uid = Posts.uid(user);
		if (note.get("uid").getAsInt() == uid || note.has("holders") && note.getAsJsonArray("holders").contains(new JsonPrimitive(uid))) {
			return true;
		}
		return note.has("users") && Posts.people(s, note.getAsJsonArray("users"), note.getAsJsonArray("groups"),
				note.getAsJsonArray("departs")).contains(uid);
	}

	/** 我能拿到这条笔记：我有它，或url是它的或有它的人的（拿到后我也成了持有者） */
	private static void reach(AppServer s, JsonObject note, JsonObject me, String url) {
		if (has(s, note, me)) {
			return;
		}
		JsonObject holder = s.find("users", "url", url);
		if (!url.equals(Posts.str(note, "url")) && (holder == null || !has(s, note, holder))) {
			throw new AppServer.Refused("笔记不存在或已删除");
		}
		hold(note, me);
	}

	private static void hold(JsonObject note, JsonObject user) {
		if (!note.has("holders")) {
			note.add("holders", new JsonArray());
		}
		if (!note.getAsJsonArray("holders").contains(new JsonPrimitive(Posts.uid(user)))) {
			note.getAsJsonArray("holders").add(Posts.uid(user));
		}
	}

	/** 笔记详情（NewsDetails）：id所指的那一版，评论，我是否收藏、加入了待办 */
	private static JsonObject details(AppServer s, AppServer.Request r) {
		JsonObject note = note(s, r.getInt("id"));
		reach(s, note, r.user, r.parts.get(0));
		int id = note.get("id").getAsInt();
		JsonObject details = new JsonObject();
		details.add("note", note(s, note, version(s, r.getInt("id")), r.user));
		details.add("comments", Posts.comments(s, id, 1, 0));
		JsonObject wait = Posts.mine(s, "waits", r.user, id);
		details.addProperty("iswait", wait != null && wait.get("read").getAsInt() == 0);
		details.addProperty("isfav", Posts.mine(s, "favourites", r.user, id) != null);
		return details;
	}

	/** 发给客户端的笔记（Note）：version为笔记本身或它的某一版；url为作者的 */
	private static JsonObject note(AppServer s, JsonObject note, JsonObject version, JsonObject me) {
		int id = note.get("id").getAsInt();
		JsonObject reply = new JsonObject();
		reply.add("id", version.get("id"));
		reply.add("title", version.get("title"));
		reply.add("content", version.get("content"));
		reply.add("summary", version.get("summary"));
		reply.addProperty("url", Posts.str(s.find("users", "id", note.get("uid").getAsInt()), "url"));
		reply.add("created", version.get("created"));
		reply.add("categoryid", note.get("categoryid"));
		JsonObject book = s.find("notebooks", "id", note.get("categoryid").getAsInt());
		reply.addProperty("categoryname", book == null ? "" : book.get("name").getAsString());
		reply.addProperty("favour", Posts.mine(s, "favourites", me, id) != null);
		reply.addProperty("like", Posts.mine(s, "likes", me, id) != null);
		reply.addProperty("praises", note.has("praises") ? note.get("praises").getAsInt() : 0);
		reply.addProperty("replies", note.has("replies") ? note.get("replies").getAsInt() : 0);
		return reply;
	}

	/** 历史的一项（NoteHistory） */
	private static JsonObject history(AppServer s, JsonObject note, JsonObject version, int iscur) {
		JsonObject history = new JsonObject();
		history.add("id", version.get("id"));
		history.add("noteid", version.get("id"));
		history.add("rootnoteid", note.get("id"));
		history.addProperty("iscur", iscur);
		history.add("creator", Accounts.account(s.find("users", "id", note.get("uid").getAsInt())));
		int editor = iscur == 1 ? editor(note) : version.get("editor").getAsInt();
		history.add("editor", Accounts.account(s.find("users", "id", editor)));
		history.addProperty("created", iscur == 1 ? edited(note) : version.get("created").getAsLong());
		return history;
	}

	private static int editor(JsonObject note) {
		return note.has("editor") ? note.get("editor").getAsInt() : note.get("uid").getAsInt();
	}

	private static long edited(JsonObject note) {
		return note.has("edited") ? note.get("edited").getAsLong() : note.get("created").getAsLong();
	}

	/** 一条新笔记，放在我的weTeam笔记里（行的样子同Posts的/note/add） */
	private static void add(AppServer s, JsonObject me, String title, String content) {
		JsonObject note = new JsonObject();
		int id = s.newId();
		note.addProperty("id", id);
		note.addProperty("url", "n" + id);
		note.addProperty("uid", Posts.uid(me));
		note.addProperty("title", title);
		note.addProperty("content", content);
		note.addProperty("summary", summary(content));
		note.addProperty("created", System.currentTimeMillis());
		note.addProperty("categoryid", 1);
		note.add("categoryname", s.find("notebooks", "id", 1).get("name"));
		note.addProperty("praises", 0);
		note.addProperty("replies", 0);
		s.table("notes").add(note);
	}

	private static void delete(AppServer s, JsonObject note) {
		int id = note.get("id").getAsInt();
		s.table("notes").remove(note);
		for (String table : new String[] { "notehistory", "comments", "likes", "favourites", "waits", "feeds" }) {
			String field = table.equals("notehistory") ? "noteid" : table.equals("comments") ? "rootid" : "dataid";
			for (JsonObject row : s.findAll(table, field, id)) {
				s.table(table).remove(row);
			}
		}
	}

	/** 我能用的笔记本：内置的或我的 */
	private static JsonObject book(AppServer s, JsonObject me, int id) {
		JsonObject book = s.find("notebooks", "id", id);
		if (book == null || book.get("uid").getAsInt() != 0 && book.get("uid").getAsInt() != Posts.uid(me)) {
			throw new AppServer.Refused("笔记本不存在");
		}
		return book;
	}

	/** 我建的笔记本（内置的不能改） */
	private static JsonObject own(AppServer s, JsonObject me, int id) {
		JsonObject book = book(s, me, id);
		if (book.get("uid").getAsInt() == 0) {
			throw new AppServer.Refused("默认笔记本不能修改");
		}
		return book;
	}

	/** parentid为pid的笔记本（NoteBook），内置的在前，各带下级和笔记数 */
	private static JsonArray books(AppServer s, JsonObject me, int pid) {
		JsonArray books = new JsonArray();
		for (JsonElement e : s.table("notebooks")) {
			JsonObject book = e.getAsJsonObject();
			int uid = book.get("uid").getAsInt();
			if ((uid == 0 || uid == Posts.uid(me)) && book.get("parentid").getAsInt() == pid) {
				JsonObject reply = new JsonObject();
				int id = book.get("id").getAsInt();
				reply.addProperty("id", id);
				reply.add("name", book.get("name"));
				reply.addProperty("parentid", pid);
				int count = 0;
				for (JsonObject note : mine(s, me)) {
					if (note.get("categoryid").getAsInt() == id) {
						count++;
					}
				}
				reply.addProperty("datacount", count);
				reply.add("childNote", books(s, me, id));
				books.add(reply);
			}
		}
		return books;
	}

	/** 删去这个笔记本、它的下级笔记本和其中我的笔记 */
	private static void remove(AppServer s, JsonObject me, JsonObject book) {
		int id = book.get("id").getAsInt();
		for (JsonObject sub : s.findAll("notebooks", "parentid", id)) {
			remove(s, me, sub);
		}
		for (JsonObject note : mine(s, me)) {
			if (note.get("categoryid").getAsInt() == id) {
				delete(s, note);
			}
		}
		s.table("notebooks").remove(book);
	}

	/** 摘要：去掉标签的正文，最多100字（同Posts） */
	private static String summary(String content) {
		String text = text(content);
		return text.length() > 100 ? text.substring(0, 100) : text;
	}

	private static String text(String html) {
		return html.replaceAll("<[^>]*>", "").trim();
	}
}
