/*
 * Holds a reverse-geocoding result that parseJson fills from the first Placemark of a JSON reply.
 * It stores the address string first, then the country, administrative area and locality chain
 * only when AddressDetails carries a Country key. Values go into the setters in read order. On a
 * JSONException, the returned object keeps whatever was set before the failure.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryGetLocation implements Serializable{

	private static final long serialVersionUID = -6347755800720466441L;
	private String CountryName; //国家名称
	private String CountryNameCode;//国家名称缩写
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	private String address;//具体地址
	private AdministrativeArea administrativeArea;
	
	public String getCountryName() {
		return CountryName;
	}
	public void setCountryName(String countryName) {
		CountryName = countryName;
	}
	public String getCountryNameCode() {
		return CountryNameCode;
	}
	public void setCountryNameCode(String countryNameCode) {
		CountryNameCode = countryNameCode;
	}
	public AdministrativeArea getAdministrativeArea() {
		return administrativeArea;
	}
	public void setAdministrativeArea(AdministrativeArea administrativeArea) {
		this.administrativeArea = administrativeArea;
	}
	@Override
	public String toString() {
		// address is left out of this text.
		return "CountryGetLocation [CountryName=" + CountryName
				+ ", CountryNameCode=" + CountryNameCode
				+ ", administrativeArea=" + administrativeArea + "]";
	}
	/**
	 * 解析地理位置数据为具体位置地址
	 */
	public static CountryGetLocation parseJson(String json) {
		CountryGetLocation countryGetLocation = new CountryGetLocation();
		try {
			JSONObject jsonObj = new JSONObject(json);
			// Only the first Placemark is read; an empty or absent array throws and leaves every
			// field null.
			JSONObject jsonObj1 = jsonObj.getJSONArray("Placemark").getJSONObject(0);
			countryGetLocation.setAddress(jsonObj1.getString("address")); //具体位置地址
			
			// A missing AddressDetails throws after the address is already stored, so the address
			// survives while the other fields stay null.
			JSONObject  jsonObj2 = jsonObj1.getJSONObject("AddressDetails");
			//判断返回数据中是否包含国家信息
			if(jsonObj2.has("Country")){
				JSONObject  jsonObj3 = jsonObj2.getJSONObject("Country");
				countryGetLocation.setCountryName(jsonObj3.getString("CountryName")); //国家名称
				countryGetLocation.setCountryNameCode(jsonObj3.getString("CountryNameCode"));//国家名称缩写
				
				// From here on every level is required. administrativeArea is attached only at the
				// end, so a missing Locality, DependentLocality or Thoroughfare leaves the country
				// name and code set but administrativeArea null.
				JSONObject  jsonObj4 = jsonObj3.getJSONObject("AdministrativeArea");
				AdministrativeArea administrativeArea = new AdministrativeArea();
				administrativeArea.setAdministrativeAreaName(jsonObj4.getString("AdministrativeAreaName"));//获取名称
				
				Locality locality = new Locality();
				JSONObject  jsonObj5 = jsonObj4.getJSONObject("Locality");
				locality.setLocalityName(jsonObj5.getString("LocalityName"));//城市
				
				JSONObject  jsonObj6 = jsonObj5.getJSONObject("DependentLocality");
				locality.setDependentLocalityName(jsonObj6.getString("DependentLocalityName"));//区域
				
				JSONObject  jsonObj7 = jsonObj6.getJSONObject("Thoroughfare");
				locality.setThoroughfareName(jsonObj7.getString("ThoroughfareName"));//具体地址弄
				
				administrativeArea.setLocality(locality);
				countryGetLocation.setAdministrativeArea(administrativeArea);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return countryGetLocation;
	}
}
