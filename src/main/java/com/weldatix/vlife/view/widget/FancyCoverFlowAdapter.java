package com.weldatix.vlife.view.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Stands in for the app's missing cover-flow adapter: subclasses give the item view, and this
 * wraps it so that FancyCoverFlow can fade, desaturate and mirror it.
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

	@Override
	public final View getView(int i, View reusableView, ViewGroup viewGroup) {
		FancyCoverFlow coverFlow = (FancyCoverFlow) viewGroup;
		FancyCoverFlow.ItemWrapper wrapper;
		View wrappedView = null;
		if (reusableView instanceof FancyCoverFlow.ItemWrapper) {
			wrapper = (FancyCoverFlow.ItemWrapper) reusableView;
			wrappedView = wrapper.getChildAt(0);
			wrapper.removeAllViews();
		} else {
			wrapper = new FancyCoverFlow.ItemWrapper(viewGroup.getContext());
		}
		View item = getCoverFlowItem(i, wrappedView, viewGroup);
		if (item == null) {
			throw new NullPointerException("getCoverFlowItem() returned null");
		}
		wrapper.setReflection(coverFlow.isReflectionEnabled(), coverFlow.getReflectionRatio(), coverFlow.getReflectionGap());
		wrapper.addView(item);
		return wrapper;
	}

	public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
