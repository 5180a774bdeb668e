/*
 * Configures a one-shot location request through the chained setters, then async registers one
 * listener on every enabled provider and starts a timeout on the main looper. The listener and the
 * timer share count, stopped and lm; whichever ends the request first calls stop, which clears
 * both the pending timeout and the updates. weakHandler has to be called before async, because
 * callback silently returns while no handler or method is set. The fields are reset at each async
 * call, so one instance can be started again after it stops.
 */
package com.weldatix.core.aquery.callback;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.androidquery.callback.AjaxStatus;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * Asks Android's LocationManager for the position and hands it to handler.method(String url,
 * Location loc, AjaxStatus status): each fix within {@code accuracy} metres, up to
 * {@code iteration} fixes; when the timeout passes first, the last known position (or null).
 */
public class LocationAjaxCallback {

	/**
	 * Held weakly so that a pending request does not keep the handler alive; once it is collected,
	 * results are dropped.
	 */
	private WeakReference<Object> handler;
	private String method;
	private long timeout = 30000;
	private float accuracy = 1000;
	private int iteration = 1;
	/**
	 * Number of fixes accepted in this run; the timer reads it to tell "some fixes" from "none".
	 */
	private int count;
	private boolean stopped;
	private LocationManager lm;
	/**
	 * Posts on the main looper, the same looper the listener is registered on, so count and
	 * stopped are touched from one thread.
	 */
	private final Handler timer = new Handler(Looper.getMainLooper());

	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// Fixes less accurate than the limit are ignored, e.g. with accuracy 1000 a fix
			// reporting 1500 m is not counted.
			if (!stopped && location != null && location.getAccuracy() <= accuracy) {
				count++;
				// stop runs before callback, so no further fix or timeout fires even when callback
				// throws; with iteration 3 the third accepted fix stops the request and is then
				// delivered.
				if (count >= iteration) {
					stop();
				}
				callback(location, 200, "OK");
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationAjaxCallback weakHandler(Object handler, String method) {
		this.handler = new WeakReference<Object>(handler);
		this.method = method;
		return this;
	}

	public LocationAjaxCallback timeout(long timeout) {
		this.timeout = timeout;
		return this;
	}

	public LocationAjaxCallback accuracy(float accuracy) {
		this.accuracy = accuracy;
		return this;
	}

	public LocationAjaxCallback iteration(int iteration) {
		this.iteration = iteration;
		return this;
	}

	public void async(Context context) {
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		stopped = false;
		count = 0;
		if (lm != null) {
			for (String provider : lm.getProviders(true)) {
				try {
					// minTime and minDistance of 0 ask for every update the provider produces.
					lm.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
				} catch (SecurityException | IllegalArgumentException e) {
					// provider not usable
				}
			}
		}
		timer.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Some fixes arrived but fewer than iteration: the request just ends, with no
				// further callback.
				if (!stopped && count > 0) {
					stop();
				}
				if (!stopped && count == 0) {
					stop();
					Location last = null;
					if (lm != null) {
						for (String provider : lm.getProviders(true)) {
							try {
								Location loc = lm.getLastKnownLocation(provider);
								if (loc != null && (last == null || loc.getTime() > last.getTime())) {
									last = loc;
								}
							} catch (SecurityException e) {
								// no permission for this provider
							}
						}
					}
					// No last known position gives NETWORK_ERROR with "timeout"; otherwise the
					// newest one is delivered as 200.
					callback(last, last == null ? AjaxStatus.NETWORK_ERROR : 200, last == null ? "timeout" : "OK");
				}
			}
		}, timeout);
	}

	public void stop() {
		stopped = true;
		timer.removeCallbacksAndMessages(null);
		if (lm != null) {
			lm.removeUpdates(listener);
		}
	}

	private void callback(Location location, int code, String message) {
		Object h = handler == null ? null : handler.get();
		if (h == null || method == null) {
			return;
		}
		try {
			// getMethod finds only public methods whose parameter types are exactly String,
			// Location and AjaxStatus.
			Method m = h.getClass().getMethod(method, String.class, Location.class, AjaxStatus.class);
			// The url argument is always null here.
			m.invoke(h, null, location, new AjaxStatus(code, message));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
