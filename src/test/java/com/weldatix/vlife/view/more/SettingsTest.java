/*
 * Robolectric tests of the settings screen under two locale qualifiers. One switches from
 * simplified Chinese to English and checks the stored choice, that the screen finishes, and that a
 * reopened screen shows English. The other follows the screen's links: an app from the list the
 * server sends, and a version check first answered as current. It then raises the server's stored
 * version by reflection to get an update offer, and puts the old value back in a finally block. It
 * ends with the merchant link, feedback, the about and terms pages, and the full apps screen.
 */
package com.weldatix.vlife.view.more;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.weldatix.vlife.AppTest;
import com.weldatix.vlife.R;
import com.weldatix.vlife.app.AppContext;

public class SettingsTest extends AppTest {

	static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.top_title_txt)).getText().toString();
	}

	/** From Chinese to English: the choice is kept, the open screens close, and a reopened one speaks English. */
	@Test
	@Config(qualifiers = "zh-rCN")
	public void switchToEnglish() {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		MoreActivity more = open(MoreActivity.class, new Intent());
		assertEquals("设置", title(more));
		more.findViewById(R.id.more_set_lang_layout).performClick();
		// Item 2 of the language dialog is English; idling the main looper runs the posted work,
		// such as saving the choice and finishing the screen, before the asserts.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("English", app.getProperty("choseLanguage"));
		assertTrue(more.isFinishing());

		MoreActivity again = open(MoreActivity.class, new Intent());
		assertEquals("Settings", title(again));
		assertEquals("English", ((TextView) again.findViewById(R.id.more_language_name)).getText().toString());
	}

	/** The server's app record (seed "app"), to announce a newer version. */
	@SuppressWarnings("unchecked")
	static java.util.Map<String, Object> serverApp() throws Exception {
		// Reflection reads the static store field of the test server class and calls its private
		// obj method for the "app" record; the test writes to this map to change what the version
		// check sees.
		java.lang.reflect.Field f = Class.forName("stubserver.StubServer").getDeclaredField("store");
		f.setAccessible(true);
		Object store = f.get(null);
		java.lang.reflect.Method obj = store.getClass().getDeclaredMethod("obj", String.class);
		obj.setAccessible(true);
		return (java.util.Map<String, Object>) obj.invoke(store, "app");
	}

	static Intent started(String what) {
		Intent next = nextStarted();
		// A null intent fails with the label of the screen that was expected to start.
		assertNotNull(what, next);
		return next;
	}

	/** Version check, the apps the server answers, the merchant link, feedback and the about pages (traditional Chinese). */
	@Test
	@Config(qualifiers = "zh-rTW")
	public void versionAppsLinksAndAbout() throws Exception {
		MoreActivity more = open(MoreActivity.class, new Intent());
		LinearLayout apps = more.findViewById(R.id.more_soft_layout);
		// The app rows arrive from the server, so the test waits for three children, then clicks
		// the first view inside the second one.
		waitUntil("the apps", () -> apps.getChildCount() == 3);
		((LinearLayout) apps.getChildAt(1)).getChildAt(0).performClick();
		assertEquals(Uri.parse("http://www.app.example/apps/bus"), started("app").getData());

		more.findViewById(R.id.more_checkVersion_layout).performClick();
		waitUntil("up to date", () -> more.getString(R.string.update_is_new).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		java.util.Map<String, Object> app = serverApp();
		Object was = app.get("version");
		// Version 290 is set so that the server reports a newer version than the app's; the
		// finally block puts the old value back even if the wait times out.
		app.put("version", 290);
		try {
			more.findViewById(R.id.more_checkVersion_layout).performClick();
			waitUntil("the update offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		} finally {
			app.put("version", was);
		}
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("2.8.2: 当前最新版本", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the positive button's posted work start the download view intent.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Uri.parse("http://www.app.example/download/app.apk"), started("download").getData());

		more.findViewById(R.id.more_add_cms_layout).performClick();
		assertEquals(Uri.parse("http://merchant.example/moblogin"), started("merchant link").getData());
		more.findViewById(R.id.more_feedback_layout).performClick();
		assertEquals(FeedBackActivity.class.getName(), started("feedback").getComponent().getClassName());

		more.findViewById(R.id.more_about_layout).performClick();
		AboutActivity about = open(AboutActivity.class, started("about"));
		about.findViewById(R.id.about_service).performClick();
		AboutService service = open(AboutService.class, started("terms"));
		String terms = texts(service.getWindow().getDecorView());
		// The terms page must show the traditional Chinese title and coupon clause, matching the
		// zh-rTW qualifier.
		assertTrue(terms, terms.contains("服務條款") && terms.contains("優惠券由發行商戶按其自身條件兌現。"));

		AppActivity all = open(AppActivity.class, new Intent());
		waitUntil("all apps", () -> texts(all.getWindow().getDecorView()).contains("Recipe Box"));
	}
}
