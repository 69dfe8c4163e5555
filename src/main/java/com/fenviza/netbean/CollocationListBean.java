/*
 * Wraps a list of CollocationBean entries; getCollocations returns null until setCollocations
 * supplies a list.
 */
package com.fenviza.netbean;

import java.io.Serializable;
import java.util.List;

public class CollocationListBean implements Serializable {
	
	private List<CollocationBean>collocations;
	public List<CollocationBean> getCollocations() {
		return collocations;
	}
	public void setCollocations(List<CollocationBean> collocations) {
		this.collocations = collocations;
	}

	
}
