/*
 * Checks that an area's merchant list shows every merchant the server has, loading them page by
 * page, both in the default order and after a sort is chosen. The test first asks the server for
 * the total and collects every name across pages of ten. It then opens the list, clicks the
 * footer's "more" view until the footer shows the ending text, and looks for each name in the
 * rendered rows. Choosing a sort replaces the adapter and resets the footer, and the same full
 * load is repeated.
 */
package com.weldatix.vlife.view.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatix.vlife.AppTest;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.card.Merchant;
import com.weldatix.vlife.view.yellowpage.YellowPagesTest;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

/** The older merchant list of an area: promoted merchants first, then the area's pages. */
public class MerchantListTest extends AppTest {

	/** Asks for more until the list says it has ended. */
	static void loadToTheEnd(ListView lv, TextView more, String ending) {
		// The ending text is checked before every click, so a list that already shows its last
		// page is not asked for more; pages counts the pages shown so far and labels the wait for
		// the next one.
		for (int pages = 1; !ending.equals(more.getText().toString()); pages++) {
			int shown = lv.getAdapter().getCount();
			more.performClick();
			// The wait also ends when the footer turns to the ending text, so a last click that
			// adds no rows still ends the loop.
			waitUntil("page " + (pages + 1), () -> lv.getAdapter().getCount() > shown || ending.equals(more.getText().toString()));
		}
	}

	/** Every merchant of the server's list is among the rows shown. */
	static void showsAll(ListView lv, Set<String> names) {
		// The footer makes the list's adapter a HeaderViewListAdapter; the wrapped adapter holds
		// only merchant rows, so only those are rendered here.
		ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < rows.getCount(); i++) shown.append(texts(rows.getView(i, null, lv))).append('\n');
		// These are substring checks, so order and extra rows do not matter, only that each name
		// appears somewhere.
		for (String name : names) assertTrue(name, shown.toString().contains(name));
	}

	@Test
	public void anAreasMerchantsLoadPageByPageToTheLastBehindThePromotedOnes_andASortedListStillLoadsThemAll() throws Exception {
		AppContext app = YellowPagesTest.inCity("853", "达拉斯", "851", 32.7801, -96.8005);
		app.setProperty("change_loc_address_id", "853");
		int total = new JSONObject(get(URLs.merchantAreaList("853", 853, 10, 1))).getJSONObject("result").getInt("total");
		Set<String> names = new HashSet<>();
		// Ceiling division over pages of ten: a total of 23 gives (23 + 9) / 10 = 3 pages.
		for (int page = 1; page <= (total + 9) / 10; page++)
			for (Merchant m : Merchant.parse(get(URLs.merchantAreaList("853", 853, 10, page)))) names.add(m.getName());
		// Comparing with the set's size also requires every name on the server to be distinct.
		assertEquals(total, names.size());

		MerchantListActivity list = open(MerchantListActivity.class, new Intent(app, MerchantListActivity.class)
				.putExtra("merchant_list_tag", "area_merchant_list").putExtra("area_merchant_list", 853));
		ListView lv = list.findViewById(R.id.merchant_lv);
		String ending = list.getString(R.string.nlife_list_ending);
		// The count includes the footer row, so more than one row means at least one merchant has
		// arrived.
		waitUntil("the first page", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
		// For a footer position HeaderViewListAdapter returns the footer view itself, so this view
		// is the live footer and later clicks act on it.
		TextView more = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.list_more);
		loadToTheEnd(lv, more, ending);
		showsAll(lv, names);

		ListAdapter before = lv.getAdapter();
		ListView sorts = list.findViewById(R.id.filter_lv3);
		sorts.performItemClick(null, 3, 3); // by star
		// The sort is detected only by the adapter being replaced with a new object.
		waitUntil("the sorted first page", () -> lv.getAdapter() != before);
		// The footer must show load-more again, so after a sort the loading restarts from the
		// first page.
		assertEquals(list.getString(R.string.merchantlist_load_more), more.getText().toString());
		loadToTheEnd(lv, more, ending);
		showsAll(lv, names);
	}
}
