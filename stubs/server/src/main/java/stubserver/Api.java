// The backend replacement's endpoints: one method per c/m pair of api/URLs.java, each answering
// from the store and the request's parameters in the shape the app's parsers read.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Req;

import static stubserver.Store.dbl;
import static stubserver.Store.map;
import static stubserver.Store.num;

public class Api {
	final Store s;
	final Req r;

	protected Api(Store s, Req r) {
		this.s = s;
		this.r = r;
	}

	static Object route(Store s, Req r) throws Exception {
		Object geo = Geo.route(s, r);
		if (geo != null) return geo;
		Object wx = WeChat.route(s, r);
		if (wx != null) return wx;
		Life a = new Life(s, r);
		String c = r.get("c"), m = r.get("m");
		switch (c + "/" + m) {
		case "category/lists": return a.categoryLists();
		case "area/lists": return a.areaLists();
		case "version/updevinfo": return a.updevinfo();
		case "lanch/ls": return a.lanch();
		case "apply/city": return a.applyCity();
		case "version/machine": return a.machine();
		// home page, yellow pages, ads
		case "first/new_new_first": return a.homeV5();
		case "coupon/coupon_lists": return a.couponList();
		case "mch/ad": return a.adPool();
		case "mch/new_first": return a.yellowPage();
		case "ad/lists": return a.adList();
		case "ad/detail": return a.adDetail();
		case "first/cfad": case "first/new_cfad": return a.postList(1);
		case "first/promote": return a.postList(0);
		case "first/events": return a.postList(2);
		// merchant lists
		case "mch/ls": case "mch/new_ls": case "merchant/lists": return a.merchantList();
		case "mch/sponsorls": case "merchant/listsad": return a.sponsorList();
		case "mch/local": case "merchant/nearby": case "merchant/nearbyhot": case "mch/nearbyhot": return a.nearby();
		// search
		case "sch/hw": return a.hotWords();
		case "sch/ls": return a.searchMerchants();
		case "sch/new_search": return a.globalSearch();
		// merchant details, reviews, check-ins, favourites
		case "mch/new_dt": return a.merchantDetail(true);
		case "mch/dt": return a.merchantDetail(false);
		case "review/lists": return a.reviewList();
		case "review/add": return a.writeReview();
		case "review/ul": return a.myReviews();
		case "recommend/review": return a.likeReview();
		case "report/create": return a.report();
		case "checkin/lists": return a.checkinList();
		case "checkin/add": return a.writeCheckin();
		case "favorite/create": return a.favorite();
		case "favorite/lists": return a.favoriteList();
		case "checkin/ul": r.p.put("merid", "0"); return a.checkinList();
		// products, labels, photos, promotions, boutique, adding and correcting merchants
		case "product/lists": return a.productList();
		case "product/tag": return a.productTags();
		case "recommend/create": return a.recommendProduct();
		case "label/ls": return a.labelList();
		case "label/add": return a.labelAdd();
		case "label/ul": return a.userLabels();
		case "picture/lists": return a.pictureList();
		case "picture/piclike": return a.pictureLike();
		case "picture/create": return a.pictureUpload();
		case "merchant/promotemessage": return a.promoteMessage();
		case "elite/ls": return a.eliteList();
		case "merchant/create": return a.merchantCreate(false);
		case "merchant/update": return a.merchantCreate(true);
		case "correct/create": return a.correction();
		// messages, user centre, coupons, posts, lucky money, invitations
		case "message/ls": return a.messageList();
		case "message/dt": return a.messageDetail();
		case "message/send": return a.messageSend();
		case "message/delm": return a.messageDelete();
		case "message/askcnt": return a.askCount();
		case "message/msgcnt": case "first/count": return a.messageCount();
		case "message/promote": return a.myPromotions();
		case "coupon/voucher": return a.vouchers();
		case "review/merls": return a.reviewMerchants();
		case "user/cpc_detail": return a.cpcDetail();
		case "user/refill_app": return a.cpcRefill();
		case "usercenter/merchant_bind_search": return a.bindSearch();
		case "usercenter/merchant_receive": return a.bindMerchant();
		case "first/cptype": return a.couponTypes();
		case "coupon/coupon_detail": return a.couponDetail();
		case "coupon/new_coupon_lists": return a.couponList();
		case "coupon/free_coupon": return a.freeCoupon();
		case "coupon/redeem": return a.redeemCoupon();
		case "first/catype": return a.postCates(1);
		case "first/pmtype": return a.postCates(0);
		case "first/evtype": return a.postCates(2);
		case "thirdapi/mod": return a.postMod();
		case "thirdapi/ls": case "thirdapi/new_ls": return a.myPosts();
		case "lucky/new_qiang": case "lucky/qiang": return a.grab();
		case "lucky/new_share": return a.grabShared();
		case "lucky/qiang_rollback": return a.grabRollback();
		case "lucky/qiang_record": return a.grabRecord();
		case "lucky/refill_record": return a.refillRecord();
		case "lucky/redeem": return a.redeemLucky();
		case "lucky/new_merchant_lists": return a.luckyMerchants();
		case "invite/mycode": return a.inviteMine();
		case "invite/vcode": return a.inviteVcode();
		case "invite/accept": return a.inviteAccept();
		case "invite/paylist": return a.invitePaylist();
		case "invite/paynow": return a.invitePaynow();
		case "invite/viewinfo": return a.inviteInfo(false);
		case "invite/editinfo": return a.inviteInfo(true);
		// life circle, cards, apps, older home pages
		case "first/new_first": return a.lifeHome();
		case "crc/new_ls": case "crc/cs": return a.articleList();
		case "crc/csdt": return a.articleDetail();
		case "crc/cc": return a.comments();
		case "crc/ccadd": return a.addComment();
		case "crc/like": return a.like();
		case "crc/ulk": return a.likedArticles();
		case "crc/csli": return a.articleIds();
		case "crc/ls": return a.circles();
		case "crc/ct": return a.topicTypes();
		case "crc/fl": return a.followers();
		case "crc/fla": return a.follow();
		case "crc/ufl": return a.myCircles();
		case "card/vail": return a.cardCityImage();
		case "card/ctype": return a.cardTypes();
		case "card/ls": return a.cards();
		case "card/brand": case "card/brandetail": return a.brands();
		case "app/exchange": return a.apps();
		case "app/url": return a.appUrl();
		case "first/flash": return a.flash();
		case "first/allfour": return a.allFour();
		case "first/dynamiclanding": return a.sections();
		case "lucky/refill_app": return a.sendLucky();
		// users
		case "user/login": return a.login();
		case "user/auth": return a.auth();
		case "user/up_pwd": return a.resetPassword();
		case "user/get_oldpwd": return a.checkPassword();
		case "user/user_up": return a.updatePassword();
		case "user/view": return a.userView();
		default:
			System.err.println("stubserver: no endpoint for " + r.method + " " + r.host + r.path + " c=" + c + " m=" + m);
			r.status = 404;
			return map("code", 404, "result", "no such endpoint: c=" + c + "&m=" + m);
		}
	}

	static Map<String, Object> ok(Object result) {
		return map("code", 200, "result", result);
	}

	static Map<String, Object> err(int code, String msg) {
		return map("code", code, "result", msg);
	}

	// ---- areas and categories ----

	static final String[] AREA_KEYS = { "areaid", "parentid", "level", "name", "oname", "ishot", "isuse", "lat", "lng",
			"zoom", "region", "ordername", "ordernum" };
	static final String[] CATE_KEYS = { "cateid", "parentid", "name", "ishot", "icon", "ispoi", "region", "ordername",
			"oname", "iconactive", "isshow", "ename", "ename_s" };

	static Map<String, Object> pick(Map<String, Object> row, String... keys) {
		Map<String, Object> m = map();
		for (String k : keys) m.put(k, row.containsKey(k) && row.get(k) != null ? row.get(k) : "");
		return m;
	}

	static List<Object> pickAll(List<Map<String, Object>> rows, String... keys) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> row : rows) out.add(pick(row, keys));
		return out;
	}

	/** The row and its descendants when an id is given, else the whole table. */
	List<Map<String, Object>> subtree(String table, String key, int id) {
		List<Map<String, Object>> all = s.table(table);
		if (id <= 0) return all;
		List<Map<String, Object>> out = new ArrayList<>();
		List<Long> ids = new ArrayList<>();
		ids.add((long) id);
		for (int k = 0; k < ids.size(); k++)
			for (Map<String, Object> row : all) {
				if (num(row.get(key)) == ids.get(k)) out.add(row);
				if (num(row.get("parentid")) == ids.get(k) && num(row.get(key)) != ids.get(k)) ids.add(num(row.get(key)));
			}
		return out;
	}

	Object categoryLists() {
		return ok(map("category", pickAll(subtree("categories", "cateid", r.i("cateid", 0)), CATE_KEYS)));
	}

	Object areaLists() {
		return ok(map("area", pickAll(subtree("areas", "areaid", r.i("areaid", 0)), AREA_KEYS)));
	}

	// ---- devices, launch, versions ----

	/** The device's row (by ANDROID_ID "ud"), created on first sight; its uid is the app's SYSTEMCODE. */
	Map<String, Object> device() {
		String ud = r.get("ud");
		Map<String, Object> d = s.find("devices", "ud", ud);
		if (d == null) d = s.insert("devices", map("uid", String.valueOf(s.nextId("devices", "uid")), "ud", ud));
		for (Map.Entry<String, String> e : r.p.entrySet())
			if (!e.getKey().matches("c|m|tk|ts|ud|pv|v")) d.put(e.getKey(), e.getValue());
		return d;
	}

	Object updevinfo() {
		return ok(map("uid", device().get("uid")));
	}

	long cacheVersion() {
		long v = num(s.data.get("cacheverid"));
		for (String t : new String[] { "areas", "categories" })
			for (Map<String, Object> row : s.table(t)) v = Math.max(v, num(row.get("cachever")));
		return v;
	}

	Object lanch() {
		Map<String, Object> d = device();
		long client = r.i("cacheverid", 0);
		Map<String, Object> cache = map("cacheverid", String.valueOf(cacheVersion()));
		cache.put("area", map("add", pickAll(s.where("areas", a -> num(a.get("cachever")) > client), AREA_KEYS)));
		cache.put("category", map("add", pickAll(s.where("categories", a -> num(a.get("cachever")) > client), CATE_KEYS)));
		Map<String, Object> app = s.obj("app");
		Map<String, Object> lanch = map("uid", d.get("uid"), "cacheversion", cache, "version",
				String.valueOf(num(app.get("version"))), "machine", pick(app, "verurl", "detail"));
		return ok(map("lanch", lanch));
	}

	Object machine() {
		Map<String, Object> app = s.obj("app");
		return ok(map("version", num(app.get("version")), "machine", pick(app, "verurl", "detail")));
	}

	/** Applications to open a city: act "view" only counts, any other act adds this device's vote. */
	@SuppressWarnings("unchecked")
	Object applyCity() {
		String city = r.get("city").trim();
		if (city.isEmpty()) return err(400, "city missing");
		Map<String, Object> row = s.find("applies", "city", city);
		if (row == null) row = s.insert("applies", map("city", city, "devices", new ArrayList<Object>()));
		List<Object> devices = (List<Object>) row.get("devices");
		String dev = r.get("device");
		if (!"view".equals(r.get("act")) && !devices.contains(dev)) devices.add(dev);
		return ok(map("apply", devices.size(), "city", city));
	}

	static Comparator<Map<String, Object>> byNum(String key) {
		return Comparator.comparingDouble(m -> dbl(m.get(key)));
	}
}
