/*
 * Tests a merchant's picture screens, including the tabs, liking, reporting and uploading a
 * picture. The photo tabs are checked against the stub server's pictures table for merchant 1001.
 * An upload started while logged out goes through login, the picture choice, the filter and the
 * upload form, and is then found as the newest picture row. That row's map is also used to check
 * the detail date, a like and a report. The steps share one picture-screen controller and one
 * uploaded row, so their order matters.
 */
package com.weldatix.vlife.view.details.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.weldatix.vlife.AppTest;
import com.weldatix.vlife.LoginSupport;
import com.weldatix.vlife.R;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.view.details.review.ReviewsTest;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.map.widget.EditCancel;
import com.weldatix.vlife.view.pic.FilterPicActivity;
import com.weldatix.vlife.view.pic.PicDetailActivity;
import com.weldatix.vlife.view.pic.PicReportActivity;
import com.weldatix.vlife.view.pic.UploadPhotoActivity;
import com.weldatix.vlife.view.product.ProductActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;
import java.util.TimeZone;

import static com.weldatix.vlife.view.detail.MerchantDetailsTest.openDetails;
import static com.weldatix.vlife.view.detail.MerchantDetailsTest.serverTable;

/** A merchant's photos: the tabs, the gallery, liking, reporting and uploading one. */
public class MerchantPicTest extends AppTest {

	/**
	 * Waits until the picture grid has an adapter and is visible, then returns it.
	 */
	static GridView awaitGrid(Activity a) {
		GridView g = a.findViewById(R.id.merchant_pic_grid);
		// Switching tabs can hide the grid while it reloads, which is why visibility is part of
		// the wait.
		waitUntil("the pictures", () -> g.getAdapter() != null && g.getVisibility() == android.view.View.VISIBLE);
		return g;
	}

	/** How many pictures of merchant 1001 the server holds, of one type (0 product, 1 environment, 2 other) or all (null). */
	static int stored(String pictype) {
		// Ids and types are compared as strings, whatever type the store keeps them in.
		return (int) serverTable("pictures").stream().filter(p -> "1001".equals(String.valueOf(p.get("merid")))
				&& (pictype == null || pictype.equals(String.valueOf(p.get("pictype"))))).count();
	}

	@Test
	public void anUploadedPictureIsListedInItsTabAndALikeRaisesItsCount() throws Exception {
		LoginSupport.logout();
		openDetails("1001");
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		// The picture screen is handed the merchant object that the app stored under
		// "merchant_Detail" while the details were open.
		Intent intent = new Intent(app, MerchantPicActivity.class).putExtra("merchant_Detail", app.readObject("merchant_Detail"));
		ActivityController<MerchantPicActivity> c = Robolectric.buildActivity(MerchantPicActivity.class, intent).setup();
		MerchantPicActivity pics = c.get();
		// The default tab lists every stored picture of the merchant.
		assertEquals(stored(null), awaitGrid(pics).getAdapter().getCount());
		((RadioButton) pics.findViewById(R.id.merchantpic_environment)).setChecked(true);
		waitUntil("the environment tab", () -> pics.findViewById(R.id.merchant_pic_grid).getVisibility() == android.view.View.VISIBLE);
		// The environment tab lists only pictures of type 1.
		assertEquals(stored("1"), awaitGrid(pics).getAdapter().getCount());

		pics.findViewById(R.id.merchant_pic_upload).performClick();
		// While logged out, the upload button starts the login for a result, tagged
		// "merchant_pic".
		IntentForResult login = shadowOf(pics).getNextStartedActivityForResult();
		assertEquals("merchant_pic", login.intent.getStringExtra("login_tag"));
		LoginActivity l = open(LoginActivity.class, login.intent);
		((EditText) l.findViewById(R.id.loginEmail)).setText("wang@mail.example");
		((EditText) l.findViewById(R.id.loginPassword)).setText("wang123");
		l.findViewById(R.id.loginBtn).performClick();
		waitUntil("the login", l::isFinishing);
		// Passes the login screen's result code back, which brings up the dialog for choosing a
		// picture.
		shadowOf(pics).receiveResult(login.intent, shadowOf(l).getResultCode(), null);
		// Chooses the second entry of that dialog. The next activity started for a result is then
		// the picker, which gets the device picture back.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult pick = shadowOf(pics).getNextStartedActivityForResult();
		shadowOf(pics).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(ReviewsTest.devicePicture()));
		// The filter screen is started as a plain activity here, not for a result.
		FilterPicActivity filter = open(FilterPicActivity.class, nextStarted());
		((RadioButton) filter.findViewById(R.id.filter_oil_radio)).setChecked(true);
		filter.findViewById(R.id.filter_pic_ok).performClick();
		// Confirming the filter opens the upload form.
		UploadPhotoActivity upload = open(UploadPhotoActivity.class, nextStarted());
		((RadioButton) upload.findViewById(R.id.upload_pic_product)).setChecked(true);
		// Choosing the product type and tapping the product field opens the product list for a
		// result.
		upload.findViewById(R.id.upload_photo_product_edit).performClick();
		IntentForResult choose = shadowOf(upload).getNextStartedActivityForResult();
		ProductActivity products = open(ProductActivity.class, choose.intent);
		ListView lv = products.findViewById(R.id.merchant_product_list);
		// The wait needs at least two rows, because row 1 is the one chosen.
		waitUntil("the products", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
		lv.performItemClick(null, 1, 1);
		// Hands the chosen product back to the form, which fills its title field with the
		// product's name.
		shadowOf(upload).receiveResult(choose.intent, shadowOf(products).getResultCode(), shadowOf(products).getResultIntent());
		assertEquals("烧卖", ((EditCancel) upload.findViewById(R.id.upload_photo_title_edit)).getStr());
		((EditCancel) upload.findViewById(R.id.upload_photo_price_edit)).setText("5");
		((EditCancel) upload.findViewById(R.id.upload_photo_des_edit)).setText("刚出炉");
		upload.findViewById(R.id.title_btn_right1).performClick();
		waitUntil("the upload", upload::isFinishing);
		// The last row of the pictures table is taken as the upload just sent.
		Map<String, Object> kept = serverTable("pictures").get(serverTable("pictures").size() - 1);
		assertEquals("0", String.valueOf(kept.get("pictype")));
		assertEquals("烧卖", kept.get("pictitle"));
		// The chosen product's id, 2, is stored with the picture, along with its type 0 and the
		// typed text.
		assertEquals("2", String.valueOf(kept.get("pdid")));
		assertEquals("刚出炉", kept.get("picmemo"));

		((RadioButton) pics.findViewById(R.id.merchantpic_product)).setChecked(true);
		// Pausing and resuming makes the product tab reload after the upload.
		c.pause().resume();
		GridView grid = awaitGrid(pics);
		assertEquals(stored("0"), grid.getAdapter().getCount());
		// At least two product pictures must be stored, so the grid shows the upload among others.
		assertTrue(stored("0") >= 2);
		// The first cell is opened, and its position travels in the "merchant_pic_postion" extra.
		grid.performItemClick(null, 0, 0);
		Intent detail = nextStarted();
		assertEquals(0, detail.getIntExtra("merchant_pic_postion", -1));
		// The default time zone is changed only while the detail loads its date, and is restored
		// in finally so that other tests keep their own zone.
		TimeZone zone = TimeZone.getDefault();
		PicDetailActivity d;
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago")); // a phone in Dallas: the upload keeps its day
			d = open(PicDetailActivity.class, detail);
			waitUntil("the upload date", () -> ((android.widget.TextView) d.findViewById(R.id.uploadTime)).length() > 0);
		} finally {
			TimeZone.setDefault(zone);
		}
		// The shown date is " - " followed by the first ten characters of the stored addtime, with
		// each dash turned into a slash.
		assertEquals(" - " + String.valueOf(kept.get("addtime")).substring(0, 10).replace('-', '/'),
				((android.widget.TextView) d.findViewById(R.id.uploadTime)).getText().toString());
		d.findViewById(R.id.infavorof).performClick();
		// After one like, the count reads "1 recommended".
		waitUntil("the like", () -> "1 recommended".equals(((android.widget.TextView) d.findViewById(R.id.recommendnum)).getText().toString()));
		// kept is read again after the like. User 3 in its likes shows that the first cell was the
		// uploaded picture.
		assertEquals("[3]", String.valueOf(kept.get("likes")));

		// The report link opens the report screen, where the second reason is chosen.
		d.findViewById(R.id.pic_detail_report_txt).performClick();
		PicReportActivity report = open(PicReportActivity.class, nextStarted());
		((RadioButton) report.findViewById(R.id.pic_report_item2)).setChecked(true);
		report.findViewById(R.id.pic_report_yes).performClick();
		waitUntil("the report", report::isFinishing);
		// The newest reports row points at the picture by its id, with report type "0".
		Map<String, Object> r = serverTable("reports").get(serverTable("reports").size() - 1);
		assertEquals(String.valueOf(kept.get("picid")), r.get("toid"));
		assertEquals("0", r.get("rtype"));
	}
}
