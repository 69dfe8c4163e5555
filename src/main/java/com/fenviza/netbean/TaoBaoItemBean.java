/*
 * Serializable item record whose fields are all read-only except select, a selection flag that
 * starts false and changes through setSelect.
 */
package com.fenviza.netbean;

import java.io.Serializable;

/**
 * 淘宝已买到的宝贝 (element of TaoBaoListBean.items).
 */
public class TaoBaoItemBean implements Serializable {
	private String title;
	private String pic;
	private int is_added; // 0 未导入
	private String orderID;
	private String itemID;
	private boolean select;

	public TaoBaoItemBean() {
	}

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public int getIs_added() {
		return is_added;
	}

	public String getOrderID() {
		return orderID;
	}

	public String getItemID() {
		return itemID;
	}

	/**
	 * The flag is held on the item itself, so the selection travels with it when the bean is
	 * serialized.
	 */
	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
