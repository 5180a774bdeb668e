/*
 * Holds one invitation payment record (bill id, number of people, status and invitation code) and
 * parses a list of them. parse reads result.paylist from raw JSON text and builds one record per
 * element, in order. A JSONException is printed, and the records built so far are returned.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitePayList implements Serializable {

	private static final long serialVersionUID = -7830978938276554824L;
	
	private int invite_bill_id;
	private int invite_number;		// 人数
	private int status;
	private String code_invitation;
	
	
	public int getInvite_bill_id() {
		return invite_bill_id;
	}


	public void setInvite_bill_id(int invite_bill_id) {
		this.invite_bill_id = invite_bill_id;
	}


	public String getCode_invitation() {
		return code_invitation;
	}


	public void setCode_invitation(String code_invitation) {
		this.code_invitation = code_invitation;
	}


	public int getInvite_number() {
		return invite_number;
	}


	public void setInvite_number(int invite_number) {
		this.invite_number = invite_number;
	}


	public int getStatus() {
		return status;
	}


	public void setStatus(int status) {
		this.status = status;
	}


	public InvitePayList() {
	}

	/**
	 * invite_bill_id, invite_number and status use getInt, so a missing or non-numeric value ends
	 * the loop at that element. A text that is not JSON or lacks result.paylist gives an empty
	 * list.
	 */
	public static ArrayList<InvitePayList> parse(String str) {
		ArrayList<InvitePayList> invitePayLists = new ArrayList<InvitePayList>();
		InvitePayList invitePayList = null;
		try {
			JSONObject jsonObject = new JSONObject(str);
			JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("paylist");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject1 = jsonArray.getJSONObject(i);
				invitePayList = new InvitePayList();
				invitePayList.setInvite_bill_id(jsonObject1.getInt("invite_bill_id"));
				invitePayList.setInvite_number(jsonObject1.getInt("invite_number"));
				invitePayList.setStatus(jsonObject1.getInt("status"));
				// The invitation code is optional, and optString gives an empty string when it is
				// absent.
				invitePayList.setCode_invitation(jsonObject1.optString("code_invitation"));
				invitePayLists.add(invitePayList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return invitePayLists;
	}
	
}
