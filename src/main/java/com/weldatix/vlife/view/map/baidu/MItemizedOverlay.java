/*
 * Keeps a list of OverlayItem markers on a Baidu MapView and shows one popup balloon with the
 * tapped item's snippet. The constructor builds the balloon once: a FrameLayout padded at the
 * bottom by the marker height, holding a LimitLinearLayout inflated from the popup layout.
 * addOverlay and clearAllOverlay change mItems and call populate so the base class re-reads size
 * and createItem. onTap moves the single balloon view to the tapped item, and a static flag,
 * shared by every instance and set for 300 ms after a tap, makes hideAllBalloons do nothing during
 * that window.
 */
package com.weldatix.vlife.view.map.baidu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.weldatix.vlife.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图弹出窗口
 * 
 */

public class MItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	// 以下定义的变量主要用于设置气泡的显示
	private static Handler handler = new Handler();
	/**
	 * Static, so one tap on any instance blocks hideAllBalloons on all of them until
	 * finishBalloonInflation runs.
	 */
	private static boolean isInflating = false;
	private static final long BALLOON_INFLATION_TIME = 300;

	/**
	 * Posted by onTap with a 300 ms delay; clearing the flag here ends the window in which
	 * hideAllBalloons is ignored.
	 */
	private static Runnable finishBalloonInflation = new Runnable() {
		public void run() {

			isInflating = false;

		}
	};
	protected float screenDensity_ = 1.0F;
	/**
	 * 地图弹出窗口
	 */
	private List<OverlayItem> mItems = new ArrayList<OverlayItem>();
	private MapView mMap;
	private Context mContext;
	private Drawable mMarker;
	DisplayMetrics dis = null;
	private TextView snippet;

	/**
	 * 构造函数用于接受数据,并初始化气泡视图
	 * 
	 * @param marker
	 * @param mapView
	 */
	public MItemizedOverlay(Drawable marker, MapView mapView) {
		super(boundCenterBottom(marker));
		mContext = mapView.getContext();
		mMap = mapView;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dis = mapView.getResources().getDisplayMetrics();
		mMarker = marker;

		// Must run last: initview reads mMarker, dis and, through setupView, inflater, which are
		// all set above.
		initview();

	}

	/**
	 * 向图层添加图层项
	 * 
	 * @param overlay
	 */
	public void addOverlay(OverlayItem overlay) {
		mItems.add(overlay);
		// populate makes the base class rebuild its items from size() and createItem(), so it is
		// needed after every change to mItems.
		populate();
	}

	/**
	 * 清空图层并重新填充图层
	 */
	public void clearAllOverlay() {
		// The balloon is hidden before the list is emptied so it does not keep showing the snippet
		// of a removed item.
		hideBalloon();
		mItems.clear();
		populate();
	}

	/**
	 * 创建图层项
	 */
	@Override
	protected OverlayItem createItem(int i) {
		return mItems.get(i);
	}

	/**
	 * 这里使用 size() 方法返回数组长度
	 */
	@Override
	public int size() {
		return mItems.size();
	}

	/**
	 * The base draw always receives false, whatever shadow value the map passes in.
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// 不绘制阴影
		super.draw(canvas, mapView, false);
	}

	private LayoutInflater inflater;// 定义气泡布局

	/**
	 * 搞一个气泡布局
	 */
	private LimitLinearLayout layout;
	private FrameLayout framelayout;

	/**
	 * 定义方法初始化气泡视图item1
	 */
	private void initview() {

		framelayout = new FrameLayout(mContext);
		// Bottom padding equal to the marker height lifts the balloon above the marker, since
		// onTap anchors the frame's bottom center at the item's point.
		framelayout.setPadding(10, 0, 10, mMarker.getIntrinsicHeight());

		layout = new LimitLinearLayout(mContext);
		setupView(mContext, layout);

		android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
				dis.widthPixels * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.NO_GRAVITY;
		framelayout.addView(layout, params);

	}

	protected void setupView(Context mContext, ViewGroup parent) {
		// inflate our popup onto the parent view group
		inflater.inflate(R.layout.marker_map_pop, parent);

		// setup our fields
		snippet = (TextView) parent.findViewById(R.id.balloon_item_snippet);

	}

	@Override
	protected boolean onTap(final int index) {

		// Cancelling the pending reset before posting it again means repeated taps keep the flag
		// true until 300 ms after the latest tap.
		handler.removeCallbacks(finishBalloonInflation);
		isInflating = true;

		handler.postDelayed(finishBalloonInflation, BALLOON_INFLATION_TIME);
		// The same framelayout is reused for every tap, so it is detached first; Android throws if
		// a view that already has a parent is added again.
		mMap.removeView(framelayout);
		OverlayItem item = mItems.get(index);
		setData(item);
		// MapView.LayoutParams ties the balloon to a geographic point, bottom-centered on it, so
		// it stays over the item as the map moves.
		mMap.addView(framelayout, new MapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				mItems.get(index).getPoint(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		framelayout.setVisibility(View.VISIBLE);
		mMap.getController().animateTo(mItems.get(index).getPoint());

		// Returning true consumes the tap.
		return true;// 响应点击事件
	}

	/**
	 * 填充气泡数据
	 * 
	 * @param item
	 */
	private void setData(OverlayItem item) {

		// 获取覆盖物图层的文字描述
		snippet.setText(item.getSnippet());
	}

	public void hideBalloon() {
		if (framelayout != null)
			framelayout.setVisibility(View.GONE);
	}

	/**
	 * 用于隐藏除了下一个选中的气泡之外的所有其他气泡
	 * 
	 * @param layersList
	 */
	private void hideOtherBalloons(List<Overlay> layersList) {

		for (Overlay layer : layersList) {
			// Only other MItemizedOverlay instances are hidden; this one is left to
			// hideAllBalloons.
			if (layer instanceof MItemizedOverlay && layer != this) {
				((MItemizedOverlay) layer).hideBalloon();
			}
		}

	}

	/**
	 * 隐藏所有气泡
	 */
	public void hideAllBalloons() {

		// While a tap's 300 ms window is open nothing is hidden, so a balloon that was just shown
		// is not closed straight away.
		if (!MItemizedOverlay.isInflating) {
			List<Overlay> listOfOverlays = mMap.getOverlays();
			if (listOfOverlays.size() > 1) {
				hideOtherBalloons(listOfOverlays);
			}

			hideBalloon();
		}

	}

	/**
	 * 提供一个方法是有状态isInflating
	 * 
	 * @return
	 */
	public static boolean isInflating() {
		return MItemizedOverlay.isInflating;
	}

	// 内部类，限制气泡的宽度与高度。
	private class LimitLinearLayout extends LinearLayout {

		private static final int MAX_WIDTH_DP = 280;
		private static final int MAX_HEIGHT_DP = 280;
		DisplayMetrics dis = getResources().getDisplayMetrics();
		float SCALE = dis.density;

		public LimitLinearLayout(Context context) {

			super(context);

		}

		public LimitLinearLayout(Context context, AttributeSet attrs) {
			super(context, attrs);

		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The width and height specs are each capped at 280 dp and keep their mode: at density
			// 2.0 the cap is (int)(280 * 2.0 + 0.5) = 560 px, so an EXACTLY spec of 700 becomes
			// EXACTLY 560 and one of 400 stays 400.
			int mode = MeasureSpec.getMode(widthMeasureSpec);
			int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
			int actualMaxWidth = (int) ((MAX_WIDTH_DP * SCALE) + 0.5f);

			int actualWidth = Math.min(desiredWidth, actualMaxWidth);

			widthMeasureSpec = MeasureSpec.makeMeasureSpec(actualWidth, mode);

			int mode_h = MeasureSpec.getMode(heightMeasureSpec);
			int desiredWidth_h = MeasureSpec.getSize(heightMeasureSpec);
			int actualMaxWidth_h = (int) ((MAX_HEIGHT_DP * SCALE) + 0.5f);

			int actualWidth_h = Math.min(desiredWidth_h, actualMaxWidth_h);

			heightMeasureSpec = MeasureSpec.makeMeasureSpec(actualWidth_h,
					mode_h);

			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

	}

}
