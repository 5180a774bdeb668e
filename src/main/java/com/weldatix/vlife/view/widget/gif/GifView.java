/*
 * setImageResource checks whether the resource starts with the GIF signature and, if so, decodes
 * it into a Movie. onMeasure then sizes the view to the movie, and onDraw draws the frame for the
 * elapsed time and invalidates to keep playing. Any other resource, or one that fails to decode,
 * goes to ImageView as usual.
 */
package com.weldatix.vlife.view.widget.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Stands in for the app's missing GIF view: an ImageView that plays an animated GIF resource
 * frame by frame; a resource that is no GIF is shown as a plain image.
 */
public class GifView extends ImageView {

	private Movie movie;
	private long movieStart;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageResource(int resId) {
		movie = null;
		InputStream in = null;
		try {
			in = getResources().openRawResource(resId);
			// The mark set before the three-byte signature read lets reset rewind the stream, so
			// Movie decodes from the first byte.
			in.mark(8);
			byte[] head = new byte[3];
			if (in.read(head) == 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
				in.reset();
				movie = Movie.decodeStream(in);
			}
		} catch (Exception e) {
			movie = null;
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception ignored) {
			}
		}
		if (movie == null || movie.width() <= 0) {
			movie = null;
			super.setImageResource(resId);
		} else {
			setLayerType(LAYER_TYPE_SOFTWARE, null);
			movieStart = 0;
			requestLayout();
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			super.onDraw(canvas);
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		// Playback loops: the frame time is the elapsed time modulo the duration, so 2500 ms into
		// a 1000 ms GIF shows its 500 ms frame. A zero duration is treated as 1000 ms.
		movie.setTime((int) ((now - movieStart) % duration));
		movie.draw(canvas, 0, 0);
		postInvalidateOnAnimation();
	}
}
