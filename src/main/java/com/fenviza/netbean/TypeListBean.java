/*
 * Wraps the ProductTypeListBean entries held in types; getTypes returns null until setTypes
 * supplies a list.
 */
package com.fenviza.netbean;

import java.io.Serializable;
import java.util.List;

public class TypeListBean  implements Serializable{

	private List<ProductTypeListBean> types;

	public List<ProductTypeListBean> getTypes() {
		return types;
	}

	public void setTypes(List<ProductTypeListBean> types) {
		this.types = types;
	}

	
}
