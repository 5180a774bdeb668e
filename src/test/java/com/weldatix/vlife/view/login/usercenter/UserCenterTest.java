/*
 * Robolectric tests that drive the user-centre screens against the test server and check what each
 * screen shows, what it starts and what the server keeps. The helpers `row`, `awaitText` and
 * `dialog` wrap the `AppTest` base helpers (`nextStarted`, `open`, `texts`, `waitUntil`). Most
 * checks depend on the session that `LoginSupport` sets up before a screen is opened or resumed.
 * Within a test the steps run in a fixed order, because each check of a started screen reads the
 * next intent the app started.
 */
package com.weldatix.vlife.view.login.usercenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import com.paypal.android.sdk.payments.PayPalSupport;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.weldatix.vlife.AppTest;
import com.weldatix.vlife.LoginSupport;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.view.details.review.WriteReviewActivity;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.login.ModifyActivity;
import com.weldatix.vlife.view.login.MyFavoriteActivity;
import com.weldatix.vlife.view.login.MyReviewActivity;
import com.weldatix.vlife.view.login.UserCenterReviewActivity;

public class UserCenterTest extends AppTest {

	/** Clicks a row of the "my" tab and opens the screen it starts. */
	static Activity row(Activity tab, int id, Class<? extends Activity> expected) {
		tab.findViewById(id).performClick();
		// Comparing class names first makes a click that starts the wrong screen fail here, before
		// anything is opened.
		Intent next = nextStarted();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		// Returns the started activity so the caller can wait on its content or click inside it.
		return open(expected, next);
	}

	static void awaitText(Activity a, String text) {
		// `texts` returns one String of all text under the decor view, so `contains` matches
		// substrings, not only whole rows.
		waitUntil(text, () -> texts(a.getWindow().getDecorView()).contains(text));
	}

	static AlertDialog dialog() {
		// The latest shown dialog of the run is cast to `AlertDialog`; a dialog of any other kind
		// throws `ClassCastException` here.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void myTabShowsPointsFavouritesReviewsAndCoupons() {
		// `setup()` drives create, start and resume; the controller is kept so the tab can later
		// be paused and resumed.
		ActivityController<UserCenterActivityV4> c = Robolectric.buildActivity(UserCenterActivityV4.class, new Intent()).setup();
		UserCenterActivityV4 tab = c.get();
		// While logged out, the reviews row only shows the `m_toload` toast and starts no screen.
		tab.findViewById(R.id.user_center_my_reviews).performClick();
		assertEquals(tab.getString(R.string.m_toload), ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
		row(tab, R.id.user_center_login, LoginActivity.class);

		User alice = LoginSupport.login();
		c.pause().resume(); // back from the login that the tab opened
		// The points text is the `vpoints` label followed directly by the user's credits, with no
		// separator.
		assertEquals(tab.getString(R.string.vpoints) + alice.getCredits(), ((TextView) tab.findViewById(R.id.v_points)).getText().toString());

		// Favourites and reviews are loaded from the server for the logged-in user, so the
		// screen's content arrives only after a wait.
		Activity fav = row(tab, R.id.user_center_saved_mer, MyFavoriteActivity.class);
		awaitText(fav, "小肥羊火锅");
		Activity rev = row(tab, R.id.user_center_my_reviews, MyReviewActivity.class);
		awaitText(rev, "羊肉很新鲜，汤底不错。");
		assertTrue(texts(rev.getWindow().getDecorView()).contains("早茶很正宗，虾饺皮薄馅多，周末人比较多。"));

		Activity coupons = row(tab, R.id.user_center_my_coupons, OrderHistoryActivity.class);
		awaitText(coupons, "金龙酒家早茶套餐");
		assertTrue(texts(coupons.getWindow().getDecorView()).contains("小肥羊火锅免费饮料"));
		RecyclerView list = coupons.findViewById(R.id.order_list_recycler_view);
		list.getChildAt(0).performClick(); // newest first: the free drink, a type-2 voucher
		Intent page = nextStarted();
		assertEquals(CouponDetailWebView.class.getName(), page.getComponent().getClassName());
		// The detail page receives the coupon id as a String extra, not as a number.
		assertEquals("100002", page.getStringExtra("id"));

		row(tab, R.id.user_center_change_password, ModifyActivity.class);
		// Logging out takes effect at once: the session is cleared, and the tab shows the login
		// row and hides the points without a resume.
		tab.findViewById(R.id.user_center_logout).performClick();
		assertFalse(LoginSupport.loggedIn());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.user_center_login).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.v_points).getVisibility());
	}

	/** Merchants of the city to review: a row opens its review form, a heading nothing; an answer that comes after the list is left is dropped; a city with none says so. */
	@Test
	public void aNearbyMerchantOpensItsReviewFormAndALeftListDropsItsAnswer() throws Exception {
		LoginSupport.login();
		// The city id and the "true" tag together make the screen load merchants for city 853.
		AppContext.getApp().setProperty("change_loc_city_id", "853");
		AppContext.getApp().setProperty("change_loc_city_tag", "true");
		UserCenterReviewActivity reviews = open(UserCenterReviewActivity.class, new Intent());
		ListView lv = reviews.findViewById(R.id.review_merchant_list);
		// More than two rows are needed so that row 0 is the heading and the last row is a
		// merchant.
		waitUntil("the merchants", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
		// Row 0 is a heading; clicking it must start nothing.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0); // the VIP heading
		assertNull(nextStarted());
		int last = lv.getAdapter().getCount() - 1;
		// The last row is a merchant, and clicking it starts that merchant's review form.
		lv.performItemClick(lv.getAdapter().getView(last, null, lv), last, last);
		assertEquals(WriteReviewActivity.class.getName(), nextStarted().getComponent().getClassName());

		// A second screen is built so that its list can be closed while an answer is still to
		// come.
		ActivityController<UserCenterReviewActivity> left = Robolectric.buildActivity(UserCenterReviewActivity.class, new Intent()).setup();
		// Idling the main looper lets the fragment transaction finish, so `findFragmentById` can
		// find the list.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment list = left.get().getFragmentManager().findFragmentById(R.id.user_review_container);
		// The screen is destroyed before any answer is handed to the list.
		left.pause().stop().destroy();
		// The fragment's private `handler` field is read by reflection to deliver an answer by
		// hand.
		Handler answers = ReflectionHelpers.getField(list, "handler");
		// The message carries the server's real body for city 853, page 1; the test only requires
		// this late delivery to return without throwing.
		answers.dispatchMessage(Message.obtain(answers, 74, get(URLs.reviewNearbyMerchantList("853", 1))));

		AppContext.getApp().setProperty("change_loc_city_id", "857"); // a city with no merchants yet
		UserCenterReviewActivity none = open(UserCenterReviewActivity.class, new Intent());
		// The empty case is shown through the progress layout, which stays visible with the
		// `load_empty` text.
		waitUntil("the empty notice", () -> none.findViewById(R.id.nlife_top_data_progress_layout).getVisibility() == View.VISIBLE
				&& texts(none.getWindow().getDecorView()).contains(none.getString(R.string.load_empty)));
	}

	@Test
	public void longPressDeletesAFavouriteOnTheServer() {
		// Logs in as the second seeded account, by e-mail and password.
		LoginSupport.login("bob@mail.example", "bob123");
		MyFavoriteActivity fav = open(MyFavoriteActivity.class, new Intent());
		ListView lv = fav.findViewById(R.id.nlife_my_subject_lv);
		waitUntil("bob's favourites", () -> lv.getChildCount() > 0);
		int before = lv.getAdapter().getCount();
		// The first row's text is kept so the test can check later that it has left the list.
		String name = texts(lv.getChildAt(0));
		// Looks up a server favourites row by userid 2 before the delete; its `favid` is what the
		// test polls for below.
		Map<String, Object> first = LoginSupport.serverRow("favorites", "userid", 2);
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		// The long press asks for confirmation; the positive button confirms the delete.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the posted adapter update before the count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		// The local list shrinks by one before the server is checked.
		assertEquals(before - 1, lv.getAdapter().getCount());
		// The server delete happens in the background, so the test polls until the lookup by
		// `favid` finds nothing.
		waitUntil("the server drops it", () -> LoginSupport.serverRow("favorites", "favid", first.get("favid")) == null);
		assertFalse(name, texts(lv).contains(name));
	}

	@Test
	public void memberCentreTopUpEndsUnpaidAndPasswordCheckOpensChange() {
		LoginSupport.login(LoginSupport.DAVE, LoginSupport.DAVE_PW);
		// The `isMemberCenter` extra opens the member-centre layout, with its balance and click
		// counts.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), UserCenterNewActivity.class).putExtra("isMemberCenter", true);
		UserCenterNewActivity a = open(UserCenterNewActivity.class, i);
		TextView balance = a.findViewById(R.id.number_balance);
		waitUntil("balance", () -> balance.getText().length() > 0);
		String shown = balance.getText().toString();
		// The balance text must parse as a number; this account's balance is 120.
		assertEquals(120.0, Double.parseDouble(shown), 0.001);
		// The click count shown is the server's `clicknum` for merchant 1001, compared as text.
		assertEquals(String.valueOf(LoginSupport.serverRow("merchants", "merid", 1001).get("clicknum")),
				((TextView) a.findViewById(R.id.number_click)).getText().toString());

		// The deposit opens two list dialogs in turn: first the merchant, then the amount.
		a.findViewById(R.id.user_center_cpc_deposit).performClick();
		shadowOf(dialog()).clickOnItem(0); // 金龙酒家
		shadowOf(dialog()).clickOnItem(2); // 300
		// Payment is started for a result, so the payment outcome returns through
		// `onActivityResult`.
		Intent pay = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		PaymentActivity paypal = open(PaymentActivity.class, pay);
		// The payment screen's result code and intent are fed back to the member centre by hand.
		shadowOf(a).receiveResult(pay, shadowOf(paypal).getResultCode(), shadowOf(paypal).getResultIntent());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(paypal).getResultCode());
		// After a cancel, the shown balance, the server's `cpc_amount` of 120 and the absence of a
		// refill row all show that nothing was charged.
		assertEquals(shown, balance.getText().toString());
		nextStarted();
		assertEquals(120.0, ((Number) LoginSupport.serverRow("merchants", "merid", 1001).get("cpc_amount")).doubleValue(), 0.001);
		assertNull(LoginSupport.serverRow("refills", "merid", 1001));

		PayPalSupport.approve("PAY-TEST-1"); // test code only: the stand-in approves
		// `try`/`finally` resets the approval to `null` even if a step throws, so later payments
		// are cancelled again.
		try {
			a.findViewById(R.id.user_center_cpc_deposit).performClick();
			shadowOf(dialog()).clickOnItem(1); // 老北京饺子馆
			shadowOf(dialog()).clickOnItem(0); // 100
			pay = shadowOf(a).getNextStartedActivityForResult().intent;
			paypal = open(PaymentActivity.class, pay);
			shadowOf(a).receiveResult(pay, shadowOf(paypal).getResultCode(), shadowOf(paypal).getResultIntent());
		} finally {
			PayPalSupport.approve(null);
		}
		nextStarted();
		// The refill is sent in the background; the test polls for the row with the approved
		// payment id.
		waitUntil("refill_app sent", () -> LoginSupport.serverRow("refills", "payid", "PAY-TEST-1") != null);
		// List item 1 of the merchant dialog is merchant 1015, and the refill is recorded against
		// it.
		assertEquals("1015", String.valueOf(LoginSupport.serverRow("refills", "payid", "PAY-TEST-1").get("merid")));
		// The server's `cpc_amount` for merchant 1015 after the approved deposit of 100.
		assertEquals(220.0, ((Number) LoginSupport.serverRow("merchants", "merid", 1015).get("cpc_amount")).doubleValue(), 0.001);

		a.findViewById(R.id.user_center_change_password).performClick();
		AlertDialog ask = dialog();
		((EditText) shadowOf(ask).getView()).setText(LoginSupport.DAVE_PW);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Each poll takes one started intent and succeeds only on `ChangePasswordActivity`, so
		// intents started earlier are passed over.
		waitUntil("change screen", () -> {
			Intent n = nextStarted();
			return n != null && ChangePasswordActivity.class.getName().equals(n.getComponent().getClassName());
		});
	}

	@Test
	public void bindSearchFindsAndBindsAMerchant() {
		User alice = LoginSupport.login();
		// The `searchName` extra is the search term; "湘味" must match "湘味小馆".
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BindSearchResultActivity.class).putExtra("searchName", "湘味");
		BindSearchResultActivity a = open(BindSearchResultActivity.class, i);
		awaitText(a, "湘味小馆");
		RecyclerView list = a.findViewById(R.id.order_list_recycler_view);
		list.getChildAt(0).performClick(); // the merchant's e-mail is known: it asks at once
		// The bind is written in the background; the test waits for a `binds` row for merchant
		// 1022 whose `uid` is the user's id.
		waitUntil("bound", () -> LoginSupport.serverRow("binds", "merid", 1022) != null);
		assertEquals(String.valueOf(alice.getUserid()), String.valueOf(LoginSupport.serverRow("binds", "merid", 1022).get("uid")));
		// While the bind runs, the latest dialog may be a `ProgressDialog`, so the test waits for
		// a shown dialog of another kind.
		waitUntil("confirmation", () -> dialog() != null && dialog().isShowing() && !(dialog() instanceof android.app.ProgressDialog));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming the dialog closes the search screen.
		assertTrue(a.isFinishing());
	}
}
