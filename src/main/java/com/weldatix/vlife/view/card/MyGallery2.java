/*
 * A Gallery that shares touch input with vertically scrolling children and moves one item per
 * fling. Each gesture starts unlocked, and whichever axis first passes a 20 dp drag threshold
 * decides it. Only a horizontal lock makes the gallery take over the touch stream. Down, up and
 * cancel events are also passed to the gallery's own touch handling, so it can track a gesture it
 * has not yet intercepted.
 */
package com.weldatix.vlife.view.card;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MyGallery2 extends Gallery {

	private int mScrollLock;
	private static final int SCROLL_LOCK_NONE = 0;
	private static final int SCROLL_LOCK_VERTICAL = 1;
	private static final int SCROLL_LOCK_HORIZONTAL = 2;
	private static final int DRAG_BOUNDS_IN_DP = 20;
	private int mDragBoundsInPx = 0;
	private float mTouchStartX;
	private float mTouchStartY;
	Context context;

	private Handler handler;

	@Override
	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public MyGallery2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initCustomGallery(context);
	}

	public MyGallery2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCustomGallery(context);
	}

	public MyGallery2(Context context) {
		super(context);
		initCustomGallery(context);
	}

	private void initCustomGallery(Context context) {
		float densityScaleFactor = context.getResources().getDisplayMetrics().density;
		// Converts the threshold to pixels, rounding to nearest; at density 1.5 this is 30.5,
		// truncated to 30.
		mDragBoundsInPx = (int) ((DRAG_BOUNDS_IN_DP * densityScaleFactor) + 0.5f);
		this.context = context;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean restoreValue = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			mTouchStartX = ev.getX();
			mTouchStartY = ev.getY();

			mScrollLock = SCROLL_LOCK_NONE;
			super.onTouchEvent(ev);
			break;

		}
		case MotionEvent.ACTION_MOVE: {
			// Once a gesture is locked vertical it stays so until the next down event, and further
			// moves are left to the child.
			if (mScrollLock != SCROLL_LOCK_VERTICAL) {

				float dragDistanceX = ev.getX() - mTouchStartX;
				float dragDistanceY = ev.getY() - mTouchStartY;

				// Vertical movement is checked first, so a diagonal drag that passes both bounds
				// at once locks vertical.
				if (Math.abs(dragDistanceY) > mDragBoundsInPx) {

					mScrollLock = SCROLL_LOCK_VERTICAL;

				} else if (Math.abs(dragDistanceX) > mDragBoundsInPx) {

					mScrollLock = SCROLL_LOCK_HORIZONTAL;
					restoreValue = true;
					break;
				}
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			super.onTouchEvent(ev);
			break;
		}
		}

		// intercept only once a horizontal drag has been detected
		return restoreValue;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Message msg = new Message();
		if (isScrollingLeft(e1, e2)) {
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		} else {
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}

		return false;
	}

	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {

		// A finger moving right, with end x greater than start x, counts as scrolling left, which
		// maps to DPAD_LEFT and the previous item.
		return e2.getX() > e1.getX();
	}

}
