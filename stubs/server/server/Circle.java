// Part of the stand-in for the app's server (see AppServer): the industry circle — the articles that only the
// server's admin side publishes (industry news, hot talk, tips: starting content in data.json), their comments,
// likes and favourites (kept like those of posts, see Posts), and searching them.
// Data: "circleposts" {id, kind news/hot/tips, title, content (HTML), imglink, created, likes, replies}; their
// pictures are "images" rows like uploaded ones.
// Install before Posts: /likes/circlepost/add and /favourite/circlepost/add must match before /likes/*/add and
// /favourite/*/add.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Circle {

	static void install(AppServer s) {
		// 8 行业资讯 9 热门话题（赞和评论多的在前） 10 小贴士：新的在前
		s.route("/circle/post/list", r -> list(s, r, "news"));
		s.route("/circle/hot", r -> list(s, r, "hot"));
		s.route("/circle/tips", r -> list(s, r, "tips"));
		// 41 文章详情
		s.route("/circle/post/detail", r -> news(s, r.user, Posts.item(s, "circlepost", r.getInt("id"))));
		// 42 文章的评论
		s.route("/comment/circle/post/list", r -> Posts.comments(s, r.getInt("rootid"), r.getInt("pageindex"),
				r.getInt("pagesize")));
		// 60 评论或回复文章，回复评论的id；atusers里的人（群的id即其成员）收到通知
		s.route("/comment/circlepost/add", r -> {
			Posts.Item item = Posts.item(s, "circlepost", r.getInt("rootid"));
			int id = Posts.comment(s, r, item);
			JsonArray users = new JsonArray();
			JsonArray groups = new JsonArray();
			for (JsonElement at : Posts.ids(r.get("atusers"))) {
				(s.find("users", "id", at.getAsInt()) != null ? users : groups).add(at);
			}
			boolean isprivate = r.getInt("isprivate") == 1;
			for (int at : Posts.people(s, users, groups, new JsonArray())) {
				Posts.notice(s, at, r.user, isprivate, "atme", item, id, (isprivate ? "神秘人" : Posts.name(r.user))
						+ "在文章的评论中提到了你：" + r.get("content"));
			}
			return id;
		});
		// 109 删除我对文章的评论
		s.route("/comment/circlepost/del", r -> Posts.uncomment(s, r));
		// 43 收藏文章 44 赞文章：再点一次取消
		s.route("/favourite/circlepost/add", r -> Posts.favour(s, r.user, Posts.item(s, "circlepost", r.getInt("id")))
				? "收藏成功" : "已取消收藏");
		s.route("/likes/circlepost/add", r -> Posts.like(s, r.user, Posts.item(s, "circlepost", r.getInt("id")))
				? "点赞成功" : "已取消点赞");
		// 56 搜索文章：标题或正文含search的（Collect），新的在前
		s.route("/circle/post/search", r -> {
			String search = r.get("search").trim();
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject row : sorted(s, null)) {
				if (!search.isEmpty() && (Posts.str(row, "title").contains(search)
						|| Posts.str(row, "content").replaceAll("<[^>]*>", "").contains(search))) {
					JsonObject collect = new JsonObject();
					for (String key : new String[] { "id", "title", "content", "imglink", "created" }) {
						collect.add(key, row.get(key));
					}
					collect.addProperty("favour", Posts.mine(s, "favourites", r.user, row.get("id").getAsInt()) != null);
					found.add(collect);
				}
			}
			return Posts.page(found, r.getInt("pageindex"), r.getInt("pagesize"));
		});
	}

	/** 一页这类文章（IndustrNews） */
	private static JsonArray list(AppServer s, AppServer.Request r, String kind) {
		List<JsonObject> news = new ArrayList<>();
		for (JsonObject row : sorted(s, kind)) {
			news.add(news(s, r.user, new Posts.Item("circlepost", row)));
		}
		return Posts.page(news, r.getInt("pageindex"), r.getInt("pagesize"));
	}

	/** 这类的文章（kind为null时全部），新的在前；热门话题按赞数加评论数 */
	private static List<JsonObject> sorted(AppServer s, String kind) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : s.table("circleposts")) {
			if (kind == null || kind.equals(e.getAsJsonObject().get("kind").getAsString())) {
				rows.add(e.getAsJsonObject());
			}
		}
		Comparator<JsonObject> order = Comparator.comparingLong(row -> -row.get("created").getAsLong());
		if ("hot".equals(kind)) {
			order = Comparator.<JsonObject>comparingInt(row -> -row.get("likes").getAsInt() - row.get("replies").getAsInt())
					.thenComparing(order);
		}
		rows.sort(order);
		return rows;
	}

	/** 发给客户端的文章：赞数、评论数，我赞过、收藏过没有 */
	private static JsonObject news(AppServer s, JsonObject me, Posts.Item item) {
		JsonObject news = new JsonObject();
		for (String key : new String[] { "id", "title", "content", "imglink", "created", "likes", "replies" }) {
			news.add(key, item.row.get(key));
		}
		news.addProperty("like", Posts.mine(s, "likes", me, item.id()) != null);
		news.addProperty("favour", Posts.mine(s, "favourites", me, item.id()) != null);
		return news;
	}
}
