/*
 * Collects overlay items in an ordered list and can inflate the merchant popup layout into a given
 * parent, keeping a reference to its snippet text view. The inner LinearLayout subclass caps how
 * large a popup can measure: width and height are each limited to 280 dp, turned into pixels with
 * the display density.
 */
package com.weldatix.vlife.view.detail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.vlife.R;

import java.util.ArrayList;
import java.util.List;

public class MItemizedOverlay {

	/**
	 * Items are appended in call order by addOverlay, with no check for duplicates or null.
	 */
	private List<MOverlayItem> mItems = new ArrayList<MOverlayItem>();

	private Context mContext;

	private Drawable mMarker;

	/**
	 * Starts at 1, meaning one pixel per density-independent pixel until something assigns a real
	 * density.
	 */
	protected float screenDensity_ = 1;

	private LayoutInflater inflater;

	private TextView snippet;

	private FrameLayout framelayout;

	public void addOverlay(MOverlayItem overlay) {
		mItems.add(overlay);

	}

	DisplayMetrics dis = null;

	private LimitLinearLayout layout;

	/**
	 * Passing a non-null parent makes the inflater attach the popup to it and return the parent,
	 * so the snippet lookup searches the parent's whole tree.
	 */
	protected void setupView(Context context, ViewGroup parent) {
		inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.n_merchant_map_pop, parent);
		snippet = (TextView) v.findViewById(R.id.balloon_item_snippet);
	}

	/**
	 * A LinearLayout that never measures larger than a fixed box, whatever the parent offers.
	 */
	private class LimitLinearLayout extends LinearLayout {

		private static final int MAX_WIDTH_DP = 280;
		private static final int MAX_HEIGHT_DP = 280;
		/**
		 * Field initializers run after the LinearLayout constructor returns, so getResources()
		 * already has a context here; SCALE is read once per instance.
		 */
		DisplayMetrics dis = getResources().getDisplayMetrics();
		float SCALE = dis.density;

		public LimitLinearLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public LimitLinearLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

			// The parent's mode is kept and only the size is lowered, so an exact request stays
			// exact but smaller. With density 2.0 the cap is (int)(280 * 2.0 + 0.5) = 560 px: an
			// offer of 720 becomes 560, while an offer of 400 stays 400.
			int mode = MeasureSpec.getMode(widthMeasureSpec);
			int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
			int adjustedMaxWidth = (int) (MAX_WIDTH_DP * SCALE + 0.5f);
			int adjustedWidth = Math.min(measuredWidth, adjustedMaxWidth);
			int adjustedWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
					adjustedWidth, mode);

			// The same capping for the height spec, using the height limit.
			int mode_h = MeasureSpec.getMode(heightMeasureSpec);
			int measuredWidth_h = MeasureSpec.getSize(heightMeasureSpec);
			int adjustedMaxWidth_h = (int) (MAX_HEIGHT_DP * SCALE + 0.5f);
			int adjustedWidth_h = Math.min(measuredWidth_h, adjustedMaxWidth_h);
			int adjustedWidthMeasureSpec_h = View.MeasureSpec.makeMeasureSpec(
					adjustedWidth_h, mode_h);

			// 设置大小
			super.onMeasure(adjustedWidthMeasureSpec, adjustedWidthMeasureSpec_h);
		}
	}

}
