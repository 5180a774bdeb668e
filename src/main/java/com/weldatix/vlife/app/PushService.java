/*
 * A started service that only records whether it is running. actionStart sends an intent with
 * ACTION_START, onStartCommand then writes isStarted true into the "DemoPushService" preferences,
 * and onDestroy writes false. START_STICKY asks the system to recreate the service after it is
 * killed; such a restart may deliver a null intent, which leaves the flag unchanged.
 */
package com.weldatix.vlife.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

/**
 * The push service that InitActivity starts. It records in the "DemoPushService" preferences
 * (where InitActivity keeps the device id) whether it is running.
 */
public class PushService extends Service {

	public static final String ACTION_START = "com.weldatix.vlife.push.START";
	private static final String PREFS = "DemoPushService";
	private static final String PREF_STARTED = "isStarted";

	public static void actionStart(Context ctx) {
		Intent i = new Intent(ctx, PushService.class);
		i.setAction(ACTION_START);
		ctx.startService(i);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_START.equals(intent.getAction())) {
			setStarted(true);
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		setStarted(false);
		super.onDestroy();
	}

	private void setStarted(boolean started) {
		SharedPreferences settings = getSharedPreferences(PREFS, MODE_PRIVATE);
		settings.edit().putBoolean(PREF_STARTED, started).commit();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not offered; returning null refuses every bind request.
		return null;
	}
}
