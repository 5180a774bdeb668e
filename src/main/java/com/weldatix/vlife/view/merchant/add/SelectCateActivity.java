/*
 * Two-list category picker. The left list holds the top-level categories behind a hot-category
 * entry at index 0, and the right list shows either the children of the left selection or the
 * hot-flagged categories. Categories are loaded once from CategoryService and filtered in memory
 * on each left click. Tapping a right item returns its id, its parent id and a combined label to
 * the caller with RESULT_OK and closes the screen; the title back button closes without a result.
 */
package com.weldatix.vlife.view.merchant.add;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.Category;
import com.weldatix.vlife.service.CategoryService;
import com.weldatix.vlife.view.aroud.FilterLeftCateAdapter;
import com.weldatix.vlife.view.aroud.FilterRightCateAdapter;

import java.util.ArrayList;

public class SelectCateActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{

	/**
	 * Name of the synthetic first left entry, and the parent label used when the user never taps
	 * the left list.
	 */
	public static final String HOT_CATEGORY = "\u70ed\u95e8\u5206\u7c7b";

	private String parentStr = HOT_CATEGORY; //商户一级分类
	private String childStr;  //商户二级分类
	private ArrayList<Category> mCategoryList;
	private ArrayList<Category> mParentList;
	/**
	 * Initialised here because getData appends the hot categories to it on first load; left clicks
	 * replace it with a fresh list.
	 */
	private ArrayList<Category> mChildList = new ArrayList<Category>();
	private FilterLeftCateAdapter leftAdapter;
	private FilterRightCateAdapter rightAdapter;
	private DisplayMetrics metric;
	private Category choose1Category;
	/**
	 * Placeholder with only a name set; it sits at index 0 of mParentList, so position 0 means the
	 * hot list.
	 */
	private Category hotCategory;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city);
		// Screen density must be read before initData, because getData builds the left adapter
		// from it.
		metric = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		initData();
		initView();
	}
	
	@Override
	public void initView() {
		aq.id(R.id.title_txt1).text(getString(R.string.select_cate_title));
		aq.id(R.id.title_txt2).gone();
		aq.id(R.id.title_btn_right1_layout).gone();
		aq.id(R.id.title_btn_right2).gone();
		aq.id(R.id.title_btn_left).clicked(this);
		aq.id(R.id.title_btn_right1_layout).gone();
		aq.id(R.id.filter_lv1).itemClicked(this);
		aq.id(R.id.filter_lv2).itemClicked(this);
	}

	@Override
	public void initData() {
		CategoryService categoryService = new CategoryService(this);
		mCategoryList = categoryService.queryAll();
		hotCategory = new Category();
		hotCategory.setName(HOT_CATEGORY);
		getData();
	}
	
	@Override
	public void getData() {
		mParentList = new ArrayList<Category>();
		for (Category category : mCategoryList) {
			// One pass sorts the categories: parentid 0 goes left and ishot "1" goes right, and a
			// category can land in both lists. For example, A (id 1, parent 0, hot) and B (id 5,
			// parent 1, hot) give left [hot, A] and right [A, B].
			if (category.getParentid() == 0) {
				mParentList.add(category);
			}
			
			if ("1".equals(category.getIshot())) {
				mChildList.add(category);
			}
		}
		// Inserted after the loop so the hot entry comes first and every real parent shifts down
		// by one position.
		mParentList.add(0, hotCategory);
		notifyLeftData(mParentList);
		notifyRightData(mChildList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.filter_lv1:
			leftAdapter.setSelectItem(position);
			leftAdapter.notifyDataSetChanged();
			
			mChildList = new ArrayList<Category>();
			choose1Category = mParentList.get(position);
			// Position 0 is the placeholder, which has no id set, so it rebuilds the hot list
			// instead of matching on parentid.
			if (position == 0) {
				for (Category ca : mCategoryList) {
					if ("1".equals(ca.getIshot())) {
						mChildList.add(ca);
					}
				}
			} else {
				for (Category ca : mCategoryList) {
					if (ca.getParentid() == choose1Category.getId()) {
						mChildList.add(ca);
					}
				}
			}
			notifyRightData(mChildList);
			// Remembered for the result label.
			parentStr = mParentList.get(position).getName();
			break;
		case R.id.filter_lv2:
			// Indexes mChildList, which must be the same list the current right adapter was built
			// from.
			childStr = mChildList.get(position).getName();
			rightAdapter.setSelectItem(position);
			rightAdapter.notifyDataSetChanged();
			
			int categoryId = mChildList.get(position).getId();
			// classId is the chosen item's own parentid; for a hot pick it is that item's real
			// parent, not the placeholder.
			int classId = mChildList.get(position).getParentid();
			Intent intent = new Intent(this,MerchantAddActivity.class);
			intent.putExtra("categoryId", categoryId);
			intent.putExtra("classId", classId);
			// The label joins the parent and child names with a dash and is read back by
			// MerchantModifyActivity under this same literal key.
			intent.putExtra("汽车服务", parentStr+"—"+childStr);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	//左边一级分类名称
	public void notifyLeftData(ArrayList<Category> mList) {
		// Each call builds and attaches a new adapter instead of updating the old one.
		leftAdapter = new FilterLeftCateAdapter(this,mList,metric.density,0);
		aq.id(R.id.filter_lv1).adapter(leftAdapter);
		leftAdapter.notifyDataSetChanged();

	}

	//右边二级分类名称
	public void notifyRightData(ArrayList<Category> mList) {
		// Replaces the right adapter as well, so rightAdapter always belongs to the latest child
		// list.
		rightAdapter = new FilterRightCateAdapter(this,mList,0);
		aq.id(R.id.filter_lv2).adapter(rightAdapter);
		rightAdapter.notifyDataSetChanged();
	}
}
