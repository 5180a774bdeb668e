/*
 * Static bitmap helpers that take a file path, a bitmap or a content URI and each return a new
 * bitmap. They decode at a reduced sample size, scale by a matrix, turn hue while fading alpha
 * through a colour matrix, and rotate a picked picture upright by reading its EXIF tag first and
 * its pixels second.
 */
package com.weldatix.vlife.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap decoding, scaling, colour and orientation helpers.
 */
public class ImageUtil {

	/** Decodes the file at about the given width (power-of-two sampling, never upscaled). */
	public static Bitmap parseBitmap(String path, int width) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// This doubles the sample size while the image would still be at least the wanted width.
		// For an 1000-pixel-wide file and width 200 it goes 1 to 2 (500) to 4 (250) and stops
		// before 8 (125), so the result is 250 pixels wide. A width of 0 or less keeps sample 1.
		while (width > 0 && opts.outWidth / (sample * 2) >= width) {
			sample *= 2;
		}
		// Fresh options drop inJustDecodeBounds, which would otherwise make the second decode
		// return no pixels.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static Bitmap postScaleBitamp(Bitmap bitmap, float sx, float sy) {
		Matrix matrix = new Matrix();
		matrix.postScale(sx, sy);
		// The scaled copy is filtered; the source bitmap is left unchanged.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** The bitmap with its hue turned by {@code hue} degrees and its opacity scaled by alpha/255. */
	public static Bitmap postColorRotateBitamp(int hue, int alpha, Bitmap bitmap) {
		ColorMatrix matrix = new ColorMatrix();
		// The hue turn is made by rotating by the same angle about the red, green and blue axes in
		// turn, each one post-concatenated.
		matrix.setRotate(0, hue);
		ColorMatrix axis = new ColorMatrix();
		axis.setRotate(1, hue);
		matrix.postConcat(axis);
		axis = new ColorMatrix();
		axis.setRotate(2, hue);
		matrix.postConcat(axis);
		axis = new ColorMatrix();
		// Alpha is scaled, not set: 128 gives about half the source opacity and 255 leaves it as
		// it is.
		axis.setScale(1, 1, 1, alpha / 255f);
		matrix.postConcat(axis);
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		// The source is drawn through the filter into a new ARGB_8888 bitmap of the same size.
		new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
		return out;
	}

	/** A picked image turned upright by its EXIF orientation. */
	public static Bitmap getCorrectlyOrientedImage(Context context, Uri uri) throws IOException {
		int degrees = 0;
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			int o = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotations are honoured; flipped or transposed tags and a
			// missing tag give 0, so the image comes back undecoded-rotated.
			degrees = o == ExifInterface.ORIENTATION_ROTATE_90 ? 90
					: o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
					: o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
		} finally {
			in.close();
		}
		in = context.getContentResolver().openInputStream(uri);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
		if (degrees == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
