/*
 * Serializable item-detail record whose descriptive fields are read-only, plus one mutable index
 * that marks which image is chosen.
 */
package com.fenviza.netbean;

import java.io.Serializable;
import java.util.List;

/**
 * 淘宝宝贝详情 (user/wardrobe_taobaoinfo).
 */
public class TBInfoItemBean implements Serializable {
	private String title;
	private List<String> images;
	private String price;
	private String brand;
	private String color;
	private String style;
	private String tag;
	private String orderID;
	private String itemID;
	private int index = -1; // 选中的图片, -1 未选

	public TBInfoItemBean() {
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Returns the list itself, or null when none was filled in.
	 */
	public List<String> getImages() {
		return images;
	}

	public String getPrice() {
		return price;
	}

	public String getBrand() {
		return brand;
	}

	public String getColor() {
		return color;
	}

	public String getStyle() {
		return style;
	}

	public String getTag() {
		return tag;
	}

	public String getOrderID() {
		return orderID;
	}

	public String getItemID() {
		return itemID;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * No bounds check is made here, so callers must keep the value at -1 or within the range of
	 * the images list.
	 */
	public void setIndex(int index) {
		this.index = index;
	}
}
