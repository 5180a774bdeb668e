/*
 * Tests the merchant detail screen: it checks what the screen shows, which intent each action
 * starts, and that a favourite is stored on the server for the user. openDetails opens the screen
 * for a merchant id and waits until its content is visible. serverTable reads a table of the stub
 * backend through reflection, so the tests can check what the app stored. The other test files in
 * the package tree reuse openDetails and serverTable statically.
 */
package com.weldatix.vlife.view.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import com.weldatix.vlife.AppTest;
import com.weldatix.vlife.LoginSupport;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.view.details.review.ReviewListActivity;
import com.weldatix.vlife.view.details.review.WriteReviewActivity;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.share.ShareActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

public class MerchantDetailsTest extends AppTest {

	/**
	 * Opens the detail screen by merchant id. The origin extra is set to 0.
	 */
	static Intent detailsIntent(String merid) {
		// Both extras go on every detail intent. merid travels as a string.
		return new Intent(RuntimeEnvironment.getApplication(), DetailsActivity_v4.class)
				.putExtra("merid", merid).putExtra("merchant_detail_from", 0);
	}

	/**
	 * The merchant loads in the background; the content view becoming visible marks that it has
	 * loaded.
	 */
	static void awaitShown(Activity a) {
		waitUntil("the merchant", () -> a.findViewById(R.id.n_details_content).getVisibility() == View.VISIBLE);
	}

	public static DetailsActivity_v4 openDetails(String merid) {
		DetailsActivity_v4 a = open(DetailsActivity_v4.class, detailsIntent(merid));
		awaitShown(a);
		return a;
	}

	/** A table of the backend replacement's store, as it holds it now. */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> serverTable(String name) {
		try {
			// Reaches the stub server's private static store field and its table method by
			// reflection. Any reflective failure comes back as an IllegalStateException, so a test
			// that uses it fails at once.
			Class<?> server = Class.forName("stubserver.StubServer");
			java.lang.reflect.Field f = server.getDeclaredField("store");
			f.setAccessible(true);
			Object store = f.get(null);
			// getDeclaredMethod finds only a table method declared on the store's own class.
			java.lang.reflect.Method table = store.getClass().getDeclaredMethod("table", String.class);
			table.setAccessible(true);
			return (List<Map<String, Object>>) table.invoke(store, name);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean favoriteKept(int userid, int merid) {
		// Compares both ids as strings, so a row matches whether the store holds the id as a
		// number or as text.
		for (Map<String, Object> f : serverTable("favorites"))
			if (String.valueOf(f.get("userid")).equals("" + userid) && String.valueOf(f.get("merid")).equals("" + merid)) return true;
		return false;
	}

	/**
	 * The favourite button's label ("Favorite" or "Unfavorite") shows the state the screen
	 * believes.
	 */
	static String favText(Activity a) {
		return ((Button) a.findViewById(R.id.merchant_details_menu_save)).getText().toString();
	}

	@Test
	public void showsTheMerchantAndItsActionsOpenTheirScreens() {
		DetailsActivity_v4 a = openDetails("1001");
		String t = texts(a.getWindow().getDecorView());
		for (String s : new String[] { "金龙酒家", "Golden Dragon", "正宗粤菜，早茶点心", "214-555-0101", "1201 Main St, Dallas, TX 75202",
				"Cantonese dishes and dim sum since 1998.", "Favorite" })
			assertTrue(s + " in\n" + t, t.contains(s));
		// The rating bar must show 4.5 stars, within 0.01.
		assertEquals(4.5f, ((RatingBar) a.findViewById(R.id.merchant_details_rating)).getRating(), 0.01);
		// (?s) lets the dot cross line breaks in the joined text. Some count of digits followed by
		// " Reviews" must appear somewhere.
		assertTrue(t, t.matches("(?s).*\\b\\d+ Reviews.*"));
		// The second review row must be visible, so at least two reviews are shown.
		assertEquals(View.VISIBLE, a.findViewById(R.id.review_2).getVisibility());

		// The phone button starts an ACTION_CALL with the shown number as a tel: URI.
		a.findViewById(R.id.merchantdetails_call_tel).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:214-555-0101", call.getDataString());
		a.findViewById(R.id.merchant_details_tomap).performClick();
		// The map button starts a geo: URI with the coordinates, and the address as the query.
		assertTrue(nextStarted().getDataString().startsWith("geo:32.781,-96.799?q=1201 Main St"));
		// The view with id textView31 opens the review list.
		a.findViewById(R.id.textView31).performClick();
		assertEquals(ReviewListActivity.class.getName(), nextStarted().getComponent().getClassName());
		a.findViewById(R.id.merchant_details_menu_comments).performClick();
		assertEquals(WriteReviewActivity.class.getName(), nextStarted().getComponent().getClassName());
		a.findViewById(R.id.merchant_details_menu_share).performClick();
		Intent share = nextStarted();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// The share intent carries the merchant's phone as an extra.
		assertEquals("214-555-0101", share.getStringExtra("tel"));
	}

	@Test
	public void favouriteIsKeptForTheUserAndShownOnReopening() {
		// Logged out: the button goes to the login screen; back from it, the user taps again.
		LoginSupport.logout();
		// A controller keeps the activity alive, so it can receive the login result later.
		ActivityController<DetailsActivity_v4> c = Robolectric.buildActivity(DetailsActivity_v4.class, detailsIntent("1002")).setup();
		DetailsActivity_v4 a = c.get();
		awaitShown(a);
		a.findViewById(R.id.merchant_details_menu_save).performClick();
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen is tagged "favorite", so that it can tell which action asked for the
		// login.
		assertEquals("favorite", login.getStringExtra("login_tag"));
		// Logs in outside the screen. The detail screen is then handed the login result by hand.
		User alice = LoginSupport.login();
		assertFalse(favoriteKept(alice.getUserid(), 1002));
		shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
		assertFalse(favoriteKept(alice.getUserid(), 1002));
		// Only the second tap stores it. The label flipping to "Unfavorite" signals that the
		// server answered.
		a.findViewById(R.id.merchant_details_menu_save).performClick();
		waitUntil("the favourite", () -> "Unfavorite".equals(favText(a)));
		assertTrue(favoriteKept(alice.getUserid(), 1002));

		// A new detail screen reads the favourite from the server and shows "Unfavorite".
		DetailsActivity_v4 again = openDetails("1002");
		assertEquals("Unfavorite", favText(again));
		// Tapping again removes the favourite. A third screen then shows "Favorite".
		again.findViewById(R.id.merchant_details_menu_save).performClick();
		waitUntil("the removal", () -> "Favorite".equals(favText(again)));
		assertFalse(favoriteKept(alice.getUserid(), 1002));
		assertEquals("Favorite", favText(openDetails("1002")));
	}
}
