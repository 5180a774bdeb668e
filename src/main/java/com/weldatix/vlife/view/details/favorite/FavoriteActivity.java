/*
 * Shows a list of favorites by filling a string list first and then binding it to the list view
 * through FavoriteAdapter.
 */
package com.weldatix.vlife.view.details.favorite;

import android.os.Bundle;
import android.widget.ListView;

import com.weldatix.core.view.activity.BaseActivity;
import com.weldatix.vlife.R;
import com.weldatix.vlife.view.details.favorite.adapter.FavoriteAdapter;

import java.util.ArrayList;

/**
 * 我的收藏列表
 */
public class FavoriteActivity extends BaseActivity {
	private ListView favoriteLV;
	private FavoriteAdapter favoriteAdapter;
	private ArrayList<String> jiaList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_list);

		// initData must run before initView, because initView builds the adapter from jiaList,
		// which is still null until initData fills it.
		initData();
		initView();
	}

	@Override
	public void initView() {
		aq.id(R.id.title_txt1).text(getResources().getString(R.string.favorite_collect));
		aq.id(R.id.title_txt2).gone();
		aq.id(R.id.title_btn_right1_layout).gone();
		aq.id(R.id.title_btn_right2).text(getResources().getString(R.string.favorite_compile));
		
		// The list view uses the layout id merchant_lv, so favorite_list must contain a view with
		// that id.
		favoriteLV = (ListView) findViewById(R.id.merchant_lv);
		favoriteAdapter = new FavoriteAdapter(this, jiaList);
		favoriteLV.setAdapter(favoriteAdapter);
	}

	@Override
	public void getData() {
	}

	@Override
	public void initData() {
		jiaList = new ArrayList<String>();
		// Fills the list with 20 entries, "AAAAAA0" through "AAAAAA19", and each becomes one row.
		for (int i = 0; i < 20; i++) {
			jiaList.add("AAAAAA"+i);
		}

	}
}
