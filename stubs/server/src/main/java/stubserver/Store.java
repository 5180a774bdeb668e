// The backend replacement's data store: the seed file's tables held in memory; writes last for the run.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

@SuppressWarnings("unchecked")
public class Store {
	final Map<String, Object> data;
	/** Uploaded files by image-host path, for the run. */
	final Map<String, byte[]> uploads = new LinkedHashMap<>();

	Store(Path seed) throws Exception {
		data = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
	}

	List<Map<String, Object>> table(String name) {
		Object t = data.get(name);
		if (t == null) {
			t = new ArrayList<Map<String, Object>>();
			data.put(name, t);
		}
		return (List<Map<String, Object>>) t;
	}

	Map<String, Object> obj(String name) {
		return (Map<String, Object>) data.get(name);
	}

	/**
	 * Both sides are compared as strings through String.valueOf, so a value of 5 finds a row
	 * holding 5 or "5", and a null value matches a row whose field is absent or null.
	 */
	Map<String, Object> find(String table, String key, Object value) {
		String v = String.valueOf(value);
		for (Map<String, Object> row : table(table))
			if (v.equals(String.valueOf(row.get(key)))) return row;
		return null;
	}

	List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> p) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> row : table(table))
			if (p.test(row)) out.add(row);
		return out;
	}

	/**
	 * The id is one past the largest present: rows with ids 3 and 7 give 8, an empty table gives
	 * 1, and an id freed by removing the top row can be handed out again.
	 */
	long nextId(String table, String key) {
		long max = 0;
		for (Map<String, Object> row : table(table)) max = Math.max(max, num(row.get(key)));
		return max + 1;
	}

	Map<String, Object> insert(String table, Map<String, Object> row) {
		table(table).add(row);
		return row;
	}

	static long num(Object o) {
		if (o instanceof Number) return ((Number) o).longValue();
		try {
			return o == null ? 0 : (long) Double.parseDouble(o.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static double dbl(Object o) {
		if (o instanceof Number) return ((Number) o).doubleValue();
		try {
			return o == null ? 0 : Double.parseDouble(o.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** Great-circle distance in km. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double r = Math.PI / 180, dLat = (lat2 - lat1) * r, dLng = (lng2 - lng1) * r;
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
