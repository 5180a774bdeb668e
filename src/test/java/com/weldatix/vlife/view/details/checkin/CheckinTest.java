/*
 * Tests a check-in at a merchant from start to finish. It starts logged out on the empty check-in
 * tab and is sent to the login. After logging in, it writes a check-in with a star rating and a
 * picture and checks the stored row, the refreshed list, a refused second check-in and the user's
 * own list. The steps depend on their order: the details of merchant 1005 are opened first, and
 * the check-in screens that follow are opened with no merchant extra. Stored rows are read back
 * through MerchantDetailsTest.serverTable.
 */
package com.weldatix.vlife.view.details.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.weldatix.vlife.AppTest;
import com.weldatix.vlife.LoginSupport;
import com.weldatix.vlife.R;
import com.weldatix.vlife.view.details.MerchantCheckinActivity;
import com.weldatix.vlife.view.details.review.ReviewsTest;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.nlife.MyCheckActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static com.weldatix.vlife.view.detail.MerchantDetailsTest.openDetails;
import static com.weldatix.vlife.view.detail.MerchantDetailsTest.serverTable;

/** Checking in at a merchant. */
public class CheckinTest extends AppTest {

	/**
	 * Waits until the list has an adapter with at least one row, then returns it.
	 */
	static ListView awaitList(android.app.Activity a, int id) {
		ListView lv = a.findViewById(id);
		waitUntil("the list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		return lv;
	}

	@Test
	public void aCheckInAfterLoginIsListedFirstForTheMerchantAndInMyCheckIns() throws Exception {
		LoginSupport.logout();
		// The details of merchant 1005 are shown before the check-in tab, which is opened with no
		// extras.
		openDetails("1005");
		MerchantCheckinActivity tab = open(MerchantCheckinActivity.class, new Intent(RuntimeEnvironment.getApplication(), MerchantCheckinActivity.class));
		// The empty-list message marks that the load is done and that the merchant has no
		// check-ins.
		waitUntil("no check-ins", () -> texts(tab.getWindow().getDecorView()).contains("暂无签到"));
		assertTrue(texts(tab.getWindow().getDecorView()).contains("查看全部签到"));
		// The link to all check-ins is shown even when the list is empty.
		tab.findViewById(R.id.merchant_checkin_more).performClick();
		CheckinActivity list = open(CheckinActivity.class, nextStarted());
		// The write button, pressed while logged out, starts the login screen with the "checkin"
		// tag.
		list.findViewById(R.id.title_btn_right1).performClick();
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("checkin", login.getStringExtra("login_tag"));
		// Logs in through the real login screen, not LoginSupport, so that the tag can send the
		// user on to the writing screen.
		LoginActivity l = open(LoginActivity.class, login);
		((EditText) l.findViewById(R.id.loginEmail)).setText("wang@mail.example");
		((EditText) l.findViewById(R.id.loginPassword)).setText("wang123");
		l.findViewById(R.id.loginBtn).performClick();
		waitUntil("the login", l::isFinishing);
		// After the login finishes, the next screen started is the writing screen.
		Intent next = nextStarted();
		assertEquals(WriteCheckinActivity.class.getName(), next.getComponent().getClassName());

		WriteCheckinActivity write = open(WriteCheckinActivity.class, next);
		((EditText) write.findViewById(R.id.check_content)).setText("下午茶，拿铁不错");
		((RatingBar) write.findViewById(R.id.merchant_lv_item_star)).setRating(4);
		write.findViewById(R.id.check_add_pic_area).performClick();
		// Item 1 of the photo dialog picks from the gallery; the filtered picture is then handed
		// back to the writing screen.
		ReviewsTest.pickThroughFilter(write, 1);
		write.findViewById(R.id.top_title_right).performClick();
		waitUntil("the check-in", write::isFinishing);
		// The last row of the checkins table is taken as the newest one, which is the check-in
		// just sent.
		Map<String, Object> kept = serverTable("checkins").get(serverTable("checkins").size() - 1);
		assertEquals("1005", String.valueOf(kept.get("merid")));
		// User id 3 is the account logged in above.
		assertEquals("3", String.valueOf(kept.get("userid")));
		assertEquals(4.0, ((Number) kept.get("star")).doubleValue(), 0.01);
		// The uploaded picture is stored as an http URL.
		assertTrue(String.valueOf(kept.get("pic")).startsWith("http://"));

		// Sending the check-in opens the check-in list, where the new entry must come first, with
		// its text and the user's display name.
		Intent shown = nextStarted();
		assertEquals(CheckinActivity.class.getName(), shown.getComponent().getClassName());
		CheckinActivity after = open(CheckinActivity.class, shown);
		ListView lv = awaitList(after, R.id.nlife_my_check_lv);
		String top = texts(lv.getAdapter().getView(0, null, lv));
		assertTrue(top, top.contains("下午茶，拿铁不错") && top.contains("王小明"));

		// Opened with no extras, right after the first check-in, for the same merchant.
		WriteCheckinActivity again = open(WriteCheckinActivity.class, new Intent(RuntimeEnvironment.getApplication(), WriteCheckinActivity.class));
		((EditText) again.findViewById(R.id.check_content)).setText("又来了");
		again.findViewById(R.id.top_title_right).performClick();
		// A second check-in by the same user is refused with a toast, and the screen stays open.
		waitUntil("the refusal", () -> again.getString(R.string.has_checkined).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());

		MyCheckActivity mine = open(MyCheckActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyCheckActivity.class));
		ListView my = awaitList(mine, R.id.nlife_my_check_lv);
		List<Map<String, Object>> stored = serverTable("checkins");
		// Keeps only user 3's rows from the list the table read returns.
		stored.removeIf(c -> !"3".equals(String.valueOf(c.get("userid"))));
		// Every stored check-in of the user is listed once: the rows are counted without the
		// header and footer views.
		assertEquals(stored.size(), my.getAdapter().getCount() - my.getFooterViewsCount() - my.getHeaderViewsCount());
		// The first data row comes after any header views and must be the newest check-in.
		String first = texts(my.getAdapter().getView(my.getHeaderViewsCount(), null, my));
		assertTrue(first, first.contains("下午茶，拿铁不错"));
	}
}
