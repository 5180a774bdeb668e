/*
 * Tests a merchant's reviews: writing one with stars, an average price, a photo and products; the
 * length check; likes and reports that need a login; and labels. devicePicture and
 * pickThroughFilter play the gallery and the filter screen for any screen that adds a photo, and
 * CheckinTest and MerchantPicTest reuse them. Stored rows are checked through
 * MerchantDetailsTest.serverTable, filtered by merchant. Each test opens the details first and
 * reaches the other screens from them, or opens them right after with no extras.
 */
package com.weldatix.vlife.view.details.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.weldatix.vlife.AppTest;
import com.weldatix.vlife.LoginSupport;
import com.weldatix.vlife.R;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;
import com.weldatix.vlife.view.detail.LabelActivity;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.more.MyLabelActivity;
import com.weldatix.vlife.view.pic.FilterPicActivity;
import com.weldatix.vlife.view.product.ChooseProductActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import static com.weldatix.vlife.view.detail.MerchantDetailsTest.openDetails;
import static com.weldatix.vlife.view.detail.MerchantDetailsTest.serverTable;

/** Reviews of a merchant: the list, liking, reporting and writing one. */
public class ReviewsTest extends AppTest {

	/** A JPEG on the device, as the gallery or camera would leave it. */
	public static Uri devicePicture() throws Exception {
		// Always the same file in the cache directory, so each call overwrites the picture from
		// the last one.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		// A 64 by 48 bitmap filled with one colour is enough to give a real JPEG.
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// Quality 90. The stream is closed before the URI is returned, so the file is
			// complete.
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// A file: URI, as a picker result would carry.
		return Uri.fromFile(f);
	}

	/** Hands the screen a picture as the gallery would, then OKs the filter screen with the oil filter; answers its path. */
	public static String pickThroughFilter(Activity screen, int pickItem) throws Exception {
		// Picks the given entry of the latest dialog, which is the one the screen showed for
		// adding a photo.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(pickItem);
		// That entry must start an ACTION_PICK for a result. The device picture is then handed
		// back as its data.
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(devicePicture()));
		// The picked picture must start the filter screen for a result.
		IntentForResult filter = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(FilterPicActivity.class.getName(), filter.intent.getComponent().getClassName());
		FilterPicActivity f = open(FilterPicActivity.class, filter.intent);
		((RadioButton) f.findViewById(R.id.filter_oil_radio)).setChecked(true);
		f.findViewById(R.id.filter_pic_ok).performClick();
		// Confirming the filter must return RESULT_OK with a path to a non-empty file, which is
		// then handed back to the screen.
		assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
		Intent data = shadowOf(f).getResultIntent();
		assertTrue(new File(data.getStringExtra("path")).length() > 0);
		shadowOf(screen).receiveResult(filter.intent, Activity.RESULT_OK, data);
		return data.getStringExtra("path");
	}

	/**
	 * Opens the review list from the details' review link and waits until the list has its
	 * adapter.
	 */
	static ReviewListActivity openList(DetailsActivity_v4 details) {
		details.findViewById(R.id.textView31).performClick();
		ReviewListActivity list = open(ReviewListActivity.class, nextStarted());
		waitUntil("the reviews", () -> ((ListView) list.findViewById(R.id.review_list)).getAdapter() != null);
		return list;
	}

	/**
	 * Builds row i fresh from the adapter with no view to reuse, so it shows the adapter's current
	 * data, not a view on screen.
	 */
	static View row(ReviewListActivity list, int i) {
		ListView lv = list.findViewById(R.id.review_list);
		return lv.getAdapter().getView(i, null, lv);
	}

	/**
	 * Keeps the rows of one merchant, comparing merid as a string, and removes the others from the
	 * list the table read returned.
	 */
	static List<Map<String, Object>> reviewsOf(String merid) {
		List<Map<String, Object>> all = serverTable("reviews");
		all.removeIf(r -> !merid.equals(String.valueOf(r.get("merid"))));
		return all;
	}

	static WriteReviewActivity openWrite(DetailsActivity_v4 details) {
		details.findViewById(R.id.merchant_details_menu_comments).performClick();
		return open(WriteReviewActivity.class, nextStarted());
	}

	@Test
	public void aReviewWithStarsPricePhotoAndProductsHeadsTheListAndASecondIsRefused() throws Exception {
		// Logs in as the account with user id 3, which the stored review is checked against.
		LoginSupport.login("wang@mail.example", "wang123");
		DetailsActivity_v4 details = openDetails("1001");
		WriteReviewActivity write = openWrite(details);
		((RatingBar) write.findViewById(R.id.merchant_lv_item_star)).setRating(4);
		((EditText) write.findViewById(R.id.review_review_edit)).setText("虾饺很好吃，服务也快。");
		((EditText) write.findViewById(R.id.review_aver)).setText("22");

		write.findViewById(R.id.review_choose_product).performClick();
		IntentForResult choose = shadowOf(write).getNextStartedActivityForResult();
		ChooseProductActivity chooser = open(ChooseProductActivity.class, choose.intent);
		GridView grid = chooser.findViewById(R.id.merchant_product_grid);
		waitUntil("the products", () -> grid.getAdapter() != null);
		// The first product's checkbox is labelled with the product's name and is ticked.
		CheckBox first = grid.getAdapter().getView(0, null, grid).findViewById(R.id.product_choose_check);
		assertEquals("虾饺", first.getText().toString());
		first.performClick();
		chooser.findViewById(R.id.title_btn_right1).performClick();
		shadowOf(write).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		// Once products are chosen, the form shows them in its grid.
		assertEquals(View.VISIBLE, write.findViewById(R.id.merchant_product_grid).getVisibility());

		write.findViewById(R.id.review_add_pic_area).performClick();
		// Item 1 of the photo dialog takes the gallery path, and the preview image then shows.
		pickThroughFilter(write, 1);
		assertEquals(View.VISIBLE, write.findViewById(R.id.review_img).getVisibility());

		int before = reviewsOf("1001").size();
		// Sending ends the writing screen; the wait lasts until the server has answered.
		write.findViewById(R.id.top_title_right).performClick();
		waitUntil("the review sent", write::isFinishing);
		List<Map<String, Object>> stored = reviewsOf("1001");
		assertEquals(before + 1, stored.size());
		// The newest row of the merchant holds the review just sent: user 3, 4 stars, an average
		// price of 22, and one picture.
		Map<String, Object> mine = stored.get(stored.size() - 1);
		assertEquals("3", String.valueOf(mine.get("userid")));
		assertEquals(4.0, ((Number) mine.get("star")).doubleValue(), 0.01);
		assertEquals(22.0, ((Number) mine.get("averageprice")).doubleValue(), 0.01);
		assertEquals("1", mine.get("favorite"));
		assertEquals(1, ((List<?>) mine.get("pic")).size());

		ReviewListActivity list = openList(details);
		// The new review heads the list, with its text, the user's display name and the price.
		String top = texts(row(list, 0));
		assertTrue(top, top.contains("虾饺很好吃，服务也快。") && top.contains("王小明") && top.contains("22"));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.review_item_img).getVisibility());

		// A second review by the same user for the same merchant is refused with a toast. The
		// screen stays open and nothing more is stored.
		WriteReviewActivity again = openWrite(details);
		((RatingBar) again.findViewById(R.id.merchant_lv_item_star)).setRating(5);
		((EditText) again.findViewById(R.id.review_review_edit)).setText("再来一次，还是很好。");
		again.findViewById(R.id.top_title_right).performClick();
		waitUntil("the refusal", () -> again.getString(R.string.has_reviewed).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
		assertEquals(before + 1, reviewsOf("1001").size());
	}

	@Test
	public void tooShortATextIsRefusedAndNothingIsSent() {
		DetailsActivity_v4 details = openDetails("1003");
		WriteReviewActivity write = openWrite(details);
		((RatingBar) write.findViewById(R.id.merchant_lv_item_star)).setRating(3);
		((EditText) write.findViewById(R.id.review_review_edit)).setText("好吃");
		// With two characters typed, the hint below the text shows a 3.
		assertTrue(((TextView) write.findViewById(R.id.review_lose_txt)).getText().toString().contains("3"));
		int before = reviewsOf("1003").size();
		// The length check runs before anything is sent, so the toast is already there without a
		// wait.
		write.findViewById(R.id.top_title_right).performClick();
		assertEquals(write.getString(R.string.review_error_evaluate), ShadowToast.getTextOfLatestToast());
		assertEquals(before, reviewsOf("1003").size());
		assertFalse(write.isFinishing());
	}

	@Test
	public void likeAndReportNeedALoginThenLikeCountsOnceAndTheReportIsKept() {
		LoginSupport.logout();
		DetailsActivity_v4 details = openDetails("1001");
		ReviewListActivity list = openList(details);
		// While logged out, a like must lead to the login screen. The wait takes started intents
		// one by one until that screen appears.
		row(list, 0).findViewById(R.id.review_item_favour).performClick();
		waitUntil("the login screen", () -> {
			Intent i = nextStarted();
			return i != null && LoginActivity.class.getName().equals(i.getComponent().getClassName());
		});
		// The report screen opens without a login. Only confirming the report asks for one.
		row(list, 0).findViewById(R.id.review_item_report).performClick();
		ReviewReportActivity report = open(ReviewReportActivity.class, nextStarted());
		report.findViewById(R.id.pic_report_yes).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		LoginSupport.login("bob@mail.example", "bob123");
		// The review's id goes to the report screen as an int extra, and is compared as a string
		// with what the server stores.
		String revid = String.valueOf(report.getIntent().getIntExtra("report_toid", 0));
		TextView likes = row(list, 0).findViewById(R.id.review_item_favour);
		// The like count shown in the row is read as an int before liking.
		int count = Integer.parseInt(likes.getText().toString());
		likes.performClick();
		// A like by the logged-in user raises the shown count by one.
		waitUntil("the like", () -> list.getString(R.string.pic_recommend_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(String.valueOf(count + 1), ((TextView) row(list, 0).findViewById(R.id.review_item_favour)).getText().toString());
		// Liking the same review again is refused with a different toast, and the count stays the
		// same.
		row(list, 0).findViewById(R.id.review_item_favour).performClick();
		waitUntil("the refusal", () -> list.getString(R.string.pic_recommend_done).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(String.valueOf(count + 1), ((TextView) row(list, 0).findViewById(R.id.review_item_favour)).getText().toString());

		((RadioButton) report.findViewById(R.id.pic_report_item2)).setChecked(true);
		// The same report screen is confirmed again, now logged in, after the second reason has
		// been chosen.
		report.findViewById(R.id.pic_report_yes).performClick();
		waitUntil("the report", report::isFinishing);
		Map<String, Object> kept = serverTable("reports").get(serverTable("reports").size() - 1);
		assertEquals(revid, kept.get("toid"));
		// A review report is stored with type "1", while a picture report is stored with "0". It
		// also holds the user's id and the chosen reason's text.
		assertEquals("1", kept.get("rtype"));
		assertEquals("2", kept.get("userid"));
		assertEquals(report.getString(R.string.review_item2), kept.get("rexplain"));
	}
	@Test
	public void labelsTakeAVoteOrANewLabelAndMyLabelsListThem() {
		LoginSupport.login("bob@mail.example", "bob123");
		openDetails("1003");
		// The label screen is opened with no extras, right after the details of merchant 1003.
		LabelActivity labels = open(LabelActivity.class, new Intent(RuntimeEnvironment.getApplication(), LabelActivity.class));
		ViewGroup lay = labels.findViewById(R.id.n_details_label_lay);
		waitUntil("the labels", () -> lay.getChildCount() > 0);
		String shown = texts(lay);
		// The first stored label of merchant 1003 must be among the shown labels.
		Map<String, Object> first = serverTable("labels").stream().filter(l -> "1003".equals(String.valueOf(l.get("merid")))).findFirst().get();
		assertTrue(shown, shown.contains(String.valueOf(first.get("lname"))));
		int votes = serverTable("labelvotes").size();
		// Each label is a view whose id is the label's lid, and tapping it adds a vote row.
		labels.findViewById(((Number) first.get("lid")).intValue()).performClick();
		waitUntil("the vote", () -> serverTable("labelvotes").size() == votes + 1);

		EditText edt = labels.findViewById(R.id.n_details_lable_input_edt);
		edt.requestFocus();
		// The focus is also set on the shadow, so the activity reports the input field as its
		// focus.
		shadowOf(labels).setCurrentFocus(edt);
		edt.setText("涮羊肉");
		// Pressing Enter in the field sends the new label.
		edt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// The new label is shown and the field is cleared. A new label also adds a vote, which
		// makes two in all.
		waitUntil("the new label", () -> texts(lay).contains("涮羊肉") && edt.getText().length() == 0);
		assertEquals(votes + 2, serverTable("labelvotes").size());

		MyLabelActivity mine = open(MyLabelActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyLabelActivity.class));
		ListView lv = mine.findViewById(R.id.n_my_label_lv);
		waitUntil("my labels", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		String row = texts(lv.getAdapter().getView(0, null, lv));
		// The first row of the user's own labels shows the merchant's name, with both the voted
		// label and the new one.
		assertTrue(row, row.contains("小肥羊火锅") && row.contains("涮羊肉") && row.contains(String.valueOf(first.get("lname"))));
	}
}
