package com.weldatix.vlife.view.details.checkin.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Stands in for the missing image task of the check-in wall: it decodes an asset image off the UI
 * thread, scaled to the column width with its aspect kept, and shows it in the given view.
 */
public class ImageLoaderTask extends AsyncTask<TaskParam, Void, Bitmap> {

	private final WeakReference<ImageView> imageViewReference;

	public ImageLoaderTask(ImageView imageView) {
		imageViewReference = new WeakReference<ImageView>(imageView);
	}

	@Override
	protected Bitmap doInBackground(TaskParam... params) {
		TaskParam param = params[0];
		InputStream in = null;
		try {
			in = param.getAssetManager().open(param.getFilename());
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null || param.getItemWidth() <= 0 || bitmap.getWidth() == 0) {
				return bitmap;
			}
			int height = (int) ((long) bitmap.getHeight() * param.getItemWidth() / bitmap.getWidth());
			return Bitmap.createScaledBitmap(bitmap, param.getItemWidth(), Math.max(1, height), true);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception ignored) {
			}
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		ImageView imageView = imageViewReference.get();
		if (imageView != null && bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
