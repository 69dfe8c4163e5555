/*
 * Supplies a wheel's items as strings, along with their count and a maximum length.
 */
package com.fenviza.view;

public interface WheelAdapter {
	
	public int getItemsCount();
	
	public String getItem(int index);
	
	public int getMaximumLength();
}
