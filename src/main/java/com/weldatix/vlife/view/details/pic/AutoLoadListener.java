package com.weldatix.vlife.view.details.pic;

/**
 * Stands in for the app's missing auto-load listener: MerchantPicActivity uses only its callback
 * type, which is handed the url to load.
 */
public class AutoLoadListener {

	public interface AutoLoadCallBack {
		void execute(String url);
	}
}
