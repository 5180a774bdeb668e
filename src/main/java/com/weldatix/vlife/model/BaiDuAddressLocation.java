/*
 * Holds address parts parsed from a geocoding JSON reply. parseJson returns null unless the
 * top-level status equals "OK". It then reads formatted_address and business from result, and
 * city, district, province and another formatted_address from result.addressComponent. Since
 * location is assigned before those lookups, a missing key returns a partly filled object.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度地址解析
 *
 */
public class BaiDuAddressLocation implements Serializable {
	
	private static final long serialVersionUID = 2715001562995855407L;
    @Getter@Setter private String business;//街、路、小区、公寓、医院等
    @Getter@Setter private String district; //县,区
    @Getter@Setter private String city; //地级市、直辖市
    @Getter@Setter private String province; //州 省
    @Getter@Setter private  String formatted_address;  //结构化地址 

	public static BaiDuAddressLocation parseJson(String jsonStr){
		BaiDuAddressLocation location=null;
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			String status=jsonObj.getString("status");
			// Any other status, or a missing status key (which throws and is caught), leaves
			// location null.
			if("OK".equals(status)){
				location =new BaiDuAddressLocation();
				JSONObject jsonArrayResult=jsonObj.getJSONObject("result");
				String address=jsonArrayResult.getString("formatted_address");
				location.setBusiness(jsonArrayResult.getString("business"));
				location.setFormatted_address(address);
				JSONObject jsonObjComponet=jsonArrayResult.getJSONObject("addressComponent");
				location.setCity(jsonObjComponet.getString("city"));
				location.setDistrict(jsonObjComponet.getString("district"));
				// 用addressComponent里的formatted_address覆盖
                location.setFormatted_address(jsonObjComponet.getString("formatted_address"));
				location.setProvince(jsonObjComponet.getString("province"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return location;
	}
	

	
}
