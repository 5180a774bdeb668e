package com.weldatix.vlife.view.product;

import android.content.Context;
import android.util.AttributeSet;

import com.weldatix.vlife.view.card.MyGallery2;

/**
 * The picture pager of the product and photo detail screens: view/card/MyGallery2, which moves one
 * picture per fling.
 */
public class GuideGallery extends MyGallery2 {

	public GuideGallery(Context context) {
		super(context);
	}

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GuideGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
