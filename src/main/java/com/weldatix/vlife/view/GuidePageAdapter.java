/*
 * Gives a view pager a fixed list of ready-made page views. Each page is the list's view at that
 * position, added to the container when the pager asks for it and removed when the pager drops it.
 */
package com.weldatix.vlife.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Stands in for the missing page adapter of GuideActivity: the guide's views, one per page.
 */
public class GuidePageAdapter extends PagerAdapter {

	private final List<View> views;

	public GuidePageAdapter(List<View> views) {
		// The list is kept as given, not copied.
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so the key and the view are
		// compared by identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
