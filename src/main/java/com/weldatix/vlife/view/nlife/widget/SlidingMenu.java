/*
 * Stacks two full-size frames, a behind frame for the menu and an above frame for the content, and
 * opens the menu by translating the above frame sideways. Every move goes through moveAbove, which
 * also works out how open the menu is and from that sets the menu's visibility, fade and parallax
 * shift. Touches are intercepted when a drag may start or to close an open menu. Dragged positions
 * are clamped between closed and fully open, and on release the menu snaps to whichever side is
 * nearer.
 */
package com.weldatix.vlife.view.nlife.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stands in for the app's missing sliding menu: a menu behind the content, shown by moving the
 * content aside (to the right for mode LEFT, to the left for mode RIGHT) until only the behind
 * offset of it is left on screen. The content can be dragged aside from its edge (touch mode
 * MARGIN) or anywhere (FULLSCREEN); a tap on the moved-aside content closes the menu.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;
	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout behind;
	private final FrameLayout above;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	/**
	 * Width of content left on screen when the menu is fully open.
	 */
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadowDrawable;
	/**
	 * How much the menu fades when closed: its alpha is 1 minus this value times the closed
	 * fraction.
	 */
	private float fadeDegree;
	/**
	 * Fraction of the open distance by which the menu lags behind the content while opening.
	 */
	private float behindScrollScale = 0.33f;
	private boolean menuShowing;
	private final int touchSlop;
	private float downX;
	private float lastX;
	private boolean dragging;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Kept invisible while closed so it does not draw under the content.
		behind.setVisibility(INVISIBLE);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setBehindOffset(int behindOffset) {
		this.behindOffset = behindOffset;
		if (menuShowing) {
			moveAbove(openOffset());
		}
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset((int) getContext().getResources().getDimension(resId));
	}

	public void setShadowWidth(int shadowWidth) {
		this.shadowWidth = shadowWidth;
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		setShadowWidth((int) getContext().getResources().getDimension(resId));
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getContext().getResources().getDrawable(resId);
		invalidate();
	}

	/**
	 * Takes effect on the next call to moveAbove, as do setMode and setBehindScrollScale.
	 */
	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	public void setBehindScrollScale(float behindScrollScale) {
		this.behindScrollScale = behindScrollScale;
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutId) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutId, behind, false));
	}

	/**
	 * Puts the menu around the activity's views: SLIDING_WINDOW takes the whole window content
	 * (title bar included), SLIDING_CONTENT only what setContentView set.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		if (getParent() != null) {
			throw new IllegalStateException("This SlidingMenu appears to already be attached");
		}
		// Whichever view is the parent's first child becomes the content; a second call throws,
		// since the menu then has a parent.
		ViewGroup parent = slideStyle == SLIDING_WINDOW ? (ViewGroup) activity.getWindow().getDecorView()
				: (ViewGroup) activity.findViewById(android.R.id.content);
		View content = parent.getChildAt(0);
		if (content != null) {
			parent.removeView(content);
			setContent(content);
		}
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		menuShowing = true;
		moveAbove(openOffset());
	}

	public void showSecondaryMenu() {
		showMenu();
	}

	public void showContent() {
		menuShowing = false;
		moveAbove(0);
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	/** How far the content moves aside when the menu is open: signed, by the mode's side. */
	private int openOffset() {
		// Example: a width of 1080 and a behind offset of 200 give 880, or -880 in mode RIGHT; an
		// offset wider than the view gives 0.
		int distance = Math.max(0, getWidth() - behindOffset);
		return mode == RIGHT ? -distance : distance;
	}

	private void moveAbove(float x) {
		above.setTranslationX(x);
		// Open fraction: 440 of 880 gives 0.5, so with a fade degree of 0.4 the menu's alpha is
		// 0.8 and, in mode LEFT, it sits 0.5 × 0.33 × 880 ≈ 145 px to the left. Before layout the
		// width is 0 and the fraction comes from menuShowing.
		float open = getWidth() == 0 ? (menuShowing ? 1 : 0) : Math.min(1f, Math.abs(x) / Math.max(1, getWidth() - behindOffset));
		behind.setVisibility(open > 0 ? VISIBLE : INVISIBLE);
		behind.setAlpha(1 - fadeDegree * (1 - open));
		behind.setTranslationX((mode == RIGHT ? 1 : -1) * (1 - open) * behindScrollScale * (getWidth() - behindOffset));
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Re-applies the position once the real width is known, since openOffset depends on it.
		moveAbove(menuShowing ? openOffset() : 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			dragging = false;
			// Taking a down on the moved-aside content lets a tap there close the menu instead of
			// reaching the content's views.
			if (menuShowing && isOnAbove(ev.getX())) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a horizontal move past the touch slop takes the gesture away from the child
			// views.
			if (canStartDrag() && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			// Accepting the down is what brings the rest of the gesture here.
			return menuShowing || canStartDrag();
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				float max = openOffset();
				float x = above.getTranslationX() + ev.getX() - lastX;
				// Clamps between closed and fully open; e.g. with a max of 880, a translation of
				// 850 moved 60 px to the right ends at 880.
				x = max >= 0 ? Math.max(0, Math.min(max, x)) : Math.min(0, Math.max(max, x));
				moveAbove(x);
			}
			lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				// Snaps open past half the open distance, e.g. at 500 of 880, and closed
				// otherwise.
				if (Math.abs(above.getTranslationX()) > Math.abs(openOffset()) / 2f) {
					showMenu();
				} else {
					showContent();
				}
			} else if (menuShowing) {
				showContent();
			}
			dragging = false;
			return true;
		}
		return false;
	}

	private boolean canStartDrag() {
		if (menuShowing) {
			return true;
		}
		if (touchModeAbove == TOUCHMODE_FULLSCREEN) {
			return true;
		}
		if (touchModeAbove == TOUCHMODE_MARGIN) {
			// The edge strip is 48 dp wide, e.g. 96 px at density 2, measured from the left in
			// mode LEFT and from the right in mode RIGHT.
			int margin = (int) (48 * getResources().getDisplayMetrics().density);
			return mode == RIGHT ? downX >= getWidth() - margin : downX <= margin;
		}
		return false;
	}

	private boolean isOnAbove(float x) {
		float left = above.getLeft() + above.getTranslationX();
		return x >= left && x < left + above.getWidth();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadowDrawable != null && shadowWidth > 0 && above.getTranslationX() != 0) {
			// The shadow sits against the content's moved edge: to the left of its left edge in
			// mode LEFT, and to the right of its right edge in mode RIGHT.
			int edge = (int) (above.getLeft() + above.getTranslationX());
			if (mode == RIGHT) {
				edge += above.getWidth();
				shadowDrawable.setBounds(edge, 0, edge + shadowWidth, getHeight());
			} else {
				shadowDrawable.setBounds(edge - shadowWidth, 0, edge, getHeight());
			}
			shadowDrawable.draw(canvas);
		}
	}
}
