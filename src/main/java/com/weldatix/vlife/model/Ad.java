/*
 * Holds one advertisement and builds Ad objects from three JSON shapes: a category ad list, a
 * single ad detail, and home-page ad entries. Each list parser turns every element of a JSONArray
 * into an Ad through optInt/optString, so a missing key gives 0 or an empty string instead of
 * failing. JSON errors are printed and swallowed. Callers therefore get an empty list, or an Ad
 * with default fields, rather than an exception.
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
 * 广告信息
 *
 */
public class Ad implements Serializable {

    private static final long serialVersionUID = -4499214834618975032L;
    /**
     * Filled only by parseHomeAds, from the "id" key.
     */
    @Getter
    @Setter
    private String couponid;
    @Getter
    @Setter
    private int adid;
    @Getter
    @Setter
    private int adposid;
    /**
     * parseArray fills both this field and adImgB from the same "img_b" key.
     */
    @Getter
    @Setter
    private String img_b;
    @Getter@Setter private int cityid;

    @Getter
    @Setter
    private int cateid;

    @Getter
    @Setter
    private int areaid;
    @Getter
    @Setter
    private int merid;
    @Getter
    @Setter
    private int emotion;
    @Getter
    @Setter
    private String adTitle;
    @Getter
    @Setter
    private String adContent;
    @Getter
    @Setter
    private String adImgS;
    @Getter
    @Setter
    private String adTextS;
    @Getter
    @Setter
    private String adImgB;
    @Getter
    @Setter
    private String adTextB;
    /**
     * These four fields use hand-written accessors, and only parse fills them.
     */
    private String mername;
    private String merphone;
    private String lat;
    private String lng;
    /**
     * Set only by parseHomeAds, from the "type" key.
     */
    @Getter@Setter private String adType;

    public String getMername() {
        return mername;
    }

    public void setMername(String mername) {
        this.mername = mername;
    }

    public String getMerphone() {
        return merphone;
    }

    public void setMerphone(String merphone) {
        this.merphone = merphone;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
    /**
     * couponid, img_b, cityid, the merchant name and phone, lat, lng and adType are not included.
     */
    @Override
    public String toString() {
        return "Ad [adid=" + adid + ", adposid=" + adposid + ", cateid="
                + cateid + ", areaid=" + areaid + ", merid=" + merid
                + ", emotion=" + emotion + ", adTitle=" + adTitle
                + ", adContent=" + adContent + ", adImgS=" + adImgS
                + ", adTextS=" + adTextS + ", adImgB=" + adImgB + ", adTextB="
                + adTextB + "]";
    }


    /**
     * Expects {"result":{"adlist":[...]}}; if either level is missing, the catch keeps the initial
     * empty list.
     */
    public static ArrayList<Ad> parse4Cate(String jsonStr) {
        ArrayList<Ad> adList = new ArrayList<Ad>();
        try {
            JSONObject object = new JSONObject(jsonStr);
            JSONObject result = object.getJSONObject("result");
            JSONArray adlist = result.getJSONArray("adlist");
            adList = parseArray(adlist);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adList;
    }

    /**
     * Reads only ids, the city and the image keys, so title, content and text fields stay null.
     * The per-element try lets the loop go on past an element that raises JSONException.
     */
    public static ArrayList<Ad> parseArray(JSONArray jsonArray) {
        ArrayList<Ad> adList = new ArrayList<Ad>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject obj = (JSONObject) jsonArray.get(i);

                Ad ad = new Ad();
                ad.setAdid(obj.optInt("adid"));
                ad.setAdposid(obj.optInt("adposid"));
                ad.setCateid(obj.optInt("cateid"));
                ad.setAreaid(obj.optInt("areaid"));
                ad.setMerid(obj.optInt("merid"));
                ad.setAdImgS(obj.optString("img_s"));
                ad.setCityid(obj.optInt("cityid"));
                ad.setImg_b(obj.optString("img_b"));
                ad.setAdImgB(obj.optString("img_b"));
                adList.add(ad);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return adList;
    }

    /**
     * Reads result.adetail. It never returns null: on a JSON error it returns an Ad whose fields
     * keep their defaults (0 or null), or those set before the failing lookup.
     */
    public static Ad parse(String jsonStr) {
        Ad ad = new Ad();
        try {
            JSONObject object = new JSONObject(jsonStr);
            JSONObject result = object.getJSONObject("result");
            JSONObject obj = result.getJSONObject("adetail");

            ad.setAdid(obj.optInt("adid"));
            ad.setAdposid(obj.optInt("adposid"));
            ad.setMername(obj.optString("mername"));
            ad.setMerid(obj.optInt("merid"));
            ad.setMerphone(obj.optString("merphone"));
            ad.setAdTitle(obj.optString("adtitle"));
            ad.setAdContent(obj.optString("adcontent"));
            ad.setAdImgS(obj.optString("img_s"));
            ad.setAdTextS(obj.optString("text_s"));
            ad.setAdImgB(obj.optString("img_b"));
            ad.setAdTextB(obj.optString("text_b"));
            ad.setMerphone(obj.optString("merphone"));
            ad.setLat(obj.optString("lat"));
            ad.setLng(obj.optString("lng"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ad;
    }

    /**
     * Uses different key names from parseArray: id to couponid, img to adImgS, name to adTitle,
     * slogan to adContent. Missing keys give explicit defaults of "" or 0.
     */
    public static ArrayList<Ad> parseHomeAds(JSONArray jsonArray) {
        ArrayList<Ad> adList = new ArrayList<Ad>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject obj = (JSONObject) jsonArray.get(i);

                Ad ad = new Ad();
                ad.setCouponid(obj.optString("id", ""));
                ad.setMerid(obj.optInt("merid", 0));
                ad.setAdImgS(obj.optString("img",""));
                ad.setAdTitle(obj.optString("name",""));
                ad.setAdType(obj.optString("type",""));
                ad.setAdContent(obj.optString("slogan",""));
                adList.add(ad);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return adList;
    }
}
