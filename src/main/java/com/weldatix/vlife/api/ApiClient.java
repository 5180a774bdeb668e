/*
 * Every public form funnels into run, choosing GET or POST, the what-code for failures, a cache
 * mode and version, whether to wrap the body in a ResultData, and a progress dialog or bar. run
 * shows the progress view, then on a pool thread reads the cache (CACHE_FIRST only) or sends the
 * request through doGet or doPost, stores the body when caching, and posts back to the handler,
 * which hides the progress view and sends the message. open, patchUrl and encode build the
 * connection; answer reads it and fails on any status but 200. Cache files live under the cache
 * dir's api folder, named by the MD5 of cacheKey, with the version on their first line.
 */
package com.weldatix.vlife.api;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import com.androidquery.callback.AjaxStatus;
import com.weldatix.core.utils.BaseUtils;
import com.weldatix.vlife.app.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a Task's request on a background thread (HttpURLConnection: GET, or POST as a form, multipart
 * when a parameter is a File) and answers the Handler with what = the task's code and obj = the
 * body (a ResultData for getDataResultCache), or with the caller's error code and a message. The
 * cache forms keep the last answer per URL (less the token parameters) in the app's cache dir.
 */
public class ApiClient {

	/**
	 * Milliseconds, used for both the connect and the read timeout, so one call can wait up to 20
	 * s for each.
	 */
	private static final int TIMEOUT = 20000;
	/**
	 * The what-code most forms report failures with; the life-type forms use ERROR_TYPE instead.
	 */
	private static final int ERROR = 0;
	private static final int ERROR_TYPE = 1000;

	/** Cache modes: none; answer from the cache when it holds the URL (and the version). */
	private static final int NO_CACHE = 0;
	/**
	 * STORE always goes to the network and writes the answer to the cache file without reading it;
	 * CACHE_FIRST reads first and only falls back to the network.
	 */
	private static final int STORE = 1;
	private static final int CACHE_FIRST = 2;

	/**
	 * A cached pool reuses idle threads and creates new ones as calls arrive, so concurrent
	 * requests do not queue behind each other; daemon threads do not keep the process alive.
	 */
	private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "ApiClient");
		t.setDaemon(true);
		return t;
	});

	/** Fills the AjaxStatus that ResultData carries (its setters are protected). */
	static class Status extends AjaxStatus {
		/**
		 * Time is stamped with the moment the status is built, i.e. when the answer was read from
		 * cache or network.
		 */
		Status(int code, int source, String message) {
			code(code);
			source(source);
			message(message);
			time(new Date());
		}
	}

	/* ---------------- cached forms ---------------- */

	public static void getDataLifeCache(Task task, boolean refresh, int versionid, Handler handler) {
		// refresh=true forces the network but still rewrites the cache; a file stored with a
		// different versionid counts as a miss.
		run(task, false, handler, ERROR, refresh ? STORE : CACHE_FIRST, versionid, false, null, null);
	}

	public static void getDataResultCache(Task task, boolean refresh, Handler handler) {
		// result=true hands over a ResultData whose status source is FILE for a cache hit and
		// NETWORK for a fresh answer.
		run(task, false, handler, ERROR, refresh ? STORE : CACHE_FIRST, 0, true, null, null);
	}

	public static void getDataLifeTypeCache(Task task, Handler handler) {
		run(task, false, handler, ERROR_TYPE, CACHE_FIRST, 0, false, null, null);
	}

	public static void getDataLifeTypeCache(Task task, boolean refresh, Handler handler) {
		run(task, false, handler, ERROR_TYPE, refresh ? STORE : CACHE_FIRST, 0, false, null, null);
	}

	public static void getDataCache(Task task, Handler handler) {
		run(task, false, handler, ERROR, CACHE_FIRST, 0, false, null, null);
	}

	public static void getMerchantListCache(Task task, Handler handler) {
		// A cached POST: its key carries the parameters after '#', so different bodies to one URL
		// get separate files.
		run(task, true, handler, ERROR, CACHE_FIRST, 0, false, null, null);
	}

	/* ---------------- progress forms ---------------- */

	public static void getDataProgressDialog(ProgressDialog dialog, Task task, Handler handler) {
		get(dialog, task, handler);
	}

	/**
	 * Shows the bar instead of a dialog; it is set visible here and hidden again before the
	 * message is sent.
	 */
	public static void getDataProgressList(ProgressBar bar, Task task, Handler handler) {
		run(task, false, handler, ERROR, NO_CACHE, 0, false, null, bar);
	}

	public static void productList(ProgressDialog dialog, Task task, Handler handler) {
		get(dialog, task, handler);
	}

	public static void productTypeList(ProgressDialog dialog, Task task, Handler handler) {
		get(dialog, task, handler);
	}

	public static void mapDataList(ProgressDialog dialog, Task task, Handler handler) {
		get(dialog, task, handler);
	}

	public static void merchant(ProgressDialog dialog, Task task, Handler handler) {
		get(dialog, task, handler);
	}

	public static void reviewList(ProgressDialog dialog, Task task, Handler handler) {
		get(dialog, task, handler);
	}

	public static void merchantSave(ProgressDialog dialog, Task task, Handler handler) {
		post(dialog, task, handler);
	}

	public static void bindSearch(ProgressDialog dialog, Task task, Handler handler) {
		post(dialog, task, handler);
	}

	public static void postBind(ProgressDialog dialog, Task task, Handler handler) {
		post(dialog, task, handler);
	}

	public static void getCpcDetail(ProgressDialog dialog, Task task, Handler handler) {
		post(dialog, task, handler);
	}

	public static void postClassfiedAd(ProgressDialog dialog, Task task, Handler handler) {
		post(dialog, task, handler);
	}

	public static void writeReview(ProgressDialog dialog, Task task, Handler handler) {
		post(dialog, task, handler);
	}

	/* ---------------- plain GET forms ---------------- */

	public static void getDataNoCache(Task task, Handler handler) { get(null, task, handler); }
	public static void apiGetNoProgress(Task task, Handler handler) { get(null, task, handler); }
	public static void commentList(Task task, Handler handler) { get(null, task, handler); }
	public static void addLike(Task task, Handler handler) { get(null, task, handler); }
	public static void queryLike(Task task, Handler handler) { get(null, task, handler); }
	public static void messageList(Task task, Handler handler) { get(null, task, handler); }
	public static void searchAllList(Task task, Handler handler) { get(null, task, handler); }
	public static void merchantList(Task task, Handler handler) { get(null, task, handler); }
	public static void ad(Task task, Handler handler) { get(null, task, handler); }
	public static void areaList(Task task, Handler handler) { get(null, task, handler); }
	public static void categoryList(Task task, Handler handler) { get(null, task, handler); }
	public static void checkList(Task task, Handler handler) { get(null, task, handler); }
	public static void checkinList(Task task, Handler handler) { get(null, task, handler); }
	public static void favoriteAllList(Task task, Handler handler) { get(null, task, handler); }
	public static void getVersion(Task task, Handler handler) { get(null, task, handler); }
	public static void mapRouteList(Task task, Handler handler) { get(null, task, handler); }
	public static void merchantAd(Task task, Handler handler) { get(null, task, handler); }
	public static void merchantDetail(Task task, Handler handler) { get(null, task, handler); }
	public static void merchantDetailRim(Task task, Handler handler) { get(null, task, handler); }
	public static void myPosts(Task task, Handler handler) { get(null, task, handler); }
	public static void orderLists(Task task, Handler handler) { get(null, task, handler); }
	public static void reviewAround(Task task, Handler handler) { get(null, task, handler); }
	public static void reviewList(Task task, Handler handler) { get(null, task, handler); }

	/** ThemeDetailActivity reads a failure of these as 343 (article) and 344 (comments). */
	public static void commentList2(Task task, Handler handler) {
		// A failure reaches the handler as what 343 with the error text; success still uses the
		// task id.
		run(task, false, handler, 343, NO_CACHE, 0, false, null, null);
	}

	public static void commentList3(Task task, Handler handler) {
		run(task, false, handler, 344, NO_CACHE, 0, false, null, null);
	}

	/* ---------------- plain POST forms ---------------- */

	public static void apiPostNoProgress(Task task, Handler handler) { post(null, task, handler); }
	public static void addCommentList(Task task, Handler handler) { post(null, task, handler); }
	public static void system(Task task, Handler handler) { post(null, task, handler); }
	public static void system_lanuch(Task task, Handler handler) { post(null, task, handler); }
	public static void postLogin(Task task, Handler handler) { post(null, task, handler); }
	public static void postClickResult(Task task, Handler handler) { post(null, task, handler); }
	public static void deleteFavorite(Task task, Handler handler) { post(null, task, handler); }
	public static void picReport(Task task, Handler handler) { post(null, task, handler); }
	public static void writeReview(Task task, Handler handler) { post(null, task, handler); }

	/** ThemeDetailActivity reads a failure of the merchant list as 342. */
	public static void commentList1(Task task, Handler handler) {
		run(task, true, handler, 342, NO_CACHE, 0, false, null, null);
	}

	/* ---------------- the work ---------------- */

	private static void get(ProgressDialog dialog, Task task, Handler handler) {
		// GET without cache, reporting failures as ERROR.
		run(task, false, handler, ERROR, NO_CACHE, 0, false, dialog, null);
	}

	private static void post(ProgressDialog dialog, Task task, Handler handler) {
		// POST without cache, reporting failures as ERROR.
		run(task, true, handler, ERROR, NO_CACHE, 0, false, dialog, null);
	}

	private static void run(final Task task, final boolean post, final Handler handler, final int errorWhat,
			final int cacheMode, final int versionid, final boolean result, final ProgressDialog dialog,
			final ProgressBar bar) {
		// A dialog already showing is left as it is, so several calls can share one dialog.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
		if (bar != null) {
			bar.setVisibility(View.VISIBLE);
		}
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				// The file is only computed for cached modes; under STORE it is written but never
				// read.
				File cache = cacheMode == NO_CACHE ? null : cacheFile(task, post);
				Object answer = null;
				// Success reports the task's own id; a failure replaces it with errorWhat below.
				int what = task.getTaskID();
				if (cacheMode == CACHE_FIRST) {
					String cached = readCache(cache, versionid);
					if (cached != null) {
						answer = result ? resultData(cached, 200, AjaxStatus.FILE, "OK") : cached;
					}
				}
				// Also reached on a cache miss or a version mismatch, since readCache then gives
				// null.
				if (answer == null) {
					try {
						String body = post ? doPost(task) : doGet(task);
						// The raw body is cached before any wrapping, so a later hit can be
						// wrapped either way.
						if (cache != null) {
							writeCache(cache, versionid, body);
						}
						answer = result ? resultData(body, 200, AjaxStatus.NETWORK, "OK") : body;
					} catch (Exception e) {
						what = errorWhat;
						answer = e.getMessage() == null ? e.toString() : e.getMessage();
					}
				}
				final int w = what;
				final Object obj = answer;
				// The cleanup and the sendMessage run on the handler's thread, so the progress
				// view is hidden before the message is handled.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						if (bar != null) {
							bar.setVisibility(View.GONE);
						}
						// obj is the body String, a ResultData when result is set, or the error
						// text.
						handler.sendMessage(handler.obtainMessage(w, obj));
					}
				});
			}
		});
	}

	/**
	 * Only used on success, so the code is always 200 and the message "OK".
	 */
	private static ResultData resultData(String body, int code, int source, String message) {
		ResultData data = new ResultData();
		data.setResult_data(body);
		data.setStatus(new Status(code, source, message));
		return data;
	}

	static String doGet(Task task) throws IOException {
		String url = task.getUrl();
		if (task.getTaskParams() != null && !task.getTaskParams().isEmpty()) {
			// Parameters are appended with '&' when the URL already has a query, e.g. "/list?a=1"
			// plus {p=2} gives "/list?a=1&p=2".
			url += (url.contains("?") ? "&" : "?") + encode(task.getTaskParams());
		}
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("GET");
		return answer(conn);
	}

	static String doPost(Task task) throws IOException {
		HttpURLConnection conn = open(task.getUrl());
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		Map<String, Object> params = task.getTaskParams();
		// A single File value switches the whole body to multipart; otherwise it is form-encoded.
		boolean multipart = false;
		if (params != null) {
			for (Object v : params.values()) {
				if (v instanceof File) {
					multipart = true;
				}
			}
		}
		try {
		if (multipart) {
			// The boundary comes from the clock, so it changes with every call.
			String boundary = "----ApiClient" + System.currentTimeMillis();
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			try {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				// Null values are skipped here, as encode skips them for form bodies.
				if (e.getValue() == null) {
					continue;
				}
				out.write(("--" + boundary + "\r\n").getBytes(StandardCharsets.UTF_8));
				if (e.getValue() instanceof File) {
					File f = (File) e.getValue();
					// File parts carry the file's name and an octet-stream type; other values are
					// sent as their string form in UTF-8.
					out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
							+ f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
							.getBytes(StandardCharsets.UTF_8));
					FileInputStream in = new FileInputStream(f);
					try {
						copy(in, out);
					} finally {
						in.close();
					}
				} else {
					out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
							+ e.getValue()).getBytes(StandardCharsets.UTF_8));
				}
				// CRLF ends each part; the closing boundary below adds the trailing "--" that ends
				// the body.
				out.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			} finally {
				out.close();
			}
		} else {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			try {
				// With no parameters an empty body is still written, so the request is sent as a
				// POST with length 0.
				out.write((params == null ? "" : encode(params)).getBytes(StandardCharsets.UTF_8));
			} finally {
				out.close();
			}
		}
		} catch (IOException e) {
			// A failure while writing the body disconnects here; on success answer disconnects in
			// its finally block.
			conn.disconnect();
			throw e;
		}
		return answer(conn);
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(patchUrl(url)).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String answer(HttpURLConnection conn) throws IOException {
		try {
			int code = conn.getResponseCode();
			// Any status but 200, even another 2xx or a redirect left unfollowed, is raised as an
			// IOException and so reported as a failure.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			copy(in, buf);
			in.close();
			// The body is decoded as UTF-8 whatever the response's charset header says.
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/** The builders put values in URLs as they are: spaces, non-ASCII text and the like go as UTF-8 escapes. */
	static String patchUrl(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xff;
			// Printable ASCII other than the listed characters is kept as is, including '%', so
			// existing escapes pass through; a space becomes "%20" and "é" (UTF-8 bytes C3 A9)
			// becomes "%C3%A9".
			if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
				sb.append((char) c);
			} else {
				sb.append('%').append(String.format("%02X", c));
			}
		}
		return sb.toString();
	}

	private static String encode(Map<String, Object> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			if (e.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			// URLEncoder uses form encoding, so a space in a value goes as '+'.
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
		}
		return sb.toString();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[8192];
		int n;
		// With a non-empty buffer read blocks until it returns at least one byte or -1, so the
		// loop ends only at end of stream.
		while ((n = in.read(b)) > 0) {
			out.write(b, 0, n);
		}
	}

	/* ---------------- cache ---------------- */

	/** The URL less its per-call token parameters, plus the POST parameters in key order. */
	static String cacheKey(Task task, boolean post) {
		// Only tokens preceded by '&' are dropped, e.g. "/a?x=1&tk=abc&y=2" becomes "/a?x=1&y=2";
		// a token right after '?' stays in the key.
		String key = task.getUrl().replaceAll("&(tk|ts|ud)=[^&]*", "");
		if (task.getTaskParams() != null) {
			// The TreeMap sorts keys, so the same parameters put in any order give the same text,
			// e.g. "{a=1, b=2}".
			key += (post ? "#" : "?") + new TreeMap<String, Object>(task.getTaskParams());
		}
		return key;
	}

	private static File cacheFile(Task task, boolean post) {
		File dir = new File(AppContext.getApp().getCacheDir(), "api");
		dir.mkdirs();
		// The MD5 hex gives a 32-character name with no characters from the URL, safe to use as a
		// file name.
		return new File(dir, BaseUtils.getMD5(cacheKey(task, post)));
	}

	/** The cached body when the file exists and was stored with this version, else null. */
	private static String readCache(File file, int versionid) {
		if (file == null || !file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			copy(in, buf);
			in.close();
			String s = buf.toString("UTF-8");
			int nl = s.indexOf('\n');
			// The first line must equal the requested version: a file stored with 3 and read with
			// 4 is a miss, and so is a file with no newline.
			if (nl < 0 || !String.valueOf(versionid).equals(s.substring(0, nl))) {
				return null;
			}
			return s.substring(nl + 1);
		} catch (IOException e) {
			return null;
		}
	}

	private static void writeCache(File file, int versionid, String body) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			// The format readCache expects: the version, a newline, then the body.
			out.write((versionid + "\n" + body).getBytes(StandardCharsets.UTF_8));
			out.close();
		} catch (IOException e) {
			// A failed write removes the file so a partial body is not read back later.
			file.delete();
		}
	}
}
