/*
 * Lets the user pick an area inside the city passed in the "area" extra, using a two-level list,
 * and sends the choice back to the screen named by the "area_tag" app property. The left list
 * holds two rows, hot areas and all areas, followed by the city's level-3 districts. The right
 * list holds the hot areas or the chosen district's children. A tap goes to judgeIntent,
 * judgeIntent2 or judgeIntent3, which build the next Intent. On most paths they also store the
 * country code, the display address, the coordinates and the city id in appContext properties.
 */
package com.weldatix.vlife.view.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.Area;
import com.weldatix.vlife.service.AreaService;
import com.weldatix.vlife.view.aroud.FilterLeftCityAdapter;
import com.weldatix.vlife.view.aroud.FilterRightCityAdapter;
import com.weldatix.vlife.view.common.MainTabActivity;
import com.weldatix.vlife.view.map.google.MerchantMapActivity;
import com.weldatix.vlife.view.merchant.MerchantListActivity;
import com.weldatix.vlife.view.merchant.add.MerchantAddActivity;
import com.weldatix.vlife.view.merchant.add.MerchantModifyActivity;

import java.util.ArrayList;

/**
 * 城市选择界面
 */
public class CityActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView leftLv;
	private ListView rightLv;

	private FilterLeftCityAdapter leftAdapter;
	private FilterRightCityAdapter rightAdapter;

	/**
	 * Left-list rows in display order: hotArea, allArea, then the districts. A left-list position
	 * indexes straight into this list.
	 */
	private ArrayList<Area> parentList = new ArrayList<Area>();
	/**
	 * Right-list rows. onItemClick replaces this reference on each left tap and hands the same
	 * list to the new adapter, so a right-list position always indexes this list.
	 */
	private ArrayList<Area> childList = new ArrayList<Area>();
	/**
	 * Every stored area, loaded once in initData and scanned on each left tap to find children.
	 */
	private ArrayList<Area> areaList;

	/**
	 * Placeholder rows with no id, recognised later only by their display names.
	 */
	private Area hotArea = new Area();
	private Area allArea = new Area();

	private Intent mIntent;
	private String mTag;
	/**
	 * The city from the intent. Its name and id prefix every address and every saved city id.
	 */
	private Area mParent;
	private Area mArea;
	
	/**
	 * Both adapters start from -1.
	 */
	private int mParentIndexOf = -1;
	private int mChildIndexOf = -1;
	/**
	 * Starts as hotArea, so a right-list tap before any left tap follows the hot-area path in
	 * judgeIntent.
	 */
	Area choose1Area = hotArea;

	private int parentPosition = 0;
	/**
	 * Extra "全部地区" row put at the top of a district's children. Picking it selects the district
	 * itself.
	 */
	private Area wholeArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout first, then data, then views. initData sets the title through aq, and initView
		// builds the adapters over the lists that initData fills.
		setContentView(R.layout.city);
		initData();
		initView();
		getData();
	}

	@Override
	public void initView() {
		aq.id(R.id.title_txt2).gone();
		aq.id(R.id.title_btn_right1_layout).gone();
		aq.id(R.id.title_btn_right2).gone();
		aq.id(R.id.title_btn_left).clicked(this);
		// The adapters receive the field lists, so the rows added in initData show without a
		// refresh.
		leftAdapter = new FilterLeftCityAdapter(this, parentList,mParentIndexOf);
		leftLv = aq.id(R.id.filter_lv1).getListView();
		leftLv.setAdapter(leftAdapter);
		leftLv.setOnItemClickListener(this);

		rightAdapter = new FilterRightCityAdapter(this, childList,mChildIndexOf);
		rightLv = aq.id(R.id.filter_lv2).getListView();
		rightLv.setAdapter(rightAdapter);
		rightLv.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		mIntent = getIntent();
		// The return target comes from a stored app property, not from the intent.
		mTag = appContext.getProperty("area_tag");
		// mArea is dereferenced right away, so the launching intent must carry an "area" extra.
		mArea = (Area) mIntent.getSerializableExtra("area");

		AreaService service = new AreaService(this);
		areaList = service.queryAll();
		hotArea.setName("热点地域");
		allArea.setName("全部地区");
		parentList.add(hotArea);
		parentList.add(allArea);
		aq.id(R.id.title_txt1).text(""+mArea.getName());

		// Only direct level-3 children of the city become left rows. Ids are compared with ==.
		for (Area area : areaList) {
			if (area.getParentid() == mArea.getId() && area.getLevel()==3)
				parentList.add(area);
		}
		this.mParent = mArea;
		// Fills the right list with every ishot==1 child of any left row, which is the same rule
		// the hot row applies when it is tapped.
		for ( Area area : parentList) {
			for (Area item : areaList) {
				if (item.getParentid() == area.getId()&&item.getIshot()==1)
					childList.add(item);
			}
		}
		
		// With no hot children the hot row is dropped, and "全部地区" moves to position 0.
		if(childList.size()==0)
			parentList.remove(hotArea);
	}

	@Override
	public void getData() {

	}

	/**
	 * Replaces the adapter instead of updating it, so the right-list selection goes back to -1
	 * each time.
	 */
	public void notifyData(ArrayList<Area> childL) {
		rightAdapter = new FilterRightCityAdapter(this, childL,-1);
		rightLv.setAdapter(rightAdapter);
		rightAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.filter_lv1:
			leftAdapter.setSelectItem(position);
			leftAdapter.notifyDataSetChanged();
			// A fresh list, so rows from the previous left tap never mix with the new ones.
			childList = new ArrayList<Area>();
			choose1Area = parentList.get(position);
			parentPosition = position;

			// Placeholder rows are told apart by name, because they carry no real id.
			if(choose1Area.getName().equals("全部地区"))
				judgeIntent3(choose1Area);
			else if (choose1Area.getName().equals("热点地域")) {
				for ( Area a : parentList) {
					for (Area item : areaList) {
						if (item.getParentid() == a.getId()&&item.getIshot()==1) {
							childList.add(item);
						}
					}
				}
				notifyData(childList);
			} else {
				for (Area a : areaList) {
					if (choose1Area.getId() == a.getParentid()) {
						childList.add(a);
					}
				}
				// A district with no children is final. The right list is cleared and the district
				// is returned at once.
				if (childList.size()==0) {
					notifyData(childList);
					judgeIntent2(choose1Area);
					
				}else {
					// Example: district A with children [a1, a2] gives [全部地区, a1, a2]. Right
					// position 0 returns A, and position 1 returns a1.
					wholeArea = new Area();
					wholeArea.setName("全部地区");
					childList.add(0, wholeArea);
					notifyData(childList);
				}
			}

			break;
		case R.id.filter_lv2:
			rightAdapter.setSelectItem(position);
			rightAdapter.notifyDataSetChanged();
			// The same list that notifyData gave the adapter, so position matches row.
			Area childAea = childList.get(position);
			judgeIntent(childAea);
			break;

		default:
			break;
		}
	}

	/**
	 * Finishes a right-list pick. The merchant screens get id, name, lat and lng extras. Every
	 * other tag gets area ids, and the stored country code, address, coordinates and city id are
	 * updated.
	 */
	private void judgeIntent(Area childAea) {
		Intent intent=new Intent();
		if ("MerchantAddActivity".equals(mTag)||"MerchantModifyActivity".equals(mTag)) {
			if ("MerchantAddActivity".equals(mTag)) 
				intent.setClass(this, MerchantAddActivity.class);
			if("MerchantModifyActivity".equals(mTag))
				intent.setClass(this, MerchantModifyActivity.class);
				// The top row stands for the whole left choice, so the left area's own data is
				// sent.
				if (childAea.getName().equals("全部地区")) {
					intent.putExtra("merchant_choose_area_id", choose1Area.getId());
					intent.putExtra("merchant_choose_area_name", choose1Area.getName());
					intent.putExtra("lat", choose1Area.getLat());
					intent.putExtra("lng", choose1Area.getLng());
				}else if ("热点地域".equals(choose1Area.getName())) {
					intent.putExtra("merchant_choose_area_id", childAea.getId());
					AreaService service=new AreaService(this);
					Area hotCom = service.query(childAea.getParentid());
					intent.putExtra("merchant_choose_area_name", mParent.getName()+"-"+hotCom.getName()+"-"+childAea.getName());
					intent.putExtra("lat", childAea.getLat());
					intent.putExtra("lng", childAea.getLng());
				}
				else {
					intent.putExtra("merchant_choose_area_id", childAea.getId());
					intent.putExtra("merchant_choose_area_name", mParent.getName()+"-"+choose1Area.getName()+"-"+childAea.getName());
					intent.putExtra("lat", childAea.getLat());
					intent.putExtra("lng", childAea.getLng());
				}
			startActivity(intent);
			finish();
		}else {
			// A tag that matches no branch leaves the Intent without a component.
			if ("CustomMapActivity".equals(mTag)) {
				intent.setClass(this, MainTabActivity.class);
			} else if("MerchantListActivity".equals(mTag)){
				intent.setClass(this, MerchantListActivity.class);
				intent.putExtra("merchant_list_tag", "area_merchant_list");
			}else if("CouponsListActivity".equals(mTag)){
				intent.setClass(this, MainTabActivity.class);
				intent.putExtra("tag", 3);
			}else if ("SearchHotActivity".equals(mTag)) {
				intent.setClass(this, MainTabActivity.class);
				intent.putExtra("tag", 5);
			}else if ("MerchantMapActivity".equals(mTag)) {
				String isMapTag = appContext.getProperty("true");
				String isMa = appContext.getProperty("change_country_name_code");
				if ("851".equals(isMa) && "true".equals(isMapTag)) {
					intent = new Intent(CityActivity.this,MerchantMapActivity.class);    
				}
			}
				// For the top row the id is the left area's, but the region checked is the city's.
				// Region "1" stores code "1", and any other region stores "851".
				if (childAea.getName().equals("全部地区")) {
					intent.putExtra("areaid", choose1Area.getId());
					intent.putExtra("area_merchant_list", choose1Area.getId());
					if("1".equals(mParent.getRegion()))
						appContext.setProperty("change_country_name_code", "1");
					else {
						appContext.setProperty("change_country_name_code", "851");
					}
				}else {
					intent.putExtra("areaid", childAea.getId());
					intent.putExtra("area_merchant_list", childAea.getId());
					if ("1".equals(childAea.getRegion())) 
						appContext.setProperty("change_country_name_code", "1");
					else
						appContext.setProperty("change_country_name_code", "851");
				}
				
				// startActivity only queues the launch, so the property writes below still finish
				// before the new screen's onCreate runs on this thread. A tag that no branch above
				// gives a screen (the map one without its Google map, or none) starts nothing.
				if (intent.getComponent() != null)
					startActivity(intent);
			finish();
			
			// judgeCountry reads the code just stored above, so the address format follows the new
			// selection. Example: code "1" with city X, district A and area a1 gives "XAa1".
			// Otherwise it gives "a1, A, X" plus the area_us_end string.
			if(childAea.getName().equals("全部地区")) {
				if ("1".equals(judgeCountry())) {
					appContext.setProperty("change_current_loc_address", mParent.getName().trim()+choose1Area.getName().trim());
				}else {
					appContext.setProperty("change_current_loc_address", choose1Area.getName().trim()+", "+mParent.getName().trim()+getString(R.string.area_us_end));
				}
				saveAreaMsg(choose1Area);
			}else if(choose1Area.getName().equals(hotArea.getName())){
				saveAreaMsg(childAea);
				AreaService service=new AreaService(this);
				Area hotCom = service.query(childAea.getParentid());
				if ("1".equals(judgeCountry())) {
					appContext.setProperty("change_current_loc_address", mParent.getName().trim()+hotCom.getName().trim()+childAea.getName().trim());
				}else {
					appContext.setProperty("change_current_loc_address", childAea.getName().trim()+", "+hotCom.getName().trim()+", "+mParent.getName().trim()+getString(R.string.area_us_end));
				}
			}else {
				saveAreaMsg(childAea);
				if ("1".equals(judgeCountry())) {
					appContext.setProperty("change_current_loc_address", mParent.getName().trim()+choose1Area.getName()+childAea.getName());
				}else {
					appContext.setProperty("change_current_loc_address", childAea.getName()+", "+choose1Area.getName()+", "+mParent.getName().trim()+getString(R.string.area_us_end));
				}
			}
			// Marks that a city change is pending for the screens that read these properties.
			appContext.setProperty("change_loc_city_tag", "true");
		}
	}
	
	/**
	 * Returns a district that has no children. From onItemClick, childAea is choose1Area itself,
	 * so only the last address branch applies there.
	 */
	private void judgeIntent2(Area childAea) {
		Intent intent=new Intent();
			if ("MerchantAddActivity".equals(mTag)||"MerchantModifyActivity".equals(mTag)) {
				if ("MerchantAddActivity".equals(mTag)) 
					intent.setClass(this, MerchantAddActivity.class);
				if("MerchantModifyActivity".equals(mTag))
					intent.setClass(this, MerchantModifyActivity.class);
				// The merchant name here has two parts, city-district, because no sub-area exists.
				if (childAea.getName().equals("全部地区")) {
					intent.putExtra("merchant_choose_area_id", mParent.getId());
					intent.putExtra("merchant_choose_area_name", mParent.getName());
					intent.putExtra("lat", mParent.getLat());
					intent.putExtra("lng", mParent.getLng());
				}else {
					intent.putExtra("merchant_choose_area_id", childAea.getId());
					intent.putExtra("merchant_choose_area_name", mParent.getName()+"-"+childAea.getName());
					intent.putExtra("lat", childAea.getLat());
					intent.putExtra("lng", childAea.getLng());
				}
				startActivity(intent);
				finish();
				return ;
			}else {
				if ("CustomMapActivity".equals(mTag)) {
					intent.setClass(this, MainTabActivity.class);
				} else if("MerchantListActivity".equals(mTag)){
					intent.setClass(this, MerchantListActivity.class);
					intent.putExtra("merchant_list_tag", "area_merchant_list");
				}else if("CouponsListActivity".equals(mTag)){
					intent.setClass(this, MainTabActivity.class);
					intent.putExtra("tag", 3);
				}else if ("SearchHotActivity".equals(mTag)) {
					intent.setClass(this, MainTabActivity.class);
					intent.putExtra("tag", 5);
				}else if ("MerchantMapActivity".equals(mTag)) {
					String isMapTag = appContext.getProperty("true");
					String isMa = appContext.getProperty("change_country_name_code");
					if ("851".equals(isMa) && "true".equals(isMapTag)) {
						intent = new Intent(CityActivity.this,MerchantMapActivity.class);    
					}
				}
					// Extras and country code follow the same rule as judgeIntent, but "全部地区"
					// means the city itself here.
					if (childAea.getName().equals("全部地区")) {
						intent.putExtra("areaid", mParent.getId());
						intent.putExtra("area_merchant_list", mParent.getId());
						if("1".equals(mParent.getRegion()))
							appContext.setProperty("change_country_name_code", "1");
						else {
							appContext.setProperty("change_country_name_code", "851");
						}
					}else {
						intent.putExtra("areaid", childAea.getId());
						intent.putExtra("area_merchant_list", childAea.getId());
						if ("1".equals(childAea.getRegion())) 
							appContext.setProperty("change_country_name_code", "1");
						else
							appContext.setProperty("change_country_name_code", "851");
					}
					if (intent.getComponent() != null)
						startActivity(intent);
				finish();
				
				// The address leaves out the middle level. Example with code "1": city X and
				// district B give "XB".
				if(choose1Area.getName().equals(allArea.getName())) {	
					if ("1".equals(judgeCountry())) {
						appContext.setProperty("change_current_loc_address", mParent.getName().trim());
					}else {
						appContext.setProperty("change_current_loc_address", mParent.getName().trim()+getString(R.string.area_us_end));
					}
					saveAreaMsg(mParent);
				}else if (choose1Area.getName().equals(hotArea.getName())) {	
					saveAreaMsg(childAea);
					if ("1".equals(judgeCountry())) {
						appContext.setProperty("change_current_loc_address", mParent.getName().trim()+childAea.getName());
					}else {
						appContext.setProperty("change_current_loc_address", childAea.getName()+", "+mParent.getName().trim()+getString(R.string.area_us_end));
					}
				}else {
					saveAreaMsg(childAea);
					if ("1".equals(judgeCountry())) {
						appContext.setProperty("change_current_loc_address", mParent.getName().trim()+childAea.getName());
					}else {
						appContext.setProperty("change_current_loc_address", childAea.getName()+", "+mParent.getName().trim()+getString(R.string.area_us_end));
					}
				}
				appContext.setProperty("change_loc_city_tag", "true");
			}
	}
	
	private void judgeIntent3(Area childAea) {
		Intent intent=new Intent();
			if ("MerchantAddActivity".equals(mTag)||"MerchantModifyActivity".equals(mTag)) {
				if ("MerchantAddActivity".equals(mTag)) 
					intent.setClass(this, MerchantAddActivity.class);
				if("MerchantModifyActivity".equals(mTag))
					intent.setClass(this, MerchantModifyActivity.class);
				// The merchant screens receive the city's own id, name and coordinates.
				if (childAea.getName().equals("全部地区")) {
					intent.putExtra("merchant_choose_area_id", mParent.getId());
					intent.putExtra("merchant_choose_area_name", mParent.getName());
					intent.putExtra("lat", mParent.getLat());
					intent.putExtra("lng", mParent.getLng());
				}
				startActivity(intent);
				finish();
				return ;
			}else {
				if ("CustomMapActivity".equals(mTag)) {
					intent.setClass(this, MainTabActivity.class);
				} else if("MerchantListActivity".equals(mTag)){
					intent.setClass(this, MerchantListActivity.class);
					intent.putExtra("merchant_list_tag", "area_merchant_list");
				}else if("CouponsListActivity".equals(mTag)){
					intent.setClass(this, MainTabActivity.class);
					intent.putExtra("tag", 3);
				}else if ("SearchHotActivity".equals(mTag)) {
					intent.setClass(this, MainTabActivity.class);
					intent.putExtra("tag", 5);
				}else if ("MerchantMapActivity".equals(mTag)) {
					String isMapTag = appContext.getProperty("true");
					String isMa = appContext.getProperty("change_country_name_code");
					if ("851".equals(isMa) && "true".equals(isMapTag)) {
						intent = new Intent(CityActivity.this,MerchantMapActivity.class);    
					}
				}
					if (childAea.getName().equals("全部地区")) {
						intent.putExtra("areaid", mParent.getId());
						intent.putExtra("area_merchant_list", mParent.getId());
						if("1".equals(mParent.getRegion()))
							appContext.setProperty("change_country_name_code", "1");
						else {
							appContext.setProperty("change_country_name_code", "851");
						}
					}
				if (intent.getComponent() != null)
					startActivity(intent);
				finish();
				
				// The address is the city name, with the area_us_end suffix unless the code is
				// "1".
				if(choose1Area.getName().equals(allArea.getName())) {	
					if ("1".equals(judgeCountry())) {
						appContext.setProperty("change_current_loc_address", mParent.getName().trim());
					}else {
						appContext.setProperty("change_current_loc_address", mParent.getName().trim()+getString(R.string.area_us_end));
					}
				}
					// Runs unconditionally. The saved coordinates and city id are both the city's.
					saveAreaMsg(mParent);
				appContext.setProperty("change_loc_city_tag", "true");
			}
	}
	
	/**
	 * With no stored code it falls back to "1", which selects the separator-free address format.
	 */
	private String judgeCountry() {
		String countryCode=appContext.getProperty("change_country_name_code");
		if (countryCode==null) {
			countryCode="1";
		}
		return countryCode;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		startActivity(new Intent(this, ChangeCityActivity.class));
	}
	
	/**
	 * 存储所选地域的经纬度及城市id
	 * @param childAea
	 */
	public void saveAreaMsg(Area childAea){
		appContext.setProperty("change_current_loc_lat", childAea.getLat());
		appContext.setProperty("change_current_loc_lon", childAea.getLng());
		// The saved city id is always the city's, even when a district's or area's coordinates are
		// saved.
		appContext.setProperty("change_loc_city_id", mParent.getId()+"");
	}
}
