package com.weldatix.vlife.view.map.google;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;
import com.weldatix.vlife.model.card.Merchant;

/**
 * Map marker tied to the merchant it marks (as view/detail/MGoogleOverlayItem is for merchant
 * details). Both its title and snippet are the merchant name.
 */
public class MOverlayItem extends OverlayItem {

	protected Merchant merchant;

	public MOverlayItem(GeoPoint p, Merchant merchant) {
		super(p, merchant.getName(), merchant.getName());
		this.merchant = merchant;
	}

	public Merchant getMerchant() {
		return merchant;
	}
}
