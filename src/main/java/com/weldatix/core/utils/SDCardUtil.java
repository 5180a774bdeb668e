package com.weldatix.core.utils;

import android.os.Environment;

/**
 * Whether shared storage is mounted and writable.
 */
public class SDCardUtil {

	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
