package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map): a plain View without tiles that
 * draws its BaiduMap's markers, bottom-centred on their positions, mapped linearly around the
 * centre (256 * 2^zoom pixels per 360 degrees, both axes).
 */
public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(233, 229, 220));
		double ppd = 256.0 * Math.pow(2, map.zoom) / 360.0;
		for (Marker marker : map.markers) {
			if (marker.position == null || marker.icon == null) {
				continue;
			}
			Bitmap icon = BitmapFactory.decodeResource(getResources(), marker.icon.resourceId);
			if (icon == null) {
				continue;
			}
			float x = (float) (getWidth() / 2 + (marker.position.longitude - map.center.longitude) * ppd);
			float y = (float) (getHeight() / 2 - (marker.position.latitude - map.center.latitude) * ppd);
			canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), null);
		}
	}
}
