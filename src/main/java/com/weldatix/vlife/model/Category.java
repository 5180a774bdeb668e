/*
 * Category record that is both Serializable and an Android Parcelable, plus parsers for
 * result.category JSON. parseCategory unwraps the envelope, and parseCategoryByArray builds one
 * Category per element. The Parcel form carries only id, modid, parentid, name, isshow, ishot,
 * icon, memo and num. region, ispoi, isdeleted, orderName, oName, iconactive and the ename pair
 * are lost when a Category passes through a Parcel.
 */
package com.weldatix.vlife.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类
 *     
 */
public class Category implements Serializable,Parcelable {

	private static final long serialVersionUID = 2330212161592620417L;
	/**
	 * Filled from the "ordername" key with optInt, so a missing key gives 0.
	 */
	@Setter@Getter private int orderName;
	/**
	 * Uses hand-written accessors, getoName and setoName.
	 */
	private String oName;
	@Setter@Getter private String iconactive;

	
	
	@Setter@Getter private int region;
	@Setter@Getter private int ispoi;
	@Setter@Getter private int isdeleted;

	public String getoName() {
		return oName;
	}

	public void setoName(String oName) {
		this.oName = oName;
	}

	@Override
	public String toString() {
		return "Category [id=" + id + ", modid=" + modid + ", parentid="
				+ parentid + ", name=" + name + ", isshow=" + isshow
				+ ", ishot=" + ishot + ", icon=" + icon + ", memo=" + memo
				+ ", ispoi=" + ispoi + ", isdeleted=" + isdeleted + ", num="
				+ num + ", region=" + region + ", orderName=" + orderName
				+ ", oName=" + oName + ", iconactive=" + iconactive + "]";
	}

	@Setter@Getter private int id;
	/**
	 * The parser does not read modid or memo; they come only from the full constructor or a
	 * Parcel.
	 */
	@Setter@Getter private int modid;
	@Setter@Getter private int parentid;
	@Setter@Getter private String name;
	@Setter@Getter private String isshow;
	@Setter@Getter private String ishot;
	@Setter@Getter private String icon;
	@Setter@Getter private String memo;
	@Setter@Getter private int num;
	@Setter@Getter private String ename;
	@Setter@Getter private String ename_s;

	/**
	 * 默认构造函数
	 */
	public Category() {

	}
	/**
	 * 获取分类名称
	 * @return  分类名称
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置分类名称
	 * @param name  分类名称
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Sets exactly the nine fields that writeToParcel carries.
	 */
	public Category(int id, int modid, int parentid, String name,
					String isshow, String ishot, String icon, String memo, int num) {
		super();
		this.id = id;
		this.modid = modid;
		this.parentid = parentid;
		this.name = name;
		this.isshow = isshow;
		this.ishot = ishot;
		this.icon = icon;
		this.memo = memo;
		this.num = num;
	}

	public static ArrayList<Category> parseCategory(String jsonStr){
		ArrayList<Category> categoryList = new ArrayList<Category>();
		try {   
			JSONObject jsonObj = new JSONObject(jsonStr);
			JSONObject resultObj = jsonObj.getJSONObject("result");    //拿到result对象
			JSONArray jsonArray = resultObj.getJSONArray("category");	
			// Replaces the empty list only if result.category is found.
			categoryList = parseCategoryByArray(jsonArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return categoryList;      //返回集合
	}

	/**
	 * The cateid, parentid, name, ishot, icon, ispoi, region, oname and iconactive keys are read
	 * with getString. A missing one throws and ends the loop, but categories already added are
	 * kept. Integer fields are parsed from strings, and a NumberFormatException leaves this
	 * method.
	 */
	public static ArrayList<Category> parseCategoryByArray(JSONArray jsonArray){
		ArrayList<Category> categoryList = new ArrayList<Category>();
		try {
			for(int i=0; i < jsonArray.length(); i++){		    	  
				JSONObject jsonObj = (JSONObject)jsonArray.get(i);			    	  
				Category category = new Category();
				category.setId(Integer.parseInt(jsonObj.getString("cateid")));
				category.setParentid(Integer.parseInt(jsonObj.getString("parentid")));		
				category.setName(jsonObj.getString("name"));
				category.setIshot(jsonObj.getString("ishot"));
				String icon=jsonObj.getString("icon");
				category.setIcon(icon);
				category.setIspoi(Integer.parseInt(jsonObj.getString("ispoi")));
				category.setRegion(Integer.parseInt(jsonObj.getString("region")));

				// ordername, isshow, ename and ename_s are optional: a missing key gives 0 or an
				// empty string.
				int ordername=jsonObj.optInt("ordername");

				category.setOrderName(ordername);

				String oname=jsonObj.getString("oname");
				category.setoName(oname);
				String iconactive=jsonObj.getString("iconactive");
				category.setIconactive(iconactive);
				category.setIsshow(jsonObj.optString("isshow"));
				category.setEname(jsonObj.optString("ename"));
				category.setEname_s(jsonObj.optString("ename_s"));




				categoryList.add(category);			    	 			    	
			}
		} catch (JSONException e) {		
			e.printStackTrace();
		}
		return categoryList;
		
	}

	/**
	 * No file descriptors are written, so no content flags are set.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order (three ints, five strings, one int) must match the read order in CREATOR
	 * exactly. Adding a field means changing both places.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeInt(this.modid);
		dest.writeInt(this.parentid);
		dest.writeString(this.name);
		dest.writeString(this.isshow);
		dest.writeString(this.ishot);
		dest.writeString(this.icon);
		dest.writeString(this.memo);
		dest.writeInt(this.num);

	}
	
	/**
	 * Android uses this static field to rebuild a Category from a Parcel; it reads the fields in
	 * the order writeToParcel wrote them.
	 */
	public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {

		@Override
		public Category createFromParcel(Parcel source) {
			Category mCategory = new Category();
			mCategory.id = source.readInt();
			mCategory.modid = source.readInt();
			mCategory.parentid =source.readInt();
			mCategory.name = source.readString();
			mCategory.isshow = source.readString();
			mCategory.ishot = source.readString();
			mCategory.icon = source.readString();
			mCategory.memo = source.readString();
			mCategory.num = source.readInt();
			return mCategory;
		}

		@Override
		public Category[] newArray(int size) {
			return new Category[size];
		}
	};


}
