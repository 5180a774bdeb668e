package com.weldatix.vlife.view.details.checkin.widget;

import android.content.res.AssetManager;

/**
 * Stands in for the missing parameters of ImageLoaderTask: which asset image to load and the
 * column width to scale it to.
 */
public class TaskParam {

	private AssetManager assetManager;
	private String filename;
	private int itemWidth;

	public AssetManager getAssetManager() {
		return assetManager;
	}

	public void setAssetManager(AssetManager assetManager) {
		this.assetManager = assetManager;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public int getItemWidth() {
		return itemWidth;
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}
}
