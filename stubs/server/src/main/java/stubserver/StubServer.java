// Stands in for the app's backend (api/URLs.java's https://api.app.example/?c=..&m=..) and for the
// outside web services it calls (Google and Baidu geocoding, Google directions, image hosts):
// one JDK HttpServer on 127.0.0.1:80 and an HttpsServer on 127.0.0.1:443 over a store from seed.json.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
	private static boolean started;
	static Store store;

	public static void main(String[] args) throws Exception {
		if (args.length > 0) System.setProperty("stubserver.seed", args[0]);
		ensureStarted();
		System.out.println("stub server on 127.0.0.1:" + Integer.getInteger("stubserver.httpPort", 80) + " and :" + Integer.getInteger("stubserver.httpsPort", 443));
		Thread.currentThread().join();
	}

	public static synchronized void ensureStarted() {
		if (started) return;
		started = true;
		try {
			Path dir = findDir();
			store = new Store(dir.resolve("seed.json"));
			for (boolean tls : new boolean[] { false, true }) {
				// Ports default to 80 and 443 and move with the stubserver.httpPort and
				// stubserver.httpsPort properties; a port held elsewhere is retried every 300 ms
				// by a daemon thread, so requests to it fail until it frees.
				int port = Integer.getInteger(tls ? "stubserver.httpsPort" : "stubserver.httpPort", tls ? 443 : 80);
				if (serve(tls, port, dir)) continue;
				// Taken by another process (or class loader): serve it once that one lets it go.
				Thread t = new Thread(() -> {
					try {
						do Thread.sleep(300); while (!serve(tls, port, dir));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}, "stubserver-wait-" + port);
				t.setDaemon(true);
				t.start();
			}
		} catch (Exception e) {
			throw new IllegalStateException("stub server failed to start", e);
		}
	}

	private static boolean serve(boolean tls, int port, Path dir) throws Exception {
		HttpServer s = bind(tls, port, dir);
		if (s == null) return false;
		s.createContext("/", StubServer::handle);
		java.util.concurrent.ExecutorService pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		});
		s.setExecutor(task -> pool.execute(() -> withoutConscrypt(task)));
		s.start();
		return true;
	}

	/** null when the port is taken: another class loader of this JVM (or another process) serves it. */
	private static HttpServer bind(boolean tls, int port, Path dir) throws Exception {
		InetSocketAddress addr = new InetSocketAddress("127.0.0.1", port);
		try {
			if (!tls) return HttpServer.create(addr, 50);
			HttpsServer s = HttpsServer.create(addr, 50);
			// The TLS side presents the certificate in server.jks, opened with a fixed password,
			// for every host name it answers as, so a client reaches it only if it trusts that
			// certificate and sends those hosts to 127.0.0.1.
			char[] pw = "changeit".toCharArray();
			KeyStore ks = KeyStore.getInstance("JKS");
			try (InputStream in = Files.newInputStream(dir.resolve("server.jks"))) {
				ks.load(in, pw);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
			kmf.init(ks, pw);
			SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
			ctx.init(kmf.getKeyManagers(), null, null);
			s.setHttpsConfigurator(new HttpsConfigurator(ctx));
			return s;
		} catch (BindException e) {
			return null;
		}
	}

	private static int aside;
	private static java.security.Provider conscrypt;
	private static int conscryptAt;

	/**
	 * Robolectric may put Conscrypt first among the JVM's security providers; the JDK's TLS, which
	 * serves here, then fails (it picks Conscrypt's EC and XDH classes). Each exchange (handshake
	 * included) runs with Conscrypt set aside, and it is put back in its place afterwards.
	 */
	private static void withoutConscrypt(Runnable task) {
		synchronized (StubServer.class) {
			if (aside++ == 0) {
				java.security.Provider[] all = java.security.Security.getProviders();
				for (int i = 0; i < all.length; i++)
					if (all[i].getName().equals("Conscrypt")) {
						conscrypt = all[i];
						conscryptAt = i + 1;
						java.security.Security.removeProvider("Conscrypt");
					}
			}
		}
		try {
			task.run();
		} finally {
			synchronized (StubServer.class) {
				if (--aside == 0 && conscrypt != null) {
					if (java.security.Security.getProvider("Conscrypt") == null) java.security.Security.insertProviderAt(conscrypt, conscryptAt);
					conscrypt = null;
				}
			}
		}
	}

	/** stubs/server: -Dstubserver.seed, else from the working directory or one of the class path's parents. */
	private static Path findDir() {
		String p = System.getProperty("stubserver.seed");
		if (p != null) return Paths.get(p).toAbsolutePath().getParent();
		Path cwd = Paths.get("").toAbsolutePath();
		for (Path d = cwd; d != null; d = d.getParent())
			if (Files.exists(d.resolve("stubs/server/seed.json"))) return d.resolve("stubs/server");
		if (Files.exists(cwd.resolve("seed.json"))) return cwd;
		try {
			Path c = Paths.get(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			for (Path d = c; d != null; d = d.getParent())
				if (Files.exists(d.resolve("stubs/server/seed.json"))) return d.resolve("stubs/server");
		} catch (Exception ignored) {
		}
		throw new IllegalStateException("stubs/server/seed.json not found; pass -Dstubserver.seed=<path>");
	}

	private static void handle(HttpExchange ex) throws IOException {
		byte[] body;
		String type = "application/json; charset=utf-8";
		int status = 200;
		try {
			Req r = new Req(ex);
			Object out;
			// Every request runs under one lock on the store, so answers are made one at a time
			// and each sees the writes of the ones before it.
			synchronized (store) {
				out = Api.route(store, r);
			}
			if (out instanceof byte[]) {
				body = (byte[]) out;
				type = r.contentType;
			} else {
				body = (out instanceof String ? (String) out : Json.write(out)).getBytes(StandardCharsets.UTF_8);
				if (r.contentType != null) type = r.contentType;
			}
			status = r.status;
		} catch (Throwable e) {
			// Any failure, a malformed request included, answers status 500 with a JSON body whose
			// code is 500 and whose result is the exception's text.
			e.printStackTrace();
			body = Json.write(Store.map("code", 500, "result", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
			status = 500;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** One request: host, path, and every parameter of the query and of a form or multipart body. */
	static class Req {
		final String host, path, method;
		final Map<String, String> p = new LinkedHashMap<>();
		final Map<String, byte[]> files = new LinkedHashMap<>();
		int status = 200;
		String contentType;

		Req(HttpExchange ex) throws IOException {
			method = ex.getRequestMethod();
			String h = ex.getRequestHeaders().getFirst("Host");
			host = h == null ? "" : h.replaceAll(":\\d+$", "").toLowerCase();
			path = ex.getRequestURI().getRawPath();
			String q = ex.getRequestURI().getRawQuery();
			if (q != null) form(q.getBytes(StandardCharsets.ISO_8859_1));
			byte[] b = readAll(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (b.length > 0) {
				if (ct != null && ct.toLowerCase().startsWith("multipart/")) multipart(b, ct);
				else form(b);
			}
		}

		String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}

		int i(String k, int def) {
			String v = p.get(k);
			if (v == null || v.trim().isEmpty()) return def;
			try {
				return (int) Double.parseDouble(v.trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** Byte-wise percent decoding, so UTF-8 sent raw or escaped both come out right. */
		private void form(byte[] raw) {
			int start = 0;
			for (int k = 0; k <= raw.length; k++) {
				if (k == raw.length || raw[k] == '&') {
					if (k > start) {
						int eq = start;
						while (eq < k && raw[eq] != '=') eq++;
						String key = dec(raw, start, eq);
						String val = eq < k ? dec(raw, eq + 1, k) : "";
						p.put(key, val);
					}
					start = k + 1;
				}
			}
		}

		private static String dec(byte[] b, int from, int to) {
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			for (int k = from; k < to; k++) {
				if (b[k] == '+') o.write(' ');
				else if (b[k] == '%' && k + 2 < to && Character.digit(b[k + 1], 16) >= 0 && Character.digit(b[k + 2], 16) >= 0) {
					o.write(Character.digit(b[k + 1], 16) * 16 + Character.digit(b[k + 2], 16));
					k += 2;
				} else o.write(b[k]);
			}
			return new String(o.toByteArray(), StandardCharsets.UTF_8);
		}

		private void multipart(byte[] b, String ct) {
			String boundary = ct.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
			byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(b, sep, 0);
			while (pos >= 0) {
				int hs = pos + sep.length + 2;
				if (hs > b.length) break;
				int he = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), hs);
				if (he < 0) break;
				int next = indexOf(b, sep, he + 4);
				if (next < 0) break;
				String headers = new String(b, hs, he - hs, StandardCharsets.UTF_8);
				byte[] content = java.util.Arrays.copyOfRange(b, he + 4, Math.max(he + 4, next - 2));
				String name = headers.replaceAll("(?is)^.*?[;\\s]name=\"([^\"]*)\".*$", "$1");
				if (headers.toLowerCase().contains("filename=")) {
					files.put(name, content);
					p.put(name, headers.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1"));
				} else p.put(name, new String(content, StandardCharsets.UTF_8));
				pos = next;
			}
		}

		private static int indexOf(byte[] b, byte[] s, int from) {
			outer: for (int k = from; k <= b.length - s.length; k++) {
				for (int j = 0; j < s.length; j++)
					if (b[k + j] != s[j]) continue outer;
				return k;
			}
			return -1;
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) o.write(buf, 0, n);
			return o.toByteArray();
		}
	}
}
