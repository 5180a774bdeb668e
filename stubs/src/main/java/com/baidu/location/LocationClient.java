package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu location's LocationClient. The device's position is its setting: system
 * properties vlife.location.lat and vlife.location.lng (degrees), and, when the option asks for an
 * address, vlife.location.addr and vlife.location.city. start() reports to the
 * registered listeners on the main looper: a network fix (TypeNetWorkLocation) when lat/lng
 * are set, else a fix of type 62 (no location could be found). With a scan span of 1000 ms or
 * more it keeps reporting at that interval until stop().
 */
public class LocationClient {
	private static final int TYPE_NO_FIX = 62;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		public void run() {
			deliver();
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}

	private void deliver() {
		if (!started) {
			return;
		}
		BDLocation location = current();
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}

	private BDLocation current() {
		String lat = System.getProperty("vlife.location.lat");
		String lng = System.getProperty("vlife.location.lng");
		if (lat == null || lng == null) {
			return new BDLocation(TYPE_NO_FIX, 4.9E-324, 4.9E-324, null, null);
		}
		return new BDLocation(BDLocation.TypeNetWorkLocation, Double.parseDouble(lat), Double.parseDouble(lng),
				option.needAddress ? System.getProperty("vlife.location.addr") : null,
				option.needAddress ? System.getProperty("vlife.location.city") : null);
	}
}
