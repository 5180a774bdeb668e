// Backend replacement endpoints for the life circle (articles, comments, likes, circles and their
// followers), city cards and brands, the app exchange list and the older home pages' calls.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Req;

import static stubserver.Store.dbl;
import static stubserver.Store.map;
import static stubserver.Store.num;

class Life extends Social {
	Life(Store s, Req r) {
		super(s, r);
	}

	/** Articles of the city (or every city for cityid 0), newest first. */
	List<Map<String, Object>> articles(java.util.function.Predicate<Map<String, Object>> p) {
		long city = r.i("cityid", 0);
		return newestFirst(s.where("articles", a -> (city == 0 || num(a.get("cityid")) == city) && p.test(a)));
	}

	Map<String, Object> article(Map<String, Object> a) {
		Map<String, Object> o = pick(a, "csid", "crcid", "csname", "cscontent", "cspic", "csmerid", "addtime", "clicknum", "ctype", "cityid");
		Map<String, Object> c = s.find("circles", "crcid", a.get("crcid"));
		if (c != null) o.putAll(pick(c, "crclogo", "crcname", "crcmerid", "cstypestr", "ifhot"));
		o.put("comments", s.where("comments", x -> num(x.get("csid")) == num(a.get("csid"))).size());
		o.put("likes", s.where("likes", x -> num(x.get("csid")) == num(a.get("csid"))).size());
		return o;
	}

	List<Object> articleList(List<Map<String, Object>> rows) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> a : rows) out.add(article(a));
		return out;
	}

	/** c=first&m=new_first: the life tab (and the older home's flash, coupon and ad grids); food, news and fashion hold their newest three articles, life, trip and sport list their article types. */
	@SuppressWarnings("unchecked")
	Object lifeHome() {
		Map<String, Object> v5 = (Map<String, Object>) ((Map<String, Object>) homeV5()).get("result");
		Map<String, Object> first = pick((Map<String, Object>) v5.get("first"), "flash", "coupon", "message");
		for (Map<String, Object> t : s.table("article_types")) {
			String sec = (String) t.get("section");
			if (sec.equals("food") || sec.equals("news") || sec.equals("fashion")) {
				List<Map<String, Object>> as = articles(a -> num(a.get("ctype")) == num(t.get("ctype")));
				List<Object> items = new ArrayList<>();
				for (Map<String, Object> a : page(as, 1, 3)) items.add(map("id", String.valueOf(a.get("csid")), "name", a.get("csname"), "img", a.get("cspic")));
				first.put(sec, map("crcid", as.isEmpty() ? 0 : as.get(0).get("crcid"), "ctype", t.get("ctype"), "name", t.get("name"), "result", items));
			} else {
				@SuppressWarnings("unchecked")
				List<Object> items = (List<Object>) first.computeIfAbsent(sec, k -> new ArrayList<Object>());
				items.add(map("id", String.valueOf(t.get("ctype")), "name", t.get("name"), "img", t.get("img")));
			}
		}
		return ok(map("first", first));
	}

	/** c=crc&m=new_ls (ctype, crcid) and c=crc&m=cs (a circle's topics by type). */
	Object articleList() {
		long ctype = r.i("ctype", 0), crc = r.i("crcid", 0);
		List<Map<String, Object>> as = articles(a -> (ctype == 0 || num(a.get("ctype")) == ctype) && (crc == 0 || num(a.get("crcid")) == crc));
		return ok(map("total", String.valueOf(as.size()), "subject", articleList(pageOf(as, 20))));
	}

	/** c=crc&m=csdt: one article; each read counts. */
	Object articleDetail() {
		Map<String, Object> a = s.find("articles", "csid", r.get("csid"));
		if (a == null) return err(404, "no such article");
		a.put("clicknum", num(a.get("clicknum")) + 1);
		return ok(map("csdt", List.of(article(a))));
	}

	/** c=crc&m=cc: an article's comments, newest first. */
	Object comments() {
		List<Map<String, Object>> cs = newestFirst(s.where("comments", x -> num(x.get("csid")) == r.i("csid", -1)));
		cs.sort(Comparator.comparing((Map<String, Object> x) -> String.valueOf(x.get("cctime"))).reversed());
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> x : pageOf(cs, 15)) {
			Map<String, Object> u = userRef(x.get("userid"));
			u.put("ccid", x.get("userid"));
			out.add(map("ccid", x.get("ccid"), "csid", x.get("csid"), "user", u, "cccontent", x.get("cccontent"), "cctime", x.get("cctime")));
		}
		return ok(map("total", cs.size(), "cscomment", out));
	}

	/** c=crc&m=ccadd: add a comment (up to 140 characters); csc 1 when kept. */
	Object addComment() {
		String text = r.get("cccontent").trim();
		if (s.find("articles", "csid", r.get("csid")) == null || text.isEmpty() || text.length() > 140) return ok(map("csc", 0));
		s.insert("comments", map("ccid", s.nextId("comments", "ccid"), "csid", r.i("csid", 0), "userid", r.i("userid", 0),
				"deviceid", r.get("deviceid"), "cccontent", text, "cctime", now()));
		return ok(map("csc", 1));
	}

	/** c=crc&m=like: act 0 asks (vlike 1 = liked), 1 likes, 2 unlikes (vlike 1 = done); by user, else by device. */
	Object like() {
		long csid = r.i("csid", 0), uid = r.i("userid", 0);
		String dev = r.get("deviceid");
		if (s.find("articles", "csid", csid) == null) return err(404, "no such article");
		List<Map<String, Object>> mine = s.where("likes", l -> num(l.get("csid")) == csid && (uid != 0 ? num(l.get("userid")) == uid : dev.equals(l.get("deviceid"))));
		int act = r.i("act", 0);
		if (act == 0) return ok(map("vlike", mine.isEmpty() ? "0" : "1"));
		if (act == 1) {
			if (!mine.isEmpty()) return ok(map("vlike", "0"));
			s.insert("likes", map("csid", csid, "userid", uid, "deviceid", dev, "addtime", now()));
			return ok(map("vlike", "1"));
		}
		s.table("likes").removeAll(mine);
		return ok(map("vlike", mine.isEmpty() ? "0" : "1"));
	}

	/** c=crc&m=ulk: the articles the user liked. */
	Object likedArticles() {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> l : newestFirst(s.where("likes", l -> num(l.get("userid")) == r.i("userid", -1)))) {
			Map<String, Object> a = s.find("articles", "csid", l.get("csid"));
			if (a != null) rows.add(a);
		}
		return ok(map("total", String.valueOf(rows.size()), "ulike", articleList(pageOf(rows, 20))));
	}

	/** c=crc&m=csli: the city's article ids, newest first (the app counts the new ones). */
	Object articleIds() {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> a : articles(a -> true)) out.add(map("csid", a.get("csid")));
		return ok(map("total", out.size(), "csli", out));
	}

	Map<String, Object> circle(Map<String, Object> c) {
		Map<String, Object> o = pick(c, "crcid", "crcname", "crclogo", "crcmerid", "cityid", "ctype", "cstypestr", "ifhot");
		List<Map<String, Object>> as = newestFirst(s.where("articles", a -> num(a.get("crcid")) == num(c.get("crcid"))));
		if (!as.isEmpty()) o.putAll(pick(as.get(0), "csid", "csname", "cscontent", "cspic", "csmerid", "addtime", "clicknum"));
		o.put("follownum", s.where("follows", f -> num(f.get("crcid")) == num(c.get("crcid"))).size());
		return o;
	}

	/** c=crc&m=ls: the city's circles with their latest topic. */
	Object circles() {
		long city = r.i("cityid", 0);
		List<Object> out = new ArrayList<>();
		List<Map<String, Object>> cs = s.where("circles", c -> city == 0 || num(c.get("cityid")) == city);
		for (Map<String, Object> c : pageOf(cs, 20)) out.add(circle(c));
		return ok(map("total", String.valueOf(cs.size()), "circles", out));
	}

	/** c=crc&m=ct: the topic types named in ctypestr. */
	Object topicTypes() {
		List<String> ids = List.of(r.get("ctypestr").split(","));
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> t : s.table("article_types"))
			if (ids.contains(String.valueOf(t.get("ctype")))) out.add(map("ctid", t.get("ctype"), "ctname", t.get("name")));
		return ok(map("total", out.size(), "ctype", out));
	}

	/** c=crc&m=fl: a circle's followers. */
	Object followers() {
		List<Map<String, Object>> fs = newestFirst(s.where("follows", f -> num(f.get("crcid")) == r.i("crcid", -1)));
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> f : pageOf(fs, 20)) out.add(map("user", userRef(f.get("userid")), "addtime", f.get("addtime")));
		return ok(map("total", fs.size(), "follows", out));
	}

	/** c=crc&m=fla: act 0 asks (followadd 1 = following), 1 follows, 2 stops (followadd 1 = done). */
	Object follow() {
		long crc = r.i("crcid", 0), uid = r.i("userid", 0);
		if (s.find("circles", "crcid", crc) == null || s.find("users", "userid", uid) == null) return ok(map("followadd", "0"));
		List<Map<String, Object>> mine = s.where("follows", f -> num(f.get("crcid")) == crc && num(f.get("userid")) == uid);
		int act = r.i("act", 0);
		if (act == 0) return ok(map("followadd", mine.isEmpty() ? "0" : "1"));
		if (act == 1) {
			if (mine.isEmpty()) s.insert("follows", map("crcid", crc, "userid", uid, "addtime", now()));
			return ok(map("followadd", "1"));
		}
		s.table("follows").removeAll(mine);
		return ok(map("followadd", mine.isEmpty() ? "0" : "1"));
	}

	/** c=crc&m=ufl: the circles the user follows. */
	Object myCircles() {
		List<Object> out = new ArrayList<>();
		List<Map<String, Object>> fs = newestFirst(s.where("follows", f -> num(f.get("userid")) == r.i("userid", -1)));
		for (Map<String, Object> f : pageOf(fs, 20)) {
			Map<String, Object> c = s.find("circles", "crcid", f.get("crcid"));
			if (c != null) out.add(circle(c));
		}
		return ok(map("total", String.valueOf(fs.size()), "ufollow", out));
	}

	// ---- cards and brands ----

	Object cardCityImage() {
		long city = r.i("cityid", 0);
		if (s.where("cards", c -> num(c.get("cityid")) == city).isEmpty()) {
			return ok(map("total", "0", "vail", List.of()));
		}
		return ok(map("total", "1", "vail", List.of(map("cityid", city, "cityimage", "http://img.app.example/city/" + city + ".png"))));
	}

	Object cardTypes() {
		long city = r.i("cityid", 0);
		return ok(map("ctype", pickAll(s.where("card_types", t -> num(t.get("cityid")) == city), "ctid", "ctname")));
	}

	/** c=card&m=ls: the city's cards of a type (0 = all). */
	Object cards() {
		long city = r.i("cityid", 0), type = r.i("ctid", 0);
		List<Map<String, Object>> cs = s.where("cards", c -> num(c.get("cityid")) == city && (type == 0 || num(c.get("ctid")) == type));
		return ok(map("total", String.valueOf(cs.size()), "card", pickAll(pageOf(cs, 20), "cid", "cname", "cpic", "cmemo", "ctid")));
	}

	/** c=card&m=brand (a card's brands) and c=card&m=brandetail (one brand). */
	Object brands() {
		long cid = r.i("cid", 0), bid = r.i("bid", 0);
		List<Map<String, Object>> bs = s.where("brands", b -> bid != 0 ? num(b.get("bid")) == bid : num(b.get("cid")) == cid);
		return ok(map("total", String.valueOf(bs.size()), "brand", pickAll(pageOf(bs, 20), "bid", "bname", "bpic", "bmemo", "branch", "cid")));
	}

	/** c=app&m=exchange: recommended apps (exid: one). */
	Object apps() {
		long ex = r.i("exid", 0), type = r.i("apptype", 0);
		List<Map<String, Object>> as = s.where("apps", a -> (ex == 0 || num(a.get("exid")) == ex) && (type == 0 || num(a.get("apptype")) == type));
		return ok(map("total", as.size(), "appex", pickAll(pageOf(as, 100), "exid", "appname", "appicon", "appurl", "app_description", "apptype")));
	}

	/** c=app&m=url: the device reports a link it opened. */
	Object appUrl() {
		s.insert("opened_urls", map("ud", r.get("ud"), "url", r.get("url"), "addtime", now()));
		return ok("ok");
	}

	/** c=first&m=flash (older home pages): the city's banner gallery. */
	Object flash() {
		long city = r.i("cityid", 0);
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> f : s.where("flashes", f -> num(f.get("cityid")) == city))
			out.add(map("flashid", f.get("adid"), "ftype", f.get("refer_type"), "flinkid", f.get("refer_id"), "title", f.get("adtitle"),
					"pic", f.get("img"), "addtime", "", "cityid", city));
		return ok(map("flash", out));
	}

	/** c=first&m=allfour (older home): the city's newest promotions, events and classified ads, and sponsored merchants near the point. */
	Object allFour() {
		long city = r.i("cityid", 0);
		Map<String, Object> four = map();
		String[] keys = { "prmtmsg", "cfad", "events" };
		for (int t = 0; t < 3; t++) {
			final int pt = t;
			four.put(keys[t], page(posts(p -> num(p.get("ptype")) == pt && num(p.get("cityid")) == city), 1, 4));
		}
		four.put("guess", merchants(page(findMerchants(m -> num(m.get("sponsor")) == 1), 1, 4)));
		return ok(map("four", four));
	}

	Map<String, Object> sectionItem(Object id, Object title, Object etitle, Object image, Object type, Map<String, Object> m, Object intro, Object b, Object e) {
		return map("id", id, "title", title, "etitle", etitle, "image", image, "type", type, "merid", m == null ? "" : m.get("merid"),
				"mername", m == null ? "" : m.get("name"), "introduction", intro, "bdate", b, "edate", e);
	}

	/** c=first&m=dynamiclanding (older home): sections of the city's posts by category (types 0-2), sponsored merchants (3) and coupons (4). */
	Object sections() {
		long city = r.i("cityid", 0), region = region(city);
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> c : s.where("post_cates", c -> num(c.get("region")) == region)) {
			List<Object> items = new ArrayList<>();
			for (Map<String, Object> p : newestFirst(s.where("posts", p -> num(p.get("cityid")) == city && num(p.get("cateid")) == num(c.get("cateid")) && status(p) == 1)))
				items.add(sectionItem(p.get("id"), p.get("title"), p.get("title"), p.get("pimage"), p.get("ptype"), s.find("merchants", "merid", p.get("merid")),
						p.get("pcontent"), p.get("bdate"), p.get("edate")));
			if (!items.isEmpty())
				out.add(map("name", map("name", c.get("name"), "ename", c.get("ename")), "type", map("type", c.get("ptype"), "cateid", String.valueOf(c.get("cateid"))), "result", items));
		}
		List<Object> ms = new ArrayList<>();
		for (Map<String, Object> m : page(findMerchants(m -> num(m.get("sponsor")) == 1), 1, 6))
			ms.add(sectionItem(m.get("merid"), m.get("name"), m.get("oname"), m.get("logo"), "", m, m.get("slogan"), "", ""));
		out.add(map("name", map("name", "猜你喜欢", "ename", "You may like"), "type", map("type", 3, "cateid", "0"), "result", ms));
		List<Object> cs = new ArrayList<>();
		for (Map<String, Object> c : s.where("coupons", c -> num(c.get("cityid")) == city && String.valueOf(c.get("edate")).compareTo(now()) >= 0))
			cs.add(sectionItem(c.get("coupon_id"), c.get("name"), c.get("shortname"), c.get("img"), c.get("type"), s.find("merchants", "merid", c.get("merid")),
					c.get("introduction"), c.get("bdate"), c.get("edate")));
		out.add(map("name", map("name", "优惠券", "ename", "Coupons"), "type", map("type", 4, "cateid", "0"), "result", cs));
		return ok(map("first", out));
	}

	/** c=lucky&m=refill_app: a merchant user puts qty shares of amount into a merchant they run. */
	Object sendLucky() {
		Map<String, Object> m = s.find("merchants", "merid", r.get("merid"));
		if (m == null || num(m.get("owner")) != r.i("userid", -1)) return err(403, "not your merchant");
		if (r.i("qty", 0) <= 0 || dbl(r.get("amount")) <= 0) return err(300, "amount and quantity required");
		double each = r.i("type", 1) == 2 ? dbl(r.get("amount")) / r.i("qty", 1) : dbl(r.get("amount"));
		Map<String, Object> pool = pool(m.get("merid"));
		// the pool's per-share amount stays that of its first money; each send keeps its own amount
		if (pool == null) pool = s.insert("lucky", map("merid", m.get("merid"), "coupon_id", 0, "qty", 0L, "amount", Math.round(each * 100) / 100.0, "wish", "", "perday", 1));
		pool.put("qty", num(pool.get("qty")) + r.i("qty", 0));
		if (!r.get("wish").isEmpty()) pool.put("wish", r.get("wish"));
		s.insert("lucky_sends", map("merid", m.get("merid"), "userid", r.i("userid", -1), "type", r.i("type", 1) == 2 ? "2" : "1", "amount", dbl(r.get("amount")),
				"qty", (long) r.i("qty", 0), "wish", r.get("wish"), "addtime", now()));
		m.put("iflucky", 1);
		return ok(map("qty", pool.get("qty")));
	}
}
