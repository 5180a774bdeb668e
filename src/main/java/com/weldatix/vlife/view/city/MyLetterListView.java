/*
 * Draws a vertical bar of 27 labels, "热" then A to Z, each in an equal slice of the view's height.
 * It tracks touches to find the slice under the finger. A down shows a background tint and, with
 * each move, reports a new letter to the listener. An up or cancel clears both the tint and the
 * choice.
 */
package com.weldatix.vlife.view.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stands in for the app's missing letter bar beside the city list: it draws "热" (the hot-city
 * heading) and A to Z from top to bottom and reports the letter under the finger when it changes.
 */
public class MyLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	static final String[] LETTERS = { "热", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener listener;
	/**
	 * -1 means no letter is chosen, so none is highlighted.
	 */
	private int chosen = -1;
	private boolean showBackground;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBackground) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		int height = getHeight();
		int width = getWidth();
		// For a view 540 pixels high each slot is 20 pixels, the text size is 14 (never below 10),
		// and "A" (index 1) sits on a baseline at 40.
		float singleHeight = (float) height / LETTERS.length;
		paint.setTextSize(Math.max(10f, singleHeight * 0.7f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == chosen ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
			// The baseline is at the bottom of each slot, so each label is drawn within its own
			// slot.
			float y = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// The index scales the touch height to a slot: y = 50 on a 540-pixel view gives 2.5, then
		// 2, which is "B". A touch just above the top rounds toward zero and still gives 0. A
		// touch below the bottom gives 27 or more, which choose ignores.
		int index = getHeight() == 0 ? -1 : (int) (event.getY() / getHeight() * LETTERS.length);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			showBackground = true;
			choose(index);
			break;
		case MotionEvent.ACTION_MOVE:
			choose(index);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			showBackground = false;
			// Clearing the choice lets the next press on the same letter report it again.
			chosen = -1;
			invalidate();
			break;
		}
		// Every event is consumed, so the view keeps receiving the moves and the up of a gesture
		// it started.
		return true;
	}

	private void choose(int index) {
		// The listener hears only a change of letter, so moving within one slot reports nothing
		// new.
		if (index != chosen && index >= 0 && index < LETTERS.length) {
			chosen = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
		}
		// This redraws even when nothing changed, so the down's background tint shows at once.
		invalidate();
	}
}
