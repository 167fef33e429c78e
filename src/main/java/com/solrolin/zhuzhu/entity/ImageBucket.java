/*
 * One album: its name, its image list, and a public count that starts at 0 and is never updated
 * from the list's size.
 */
package com.solrolin.zhuzhu.entity;

import java.util.List;

/**
 * 相册对象
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
