/*
 * Plain holder for one saved outfit: an id and three picture locations that SwipeAdapter loads
 * into a row's three images.
 */
package com.fenviza.entity;

/**
 * 收藏的一套搭配 (JSON id, pic1, pic2, pic3).
 */
public class CutItem {
	private String id;
	private String img1; // 上衣
	private String img2; // 下装
	private String img3; // 鞋

	public CutItem() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImg1() {
		return img1;
	}

	public void setImg1(String img1) {
		this.img1 = img1;
	}

	public String getImg2() {
		return img2;
	}

	public void setImg2(String img2) {
		this.img2 = img2;
	}

	public String getImg3() {
		return img3;
	}

	public void setImg3(String img3) {
		this.img3 = img3;
	}
}
