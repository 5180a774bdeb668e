package com.weldatix.vlife.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.weldatix.vlife.AppTest;
import com.weldatix.vlife.R;
import com.weldatix.vlife.view.common.MainTabActivity;
import com.weldatix.vlife.view.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.ByteBuffer;

/**
 * The way in by touch on a phone of 360 by 740 dp, drawn with native graphics: from the start, the
 * language dialog, each tab and the sign-in. On every screen each control that the code listens to
 * (a list's rows among them) must have a size, lie on the screen (scrolled to, where it scrolls) and
 * be the view that a touch on its middle reaches.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneWalkTest extends AppTest {

	@Test
	public void everyControlOnTheWayInIsSizedOnTheScreenAndReachedByATouch() {
		// The native runtime's JNI classes are looked up here, on the main thread, before any
		// image decoding thread needs them.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		deviceAt(32.7801, -96.8005);
		Robolectric.buildActivity(InitActivity.class).setup();
		waitUntil("the language dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog languages = ShadowAlertDialog.getLatestAlertDialog();
		reach(languages.getListView().getChildAt(2));
		shadowOf(languages).clickOnItem(2);
		Intent next = nextStarted();
		MainTabActivity tabs = open(MainTabActivity.class, next);
		int[] tabIds = { R.id.tab_my_v4, R.id.tab_ads_v4, R.id.tab_life_circle, R.id.tab_coupons, R.id.tab_home_v4 };
		for (int id : tabIds) {
			touch(tabs.findViewById(id));
			Activity tab = openCurrentTab(tabs);
			settle(1500);
			checkControls(tab);
			if (id == R.id.tab_my_v4) {
				touch(tab.findViewById(R.id.user_center_login));
				Intent login = nextStarted();
				assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
				checkControls(open(LoginActivity.class, login));
			}
		}
	}

	private static void checkControls(Activity screen) {
		View root = screen.getWindow().getDecorView();
		java.util.List<View> controls = new java.util.ArrayList<>();
		collect(root, controls);
		for (View v : controls) {
			reach(v);
		}
	}

	private static void collect(View v, java.util.List<View> controls) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v.hasOnClickListeners() || v instanceof AdapterView) {
			controls.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View child = ((ViewGroup) v).getChildAt(i);
				// A list's rows are checked where they show whole.
				if (!(v instanceof AdapterView) || child.getTop() >= 0 && child.getBottom() <= v.getHeight()) {
					collect(child, controls);
				}
			}
		}
	}

	/** Scrolls the view onto the screen where it scrolls, and asserts that a touch on its middle reaches it. */
	private static void reach(View v) {
		String name = name(v);
		assertTrue(name + " is 0 px", v.getWidth() > 0 && v.getHeight() > 0);
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		settle(50);
		View root = v.getRootView();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		int x = at[0] + v.getWidth() / 2, y = at[1] + v.getHeight() / 2;
		assertTrue(name + " is off the screen at " + x + "," + y, x >= 0 && y >= 0 && x < root.getWidth() && y < root.getHeight());
		View hit = hit(root, x, y);
		assertTrue(name + " is covered by " + name(hit), hit == v || hit != null && (isUnder(hit, v) || hit instanceof AdapterView && isUnder(v, hit)));
	}

	/** The deepest view under a point that takes a touch: the last drawn child first, as the platform does. */
	private static View hit(View v, int x, int y) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		int[] at = new int[2];
		v.getLocationInWindow(at);
		if (x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) {
			return null;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = g.getChildCount() - 1; i >= 0; i--) {
				View h = hit(g.getChildAt(i), x, y);
				if (h != null) {
					return h;
				}
			}
		}
		return v.isClickable() || v instanceof AdapterView ? v : null;
	}

	private static boolean isUnder(View child, View parent) {
		for (Object p = child.getParent(); p instanceof View; p = ((View) p).getParent()) {
			if (p == parent) {
				return true;
			}
		}
		return false;
	}

	/** Touches a view on its middle, as a finger would, after checking that the touch reaches it. */
	private static void touch(View v) {
		reach(v);
		v.performClick();
		settle(50);
	}

	private static String name(View v) {
		if (v == null) {
			return "nothing";
		}
		String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
		return v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + " on " + v.getContext().getClass().getSimpleName();
	}
}
