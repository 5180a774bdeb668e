// Backend replacement endpoints for what the city offers: home page, yellow pages, merchant lists,
// search, merchant details, coupons, ads and posts (classified ads, promotions, events).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;
import java.util.function.Predicate;

import stubserver.StubServer.Req;

import static stubserver.Store.dbl;
import static stubserver.Store.map;
import static stubserver.Store.num;

class Shop extends Api {
	Shop(Store s, Req r) {
		super(s, r);
	}

	// ---- shared helpers ----

	/** The country (region) id of a city or district id; 0 when unknown. */
	long region(Object areaId) {
		Map<String, Object> a = s.find("areas", "areaid", areaId);
		return a == null ? 0 : num(a.get("region"));
	}

	/** Ids of an area or category and all below it. */
	Set<Long> below(String table, String key, long id) {
		Set<Long> ids = new HashSet<>();
		for (Map<String, Object> row : subtree(table, key, (int) id)) ids.add(num(row.get(key)));
		return ids;
	}

	boolean hasPoint() {
		return dbl(r.get("lat")) != 0 || dbl(r.get("lng")) != 0;
	}

	double distance(Map<String, Object> m) {
		return Math.round(Store.km(dbl(r.get("lat")), dbl(r.get("lng")), dbl(m.get("lat")), dbl(m.get("lng"))) * 100) / 100.0;
	}

	/** One page (1-based) of rows. */
	static <T> List<T> page(List<T> rows, int page, int count) {
		int from = Math.max(0, (page - 1) * count);
		if (from >= rows.size()) return new ArrayList<>();
		return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + count)));
	}

	List<Map<String, Object>> pageOf(List<Map<String, Object>> rows, int defCount) {
		return page(rows, Math.max(1, r.i("page", 1)), Math.max(1, r.i("count", r.i("pagesize", defCount))));
	}

	/** The user given by the request's userid, or null. */
	Map<String, Object> user() {
		int id = r.i("userid", 0);
		return id == 0 ? null : s.find("users", "userid", id);
	}

	List<Map<String, Object>> reviewsOf(Object merid) {
		return s.where("reviews", v -> num(v.get("merid")) == num(merid));
	}

	double star(Map<String, Object> m) {
		List<Map<String, Object>> rv = reviewsOf(m.get("merid"));
		if (rv.isEmpty()) return dbl(m.get("star"));
		double sum = 0;
		for (Map<String, Object> v : rv) sum += dbl(v.get("star"));
		return Math.round(sum / rv.size() * 2) / 2.0;
	}

	/** A merchant as the list and detail parsers read it (model/card/Merchant, MerchantDetails, SearchAllModel). */
	Map<String, Object> merchant(Map<String, Object> m) {
		Map<String, Object> o = pick(m, "merid", "name", "oname", "slogan", "logo_s", "logo", "averageprice", "viptype", "lat", "lng",
				"cateid", "classid", "ifsigned", "tag", "address", "phone", "email", "url", "business", "introduce", "iflucky", "clicknum");
		o.put("lat_google", m.get("lat"));
		o.put("lng_google", m.get("lng"));
		o.put("region", region(m.get("cityid")));
		o.put("country", String.valueOf(region(m.get("cityid"))));
		o.put("area", m.get("areaid"));
		o.put("city", m.get("cityid"));
		o.put("star", star(m));
		o.put("reviewnum", String.valueOf(reviewsOf(m.get("merid")).size()));
		o.put("ifad", m.get("sponsor"));
		if (hasPoint()) o.put("distance", distance(m));
		Map<String, Object> cate = s.find("categories", "cateid", m.get("cateid"));
		o.put("catename", cate == null ? "" : cate.get("name"));
		return o;
	}

	List<Object> merchants(List<Map<String, Object>> rows) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> m : rows) out.add(merchant(m));
		return out;
	}

	/** Merchants of the request's city/area/category (cateid 10000 = the hot categories), sorted by orderby/ordertype (star, averageprice), order (1 most reviewed, 2 most popular), else nearest to lat/lng, else VIP and popular first. */
	List<Map<String, Object>> findMerchants(Predicate<Map<String, Object>> extra) {
		long city = r.i("cityid", 0), area = r.i("areaid", 0), cate = r.i("cateid", 0);
		Set<Long> areas = area > 0 ? below("areas", "areaid", area) : null;
		Set<Long> cates = null;
		if (cate == 10000) {
			cates = new HashSet<>();
			for (Map<String, Object> c : s.where("categories", c -> "1".equals(String.valueOf(c.get("ishot")))))
				cates.addAll(below("categories", "cateid", num(c.get("cateid"))));
		} else if (cate > 0) cates = below("categories", "cateid", cate);
		final Set<Long> fa = areas, fc = cates;
		List<Map<String, Object>> out = s.where("merchants", m -> (city == 0 || num(m.get("cityid")) == city)
				&& (fa == null || fa.contains(num(m.get("areaid")))) && (fc == null || fc.contains(num(m.get("cateid"))))
				&& (extra == null || extra.test(m)));
		String ob = r.get("orderby");
		Comparator<Map<String, Object>> cmp;
		if (ob.equals("star") || ob.equals("averageprice")) {
			cmp = Comparator.comparingDouble(m -> ob.equals("star") ? star(m) : dbl(m.get("averageprice")));
			if (r.i("ordertype", 0) == 0) cmp = cmp.reversed();
		} else if (r.i("order", 0) == 1) cmp = Comparator.<Map<String, Object>>comparingInt(m -> reviewsOf(m.get("merid")).size()).reversed();
		else if (r.i("order", 0) == 2) cmp = Comparator.<Map<String, Object>>comparingDouble(m -> num(m.get("clicknum"))).reversed();
		else if (hasPoint()) cmp = Comparator.comparingDouble(this::distance);
		else cmp = Comparator.<Map<String, Object>>comparingDouble(m -> num(m.get("viptype"))).reversed()
				.thenComparing(Comparator.<Map<String, Object>>comparingDouble(m -> num(m.get("clicknum"))).reversed());
		out.sort(cmp);
		return out;
	}

	Object merchantPage(List<Map<String, Object>> rows) {
		return ok(map("total", String.valueOf(rows.size()), "merchant", merchants(pageOf(rows, 10))));
	}

	/** c=mch&m=ls, c=merchant&m=lists, c=mch&m=new_ls; merid with act=1 lists the merchant's branches (same name, any city). */
	Object merchantList() {
		String merid = r.get("merid");
		if (!merid.isEmpty()) {
			List<String> ids = List.of(merid.split(","));
			if (!"1".equals(r.get("act"))) return merchantPage(findMerchants(x -> ids.contains(String.valueOf(x.get("merid")))));
			Map<String, Object> m = s.find("merchants", "merid", merid);
			if (m == null) return err(404, "no such merchant");
			String brand = String.valueOf(m.get("oname"));
			r.p.remove("cityid"); // a brand's branches in every city, nearest first when a point is sent
			return merchantPage(findMerchants(x -> brand.equals(x.get("oname")) && x != m));
		}
		return merchantPage(findMerchants(null));
	}

	/** Sponsored merchants of the city ("guess you like" / listsad). */
	Object sponsorList() {
		return merchantPage(findMerchants(m -> num(m.get("sponsor")) == 1));
	}

	/** Merchants nearest to another merchant (mch/local, merchant/nearby) or to the point (merchant/nearbyhot). */
	Object nearby() {
		Map<String, Object> m = s.find("merchants", "merid", r.get("merid"));
		if (m != null && !hasPoint()) {
			r.p.put("lat", String.valueOf(m.get("lat")));
			r.p.put("lng", String.valueOf(m.get("lng")));
		}
		if (m != null) r.p.put("cityid", String.valueOf(m.get("cityid")));
		return merchantPage(findMerchants(x -> x != m));
	}

	// ---- merchant details ----

	/** {userid, username, userpic} of a user; someone without an account (userid 0) shows as 游客 (guest). */
	Map<String, Object> userMap(Object userid) {
		Map<String, Object> u = s.find("users", "userid", userid);
		return map("userid", userid, "username", u == null ? "游客" : u.get("username"), "userpic", u == null ? "" : u.get("userpic"));
	}

	Map<String, Object> reviewJson(Map<String, Object> v, boolean v4) {
		Map<String, Object> user = userMap(v.get("userid"));
		Map<String, Object> o = pick(v, "revid", "merid", "star", "content", "averageprice", "addtime");
		Map<String, Object> m = s.find("merchants", "merid", v.get("merid"));
		o.put("mername", m == null ? "" : m.get("name"));
		o.put("user", user);
		o.put("username", user.get("username"));
		@SuppressWarnings("unchecked")
		List<Object> pics = (List<Object>) v.get("pic");
		if (v4) o.put("pic", pics == null ? new ArrayList<>() : pics);
		else {
			String first = pics == null || pics.isEmpty() ? "" : String.valueOf(pics.get(0));
			o.put("pic", first);
			o.put("pic_s", first);
		}
		o.put("recommendnum", ((List<?>) v.get("likes")).size());
		o.put("favorite", v.containsKey("favorite") ? v.get("favorite") : "");
		o.put("source", v.containsKey("source") ? v.get("source") : "");
		o.put("country", String.valueOf(m == null ? 0 : region(m.get("cityid"))));
		return o;
	}

	List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
		rows.sort(Comparator.<Map<String, Object>, String>comparing(x -> String.valueOf(x.get("addtime"))).reversed());
		return rows;
	}

	Map<String, Object> detail(Map<String, Object> m, boolean v4) {
		Map<String, Object> o = merchant(m);
		Map<String, Object> u = user();
		o.put("favorited", u != null && s.where("favorites", f -> num(f.get("userid")) == num(u.get("userid"))
				&& num(f.get("merid")) == num(m.get("merid"))).size() > 0 ? 1 : 0);
		List<Object> pics = new ArrayList<>();
		// v4 shows pics[0] in the logo's place whenever logo_s is set: the logo heads the list.
		if (v4 && !String.valueOf(m.getOrDefault("logo_s", "")).isEmpty()) pics.add(m.containsKey("logo") ? m.get("logo") : m.get("logo_s"));
		for (Map<String, Object> p : s.where("pictures", p -> num(p.get("merid")) == num(m.get("merid")))) pics.add(p.get("picurl"));
		o.put("pics", pics);
		List<Object> rv = new ArrayList<>();
		for (Map<String, Object> v : page(newestFirst(reviewsOf(m.get("merid"))), 1, 2)) rv.add(reviewJson(v, v4));
		o.put("review", rv);
		List<Object> cps = new ArrayList<>();
		for (Map<String, Object> c : s.where("coupons", c -> num(c.get("merid")) == num(m.get("merid")))) cps.add(coupon(c));
		o.put("coupon", cps);
		o.put("promote", posts(p -> num(p.get("ptype")) == 0 && num(p.get("merid")) == num(m.get("merid"))));
		o.put("evt", posts(p -> num(p.get("ptype")) == 2 && num(p.get("merid")) == num(m.get("merid"))));
		o.put("cfad", posts(p -> num(p.get("ptype")) == 1 && num(p.get("merid")) == num(m.get("merid"))));
		if (num(m.get("iflucky")) == 1) {
			o.put("circle_title", m.get("name") + " 红包");
			o.put("circle_content", m.get("slogan"));
			o.put("circle_img", m.get("logo_s"));
			o.put("circle_url", "http://www.app.example/lucky/merid/" + m.get("merid"));
		}
		if (!v4) addOlderDetail(o, m);
		return o;
	}

	/** What the older detail screen (c=mch&m=dt, MerchantDetails.parseList) reads besides; filled in by Extras. */
	void addOlderDetail(Map<String, Object> o, Map<String, Object> m) {
	}

	/** c=mch&m=new_dt (v4, Volley) and c=mch&m=dt: result.merchant[0]; each view counts a click. */
	Object merchantDetail(boolean v4) {
		Map<String, Object> m = s.find("merchants", "merid", r.get("merid"));
		if (m == null) return err(404, "no such merchant");
		m.put("clicknum", num(m.get("clicknum")) + 1);
		return ok(map("total", "1", "merchant", List.of(detail(m, v4))));
	}

	// ---- home page, yellow pages, ads ----

	Map<String, Object> homeAd(Object id, Map<String, Object> m, String name, Object img, Object type) {
		return map("id", id, "merid", m.get("merid"), "name", name, "slogan", m.get("slogan"), "img", img, "type", type);
	}

	/** The home's icon grids take 10 icons, else 8 (IconGridAdapter lays out only those two sizes). */
	static List<Map<String, Object>> iconGrid(List<Map<String, Object>> icons) {
		return page(icons, 1, icons.size() >= 10 ? 10 : 8);
	}

	/** c=first&m=new_new_first: flashes, coupon and classified-ad categories, featured coupons and merchants, banner, lucky count. */
	Object homeV5() {
		long city = r.i("cityid", 0), region = region(city);
		List<Object> flash = pickAll(s.where("flashes", f -> num(f.get("cityid")) == city), "adid", "adtitle", "img", "refer_type", "refer_id");
		List<Object> cc = pickAll(iconGrid(s.where("coupon_cates", c -> num(c.get("region")) == region)), "coupon_cateid", "coupon_catename", "coupon_cateoname", "img");
		List<Object> msg = new ArrayList<>();
		for (Map<String, Object> c : iconGrid(s.where("post_cates", c -> num(c.get("ptype")) == 1 && num(c.get("region")) == region)))
			msg.add(map("catid", c.get("cateid"), "catname", c.get("name"), "ecatname", c.get("ename"), "img", c.get("img")));
		// three coupon and three merchant slots: the city's featured ones first, then its others, then the country's featured ones
		String today = People.now().substring(0, 10);
		List<Map<String, Object>> cps = s.where("coupons", c -> region(c.get("cityid")) == region && String.valueOf(c.get("edate")).compareTo(today) >= 0
				&& (num(c.get("cityid")) == city || num(c.get("homead")) == 1));
		cps.sort(Comparator.<Map<String, Object>>comparingInt(c -> num(c.get("cityid")) == city ? 0 : 1)
				.thenComparing(Comparator.<Map<String, Object>>comparingDouble(c -> num(c.get("homead"))).reversed())
				.thenComparing(Comparator.<Map<String, Object>>comparingDouble(c -> num(c.get("clicknum"))).reversed()));
		List<Object> couponAd = new ArrayList<>();
		for (Map<String, Object> c : page(cps, 1, 3))
			couponAd.add(homeAd(c.get("coupon_id"), s.find("merchants", "merid", c.get("merid")), (String) c.get("name"), c.get("img"), c.get("type")));
		List<Map<String, Object>> ms = s.where("merchants", m -> region(m.get("cityid")) == region && (num(m.get("cityid")) == city || num(m.get("sponsor")) == 1));
		ms.sort(Comparator.<Map<String, Object>>comparingInt(m -> num(m.get("cityid")) == city ? 0 : 1)
				.thenComparing(Comparator.<Map<String, Object>>comparingDouble(m -> num(m.get("sponsor"))).reversed())
				.thenComparing(Comparator.<Map<String, Object>>comparingDouble(m -> num(m.get("clicknum"))).reversed()));
		List<Object> merAd = new ArrayList<>();
		for (Map<String, Object> m : page(ms, 1, 3)) merAd.add(homeAd(m.get("merid"), m, (String) m.get("name"), m.get("logo"), "0"));
		Map<String, Object> b = s.find("banners", "cityid", city);
		int lucky = s.where("merchants", m -> num(m.get("cityid")) == city && num(m.get("iflucky")) == 1).size();
		return ok(map("first", map("flash", flash, "coupon", cc, "message", msg, "coupon_AD", map("result", couponAd),
				"merchant", map("result", merAd), "banner", b == null ? map("img", "", "url", "") : pick(b, "img", "url"), "lucky", lucky)));
	}

	/** c=mch&m=ad: the city's ad pool (sponsored and VIP merchants). */
	Object adPool() {
		long city = r.i("cityid", 0);
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> m : s.where("merchants", m -> num(m.get("cityid")) == city && (num(m.get("sponsor")) == 1 || num(m.get("viptype")) > 0)))
			out.add(map("merid", m.get("merid"), "img", m.get("logo"), "name", m.get("name")));
		return ok(map("total", out.size(), "merchant", out));
	}

	/** c=mch&m=new_first: hot categories and top-level categories of the city's country. */
	Object yellowPage() {
		long region = region(r.i("cityid", 0));
		String[] keys = { "cateid", "name", "ename", "ename_s", "icon", "parentid" };
		List<Map<String, Object>> cs = s.where("categories", c -> num(c.get("region")) == region);
		cs.sort(byNum("ordername"));
		List<Map<String, Object>> hot = new ArrayList<>(), top = new ArrayList<>();
		for (Map<String, Object> c : cs) {
			if ("1".equals(String.valueOf(c.get("ishot")))) hot.add(c);
			if (num(c.get("parentid")) == 0) top.add(c);
		}
		return ok(map("first", map("hot", pickAll(hot, keys), "cate", pickAll(top, keys))));
	}

	/** c=ad&m=lists: ads of a position code in the city, for a category (0 = any). */
	Object adList() {
		long city = r.i("cityid", 0), cate = r.i("cateid", 0);
		String pos = r.get("poscode");
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> a : s.where("ads", a -> (pos.isEmpty() || pos.equals(a.get("poscode"))) && num(a.get("cityid")) == city
				&& (cate == 0 || num(a.get("cateid")) == 0 || below("categories", "cateid", num(a.get("cateid"))).contains(cate)))) {
			Map<String, Object> o = pick(a, "adid", "cateid", "areaid", "merid", "img_s", "cityid");
			o.put("adposid", a.get("adid"));
			o.put("img_b", a.get("img_s"));
			out.add(o);
		}
		return ok(map("adlist", out));
	}

	/** c=ad&m=detail */
	Object adDetail() {
		Map<String, Object> a = s.find("ads", "adid", r.get("adid"));
		if (a == null) return err(404, "no such ad");
		Map<String, Object> m = s.find("merchants", "merid", a.get("merid"));
		Map<String, Object> o = pick(a, "adid", "merid", "img_s");
		o.put("adposid", a.get("adid"));
		o.put("adtitle", a.get("title"));
		o.put("adcontent", m.get("slogan"));
		o.put("img_b", a.get("img_s"));
		o.put("text_s", a.get("title"));
		o.put("text_b", m.get("introduce"));
		o.put("mername", m.get("name"));
		o.put("merphone", m.get("phone"));
		o.put("lat", m.get("lat"));
		o.put("lng", m.get("lng"));
		return ok(map("adetail", o));
	}

	// ---- coupons ----

	static String ago(Object addtime, boolean cn) {
		try {
			Date t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(String.valueOf(addtime));
			long min = Math.max(0, (System.currentTimeMillis() - t.getTime()) / 60000);
			if (min < 60) return cn ? min + "分钟前" : min + " minutes ago";
			if (min < 1440) return cn ? min / 60 + "小时前" : min / 60 + " hours ago";
			return cn ? min / 1440 + "天前" : min / 1440 + " days ago";
		} catch (Exception e) {
			return "";
		}
	}

	Map<String, Object> coupon(Map<String, Object> c) {
		Map<String, Object> o = pick(c, "coupon_id", "merid", "cateid", "name", "shortname", "img", "price", "worth", "type", "sold_qty",
				"introduction", "clicknum", "addtime", "bdate", "edate");
		Map<String, Object> m = s.find("merchants", "merid", c.get("merid"));
		o.put("mername", m == null ? "" : m.get("name"));
		o.put("voucher_id", "");
		o.put("ago", map("cn", ago(c.get("addtime"), true), "en", ago(c.get("addtime"), false)));
		if (hasPoint() && m != null) o.put("distance", distance(m));
		return o;
	}

	/** c=coupon&m=coupon_lists: the city's coupons by category and type, nearest first with a point, else newest. */
	Object couponList() {
		long city = r.i("cityid", 0), cate = r.i("cateid", 0), type = r.i("type", 0);
		String today = People.now().substring(0, 10);
		List<Map<String, Object>> cs = s.where("coupons", c -> num(c.get("cityid")) == city && (cate == 0 || num(c.get("cateid")) == cate)
				&& (type == 0 || num(c.get("type")) == type) && String.valueOf(c.get("edate")).compareTo(today) >= 0);
		if (hasPoint()) cs.sort(Comparator.comparingDouble(c -> distance(s.find("merchants", "merid", c.get("merid")))));
		else newestFirst(cs);
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> c : pageOf(cs, 20)) out.add(coupon(c));
		return ok(map("total", cs.size(), "coupon", out));
	}

	// ---- posts: promotions (ptype 0, "prmtmsg"), classified ads (1, "cfad"), events (2, "events") ----

	static final String[] POST_KEYS = { "prmtmsg", "cfad", "events" };

	Map<String, Object> post(Map<String, Object> p) {
		Map<String, Object> o = pick(p, "id", "ptype", "cateid", "cityid", "merid", "userid", "title", "pcontent", "pimage", "addtime",
				"bdate", "edate", "phone", "email", "address", "status", "clicknum");
		Map<String, Object> m = s.find("merchants", "merid", p.get("merid"));
		o.put("mername", m == null ? "" : m.get("name"));
		o.put("merlogo", m == null ? "" : m.get("logo_s"));
		o.put("status", status(p));
		o.put("cfadid", p.get("id"));
		o.put("prmtid", p.get("id"));
		o.put("evtid", p.get("id"));
		o.put("img", List.of(p.get("pimage")));
		Map<String, Object> u = s.find("users", "userid", p.get("userid"));
		o.put("username", u == null ? "" : u.get("username"));
		return o;
	}

	/** 0 reviewing, 1 approved, 2 rejected, 3 expired (end date passed). */
	static long status(Map<String, Object> p) {
		String e = String.valueOf(p.get("edate"));
		return !e.isEmpty() && e.compareTo(People.now().substring(0, 10)) < 0 ? 3 : num(p.get("status"));
	}

	List<Object> posts(Predicate<Map<String, Object>> p) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> x : newestFirst(s.where("posts", p.and(x -> status(x) == 1)))) out.add(post(x));
		return out;
	}

	/** first/cfad, first/new_cfad, first/promote, first/events: one post by id, or a city's list by category and merchant. */
	Object postList(int ptype) {
		String id = r.get("id");
		if (!id.isEmpty()) {
			Map<String, Object> p = s.find("posts", "id", id);
			if (p == null) return err(404, "no such post");
			p.put("clicknum", num(p.get("clicknum")) + 1);
			return ok(map("total", 1, POST_KEYS[(int) num(p.get("ptype"))], List.of(post(p))));
		}
		long city = r.i("cityid", 0), cate = r.i("catid", r.i("cateid", 0)), mer = r.i("merid", 0);
		List<Map<String, Object>> ps = newestFirst(s.where("posts", p -> num(p.get("ptype")) == ptype && (city == 0 || num(p.get("cityid")) == city)
				&& (cate == 0 || num(p.get("cateid")) == cate) && (mer == 0 || num(p.get("merid")) == mer) && status(p) == 1));
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> p : pageOf(ps, 20)) out.add(post(p));
		return ok(map("total", ps.size(), POST_KEYS[ptype], out));
	}

	// ---- search ----

	static boolean has(Object field, String q) {
		return field != null && String.valueOf(field).toLowerCase().contains(q);
	}

	boolean merchantMatches(Map<String, Object> m, String q) {
		if (has(m.get("name"), q) || has(m.get("oname"), q) || has(m.get("tag"), q) || has(m.get("slogan"), q) || has(m.get("address"), q)) return true;
		Map<String, Object> c = s.find("categories", "cateid", m.get("cateid"));
		return c != null && (has(c.get("name"), q) || has(c.get("ename"), q));
	}

	/** Counts a search of q in the hot words. */
	void countSearch(String q) {
		if (q.isEmpty()) return;
		Map<String, Object> h = s.find("hotwords", "name", q);
		if (h == null) s.insert("hotwords", map("name", q, "hwnum", 1L));
		else h.put("hwnum", num(h.get("hwnum")) + 1);
	}

	/** c=sch&m=hw: hot words and merchant names containing q (all hot words when q is empty), most searched first. */
	Object hotWords() {
		String q = r.get("q").trim().toLowerCase();
		long city = r.i("cityid", 0);
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> h : s.table("hotwords"))
			if (q.isEmpty() || has(h.get("name"), q)) out.add(map("name", h.get("name"), "hwnum", String.valueOf(h.get("hwnum")), "merid", 0));
		if (!q.isEmpty())
			for (Map<String, Object> m : s.where("merchants", m -> (city == 0 || num(m.get("cityid")) == city) && (has(m.get("name"), q) || has(m.get("oname"), q))))
				out.add(map("name", m.get("name"), "hwnum", String.valueOf(m.get("clicknum")), "merid", m.get("merid")));
		out.sort(Comparator.<Map<String, Object>>comparingDouble(h -> num(h.get("hwnum"))).reversed());
		return ok(map("total", out.size(), "hotwords", pageOf(out, 20)));
	}

	/** c=sch&m=ls: merchants of the city matching q. */
	Object searchMerchants() {
		String q = r.get("q").trim().toLowerCase();
		countSearch(r.get("q").trim());
		return merchantPage(findMerchants(m -> merchantMatches(m, q)));
	}

	/** c=sch&m=new_search: act 1 all sections, 2 merchants, 3 coupons, 4 classified ads, 5 articles; 20 a page. */
	Object globalSearch() {
		String q = r.get("q").trim().toLowerCase();
		countSearch(r.get("q").trim());
		long city = r.i("cityid", 0);
		int act = r.i("act", 1), page = Math.max(1, r.i("page", 1));
		r.p.remove("cateid");
		r.p.remove("areaid");
		List<Map<String, Object>> ms = findMerchants(m -> merchantMatches(m, q));
		List<Map<String, Object>> cs = newestFirst(s.where("coupons", c -> num(c.get("cityid")) == city
				&& (has(c.get("name"), q) || has(c.get("shortname"), q) || has(c.get("introduction"), q))));
		List<Map<String, Object>> ps = newestFirst(s.where("posts", p -> num(p.get("ptype")) == 1 && num(p.get("cityid")) == city
				&& (has(p.get("title"), q) || has(p.get("pcontent"), q))));
		List<Map<String, Object>> as = newestFirst(s.where("articles", a -> (city == 0 || num(a.get("cityid")) == city || num(a.get("cityid")) == 0)
				&& (has(a.get("csname"), q) || has(a.get("cscontent"), q))));
		List<Object> mo = merchants(page(ms, page, 20)), co = new ArrayList<>(), po = new ArrayList<>(), ao = new ArrayList<>();
		for (Map<String, Object> c : page(cs, page, 20)) co.add(coupon(c));
		for (Map<String, Object> p : page(ps, page, 20)) po.add(post(p));
		for (Map<String, Object> a : page(as, page, 20)) ao.add(pick(a, "csid", "csname", "cspic", "addtime", "crcid", "cscontent"));
		switch (act) {
		case 2: return ok(map("total", ms.size(), "merchant", mo));
		case 3: return ok(map("total", cs.size(), "coupon", co));
		case 4: return ok(map("total", ps.size(), "cfad", po));
		case 5: return ok(map("total", as.size(), "subject", ao));
		default:
			int total = Math.max(Math.max(ms.size(), cs.size()), Math.max(ps.size(), as.size()));
			return ok(map("total", total, "integration", map("merchant", map("total", ms.size(), "result", mo),
					"coupon", map("total", cs.size(), "result", co), "cfad", map("total", ps.size(), "result", po),
					"subject", map("total", as.size(), "result", ao))));
		}
	}
}
