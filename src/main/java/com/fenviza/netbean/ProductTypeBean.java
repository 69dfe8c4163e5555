/*
 * Read-only Serializable subtype record with getters but no setters, so a default-constructed
 * instance returns null for all four fields.
 */
package com.fenviza.netbean;

import java.io.Serializable;

/**
 * 衣服子类 (element of ProductTypeListBean.sub_types).
 */
public class ProductTypeBean implements Serializable {
	private String id;
	private String name;
	private String pic;
	private String tempreature; // 适合温度 如 15~35

	public ProductTypeBean() {
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public String getTempreature() {
		return tempreature;
	}
}
