/*
 * Keeps a process-wide bitmap cache keyed by string, holding soft references so the garbage
 * collector may reclaim bitmaps under memory pressure.
 */
package com.weldatix.vlife.utils;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ImageCache {
	private static HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * 向缓存中增加bitmap引用
	 * 
	 * @param key
	 * @param bmp
	 */
	public static void put(String key, SoftReference<Bitmap> bmp) {
		imageCache.put(key, bmp);
	}

	/**
	 * 从缓存获取bitmap对象
	 * 
	 * @param key
	 * @return bitmap引用，不存在时为null
	 */
	public static SoftReference<Bitmap> get(String key) {
		// A non-null reference can still yield null from its get() once the bitmap has been
		// collected.
		return imageCache.get(key);
	}
}
