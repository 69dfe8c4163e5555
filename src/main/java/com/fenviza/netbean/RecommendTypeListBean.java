/*
 * Serializable type with no fields; it carries no state beyond its identity.
 */
package com.fenviza.netbean;

import java.io.Serializable;

/**
 * Held by Main1Fragment; nothing is read from it.
 */
public class RecommendTypeListBean implements Serializable {

	public RecommendTypeListBean() {
	}
}
