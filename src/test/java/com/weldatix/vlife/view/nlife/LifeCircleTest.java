/*
 * Tests of the life tab against the server. A logged-in user opens the tab inside MainTabActivity,
 * checks the section titles, opens an article, comments on it, likes it and shares it. The user
 * then removes the like from the liked-articles list, and the server's state is checked after each
 * step. A logged-out user opens an article from a Subject extra and checks the comment box's
 * length limit and hidden send button, and that a like is recorded per device id. The answer and
 * liked helpers query the server directly.
 */
package com.weldatix.vlife.view.nlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatix.vlife.AppTest;
import com.weldatix.vlife.LoginSupport;
import com.weldatix.vlife.R;
import com.weldatix.vlife.api.URLs;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.Cscomment;
import com.weldatix.vlife.model.Subject;
import com.weldatix.vlife.view.common.MainTabActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The life tab: sections, an article with its comments, likes and the liked-articles list. */
public class LifeCircleTest extends AppTest {

	@Test
	public void readCommentAndLikeAnArticleFromTheLifeTab() throws Exception {
		AppContext app = AppContext.getApp();
		app.setProperty("change_loc_city_id", "853");
		LoginSupport.login();
		MainTabActivity tabs = open(MainTabActivity.class, new Intent());
		tabs.getTabHost().setCurrentTabByTag(MainTabActivity.TAB_LIFE);
		// openCurrentTab returns the activity of the tab selected just before.
		Activity life = openCurrentTab(tabs);
		assertTrue(life instanceof LifeCircleActivity);
		// The root becomes visible once the sections have loaded, so the text is read only after
		// that.
		waitUntil("the sections", () -> life.findViewById(R.id.life_circle_root).getVisibility() == View.VISIBLE);
		String shown = texts(life.getWindow().getDecorView());
		for (String s : new String[] { "Plano新开川菜馆试吃", "达拉斯十大早茶", "报税季提醒", "护肤小贴士", "理财", "移民", "国内游", "跑步" })
			assertTrue(s + " in\n" + shown, shown.contains(s));

		life.findViewById(R.id.home_food_0).performClick();
		ThemeDetailActivity article = open(ThemeDetailActivity.class, nextStarted());
		TextView name = article.findViewById(R.id.nlife_circle_detail_name);
		waitUntil("the article", () -> "Plano新开川菜馆试吃".equals(name.getText().toString()));
		ListView merchants = article.findViewById(R.id.nlife_themedetail_merchant_list);
		waitUntil("the merchant it names", () -> merchants.getVisibility() == View.VISIBLE && texts(merchants).contains("蜀香园"));

		// The nanoTime suffix makes the text unique, so a comment left by an earlier run cannot
		// satisfy the checks.
		String text = "水煮鱼很辣 " + System.nanoTime();
		((EditText) article.findViewById(R.id.input_bar_edit)).setText(text);
		article.findViewById(R.id.input_bar_send).performClick();
		ListView comments = article.findViewById(R.id.themeDetail_assess);
		// The newest comment is expected at position 0 of the list.
		waitUntil("the comment", () -> comments.getAdapter().getCount() > 0
				&& text.equals(((Cscomment) comments.getAdapter().getItem(0)).getCccontent()));
		// The server's first comment for subject 3 must be this text, posted under the logged-in
		// user's name.
		JSONObject kept = answer(URLs.nlife_subjectCommentList(15, 1, 3)).getJSONObject("result").getJSONArray("cscomment").getJSONObject(0);
		assertEquals(text, kept.getString("cccontent"));
		assertEquals("alice", kept.getJSONObject("user").getString("username"));

		article.findViewById(R.id.input_bar_like).performClick();
		// The like is looked up for subject 3 with this device's UUID.
		waitUntil("the like", () -> liked(URLs.nlife_subjectDetail(3, 1, URLs.getUUID(), 0)));

		article.findViewById(R.id.input_bar_share).performClick();
		Intent share = nextStarted();
		assertEquals("http://www.app.example/crc/sbj/?csid=3", share.getStringExtra("url"));
		// The share starts a screen carrying the article link in url and the value life under the
		// ACTION_CHOOSER key.
		assertEquals("life", share.getStringExtra(Intent.ACTION_CHOOSER));

		MySubjectActivity liked = open(MySubjectActivity.class, new Intent());
		ListView rows = liked.findViewById(R.id.nlife_my_subject_lv);
		waitUntil("the liked articles", () -> texts(rows).contains("Plano新开川菜馆试吃"));
		int n = rows.getAdapter().getCount();
		// The long-click listener is called directly on the first row; confirming the dialog
		// removes the like.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the unlike", () -> !liked(URLs.nlife_subjectDetail(3, 1, URLs.getUUID(), 0)));
		// After the unlike the list must lose exactly one row.
		waitUntil("the row removed", () -> rows.getAdapter().getCount() == n - 1);
	}

	@Test
	public void loggedOutLikesByDeviceAndEmptyOrLongCommentsAreChecked() throws Exception {
		AppContext app = AppContext.getApp();
		app.setProperty("change_loc_city_id", "853");
		Subject s = new Subject();
		s.setCsid(7);
		ThemeDetailActivity article = open(ThemeDetailActivity.class, new Intent().putExtra("nlife_subject", s));
		TextView name = article.findViewById(R.id.nlife_circle_detail_name);
		waitUntil("the article", () -> "秋冬穿搭指南".equals(name.getText().toString()));

		EditText box = article.findViewById(R.id.input_bar_edit);
		// new String(new char[140]) is 140 NUL characters, each replaced by the same character,
		// which reaches the input limit and shows the limit toast.
		box.setText(new String(new char[140]).replace('\0', '字'));
		assertEquals(article.getString(R.string.max_input_text), ShadowToast.getTextOfLatestToast());
		box.setText("");
		// An empty box hides the send button; a click made anyway must store nothing, so the
		// server's total stays 0.
		assertEquals(View.GONE, article.findViewById(R.id.input_bar_send).getVisibility());
		article.findViewById(R.id.input_bar_send).performClick();
		assertEquals(0, answer(URLs.nlife_subjectCommentList(15, 1, 7)).getJSONObject("result").getInt("total"));

		article.findViewById(R.id.input_bar_like).performClick();
		// A logged-out like is kept for this device's UUID only, so another device id still reads
		// as not liked.
		waitUntil("the device's like", () -> liked(URLs.nlife_subjectDetail(7, URLs.getUUID(), 0)));
		assertFalse(liked(URLs.nlife_subjectDetail(7, "another-device", 0)));
	}

	/** The server's answer to a like query (act 0): 1 when liked. */
	static boolean liked(String url) {
		// optString gives an empty string when vlike is absent, which reads as not liked.
		return "1".equals(answer(url).optJSONObject("result").optString("vlike"));
	}

	static JSONObject answer(String url) {
		try {
			return new JSONObject(AppTest.get(url));
		} catch (Exception e) {
			// Checked failures are wrapped with the URL so lambdas in waitUntil can call this
			// without declaring exceptions.
			throw new IllegalStateException(url, e);
		}
	}
}
