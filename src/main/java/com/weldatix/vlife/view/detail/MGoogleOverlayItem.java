/*
 * Map marker item that carries the MerchantDetails it stands for. The merchant's name is used as
 * both title and snippet, so the balloon in MItemizedGoogleOverlay shows it, and its coordinates
 * and address are used to open a map.
 */
package com.weldatix.vlife.view.detail;

import com.weldatix.vlife.model.card.MerchantDetails;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

import java.io.Serializable;

public class MGoogleOverlayItem extends OverlayItem implements Serializable {

	private static final long serialVersionUID = -7928318137820691943L;
	protected MerchantDetails merchant;

	public MGoogleOverlayItem(GeoPoint p, MerchantDetails merchant) {
		// merchant must not be null: its name is read here before the field is set.
		super(p, merchant.getName(), merchant.getName());
		this.merchant = merchant;
	}

	public MerchantDetails getMerchant() {
		return merchant;
	}

	public void setMerchant(MerchantDetails merchant) {
		this.merchant = merchant;
	}
}
