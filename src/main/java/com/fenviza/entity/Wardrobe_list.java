/*
 * Plain holder for one wardrobe item, with every field a string. In the adapters shown here only
 * pic is read, for display. uid and subtype_name have setters but no getters, so from outside they
 * can be written but not read.
 */
package com.fenviza.entity;

/**
 * 衣柜中的一件衣服 (user/wardrobe_list).
 */
public class Wardrobe_list {
	private String id;
	private String uid;
	private String pic;
	private String type;
	private String subtype;
	private String subtype_name;

	public Wardrobe_list() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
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

	public void setSubtype_name(String subtype_name) {
		this.subtype_name = subtype_name;
	}
}
