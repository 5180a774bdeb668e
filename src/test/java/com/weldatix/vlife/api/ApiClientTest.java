/*
 * Exercises ApiClient against the backend replacement, which is started once for the class. Each
 * test hands a request Task and a main-looper Handler to an ApiClient method, and answer() pumps
 * the looper until the reply message arrives, whose what and obj are then checked. The tests cover
 * a GET and a multipart post whose uploaded file is fetched back byte for byte, the cached request
 * forms before and after the server's data changes, and the error codes that each form sends for a
 * failing URL.
 */
package com.weldatix.vlife.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.androidquery.callback.AjaxStatus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

	private static final String MERID = "1001";
	private static final String PIC_MERID = "1003";

	@BeforeClass
	public static void server() throws Exception {
		StubServer.ensureStarted();
	}

	/** Runs the call and waits for the one message it answers on the main looper. */
	private interface Call {
		void run(Handler h);
	}

	/**
	 * Polls for up to 30 seconds: idle() dispatches what the request's background work has posted,
	 * and the sleep gives that work time to run.
	 */
	private static Message answer(Call call) throws InterruptedException {
		final AtomicReference<Message> got = new AtomicReference<Message>();
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The message is copied because the looper recycles the delivered Message once
				// handleMessage returns, which would clear its fields before the test reads them.
				got.set(Message.obtain(msg));
			}
		};
		call.run(h);
		long end = System.currentTimeMillis() + 30000;
		while (got.get() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertNotNull("no answer", got.get());
		return got.get();
	}

	private static int reviewTotal(String body) throws Exception {
		return new JSONObject(body).getJSONObject("result").getInt("total");
	}

	/**
	 * Posts a four-star review as userid 0, with a file under "pic" only when one is given; the
	 * reply must carry the task's what, 44, and a body code of 200.
	 */
	private static String writeReview(String merid, int userid, final File pic, String content) throws Exception {
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("merid", Integer.valueOf(merid));
		params.put("userid", userid);
		params.put("star", 4);
		params.put("content", content);
		if (pic != null) {
			params.put("pic", pic);
		}
		Message m = answer(h -> ApiClient.writeReview(new Task(44, params, URLs.writeReview()), h));
		assertEquals(String.valueOf(m.obj), 44, m.what);
		assertEquals(200, new JSONObject((String) m.obj).getInt("code"));
		return (String) m.obj;
	}

	@Test
	public void getAndPostWithFile() throws Exception {
		Message m = answer(h -> ApiClient.areaList(new Task(31, URLs.area(851)), h));
		assertEquals(String.valueOf(m.obj), 31, m.what);
		JSONArray areas = new JSONObject((String) m.obj).getJSONObject("result").getJSONArray("area");
		boolean dallas = false;
		for (int i = 0; i < areas.length(); i++) {
			dallas |= "达拉斯".equals(areas.getJSONObject(i).getString("name"));
		}
		assertTrue(dallas);
		// The builders leave text as it is; it goes out as UTF-8 escapes.
		m = answer(h -> ApiClient.searchAllList(new Task(32, URLs.search("金龙", 851)), h));
		assertTrue((String) m.obj, ((String) m.obj).contains("金龙酒家"));

		byte[] jpeg = new byte[3000];
		for (int i = 0; i < jpeg.length; i++) {
			// A fixed pattern rather than zeros, so a cut or reordered upload would not compare
			// equal: index 40 gives 280, which is stored as byte 24.
			jpeg[i] = (byte) (i * 7);
		}
		File pic = File.createTempFile("pic", ".jpg");
		FileOutputStream out = new FileOutputStream(pic);
		out.write(jpeg);
		out.close();
		writeReview(PIC_MERID, 0, pic, "带图的点评");

		m = answer(h -> ApiClient.reviewList(new Task(52, URLs.reviewList(PIC_MERID, 1)), h));
		// The first review on page 1 is taken to be the one just written.
		JSONObject newest = new JSONObject((String) m.obj).getJSONObject("result").getJSONArray("review").getJSONObject(0);
		assertEquals("带图的点评", newest.getString("content"));
		// The JSON text escapes slashes as \/, so they are unescaped first; the greedy leading .*
		// then makes the regex keep the last quoted upload URL and replace the whole text with it.
		String url = newest.toString().replace("\\/", "/").replaceAll(".*\"(http://img\\.app\\.example/upload/[^\"]+)\".*", "$1");
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream back = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			back.write(b, 0, n);
		}
		in.close();
		assertArrayEquals(jpeg, back.toByteArray());
	}

	@Test
	public void cacheFormsAnswerFromTheCacheUntilRefreshed() throws Exception {
		final String url = URLs.reviewList(MERID, 1);
		// Each cache form is primed with refresh on, so its reply comes from the network (r1's
		// source) and is stored; before holds the total at that moment.
		Message first = answer(h -> ApiClient.getDataLifeCache(new Task(302, url), true, 3, h));
		Message r1 = answer(h -> ApiClient.getDataResultCache(new Task(307, URLs.reviewList(MERID, 2)), true, h));
		assertEquals(AjaxStatus.NETWORK, ((ResultData) r1.obj).getStatus().getSource());
		Message t1 = answer(h -> ApiClient.getDataLifeTypeCache(new Task(309, URLs.reviewList(MERID, 3)), true, h));
		int before = reviewTotal((String) first.obj);

		// Raises the server's review total by one, so a cached answer can be told apart from a
		// fresh one by its total.
		writeReview(MERID, 0, null, "一条新点评");

		// Same URLs (fresh tokens), same version, no refresh: the stored answers.
		Message cached = answer(h -> ApiClient.getDataLifeCache(new Task(302, URLs.reviewList(MERID, 1)), false, 3, h));
		assertEquals(302, cached.what);
		assertEquals(before, reviewTotal((String) cached.obj));
		Message r2 = answer(h -> ApiClient.getDataResultCache(new Task(307, URLs.reviewList(MERID, 2)), false, h));
		// FILE as the source shows that the answer was read from the stored copy.
		assertEquals(AjaxStatus.FILE, ((ResultData) r2.obj).getStatus().getSource());
		assertEquals(before, reviewTotal(((ResultData) r2.obj).getResult_data()));
		// This overload takes no refresh flag and still returns the stored text.
		Message t2 = answer(h -> ApiClient.getDataLifeTypeCache(new Task(309, URLs.reviewList(MERID, 3)), h));
		assertEquals(t1.obj, t2.obj);

		// Another version, or a refresh, goes to the server.
		Message other = answer(h -> ApiClient.getDataLifeCache(new Task(302, URLs.reviewList(MERID, 1)), false, 4, h));
		assertEquals(before + 1, reviewTotal((String) other.obj));
		Message r3 = answer(h -> ApiClient.getDataResultCache(new Task(307, URLs.reviewList(MERID, 2)), true, h));
		assertEquals(200, ((ResultData) r3.obj).getStatus().getCode());
		assertEquals(before + 1, reviewTotal(((ResultData) r3.obj).getResult_data()));
	}

	@Test
	public void failuresReachTheCallersErrorCodes() throws Exception {
		// An unknown controller makes every request below fail.
		final String bad = "https://api.app.example/?c=nosuch&m=page" + URLs.token();
		Message m = answer(h -> ApiClient.commentList3(new Task(333, bad), h));
		// The reply's what is not the task's id but the form's own error code, here 344 for task
		// 333; each form below has its own code.
		assertEquals(344, m.what);
		assertTrue(m.obj instanceof String);
		assertEquals(343, answer(h -> ApiClient.commentList2(new Task(338, bad), h)).what);
		assertEquals(342, answer(h -> ApiClient.commentList1(new Task(339, new HashMap<String, Object>(), bad), h)).what);
		assertEquals(1000, answer(h -> ApiClient.getDataLifeTypeCache(new Task(309, bad), h)).what);
		assertEquals(0, answer(h -> ApiClient.getDataNoCache(new Task(301, bad), h)).what);
	}
}
