package com.weldatix.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Current date and time as the server's strings.
 */
public class DateUtil {

	/** Now in GMT, "yyyy-MM-dd HH:mm:ss" (the form the server stamps comments and chats with). */
	public static String getGMTTime() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(new Date());
	}

	/** Today, local time, "yyyy-MM-dd". */
	public static String getNowDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	/** The local clock time, "HH:mm" (the elite list's clock parameter). */
	public static String getNowDateTimes() {
		return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
	}
}
