/*
 * Fills one chat with li with four incoming text messages and one outgoing picture. It then checks
 * that the message adapter renders each kind with its own row: plain text with the sender name, a
 * contact card, an information share, a note share, and a local picture. Tapping the card and
 * share rows must ask the host to open the matching fragment with the right bundle value, and
 * AdapterHost records that in opened and openedBundle. The order of the receive and send calls
 * fixes the row positions 0 to 4 that the assertions use.
 */
package com.solrolin.zhuzhu.adapter;

import static com.solrolin.zhuzhu.adapter.ChatAllHistoryAdapterTest.DONE;
import static com.solrolin.zhuzhu.adapter.ChatAllHistoryAdapterTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.fragment.InformationDetailsFragment;
import com.solrolin.zhuzhu.fragment.RevampNoteFragment;
import com.solrolin.zhuzhu.fragment.UserCenterFragment;
import com.solrolin.zhuzhu.ui.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 聊天消息条目：文字、图片，及按属性区分的名片、资讯、笔记，点开各自的界面 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageAdapterTest {

	@Test
	public void eachKindOfMessageHasItsRow() {
		AdapterHost host = AdapterHost.start();
		EMChatManager.getInstance().login("zhao", "", DONE);
		// Positions follow send order: 0 is plain text, 1 the card, 2 the information share
		// (shareStatue 0), 3 the note share (shareStatue 1), and 4 the picture.
		receive("你好");
		receive("card", "cardName", "王五", "cardJob", "经理", "cardUserUrl", "u5");
		// The share ids travel as the strings "7" and "9", but the bundles are read back with
		// getInt, so the test expects the adapter to hand them on as ints.
		receive("Share", "shareStatue", "0", "shareTitle", "行业动态", "shareId", "7");
		receive("分享了笔记", "shareStatue", "1", "shareTitle", "周报", "shareId", "9");
		// No from is set and the receiver is li, so this picture joins the li conversation as the
		// user's own message.
		EMMessage picture = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		picture.setReceipt("li");
		picture.addBody(new ImageMessageBody(new File("p.png")));
		EMChatManager.getInstance().sendMessage(picture, DONE);

		// Adapter bound to the single chat with li. The count of 5 is asserted only after
		// refreshSelectLast has been called.
		MessageAdapter adapter = new MessageAdapter(host, "li", MainActivity.CHATTYPE_SINGLE);
		adapter.refreshSelectLast();
		ListView listView = new ListView(host);
		assertEquals(5, adapter.getCount());

		View row = adapter.getView(0, null, listView);
		assertEquals("你好", text(row, R.id.tv_chatcontent));
		// Incoming rows show the chatUserName attribute as the sender's name.
		assertEquals("李四", text(row, R.id.tv_userid));

		row = adapter.getView(1, null, listView);
		assertEquals("王五", text(row, R.id.name));
		assertEquals("经理", text(row, R.id.job_tv));
		// The click target is ll_chatcontent inside the row, not the row itself.
		row.findViewById(R.id.ll_chatcontent).performClick();
		assertEquals(UserCenterFragment.class, host.opened);
		// The card's cardUserUrl value u5 arrives in the bundle as the string userUrl.
		assertEquals("u5", host.openedBundle.getString("userUrl"));

		row = adapter.getView(2, null, listView);
		assertEquals("行业动态", text(row, R.id.title));
		row.findViewById(R.id.ll_chatcontent).performClick();
		assertEquals(InformationDetailsFragment.class, host.opened);
		// shareId 7 arrives under the key id for an information share. The note share below uses
		// the key noteId instead.
		assertEquals(7, host.openedBundle.getInt("id"));

		row = adapter.getView(3, null, listView);
		assertEquals("周报", text(row, R.id.title));
		row.findViewById(R.id.ll_chatcontent).performClick();
		assertEquals(RevampNoteFragment.class, host.opened);
		assertEquals(9, host.openedBundle.getInt("noteId"));

		// 自己发的图片：本地文件，没有发送人名字
		row = adapter.getView(4, null, listView);
		// Checks the image loader was asked for a file URI built from the absolute path.
		// startsWith allows for anything the loader appends to that URI.
		String loading = ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.iv_sendPicture));
		assertTrue(loading.startsWith("file://" + new File("p.png").getAbsolutePath()));
		// The user's own rows are inflated without a tv_userid view, so the lookup gives null
		// rather than an empty label.
		assertNull(row.findViewById(R.id.tv_userid));
	}

	// 李四发来的文字消息，带若干属性（键、值交替）
	private static void receive(String text, String... attributes) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setFrom("li");
		message.setReceipt("zhao");
		message.addBody(new TextMessageBody(text));
		// Every received message carries the same display name, so every incoming row reads 李四.
		message.setAttribute("chatUserName", "李四");
		// Attributes are taken as key, value pairs. An odd count would throw
		// ArrayIndexOutOfBoundsException when it reaches the last key.
		for (int i = 0; i < attributes.length; i += 2) {
			message.setAttribute(attributes[i], attributes[i + 1]);
		}
		EMChatManager.getInstance().sendMessage(message, DONE);
	}
}
