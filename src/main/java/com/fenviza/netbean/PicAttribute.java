/*
 * Mutable holder for the attributes picked for one photo before upload, filled field by field
 * through setters; every field is null or 0 until it is set. It carries a Drawable and, unlike
 * NoDrPicAttribute, is not Serializable. NoDrPicAttribute keeps the text and number attributes but
 * none of the Drawable, filepath or datafrom fields.
 */
package com.fenviza.netbean;

import android.graphics.drawable.Drawable;

/**
 * 上传前为一张照片选择的属性.
 */
public class PicAttribute {
	/**
	 * Returned unchanged by getFilepath; nothing here checks that the path exists.
	 */
	private String filepath;
	private String tempreature;
	private String type;
	/**
	 * Stored as an int here, while RecommendItemBean keeps its subtype as a String.
	 */
	private int subType;
	private String color;
	private Drawable drawable; // 颜色图标
	private String style;
	private String price;
	private String brand;
	private String ksName; // 子类名称
	/**
	 * isLike and buyonlie are plain ints that read 0 until set, so an unset value cannot be told
	 * apart from an explicit 0.
	 */
	private int isLike;
	private int buyonlie;
	private String element;
	/**
	 * datafrom and datafrom_param are independent strings; setting one leaves the other untouched.
	 */
	private String datafrom;
	private String datafrom_param;

	public PicAttribute() {
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getTempreature() {
		return tempreature;
	}

	public void setTempreature(String tempreature) {
		this.tempreature = tempreature;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getSubType() {
		return subType;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getKsName() {
		return ksName;
	}

	public void setKsName(String ksName) {
		this.ksName = ksName;
	}

	public int getIsLike() {
		return isLike;
	}

	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}

	public int getBuyonlie() {
		return buyonlie;
	}

	public void setBuyonlie(int buyonlie) {
		this.buyonlie = buyonlie;
	}

	public String getElement() {
		return element;
	}

	public void setElement(String element) {
		this.element = element;
	}

	public String getDatafrom() {
		return datafrom;
	}

	public void setDatafrom(String datafrom) {
		this.datafrom = datafrom;
	}

	public String getDatafrom_param() {
		return datafrom_param;
	}

	public void setDatafrom_param(String datafrom_param) {
		this.datafrom_param = datafrom_param;
	}
}
