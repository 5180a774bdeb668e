/*
 * Runs Robolectric tests of the coupon screens: the category list, a coupon's detail, claiming and
 * redeeming a free coupon, and the shopping pages. The tests drive real activities and check both
 * the screens and the backend's data. For the backend check, vouchers reads the user's coupon list
 * and keeps the rows for one coupon. The claim test must run its steps in order, because they
 * share one detail controller and one voucher. The list and the detail are left waiting at the
 * login prompt while LoginSupport logs in. The claim of a second voucher and the refused redeem
 * both reuse the voucher page intent from the first claim.
 */
package com.weldatix.vlife.view.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weldatix.vlife.AppTest;
import com.weldatix.vlife.LoginSupport;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.common.Constants;
import com.weldatix.vlife.view.common.DetailWebView;
import com.weldatix.vlife.view.detail.FreeCouponActivity;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.order.OnlineShoppingRootActivity;
import com.weldatix.vlife.view.order.OrderCouponActivity;
import com.weldatix.vlife.view.order.ShoppingWebviewActivity;
import com.weldatix.vlife.view.share.ShareActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Coupons by category, a coupon's detail, claiming and redeeming a free coupon; the shopping pages. */
public class CouponTest extends AppTest {

	/**
	 * The running Robolectric application, cast so the tests can set and read its properties.
	 */
	static AppContext app() {
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	/** InitActivity's part: the city is chosen and the share flag starts empty. */
	static void inDallas() {
		// The same city id shows up at the end of the coupon list URL checked in
		// shoppingScreensOpenTheirPages.
		app().setProperty("change_loc_city_id", "853");
		app().setProperty("", "");
	}

	/**
	 * Joins the title of every data row, with the footer rows left out, and puts a comma after
	 * each one. Each row is built fresh from the adapter inside a throwaway FrameLayout parent.
	 * The trailing comma lets a check such as contains("T,") require that a title ends exactly at
	 * T.
	 */
	static String titles(ListView lv) {
		StringBuilder sb = new StringBuilder();
		// The loop stops getFooterViewsCount() short of the adapter count, because the footers sit
		// at the end of the adapter.
		for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++)
			sb.append(((TextView) lv.getAdapter().getView(i, null, new FrameLayout(lv.getContext())).findViewById(R.id.coupon_list_title)).getText()).append(',');
		return sb.toString();
	}

	/** The server's vouchers of the user for one coupon. */
	public static JSONArray vouchers(int userid, String couponId) throws Exception {
		// Reads only page 1 of the user's coupon list, as result.voucher. A voucher on a later
		// page would not be counted.
		JSONArray all = new JSONObject(get(URLs.getMyCouponList(String.valueOf(userid), 1))).getJSONObject("result").getJSONArray("voucher");
		JSONArray out = new JSONArray();
		// Keeps the rows whose coupon_id equals couponId as a string. For a coupon with no
		// voucher, the result is an empty array.
		for (int i = 0; i < all.length(); i++)
			if (couponId.equals(all.getJSONObject(i).getString("coupon_id"))) out.put(all.getJSONObject(i));
		return out;
	}

	/** The claim button of the detail: it shares (WeChat), and on coming back the coupon is claimed. */
	static void shareToClaim(ActivityController<CouponDetailActivity> c) {
		c.get().findViewById(R.id.coupon_action_button).performClick();
		// The claim button is expected to start the share screen first, not to claim straight
		// away.
		Intent share = nextStarted();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		open(ShareActivity.class, share).findViewById(R.id.share_WeChat).performClick();
		// Drains every intent the detail has started for a result so far. Later waits on the
		// detail's queue then see only what starts after the resume.
		while (shadowOf(c.get()).getNextStartedActivityForResult() != null) {
			// WeChat's own screen, where the user confirms the share
		}
		// Pausing and then resuming stands in for the user coming back from the share screen.
		c.pause().resume();
	}

	@Test
	public void listByCategoryThenClaimAndRedeemAFreeCoupon() throws Exception {
		inDallas();
		// The index is passed as the string "0", not as an int extra.
		CouponListActivity list = open(CouponListActivity.class, new Intent(app(), CouponListActivity.class).putExtra("selectedIndex", "0"));
		ListView lv = list.findViewById(R.id.coupon_list_view);
		// The list is filled in the background, so the test waits until it is shown and has an
		// adapter.
		waitUntil("the coupons", () -> lv.getVisibility() == View.VISIBLE && lv.getAdapter() != null);
		RadioGroup tabs = list.findViewById(R.id.type_ad_group);
		assertEquals("All", ((RadioButton) tabs.getChildAt(0)).getText().toString());
		assertEquals("购物", ((RadioButton) tabs.findViewById(2)).getText().toString());
		String all = titles(lv);
		assertTrue(all, all.contains("金龙酒家早茶套餐,") && all.contains("大华超市满50减5,"));
		tabs.check(2);
		// A changed title string shows that the shopping list has replaced the full list.
		waitUntil("the shopping coupons", () -> lv.getVisibility() == View.VISIBLE && !titles(lv).equals(all));
		String shopping = titles(lv);
		assertTrue(shopping, shopping.contains("大华超市满50减5,") && !shopping.contains("金龙酒家早茶套餐"));
		// logged out, a paid coupon asks for login
		int paidRow = -1;
		// The loop stops one row short because the last adapter row is the footer, which is
		// clicked on its own below.
		for (int i = 0; i < lv.getAdapter().getCount() - 1; i++) {
			lv.performItemClick(null, i, i);
			String started = nextStarted().getComponent().getClassName();
			// Coupon type "1" marks a paid coupon. While logged out, only these open the login
			// screen; every other row opens the web detail.
			boolean paid = "1".equals(((com.weldatix.vlife.model.CouponListItem) lv.getAdapter().getItem(i)).getCouponType());
			assertEquals(paid ? LoginActivity.class.getName() : DetailWebView.class.getName(), started);
			if (paid) paidRow = i;
		}
		// Clicking the footer row must start nothing.
		int footer = lv.getAdapter().getCount() - 1;
		lv.performItemClick(null, footer, footer);
		assertNull(nextStarted());

		// A controller is kept, not just the activity, so shareToClaim can pause and resume the
		// detail later.
		ActivityController<CouponDetailActivity> c = Robolectric.buildActivity(CouponDetailActivity.class,
				new Intent(app(), CouponDetailActivity.class).putExtra("id", "10")).setup();
		CouponDetailActivity detail = c.get();
		waitUntil("the coupon", () -> detail.findViewById(R.id.coupon_detail_body).getVisibility() == View.VISIBLE);
		assertEquals("安心牙科免费检查", ((TextView) detail.findViewById(R.id.coupon_name_text)).getText().toString());
		assertEquals("安心牙科", ((TextView) detail.findViewById(R.id.coupon_mername)).getText().toString());
		TextView action = detail.findViewById(R.id.coupon_action_button);
		assertEquals(app().getString(R.string.coupon_action_qiang), action.getText().toString());
		action.performClick();
		// The login screen gets a tag that tells it to come back to the coupon detail.
		assertEquals(Constants.COUPONS_DETAIL_TAG, nextStarted().getStringExtra("login_tag"));

		LoginSupport.login(); // from the prompts of the list and the detail, which go on as alice
		lv.performItemClick(null, paidRow, paidRow);
		// Once logged in, the paid row opens a page whose URL ends with the user's id and name.
		assertTrue(nextStarted().getStringExtra("url").endsWith("/userid/1/username/alice"));

		shareToClaim(c);
		waitUntil("the voucher page", () -> shadowOf(detail).peekNextStartedActivityForResult() != null);
		Intent page = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(FreeCouponActivity.class.getName(), page.getComponent().getClassName());
		// The server must hold exactly one voucher for coupon 10, still unredeemed, and its id
		// must match the one handed to the voucher page.
		JSONArray mine = vouchers(1, "10");
		assertEquals(1, mine.length());
		assertEquals("0", mine.getJSONObject(0).getString("ifredeemed"));
		assertEquals(mine.getJSONObject(0).getString("voucher_id"), page.getStringExtra("couponVoucherId"));
		// Once claimed, the button switches to the label for viewing the voucher.
		assertEquals(app().getString(R.string.coupon_action_view), action.getText().toString());

		// The voucher page is built from the intent the detail started, so it gets the same
		// couponVoucherId.
		ActivityController<FreeCouponActivity> fc = Robolectric.buildActivity(FreeCouponActivity.class, page).setup();
		assertTrue(texts(fc.get().getWindow().getDecorView()).contains("安心牙科免费检查"));
		fc.get().findViewById(R.id.coupon_use_button).performClick();
		// vouchers throws checked exceptions, so they are rethrown unchecked inside the wait
		// condition.
		waitUntil("the redeem", () -> {
			try {
				return "1".equals(vouchers(1, "10").getJSONObject(0).getString("ifredeemed"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		fc.get().onBackPressed();
		// Hands the voucher page's result to the detail, as if the user came back to it. The
		// button then shows the claim label again.
		shadowOf(detail).receiveResult(page, Activity.RESULT_OK, shadowOf(fc.get()).getResultIntent());
		assertEquals(app().getString(R.string.coupon_action_qiang), action.getText().toString());

		// the same voucher once more: the server refuses, so the buttons come back and nothing counts as redeemed
		ActivityController<FreeCouponActivity> again = Robolectric.buildActivity(FreeCouponActivity.class, page).setup();
		again.get().findViewById(R.id.coupon_use_button).performClick();
		// The use button becoming visible again is the sign that the server refused.
		waitUntil("the refusal", () -> again.get().findViewById(R.id.coupon_use_button).getVisibility() == View.VISIBLE);
		again.get().onBackPressed();
		// A refused redeem leaves no "result" extra in what goes back to the detail.
		assertFalse(shadowOf(again.get()).getResultIntent().hasExtra("result"));

		// a second claim, and the claim of a paid coupon (opened by its link): the server refuses, no voucher and no voucher page
		ActivityController<CouponDetailActivity> paid = Robolectric.buildActivity(CouponDetailActivity.class,
				new Intent(app(), CouponDetailActivity.class).putExtra("id", "40")).setup();
		waitUntil("the paid coupon", () -> paid.get().findViewById(R.id.coupon_detail_body).getVisibility() == View.VISIBLE);
		// Claims coupon 10 a second time through the same detail, then claims the paid coupon 40.
		shareToClaim(c);
		shareToClaim(paid);
		// A refusal changes nothing that can be seen, so the test waits a fixed 1.5 s before
		// checking that nothing happened.
		long end = System.currentTimeMillis() + 1500;
		waitUntil("the answer", () -> System.currentTimeMillis() > end);
		// No voucher page was started, coupon 10 still has its one voucher, and coupon 40 has
		// none.
		assertEquals(null, shadowOf(detail).getNextStartedActivityForResult());
		assertEquals(1, vouchers(1, "10").length());
		assertEquals(app().getString(R.string.coupon_action_qiang), action.getText().toString());
		assertEquals(0, vouchers(1, "40").length());
	}

	@Test
	public void shoppingScreensOpenTheirPages() {
		inDallas();
		OnlineShoppingRootActivity root = open(OnlineShoppingRootActivity.class, new Intent(app(), OnlineShoppingRootActivity.class));
		// The coupon button of the shopping root starts the coupon web screen, which is then
		// opened by hand.
		root.findViewById(R.id.coupon_button).performClick();
		OrderCouponActivity coupons = open(OrderCouponActivity.class, nextStarted());
		WebView page = coupons.findViewById(R.id.book_webView);
		// The coupon page URL ends with the city id set in inDallas.
		assertEquals("http://app.example/appcoupons/lists/c/853", shadowOf(page).getLastLoadedUrl());
		// a coupon's page offers a share whose picture can't be reached: it is shared without one
		String couponPage = "http://app.example/appcoupons/detail/id/10";
		// Plays the page start and finish by hand around the script's call, so the share data is
		// set while a coupon page is loading.
		shadowOf(page).getWebViewClient().onPageStarted(page, couponPage, null);
		((OrderCouponActivity.JavaScriptInterface) shadowOf(page).getJavascriptInterface("Android"))
				.showToast("周末特惠", "http://img.gone.example/none.png", "两人同行一人免费");
		// The script call between these two lines passes a title, a picture URL and a text, as a
		// coupon page would.
		shadowOf(page).getWebViewClient().onPageFinished(page, couponPage);
		// On this screen the main_search button starts the share, not a search.
		coupons.findViewById(R.id.main_search).performClick();
		Intent share = nextStarted();
		assertEquals("周末特惠", share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The share carries the coupon page's URL, taken from the page start.
		assertEquals(couponPage, share.getStringExtra("url"));
		assertNull(share.getParcelableExtra("image"));
		// The health button of the same root opens the general shopping web screen on the health
		// list.
		root.findViewById(R.id.health_button).performClick();
		ShoppingWebviewActivity health = open(ShoppingWebviewActivity.class, nextStarted());
		// The title bar must carry some text. Only that it is not empty is checked.
		assertEquals("http://app.example/apphealth/lists", shadowOf((WebView) health.findViewById(R.id.detail_webView)).getLastLoadedUrl());
		assertFalse(((TextView) health.findViewById(R.id.top_title_txt)).getText().toString().isEmpty());
	}
}
