/*
 * Shows plain markers on the map and opens a single text popup above the one tapped. Items are
 * added one at a time to a list that createItem and size expose to the base overlay, with populate
 * after each change. The popup frame is built once in the constructor and moved to the tapped
 * item's point on every tap. A class-wide flag is set on tap and cleared 300 ms later, and while
 * it is set hideAllBalloons leaves a just-opened popup visible.
 */
package com.weldatix.vlife.view.map.google;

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
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.vlife.R;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class MItemizedOverlay extends ItemizedOverlay<OverlayItem> {
  /**
   * Backing list for the base overlay; an index here is the same index the base overlay passes to
   * createItem and onTap.
   */
  private List<OverlayItem> mItems = new ArrayList<OverlayItem>();
  private MapView mMap;
  private Context mContext;
  private Drawable mMarker;

  private LimitLinearLayout layout;
  private LayoutInflater inflater;
  private FrameLayout framelayout;
  private TextView snippet;
  protected float screenDensity_ = 1.0f;
  
  private static final long BALLOON_INFLATION_TIME = 300;
  /**
   * Handler for inflation and deflation.
   */
  private static Handler handler = new Handler();

  /**
   * Flag tracking balloon inflation (or deflation) status.
   */
  private static boolean isInflating = false;
  
  /**
   * Runs after inflation (or deflation) completes.
   */
  private static Runnable finishBalloonInflation = new Runnable() {
    public void run() {
      isInflating = false;
    }
  };

  public MItemizedOverlay(Drawable defaultMarker, MapView mapView) {
    // boundCenterBottom anchors each marker's bottom centre on its point.
    super(boundCenterBottom(defaultMarker));
    mContext = mapView.getContext();
    mMap = mapView;
    // 加载布局
    inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mMarker = defaultMarker; 
    initview();
  }

  public void addOverlay(OverlayItem overlay) {
    mItems.add(overlay);
    populate();
  }
  
  public void clearAllOverlay() {
	// The popup is hidden before the items go, so none stays open for a marker that no longer
	// exists; the focus reset keeps the base overlay off removed indices.
	hideBalloon();
    mItems.clear();
    setLastFocusedIndex(-1);
    populate();
  }

  @Override
  protected OverlayItem createItem(int i) {
    return mItems.get(i);
  }

  @Override
  public int size() {
    return mItems.size();
  }
  
  /** Draws the markers without shadows. */
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        super.draw(canvas, mapView, false);
    }
  
  
  private void initview()
  {
    framelayout = new FrameLayout(mContext);
    // Bottom padding of one marker height lifts the popup, anchored at the point, above the
    // marker.
    framelayout.setPadding(10, 0, 10, mMarker.getIntrinsicHeight());
    
    layout= new LimitLinearLayout(mContext);
    //加载布局
    setupView(mContext, layout);
    
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.NO_GRAVITY;   
    
    framelayout.addView(layout, params);
  }
  
  protected void setupView(Context context, ViewGroup parent) {
    //将布局与视图绑定
	View popView = inflater.inflate(R.layout.marker_map_pop, parent);
	// inflate with a parent attaches the layout and returns the parent, so this lookup searches
	// the attached popup.
	snippet = (TextView) popView.findViewById(R.id.balloon_item_snippet);
  }

  protected boolean onTap(int i) {
      // Mark the balloon as inflating for a short while so hideAllBalloons leaves it alone.
      handler.removeCallbacks(finishBalloonInflation);
      isInflating = true;
      handler.postDelayed(finishBalloonInflation, BALLOON_INFLATION_TIME);
    
      // Detaching first lets addView accept the same frame again; Android rejects a child that
      // already has a parent.
      mMap.removeView(framelayout);
      final OverlayItem item = mItems.get(i);
      setData(item);
      // BOTTOM_CENTER places the popup's bottom edge on the tapped point, and animateTo then
      // centres that point.
      mMap.addView(framelayout,
          new MapView.LayoutParams(LayoutParams.WRAP_CONTENT,
              LayoutParams.WRAP_CONTENT, mItems.get(i).getPoint(),
              MapView.LayoutParams.BOTTOM_CENTER));
      framelayout.setVisibility(View.VISIBLE);
      mMap.getController().animateTo(mItems.get(i).getPoint());
      // Returning true marks the tap as handled.
      return true;
    }
  
  private void setData(OverlayItem item) {
	  // Only the item's snippet is shown in the popup.
	  snippet.setText(item.getSnippet());
	  
  } 
  
  public void hideBalloon()
  {
      if (framelayout != null)
      {
        framelayout.setVisibility(View.GONE);
      }
    
  }
  

  
    /**
     * 隐藏其余所有的气泡
     */
    private void hideOtherBalloons(List<Overlay> overlays) {
        for(Overlay overlay : overlays)
        {
            // Only other instances of this class are hidden here; the caller hides this one.
            if (overlay instanceof MItemizedOverlay && overlay != this)
            {
                ((MItemizedOverlay) overlay).hideBalloon();
            }
        }
    }
  
    /**
     * Hides all balloons unless a balloon is currently being inflated.
     */
    public void hideAllBalloons() {
      
        // The flag is static, so a tap on any instance within 300 ms blocks hiding on every
        // instance; ClusteringMapOverlays keeps its own separate flag.
        if (!isInflating) {
          
            List<Overlay> mapOverlays = mMap.getOverlays();
            // A single overlay on the map means there are no others to hide.
            if (mapOverlays.size() > 1)
            {
                hideOtherBalloons(mapOverlays);
            }
            hideBalloon();
            
        }
    }
  
    public static boolean isInflating() {
        return isInflating;
    }
	
	// 自定义 LinearLayout： 最大宽 和高 为 280DP
  private class LimitLinearLayout extends LinearLayout {

        public LimitLinearLayout(Context context) {
            super(context);
        }

        public LimitLinearLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Both dimensions end up capped at 280 dp, since onMeasure uses MAX_WIDTH_DP for each.
         */
        private static final int MAX_WIDTH_DP = 280;
        private static final int MAX_HEIGHT_DP = 280;
        DisplayMetrics dis = getResources().getDisplayMetrics();
        float SCALE = dis.density;

        // 重写 onMeasure
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // 测量模式
            int mode = MeasureSpec.getMode(widthMeasureSpec);
            // 测量之前的宽度 物理像素值
            int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            // 最大宽度元素值
            int adjustedMaxWidth = (int) (MAX_WIDTH_DP * SCALE + 0.5f);//换算成手机上的值
            // 取最小值
            int adjustedWidth = Math.min(measuredWidth, adjustedMaxWidth);
            // 生成新的 测量规则
            int adjustedWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(adjustedWidth, mode);

            // 测量模式
            int mode_h = MeasureSpec.getMode(heightMeasureSpec);
            // 测量之前的高度 物理像素值
            int measuredWidth_h = MeasureSpec.getSize(heightMeasureSpec);
            // 最大高度元素值
            int adjustedMaxWidth_h = (int) (MAX_WIDTH_DP * SCALE + 0.5f);
            // 取最小值
            int adjustedWidth_h = Math.min(measuredWidth_h, adjustedMaxWidth_h);
            // 生成新的 测量规则
            int adjustedWidthMeasureSpec_h = View.MeasureSpec.makeMeasureSpec(adjustedWidth_h, mode_h);
            // Each spec keeps the parent's mode with its size cut to the cap; at density 1.5 the
            // cap is 420 pixels, so an offer of 600 by 300 is measured as 420 by 300.
            super.onMeasure(adjustedWidthMeasureSpec,
                    adjustedWidthMeasureSpec_h);
        }

    }
    
}
