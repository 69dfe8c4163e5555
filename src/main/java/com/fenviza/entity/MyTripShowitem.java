/*
 * Plain holder for one day of a trip: a date, a weather text and three outfit pictures, all kept
 * as strings with no parsing or checks.
 */
package com.fenviza.entity;

/**
 * 出差行程中的一天: 日期, 天气和三件搭配图片.
 */
public class MyTripShowitem {
	private String pic1;
	private String pic2;
	private String pic3;
	private String date;
	private String tep; // 天气 + 低温~高温℃

	public MyTripShowitem() {
	}

	public String getPic1() {
		return pic1;
	}

	public void setPic1(String pic1) {
		this.pic1 = pic1;
	}

	public String getPic2() {
		return pic2;
	}

	public void setPic2(String pic2) {
		this.pic2 = pic2;
	}

	public String getPic3() {
		return pic3;
	}

	public void setPic3(String pic3) {
		this.pic3 = pic3;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTep() {
		return tep;
	}

	public void setTep(String tep) {
		this.tep = tep;
	}
}
