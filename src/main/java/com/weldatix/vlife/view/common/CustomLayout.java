/*
 * Lays out the children as a FrameLayout does, then moves the second and third children to fixed
 * shares of the measured width, five pixels below the top padding.
 */
package com.weldatix.vlife.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class CustomLayout extends FrameLayout{

	public CustomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	 protected void onLayout(boolean changed, int l, int t, int r, int b)
	 {
	 super.onLayout(changed, l, t, r, b);
	 int width = getMeasuredWidth();
	 View v = getChildAt(1);
	 // Needs at least three children; with a width of 500 the second child starts at x 450 and the
	 // third at 350, and each keeps its measured size.
	 int wT = (width*9)/10;
	 v.layout(wT, getPaddingTop()+5, wT +v.getMeasuredWidth(), getPaddingTop()+5 + v.getMeasuredHeight());
	 
	 v = getChildAt(2);
	 wT = (width*7)/10;
	 v.layout(wT, getPaddingTop()+5, wT +v.getMeasuredWidth(), getPaddingTop()+5 + v.getMeasuredHeight());
	 }
	

}
