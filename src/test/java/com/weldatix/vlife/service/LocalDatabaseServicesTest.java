/*
 * Runs the area, category and search-history services against the app's local database under
 * Robolectric: rows are written, read back and deleted. The first test shares one application
 * context between the area and category services. The second test clears each history with delAll
 * first, so rows from earlier calls can't change the counts.
 */
package com.weldatix.vlife.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.Area;
import com.weldatix.vlife.model.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseServicesTest {

	/**
	 * Builds an area with every column set; oname gets a -o suffix, so reading it back proves that
	 * column is stored apart from name.
	 */
	private static Area area(int id, int parentid, int level, String name, String ordername, int ishot) {
		Area a = new Area();
		a.setId(id);
		a.setParentid(parentid);
		a.setLevel(level);
		a.setName(name);
		a.setOname(name + "-o");
		a.setOrdername(ordername);
		a.setIshot(ishot);
		a.setIsuse(1);
		a.setLat("32.7767");
		a.setLng("-96.797");
		a.setZoom("11");
		a.setRegion("851");
		return a;
	}

	private static Category category(int id, int parentid, String name, int order) {
		Category c = new Category();
		c.setId(id);
		c.setParentid(parentid);
		c.setName(name);
		c.setIsshow("1");
		c.setIshot("1");
		c.setRegion(851);
		c.setOrderName(order);
		c.setEname(name + "-en");
		return c;
	}

	@Test
	public void areasAndCategoriesGoInAndComeBack() {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		AreaService areas = new AreaService(app);
		ArrayList<Area> list = new ArrayList<Area>();
		list.add(area(90851, 0, 1, "测试国", "a", 0));
		list.add(area(90853, 90851, 2, "测试城", "b", 1));
		list.add(area(90854, 90851, 2, "另一城", "c", 0));
		areas.insert(list);

		Area city = areas.query(90853);
		assertEquals("测试城", city.getName());
		assertEquals("测试城-o", city.getOname());
		assertEquals(90851, city.getParentid());
		assertEquals("-96.797", city.getLng());
		// queryByFid takes the parent id as a string and returns every child of it, which here
		// means both level-2 areas.
		assertEquals(2, areas.queryByFid("90851").size());

		Area renamed = area(90853, 90851, 2, "改名城", "b", 1);
		// An area with the same id replaces the stored one, so querying that id gives the new
		// name.
		areas.update(renamed);
		assertEquals("改名城", areas.query(90853).getName());
		areas.deleteById(90854);
		assertEquals(1, areas.queryByFid("90851").size());

		// The country code property is set before the category service is built, and it equals the
		// region given to each category and the argument passed to queryAll.
		app.setProperty("change_country_name_code", "851");
		CategoryService categories = new CategoryService(app);
		categories.insert(category(95001, 0, "测试类", 2));
		categories.insert(category(95002, 95001, "子类", 1));
		Category child = categories.query(95002);
		assertEquals("子类", child.getName());
		assertEquals(95001, child.getParentid());
		assertEquals("子类-en", child.getEname());
		ArrayList<Category> all = categories.queryAll("851");
		// The child was given order 1 and the parent order 2, so in that order the child comes
		// first. Positions are searched for rather than assumed, so other rows of the region don't
		// break the check.
		int first = -1, second = -1;
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i).getId() == 95002) first = i;
			if (all.get(i).getId() == 95001) second = i;
		}
		assertTrue("ordered by ordername", first >= 0 && first < second);
		// the map's POI categories: the hot ones marked as POI, not the others
		categories.update(new ArrayList<String>(Arrays.asList("测试类")));
		ArrayList<Integer> poi = new ArrayList<Integer>();
		for (Category c : categories.queryAllPOI()) poi.add(c.getId());
		assertTrue(poi.toString(), poi.contains(95001) && !poi.contains(95002));
		categories.deleteById(95002);
		// After deletion, query still returns an object rather than null, only with no name set.
		assertNull(categories.query(95002).getName());
	}

	@Test
	public void searchHistoryKeepsTheNewestFive() {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		SearchAreaHistoryService history = new SearchAreaHistoryService(app);
		history.delAll();
		for (int i = 1; i <= 6; i++) {
			// Six cities go in, one more than the five read back.
			history.insert(area(i, 0, 2, "城" + i, "", 0));
		}
		ArrayList<Area> newest = history.queryAll();
		// queryAll gives the newest first, yet the oldest is still found by isExist. The limit of
		// five is therefore applied when reading, not by removing rows on insert.
		assertEquals(5, newest.size());
		assertEquals("城6", newest.get(0).getName());
		assertTrue(history.isExist("城1"));
		history.deleteByName("城1");
		assertFalse(history.isExist("城1"));

		SearchMerchantHistoryService words = new SearchMerchantHistoryService(app);
		words.delAll();
		words.insert("火锅");
		words.insert("咖啡");
		assertTrue(words.isExist("火锅"));
		assertTrue(words.queryAll().contains("咖啡"));
		words.del("火锅");
		assertFalse(words.isExist("火锅"));
		assertEquals(1, words.queryAll().size());
	}
}
