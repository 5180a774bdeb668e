/*
 * Drives a category browsing screen: a header grid of hot categories above an expandable list of
 * every category grouped under its top-level parent, with ads for the current city filed under
 * those groups. onCreate inflates the header, initView binds views and initData loads categories
 * from CategoryService, builds the group, child and ad maps, and attaches both adapters. onResume
 * reruns initData when the stored country changes, rereads the city, and getData clears the ad map
 * and requests ads. The reply arrives on the handler as message 600 and createAdMap fills the ad
 * map. showAd opens a dimmed dialog whose gallery and dot row are kept in step by refreshPoint.
 */
package com.weldatix.vlife.view.search;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.ResultData;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.Ad;
import com.weldatix.vlife.model.Category;
import com.weldatix.vlife.service.CategoryService;
import com.weldatix.vlife.utils.UIHelper;
import com.weldatix.vlife.utils.vLifeGridView;
import com.weldatix.vlife.view.aroud.AdAdapterForVLogo;
import com.weldatix.vlife.view.aroud.MyGalleryPointAdapter;
import com.weldatix.vlife.view.card.MyGallery2;
import com.weldatix.vlife.view.city.ChangeCityActivity;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;
import com.weldatix.vlife.view.map.widget.MyGalleryPoint;
import com.weldatix.vlife.view.search.adapter.CategoryGridAdapter;
import com.weldatix.vlife.view.search.adapter.ExpandableListAdapter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchHotActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Maps a category id to a drawable resource; keys are added in ascending order, so each
	 * SparseIntArray.append lands at the end without a search.
	 */
	public static final SparseIntArray LOGO_HOT = new SparseIntArray();

	static {
		LOGO_HOT.append(228, R.drawable.logo_l228);
		LOGO_HOT.append(235, R.drawable.logo_l235);
		LOGO_HOT.append(241, R.drawable.logo_l241);
		LOGO_HOT.append(246, R.drawable.logo_l246);
		LOGO_HOT.append(274, R.drawable.logo_l274);
		LOGO_HOT.append(275, R.drawable.logo_l275);
		LOGO_HOT.append(329, R.drawable.logo_l329);
		LOGO_HOT.append(333, R.drawable.logo_l333);
	}
	

	/**
	 * Same id-to-drawable scheme using the small logo set; 534 comes last to keep the keys
	 * ascending.
	 */
	public static final SparseIntArray LOGO_ALL = new SparseIntArray();

	static {
		LOGO_ALL.append(226, R.drawable.logo_s226);
		LOGO_ALL.append(227, R.drawable.logo_s227);
		LOGO_ALL.append(228, R.drawable.logo_s228);
		LOGO_ALL.append(229, R.drawable.logo_s229);
		LOGO_ALL.append(230, R.drawable.logo_s230);
		LOGO_ALL.append(231, R.drawable.logo_s231);
		LOGO_ALL.append(232, R.drawable.logo_s232);
		LOGO_ALL.append(233, R.drawable.logo_s233);
		LOGO_ALL.append(234, R.drawable.logo_s234);
		LOGO_ALL.append(235, R.drawable.logo_s235);
		LOGO_ALL.append(236, R.drawable.logo_s236);
		LOGO_ALL.append(534, R.drawable.logo_s534);
	}

	public static final SparseIntArray LOGO_HOT_DEFAULT = new SparseIntArray();
	static {
		LOGO_HOT_DEFAULT.append(226, R.drawable.logo_l226);
		LOGO_HOT_DEFAULT.append(227, R.drawable.logo_l227);
		LOGO_HOT_DEFAULT.append(228, R.drawable.logo_l228);
		LOGO_HOT_DEFAULT.append(229, R.drawable.logo_l229);
		LOGO_HOT_DEFAULT.append(230, R.drawable.logo_l230);
		LOGO_HOT_DEFAULT.append(231, R.drawable.logo_l231);
		LOGO_HOT_DEFAULT.append(232, R.drawable.logo_l232);
		LOGO_HOT_DEFAULT.append(233, R.drawable.logo_l233);
		LOGO_HOT_DEFAULT.append(234, R.drawable.logo_l234);
		LOGO_HOT_DEFAULT.append(235, R.drawable.logo_l235);
		LOGO_HOT_DEFAULT.append(236, R.drawable.logo_l236);
	}

	/**
	 * Upper bound passed to queryAllHot, so the header grid shows at most 8 categories.
	 */
	private final int MAX_HOT_CATEGORIES = 8;
	private View mHeader;
	private vLifeGridView mHotCategoryGV;
	private ExpandableListView mAllCategoryELV;
	/**
	 * Holds the location tag; only the exact string "true" makes getCity use the manually chosen
	 * city id.
	 */
	private String isChangeLocation;
	private String cityId;
	/**
	 * Country last loaded; onResume compares it with the stored property, and null is normalised
	 * to " " so equals never sees null.
	 */
	private String country;

	/**
	 * 推荐
	 * 
	 */
	private Dialog dialog_recommend;
	// 画廊
	private MyGallery2 myGallery;
	// 轮播的页码导航
	private com.weldatix.vlife.view.map.widget.MyGalleryPoint myGalleryPoint;
	/**
	 * Ad count of the gallery currently shown; refreshPoint uses it as the dot count and modulus.
	 */
	private int pointSize;

	private ExpandableListAdapter mExpandableListAdapter;
	private CategoryGridAdapter mCategoryGridAdapter;
	private List<Category> mCategoryList;
	private List<Category> mHotCategoryList;
	/**
	 * Top-level category id to that group's list, with the parent itself at index 0 followed by
	 * its children.
	 */
	private SparseArray<List<Category>> mGroupMap;
	/**
	 * Every category by its own id, used by createAdMap to resolve an ad's category.
	 */
	private SparseArray<Category> mChildMap;
	/**
	 * Top-level category id to its ads; getData empties it and createAdMap refills it.
	 */
	private SparseArray<List<Ad>> mAdMap;
	private Handler handler = new Handler(new Handler.Callback() {
	    @Override
	    public boolean handleMessage(Message msg) {
	        // 600 matches the Task id set in getAds; returning false lets Handler's own
	        // handleMessage run afterwards.
	        switch (msg.what) {
	            case 600:
	            	ResultData resultData = (ResultData) msg.obj;
					if(resultData != null){
						createAdMap(resultData.getResult_data());
					}
	            	break;
	        }
	        return false;
	    }
	});

	public SearchHotActivity(){
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_merchant);
		// The header must exist before initView, which finds the hot grid inside it rather than in
		// the activity layout.
		mHeader = View.inflate(this, R.layout.yellow_page_header, null);
		country = this.appContext.getProperty("change_country_name_code");
		if (country == null) {
			country = " ";
		}
		initView();
		initData();
		
		/**
		 * 统计
		 */
		AppContext application = (AppContext) getApplication();
		Tracker t = application.getTracker(AppContext.TrackerName.APP_TRACKER);
		t.setScreenName("YellowPageScreen");
		t.send(new HitBuilders.AppViewBuilder().build());
	}


	@Override
	public void onResume() {
		super.onResume();
		
		/**
		 * 当原始页面国家与进入yellow时国家不一样时，重新获得数据
		 */
		String currCountry = appContext.getProperty("change_country_name_code");
		if (currCountry == null) {
			currCountry = " ";
		}
		// Reread here so a city picked in ChangeCityActivity takes effect in the getCity call
		// below.
		isChangeLocation = this.appContext.getProperty("change_loc_city_tag");
		if(!currCountry.equals(country))
		{
			country = currCountry;
			// Rebuilds categories and adapters for the new country before ads are fetched for it.
			initData();
		}
		this.getCity();
		this.getData();
	}

	/**
	 * Files each ad under its top-level category: for an ad with cateid 5 whose category has
	 * parentid 2, the ad goes to key 2, while a category with parentid 0 uses its own id. Ads
	 * whose cateid is not in mChildMap are skipped.
	 */
	protected void createAdMap(String json) {
		List<Ad> adList = Ad.parse4Cate(json);
		int id;
		Category c;
		for (Ad ad : adList) {
			c = mChildMap.get(ad.getCateid());
			if (c == null) {
				continue;
			}
			id = c.getParentid() == 0 ? c.getId() : c.getParentid();
			if (mAdMap.get(id) == null) {
				mAdMap.put(id, new ArrayList<Ad>());
			}
			mAdMap.get(id).add(ad);
		}

		mExpandableListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_change_city:
			Intent intents = new Intent(this, ChangeCityActivity.class);
			// Request code 2222; the chosen city is picked up through the properties that onResume
			// rereads.
			startActivityForResult(intents, 2222);
			break;
		case R.id.search_hot_search:
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.n_around_ad_close:
			// Only the close button built in showAd is wired to this listener under this id, so
			// dialog_recommend is already set when this runs.
			dialog_recommend.cancel();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 屏蔽后退键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns without calling super, so no key press, back included, reaches Activity's
		// default handling.
		return false;
	}

	@Override
	public void initView() {
		aq.id(R.id.myaccount_default_btn).invisible();
		aq.id(R.id.main_change_city).clicked(this);
		aq.id(R.id.main_search).invisible();
		aq.id(R.id.search_hot_search).clicked(this);
		// Looked up on mHeader because the header is not attached to the window yet.
		mHotCategoryGV = (vLifeGridView) mHeader.findViewById(R.id.hot_category_grid);
		mAllCategoryELV = (ExpandableListView) findViewById(R.id.all_category_list);
	}

	@Override
	public void initData() {
		isChangeLocation = this.appContext.getProperty("change_loc_city_tag");
		this.getCity();

		CategoryService mCategoryService = new CategoryService(this);
		mHotCategoryList = mCategoryService.queryAllHot(MAX_HOT_CATEGORIES);
		mCategoryGridAdapter = new CategoryGridAdapter(this, mHotCategoryList);
		mHotCategoryGV.setAdapter(mCategoryGridAdapter);
		mHotCategoryGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid has no header views, so position indexes mHotCategoryList directly.
				Category category = mHotCategoryList.get(position);
				// The chosen category is stored under "category" before the merchant list opens.
				appContext.saveObject(category, "category");
				UIHelper.showClassifiedFromCategory(SearchHotActivity.this, category.getId(), "category_merchant_list");
			}
		});

		mCategoryList = mCategoryService.queryAll();
		// Replaces all three maps with new instances; the adapter created below is the one that
		// receives them.
		initAllCategories();
		// initData can run again from onResume, and this guard keeps the header from being added
		// twice.
		if (mAllCategoryELV.getHeaderViewsCount() == 0) {
			mAllCategoryELV.addHeaderView(mHeader);
		}
		mExpandableListAdapter = new ExpandableListAdapter(this, mGroupMap, mAdMap);
		mAllCategoryELV.setAdapter(mExpandableListAdapter);
		mAllCategoryELV.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// SparseArray orders groups by ascending top-level id, so groupPosition picks the
				// n-th smallest id; childPosition 0 is the parent category itself. Returning true
				// consumes the click.
				Category category = mGroupMap.valueAt(groupPosition).get(childPosition);
				appContext.saveObject(category, "category");
				UIHelper.showClassifiedFromCategory(SearchHotActivity.this, category.getId(), "category_merchant_list");
				return true;
			}
		});
	}

	private void getCity() {
		
		if ("true".equals(isChangeLocation)) {
			cityId = this.appContext.getProperty("change_loc_city_id");
	
		} else {
			cityId = this.appContext.getProperty("gps_current_loc_city_id");
		}
		
		// The city label is changed only when a name is stored; otherwise the layout's existing
		// text stays.
		if(this.appContext.getProperty("change_loc_city_name") != null)
		{
			aq.id(R.id.main_change_city).text(this.appContext.getProperty("change_loc_city_name"));
		}
	}

	@Override
	public void getData() {
		// Cleared first so ads from a previous city or response don't pile up before createAdMap
		// appends new ones.
		mAdMap.clear();
		// Ads are requested only when check() returns true; the grid is refreshed either way.
		if(check()){
			getAds();
		}
		mCategoryGridAdapter.notifyDataSetChanged();

	}
	
	private void getAds() {
		String adUrl = URLs.getAdList(cityId, 0, 0);
		// The 600 id comes back as msg.what and selects the branch in the handler.
		Task ts = new Task(600, adUrl);
	    ApiClient.getDataResultCache(ts, true, handler);
	}
	

	public void showAd(final List<Ad> ads) {
		View recommend_merchant = LayoutInflater.from(this).inflate(R.layout.n_around_ad_img, null);

		dialog_recommend = new Dialog(this, R.style.Dialog);
		dialog_recommend.setContentView(recommend_merchant);
		
		// 设置它的灰度
		WindowManager.LayoutParams lp = dialog_recommend.getWindow().getAttributes();
		// Darkens the screen behind the dialog; FLAG_DIM_BEHIND below is what applies this amount.
		lp.dimAmount = 0.85f;
		dialog_recommend.getWindow().setAttributes(lp);
		dialog_recommend.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		dialog_recommend.setCanceledOnTouchOutside(true);

		myGalleryPoint = (MyGalleryPoint) recommend_merchant.findViewById(R.id.n_card_brand_gallery);
		myGallery = (MyGallery2) recommend_merchant.findViewById(R.id.n_card_myGallery);
		ImageView recommend_btn = (ImageView) recommend_merchant.findViewById(R.id.n_around_ad_close);
		TextView notification = (TextView) recommend_merchant.findViewById(R.id.n_around_ad_no);
		recommend_btn.setOnClickListener(this);
		// Integer sizing from screen width: at 1080 px the gallery is 1080*90/100 = 972 wide and
		// 1080*75*9/580 = 729000/580 = 1256 high, with each product formed before dividing.
		myGallery.setLayoutParams(new FrameLayout.LayoutParams(
				(getWindowManager().getDefaultDisplay().getWidth() * 90) / 100, getWindowManager().getDefaultDisplay()
						.getWidth() * 75 * 9 / 580));

		// With no ads the gallery gets no adapter and only the no-ad text shows.
		if (ads.isEmpty()) {
			aq.id(notification).text(getString(R.string.no_ad)).visible();
		} else {
			setAdData(ads);
			aq.id(notification).gone();
		}
		dialog_recommend.show();
	}

	private void setAdData(final List<Ad> adList) {
		// Set before listeners are attached so refreshPoint already has the right count.
		pointSize = adList.size();
		myGallery.setFocusable(true);
		Display currDisplay = getWindowManager().getDefaultDisplay();
		// The caller must pass an ArrayList, because this cast fails for any other List type.
		AdAdapterForVLogo adAdapterForVLogo = new AdAdapterForVLogo((ArrayList<Ad>) adList, this,
				currDisplay.getWidth(), currDisplay.getHeight());

		myGallery.setAdapter(adAdapterForVLogo);

		myGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
				Intent intent = new Intent(SearchHotActivity.this, DetailsActivity_v4.class);
				intent.putExtra("merid", "" + adList.get(postion).getMerid());
				startActivity(intent);
				// The dialog is cancelled after the details screen is launched.
				dialog_recommend.cancel();
			}
		});

		myGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				refreshPoint(position);
				// A toast marks the last ad; for 5 ads that is position 4.
				if (position == adList.size() - 1) {
					Toast.makeText(SearchHotActivity.this, getString(R.string.lastpage), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// subList(0, pointSize) covers the whole list, giving one dot per ad.
		MyGalleryPointAdapter gAdapter = new MyGalleryPointAdapter(this, adList.subList(0, pointSize));
		myGalleryPoint.setAdapter(gAdapter);
		// pointSize / 2 is already integer division, so 5 ads select dot 2, the middle one.
		myGalleryPoint.setSelection((int) Math.floor(pointSize / 2));

	}

	/**
	 * Dots run in reverse order from the ads: with 4 dots, position 1 lights dot 4-1-1 = 2.
	 * Positions past the count wrap, so position 6 gives 6%4 = 2 and lights dot 1.
	 */
	protected void refreshPoint(int position) {
		for (int i = 0; i < pointSize; i++) {
			// getChildAt returns null for dots not currently laid out, and those are skipped.
			ImageView imageview = (ImageView) myGalleryPoint.getChildAt(i);
			if (imageview != null) {
				if (position < pointSize) { // 判断一开始加载的那一屏
					if (i == pointSize - 1 - position) // 圆点顺序与图片顺序相反
						imageview.setBackgroundResource(R.drawable.n_ad_select);
					else
						imageview.setBackgroundResource(R.drawable.n_ad_unselect);
				} else {// 之后的照以下的进行，因为他的position是一直累加的不是0到4，那么就要取余数来判断它是第几张图片了
					int postion = position % pointSize;
					if (i == pointSize - 1 - postion)
						imageview.setBackgroundResource(R.drawable.n_ad_select);
					else
						imageview.setBackgroundResource(R.drawable.n_ad_unselect);

				}

			}
		}
	}

	/**
	 * Builds the group map so each parent ends up at the head of its group whatever the input
	 * order. For B(5, parent 2), A(2, root), C(7, parent 2): B creates group 2 as [B], A is added
	 * first to give [A, B], and C is appended to give [A, B, C].
	 */
	private void initAllCategories() {
		mGroupMap = new SparseArray<>();
		mChildMap = new SparseArray<>();
		mAdMap = new SparseArray<>();
		int id, parentId;
		for (Category c : mCategoryList) {
			id = c.getId();
			parentId = c.getParentid();
			mChildMap.put(id, c);
			// True exactly when the group for this category's top-level key has not been created
			// yet; every list put here is a LinkedList, so the addFirst cast holds.
			if ((parentId == 0 && mGroupMap.get(id) == null) || (parentId != 0 && mGroupMap.get(parentId) == null)) {
				mGroupMap.put(parentId == 0 ? id : parentId, new LinkedList<Category>());
			}

			if (parentId == 0) {
				((LinkedList<Category>) mGroupMap.get(id)).addFirst(c);
			} else {
				// A child whose parent never appears still gets a group keyed by parentId, but
				// with no parent at its head.
				mGroupMap.get(parentId).add(c);
			}
		}
	}
}
