/*
 * Draws the location-picking layer. A person icon is drawn at the given geo point, then the whole
 * map is dimmed and a white circle and crosshair lines are drawn fixed at the view center.
 */
package com.weldatix.vlife.view.map.google;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.weldatix.vlife.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

public class MerchantAddMapOverlay extends Overlay {
	
	/**
	 * Set once in the constructor; the icon follows it as the map pans.
	 */
	private GeoPoint geoPoint;
	private Paint mGridPaint;

	public MerchantAddMapOverlay(GeoPoint geoPoint) {
		this.geoPoint = geoPoint;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Everything below is drawn on the normal pass only, not on the shadow pass.
		super.draw(canvas, mapView, shadow);
		if (shadow) {
			return;
		}
		Point locationPoint = new Point();
		Projection projection = mapView.getProjection();
		// The geo point is projected to screen pixels on every draw, so the icon tracks pans and
		// zooms.
		projection.toPixels(getGeopoint(), locationPoint);
		int containerX = locationPoint.x;
		int containerY = locationPoint.y;
		Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2);
		linePaint.setColor(Color.rgb(0, 199, 255));
		
		Paint linePaints = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaints.setStyle(Paint.Style.STROKE);
		linePaints.setStrokeWidth(2);
		linePaints.setColor(Color.rgb(255, 255, 255));
		Paint linePaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint2.setStyle(Paint.Style.STROKE);
		linePaint2.setStrokeWidth(6);
		linePaint2.setColor(Color.rgb(255, 255, 255));
		
		Paint firstTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		firstTextPaint.setColor(Color.BLUE); // 设置颜色
		firstTextPaint.setTextSize(20); // 设置大小
		firstTextPaint.setTextAlign(Paint.Align.CENTER); // 对齐方式
		
		Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setColor(Color.WHITE);
		fillPaint.setAlpha(255);
		
		// This paint is rebuilt on every draw and is used only to draw the bitmap.
		this.mGridPaint = new Paint();
		this.mGridPaint.setColor(0xff00ff00);
		this.mGridPaint.setAntiAlias(true);
		this.mGridPaint.setStyle(Paint.Style.STROKE);
		this.mGridPaint.setStrokeWidth(1);
		this.mGridPaint.setTextSize(10.0F);
		this.mGridPaint.setTextAlign(Paint.Align.CENTER);
		// The icon bitmap is decoded from resources on every draw call.
		Bitmap bmps = BitmapFactory.decodeResource(mapView.getContext().getResources(),R.drawable.home_middle_person_normal);
		// The icon's left edge is 20 px left of the point and its bottom 30 px below it; for a
		// point at (200,300) and a 60 px icon it is drawn at (180,270).
		canvas.drawBitmap(bmps, containerX-20, containerY - bmps.getHeight() + 30, this.mGridPaint);
		
		// A black layer at alpha 80 covers the whole canvas, including the icon drawn before it.
		canvas.drawARGB(80, 0, 0, 0);
		// A white outline and a white fill, both radius 20, are drawn at the view center
		// regardless of the geo point.
		canvas.drawCircle(mapView.getWidth()/2, mapView.getHeight()/2, 20, linePaints);
		canvas.drawCircle(mapView.getWidth()/2, mapView.getHeight()/2, 20, fillPaint);
		
		// The 6 px white lines through the view center are drawn after the circle, so they cross
		// over it.
		canvas.drawLine(0, mapView.getHeight()/2, mapView.getWidth(), mapView.getHeight()/2, linePaint2);
		canvas.drawLine(mapView.getWidth()/2, 0, mapView.getWidth()/2, mapView.getHeight(), linePaint2);
	}

	private GeoPoint getGeopoint() {
		return geoPoint;
	}
}
