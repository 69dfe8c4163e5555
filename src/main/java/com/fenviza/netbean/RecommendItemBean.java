/*
 * Serializable record of one recommended garment, with setters for every field and getters for
 * most of them; toString flattens all eight fields into one cache record.
 */
package com.fenviza.netbean;

import java.io.Serializable;

/**
 * 推荐搭配中的一件衣服 (element of RecommendBean.clothes).
 */
public class RecommendItemBean implements Serializable {
	private String id;
	private String pic;
	private String price;
	private String type;
	private String subtype;
	private String subtype_name;
	private String detail_url;
	private int istop; // 1 上衣, 2 下装, 3 鞋, 0 其他

	public RecommendItemBean() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * price and detail_url have setters but no getters here, so they leave this object only
	 * through toString.
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubtype() {
		return subtype;
	}

	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}

	public String getSubtype_name() {
		return subtype_name;
	}

	public void setSubtype_name(String subtype_name) {
		this.subtype_name = subtype_name;
	}

	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}

	public int getIstop() {
		return istop;
	}

	public void setIstop(int istop) {
		this.istop = istop;
	}

	/**
	 * 缓存格式: id,pic,price,type,subtype,subtype_name,detail_url,istop| (read back by Main1Fragment).
	 */
	@Override
	public String toString() {
		// Values must contain no ',' or '|' to split back into eight fields, and unset strings
		// appear as null; for example, 12,p.jpg,99,1,3,T,u,1| for istop 1.
		return id + "," + pic + "," + price + "," + type + "," + subtype + ","
				+ subtype_name + "," + detail_url + "," + istop + "|";
	}
}
