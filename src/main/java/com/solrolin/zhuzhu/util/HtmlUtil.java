/*
 * Builds a plain-text summary of HTML: break-type tags become spaces, other tags drop, whitespace
 * collapses, and long text is cut.
 */
package com.solrolin.zhuzhu.util;

/**
 * 列表里显示富文本的摘要
 */
public class HtmlUtil {

	/**
	 * 去掉html标签（图片、样式等），换行和段落变为一个空格，超过length个字符时截断并加"..."；
	 * 实体（&amp;nbsp;等）留给Html.fromHtml转换，截断时不切开实体
	 */
	public static String splitAndFilterString(String input, int length) {
		String str = input.replaceAll("(?i)<(br|p|div|li)\\b[^>]*>", " ").replaceAll("<[^>]*>", "")
				.replaceAll("\\s+", " ").trim();
		if (str.length() <= length) {
			return str;
		}
		str = str.substring(0, length);
		// An ampersand with no semicolon after it, as in "a &nbs", marks a split entity, so the
		// text from it onward is dropped.
		int amp = str.lastIndexOf('&');
		if (amp != -1 && str.indexOf(';', amp) == -1) {
			str = str.substring(0, amp);
		}
		return str + "...";
	}
}
