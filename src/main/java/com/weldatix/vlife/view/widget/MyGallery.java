package com.weldatix.vlife.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.weldatix.vlife.view.card.MyGallery2;

/**
 * The home pages' banner gallery: view/card/MyGallery2 that, once started, moves on to the next
 * banner every few seconds until it is destroyed.
 */
public class MyGallery extends MyGallery2 {

	private static final long INTERVAL = 4000;

	private final Runnable advance = new Runnable() {
		@Override
		public void run() {
			if (getCount() > 1) {
				if (getSelectedItemPosition() < getCount() - 1) {
					onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				} else {
					setSelection(0);
				}
			}
			postDelayed(this, INTERVAL);
		}
	};

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void start() {
		removeCallbacks(advance);
		postDelayed(advance, INTERVAL);
	}

	public void destroy() {
		removeCallbacks(advance);
	}
}
