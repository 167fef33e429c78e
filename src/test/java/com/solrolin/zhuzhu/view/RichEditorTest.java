/*
 * Checks that the rich editor loads HTML as styled text, turns typed, bold and image edits back
 * into HTML, and reports each change. Reopening the saved HTML in a new editor must give back
 * identical HTML.
 */
package com.solrolin.zhuzhu.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** 笔记正文：setHtml读入，编辑后getHtml交出带格式和图片的HTML，每次改动都通知页面 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RichEditorTest {

	private String changed;

	@Test
	public void htmlSurvivesEditing() {
		RichEditor editor = new RichEditor(RuntimeEnvironment.getApplication());
		// Keeps the text from the most recent change notification.
		editor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
			@Override
			public void onTextChange(String text) {
				changed = text;
			}
		});
		editor.setHtml("<p>开会<b>周一</b></p>");
		// Loading strips the tags from the visible text and keeps only the characters.
		assertEquals("开会周一", editor.getText().toString());

		// 光标在末尾：打字，再加粗打字，再插图
		editor.getText().append("上午");
		// Text appended after setBold comes out inside <b> tags.
		editor.setBold();
		editor.getText().append("十点");
		editor.insertImage("http://admin.app.example/pic/1.jpg", "dachshund");

		String html = editor.getHtml();
		assertTrue(html, html.contains("开会<b>周一</b>上午<b>十点</b>"));
		assertTrue(html, html.contains("<img src=\"http://admin.app.example/pic/1.jpg\">"));
		// The last notification carries exactly the final HTML.
		assertEquals(html, changed);

		// 保存后重新打开，内容不变
		RichEditor reopened = new RichEditor(RuntimeEnvironment.getApplication());
		reopened.setHtml(html);
		// Loading and saving again changes nothing.
		assertEquals(html, reopened.getHtml());
	}
}
