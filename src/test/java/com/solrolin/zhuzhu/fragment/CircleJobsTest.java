/*
 * Runs industry-circle flows on a simulated Phone. The first test covers paging, tab switching and
 * search over circle posts. The second covers one article's comment, reply, comment deletion,
 * like, favourite, share and mail. Both tests put extra rows straight into the fake server's
 * tables before logging in, so the app loads them on its first fetch. The assertions combine
 * adapter counts, text found on screen, toasts, server rows, the shares ShareSDK recorded, and the
 * Intents the Phone captured as sent.
 */
package com.solrolin.zhuzhu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import phone.Phone;

/** 行业圈：三类文章和翻页、搜索；一篇文章的评论、回复、删评论、赞、收藏、分享和邮件 */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {

	private static int count(Phone phone, String list) {
		return ((AdapterView<?>) phone.find(list)).getAdapter().getCount();
	}

	@Test
	public void listsPagesAndSearch() throws Exception {
		Phone phone = Phone.start();
		try {
			// 后台又发了10篇资讯（比种子里的早）：资讯共12篇，一页10篇
			for (int i = 0; i < 10; i++) {
				// Copies seeded post 801 so that only id and created differ. deepCopy leaves the
				// original row untouched.
				JsonObject row = phone.server.find("circleposts", "id", 801).deepCopy();
				row.addProperty("id", 900 + i);
				// Adding i to created gives each of the ten copies a distinct time, which keeps
				// their order fixed.
				row.addProperty("created", 1700000000000L + i);
				phone.server.table("circleposts").add(row);
			}
			phone.login("13800000001", "123456");
			phone.tap("control_industry_group_ll");
			PullToRefreshGridView news = (PullToRefreshGridView) phone.find("pull_gv");
			// The first page holds 10 of the 12 news posts.
			assertEquals(10, news.getRefreshableView().getAdapter().getCount());
			assertTrue(phone.screen().contains("项目经理怎样安排雨季施工？"));
			// Switches to tab 2 to see another category, then returns to tab 0 before paging the
			// news grid.
			phone.item("industr_vp", 2);
			assertTrue(phone.screen().contains("瓷砖铺贴前为什么要先泡水"));
			phone.item("industr_vp", 0);
			// Pulling up loads the next page and adds the remaining 2 posts, making 12. Pulling
			// down reloads from the start, back to one page of 10.
			phone.pull("pull_gv", "up");
			assertEquals(12, news.getRefreshableView().getAdapter().getCount());
			phone.pull("pull_gv", "down");
			assertEquals(10, news.getRefreshableView().getAdapter().getCount());

			phone.tap("find_ll");
			phone.type("editText1", "雨季");
			phone.ime("editText1");
			// Exactly one post matches 雨季. A word with no match empties the list and shows
			// null_rl.
			assertEquals(1, count(phone, "seek_list"));
			phone.type("editText1", "没有的词");
			phone.ime("editText1");
			assertEquals(0, count(phone, "seek_list"));
			assertTrue(phone.find("null_rl").isShown());

			// SeekInfoFragment：没有页面打开它，由MainActivity.add打开时同样能搜
			Bundle bundle = new Bundle();
			bundle.putBoolean("isRefresh", true);
			// settle runs pending work, so the added fragment is on screen before anything is
			// typed into editText1.
			phone.activity.add(SeekInfoFragment.class, bundle);
			phone.settle();
			phone.type("editText1", "冬季");
			phone.ime("editText1");
			assertEquals("SeekInfoFragment", phone.currentFragment());
			assertEquals(1, count(phone, "seek_list"));
		} finally {
			phone.stop();
		}
	}

	@Test
	public void articleCommentsLikesFavouritesShareAndMail() throws Exception {
		Phone phone = Phone.start();
		try {
			// 李娜已评论过这篇
			JsonObject hers = new JsonObject();
			// Comment row built by hand. kind circlepost and rootid 802 attach it to post 802,
			// parentid 0 makes it a top-level comment, and uid 2 is the author named in the reply
			// text checked below.
			hers.addProperty("id", 950);
			hers.addProperty("kind", "circlepost");
			hers.addProperty("rootid", 802);
			hers.addProperty("parentid", 0);
			hers.addProperty("uid", 2);
			hers.addProperty("content", "我们工地下月开始自查");
			hers.addProperty("isprivate", 0);
			hers.addProperty("created", 1735900000000L);
			phone.server.table("comments").add(hers);
			phone.login("13800000001", "123456");
			phone.tap("control_industry_group_ll");
			// Item 0 of the news grid opens post 802, the post whose likes and favourites are
			// checked later.
			phone.item("pull_gv", 0);
			assertEquals("InformationDetailsFragment", phone.currentFragment());
			assertEquals("新版施工现场安全检查标准发布", ((TextView) phone.find("title_tv")).getText().toString());
			assertTrue(phone.screen().contains("我们工地下月开始自查"));

			// 回复她（行0是文章头）
			phone.item("pull_lv", 1);
			phone.tap("reply");
			phone.type("input_et", "好，一起查");
			phone.tap("send_tv");
			assertTrue(phone.screen().contains("张伟回复李娜:好，一起查"));
			// The reply is stored with parentid 950, the id of the comment it answers.
			assertEquals(1, phone.server.findAll("comments", "parentid", 950).size());
			// 评论一句再删掉（新的在最上面，自己的评论弹窗里是删除）
			phone.tap("comment_tv");
			phone.type("input_et", "这条发错了");
			phone.tap("send_tv");
			assertNotNull(phone.server.find("comments", "content", "这条发错了"));
			phone.item("pull_lv", 1);
			phone.tap("reply");
			assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
			assertNull(phone.server.find("comments", "content", "这条发错了"));

			phone.tap("information_iv");
			assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
			// After one tap, post 802 records exactly one like.
			assertEquals(1, phone.server.find("circleposts", "id", 802).get("likes").getAsInt());
			phone.tap("collect_iv");
			assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
			assertEquals(1, phone.server.findAll("favourites", "dataid", 802).size());

			phone.tap("three_point");
			phone.tap("wcf_ll");
			// ShareSDK.shares keeps each share made. The value of the last entry carries the
			// article title.
			assertEquals("新版施工现场安全检查标准发布", ShareSDK.shares.get(ShareSDK.shares.size() - 1).getValue().getTitle());

			phone.tap("three_point");
			phone.tap("mail_ll");
			phone.type("address_et", "lina");
			phone.tap("发送");
			// lina alone fails the address check, and the toast asks for a correct address.
			assertEquals("请输入正确的收件人邮箱地址", ShadowToast.getTextOfLatestToast());
			phone.type("address_et", "lina@example.com");
			phone.tap("发送");
			// phone.sent holds the Intents the app started. The last one is the mail, with a
			// mailto URI and the title as its subject.
			Intent mail = phone.sent.get(phone.sent.size() - 1);
			assertEquals(Intent.ACTION_SENDTO, mail.getAction());
			assertEquals("mailto:lina@example.com", mail.getDataString());
			assertEquals("新版施工现场安全检查标准发布", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		} finally {
			phone.stop();
		}
	}
}
