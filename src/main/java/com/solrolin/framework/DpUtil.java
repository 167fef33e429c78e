/*
 * Turns a dp length into whole pixels by screen density, rounded to nearest: 3dp at density 1.5
 * gives 4.5 + 0.5 = 5.
 */
package com.solrolin.framework;

import android.content.Context;

/**
 * dp与px的转换
 */
public class DpUtil {

	public static int Dp2Px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}
