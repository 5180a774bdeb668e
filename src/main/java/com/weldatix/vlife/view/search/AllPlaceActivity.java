/*
 * Shows the areas passed in the launching intent as a two-level expandable list: level-3 areas
 * become groups, and each group holds a synthetic whole-area entry followed by the areas whose
 * parent id matches. The intent list is read on create, and category ads are requested when a city
 * id property is set. When the reply arrives as message 124, the ads are parsed and initView
 * rebuilds the whole list. Tapping a child opens the merchant list for that area and stores the
 * chosen location in app properties. A title-bar toggle expands or collapses every group, and back
 * returns to the main tab screen.
 */
package com.weldatix.vlife.view.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.ApiClient;
import com.weldatix.vlife.api.Task;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.model.Ad;
import com.weldatix.vlife.model.Area;
import com.weldatix.vlife.service.AreaService;
import com.weldatix.vlife.utils.UIHelper;
import com.weldatix.vlife.view.common.MainTabActivity;
import com.weldatix.vlife.view.search.adapter.AreaTreeViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class AllPlaceActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout allPlaceLinear;
	/** 数据绑定adapter */
	private AreaTreeViewAdapter areaAdapter;
	private ExpandableListView areaEpdLt;
	private ArrayList<Area> areaList;
	private ArrayList<Area> parentList;
	private ArrayList<Area> childList;
	private ImageView openOrClose;
	/**
	 * Expand-all state; initView reads it so that a rebuild triggered by the ad reply keeps the
	 * groups expanded.
	 */
	private boolean open = false;
	
	private ArrayList<Ad> adList = new ArrayList<Ad>();
	
	/**
	 * The ad request reply arrives here with the raw ad string in obj; returning false leaves the
	 * message unconsumed.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {	
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 124:// 获取分级广告
				String areaAdStr = (String) msg.obj;
				adList = Ad.parse4Cate(areaAdStr);
				// Rebuilds the adapter and tree from scratch so the freshly parsed ads are
				// attached.
				initView();
				break;
			}
			return false;
		}
	});

	@Override
	public void onBackPressed() {
		// 跳转到index页
		Intent intent = new Intent(AllPlaceActivity.this,MainTabActivity.class);
		intent.putExtra("tag", 5);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_place);
		// initData must run first because initView iterates areaList; a missing "areaList" extra
		// would fail at the group scan.
		initData();
		initView();
	}

	@Override
	public void getData() {}

	@Override
	public void initView() {
		areaAdapter = new AreaTreeViewAdapter(this, this);
		areaAdapter.setAdList(adList);
		areaEpdLt = (ExpandableListView) findViewById(R.id.all_place_expandable);
		
		// 获取父类
		parentList = new ArrayList<Area>();
		// Only level-3 areas become groups, kept in the order of the intent list, so group
		// positions index parentList.
		for (Area temp : areaList) {
			if (temp.getLevel() == 3) {
				parentList.add(temp);
			}
		}
		
		// 绑定父类区域信息
		List<AreaTreeViewAdapter.TreeNode> treeNode = areaAdapter.GetTreeNode();
		for (int i = 0; i < parentList.size(); i++) {
			// 需要使用新的对象,不要用同一对象
			AreaTreeViewAdapter.TreeNode node = new AreaTreeViewAdapter.TreeNode();
			node.parent = parentList.get(i);
			// The first child of each group reuses the parent's id, so picking it targets the
			// whole parent area; its name is the parent's name plus a suffix.
			Area a = new Area();
			a.setId(parentList.get(i).getId());
			a.setName(parentList.get(i).getName() + "全境");
			node.childs.add(a);
			// 绑定当前板块下的子板块
			for (final Area area : areaList) {
				if (area.getParentid() == parentList.get(i).getId()) {
					node.childs.add(area);
				}
			}
			
			treeNode.add(node);
		}
		
		areaAdapter.UpdateTreeNode(treeNode);
		// 添加二级节点的点击事件
		areaEpdLt
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View clickedView, int groupPosition,
							int childPosition, long id) {
						// 当前点中的父类对象
						Area area =  parentList.get(groupPosition);
						// 父类下的子类
						int pid = area.getId();
						
						// Rebuilds the same sequence the adapter shows for this group, so
						// childPosition selects the same area: position 0 is the whole-area entry
						// carrying the parent's id, lat, lng and zoom.
						childList = new ArrayList<Area>() ;
						
						Area area2 = new Area();
						area2.setId(pid);
						area2.setName("全部" + area.getName());
						area2.setLat(area.getLat());
						area2.setLng(area.getLng());
						area2.setZoom(area.getZoom());
						childList.add(area2);
						for(final Area area3 : areaList) {
							if(area3.getParentid() == pid) {
								childList.add(area3);
							}
						}
						
						String str = "parent id:" + String.valueOf(groupPosition)
								+ ",children id:" + String.valueOf(childPosition);
						
						// 跳转到板块下的分类列表
						if(childList.size() > childPosition) {
							UIHelper.showClassifiedFromArea(AllPlaceActivity.this, childList.get(childPosition).getId(), "area_merchant_list");
							appContext.setProperty("change_current_loc_lat", area.getLat());
							appContext.setProperty("change_current_loc_lon", area.getLng());
							AreaService areaService = new AreaService(AllPlaceActivity.this);
							// Looks up the group's own parent so the stored address reads as that
							// name, then the group name, then the child name.
							Area a = areaService.query(area.getParentid());
							appContext.setProperty("change_current_loc_address", a.getName() 
									  + area.getName() + childList.get(childPosition).getName());
							// The stored id is the group's id, while the merchant list above
							// opened with the child's id.
							appContext.setProperty("change_loc_address_id", area.getId() + "");
							appContext.setProperty("change_loc_city_tag", "true");
						}
						
						// Returning false leaves the click unconsumed.
						return false;
					}
		
				});
		
		// 全部展开或收起的处理
		openOrClose = aq.id(R.id.open).getImageView();
		openOrClose.setOnClickListener(this);
		
		areaEpdLt.setAdapter(areaAdapter);
		// Restores expansion after a rebuild; groups start collapsed when open is false.
		if(open) {
			for(int i=0; i<parentList.size(); i++) {
				areaEpdLt.expandGroup(i);
			}
		}
		
		aq.id(R.id.title_txt1)
		.text(R.string.search_all_place_title);
		aq.id(R.id.title_txt2).gone();
		aq.id(R.id.title_btn_left).clicked(this);
		aq.id(R.id.title_btn_right1_layout).gone();
		aq.id(R.id.title_btn_right2).gone();
	}
	
	@Override
	public void initData() {
		areaList = (ArrayList<Area>)getIntent().getSerializableExtra("areaList");
		
		String cityId = appContext.getProperty("change_loc_city_id");
		// Without a city id no ads are requested, adList stays empty, and the view is built only
		// once.
		if(cityId != null) {
			// 获取广告数据
			Task ts_cate_ad = new Task(124, URLs.cateAd("index009", cityId));
			ApiClient.ad(ts_cate_ad, mHandler);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			onBackPressed();
			break;
		case R.id.open:
			// Each tap flips every group and swaps the icon, so the icon shows the action the next
			// tap performs.
			if(false == open) {
				for(int i=0; i<parentList.size(); i++) {
					areaEpdLt.expandGroup(i);
				}
				open = true;
				openOrClose.setImageResource(R.drawable.close);
			} else {
				for(int i=0; i<parentList.size(); i++) {
					areaEpdLt.collapseGroup(i);
				}
				open = false;
				openOrClose.setImageResource(R.drawable.open);
			}
			break;
		}
	}
}
