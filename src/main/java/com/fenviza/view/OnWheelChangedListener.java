/*
 * A callback that receives the WheelView along with its old and new values whenever it changes.
 */
package com.fenviza.view;

public interface OnWheelChangedListener {
	
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
