/*
 * Builds request URLs as plain strings for the app's backend and for a few outside map and
 * geocoding services; nothing here sends a request. Most builders join a base address, a query
 * that picks a handler with c and an action with m, the caller's arguments as given, and the
 * suffix from token(). That suffix signs each request with an MD5 of the current second,
 * ANDROID_KEY and the device's ANDROID_ID. Base addresses are shared static state: setHost
 * rebuilds HOST and URL_API from a stored country code, while URL_API_HOST is fixed when the class
 * loads.
 */
package com.weldatix.vlife.api;

import android.provider.Settings;

import com.weldatix.core.utils.BaseUtils;
import com.weldatix.vlife.app.AppContext;

/**
 * Every member is static, so HOST and URL_API are shared by all callers in the process, and a host
 * switch affects every URL built after it.
 */
public class URLs {
	public final static String HOST_US = "api.app.example";
	public final static String HOST_CN = "api.app.example";
	/**
	 * Not final because setHost reassigns it. Builders written as HTTPS + HOST + "/" read it on
	 * each call, so they follow any assignment to this public field, even one made without
	 * rebuilding URL_API.
	 */
	public static String HOST = "api.app.example";
	public final static String HTTP = "http://";
	public final static String HTTPS = "https://";
	public static final String IP = "push.app.example";
	public static final String PORT = "80";
	/**
	 * Goes into every request hash, between the timestamp and the device ID, so changing it
	 * changes every tk value that getToken and token() produce.
	 */
	public static final String ANDROID_KEY = "YOUR_ANDROID_KEY";
	/**
	 * Sent as the v parameter by token(), next to PlatVer, which is sent as pv.
	 */
	public static final String VERSION = "3";

	public final static String PlatVer = "a";

	private final static String URL_API_HOST = HTTPS + HOST + "/" + PORT + "/";
	public final static String UPDATE_VERSION = URL_API_HOST
			+ "MobileAppVersion.json";
	public static final String comment_PIC = "http://img.app.example//nopic.gif";

	/**
	 * Ends with a slash so builders can append "?c=..." directly. setHost rebuilds it; any other
	 * change to HOST leaves it pointing at the old host.
	 */
	private static String URL_API = HTTPS + HOST + "/";
	private final static String URL_SPLITTER = "/";
	private final static String URL_UNDERLINE = "_";

	/**
	 * Resolved the first time the class is used, so AppContext.getApp() must already return the
	 * running application before any URLs member is touched. setHost and getUUID both read through
	 * it.
	 */
	private static AppContext appContext = (AppContext) AppContext.getApp()
			.getApplicationContext();

	/**
	 * Reads the stored property gps_country_name_code. Exactly "1" selects HOST_US, any other
	 * non-empty code selects HOST_CN, and a null or empty value falls back to HOST_US.
	 */
	public static void setHost() {
		String countryCode = appContext.getProperty("gps_country_name_code");
		if (countryCode != null && !"".equals(countryCode)) {
			if ("1".equals(countryCode)) {
				HOST = HOST_US;
			} else {
				HOST = HOST_CN;
			}
		} else {
			HOST = HOST_US;
		}
		// URL_API is a copy built from HOST, not a live read, so it has to be rebuilt here.
		// Without this line, builders that use URL_API would keep the old host while the HTTPS +
		// HOST builders moved to the new one.
		URL_API = HTTPS + HOST + "/";
	}

	/**
	 * MD5 over time + key + device ID, concatenated with no separator. getTime is read here on its
	 * own. token() does not call this and instead hashes the same time value it sends as ts.
	 */
	public static String getToken() {
		return BaseUtils.getMD5(getTime() + ANDROID_KEY + getUUID());
	}

	public static String getUUID() {
		// Reads ANDROID_ID from the platform's secure settings on every call, with no caching. The
		// result is both the device part of the hash and the ud parameter.
		String mDeviceID = Settings.Secure.getString(appContext
				.getContentResolver(), Settings.Secure.ANDROID_ID);
		return mDeviceID;
	}

	// Unix time in seconds: the first 10 digits of the millisecond timestamp
	public static String getTime() {
		String timestamp = System.currentTimeMillis() + "";
		// Cuts the string instead of dividing. With a 13-digit millisecond count such as
		// 1234567890123, it keeps 1234567890, the same as millis / 1000. A string shorter than 10
		// characters would make substring throw.
		timestamp = timestamp.substring(0, 10);

		return timestamp;
	}

	public static String token() {
		// The time is read once into ts, so the hashed value and the ts parameter are always the
		// same second. Two separate getTime calls could fall on either side of a second boundary.
		String ts = getTime();
		// The result starts with & so it can follow an existing query. With ts 1234567890 it reads
		// &tk=MD5("1234567890"+ANDROID_KEY+id)&ts=1234567890&ud=id&pv=a&v=3. getUUID is read
		// twice, once for the hash and once for ud.
		String token = "&tk=" + BaseUtils.getMD5(ts + ANDROID_KEY + getUUID()) + "&ts=" + ts + "&ud=" + getUUID()
				+ "&pv=" + URLs.PlatVer + "&v=" + VERSION;
		return token;
	}

	/**
	 * Built on URL_API_HOST, so it uses the host from class load and adds no token, unlike
	 * loginUrl, which uses URL_API plus token().
	 */
	public static String login() {
		return URL_API_HOST + "login";

	}

	public static String searchPath() {
		// A constant outside URL; neither HOST nor token() plays any part.
		return "http://www.google.com/uds/GnewsSearch?q=Obama&v=1.0";
	}

	public static String shakeList(String lat, String lng) {

		// lat and lng are inserted exactly as passed, so callers supply them already formatted as
		// decimal text. This builder reads HOST directly rather than URL_API.
		return HTTPS + HOST + "/shake.php?lat=" + lat + "&lng=" + lng + token();
	}

	public static String esoonList() {
		// Every query value is fixed in the literal, so no argument, host or token affects the
		// result.
		return "http://api.hop2.com/AirTicket/v1/List.aspx?cid=YOUR_CLIENT_ID&customerSessionId=12345&departureAirport=DFW&destinationAirport=PVG&departureDate=11/29/2012&returnDate=12/05/2012&type=roundtrip&adults=1";
	}

	public static String mapRouteList(String startLat, String startLon,
			String endLat, String endLon) {
		// Points at an outside directions service, so no token is added. The arguments form origin
		// and destination as "lat,lng" pairs, and walking mode is fixed.
		return "http://maps.google.com/maps/api/directions/xml?origin="
				+ startLat + "," + startLon + "&destination=" + endLat + ","
				+ endLon + "&sensor=false&mode=walking";
	}

	public static String arList(String lat, String lng) {
		return HTTPS + HOST + "/map.php?lat=" + lat + "&lng=" + lng + token();
	}

	public static String mapmerchantList(String lat, String lng, int count,
			int page, String cityid) {
		// Uses the merchant lists handler with paging and a city filter. cityid is a String here
		// and is inserted unchanged.
		return HTTPS + HOST + "/" + "?c=merchant&m=lists&lat=" + lat + "&lng="
				+ lng + "&count=" + count + "&page=" + page + "&cityid="
				+ cityid + token();
	}

	public static String merchantNearList(int cityid, String lat, String lng,
			int count, int page) {
		// Calls the nearbyhot handler with coordinates, paging and cityid. The overload at 127
		// calls the same handler filtered by areaid instead of position and city.
		return HTTPS + HOST + "/" + "?c=merchant&m=nearbyhot&lat=" + lat
				+ "&lng=" + lng + "&count=" + count + "&page=" + page
				+ "&cityid=" + cityid + token();
	}

	public static String merchantNearByCateList(int cityid, String lat,
			String lng, long cateid, int count, int page) {
		// Adds cateid to the nearbyhot query. A long cateid prints as plain decimal, with no
		// suffix.
		return HTTPS + HOST + "/" + "?c=merchant&m=nearbyhot&lat=" + lat
				+ "&lng=" + lng + "&cateid=" + cateid + "&count=" + count
				+ "&page=" + page + "&cityid=" + cityid + token();
	}

	public static String merchantNearList(int areaid, int count, int page) {
		// Java picks this overload when the call passes three ints, because the other
		// merchantNearList overload takes an int followed by two Strings.
		return HTTPS + HOST + "/" + "?c=merchant&m=nearbyhot&count=" + count
				+ "&page=" + page + "&areaid=" + areaid + token();
	}

	public static String merchantNearByCateList(int areaid, int cityid,
			long cateid, int count, int page) {
		// The category overload chosen by an (int, int, long, int, int) call; it filters by areaid
		// and cityid instead of coordinates.
		return HTTPS + HOST + "/" + "?c=merchant&m=nearbyhot&cateid=" + cateid
				+ "&count=" + count + "&page=" + page + "&areaid=" + areaid
				+ "&cityid=" + cityid + token();
	}

	public static String update(int verid) {
		// Takes an int verid, so the value prints with no decimal point. version(double) below
		// calls a different m and prints a fraction.
		return URL_API + "?c=version&m=lists&verid=" + verid + token();
	}

	public static String merchantList(String lat, String lng, String type,
			int id) {
		String url = null;
		// The type string chooses the filter: "cateid" and "areaid" put id after lat and lng, and
		// "merid" puts id first. Matching is exact and case-sensitive.
		if ("cateid".equals(type))
			url = URL_API + "?c=merchant&m=lists&lat=" + lat + "&lng=" + lng
					+ "&cateid=" + id;
		else if ("areaid".equals(type))
			url = URL_API + "?c=merchant&m=lists&lat=" + lat + "&lng=" + lng
					+ "&areaid=" + id;
		else if ("merid".equals(type))
			url = URL_API + "?c=merchant&m=lists&merid=" + id + "&lat=" + lat
					+ "&lng=" + lng;
		// If type matches none of the three branches, url is still null here, and string
		// concatenation produces the text "null" followed by the token suffix.
		return url + token();
	}

	public static String merchantNearby(int merid) {
		String url = URL_API + "?c=merchant&m=nearby&merid=" + merid + token();
		return url;
	}

	public static String merchantNearByList(int cateid, int areaid) {
		// The four merchantNearByList overloads all call m=listsad and differ only in which of
		// cateid, areaid, lat and lng they send; argument types pick one, so (int) alone gives the
		// areaid-only form.
		return URL_API + "?c=merchant&m=listsad&cateid=" + cateid + "&areaid="
				+ areaid + token();
	}

	public static String merchantNearByList(String lat, String lng, int cateid,
			int areaid) {
		return URL_API + "?c=merchant&m=listsad&cateid=" + cateid + "&areaid="
				+ areaid + "&lat=" + lat + "&lng=" + lng + token();
	}

	public static String merchantNearByList(String lat, String lng, int areaid) {
		return URL_API + "?c=merchant&m=listsad&areaid=" + areaid + "&lat="
				+ lat + "&lng=" + lng + token();
	}

	public static String merchantNearByList(int areaid) {
		return URL_API + "?c=merchant&m=listsad&areaid=" + areaid + token();
	}

	public static String merchantCategoryList(String lat, String lng,
			int categoryid, int count, int page, String cityid) {
		// Adds &tk= from getToken() before token(), so the URL carries tk twice. Each tk comes
		// from its own getTime read, and the ts parameter belongs to the second one.
		String url = URL_API + "?c=mch&m=ls&lat=" + lat + "&lng=" + lng
				+ "&cateid=" + categoryid + "&count=" + count + "&page=" + page
				+ "&cityid=" + cityid + "&tk=" + getToken() + token();
		return url;
	}

	public static String merchantCategoryAreaList(String cityid, int areaid,
			int categoryid, int count, int page) {
		// Same double-tk layout as merchantCategoryList, with areaid and cityid in place of
		// coordinates.
		String url = URL_API + "?c=mch&m=ls&cityid=" + cityid + "&areaid="
				+ areaid + "&cateid=" + categoryid + "&count=" + count
				+ "&page=" + page + "&tk=" + getToken() + token();
		return url;
	}

	public static String merchantAreaList(String cityid, int areaid, int count,
			int page) {
		// Calls the older merchant lists handler, filtered by city and area with paging. There are
		// no coordinates, so no distance ordering is sent.
		String url = URL_API + "?c=merchant&m=lists&cityid=" + cityid
				+ "&areaid=" + areaid + "&count=" + count + "&page=" + page
				+ token();
		return url;
	}

	public static String refreshInfo(int userid) {
		// Fetches one user's profile by userid; the token suffix is what ties the request to this
		// device.
		return URL_API + "?c=user&m=view&userid=" + userid + token();
	}

	public static String version(double verid) {
		// The double prints with a fraction, so verid 2 is sent as "verid=2.0" and 3.5 as
		// "verid=3.5". The handler is m=machine, not the m=lists that update uses.
		return URL_API + "?c=version&m=machine&verid=" + verid + token();
	}

	public static String picList(int merid) {
		String url = URL_API + "?c=picture&m=lists&merid=" + merid + token();
		return url;
	}

	public static String picReport() {
		// This URL is identical to the one feedback() returns, since both call the report create
		// handler.
		return URL_API + "?c=report&m=create" + token();
	}

	public static String picUpload() {
		// Carries no content parameters, so whatever is uploaded has to travel in the request
		// body.
		return URL_API + "?c=picture&m=create" + token();
	}

	public static String sinaLogin() {
		return URL_API + "?c=user&m=auth" + token();
	}

	public static String commentList(int userid) {
		return URL_API + "?c=recommend&m=lists&userid=" + userid + token();
	}

	public static String commentAdd() {
		return URL_API + "?c=recommend&m=create" + token();
	}

	public static String picCommentAdd() {
		return URL_API + "?c=picture&m=piclike" + token();
	}

	public static String merchantList1(String merid, String cityid, int page,
			int count) {
		// Uses the mch handler with act=1, filtered by merid and city with paging. The overload at
		// 250 adds coordinates.
		return URL_API + "?c=mch&m=ls&merid=" + merid + "&act=1&page=" + page
				+ "&count=" + count + "&cityid=" + cityid + token();
	}

	public static String merchantList1(String merid, String lat, String lng,
			int count, int page, String cityid) {
		return URL_API + "?c=mch&m=ls&merid=" + merid + "&act=1&page=" + page
				+ "&count=" + count + "&lat=" + lat + "&lng=" + lng + "&cityid="
				+ cityid + token();
	}

	public static String nearby(String merid, String cityid, int page) {
		// Same merid, act and city pattern as merchantList1, but calls the local handler. The
		// overload at 262 adds count and coordinates.
		return URL_API + "?c=mch&m=local&merid=" + merid + "&act=1&page="
				+ page + "&cityid=" + cityid + token();
	}

	public static String nearby(String merid, String lat, String lng,
			int count, int page, String cityid) {
		return URL_API + "?c=mch&m=local&merid=" + merid + "&act=1&page="
				+ page + "&count=" + count + "&lat=" + lat + "&lng=" + lng
				+ "&cityid=" + cityid + token();
	}

	public static String merchantList0(int merid) {
		// Calls the older merchant lists handler with act=0 and an int merid, whereas
		// merchantList1 sends act=1 to the mch handler.
		return URL_API + "?c=merchant&m=lists&merid=" + merid + "&act=0"
				+ token();
	}

	public static String merchantList(int count, int page) {
		String url = URL_API + "?c=merchant&m=lists&count=" + count + "&page="
				+ page + token();
		return url;
	}

	public static String merchantList(String url, int count, int page) {
		// Adds only paging to a URL the caller built. No token is added here, so the result
		// carries one only if url already had it.
		url = url + "&count=" + count + "&page=" + page;
		return url;
	}

	public static String merchantList(String lat, String lng) {
		String url = URL_API + "?c=merchant&m=lists&lat=" + lat + "&lng=" + lng
				+ token();
		return url;
	}

	public static String merchantList(int cityid, int count, int page,
			String type, int id, String lat, String lng) {
		String url = null;
		// Only "cateid" and "areaid" are handled here, and both put count and page first and
		// cityid last.
		if ("cateid".equals(type))
			url = URL_API + "?c=merchant&m=lists&count=" + count + "&page="
					+ page + "&cateid=" + id + "&lat=" + lat + "&lng=" + lng
					+ "&cityid=" + cityid;
		else if ("areaid".equals(type))
			url = URL_API + "?c=merchant&m=lists&count=" + count + "&page="
					+ page + "&areaid=" + id + "&lat=" + lat + "&lng=" + lng
					+ "&cityid=" + cityid;

		// Any other type leaves url null, which concatenates to the text "null" in front of the
		// token suffix.
		return url + token();
	}

	public static String merchantByAreaCateList(int areaid, int cateid,
			String lat, String lng, int count, int page) {
		// Sends areaid and cateid together with coordinates. The overload at 313 replaces the
		// coordinates with cityid.
		return URL_API + "?c=merchant&m=lists&count=" + count + "&page=" + page
				+ "&areaid=" + areaid + "&lat=" + lat + "&lng=" + lng
				+ "&cateid=" + cateid + token();
	}

	public static String merchantByAreaCateList(int areaid, int cityid,
			int cateid, int count, int page) {
		return URL_API + "?c=merchant&m=lists&count=" + count + "&page=" + page
				+ "&areaid=" + areaid + "&cateid=" + cateid + "&cityid="
				+ cityid + token();
	}

	public static String seachList(String lat, String lng, String name,
			String cityid, int page, int count) {
		// name is inserted unencoded as q, so text containing spaces, & or non-ASCII characters
		// has to be URL-encoded by the caller first.
		return URL_API + "?c=sch&m=ls&q=" + name + "&lat=" + lat + "&lng="
				+ lng + "&cityid=" + cityid + "&page=" + page + "&count="
				+ count + token();
	}

	public static String seachList(String name, String cityid, int page,
			int count) {
		return URL_API + "?c=sch&m=ls&q=" + name + "&cityid=" + cityid
				+ "&page=" + page + "&count=" + count + token();
	}

	public static String seachListByCity(String areaid, String city,
			String name, int page, int count) {
		// The city parameter is sent under the name cityid, and areaid goes right after it.
		return URL_API + "?c=sch&m=ls&cityid=" + city + "&areaid=" + areaid
				+ "&q=" + name + "&page=" + page + "&count=" + count + token();
	}

	public static String seachHotList(String lat, String lng, String name,
			String cityid) {
		// Calls the hw action of the search handler. The overloads at 345 and 781 use the same
		// action with a city or paging in place of coordinates.
		return URL_API + "?c=sch&m=hw&lat=" + lat + "&lng=" + lng + "&q="
				+ name + "&cityid=" + cityid + token();
	}

	public static String seachHotByCity(String areaid, String city, String name) {
		return URL_API + "?c=sch&m=hw&cityid=" + city + "&areaid=" + areaid
				+ "&q=" + name + token();
	}

	public static String search(String encodeUrl, int region) {
		// The parameter name says the text is expected to be encoded already; it is inserted as q
		// with no further processing, next to an integer region.
		return URLs.URL_API + "?c=sch&m=ls&q=" + encodeUrl + "&region="
				+ region + token();
	}

	public static String version() {
		// The no-argument version request, with no verid filter.
		return URL_API + "?c=version&m=lists" + token();
	}

	public static String categoryList() {
		return URL_API + "?c=category&m=lists" + token();
	}

	public static String areaList() {
		return URL_API + "?c=area&m=lists" + token();
	}

	public static String category(int cateid) {
		return URL_API + "?c=category&m=lists&cateid=" + cateid + token();
	}

	public static String area(int areaid) {
		return URL_API + "?c=area&m=lists&areaid=" + areaid + token();
	}

	public static String productList(String merid, int page) {
		// Built on HTTPS + HOST, so it follows HOST directly; the one-argument overload below uses
		// URL_API.
		return HTTPS + HOST + "/" + "?c=product&m=lists&merid=" + merid
				+ "&page=" + page + token();
	}

	public static String productList(String merid) {
		return URL_API + "?c=product&m=lists&merid=" + merid + token();
	}

	public static String productListA(String merid) {
		// count=1000000 asks for the whole list in one response, so no page parameter is sent.
		return URL_API + "?c=product&m=lists&merid=" + merid + "&count=1000000"
				+ token();
	}

	public static String productListA(String merid, int userid) {
		// Same one-page request as the one-argument form, scoped to a userid.
		return URL_API + "?c=product&m=lists&merid=" + merid + "&userid="
				+ userid + "&count=1000000" + token();
	}

	public static String productListC(String merid, int count) {
		// Lets the caller choose the count, still in a single unpaged request.
		return HTTPS + HOST + "/" + "?c=product&m=lists&merid=" + merid + "&count=" + count
				+ token();
	}

	public static String productListT(String merid, int page, int typeid) {
		// Filters by the product type through the pt_id parameter.
		return HTTPS + HOST + "/" + "?c=product&m=lists&merid=" + merid
				+ "&page=" + page + "&pt_id=" + typeid + token();
	}

	public static String reviewNearbyMerchantList(String cityid, int page) {
		// Integer.toString(page) gives the same text as plain concatenation, so page 3 is sent as
		// "page=3".
		return HTTPS + HOST + "/" + "?c=review&m=merls&cityid=" + cityid
				+ "&page=" + Integer.toString(page) + token();
	}

	public static String reviewNearbyMerchantList(String cityid, String lat,
			String lng, int page) {
		return HTTPS + HOST + "/" + "?c=review&m=merls&cityid=" + cityid
				+ "&lat=" + lat + "&lng=" + lng + "&page="
				+ Integer.toString(page) + token();
	}

	public static String reviewList(String merid, int page) {
		// Reviews for one merchant, paged; merid stays a String and is inserted as given.
		String url = URL_API + "?c=review&m=lists&merid=" + merid + "&page="
				+ page + token();
		return url;
	}

	public static String writeReview() {
		// These create endpoints take only the token in the URL; whatever is submitted travels in
		// the request body.
		return URL_API + "?c=review&m=add" + token();
	}

	public static String writeCheck() {
		return URL_API + "?c=checkin&m=add" + token();
	}

	public static String checkAll(String merid) {
		// The overload at 887 calls the same checkin lists handler with count and page added.
		return URL_API + "?c=checkin&m=lists&merid=" + merid + token();

	}

	public static String favoriteAll(int userid) {
		// Lists a user's favorites without paging; myFavorite calls the same handler with page and
		// count.
		return URL_API + "?c=favorite&m=lists&userid=" + userid + token();

	}

	public static String productTypeAll(String merid) {
		// Calls the tag action of the product handler for one merchant; productListT uses the
		// resulting type id as pt_id.
		return URL_API + "?c=product&m=tag&merid=" + merid + token();
	}

	public static String merchantSave() {
		return URL_API + "?c=merchant&m=create" + token();
	}

	public static String feedback() {
		// Returns exactly the same URL as picReport.
		return URL_API + "?c=report&m=create" + token();
	}

	public static String merchant_error() {
		// Calls the correct handler's create action; the details of the correction go in the
		// request body.
		return URL_API + "?c=correct&m=create" + token();
	}

	public static String merchant_pic(int picType, String merid, int page,
			int perPageCount) {
		// The URL takes only picType and merid from the arguments, with count fixed at 10000, so
		// the whole list comes back in one response.
		return URL_API + "?c=picture&m=lists&pictype=" + picType + "&merid="
				+ merid + "&count=10000" + token();
	}

	public static String merchant_pic_all(String merid, int page,
			int perPageCount) {
		// Same fixed count of 10000 as merchant_pic, with no pictype filter.
		return URL_API + "?c=picture&m=lists&merid=" + merid + "&count=10000"
				+ token();
	}

	public static String geoCodeAddress(String latitude, String longitude) {
		// Outside geocoding URLs take no token. Latitude and longitude are joined with a comma
		// into q.
		String url = "http://ditu.google.cn/maps/geo?output=json&key=abcdef&q="
				+ latitude + "," + longitude;
		return url;
	}

	public static String geoCodeAddressLocation(String latitude,
			String longitude) {
		// Sends the pair as latlng to an outside geocoder.
		String url = "http://api.mininfo.net/public/geocode.php?latlng="
				+ latitude + "," + longitude;
		return url;
	}

	// Google
	public static String geoCodeGoogleAddressLocation(String latitude,
			String longitude) {
		// Asks the outside geocoder for English results; the Cn variant below differs only in
		// language=zh-CN.
		String url = "https://maps.google.com/maps/api/geocode/json?language=en&sensor=false&latlng="
				+ latitude + "," + longitude;
		return url;
	}

	public static String geoCodeGoogleAddressLocationCn(String latitude,
			String longitude) {
		String url = "https://maps.google.com/maps/api/geocode/json?language=zh-CN&sensor=false&latlng="
				+ latitude + "," + longitude;
		return url;
	}

	// Baidu
	public static String geoCodeBaiduAddressLocation(String latitude,
			String longitude) {
		// The pair goes in the location parameter, latitude first, as passed.
		String url = "http://api.map.baidu.com/geocoder?output=json&location="
				+ latitude + "," + longitude;
		return url;
	}

	public static String geoCodeAddressCsv(String latitude, String longitude) {
		// Same request as geoCodeAddress, but with csv output and zh-CN language.
		String url = "http://ditu.google.cn/maps/geo?output=csv&key=abcdef&hl=zh-CN&q="
				+ latitude + "," + longitude;
		return url;
	}

	public static String addFavorite() {
		// Like the other create endpoints, it carries only the token; the favorite's details go in
		// the body.
		String url = URL_API + "?c=favorite&m=create" + token();
		return url;
	}

	public static String cateAd(String poscode, String cityid) {
		// poscode picks the ad slot, and cityid narrows it to a city.
		String url = URL_API + "?c=ad&m=lists&poscode=" + poscode + "&cityid="
				+ cityid + token();
		return url;
	}

	public static String mapmerchantAd(String lat, String lng, String poscode,
			int cityid, int cateid, float round) {
		// cityid and cateid are ints in this overload and are written as plain decimals after the
		// coordinates.
		return URL_API + "?c=ad&m=lists&poscode=" + poscode + "&lat=" + lat
				+ "&lng=" + lng + "&cityid=" + cityid + "&cateid=" + cateid
				+ token();
	}

	public static String adDetail(int adid) {

		// Fetches one ad by its integer id.
		String url = URL_API + "?c=ad&m=detail&adid=" + adid + token();
		return url;
	}

	public static String promotionList(int count, int page) {

		// Three promotionList overloads call the same promotemessage handler: paging only, paging
		// plus merid, or merid only.
		String url = URL_API + "?c=merchant&m=promotemessage&count=" + count
				+ "&page=" + page + token();
		return url;
	}

	public static String promotionList(int count, int page, int merid) {

		String url = URL_API + "?c=merchant&m=promotemessage&merid=" + merid
				+ "&count=" + count + "&page=" + page + token();
		return url;
	}

	public static String promotionList(int merid) {

		String url = URL_API + "?c=merchant&m=promotemessage&merid=" + merid
				+ token();
		return url;
	}

	public static String systemCode() {
		return URL_API + "?c=version&m=updevinfo" + token();
	}

	public static String systemLanuchCode() {
		return URL_API + "?c=lanch&m=ls" + token();
	}

	public static String lifeColumn(int journalId) {
		return URL_API + "?c=life&m=column&journal_id=" + journalId + token();
	}

	public static String lifeFeatured(int column_id, int cityid, int page,
			int count) {
		return URL_API + "?c=life&m=featured&column_id=" + column_id
				+ "&cityid=" + cityid + "&page=" + page + "&count=" + count
				+ token();
	}

	public static String lifePost(int featured_id) {
		return URL_API + "?c=life&m=post&featured_id=" + featured_id + token();
	}

	public static String homeLike(int featured_id, int userid, String imei) {
		// Sends both userid and deviceid. The two-argument overload omits userid and sends only
		// the device.
		return URL_API + "?c=life&m=featuredlike&featured_id=" + featured_id
				+ "&userid=" + userid + "&deviceid=" + imei + token();
	}

	public static String homeLike(int featured_id, String imei) {
		return URL_API + "?c=life&m=featuredlike&featured_id=" + featured_id
				+ "&deviceid=" + imei + token();
	}

	public static String likemerchantList(int count, int page, String cityid,
			String lat, String lng) {
		// The coordinate form of the guess-you-like merchant list; the overload at 602 sends
		// areaid instead.
		return URL_API + "?c=guessyoulike&m=merchant&count=" + count + "&page="
				+ page + "&cityid=" + cityid + "&lat=" + lat + "&lng=" + lng
				+ token();
	}

	public static String likepromotionList(int count, int page, String cityid,
			String lat, String lng) {
		// The same guess-you-like handler with the promotemessage action, using coordinates.
		return URL_API + "?c=guessyoulike&m=promotemessage&count=" + count
				+ "&page=" + page + "&cityid=" + cityid + "&lat=" + lat
				+ "&lng=" + lng + token();
	}

	public static String likemerchantList(int count, int page, String cityid,
			String areaid) {
		return URL_API + "?c=guessyoulike&m=merchant&count=" + count + "&page="
				+ page + "&cityid=" + cityid + "&areaid=" + areaid + token();
	}

	public static String likepromotionList(int count, int page, String cityid,
			String areaid) {
		return URL_API + "?c=guessyoulike&m=promotemessage&count=" + count
				+ "&page=" + page + "&cityid=" + cityid + "&areaid=" + areaid
				+ token();
	}

	public static String merchantCommendList(String merids) {
		// merids is inserted as one String, so a caller can pass several ids in whatever joined
		// form the server accepts.
		return URL_API + "?c=merchant&m=lists&merid=" + merids + token();
	}

	public static String myMessage(int userid, int ptype, int page, int count,
			int push_id) {
		// Sends ptype and the push id under the name pushid, along with paging.
		return URL_API + "?c=message&m=promote&userid=" + userid + "&ptype="
				+ ptype + "&page=" + page + "&count=" + count + "&pushid="
				+ push_id + token();
	}

	public static String myFavorite(int userid, int page, int count) {
		return URL_API + "?c=favorite&m=lists&userid=" + userid + "&page="
				+ page + "&count=" + count + token();
	}

	public static String appList(int count, int page) {
		// apptype=1 is fixed here and in appAllList; appDetail sends exid without it.
		return URL_API + "?c=app&m=exchange&count=" + count + "&page=" + page
				+ "&apptype=1" + token();
	}

	public static String appAllList() {
		return URL_API + "?c=app&m=exchange&apptype=1" + token();
	}

	public static String appDetail(int count, int page, int exid) {
		return URL_API + "?c=app&m=exchange&count=" + count + "&page=" + page
				+ "&exid=" + exid + token();
	}

	public static String nlife_circleList(int count, int page, String cityid) {
		return URL_API + "?c=crc&m=ls&count=" + count + "&page=" + page
				+ "&cityid=" + cityid + token();
	}

	public static String get_article_list(int page, String cityid, int ctype,
			int crcid) {
		// count is fixed at 20, so only page, city and the circle filters vary.
		return URL_API + "?c=crc&m=new_ls&count=20&page=" + page + "&cityid="
				+ cityid + "&ctype=" + ctype + "&crcid=" + crcid + token();
	}

	public static String nlife_merchantList(int count, int page) {
		return URL_API + "?c=mch&m=ls&count=" + count + "&page=" + page
				+ token();
	}

	public static String nlife_merchantList() {
		return URL_API + "?c=mch&m=ls" + token();
	}

	public static String nlife_circleUserList(int count, int page, int crcid) {
		return URL_API + "?c=crc&m=fl&count=" + count + "&page=" + page
				+ "&crcid=" + crcid + token();
	}

	public static String nlife_circleAddOrCancel(int crcid, int userid, int act) {
		// A single endpoint both joins and leaves, and the caller's act value selects which.
		return URL_API + "?c=crc&m=fla&userid=" + userid + "&act=" + act
				+ "&crcid=" + crcid + token();
	}

	public static String nlife_subjectTypeList(int count, int page,
			String ctypestr) {
		return URL_API + "?c=crc&m=ct&count=" + count + "&page=" + page
				+ "&ctypestr=" + ctypestr + token();
	}

	public static String nlife_subjectList(int count, int page, int crcid,
			int ctype) {
		return URL_API + "?c=crc&m=cs&count=" + count + "&page=" + page
				+ "&crcid=" + crcid + "&ctype=" + ctype + token();
	}

	public static String nlife_subjectDetail(int csid, int push_id) {
		// Despite the shared name, only this two-int overload calls m=csdt. The overloads below,
		// which take a deviceid, call m=like.
		return URL_API + "?c=crc&m=csdt&csid=" + csid + "&pushid=" + push_id
				+ token();
	}

	public static String nlife_subjectDetail(int csid, int userid,
			String deviceid, int act) {
		// Sends a like action with userid, deviceid and act; the three-argument form omits userid.
		return URL_API + "?c=crc&m=like&csid=" + csid + "&userid=" + userid
				+ "&deviceid=" + deviceid + "&act=" + act + token();
	}

	public static String nlife_subjectDetail(int csid, String deviceid, int act) {
		return URL_API + "?c=crc&m=like&csid=" + csid + "&deviceid=" + deviceid
				+ "&act=" + act + token();
	}

	public static String nlife_subjectCommentList(int count, int page, int csid) {
		return URL_API + "?c=crc&m=cc&count=" + count + "&page=" + page
				+ "&csid=" + csid + token();
	}

	public static String nlife_subjectCommentList() {
		// With no arguments, this overload calls m=ccadd (add), unlike the paged one above, which
		// calls m=cc.
		return URL_API + "?c=crc&m=ccadd" + token();
	}

	public static String nlife_subjectUpdate(int cityid) {
		return URL_API + "?c=crc&m=csli&cityid=" + cityid + token();
	}

	// 我的圈子列表
	public static String nlife_my_circle_List(int count, int page, int userid) {
		return URL_API + "?c=crc&m=ufl&count=" + count + "&page=" + page
				+ "&userid=" + userid + token();
	}

	// 我的话题列表
	public static String nlife_my_subject_List(int count, int page, int userid) {
		return URL_API + "?c=crc&m=ulk&count=" + count + "&page=" + page
				+ "&userid=" + userid + token();
	}

	// 我的点评列表
	public static String nlife_my_review_List(int count, int page, int userid) {
		return URL_API + "?c=review&m=ul&count=" + count + "&page=" + page
				+ "&userid=" + userid + token();
	}

	// 我的签到列表
	public static String nlife_my_check_List(int count, int page, int userid) {
		return URL_API + "?c=checkin&m=ul&count=" + count + "&page=" + page
				+ "&userid=" + userid + token();
	}

	// 话题分享网址
	public static String share_mm(int csid) {
		// Sends csid with no c or m parameter.
		return URL_API + "?csid=" + csid + token();
	}

	public static String elite_List(int count, int page, String cityid,
			float timezone, String clock, String cateStr, String ob) {
		// token() is inserted before clock, so clock comes last. A float timezone prints as a
		// decimal: 8.0f becomes "8.0" and -5.5f becomes "-5.5".
		return URL_API + "?c=elite&m=ls&count=" + count + "&page=" + page
				+ "&cityid=" + cityid + "&timezone=" + timezone + "&cateid="
				+ cateStr + "&ob=" + ob + token() + "&clock=" + clock;
	}

	// 卡券大图
	public static String card_vail_bigimg(String cityid) {
		return URL_API + "?c=card&m=vail&cityid=" + cityid + token();
	}

	// 卡券类型
	public static String card_type_list(String cityid) {
		return URL_API + "?c=card&m=ctype&cityid=" + cityid + token();
	}

	public static String card_list(int count, int page, String cityid, int ctid) {
		// Lists cards of one type, where ctid selects the type, with paging and a city filter.
		return URL_API + "?c=card&m=ls&count=" + count + "&page=" + page
				+ "&cityid=" + cityid + "&ctid=" + ctid + token();
	}

	// 卡片品牌
	public static String card_brand_list(int count, int page, String cityid,
			int cid) {
		return URL_API + "?c=card&m=brand&count=" + count + "&page=" + page
				+ "&cityid=" + cityid + "&cid=" + cid + token();
	}

	// 卡片品牌详情
	public static String card_brandetail(int count, int page, String cityid,
			int bid) {
		return URL_API + "?c=card&m=brandetail&count=" + count + "&page=" + page
				+ "&cityid=" + cityid + "&bid=" + bid + token();
	}

	public static String seachHotList(String name, String cityid, int page,
			int count) {
		return URL_API + "?c=sch&m=hw&q=" + name + "&cityid=" + cityid
				+ "&page=" + page + "&count=" + count + token();
	}

	public static String merchant_detail(String merid, int userid, int source) {
		// The v4 variant below calls m=new_dt with the same three parameters.
		return URL_API + "?c=mch&m=dt&merid=" + merid + "&source=" + source
				+ "&userid=" + userid + token();
	}

	public static String merchant_detail_v4(String merid, int userid, int source) {
		return URL_API + "?c=mch&m=new_dt&merid=" + merid + "&source=" + source
				+ "&userid=" + userid + token();
	}

	// 商家信息
	public static String merchantList(int count, int page, String merids,
			String cityid) {
		// Uses the mch handler with several merids; the overload at 804 adds coordinates after
		// cityid.
		return URL_API + "?c=mch&m=ls&merid=" + merids + "&page=" + page
				+ "&count=" + count + "&cityid=" + cityid + token();
	}

	public static String merchantList(String lat, String lng, int count,
			int page, String merids, String cityid) {
		return URL_API + "?c=mch&m=ls&merid=" + merids + "&page=" + page
				+ "&count=" + count + "&cityid=" + cityid + "&lat=" + lat
				+ "&lng=" + lng + token();
	}

	// 评论标签list 根商家
	public static String review_lable_list(String merid, int count, int page) {
		return URL_API + "?c=label&m=ls&merid=" + merid + "&page=" + page
				+ "&count=" + count + token();
	}

	// 添加评论标签 根商家
	public static String review_lable_add_content() {
		// Returns the same URL as review_lable_add_lib, since both call the label add action.
		return URL_API + "?c=label&m=add" + token();
	}

	// 添加评论标签库
	public static String review_lable_add_lib() {
		return URL_API + "?c=label&m=add" + token();
	}

	public static String user_allLabel(int userid, int page, int count) {
		// Lists a user's labels, paged, through the ul action of the label handler.
		return URL_API + "?c=label&m=ul&userid=" + userid + "&page=" + page
				+ "&count=" + count + token();
	}

	public static String merchantList(String cityid, int areaid,
			int categoryid, int count, int page) {
		// The mch list filtered by city, area and category; the overload at 840 drops areaid.
		String url = URL_API + "?c=mch&m=ls&cityid=" + cityid + "&areaid="
				+ areaid + "&cateid=" + categoryid + "&count=" + count
				+ "&page=" + page + token();
		return url;
	}

	public static String merchantList(String cityid, int categoryid,
			int count, int page) {
		String url = URL_API + "?c=mch&m=ls&cityid=" + cityid + "&cateid="
				+ categoryid + "&count=" + count + "&page=" + page + token();
		return url;
	}

	public static String merchantListV4(String cityid, int categoryid,
			int count, int page, int order) {
		// The new_ls action adds an order parameter; the overload at 855 adds coordinates.
		String url = URL_API + "?c=mch&m=new_ls&cityid=" + cityid + "&cateid="
				+ categoryid + "&count=" + count + "&page=" + page + "&order="
				+ order + token();
		return url;
	}

	public static String merchantListV4(String cityid, int categoryid,
			int count, int page, int order, String lat, String lng) {
		String url = URL_API + "?c=mch&m=new_ls&cityid=" + cityid + "&cateid="
				+ categoryid + "&count=" + count + "&page=" + page + "&order="
				+ order + "&lat=" + lat + "&lng=" + lng + token();
		return url;
	}

	public static String merchantGuessYouLikeMoreList(String cityid, int count,
			int page) {
		// Like merchantCategoryList, it puts a getToken() tk ahead of the token() suffix, so two
		// tk values are sent.
		String url = URL_API + "?c=mch&m=sponsorls&cityid=" + cityid
				+ "&count=" + count + "&page=" + page + "&tk=" + getToken()
				+ token();
		return url;
	}

	public static String merchantList(String lat, String lng, int categoryid,
			int count, int page, String cityid) {
		// The coordinate form of the mch list; the overload at 879 adds areaid as a String.
		String url = URL_API + "?c=mch&m=ls&lat=" + lat + "&lng=" + lng
				+ "&cateid=" + categoryid + "&count=" + count + "&page=" + page
				+ "&cityid=" + cityid + token();
		return url;
	}

	public static String merchantList(String lat, String lng, int categoryid,
			int count, int page, String cityid, String areaid) {
		String url = URL_API + "?c=mch&m=ls&lat=" + lat + "&lng=" + lng
				+ "&cateid=" + categoryid + "&count=" + count + "&page=" + page
				+ "&cityid=" + cityid + "&areaid=" + areaid + token();
		return url;
	}

	public static String checkAll(String merid, int count, int page) {
		return URL_API + "?c=checkin&m=lists&merid=" + merid + "&count=" + count
				+ "&page=" + page + token();

	}

	public static String getAdList(String cityid, int cateid, int adid) {
		// The ad slot is fixed at poscode index008, and only city, category and adid vary.
		return URL_API + "?c=ad&m=lists&poscode=index008&cityid=" + cityid
				+ "&cateid=" + cateid + "&adid=" + adid + token();

	}

	// 读取app信息
	public static String getAppMessage(String cityid, int pushid, int count,
			int page) {
		// Fetches official messages for a city, sending the last push id seen and paging.
		return URL_API + "?c=message&m=official&cityid=" + cityid + "&pushid="
				+ pushid + "&count=" + count + "&page=" + page + token();
	}

	// 联系我们imei信息收集
	public static String app_url(String url) {
		// url is inserted unencoded as a query value, so a value that contains ? or & splits into
		// extra parameters unless the caller encodes it.
		return URL_API + "?c=app&m=url&url=" + url + token();
	}

	// 获取高级搜索分类
	public static String getLifeDetails(String cityId) {
		return URL_API + "?c=first&m=cs&cityid=" + cityId + token();
	}

	public static String no_open_city(String act, String devid, String city) {
		// Records a request for a city that is not open, sending the city name, the device id and
		// an act value.
		return URL_API + "?c=apply&m=city&city=" + city + "&device=" + devid
				+ "&act=" + act + token();
	}

	// 获取消息列表
	public static String message_list(int region, int userid, int type,
			int count, int page) {
		// Lists messages by type and region, paged; message_list_mer adds merid.
		return URL_API + "?c=message&m=ls&userid=" + userid + "&type=" + type
				+ "&count=" + count + "&page=" + page + "&region=" + region
				+ token();
	}

	// 获取商家和相关用户信息
	public static String message_list_mer(int merid, int region, int userid,
			int type, int count, int page) {
		return URL_API + "?c=message&m=ls&userid=" + userid + "&merid=" + merid
				+ "&type=" + type + "&count=" + count + "&page=" + page
				+ "&region=" + region + token();
	}

	// 获取某一对话列表
	public static String message_detail(int userid, int merid, int ms_userid,
			int admined, int page, int count) {
		// showall=1 is fixed, so the whole conversation is requested, still subject to count and
		// page.
		return URL_API + "?c=message&m=dt&userid=" + userid + "&merid=" + merid
				+ "&ms_userid=" + ms_userid + "&admined=" + admined
				+ "&showall=1&count=" + count + "&page=" + page + token();
	}

	// 发送消息；
	public static String message_send() {
		return URL_API + "?c=message&m=send" + token();
	}

	// 消息数目；
	public static String message_num() {
		// Only the token is sent, so the count applies to whatever the server derives from the
		// device and time.
		return URL_API + "?c=message&m=askcnt" + token();
	}

	// 个人各消息类型缓存
	public static String message_cnt(int userid) {
		return URL_API + "?c=message&m=msgcnt&userid=" + userid + token();
	}

	// 系统活动缓存
	public static String message_act(String pushid, int userid, String cityid) {
		return URL_API + "?c=message&m=actcnt&pushid=" + pushid + "&userid="
				+ userid + "&cityid=" + cityid + token();
	}

	// 个人话题缓存
	public static String message_subject(int userid) {
		return URL_API + "?c=message&m=sbjcnt&userid=" + userid + token();
	}

	public static String message_count(int userid, String cityid) {
		// Calls the first handler's count action, not the message handler used by the methods
		// above.
		return URL_API + "?c=first&m=count&userid=" + userid + "&cityid="
				+ cityid + token();
	}

	// 消息删除接口[单删]
	public static String message_single_del(int msg_id) {
		// message_del below calls the same delm action but identifies messages by userid and merid
		// instead of msg_id.
		return URL_API + "?c=message&m=delm&msg_id=" + msg_id + token();
	}

	// 消息删除接口[多删]
	public static String message_del(int userid, int merid) {
		return URL_API + "?c=message&m=delm&userid=" + userid + "&merid="
				+ merid + token();
	}

	public static String categorylist_test() {
		// Fixed to the first page of ten categories.
		return URLs.URL_API + "?c=category&m=lists&count=10&page=1" + token();
	}

	/***
	 * 分类广告类型列表
	 * 
	 * @param cityid
	 * @param count
	 * @param page
	 */
	public static String type_ad_cate(String cityid, int count, int page) {
		// Lists ad categories for a city, paged; promote_cate and events_cate use the same shape
		// with pmtype and evtype.
		return URL_API + "?c=first&m=catype&count=" + count + "&page=" + page
				+ "&cityid=" + cityid + token();
	}

	/***
	 * 促销类型列表
	 * 
	 * @param cityid
	 * @param count
	 * @param page
	 */
	public static String promote_cate(String cityid, int count, int page) {
		return URL_API + "?c=first&m=pmtype&count=" + count + "&page=" + page
				+ "&cityid=" + cityid + token();
	}

	/***
	 * 活动类型列表
	 * 
	 * @param cityid
	 * @param count
	 * @param page
	 */
	public static String events_cate(String cityid, int count, int page) {
		return URL_API + "?c=first&m=evtype&count=" + count + "&page=" + page
				+ "&cityid=" + cityid + token();
	}

	public static String type_ad_list(int cateid, int merid, String cityid,
			int count, int page) {
		// Sends catid, not cateid. The v4 form below calls new_cfad and sends catid, cityid and
		// paging only.
		return URL_API + "?c=first&m=cfad&catid=" + cateid + "&merid=" + merid
				+ "&cityid=" + cityid + "&count=" + count + "&page=" + page
				+ token();
	}

	public static String type_ad_list_v4(int cateid, int merid, String cityid,
			int count, int page) {
		return URL_API + "?c=first&m=new_cfad&catid=" + cateid + "&cityid="
				+ cityid + "&count=" + count + "&page=" + page + token();
	}

	public static String getTypeAd(int id) {
		// Fetches one item by id from the same cfad action that type_ad_list pages through;
		// getPromotion and getEvent follow this pattern.
		return URL_API + "?c=first&m=cfad&id=" + id + token();
	}

	/**
	 * 促销点列表
	 */
	public static String promote_list(int cateid, int merid, String cityid,
			int count, int page) {
		// Filters by merchant, city and category, paged; the merid parameter comes first.
		return URL_API + "?c=first&m=promote&merid=" + merid + "&cityid="
				+ cityid + "&cateid=" + cateid + "&count=" + count + "&page="
				+ page + token();
	}

	public static String getPromotion(int id) {
		return URL_API + "?c=first&m=promote&id=" + id + token();
	}

	/**
	 * 活动点列表
	 */
	public static String events_list(int cateid, int merid, String cityid,
			int count, int page) {
		// Same parameter order as promote_list, but calls the events action.
		return URL_API + "?c=first&m=events&merid=" + merid + "&cityid="
				+ cityid + "&cateid=" + cateid + "&count=" + count + "&page="
				+ page + token();
	}

	public static String getEvent(int id) {
		return URL_API + "?c=first&m=events&id=" + id + token();
	}

	/**
	 * 获取点评推荐
	 */
	public static String fav_review() {
		// Only the token is sent, so the recommended reviews are chosen by the server alone.
		return URL_API + "?c=recommend&m=review" + token();
	}

	// 我的信息
	public static String invite_mycode(int userid, String cityId) {
		// Fetches the user's own invitation code, scoped to a city.
		return URL_API + "?c=invite&m=mycode&userid=" + userid + "&cityid="
				+ cityId + token();
	}

	// 输入邀请码
	public static String invite_accept(int userid, String code_invitation,
			String vcode) {
		// Sends the entered invitation code and the vcode fetched from invite_vcode.
		return URL_API + "?c=invite&m=accept&userid=" + userid
				+ "&code_invitation=" + code_invitation + "&vcode=" + vcode
				+ token();
	}

	// 验证码
	public static String invite_vcode() {
		return URL_API + "?c=invite&m=vcode" + token();
	}

	// 应付账款
	public static String invite_paylist(int userid) {
		return URL_API + "?c=invite&m=paylist&userid=" + userid + token();
	}

	// 付款
	public static String invite_paynow(int userid, String invite_bill_id) {
		// The bill id is a String and is inserted unencoded.
		return URL_API + "?c=invite&m=paynow&userid=" + userid
				+ "&invite_bill_id=" + invite_bill_id + token();
	}

	// 邀请奖励
	public static String invite_viewinfo(int userid) {
		return URL_API + "?c=invite&m=viewinfo&userid=" + userid + token();
	}

	// 修改自己的邀请码
	public static String invite_editinfo() {
		return URL_API + "?c=invite&m=editinfo" + token();
	}

	// 获取闪图位置
	public static String getfirst_flash(String cityId) {
		// Fetches the flash image placement for one city.
		return URL_API + "?c=first&m=flash&cityid=" + cityId + token();
	}

	// 获取优惠券
	public static String getfirst_home_dataList(String lat, String lng,
			String cityid) {
		// Fetches home-screen data with coordinates and a city; get_home_sections uses the same
		// parameters with m=dynamiclanding.
		return URL_API + "?c=first&m=allfour&cityid=" + cityid + "&lat=" + lat
				+ "&lng=" + lng + token();
	}

	// 首页全部商家
	public static String get_home_sections(String lat, String lng, String cityid) {
		return URL_API + "?c=first&m=dynamiclanding&cityid=" + cityid + "&lat="
				+ lat + "&lng=" + lng + token();
	}

	// 首页信息
	public static String get_home_data_v4(String cityid, int version) {
		// The v4 home request sends a version number; the v5 form below sends only cityid.
		return URL_API + "?c=first&m=new_first&cityid=" + cityid + "&version="
				+ version + token();
	}

	public static String get_home_data_v5(String cityid) {
		return URL_API + "?c=first&m=new_new_first&cityid=" + cityid + token();
	}

	public static String get_coupon_list(String city, int page, int cate,
			int type, String lat, String lng) {
		// pagesize=20 and source=2 are fixed. The overload at 1154 sends the same query without
		// coordinates.
		return URL_API + "?c=coupon&m=coupon_lists&cityid=" + city + "&page="
				+ page + "&cateid=" + cate + "&pagesize=20" + "&type=" + type
				+ "&lat=" + lat + "&lng=" + lng + "&source=2" + token();
	}

	public static String get_coupon_list(String city, int page, int cate,
			int type) {
		return URL_API + "?c=coupon&m=coupon_lists&cityid=" + city + "&page="
				+ page + "&cateid=" + cate + "&pagesize=20" + "&type=" + type
				+ "&source=2" + token();
	}

	/**
	 * 黄页分类
	 */
	public static String get_yellow_page_category(String city) {
		// Fetches yellow-page categories through the mch handler's new_first action.
		return URL_API + "?c=mch&m=new_first&cityid=" + city + token();
	}

	public static String postClassfiedAd() {
		// The classified-ad post goes through the thirdapi mod action, with the content in the
		// body.
		return URL_API + "?c=thirdapi&m=mod" + token();
	}

	public static String myClassifiedAds(int ptype, int userid, int page) {
		// ptype selects which of the user's classified ads to list; the v4 form calls new_ls.
		return URL_API + "?c=thirdapi&m=ls&ptype=" + ptype + "&userid="
				+ userid + "&page=" + page + token();
	}

	public static String myClassifiedAds_v4(int ptype, int userid, int page) {
		return URL_API + "?c=thirdapi&m=new_ls&ptype=" + ptype + "&userid="
				+ userid + "&page=" + page + token();
	}

	public static String postClickResult() {
		// Calls the cpc action of the mch handler; the details of the click go in the request
		// body.
		return URL_API + "?c=mch&m=cpc" + token();
	}

	public static String cpcDetail() {
		return URL_API + "?c=user&m=cpc_detail" + token();
	}

	public static String cpcRefill() {
		// Uses the refill_app action, as sendMoney does, but under the user handler on URL_API.
		return URL_API + "?c=user&m=refill_app" + token();
	}

	/**
	 * 登录
	 */
	public static String loginUrl() {
		// Built on URL_API with a token, unlike login(), which uses the load-time URL_API_HOST and
		// no token.
		return URL_API + "?c=user&m=login" + token();
	}

	/**
	 * 获取订单列表
	 */
	public static String getOrderLists(String userid) {
		// userid is a String in this method and is inserted as given.
		return URL_API + "?c=usercenter&m=order_list&userid=" + userid + token();
	}

	/**
	 * 获取我的优惠券列表
	 */
	public static String getMyCouponList(String userid, int page) {
		// count is fixed at 80 per page.
		return URL_API + "?c=coupon&m=voucher&userid=" + userid + "&page="
				+ page + "&count=80" + token();
	}

	/**
	 * 获取搜索商家绑定结果
	 */
	public static String getBindSearchResult() {
		return URL_API + "?c=usercenter&m=merchant_bind_search" + token();
	}

	/**
	 * 添加商家/位置
	 */
	public static String addMerchant() {
		// The m=update action is reached through the merchant handler; the data goes in the body.
		return URL_API + "?c=merchant&m=update" + token();
	}

	/***
	 * post B端绑定
	 */
	public static String postBind() {
		return URL_API + "?c=usercenter&m=merchant_receive" + token();
	}

	/**
	 * 检查旧密码是否正确
	 */
	public static String checkPassword() {
		// Only the token is sent here; the old password is not in this URL and must travel in the
		// request body.
		return URL_API + "?c=user&m=get_oldpwd" + token();
	}

	/**
	 * 更新密码
	 */
	public static String updatePassword() {
		return URL_API + "?c=user&m=user_up" + token();
	}

	/**
	 * 重置密码
	 */
	public static String resetPassword() {
		return URL_API + "?c=user&m=up_pwd" + token();
	}

	/**
	 * 抢所有红包
	 */
	public static String grabMoney() {
		// From here on, builders use HTTPS + HOST directly, so they follow HOST at call time
		// rather than the URL_API copy.
		return HTTPS + HOST + "/" + "?c=lucky&m=qiang" + token();
	}

	/**
	 * 获取红包列表
	 */
	public static String luckyMoneyList(String cityId, int page, int count,
			int userid) {
		// Calls the new_merchant_lists action with city, paging and userid.
		return HTTPS + HOST + "/"
				+ "?c=lucky&m=new_merchant_lists&cityid=" + cityId + "&page=" + page + "&count=" + count + "&userid="
				+ userid + token();
	}

	/**
	 * 获取领红包记录
	 */
	public static String getMoneyRecord(int userid) {
		// The two record URLs differ only in the action: qiang_record for grabbed amounts and
		// refill_record for sent ones.
		return HTTPS + HOST + "/" + "?c=lucky&m=qiang_record&userid=" + userid + token();
	}

	/***
	 * 获取发送记录
	 */
	public static String getSentMoneyRecord(int userid) {
		return HTTPS + HOST + "/" + "?c=lucky&m=refill_record&userid=" + userid + token();
	}

	/**
	 * 发红包
	 */
	public static String sendMoney() {
		return HTTPS + HOST + "/" + "?c=lucky&m=refill_app" + token();
	}

	/**
	 * 兑换红包
	 */
	public static String redeemMoney() {
		// Uses the lucky handler's redeem action; redeemFreeCoupon uses the same action name under
		// the coupon handler.
		return HTTPS + HOST + "/" + "?c=lucky&m=redeem" + token();
	}

	/**
	 * 抢价回退
	 */
	public static String qiangRollBack() {
		// The rollback goes to its own action; the request carries no identifiers beyond the
		// token.
		return HTTPS + HOST + "/" + "?c=lucky&m=qiang_rollback" + token();

	}

	/**
	 * 抢免费的优惠券
	 */
	public static String getFreeCoupon() {
		// Under the coupon handler, free_coupon and redeem are separate actions.
		return HTTPS + HOST + "/" + "?c=coupon&m=free_coupon" + token();
	}

	/**
	 * 抢免费优惠券
	 */
	public static String redeemFreeCoupon() {
		return HTTPS + HOST + "/" + "?c=coupon&m=redeem" + token();
	}

	/**
	 * 得到优惠券分类的数组
	 */
	public static String getCouponList(String cityid) {
		// Reads coupon categories through the first handler's cptype action, not the coupon
		// handler.
		return HTTPS + HOST + "/" + "?c=first&m=cptype&cityid=" + cityid + token();
	}

	public static String getCouponListDetail(String cityid, int cateid,
			int page, int pagesize) {
		// pagesize comes from the caller here, unlike get_coupon_list, which fixes it at 20.
		return HTTPS + HOST + "/" + "?c=coupon&m=coupon_lists&cityid=" + cityid
				+ "&cateid=" + cateid + "&page=" + page + "&pagesize="
				+ pagesize + token();
	}

	public static String getCouponListDetailV4(String cityid, int cateid,
			int page, int pagesize, int type) {
		// The v4 form calls new_coupon_lists and adds type.
		return HTTPS + HOST + "/" + "?c=coupon&m=new_coupon_lists&cityid=" + cityid
				+ "&cateid=" + cateid + "&page=" + page + "&pagesize="
				+ pagesize + "&type=" + type + token();
	}

	public static String getCouponDetail(String couponid, int userid) {
		// couponid is a String and is sent as coupon_id next to userid.
		return HTTPS + HOST + "/" + "?c=coupon&m=coupon_detail&coupon_id="
				+ couponid + "&userid=" + userid + token();
	}

	/**
	 * 获取搜索分类
	 */
	public static String getSearchCategory(String region) {
		// region is a String here, while search takes it as an int.
		return HTTPS + HOST + "/" + "?c=sch&m=type&region=" + region + token();
	}

	/**
	 * 搜索
	 */
	public static String getSearchResult(String searchword, String cityid,
			String lat, String lng, int page, int cateid) {
		// cateid is sent under the name act, and searchword goes in unencoded as q.
		return HTTPS + HOST + "/" + "?c=sch&m=new_search&q=" + searchword + "&cityid=" + cityid
				+ "&lat=" + lat + "&lng=" + lng + "&act=" + cateid + "&page="
				+ page + token();
	}

	/**
	 * 获取营销数据
	 */
	public static String getAdsPoolData(String cityid) {
		// Fetches marketing data through the mch handler's ad action for one city.
		return HTTPS + HOST + "/" + "?c=mch&m=ad&cityid=" + cityid + token();
	}

	/**
	 * 获取抢红包状态
	 */
	public static String getLuckyResult() {
		// Calls new_qiang; the older grabMoney calls qiang on the same handler.
		return HTTPS + HOST + "/" + "?c=lucky&m=new_qiang" + token();
	}

	/**
	 * 提交分享成功
	 */
	public static String postLuckyShareSuccess() {
		// Reports a successful share through the new_share action, sending only the token.
		return HTTPS + HOST + "/" + "?c=lucky&m=new_share" + token();
	}
}
