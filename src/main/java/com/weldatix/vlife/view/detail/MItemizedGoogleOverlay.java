/*
 * Holds merchant marker items for a Google Maps MapView and shows one popup balloon above a chosen
 * item. addOverlay calls populate, so the base ItemizedOverlay reads the items through createItem
 * and size. The constructor builds the balloon once. setData fills its snippet, moves it to the
 * item's point and pans the map there. Tapping the balloon opens the merchant's coordinates
 * through a geo: VIEW intent. onTap returns false and nothing in this class calls setData, so
 * marker taps alone do not open the balloon.
 */
package com.weldatix.vlife.view.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatix.vlife.R;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class MItemizedGoogleOverlay extends
	ItemizedOverlay<OverlayItem> {

	private MapView mMap;
	
	private List<MGoogleOverlayItem> mItems = new ArrayList<MGoogleOverlayItem>();

	protected float screenDensity_ = 1f; // 屏幕密度
	DisplayMetrics dis = null;

	private Context mContext;
	private Drawable mMarker;
	
	private LayoutInflater inflater;
	private FrameLayout framelayout;
	private TextView snippet;
	private LimitLinearLayout layout;


	public MItemizedGoogleOverlay(Drawable defaultMarker, MapView mapView) {
		// boundCenterBottom places the bottom centre of the marker image on the item's point.
		super(boundCenterBottom(defaultMarker));
		mContext  = mapView.getContext();
		mMap = mapView;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		dis = mapView.getResources().getDisplayMetrics();
		mMarker = defaultMarker;
		
		// initview needs inflater, dis and mMarker, so it runs only after they are set above.
		initview();
	}
	
	public void addOverlay(MGoogleOverlayItem overlay) {
		mItems.add(overlay);
		// update the visuals
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		// Index i follows the order in which addOverlay added items.
		return mItems.get(i);
	}

	public int size() {
		return mItems.size();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// false is passed on every pass, so the base class never draws marker shadows.
		super.draw(canvas, mapView, false);
	}
	
	private void initview() {
		framelayout = new FrameLayout(mContext);
		// The bottom padding equals the marker's height. Because the balloon is anchored by its
		// bottom centre at the point, this lifts it above the marker.
		framelayout.setPadding(10, 0, 10, mMarker.getIntrinsicHeight());
		layout = new LimitLinearLayout(mContext);
		setupView(mContext, layout);
		// Two thirds of the screen width: 1080 px gives 720 px. LimitLinearLayout may cap it
		// further.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dis.widthPixels*2/3,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.NO_GRAVITY;
		framelayout.addView(layout, params);
	}

	/**
	 * Inflates the balloon layout into the given parent and keeps its snippet view.
	 */
	protected void setupView(Context context, ViewGroup parent) {
		// With a parent given, inflate attaches the layout and returns the parent, so the
		// findViewById call below searches the inflated content.
		View view = inflater.inflate(R.layout.n_merchant_map_pop, parent);
		snippet = (TextView)view.findViewById(R.id.balloon_item_snippet);
	}
	
	@Override
	protected boolean onTap(int index) {
		return false;
	}
	
	public void setData(final MGoogleOverlayItem item) {
		snippet.setText(item.getSnippet());
		
		framelayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If no app can handle the geo: intent, startActivity throws, and the catch shows
				// a toast.
				try {
					String geo = "geo:" + item.getMerchant().getLat() + ","
							+ item.getMerchant().getLng() + "?q=" + item.getMerchant().getAddress();
					// When either coordinate is 0, the tap does nothing.
					if (item.getMerchant().getLat() != 0 && item.getMerchant().getLng() != 0) {
						Uri mUri = Uri.parse(geo);  
						Intent mIntent = new Intent("android.intent.action.VIEW", mUri);  
						mContext.startActivity(mIntent); 
					}
				} catch (Exception e) {
					Toast.makeText(mContext, mContext.getString(R.string.merchant_nomap), 1).show();
				}
			}
		});
		
		// One balloon view is shared by all items. It is removed before being added at the new
		// point, so it is never attached twice.
		mMap.removeView(framelayout);
		mMap.addView(framelayout, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, item.getPoint(), MapView.LayoutParams.BOTTOM_CENTER));
		
		framelayout.setVisibility(View.VISIBLE);
		mMap.getController().animateTo(item.getPoint());
	}
	
	/**
	 * LinearLayout whose measured width and height are capped at 280 dp, whatever size the parent
	 * offers; the measure mode is kept.
	 */
	private class LimitLinearLayout extends LinearLayout {

		private static final int MAX_HEIGHT_DP = 280;
		private static final int MAX_WIDTH_DP = 280;
		
		DisplayMetrics dis = getResources().getDisplayMetrics();
		float SCALE = dis.density;

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			final int mode = MeasureSpec.getMode(widthMeasureSpec);
			final int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
			// Converts dp to pixels with rounding: at density 2.0, 280 dp gives (int)(560 + 0.5) =
			// 560 px.
			final int adjustedMaxWidth = (int)(SCALE * MAX_WIDTH_DP + 0.5f);
			final int adjustedWidth = Math.min(measuredWidth, adjustedMaxWidth);
			final int adjustedWidthMeasureSpec = MeasureSpec.makeMeasureSpec(adjustedWidth, mode);
			
			final int mode_h = MeasureSpec.getMode(heightMeasureSpec);
			final int measuredWidth_h = MeasureSpec.getSize(heightMeasureSpec);
			// The height limit uses the same 280 dp value as the width.
			final int adjustedMaxWidth_h = (int)(SCALE * MAX_WIDTH_DP + 0.5f);
			final int adjustedWidth_h = Math.min(measuredWidth_h, adjustedMaxWidth_h);
			final int adjustedWidthMeasureSpec_h = MeasureSpec.makeMeasureSpec(adjustedWidth_h, mode_h);
			
			super.onMeasure(adjustedWidthMeasureSpec, adjustedWidthMeasureSpec_h);
		}

		public LimitLinearLayout(Context context) {
			super(context);
		}

		public LimitLinearLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
	}	
}
