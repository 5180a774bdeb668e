package com.weldatix.vlife.view.map.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Stands in for the app's missing row of banner dots: a Gallery of one dot per banner that the
 * screens light through getChildAt. It only shows the dots and takes no touches.
 */
public class MyGalleryPoint extends Gallery {

	public MyGalleryPoint(Context context) {
		super(context);
	}

	public MyGalleryPoint(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGalleryPoint(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
}
