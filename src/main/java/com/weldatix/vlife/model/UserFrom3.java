/*
 * Holds an account from an outside login: display name, picture, account id, gender and a source
 * code passed in by the caller. Three static factories read three different JSON shapes into the
 * same fields, and each stores the from argument unchanged. parseUser and parseFacebook print and
 * swallow JSON errors and return whatever was set before the failure. parseQQ only uses opt reads,
 * so missing keys do not make it fail.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFrom3 implements Serializable{
	private static final long serialVersionUID = -5181095312603589389L;
	
	private String account;//账号名
	private String userpic;//头像
	private String accountid;//账号Id
	/**
	 * Source code supplied by the caller of each parser. It is never read from the JSON.
	 */
	private int from;
	private String gender;
	


	public String getAccount() {
		return account;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getUserpic() {
		return userpic;
	}
	public void setUserpic(String userpic) {
		this.userpic = userpic;
	}
	public String getAccountid() {
		return accountid;
	}
	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}
	public int getFrom() {
		return from;
	}
	public void setFrom(int from) {
		this.from = from;
	}
	@Override
	public String toString() {
		return "UserFrom3 [account=" + account + ", userpic=" + userpic
				+ ", accountid=" + accountid + ", from=" + from + ", gender="
				+ gender + "]";
	}
	public static UserFrom3 parseUser(String json,int from){
		UserFrom3 user = new UserFrom3();
		try {
			JSONObject jsonObj = new JSONObject(json);
			// The three getString calls need their keys. A missing one throws and leaves every
			// later field unset, including from, which stays 0.
			user.setAccount(jsonObj.getString("screen_name"));
			user.setUserpic(jsonObj.getString("avatar_large"));
			user.setAccountid(jsonObj.getString("idstr"));
			// Gender is copied as given, and a missing key gives "".
			user.setGender(jsonObj.optString("gender"));
			user.setFrom(from);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}
	
	public static UserFrom3 parseFacebook(String json,int from){
		UserFrom3 user = new UserFrom3();
		try {
			JSONObject jsonObj = new JSONObject(json);
			user.setAccount(jsonObj.getString("name"));
			user.setAccountid(jsonObj.getString("id"));
			String gender = jsonObj.optString("gender");
			// Maps "male" to "m" and "female" to "f". Anything else, including a missing gender,
			// becomes "n".
			if("male".equals(gender)){
				user.setGender("m");
			}else if("female".equals(gender)){
				user.setGender("f");
			}else{
				user.setGender("n");
			}
			// from is set before the picture lookup, so a response without picture.data.url still
			// returns the name, id, gender and source.
			user.setFrom(from);
			
			JSONObject pic = jsonObj.getJSONObject("picture");
			JSONObject picData = pic.getJSONObject("data");
			user.setUserpic(picData.getString("url"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}
	
	public static UserFrom3 parseQQ(JSONObject jsonObj,int from,String openid){
		UserFrom3 user = new UserFrom3();
		user.setAccount(jsonObj.optString("nickname"));
		user.setUserpic(jsonObj.optString("figureurl_2"));
		// The account id comes from the openid argument, not the JSON. Gender is never set here
		// and stays null.
		user.setAccountid(openid);
		user.setFrom(from);
		return user;
	}
}
