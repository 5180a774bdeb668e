/*
 * One area node in a parent/child hierarchy (id, parentid, level) with map coordinates and display
 * data, plus parsers for it. parseAreaJson unwraps result.area and passes the array to
 * parseAreaByArray, which builds one Area per element. A JSONException aborts the remaining
 * elements, but areas built earlier stay in the returned list.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商圈
 *     
 */
public class Area implements Serializable {

	private static final long serialVersionUID = -5988073215054095703L;
	@Setter@Getter private int ordernum;
	@Setter@Getter private String region;
	@Setter@Getter private String lng;
	@Setter@Getter private String lat;
	@Setter@Getter private String zoom;
	/**
	 * The parsers shown never set keyid or countryCode, so these stay at default unless their
	 * setters are called.
	 */
	@Setter@Getter private int keyid;
	@Setter@Getter private String countryCode;
	@Setter@Getter private String oname; 

	/**
	 * ordernum is not included.
	 */
	@Override
	public String toString() {
		return "Area [keyid=" + keyid + ", id=" + id + ", parentid="
				+ parentid + ", level=" + level + ", name=" + name + ", oname="
				+ oname + ", isuse=" + isuse + ", ishot=" + ishot
				+ ", ordername=" + ordername + ", lng=" + lng + ", lat=" + lat
				+ ", zoom=" + zoom + ", countryCode=" + countryCode
				+ ", region=" + region + "]";
	}

	@Setter@Getter private String ordername;
	@Setter@Getter private int id;
	@Setter@Getter private int parentid;
	@Setter@Getter private int level;
	@Setter@Getter private  String name;	
	@Setter@Getter private int isuse;
	@Setter@Getter private int ishot;
	
	/**
	 * 默认构造函数
	 */
	public Area()
	{
	}
	
	
	/**
	 * 通过自动解析的数据初始化LocalArea
	 * @param id	本区域id
	 * @param parentid   父区域id
	 * @param level 级别
	 * @param name	区域名称
	 * @param isuse 是否使用状态
	 * @param ishot 是否热搜
	 */
	public Area(int id,int parentid,int level,String name,int isuse,int ishot)
	{
		this.id = id;
		this.parentid = parentid;
		this.level = level;
		this.name = name;
		this.isuse = isuse;
		this.ishot = ishot;
	}
	
	
	/**
	 * 区域的json解析方法
	 * @param jsonStr
	 * @return  区域list
	 */
	public  static  ArrayList<Area> parseAreaJson(String jsonStr)
	{
		 ArrayList<Area> localareaList = new ArrayList<Area>();
		try {   
			JSONObject jsonObj = new JSONObject(jsonStr);
			JSONObject resultObj = jsonObj.getJSONObject("result");    //拿到result对象
			JSONArray jsonArray = resultObj.getJSONArray("area");	 
			// Replaces the empty list only if both envelope lookups succeed.
			localareaList = parseAreaByArray(jsonArray);		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return localareaList;      //返回本地区域集合
		
	}
	
	
	/**
	 * jsonArray的解析方法   分别给对象赋值
	 * @param jsonArray
	 * @return   区域集合
	 */
	public static ArrayList<Area> parseAreaByArray(JSONArray jsonArray)
	{
		ArrayList<Area> localAreaList = new ArrayList<Area>();
		 try {
			for(int i=0; i < jsonArray.length(); i++){		    	  
					    	   JSONObject jsonObj = (JSONObject)jsonArray.get(i);			    	  
					    	   Area localArea = new Area();
					    	   // The id comes from the "areaid" key. Numeric fields arrive as
					    	   // strings and go through Integer.parseInt, and a
					    	   // NumberFormatException is not a JSONException, so it leaves this
					    	   // method.
					    	   localArea.setId(Integer.parseInt(jsonObj.getString("areaid")));
					    	   localArea.setParentid(Integer.parseInt(jsonObj.getString("parentid")));
					    	   localArea.setLevel(Integer.parseInt(jsonObj.getString("level")));				    	 
					    	   localArea.setOrdername(jsonObj.getString("ordername"));
					    	   localArea.setName(jsonObj.getString("name"));
					    	   localArea.setOname(jsonObj.getString("oname")); 
					    	   localArea.setIsuse(Integer.parseInt(jsonObj.getString("isuse")));
					    	   localArea.setIshot(Integer.parseInt(jsonObj.getString("ishot"))); 
					    	   localArea.setLng(jsonObj.getString("lng"));
					    	   localArea.setLat(jsonObj.getString("lat"));
					    	   localArea.setZoom(jsonObj.getString("zoom"));
					    	   localArea.setRegion(jsonObj.getString("region"));
					    	   // ordernum is the only key read with optInt, so a missing value
					    	   // gives 0 instead of aborting the loop.
					    	   localArea.setOrdernum(jsonObj.optInt("ordernum"));
					    	   
					    	 localAreaList.add(localArea);				    	 			    	
			  }
		} catch (JSONException e) {		
			e.printStackTrace();
		}
		

		 return localAreaList;  
	}
	


	 
}
