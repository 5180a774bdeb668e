/*
 * Walks from a city's card tab to its cards, through the type popup, then into a card's brands and
 * a brand's branch list. At each step it checks what is shown and which merchant id a touch passes
 * on. The city is set through the change_loc_city properties before the tab opens.
 */
package com.weldatix.vlife.view.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.weldatix.vlife.AppTest;
import com.weldatix.vlife.R;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;

import org.junit.Test;

import java.util.Map;

/** City cards: the city's cards by type, a card's brands, and a brand's branches. */
public class CityCardsTest extends AppTest {

	@Test
	public void aCardOfATypeOpensItsBrandsAndABrandItsBranches() {
		AppContext app = AppContext.getApp();
		app.setProperty("change_loc_city_id", "853");
		app.setProperty("change_loc_city_name", "Dallas");
		app.setProperty("change_loc_city_tag", "0");
		CardTabActivity tab = open(CardTabActivity.class, new Intent());
		tab.findViewById(R.id.card_bg).performClick();
		CardActivity cards = open(CardActivity.class, nextStarted());
		View content = cards.findViewById(R.id.n_card_content);
		waitUntil("the first type's cards", () -> texts(content).contains("达拉斯美食卡"));

		cards.findViewById(R.id.card_type_layout_btn).performClick();
		// The type list lives in the latest popup window, not among the activity's views, so it is
		// found through the application's shadow.
		ListView types = shadowOf(cards.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.nlife_subject_type_lv);
		assertEquals(2, types.getAdapter().getCount());
		shadowOf(types).performItemClick(1);
		waitUntil("the shopping cards", () -> texts(content).contains("超市会员卡"));
		assertFalse(texts(content).contains("达拉斯美食卡"));
		shadowOf(types).performItemClick(0);
		waitUntil("the dining cards", () -> texts(content).contains("达拉斯美食卡"));

		MyGallery2 gallery = cards.findViewById(R.id.n_card_myGallery);
		gallery.performItemClick(gallery.getChildAt(0), 0, 0);
		BrandActivity brands = open(BrandActivity.class, nextStarted());
		ViewPager pager = brands.findViewById(R.id.character_pager);
		waitUntil("the brands", () -> pager.getChildCount() == 2);
		// The pager's child order is not relied on: the page holding the noodle brand becomes
		// noodles and the other page becomes dimSum.
		View noodles = null, dimSum = null;
		for (int i = 0; i < pager.getChildCount(); i++)
			if (texts(pager.getChildAt(i)).contains("北方面食")) noodles = pager.getChildAt(i);
			else dimSum = pager.getChildAt(i);
		assertTrue(texts(noodles).contains("饺子买十送二"));
		// The whole newline-separated sequence checks the brand name, then the discount and then
		// the time, in the order shown.
		assertTrue(texts(dimSum).contains("金龙酒家\n折扣\n全单九折\n时间\n周一至周五"));
		// This brand's image goes straight to the merchant detail with merid 1001, while the
		// noodle brand's image opens a branch list.
		dimSum.findViewById(R.id.n_characterdetails_img).performClick();
		Intent one = nextStarted();
		assertEquals(DetailsActivity_v4.class.getName(), one.getComponent().getClassName());
		assertEquals("1001", one.getStringExtra("merid"));

		noodles.findViewById(R.id.n_characterdetails_img).performClick();
		BrandMerchantActivity branches = open(BrandMerchantActivity.class, nextStarted());
		ListView list = branches.findViewById(R.id.nlife_my_circle_lv);
		waitUntil("the branches", () -> texts(list).contains("老北京饺子馆"));
		String shown = texts(list);
		assertTrue(shown, shown.contains("蜀香园"));
		assertFalse("a branch of another city", shown.contains("阿罕布拉面馆"));
		Map<String, String> names = Map.of("1015", "老北京饺子馆", "1002", "蜀香园");
		// Rows 1 and 2 are each clicked. The merid a row passes on picks the expected name from
		// the map, and that same row's view must show it, so the branches may come in either
		// order.
		for (int row = 1; row <= names.size(); row++) {
			list.performItemClick(null, row, 0);
			String merid = nextStarted().getStringExtra("merid");
			assertTrue(merid, texts(list.getAdapter().getView(row, null, list)).contains(names.get(merid)));
		}
	}
}
