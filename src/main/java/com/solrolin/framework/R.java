package com.solrolin.framework;

public final class R {
	public static final class anim {
		/**
		 * 添加Fragment动画
		 */
		public static final int animation_normal_add_enter=0x7f050001;
		public static final int animation_normal_add_exit=0x7f050002;
		/**
		 * 返回动画
		 */
		public static final int animation_normal_back_enter=0x7f050003;
		public static final int animation_normal_back_exit=0x7f050004;
	}
}
