/*
 * Shows its children as full-width pages in a row and scrolls between them. onMeasure makes each
 * child exactly as wide as the view, and onLayout places the children side by side and scrolls
 * back to currentScreen. Touch handling drags the content and, on release, calls snapToScreen,
 * which starts a Scroller animation that computeScroll advances frame by frame. The listener is
 * told the new index only when the page actually changes.
 */
package com.weldatix.vlife.view.product;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Stands in for the app's missing pager of product-type buttons: its children are pages as wide as
 * the view, side by side; a sideways drag or fling snaps to the next or previous page and reports
 * the new page index.
 */
public class GalleryScrollLayout extends ViewGroup {

	public interface OnScreenChangeListener {
		void onScreenChange(int currentIndex);
	}

	/**
	 * Fling speed in pixels per second, since velocity is computed over 1000 ms; a release faster
	 * than this turns the page however short the drag was.
	 */
	private static final int SNAP_VELOCITY = 600;

	private final Scroller scroller;
	private final int touchSlop;
	private VelocityTracker velocityTracker;
	private int currentScreen;
	private float lastMotionX;
	private float downX;
	private boolean dragging;
	private OnScreenChangeListener onScreenChangeListener;

	public GalleryScrollLayout(Context context) {
		this(context, null);
	}

	public GalleryScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScreenChangeListener(OnScreenChangeListener listener) {
		onScreenChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Every child is forced to the view's width, so page i starts at i * width; the view's
			// height is the tallest child's.
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				child.layout(left, 0, left + getWidth(), child.getMeasuredHeight());
				left += getWidth();
			}
		}
		// Keeps the current page in view after a relayout: with width 480 and currentScreen 2, the
		// scroll goes to x 960.
		scrollTo(currentScreen * getWidth(), 0);
	}

	private void snapToScreen(int whichScreen) {
		// The target is clamped to a real page. The animation lasts 2 ms per pixel, so a 480-pixel
		// move takes 960 ms.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		boolean changed = whichScreen != currentScreen;
		currentScreen = whichScreen;
		invalidate();
		if (changed && onScreenChangeListener != null) {
			onScreenChangeListener.onScreenChange(currentScreen);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastMotionX = ev.getX();
			// A touch that lands while a snap is still animating is taken over at once, so a
			// moving page can be caught.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only sideways movement beyond the system touch slop takes the gesture from the
			// children, so taps still reach them.
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			break;
		default:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) (lastMotionX - x);
			lastMotionX = x;
			int max = Math.max(0, (getChildCount() - 1) * getWidth());
			// The drag follows the finger but stays between the first page (0) and the start of
			// the last page ((count - 1) * width).
			scrollTo(Math.max(0, Math.min(max, getScrollX() + deltaX)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			// Positive velocity is a rightward fling, which goes back a page, and negative goes
			// forward. Otherwise the nearest page wins: with width 480 and scrollX 250, (250 +
			// 240) / 480 gives page 1.
			if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
				snapToScreen(currentScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
				snapToScreen(currentScreen + 1);
			} else if (getWidth() > 0) {
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			}
			// The tracker is released on every up or cancel and obtained anew on the next touch.
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		}
		return true;
	}
}
