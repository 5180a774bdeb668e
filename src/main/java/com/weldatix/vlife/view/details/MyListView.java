package com.weldatix.vlife.view.details;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The details screens' name for the list that measures all its rows inside a scroll view: the
 * life circle's view/nlife/widget/MyListView.
 */
public class MyListView extends com.weldatix.vlife.view.nlife.widget.MyListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
