/*
 * Robolectric tests for the home screens: the tabbed `MainPageActivityV5` is checked section by
 * section against the server's home data and coupon list, then paged, refreshed and clicked
 * through. Further tests cover `MainPageActivityV4`, a city without ads, and running without a
 * network. `offline` swaps the static API base URL for one that cannot resolve, and the `@After`
 * method `online` puts it back. `rows`, `scrollToEnd`, `cell`, `started` and `home` are shared
 * helpers, and `rows`, `scrollToEnd` and `home` are public for use by other tests.
 */
package com.weldatix.vlife.view.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatix.vlife.AppTest;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.CouponListItem;
import com.weldatix.vlife.model.FirstFlash;
import com.weldatix.vlife.service.AreaService;
import com.weldatix.vlife.view.common.DetailWebView;
import com.weldatix.vlife.view.common.MainTabActivity;
import com.weldatix.vlife.view.city.ChangeCityActivity;
import com.weldatix.vlife.view.coupon.CouponListActivity;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.login.TypeAdActivity_v4;
import com.weldatix.vlife.view.luckymoney.LuckyMoneyListActivity;
import com.weldatix.vlife.view.nlife.widget.PullToRefreshListView;
import com.weldatix.vlife.view.post.PostActivity;
import com.weldatix.vlife.view.search.SearchActivity;
import com.weldatix.vlife.view.yellowpage.YellowPagesTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class HomeTest extends AppTest {

	/** Coupon rows of the home list (headers and footer left out). */
	public static int rows(ListView lv) {
		// Gives 0 before an adapter is set; otherwise it unwraps the header adapter so that
		// headers and the footer are not counted.
		return lv.getAdapter() == null ? 0 : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Shows the list's end and reports the scroll's stop, as a fling to the end would. */
	public static void scrollToEnd(ListView lv) {
		// Selecting the last position makes the list scroll to its end.
		lv.setSelection(lv.getCount() - 1);
		// The selection takes effect only at the next layout, so the test waits until the last
		// position is visible.
		waitUntil("the list's end shown", () -> lv.getLastVisiblePosition() == lv.getCount() - 1);
		// The list's private `mOnScrollListener` field is read by reflection and told the scroll
		// is idle, since the selection alone sends no scroll-state change.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(lv, "mOnScrollListener");
		l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	static String cell(GridView g, int i) {
		// A fresh cell view is built from the adapter, so this works without the grid being laid
		// out; surrounding whitespace is trimmed.
		return texts(g.getAdapter().getView(i, null, g)).trim();
	}

	static String started() {
		Intent next = nextStarted();
		// Fails with "nothing started" instead of a `NullPointerException` on the next line.
		assertNotNull("nothing started", next);
		return next.getComponent().getClassName();
	}

	/** Opens the home tab of the main tabs in a city and waits for the first coupon page. */
	public static MainPageActivityV5 home(String cityId, String name) throws Exception {
		// Sets the app to the given city and position before the tabs are opened.
		AppContext app = YellowPagesTest.inCity(cityId, name, "851", 32.7801, -96.8005);
		MainTabActivity tabs = open(MainTabActivity.class, new Intent(app, MainTabActivity.class));
		MainPageActivityV5 home = (MainPageActivityV5) openCurrentTab(tabs);
		ListView lv = home.findViewById(R.id.home_coupon_lv);
		// Waits until the list is visible and holds at least one coupon row.
		waitUntil("the first coupons", () -> lv.getVisibility() == View.VISIBLE && rows(lv) > 0);
		return home;
	}

	@Test
	public void theHomeShowsTheCityFromTheServerPagesItsCouponsAndOpensWhatItShows() throws Exception {
		MainPageActivityV5 home = home("853", "达拉斯");
		// The server's home data and first coupon page are fetched directly, to compare with what
		// the screen shows.
		JSONObject first = new JSONObject(get(URLs.get_home_data_v5("853"))).getJSONObject("result").getJSONObject("first");
		JSONObject coupons = new JSONObject(get(URLs.get_coupon_list("853", 1, 0, 0))).getJSONObject("result");
		PullToRefreshListView lv = home.findViewById(R.id.home_coupon_lv);
		// The last header view holds the grids, the ads and the banners.
		View header = ((HeaderViewListAdapter) lv.getAdapter()).getView(lv.getHeaderViewsCount() - 1, null, lv);

		// the city's launch: the server's uid and its newer areas (Frisco, 8536) are kept
		waitUntil("the launch answer", () -> home.getSharedPreferences("update", 0).getInt("update", 0) == 13534);
		// The newer area from the launch answer is stored locally and can be looked up by its id.
		assertNotNull(new AreaService(home).query(8536));
		assertTrue(home.getApplicationContext() instanceof AppContext);
		// The launch leaves a non-empty `SYSTEMCODE` property in the app.
		assertTrue(((AppContext) home.getApplicationContext()).getProperty("SYSTEMCODE").length() > 0);

		// sections
		assertEquals("达拉斯", ((TextView) home.findViewById(R.id.main_change_city_v4)).getText().toString());
		GridView couponGrid = header.findViewById(R.id.coupon_icon_grid_v4), adGrid = header.findViewById(R.id.ads_icon_grid_v4);
		JSONArray cc = first.getJSONArray("coupon"), ac = first.getJSONArray("message");
		// Each grid shows exactly 8 cells, and cell i carries the server's name at index i.
		assertEquals(8, couponGrid.getAdapter().getCount());
		assertEquals(8, adGrid.getAdapter().getCount());
		for (int i = 0; i < 8; i++) {
			assertEquals(cc.getJSONObject(i).getString("coupon_cateoname"), cell(couponGrid, i));
			assertEquals(ac.getJSONObject(i).getString("ecatname"), cell(adGrid, i));
		}
		JSONArray couponAds = first.getJSONObject("coupon_AD").getJSONArray("result");
		JSONArray merAds = first.getJSONObject("merchant").getJSONArray("result");
		int[] couponAdText = { R.id.home_coupon_ads_text_0, R.id.home_coupon_ads_text_1, R.id.home_coupon_ads_text_2 };
		int[] merAdName = { R.id.home_mer_ads_name0, R.id.home_mer_ads_name1, R.id.home_mer_ads_name2 };
		// The first three coupon ads and merchant ads show the server's names in order.
		for (int i = 0; i < 3; i++) {
			assertEquals(couponAds.getJSONObject(i).getString("name"), ((TextView) header.findViewById(couponAdText[i])).getText().toString());
			assertEquals(merAds.getJSONObject(i).getString("name"), ((TextView) header.findViewById(merAdName[i])).getText().toString());
		}
		assertEquals(View.VISIBLE, header.findViewById(R.id.home_event_banner).getVisibility());
		assertEquals(View.VISIBLE, header.findViewById(R.id.home_lucky_banner).getVisibility());
		android.widget.Adapter flashes = ((android.widget.AdapterView<?>) header.findViewById(R.id.n_card_imgs_v5)).getAdapter();
		// The flash adapter holds `FirstFlash` items whose titles follow the server's `flash`
		// order.
		for (int i = 0; i < first.getJSONArray("flash").length(); i++)
			assertEquals(first.getJSONArray("flash").getJSONObject(i).getString("adtitle"), ((FirstFlash) flashes.getItem(i)).getTitle());

		// the first page of coupons, then the next 20 when the list's end is reached
		assertTrue(coupons.getInt("total") > 40);
		// A page holds 20 coupons; the first row is the server's first coupon.
		assertEquals(20, rows(lv));
		CouponListItem top = (CouponListItem) lv.getAdapter().getItem(lv.getHeaderViewsCount());
		assertEquals(coupons.getJSONArray("coupon").getJSONObject(0).getString("name"), top.getTitle());
		scrollToEnd(lv);
		// Reaching the end appends the next 20, giving 40 rows.
		waitUntil("the second page", () -> rows(lv) == 40);
		// A refresh replaces the list with the first page alone, back to 20.
		lv.clickRefresh();
		waitUntil("the refreshed first page", () -> rows(lv) == 20);

		// what each part opens (logged out: a paid coupon asks for login)
		couponGrid.performItemClick(null, 1, 1);
		Intent next = nextStarted();
		assertEquals(CouponListActivity.class.getName(), next.getComponent().getClassName());
		// The coupon grid passes the category id as the String extra `selectedIndex`.
		assertEquals(cc.getJSONObject(1).getString("coupon_cateid"), next.getStringExtra("selectedIndex"));
		adGrid.performItemClick(null, 2, 2);
		next = nextStarted();
		assertEquals(TypeAdActivity_v4.class.getName(), next.getComponent().getClassName());
		assertEquals(ac.getJSONObject(2).getString("catid"), next.getStringExtra("selectedIndex"));
		// The ad grid also marks the source as "home".
		assertEquals("home", next.getStringExtra("fromSource"));
		int[] couponAd = { R.id.home_coupon_ads_0, R.id.home_coupon_ads_1, R.id.home_coupon_ads_2 };
		int[] merAd = { R.id.home_mer_ads_0, R.id.home_mer_ads_1, R.id.home_mer_ads_2 };
		for (int i = 0; i < 3; i++) {
			header.findViewById(couponAd[i]).performClick();
			// While logged out, a coupon of type "1" opens the login; other types open the web
			// page.
			boolean paid = "1".equals(couponAds.getJSONObject(i).getString("type"));
			assertEquals((paid ? LoginActivity.class : DetailWebView.class).getName(), started());
			header.findViewById(merAd[i]).performClick();
			next = nextStarted();
			assertEquals(DetailsActivity_v4.class.getName(), next.getComponent().getClassName());
			assertEquals(merAds.getJSONObject(i).getString("merid"), next.getStringExtra("merid"));
		}
		// The first coupon row comes right after the headers.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		assertEquals(("1".equals(top.getCouponType()) ? LoginActivity.class : DetailWebView.class).getName(), started());
		header.findViewById(R.id.home_event_ads).performClick();
		next = nextStarted();
		assertEquals(DetailWebView.class.getName(), next.getComponent().getClassName());
		// The event banner opens the server banner's URL in `DetailWebView`.
		assertEquals(first.getJSONObject("banner").getString("url"), next.getStringExtra("url"));
		header.findViewById(R.id.home_lucky_img).performClick();
		next = nextStarted();
		assertEquals(LuckyMoneyListActivity.class.getName(), next.getComponent().getClassName());
		// The lucky banner opens the merchant list for the current city, 853.
		assertEquals("853", next.getStringExtra("cityId"));
		header.findViewById(R.id.classified_title_post).performClick();
		assertEquals(PostActivity.class.getName(), started());
		home.findViewById(R.id.search_bar_v4).performClick();
		next = nextStarted();
		assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
		// The search bar opens the search with type "1".
		assertEquals("1", next.getStringExtra("type"));
		home.findViewById(R.id.main_change_city_v4).performClick();
		assertEquals(ChangeCityActivity.class.getName(), started());
	}

	/**
	 * Stays `null` unless `offline` ran, so `online` restores the URL only when it was replaced.
	 */
	private String onlineApi;

	/** Points the app's requests at a host that cannot be reached, as without a network, until the test ends. */
	void offline() {
		onlineApi = ReflectionHelpers.getStaticField(URLs.class, "URL_API");
		// A host under `.invalid` never resolves, so every request fails as it would without a
		// network.
		ReflectionHelpers.setStaticField(URLs.class, "URL_API", "https://offline.invalid/");
	}

	@After
	public void online() {
		if (onlineApi != null) ReflectionHelpers.setStaticField(URLs.class, "URL_API", onlineApi);
	}

	/** Without a network the first load ends in the network notice, and the menu's lottery entry still opens. */
	@Test
	public void offlineTheHomeShowsTheNetworkNoticeAndTheLotteryStillOpens() throws Exception {
		offline();
		AppContext app = YellowPagesTest.inCity("853", "达拉斯", "851", 32.7801, -96.8005);
		MainTabActivity tabs = open(MainTabActivity.class, new Intent(app, MainTabActivity.class));
		MainPageActivityV5 home = (MainPageActivityV5) openCurrentTab(tabs);
		waitUntil("the network notice", () -> home.findViewById(R.id.network_no_conn_layout).getVisibility() == View.VISIBLE);
		// Once the network notice shows, the progress layout is hidden.
		assertEquals(View.GONE, home.findViewById(R.id.nlife_top_data_progress_layout).getVisibility());
		// The menu's first button still opens a web page while offline.
		home.findViewById(R.id.menu_button_1).performClick();
		assertEquals(DetailWebView.class.getName(), started());
	}

	/** The older home without a network: its loading dialog ends, a section tapped before it has loaded does nothing, and a later resume with no city stored keeps the screen. */
	@Test
	public void theOlderHomeOfflineEndsItsLoadingTakesAnEarlyTapAndAResumeWithoutACity() {
		offline();
		ActivityController<MainPageActivityV4> c = Robolectric.buildActivity(MainPageActivityV4.class, new Intent()).setup();
		// The latest dialog here is the loading dialog; the test waits until it is dismissed.
		waitUntil("the loading's end", () -> !ShadowDialog.getLatestDialog().isShowing());
		c.get().findViewById(R.id.home_food_0).performClick();
		// A section tapped before its data has loaded starts nothing.
		assertNull(nextStarted());
		// A resume with no city stored must leave the screen open.
		c.pause().resume();
		assertFalse(c.get().isFinishing());
	}

	/** The older home loads the chosen city's data: Beijing's one flash, not Dallas's; it loads again on a city change, and listens for pushes once, until it is closed. */
	@Test
	public void theOlderHomeShowsTheChosenCity() throws Exception {
		AppContext app = YellowPagesTest.inCity("3", "北京", "1", 39.9042, 116.4074);
		ActivityController<MainPageActivityV4> c = Robolectric.buildActivity(MainPageActivityV4.class, new Intent()).setup();
		MainPageActivityV4 home = c.get();
		// a running banner keeps the looper from ever being idle, so the app is let run a while at a time
		for (long end = System.currentTimeMillis() + 30000; ShadowDialog.getLatestDialog().isShowing() && System.currentTimeMillis() < end;)
			settle(100);
		// A further 500 ms lets the loaded data reach the views.
		settle(500);
		// The flash name shown is Beijing's one flash.
		assertEquals("望京招聘", ((TextView) home.findViewById(R.id.main_img_name)).getText().toString());
		Intent push = new Intent("com.weldatix.vlife.push");
		// Counts the receivers for the push action before the city change.
		int listening = shadowOf(app).getReceiversForIntent(push).size();
		app.setProperty("change_loc_city_id", "853");
		c.pause().resume();
		// A city change followed by a resume reloads the data without registering a second
		// receiver.
		assertEquals(listening, shadowOf(app).getReceiversForIntent(push).size());
		c.pause().stop().destroy();
		// Destroying the screen removes its one receiver.
		assertEquals(listening - 1, shadowOf(app).getReceiversForIntent(push).size());
	}

	/** A city with no coupons or merchants yet (none in the seed): the home shows, with both ad banners hidden. */
	@Test
	public void aCityWithoutAdsHidesTheirBanners() throws Exception {
		AppContext app = YellowPagesTest.inCity("857", "圣安东尼奥", "851", 29.4241, -98.4936);
		MainTabActivity tabs = open(MainTabActivity.class, new Intent(app, MainTabActivity.class));
		MainPageActivityV5 home = (MainPageActivityV5) openCurrentTab(tabs);
		// The coupon grid's adapter is set once the home data has arrived, so it marks the end of
		// loading.
		waitUntil("the home data", () -> ((GridView) home.findViewById(R.id.coupon_icon_grid_v4)).getAdapter() != null);
		// With no ads in this city, both ad banners are `GONE` and the screen stays open.
		assertEquals(View.GONE, home.findViewById(R.id.ads_coupon).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.home_mer_ads).getVisibility());
		assertFalse(home.isFinishing());
	}
}
