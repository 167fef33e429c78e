/*
 * Checks that contacts and invite messages survive in the local database when read back through
 * fresh objects. A contact saved through one UserDao is read by a newly initialised
 * DemoHXSDKHelper and then deleted through another UserDao. Invites are saved oldest first and
 * must come back newest first, with their fields intact, and deleting by sender removes only that
 * sender's row.
 */
package com.solrolin.zhuzhu.hx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.solrolin.zhuzhu.hx.db.InviteMessgeDao;
import com.solrolin.zhuzhu.hx.db.UserDao;
import com.solrolin.zhuzhu.hx.domain.InviteMessage;
import com.solrolin.zhuzhu.hx.domain.User;
import com.solrolin.zhuzhu.hx.receiver.DemoHXSDKHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** 好友和邀请消息存进应用的数据库，再由新的dao或帮助类读回 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HxStoreTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void contactsAreKeptInTheDatabase() {
		User user = new User();
		user.setUsername("u1");
		user.setNick("张三");
		user.setHeader("Z");
		new UserDao(app).saveContact(user);

		DemoHXSDKHelper helper = new DemoHXSDKHelper();
		// onInit must run before getContactList, and the saved contact is found there, so the
		// helper reads the same database the dao wrote.
		helper.onInit(app);
		User read = helper.getContactList().get("u1");
		assertEquals("张三", read.getNick());
		assertEquals("Z", read.getHeader());

		new UserDao(app).deleteContact("u1");
		// A new dao after the delete sees an empty contact list.
		assertTrue(new UserDao(app).getContactList().isEmpty());
	}

	@Test
	public void inviteMessagesAreKeptNewestFirst() {
		InviteMessgeDao dao = new InviteMessgeDao(app);
		// Saved oldest first, with times of 1000 and 2000.
		dao.saveMessage(invite("a", 1000L, InviteMessage.InviteMesageStatus.BEINVITEED));
		dao.saveMessage(invite("b", 2000L, InviteMessage.InviteMesageStatus.BEAGREED));

		List<InviteMessage> msgs = new InviteMessgeDao(app).getMessagesList();
		// The list is sorted by time with the newest first, so "b" (2000) comes before "a" (1000).
		assertEquals("b", msgs.get(0).getFrom());
		assertEquals(InviteMessage.InviteMesageStatus.BEAGREED, msgs.get(0).getStatus());
		assertEquals("加个好友", msgs.get(1).getReason());
		assertEquals(1000L, msgs.get(1).getTime());

		// Deletes by sender, which leaves only "a".
		dao.deleteMessage("b");
		msgs = dao.getMessagesList();
		assertEquals(1, msgs.size());
		assertFalse(msgs.get(0).getFrom().equals("b"));
	}

	private InviteMessage invite(String from, long time, InviteMessage.InviteMesageStatus status) {
		InviteMessage msg = new InviteMessage();
		msg.setFrom(from);
		msg.setTime(time);
		msg.setReason("加个好友");
		msg.setStatus(status);
		return msg;
	}
}
