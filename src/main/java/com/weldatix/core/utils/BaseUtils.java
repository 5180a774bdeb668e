package com.weldatix.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.weldatix.core.net.NetType;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.common.Constants;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Small shared helpers: network check, screen, confirm dialogs, picture files, device info, MD5.
 */
public class BaseUtils {

	public static boolean checkNetIsAvailable() {
		return NetUtils.checkNet() != NetType.NONE;
	}

	public static Display getScreenDisplay(Activity activity) {
		return activity.getWindowManager().getDefaultDisplay();
	}

	public static void confirm(Context context, int msgId, DialogInterface.OnClickListener ok) {
		confirm(context, msgId, ok, null);
	}

	/** An OK / cancel dialog with the message; cancel only closes it when no listener is given. */
	public static void confirm(Context context, int msgId, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		new AlertDialog.Builder(context).setMessage(msgId)
				.setPositiveButton(android.R.string.ok, ok)
				.setNegativeButton(android.R.string.cancel, cancel).show();
	}

	/** The file a downloaded picture is kept in: Constants.PIC_Life / the URL's last segment. */
	public static File createPicFile(String url) {
		File dir = new File(Constants.PIC_Life);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, url.substring(url.lastIndexOf('/') + 1));
	}

	/** The device's description that the system-code posts carry. */
	public static HashMap<String, Object> getSystemCode(Context context, AppContext appContext, Activity activity) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		DisplayMetrics dm = new DisplayMetrics();
		getScreenDisplay(activity).getMetrics(dm);
		params.put("deviceid", URLs.getUUID());
		params.put("device", "android");
		params.put("model", Build.MODEL);
		params.put("sysver", Build.VERSION.RELEASE);
		params.put("resolution", dm.widthPixels + "*" + dm.heightPixels);
		params.put("timezone", TimeZone.getDefault().getRawOffset() / 3600000);
		params.put("lat", appContext.getProperty("gps_current_loc_lat"));
		params.put("lng", appContext.getProperty("gps_current_loc_lon"));
		String uid = appContext.getProperty(Constants.SYSTEM_CODE);
		if (uid != null) {
			params.put("uid", uid);
		}
		return params;
	}

	/** Sizes a list inside a ScrollView to the sum of its rows. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/** Lower-case hex MD5 of the UTF-8 bytes. */
	public static String getMD5(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] d = md.digest(s.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
