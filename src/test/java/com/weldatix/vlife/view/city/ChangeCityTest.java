/*
 * Drives the city change from the home screen: the city list, a pick from its hot cities, the home
 * reloaded for the new city, then a search by part of a name and the search history. Results
 * between screens are handed back by hand with receiveResult. Expected values on the home are read
 * from the server replies for the new city's id.
 */
package com.weldatix.vlife.view.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatix.vlife.AppTest;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.view.mainpage.HomeTest;
import com.weldatix.vlife.view.mainpage.MainPageActivityV5;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ChangeCityTest extends AppTest {

	/** Each row's text of a list, in order (a list's header included). */
	static List<String> rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			// Each row is built with getView and no recycled view, so rows scrolled off the screen
			// are read too.
			out.add(texts(a.getView(i, null, lv)).trim());
		}
		return out;
	}

	@Test
	public void aCityPickedFromTheListOrFoundByNameReloadsTheHome() throws Exception {
		MainPageActivityV5 home = HomeTest.home("853", "达拉斯");
		AppContext app = (AppContext) home.getApplication();
		home.findViewById(R.id.main_change_city_v4).performClick();
		Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
		ChangeCityActivity cities = open(ChangeCityActivity.class, asked);
		ListView lv = cities.findViewById(R.id.city_lv);
		List<String> shown = rows(lv);
		// the GPS city, then the hot cities and all cities of the country, from the local database
		assertTrue(shown.get(0), shown.get(0).endsWith("达拉斯"));
		int hot = shown.indexOf("热门都会区"), all = shown.indexOf("所有都会区"), houston = shown.indexOf("休斯顿 Houston");
		// Houston must sit in the hot section between the two headers, and again after the
		// all-cities header with its index letter before it. Austin must appear with its letter,
		// and a city outside the country must be absent.
		assertTrue(shown.toString(), hot == 1 && houston > hot && houston < all && shown.lastIndexOf("x\n休斯顿 Houston") > all
				&& shown.contains("a\n奥斯汀 Austin") && !shown.toString().contains("北京"));

		// A pick finishes the list with RESULT_OK and stores the new city id before the home sees
		// the result.
		lv.performItemClick(null, houston, houston);
		assertTrue(cities.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
		assertEquals("854", app.getProperty("change_loc_city_id"));
		// The result is handed to the home by hand, and only then does the home reload for 854.
		shadowOf(home).receiveResult(asked, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
		JSONObject first = new JSONObject(get(URLs.get_home_data_v5("854"))).getJSONObject("result").getJSONObject("first");
		String ad = first.getJSONObject("coupon_AD").getJSONArray("result").getJSONObject(0).getString("name");
		TextView adText = home.findViewById(R.id.home_coupon_ads_text_0);
		waitUntil("Houston's home", () -> ad.equals(adText.getText().toString()));
		Gallery flashes = home.findViewById(R.id.n_card_imgs_v5); // Houston has none: no Dallas flash or title stays
		assertTrue(flashes.getCount() == 0 && !texts(home.getWindow().getDecorView()).contains("达拉斯中秋晚会"));
		assertEquals("Houston", ((TextView) home.findViewById(R.id.main_change_city_v4)).getText().toString());
		// The coupon total comes from the server's coupon list reply for 854, and the home's
		// coupon list must show that many rows.
		int houstonCoupons = new JSONObject(get(URLs.get_coupon_list("854", 1, 0, 0))).getJSONObject("result").getInt("total");
		ListView couponLv = home.findViewById(R.id.home_coupon_lv);
		waitUntil("Houston's coupons", () -> HomeTest.rows(couponLv) == houstonCoupons);

		// search by part of a name; the city picked is kept in the history, shown for an empty search
		cities = open(ChangeCityActivity.class, asked);
		cities.findViewById(R.id.n_changecity_search).performClick();
		Intent searchAsked = shadowOf(cities).getNextStartedActivityForResult().intent;
		SearchAreaActivity search = open(SearchAreaActivity.class, searchAsked);
		ListView found = search.findViewById(R.id.search_city_lv);
		((EditText) search.findViewById(R.id.search_bar_edtTxt)).setText("斯");
		// A single character matches inside names, so both cities containing it are found and a
		// city without it is not.
		waitUntil("the cities found", () -> rows(found).toString().contains("奥斯汀"));
		assertTrue(rows(found).toString(), rows(found).toString().contains("休斯顿") && !rows(found).toString().contains("洛杉矶"));
		// Austin's row index is looked up because the test does not fix the order of the results.
		int austin = 0;
		while (!rows(found).get(austin).contains("奥斯汀")) austin++;
		found.performItemClick(null, austin, 0);
		assertTrue(search.isFinishing());
		assertEquals("856", app.getProperty("change_loc_city_id"));
		// The search's result is passed to the city list by hand, and the list then sets RESULT_OK
		// too, so the pick can reach the home.
		shadowOf(cities).receiveResult(searchAsked, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
		search = open(SearchAreaActivity.class, searchAsked);
		List<String> history = rows((ListView) search.findViewById(R.id.search_city_lv));
		// Opened again with no text, the search shows its history: one row, Austin. The Houston
		// picked from the list earlier is not in it.
		assertTrue(history.toString(), history.size() == 1 && history.get(0).contains("奥斯汀"));
	}
}
