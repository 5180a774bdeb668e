/*
 * Drives the home map screen. It shows merchants around either the device's located position or a
 * manually chosen city on a ClusteringMapView, with a category picker popup, a compass and a timed
 * mood-ad panel. Loading runs as a chain through the one Handler: getMapData requests a hot list
 * (task 125), and setMapNearHotData builds a fresh clustering overlay. For a specific category it
 * also requests a second list (task 7), which setMapData merges before setCurrentLocation places
 * the position marker and fits the zoom. Location fixes arrive as BDLocation messages, are stored
 * in AppContext properties, reverse-geocoded through one of two URL builders and resolved to a
 * local Area before the map reloads. Most state is shared through AppContext string properties
 * such as change_loc_city_tag, change_loc_city_id and the change_current_loc_* coordinates, which
 * later steps read back.
 */
package com.weldatix.vlife.view.map.baidu;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.Overlay;
import com.weldatix.core.app.AppManager;
import com.androidquery.AQuery;
import com.weldatix.core.map.location.LocationUtil;
import com.weldatix.core.net.NetType;
import com.weldatix.core.utils.BaseUtils;
import com.weldatix.core.utils.DateUtil;
import com.weldatix.core.utils.NetUtils;
import com.weldatix.core.utils.ToastUtil;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.Ad;
import com.weldatix.vlife.model.AddressLocation;
import com.weldatix.vlife.model.Area;
import com.weldatix.vlife.model.BaiDuAddressLocation;
import com.weldatix.vlife.model.Category;
import com.weldatix.vlife.model.card.Merchant;
import com.weldatix.vlife.service.AreaService;
import com.weldatix.vlife.service.CategoryService;
import com.weldatix.vlife.utils.ExitUtil;
import com.weldatix.vlife.utils.UIHelper;
import com.weldatix.vlife.view.details.AddTelActivity;
import com.weldatix.vlife.view.details.MerchantDetailsActivity;
import com.weldatix.vlife.view.map.adapter.MyGalleryAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义地图
 * type: MapView [ 地图 ]
 * resources:
 * 1. 工具栏: ToolBar
 * 2. 当前定位器: CurrentPointOverlay
 * 3. 覆盖物兴趣点: ClusteringMapOverlay [ROverlayItem]
 * state: 商户列表会用到当前缓存中缓存的商户列表,但是分类选项通过点击传递,不受影响
 * 商户列表三种情况: 1. 地图浏览
 * 2. 主动搜索列表
 * 3. 分类列表
 *
 */
public class CustomMapActivity extends MapActivity implements SensorEventListener, android.view.View.OnClickListener {
    /**
     * Filled from the default display in onCreate; only its density is used, passed to every
     * MyGalleryAdapter built for the category grid.
     */
    private DisplayMetrics metric;
    private ClusteringMapView mapView;
    private Intent intent;
    /**
     * Shown only while a location fix or reverse geocode is pending (map_locationing message). It
     * is dismissed by the location, geocode, error and CurrentLocationAsync paths, and is kept
     * separate from progressDialog so the two phases can be closed independently.
     */
    private ProgressDialog progreDialog;
    /**
     * Shown at the start of each getMapData call and dismissed once the clustering overlay has
     * been put on the map, or when an error message (what == 0) arrives.
     */
    private ProgressDialog progressDialog;
    private AppContext appContext;
    private TextView youpostionTv;
    private TextView postionTv;

    private CategoryService categoryService;

    private MyGalleryAdapter gAdapter;
    private GridView gridView;
    private PopupWindow mPopupWindow;
    /**
     * The overlay list obtained from mapView.getOverlays() in initView. Overlays are added to and
     * removed from this list to change what the map draws, and setMapNearHotData clears it at the
     * start of every load.
     */
    private List<Overlay> mapOverlays; // 地图覆盖物
    /**
     * Used when the location tag is not "true" (device location mode) and given a sweep animation.
     * setCurrentLocation removes whichever of centerOverlay or currentOverlay it is not adding, so
     * one marker is added per call.
     */
    private CenterPointOverlay centerOverlay;
    private CurrentPointOverlay currentOverlay; // 当前定位点Overlay
    /**
     * Replaced with a new instance in every setMapNearHotData call, so setMapData must only run
     * after that method has created it for the current load.
     */
    private ClusteringMapOverlay clusteringOverlay;
    /**
     * Reset to 16 in device-location mode; adjustMapZoomCenter sets zoom 16 directly rather than
     * reading this field.
     */
    private int map_zoom = 16;
    /**
     * Scratch list rebuilt on every adjustMapZoomCenter call: the current point first, then each
     * clustered item with a non-zero latitude.
     */
    final List<GeoPoint> GP = new ArrayList<GeoPoint>();
    private List<GeoPoint> points;
    private MapController mapController; // 地图比例
    private SensorManager mSensorManager;
    /**
     * Set to false whenever the category popup is dismissed by an item click, a key event or a
     * touch on its content.
     */
    boolean flag = false;
    boolean flags = true;

    private ImageView compass;
    private ToggleButton ithink;
    private Button refreshBtn;
    private Button arBtn;

    private Button classifiedBtn;
    private Button starBtn;
    private LinearLayout layout_panel;
    private Button youpostionBtn;


    private Drawable pin_normal_drawable, hot_normal_drawable;
    /**
     * Position in microdegrees built from the stored change_current_loc_* properties; it is (0, 0)
     * when those fail to parse. Route requests convert it back to degrees.
     */
    private GeoPoint currentPoint;

    private View contentView;
    private View titleView;
    private String areaID;
    private String url;
    private int areaid;
    private LinearLayout moodLayout;
    private ImageView happyImg;
    private ImageView nomalImg;
    private ImageView declineImg;
    private ImageView angerImg;
    private ImageView closeImg;
    private LinearLayout top_type;
    private String tel;
    private RelativeLayout layout;
    private LinearLayout navTitle;
    private Ad adDetail;
    private Dialog adDialog;
    private int moodImg;
    private SharedPreferences sp;
    /**
     * Receives a copy of queryAllPOI, including the prepended popularity entry, each time
     * initCateData runs; entries are appended without clearing first.
     */
    private ArrayList<Category> hotCategoryList = new ArrayList<Category>();
    private ArrayList<String> hotCategoryStr = new ArrayList<String>();
    private TextView likeNum;
    private LinearLayout likeLayout;
    private Button likeBtn;
    /**
     * Backs the category grid; position in the grid equals index in this list, with index 0 being
     * the synthetic popularity category added by initCateData.
     */
    private ArrayList<Category> queryAllPOI;

    /**
     * Latest result of the category or area list request (tasks 7, 8, 5); setMapData trims it in
     * place to drop merchants already shown from the hot list.
     */
    private ArrayList<Merchant> mMerchantList = new ArrayList<Merchant>();
    /**
     * Latest hot-merchant result (task 125); setMapData compares against it by name, latitude and
     * longitude to avoid drawing the same merchant twice.
     */
    private ArrayList<Merchant> mMerchantNearHotList = new ArrayList<Merchant>();
    /**
     * Every merchant loaded in the current round: cleared in setMapNearHotData, then filled with
     * the hot list or the category list before trimming. It is handed to AppContext when opening
     * the classified list, and its emptiness forces a relocation in the BDLocation handler branch.
     */
    private ArrayList<Merchant> mMerchantAllList = new ArrayList<Merchant>();
    /**
     * Mode code chosen in getMapData and passed to UIHelper.showClassified: 0 device location with
     * popularity, 1 chosen city with popularity, 2 device location with a category, 3 chosen city
     * with a category.
     */
    private int is_cateid_areaid = 0;
    /**
     * Id of the selected category; 10000 is the id given to the synthetic popularity entry in
     * initCateData and selects hot-list-only loading in getMapData.
     */
    private int categoryId = 10000;
    /**
     * Copy of the static Merchant.total taken after a category list loads; written back to
     * Merchant.total just before the classified list is opened so that screen sees this screen's
     * count.
     */
    private int total = 0;
    private String parentId = "-1";
    private String childId = "-1";
    /**
     * Sets up the map and buttons before the data objects, then shows the mood-ad panel only when
     * the stored MainTabActivity flag (default true) is false and BaseUtils reports a network
     * connection. Category data, the popup and the first load happen later in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_map_baidu);

        metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        appContext = (AppContext) AppContext.getApp()
                .getApplicationContext();

        AppManager.getAppManager().addActivity(this);
        initView();
        initData();
        sp = getSharedPreferences("nlife", 0);
        boolean b = sp.getBoolean("MainTabActivity", true);
        if (!b && BaseUtils.checkNetIsAvailable()) {
            initAd();
        }
    }

    /**
     * 初始化广告
     */
    private void initAd() {
        // Binds the mood panel views and routes their clicks to onClick, then schedules two
        // one-shot tasks on a single Timer: one after 5 seconds that may show the panel, one after
        // 20 seconds that hides it and stops the timer. The city id read here comes from the same
        // property getMapData uses.
        areaID = appContext.getProperty("change_loc_city_id");
        moodLayout = (LinearLayout) this.findViewById(R.id.home_mood);
        happyImg = (ImageView) this.findViewById(R.id.home_mood_happy);
        nomalImg = (ImageView) this.findViewById(R.id.home_mood_nomal);
        declineImg = (ImageView) this.findViewById(R.id.home_mood_decline);
        angerImg = (ImageView) this.findViewById(R.id.home_mood_anger);
        closeImg = (ImageView) this.findViewById(R.id.home_mood_close);
        happyImg.setOnClickListener(this);
        nomalImg.setOnClickListener(this);
        declineImg.setOnClickListener(this);
        angerImg.setOnClickListener(this);
        closeImg.setOnClickListener(this);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            // Runs on the Timer thread, so showAd posts its view changes to moodLayout. The panel
            // is shown only when the showAd property is "1", and the property is set to "0"
            // afterwards so later launches do not show it again until something resets it.
            public void run() {
                String s = (String) appContext.readObject("moodAd");
                String show = appContext.getProperty("showAd");
                if ("1".equals(show)) {
                    showAd();
                    appContext.setProperty("showAd", "0");
                }

            }
        }, 5000);
        timer.schedule(new TimerTask() {

            // Posts hideAd to the view because this also runs off the UI thread; cancelling the
            // timer here ends its thread, since this is the last scheduled task.
            public void run() {
                if (isShow) {
                    moodLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            hideAd();
                        }
                    });
                }
                timer.cancel();
            }
        }, 20000);

    }

    /**
     * 初始化PopupWindow
     */
    private void initPopup() {
        // Builds the category grid popup anchored under nav_title. The selected category from
        // categoryId is passed to the adapter, and each dismiss path restores the normal ithink
        // icon and clears flag, keeping the toggle's look in step with the popup.
        contentView = LayoutInflater.from(this).inflate(
                R.layout.iwant_layout, null);
        gridView = (GridView) contentView.findViewById(R.id.girdView);
        titleView = findViewById(R.id.nav_title);
        mPopupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.update();
        // A ColorDrawable of 0 is fully transparent; a background drawable is set so the
        // PopupWindow can react to outside touches and the back key while focusable.
        ColorDrawable dw = new ColorDrawable(0);
        mPopupWindow.setBackgroundDrawable(dw);
        gridView.setAdapter(new MyGalleryAdapter(CustomMapActivity.this,
                queryAllPOI, metric.density, categoryId));
        gridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Selecting a category closes the popup and reloads the map through getMapData
                // with that category id, which also updates categoryId.
                mPopupWindow.dismiss();
                ithink.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.home_top_ithink_normal, 0);
                flag = false;
                Category category = queryAllPOI.get(position);
                getMapData(category.getId());
                // Both properties receive the category id; category_default_key_cn is what
                // initCateData reads on the next onResume to restore the selection.
                appContext.setProperty("category_default_key", String.valueOf(category
                        .getId()));
                appContext.setProperty("category_default_key_cn", String.valueOf(category.getId()));
                // Rebuilding the adapter with the chosen id lets the grid show the new selection
                // the next time the popup opens.
                gridView.setAdapter(new MyGalleryAdapter(CustomMapActivity.this,
                        queryAllPOI, metric.density, category.getId()));
            }

        });
        gridView.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any key event reaching the grid, down or up, closes the popup; returning false
                // leaves the event unconsumed so normal key handling continues.
                mPopupWindow.dismiss();
                ithink.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.home_top_ithink_normal, 0);
                flag = false;
                return false;
            }
        });
        // 监听触屏事件
        mPopupWindow.getContentView().setOnTouchListener(
                new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // A touch anywhere on the popup content closes it and is consumed by
                        // returning true; focusable is cleared first, as in close().
                        mPopupWindow.setFocusable(false);
                        mPopupWindow.dismiss();
                        ithink.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.home_top_ithink_normal, 0);
                        flag = false;
                        return true;
                    }

                });
    }

    private void show() {
        // Drops the popup below the title bar and makes it focusable so it receives key events
        // while open.
        mPopupWindow.showAsDropDown(titleView);
        mPopupWindow.setFocusable(true);
    }

    private void close() {
        // Clears focus before dismissing; onPause calls this so the popup is not left open when
        // the screen goes to the background.
        mPopupWindow.setFocusable(false);
        mPopupWindow.dismiss();
    }

    /**
     * 显示广告
     */
    private void showAd() {
        // Stores today's date under moodAd via saveObject, marks the panel as shown, and posts the
        // visibility change and show animation to moodLayout because callers may be on the Timer
        // thread.
        String nowDate = DateUtil.getNowDate();
        appContext.saveObject(nowDate, "moodAd");
        isShow = true;
        moodLayout.post(new Runnable() {
            @Override
            public void run() {
                moodLayout.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(CustomMapActivity.this, R.anim.anim_dialog_show);
                moodLayout.setAnimation(animation);
            }
        });
    }

    /**
     * 隐藏广告
     */
    private void hideAd() {
        // Touches views directly, so it must run on the UI thread; the 20-second timer reaches it
        // through moodLayout.post, while the close button calls it from onClick.
        Animation animation = AnimationUtils.loadAnimation(CustomMapActivity.this, R.anim.anim_dialog_hide);
        moodLayout.setAnimation(animation);
        moodLayout.setVisibility(View.GONE);
        isShow = false;
    }

    /**
     * 初始化页面组件
     */
    private void initView() {
        // Creates the shared BMapManager lazily and stores it on AppContext so one instance is
        // reused across activities; initMapActivity is called with it before the map view is
        // looked up and configured.
        if (appContext.mBMapMan == null) {
            appContext.mBMapMan = new BMapManager(this.getApplication());
            appContext.mBMapMan.init(appContext.mStrKey, null);
        }
        super.initMapActivity(appContext.mBMapMan);
        mapView = (ClusteringMapView) findViewById(R.id.bmapView);
        mapView.setBuiltInZoomControls(false);
        mapView.setSoundEffectsEnabled(true);
        mapView.setSatellite(false);
        // Keeps a reference to the map's overlay list; later code changes the map's markers by
        // editing this list and then invalidating the view.
        mapOverlays = mapView.getOverlays();


        ithink = (ToggleButton) findViewById(R.id.ithink);
        ithink.setOnClickListener(this);
        navTitle = (LinearLayout) findViewById(R.id.nav_title);
        layout = (RelativeLayout) this.findViewById(R.id.home_top);
        top_type = (LinearLayout) findViewById(R.id.home_top_type);
        refreshBtn = (Button) findViewById(R.id.home_middle_refresh);
        refreshBtn.setOnClickListener(this);
        arBtn = (Button) findViewById(R.id.home_middle_cameralens);
        arBtn.setOnClickListener(this);
        classifiedBtn = (Button) findViewById(R.id.home_middle_classified);
        classifiedBtn.setOnClickListener(this);
        starBtn = (Button) findViewById(R.id.home_middle_star);
        starBtn.setOnClickListener(this);
        youpostionBtn = (Button) findViewById(R.id.home_middle_location_btn);
        youpostionBtn.setOnClickListener(this);
        compass = (ImageView) findViewById(R.id.compass);
        youpostionTv = (TextView) findViewById(R.id.home_middle_yourpotion_tv);
        // 红人榜
        likeLayout = (LinearLayout) findViewById(R.id.home_top_like_layout);
        likeLayout.setOnClickListener(this);
        likeBtn = (Button) findViewById(R.id.home_top_like_btn);
        likeBtn.setOnClickListener(this);
        likeNum = (TextView) findViewById(R.id.home_top_like_num);
        likeNum.setOnClickListener(this);
        layout_panel = (LinearLayout) findViewById(R.id.home_middle_yourpotion_panelContent);
        layout_panel.setOnClickListener(this);
    }

    /**
     * 初始化分类数据
     */
    private void initCateData() {
        // Restores the last chosen category from category_default_key_cn, falling back to "10000"
        // when unset; a non-numeric value would throw from Integer.valueOf.
        String cate_id = appContext.getProperty("category_default_key_cn");
        if (cate_id == null) {
            cate_id = "10000";
        }
        categoryId = Integer.valueOf(cate_id);
        categoryService = new CategoryService(this);
        // Runs again on every onResume, so queryAllPOI is rebuilt from CategoryService each time
        // and then gets the popularity entry prepended.
        queryAllPOI = categoryService.queryAllPOI();
        Category cateHot = new Category();
        cateHot.setId(Integer.valueOf("10000"));
        cateHot.setName("人气");
        // Inserting at index 0 puts the popularity category first in the grid, and its id 10000
        // matches the default categoryId.
        queryAllPOI.add(0, cateHot);
        hotCategoryList.addAll(queryAllPOI);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Creates the loading and locating dialogs, neither closing on outside touches, and looks
        // up the sensor service and the two marker drawables handed to each new
        // ClusteringMapOverlay.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.nlife_loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progreDialog = new ProgressDialog(this);
        progreDialog.setMessage(getString(R.string.map_locationing));
        progreDialog.setCanceledOnTouchOutside(false);

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        pin_normal_drawable = this.getResources().getDrawable(
                R.drawable.home_middle_pin_normal);
        hot_normal_drawable = this.getResources().getDrawable(
                R.drawable.home_middle_redhot_normal);

    }

    /**
     * 设置当前定位
     */
    private void setCurrentLocation() {
        // 设置当前定位点
        int lat=0,lng=0;
        try{
            // Converts stored degrees to microdegrees for GeoPoint, e.g. "39.915" becomes
            // 39915000. A missing or malformed property lands in the catch and gives (0, 0).
            lat = (int) (Double.valueOf(appContext.getProperty("change_current_loc_lat")) * 1E6);
            lng = (int) (Double.valueOf(appContext.getProperty("change_current_loc_lon")) * 1E6);
        }catch (Exception e){
            e.printStackTrace();
            lat = 0;
            lng = 0;
        }
        currentPoint = new GeoPoint(lat, lng);
        String isChangeLocation = appContext
                .getProperty("change_loc_city_tag");
        // A change_loc_city_tag of "true" means a manually chosen city and gets the plain
        // CurrentPointOverlay; any other value uses the sweeping CenterPointOverlay. Each branch
        // removes the other marker first so the two do not stack.
        if ("true".equals(isChangeLocation)) {
            if (centerOverlay != null) {
                mapOverlays.remove(centerOverlay);
            }
            currentOverlay = new CurrentPointOverlay(currentPoint);
            mapOverlays.add(currentOverlay);
        } else {
            map_zoom = 16;
            if (currentOverlay != null) {
                mapOverlays.remove(currentOverlay);
            }
            centerOverlay = new CenterPointOverlay(currentPoint);
            centerOverlay.startSweep();
            mapOverlays.add(centerOverlay);
        }
        // Refreshes the address label before fitting the zoom; adjustMapZoomCenter reads
        // currentPoint, so this method must run after the merchant overlay is filled to include
        // its items in the fit.
        setCurrentAddress();
        adjustMapZoomCenter();
    }

    /**
     * 根据覆盖兴趣点数量调整比例尺
     */
    private void adjustMapZoomCenter() {
        // Fits the camera to the current point plus every clustered item. Items with latitude 0
        // are skipped, which keeps unplaced merchants from stretching the span toward the equator.
        GP.clear();
        int minLat = Integer.MAX_VALUE;
        int maxLat = Integer.MIN_VALUE;
        int minLon = Integer.MAX_VALUE;
        int maxLon = Integer.MIN_VALUE;
        GP.add(currentPoint);
        if (clusteringOverlay != null) {
            for (int i = 0; i < clusteringOverlay.size(); i++) {
                if (!(clusteringOverlay.getItem(i).getPoint().getLatitudeE6() == 0)) {
                    GP.add((GeoPoint) clusteringOverlay.getItem(i).getPoint());
                }
            }
        }
        mapController = mapView.getController();
        // With no usable merchants only the current point is in GP, so the map centres on it at
        // zoom 16 instead of fitting a zero-size span.
        if (GP.size() <= 1) {
            mapController.animateTo(currentPoint);
            mapController.setZoom(16);
        } else {
            for (int i = 0; i < GP.size(); i++) {
                GeoPoint point = GP.get(i);
                int lat = (int) (point.getLatitudeE6());
                int lon = (int) (point.getLongitudeE6());
                maxLat = Math.max(lat, maxLat);
                minLat = Math.min(lat, minLat);
                maxLon = Math.max(lon, maxLon);
                minLon = Math.min(lon, minLon);
            }
            // Fits the bounding box and centres on its midpoint. For example, latitudes 39900000
            // and 39950000 with longitudes 116300000 and 116400000 give spans of 50000 and 100000
            // and a centre of (39925000, 116350000).
            mapController.zoomToSpan(Math.abs(maxLat - minLat),
                    Math.abs(maxLon - minLon));
            mapController.animateTo(new GeoPoint((maxLat + minLat) / 2,
                    (maxLon + minLon) / 2));
        }
        mapView.invalidate();
    }

    /**
     * 路线规划
     */
    public void getRouteData(String startLat, String startLon ,String endLat,String endLon){
        // Requests a route between two points given as degree strings under task id 4, with the
        // result posted to the same handler as every other request here.
        Task ts = new Task(4, URLs.mapRouteList(
                startLat, startLon, endLat, endLon));
        ApiClient.mapRouteList(ts, hander);
    }

    /**
     * 路线规划结果
     */
    public void setRouteData(String strResult){

    }

    /**
     * 获取不同来源展示
     */
    private void getData() {
        // Decides on resume whether to relocate or reload. In device-location mode, a return from
        // the background (isActive false) triggers a new fix through appContext.locationUtil with
        // this handler. Otherwise, in either mode, merchants reload only when the stored address
        // differs from the one last displayed: currentAddress starts as "", so a stored address
        // forces the first load.
        youpostionBtn.setEnabled(true);
        String isChangeLocation = appContext
                .getProperty("change_loc_city_tag");
        if ("false".equals(isChangeLocation)) {
            if (!isActive) {
                // Dismissing the popup first prevents the category grid from staying open over the
                // locating flow.
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                isActive = true;
                appContext.locationUtil(hander);
            }else{
                if(!TextUtils.equals(currentAddress, appContext
                        .getProperty("change_current_loc_address"))){
                    getMapData(categoryId);
                }
            }
        }else{//手工选择城市地址
            if(!TextUtils.equals(currentAddress, appContext
                    .getProperty("change_current_loc_address"))){
                getMapData(categoryId);
            }
        }
    }

    private void getMapNearByHotData(String url) {
        // Task id 125 ties the response to the hot-list branch of handleMessage, which starts the
        // rest of the load chain.
        Task ts = new Task(125, url);
        ApiClient.merchantList(ts, hander);
    }
    /**
     * 获取位于地图中心的商户数据
     */
    public void getMapData(long categoryId) {
        // Starts a full merchant load. Clearing both URLs first matters because setMapNearHotData
        // reads common_url to decide whether a second request is needed, and a value left from an
        // earlier category would trigger it wrongly.
        hot_url = "";
        common_url = "";
        progressDialog.show();
        this.categoryId = (int) categoryId;
        setCurrentAddress();

        String isChangeLocation = appContext
                .getProperty("change_loc_city_tag");
        // Requires change_loc_city_id to hold an integer string; Integer.valueOf throws on null or
        // non-numeric values. In chosen-city mode the same value is used as both area id and city
        // id.
        int cityid = Integer.valueOf(appContext.getProperty("change_loc_city_id"));
        if ("true".equals(isChangeLocation)) {
            int areaid = Integer.valueOf(appContext
                    .getProperty("change_loc_city_id"));
            // The popularity id 10000 needs only the hot list, so common_url stays empty; a real
            // category also builds common_url for the category list. Each request asks for 20
            // items, page 1.
            if(categoryId == Long.valueOf("10000")){
                is_cateid_areaid = 1;
                hot_url = URLs.merchantNearList(areaid, 20, 1);
            }else{
                is_cateid_areaid = 3;
                hot_url = URLs.merchantNearByCateList(areaid,cityid, categoryId, 20, 1);
                common_url = URLs.merchantByAreaCateList(areaid, cityid, (int)categoryId, 20, 1);
            }

        } else {
            // In device-location mode the hot and category requests carry the stored current
            // latitude and longitude strings along with the city id.
            if(categoryId == Long.valueOf("10000")){
                is_cateid_areaid = 0;
                hot_url = URLs.merchantNearList(cityid,
                        appContext.getProperty("change_current_loc_lat"),
                        appContext.getProperty("change_current_loc_lon"), 20, 1);
            }else{
                is_cateid_areaid = 2;
                hot_url =  URLs.merchantNearByCateList(cityid,
                        appContext.getProperty("change_current_loc_lat"),
                        appContext.getProperty("change_current_loc_lon"), categoryId, 20, 1);
                common_url = URLs.merchantList(cityid, 20, 1, "cateid", (int)categoryId, appContext.getProperty("change_current_loc_lat"),
                        appContext.getProperty("change_current_loc_lon"));
            }
        }
        // Only the hot list is requested here; the category list, if any, is requested later from
        // setMapNearHotData once the hot results have arrived.
        getMapNearByHotData(hot_url);


    }

    public void getMapDataFilter(String url){
        // Task id 7 routes the response to the category branch of handleMessage, which calls
        // setMapData.
        Task ts = new Task(7, url);
        ApiClient.merchantList(ts, hander);
    }

    /**
     * 设置商户覆盖物到地图上
     */
    public void setMapData() {
        // Second half of a category load, run after setMapNearHotData has created
        // clusteringOverlay and added up to 5 hot merchants. The whole category list is recorded
        // in mMerchantAllList before trimming, and the trimmed list is capped so hot plus category
        // markers stay within 15.
        total = Merchant.total;
        mMerchantAllList.addAll(mMerchantList);
        if (!mMerchantList.isEmpty()) {
            // 去掉已在热点列表中显示的商户
            Iterator<Merchant> it = mMerchantList.iterator();
            // A merchant counts as already shown when name, latitude and longitude all equal a hot
            // merchant's; the iterator's remove is used so the list can shrink during the loop.
            while(it.hasNext()){
                Merchant m = it.next();
                for(Merchant hotMerchant:mMerchantNearHotList){
                    if(hotMerchant.getName().equals(m.getName())&&hotMerchant.getLat()==m.getLat()&&hotMerchant.getLng()==m.getLng()){
                        it.remove();
                        break;
                    }
                }
            }
            // Example: 3 hot merchants and 20 remaining give size 3 first; 3 + 20 > 15, so size
            // becomes 15 - 3 = 12 and items 0 to 11 are added. With 8 hot merchants, size starts
            // at 5, and 6 remaining give 5 + 6 = 11, so all 6 are added.
            int size = 5;
            if(mMerchantNearHotList.size()<=5){
                size = mMerchantNearHotList.size();
            }
            if((mMerchantList.size()+size)>15){
                  size = 15-size;
            }else{
                size = mMerchantList.size();
            }
            // subList needs size to be at most mMerchantList.size(); the cap branch yields 15
            // minus the hot count, which is 10 or more.
            clusteringOverlay.addList(mMerchantList.subList(0,size));
        }
        mapOverlays.add(clusteringOverlay);
        clusteringOverlay.setClusterMapZoomListener();
        // Runs after the overlay is filled so adjustMapZoomCenter can include the merchant points
        // in its bounding box.
        setCurrentLocation();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void setMapNearHotData(){
        // First half of every load: replaces the clustering overlay, empties the overlay list and
        // the all-merchants list, then adds hot merchants. With a category (common_url set) at
        // most 5 hot merchants go in and the category list is requested; for popularity up to 15
        // go in and the load finishes here.
        int size = 5;
        clusteringOverlay = new ClusteringMapOverlay(
                pin_normal_drawable, hot_normal_drawable, mapView);
        clusteringOverlay.hideAllBalloons();
        clusteringOverlay.clearAllOverlay();
        mMerchantAllList.clear();
        // Clearing the map's overlays also drops the position marker, which setCurrentLocation
        // adds back when the load completes.
        mapOverlays.clear();
        // For example, 8 hot merchants with a category selected add items 0 to 4; 3 hot merchants
        // add all 3.
        if(!"".equals(common_url)){
            if(mMerchantNearHotList.size()<=5){
                size = mMerchantNearHotList.size();
            }
            clusteringOverlay.addList(mMerchantNearHotList.subList(0,size));
            getMapDataFilter(common_url);
        }else{
            // Popularity-only case: e.g. 20 hot merchants draw the first 15, while
            // mMerchantAllList keeps all 20 for the classified list.
            int hotSize = mMerchantNearHotList.size();
            if(hotSize>=15){
                hotSize = 15;
            }
            clusteringOverlay.addList(mMerchantNearHotList.subList(0,hotSize));
            mapOverlays.add(clusteringOverlay);
            clusteringOverlay.setClusterMapZoomListener();
            setCurrentLocation();
            mMerchantAllList.addAll(mMerchantNearHotList);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
    /**
     * 处理各种数据结果
     */
    private Handler hander = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int message = msg.what;
            switch (message) {

                // A null or empty hot-list response does nothing here, so progressDialog stays
                // open until another message closes it.
                case 125: //显示周边热点商户
                    String ts_near_hot = (String) msg.obj;
                    if(ts_near_hot!=null&&!"".equals(ts_near_hot)){
                        mMerchantNearHotList = Merchant.parse(ts_near_hot);
                        setMapNearHotData();
                    }
                    break;
                case 122:
                    String moodStr = (String) msg.obj;
                    // Picks one of the parsed ads at random and requests its detail as task 123;
                    // an empty list ends the ad flow.
                    ArrayList<Ad> list = Ad.parse4Cate(moodStr);
                    int size = list.size();
                    if (size != 0) {
                        // Math.random() is below 1, so the index is always within the list; with 3
                        // ads it is 0, 1 or 2.
                        int current = (int) (Math.random() * size);
                        Ad ad = list.get(current);
                        Task ts = new Task(123,
                                URLs.adDetail(ad.getAdid()));
                        ApiClient.ad(ts, hander);
                    }
                    break;
                case 123:
                    String detailStr = (String) msg.obj;
                    // Builds the ad dialog when the ad has a large image. Every clickable view in
                    // it is routed to onClick, and tel is kept for the dial confirmation. Without
                    // an image the merchant detail screen opens directly.
                    adDetail = Ad.parse(detailStr);
                    adDialog = new Dialog(CustomMapActivity.this,
                            R.style.Dialog);
                    adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    View view = LayoutInflater.from(CustomMapActivity.this)
                            .inflate(R.layout.mood_ad_dialog, null);
                    final AQuery aq = new AQuery(view);
                    String pic = adDetail.getAdImgB();
                    if (pic != null && !"".equals(pic)) {
                        aq.id(R.id.mood_ad_dialog_imgb).image(pic, true, true, 0, 0,
                                null, 0, 0.80f).clicked(CustomMapActivity.this);
                        aq.id(R.id.mood_ad_dialog_ok).clicked(
                                CustomMapActivity.this);
                        aq.id(R.id.mood_ad_dialog_no).clicked(
                                CustomMapActivity.this);
                        tel = adDetail.getMerphone();
                        aq.id(R.id.mood_ad_dialog_deltxt).text(tel)
                                .clicked(CustomMapActivity.this);
                        aq.id(R.id.mood_ad_dialog_delbook).clicked(
                                CustomMapActivity.this);
                        aq.id(R.id.mood_ad_img).image(moodImg);
                        String adTextB = adDetail.getAdTextB();
                        if (adTextB != null && !"".equals(adTextB)) {
                            String[] arrStr;
                            try {
                                // On an exception the plain text is shown and the dialog opened
                                // before break leaves the switch, so the highlight code below is
                                // skipped.
                                arrStr = adTextB.split("\\[");
                            } catch (Exception e) {
                                aq.id(R.id.mood_ad_txt).text(adTextB)
                                        .clicked(CustomMapActivity.this);
                                adDialog.setContentView(view);
                                adDialog.show();
                                break;
                            }
                            // 方括号内的文字高亮显示
                            if (arrStr.length == 2) {
                                // Highlights the bracketed part: "abc[def]ghi" splits into "abc"
                                // and "def]ghi", then into "def" and "ghi", giving "abcdefghi"
                                // with characters 3 to 6 coloured rgb(0, 145, 254). Text with no
                                // bracket, or more than one '[', is shown unchanged.
                                String[] arr2 = arrStr[1].split("\\]");
                                String adB = arrStr[0] + arr2[0] + (arr2.length > 1 ? arr2[1] : "");
                                SpannableStringBuilder ssb = new SpannableStringBuilder(
                                        adB);
                                ssb.setSpan(new ForegroundColorSpan(Color
                                                .rgb(0, 145, 254)), arrStr[0].length(),
                                        arr2[0].length() + arrStr[0].length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                aq.id(R.id.mood_ad_txt).text(ssb)
                                        .clicked(CustomMapActivity.this);
                            } else {
                                aq.id(R.id.mood_ad_txt)
                                        .text(adDetail.getAdTextB())
                                        .clicked(CustomMapActivity.this);
                            }
                        }
                        adDialog.setContentView(view);
                        adDialog.show();

                    } else {
                        // Ads without a large image skip the dialog and open
                        // MerchantDetailsActivity for the ad's merchant.
                        Intent intent = new Intent(CustomMapActivity.this,
                                MerchantDetailsActivity.class);
                        intent.putExtra("merid", adDetail.getMerid());
                        startActivity(intent);
                    }

                    break;
                case 7: //主要用于分类展示
                    // Category list result from getMapDataFilter. An empty response still calls
                    // setMapData with an empty list, so the hot merchants already in the overlay
                    // are drawn and the dialog closes.
                    String merchantlist_category_data = (String) msg.obj;
                    if (merchantlist_category_data != null && !"".equals(merchantlist_category_data)) {
                        mMerchantList = Merchant.parse(merchantlist_category_data);
                        setMapData();
                    } else {
                        ToastUtil.showMessage(CustomMapActivity.this,
                                CustomMapActivity.this.getString(R.string.map_not_merchant_data));
                        mMerchantList = new ArrayList<Merchant>();
                        setMapData();
                    }
                    break;
                case 8:
                    String merchantlist_area_data = (String) msg.obj;
                    // Unlike the category branch, an empty area-list response only shows a toast
                    // and does not redraw the map.
                    if (merchantlist_area_data != null && !"".equals(merchantlist_area_data)) {
                        mMerchantList = Merchant.parse(merchantlist_area_data);
                        setMapData();
                    } else {
                        ToastUtil.showMessage(CustomMapActivity.this,
                                CustomMapActivity.this.getString(R.string.map_not_merchant_data));
                    }
                    break;
                case 5: //主要用于地图范围展示
                    String merchantlist_data = (String) msg.obj;
                    // Same as the area branch, but it also re-enables the location button, which
                    // the location click disables.
                    if (merchantlist_data != null && !"".equals(merchantlist_data)) {
                        mMerchantList = Merchant.parse(merchantlist_data);
                        setMapData();
                    } else {
                        ToastUtil.showMessage(CustomMapActivity.this,
                                CustomMapActivity.this.getString(R.string.map_not_merchant_data));
                    }
                    youpostionBtn.setEnabled(true);
                    break;
                case 107:
                    // A latitude equal to Double.MIN_VALUE is treated as "no fix" and handed to
                    // CurrentLocationAsync for a second attempt through LocationUtil.
                    BDLocation currentLocationBaidu = (BDLocation) msg.obj;
                    if (currentLocationBaidu != null) {
                        if (currentLocationBaidu.getLatitude() == Double.MIN_VALUE) {
                            new CurrentLocationAsync().execute(null, null);
                        } else {
                            // 与上次位置相距超过20米，或尚无商户数据时，重新设置位置
                            double distance = LocationUtil.gps2m(Double
                                            .valueOf(appContext
                                                    .getProperty("change_current_loc_lat")),
                                    Double.valueOf(appContext
                                            .getProperty("change_current_loc_lon")),
                                    currentLocationBaidu.getLatitude(),
                                    currentLocationBaidu.getLongitude());
                            // Relocates when the new fix is over 20 m from the stored position, or
                            // closer than 20 m while no merchants are loaded yet; a distance of
                            // exactly 20 takes the else branch and only closes the locating
                            // dialog.
                            if (distance > 20
                                    || (distance < 20 && mMerchantAllList
                                    .isEmpty())) {
                                setLocation(currentLocationBaidu);
                            } else {
                                if (progreDialog != null
                                        && progreDialog.isShowing()) {
                                    progreDialog.dismiss();
                                }
                            }

                        }

                    } else {
                        Toast.makeText(CustomMapActivity.this,
                                getString(R.string.map_not_currentlocation),
                                Toast.LENGTH_SHORT).show();
                        if (progreDialog != null && progreDialog.isShowing()) {
                            progreDialog.dismiss();
                        }

                    }
                    youpostionBtn.setEnabled(true);
                    break;
                case 106:
                    // Result of geoCodeAddress (task 106); setGeoAddress parses it and continues
                    // the flow, then the locating dialog is closed.
                    String geo_code_address = (String) msg.obj;
                    setGeoAddress(geo_code_address);
                    if (progreDialog != null && progreDialog.isShowing()) {
                        progreDialog.dismiss();
                    }
                    break;
                case 109:
                    // Result of geoCodeBaiduAddress (task 109), handled by setGeoBaiduAddress
                    // before the locating dialog is closed.
                    String geo_code_baidu_address = (String) msg.obj;
                    setGeoBaiduAddress(geo_code_baidu_address);
                    if (progreDialog != null && progreDialog.isShowing()) {
                        progreDialog.dismiss();
                    }
                    break;

                case 0:
                    // Error message carrying a display string: shows it, closes both dialogs and
                    // re-enables the location button so the user can retry.
                    String error = (String) msg.obj;
                    Toast.makeText(CustomMapActivity.this, error,
                            Toast.LENGTH_SHORT).show();
                    if (progreDialog != null && progreDialog.isShowing()) {
                        progreDialog.dismiss();
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    youpostionBtn.setEnabled(true);
                    break;
                case 100000:
                    // Requests a route from currentPoint to the merchant; microdegrees are divided
                    // by 1E6, so 39915000 becomes "39.915".
                    Merchant mer = (Merchant) msg.obj;
                    if (mer != null) {
                        getRouteData(String.valueOf(currentPoint.getLatitudeE6() / 1E6),
                                String.valueOf(currentPoint.getLongitudeE6() / 1E6),
                                String.valueOf(mer.getLat()),
                                String.valueOf(mer.getLng()));
                    }
                    break;
                default:
                    break;

            }

        }

    };

    // 是否点击热门
    boolean isHotCate = true;
    /**
     * Request URLs for the current load: hot_url is always built by getMapData, while common_url
     * stays empty for the popularity category, and setMapNearHotData branches on that.
     */
    String hot_url = "";
    String common_url = "";
    // 判断应用是否在前台
    private boolean isActive = true;
    // 是否显示广告
    private boolean isShow = true;
    /**
     * Set to true at construction; the code shown here does not read or change it further.
     */
    boolean isHot = true;


    /**
     * MapActivity requires this override; false reports that no route is displayed.
     */
    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    /**
     * Registers the orientation sensor at game rate for the compass and restarts the shared map
     * manager. Category data and the popup are rebuilt on each resume so they reflect
     * category_default_key_cn, then data loads only when NetUtils reports a network.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mSensorManager.registerListener(this,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);
        appContext.mBMapMan.start();
        initCateData();
        initPopup();

        if (!NetType.NONE.equals(NetUtils.checkNet())) { // 判断网络类型
            getData();
        }
        MobclickAgent.onResume(this);
    }

    /**
     * Undoes onResume: stops sensor updates and the shared map manager, reports the pause to
     * MobclickAgent and closes the category popup.
     */
    @Override
    protected void onPause() {
        mSensorManager.unregisterListener(this);
        super.onPause();
        if (appContext.mBMapMan != null) {
            appContext.mBMapMan.stop();
        }
        MobclickAgent.onPause(this);
        close();
    }

    boolean typeNetWorkLocation = false;
    /**
     * Sensor updates stop here too. If the whole app is no longer in the foreground, isActive is
     * cleared so the next getData in device-location mode requests a fresh fix.
     */
    @Override
    protected void onStop() {
        mSensorManager.unregisterListener(this);
        super.onStop();
        if (!isAppOnForeground()) {// 应用处于后台
            isActive = false;
        }

    }

    /**
     * Returns true only when a running process with this app's package name has foreground
     * importance; a null process list counts as background.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    // 地址参数
    String lat = "0";
    /**
     * lat and lng hold the last fix as degree strings, set by setLocation or CurrentLocationAsync
     * and reused by setGeoAddress when storing coordinates and chaining the second geocode.
     */
    String lng = "0";
    String address = "";
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * The compass rotation last applied, so each animation starts where the previous one ended
     * instead of jumping from 0.
     */
    private float currentDegree = 0f;

    /**
     * For orientation events values[0] is the azimuth in degrees; the compass image turns by its
     * negative about its centre. With a heading of 90, it animates from the last angle to -90 over
     * 100 ms and stores -90.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        switch (sensor.getType()) {
            case Sensor.TYPE_ORIENTATION:
                float degree = event.values[0];
                RotateAnimation ra = new RotateAnimation(currentDegree, -degree,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                ra.setDuration(100);
                compass.startAnimation(ra);
                currentDegree = -degree;
                break;
        }
    }

    /**
     * Single click handler for the map buttons, the mood panel and the ad dialog views registered
     * through AQuery.
     */
    public void onClick(final View v) {
        switch (v.getId()) {
            // Opens city selection and records this activity in area_tag.
            case R.id.home_middle_yourpotion_panelContent:
                MobclickAgent.onEvent(CustomMapActivity.this, "onClickAddressText");
                UIHelper.showChangeCity(CustomMapActivity.this);
                appContext.setProperty("area_tag", String.valueOf("CustomMapActivity"));
                break;
            // The location button and both like-list views share one action: force device-location
            // mode, show the locating dialog and request a fix. The button is disabled even when
            // offline; it is re-enabled by the location, list and error branches of the handler,
            // or by getData.
            case R.id.home_middle_location_btn:
            case R.id.home_top_like_btn:
            case R.id.home_top_like_num:
                if (NetType.NONE.equals(NetUtils.checkNet())) { // 判断网络类型
                    ToastUtil.showMessage(this,
                            R.string.network_not_connected);
                } else {
                    appContext.setProperty("change_loc_city_tag", "false");
                    progreDialog.show();
                    appContext.locationUtil(hander);
                }
                youpostionBtn.setEnabled(false);
                break;
            // Toggles the category popup and swaps the ithink icon between normal and highlighted
            // to match.
            case R.id.ithink:
                if (mPopupWindow.isShowing()) {
                    close();
                    ithink.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.home_top_ithink_normal, 0);
                } else {
                    show();
                    MobclickAgent.onEvent(CustomMapActivity.this,
                            "onClickWant");
                    ithink.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.home_top_ithink_hightlight, 0);
                }
                break;
            case R.id.home_middle_classified:
                // Hands every loaded merchant to AppContext and sets cate_parent and cate_child
                // for the list screen. Popularity gives "0","0"; a top-level category (parentid 0)
                // gives its id and "0"; a child gives its parent's id and its own, e.g. category
                // 205 under parent 2 gives "2","205".
                appContext.setMerchantList(mMerchantAllList);
                if (categoryId == Integer.valueOf("10000")) {
                    appContext.setProperty("cate_parent", "0");
                    appContext.setProperty("cate_child", "0");

                } else {
                    if (categoryService.query(categoryId).getParentid() == 0) {
                        appContext.setProperty("cate_parent", categoryId + "");
                        appContext.setProperty("cate_child", "0");
                    } else {
                        appContext.setProperty("cate_parent", categoryService
                                .query(categoryId).getParentid()
                                + "");
                        appContext.setProperty("cate_child", categoryId + "");
                    }
                }
                // Restores the total captured in setMapData, since another load may have changed
                // the static value since then.
                Merchant.total = total;
                UIHelper.showClassified(CustomMapActivity.this, categoryId, "home_merchant_list",is_cateid_areaid);
                break;
            case R.id.home_mood_close:
                hideAd();
                break;
            // The ad text, large image and OK button all open the advertised merchant's details
            // and close the ad dialog.
            case R.id.mood_ad_txt:
            case R.id.mood_ad_dialog_imgb:
            case R.id.mood_ad_dialog_ok:
                Intent intent = new Intent(CustomMapActivity.this,
                        MerchantDetailsActivity.class);
                intent.putExtra("merid", adDetail.getMerid());
                startActivity(intent);
                adDialog.dismiss();
                break;
            case R.id.mood_ad_dialog_no:
                adDialog.dismiss();
                break;
            // Asks for confirmation before dialling the advertiser's number kept in tel; the ad
            // dialog closes only when the call is confirmed.
            case R.id.mood_ad_dialog_deltxt:
                AlertDialog.Builder builder = new AlertDialog.Builder(CustomMapActivity.this);
                builder.setTitle(getString(R.string.merchant_tel_ok))
                        .setPositiveButton(getString(R.string.app_ok),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        Intent intent = new Intent(
                                                Intent.ACTION_DIAL, Uri
                                                .parse("tel:" + tel));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        adDialog.dismiss();
                                    }

                                })
                        .setNegativeButton(getString(R.string.n_cancel), null)
                        .create().show();
                break;
            // Opens AddTelActivity for the advertised merchant; the ad dialog stays open.
            case R.id.mood_ad_dialog_delbook:
                Intent intentTel = new Intent(CustomMapActivity.this,
                        AddTelActivity.class);
                intentTel.putExtra("merid", adDetail.getMerid());
                startActivity(intentTel);
                break;
        }
    }

    // 刷新当前位置
    private void refreshCurrentLocation() {
        // Used after a new position or city has been resolved: updates the label, then reloads
        // merchants for the current category.
        setCurrentAddress();
        getMapData(categoryId);
    }

    /**
     * The address last shown in the label, compared in getData with the stored address to decide
     * whether a reload is needed.
     */
    private String currentAddress = "";
    /**
     * Copies the stored address into both this field and the label, showing the no-GPS text when
     * it is null or empty.
     */
    private void setCurrentAddress() {
        currentAddress = appContext.getProperty("change_current_loc_address");
        if (currentAddress == null || "".equals(currentAddress)) {
            youpostionTv.setText(getString(R.string.no_gps_message));
        } else {
            youpostionTv.setText(currentAddress);
        }
    }

    /**
     * Stores the fix in both the change_* and gps_* coordinate properties, then picks how to turn
     * it into an address and city. A negative longitude (west of the prime meridian) goes to
     * geoCodeAddress; otherwise the fix's own city or geoCodeBaiduAddress is used.
     */
    private void setLocation(BDLocation location) {
        lat = String.valueOf(location.getLatitude());
        lng = String.valueOf(location.getLongitude());
        appContext.setProperty("change_current_loc_lat", lat);
        appContext.setProperty("change_current_loc_lon", lng);
        appContext.setProperty("gps_current_loc_lat", lat);
        appContext.setProperty("gps_current_loc_lon", lng);
        if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位
            // A network fix without an address string is geocoded like any other fix.
            if (location.getAddrStr() != null) {
                appContext.setProperty("change_current_loc_address",
                        location.getAddrStr());
                appContext.setProperty("gps_current_loc_address",
                        location.getAddrStr());
                // A network fix that already carries an address, east of the prime meridian,
                // resolves the city directly from location.getCity() without any geocode request,
                // so the locating dialog is closed here.
                if (location.getLongitude() < 0) {
                    geoCodeAddress(String.valueOf(location.getLatitude()),
                            String.valueOf(location.getLongitude()));
                } else {
                    setCity(location.getCity());
                    if (progreDialog != null && progreDialog.isShowing()) {
                        progreDialog.dismiss();
                    }
                }
            } else {
                if (location.getLongitude() < 0) {
                    geoCodeAddress(String.valueOf(location.getLatitude()),
                            String.valueOf(location.getLongitude()));
                } else {
                    geoCodeBaiduAddress(String.valueOf(location.getLatitude()),
                            String.valueOf(location.getLongitude()));
                }
            }
        } else {
            if (location.getLongitude() < 0) {
                geoCodeAddress(String.valueOf(location.getLatitude()),
                        String.valueOf(location.getLongitude()));
            } else {
                geoCodeBaiduAddress(String.valueOf(location.getLatitude()),
                        String.valueOf(location.getLongitude()));
            }
        }

    }

    // 国外逆地理位置解析
    private void geoCodeAddress(String latitude, String longitude) {
        // Task id 106 routes the reply to setGeoAddress through the handler; getDataCache is used
        // for the request.
        String url = URLs.geoCodeGoogleAddressLocation(latitude, longitude);
        Task ts = new Task(106, url);
        ApiClient.getDataCache(ts, hander);
    }

    // 百度逆地理位置解析
    private void geoCodeBaiduAddress(String latitude, String longitude) {
        // Task id 109 routes the reply to setGeoBaiduAddress through the handler.
        String url = URLs.geoCodeBaiduAddressLocation(latitude, longitude);
        Task ts = new Task(109, url);
        ApiClient.getDataCache(ts, hander);
    }

    // 百度逆地理位置解析转换
    private void setGeoBaiduAddress(String geo_code_address) {
        // A null parse result shows the no-address prompt; otherwise the formatted address is
        // stored under both address keys and the city name is resolved through setCity.
        BaiDuAddressLocation geoLocation = BaiDuAddressLocation
                .parseJson(geo_code_address);
        if (geoLocation == null) {
            alertLocation(R.string.not_get_address);
        } else if (!(geoLocation == null) && !"".equals(geoLocation)) {
            appContext.setProperty("change_current_loc_address",
                    geoLocation.getFormatted_address());
            appContext.setProperty("gps_current_loc_address",
                    geoLocation.getFormatted_address());
            setCity(geoLocation.getCity());
        }
    }

    /**
     * Reads the previous country code and the property keyed "true" before setting the country
     * code to "1", so the branches below act on the earlier values.
     */
    private void setCity(String cityName) {
        String countryCode = appContext.getProperty("change_country_name_code");
        String enabled = appContext.getProperty("true");
        appContext.setProperty("change_country_name_code", "1");
        // An empty name goes straight to the no-city prompt; a null name would throw on length().
        if (cityName.length() > 0) {
            // Drops the last character before the lookup; for a four-character name only the first
            // three are searched.
            String city = cityName.substring(0, cityName.length() - 1);
            AreaService arService = new AreaService(CustomMapActivity.this);
            Area areas = arService.queryAreaByName(city);
            // A known area updates the city-id properties and then one of three paths runs. A
            // previous code "851" with the "true" property set to "true" opens the main tab and
            // finishes; "851" with "false" resets the category to popularity, rebuilds categories
            // and popup, and reloads. Every other case just reloads.
            if (areas != null) {
                appContext.setProperty("change_loc_city_id",
                        String.valueOf(areas.getId()));
                appContext.setProperty("change_loc_city_id",
                        String.valueOf(areas.getId()));
                appContext.setProperty("gps_current_loc_city_id",
                        String.valueOf(areas.getId()));
                if("851".equals(countryCode)&&"true".equals(enabled)){
                    UIHelper.showMainTab(this);
                    finish();
                }else if("851".equals(countryCode)&&"false".equals(enabled)){
                    appContext.setProperty("category_default_key_cn", "10000");
                    initCateData();
                    initPopup();
                    refreshCurrentLocation();
                }else{
                    refreshCurrentLocation();
                }

            } else {
                alertLocation(R.string.not_open_city);
            }

        } else {
            alertLocation(R.string.not_get_city);
        }

    }

    // google逆地理位置解析转换
    private void setGeoAddress(String geo_code_address) {
        // Handles the reverse geocode for fixes west of the prime meridian and for
        // CurrentLocationAsync. The country code decides the next step: "1" chains a second
        // geocode through geoCodeBaiduAddress, "851" resolves the city locally, and any other code
        // shows the not-open-city prompt.
        AddressLocation geoLocation = AddressLocation
                .parseJson(geo_code_address);
        if (geoLocation == null) {
            alertLocation(R.string.not_get_address);
        } else if (!(geoLocation == null) && !"".equals(geoLocation)) {
            String countryCode = appContext
                    .getProperty("change_country_name_code");
            // Stores the lat and lng fields, the values that were geocoded, as the current and GPS
            // positions before the country branch runs.
            appContext.setProperty("change_current_loc_lat", lat);
            appContext.setProperty("change_current_loc_lon", lng);
            appContext.setProperty("gps_current_loc_lat", lat);
            appContext.setProperty("gps_current_loc_lon", lng);
            if ("1".equals(geoLocation.getCountry_code())) {
                appContext.setProperty("change_country_name_code", "1");
                geoCodeBaiduAddress(lat, lng);
            } else if ("851".equals(geoLocation.getCountry_code())) {
                appContext.setProperty("change_country_name_code", "851");
                String address = geoLocation.getAddress();
                if (address == null) {
                    address = "";
                }
                // Cuts the address at its last comma and strips quotes, e.g. "12 Main Rd, Central,
                // Region" becomes "12 Main Rd, Central"; an address without a comma becomes "".
                String[] retList = address.split(",");
                if (retList.length > 0 && address.lastIndexOf(",") >= 0) {
                    address = address.substring(0, address.lastIndexOf(","))
                            .replace("\"", "");
                } else {
                    address = "";
                }
                appContext.setProperty("change_current_loc_address", address);
                appContext.setProperty("gps_current_loc_address", address);
                // Looks up level-"3" areas by locality name; the city id stored is the parent of
                // the matching area, found through arService.query.
                if (geoLocation.getLocality() != null) {
                    String city = geoLocation.getLocality();
                    AreaService arService = new AreaService(CustomMapActivity.this);
                    ArrayList<Area> areas = arService.queryAreaByNameLevel(city,
                            "3");
                    if (areas != null) {
                        // A single match is used directly; with several matches, each one whose
                        // oname equals the short first-level administrative area name writes the
                        // ids, so the last such match wins.
                        if (areas.size() == 1) {
                            Area areas2 = arService.query(areas.get(0).getParentid());
                            appContext.setProperty("change_loc_city_id",
                                    String.valueOf(areas2.getId()));
                            appContext.setProperty("change_loc_city_id",
                                    String.valueOf(areas2.getId()));
                            appContext.setProperty("gps_current_loc_city_id",
                                    String.valueOf(areas2.getId()));
                        } else {
                            for (Area area : areas) {
                                if (TextUtils.equals(area.getOname(), geoLocation
                                        .getAdministrative_area_level_1_short())) {
                                    Area areas2 = arService.query(area
                                            .getParentid());
                                    appContext.setProperty("change_loc_city_id",
                                            String.valueOf(areas2.getId()));
                                    appContext.setProperty("change_loc_city_id",
                                            String.valueOf(areas2.getId()));
                                    appContext
                                            .setProperty(
                                                    "gps_current_loc_city_id",
                                                    String.valueOf(areas2.getId()));
                                }
                            }
                        }
                        // Compares with the country code read before this method changed it: a
                        // previous "1" opens the main tab and finishes, otherwise the map reloads
                        // for the new position.
                        if ("1".equals(countryCode)) {
                            UIHelper.showMainTab(this);
                            finish();
                        } else {
                            refreshCurrentLocation();
                        }

                    } else {
                        alertLocation(R.string.not_open_city);
                    }

                } else {
                    alertLocation(R.string.not_get_city);
                }

            } else {
                alertLocation(R.string.not_open_city);
            }

        } else if ("".equals(geoLocation)) {
            alertLocation(R.string.not_get_address);

        }


    }

    /**
     * Shows a confirm dialog with the given message; confirming opens city selection with area_tag
     * set to this activity, cancelling just closes the dialog.
     */
    private void alertLocation(int id) {
        BaseUtils.confirm(this, id,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        UIHelper.showChangeCity(CustomMapActivity.this);
                        appContext.setProperty("area_tag",
                                String.valueOf("CustomMapActivity"));
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
    }

    // 在Activity中重写onKeyDown方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with the popup closed asks to exit the app and returns true, consuming the key.
        // Back with the popup open only dismisses it and falls through to return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mPopupWindow.isShowing()) {
                BaseUtils.confirm(CustomMapActivity.this,
                        R.string.confirm_exit_msg,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Exit tears down through AppManager and ExitUtil before finishing
                                // this activity.
                                AppManager.getAppManager().AppExit(CustomMapActivity.this);
                                ExitUtil exit = new ExitUtil(
                                        CustomMapActivity.this);
                                exit.exit();
                                CustomMapActivity.this.finish();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                return true;
            } else {
                mPopupWindow.dismiss();
            }
        }
        return false;
    }

    /**
     * Second attempt at a position when the location SDK returns no latitude: doInBackground asks
     * LocationUtil off the UI thread, storing null on any exception, and onPostExecute then
     * reverse-geocodes through geoCodeAddress whatever the sign of the longitude.
     */
    class CurrentLocationAsync extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            try {
                currentLocation = LocationUtil
                        .getLocationInfo(CustomMapActivity.this);
            } catch (Exception e) {
                currentLocation = null;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread; a position updates the lat and lng fields that setGeoAddress
            // later writes to the properties, while null shows the no-location toast and closes
            // the locating dialog.
            if (currentLocation != null) {
                lat = String.valueOf(currentLocation.getLatitude());
                lng = String.valueOf(currentLocation.getLongitude());
                geoCodeAddress(lat, lng);
            } else {
                Toast.makeText(CustomMapActivity.this,
                        getString(R.string.map_not_currentlocation),
                        Toast.LENGTH_SHORT).show();
                if (progreDialog != null && progreDialog.isShowing()) {
                    progreDialog.dismiss();
                }
            }
        }

    }

    /**
     * Written by CurrentLocationAsync in the background and read in its onPostExecute.
     */
    private Location currentLocation;

}
