package com.weldatix.vlife.view.details;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Stands in for the app's missing scroll view of the merchant screens: it reports each scroll
 * change to its listener and can hide its scroll bar.
 */
public class MyScrollView extends ScrollView {

	public interface ScrollChangedListener {
		void onScrollChangedd(int scrollY, int oldScrollY);
	}

	private ScrollChangedListener scrollChangedListener;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollChangedListener(ScrollChangedListener listener) {
		scrollChangedListener = listener;
	}

	public void setHaveScrollbar(boolean haveScrollbar) {
		setVerticalScrollBarEnabled(haveScrollbar);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollChangedListener != null) {
			scrollChangedListener.onScrollChangedd(t, oldt);
		}
	}
}
