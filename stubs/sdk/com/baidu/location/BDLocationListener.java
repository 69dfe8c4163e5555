package com.baidu.location;

/*
 * Stand-in for Baidu's location SDK BDLocationListener, written from this app's callers: receives
 * each fix on the main thread.
 */

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
