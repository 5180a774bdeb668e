/*
 * End-to-end tests of the post form and the my-posts list, run against the server the app's URLs
 * reach through the AppTest helpers open, waitUntil, get and nextStarted. inDallas puts the
 * bundled area database in place and sets the location properties, and LoginSupport.login signs in
 * a test user where a test needs one. classifiedForm and pickDate drive the form, and message
 * reads the latest alert. Each posting test submits, waits for the answer dialog, then reads the
 * stored post back through the API to check what the server saved.
 */
package com.weldatix.vlife.view.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldatix.vlife.AppTest;
import com.weldatix.vlife.LoginSupport;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.login.TypeAdDetailActivity_v4;
import com.weldatix.vlife.view.search.SearchMerchantActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Post a classified ad, promotion or event; my posts. */
public class PostTest extends AppTest {

	/**
	 * The cast holds only while the test application is an AppContext; otherwise it throws
	 * ClassCastException.
	 */
	static AppContext app() {
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	/** InitActivity's part: the local database of areas is in place, and the user is in Dallas. */
	static void inDallas() throws Exception {
		// The asset is copied over the database path, replacing any file already there; mkdirs is
		// needed because the databases directory may not exist yet.
		File f = app().getDatabasePath("YellowPage.db");
		f.getParentFile().mkdirs();
		try (InputStream in = app().getAssets().open("db/YellowPage.db"); OutputStream out = new FileOutputStream(f)) {
			in.transferTo(out);
		}
		// This city id comes back as cityid on the saved post and preselects the form's city
		// spinner.
		app().setProperty("change_loc_city_id", "853");
		app().setProperty("change_country_name_code", "851");
	}

	static PostActivity classifiedForm() {
		// Tapping classified_ads chooses the post type, and idling the main looper runs the work
		// that tap posted. The wait asks for more than one category entry, since position 0 is
		// only the prompt.
		PostActivity a = open(PostActivity.class, new Intent(app(), PostActivity.class));
		a.findViewById(R.id.classified_ads).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Spinner cates = a.findViewById(R.id.post_form_type);
		waitUntil("the categories", () -> cates.getAdapter() != null && cates.getAdapter().getCount() > 1);
		return a;
	}

	/**
	 * m is the date picker's zero-based month, so m = 5 is saved as month 06 in the post's date.
	 */
	static void pickDate(PostActivity a, int field, int y, int m, int d) {
		a.findViewById(field).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Relies on the click having opened a DatePickerDialog as the latest dialog; the cast
		// fails otherwise.
		DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dp.updateDate(y, m, d);
		dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * String.valueOf turns a null message into the text "null" instead of throwing.
	 */
	static String message() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void postAClassifiedAdAndSeeItUnderReviewInMyPosts() throws Exception {
		inDallas();
		LoginSupport.login();
		PostActivity a = classifiedForm();
		Spinner cates = a.findViewById(R.id.post_form_type), cities = a.findViewById(R.id.post_form_city);
		assertEquals("Choose a sub-category", cates.getAdapter().getItem(0).toString());
		// Category position 3 is the one chosen below, and it is stored as cateid 3.
		assertEquals("二手", cates.getAdapter().getItem(3).toString());
		assertEquals("达拉斯", cities.getSelectedItem());
		assertEquals("Posting as alice", ((TextView) a.findViewById(R.id.post_form_login_info)).getText().toString());

		((EditText) a.findViewById(R.id.post_form_title)).setText("Bike for sale");
		((EditText) a.findViewById(R.id.post_form_content)).setText("A red bike, barely used.");
		cates.setSelection(3);
		((EditText) a.findViewById(R.id.post_form_phone)).setText("2145559999");
		((EditText) a.findViewById(R.id.post_form_address)).setText("Plano, TX");
		((EditText) a.findViewById(R.id.post_form_email)).setText("alice@mail.example");
		// Dates are set through the picker dialogs, not by typing, so the form's own date handling
		// is what fills bdate and edate.
		pickDate(a, R.id.post_form_start_date, 2030, 0, 1);
		pickDate(a, R.id.post_form_end_date, 2030, 5, 30);
		// a photo from the camera (the camera app's part: its thumbnail comes back in "data")
		a.findViewById(R.id.post_add_picture).performClick();
		// Item 0 of the picture dialog is the camera choice, as the capture intent it starts
		// shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// The camera's answer is handed straight to the form fragment, with request code 3023 and
		// a 40x30 red bitmap under "data".
		a.getFragmentManager().findFragmentById(R.id.post_container).onActivityResult(3023, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		a.findViewById(R.id.post_form_submit).performClick();
		// An alert whose message contains the logged-in user's name is taken as the server's
		// acceptance.
		waitUntil("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null && message().contains("alice"));

		String mine = get(URLs.myClassifiedAds_v4(1, 1, 1));
		JSONObject post = new JSONObject(mine).getJSONObject("result").getJSONArray("cfad").getJSONObject(0);
		// The fields are joined with "|" so one mismatch shows them all. The ten typed digits come
		// back grouped 3-3-4 with dashes, ptype 1 marks the classified form and status 0 is the
		// state the list labels "Under review".
		assertEquals("Bike for sale|1|3|853|214-555-9999|2030-01-01|2030-06-30|0", post.getString("title") + "|" + post.getInt("ptype") + "|"
				+ post.getInt("cateid") + "|" + post.getInt("cityid") + "|" + post.getString("phone") + "|" + post.getString("bdate") + "|"
				+ post.getString("edate") + "|" + post.getInt("status"));
		// The image URL must download a non-empty body and must lie under /upload/.
		assertTrue(post.getString("pimage"), get(post.getString("pimage")).length() > 0 && post.getString("pimage").contains("/upload/"));

		MyPostActivity my = open(MyPostActivity.class, new Intent(app(), MyPostActivity.class));
		RecyclerView rv = my.findViewById(R.id.my_post_recycler_view);
		waitUntil("my posts", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 4);
		// measure(0, 0) passes UNSPECIFIED specs, and the large layout gives the list room to bind
		// its rows so texts and findViewHolderForAdapterPosition can find them.
		rv.measure(0, 0);
		rv.layout(0, 0, 1000, 4000);
		String shown = texts(rv);
		assertTrue(shown, shown.startsWith("Under review\nBike for sale\n"));
		assertTrue(shown, shown.contains("Approved\nPlano 两室一厅出租\n"));
		// Position 1, not 0, holds the new post, as the detail text checked below shows.
		rv.findViewHolderForAdapterPosition(1).itemView.performClick();
		Intent detail = nextStarted();
		assertEquals(TypeAdDetailActivity_v4.class.getName(), detail.getComponent().getClassName());
		assertTrue(texts(open(TypeAdDetailActivity_v4.class, detail).getWindow().getDecorView()).contains("Bike for sale\nA red bike, barely used.\n"));
	}

	@Test
	public void aPromotionTakesItsMerchantFromTheSearch() throws Exception {
		inDallas();
		LoginSupport.login();
		PostActivity a = open(PostActivity.class, new Intent(app(), PostActivity.class));
		a.findViewById(R.id.promotion_ads).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Spinner cates = a.findViewById(R.id.post_form_type);
		waitUntil("the categories", () -> cates.getAdapter() != null && cates.getAdapter().getCount() > 1);
		assertEquals("餐饮优惠", cates.getAdapter().getItem(1).toString());
		((EditText) a.findViewById(R.id.post_form_title)).setText("Dim sum deal");
		((EditText) a.findViewById(R.id.post_form_content)).setText("Half price.");
		cates.setSelection(1);
		((EditText) a.findViewById(R.id.post_form_address)).setText("Dallas");
		pickDate(a, R.id.post_form_start_date, 2030, 0, 1);
		pickDate(a, R.id.post_form_end_date, 2030, 5, 30);
		a.findViewById(R.id.post_form_submit).performClick();
		// Without a merchant the promotion form refuses to submit and shows the no-merchant
		// message.
		assertEquals(app().getString(R.string.post_form_err_no_merchant), message());
		((EditText) a.findViewById(R.id.post_form_merchant_name)).setText("金龙");
		a.findViewById(R.id.post_form_search_merchant).performClick();
		// The search started for a result is opened by hand from its intent. Its result is then
		// handed to the fragment with request code 1.
		Intent search = shadowOf(a).getNextStartedActivityForResult().intent;
		SearchMerchantActivity s = open(SearchMerchantActivity.class, search);
		ListView found = s.findViewById(R.id.nlife_my_circle_lv);
		waitUntil("the merchants", () -> found.getAdapter() != null && found.getAdapter().getCount() > 2);
		found.performItemClick(found.getAdapter().getView(1, null, found), 1, 1);
		Fragment form = a.getFragmentManager().findFragmentById(R.id.post_container);
		form.onActivityResult(1, Activity.RESULT_OK, shadowOf(s).getResultIntent());
		// onResume is called by hand because no lifecycle step runs between the result and the
		// check of the merchant field.
		form.onResume();
		// The typed part of the name is replaced by the full name of the merchant picked.
		assertEquals("金龙酒家", ((EditText) a.findViewById(R.id.post_form_merchant_name)).getText().toString());
		a.findViewById(R.id.post_form_submit).performClick();
		waitUntil("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null && message().contains("alice"));
		JSONObject post = new JSONObject(get(URLs.myClassifiedAds_v4(1, 1, 1))).getJSONObject("result").getJSONArray("cfad").getJSONObject(0);
		// ptype 0 marks the promotion, cateid 11 is the category at position 1, and merid is the
		// picked merchant's id.
		assertEquals("Dim sum deal|0|11|1001", post.getString("title") + "|" + post.getInt("ptype") + "|" + post.getInt("cateid") + "|" + post.getInt("merid"));
	}

	@Test
	public void theFormCatchesAMissingTitleAndOffersLoginWhenLoggedOut() throws Exception {
		inDallas();
		// No login here, so the form shows the logged-out info text.
		PostActivity a = classifiedForm();
		assertEquals(app().getString(R.string.post_form_login_info), ((TextView) a.findViewById(R.id.post_form_login_info)).getText().toString());
		a.findViewById(R.id.post_form_avatar).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		// With the title empty, submitting shows the title hint as its error.
		a.findViewById(R.id.post_form_submit).performClick();
		assertEquals(app().getString(R.string.post_form_title_hint), message());
	}
}
