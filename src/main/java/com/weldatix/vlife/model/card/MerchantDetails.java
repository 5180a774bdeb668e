/*
 * Holds one merchant's profile, rating, map coordinates, the ifCpc and ifLucky flags and nested
 * lists, and builds instances from JSON with org.json. parseList takes a whole response text and
 * continues only when its code is 200. It then stores result.total in the shared static total and
 * turns each element of result.merchant into an instance, together with its products, promotions,
 * coupons, events, ads, subjects, reviews, check-ins and labels. parseDetail takes one merchant
 * object that is already unwrapped, reads a smaller set of fields plus pictures, share texts and
 * reviews built by Review, and lets the first picture replace the logo. Every lookup goes through
 * an opt method, so a missing scalar key gives "", 0 or NaN instead of an exception, and fields a
 * parser does not set keep their defaults: null, 0, or "" for the four share texts.
 */
package com.weldatix.vlife.model.card;

import com.weldatix.vlife.model.MerchantChecken;
import com.weldatix.vlife.model.MerchantDetailsReview;
import com.weldatix.vlife.model.MerchantDetailsUser;
import com.weldatix.vlife.model.Review;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家
 *
 *
 */
public class MerchantDetails implements Serializable {
	/**
	 * Fixed so that instances serialized earlier still deserialize after the class changes; a new
	 * value makes those stored forms unreadable. Serializing an instance also writes every element
	 * of its lists, so those element types must be serializable too.
	 */
	private static final long serialVersionUID = -2834944865833471433L;
	private String merid;
	private String result;
	private String name;
	private String oname;
	/**
	 * Public, so callers can read or write it directly as well as through getSlogan and setSlogan.
	 */
	public String slogan;
	private String logo_s;
	/**
	 * Filled by both parsers with optDouble: "star": 4.5 and "star": "4.5" both give 4.5, and a
	 * missing key gives NaN, not 0.
	 */
	private double star;
	private String ifCpc; // 是否参与广告
	private String ifLucky; // 是否参与灵击
	private double cpc_amount; // 累计花费
	private double cpc_unit; // 消费单价
	private int cateid;
	private int classid;
	/**
	 * parseList fills this from the "branch_str" key; parseDetail leaves it null.
	 */
	private String other;
	private int viptype;
	/**
	 * Kept as text here, while MerchantDetailsReview receives its averageprice as a double.
	 */
	private String averageprice;
	private String region;
	private String phone;
	private String address;
	/**
	 * Both parsers fill this from the JSON key "business", spelled differently from the field.
	 */
	private String bussiness;
	private String introduce;
	/**
	 * Both parsers read lng and lat with optDouble, so a merchant without coordinates holds NaN in
	 * each, which compares unequal even to itself.
	 */
	private double lng;
	private double lat;
	/**
	 * Only parseList sets the two Google coordinates; after parseDetail they stay 0.0.
	 */
	private double lng_google;// by google map
	private double lat_google;// by google map
	private String url;
	private String email;
	/**
	 * Neither parser sets this, so it stays 0.0 until setDistance is called.
	 */
	private float distance;
	private int city;
	/**
	 * parseList fills this from the "nearby_str" key; parseDetail leaves it null.
	 */
	private String nearby;
	private String posterad;
	/**
	 * Only parseDetail sets this, from "reviewnum", as text, and a missing key gives ""; parseList
	 * leaves it null.
	 */
	private String review_num;

	private int favorited;// 商家是否已被收藏

	private int admined;// 商家是否是管理员的 1是 0否
	/**
	 * Only parseList sets admined and userid; both read 0 when the key is absent.
	 */
	private int userid;

	/**
	 * parseList gives each of these nine lists a new ArrayList, empty when the JSON array is [];
	 * parseDetail sets none of them, so they are null on its results.
	 */
	private ArrayList<MerchantDetailsProduct> product;
	private ArrayList<MerchantDetailsPromote> promote;
	private ArrayList<MerchantDetailsReview> review;
	private ArrayList<MerchantDetailsSubject> subject;
	private ArrayList<MerchantLabel> label;
	private ArrayList<MerchantDetailsEvt> evts;
	private ArrayList<MerchantDetailsCoupon> coupons;
	private ArrayList<MerchantDetailsAd> ads;
	/**
	 * Filled from the "checkin" array of each merchant.
	 */
	private ArrayList<MerchantChecken> checken;

	public ArrayList<MerchantChecken> getChecken() {
		return checken;
	}

	public void setChecken(ArrayList<MerchantChecken> checken) {
		this.checken = checken;
	}

	public ArrayList<MerchantDetailsReview> getReview() {
		return review;
	}

	public void setReview(ArrayList<MerchantDetailsReview> review) {
		this.review = review;
	}

	public double getStar() {
		return star;
	}

	public void setStar(double star) {
		this.star = star;
	}

	/**
	 * Static and public, so one count is shared by every instance and caller and can be changed
	 * from anywhere; only parseList writes it, and parseDetail leaves it as it was.
	 */
	public static int total = 0;

	public static int getTotal() {
		return total;
	}

	public static void setTotal(int total) {
		MerchantDetails.total = total;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMerid() {
		return merid;
	}

	public void setMerid(String merid) {
		this.merid = merid;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getBussiness() {
		return bussiness;
	}

	public void setBussiness(String bussiness) {
		this.bussiness = bussiness;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public String getAverageprice() {
		return averageprice;
	}

	public void setAverageprice(String averageprice) {
		this.averageprice = averageprice;
	}

	public String getSlogan() {
		return slogan;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public String getLogo_s() {
		return logo_s;
	}

	public void setLogo_s(String logo_s) {
		this.logo_s = logo_s;
	}

	public int getViptype() {
		return viptype;
	}

	public void setViptype(int viptype) {
		this.viptype = viptype;
	}

	public ArrayList<MerchantDetailsProduct> getProduct() {
		return product;
	}

	public void setProduct(ArrayList<MerchantDetailsProduct> product) {
		this.product = product;
	}

	/**
	 * Returns the same field as getPromote; the two getter names are interchangeable.
	 */
	public ArrayList<MerchantDetailsPromote> getPromte() {
		return promote;
	}

	/**
	 * Writes the same field as setPromote; parseList calls this one to store the promotions.
	 */
	public void setPromte(ArrayList<MerchantDetailsPromote> promte) {
		promote = promte;
	}

	public ArrayList<MerchantDetailsSubject> getSubject() {
		return subject;
	}

	public void setSubject(ArrayList<MerchantDetailsSubject> subject) {
		this.subject = subject;
	}

	public ArrayList<MerchantLabel> getLabel() {
		return label;
	}

	public void setLabel(ArrayList<MerchantLabel> label) {
		this.label = label;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	/**
	 * @return the lng_google
	 */
	public double getLng_google() {
		return lng_google;
	}

	/**
	 * @param lng_google
	 *            the lng_google to set
	 */
	public void setLng_google(double lng_google) {
		this.lng_google = lng_google;
	}

	/**
	 * @return the lat_google
	 */
	public double getLat_google() {
		return lat_google;
	}

	/**
	 * @param lat_google
	 *            the lat_google to set
	 */
	public void setLat_google(double lat_google) {
		this.lat_google = lat_google;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * 
	 * @param email
	 *            the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * 商家是否被收藏
	 * 
	 * @return 0:未收藏 1：已经收藏
	 */
	public int getFavorited() {
		return favorited;
	}

	/**
	 * 设置商家是否被收藏
	 * 
	 * @param favorited
	 *            0:未收藏 1：已经收藏
	 */
	public void setFavorited(int favorited) {
		this.favorited = favorited;
	}

	public String getPosterad() {
		return posterad;
	}

	public void setPosterad(String posterad) {
		this.posterad = posterad;
	}

	/**
	 * @return the promote
	 */
	public ArrayList<MerchantDetailsPromote> getPromote() {
		return promote;
	}

	/**
	 * @param promote
	 *            the promote to set
	 */
	public void setPromote(ArrayList<MerchantDetailsPromote> promote) {
		this.promote = promote;
	}

	/**
	 * @return the city
	 */
	public int getCity() {
		return city;
	}

	/**
	 * @param city
	 *            the city to set
	 */
	public void setCity(int city) {
		this.city = city;
	}

	/**
	 * @return the nearby
	 */
	public String getNearby() {
		return nearby;
	}

	/**
	 * @param nearby
	 *            the nearby to set
	 */
	public void setNearby(String nearby) {
		this.nearby = nearby;
	}

	/**
	 * @return the evts
	 */
	public ArrayList<MerchantDetailsEvt> getEvts() {
		return evts;
	}

	/**
	 * @param evts
	 *            the evts to set
	 */
	public void setEvts(ArrayList<MerchantDetailsEvt> evts) {
		this.evts = evts;
	}

	/**
	 * 
	 * @return the coupon
	 */
	public ArrayList<MerchantDetailsCoupon> getCoupons() {
		return coupons;
	}

	/**
	 * 
	 * @param coupon
	 *            the coupon to set
	 */
	public void setCoupons(ArrayList<MerchantDetailsCoupon> coupon) {
		this.coupons = coupon;
	}

	/**
	 * 
	 * @return the ads
	 */
	public ArrayList<MerchantDetailsAd> getAds() {
		return ads;
	}

	/**
	 * 
	 * @param ads
	 *            the ad to set
	 */
	public void setAds(ArrayList<MerchantDetailsAd> ads) {
		this.ads = ads;
	}

	/**
	 * 
	 * @return the admined
	 */
	public int getAdmined() {
		return admined;
	}

	/**
	 * 
	 * @param admined
	 *            is the merchant admined
	 */
	public void setAdmined(int admined) {
		this.admined = admined;
	}

	/**
	 * 
	 * @return the userid
	 */
	public int getUserid() {
		return userid;
	}

	/**
	 * 
	 * @param userid
	 *            is the merchant user what id
	 */
	public void setUserid(int userid) {
		this.userid = userid;
	}

	public double getCpc_amount() {
		return cpc_amount;
	}

	public void setCpc_amount(double cpc_amount) {
		this.cpc_amount = cpc_amount;
	}

	public double getCpc_unit() {
		return cpc_unit;
	}

	public void setCpc_unit(double cpc_unit) {
		this.cpc_unit = cpc_unit;
	}

	public String getIfLucky() {
		return ifLucky;
	}

	public void setIfLucky(String iflucky) {
		this.ifLucky = iflucky;
	}

	public String getIfCpc() {
		return ifCpc;
	}

	public void setIfCpc(String ifcpc) {
		this.ifCpc = ifcpc;
	}

	public int getCateid() {
		return cateid;
	}

	public void setCateid(int cateid) {
		this.cateid = cateid;
	}

	public String getOname() {
		return oname;
	}

	public void setOname(String oname) {
		this.oname = oname;
	}

	/**
	 * Only parseDetail sets this, never to null: it holds every string of the "pics" array in
	 * order, or is empty when that array is missing or [].
	 */
	private ArrayList<String> pics;

	/**
	 * A separate list from review: parseDetail fills it with Review objects from the same "review"
	 * key that parseList reads into MerchantDetailsReview objects, and parseList leaves it null.
	 */
	private ArrayList<Review> reviews;

	public ArrayList<String> getPics() {
		return pics;
	}

	public void setPics(ArrayList<String> pics) {
		this.pics = pics;
	}

	public ArrayList<Review> getReviews() {
		return reviews;
	}

	public void setReviews(ArrayList<Review> reviews) {
		this.reviews = reviews;
	}

	public String getReview_num() {
		return review_num;
	}

	public void setReview_num(String review_num) {
		this.review_num = review_num;
	}

	/**
	 * Start as "" rather than null, so instances from parseList, which never sets them, still
	 * return "".
	 */
	private String luckyShareTitle = "";
	private String luckyShareImg = "";
	private String luckyShareContent = "";
	private String luckyShareUrl = "";

	public String getLuckyShareTitle() {
		return luckyShareTitle;
	}

	public void setLuckyShareTitle(String luckyShareTitle) {
		this.luckyShareTitle = luckyShareTitle;
	}

	public String getLuckyShareImg() {
		return luckyShareImg;
	}

	public void setLuckyShareImg(String luckyShareImg) {
		this.luckyShareImg = luckyShareImg;
	}

	public String getLuckyShareContent() {
		return luckyShareContent;
	}

	public void setLuckyShareContent(String luckyShareContent) {
		this.luckyShareContent = luckyShareContent;
	}

	public String getLuckyShareUrl() {
		return luckyShareUrl;
	}

	public void setLuckyShareUrl(String luckyShareUrl) {
		this.luckyShareUrl = luckyShareUrl;
	}

	public int getClassid() {
		return classid;
	}

	public void setClassid(int classid) {
		this.classid = classid;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	/**
	 * Leaves every field at its default; the parsers fill the instance through the setters.
	 */
	public MerchantDetails() {

	}

	/**
	 * 商家列表
	 * 
	 * @param json
	 * @return
	 */
	public static ArrayList<MerchantDetails> parseList(String json) {
		// Returned in every outcome: empty when the text is malformed or the code is not 200,
		// otherwise one entry per merchant in response order.
		ArrayList<MerchantDetails> list = new ArrayList<>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			// optInt gives 0 when "code" is absent, so such a response is treated as not 200 and
			// leaves total unchanged.
			int code = jsonObj.optInt("code");
			if (code == 200) {
				// A 200 response is expected to carry a "result" object holding a "merchant"
				// array; both are used directly after these lookups.
				JSONObject jsonResult = jsonObj.optJSONObject("result");
				// The total lands in the static field shared by every instance and caller, so each
				// successful parse overwrites the count from any earlier one, and it is set before
				// any merchant is read. The value may be text or a number: "total": "37" and
				// "total": 37 both give 37. A missing or non-numeric value gives 0.
				total = jsonResult.optInt("total");
				JSONArray jsonArray = jsonResult.optJSONArray("merchant");
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each element is expected to be an object; the fields below are read from it
					// in turn.
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					MerchantDetails merchant = new MerchantDetails();
					// merid stays text: "merid": 12 gives "12", and a missing key gives "".
					merchant.setMerid(jsonObject.optString("merid"));
					merchant.setName(jsonObject.optString("name"));
					merchant.setOname(jsonObject.optString("oname"));
					merchant.setSlogan(jsonObject.optString("slogan"));
					merchant.setLogo_s(jsonObject.optString("logo_s"));
					merchant.setStar(jsonObject.optDouble("star"));
					merchant.setAverageprice(jsonObject.optString("averageprice"));
					merchant.setRegion(jsonObject.optString("region"));
					// optInt also reads numeric strings: "viptype": "2" gives 2, while "vip" gives
					// 0.
					merchant.setViptype(jsonObject.optInt("viptype"));
					merchant.setPhone(jsonObject.optString("phone"));
					merchant.setAddress(jsonObject.optString("address"));
					merchant.setBussiness(jsonObject.optString("business"));
					merchant.setIntroduce(jsonObject.optString("introduce"));

					merchant.setCateid(jsonObject.optInt("cateid"));
					merchant.setClassid(jsonObject.optInt("classid"));
					merchant.setCity(jsonObject.optInt("city"));

					// Missing cost values become NaN through optDouble, not 0.
					merchant.setCpc_amount(jsonObject.optDouble("cpc_amount"));
					merchant.setCpc_unit(jsonObject.optDouble("cpc_unit"));
					// The JSON keys are lower case ("ifcpc", "iflucky"), unlike the field names;
					// the values are kept as text.
					merchant.setIfCpc(jsonObject.optString("ifcpc"));
					merchant.setIfLucky(jsonObject.optString("iflucky"));
					// Each nested array from here to "label" is walked by its length, so every
					// merchant in a 200 response is expected to include product, promote, coupon,
					// evt, cfad, subject, review, checkin and label, using [] when there are none.
					JSONArray productarray = jsonObject.optJSONArray("product");
					ArrayList<MerchantDetailsProduct> listProduct = new ArrayList<MerchantDetailsProduct>();
					for (int j = 0; j < productarray.length(); j++) {
						JSONObject jsonObjectProduct = productarray.optJSONObject(j);
						MerchantDetailsProduct product = new MerchantDetailsProduct();
						product.setPdid(jsonObjectProduct.optInt("pdid"));
						product.setPdname(jsonObjectProduct.optString("pdname"));
						product.setPicurl_s(jsonObjectProduct.optString("picurl_s"));
						product.setPrice(jsonObjectProduct.optString("price"));
						listProduct.add(product);
					}
					merchant.setProduct(listProduct);

					JSONArray promotearray = jsonObject.optJSONArray("promote");
					ArrayList<MerchantDetailsPromote> listPromote = new ArrayList<MerchantDetailsPromote>();
					for (int m = 0; m < promotearray.length(); m++) {
						JSONObject jsonObjectPromote = promotearray.optJSONObject(m);
						MerchantDetailsPromote promote = new MerchantDetailsPromote();
						promote.setPrmtid(jsonObjectPromote.optInt("prmtid"));
						promote.setTitle(jsonObjectPromote.optString("title"));
						listPromote.add(promote);
					}
					merchant.setPromte(listPromote);

					// A coupon's "name" becomes its title and its "total" becomes its redeem
					// number; the ids and url stay text.
					JSONArray coupon_array = jsonObject.optJSONArray("coupon");
					ArrayList<MerchantDetailsCoupon> listCoupon = new ArrayList<MerchantDetailsCoupon>();
					for (int m = 0; m < coupon_array.length(); m++) {
						JSONObject jsonObjectCoupon = coupon_array.optJSONObject(m);
						MerchantDetailsCoupon coupon = new MerchantDetailsCoupon();
						coupon.setTitle(jsonObjectCoupon.optString("name"));
						coupon.setRedeemNumber(jsonObjectCoupon.optInt("total"));
						coupon.setCouponId(jsonObjectCoupon.optString("coupon_id"));
						coupon.setUrl(jsonObjectCoupon.optString("url"));
						coupon.setVoucherId(jsonObjectCoupon.optString("voucher_id"));
						listCoupon.add(coupon);
					}
					merchant.setCoupons(listCoupon);

					JSONArray evt_array = jsonObject.optJSONArray("evt");
					ArrayList<MerchantDetailsEvt> listEvt = new ArrayList<MerchantDetailsEvt>();
					for (int m = 0; m < evt_array.length(); m++) {
						JSONObject jsonObjectEvt = evt_array.optJSONObject(m);
						MerchantDetailsEvt evt = new MerchantDetailsEvt();
						evt.setEvtid(jsonObjectEvt.optInt("evtid"));
						evt.setTitle(jsonObjectEvt.optString("title"));
						listEvt.add(evt);
					}
					merchant.setEvts(listEvt);

					// Ads come from the "cfad" array, and each element's own "cfad" key gives its
					// number.
					JSONArray ad_array = jsonObject.optJSONArray("cfad");
					ArrayList<MerchantDetailsAd> listAd = new ArrayList<MerchantDetailsAd>();
					for (int m = 0; m < ad_array.length(); m++) {
						JSONObject jsonObjectAd = ad_array.optJSONObject(m);
						MerchantDetailsAd ad = new MerchantDetailsAd();
						ad.setCfad(jsonObjectAd.optInt("cfad"));
						ad.setTitle(jsonObjectAd.optString("title"));
						listAd.add(ad);
					}
					merchant.setAds(listAd);

					JSONArray subjectarray = jsonObject.optJSONArray("subject");
					ArrayList<MerchantDetailsSubject> listSubject = new ArrayList<MerchantDetailsSubject>();
					for (int n = 0; n < subjectarray.length(); n++) {
						JSONObject jsonObjectSubject = subjectarray.optJSONObject(n);
						MerchantDetailsSubject subject = new MerchantDetailsSubject();
						subject.setCsid(jsonObjectSubject.optInt("csid"));
						subject.setCsname(jsonObjectSubject.optString("csname"));
						listSubject.add(subject);
					}
					merchant.setSubject(listSubject);

					// Every review element is expected to hold a "user" object, read below into a
					// MerchantDetailsUser.
					JSONArray rewiewarray = jsonObject.optJSONArray("review");
					ArrayList<MerchantDetailsReview> listReview = new ArrayList<MerchantDetailsReview>();
					for (int j = 0; j < rewiewarray.length(); j++) {
						JSONObject jsonObjectRewiew = rewiewarray.optJSONObject(j);
						MerchantDetailsReview rewiew = new MerchantDetailsReview();
						rewiew.setRevid(jsonObjectRewiew.optInt("revid"));
						JSONObject jsonObjectUser = jsonObjectRewiew.optJSONObject("user");
						MerchantDetailsUser user = new MerchantDetailsUser();
						user.setUserid(jsonObjectUser.optInt("userid"));
						user.setUsername(jsonObjectUser.optString("username"));
						user.setUserpic(jsonObjectUser.optString("userpic"));
						rewiew.setUser(user);
						rewiew.setPic(jsonObjectRewiew.optString("pic"));
						rewiew.setPic_s(jsonObjectRewiew.optString("pic_s"));
						rewiew.setStar(jsonObjectRewiew.optDouble("star"));
						// Review prices are numbers here: "averageprice": "35" gives 35.0, and a
						// missing key gives NaN.
						rewiew.setAverageprice(jsonObjectRewiew.optDouble("averageprice"));
						rewiew.setContent(jsonObjectRewiew.optString("content"));
						rewiew.setAddtime(jsonObjectRewiew.optString("addtime"));
						rewiew.setRecommendnum(jsonObjectRewiew.optInt("recommendnum"));
						rewiew.setTotal(jsonObjectRewiew.optInt("total"));
						listReview.add(rewiew);
					}
					merchant.setReview(listReview);

					// Check-ins share the review's user shape but carry no averageprice or
					// recommendnum; each element also needs a "user" object.
					JSONArray checkinarray = jsonObject.optJSONArray("checkin");
					ArrayList<MerchantChecken> listChecken = new ArrayList<MerchantChecken>();
					for (int j = 0; j < checkinarray.length(); j++) {
						JSONObject jsonObjectRewiew = checkinarray.optJSONObject(j);
						MerchantChecken rewiew = new MerchantChecken();
						rewiew.setCheckid(jsonObjectRewiew.optInt("checkid"));
						JSONObject jsonObjectUser = jsonObjectRewiew.optJSONObject("user");
						MerchantDetailsUser user = new MerchantDetailsUser();
						user.setUserid(jsonObjectUser.optInt("userid"));
						user.setUsername(jsonObjectUser.optString("username"));
						user.setUserpic(jsonObjectUser.optString("userpic"));
						rewiew.setUser(user);
						rewiew.setPic(jsonObjectRewiew.optString("pic"));
						rewiew.setPic_s(jsonObjectRewiew.optString("pic_s"));
						rewiew.setStar(jsonObjectRewiew.optDouble("star"));
						rewiew.setContent(jsonObjectRewiew.optString("content"));
						rewiew.setAddtime(jsonObjectRewiew.optString("addtime"));
						rewiew.setTotal(jsonObjectRewiew.optInt("total"));
						listChecken.add(rewiew);
					}
					merchant.setChecken(listChecken);

					JSONArray labelarray = jsonObject.optJSONArray("label");
					ArrayList<MerchantLabel> listLabel = new ArrayList<MerchantLabel>();
					for (int l = 0; l < labelarray.length(); l++) {
						JSONObject jsonObjectLabel = labelarray.optJSONObject(l);
						MerchantLabel label = new MerchantLabel();
						label.setLid(jsonObjectLabel.optInt("lid"));
						label.setLname(jsonObjectLabel.optString("lname"));
						label.setRnum(jsonObjectLabel.optInt("rnum"));
						label.setRnum_type(jsonObjectLabel.optInt("rnum_type"));
						label.setTotal(jsonObjectLabel.optInt("total"));
						listLabel.add(label);
					}
					merchant.setLabel(listLabel);
					merchant.setLng(jsonObject.optDouble("lng"));
					merchant.setLat(jsonObject.optDouble("lat"));

					merchant.setLng_google(jsonObject.optDouble("lng_google"));
					merchant.setLat_google(jsonObject.optDouble("lat_google"));

					merchant.setEmail(jsonObject.optString("email"));
					merchant.setUrl(jsonObject.optString("url"));
					// A missing "favorited" key reads as 0, the value the getter's comment gives
					// for not favorited.
					merchant.setFavorited(jsonObject.optInt("favorited"));

					merchant.setNearby(jsonObject.optString("nearby_str"));
					merchant.setOther(jsonObject.optString("branch_str"));
					merchant.setPosterad(jsonObject.optString("posterad"));

					merchant.setAdmined(jsonObject.optInt("admined"));
					merchant.setUserid(jsonObject.optInt("userid"));
					// The merchant is added only once all its fields and lists are set.
					list.add(merchant);
				}
			}
		} catch (JSONException e) {
			// Malformed text makes the JSONObject constructor throw before any merchant is added,
			// so the trace is printed and the empty list is returned.
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Reads one merchant object directly, without the code/result envelope, and never touches
	 * total; jsonObject must not be null. Fields it does not read, such as the nine lists
	 * parseList fills, the Google coordinates, email, url, ifCpc and userid, stay null or 0.
	 */
	public static MerchantDetails parseDetail(JSONObject jsonObject) {
		MerchantDetails merchant = new MerchantDetails();
		merchant.setMerid(jsonObject.optString("merid"));
		merchant.setName(jsonObject.optString("name"));
		merchant.setOname(jsonObject.optString("oname"));
		merchant.setSlogan(jsonObject.optString("slogan"));
		merchant.setLogo_s(jsonObject.optString("logo_s"));
		merchant.setStar(jsonObject.optDouble("star"));
		merchant.setAverageprice(jsonObject.optString("averageprice"));
		merchant.setRegion(jsonObject.optString("region"));
		merchant.setViptype(jsonObject.optInt("viptype"));
		merchant.setPhone(jsonObject.optString("phone"));
		merchant.setAddress(jsonObject.optString("address"));
		merchant.setBussiness(jsonObject.optString("business"));
		merchant.setIntroduce(jsonObject.optString("introduce"));
		merchant.setCateid(jsonObject.optInt("cateid"));
		merchant.setClassid(jsonObject.optInt("classid"));
		merchant.setCity(jsonObject.optInt("city"));
		// The key is "reviewnum" without an underscore, read as text: "reviewnum": 12 gives "12".
		merchant.setReview_num(jsonObject.optString("reviewnum"));
		merchant.setLng(jsonObject.optDouble("lng"));
		merchant.setLat(jsonObject.optDouble("lat"));
		merchant.setFavorited(jsonObject.optInt("favorited"));
		// The "" default matches what optString gives without one, so a missing "iflucky" reads as
		// "" in both parsers.
		merchant.setIfLucky(jsonObject.optString("iflucky", ""));

		// The "circle_*" keys fill the share texts; each falls back to "", matching the field
		// initializers.
		merchant.setLuckyShareTitle(jsonObject.optString("circle_title", ""));
		merchant.setLuckyShareContent(jsonObject.optString("circle_content", ""));
		merchant.setLuckyShareImg(jsonObject.optString("circle_img", ""));
		merchant.setLuckyShareUrl(jsonObject.optString("circle_url", ""));

		JSONArray picArray = jsonObject.optJSONArray("pics");
		ArrayList<String> pics = new ArrayList<String>();
		// A missing "pics" key or a non-array value gives null from optJSONArray; both that and []
		// leave pics empty.
		if (picArray != null && picArray.length() > 0) {
			for (int i = 0; i < picArray.length(); i++) {
				pics.add(picArray.optString(i));
			}
		}
		// Set before the logo swap below, which reads the first picture back through getPics.
		merchant.setPics(pics);
		// the first picture replaces the logo
		if (pics.size() > 0)
			merchant.setLogo_s(merchant.getPics().get(0));

		// get the reviews
		merchant.setReviews(Review.praseReviewByArray_v4(jsonObject.optJSONArray("review")));

		// Returned even when the object carries none of the expected keys; the scalar fields then
		// hold "", 0 or NaN and pics is empty.
		return merchant;
	}

}
