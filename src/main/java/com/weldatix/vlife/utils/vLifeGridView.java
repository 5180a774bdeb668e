package com.weldatix.vlife.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Stands in for the app's missing icon grid of the home and yellow-page headers: it measures all
 * its cells and never scrolls itself, so the list or scroll view around it does.
 */
public class vLifeGridView extends GridView {

	public vLifeGridView(Context context) {
		super(context);
	}

	public vLifeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public vLifeGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
