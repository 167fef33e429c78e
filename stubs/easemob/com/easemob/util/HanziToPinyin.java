// 代替环信 SDK 的 com.easemob.util.HanziToPinyin：把字符串分成记号，汉字给出拼音，用于 A–Z 排序。
// 这里不带拼音字库，汉字的 target 只是拼音的首字母（大写）：GB2312 的一级汉字按拼音排列，
// 用 Locale.CHINA 的 Collator 与每个字母的第一个字比较得到首字母，常见的姓都在一级汉字里。
// 二级汉字和其它字符不按拼音排，作为 UNKNOWN 记号，target 为原字符。
package com.easemob.util;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Locale;

public class HanziToPinyin {

	public static class Token {

		public static final int LATIN = 1;
		public static final int PINYIN = 2;
		public static final int UNKNOWN = 3;

		public int type;
		// 原字符
		public String source;
		// 拼音（这里只有首字母）；其它字符同 source
		public String target;

		public Token() {
		}

		public Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}

	// 一级汉字中拼音以各字母开头的第一个字，及一级汉字的最后一个字
	private static final String FIRST_CHARS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
	private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
	private static final String LAST_CHAR = "座";

	private static HanziToPinyin instance = new HanziToPinyin();

	private Collator collator = Collator.getInstance(Locale.CHINA);

	public static HanziToPinyin getInstance() {
		return instance;
	}

	/**
	 * 每个汉字一个记号，相连的拉丁字母或相连的其它字符合成一个记号
	 */
	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			String s = String.valueOf(c);
			String letter = getInitial(s);
			int type = letter != null ? Token.PINYIN
					: c < 128 && Character.isLetter(c) ? Token.LATIN : Token.UNKNOWN;
			Token last = tokens.isEmpty() ? null : tokens.get(tokens.size() - 1);
			if (type != Token.PINYIN && last != null && last.type == type) {
				last.source += s;
				last.target += s;
			} else {
				tokens.add(new Token(type, s, letter != null ? letter : s));
			}
		}
		return tokens;
	}

	/**
	 * 一级汉字的拼音首字母，其它字符为 null
	 */
	private String getInitial(String s) {
		char c = s.charAt(0);
		if (c < '\u4e00' || c > '\u9fa5' || collator.compare(s, LAST_CHAR) > 0) {
			return null;
		}
		for (int i = FIRST_CHARS.length() - 1; i >= 0; i--) {
			if (collator.compare(s, FIRST_CHARS.substring(i, i + 1)) >= 0) {
				return LETTERS.substring(i, i + 1);
			}
		}
		return null;
	}
}
