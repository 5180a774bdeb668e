/*
 * Drives sharing end to end under Robolectric against the test backend. The first test opens a
 * merchant's details and follows the share button's intent into ShareActivity. It then checks that
 * a WeChat share finishes with result 201 and that replaying the started intent into
 * WXEntryActivity leaves the app's share-failed flag false. The second test sets a system property
 * that the test expects to make Weibo fail, and checks result 202 for a merchant share. It then
 * grabs a lucky-money share on the server, shares it through the same failing channel, and expects
 * the grab to be undone.
 */
package com.weldatix.vlife.view.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.weldatix.vlife.AppTest;
import com.weldatix.vlife.LoginSupport;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;
import com.weldatix.vlife.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Sharing through the WeChat and Weibo stand-ins; a lucky-money share that fails is rolled back. */
public class ShareTest extends AppTest {

	@After
	public void channelsSend() {
		// System properties last for the whole JVM, so both channel properties are cleared after
		// every test; otherwise a failure forced by one test would carry into later ones.
		System.clearProperty("vlife.share.wechat");
		System.clearProperty("vlife.share.weibo");
	}

	@Test
	public void aMerchantSharedToWeChatReturns201() {
		AppContext app = AppContext.getApp();
		// The chosen city id reappears in the share URL asserted below: city 853 and merid 1001
		// give .../c/853/id/1001.
		app.setProperty("change_loc_city_id", "853");
		DetailsActivity_v4 details = open(DetailsActivity_v4.class, new Intent().putExtra("merid", "1001"));
		waitUntil("the merchant", () -> texts(details.getWindow().getDecorView()).contains("金龙酒家"));
		details.findViewById(R.id.merchant_details_menu_share).performClick();
		Intent intent = nextStarted();
		// The kind of share travels as a string extra stored under the ACTION_CHOOSER key, not as
		// the intent's action.
		assertEquals("merchant", intent.getStringExtra(Intent.ACTION_CHOOSER));
		assertEquals("http://www.merchant-guide.example/merchant/appmerchantdetail/c/853/id/1001", intent.getStringExtra("url"));

		ShareActivity share = open(ShareActivity.class, intent);
		share.findViewById(R.id.share_WeChat).performClick();
		assertTrue(share.isFinishing());
		assertEquals(201, shadowOf(share).getResultCode());
		WXEntryActivity answer = open(WXEntryActivity.class, nextStarted());
		assertTrue(answer.isFinishing());
		assertFalse(app.getShareDidFail());
	}

	@Test
	public void aFailedShareReturns202AndAFailedLuckyShareIsRolledBack() throws Exception {
		System.setProperty("vlife.share.weibo", "failed");
		Intent merchant = new Intent().putExtra(Intent.ACTION_CHOOSER, "merchant").putExtra("url", "http://www.merchant-guide.example/x")
				.putExtra(Intent.EXTRA_SUBJECT, "金龙酒家").putExtra("slogan", "早茶").putExtra("tel", "2145550101");
		// buildActivity keeps the controller, so newIntent can hand the Weibo answer back to the
		// same ShareActivity instance instead of opening a new one.
		ActivityController<ShareActivity> c = Robolectric.buildActivity(ShareActivity.class, merchant).setup();
		c.get().findViewById(R.id.share_weibo).performClick();
		c.newIntent(nextStarted());
		assertTrue(c.get().isFinishing());
		assertEquals(202, shadowOf(c.get()).getResultCode());

		// The grab lowers the server's count by one; the asserts below need the count from before
		// the grab to prove the rollback restores it.
		int userid = LoginSupport.login("wang@mail.example", "wang123").getUserid();
		long left = luckyLeft(1016);
		JSONObject won = new JSONObject(get(URLs.getLuckyResult() + "&userid=" + userid + "&merid=1016")).getJSONObject("result").getJSONObject("lucky");
		String qid = won.getString("qid");
		assertEquals(left - 1, luckyLeft(1016));

		// The qid and amount come from the grab above, so the failed share refers to that exact
		// server row.
		Intent lucky = new Intent().putExtra(Intent.ACTION_CHOOSER, "lucky").putExtra("url", "http://app.example/appurl#moneyDetail")
				.putExtra(Intent.EXTRA_SUBJECT, "红包").putExtra("details", "休斯顿海鲜楼 3.0").putExtra("lmid", "1016")
				.putExtra("qid", qid).putExtra("amount", won.getString("amount"));
		c = Robolectric.buildActivity(ShareActivity.class, lucky).setup();
		c.get().findViewById(R.id.share_weibo).performClick();
		c.newIntent(nextStarted());
		ShareActivity share = c.get();
		// The rollback is a server round trip, so the test waits for the activity to finish rather
		// than asserting at once.
		waitUntil("the rollback", share::isFinishing);
		assertTrue(AppContext.getApp().getShareDidFail());
		assertNull(LoginSupport.serverRow("grabs", "qid", qid));
		assertEquals(left, luckyLeft(1016));
	}

	/** How many shares of the merchant's lucky money the server has left. */
	static long luckyLeft(int merid) {
		// The qty column is read as any Number and widened to long, so the cast holds whatever
		// numeric type the row stores.
		return ((Number) LoginSupport.serverRow("lucky", "merid", merid).get("qty")).longValue();
	}
}
