package com.solrolin.zhuzhu.entity;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布时选中的图片，在选图、看大图和发布页面之间共用
 */
public class Bimp {
	// 还能选几张（最多9张）
	public static int optional_max = 9;
	// 已选的图片
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
}
