/*
 * Shows a picture from a URL in an ImageView. A hit in the shared memory cache is set at once.
 * Otherwise the stub drawable is shown and a pool thread loads the bitmap from a file cache or
 * over HTTP, stores it in memory and hands it back to the UI thread. A map from each view to the
 * URL it last asked for lets a late result be dropped when the view has moved on.
 */
package com.weldatix.vlife.view.merchant.download;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's missing image loader of the merchant lists: it shows the stub image at
 * once, then the picture from memory, from its file cache or downloaded over HTTP into that cache.
 * A view that has since been given another url is left alone.
 */
public class ImageLoader {

	/**
	 * Both are static, so every loader shares up to 40 cached bitmaps (the cache counts entries,
	 * not bytes) and three worker threads.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(40);
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private final File cacheDir;
	private final int stubId;
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageLoader(Context context, int stubId) {
		this.stubId = stubId;
		cacheDir = new File(context.getCacheDir(), "merchant_images");
		cacheDir.mkdirs();
	}

	public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
		// Example: a recycled row asked for A, then B; when A arrives the map holds B, so A is
		// only cached. A null URL is stored as an empty string, which no load matches.
		imageViews.put(imageView, url == null ? "" : url);
		Bitmap cached = url == null ? null : memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(stubId);
		if (url == null || url.length() == 0) {
			return;
		}
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				if (bitmap == null) {
					return;
				}
				memoryCache.put(url, bitmap);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		// Files are named by the URL's hash code, so the same URL finds its earlier download.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap != null) {
			return bitmap;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			InputStream in = conn.getInputStream();
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			// Any failure removes the partly written file and leaves the view on its stub.
			file.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
