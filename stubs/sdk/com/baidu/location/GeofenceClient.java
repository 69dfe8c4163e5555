package com.baidu.location;

/*
 * Stand-in for Baidu's location SDK GeofenceClient, written from this app's callers, which only
 * construct it (no geofence is ever set).
 */

import android.content.Context;

public class GeofenceClient {
	public GeofenceClient(Context context) {
	}
}
