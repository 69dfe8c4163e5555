/*
 * Declares one no-argument hook for notifying a caller.
 */
package com.fenviza.download;

/**
 * Callback interface.
 */
public interface MyCallback {
	public void callback();
}
