/*
 * Unlike the SDK's map, no tiles are loaded or drawn, and positions come from a flat
 * degrees-to-pixels scale rather than a Mercator projection, so points far from the centre land in
 * other places than on the real map.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the old Baidu map SDK's MapView (com.baidu.mapapi): a plain ViewGroup without
 * tiles. It keeps its overlays, centre and zoom, and its Projection maps GeoPoints to pixels
 * linearly around the centre (256 * 2^zoom pixels per 360 degrees, both axes). It draws the
 * overlays, places child views at their LayoutParams' GeoPoints, pans on drag (then tells the
 * MKMapViewListeners) and offers taps to the overlays, topmost first.
 */
public class MapView extends ViewGroup {
	private static final int MIN_ZOOM = 3;
	private static final int MAX_ZOOM = 18;
	private static final double EQUATOR_METERS = 40075016.686;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final List<MKMapViewListener> listeners = new ArrayList<MKMapViewListener>();
	private final MapController controller = new MapController(this);
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = 10;
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	/**
	 * Ignored here, so no zoom buttons ever appear, whereas the SDK's MapView adds its built-in
	 * zoom controls when this is true.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	/**
	 * Ignored, because there are no tiles; the SDK would switch to satellite imagery.
	 */
	public void setSatellite(boolean on) {
	}

	public void setDrawOverlayWhenZooming(boolean on) {
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		listeners.add(listener);
	}

	void setCenter(GeoPoint point) {
		center = point;
		requestLayout();
		invalidate();
	}

	int setZoom(int level) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		requestLayout();
		invalidate();
		return zoom;
	}

	private double pixelsPerDegree() {
		return 256.0 * (1L << zoom) / 360.0;
	}

	private int viewWidth() {
		return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
	}

	private int viewHeight() {
		return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
	}

	int zoomForSpan(int latSpanE6, int lonSpanE6) {
		int level = MAX_ZOOM;
		while (level > MIN_ZOOM) {
			double ppd = 256.0 * (1L << level) / 360.0;
			if (latSpanE6 / 1E6 * ppd <= viewHeight() && lonSpanE6 / 1E6 * ppd <= viewWidth()) {
				break;
			}
			level--;
		}
		return level;
	}

	public Projection getProjection() {
		final double ppd = pixelsPerDegree();
		final int cx = viewWidth() / 2, cy = viewHeight() / 2;
		final GeoPoint c = center;
		final int z = zoom;
		return new Projection() {
			public Point toPixels(GeoPoint in, Point out) {
				if (out == null) {
					out = new Point();
				}
				out.x = (int) Math.round(cx + (in.getLongitudeE6() - c.getLongitudeE6()) / 1E6 * ppd);
				out.y = (int) Math.round(cy - (in.getLatitudeE6() - c.getLatitudeE6()) / 1E6 * ppd);
				return out;
			}

			public GeoPoint fromPixels(int x, int y) {
				return new GeoPoint((int) Math.round(c.getLatitudeE6() - (y - cy) / ppd * 1E6),
						(int) Math.round(c.getLongitudeE6() + (x - cx) / ppd * 1E6));
			}

			public float metersToEquatorPixels(float meters) {
				return (float) (meters * 256.0 * (1L << z) / EQUATOR_METERS);
			}
		};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A flat background colour stands where the SDK draws its map tiles.
		canvas.drawColor(Color.rgb(233, 229, 220));
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, true);
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Projection projection = getProjection();
		Point p = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			int x = 0, y = 0;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				projection.toPixels(lp.point, p);
				int hg = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
				int vg = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
				x = p.x - (hg == Gravity.CENTER_HORIZONTAL ? w / 2 : hg == Gravity.RIGHT ? w : 0);
				y = p.y - (vg == Gravity.BOTTOM ? h : vg == Gravity.CENTER_VERTICAL ? h / 2 : 0);
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
				dragging = true;
			}
			if (dragging) {
				Projection projection = getProjection();
				Point c = projection.toPixels(center, null);
				setCenter(projection.fromPixels(Math.round(c.x - (event.getX() - lastX)),
						Math.round(c.y - (event.getY() - lastY))));
				lastX = event.getX();
				lastY = event.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				GeoPoint p = getProjection().fromPixels(Math.round(event.getX()), Math.round(event.getY()));
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(p, this)) {
						break;
					}
				}
				performClick();
			} else {
				for (MKMapViewListener listener : new ArrayList<MKMapViewListener>(listeners)) {
					listener.onMapMoveFinish();
				}
			}
			return true;
		default:
			return true;
		}
	}

	/** Places a child view at a GeoPoint, anchored by a Gravity alignment. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		final GeoPoint point;
		final int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
