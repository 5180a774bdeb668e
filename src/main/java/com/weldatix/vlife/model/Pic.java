/*
 * Serializable holder for a picture URL, a second URL that Product's parser reads from "picurl_s",
 * and an upload time string.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;

public class Pic implements Serializable{
	private String picurlS;
	
	public String getPicurlS() {
		return picurlS;
	}

	public void setPicurlS(String picurlS) {
		this.picurlS = picurlS;
	}

	private String uptime;
	private String picurl;
	
	public String getUptime() {
		return uptime;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	/**
	 * Leaves picurlS null; only setPicurlS fills it.
	 */
	public Pic(String uptime, String picurl) {
		super();
		this.uptime = uptime;
		this.picurl = picurl;
	}
	
	public Pic(){
		
	}

	@Override
	public String toString() {
		return "Pic [uptime=" + uptime + ", picurl=" + picurl + ", picurlS="+picurlS+"]";
	}

}
