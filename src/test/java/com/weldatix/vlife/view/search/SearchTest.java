/*
 * Tests search from the home screen: suggestions while typing, recent words on an empty box,
 * global results split by tabs, and the merchant picker's result. names reads row labels either
 * from SearchAllModel items or from each row's first text line, so suggestion and result lists
 * compare the same way. serverNames pulls one key from each row of a server answer. The results
 * shown are checked against the same search asked of the server directly.
 */
package com.weldatix.vlife.view.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.weldatix.vlife.AppTest;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.SearchAllModel;
import com.weldatix.vlife.view.common.DetailWebView;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.login.TypeAdDetailActivity_v4;
import com.weldatix.vlife.view.nlife.ThemeDetailActivity;
import com.weldatix.vlife.view.mainpage.HomeTest;
import com.weldatix.vlife.view.mainpage.MainPageActivityV5;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchTest extends AppTest {

	/** The names of a list's rows (footers left out). */
	static List<String> names(ListView lv) {
		ListAdapter a = lv.getAdapter();
		List<String> out = new ArrayList<String>();
		// Footers are assumed to sit at the end of the adapter and are cut off by count; a null
		// adapter gives an empty list.
		for (int i = 0; a != null && i < a.getCount() - lv.getFooterViewsCount(); i++) {
			Object item = a.getItem(i);
			// Rows that are not SearchAllModel items are named by the first line of their text.
			out.add(item instanceof SearchAllModel ? ((SearchAllModel) item).getName() : texts(a.getView(i, null, lv)).split("\n")[0]);
		}
		return out;
	}

	static void type(SearchActivity s, String text) {
		((EditText) s.findViewById(R.id.search_bar_edtTxt)).setText(text);
	}

	static void enter(SearchActivity s) {
		// Only the ACTION_DOWN of Enter is sent, and it alone triggers the search.
		s.findViewById(R.id.search_bar_edtTxt).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	static List<String> serverNames(JSONArray rows, String key) throws Exception {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows.length(); i++) out.add(rows.getJSONObject(i).getString(key));
		return out;
	}

	@Test
	public void aWordFindsTheCitysMerchantsAndArticlesOnTheirTabs() throws Exception {
		MainPageActivityV5 home = HomeTest.home("853", "达拉斯");
		AppContext app = (AppContext) home.getApplication();
		home.findViewById(R.id.search_bar_v4).performClick();
		SearchActivity search = open(SearchActivity.class, nextStarted());
		ListView suggestions = search.findViewById(R.id.search_all_lv);
		// an empty search does nothing
		enter(search);
		// Enter on an empty box starts no activity.
		assertNull(nextStarted());
		// typing shows the server's hot words and merchants; a merchant opens its details
		type(search, "金龙");
		waitUntil("the suggestions", () -> suggestions.getVisibility() == View.VISIBLE && names(suggestions).contains("金龙酒家"));
		// The item click passes a null view, so the listener must work from the position alone.
		suggestions.performItemClick(null, names(suggestions).indexOf("金龙酒家"), 0);
		Intent next = nextStarted();
		assertEquals(DetailsActivity_v4.class.getName(), next.getComponent().getClassName());
		assertEquals("1001", next.getStringExtra("merid"));
		type(search, "茶");
		waitUntil("the suggestions", () -> names(suggestions).contains("早茶"));
		enter(search);
		next = nextStarted();
		assertEquals(GlobalSearchActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("茶", next.getStringExtra("search_word"));
		// selectedIndex travels as the string "1", not as an int.
		assertEquals("1", next.getStringExtra("selectedIndex"));
		// cleared, the box shows the last words searched
		type(search, "");
		// After clearing, the word searched last comes first, followed by the merchant opened
		// before it.
		assertEquals(List.of("茶", "金龙酒家"), names(suggestions).subList(0, 2));
		assertEquals(View.VISIBLE, suggestions.getVisibility());
		// The last adapter entry is the footer; tapping it starts nothing.
		int footer = suggestions.getAdapter().getCount() - 1;
		suggestions.performItemClick(suggestions.getAdapter().getView(footer, null, suggestions), footer, 0);
		assertNull(nextStarted());

		GlobalSearchActivity found = open(GlobalSearchActivity.class, next);
		ListView lv = found.findViewById(R.id.search_list_view);
		waitUntil("all results", () -> lv.getVisibility() == View.VISIBLE && lv.getAdapter() != null);
		String q = URLEncoder.encode("茶", "UTF-8");
		// The same word, URL-encoded as UTF-8, is asked of the server for page 1 with the city id
		// and coordinates, and the answer's integration block supplies the expected lists.
		JSONObject all = new JSONObject(get(URLs.getSearchResult(q, "853", "32.7801", "-96.8005", 1, 1))).getJSONObject("result").getJSONObject("integration");
		List<String> merchants = serverNames(all.getJSONObject("merchant").getJSONArray("result"), "name");
		List<String> articles = serverNames(all.getJSONObject("subject").getJSONArray("result"), "csname");
		// Precondition on the server data: exactly two merchants, one of them the picked merchant,
		// and exactly one article.
		assertTrue(merchants + " " + articles, merchants.size() == 2 && merchants.contains("金龙酒家") && articles.equals(List.of("达拉斯十大早茶")));
		List<String> shown = names(lv);
		assertTrue(shown.toString(), shown.containsAll(merchants) && shown.containsAll(articles));

		RadioGroup tabs = found.findViewById(R.id.type_ad_group);
		// The tab buttons are checked by raw id: 2 shows merchants, 5 articles, 3 coupons and 4
		// classified ads, as the waits that follow show.
		tabs.check(2);
		waitUntil("the merchants", () -> lv.getVisibility() == View.VISIBLE && names(lv).equals(merchants));
		lv.performItemClick(null, 0, 0);
		next = nextStarted();
		assertEquals(DetailsActivity_v4.class.getName(), next.getComponent().getClassName());
		tabs.check(5);
		waitUntil("the articles", () -> lv.getVisibility() == View.VISIBLE && names(lv).equals(articles));
		lv.performItemClick(null, 0, 0);
		assertEquals(ThemeDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
		List<String> coupons = serverNames(all.getJSONObject("coupon").getJSONArray("result"), "name");
		tabs.check(3);
		waitUntil("the coupons", () -> lv.getVisibility() == View.VISIBLE && names(lv).equals(coupons) && !coupons.isEmpty());
		lv.performItemClick(null, 0, 0);
		// A first coupon of type "1" opens the login screen, since no one is logged in; any other
		// type opens the web detail.
		boolean paid = "1".equals(all.getJSONObject("coupon").getJSONArray("result").getJSONObject(0).getString("type"));
		assertEquals((paid ? LoginActivity.class : DetailWebView.class).getName(), nextStarted().getComponent().getClassName());

		// a classified ad found opens its detail once the server hands it over
		GlobalSearchActivity ads = open(GlobalSearchActivity.class, new Intent(app, GlobalSearchActivity.class)
				.putExtra("search_word", "招聘").putExtra("selectedIndex", "1"));
		ListView adLv = ads.findViewById(R.id.search_list_view);
		waitUntil("all results", () -> adLv.getVisibility() == View.VISIBLE && adLv.getAdapter() != null);
		((RadioGroup) ads.findViewById(R.id.type_ad_group)).check(4);
		waitUntil("the classified ads", () -> adLv.getVisibility() == View.VISIBLE && names(adLv).contains("金龙酒家招聘服务员"));
		adLv.performItemClick(null, names(adLv).indexOf("金龙酒家招聘服务员"), 0);
		Intent[] opened = new Intent[1];
		// The ad detail starts only after the server answers, so nextStarted is polled; the
		// one-element array carries the intent out of the lambda, which can only capture
		// effectively final locals.
		waitUntil("the classified ad", () -> (opened[0] = nextStarted()) != null);
		assertEquals(TypeAdDetailActivity_v4.class.getName(), opened[0].getComponent().getClassName());

		// a post's merchant search (PostFormFragment's intent) hands the merchant picked back
		SearchMerchantActivity pick = open(SearchMerchantActivity.class,
				new Intent(app, SearchMerchantActivity.class).putExtra("search_word", "茶").putExtra("0", "1"));
		ListView picks = pick.findViewById(R.id.nlife_my_circle_lv);
		// The wait needs at least one row beyond the header and footer views.
		waitUntil("the merchants to pick", () -> picks.getAdapter() != null && picks.getAdapter().getCount() > picks.getHeaderViewsCount() + picks.getFooterViewsCount());
		// Which merchant sits at position 1 doesn't matter; the checks below only need its name
		// and id to come from the same server row.
		picks.performItemClick(picks.getAdapter().getView(1, null, picks), 1, 0);
		assertTrue(pick.isFinishing());
		Intent back = org.robolectric.Shadows.shadowOf(pick).getResultIntent();
		int at = merchants.indexOf(back.getStringExtra("MerName"));
		assertTrue(back.getStringExtra("MerName"), at >= 0);
		// The id returned must be the merid at the same index as the returned name in the server's
		// merchant list.
		assertEquals(serverNames(all.getJSONObject("merchant").getJSONArray("result"), "merid").get(at), back.getStringExtra("MerId"));
	}
}
