/*
 * Shared pool of ads served four at a time in rotating groups. setAdsPool appends parsed entries,
 * and setTotal fixes how many of them are cycled. getNextAdsGroup walks the list by group index,
 * wraps with modulo, and resets once shownCount reaches total.
 */
package com.weldatix.vlife.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告池
 *     
 */
public class AdsPool {
	
	private ArrayList<Ad> adsPool;
	private static AdsPool instance;
	private int total;		//总广告数量
	private int shownCount;	//已经显示的数量
	private int group;	//页数 ，一页4个数据
	
	public ArrayList<Ad> getAdsPool() {
		return adsPool;
	}

	/**
	 * Each entry keeps only merid, image and name; a null array adds nothing. Entries are
	 * appended, not replaced.
	 */
	public void setAdsPool(JSONArray adsJson) {
		if (adsJson != null) {
			for (int i = 0; i < adsJson.length(); i++) {
				JSONObject json = null;
                try {
                    json = (JSONObject) adsJson.get(i);
                   Ad ad = new Ad();
				   ad.setMerid(json.optInt("merid",0));
                   ad.setAdImgS(json.optString("img",""));
				   ad.setAdTitle(json.optString("name",""));
				   adsPool.add(ad);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
			}
		}
		
	}
	
	//设置总广告数量
	public void setTotal(int t){
		this.total = t;
	}
	public int getTotal(){
		return this.total;
	}
	
	/**
	 * 获取下一组广告
	 */
	public ArrayList<Ad> getNextAdsGroup(){
		// Expects total to be positive and no larger than the pool size, since it is both the
		// modulo divisor and the index bound.
		if(shownCount >= total){
			//复位
			group = 0;
			shownCount = 0;
		}
		ArrayList<Ad> nextAds = new ArrayList<Ad>();
		for (int i = 0; i < 4; i++) {
			// Example with total 6: the first call returns indices 0-3 and leaves group 1. The
			// second call takes 4 and 5, then the reset sets group to 0 mid-loop, so it continues
			// with indices 2 and 3.
			nextAds.add(adsPool.get((4*group+i)%total));
			shownCount++;
			if(shownCount >= total){
				group = 0;
				shownCount = 0;
			}
		}
		group = group + 1;
		return nextAds;
	}
	

	public AdsPool(){
		adsPool = new ArrayList<Ad>();
		total = 0;
		shownCount = 0;
		group = 0;
	}
	
	/**
	 * Lazily creates one shared instance; synchronized so that concurrent first calls see the same
	 * object.
	 */
	public static synchronized AdsPool getInstance(){
		if(instance == null){
			instance = new AdsPool();
		}
		return instance;
	}
	
}
