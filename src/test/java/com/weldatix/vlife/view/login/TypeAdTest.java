/*
 * Robolectric tests of the classified-ads tab (TypeAdActivity_v4), promotions (SalesActivity) and
 * events (VlifeMsgActivity), with their detail screens. The city comes from the
 * "change_loc_city_id" property. The ads tab mixes in the AdsPool singleton, which
 * homeFillsAdsPool fills from the server the way the home page would, and the tests treat an empty
 * pool differently from a filled one. Helpers read rows through each list's adapter with a
 * throwaway parent, and switch categories by checking the RadioGroup button whose id equals the
 * category id. next asserts and opens the activity that was started.
 */
package com.weldatix.vlife.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.weldatix.vlife.AppTest;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.AdsPool;
import com.weldatix.vlife.view.mainpage.HomeTest;
import com.weldatix.vlife.view.post.PostActivity;
import com.weldatix.vlife.view.share.ShareActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Classified ads (the ads tab), promotions and events: lists by category and their details. */
public class TypeAdTest extends AppTest {

	static AppContext app() {
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	/** The home page's part: it fills the merchant-ads pool of the city from c=mch&m=ad. */
	static void homeFillsAdsPool(String cityId) throws Exception {
		// A pool that is already filled is left as is. Because AdsPool is a singleton, contents
		// from an earlier test in the same JVM stay in place.
		if (AdsPool.getInstance().getTotal() > 0) return;
		// Only the response's "result" object is read; optInt yields 0 when "total" is absent.
		JSONObject result = new JSONObject(get(URLs.getAdsPoolData(cityId))).getJSONObject("result");
		AdsPool.getInstance().setTotal(result.optInt("total"));
		AdsPool.getInstance().setAdsPool(result.optJSONArray("merchant"));
	}

	/** Each row of a list (without the footer) as its texts, one string a row. */
	static List<String> rows(ListView lv) {
		ListAdapter ad = lv.getAdapter();
		List<String> out = new ArrayList<>();
		// Subtracting the footer count drops trailing footer positions, such as a loading row.
		// Each row's text lines are joined with '|', so a row reads like "title|dates|".
		for (int i = 0; i < ad.getCount() - lv.getFooterViewsCount(); i++)
			out.add(texts(ad.getView(i, null, new FrameLayout(lv.getContext()))).replace('\n', '|'));
		return out;
	}

	static ListView loaded(Activity a) {
		ListView lv = a.findViewById(R.id.n_type_ad_lv);
		// Both conditions are required: a visible list and a set adapter.
		waitUntil("the list", () -> lv.getVisibility() == View.VISIBLE && lv.getAdapter() != null);
		return lv;
	}

	static String tabs(Activity a) {
		RadioGroup g = a.findViewById(R.id.type_ad_group);
		StringBuilder sb = new StringBuilder();
		// Each label is followed by a comma, including the last one, which is why the expected tab
		// strings end in ",".
		for (int i = 0; i < g.getChildCount(); i++) sb.append(((RadioButton) g.getChildAt(i)).getText()).append(',');
		return sb.toString();
	}

	static ListView pick(Activity a, int cateid) {
		ListView lv = a.findViewById(R.id.n_type_ad_lv);
		((RadioGroup) a.findViewById(R.id.type_ad_group)).check(cateid);
		return loaded(a);
	}

	static Activity next(Class<? extends Activity> cls) {
		Intent i = nextStarted();
		// Fails unless the next started activity is of class cls.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return open(cls, i);
	}

	@Test
	public void adsTabListsTheCityAdsWithMerchantAdsAndOpensACategorysAdDetail() throws Exception {
		app().setProperty("change_loc_city_id", "853");
		homeFillsAdsPool("853");
		TypeAdActivity_v4 tab = open(TypeAdActivity_v4.class, new Intent(app(), TypeAdActivity_v4.class).putExtra("selectedIndex", "0"));
		ListView lv = loaded(tab);
		assertTrue(tabs(tab), tabs(tab).startsWith("All,招聘,租房,二手,服务,"));
		// "All": the seven ads of Dallas, newest first, and a group of four merchant ads as the sixth row
		List<String> rows = rows(lv);
		// Seven ads plus one row that groups merchant ads gives 8 rows. The group sits at index 5,
		// its adapter item is an ArrayList, and its four texts give four '|'-separated parts.
		assertEquals(rows.toString(), 8, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("出售二手沙发|"));
		assertTrue(rows.get(7), rows.get(7).startsWith("仁心中医针灸体验|"));
		assertTrue(lv.getAdapter().getItem(5) instanceof ArrayList);
		assertEquals(4, rows.get(5).split("\\|").length);
		assertTrue(rows.get(5), rows.get(5).contains("金龙酒家"));

		// Category 4 lists four ads, each row showing its title and date range.
		lv = pick(tab, 4);
		assertEquals("[诚信汽修招学徒|2026-07-20 ~ 2030-12-31|, 安家地产免费估价|2026-07-19 ~ 2030-12-31|, "
				+ "安心牙科招前台|2026-07-18 ~ 2030-12-31|, 仁心中医针灸体验|2026-07-17 ~ 2030-12-31|]", rows(lv).toString());
		// A row view built fresh from the adapter. Clicking its classified_item must start the
		// ad's detail screen.
		View row = lv.getAdapter().getView(0, null, new FrameLayout(tab));
		row.findViewById(R.id.classified_item).performClick();
		Activity detail = next(TypeAdDetailActivity_v4.class);
		String shown = texts(detail.getWindow().getDecorView());
		// Text from the title onward is the title, the description, the phone number and the
		// address, in that order.
		assertEquals("诚信汽修招学徒\n包食宿，学汽修手艺。\n214-555-0109\n500 Elm St, Dallas, TX 75202\n", shown.substring(shown.indexOf("诚信汽修招学徒")));
		detail.findViewById(R.id.ad_detail_phone_v4).performClick();
		// The phone tap starts an intent with a tel: URI. The address tap starts one with a
		// geo:0,0 query.
		assertEquals("tel:214-555-0109", nextStarted().getDataString());
		detail.findViewById(R.id.ad_detail_address_v4).performClick();
		assertEquals("geo:0,0?q=500 Elm St, Dallas, TX 75202", nextStarted().getDataString());
		detail.findViewById(R.id.type_ad_item_share_V4).performClick();
		Intent share = nextStarted();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// The share screen receives a url that carries the ad's id as the query parameter.
		assertEquals("http://www.sample-app.example/crc/info/?id=9", share.getStringExtra("url"));

		tab.findViewById(R.id.classified_title_post).performClick();
		assertEquals(PostActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void withoutMerchantAdsTheNextPageIsAddedToo() throws Exception {
		app().setProperty("change_loc_city_id", "856");
		// The home's part for Austin, whose pool is empty
		JSONObject pool = new JSONObject(get(URLs.getAdsPoolData("856"))).getJSONObject("result");
		assertEquals(0, pool.getInt("total"));
		// The total is reset so that a pool left by an earlier test in the singleton does not
		// count for this city.
		AdsPool.getInstance().setTotal(0);
		TypeAdActivity_v4 tab = open(TypeAdActivity_v4.class, new Intent(app(), TypeAdActivity_v4.class).putExtra("selectedIndex", "0"));
		ListView lv = loaded(tab);
		// The first page has 20 rows. Scrolling to the end loads exactly one more, and the 21st
		// row is the first item of the second page.
		assertEquals(20, rows(lv).size());
		HomeTest.scrollToEnd(lv);
		waitUntil("the second page", () -> rows(lv).size() == 21);
		assertTrue(rows(lv).get(20), rows(lv).get(20).startsWith("Austin 单间出租 1号|"));
	}

	@Test
	public void promotionsAndEventsListByCategoryAndShowTheirDetails() {
		app().setProperty("change_loc_city_id", "853");
		SalesActivity sales = open(SalesActivity.class, new Intent(app(), SalesActivity.class).putExtra("selectedIndex", "0"));
		ListView lv = loaded(sales);
		assertEquals("All,餐饮优惠,购物优惠,", tabs(sales));
		assertEquals(2, rows(lv).size());
		// Category 11 holds one promotion. Its detail opens from a click on the name TextView, not
		// on the whole row.
		lv = pick(sales, 11);
		assertEquals("[小肥羊周二特价|每周二锅底半价。|小肥羊火锅|2026-08-02 to 2030-12-31|]", rows(lv).toString());
		lv.getAdapter().getView(0, null, new FrameLayout(sales)).findViewById(R.id.type_ad_item_name_tv).performClick();
		String shown = texts(next(SalesDetailActivity.class).getWindow().getDecorView());
		assertTrue(shown, shown.contains("小肥羊周二特价\n每周二锅底半价。\n"));

		// events: the category the caller passes is selected
		VlifeMsgActivity events = open(VlifeMsgActivity.class, new Intent(app(), VlifeMsgActivity.class).putExtra("selectedIndex", "21"));
		lv = loaded(events);
		assertTrue(((RadioButton) events.findViewById(21)).isChecked());
		assertEquals(1, rows(lv).size());
		assertTrue(rows(lv).get(0), rows(lv).get(0).startsWith("达拉斯中秋晚会|社区中秋晚会，免费入场。|"));
		lv.getAdapter().getView(0, null, new FrameLayout(events)).findViewById(R.id.type_ad_item_name_tv).performClick();
		shown = texts(next(VlifeMsgDetailActivity.class).getWindow().getDecorView());
		assertTrue(shown, shown.contains("达拉斯中秋晚会\n社区中秋晚会，免费入场。\n"));
	}
}
