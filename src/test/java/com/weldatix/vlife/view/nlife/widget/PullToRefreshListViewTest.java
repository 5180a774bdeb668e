/*
 * Drives a pull-to-refresh list through its refresh states by feeding synthetic touch events
 * straight into onTouchEvent. setUp builds a 30-row list, lays it out at a fixed size and installs
 * a listener that counts refreshes in a shared field. Each test then checks getRefreshState after
 * each touch step. The states run DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, and only
 * onRefreshComplete returns the list to DONE.
 */
package com.weldatix.vlife.view.nlife.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshListViewTest {

	private PullToRefreshListView list;
	private int refreshes;

	@Before
	public void setUp() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		list = new PullToRefreshListView(activity);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 30; i++) {
			rows.add("row " + i);
		}
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		activity.setContentView(list);
		// Explicit measure and layout fix the list at 480x800 pixels before any touch is fed in,
		// so the pull distances below are measured against a sized view.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}
		});
	}

	/**
	 * Only the action and y vary; x stays at 100 and down time equals event time, so a gesture is
	 * told apart by the sequence of actions alone. The event comes from the MotionEvent pool, so
	 * it is recycled after use.
	 */
	private void touch(int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
		list.onTouchEvent(event);
		event.recycle();
	}

	@Test
	public void pullPastTheHeaderAndReleaseRefreshesUntilComplete() {
		assertEquals(PullToRefreshListView.DONE, list.getRefreshState());
		touch(MotionEvent.ACTION_DOWN, 10);
		// A 50-pixel pull from y 10 to 60 is enough to enter PULL_TO_REFRESH but not
		// RELEASE_TO_REFRESH.
		touch(MotionEvent.ACTION_MOVE, 60);
		assertEquals(PullToRefreshListView.PULL_TO_REFRESH, list.getRefreshState());
		touch(MotionEvent.ACTION_MOVE, 600);
		assertEquals(PullToRefreshListView.RELEASE_TO_REFRESH, list.getRefreshState());
		touch(MotionEvent.ACTION_UP, 600);
		// Releasing while in RELEASE_TO_REFRESH calls the listener exactly once, so the counter
		// goes from 0 to 1.
		assertEquals(PullToRefreshListView.REFRESHING, list.getRefreshState());
		assertEquals(1, refreshes);

		// A second pull while refreshing starts no second refresh.
		touch(MotionEvent.ACTION_DOWN, 10);
		touch(MotionEvent.ACTION_MOVE, 600);
		touch(MotionEvent.ACTION_UP, 600);
		assertEquals(PullToRefreshListView.REFRESHING, list.getRefreshState());
		assertEquals(1, refreshes);

		// onRefreshComplete is called here with a text and without one in
		// clickRefreshRefreshesAtOnce; both forms end in DONE.
		list.onRefreshComplete("Updated: now");
		assertEquals(PullToRefreshListView.DONE, list.getRefreshState());
	}

	@Test
	public void shortPullOrPushBackCancelsWithoutRefresh() {
		touch(MotionEvent.ACTION_DOWN, 10);
		touch(MotionEvent.ACTION_MOVE, 60);
		// Releasing after only the short pull ends in DONE without calling the listener.
		touch(MotionEvent.ACTION_UP, 60);
		assertEquals(PullToRefreshListView.DONE, list.getRefreshState());

		touch(MotionEvent.ACTION_DOWN, 10);
		touch(MotionEvent.ACTION_MOVE, 600);
		// Dragging back to y 5, above the down point at 10, drops the list to DONE before release,
		// so the UP that follows fires nothing.
		touch(MotionEvent.ACTION_MOVE, 5);
		assertEquals(PullToRefreshListView.DONE, list.getRefreshState());
		touch(MotionEvent.ACTION_UP, 5);
		assertEquals(PullToRefreshListView.DONE, list.getRefreshState());
		assertEquals(0, refreshes);
	}

	@Test
	public void clickRefreshRefreshesAtOnce() {
		// clickRefresh skips the touch states and goes straight to REFRESHING, calling the
		// listener once.
		list.clickRefresh();
		assertEquals(PullToRefreshListView.REFRESHING, list.getRefreshState());
		assertEquals(1, refreshes);
		list.onRefreshComplete();
		assertEquals(PullToRefreshListView.DONE, list.getRefreshState());
	}
}
