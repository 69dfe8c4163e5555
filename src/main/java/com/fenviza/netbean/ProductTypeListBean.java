/*
 * Read-only Serializable category record holding a string id and its sub_types list; with no
 * setters, both stay null after the constructor.
 */
package com.fenviza.netbean;

import java.io.Serializable;
import java.util.List;

/**
 * 一个衣服大类及其子类 (request/clothestype).
 */
public class ProductTypeListBean implements Serializable {
	private String id;
	private List<ProductTypeBean> sub_types;

	public ProductTypeListBean() {
	}

	public String getId() {
		return id;
	}

	public List<ProductTypeBean> getSub_types() {
		return sub_types;
	}
}
