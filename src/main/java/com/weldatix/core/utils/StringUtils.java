package com.weldatix.core.utils;

import android.content.Context;
import android.icu.text.Transliterator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * String checks and the display forms of dates, counts and names.
 */
public class StringUtils {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern PHONE = Pattern.compile("^\\+?[0-9][0-9 ()-]{5,18}[0-9]$");
	private static final Pattern INTEGER = Pattern.compile("^-?[0-9]+$");
	private static Transliterator toTraditional;

	/** Null, empty, blank or the text "null". */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0 || "null".equalsIgnoreCase(input.trim());
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	public static boolean isPhone(String phone) {
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}

	public static boolean isInteger(String str) {
		return str != null && INTEGER.matcher(str.trim()).matches();
	}

	/** A name in simplified Chinese shown in traditional characters. */
	public static synchronized String change(String name) {
		if (name == null) {
			return null;
		}
		try {
			if (toTraditional == null) {
				toTraditional = Transliterator.getInstance("Simplified-Traditional");
			}
			return toTraditional.transliterate(name);
		} catch (RuntimeException | LinkageError e) {
			return name;
		}
	}

	/** Now as "MM-dd HH:mm", for the pull-to-refresh "updated" line. */
	public static String getCurrentDateFormat5() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(new Date());
	}

	/** An article's add time (Unix seconds or "yyyy-MM-dd HH:mm:ss") as "yyyy-MM-dd". */
	public static String nlife_date(String addtime) {
		Date d = toDate(addtime);
		return d == null ? (addtime == null ? "" : addtime) : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d);
	}

	/** A view count, shortened from ten thousand on ("1.2万", or "12.3k" outside Chinese). */
	public static String nlife_clicknum(int clicknum, Context context) {
		if (clicknum < 10000) {
			return String.valueOf(clicknum);
		}
		Locale locale = context.getResources().getConfiguration().locale;
		if ("zh".equals(locale.getLanguage())) {
			return String.format(Locale.US, "%.1f万", clicknum / 10000f);
		}
		return String.format(Locale.US, "%.1fk", clicknum / 1000f);
	}

	/** A local "yyyy-MM-dd HH:mm:ss" time as minutes, hours or days ago, else the date. */
	public static String friendly_time(String sdate) {
		Date time = toDate(sdate);
		if (time == null) {
			return sdate == null ? "" : sdate;
		}
		boolean zh = "zh".equals(Locale.getDefault().getLanguage());
		long minutes = (System.currentTimeMillis() - time.getTime()) / 60000;
		if (minutes < 1) {
			return zh ? "刚刚" : "just now";
		}
		if (minutes < 60) {
			return minutes + (zh ? "分钟前" : " min ago");
		}
		if (minutes < 60 * 24) {
			return minutes / 60 + (zh ? "小时前" : " h ago");
		}
		long days = minutes / (60 * 24);
		if (days < 10) {
			return days + (zh ? "天前" : " days ago");
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(time);
	}

	private static Date toDate(String s) {
		if (isEmpty(s)) {
			return null;
		}
		s = s.trim();
		if (INTEGER.matcher(s).matches()) {
			long v = Long.parseLong(s);
			return new Date(v < 100000000000L ? v * 1000 : v);
		}
		String[] forms = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String form : forms) {
			try {
				return new SimpleDateFormat(form, Locale.US).parse(s);
			} catch (ParseException e) {
				// next form
			}
		}
		return null;
	}
}
