/*
 * Checks that the JSON parsers of several small models copy each field from its key into the
 * matching getter, and what they return when a reply holds nothing. Each test builds its input as
 * a literal string or JSONObject, calls a static parse method and compares the getters with the
 * literal values, so a key renamed on either side shows up as a failed equality.
 */
package com.weldatix.vlife.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import com.weldatix.vlife.model.card.BindSearchResult;
import com.weldatix.vlife.model.card.CardType;

/** Geocoding, the lucky grab, type filters, merchant binding and product likes. */
public class OtherModelsTest {

	@Test
	public void googleGeocodeGivesCityStateAndCountry() {
		// The reply holds one result whose components are told apart by their types array. The
		// locality component gives the city, the administrative_area_level_1 component gives the
		// state's short name, and the country component's short name gives the country code.
		AddressLocation loc = AddressLocation.parseJson("{\"status\":\"OK\",\"results\":[{"
				+ "\"formatted_address\":\"12 Main St, Dallas, TX 75201, USA\",\"address_components\":["
				+ "{\"long_name\":\"Dallas\",\"short_name\":\"Dallas\",\"types\":[\"locality\",\"political\"]},"
				+ "{\"long_name\":\"Dallas County\",\"short_name\":\"Dallas County\",\"types\":[\"administrative_area_level_2\"]},"
				+ "{\"long_name\":\"Texas\",\"short_name\":\"TX\",\"types\":[\"administrative_area_level_1\",\"political\"]},"
				+ "{\"long_name\":\"United States\",\"short_name\":\"US\",\"types\":[\"country\",\"political\"]}]}]}");
		assertEquals("12 Main St, Dallas, TX 75201, USA", loc.getAddress());
		assertEquals("Dallas", loc.getLocality());
		assertEquals("TX", loc.getAdministrative_area_level_1_short());
		assertEquals("US", loc.getCountry_code());
		// InitActivity falls back to level 3 only when there is no locality
		assertNull(loc.getAdministrative_area_level_3());
		// A status other than OK with an empty results array makes parseJson return null, not an
		// empty location, so callers must check for null.
		assertNull(AddressLocation.parseJson("{\"status\":\"ZERO_RESULTS\",\"results\":[]}"));
	}

	@Test
	public void luckyResultTellsWonOrEmpty() throws Exception {
		// Each getter reads its own key, and the circle_ keys feed the share fields: circle_title
		// becomes the share title and circle_content the share description.
		LuckyCoupon won = LuckyCoupon.parseLuckyResult(new JSONObject("{\"coupon_id\":\"c1\",\"coupon_name\":\"5 off\","
				+ "\"remain\":3,\"voucher_id\":\"v9\",\"qid\":\"q2\",\"wish\":\"Enjoy\",\"circle_title\":\"T\","
				+ "\"circle_content\":\"C\",\"circle_img\":\"I\",\"circle_url\":\"U\"}"));
		assertEquals("c1", won.getCouponId());
		assertEquals("5 off", won.getCouponName());
		assertEquals(3, won.getRemain());
		assertEquals("v9", won.getVoucherId());
		assertEquals("q2", won.getqId());
		assertEquals("Enjoy", won.getWish());
		assertEquals("T", won.getLuckyShareTitle());
		assertEquals("C", won.getLuckyShareDescription());
		assertEquals("I", won.getLuckyShareImg());
		assertEquals("U", won.getLuckyShareUrl());
		// the result screen tests the coupon id against "" for "nothing won"
		assertEquals("", LuckyCoupon.parseLuckyResult(new JSONObject("{\"remain\":0}")).getCouponId());
	}

	@Test
	public void typeFiltersBindResultsAndLikes() throws Exception {
		// One reply is parsed by two classes. CardType and SubjectType both read the ctype array
		// under result, so the second type, ctid 3, sits at index 1 in either list.
		String types = "{\"code\":200,\"result\":{\"ctype\":[{\"ctid\":2,\"ctname\":\"Food\"},{\"ctid\":3,\"ctname\":\"Fun\"}]}}";
		ArrayList<CardType> cardTypes = CardType.parseList(types);
		ArrayList<SubjectType> subjectTypes = SubjectType.parseList(types);
		assertEquals(3, cardTypes.get(1).getCtid());
		assertEquals("Food", subjectTypes.get(0).getCtname());

		// This parser takes the array itself rather than a whole reply; merid and status stay
		// strings, and status comes back as the bind status.
		ArrayList<BindSearchResult> bind = BindSearchResult.parseByArray(new JSONArray(
				"[{\"merid\":\"42\",\"mername\":\"Cafe\",\"address\":\"1 Main St\",\"email\":\"a@b.c\",\"status\":\"2\"}]"));
		assertEquals("42", bind.get(0).getMerId());
		assertEquals("Cafe", bind.get(0).getMerName());
		assertEquals("a@b.c", bind.get(0).getEmail());
		assertEquals("2", bind.get(0).getBindStatus());

		// The recommend array under result is read; pdid comes back as an int, while addtime is
		// kept as the raw text.
		ArrayList<Recommend> likes = Recommend.parse("{\"code\":200,\"result\":{\"recommend\":[{\"rid\":1,\"pdid\":7,\"addtime\":\"2020-01-02\"}]}}");
		assertEquals(7, likes.get(0).getPdid());
		assertEquals("2020-01-02", likes.get(0).getAddtime());
	}
}
