/*
 * Serializable record of a saved outfit: an int id plus a list of picture strings, set and read
 * through plain accessors.
 */
package com.fenviza.netbean;

import java.io.Serializable;
import java.util.List;

/**
 * 收藏的搭配及其图片.
 */
public class CollocationBean implements Serializable {
	private int id;
	private List<String> pic;

	public CollocationBean() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<String> getPic() {
		return pic;
	}

	public void setPic(List<String> pic) {
		this.pic = pic;
	}
}
