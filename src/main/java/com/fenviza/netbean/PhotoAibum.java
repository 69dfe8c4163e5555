/*
 * Serializable album that is built up one PhotoItem at a time, keeping its cover path and image
 * count in step with the list.
 */
package com.fenviza.netbean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册 (图片文件夹) 及其中的图片.
 */
public class PhotoAibum implements Serializable {
	private String name; // 文件夹名
	private int count; // 图片数
	private String path; // 第一张图片的路径 (封面)
	private List<PhotoItem> bitList = new ArrayList<PhotoItem>();

	public PhotoAibum() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Returns the live list; items added through it bypass addItem, so count and the cover path no
	 * longer follow the list.
	 */
	public List<PhotoItem> getBitList() {
		return bitList;
	}

	/** Adds an image; the first one becomes the cover, and count follows the list. */
	public void addItem(PhotoItem item) {
		if (bitList.isEmpty()) {
			path = item.getPath();
		}
		bitList.add(item);
		count = bitList.size();
	}
}
