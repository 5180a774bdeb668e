// Backend replacement endpoints for users and what they write: log in and register, third-party
// sign-in, passwords, the user's counters, reviews, likes, reports, check-ins and favourites.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.StubServer.Req;

import static stubserver.Store.map;
import static stubserver.Store.num;

class People extends Shop {
	People(Store s, Req r) {
		super(s, r);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	static Map<String, Object> okCode(int code) {
		return map("code", code, "ok", map("code", code), "result", code == 200 ? "ok" : "fail");
	}

	int count(String table, Object userid) {
		return s.where(table, x -> num(x.get("userid")) == num(userid)).size();
	}

	/** The user as User.parseUser reads it, with counters computed from the store. */
	Map<String, Object> userJson(Map<String, Object> u) {
		Object id = u.get("userid");
		Map<String, Object> o = pick(u, "userid", "email", "username", "userpic", "nickname", "phone", "sex");
		o.put("favoritenum", count("favorites", id));
		o.put("reviewnum", count("reviews", id));
		o.put("checkinnum", count("checkins", id));
		o.put("uploadnum", count("pictures", id));
		o.put("messagenum", s.where("messages", m -> num(m.get("touserid")) == num(id) && num(m.get("isread")) == 0).size());
		o.put("follownum", count("follows", id));
		o.put("likenum", count("likes", id));
		o.put("labelnum", count("labelvotes", id));
		o.put("ifreg", u.containsKey("accountid") ? 0 : 1);
		o.put("usertype", u.containsKey("meruserid") ? "1" : "0");
		o.put("meruserid", u.containsKey("meruserid") ? u.get("meruserid") : "");
		o.put("credits", num(u.get("score")) + 5 * count("reviews", id) + 2 * count("checkins", id));
		return o;
	}

	/** c=user&m=login: act 1 logs in (301 wrong e-mail or password), act 2 registers (302 e-mail taken). */
	Object login() {
		String email = r.get("email").trim(), pw = r.get("password");
		Map<String, Object> u = s.find("users", "email", email);
		if ("2".equals(r.get("act"))) {
			if (u != null) return err(302, "email exists");
			if (email.isEmpty() || pw.isEmpty()) return err(301, "email and password required");
			u = s.insert("users", map("userid", s.nextId("users", "userid"), "username", email.replaceAll("@.*", ""), "password", pw,
					"nickname", email.replaceAll("@.*", ""), "email", email, "phone", "", "userpic", "", "sex", 0, "score", 0,
					"cityid", r.i("cityid", 0), "addtime", now(), "source", "vlife"));
		} else if (u == null || !pw.equals(u.get("password"))) return err(301, "wrong email or password");
		return ok(map("user", userJson(u)));
	}

	/** c=user&m=auth: sign-in through Weibo (1), QQ (2), Facebook (3) or WeChat (5); the account is made on first sight. */
	Object auth() {
		String from = r.get("from"), aid = r.get("accountid");
		if (aid.isEmpty() || from.isEmpty()) return err(300, "account missing");
		Map<String, Object> u = null;
		for (Map<String, Object> x : s.table("users"))
			if (aid.equals(String.valueOf(x.get("accountid"))) && from.equals(String.valueOf(x.get("from")))) u = x;
		if (u == null)
			u = s.insert("users", map("userid", s.nextId("users", "userid"), "username", r.get("account"), "password", "",
					"nickname", r.get("account"), "email", "", "phone", "", "userpic", r.get("userpic"), "sex", 0, "score", 0,
					"accountid", aid, "from", from, "addtime", now(), "source", "from" + from));
		else u.put("userpic", r.get("userpic"));
		return ok(map("user", userJson(u)));
	}

	/** c=user&m=up_pwd: a new password for the e-mail's account (ok.code 200), 404 when unknown. */
	Object resetPassword() {
		Map<String, Object> u = s.find("users", "email", r.get("email").trim());
		if (u == null) return okCode(404);
		u.put("password", Long.toString(Math.abs((u.get("email") + now()).hashCode()) % 1000000L + 100000L));
		return okCode(200);
	}

	/** c=user&m=get_oldpwd: ok.code 200 when param is the user's password. */
	Object checkPassword() {
		Map<String, Object> u = user();
		return okCode(u != null && r.get("param").equals(u.get("password")) ? 200 : 301);
	}

	/** c=user&m=user_up: change the password (userid, password). */
	Object updatePassword() {
		Map<String, Object> u = user();
		String pw = r.get("password").isEmpty() ? r.get("param") : r.get("password");
		if (u == null || pw.isEmpty()) return okCode(301);
		u.put("password", pw);
		return okCode(200);
	}

	/** c=user&m=view */
	Object userView() {
		Map<String, Object> u = user();
		return u == null ? err(404, "no such user") : ok(map("user", userJson(u)));
	}

	// ---- reviews ----

	static boolean sameDay(Object a, String b) {
		return String.valueOf(a).regionMatches(0, b, 0, 10);
	}

	/** Stores an upload and answers the URL the image host serves it under. */
	String upload(String field) {
		byte[] b = r.files.get(field);
		if (b == null || b.length == 0) return null;
		String url = "http://img.app.example/upload/" + (s.uploads.size() + 1) + ".jpg";
		s.uploads.put(url.substring(url.indexOf("/upload/")), b);
		return url;
	}

	/** c=review&m=add: 20016 when the user already reviewed the merchant today. */
	Object writeReview() {
		Map<String, Object> m = s.find("merchants", "merid", r.get("merid"));
		if (m == null) return err(404, "no such merchant");
		long uid = r.i("userid", 0);
		String t = now();
		if (uid != 0 && !s.where("reviews", v -> num(v.get("userid")) == uid && num(v.get("merid")) == num(m.get("merid")) && sameDay(v.get("addtime"), t)).isEmpty())
			return err(20016, "already reviewed");
		if (r.get("content").trim().isEmpty()) return err(400, "content missing");
		List<Object> pics = new ArrayList<>();
		String pic = upload("pic");
		if (pic != null) {
			pics.add(pic);
			s.insert("pictures", map("picid", s.nextId("pictures", "picid"), "merid", m.get("merid"), "userid", uid, "pictype", 2,
					"pictitle", "", "picmemo", r.get("content"), "picurl", pic, "picurl_s", pic, "price", "", "addtime", t, "likes", new ArrayList<>()));
		}
		Map<String, Object> v = s.insert("reviews", map("revid", s.nextId("reviews", "revid"), "merid", m.get("merid"), "userid", uid,
				"star", Store.dbl(r.get("star")), "content", r.get("content"), "averageprice", Store.dbl(r.get("averageprice")), "addtime", t,
				"pic", pics, "likes", new ArrayList<>(), "favorite", r.get("favorite"), "source", "android"));
		return ok(map("revid", v.get("revid")));
	}

	/** c=review&m=lists: a merchant's reviews, newest first, 10 a page (pictures as an array, as Review.praseProduct reads). */
	Object reviewList() {
		List<Map<String, Object>> rv = newestFirst(reviewsOf(r.get("merid")));
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> v : pageOf(rv, 10)) out.add(reviewJson(v, true));
		return ok(map("total", String.valueOf(rv.size()), "review", out));
	}

	/** c=review&m=ul: the user's reviews. */
	Object myReviews() {
		List<Map<String, Object>> rv = newestFirst(s.where("reviews", v -> num(v.get("userid")) == r.i("userid", -1)));
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> v : pageOf(rv, 15)) {
			Map<String, Object> o = reviewJson(v, false);
			List<Object> prods = new ArrayList<>();
			for (String pd : String.valueOf(v.get("favorite")).split(",")) {
				Map<String, Object> p = pd.trim().isEmpty() ? null : s.find("products", "pdid", pd.trim());
				if (p != null) prods.add(map("pdid", p.get("pdid"), "name", p.get("name")));
			}
			o.put("product", prods);
			out.add(o);
		}
		return ok(map("total", String.valueOf(rv.size()), "review", out));
	}

	/** c=recommend&m=review: like a review (20016 when already liked). */
	@SuppressWarnings("unchecked")
	Object likeReview() {
		Map<String, Object> v = s.find("reviews", "revid", r.get("revid"));
		if (v == null) return err(404, "no such review");
		List<Object> likes = (List<Object>) v.get("likes");
		long uid = r.i("userid", 0);
		for (Object l : likes)
			if (num(l) == uid) return err(20016, "already liked");
		likes.add(uid);
		return ok(map("recommendnum", likes.size()));
	}

	/** c=report&m=create: a report on a review, picture or product (or feedback). */
	Object report() {
		Map<String, Object> row = map("reportid", s.nextId("reports", "reportid"), "addtime", now());
		for (String k : new String[] { "merid", "userid", "toid", "rtype", "rexplain", "content", "email" }) row.put(k, r.get(k));
		s.insert("reports", row);
		return ok("ok");
	}

	// ---- check-ins ----

	/** c=checkin&m=add: 20016 when the user already checked in at the merchant today. */
	Object writeCheckin() {
		Map<String, Object> m = s.find("merchants", "merid", r.get("merid"));
		if (m == null) return err(404, "no such merchant");
		long uid = r.i("userid", 0);
		String t = now();
		if (!s.where("checkins", c -> num(c.get("userid")) == uid && num(c.get("merid")) == num(m.get("merid")) && sameDay(c.get("addtime"), t)).isEmpty())
			return err(20016, "already checked in");
		String pic = upload("pic");
		Map<String, Object> c = s.insert("checkins", map("checkid", s.nextId("checkins", "checkid"), "merid", m.get("merid"), "userid", uid,
				"content", r.get("content"), "star", Store.dbl(r.get("star")), "pic", pic == null ? "" : pic, "addtime", t));
		return ok(map("checkid", c.get("checkid")));
	}

	Map<String, Object> checkinJson(Map<String, Object> c) {
		Map<String, Object> m = s.find("merchants", "merid", c.get("merid"));
		Map<String, Object> o = pick(c, "checkid", "merid", "content", "star", "pic", "addtime");
		o.put("pic_s", c.get("pic"));
		o.put("user", userMap(c.get("userid")));
		o.put("username", ((Map<?, ?>) o.get("user")).get("username"));
		o.put("mername", m == null ? "" : m.get("name"));
		return o;
	}

	/** c=checkin&m=lists: by merchant (merid) or by user (userid), newest first. */
	Object checkinList() {
		long mer = r.i("merid", 0), uid = r.i("userid", 0);
		List<Map<String, Object>> cs = newestFirst(s.where("checkins", c -> (mer == 0 || num(c.get("merid")) == mer) && (uid == 0 || num(c.get("userid")) == uid)));
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> c : pageOf(cs, 20)) out.add(checkinJson(c));
		return ok(map("total", String.valueOf(cs.size()), "checkin", out));
	}

	// ---- favourites ----

	/** c=favorite&m=create: ftype 0 saves the merchant, 1 removes it; answers "ok". */
	Object favorite() {
		long uid = r.i("userid", 0), mer = r.i("merid", 0);
		if (s.find("users", "userid", uid) == null) return err(401, "login required");
		if (s.find("merchants", "merid", mer) == null) return err(404, "no such merchant");
		List<Map<String, Object>> has = s.where("favorites", f -> num(f.get("userid")) == uid && num(f.get("merid")) == mer);
		if ("1".equals(r.get("ftype"))) s.table("favorites").removeAll(has);
		else if (has.isEmpty()) s.insert("favorites", map("favid", s.nextId("favorites", "favid"), "userid", uid, "merid", mer, "addtime", now()));
		return ok("ok");
	}

	/** c=favorite&m=lists: the user's saved merchants, newest first. */
	Object favoriteList() {
		List<Map<String, Object>> fs = newestFirst(s.where("favorites", f -> num(f.get("userid")) == r.i("userid", -1)));
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> f : pageOf(fs, 10)) {
			Map<String, Object> m = s.find("merchants", "merid", f.get("merid"));
			if (m == null) continue;
			Map<String, Object> o = merchant(m);
			o.put("favid", f.get("favid"));
			o.put("user", map("userid", f.get("userid")));
			o.put("addtime", f.get("addtime"));
			out.add(o);
		}
		return ok(map("total", String.valueOf(fs.size()), "favorite", out));
	}
}
