/*
 * Draws a radar-style marker on a Google map: three fixed rings around a geographic point, a
 * repeating ring that expands outward, and a person icon that fades after each sweep passes it.
 * Each draw() call projects the point to screen pixels. startSweep() and stopSweep() set the
 * timing fields that draw() reads, and while a sweep is active draw() calls postInvalidate() so
 * further frames follow.
 */
package com.weldatix.vlife.view.map.google;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.os.SystemClock;

import com.weldatix.vlife.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

public class CenterPointOverlay extends Overlay {
	private GeoPoint geoPoint;
	/**
	 * Fraction of maxRadius at which the sweep counts as passing the marker; at 0 the first frame
	 * of a sweep passes it.
	 */
	private float mDistanceRatio;
	private Paint mGridPaint;
	/**
	 * Uptime in milliseconds when the current sweep starts; 0 means no sweep, and a later time
	 * means the next sweep is scheduled.
	 */
	private long mSweepTime;
    private long mBlipTime;
    /**
     * Stays true until the sweep reaches blipDistance, so mBlipTime is set at most once per sweep.
     */
    private boolean mSweepBefore;
	public CenterPointOverlay(GeoPoint point) {
		geoPoint = point;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		
		Point location = new Point();
		Projection projection = mapView.getProjection();
		projection.toPixels(getGeopoint(), location);
		int x = location.x;
		int y = location.y;

		Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		centerPaint.setStyle(Paint.Style.STROKE);
		centerPaint.setStrokeWidth(2f);
		centerPaint.setColor(Color.rgb(0, 199, 255));
		
		Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.BLUE);
		mTextPaint.setTextSize(20f);
		mTextPaint.setTextAlign(Align.CENTER);
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLUE);
		paint.setAlpha(35);

		mGridPaint = new Paint();
		mGridPaint.setColor(Color.GREEN);
		mGridPaint.setAntiAlias(true);
		mGridPaint.setStyle(Style.STROKE);
		mGridPaint.setStrokeWidth(1f);
		mGridPaint.setTextSize(10f);
		mGridPaint.setTextAlign(Align.CENTER);
		
		Bitmap home_middle_person_normal = BitmapFactory.decodeResource(mapView.getContext().getResources(), R.drawable.home_middle_person_normal);
        // Half the view width in pixels, passed below as meters, so the ring sizes on screen
        // change with zoom.
        int height = mapView.getWidth() / 2;
        int maxRadius = height - 8;
        Paint gridPaint = mGridPaint;
        canvas.drawCircle(x, y, projection.metersToEquatorPixels(maxRadius), centerPaint);
        canvas.drawCircle(x, y, projection.metersToEquatorPixels(maxRadius) * 3 / 4, centerPaint);
        canvas.drawCircle(x, y, projection.metersToEquatorPixels(maxRadius) * 1 / 2, centerPaint);
		int blipDistance = (int) (mDistanceRatio * maxRadius);
        long NowTime = SystemClock.uptimeMillis();
        long SweepTime = mSweepTime;
        //扩散效果
        if (SweepTime > 0) {
        	long SweepDiff = NowTime - SweepTime;
        	if (SweepDiff < 512) {
        		// The ring grows linearly over 512 ms because the shift divides by 512; for
        		// example, maxRadius 232 and SweepDiff 256 give (238*256)>>9 = 119.
        		int sweepRadius = (int) (((maxRadius + 6) * SweepDiff) >> 9);
        		canvas.drawCircle(x, y, projection.metersToEquatorPixels(sweepRadius), centerPaint);

        		// Check for sweep past blip point
        		if (sweepRadius >= blipDistance && mSweepBefore) {
        			mSweepBefore = false;
        			mBlipTime = NowTime;
        		}
        	} else {
        		// Schedule the next sweep
        		mSweepTime = NowTime + 3000;
        		mSweepBefore = true;
        	}

        	// Keeps frames coming through the sweep and the 3-second wait before the next one.
        	mapView.postInvalidate();
        }
        // Draw the marker, fading with the time since the sweep passed
        long blipDiff = NowTime - mBlipTime;
        // Alpha drops by 128 for every 1024 ms since the blip; after 1024 ms it is 127, and it
        // reaches 0 after about 2040 ms.
        gridPaint.setAlpha((int) Math.max(0, 255 - ((blipDiff * 128) >> 10)));
        // The icon is shifted 20 px left, and its bottom edge sits 10 px below the point.
        canvas.drawBitmap(home_middle_person_normal, (x -20), y-home_middle_person_normal.getHeight()+10, gridPaint);
        
        // Restore the alpha level
        gridPaint.setAlpha(255);
	}

	public void startSweep() {
		// Uses the same uptime clock that draw() compares against.
		mSweepTime = SystemClock.uptimeMillis();
		mSweepBefore = true;
	}
	
	public void stopSweep() {
        // SweepTime of 0 stops the sweep
        mSweepTime = 0;
    }

	private GeoPoint getGeopoint() {
		return geoPoint;
	}
}
