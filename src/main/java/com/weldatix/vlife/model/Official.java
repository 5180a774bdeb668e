/*
 * A serializable holder of six string fields for an official activity: id, title, picture,
 * summary, send date and merchant id. They are exposed through getters and setters, with no
 * parsing or checks.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;

/**
 * 官方活动
 *
 */
public class Official implements Serializable {
	
	private String oid;     //编号
    private String otitle;  //活动标题
    private String opic;    //活动图片
    private String omemo;   //摘要
    /**
     * Kept as a string; no date format is imposed here.
     */
    private String senddate;//发布时间
    private String merid;   //商家编号
	
	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getOtitle() {
		return otitle;
	}

	public void setOtitle(String otitle) {
		this.otitle = otitle;
	}

	public String getOpic() {
		return opic;
	}

	public void setOpic(String opic) {
		this.opic = opic;
	}

	public String getOmemo() {
		return omemo;
	}

	public void setOmemo(String omemo) {
		this.omemo = omemo;
	}

	public String getSenddate() {
		return senddate;
	}

	public void setSenddate(String senddate) {
		this.senddate = senddate;
	}
	
	public String getMerid() {
		return merid;
	}

	public void setMerid(String merid) {
		this.merid = merid;
	}
}
