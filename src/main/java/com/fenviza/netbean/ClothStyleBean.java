/*
 * Holds one clothing style choice: a name, an Integer pic that may be null, and a selection flag
 * that starts false until setSelect changes it.
 */
package com.fenviza.netbean;

import java.io.Serializable;

public class ClothStyleBean implements Serializable{
	private String styleName;
	private Integer pic;
	private boolean isSelect;
	public String getStyleName() {
		return styleName;
	}
	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}
	public Integer getPic() {
		return pic;
	}
	public void setPic(Integer pic) {
		this.pic = pic;
	}
	

	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
