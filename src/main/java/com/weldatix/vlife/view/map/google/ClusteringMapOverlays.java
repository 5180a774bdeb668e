/*
 * Shows merchants as map markers and opens a popup when one is tapped. Markers live in two lists,
 * grouped items first and single items after, and createItem and size treat them as one index
 * range; addOverlay and addClusteredOverlayItems fill them, each ending with populate so the base
 * overlay re-reads them. When grouping is requested, merchants whose projected pixel positions lie
 * within one marker width are merged, and each group's members are recorded by its centre point
 * for the tap handler. A tap on a grouped marker shows a list of its merchants and a tap on a
 * single one shows a detail card, while a class-wide flag makes hideAllBalloons skip hiding for
 * 300 ms after a tap.
 */
package com.weldatix.vlife.view.map.google;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.weldatix.vlife.R;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.card.Merchant;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;
import com.weldatix.vlife.view.map.MyObjectAdapter;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClusteringMapOverlays extends ItemizedOverlay<OverlayItem> {
  /**
   * Every merchant added so far, in insertion order; the item lists are rebuilt from it, so it
   * must stay in step with addOverlay and clearAllOverlay.
   */
  private List<Merchant> mList = new ArrayList<Merchant>();
  /**
   * Scratch queue for grouping: refilled from mList on each rebuild and emptied as merchants are
   * assigned to a group or left alone.
   */
  private ArrayList<Merchant> mListCopy = new ArrayList<Merchant>();

  private MyObjectAdapter myObjectAdapter;
  
  /**
   * Members of each group keyed by the group's centre point; onTap looks up the tapped grouped
   * item's point here to fill the list popup.
   */
  private Map<GeoPoint, ArrayList<Merchant>> mapMyObject = new HashMap<GeoPoint, ArrayList<Merchant>>();
  
  /**
   * Grouped items occupy the low indices and mItems follow, so every index the base overlay hands
   * back must be split by mClusteredItems.size().
   */
  private List<MOverlayItem> mClusteredItems = new ArrayList<MOverlayItem>();
  private List<MOverlayItem> mItems = new ArrayList<MOverlayItem>();
  private ClusteringMapView mMap;
  private Context mContext;
  private Drawable mMarker;
  private Drawable mMarkerCluster;
  private Projection mProjection;
  /**
   * Pixel positions of the group being built; getGeoPointFromSetOfPoints averages it, so it must
   * hold at least one point when called.
   */
  private List<Point> mSetOfPoints = new ArrayList<Point>();
  private int mDistance;
  
  private View mPopView_merchant;
  private View mPopView_merchant_list;
  private LimitLinearLayout layout;
  private LimitLinearLayout Listlayout;
  private LayoutInflater inflater;
  private FrameLayout framelayout;
  private FrameLayout frameListlayout;
  private TextView title;
  private TextView snippet;
  private TextView type;
  private LinearLayout rightlayout;
  private ImageView image;
  private TextView price;
  private RatingBar starRatBar;
  
  private DisplayMetrics dis;
  protected float screenDensity_ = 1.0f;

  private ListView merchant_lv;
  private static final long BALLOON_INFLATION_TIME = 300;
  private static final String TAG = "ClusteringMapOverlay";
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

  public ClusteringMapOverlays(Drawable defaultMarker, Drawable clusteringMarker, ClusteringMapView mapView) {
    // boundCenterBottom anchors the marker's bottom centre on its point, so the pin tip marks the
    // location.
    super(boundCenterBottom(defaultMarker));
    mContext = mapView.getContext();
    mMap = mapView;
    // 加载布局
    inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mMarker = defaultMarker; 
    mMarkerCluster = clusteringMarker;
    // One marker width in pixels serves both as the grouping radius and as the bottom padding that
    // lifts popups clear of the marker.
    mDistance = mMarker.getIntrinsicWidth();
     dis = mContext.getResources().getDisplayMetrics();
     SCALE = dis.density;
    // The popups are built once here and reused on every tap; setData and the list adapter only
    // refill them.
    initview();
    initListView();
  }

  /**
   * Appends to both mItems and mList so a later rebuild sees the same merchant; populate must
   * follow any change to the lists or the base overlay keeps stale counts.
   */
  public void addOverlay(MOverlayItem overlay) {
    mItems.add(overlay);
    mList.add(overlay.getMerchant());
    populate();
  }
  
  public void clearAllOverlay() {
      mItems.clear();
      mClusteredItems.clear();
      mList.clear();
      // Resetting the focus before populate keeps the base overlay from pointing at an index that
      // no longer exists.
      setLastFocusedIndex(-1);
      populate();
  }
  
  public void setClusterMapZoomListener() {
    // Passing true rebuilds one ungrouped marker per merchant from mList.
    addClusteredOverlayItems(true);
  }
  
  @Override
  protected OverlayItem createItem(int i) {
    Log.d(TAG, "Create item " + i);
    // Index split example: with 2 grouped and 3 single items, i = 1 returns mClusteredItems.get(1)
    // and i = 3 returns mItems.get(1).
    return ((i < mClusteredItems.size()) ? mClusteredItems.get(i) : mItems.get(i-mClusteredItems.size()));
  }

  @Override
  public int size() {
    return (mClusteredItems.size() + mItems.size());
  }
  
  /** Draws the markers without shadows. */
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        super.draw(canvas, mapView, false);
    }
  
  
  private void initListView()
  {
    frameListlayout = new FrameLayout(mContext);
    // Bottom padding equal to the marker width keeps the list popup, anchored at the point, from
    // covering the marker.
    frameListlayout.setPadding(10, 0, 10, mDistance);
    
    Listlayout= new LimitLinearLayout(mContext);
    //加载布局
    setupListView(mContext, Listlayout);
    
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.NO_GRAVITY;   
    
    frameListlayout.addView(Listlayout, params);
  }

  protected void setupListView(Context context, ViewGroup parent) {
    //将布局与视图绑定，并设置给popview
     mPopView_merchant_list = inflater.inflate(R.layout.balloon_overlay_list, parent);
     merchant_lv = (ListView)mPopView_merchant_list.findViewById(R.id.balloon_over_lv);
  }
  
  private void initview()
  {
    framelayout = new FrameLayout(mContext);
    framelayout.setPadding(10, 0, 10, mDistance);
    
    layout= new LimitLinearLayout(mContext);
    //加载布局
    setupView(mContext, layout);
    
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.NO_GRAVITY;   
    
    framelayout.addView(layout, params);
  }
  
  protected void setupView(Context context, ViewGroup parent) {
    //将布局与视图绑定
     View popView = inflater.inflate(R.layout.home_merchant_pop, parent);
     // inflate returned the parent layout, so these lookups find the card's views inside it;
     // setData later writes into them.
     title = (TextView) popView.findViewById(R.id.balloon_item_title);
     snippet = (TextView) popView.findViewById(R.id.balloon_item_snippet);
     image = (ImageView) popView.findViewById(R.id.balloon_item_image);
     type = (TextView) popView.findViewById(R.id.balloon_item_type);
     price = (TextView) popView.findViewById(R.id.balloon_item_price);
     
     starRatBar = (RatingBar) popView.findViewById(R.id.balloon_item_star);
     
     rightlayout = (LinearLayout) popView.findViewById(R.id.balloon_right_layout);
  }
  
  protected boolean onTap(int i) {
      // Mark the balloon as inflating for a short while so hideAllBalloons leaves it alone.
      handler.removeCallbacks(finishBalloonInflation);
      isInflating = true;
      handler.postDelayed(finishBalloonInflation, BALLOON_INFLATION_TIME);
    
      // Both popups are detached first so only one is shown and addView never receives a view that
      // already has a parent, which Android rejects with an exception.
      mMap.removeView(frameListlayout);
      mMap.removeView(framelayout);
    if (i < mClusteredItems.size())
    {
        // Grouped item: its members are looked up by its point, the key stored in mapMyObject when
        // the group was built.
        myObjectAdapter = new MyObjectAdapter(mContext, mapMyObject.get(mClusteredItems.get(i).getPoint()));
        merchant_lv.setAdapter(myObjectAdapter);
        merchant_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
          @Override  
          public void onItemClick(AdapterView<?> arg0, View arg1,  
              int postion, long arg3) {  
              
              Intent intent=new Intent(mContext,DetailsActivity_v4.class);
              // The tapped row position indexes the same member list the adapter shows; the id is
              // passed as a string extra named merid.
              intent.putExtra("merid",mapMyObject.get(mClusteredItems.get(i).getPoint()).get(postion).getMerid()+"");
              mContext.startActivity(intent);
          }  
      });  
        
        // BOTTOM_CENTER puts the popup's bottom edge on the point, so it opens above the marker.
        mMap.addView(frameListlayout,
            new MapView.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, mClusteredItems.get(i).getPoint(),
                MapView.LayoutParams.BOTTOM_CENTER));
        
        frameListlayout.setVisibility(View.VISIBLE);
        // Pans the map so the tapped point is centred, keeping the popup on screen.
        mMap.getController().animateTo(mClusteredItems.get(i).getPoint());
    }
    else
    {
      // Single item: subtract the grouped count to reach its slot in mItems.
      final Merchant item = mItems.get(i - mClusteredItems.size()).getMerchant();
      setData(item);
      
      mMap.addView(framelayout,
          new MapView.LayoutParams(LayoutParams.WRAP_CONTENT,
              LayoutParams.WRAP_CONTENT, mItems.get(i-mClusteredItems.size()).getPoint(),
              MapView.LayoutParams.BOTTOM_CENTER));
      framelayout.setVisibility(View.VISIBLE);
      mMap.getController().animateTo(mItems.get(i-mClusteredItems.size()).getPoint());
    }
    
      // Returning true marks the tap as handled.
      return true;
    }
  
  float SCALE = 1.0f;
  private void setData(final Merchant item) {
    title.setText(item.getName());
    snippet.setText(item.getSlogan());

    String country= ((AppContext)AppContext.getApp().getApplicationContext()).getProperty("change_country_name_code");
    String pricestr = item.getAverageprice();
    // No price is shown when the field is null, empty or exactly 0.00; otherwise the currency sign
    // follows the stored country code, e.g. 35.00 with CN gets the yuan sign and any other code
    // gets a dollar sign.
    if(pricestr==null || pricestr.equals("") || pricestr.equals("0.00")){
      price.setText("");
    }else{
      if("CN".equals(country))
        price.setText("(人均 : ￥" + pricestr + ")");
      else
        price.setText("(人均 : $" + pricestr + ")");
    }
    // Replaced on every setData so the card's right side always opens the merchant currently
    // shown.
    rightlayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v) 
      {
        Intent intent=new Intent(mContext,DetailsActivity_v4.class);
        intent.putExtra("merid", item.getMerid());
        mContext.startActivity(intent);
      }
    });
    
  } 
  /**
   * Rebuilds both item lists from mList: with true each merchant gets its own marker, with false
   * merchants are merged by screen distance. Ends with populate so the base overlay picks up the
   * new items.
   */
  private void addClusteredOverlayItems(boolean boolZoomChange) {
    mClusteredItems.clear();
    mItems.clear();
    // Pixel distances come from this projection, so grouping reflects the map's zoom at the time
    // of the call.
    mProjection = mMap.getProjection();
    mListCopy.clear();
    for(Merchant object: mList){
      mListCopy.add(object);
    }
    if (boolZoomChange) {
      for (int index = 0, count = mList.size(); index < count; index ++) {
        Merchant object = mList.get(index);
        MOverlayItem locationItem = new MOverlayItem(new GeoPoint(
            (int)(object.getLat() * 1E6),
            (int)(object.getLng() * 1E6)), object);
        locationItem.setMarker(mMarker);
        mItems.add(locationItem);
      }
    }
    else {
      while(!mListCopy.isEmpty()) {
        mSetOfPoints.clear();
        ArrayList<Merchant> myList = new ArrayList<Merchant>();
        // The last remaining merchant seeds a new group; each pass of the outer loop emits one
        // group or one single marker, so the loop ends once every merchant is assigned.
        Merchant object = mListCopy.remove(mListCopy.size()-1);
        GeoPoint siteGeoPoint = new GeoPoint(
            (int)(object.getLat() * 1E6),
            (int)(object.getLng() * 1E6));
        Point sitePxCoordinates = mProjection.toPixels(siteGeoPoint, null);
        mSetOfPoints.add(sitePxCoordinates);
        myList.add(object);

        // getting overlapping sites and spatial center in pixels
        for (int position = 0; position < mListCopy.size(); position++) {
          Merchant myobject = mListCopy.get(position);
          GeoPoint otherSiteGeoPoint = new GeoPoint(
              (int)(myobject.getLat() * 1E6),
              (int)(myobject.getLng() * 1E6));
          Point otherSitePxCoordinates = mProjection.toPixels(otherSiteGeoPoint, null);
          // x and y sum the group's points while they are compared, giving the totals the centre
          // test below needs.
          int x = 0, y = 0;
          for (Point p: mSetOfPoints) {
            x += p.x;
            y += p.y;
            double distance = Math.sqrt(
                Math.pow(p.x - otherSitePxCoordinates.x, 2) + 
                Math.pow(p.y - otherSitePxCoordinates.y, 2));
            // Within one marker width of any member joins the group; stepping position back after
            // the removal keeps the next merchant from being skipped.
            if (distance <= mDistance) {
              mSetOfPoints.add(otherSitePxCoordinates);
              myList.add(myobject);
              mListCopy.remove(position);
              position--;
              break;
            }
          }
          // Reached with full sums only when no member was close enough; the candidate may still
          // join if it lies near the group's integer centre. Example with a 40 px radius: members
          // (100,100) and (140,100) give centre (120,100), and a candidate at (120,135) is about
          // 40.3 px from each member but 35 px from the centre, so it joins.
          if (!mSetOfPoints.contains(otherSitePxCoordinates)) {
            Point clusterCenter = new Point(x/mSetOfPoints.size(), y/mSetOfPoints.size());
            double distance = Math.sqrt(
                Math.pow(clusterCenter.x - otherSitePxCoordinates.x, 2) + 
                Math.pow(clusterCenter.y - otherSitePxCoordinates.y, 2));
            if (distance <= mDistance) {
              mSetOfPoints.add(otherSitePxCoordinates);
              myList.add(myobject);
              mListCopy.remove(position);
              position--;
            }
          }
        }
        // More than one point makes a grouped marker at the pixel centroid, whose members are
        // stored for onTap; a lone seed becomes an ordinary marker at its own position.
        if (mSetOfPoints.size() > 1) { // Clustered position
          GeoPoint centroid = getGeoPointFromSetOfPoints();
          mapMyObject.put(centroid, myList);
          // The grouped item carries the seed merchant; the full membership lives only in
          // mapMyObject.
          MOverlayItem locationItem = new MOverlayItem(centroid, object);
          locationItem.setMarker(mMarker);
          mClusteredItems.add(locationItem);
        }
        else { // Unique position
          MOverlayItem locationItem = new MOverlayItem(new GeoPoint(
              (int)(object.getLat() * 1E6),
              (int)(object.getLng() * 1E6)), object);
          locationItem.setMarker(mMarker);
          mItems.add(locationItem);          
        }
      }
    }
    setLastFocusedIndex(-1);
    populate();
  }
  
  /**
   * Averages the points with integer division, e.g. (100,100) and (141,100) give (120,100), then
   * converts that pixel back to a map point with the current projection.
   */
  public GeoPoint getGeoPointFromSetOfPoints() {
    int x = 0, y = 0;
    for (Point p: mSetOfPoints) {
      x += p.x;
      y += p.y;
    }
    x /= mSetOfPoints.size();
    y /= mSetOfPoints.size();
    return mProjection.fromPixels(x, y);
  }
  
  /* 监听屏幕的触动事件，隐藏覆盖物的详细信息弹出框 */
  public boolean onTouchEvent(android.view.MotionEvent event,final MapView mapview) {
     // Any touch hides both popups before the base overlay handles it, regardless of the inflating
     // flag that hideAllBalloons respects.
     framelayout.setVisibility(View.GONE);
     frameListlayout.setVisibility(View.GONE);
    return super.onTouchEvent(event, mapview);
    
  };
  public void hideBalloon()
  {
      if (frameListlayout != null)
      {
        frameListlayout.setVisibility(View.GONE);
      }
    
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
            // Only other instances of this class are touched; the caller hides this one
            // afterwards.
            if (overlay instanceof ClusteringMapOverlays && overlay != this)
            {
                ((ClusteringMapOverlays) overlay).hideBalloon();
            }
        }
    }
  
    /**
     * Hides all balloons unless a balloon is currently being inflated.
     */
    public void hideAllBalloons() {
      
        // The flag is static, so a tap on any instance within the last 300 ms blocks hiding on all
        // of them.
        if (!isInflating) {
          
            List<Overlay> mapOverlays = mMap.getOverlays();
            // With only one overlay on the map there are no others to check.
            if (mapOverlays.size() > 1)
            {
                hideOtherBalloons(mapOverlays);
            }
            hideBalloon();
            
        }
    }
  
    /**
     * Exposes the class-wide flag so callers can tell whether a popup was just opened.
     */
    public static boolean isInflating() {
        return isInflating;
    }
    
    
    
    // 自定义 LinearLayout： 最大宽 280DP，最大高 230DP
    private class LimitLinearLayout extends LinearLayout {

        public LimitLinearLayout(Context context) {
            super(context);
        }

        public LimitLinearLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Caps on the popup's size in density-independent pixels.
         */
        private static final int MAX_WIDTH_DP = 280;
        private static final int MAX_HEIGHT_DP = 230;
        /**
         * Read from the view's own context; this SCALE shadows the outer field of the same name.
         */
        final float SCALE = getContext().getResources().getDisplayMetrics().density;

        // 重写 onMeasure
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // 测量模式
            int mode = MeasureSpec.getMode(widthMeasureSpec);
            // 测量之前的宽度 物理像素值
            int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Each dimension keeps the parent's measure mode but its size is cut to the cap, so a
            // larger offer shrinks while a smaller one passes unchanged.
            System.out.println("measuredWidth==" + measuredWidth);
            // 最大宽度元素值
            int adjustedMaxWidth = (int) (MAX_WIDTH_DP * SCALE + 0.5f);
            // 取最小值
            int adjustedWidth = Math.min(measuredWidth, adjustedMaxWidth);
            // 生成新的 测量规则
            int adjustedWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(adjustedWidth, mode);

            // 测量模式
            int mode_h = MeasureSpec.getMode(heightMeasureSpec);
            // 测量之前的高度 物理像素值
            int measuredWidth_h = MeasureSpec.getSize(heightMeasureSpec);
            System.out.println("measuredWidth_h==" + measuredWidth_h);
            // 最大高度元素值
            int adjustedMaxWidth_h = (int) (MAX_HEIGHT_DP * SCALE + 0.5f);
            System.out.println("adjustedMaxWidth_h==" + adjustedMaxWidth_h);
            // 取最小值
            int adjustedWidth_h = Math.min(measuredWidth_h, adjustedMaxWidth_h);
            System.out.println("adjustedWidth_h==" + adjustedWidth_h);
            // 生成新的 测量规则
            int adjustedWidthMeasureSpec_h = View.MeasureSpec.makeMeasureSpec(adjustedWidth_h, mode_h);
            // Example at density 2.0: the caps are 560 and 460 pixels, so a parent offer of 720 by
            // 1000 is measured as 560 by 460, while 400 by 300 stays as it is.
            super.onMeasure(adjustedWidthMeasureSpec,
                    adjustedWidthMeasureSpec_h);
        }

    }
    
}
