/*
 * Draws a route as one semi-transparent blue line on a Google map. The constructor sets up the
 * paint once. Each non-shadow draw projects every stored point to screen pixels and joins them in
 * order.
 */
package com.weldatix.vlife.view.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.List;

/**
 * Stands in for the app's missing route overlay: it draws the decoded route as a line through its
 * points.
 */
public class MyOverLay extends Overlay {

	private final List<GeoPoint> points;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyOverLay(List<GeoPoint> points) {
		this.points = points;
		paint.setColor(Color.BLUE);
		paint.setAlpha(150);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		// Skips the shadow pass, and also skips fewer than two points, since a single point makes
		// no line.
		if (shadow || points == null || points.size() < 2) {
			return;
		}
		Projection projection = mapView.getProjection();
		Path path = new Path();
		// One Point is reused for every projection, and each position is copied into the path
		// before the next call overwrites it.
		Point p = new Point();
		for (int i = 0; i < points.size(); i++) {
			projection.toPixels(points.get(i), p);
			if (i == 0) {
				path.moveTo(p.x, p.y);
			} else {
				path.lineTo(p.x, p.y);
			}
		}
		canvas.drawPath(path, paint);
	}
}
