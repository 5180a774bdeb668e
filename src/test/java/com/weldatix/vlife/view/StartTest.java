/*
 * Runs the start screen end to end under Robolectric, with the device placed at given coordinates
 * or at none, and checks where it leads. On a first run that is the language dialog and then the
 * tabs; a later run goes to the tabs at once. A city not yet open leads to its screen with an
 * apply counter, a failed location leads to choosing the city by hand, and a view intent opens a
 * coupon.
 */
package com.weldatix.vlife.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatix.vlife.AppTest;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.view.city.ChangeCityActivity;
import com.weldatix.vlife.view.common.MainTabActivity;
import com.weldatix.vlife.view.coupon.CouponDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends AppTest {

	/**
	 * Starts the start screen and waits until it either starts another screen or shows a dialog,
	 * then returns that screen's intent, or null when a dialog came first. The one-element array
	 * holds the intent because a lambda can only capture effectively final locals.
	 */
	private static Intent startUntilNext() {
		Robolectric.buildActivity(InitActivity.class).setup();
		final Intent[] next = new Intent[1];
		waitUntil("the next screen or a dialog", () -> (next[0] = nextStarted()) != null
				|| ShadowAlertDialog.getLatestAlertDialog() != null);
		return next[0];
	}

	@Test
	public void firstRunInTheDefaultCityChoosesALanguageAndOpensTheTabs_laterRunsGoStraightThere() {
		deviceAt(32.7801, -96.8005);
		assertNull(startUntilNext());
		AlertDialog languages = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Language", shadowOf(languages).getTitle().toString());
		shadowOf(languages).clickOnItem(2);
		Intent next = nextStarted();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		AppContext app = AppContext.getApp();
		// The first run stores the city found for the coordinates, its country code and the
		// latitude as text, and the list item chosen as the language.
		assertEquals("853", app.getProperty("gps_current_loc_city_id"));
		assertEquals("达拉斯", app.getProperty("gps_current_loc_city_name"));
		assertEquals("851", app.getProperty("gps_country_name_code"));
		assertEquals("32.7801", app.getProperty("gps_current_loc_lat"));
		assertEquals("English", app.getProperty("choseLanguage"));

		// Without this reset the first run's dialog would still be the latest one, so the second
		// start could stop waiting at once and return null.
		ShadowAlertDialog.reset();
		Intent later = startUntilNext();
		assertEquals(MainTabActivity.class.getName(), later.getComponent().getClassName());

		// Last: once the home's banner gallery runs, the looper is never idle for long.
		MainTabActivity tabs = open(MainTabActivity.class, next);
		assertEquals("home", tabs.getTabHost().getCurrentTabTag());
		Activity home = openCurrentTab(tabs);
		assertTrue(texts(home.getWindow().getDecorView()).contains("达拉斯"));
	}

	@Test
	public void aFirstRunInAnotherCityNamesTheCityItShows() {
		deviceAt(29.7604, -95.3698);
		assertNull(startUntilNext());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Activity home = openCurrentTab(open(MainTabActivity.class, nextStarted()));
		waitUntil("Houston's home", () -> texts(home.getWindow().getDecorView()).contains("休斯顿海鲜楼"));
		assertEquals("休斯顿", ((TextView) home.findViewById(R.id.main_change_city_v4)).getText().toString());
	}

	@Test
	public void aCityThatIsNotOpenCountsTheApplication() throws Exception {
		deviceAt(30.5728, 104.0668);
		Intent next = startUntilNext();
		assertEquals(NoOpenCityActivity.class.getName(), next.getComponent().getClassName());
		NoOpenCityActivity screen = open(NoOpenCityActivity.class, next);
		ImageView ones = screen.findViewById(R.id.newcity_num03);
		// newcity_num03 shows the ones digit of the count as a background drawable. Its resource
		// id is read once it is set, and after the apply button the test waits until it changes.
		waitUntil("the apply count", () -> ones.getBackground() != null);
		int before = shadowOf(ones.getBackground()).getCreatedFromResId();
		screen.findViewById(R.id.newcity_num_btn).performClick();
		waitUntil("the new count", () -> shadowOf(ones.getBackground()).getCreatedFromResId() != before);
		// The expected count comes from the server's view reply for the same city, with the name
		// URL-encoded as UTF-8, rather than from a number written in the test.
		int count = new JSONObject(get(URLs.no_open_city("view", "someone", java.net.URLEncoder.encode("成都", "UTF-8")))).getJSONObject("result").getInt("apply");
		int[] digits = {R.drawable.citiesapply_0, R.drawable.citiesapply_1, R.drawable.citiesapply_2, R.drawable.citiesapply_3,
				R.drawable.citiesapply_4, R.drawable.citiesapply_5, R.drawable.citiesapply_6, R.drawable.citiesapply_7,
				R.drawable.citiesapply_8, R.drawable.citiesapply_9};
		// Only the ones digit is checked: a count of 127 picks digits[7], which is citiesapply_7.
		assertEquals(digits[count % 10], shadowOf(ones.getBackground()).getCreatedFromResId());
	}

	@Test
	public void withoutALocationTheCityIsChosenByHand() {
		assertNull(startUntilNext());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Could not get your address", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the button click posted, so the next screen has started
		// before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent next = nextStarted();
		assertEquals(ChangeCityActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("change_tag"));
	}

	@Test
	public void aCouponLinkOpensThatCoupon() {
		// The last path segment, 42, comes through as the id extra. The screen is started during
		// setup, so nothing is waited for.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vlife://couponList/42"));
		Robolectric.buildActivity(InitActivity.class, link).setup();
		Intent next = nextStarted();
		assertEquals(CouponDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("42", next.getStringExtra("id"));
	}
}
