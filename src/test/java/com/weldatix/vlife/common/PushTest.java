/*
 * Checks that a push broadcast, received by the receiver that the home registers, opens the screen
 * its type names, and that MainTabActivity does the same from its intent extras. Before each test
 * the home of city 853 is opened and the queue of started activities is drained, so each later
 * nextStarted() returns a screen that the push started. push() sends the broadcast and then runs
 * the main looper, so for the merchant, subject, page and coupon types the started intent is ready
 * on return, while the ad type is waited for.
 */
package com.weldatix.vlife.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.weldatix.vlife.AppTest;
import com.weldatix.vlife.LoginSupport;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.Subject;
import com.weldatix.vlife.model.TypeAd;
import com.weldatix.vlife.view.common.DetailWebView;
import com.weldatix.vlife.view.common.MainTabActivity;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;
import com.weldatix.vlife.view.login.TypeAdDetailActivity_v4;
import com.weldatix.vlife.view.mainpage.HomeTest;
import com.weldatix.vlife.view.mainpage.MainPageActivityV5;
import com.weldatix.vlife.view.nlife.ThemeDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Push broadcasts ("com.vlife.Push", to the receiver that the home registers) and MainTabActivity's extras open what they name. */
public class PushTest extends AppTest {

	MainPageActivityV5 home;

	@Before
	public void openTheHome() throws Exception {
		home = HomeTest.home("853", "达拉斯");
		// The loop body is empty: each call removes one started intent until none are left.
		while (nextStarted() != null) {
		}
	}

	static void push(String type, String id) {
		AppContext app = AppContext.getApp();
		// setPackage limits delivery to receivers in the app's own package.
		app.sendBroadcast(new Intent("com.vlife.Push").setPackage(app.getPackageName()).putExtra("type", type).putExtra("id", id)
				.putExtra("title", "push " + type));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void anAdPushOpensTheAd() {
		AppContext.getApp().setProperty("change_loc_city_id", "853");
		push("3", "2");
		// peek leaves the intent queued, so the nextStarted below still returns it.
		waitUntil("the ad", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent next = nextStarted();
		assertEquals(TypeAdDetailActivity_v4.class.getName(), next.getComponent().getClassName());
		assertEquals("2", ((TypeAd) next.getSerializableExtra("typead")).getId());
		TypeAdDetailActivity_v4 ad = open(TypeAdDetailActivity_v4.class, next);
		String shown = texts(ad.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Plano 两室一厅出租"));
	}

	@Test
	public void merchantArticleAndPagePushesOpenTheirScreens() {
		AppContext.getApp().setProperty("change_loc_city_id", "853");
		// Type 1 carries a merchant id that is passed on as merid, type 2 a subject id that
		// becomes csid, and type 6 a page URL that is passed on unchanged.
		push("1", "1001");
		Intent next = nextStarted();
		assertEquals(DetailsActivity_v4.class.getName(), next.getComponent().getClassName());
		assertEquals("1001", next.getStringExtra("merid"));
		push("2", "3");
		next = nextStarted();
		assertEquals(ThemeDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, ((Subject) next.getSerializableExtra("nlife_subject")).getCsid());
		push("6", "https://www.app.example/event/6");
		next = nextStarted();
		assertEquals(DetailWebView.class.getName(), next.getComponent().getClassName());
		assertEquals("https://www.app.example/event/6", next.getStringExtra("url"));

		// The extras are those a push carries; the tab screen starts the subject's screen itself.
		open(MainTabActivity.class, new Intent().putExtra("type", "2").putExtra("id", "12"));
		next = nextStarted();
		assertEquals(ThemeDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(12, ((Subject) next.getSerializableExtra("nlife_subject")).getCsid());
	}

	/** The home loads again on a city change; a push then still opens its screen once. */
	@Test
	public void aPushAfterTheHomeLoadsAgainOpensOnce() {
		home.initData();
		push("1", "1001");
		assertEquals(DetailsActivity_v4.class.getName(), nextStarted().getComponent().getClassName());
		// A second started intent would mean the push was handled more than once after the reload.
		assertNull(nextStarted());
	}

	@Test
	public void aFreeCouponPushAfterLogoutOpensTheCouponAsGuest() {
		LoginSupport.logout();
		push("4", "5");
		Intent next = nextStarted();
		assertEquals(DetailWebView.class.getName(), next.getComponent().getClassName());
		// When logged out, the coupon URL carries userid 0 and an empty username.
		assertEquals("https://www.app.example/coupon/detail_free/id/5/userid/0/username/", next.getStringExtra("url"));
	}
}
