/*
 * Plain JUnit checks, run without Robolectric, of the static parsers that turn the backend's JSON
 * into model objects: merchant lists, click-ad accounts, the old merchant detail answer with its
 * nested lists, and the labels of a merchant and of the user. Each test feeds in a literal answer
 * and reads the values back through the getters, so a renamed JSON key or getter shows up here.
 */
package com.weldatix.vlife.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Test;

import com.weldatix.vlife.model.card.Merchant;
import com.weldatix.vlife.model.card.MerchantDetails;
import com.weldatix.vlife.model.card.MerchantDetailsLabel;

/** Merchants for the tab detail screen, the click-ad account, the old detail answer and labels. */
public class MerchantModelsTest {

	@Test
	public void parsesFillsTheDetailFieldsAndTotal() {
		// Values arrive as a mix of strings and numbers, such as total "12", star 4.5, city 7 and
		// experience "4"; the assertions below show which become ints or floats and which stay
		// strings.
		ArrayList<Merchant> list = Merchant.parses("{\"code\":200,\"result\":{\"total\":\"12\",\"merchant\":[{"
				+ "\"merid\":\"42\",\"name\":\"Cafe\",\"star\":4.5,\"address\":\"1 Main St\",\"phone\":\"555\","
				+ "\"email\":\"a@b.c\",\"url\":\"http://cafe\",\"country\":\"1\",\"business\":\"9-5\",\"traffic\":\"bus 3\","
				+ "\"landmark\":\"park\",\"feature\":\"tea\",\"ambient\":\"quiet\",\"introduce\":\"<b>hi</b>\","
				+ "\"experience\":\"4\",\"environment\":\"3\",\"service\":\"5\",\"city\":7,\"area\":8}]}}");
		// total is a static field that parses sets, so it holds the total of the last list parsed,
		// not a value for each list.
		assertEquals(12, Merchant.total);
		Merchant m = list.get(0);
		assertEquals("42", m.getMerid());
		assertEquals("Cafe", m.getName());
		assertEquals(4.5f, m.getStar(), 0.001f);
		assertEquals("1 Main St", m.getAddress());
		assertEquals("555", m.getPhone());
		assertEquals("a@b.c", m.getEmail());
		assertEquals("http://cafe", m.getUrl());
		assertEquals("1", m.getCountry());
		assertEquals("9-5", m.getBussiness());
		assertEquals("bus 3", m.getTraffic());
		assertEquals("park", m.getLandmark());
		assertEquals("tea", m.getFeature());
		assertEquals("quiet", m.getAmbient());
		// The introduce HTML is kept as text, tags included.
		assertEquals("<b>hi</b>", m.getIntroduce());
		assertEquals("4", m.getExperience());
		assertEquals("3", m.getEnvironment());
		assertEquals("5", m.getService());
		assertEquals(7, m.getCity());
		assertEquals(8, m.getArea());
		// Text that isn't JSON gives an empty list rather than an exception.
		assertTrue(Merchant.parses("oops").isEmpty());
	}

	@Test
	public void cpcAccountsKeepTheirAmounts() throws Exception {
		// The empty second object still yields a Merchant, so a missing field does not drop its
		// entry.
		ArrayList<Merchant> list = Merchant.praseForCpc(new JSONArray("[{\"merid\":\"42\",\"name\":\"Cafe\","
				+ "\"logo_s\":\"l.png\",\"ifcpc\":\"1\",\"cpc_amount\":\"250.5\",\"cpc_unit\":\"0.5\",\"cpc_total_click\":\"9\"},{}]"));
		assertEquals(2, list.size());
		assertEquals("1", list.get(0).getIfcpc());
		assertEquals("250.5", list.get(0).getCpc_amount());
		assertEquals("0.5", list.get(0).getCpc_unit());
		assertEquals("9", list.get(0).getCpc_total_click());
		// the refill adds to the amount with Float.valueOf, so a missing amount reads as "0"
		assertEquals("0", list.get(1).getCpc_amount());
	}

	@Test
	public void oldDetailAnswerFillsReviewsCheckinsAndLabels() {
		String user = "{\"userid\":3,\"username\":\"ann\",\"userpic\":\"u.png\"}";
		// Each nested array is parsed into its own typed list; empty promote and coupon arrays are
		// accepted.
		ArrayList<MerchantDetails> list = MerchantDetails.parseList("{\"code\":200,\"result\":{\"total\":\"1\",\"merchant\":[{"
				+ "\"merid\":\"42\",\"name\":\"Cafe\",\"product\":[{\"pdid\":1,\"pdname\":\"Tea\",\"picurl_s\":\"t.png\",\"price\":\"2\"}],"
				+ "\"promote\":[],\"coupon\":[],\"evt\":[{\"evtid\":6,\"title\":\"Jazz\"}],\"cfad\":[{\"cfad\":11,\"title\":\"Hiring\"}],"
				+ "\"subject\":[{\"csid\":2,\"csname\":\"Eat\"}],"
				+ "\"review\":[{\"revid\":9,\"user\":" + user + ",\"star\":4,\"averageprice\":12.5,\"content\":\"good\",\"addtime\":\"2020-01-02 08:00:00\",\"recommendnum\":3}],"
				+ "\"checkin\":[{\"checkid\":5,\"user\":" + user + ",\"star\":3,\"content\":\"here\"}],"
				+ "\"label\":[{\"lid\":1,\"lname\":\"cosy\",\"rnum\":4,\"rnum_type\":2}]}]}}");
		MerchantDetails d = list.get(0);
		assertEquals("Tea", d.getProduct().get(0).getPdname());
		assertEquals(6, d.getEvts().get(0).getEvtid());
		// cfad entries come back through getAds, and checkin entries through getChecken.
		assertEquals("Hiring", d.getAds().get(0).getTitle());
		assertEquals("Eat", d.getSubject().get(0).getCsname());
		assertEquals(9, d.getReview().get(0).getRevid());
		// The review's user object is parsed into a nested user with its name and picture.
		assertEquals("ann", d.getReview().get(0).getUser().getUsername());
		assertEquals(12.5, d.getReview().get(0).getAverageprice(), 0.001);
		assertEquals(3, d.getReview().get(0).getRecommendnum());
		assertEquals(5, d.getChecken().get(0).getCheckid());
		assertEquals("u.png", d.getChecken().get(0).getUser().getUserpic());
		assertEquals(2, d.getLabel().get(0).getRnum_type());
	}

	@Test
	public void labelsOfAMerchantAndOfTheUser() {
		// parseLable reads result.label; Label.getLabel below reads result.labelul, which has one
		// entry per merchant, each with its own label list.
		MerchantDetailsLabel labels = MerchantDetailsLabel.parseLable("{\"code\":200,\"result\":{\"total\":1,"
				+ "\"label\":[{\"lid\":1,\"lname\":\"cosy\",\"rnum\":4,\"rnum_type\":2}]}}");
		assertEquals("cosy", labels.getLabel().get(0).getLname());
		assertEquals(4, labels.getLabel().get(0).getRnum());

		Label mine = Label.getLabel("{\"code\":200,\"result\":{\"total\":1,\"labelul\":[{\"merid\":42,\"mername\":\"Cafe\","
				+ "\"addtime\":\"2020-01-02 08:00:00\",\"label\":[{\"lid\":1,\"lname\":\"cosy\"},{\"lid\":2,\"lname\":\"loud\"}]}]}}");
		Labellabelul entry = mine.getLabelul().get(0);
		assertEquals(42, entry.getMerid());
		assertEquals("Cafe", entry.getMername());
		assertEquals(2, entry.getLabel().size());
		// The order of a merchant's labels is kept: index 1 is the second label in the answer.
		assertEquals("loud", entry.getLabel().get(1).getLname());
	}
}
