/*
 * Tests a merchant's products from the details screen's product tab to the full list filtered by
 * type, then the detail's recommend action, then the picking mode that hands a product back to its
 * caller. typeButton finds a visible type button by its label across the gallery pages. rows joins
 * a list's row texts, and serverRecommends counts a product's likes straight from the server's
 * products table. Results are checked both in the views and in the server data.
 */
package com.weldatix.vlife.view.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.weldatix.vlife.AppTest;
import com.weldatix.vlife.LoginSupport;
import com.weldatix.vlife.R;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.view.detail.MerchantDetailsTest;
import com.weldatix.vlife.view.details.MerchantDetailsActivity;
import com.weldatix.vlife.view.details.MerchantProductActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

public class MerchantProductsTest extends AppTest {

	/**
	 * Each gallery page carries four type buttons; hidden ones are skipped so a label left on an
	 * unused button cannot match. Returns null until the buttons are filled, which the waitUntil
	 * calls poll for.
	 */
	static Button typeButton(Activity a, String name) {
		ViewGroup pages = a.findViewById(R.id.product_gallery);
		for (int i = 0; i < pages.getChildCount(); i++)
			for (int id : new int[] { R.id.product_type_1, R.id.product_type_2, R.id.product_type_3, R.id.product_type_4 }) {
				Button b = pages.getChildAt(i).findViewById(id);
				if (name.equals(b.getText().toString()) && b.getVisibility() == View.VISIBLE) return b;
			}
		return null;
	}

	static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		// getView with a null convertView builds a fresh row each time, so rows are read even when
		// not on screen.
		for (int i = 0; i < list.getAdapter().getCount(); i++) sb.append(texts(list.getAdapter().getView(i, null, list)));
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	static int serverRecommends(int pdid) {
		for (Map<String, Object> p : MerchantDetailsTest.serverTable("products"))
			if (String.valueOf(p.get("pdid")).equals("" + pdid)) return ((List<Object>) p.get("likes")).size();
		return -1;
	}

	@Test
	public void productsShowByTypeFromTheDetailsAndARecommendationCounts() {
		User alice = LoginSupport.login();
		MerchantDetailsActivity details = open(MerchantDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MerchantDetailsActivity.class).putExtra("merid", 1001));
		// Waiting for the introduce tab to be current makes sure the tab host is set up before
		// switching to the product tab.
		waitUntil("the tabs", () -> MerchantDetailsActivity.TAB_INTRODUCE.equals(details.getTabHost().getCurrentTabTag()));
		details.getTabHost().setCurrentTabByTag(MerchantDetailsActivity.TAB_PRODUCT);
		MerchantProductActivity tab = (MerchantProductActivity) openCurrentTab(details);
		android.widget.GridView grid = tab.findViewById(R.id.merchant_product_grid);
		waitUntil("the products", () -> grid.getAdapter() != null);
		assertEquals(3, grid.getAdapter().getCount());

		tab.findViewById(R.id.merchant_product_more).performClick();
		Intent next = nextStarted();
		assertEquals(ProductActivity.class.getName(), next.getComponent().getClassName());
		ProductActivity products = open(ProductActivity.class, next);
		waitUntil("the product types", () -> typeButton(products, "粥粉面") != null);
		ListView list = products.findViewById(R.id.merchant_product_list);
		assertEquals(3, list.getAdapter().getCount());
		// The list holds 3 products: 1 of the first type and 2 of the second, and each type button
		// narrows the adapter to its own.
		typeButton(products, "粥粉面").performClick();
		assertEquals(1, list.getAdapter().getCount());
		typeButton(products, "点心").performClick();
		assertEquals(2, list.getAdapter().getCount());
		String t = rows(list);
		assertTrue(t, t.contains("虾饺") && t.contains("烧卖") && t.contains("4.5"));

		// The count is read before the tap so the wait compares against it, not a fixed number.
		int before = serverRecommends(2);
		// Row 1 of the filtered list is the product with pdid 2, whose likes are counted before
		// and after.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		next = nextStarted();
		assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
		ProductDetailActivity detail = open(ProductDetailActivity.class, next);
		waitUntil("the product", () -> "烧卖".contentEquals(((android.widget.TextView) detail.findViewById(R.id.pictitle)).getText()));
		assertEquals("0次", ((android.widget.TextView) detail.findViewById(R.id.recommendnum)).getText().toString());
		detail.findViewById(R.id.infavorof).performClick();
		waitUntil("the recommendation", () -> serverRecommends(2) == before + 1);
		// On load the count shows with a suffix ("0次"); after the tap it shows the bare new
		// number.
		assertEquals("1", ((android.widget.TextView) detail.findViewById(R.id.recommendnum)).getText().toString());
	}

	@Test
	public void forAnUploadThePickedProductIsReturned() {
		// As the details screen leaves it, and as UploadPhotoActivity opens the list.
		MerchantDetailsTest.openDetails("1003");
		// TOPRODUCT set to UPLOADPIC puts the list in picking mode: a tapped row finishes the
		// screen with RESULT_OK and the product's name and pdid instead of opening its detail.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("TOPRODUCT", "UPLOADPIC");
		ProductActivity products = open(ProductActivity.class, intent);
		waitUntil("the product types", () -> typeButton(products, "肉类") != null);
		typeButton(products, "肉类").performClick();
		ListView list = products.findViewById(R.id.merchant_product_list);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(products.isFinishing());
		Intent picked = org.robolectric.Shadows.shadowOf(products).getResultIntent();
		assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(products).getResultCode());
		assertEquals("手切羊肉", picked.getStringExtra("PRODUCT_NAME"));
		assertEquals(5, picked.getIntExtra("pdid", 0));
	}
}
