/*
 * Serializable holder for an integer prmtid and a title, set and read through plain accessors with
 * no parsing or checks of its own.
 */
package com.weldatix.vlife.model.card;

import java.io.Serializable;

/**
 * 
 * @Description:促排model
 */
public class MerchantDetailsPromote implements Serializable {
	private static final long serialVersionUID = -1144397859724633907L;
	private int prmtid;
	private String title;
	public int getPrmtid() {
		return prmtid;
	}
	public void setPrmtid(int prmtid) {
		this.prmtid = prmtid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
