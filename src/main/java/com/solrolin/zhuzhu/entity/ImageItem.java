/*
 * One picture with an id, a thumbnail path, a full path and a selection flag that starts false.
 * All fields are public and are set directly.
 */
package com.solrolin.zhuzhu.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 图片对象
 */
public class ImageItem implements Serializable,Parcelable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;

	/**
	 * Returning 0 means the parcel holds no file descriptors or other special objects.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
