/*
 * Holds one comment: its own id, the csid of the item it belongs to, the commenting user, the text
 * and the time. All of these are filled by CscommentList.parseList.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;

public class Cscomment implements Serializable{
	private static final long serialVersionUID = 242449328572435509L;
	
	private int ccid;//点评评论ID
	private int csid;//点评ID
	/**
	 * The parser sets only userid, username and userpic on this User.
	 */
	private User user;//点评用户
	private String cccontent;//点评评论内容
	private String cctime;//评论时间
	
	public int getCcid() {
		return ccid;
	}
	public void setCcid(int ccid) {
		this.ccid = ccid;
	}
	public int getCsid() {
		return csid;
	}
	public void setCsid(int csid) {
		this.csid = csid;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public String getCccontent() {
		return cccontent;
	}
	public void setCccontent(String cccontent) {
		this.cccontent = cccontent;
	}
	public String getCctime() {
		return cctime;
	}
	public void setCctime(String cctime) {
		this.cctime = cctime;
	}
	@Override
	public String toString() {
		return "Cscomment [ccid=" + ccid + ", csid=" + csid + ", user=" + user
				+ ", cccontent=" + cccontent + ", cctime=" + cctime + "]";
	}
	
}
