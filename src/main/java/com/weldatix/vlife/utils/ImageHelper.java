package com.weldatix.vlife.utils;

import android.graphics.Bitmap;

/**
 * Decodes a stored picture scaled to a given width, keeping its aspect ratio.
 */
public class ImageHelper {

	public static Bitmap createImage(String path, int width) {
		Bitmap bitmap = ImageUtil.parseBitmap(path, width);
		if (bitmap == null || width <= 0 || bitmap.getWidth() == width) {
			return bitmap;
		}
		int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
