/*
 * Draws one bitmap marker at a fixed geographic point on a Baidu map. On each draw it projects the
 * stored GeoPoint to screen pixels through the map's current Projection, decodes the drawable
 * resource and paints it just above and left of that pixel. draw never checks the shadow flag, so
 * every draw call the map makes paints the bitmap.
 */
package com.weldatix.vlife.view.map.baidu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.SystemClock;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.Projection;
import com.weldatix.vlife.R;

/**
 * 当前位置
 * 
 */
public class CurrentPointOverlay extends Overlay {
	/**
	 * 当前位置
	 */
	private GeoPoint geoPoint;
	private Paint mGridPaint;

	/**
	 * 当前位置
	 * 
	 * @param geoPoint
	 */
	public CurrentPointOverlay(GeoPoint geoPoint) {
		// The point is kept in geographic form and only turned into pixels inside draw, because
		// the pixel position depends on the map's current pan and zoom.
		this.geoPoint = geoPoint;
	}

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);

		Point locationPoint = new Point();// 当前位置的坐标对象

		// 获得当前显示的经纬度及坐标系统
		Projection projection = mapView.getProjection();
		// 将经纬度换算成实际屏幕中的坐标（像素点）
		projection.toPixels(getGeopoint(), locationPoint);

		// These pixel coordinates are recomputed on every draw, so the marker follows the map as
		// it pans and zooms.
		int containerX = locationPoint.x;
		int containerY = locationPoint.y;

		// 当前位置的画笔
		Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2);
		linePaint.setColor(Color.rgb(0, 199, 255));

		Paint firstTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 当前位置的文本画笔
		firstTextPaint.setColor(Color.BLUE);
		firstTextPaint.setTextSize(20);
		firstTextPaint.setTextAlign(Paint.Align.CENTER);

		// 当前位置的范围画笔
		Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setColor(Color.BLUE);
		fillPaint.setAlpha(35);

		mGridPaint = new Paint();
		mGridPaint.setColor(Color.GREEN);
		mGridPaint.setAntiAlias(true);
		mGridPaint.setStyle(Paint.Style.STROKE);
		mGridPaint.setStrokeWidth(1);
		mGridPaint.setTextSize(10);
		mGridPaint.setTextAlign(Paint.Align.CENTER);

		Bitmap bmp = BitmapFactory.decodeResource(mapView.getContext()
				.getResources(), R.drawable.home_middle_shape_normal);
		// The bitmap's left edge is 20 px left of the point and its bottom 10 px below it: for a
		// projected point (300, 400) and a 60 px tall bitmap, the top-left corner is (280, 350),
		// so the image spans y 350 to 410.
		canvas.drawBitmap(bmp, containerX - 20, containerY
				- bmp.getHeight() + 10, mGridPaint);

	}

	/**
	 * Records the start as milliseconds of uptime; stopSweep writes 0, which the field comment
	 * defines as no sweep running.
	 */
	public void startSweep() {
		mSweepTime = SystemClock.uptimeMillis();
		mSweepBefore = true;
	}

	public void stopSweep() {
		mSweepTime = 0;
	}

	private long mSweepTime; // 扫描开始时间。值为0表示没有进行扫描

	private long mBlipTime;

	private float mDistanceRatio;

	private boolean mSweepBefore;

	private GeoPoint getGeopoint() {
		return geoPoint;
	}
}
