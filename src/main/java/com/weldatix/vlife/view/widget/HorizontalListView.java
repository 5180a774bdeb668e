/*
 * Lays out every adapter item as a child view in one row, all created at once by rebuild, and
 * scrolls them by shifting their left edges by scrollOffset. A GestureDetector handles touch:
 * scrolls change the offset and request a layout, and a tap finds the child under the finger and
 * hands it to performGItemClick. The adapter's observer calls rebuild on any data change. onLayout
 * recomputes contentWidth, which clamp uses to keep the offset between 0 and how far the row
 * overflows the view.
 */
package com.weldatix.vlife.view.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Stands in for the app's missing horizontal list (the country tabs of ChangeCityActivity): the
 * adapter's views side by side with a divider between them, dragged sideways, a tap calling the
 * item click listener.
 */
public class HorizontalListView extends GAdapterView<ListAdapter> {

	private ListAdapter adapter;
	private Drawable divider;
	private int dividerWidth;
	/**
	 * Pixels the row is shifted left; 0 shows the first item at the left edge.
	 */
	private int scrollOffset;
	/**
	 * The width of all items plus the dividers between them, refreshed on each layout. It is 0
	 * until the first layout, so clamp holds the offset at 0 until then.
	 */
	private int contentWidth;
	private final GestureDetector gestureDetector;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event makes the detector report the scrolls and taps that
				// follow.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, which raises the offset and
				// brings later items into view.
				scrollOffset = clamp(scrollOffset + (int) distanceX);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						// Child indexes match adapter positions because rebuild adds one child per
						// position, in order.
						return performGItemClick(child, i, adapter.getItemId(i));
					}
				}
				return false;
			}
		});
	}

	public void setDivider(Drawable divider) {
		this.divider = divider;
		invalidate();
	}

	public void setDividerWidth(int dividerWidth) {
		this.dividerWidth = dividerWidth;
		requestLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// The previous adapter's observer is removed, so its changes no longer rebuild this
			// view.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		scrollOffset = 0;
		rebuild();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void rebuild() {
		// The old children are offered back to the adapter by index as convertView, so position i
		// may reuse the view that held position i before.
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, i < old.length ? old[i] : null, this);
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					// Items without layout params get wrap-content width and full height.
					lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				}
				// Adding with preventRequestLayout avoids a layout per child; a single
				// requestLayout follows once all are added.
				addViewInLayout(child, -1, lp, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children are measured at their natural width with no limit, and at most at the
			// view's height unless the height is unspecified.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST));
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = -scrollOffset;
		contentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(left, 0, left + w, b - t);
			left += w + dividerWidth;
			// Three 100-pixel items with a 10-pixel divider give 320, so in a 200-pixel view the
			// offset ranges from 0 to 120.
			contentWidth += w + (i > 0 ? dividerWidth : 0);
		}
		int clamped = clamp(scrollOffset);
		if (clamped != scrollOffset) {
			scrollOffset = clamped;
			// When the offset was out of range, for example after items were removed, the row is
			// laid out again with the clamped value; that pass clamps to the same value, so it
			// recurses only once.
			onLayout(changed, l, t, r, b);
		}
	}

	private int clamp(int offset) {
		return Math.max(0, Math.min(offset, Math.max(0, contentWidth - getWidth())));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (divider != null && dividerWidth > 0) {
			for (int i = 0; i < getChildCount() - 1; i++) {
				int right = getChildAt(i).getRight();
				// Each divider fills the gap to the right of every child but the last, at the
				// view's full height.
				divider.setBounds(right, 0, right + dividerWidth, getHeight());
				divider.draw(canvas);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every touch is intercepted, so children never receive touch events; taps reach items
		// only through the item click listener.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
