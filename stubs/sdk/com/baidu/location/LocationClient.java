package com.baidu.location;

/*
 * Stand-in for Baidu's location SDK LocationClient (a device), written from this app's callers.
 * A mock GPS: start() makes a fix from the system properties described in BDLocation
 * (fenviza.mock.city / .district / .street / .streetnumber; no city = a failed fix) and hands it
 * to the registered listeners on the main thread after start() returns; with a scan span of
 * 1000 ms or more it repeats every scan span until stop().
 */

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = new BDLocation();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			int span = option.getScanSpan();
			if (started && span >= 1000) {
				handler.postDelayed(this, span);
			}
		}
	};

	/**
	 * The context is ignored and no location service is started, unlike Baidu's client, which runs
	 * its own service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener l) {
		listeners.add(l);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.removeCallbacks(fix);
		handler.post(fix);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(fix);
	}
}
