// Backend replacement endpoints hanging off a merchant: products and their recommendations,
// labels, photos, promotions, the boutique (elite) list, adding a merchant and reporting errors.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stubserver.StubServer.Req;

import static stubserver.Store.dbl;
import static stubserver.Store.map;
import static stubserver.Store.num;

class Extras extends People {
	Extras(Store s, Req r) {
		super(s, r);
	}

	Map<String, Object> userRef(Object userid) {
		return userMap(userid);
	}

	/** The older detail screen's extra lists: products, articles, check-ins, labels, the poster ad, counts of nearby merchants and branches. */
	@Override
	@SuppressWarnings("unchecked")
	void addOlderDetail(Map<String, Object> o, Map<String, Object> m) {
		long mer = num(m.get("merid"));
		List<Object> products = new ArrayList<>();
		for (Map<String, Object> p : s.where("products", p -> num(p.get("merid")) == mer)) {
			List<Map<String, Object>> img = (List<Map<String, Object>>) p.get("img");
			products.add(map("pdid", p.get("pdid"), "pdname", p.get("name"), "price", String.valueOf(p.get("price")),
					"picurl_s", img == null || img.isEmpty() ? "" : img.get(0).get("picurl_s")));
		}
		o.put("product", products);
		for (Object c : (List<?>) o.get("coupon")) {
			Map<String, Object> cm = (Map<String, Object>) c;
			cm.put("total", cm.get("sold_qty"));
			cm.put("url", "https://www.app.example/coupon/detail_free/id/" + cm.get("coupon_id"));
		}
		for (Object c : (List<?>) o.get("cfad")) ((Map<String, Object>) c).put("cfad", ((Map<?, ?>) c).get("id"));
		List<Object> subjects = new ArrayList<>();
		for (Map<String, Object> a : s.where("articles", a -> List.of(String.valueOf(a.get("csmerid")).split(",")).contains(String.valueOf(mer))))
			subjects.add(map("csid", a.get("csid"), "csname", a.get("csname")));
		o.put("subject", subjects);
		int nrev = reviewsOf(mer).size();
		for (Object v : (List<?>) o.get("review")) ((Map<String, Object>) v).put("total", nrev);
		List<Map<String, Object>> cs = newestFirst(s.where("checkins", c -> num(c.get("merid")) == mer));
		List<Object> checkins = new ArrayList<>();
		for (Map<String, Object> c : page(cs, 1, 2)) {
			Map<String, Object> cj = checkinJson(c);
			cj.put("total", cs.size());
			checkins.add(cj);
		}
		o.put("checkin", checkins);
		List<Object> labels = (List<Object>) ((Map<String, Object>) ((Map<String, Object>) labelList()).get("result")).get("label");
		for (Object l : labels) ((Map<String, Object>) l).put("total", labels.size());
		o.put("label", labels);
		int near = s.where("merchants", x -> x != m && num(x.get("cityid")) == num(m.get("cityid"))
				&& Store.km(dbl(m.get("lat")), dbl(m.get("lng")), dbl(x.get("lat")), dbl(x.get("lng"))) < 5).size();
		int branches = s.where("merchants", x -> x != m && String.valueOf(m.get("oname")).equals(x.get("oname"))).size();
		o.put("nearby_str", String.valueOf(near));
		o.put("branch_str", String.valueOf(branches));
		List<Map<String, Object>> ads = s.where("ads", a -> num(a.get("merid")) == mer);
		o.put("posterad", ads.isEmpty() ? "" : ads.get(0).get("img_s"));
		Map<String, Object> u = user();
		o.put("admined", u != null && num(m.get("owner")) == num(u.get("userid")) ? 1 : 0);
		o.put("userid", num(m.get("owner")));
	}

	// ---- products ----

	/** c=product&m=lists: a merchant's products (pt_id filters a type); recommend = this user recommended it. */
	@SuppressWarnings("unchecked")
	Object productList() {
		long mer = r.i("merid", 0), type = r.i("pt_id", 0), uid = r.i("userid", 0);
		List<Map<String, Object>> ps = s.where("products", p -> (mer == 0 || num(p.get("merid")) == mer) && (type == 0 || num(p.get("pt_id")) == type));
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> p : pageOf(ps, 20)) {
			Map<String, Object> o = pick(p, "pdid", "merid", "name", "price", "pt_id", "ifrecommend", "detail", "introduce", "img");
			List<Object> likes = (List<Object>) p.get("likes");
			o.put("recommendnum", likes.size());
			o.put("recommend", likes.stream().anyMatch(l -> num(l) == uid && uid != 0) ? "1" : "0");
			out.add(o);
		}
		return ok(map("total", ps.size(), "product", out));
	}

	/** c=product&m=tag: the merchant's product types. */
	Object productTags() {
		Map<String, Object> m = s.find("merchants", "merid", r.get("merid"));
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> t : s.where("producttags", t -> num(t.get("merid")) == r.i("merid", 0))) {
			Map<String, Object> o = pick(t, "tagid", "tagname");
			o.put("cateid", m == null ? 0 : m.get("cateid"));
			o.put("classid", m == null ? 0 : m.get("classid"));
			out.add(o);
		}
		return ok(map("producttag", out));
	}

	/** c=recommend&m=create: recommend a product (again: 20016). */
	@SuppressWarnings("unchecked")
	Object recommendProduct() {
		Map<String, Object> p = s.find("products", "pdid", r.get("pdid"));
		if (p == null) return err(404, "no such product");
		List<Object> likes = (List<Object>) p.get("likes");
		long uid = r.i("userid", 0);
		if (likes.stream().anyMatch(l -> num(l) == uid)) return err(20016, "already recommended");
		likes.add(uid);
		return ok(map("recommendnum", likes.size()));
	}

	// ---- labels ----

	/** c=label&m=ls: a merchant's labels with their votes; rnum_type 1-3 ranks the count against the top one. */
	Object labelList() {
		long mer = r.i("merid", 0);
		List<Map<String, Object>> ls = s.where("labels", l -> num(l.get("merid")) == mer);
		Map<Object, Integer> votes = new LinkedHashMap<>();
		int max = 1;
		for (Map<String, Object> l : ls) {
			int n = s.where("labelvotes", v -> num(v.get("lid")) == num(l.get("lid"))).size();
			votes.put(l.get("lid"), n);
			max = Math.max(max, n);
		}
		ls.sort(Comparator.comparingInt((Map<String, Object> l) -> votes.get(l.get("lid"))).reversed());
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> l : pageOf(ls, 50)) {
			int n = votes.get(l.get("lid"));
			out.add(map("lid", l.get("lid"), "lname", l.get("lname"), "rnum", n, "rnum_type", n * 3 > max * 2 ? 1 : n * 3 > max ? 2 : 3));
		}
		return ok(map("total", ls.size(), "label", out));
	}

	/** c=label&m=add: vote for a label (lid) or add one (lname); add = "ok", or "voted" when the user already did. */
	Object labelAdd() {
		long mer = r.i("merid", 0), uid = r.i("userid", 0);
		if (s.find("merchants", "merid", mer) == null) return err(404, "no such merchant");
		Map<String, Object> l = r.get("lid").isEmpty() ? null : s.find("labels", "lid", r.get("lid"));
		String name = r.get("lname").trim();
		if (l == null && !name.isEmpty())
			for (Map<String, Object> x : s.where("labels", x -> num(x.get("merid")) == mer && name.equals(x.get("lname")))) l = x;
		if (l == null) {
			if (name.isEmpty()) return err(400, "label missing");
			l = s.insert("labels", map("lid", s.nextId("labels", "lid"), "merid", mer, "lname", name));
		}
		final Object lid = l.get("lid");
		if (!s.where("labelvotes", v -> num(v.get("lid")) == num(lid) && num(v.get("userid")) == uid).isEmpty())
			return ok(map("add", "voted", "lid", lid));
		s.insert("labelvotes", map("lid", lid, "merid", mer, "userid", uid, "addtime", now()));
		return ok(map("add", "ok", "lid", lid));
	}

	/** c=label&m=ul: the user's labels grouped by merchant. */
	Object userLabels() {
		long uid = r.i("userid", -1);
		Map<Long, Map<String, Object>> byMer = new LinkedHashMap<>();
		for (Map<String, Object> v : newestFirst(s.where("labelvotes", v -> num(v.get("userid")) == uid))) {
			Map<String, Object> m = s.find("merchants", "merid", v.get("merid")), l = s.find("labels", "lid", v.get("lid"));
			Map<String, Object> row = byMer.computeIfAbsent(num(v.get("merid")), k -> map("merid", k, "mername", m == null ? "" : m.get("name"),
					"addtime", v.get("addtime"), "label", new ArrayList<Object>()));
			@SuppressWarnings("unchecked")
			List<Object> ll = (List<Object>) row.get("label");
			ll.add(map("lid", v.get("lid"), "lname", l == null ? "" : l.get("lname")));
		}
		List<Map<String, Object>> rows = new ArrayList<>(byMer.values());
		return ok(map("total", rows.size(), "labelul", pageOf(rows, 10)));
	}

	// ---- photos ----

	/** c=picture&m=lists: a merchant's photos, by pictype (0 product, 1 environment, 2 other) when given. */
	@SuppressWarnings("unchecked")
	Object pictureList() {
		long mer = r.i("merid", 0);
		String type = r.get("pictype");
		List<Map<String, Object>> ps = newestFirst(s.where("pictures", p -> num(p.get("merid")) == mer && (type.isEmpty() || type.equals(String.valueOf(p.get("pictype"))))));
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> p : pageOf(ps, 10000)) {
			Map<String, Object> o = pick(p, "picid", "merid", "pictype", "pictitle", "picmemo", "picurl", "picurl_s", "addtime", "pdid");
			o.put("price", String.valueOf(dbl(p.get("price"))));
			o.put("recommendnum", String.valueOf(((List<Object>) p.get("likes")).size()));
			o.put("user", userRef(p.get("userid")));
			out.add(o);
		}
		return ok(map("total", ps.size(), "picture", out));
	}

	/** c=picture&m=piclike: like a photo (attid); again: 20016. */
	@SuppressWarnings("unchecked")
	Object pictureLike() {
		Map<String, Object> p = s.find("pictures", "picid", r.get("attid"));
		if (p == null) return err(404, "no such picture");
		List<Object> likes = (List<Object>) p.get("likes");
		long uid = r.i("userid", 0);
		if (likes.stream().anyMatch(l -> num(l) == uid)) return err(20016, "already liked");
		likes.add(uid);
		return ok(map("recommendnum", likes.size()));
	}

	/** c=picture&m=create: store the uploaded photo; answers "ok" with its URL. */
	Object pictureUpload() {
		Map<String, Object> m = s.find("merchants", "merid", r.get("merid"));
		if (m == null) return err(404, "no such merchant");
		String url = upload("pic");
		if (url == null) return err(400, "pic missing");
		Map<String, Object> p = s.insert("pictures", map("picid", s.nextId("pictures", "picid"), "merid", m.get("merid"), "userid", r.i("userid", 0),
				"pictype", r.i("pictype", 2), "pictitle", r.get("pictitle"), "picmemo", r.get("picmemo"), "picurl", url, "picurl_s", url,
				"price", dbl(r.get("price")), "addtime", now(), "likes", new ArrayList<>(), "pdid", r.i("pdid", 0)));
		return ok(map("add", "ok", "picid", p.get("picid"), "picurl", url));
	}

	// ---- promotions, boutique ----

	/** c=merchant&m=promotemessage: promotions (posts of ptype 0), of one merchant when merid is given. */
	Object promoteMessage() {
		long mer = r.i("merid", 0);
		List<Map<String, Object>> ps = newestFirst(s.where("posts", p -> num(p.get("ptype")) == 0 && (mer == 0 || num(p.get("merid")) == mer)));
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> p : pageOf(ps, 20)) out.add(post(p));
		return ok(map("total", String.valueOf(ps.size()), "prmtmsg", out));
	}

	/** c=elite&m=ls: the city's boutique merchants (star 4.3 and up) of the categories in cateid, by ob: ht hot, rd random, else newest. */
	Object eliteList() {
		long city = r.i("cityid", 0);
		List<Long> cates = new ArrayList<>();
		for (String c : r.get("cateid").split(","))
			if (num(c) > 0) cates.addAll(below("categories", "cateid", num(c)));
		List<Map<String, Object>> ms = s.where("merchants", m -> num(m.get("cityid")) == city && star(m) >= 4.3
				&& (cates.isEmpty() || cates.contains(num(m.get("cateid")))));
		String ob = r.get("ob");
		if (ob.equals("ht")) ms.sort(Comparator.<Map<String, Object>>comparingDouble(m -> num(m.get("clicknum"))).reversed());
		else if (ob.equals("rd")) java.util.Collections.shuffle(ms, new Random(r.get("ud").hashCode()));
		else newestFirst(ms);
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> m : pageOf(ms, 10))
			out.add(map("eid", m.get("merid"), "merid", m.get("merid"), "name", m.get("name"), "ename", m.get("oname"), "elogo", m.get("logo"),
					"ememo", m.get("slogan"), "rnum", reviewsOf(m.get("merid")).size()));
		Map<String, Object> c = s.find("areas", "areaid", city);
		return ok(map("total", String.valueOf(ms.size()), "cityimage", "http://img.app.example/city/" + city + ".png",
				"cityname", c == null ? "" : c.get("name"), "elite", out));
	}

	// ---- adding a merchant, corrections ----

	/** The city (level 2) above an area. */
	long cityOf(long areaid) {
		Map<String, Object> a = s.find("areas", "areaid", areaid);
		while (a != null && num(a.get("level")) > 2) a = s.find("areas", "areaid", a.get("parentid"));
		return a == null ? 0 : num(a.get("areaid"));
	}

	/** c=merchant&m=create (answers "ok") and c=merchant&m=update (the bind form; answers ok.code 200): a new merchant, listed at once. */
	Object merchantCreate(boolean bind) {
		String name = r.get("name").trim();
		long area = r.i("areaid", r.i("area", 0)), cate = r.i("cateid", 0);
		Map<String, Object> c = s.find("categories", "cateid", cate);
		if (name.isEmpty() || c == null) return bind ? okCode(400) : err(400, "name and category required");
		long city = area > 0 ? cityOf(area) : r.i("city", r.i("cityid", 0));
		Map<String, Object> a = s.find("areas", "areaid", area > 0 ? area : city);
		long id = s.nextId("merchants", "merid");
		s.insert("merchants", map("merid", id, "name", name, "oname", r.get("oname"), "cateid", cate,
				"classid", num(c.get("parentid")) == 0 ? cate : num(c.get("parentid")), "areaid", area, "cityid", city,
				"lat", dbl(r.get("lat")) != 0 ? dbl(r.get("lat")) : a == null ? 0 : dbl(a.get("lat")),
				"lng", dbl(r.get("lng")) != 0 ? dbl(r.get("lng")) : a == null ? 0 : dbl(a.get("lng")),
				"averageprice", 0, "star", 0, "phone", r.get("phone").isEmpty() ? r.get("mobile") : r.get("phone"), "address", r.get("address"),
				"slogan", "", "introduce", r.get("introduce").isEmpty() ? r.get("landmark") : r.get("introduce"),
				"logo_s", "http://img.app.example/merchant/" + id + "_s.png", "logo", "http://img.app.example/merchant/" + id + ".png",
				"viptype", 0, "ifsigned", 0, "tag", "", "business", r.get("business"), "email", r.get("email"), "url", "", "iflucky", 0,
				"sponsor", 0, "clicknum", 0, "addtime", now(), "addedby", r.i("userid", 0)));
		if (bind) {
			// "bind" creates the merchant for the user's account: the user owns it.
			s.find("merchants", "merid", id).put("owner", r.i("userid", 0));
			Map<String, Object> out = okCode(200);
			out.put("result", map("merid", id));
			return out;
		}
		return ok("ok");
	}

	/** c=correct&m=create: a report on a merchant (type 0 other, 1 closed, 2 position, 3 correction); answers "ok". */
	Object correction() {
		if (s.find("merchants", "merid", r.get("merid")) == null) return err(404, "no such merchant");
		Map<String, Object> row = map("correctid", s.nextId("corrections", "correctid"), "addtime", now());
		row.putAll(r.p);
		row.remove("c");
		row.remove("m");
		s.insert("corrections", row);
		return ok("ok");
	}
}
