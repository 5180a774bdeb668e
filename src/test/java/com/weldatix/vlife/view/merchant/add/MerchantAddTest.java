/*
 * Tests adding a merchant and reporting wrong merchant details, checked against the server's
 * stored rows. Before each test, the bundled database asset is copied to the app's database path
 * and the city and country properties are set. The add tests drive MerchantAddActivity: they type
 * into its EditCancel fields and deliver the district as a new intent. They choose a category by
 * clicking rows in SelectCateActivity and passing its result back to the form. Success is read
 * from the latest alert dialog's message. The report tests open a merchant's introduce tab and
 * choose a kind in the error dialog, logging in first when needed, then look up the correction row
 * the server keeps.
 */
package com.weldatix.vlife.view.merchant.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.weldatix.vlife.AppTest;
import com.weldatix.vlife.LoginSupport;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.card.MerchantDetails;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.model.card.Merchant;
import com.weldatix.vlife.view.detail.MerchantDetailsTest;
import com.weldatix.vlife.view.details.MerchantDetailsActivity;
import com.weldatix.vlife.view.details.OtherErrorActivity;
import com.weldatix.vlife.view.details.MerchantIntroduceActivity;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.map.google.MarkerMapActivity;
import com.weldatix.vlife.view.map.widget.EditCancel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public class MerchantAddTest extends AppTest {

	static void type(Activity a, int id, String text) {
		((EditCancel) a.findViewById(id)).setText(text);
	}

	/** InitActivity's part: the local database (areas, categories) in place, the user in Dallas. */
	public static void firstRunDone() throws Exception {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		// In a fresh test environment the database directory may not exist, so its parents are
		// created before the copy; the output stream truncates any file already there.
		File db = app.getDatabasePath("YellowPage.db");
		db.getParentFile().mkdirs();
		try (InputStream in = app.getAssets().open("db/YellowPage.db"); OutputStream out = new FileOutputStream(db)) {
			in.transferTo(out);
		}
		app.setProperty("change_loc_city_id", "853");
		app.setProperty("change_country_name_code", "851");
	}

	/** Picks a category on SelectCateActivity as the user would and hands its result back to the form. */
	static void pickCategory(MerchantAddActivity form, String parent, String child) {
		// Clicking the category field starts SelectCateActivity; nextStarted returns that intent
		// so the picker can be opened with it.
		form.findViewById(R.id.merchant_add_cate_edit).performClick();
		Intent started = nextStarted();
		assertEquals(SelectCateActivity.class.getName(), started.getComponent().getClassName());
		SelectCateActivity cates = open(SelectCateActivity.class, started);
		ListView left = cates.findViewById(R.id.filter_lv1);
		// The loop stops once the picker is finishing, which happens after a child row was
		// clicked; parent rows whose trimmed text differs are skipped.
		for (int p = 0; p < left.getAdapter().getCount() && !cates.isFinishing(); p++) {
			View row = left.getAdapter().getView(p, null, left);
			if (!texts(row).trim().equals(parent)) continue;
			left.performItemClick(row, p, p);
			// The right list is read after the parent click because it is refilled with that
			// parent's children.
			ListView right = cates.findViewById(R.id.filter_lv2);
			for (int c = 0; c < right.getAdapter().getCount(); c++)
				if (texts(row = right.getAdapter().getView(c, null, right)).trim().equals(child)) {
					right.performItemClick(row, c, c);
					break;
				}
		}
		// If no matching parent and child pair was found, the picker never finishes and the
		// assertion fails naming the pair.
		assertTrue(parent + " / " + child, cates.isFinishing());
		// Robolectric delivers the picker's result code and intent to the form as its activity
		// result.
		shadowOf(form).receiveResult(started, shadowOf(cates).getResultCode(), shadowOf(cates).getResultIntent());
	}

	/** The district as CityActivity hands it back (a new intent to the form). */
	static void pickArea(ActivityController<MerchantAddActivity> c, int areaid, String name) {
		// newIntent sends the extras to the running form, as the district picker does, together
		// with a lat and lng for the form to keep.
		c.newIntent(new Intent(RuntimeEnvironment.getApplication(), MerchantAddActivity.class)
				.putExtra("merchant_choose_area_id", areaid).putExtra("merchant_choose_area_name", name)
				.putExtra("lat", "32.78").putExtra("lng", "-96.8"));
	}

	static boolean added(Activity form) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// A missing dialog gives false; String.valueOf turns a null message into the text "null",
		// which never equals the success string.
		return d != null && form.getString(R.string.merchant_add_ok).equals(String.valueOf(shadowOf(d).getMessage()));
	}

	static Map<String, Object> serverRow(String table, String key, Object value) {
		// Both sides are compared as strings, so a numeric column matches a string key; the first
		// matching row is returned, or null when none matches.
		for (Map<String, Object> row : MerchantDetailsTest.serverTable(table))
			if (String.valueOf(value).equals(String.valueOf(row.get(key)))) return row;
		return null;
	}

	@Before
	public void inDallas() throws Exception {
		firstRunDone();
	}

	@Test
	public void anAddedMerchantShowsInItsCategorysList() throws Exception {
		User alice = LoginSupport.login();
		ActivityController<MerchantAddActivity> c = Robolectric.buildActivity(MerchantAddActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MerchantAddActivity.class)).setup();
		MerchantAddActivity form = c.get();
		type(form, R.id.merchant_add_name_edit, "快修车行");
		pickArea(c, 85311, "Dallas-Downtown");
		pickCategory(form, "Services", "Auto Service");
		// The button's text is checked against the label the form builds for the chosen parent and
		// child, not against the clicked row names.
		assertEquals("生活服务—汽车服务", ((android.widget.Button) form.findViewById(R.id.merchant_add_cate_edit)).getText().toString());
		type(form, R.id.merchant_add_address_edit, "300 Elm St");
		type(form, R.id.merchant_add_landmark_edit, "near the park");
		type(form, R.id.merchant_add_phone_edit, "214-555-0199");
		type(form, R.id.merchant_add_mobile_edit, "214-555-0200");
		type(form, R.id.merchant_add_email_edit, "fix@shop.example");
		form.findViewById(R.id.merchant_add_save).performClick();
		// The save goes to the server asynchronously, so the test waits for the success dialog
		// before reading the stored row.
		waitUntil("the confirmation", () -> added(form));

		Map<String, Object> row = serverRow("merchants", "name", "快修车行");
		assertNotNull(row);
		assertEquals("853", String.valueOf(row.get("cityid")));
		assertEquals("214-555-0199", row.get("phone"));
		// The row records the logged-in user's id as the one who added it.
		assertEquals("" + alice.getUserid(), String.valueOf(row.get("addedby")));
		List<Merchant> inCategory = Merchant.parse(get(URLs.merchantCategoryAreaList("853", 0, 32, 100, 1)));
		boolean found = false;
		// With |=, found stays true once any merchant in the category list has the new name.
		for (Merchant m : inCategory) found |= "快修车行".equals(m.getName());
		assertTrue(found);
	}

	@Test
	public void theFormChecksNameAndCategory_bindCreatesForTheUser() {
		User dave = LoginSupport.login(LoginSupport.DAVE, LoginSupport.DAVE_PW);
		// The row count is taken first so the test can prove that failed validations stored
		// nothing.
		int before = MerchantDetailsTest.serverTable("merchants").size();
		ActivityController<MerchantAddActivity> c = Robolectric.buildActivity(MerchantAddActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MerchantAddActivity.class).putExtra("source", "bind")).setup();
		MerchantAddActivity form = c.get();
		// On an empty form the name check is made first, so its toast is the one shown.
		form.findViewById(R.id.merchant_add_save).performClick();
		assertEquals(form.getString(R.string.validate_name), ShadowToast.getTextOfLatestToast());
		type(form, R.id.merchant_add_name_edit, "Dave's Deli");
		pickArea(c, 85321, "Plano-Legacy West");
		// With a name and a district but no category, the category message is shown next.
		form.findViewById(R.id.merchant_add_save).performClick();
		assertEquals(form.getString(R.string.validate_cate), ShadowToast.getTextOfLatestToast());
		assertEquals(before, MerchantDetailsTest.serverTable("merchants").size());

		pickCategory(form, "Food", "Cafe Dessert");
		type(form, R.id.merchant_add_address_edit, "5700 Legacy Dr");
		type(form, R.id.merchant_add_phone_edit, "972-555-0150");
		form.findViewById(R.id.merchant_add_save).performClick();
		waitUntil("the confirmation", () -> added(form));
		Map<String, Object> row = serverRow("merchants", "name", "Dave's Deli");
		// With source set to bind, the stored row names the logged-in user as owner.
		assertEquals("" + dave.getUserid(), String.valueOf(row.get("owner")));
		assertEquals("14", String.valueOf(row.get("cateid")));
	}

	/** The introduce tab of a merchant's details, opened by merid. */
	static MerchantIntroduceActivity introduce(int merid) {
		MerchantDetailsActivity details = open(MerchantDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MerchantDetailsActivity.class).putExtra("merid", merid));
		// openCurrentTab only returns the introduce tab's activity after that tab has become
		// current, hence the wait.
		waitUntil("the tabs", () -> MerchantDetailsActivity.TAB_INTRODUCE.equals(details.getTabHost().getCurrentTabTag()));
		return (MerchantIntroduceActivity) openCurrentTab(details);
	}

	/** A logged-in user picks a kind in the "wrong information" dialog; the screen it starts. */
	static Intent report(MerchantIntroduceActivity intro, int kind) {
		intro.findViewById(R.id.merchant_error).performClick();
		// kind is the index of the item clicked in the dialog's list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(kind);
		return nextStarted();
	}

	@Test
	public void aClosedMerchantReportIsKept() {
		LoginSupport.logout();
		MerchantIntroduceActivity intro = introduce(1002);
		intro.findViewById(R.id.merchant_error).performClick();
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// A logged-out click starts login, and the tag tells the details screen what to resume
		// once the login result returns.
		assertEquals("merchant_ERROR", login.getStringExtra("login_tag"));
		User alice = LoginSupport.login();
		// A RESULT_OK with no data from login makes the screen show the kinds dialog that the
		// click would have shown.
		shadowOf(intro).receiveResult(login, Activity.RESULT_OK, null);
		AlertDialog kinds = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(kinds).clickOnItem(0);
		waitUntil("the report", () -> serverRow("corrections", "merid", "1002") != null);
		Map<String, Object> row = serverRow("corrections", "merid", "1002");
		// The first item in the list is stored as type "1"; in the other tests item 3 is stored as
		// "0" and item 1 as "2".
		assertEquals("1", row.get("type"));
		assertEquals("" + alice.getUserid(), row.get("userid"));
	}

	@Test
	public void otherAndWrongLocationReportsAreKept() {
		User alice = LoginSupport.login();
		AppContext app = AppContext.getApp();
		app.setProperty("true", "true"); // InitActivity: the maps library is there
		// The marked position is expected to come back with this GPS latitude, since the marker
		// map is confirmed without dragging.
		app.setProperty("gps_current_loc_lat", "32.7801");
		app.setProperty("gps_current_loc_lon", "-96.8005");
		OtherErrorActivity other = open(OtherErrorActivity.class, report(introduce(1003), 3));
		other.findViewById(R.id.top_title_right).performClick();
		// Submitting with empty content only shows a prompt toast and sends nothing.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) other.findViewById(R.id.feedback_content)).setText("周一不营业");
		other.findViewById(R.id.top_title_right).performClick();
		waitUntil("the report", other::isFinishing);
		// Exactly one row means the rejected empty submit added no correction.
		assertEquals(1, LoginSupport.serverRows("corrections", "merid", "1003").size());
		Map<String, Object> row = serverRow("corrections", "merid", "1003");
		assertEquals("0", row.get("type"));
		assertEquals("周一不营业", row.get("detail"));

		MerchantIntroduceActivity intro = introduce(1005);
		Intent marking = report(intro, 1);
		MarkerMapActivity map = open(MarkerMapActivity.class, marking);
		map.findViewById(R.id.top_title_right).performClick();
		// The map's result goes back to the introduce tab, which sends the position as a type 2
		// correction.
		shadowOf(intro).receiveResult(marking, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		waitUntil("the position", () -> serverRow("corrections", "type", "2") != null);
		row = serverRow("corrections", "type", "2");
		assertEquals("1005", row.get("merid"));
		assertEquals("32.7801", row.get("lat"));
		assertEquals("" + alice.getUserid(), row.get("userid"));
	}

	@Test
	public void aCorrectionCarriesThePositionMarkedOnTheMap() {
		LoginSupport.login();
		AppContext app = AppContext.getApp();
		app.setProperty("true", "true"); // InitActivity: the maps library is there
		app.setProperty("gps_current_loc_lat", "32.7801");
		app.setProperty("gps_current_loc_lon", "-96.8005");
		introduce(1004);
		// Opening the introduce tab leaves the merchant's details stored under this key, and the
		// modify form receives them as an extra.
		MerchantDetails merchant = (MerchantDetails) app.readObject("merchant_Detail");
		MerchantModifyActivity form = open(MerchantModifyActivity.class,
				new Intent(app, MerchantModifyActivity.class).putExtra("merchant", merchant));
		form.findViewById(R.id.merchant_add_marker).performClick();
		Intent marking = nextStarted();
		MarkerMapActivity map = open(MarkerMapActivity.class, marking);
		map.findViewById(R.id.top_title_right).performClick();
		shadowOf(form).receiveResult(marking, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		form.findViewById(R.id.top_title_right).performClick();
		waitUntil("the correction", () -> serverRow("corrections", "type", "3") != null);
		Map<String, Object> row = serverRow("corrections", "type", "3");
		assertEquals("1004", row.get("merid"));
		assertEquals("32.7801", row.get("lat"));
		// No landmark was typed, so the landmark is stored as an empty string.
		assertEquals("no landmark was given", "", row.get("landmark"));
	}
}
