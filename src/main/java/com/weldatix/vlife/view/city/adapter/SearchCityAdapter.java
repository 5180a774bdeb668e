package com.weldatix.vlife.view.city.adapter;

import android.content.Context;

import com.weldatix.vlife.model.Area;

import java.util.ArrayList;

/**
 * The city search screen's list: ChangeCityAdapter's rows over the search history or results,
 * whose data can be swapped in place.
 */
public class SearchCityAdapter extends ChangeCityAdapter {

	public SearchCityAdapter(Context context, ArrayList<Area> city) {
		super(context, city, 0);
	}

	public void setMerchantList(ArrayList<Area> city) {
		mCity = city;
	}
}
