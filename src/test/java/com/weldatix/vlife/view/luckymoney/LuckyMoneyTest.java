/*
 * Robolectric tests for lucky money: grabbing it at a merchant, sharing to activate it, the
 * records list, redeeming it and a merchant sending it, all checked against the test server.
 * `detailsOf` builds a merchant-details intent, `details` sets the city to 853 and opens it, and
 * `grab` waits for the lucky-money fold, clicks it and opens the result screen the details screen
 * started for a result. `records` opens the records list and forces a layout so its rows exist.
 * `serverRecord` reads a user's lucky-money record straight from the server. Results of screens
 * started for a result are handed back by hand with `receiveResult`.
 */
package com.weldatix.vlife.view.luckymoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatix.vlife.AppTest;
import com.weldatix.vlife.LoginSupport;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.view.coupon.CouponTest;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;
import com.weldatix.vlife.view.detail.MerchantDetailsTest;
import com.weldatix.vlife.view.login.usercenter.OrderHistoryActivity;
import com.weldatix.vlife.view.share.ShareActivity;
import com.weldatix.vlife.wxapi.WXEntryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Lucky money: grab at a merchant, share to activate, records, redeem; a merchant sends lucky money. */
public class LuckyMoneyTest extends AppTest {

	static AppContext app() {
		// The cast throws if the test application is not an `AppContext`.
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	static Intent detailsOf(String merid) {
		// Both extras are needed by the details screen: the merchant id as a String and
		// `merchant_detail_from` set to 0.
		return new Intent(app(), DetailsActivity_v4.class).putExtra("merid", merid).putExtra("merchant_detail_from", 0);
	}

	static DetailsActivity_v4 details(Intent intent) {
		// The city is set before opening, so the details load for city 853.
		app().setProperty("change_loc_city_id", "853");
		app().setProperty("", "");
		return open(DetailsActivity_v4.class, intent);
	}

	/** Opens the merchant, whose lucky money is drawn as it loads, and opens the result. */
	static LuckyMoneyResultActivityV2 grab(Intent intent) {
		DetailsActivity_v4 d = details(intent);
		// The fold becomes visible only once the lucky money has been drawn while the merchant
		// loads.
		waitUntil("the lucky money", () -> d.findViewById(R.id.lucky_fold).getVisibility() == View.VISIBLE);
		d.findViewById(R.id.lucky_fold).performClick();
		// The fold starts the result screen for a result; its intent is taken from the details
		// screen's shadow and opened.
		return open(LuckyMoneyResultActivityV2.class, shadowOf(d).getNextStartedActivityForResult().intent);
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static MyLuckyMoneyActivity records(String type) {
		MyLuckyMoneyActivity m = open(MyLuckyMoneyActivity.class, new Intent(app(), MyLuckyMoneyActivity.class).putExtra("type", type));
		RecyclerView list = m.findViewById(R.id.my_money_list);
		waitUntil("the records", () -> list.getAdapter() != null);
		// Without a measure and a layout the `RecyclerView` binds no rows, and `texts` on it would
		// find nothing; 1000 by 3000 leaves room for several rows.
		list.measure(0, 0);
		list.layout(0, 0, 1000, 3000);
		return m;
	}

	static JSONObject serverRecord(int userid) throws Exception {
		// The record is the `result` object of the server's answer.
		return new JSONObject(get(URLs.getMoneyRecord(userid))).getJSONObject("result");
	}

	@Test
	public void grabShareToActivateThenSeeTheRecordAndAlreadyWon() throws Exception {
		// Logged out, the details screen shows the grab label on its top button and offers a login
		// in a dialog.
		LoginSupport.logout();
		DetailsActivity_v4 out = details(detailsOf("1006"));
		waitUntil("the login offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(app().getString(R.string.lucky_qiang_button), text(out, R.id.top_button_right));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Accepting the offer starts the login for a result.
		Intent login = shadowOf(out).getNextStartedActivityForResult().intent;
		LoginSupport.login();
		// After logging in, `RESULT_OK` is handed back so the screen continues as logged in.
		shadowOf(out).receiveResult(login, android.app.Activity.RESULT_OK, null);
		// Coming back from the login must not add merchant 1006 to user 1's favourites.
		assertFalse("a favourite unasked", MerchantDetailsTest.favoriteKept(1, 1006));
		LuckyMoneyResultActivityV2 r = grab(detailsOf("1006"));
		assertEquals("大华超市", text(r, R.id.lucky_mername));
		assertEquals("万事如意", text(r, R.id.lucky_wish));
		assertEquals("大华超市满50减5", text(r, R.id.lucky_name));
		// A grabbed voucher stays inactive until it is shared.
		assertEquals(app().getString(R.string.lucky_no_active), text(r, R.id.lucky_coupon_status));

		r.findViewById(R.id.lucky_bottom_button).performClick();
		// The share screen is started for a result; its result is fed back after the share button
		// is clicked.
		Intent share = shadowOf(r).getNextStartedActivityForResult().intent;
		ShareActivity s = open(ShareActivity.class, share);
		s.findViewById(R.id.share_WeChat).performClick();
		shadowOf(r).receiveResult(share, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		// Activation is confirmed by the server, so the status text changes only after a wait.
		waitUntil("the activation", () -> text(r, R.id.lucky_coupon_status).equals(app().getString(R.string.lucky_active)));
		JSONArray vouchers = new JSONObject(get(URLs.getMyCouponList("1", 1))).getJSONObject("result").getJSONArray("voucher");
		boolean kept = false;
		// The loop ORs the test over every voucher, so `kept` is true if any entry has `coupon_id`
		// "4".
		for (int i = 0; i < vouchers.length(); i++) kept |= "4".equals(vouchers.getJSONObject(i).getString("coupon_id"));
		assertTrue(vouchers.toString(), kept);

		// The records of type "1" show the one lucky money of $1.50 as the total, the balance and
		// the count.
		MyLuckyMoneyActivity m = records("1");
		assertEquals("$1.50", text(m, R.id.amount_txt));
		assertEquals("Balance: $1.50", text(m, R.id.money_remained));
		assertEquals("1 lucky money in total", text(m, R.id.money_received));
		// The row prints the amount without trailing zero padding ("$1.5"), while the summary uses
		// two decimals ("$1.50").
		assertTrue(texts(m.findViewById(R.id.my_money_list)).startsWith("大华超市\n$1.5\n"));

		// shared once: a later grab elsewhere is active at once, with its voucher
		LuckyMoneyResultActivityV2 later = grab(detailsOf("1016"));
		// After one share, a grab at merchant 1016 gives user 1 exactly one voucher of coupon 7,
		// already active.
		assertTrue(CouponTest.vouchers(1, "7").length() == 1 && text(later, R.id.lucky_coupon_status).equals(app().getString(R.string.lucky_active)));

		DetailsActivity_v4 again = details(detailsOf("1006"));
		// Once the money is grabbed, the details' top button turns into "my coupons" and opens
		// `OrderHistoryActivity`.
		waitUntil("the lucky state", () -> text(again, R.id.top_button_right).equals(app().getString(R.string.user_center_my_coupons)));
		again.findViewById(R.id.top_button_right).performClick();
		assertEquals(OrderHistoryActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void redeemTakesTheAmountOffAndAMerchantSendsLuckyMoney() throws Exception {
		LoginSupport.login("bob@mail.example", "bob123");
		// the home's lucky banner lists the merchants of the city with lucky money
		LuckyMoneyListActivity list = open(LuckyMoneyListActivity.class, new Intent(app(), LuckyMoneyListActivity.class).putExtra("cityId", "853"));
		ListView merchants = list.findViewById(R.id.lucky_money_lv);
		waitUntil("the merchants", () -> merchants.getAdapter() != null && merchants.getAdapter().getCount() > 0);
		// The list items are merchant names; the index of the last row equal to "大华超市" is kept.
		int at = -1;
		for (int i = 0; i < merchants.getAdapter().getCount(); i++)
			if ("大华超市".equals(merchants.getAdapter().getItem(i))) at = i;
		merchants.performItemClick(null, at, at);
		// The list click starts the merchant's details, which `grab` opens and draws from.
		grab(nextStarted());
		MyLuckyMoneyActivity m = records("1");
		m.findViewById(R.id.top_redeem).performClick();
		// cash needs a balance over $20
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Cash (item 1) with a balance below $20 shows only the `lucky_not_enough` message.
		assertEquals(app().getString(R.string.lucky_not_enough), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		m.findViewById(R.id.top_redeem).performClick();
		// Item 0 redeems points; its dialog takes a dollar amount in an `EditText`.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog points = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(points).getView()).setText("1");
		points.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Redeeming 1 of the $1.50 leaves "Balance: $0.5"; the toast reports it as 1000.0 points.
		waitUntil("the redeem", () -> text(m, R.id.money_remained).equals("Balance: $0.5"));
		assertEquals("Redeemed 1000.0 points", ShadowToast.getTextOfLatestToast());
		// The server keeps the remaining amount with two decimals: "0.50".
		assertEquals("0.50", serverRecord(2).getString("amount_remained"));
		m.findViewById(R.id.top_redeem).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Asking again puts the remaining 0.5 in place of `#A` in the redeem-amount message.
		assertEquals(app().getString(R.string.lucky_redeem_amount).replace("#A", "0.5"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		LoginSupport.logout();
		LoginSupport.login(LoginSupport.DAVE, LoginSupport.DAVE_PW);
		// The merchant screen gets the merchant's id, name, `ifcpc` "1" and an empty logo as
		// extras.
		LuckyMoneyRootActivity root = open(LuckyMoneyRootActivity.class, new Intent(app(), LuckyMoneyRootActivity.class)
				.putExtra("merid", "1001").putExtra("mername", "金龙酒家").putExtra("ifcpc", "1").putExtra("merLogo", ""));
		root.findViewById(R.id.lucky_random).performClick();
		Intent form = nextStarted();
		// The random button opens the send form with type "2".
		assertEquals("2", form.getStringExtra("type"));
		LuckyMoneyDetail send = open(LuckyMoneyDetail.class, form);
		((EditText) send.findViewById(R.id.lucky_detail_amount)).setText("10");
		((EditText) send.findViewById(R.id.lucky_detail_qty)).setText("4");
		((EditText) send.findViewById(R.id.lucky_detail_wish)).setText("新年快乐");
		send.findViewById(R.id.lucky_detail_send).performClick();
		// The form finishes itself once the server accepts the send.
		waitUntil("the send", send::isFinishing);
		// Records of type "0" are the lucky money this account sent.
		MyLuckyMoneyActivity sentRecords = records("0");
		String sent = texts(sentRecords.findViewById(R.id.my_money_list));
		assertTrue(sent, sent.startsWith(app().getString(R.string.lucky_random) + "\n"));
		// The sent row shows $10.00 and "0/4": none of the 4 shares taken yet.
		assertTrue(sent, sent.contains("$10.00\n0/4\n"));
		assertEquals("the seed's 5 × $2 and the $10 sent", "$20.00", text(sentRecords, R.id.amount_txt));

		// the cash form (a balance over $20): its own site's links open in it, another site's in the browser
		WebView cash = open(LuckyRedeemActivity.class, new Intent(app(), LuckyRedeemActivity.class).putExtra("maxAmount", "25.00"))
				.findViewById(R.id.redeem_webView);
		WebViewClient client = shadowOf(cash).getWebViewClient();
		client.shouldOverrideUrlLoading(cash, "http://app.example/lucky/cash");
		// A link on its own site is loaded into the `WebView` itself.
		assertEquals("http://app.example/lucky/cash", shadowOf(cash).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(cash, "http://elsewhere.example/offer");
		// A link to another site leaves the last loaded URL unchanged and is passed on instead.
		assertEquals("http://app.example/lucky/cash", shadowOf(cash).getLastLoadedUrl());
		Intent browser = nextStarted();
		// The other site is opened with an `ACTION_VIEW` intent carrying the link as its data.
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://elsewhere.example/offer", browser.getDataString());
	}

	@Test
	public void aCancelledShareOfTheOldResultScreenRollsTheGrabBack() throws Exception {
		LoginSupport.login(LoginSupport.DAVE, LoginSupport.DAVE_PW);
		DetailsActivity_v4 d = details(detailsOf("1006"));
		waitUntil("the lucky money", () -> d.findViewById(R.id.lucky_fold).getVisibility() == View.VISIBLE);
		// User 4's first grab on the server supplies the amount and `qid` for the older result
		// screen.
		JSONObject grabbed = serverRecord(4).getJSONArray("qiang").getJSONObject(0);
		// The older result screen takes all its data from extras; `lmid` is given the merchant id
		// here.
		LuckyMoneyResultActivity old = open(LuckyMoneyResultActivity.class, new Intent(app(), LuckyMoneyResultActivity.class)
				.putExtra("merId", "1006").putExtra("merName", "大华超市").putExtra("merLogo", "").putExtra("memo", "万事如意")
				.putExtra("amount", grabbed.getString("amount")).putExtra("lmid", "1006").putExtra("qid", grabbed.getString("qid")));
		old.findViewById(R.id.lucky_share_button).performClick();
		ShareActivity share = open(ShareActivity.class, shadowOf(old).getNextStartedActivityForResult().intent);
		// The system property makes the WeChat share end as cancelled; it is cleared in `finally`
		// so that no later test sees it.
		System.setProperty("vlife.share.wechat", "cancel");
		try {
			share.findViewById(R.id.share_WeChat).performClick();
		} finally {
			System.clearProperty("vlife.share.wechat");
		}
		Intent wechat = nextStarted();
		while (!wechat.getComponent().getClassName().endsWith(".wxapi.WXEntryActivity")) wechat = nextStarted();
		// Opening the entry screen delivers the cancelled share to the app.
		open(WXEntryActivity.class, wechat);
		// The rollback reaches the server in the background; the test polls until user 4's `total`
		// is "0".
		waitUntil("the rollback", () -> {
			try {
				return "0".equals(serverRecord(4).getString("total"));
			} catch (Exception e) {
				// The lambda cannot throw checked exceptions, so the JSON or network exception is
				// wrapped.
				throw new RuntimeException(e);
			}
		});
	}
}
