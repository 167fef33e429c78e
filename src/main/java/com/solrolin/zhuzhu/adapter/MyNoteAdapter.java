/*
 * Binds notes to list rows, showing the title, the creation date and a plain-text summary. The
 * date color depends on the signed-in account's sex value. A separate regex helper reduces an HTML
 * string to text by removing script blocks, style blocks, images, the remaining tags and one
 * BLOCKQUOTE style rule.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Note;
import com.solrolin.zhuzhu.util.HtmlUtil;
import com.solrolin.zhuzhu.util.MyImageGetter;
import com.solrolin.zhuzhu.util.TimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyNoteAdapter extends AdapterImpl<Note> {

	public HashMap<String, Drawable> maps = new HashMap<String, Drawable>();
	public int index;

	public MyNoteAdapter(List<Note> list, Context context) {
		super(list, context);
	}

	@Override
	public int getViewId(int position) {
		return R.layout.item_my_note;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	@Override
	public void initView(View view, int position) {
		ViewHolder holder = (ViewHolder) view.getTag();
		Note note = list.get(position);

		if (note != null) {
			// A sex value of 1 colors the date blue; any other value colors it pink.
			if (Constants.account.getSex() == 1) {
				holder.time_tv.setTextColor(baseActivity.getResources().getColor(
						R.color.control_text_blue));
			} else {
				holder.time_tv
						.setTextColor(baseActivity.getResources().getColor(R.color.pink));
			}
			holder.title_tv.setText(note.getTitle());

			holder.time_tv.setText(TimeUtil.getDateY("" + note.getCreated()));

			holder.time_tv.setText(TimeUtil.getDateY("" + note.getCreated()));
			// The summary goes through HtmlUtil.splitAndFilterString with 50, and is then parsed
			// as HTML with MyImageGetter resolving image sources. toString drops all spans, so
			// only plain text reaches the row.
			Spanned st = Html.fromHtml(
					HtmlUtil.splitAndFilterString(note.getSummary(), 50),
					new MyImageGetter(baseActivity), null);
			holder.content_tv.setText(st.toString());

		}
	}

	/**
	 * Removes markup in stages, and the order matters. Script and style blocks are deleted
	 * together with their contents before the generic tag pattern runs; that pattern alone would
	 * delete only the tags and leave script or CSS text behind. For example,
	 * <p>Hi<script>x()</script></p> becomes <p>Hi</p> and then Hi.
	 */
	public String getHtmlString(String html) {
		String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
		String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式
		String regEx_img = "<img[^>]+>";
		// Matches a literal BLOCKQUOTE rule preceded by a newline, with braces escaped so they
		// match literally and case ignored.
		String regEx_st = "\nBLOCKQUOTE\\{margin-Top: 0px; margin-Bottom: 0px; margin-Left: 2em\\}";
		Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
		Matcher m_script = p_script.matcher(html);
		html = m_script.replaceAll(""); // 过滤script标签
		Pattern p_style = Pattern.compile("<style[^>]*?>[\\s\\S]*?<\\/style>",
				Pattern.CASE_INSENSITIVE);
		Matcher m_style = p_style.matcher(html);
		html = m_style.replaceAll(""); // 过滤style标签

		Pattern p_html1 = Pattern.compile(regEx_img, Pattern.CASE_INSENSITIVE);
		Matcher m_html1 = p_html1.matcher(html);
		html = m_html1.replaceAll(""); // 过滤img标签

		Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
		Matcher m_html = p_html.matcher(html);
		html = m_html.replaceAll(""); // 过滤html标签
		Pattern p_html2 = Pattern.compile(regEx_st, Pattern.CASE_INSENSITIVE);
		Matcher m_html2 = p_html2.matcher(html);
		html = m_html2.replaceAll(""); // 过滤BLOCKQUOTE样式
		return html.trim(); // 返回文本字符串
	}

	class ViewHolder {
		TextView title_tv, content_tv, time_tv;
	}
}
