/*
 * Validates email addresses against a precompiled pattern after trimming whitespace; null is
 * rejected.
 */
package com.solrolin.framework;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class PatternUtil {
	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}
}
