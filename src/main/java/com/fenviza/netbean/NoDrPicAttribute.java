/*
 * Serializable copy of a garment's saved attributes. It keeps PicAttribute's text and number
 * fields but drops the Drawable, filepath and datafrom fields, and adds a subtype_name of its own.
 * Every field starts as null or 0 and is filled through setters, except as noted below.
 */
package com.fenviza.netbean;

import java.io.Serializable;

/**
 * 衣服的已保存属性 (user/wardrobe_info), PicAttribute 不含 Drawable.
 */
public class NoDrPicAttribute implements Serializable {
	private String tempreature;
	private String type;
	private int subtype;
	/**
	 * Has a getter but no setter here, so an instance made through the constructor returns null
	 * for it.
	 */
	private String subtype_name;
	private String color;
	private String style;
	private String price;
	private String brand;
	/**
	 * Write-only in this class: setKsName stores it, but nothing here reads it back.
	 */
	private String ksName;
	/**
	 * Reads back as 0 until setIsLike is called.
	 */
	private int islike;
	private int buyonlie;
	private String element;

	public NoDrPicAttribute() {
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
		return subtype;
	}

	public void setSubType(int subtype) {
		this.subtype = subtype;
	}

	public String getSubtype_name() {
		return subtype_name;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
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

	public void setKsName(String ksName) {
		this.ksName = ksName;
	}

	public int getIsLike() {
		return islike;
	}

	public void setIsLike(int islike) {
		this.islike = islike;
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
}
