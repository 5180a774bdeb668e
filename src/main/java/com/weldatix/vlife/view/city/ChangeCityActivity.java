/*
 * Lets the user pick a city within a country, then saves the choice as app properties and either
 * opens the main tab or returns RESULT_OK to the caller. onCreate runs initData, which reads the
 * stored country, fills the horizontal country strip and builds mCityList and alphaIndexer, and
 * then initView, which wires the title bar, the toast and the letter sidebar. Each list builder
 * lays mCityList out as a hot heading, the hot cities, an all heading, then every level-2 city of
 * the country. The ListView shows this list below one header row, so ListView position equals
 * mCityList index plus 1. The "area_tag" extra, read in onResume, switches to a merchant mode
 * where a tap only hands the area to UIHelper.showCity.
 */
package com.weldatix.vlife.view.city;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.weldatix.core.utils.BaseUtils;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.Area;
import com.weldatix.vlife.service.AreaService;
import com.weldatix.vlife.utils.PinYinUtil;
import com.weldatix.vlife.utils.UIHelper;
import com.weldatix.vlife.view.city.adapter.ChangeCityAdapter;
import com.weldatix.vlife.view.widget.GAdapterView;
import com.weldatix.vlife.view.widget.HorizontalAdapter;
import com.weldatix.vlife.view.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 城市切换
 * 
 */
public class ChangeCityActivity extends BaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * One Toast object serves every call to toastShow, with text set as its custom view each time.
	 */
	private Toast toast;
	private TextView text;
	private TextView mDialogText;
	/**
	 * removeWindow hides mDialogText only while this is true.
	 */
	private boolean mShowing;
	/**
	 * Set true by the posted runnable in initView and by onResume; set false in onPause and
	 * onDestroy.
	 */
	private boolean mReady;
	private MyLetterListView letterListView;
	private RemoveWindow mRemoveWindow = new RemoveWindow();
	Handler mHandler = new Handler();
	
	private HorizontalListView horizontalList;
	private HorizontalAdapter horizontalAdapter;
	
	/**
	 * change_tag comes from the "change_tag" extra: "1" makes the chosen city the new GPS city and
	 * opens the main tab. mTag comes from the "area_tag" extra.
	 */
	private String change_tag,mTag;
	private ListView cityLv;
	private TextView gps_city_tv;
	private LayoutInflater inflater;
	
	private Intent intent_change;
	/**
	 * Rebuilt by initChinaCity, initUsCity or initCity and read by position in onItemClick and
	 * getItemPosition.
	 */
	private ArrayList<Area> mCityList;
	/**
	 * Its indexes match the positions of the horizontal country strip.
	 */
	private ArrayList<Area> countryList;
	/**
	 * Every stored area; the list builders filter it by region and level, and merchant mode passes
	 * it to UIHelper.showCity.
	 */
	private ArrayList<Area> areaList;
	ImageView chinaBtn,usBtn;
	private AreaService areaService;
	View headView; //列表头
	// 侧栏导航中的变量
	private ArrayList<Area> hotList,allList;
	private Area hotArea,allArea;
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	public String gps_city; //gps 定位显示的城市名称，
	ChangeCityAdapter cityAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_city);
		areaService = new AreaService(this);
		// initData must run before initView and before any country tap, because initAllCity
		// (called at its end) creates cityLv, which the country click handler uses.
		initData();
		initView();		
		getData();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	public void initView() {
		aq.id(R.id.title_txt1).text(getString(R.string.n_citylist));
		aq.id(R.id.title_txt2).gone();
		aq.id(R.id.title_btn_right1_layout).gone();
		aq.id(R.id.title_btn_right2).gone();
	    aq.id(R.id.title_btn_left).clicked(this);
		aq.id(R.id.n_changecity_search).clicked(this);
		// The Toast is built with its constructor, not makeText, so it has no view until toastShow
		// sets one.
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		
		text = (TextView) LayoutInflater.from(this).inflate(R.layout.az_show, null);
		
		// Starts invisible and is only ever hidden again by removeWindow.
		mDialogText = (TextView) LayoutInflater.from(this).inflate(R.layout.az_show, null);
		mDialogText.setVisibility(View.INVISIBLE);
		mHandler.post(new Runnable() {
			public void run() {
				mReady = true;
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
								| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
						PixelFormat.TRANSLUCENT);
			}
		});
		letterListView = (MyLetterListView) this.findViewById(R.id.MyLetterListView01);
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
	}

	@Override
	public void initData() {
		inflater = LayoutInflater.from(this);
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		headView = inflater.inflate(R.layout.n_city_change_head, null);
		gps_city_tv = (TextView)headView.findViewById(R.id.n_city_change_gps_city);
		// An empty value makes a tap on the header row fall back to position 1, which onItemClick
		// ignores.
		gps_city = appContext.getProperty("gps_current_loc_city_name").trim();
		gps_city_tv.setText(gps_city);
		intent_change = getIntent();
		change_tag = intent_change.getStringExtra("change_tag");
		areaList = areaService.queryAll();
		String country =  appContext.getProperty("change_country_name_code");
		// A stored value of the string "null" counts as unset and defaults to code "851". Any
		// other value must parse as an int, because Integer.valueOf is applied to it below.
		if(country.equals("null")){
			country = "851";
		}
		appContext.setProperty("country_name_search_code", country);
		horizontalList = (HorizontalListView)findViewById(R.id.thorizontallistview);
		//为横向列表添加分隔线
		Drawable back=getResources().getDrawable(R.color.n_light_black); 
		horizontalList.setDivider(back); 
		horizontalList.setDividerWidth(3);
		horizontalAdapter = new HorizontalAdapter(ChangeCityActivity.this);
		countryList = areaService.queryAllCountry();
		horizontalAdapter.setAreaList(countryList);
		// Marks the strip item whose id text equals country. If several match, the last one wins;
		// if none match, no position is set.
		for(int i=0; i<countryList.size(); i++) {
			if(country.equals(""+countryList.get(i).getId())) {
				horizontalAdapter.setPostion(i);
			}
		}
	    horizontalList.setAdapter(horizontalAdapter);
	    horizontalList.setOnItemClickListener(new GAdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(GAdapterView<?> parent, View view,
					int position, long id) {
				// Id 1 uses initChinaCity and adapter mode 0. Any other id uses initCity with that
				// id and mode 1, the same choice initAllCity makes at startup.
				if(countryList.get(position).getId() == 1){
					initChinaCity();
					cityAdapter = new ChangeCityAdapter(ChangeCityActivity.this, mCityList, 0); 
					// A new adapter replaces the old one. The header view, added once in
					// initAllCity, stays in place.
					cityLv.setAdapter(cityAdapter);
					cityAdapter.notifyDataSetChanged();
				}else {
					initCity(countryList.get(position).getId());
			        cityAdapter = new ChangeCityAdapter(ChangeCityActivity.this, mCityList, 1); 
			        cityLv.setAdapter(cityAdapter);
					cityAdapter.notifyDataSetChanged();
				}
				horizontalAdapter.setPostion(position);
				horizontalAdapter.notifyDataSetChanged();
				// Keeps country_name_search_code in step with the highlighted country.
				appContext.setProperty("country_name_search_code", ""+countryList.get(position).getId());
			}
	    	
	    });
	    
	    // The list must be built before initAllCity, because the adapter is created over
	    // mCityList. For example, "851" runs initCity(851), which keeps areas whose region is
	    // "851".
	    if("1".equals(country)){
	    	initChinaCity();
	    }else{
	    	initCity(Integer.valueOf(country));
	    }
	    //初始化ListView数据  
	    initAllCity(country);  

	}
	
	@Override
	public void getData() {
		
	}
	
	@Override
	  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	  }

	  @Override
	  public void onScrollStateChanged(AbsListView view, int scrollState) {      

	  }
	
	@Override
	protected void onResume() {
		super.onResume();
		mReady = true;
		// Read again on every resume from the launching intent, and used by onItemClick.
		mTag = intent_change.getStringExtra("area_tag");
		if("MerchantAddActivity".equals(mTag) || "MerchantModifyActivity".equals(mTag)){
			aq.id(R.id.search_bar_btn_layout).gone();
			aq.id(R.id.title_txt1).text(getString(R.string.choose_location));
		}else{
			aq.id(R.id.search_bar_btn_layout).visible();
			aq.id(R.id.title_txt1).text(getString(R.string.n_citylist));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the letter text while the activity is not in front.
		removeWindow();
		mReady = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mReady = false;
	}

	public void toastShow(String str) {
		text.setText("" + str);
		toast.setView(text);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
	
	private final class RemoveWindow implements Runnable {
		public void run() {
			removeWindow();
		}
	}
	
	private void removeWindow() {
		if (mShowing) {
			mShowing = false;
			mDialogText.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
		// Position counts the header row as 0, so mCityList index is position - 1.
		switch (parent.getId()) {
			case R.id.city_lv:
				if (position >= 0) {
					if ("MerchantAddActivity".equals(mTag) || "MerchantModifyActivity".equals(mTag)) {
						// Maps any row below the header to mCityList index position - 1 and passes
						// that area to UIHelper.showCity.
						if (position > 0) {
							Area area = mCityList.get(position-1);
							UIHelper.showCity(this, area, areaList);
						}
					} else {
						// A tap on the header row picks the GPS city. For example, if gps_city
						// matches mCityList index 3, getItemPosition returns 4 and the area at
						// index 3 is used. A miss or an empty name yields 1, which the next check
						// rejects.
						if(position == 0){
							if(!gps_city.equals(""))
								position = getItemPosition(gps_city);
							else
								position = 1;
						}
						// Greater than 1 skips the header row and the hot heading at mCityList
						// index 0.
						if(position > 1) {
							Area area = mCityList.get(position-1);
							// saveAreaMsg must run before systemCode, because systemCode reads the
							// change_loc_city_id it writes.
							saveAreaMsg(area);
							systemCode();
							// With change_tag "1", the gps_* properties are also overwritten so
							// the chosen city becomes the current location. Otherwise the original
							// intent is returned with RESULT_OK.
							if ("1".equals(change_tag)) {
								appContext.setProperty("gps_country_name_code", ""+area.getRegion());
								appContext.setProperty("gps_current_loc_lat", area.getLat());
								appContext.setProperty("gps_current_loc_lon", area.getLng());
								appContext.setProperty("gps_current_loc_city_id", ""+area.getId());
								appContext.setProperty("gps_current_loc_city_name", ""+area.getName());
								UIHelper.showMainTab(this);
								finish();
							}else{
								setResult(RESULT_OK, intent_change);
								finish();
							}
						}
					}
				}
				break;
		}
	}
	
	public void saveAreaMsg(Area area) {
		// Does nothing when the area's id already equals the stored change_loc_city_id.
		if (!appContext.getProperty("change_loc_city_id").equals(""+area.getId())) {
			if(!appContext.getProperty("gps_current_loc_city_id").equals(""+area.getId())){ //当切换的城市不是gps定位的城市时，才切换城市
				appContext.setProperty("change_loc_city_tag", "true");
				// Region "1" stores the plain name. Other regions store the trimmed name, a space
				// and the area_us_end string.
				if ("1".equals(area.getRegion())) {
					appContext.setProperty("change_current_loc_address", area.getName());
				} else {
					appContext.setProperty("change_current_loc_address", area.getName().trim() + " "+getString(R.string.area_us_end));
				}
			}else{
				// The chosen city is the GPS city, so the tag is "false" and the address is copied
				// from gps_current_loc_address in both region cases.
				appContext.setProperty("change_loc_city_tag", "false");
				if ("1".equals(area.getRegion())) {
					appContext.setProperty("change_current_loc_address", appContext.getProperty("gps_current_loc_address"));
				} else {
					appContext.setProperty("change_current_loc_address", appContext.getProperty("gps_current_loc_address"));
				}
			}
			
			// These five properties are written for any new city, whichever branch ran. The stored
			// city name comes from getOname, not getName.
			appContext.setProperty("change_country_name_code", ""+area.getRegion());
			appContext.setProperty("change_current_loc_lat", area.getLat());
			appContext.setProperty("change_current_loc_lon", area.getLng());
			appContext.setProperty("change_loc_city_id", ""+area.getId());
			appContext.setProperty("change_loc_city_name", ""+area.getOname());
		
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_btn_left:
				this.finish();
				break;
			case R.id.search_bar_voice:
				// The voice search finishes this activity at once, without waiting for a result.
				UIHelper.showSearchCity(this,"voice");
				finish();
				break;
			case R.id.n_changecity_search:
				Intent intent = new Intent(this,SearchAreaActivity.class);
				// Request code 2223 is matched in onActivityResult.
				startActivityForResult(intent,2223);
				break;
			default:
				break;
		}
	}
	

	public void initChinaCity() {
		hotList = new ArrayList<Area>();
		mCityList = new ArrayList<Area>();
		allList = new ArrayList<Area>();
		
		// 热门城市
		for (Area area : areaList) {
			// Hot cities are region "1", level 2, ishot 1. They are also added again below in the
			// all-cities section.
			if("1".equals(area.getRegion()) && area.getLevel() == 2 && area.getIshot() == 1) { //国内城市
				hotList.add(area);
			}
		}
		hotArea = new Area();
		hotArea.setName("\u70ed\u95e8\u57ce\u5e02");
		mCityList.add(hotArea);
		mCityList.addAll(hotList);
		allArea = new Area();
		allArea.setName("\u6240\u6709\u57ce\u5e02");
		mCityList.add(allArea);
		for (Area area : areaList) {
			if("1".equals(area.getRegion()) && area.getLevel() == 2) { //国内城市
				allList.add(area);
			}
		}
		mCityList.addAll(allList);
		alphaIndexer = new HashMap<String, Integer>();
		// Builds the letter-to-row map. For example, with 2 hot cities the all heading sits at
		// index 3. If index 4 begins "A" and its letter differs from index 3, "A" maps to 5, the
		// ListView row of index 4.
		for (int i = 0; i < mCityList.size(); i++) {
			// 当前汉语拼音首字母
			String currentStr = PinYinUtil.getAlpha(mCityList.get(i));
			// 上一个汉语拼音首字母，如果不存在为“ ”
			String previewStr = (i - 1) >= 0 ? PinYinUtil.getAlpha(mCityList.get(i - 1)) : " ";
			//设置为index值
			int indexOf = mCityList.indexOf(allArea);
			if (!previewStr.equals(currentStr)) {
				// Only index 0 and the all-cities section are indexed, so a letter jumps into the
				// full list, never the hot section.
				if(i == 0 || i > indexOf){
					String name = currentStr;
					if(!"".equals(name)){
						// Adds 1 for the header row. A letter that starts a second run overwrites
						// the earlier entry.
						alphaIndexer.put(name, i+1);
					}
				}
			}
		}
		Log.i("info", mCityList.toString());
	}
	
	// 查找定位的城市所在的位置
	private int getItemPosition(String gpsCityName) {
		// This returns a ListView position, which is the mCityList index plus 1 for the header.
		// Index 0 is the heading and is never matched. When no row matches, 1 is returned.
		int position = 1;
		// The search starts at index 1, and the first match wins, so a hot city resolves to its
		// row in the hot section.
		for(;position < mCityList.size();position++){
			if(gpsCityName.equals(mCityList.get(position).getName()))
				return position+1;
		}
		return 1;
	}
	
	//初始化美国城市列表
	public void initUsCity() {
		// Works like initChinaCity but keeps region "851" and uses different heading names.
		hotList = new ArrayList<Area>();
		mCityList = new ArrayList<Area>();
		allList = new ArrayList<Area>();
		for (Area area : areaList) {
			if("851".equals(area.getRegion()) && area.getLevel() == 2 && area.getIshot() == 1) {
				hotList.add(area);
			}
		}
		hotArea = new Area();
		hotArea.setName("\u70ed\u95e8\u90fd\u4f1a\u533a");
		mCityList.add(hotArea);
		mCityList.addAll(hotList);
		allArea = new Area();
		allArea.setName("\u6240\u6709\u90fd\u4f1a\u533a");
		mCityList.add(allArea);
		for (Area area : areaList) {
			if("851".equals(area.getRegion()) && area.getLevel() == 2) {
				allList.add(area);
			}
		}
		mCityList.addAll(allList);
		alphaIndexer = new HashMap<String, Integer>();
		for (int i = 0; i < mCityList.size(); i++) {
			// 当前汉语拼音首字母
			String currentStr = PinYinUtil.getAlpha(mCityList.get(i));
			// 上一个汉语拼音首字母，如果不存在为“ ”
			String previewStr = (i - 1) >= 0 ? PinYinUtil.getAlpha(mCityList.get(i - 1)) : " ";
			//设置为index值
			int indexOf = mCityList.indexOf(allArea);
			if (!previewStr.equals(currentStr)) {
				if(i == 0 || i > indexOf){
					String name = currentStr;
					if(!"".equals(name)){
						alphaIndexer.put(name, i+1);
					}
				}
			}
		}
		Log.i("info", mCityList.toString());
	}
	
	public void initCity(int countryId){
		hotList = new ArrayList<Area>();
		mCityList = new ArrayList<Area>();
		allList = new ArrayList<Area>();
		for (Area area : areaList) {
			// The region is compared as text, so countryId 851 matches the region "851".
			if(String.valueOf(countryId).equals(area.getRegion()) && area.getLevel() == 2 && area.getIshot() == 1) {
				hotList.add(area);
			}
		}
		hotArea = new Area();
		hotArea.setName("\u70ed\u95e8\u90fd\u4f1a\u533a");
		mCityList.add(hotArea);
		mCityList.addAll(hotList);
		allArea = new Area();
		allArea.setName("\u6240\u6709\u90fd\u4f1a\u533a");
		mCityList.add(allArea);
		for (Area area : areaList) {
			if(String.valueOf(countryId).equals(area.getRegion()) && area.getLevel() == 2) {
				allList.add(area);
			}
		}
		mCityList.addAll(allList);
		alphaIndexer = new HashMap<String, Integer>();
		for (int i = 0; i < mCityList.size(); i++) {
			// 当前汉语拼音首字母
			String currentStr = PinYinUtil.getAlpha(mCityList.get(i));
			// 上一个汉语拼音首字母，如果不存在为“ ”
			String previewStr = (i - 1) >= 0 ? PinYinUtil.getAlpha(mCityList.get(i - 1)) : " ";
			//设置为index值
			int indexOf = mCityList.indexOf(allArea);
			if (!previewStr.equals(currentStr)) {
				if(i == 0 || i > indexOf){
					String name = currentStr;
					if(!"".equals(name)){
						alphaIndexer.put(name, i+1);
					}
				}
			}
		}
		Log.i("info", mCityList.toString());
	}
	public void initAllCity(String country){
		cityLv = aq.id(R.id.city_lv).getListView();
		// The header is added before setAdapter, which older Android versions require. It shifts
		// every list position by 1.
		cityLv.addHeaderView(headView);
		// An adapter is built here with mode 0 for country code "1" and mode 1 for any other code.
		if(!"1".equals(country)){
			 cityAdapter = new ChangeCityAdapter(ChangeCityActivity.this, 
					mCityList, 1);
		}
		if("1".equals(country)){
			cityAdapter = new ChangeCityAdapter(ChangeCityActivity.this, 
					mCityList, 0);
		}
     // 设置列表显示适配器
        cityLv.setAdapter(cityAdapter);
		// Both callbacks go to this activity. Its scroll callbacks do nothing.
		cityLv.setOnItemClickListener(this);
		cityLv.setOnScrollListener(this);
	}
	
	/**
	 * Assigned in initData.
	 */
	private WindowManager mWindowManager;
	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			
			// A letter with no entry in alphaIndexer leaves the list in place but still shows the
			// toast.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				// The value is already a ListView position that counts the header row.
				aq.id(R.id.city_lv).setSelection(position);
			}
			
			toastShow(s);
			
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful search ends this picker with RESULT_OK as well, using the original intent.
		if (requestCode == 2223 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, intent_change);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void systemCode() {
		HashMap<String, Object> params_sys = BaseUtils.getSystemCode(this, appContext, this);
		// cityid is the city that saveAreaMsg has just stored. Replies are delivered to handler.
		params_sys.put("cityid",appContext.getProperty("change_loc_city_id"));
		Task ts_sys = new Task(150, params_sys, URLs.systemCode());
		ApiClient.system(ts_sys, handler);
	}
	
	private char mPrevLetter = Character.MIN_VALUE;
	
	/**
	 * A message with what 0 must carry a String in obj, which is shown as a toast. Other codes are
	 * ignored, and false is returned in every case.
	 */
	Handler handler = new Handler(new Handler.Callback() {			
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String error = (String) msg.obj;
				Toast.makeText(ChangeCityActivity.this, error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			return false;			
		}		
	});
	

}
