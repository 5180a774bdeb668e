// Backend replacement endpoints for the user's own things: messages with merchants and feedback,
// the user centre (vouchers, merchant balance, binding), coupons and their claim, posts, lucky
// money and invitations.
package stubserver;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import stubserver.StubServer.Req;

import static stubserver.Store.dbl;
import static stubserver.Store.map;
import static stubserver.Store.num;

class Social extends Extras {
	Social(Store s, Req r) {
		super(s, r);
	}

	// ---- messages between a user and a merchant; feedback ----

	/** The conversation partner's side: admined = the viewer answers for the merchant. */
	Map<String, Object> msgJson(Map<String, Object> x, boolean admined) {
		Map<String, Object> m = s.find("merchants", "merid", x.get("merid"));
		Map<String, Object> u = s.find("users", "userid", x.get("userid"));
		boolean fromUser = "user".equals(x.get("sender"));
		return map("msg_id", x.get("msg_id"), "type", 0, "content", x.get("content"), "content1", x.get("content"), "addtime", x.get("addtime"),
				"name", fromUser ? (u == null ? "" : u.get("username")) : (m == null ? "" : m.get("name")),
				"pic", fromUser ? (u == null ? "" : u.get("userpic")) : (m == null ? "" : m.get("logo_s")),
				"merid", x.get("merid"), "userid", x.get("userid"), "if_send", fromUser != admined ? 1 : 0, "admined", admined ? 1 : 0,
				"ms_userid", x.get("userid"), "username", u == null ? "" : u.get("username"), "userpic", u == null ? "" : u.get("userpic"));
	}

	/** c=message&m=ls: conversations of the user (one row per merchant), or of a merchant the user runs (merid: one row per customer). */
	Object messageList() {
		long uid = r.i("userid", -1), mer = r.i("merid", 0);
		boolean admined = mer != 0;
		Map<String, Map<String, Object>> last = new LinkedHashMap<>();
		Map<String, Integer> unread = new LinkedHashMap<>();
		for (Map<String, Object> x : s.where("messages", x -> num(x.get("merid")) > 0 && (admined ? num(x.get("merid")) == mer : num(x.get("userid")) == uid))) {
			String key = x.get("merid") + "/" + x.get("userid");
			Map<String, Object> prev = last.get(key);
			if (prev == null || String.valueOf(x.get("addtime")).compareTo(String.valueOf(prev.get("addtime"))) >= 0) last.put(key, x);
			boolean toViewer = admined ? "user".equals(x.get("sender")) : "merchant".equals(x.get("sender"));
			if (toViewer && num(x.get("isread")) == 0) unread.merge(key, 1, Integer::sum);
		}
		List<Map<String, Object>> rows = newestFirst(new ArrayList<>(last.values()));
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> x : pageOf(rows, 20)) {
			Map<String, Object> o = msgJson(x, admined);
			Map<String, Object> m = s.find("merchants", "merid", x.get("merid"));
			if (!admined) {
				o.put("name", m == null ? "" : m.get("name"));
				o.put("pic", m == null ? "" : m.get("logo_s"));
			}
			o.put("num", unread.getOrDefault(x.get("merid") + "/" + x.get("userid"), 0));
			out.add(o);
		}
		return ok(map("total", rows.size(), "msg", out));
	}

	/** c=message&m=dt: one conversation, oldest first; marks the viewer's incoming messages read. */
	Object messageDetail() {
		boolean admined = r.i("admined", 0) == 1;
		long mer = r.i("merid", 0), customer = admined ? r.i("ms_userid", 0) : r.i("userid", 0);
		List<Map<String, Object>> xs = s.where("messages", x -> num(x.get("merid")) == mer && num(x.get("userid")) == customer);
		xs.sort(Comparator.comparing(x -> String.valueOf(x.get("addtime")) + String.format("%09d", num(x.get("msg_id")))));
		List<Object> out = new ArrayList<>();
		int count = Math.max(1, r.i("count", 10)), page = Math.max(1, r.i("page", 1));
		int to = Math.max(0, xs.size() - (page - 1) * count), from = Math.max(0, to - count);
		for (Map<String, Object> x : xs.subList(from, to)) out.add(msgJson(x, admined));
		for (Map<String, Object> x : xs)
			if ("user".equals(x.get("sender")) == admined) x.put("isread", 1);
		return ok(map("total", xs.size(), "msg", out));
	}

	/** c=message&m=send: to a merchant (or, admined, to the customer ms_userid); without a merchant it is feedback. */
	Object messageSend() {
		boolean admined = r.i("admined", 0) == 1;
		String text = r.get("content1").isEmpty() ? r.get("content") : r.get("content1");
		if (text.trim().isEmpty()) return err(400, "content missing");
		long mer = r.i("merid", 0);
		boolean toMerchant = s.find("merchants", "merid", mer) != null;
		Map<String, Object> x = s.insert("messages", map("msg_id", s.nextId("messages", "msg_id"), "merid", toMerchant ? mer : 0,
				"userid", admined ? r.i("ms_userid", 0) : r.i("userid", 0), "sender", admined ? "merchant" : toMerchant ? "user" : "feedback",
				"content", text, "addtime", now(), "isread", 0, "cityid", r.get("cityid"), "region", toMerchant ? "" : r.get("merid")));
		return ok(map("msg", map("msg_id", x.get("msg_id"), "content", text, "content1", text, "addtime", x.get("addtime"))));
	}

	/** c=message&m=delm: one message (msg_id) or a whole conversation (userid, merid). */
	Object messageDelete() {
		String id = r.get("msg_id");
		long uid = r.i("userid", -1), mer = r.i("merid", -1);
		s.table("messages").removeIf(x -> id.isEmpty() ? num(x.get("userid")) == uid && num(x.get("merid")) == mer : id.equals(String.valueOf(x.get("msg_id"))));
		return ok("ok");
	}

	/** c=message&m=askcnt: how many feedback messages have been sent. */
	Object askCount() {
		return ok(map("askcnt", s.where("messages", x -> "feedback".equals(x.get("sender"))).size()));
	}

	/** c=message&m=msgcnt / c=first&m=count: the user's unread messages and new promotions. */
	Object messageCount() {
		long uid = r.i("userid", -1);
		int msgs = s.where("messages", x -> num(x.get("userid")) == uid && "merchant".equals(x.get("sender")) && num(x.get("isread")) == 0).size();
		return ok(map("msgcnt", msgs, "count", msgs, "message", msgs, "prmtmsg", promotionsFor(uid).size()));
	}

	List<Map<String, Object>> promotionsFor(long uid) {
		List<Long> favs = new ArrayList<>();
		for (Map<String, Object> f : s.where("favorites", f -> num(f.get("userid")) == uid)) favs.add(num(f.get("merid")));
		return newestFirst(s.where("posts", p -> num(p.get("ptype")) == 0 && favs.contains(num(p.get("merid")))));
	}

	/** c=message&m=promote: promotions of the merchants the user saved. */
	Object myPromotions() {
		List<Map<String, Object>> ps = promotionsFor(r.i("userid", -1));
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> p : pageOf(ps, 20)) out.add(post(p));
		return ok(map("total", ps.size(), "prmtmsg", out));
	}

	// ---- user centre ----

	/** c=coupon&m=voucher: the user's vouchers, newest first. */
	Object vouchers() {
		List<Map<String, Object>> vs = newestFirst(s.where("vouchers", v -> num(v.get("userid")) == r.i("userid", -1)));
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> v : pageOf(vs, 80)) {
			Map<String, Object> c = s.find("coupons", "coupon_id", v.get("coupon_id"));
			Map<String, Object> m = c == null ? null : s.find("merchants", "merid", c.get("merid"));
			Map<String, Object> o = pick(v, "voucher_id", "coupon_id", "userid", "ifredeemed", "redeem_time", "total_payment", "total_quantity", "addtime");
			Map<String, Object> u = s.find("users", "userid", v.get("userid"));
			o.put("username", u == null ? "" : u.get("username"));
			o.put("type", c == null ? "" : String.valueOf(c.get("type")));
			o.put("name", c == null ? "" : c.get("name"));
			o.put("img", c == null ? "" : c.get("img"));
			o.put("merid", c == null ? "" : c.get("merid"));
			o.put("mername", m == null ? "" : m.get("name"));
			out.add(o);
		}
		return ok(map("total", vs.size(), "voucher", out));
	}

	/** c=review&m=merls: merchants of the city to review; page 1 splits VIPs from the rest (nearest first with a point). */
	Object reviewMerchants() {
		List<Map<String, Object>> ms = findMerchants(null);
		if (r.i("page", 1) > 1) return ok(map("total", ms.size(), "merchant", merchants(pageOf(ms, 20))));
		List<Map<String, Object>> vip = new ArrayList<>(), rest = new ArrayList<>();
		for (Map<String, Object> m : ms) (num(m.get("viptype")) > 0 ? vip : rest).add(m);
		return ok(map("total", ms.size(), "merchant", map("vip", merchants(page(vip, 1, 5)), "list", merchants(page(rest, 1, 20)))));
	}

	/** c=user&m=cpc_detail: the pay-per-click balance of the merchants a merchant user runs (merid = meruserid). */
	Object cpcDetail() {
		long owner = r.i("merid", -1);
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> m : s.where("merchants", m -> num(m.get("owner")) == owner)) {
			Map<String, Object> o = pick(m, "merid", "name", "logo_s", "ifcpc", "cpc_amount", "cpc_unit");
			o.put("cpc_total_click", String.valueOf(m.get("clicknum")));
			out.add(o);
		}
		return ok(map("cpc", out));
	}

	/** c=user&m=refill_app: adds a paid top-up (amount, the payment id) to the merchant's balance. */
	Object cpcRefill() {
		Map<String, Object> m = s.find("merchants", "merid", r.get("merid"));
		if (m == null || r.get("id").isEmpty() || dbl(r.get("amount")) <= 0) return err(300, "payment missing");
		m.put("cpc_amount", dbl(m.get("cpc_amount")) + dbl(r.get("amount")));
		s.insert("refills", map("merid", m.get("merid"), "amount", dbl(r.get("amount")), "payid", r.get("id"), "addtime", now()));
		return ok(map("cpc_amount", m.get("cpc_amount")));
	}

	/** c=usercenter&m=merchant_bind_search: merchants of the city named like name; status 0 free, 1 asked by this user, 2 taken. */
	Object bindSearch() {
		String q = r.get("name").trim().toLowerCase();
		long uid = r.i("uid", 0);
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> m : findMerchants(m -> !q.isEmpty() && (has(m.get("name"), q) || has(m.get("oname"), q)))) {
			Map<String, Object> b = s.find("binds", "merid", m.get("merid"));
			String st = num(m.get("owner")) > 0 ? "2" : b != null && num(b.get("uid")) == uid ? "1" : b != null ? "2" : "0";
			out.add(map("merid", m.get("merid"), "mername", m.get("name"), "address", m.get("address"), "email", m.get("email"), "status", st));
		}
		return ok(map("merchant_bind_list", out));
	}

	/** c=usercenter&m=merchant_receive: the user asks to run the merchant; code "200", 300 when already asked or run. */
	Object bindMerchant() {
		Map<String, Object> m = s.find("merchants", "merid", r.get("merid"));
		if (m == null) return err(404, "no such merchant");
		if (num(m.get("owner")) > 0 || s.find("binds", "merid", m.get("merid")) != null) return err(300, "already bound");
		s.insert("binds", map("merid", m.get("merid"), "uid", r.i("uid", 0), "name", r.get("name"), "email", r.get("email"), "addtime", now()));
		return map("code", "200", "result", "ok");
	}

	// ---- coupons ----

	/** c=first&m=cptype: the coupon categories of the city's country. */
	Object couponTypes() {
		long region = region(r.i("cityid", 0));
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> c : s.where("coupon_cates", c -> num(c.get("region")) == region))
			out.add(map("coupon_cateid", c.get("coupon_cateid"), "coupon_catename", c.get("coupon_catename"),
					"coupon_ecatoname", c.get("coupon_cateoname"), "img", c.get("img")));
		return ok(map("cptype", map("total", out.size(), "result", out)));
	}

	Map<String, Object> voucherOf(Object userid, Object couponId) {
		for (Map<String, Object> v : s.table("vouchers"))
			if (num(v.get("userid")) == num(userid) && num(v.get("coupon_id")) == num(couponId) && num(v.get("ifredeemed")) == 0) return v;
		return null;
	}

	/** c=coupon&m=coupon_detail: one coupon with the user's open voucher for it. */
	Object couponDetail() {
		Map<String, Object> c = s.find("coupons", "coupon_id", r.get("coupon_id"));
		if (c == null) return err(404, "no such coupon");
		c.put("clicknum", num(c.get("clicknum")) + 1);
		Map<String, Object> o = coupon(c);
		Map<String, Object> v = voucherOf(r.i("userid", 0), c.get("coupon_id"));
		o.put("voucher_id", v == null ? "" : v.get("voucher_id"));
		return ok(map("coupon", o));
	}

	Map<String, Object> newVoucher(Object userid, Map<String, Object> c, String source) {
		c.put("sold_qty", num(c.get("sold_qty")) + 1);
		return s.insert("vouchers", map("voucher_id", String.valueOf(100000 + s.nextId("vouchers", "vid")), "vid", s.nextId("vouchers", "vid"),
				"coupon_id", c.get("coupon_id"), "userid", num(userid), "ifredeemed", "0", "redeem_time", "", "total_payment", c.get("price"),
				"total_quantity", "1", "addtime", now(), "source", source));
	}

	/** c=coupon&m=free_coupon: claim a free coupon, once per user; 300 when the user already claimed it (used or not), 403 for a paid coupon. */
	Object freeCoupon() {
		Map<String, Object> c = s.find("coupons", "coupon_id", r.get("coupon_id"));
		if (c == null) return err(404, "no such coupon");
		if (s.find("users", "userid", r.i("userid", 0)) == null) return err(401, "login required");
		if (num(c.get("type")) == 1) return err(403, "a paid coupon is had through its purchase page");
		for (Map<String, Object> v : s.table("vouchers"))
			if (num(v.get("userid")) == r.i("userid", 0) && num(v.get("coupon_id")) == num(c.get("coupon_id")) && "free".equals(v.get("source")))
				return err(300, "already claimed");
		Map<String, Object> v = newVoucher(r.i("userid", 0), c, "free");
		return map("code", 200, "voucher_id", v.get("voucher_id"), "result", map("voucher_id", v.get("voucher_id")));
	}

	/** c=coupon&m=redeem: redeem a voucher (act "red"); 404 when it is unknown or used. */
	Object redeemCoupon() {
		Map<String, Object> v = s.find("vouchers", "voucher_id", r.get("voucher_id"));
		if (v == null || num(v.get("ifredeemed")) != 0) return err(404, "no such voucher");
		v.put("ifredeemed", "1");
		v.put("redeem_time", now());
		return ok("ok");
	}

	// ---- posts ----

	/** c=first&m=catype|pmtype|evtype: categories of classified ads, promotions or events for the city's country. */
	Object postCates(int ptype) {
		long region = region(r.i("cityid", 0));
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> c : s.where("post_cates", c -> num(c.get("ptype")) == ptype && (region == 0 || num(c.get("region")) == region)))
			out.add(ptype == 1 ? map("catid", c.get("cateid"), "catname", c.get("name"), "ecatname", c.get("ename"), "img", c.get("img"))
					: map("cateid", c.get("cateid"), "catename", c.get("name"), "ecatename", c.get("ename")));
		return ok(map("total", out.size(), new String[] { "pmtype", "catype", "evtype" }[ptype], out));
	}

	/** c=thirdapi&m=mod: a user's post (act add, or edit/delete of id); new posts wait for review (status 0). */
	Object postMod() {
		Map<String, Object> u = user();
		if (u == null) return err(401, "login required");
		String act = r.get("act"), id = r.get("id");
		Map<String, Object> p = id.isEmpty() || "0".equals(id) ? null : s.find("posts", "id", id);
		if (p != null && num(p.get("userid")) != num(u.get("userid"))) return err(403, "not yours");
		if ("del".equals(act) || "delete".equals(act)) {
			if (p != null) s.table("posts").remove(p);
			return ok("ok");
		}
		if (r.get("title").trim().isEmpty()) return err(400, "title missing");
		if (p == null) p = s.insert("posts", map("id", s.nextId("posts", "id"), "addtime", now(), "clicknum", 0));
		String img = upload("pimage");
		if (img == null && r.get("pimage").length() > 200) {
			byte[] b = java.util.Base64.getMimeDecoder().decode(r.get("pimage"));
			img = "http://img.app.example/upload/" + (s.uploads.size() + 1) + ".jpg";
			s.uploads.put(img.substring(img.indexOf("/upload/")), b);
		}
		p.put("ptype", r.i("ptype", 1));
		p.put("cateid", r.i("cateid", 0));
		p.put("cityid", r.i("cityid", 0));
		p.put("merid", r.i("merid", 0));
		p.put("userid", u.get("userid"));
		for (String k : new String[] { "title", "pcontent", "phone", "address", "email", "bdate", "edate" }) p.put(k, r.get(k));
		p.put("pimage", img != null ? img : r.get("pimage"));
		p.put("status", 0);
		return ok(map("id", p.get("id")));
	}

	/** c=thirdapi&m=ls: the user's posts of a type (all types for ptype -1 or none); m=new_ls: all of them (MyPostActivity reads every type). */
	Object myPosts() {
		long uid = r.i("userid", -1), ptype = "new_ls".equals(r.get("m")) ? -1 : r.i("ptype", -1);
		List<Map<String, Object>> ps = newestFirst(s.where("posts", p -> num(p.get("userid")) == uid && (ptype < 0 || num(p.get("ptype")) == ptype)));
		ps.sort(Comparator.comparingLong(Shop::status));
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> p : pageOf(ps, 20)) out.add(post(p));
		return ok(map("total", ps.size(), "cfad", out));
	}

	// ---- lucky money ----

	Map<String, Object> pool(Object merid) {
		return s.find("lucky", "merid", merid);
	}

	List<Map<String, Object>> grabs(long uid, long mer) {
		return s.where("grabs", g -> num(g.get("userid")) == uid && (mer == 0 || num(g.get("merid")) == mer));
	}

	/** c=lucky&m=new_qiang: 200 a share of the merchant's lucky money; 301 already won (unredeemed), 300 no tries left today, 302 none left. */
	Object grab() {
		long uid = r.i("userid", 0), mer = r.i("merid", 0);
		Map<String, Object> pool = pool(mer), m = s.find("merchants", "merid", mer);
		if (pool == null || m == null || s.find("users", "userid", uid) == null) return err(404, "no lucky money here");
		String today = now().substring(0, 10);
		List<Map<String, Object>> mine = grabs(uid, mer);
		if (mine.stream().anyMatch(g -> num(g.get("redeemed")) == 0)) return err(301, "already won");
		long tries = mine.stream().filter(g -> String.valueOf(g.get("addtime")).startsWith(today)).count();
		if (tries >= num(pool.get("perday")) + (r.i("share", 0) == 1 ? 1 : 0)) return err(300, "no tries left");
		if (num(pool.get("qty")) <= 0) return err(302, "too late");
		pool.put("qty", num(pool.get("qty")) - 1);
		Map<String, Object> c = s.find("coupons", "coupon_id", pool.get("coupon_id"));
		Map<String, Object> g = s.insert("grabs", map("qid", s.nextId("grabs", "qid"), "merid", mer, "userid", uid, "amount", pool.get("amount"),
				"coupon_id", pool.get("coupon_id"), "voucher_id", "", "redeemed", 0, "addtime", now()));
		// a grab by a user who has shared before is active at once, as a share activates it
		if (r.i("share", 0) == 1 && c != null) g.put("voucher_id", newVoucher(uid, c, "lucky").get("voucher_id"));
		return ok(map("lucky", map("coupon_id", String.valueOf(pool.get("coupon_id")), "coupon_name", c == null ? "" : c.get("name"),
				"remain", pool.get("qty"), "voucher_id", g.get("voucher_id"), "qid", String.valueOf(g.get("qid")), "amount", pool.get("amount"), "wish", pool.get("wish"),
				"circle_title", m.get("name") + " 红包", "circle_content", pool.get("wish"), "circle_img", m.get("logo_s"),
				"circle_url", "http://www.app.example/lucky/merid/" + mer)));
	}

	/** c=lucky&m=new_share: the grab was shared; its coupon becomes the user's voucher. */
	Object grabShared() {
		Map<String, Object> g = s.find("grabs", "qid", r.get("qid"));
		if (g == null || num(g.get("userid")) != r.i("userid", -1)) return err(404, "no such grab");
		if (String.valueOf(g.get("voucher_id")).isEmpty()) {
			Map<String, Object> c = s.find("coupons", "coupon_id", g.get("coupon_id"));
			if (c != null) g.put("voucher_id", newVoucher(g.get("userid"), c, "lucky").get("voucher_id"));
		}
		return ok(map("share", map("voucher_id", g.get("voucher_id"), "qid", g.get("qid"))));
	}

	/** c=lucky&m=qiang_rollback: a grab whose share failed is undone and its money goes back to the pool. */
	Object grabRollback() {
		Map<String, Object> g = s.find("grabs", "qid", r.get("qid"));
		if (g == null || num(g.get("userid")) != r.i("userid", -1)) return err(404, "no such grab");
		s.table("grabs").remove(g);
		Map<String, Object> pool = pool(g.get("merid"));
		if (pool != null) pool.put("qty", num(pool.get("qty")) + 1);
		return ok(map("remain", pool == null ? 0 : pool.get("qty")));
	}

	/** What is left of a grab's amount to redeem. */
	static double left(Map<String, Object> g) {
		return dbl(g.containsKey("left") ? g.get("left") : g.get("amount"));
	}

	/** c=lucky&m=qiang_record: the user's grabs, the total amount and what is not yet redeemed. */
	Object grabRecord() {
		long uid = r.i("userid", -1);
		List<Map<String, Object>> gs = newestFirst(grabs(uid, 0));
		double total = 0, open = 0;
		List<Object> out = new ArrayList<>();
		Map<String, Object> u = s.find("users", "userid", uid);
		for (Map<String, Object> g : gs) {
			total += dbl(g.get("amount"));
			if (num(g.get("redeemed")) == 0) open += left(g);
			Map<String, Object> m = s.find("merchants", "merid", g.get("merid")), pool = pool(g.get("merid"));
			out.add(map("qid", g.get("qid"), "merid", g.get("merid"), "mername", m == null ? "" : m.get("name"), "merlogo", m == null ? "" : m.get("logo_s"),
					"memo", pool == null ? "" : pool.get("wish"), "userid", uid, "username", u == null ? "" : u.get("username"), "addtime", g.get("addtime"),
					"amount", String.valueOf(g.get("amount")), "voucher_id", g.get("voucher_id")));
		}
		return ok(map("total", String.valueOf(gs.size()), "amount", String.format("%.2f", total), "amount_remained", String.format("%.2f", open), "qiang", out));
	}

	/**
	 * c=lucky&m=refill_record: lucky money the merchant user sent (c=lucky&m=refill_app), newest first, with how many
	 * shares are left (grabs take the oldest first); money a merchant held before any send shows as one fixed-share row.
	 */
	Object refillRecord() {
		long uid = r.i("userid", -1);
		List<Object> out = new ArrayList<>();
		double total = 0;
		Map<String, Object> u = s.find("users", "userid", uid);
		for (Map<String, Object> m : s.where("merchants", m -> num(m.get("owner")) == uid)) {
			Map<String, Object> pool = pool(m.get("merid"));
			if (pool == null) continue;
			List<Map<String, Object>> sends = newestFirst(s.where("lucky_sends", x -> num(x.get("merid")) == num(m.get("merid"))));
			long left = num(pool.get("qty")), sent = 0;
			long given = s.where("grabs", g -> num(g.get("merid")) == num(m.get("merid"))).size();
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> x : sends) {
				long rem = Math.min(left, num(x.get("qty")));
				left -= rem;
				sent += num(x.get("qty"));
				rows.add(map("amount", dbl(x.get("amount")), "qty", num(x.get("qty")), "rem", rem, "type", x.get("type"), "memo", x.get("wish"), "addtime", x.get("addtime")));
			}
			long before = num(pool.get("qty")) + given - sent;
			if (before > 0)
				rows.add(map("amount", dbl(pool.get("amount")) * before, "qty", before, "rem", Math.min(left, before), "type", "1", "memo", pool.get("wish"), "addtime", m.get("addtime")));
			for (Map<String, Object> x : rows) {
				total += dbl(x.get("amount"));
				out.add(map("merid", m.get("merid"), "mername", m.get("name"), "memo", x.get("memo"), "userid", uid, "username", u == null ? "" : u.get("username"),
						"addtime", x.get("addtime"), "amount", String.format("%.2f", dbl(x.get("amount"))), "quantity", String.valueOf(x.get("qty")),
						"quantity_remained", String.valueOf(x.get("rem")), "type", x.get("type")));
			}
		}
		return ok(map("total", String.valueOf(out.size()), "amount", String.format("%.2f", total), "hongbao", out));
	}

	/** c=lucky&m=redeem: cash in amount of the user's open lucky money, oldest grabs first; a grab used up is redeemed. */
	Object redeemLucky() {
		double want = dbl(r.get("amount"));
		List<Map<String, Object>> open = s.where("grabs", g -> num(g.get("userid")) == r.i("userid", -1) && num(g.get("redeemed")) == 0);
		double have = 0;
		for (Map<String, Object> g : open) have += left(g);
		if (want <= 0 || want > have + 1e-9) return err(300, "amount too large");
		open.sort(Comparator.comparing(g -> String.valueOf(g.get("addtime"))));
		for (Map<String, Object> g : open)
			if (want > 1e-9) {
				double take = Math.min(want, left(g));
				want -= take;
				g.put("left", Math.round((left(g) - take) * 100) / 100.0);
				if (left(g) < 0.005) g.put("redeemed", 1);
			}
		return ok("ok");
	}

	/** c=lucky&m=new_merchant_lists: the city's merchants with lucky money, with this user's state. */
	Object luckyMerchants() {
		long uid = r.i("userid", 0);
		List<Map<String, Object>> ms = findMerchants(m -> pool(m.get("merid")) != null);
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> m : pageOf(ms, 10)) {
			Map<String, Object> o = merchant(m), pool = pool(m.get("merid"));
			List<Map<String, Object>> mine = grabs(uid, num(m.get("merid")));
			o.put("mername", m.get("name"));
			o.put("qiang_qty", pool.get("qty"));
			o.put("qiang_already", mine.stream().anyMatch(g -> num(g.get("redeemed")) == 0) ? 1 : 0);
			o.put("qiang_max", mine.size() >= num(pool.get("perday")) ? 1 : 0);
			out.add(o);
		}
		return ok(map("total", String.valueOf(ms.size()), "merchant", out));
	}

	// ---- invitations ----

	Map<String, Object> inviter(String code) {
		return s.find("users", "invite_code", code.trim().toUpperCase());
	}

	String inviteCode(Map<String, Object> u) {
		if (!u.containsKey("invite_code")) u.put("invite_code", String.format("VL%04d", num(u.get("userid")) * 37));
		return (String) u.get("invite_code");
	}

	/** Friends invited per reward bill: the least that a payout asks for. */
	static final int INVITES_PER_BILL = 5;

	/** c=invite&m=mycode: the user's code, the rule image and the invites that a payout needs (invited). */
	Object inviteMine() {
		Map<String, Object> u = user();
		if (u == null) return err(300, "请先登录");
		return ok(map("mycode", List.of(map("code_mine", inviteCode(u), "invited", INVITES_PER_BILL, "region", String.valueOf(region(r.i("cityid", 0))),
				"rule_memo", "http://img.app.example/invite/rule_" + region(r.i("cityid", 0)) + ".png"))));
	}

	/** c=invite&m=vcode: a picture of a fresh 4-digit check code for this device. */
	Object inviteVcode() throws Exception {
		String code = String.format("%04d", new Random().nextInt(10000));
		Map<String, Object> d = device();
		d.put("vcode", code);
		BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 80, 30);
		g.setColor(Color.DARK_GRAY);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
		g.drawString(code, 12, 22);
		g.dispose();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(img, "png", o);
		r.contentType = "image/png";
		return o.toByteArray();
	}

	/** c=invite&m=accept: use a friend's code once; 300 with the reason otherwise. */
	Object inviteAccept() {
		Map<String, Object> u = user(), d = s.find("devices", "ud", r.get("ud"));
		if (u == null) return err(300, "请先登录");
		if (d == null || !r.get("vcode").trim().equals(d.get("vcode"))) return err(300, "验证码错误");
		Map<String, Object> from = inviter(r.get("code_invitation"));
		if (from == null) return err(300, "邀请码不存在");
		if (num(from.get("userid")) == num(u.get("userid"))) return err(300, "不能使用自己的邀请码");
		if (s.find("invites", "invitee", u.get("userid")) != null) return err(300, "已经接受过邀请");
		d.remove("vcode");
		s.insert("invites", map("inviter", from.get("userid"), "invitee", u.get("userid"), "code", inviteCode(from), "addtime", now()));
		return ok(map("memo", "邀请成功，" + from.get("username") + " 已获得奖励"));
	}

	/** c=invite&m=paylist: a reward bill for every 5 friends invited. */
	Object invitePaylist() {
		Map<String, Object> u = user();
		if (u == null) return err(300, "请先登录");
		long n = s.where("invites", i -> num(i.get("inviter")) == num(u.get("userid"))).size();
		List<Object> out = new ArrayList<>();
		for (long b = 1; b <= n / INVITES_PER_BILL; b++) {
			long id = num(u.get("userid")) * 1000 + b;
			Map<String, Object> paid = s.find("invite_bills", "invite_bill_id", id);
			out.add(map("invite_bill_id", id, "invite_number", INVITES_PER_BILL, "status", paid == null ? 0 : paid.get("status"), "code_invitation", inviteCode(u)));
		}
		return ok(map("total", out.size(), "paylist", out));
	}

	/** c=invite&m=paynow: ask for a bill's reward to be paid (needs the payment details). */
	Object invitePaynow() {
		Map<String, Object> u = user();
		long id = r.i("invite_bill_id", 0);
		if (u == null || id / 1000 != num(u.get("userid"))) return err(300, "账单不存在");
		if (s.find("invites_info", "userid", u.get("userid")) == null) return err(300, "请先填写收款信息");
		if (s.find("invite_bills", "invite_bill_id", id) != null) return err(300, "已申请");
		s.insert("invite_bills", map("invite_bill_id", id, "userid", u.get("userid"), "status", 1, "addtime", now()));
		return ok(map("memo", "已提交付款申请"));
	}

	/** c=invite&m=viewinfo / editinfo: the user's payment details. */
	Object inviteInfo(boolean edit) {
		long uid = r.i("userid", 0);
		if (s.find("users", "userid", uid) == null) return err(300, "请先登录");
		Map<String, Object> info = s.find("invites_info", "userid", uid);
		if (edit) {
			if (info == null) info = s.insert("invites_info", map("userid", uid));
			for (String k : new String[] { "bill_truename", "bill_phone", "bill_email", "bill_address" }) info.put(k, r.get(k));
			return ok(map("memo", "保存成功"));
		}
		return ok(map("viewinfo", List.of(info == null ? map("userid", uid, "bill_truename", "", "bill_phone", "", "bill_email", "", "bill_address", "")
				: pick(info, "userid", "bill_truename", "bill_phone", "bill_email", "bill_address"))));
	}
}
