/*
 * Serializable wrapper around one MerchantDetails, exposed through a plain getter and setter; the
 * fixed serialVersionUID pins its serialized form.
 */
package com.weldatix.vlife.view.detail;

import com.weldatix.vlife.model.card.MerchantDetails;

import java.io.Serializable;

public class MOverlayItem implements Serializable {

	private static final long serialVersionUID = -7928318137820691943L;

	protected MerchantDetails merchant;

	public MerchantDetails getMerchant() {
		return merchant;
	}

	public void setMerchant(MerchantDetails merchant) {
		this.merchant = merchant;
	}

}
