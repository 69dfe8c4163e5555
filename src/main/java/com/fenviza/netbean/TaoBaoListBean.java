/*
 * Holds one batch of TaoBaoItemBean items together with a page_total count.
 */
package com.fenviza.netbean;

import java.io.Serializable;
import java.util.List;

public class TaoBaoListBean implements  Serializable{
	/**
	 * page_total is a plain int that reads 0 until it is set, while items stays null rather than
	 * empty until setItems is called.
	 */
	private int page_total;
	private List<TaoBaoItemBean> items;

	public int getPage_total() {
		return page_total;
	}

	public void setPage_total(int page_total) {
		this.page_total = page_total;
	}

	public List<TaoBaoItemBean> getItems() {
		return items;
	}

	public void setItems(List<TaoBaoItemBean> items) {
		this.items = items;
	}

}
