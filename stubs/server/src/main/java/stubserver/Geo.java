// Stands in for the outside services the app calls: Google geocoding and directions, Baidu's
// geocoder, and image hosts. Places are the store's districts (t_area level 3) plus its "places"
// (cities the app has not opened); the answer is the nearest one, in each service's shape.
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.StubServer.Req;

import static stubserver.Store.dbl;
import static stubserver.Store.map;
import static stubserver.Store.num;

/**
 * Unlike the real Google and Baidu geocoders, which resolve a point to an address anywhere, this
 * stub answers only with the nearest stored district or place, and only within MAX_KM (80 km).
 * Beyond that it gives ZERO_RESULTS or INVALID_PARAMETERS. Directions and images are made up here
 * rather than fetched.
 */
class Geo {
	static final double MAX_KM = 80;

	/** A non-null answer when the request is for an outside service, not the app's API. */
	static Object route(Store s, Req r) throws Exception {
		if (r.host.endsWith("maps.google.com") || r.host.endsWith("ditu.google.cn")) {
			if (r.path.contains("/geocode/")) return google(s, r);
			if (r.path.contains("/directions/")) return directions(r);
		}
		if (r.host.equals("api.map.baidu.com") && r.path.startsWith("/geocoder")) return baidu(s, r);
		byte[] up = s.uploads.get(r.path);
		if (up != null) {
			// A stored upload is sent as image/jpeg whatever its bytes hold, whereas a real image
			// host sets the type from the file.
			r.contentType = "image/jpeg";
			return up;
		}
		if (r.path.matches("(?i).*\\.(png|jpe?g|gif)$")) return image(r);
		return null;
	}

	/** Nearest district or place to the point: {lat,lng,km,district?,city?,country?,place?}. */
	static Map<String, Object> nearest(Store s, double lat, double lng, boolean chinaOnly) {
		Map<String, Object> best = null;
		double bestKm = Double.MAX_VALUE;
		List<Map<String, Object>> cands = new ArrayList<>(s.where("areas", a -> num(a.get("level")) == 3));
		cands.addAll(s.table("places"));
		for (Map<String, Object> c : cands) {
			boolean china = c.containsKey("country_code") ? "CN".equals(c.get("country_code")) : "1".equals(String.valueOf(c.get("region")));
			if (chinaOnly && !china) continue;
			double d = Store.km(lat, lng, dbl(c.get("lat")), dbl(c.get("lng")));
			if (d < bestKm) {
				bestKm = d;
				best = c;
			}
		}
		if (best == null || bestKm > MAX_KM) return null;
		Map<String, Object> out = map("km", bestKm);
		if (best.containsKey("areaid")) {
			out.put("district", best);
			Map<String, Object> city = s.find("areas", "areaid", best.get("parentid"));
			out.put("city", city);
			out.put("country", city == null ? null : s.find("areas", "areaid", city.get("parentid")));
			Map<String, Object> hood = null;
			double hk = 10;
			long districtId = num(best.get("areaid"));
			for (Map<String, Object> a : s.where("areas", a -> num(a.get("parentid")) == districtId)) {
				double d = Store.km(lat, lng, dbl(a.get("lat")), dbl(a.get("lng")));
				if (d < hk) {
					hk = d;
					hood = a;
				}
			}
			out.put("hood", hood);
		} else out.put("place", best);
		return out;
	}

	static double[] latlng(String v) {
		String[] p = v.split(",");
		return new double[] { dbl(p[0]), p.length > 1 ? dbl(p[1]) : 0 };
	}

	static Map<String, Object> comp(String longName, String shortName, String... types) {
		return map("long_name", longName, "short_name", shortName, "types", List.of((Object[]) types));
	}

	@SuppressWarnings("unchecked")
	static Object google(Store s, Req r) {
		double[] ll = latlng(r.get("latlng"));
		Map<String, Object> n = nearest(s, ll[0], ll[1], false);
		if (n == null) return map("results", new ArrayList<>(), "status", "ZERO_RESULTS");
		List<Object> comps = new ArrayList<>();
		List<String> parts = new ArrayList<>();
		if (n.containsKey("place")) {
			Map<String, Object> p = (Map<String, Object>) n.get("place");
			comps.add(comp((String) p.get("locality"), (String) p.get("locality"), "locality", "political"));
			comps.add(comp((String) p.get("state"), (String) p.get("state_short"), "administrative_area_level_1", "political"));
			comps.add(comp((String) p.get("country"), (String) p.get("country_code"), "country", "political"));
			parts.add((String) p.get("locality"));
			parts.add((String) p.get("state_short"));
			parts.add((String) p.get("country"));
		} else {
			Map<String, Object> d = (Map<String, Object>) n.get("district"), city = (Map<String, Object>) n.get("city"),
					country = (Map<String, Object>) n.get("country"), hood = (Map<String, Object>) n.get("hood");
			boolean china = "1".equals(String.valueOf(d.get("region")));
			String locality = china ? (String) city.get("name") : (String) d.get("name");
			String st = china ? (String) city.get("name") : (String) d.get("oname");
			String stLong = china ? st : (String) d.get("state");
			if (hood != null) {
				comps.add(comp((String) hood.get("name"), (String) hood.get("name"), "neighborhood", "political"));
				parts.add((String) hood.get("name"));
			}
			if (china) {
				comps.add(comp((String) d.get("name"), (String) d.get("name"), "sublocality", "political"));
				parts.add((String) d.get("name"));
			}
			comps.add(comp(locality, locality, "locality", "political"));
			comps.add(comp(stLong, st, "administrative_area_level_1", "political"));
			comps.add(comp((String) country.get("ename"), (String) country.get("oname"), "country", "political"));
			if (!china) parts.add(locality);
			parts.add(st);
			parts.add((String) country.get("ename"));
		}
		Map<String, Object> res = map("address_components", comps, "formatted_address", String.join(", ", parts),
				"geometry", map("location", map("lat", ll[0], "lng", ll[1]), "location_type", "APPROXIMATE"),
				"types", List.of("political"));
		return map("results", List.of(res), "status", "OK");
	}

	@SuppressWarnings("unchecked")
	static Object baidu(Store s, Req r) {
		double[] ll = latlng(r.get("location"));
		Map<String, Object> n = nearest(s, ll[0], ll[1], true);
		if (n == null) return map("status", "INVALID_PARAMETERS", "result", new ArrayList<>());
		String city, district, province, business = "";
		if (n.containsKey("place")) {
			Map<String, Object> p = (Map<String, Object>) n.get("place");
			city = (String) p.get("city");
			district = (String) p.get("district");
			province = (String) p.get("province");
		} else {
			Map<String, Object> d = (Map<String, Object>) n.get("district"), c = (Map<String, Object>) n.get("city"),
					hood = (Map<String, Object>) n.get("hood");
			city = c.get("name") + "市";
			province = city;
			district = (String) d.get("name");
			if (hood != null) business = (String) hood.get("name");
		}
		String addr = (city.equals(province) ? "" : province) + city + district + business;
		Map<String, Object> comp = map("city", city, "district", district, "province", province, "street", "",
				"street_number", "", "formatted_address", addr);
		return map("status", "OK", "result", map("location", map("lng", ll[1], "lat", ll[0]), "formatted_address", addr,
				"business", business, "addressComponent", comp, "cityCode", 0));
	}

	/** Google Directions XML: a walking route along the grid, first north-south then east-west, as two steps. */
	static Object directions(Req r) {
		// Real Google Directions follows the road network. This stub reads only origin and
		// destination and ignores mode and every other parameter. It always returns two walking
		// steps, due north or south and then due east or west, timed at a fixed 5 km/h. For
		// example, 1.2 km gives 864 s, shown as "14 mins".
		double[] a = latlng(r.get("origin")), b = latlng(r.get("destination")), corner = { b[0], a[1] };
		double[][] pts = { a, corner, b };
		StringBuilder steps = new StringBuilder();
		double total = 0;
		for (int k = 0; k < 2; k++) {
			double km = Store.km(pts[k][0], pts[k][1], pts[k + 1][0], pts[k + 1][1]);
			total += km;
			steps.append("<step><travel_mode>WALKING</travel_mode>").append(span(pts[k], pts[k + 1], km))
					.append("<polyline><points>").append(polyline(new double[][] { pts[k], pts[k + 1] })).append("</points></polyline>")
					.append("<html_instructions>Head ").append(k == 0 ? (b[0] >= a[0] ? "north" : "south") : (b[1] >= a[1] ? "east" : "west"))
					.append("</html_instructions></step>");
		}
		r.contentType = "application/xml; charset=utf-8";
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse><status>OK</status><route><summary></summary><leg>" + steps
				+ span(a, b, total) + "</leg><overview_polyline><points>" + polyline(pts) + "</points></overview_polyline></route></DirectionsResponse>";
	}

	static String span(double[] a, double[] b, double km) {
		long secs = Math.round(km / 5.0 * 3600);
		return "<start_location><lat>" + a[0] + "</lat><lng>" + a[1] + "</lng></start_location>"
				+ "<end_location><lat>" + b[0] + "</lat><lng>" + b[1] + "</lng></end_location>"
				+ "<duration><value>" + secs + "</value><text>" + Math.max(1, secs / 60) + " mins</text></duration>"
				+ "<distance><value>" + Math.round(km * 1000) + "</value><text>" + String.format("%.1f km", km) + "</text></distance>";
	}

	/** Google's encoded polyline of the points. */
	static String polyline(double[][] pts) {
		StringBuilder out = new StringBuilder();
		long pLat = 0, pLng = 0;
		for (double[] p : pts) {
			long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
			for (long d : new long[] { lat - pLat, lng - pLng }) {
				long v = d < 0 ? ~(d << 1) : d << 1;
				while (v >= 0x20) {
					out.append((char) ((0x20 | (v & 0x1f)) + 63));
					v >>= 5;
				}
				out.append((char) (v + 63));
			}
			pLat = lat;
			pLng = lng;
		}
		return out.toString();
	}

	/** A small PNG whose colour follows the path, for every image URL the app loads. */
	static Object image(Req r) throws Exception {
		// Unlike a real image host, any .png, .jpg, .jpeg or .gif path that is not an upload gets
		// a 48×48 PNG of one flat colour, taken from the low 24 bits of the path's hash. The
		// result is always a PNG of that size, whatever size or format the name asks for.
		int h = r.path.hashCode();
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(new Color(h & 0xffffff));
		g.fillRect(0, 0, 48, 48);
		g.dispose();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(img, "png", o);
		r.contentType = "image/png";
		return o.toByteArray();
	}
}
