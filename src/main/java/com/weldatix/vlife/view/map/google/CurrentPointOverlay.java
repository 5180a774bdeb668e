/*
 * Draws a fixed image over one geographic point on the map. Each draw call converts the point to
 * screen pixels through the map's current projection and paints the bitmap relative to that pixel,
 * so the image follows panning and zooming.
 */
package com.weldatix.vlife.view.map.google;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.SystemClock;

import com.weldatix.vlife.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

public class CurrentPointOverlay extends Overlay {

	private long mSweepTime;
	private boolean mSweepBefore;
	private float mDistanceRatio;
	private long mBlipTime;
	
	/**
	 * The map point passed to the constructor; draw reads it through getGeopoint on every frame.
	 */
	private GeoPoint geoPoint;

	public CurrentPointOverlay(GeoPoint geoPoint) { // 用当前位置的中心经纬度初始化
	  this.geoPoint = geoPoint;
	}
	
	
	
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		
		Point mLocationScreen = new Point();//屏幕点 	
		Projection mProjection= mapView.getProjection();
		//把经纬度转化为屏幕坐标
		mProjection.toPixels(getGeopoint(), mLocationScreen);//从当前位置（经纬度）得到屏幕像素块，即地理像素点
		 
		int x = mLocationScreen.x;//屏幕坐标
		int y = mLocationScreen.y;
		Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
		fill.setStyle(Paint.Style.STROKE);
		fill.setStrokeWidth(2);
		fill.setColor(Color.rgb(0, 199, 255));
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLUE);
		paint.setTextSize(20);
		paint.setTextAlign(Paint.Align.CENTER);

		Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
		circle.setColor(Color.BLUE);
		circle.setAlpha(35);

		mGridPaint = new Paint();
		mGridPaint.setColor(Color.GREEN);
		mGridPaint.setAntiAlias(true);
		mGridPaint.setStyle(Paint.Style.STROKE);
		mGridPaint.setStrokeWidth(1);
		mGridPaint.setTextSize(10);
		mGridPaint.setTextAlign(Paint.Align.CENTER);
		// 在当前位置上方绘制标记图片
		Bitmap bmp = BitmapFactory.decodeResource(mapView.getContext().getResources(), R.drawable.home_middle_shape_normal);
		// The bitmap's left edge sits 20 px left of the point and its bottom 10 px below it: a 60
		// px tall image at (200,300) gets its top-left corner at (180,250).
		canvas.drawBitmap(bmp,x-20,y-bmp.getHeight()+10,mGridPaint);

	}
	private Paint mGridPaint;

	/**
	 * Records the start time from the uptime clock and sets the sweep flag; stopSweep clears only
	 * the time.
	 */
	public void startSweep() {
		mSweepTime = SystemClock.uptimeMillis();
		mSweepBefore = true;
	}
	
	public void stopSweep() {
		mSweepTime = 0;
	}
	
	

	private GeoPoint getGeopoint() {
		return geoPoint;
	}
	
}
