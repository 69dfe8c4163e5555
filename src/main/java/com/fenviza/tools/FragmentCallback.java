/*
 * Holds one public Callback slot that receives closePro with a pager id.
 */
package com.fenviza.tools;

public class FragmentCallback {

	public Callback callback = null;
	
	public interface Callback{
		public void closePro(int pagerId);
	}
	
}
