/*
 * Handles a custom tag during Html.fromHtml conversion. The opening tag records where its text
 * starts in the output, and the closing tag makes the text written since then clickable. A click
 * parses that trimmed text as a URI and starts a view intent with the new-task flag, which a
 * non-activity context needs.
 */
package com.solrolin.zhuzhu.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import org.xml.sax.XMLReader;

/**
 * 资讯正文里的自定义标签&lt;mxgsa&gt;网址&lt;/mxgsa&gt;：标签里的网址变为可点击的链接，点击用浏览器打开
 */
public class MxgsaTagHandler implements Html.TagHandler {

	private final Context mContext;
	/**
	 * Start offset shared between the opening and closing calls; a second opening tag before a
	 * close overwrites it.
	 */
	private int sIndex;

	public MxgsaTagHandler(Context context) {
		mContext = context;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if (!tag.equalsIgnoreCase("mxgsa")) {
			return;
		}
		if (opening) {
			sIndex = output.length();
		} else {
			final String url = output.subSequence(sIndex, output.length()).toString().trim();
			output.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			}, sIndex, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
