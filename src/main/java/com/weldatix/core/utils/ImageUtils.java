/*
 * Turns files, paths and picked-image URIs into bitmaps, and bitmaps into rounded or Drawable
 * forms. Each method works on its own; only the decode helpers and getUriString share the path
 * strings they pass around.
 */
package com.weldatix.core.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Bitmap helpers: decode from a file, a picked image's path, rounded corners.
 */
public class ImageUtils {

	public static Bitmap getBitmapByFile(File file) {
		return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	public static Bitmap getBitmapByPath(String path) {
		return path == null ? null : BitmapFactory.decodeFile(path);
	}

	/** The file path of a picked image: the media store's DATA column, or the path of a file URI. */
	public static String getUriString(Uri uri, ContentResolver cr) {
		if (uri == null) {
			return null;
		}
		// A file URI already carries the path, so no query is needed.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = cr.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// No cursor from the resolver: the URI's own path is used as a fallback.
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			// An empty result gives null; the finally block closes the cursor on every path.
			if (cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			return null;
		} finally {
			cursor.close();
		}
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		if (bitmap == null) {
			return null;
		}
		// ARGB_8888 keeps an alpha channel, so the cut-off corners stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		// The rounded rectangle is drawn first as a mask; with SRC_IN the source bitmap is then
		// kept only where the mask is opaque.
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * The single-argument constructor is deprecated, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	public static Drawable bitmapToDrawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}
}
