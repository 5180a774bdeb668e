/*
 * Robolectric tests for the Google map screens. One test checks that a marker map opens centred on
 * the point in its extras and hands back the point it was dragged to, with that point's address.
 * The other checks that the around list's map button opens a merchant map whose pin balloon leads
 * to the merchant's details. The helpers find the MapView by walking the window's view tree. They
 * turn geographic points into pixels through the map's projection and dispatch synthetic touch
 * events at those pixels, so drags and taps go through the map's own touch handling.
 */
package com.weldatix.vlife.view.map.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.weldatix.vlife.AppTest;
import com.weldatix.vlife.R;
import com.weldatix.vlife.view.aroud.AroundActivity;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;
import com.weldatix.vlife.view.yellowpage.YellowPagesTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MapsTest extends AppTest {

	static MapView mapOf(Activity a) {
		return find(a.getWindow().getDecorView());
	}

	/**
	 * Searches depth-first, trying children in index order, and returns the first MapView reached,
	 * so if a window had two maps the earlier one in the tree would win; it returns null when
	 * there is none.
	 */
	private static MapView find(View v) {
		if (v instanceof MapView) {
			return (MapView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				MapView m = find(((ViewGroup) v).getChildAt(i));
				if (m != null) {
					return m;
				}
			}
		}
		return null;
	}

	static void touch(MapView map, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// The down time and the event time are the same instant and the meta state is zero, which
		// is enough for a single-pointer event.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		map.dispatchTouchEvent(e);
		// The event is recycled once dispatch returns, so the map must not keep a reference to it.
		e.recycle();
	}

	/** A finger drags the map until the point lies under its centre. */
	static void dragTo(MapView map, GeoPoint target) {
		// Content follows the finger, so bringing pixel p under centre c means moving the finger
		// by c - p, from c to 2c - p. With c=(240,400) and p=(300,350) the finger ends at
		// (180,450), and p shifts by (-60,50) onto c; the halfway move gives the map a second move
		// event on the way.
		Point c = map.getProjection().toPixels(map.getMapCenter(), null);
		Point p = map.getProjection().toPixels(target, null);
		touch(map, MotionEvent.ACTION_DOWN, c.x, c.y);
		touch(map, MotionEvent.ACTION_MOVE, c.x + (c.x - p.x) / 2f, c.y + (c.y - p.y) / 2f);
		touch(map, MotionEvent.ACTION_MOVE, 2 * c.x - p.x, 2 * c.y - p.y);
		touch(map, MotionEvent.ACTION_UP, 2 * c.x - p.x, 2 * c.y - p.y);
	}

	static void tap(MapView map, GeoPoint at) {
		Point p = map.getProjection().toPixels(at, null);
		touch(map, MotionEvent.ACTION_DOWN, p.x, p.y - 4);
		touch(map, MotionEvent.ACTION_UP, p.x, p.y - 4);
	}

	@Test
	public void theMarkerMapReturnsTheDraggedPointAndItsAddress() throws Exception {
		YellowPagesTest.inCity("853", "达拉斯", "851", 32.7801, -96.8005);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarkerMapActivity.class)
				.putExtra("lat", "32.781").putExtra("lng", "-96.799");
		MarkerMapActivity a = open(MarkerMapActivity.class, intent);
		MapView map = mapOf(a);
		// The address pin is added asynchronously, so the test waits for an itemized overlay
		// before it reads the map.
		waitUntil("the address pin of the given point", () -> map.getOverlays().stream().anyMatch(o -> o instanceof MItemizedOverlay));
		// GeoPoint takes microdegrees: 32.781 becomes 32781000 and -96.799 becomes -96799000, so
		// the map must start exactly on the extras.
		assertEquals(new GeoPoint(32781000, -96799000), map.getMapCenter());

		dragTo(map, new GeoPoint(32960000, -96729000));
		waitUntil("the address pin of the new point", () -> map.getOverlays().stream().anyMatch(o -> o instanceof MItemizedOverlay));
		// The right title button confirms, and the activity must finish with RESULT_OK and return
		// lat, lng and the address as string extras.
		a.findViewById(R.id.top_title_right).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent back = shadowOf(a).getResultIntent();
		// The tolerance of 0.0001 degrees absorbs the rounding of the pixel projection used by the
		// drag.
		assertEquals(32.96, Double.parseDouble(back.getStringExtra("lat")), 0.0001);
		assertEquals(-96.729, Double.parseDouble(back.getStringExtra("lng")), 0.0001);
		assertEquals("Greenville Ave, Richardson, TX, United States", back.getStringExtra("merchant_add_address"));
	}

	@Test
	public void theListedMerchantsArePinsWhoseBalloonsOpenTheirDetails() throws Exception {
		YellowPagesTest.inCity("853", "达拉斯", "851", 32.7801, -96.8005);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AroundActivity.class)
				.putExtra("category_merchant_list", 12).putExtra("merchant_list_tag", "category_merchant_list");
		AroundActivity around = open(AroundActivity.class, intent);
		ListView lv = around.findViewById(R.id.life_lv);
		waitUntil("the list", () -> YellowPagesTest.names(lv).size() == 1);
		around.findViewById(R.id.top_title_right_image_button).performClick();
		Intent next = nextStarted();
		assertEquals(MerchantMapActivity.class.getName(), next.getComponent().getClassName());

		MerchantMapActivity m = open(MerchantMapActivity.class, next);
		MapView map = mapOf(m);
		// If several clustering overlays were present, the last one in overlay order would be
		// kept.
		ClusteringMapOverlays pins = null;
		for (Overlay o : map.getOverlays()) {
			if (o instanceof ClusteringMapOverlays) {
				pins = (ClusteringMapOverlays) o;
			}
		}
		assertEquals(1, pins.size());
		GeoPoint hotPot = new GeoPoint(32961000, -96730000);
		assertEquals(hotPot, pins.getItem(0).getPoint());
		tap(map, hotPot);
		// texts gathers the visible text under the map, which includes the balloon opened by the
		// tap.
		String balloon = texts(map);
		assertTrue(balloon, balloon.contains("小肥羊火锅"));
		m.findViewById(R.id.balloon_right_layout).performClick();
		Intent details = nextStarted();
		assertEquals(DetailsActivity_v4.class.getName(), details.getComponent().getClassName());
		assertEquals("1003", details.getStringExtra("merid"));
	}
}
