/*
 * Serializable image entry whose id and path are fixed by the two-argument constructor; the select
 * flag starts false and can be toggled.
 */
package com.fenviza.netbean;

import java.io.Serializable;

/**
 * 相册中的一张图片 (MediaStore _ID, DATA).
 */
public class PhotoItem implements Serializable {
	private int photoID;
	private String path;
	private boolean select;

	public PhotoItem() {
	}

	public PhotoItem(int photoID, String path) {
		this.photoID = photoID;
		this.path = path;
	}

	public int getPhotoID() {
		return photoID;
	}

	public String getPath() {
		return path;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
