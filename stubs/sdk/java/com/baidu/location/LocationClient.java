/*
 * Stand-in for the Baidu location SDK (not served by any registry here): the device's position.
 * The position comes from the System properties
 *   stub.latitude, stub.longitude (decimal degrees) and stub.address (the address text);
 * while latitude or longitude is unset there is no fix, as with no GPS. start() delivers a fix to
 * the registered listeners on the main thread, then again every scan span when the option sets
 * one of 1000 ms or more, until stop().
 */
package com.baidu.location;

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

	private final Runnable scan = new Runnable() {
		public void run() {
			if (!started) {
				return;
			}
			BDLocation fix = currentFix();
			if (fix != null) {
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(fix);
				}
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** A new option while started takes effect at once, with a new fix. */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
		if (started) {
			handler.removeCallbacks(scan);
			handler.post(scan);
		}
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(scan);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
	}

	private BDLocation currentFix() {
		String lat = System.getProperty("stub.latitude");
		String lng = System.getProperty("stub.longitude");
		if (lat == null || lng == null) {
			return null;
		}
		String address = option.isNeedAddress ? System.getProperty("stub.address") : null;
		String describe = option.isNeedLocationDescribe && address != null ? "在" + address + "附近" : null;
		return new BDLocation(Double.parseDouble(lat), Double.parseDouble(lng), address, describe);
	}
}
