/*
 * Draws, on the non-shadow pass only, the GPS position marker and a picking aid for the map. It
 * projects the stored point to pixels and draws a person bitmap near it, then darkens the whole
 * canvas with a translucent black layer, draws a white circle at the view's center and draws white
 * horizontal and vertical lines through that center. The center marks are placed from the view
 * size, not from geographic coordinates, so they stay fixed on screen while the map moves under
 * them.
 */
package com.weldatix.vlife.view.map.baidu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.Projection;
import com.weldatix.vlife.R;

/**
 * 绘制覆盖物及文本
 * 
 */
public class MerchantAddMapOverlay extends Overlay {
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
	public MerchantAddMapOverlay(GeoPoint geoPoint) {
		this.geoPoint = geoPoint;
	}

	public void draw(Canvas canvas, MapView mapView, boolean shapow) {
		super.draw(canvas, mapView, shapow);
		// Returning on the shadow pass means each frame paints the marker and crosshair once.
		if (shapow) {
			return;
		}

		Point locationPoint = new Point();// 当前位置的坐标对象

		// 获得当前显示的经纬度及坐标系统
		Projection projection = mapView.getProjection();
		// 将经纬度换算成实际屏幕中的坐标（像素点）
		projection.toPixels(getGeopoint(), locationPoint);

		int containerX = locationPoint.x;
		int containerY = locationPoint.y;

		// 当前位置的画笔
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
		Paint firstTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 当前位置的文本画笔
		firstTextPaint.setColor(Color.BLUE);
		firstTextPaint.setTextSize(20);
		firstTextPaint.setTextAlign(Paint.Align.CENTER);

		// 当前位置的范围画笔
		Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setColor(Color.WHITE);
		fillPaint.setAlpha(255);

		mGridPaint = new Paint();
		mGridPaint.setColor(Color.GREEN);
		mGridPaint.setAntiAlias(true);
		mGridPaint.setStyle(Paint.Style.STROKE);
		mGridPaint.setStrokeWidth(1);
		mGridPaint.setTextSize(10);
		mGridPaint.setTextAlign(Paint.Align.CENTER);

		Bitmap bmps = BitmapFactory.decodeResource(mapView.getContext()
				.getResources(), R.drawable.home_middle_person_normal);
		// The bitmap's left edge is 20 px left of the point and its bottom 30 px below it: for
		// (300, 400) and an 80 px tall bitmap the top-left is (280, 350).
		canvas.drawBitmap(bmps, containerX - 20, containerY
				- bmps.getHeight() + 30, mGridPaint);
		// 半透明遮罩
		canvas.drawARGB(80, 0, 0, 0);
		// 地图中心的圆点
		canvas.drawCircle(mapView.getWidth() / 2, mapView.getHeight() / 2, 20,
				linePaints);
		canvas.drawCircle(mapView.getWidth() / 2, mapView.getHeight() / 2, 20,
				fillPaint);
		// 穿过地图中心的十字线
		canvas.drawLine(0, mapView.getHeight() / 2, mapView.getWidth(),
				mapView.getHeight() / 2, linePaint2);
		canvas.drawLine(mapView.getWidth() / 2, 0, mapView.getWidth() / 2,
				mapView.getHeight(), linePaint2);
	}

	private GeoPoint getGeopoint() {
		return geoPoint;
	}
}
