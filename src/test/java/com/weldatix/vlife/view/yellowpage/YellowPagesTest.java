/*
 * Exercises the yellow-pages tab and the merchant list it opens, under Robolectric against the
 * test backend. inCity must run before the tab opens: it copies the bundled YellowPage.db into the
 * app's database path and writes the chosen and detected city properties. names reads the visible
 * rows through the list's adapter. scrollToEnd moves to the last row and reports an idle scroll,
 * which the test uses to load the next page. The single test walks the category grid, two pages of
 * Food merchants, the login-gated add-merchant footer and the ads dialog. It also covers the area
 * pop-up, switching to the device's own location and opening a merchant's details.
 */
package com.weldatix.vlife.view.yellowpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldatix.vlife.AppTest;
import com.weldatix.vlife.LoginSupport;
import com.weldatix.vlife.R;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.view.aroud.AroundActivity;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.merchant.add.MerchantAddActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class YellowPagesTest extends AppTest {

	/**
	 * What a first run leaves behind (InitActivity): the seed's areas and categories in YellowPage.db,
	 * the chosen city, and the device's detected position and city.
	 */
	public static AppContext inCity(String cityId, String cityName, String country, double gpsLat, double gpsLng) throws Exception {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		File db = app.getDatabasePath("YellowPage.db");
		// The databases folder may not exist yet in a fresh test app, and FileOutputStream cannot
		// create missing parent folders.
		db.getParentFile().mkdirs();
		// Both streams close even if the copy fails, and any earlier YellowPage.db is overwritten,
		// so each test starts from the seed.
		try (InputStream is = app.getAssets().open("db/YellowPage.db"); OutputStream os = new FileOutputStream(db)) {
			is.transferTo(os);
		}
		// The change_* keys hold the city the user picked and the gps_* keys the detected one;
		// here both name the same place, as in inCity("853", "达拉斯", "851", 32.8795, -96.9405).
		app.setProperty("change_loc_city_tag", "true");
		app.setProperty("change_loc_city_id", cityId);
		app.setProperty("change_loc_city_name", cityName);
		app.setProperty("change_country_name_code", country);
		// Coordinates are stored as strings, so 32.8795 becomes "32.8795".
		app.setProperty("change_current_loc_lat", String.valueOf(gpsLat));
		app.setProperty("change_current_loc_lon", String.valueOf(gpsLng));
		app.setProperty("gps_country_name_code", country);
		app.setProperty("gps_current_loc_city_id", cityId);
		app.setProperty("gps_current_loc_city_name", cityName);
		app.setProperty("gps_current_loc_lat", String.valueOf(gpsLat));
		app.setProperty("gps_current_loc_lon", String.valueOf(gpsLng));
		app.setProperty("gps_current_loc_address", "Las Colinas, Irving");
		return app;
	}

	/** The first line (the merchant's name) of each row a list shows, headers and footers left out. */
	public static List<String> names(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// Unwrapping drops header and footer rows, so the count and positions cover merchants
		// only.
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		List<String> out = new ArrayList<String>();
		// A null adapter yields an empty list instead of throwing, which lets waitUntil poll
		// before the list is filled.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// Each row is built fresh with no recycled view, and only the first line of its text
			// is kept.
			out.add(texts(a.getView(i, null, lv)).split("\n")[0]);
		}
		return out;
	}

	static void scrollToEnd(ListView lv) {
		lv.setSelection(lv.getCount() - 1);
		waitUntil("the list's end shown", () -> lv.getLastVisiblePosition() == lv.getCount() - 1);
		// The listener is read from ListView's private mOnScrollListener field and told the scroll
		// went idle; the second-page wait below depends on this call.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(lv, "mOnScrollListener");
		l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/**
	 * Twelve Food merchants of the seed: the first page shows 10 of them and the second page adds
	 * the remaining 2.
	 */
	static final List<String> DALLAS_FOOD = List.of("金龙酒家", "蜀香园", "小肥羊火锅", "Sakura日本料理", "甜心咖啡", "老北京饺子馆",
			"湘味小馆", "兰州拉面", "台湾小吃", "粥面世家", "越南粉店", "寿司屋");

	@Test
	public void aCategoryOfTheTabListsItsMerchantsByPageAreaAndDistance() throws Exception {
		AppContext app = inCity("853", "达拉斯", "851", 32.8795, -96.9405);
		YellowPageRootActivity tab = open(YellowPageRootActivity.class, new Intent());
		GridView all = tab.findViewById(R.id.all_icon_grid);
		waitUntil("the categories", () -> all.getAdapter() != null);
		String shown = texts(tab.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Food") && shown.contains("Dentist") && shown.contains("Education"));
		// The grid's last cell is blank, so clicking it must start no activity.
		int blank = all.getAdapter().getCount() - 1;
		all.performItemClick(null, blank, blank);
		assertNull(nextStarted());
		all.performItemClick(null, 0, 0);
		Intent next = nextStarted();
		assertEquals(1, next.getIntExtra("category_merchant_list", 0));

		AroundActivity around = open(AroundActivity.class, next);
		ListView lv = around.findViewById(R.id.life_lv);
		waitUntil("the first page", () -> names(lv).size() > 0);
		assertEquals("AllFood", ((TextView) around.findViewById(R.id.n_around_classify)).getText().toString());
		List<String> page1 = names(lv);
		// Exactly 10 rows on the first page, all drawn from the twelve Dallas Food names.
		assertEquals(10, page1.size());
		assertTrue(page1.toString(), DALLAS_FOOD.containsAll(page1));
		scrollToEnd(lv);
		waitUntil("the second page", () -> names(lv).size() == 12);
		assertTrue(names(lv).containsAll(DALLAS_FOOD));

		// the last page ends with "add a merchant", which asks for a login first
		lv.findViewById(R.id.listview_foot_add).performClick();
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("merchant_add", login.getStringExtra("login_tag"));
		// After logging in, the same footer click goes straight to MerchantAddActivity instead of
		// the login screen.
		LoginSupport.login();
		lv.findViewById(R.id.listview_foot_add).performClick();
		assertEquals(MerchantAddActivity.class.getName(), nextStarted().getComponent().getClassName());

		// the ads of position index008 for the city and category, behind the recommend button
		waitUntil("the ads button", () -> ((android.view.ViewGroup) around.findViewById(R.id.around_recommend)).getChildCount() > 0);
		around.findViewById(R.id.around_recommend).performClick();
		android.widget.Gallery ads = ShadowDialog.getLatestDialog().findViewById(R.id.n_card_myGallery);
		assertEquals(2, ads.getAdapter().getCount());
		// The second of the two ads leads to merchant 1001.
		ads.performItemClick(null, 1, 1);
		assertEquals("1001", nextStarted().getStringExtra("merid"));

		// the area pop-up: Plano, all of it
		around.findViewById(R.id.n_around_bus).performClick();
		// The pop-up lives in the activity's private field named window.
		PopupWindow pop = ReflectionHelpers.getField(around, "window");
		ListView left = pop.getContentView().findViewById(R.id.n_around_pop_lv01);
		ListView right = pop.getContentView().findViewById(R.id.n_around_pop_lv02);
		// plano stays -1 when no row starts with "Plano"; when several do, the last one wins.
		int plano = -1;
		for (int i = 0; i < left.getAdapter().getCount(); i++) {
			if (texts(left.getAdapter().getView(i, null, left)).startsWith("Plano")) {
				plano = i;
			}
		}
		assertTrue(plano > 0);
		left.performItemClick(null, plano, plano);
		right.performItemClick(null, 0, 0);
		waitUntil("the merchants of Plano", () -> names(lv).size() == 4);
		assertTrue(names(lv).containsAll(List.of("蜀香园", "甜心咖啡", "湘味小馆", "兰州拉面")));

		// "use my location": the list of the city around the device, nearest first
		around.findViewById(R.id.n_around_current_loaction).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yes).performClick();
		// Using the device's position reorders the list nearest first, and the city flag set to
		// "true" by inCity turns "false".
		waitUntil("the nearest merchants", () -> names(lv).size() == 10 && names(lv).get(0).equals("台湾小吃"));
		assertEquals("诚信汽修", names(lv).get(1));
		assertEquals("false", app.getProperty("change_loc_city_tag"));

		// a row opens the merchant's details
		lv.performItemClick(null, 1, 1);
		Intent details = nextStarted();
		assertEquals(DetailsActivity_v4.class.getName(), details.getComponent().getClassName());
		assertEquals("1024", details.getStringExtra("merid"));
	}
}
