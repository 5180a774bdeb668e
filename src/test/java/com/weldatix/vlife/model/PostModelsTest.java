/*
 * Checks the parsers of the post models and their category types against fixed JSON replies. One
 * shared item string feeds three list parsers, and each must read only its own array key under
 * result. The category parsers are checked for the keys they read, and so are the AdCate adapters
 * that turn promotion and event categories into the same catid and catname shape.
 */
package com.weldatix.vlife.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;

/** Promotions, classified ads, events and their categories, as the list and post screens read them. */
public class PostModelsTest {

	/**
	 * One item carrying every field a post can have, reused in each list so that any field a
	 * parser drops shows up on the Events getters below.
	 */
	private static final String ITEM = "{\"id\":\"7\",\"title\":\"Half price\",\"pcontent\":\"All week\","
			+ "\"pimage\":\"http://img/1.jpg\",\"addtime\":\"2020-01-02 08:00:00\",\"bdate\":\"2020-01-02\","
			+ "\"edate\":\"2020-01-09\",\"merid\":\"42\",\"mername\":\"Cafe\",\"phone\":\"555\","
			+ "\"email\":\"a@b.c\",\"address\":\"1 Main St\",\"cateid\":3,\"status\":2}";

	@Test
	public void listsReadTheirOwnArrayAndItemsCarryEveryField() throws Exception {
		ArrayList<Promotion> promotions = Promotion.parse("{\"code\":200,\"result\":{\"total\":1,\"prmtmsg\":[" + ITEM + "]}}");
		// The cfad array holds two copies while total says 1, so a size of two proves that the
		// list is built from the array items and not from total.
		ArrayList<TypeAd> ads = TypeAd.parse("{\"code\":200,\"result\":{\"total\":1,\"cfad\":[" + ITEM + "," + ITEM + "]}}");
		ArrayList<Events> events = Events.parse("{\"code\":200,\"result\":{\"total\":1,\"events\":[" + ITEM + "]}}");
		assertEquals(1, promotions.size());
		assertEquals(2, ads.size());
		assertEquals(1, events.size());

		Events e = events.get(0);
		assertEquals("7", e.getId());
		assertEquals("Half price", e.getTitle());
		assertEquals("All week", e.getPcontent());
		assertEquals("http://img/1.jpg", e.getPimage());
		assertEquals("2020-01-02 08:00:00", e.getAddtime());
		assertEquals("2020-01-02", e.getBdate());
		assertEquals("2020-01-09", e.getEdate());
		assertEquals("42", e.getMerid());
		assertEquals("Cafe", e.getMername());
		assertEquals("555", e.getPhone());
		assertEquals("a@b.c", e.getEmail());
		assertEquals("1 Main St", e.getAddress());
		assertEquals(2, e.getStatus());
		// Items built by the parser are plain rows, not section headers.
		assertFalse(e.isSection());

		// another list's array, an error code or bad text give an empty list
		assertTrue(Promotion.parse("{\"code\":200,\"result\":{\"cfad\":[" + ITEM + "]}}").isEmpty());
		assertTrue(TypeAd.parse("{\"code\":300,\"result\":{\"cfad\":[" + ITEM + "]}}").isEmpty());
		assertTrue(Events.parse("not json").isEmpty());
	}

	@Test
	public void aPostWithoutMerchantGetsMeridZero() throws Exception {
		// the detail screens parseInt the merchant id and test it against "0"
		Promotion p = Promotion.parseJSONOBJECTforPost(new JSONObject("{\"id\":\"1\",\"title\":\"t\",\"status\":1}"));
		assertEquals("0", p.getMerid());
		assertEquals(1, p.getStatus());
		assertEquals("0", TypeAd.parseJSONOBJECT(new JSONObject("{}")).getMerid());
	}

	@Test
	public void categoriesReadTheirIdAndName() {
		ArrayList<AdCate> adCates = AdCate.parse("{\"code\":200,\"result\":{\"catype\":[{\"catid\":5,\"catname\":\"Jobs\"}]}}");
		assertEquals(5, adCates.get(0).getCatid());
		assertEquals("Jobs", adCates.get(0).getCatname());

		String promo = "{\"code\":200,\"result\":{\"pmtype\":[{\"cateid\":8,\"catename\":\"Food\"},{\"cateid\":9,\"catename\":\"Fun\"}]}}";
		ArrayList<PromotionCate> promotionCates = PromotionCate.parse(promo);
		// The same promotion reply is read two ways: parsePromoCate moves each cateid and catename
		// into catid and catname, so index 1 gives 9 and Fun in both lists.
		ArrayList<AdCate> promoAsAdCate = AdCate.parsePromoCate(promo);
		assertEquals(2, promotionCates.size());
		assertEquals(9, promotionCates.get(1).getCateid());
		assertEquals("Fun", promotionCates.get(1).getCatename());
		assertEquals(9, promoAsAdCate.get(1).getCatid());
		assertEquals("Fun", promoAsAdCate.get(1).getCatname());

		String event = "{\"code\":200,\"result\":{\"evtype\":[{\"cateid\":4,\"catename\":\"Music\"}]}}";
		assertEquals("Music", EventsCate.parse(event).get(0).getCatename());
		assertEquals(4, AdCate.parseEventCate(event).get(0).getCatid());
		// A code other than 200 yields an empty list, even with no result object at all.
		assertTrue(EventsCate.parse("{\"code\":300}").isEmpty());
	}
}
