/*
 * Robolectric tests of messaging: the conversation list (MessageActivity), the chat
 * (ChattingActivity), replies by a merchant's admin, paging, deletion, promotions and feedback.
 * Screens are read in two ways. shown gathers plain view text through the inherited texts, while
 * chat bubbles are HTML loaded into WebViews, so chatShown and chatItems pull each WebView's last
 * loadDataWithBaseURL payload from Robolectric's shadow. Tests log in through LoginSupport, open
 * screens with open and nextStarted, and poll with waitUntil for server replies. They confirm
 * results in the server's "messages" table through serverRow and serverRows. Chats with a merchant
 * that are not started from the list first open DetailsActivity_v4 and wait for the app to keep
 * "merchant_Detail".
 */
package com.weldatix.vlife.view.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.Map;

import com.weldatix.vlife.AppTest;
import com.weldatix.vlife.LoginSupport;
import com.weldatix.vlife.R;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.view.detail.DetailsActivity_v4;
import com.weldatix.vlife.view.more.FeedBackActivity;
import com.weldatix.vlife.view.nlife.widget.PullToRefreshListView;

public class MessagesTest extends AppTest {

	static String shown(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	static void awaitText(Activity a, String text) {
		waitUntil(text, () -> shown(a).contains(text));
	}

	/** The chat's messages: each is HTML loaded into a WebView of its row. */
	static String chatShown(Activity a) {
		StringBuilder sb = new StringBuilder();
		collectWebViews(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	/** Every message the chat holds, shown or scrolled away. */
	static String chatItems(Activity a) {
		// A fresh view is built for every adapter position with no convert view, so all items are
		// seen wherever the list has scrolled. Before the adapter is set the result is an empty
		// string.
		ListView lv = a.findViewById(R.id.n_chatting_history_lv);
		StringBuilder sb = new StringBuilder();
		if (lv.getAdapter() != null)
			for (int i = 0; i < lv.getAdapter().getCount(); i++) collectWebViews(lv.getAdapter().getView(i, null, lv), sb);
		return sb.toString();
	}

	static void collectWebViews(View v, StringBuilder sb) {
		if (v instanceof WebView) {
			// Only the latest load counts. A WebView never loaded with data adds nothing, and each
			// payload is followed by a newline.
			ShadowWebView.LoadDataWithBaseURL d = shadowOf((WebView) v).getLastLoadDataWithBaseURL();
			if (d != null) sb.append(d.data).append('\n');
		} else if (v instanceof ViewGroup) {
			// The walk is depth-first, so payloads come out in view order.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectWebViews(((ViewGroup) v).getChildAt(i), sb);
		}
	}

	static AlertDialog dialog() {
		// The cast throws ClassCastException if the latest dialog is not an AlertDialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** The conversation list opens the chat; a sent message is stored and shown in both. */
	@Test
	public void sendToAMerchantFromTheChat() {
		LoginSupport.login();
		MessageActivity list = open(MessageActivity.class, new Intent());
		// The list is filled asynchronously, so the first row exists only once the merchant's name
		// is on screen.
		awaitText(list, "金龙酒家");
		ListView lv = list.findViewById(R.id.n_message_lv);
		// A click on row 0 must start ChattingActivity; that intent is then opened as the chat.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent chatIntent = nextStarted();
		assertEquals(ChattingActivity.class.getName(), chatIntent.getComponent().getClassName());

		ChattingActivity chat = open(ChattingActivity.class, chatIntent);
		// The test waits for one seeded message, then checks the seeded reply and the merchant
		// name shown as plain text.
		waitUntil("the chat", () -> chatShown(chat).contains("周六有包间吗？"));
		assertTrue(chatShown(chat).contains("有的，请提前一天预订。"));
		assertTrue(shown(chat).contains("金龙酒家"));
		((EditText) chat.findViewById(R.id.input_bar_edit)).setText("周六晚上七点，四位。");
		chat.findViewById(R.id.input_bar_send).performClick();
		waitUntil("shown in the chat", () -> chatShown(chat).contains("周六晚上七点，四位。"));
		// The bubble can appear before the server has stored the message, so a separate wait polls
		// the table.
		waitUntil("stored", () -> LoginSupport.serverRow("messages", "content", "周六晚上七点，四位。") != null);
		Map<String, Object> sent = LoginSupport.serverRow("messages", "content", "周六晚上七点，四位。");
		// The row links merchant 1001 and user 1 with sender "user". The admin test expects the
		// same pair with sender "merchant".
		assertEquals("1001", String.valueOf(sent.get("merid")));
		assertEquals("1", String.valueOf(sent.get("userid")));
		assertEquals("user", sent.get("sender"));

		// A freshly opened list must show the new text, so the list reflects the last message
		// sent.
		MessageActivity again = open(MessageActivity.class, new Intent());
		awaitText(again, "周六晚上七点，四位。");
	}

	/** A push while logged out, and a list reply that carries an error instead of a result, leave the list standing; the list listens for pushes once, until it is closed. */
	@Test
	public void aPushWithoutAUserAndAnErrorReplyLeaveTheListStanding() {
		Intent push = new Intent("com.weldatix.vlife.push");
		// Receivers already registered for the push action are counted first, so later checks are
		// relative to whatever else is listening.
		int listening = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(push).size();
		LoginSupport.logout();
		MessageActivity out = open(MessageActivity.class, new Intent());
		// setPackage limits the broadcast to the app's package. While logged out, the list must
		// ignore the push and stay open.
		out.sendBroadcast(new Intent(push).setPackage(out.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(out.isFinishing());

		LoginSupport.login();
		ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class, new Intent()).setup();
		MessageActivity list = c.get();
		awaitText(list, "金龙酒家");
		// A message with what 310 and a JSON body holding code 300 and a string result is
		// dispatched synchronously on the list's handler. Afterwards the title must still be
		// shown.
		list.handler.dispatchMessage(Message.obtain(list.handler, 310, "{\"code\":300,\"result\":\"login required\"}"));
		assertTrue(shown(list).contains(list.getString(R.string.n_my_message)));
		c.pause().resume().pause().resume();
		// The +2 is one receiver for each open list: the logged-out one and this one. Two more
		// resumes add none, and destroying this list removes only its own, leaving +1.
		assertEquals(listening + 2, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(push).size());
		c.pause().stop().destroy();
		assertEquals(listening + 1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(push).size());
	}

	/** The admin of a merchant (from its details page) sees the merchant's conversations and answers a customer. */
	@Test
	public void merchantAdminAnswersACustomer() {
		LoginSupport.login(LoginSupport.DAVE, LoginSupport.DAVE_PW);
		// Opening the details of merchant 1001 makes the app keep "merchant_Detail". The test
		// waits for it before opening the list with "admined" set to 1, which lists that
		// merchant's conversations by customer name.
		open(DetailsActivity_v4.class, new Intent(RuntimeEnvironment.getApplication(), DetailsActivity_v4.class)
				.putExtra("merid", "1001").putExtra("merchant_detail_from", 0));
		waitUntil("the merchant kept", () -> ((AppContext) RuntimeEnvironment.getApplication()).readObject("merchant_Detail") != null);
		MessageActivity list = open(MessageActivity.class, new Intent().putExtra("admined", 1));
		awaitText(list, "alice");
		ListView lv = list.findViewById(R.id.n_message_lv);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		ChattingActivity chat = open(ChattingActivity.class, nextStarted());
		waitUntil("the chat", () -> chatShown(chat).contains("周六有包间吗？"));
		((EditText) chat.findViewById(R.id.input_bar_edit)).setText("好的，已为您留位。");
		chat.findViewById(R.id.input_bar_send).performClick();
		waitUntil("stored", () -> LoginSupport.serverRow("messages", "content", "好的，已为您留位。") != null);
		Map<String, Object> sent = LoginSupport.serverRow("messages", "content", "好的，已为您留位。");
		assertEquals("merchant", sent.get("sender"));
		assertEquals("1", String.valueOf(sent.get("userid")));
		assertEquals("1001", String.valueOf(sent.get("merid")));
	}

	/** Opened from a merchant (no "chatting" extra), the chat shows the newest 10; a pull loads the older page. */
	@Test
	public void pullLoadsOlderMessages() {
		// Twelve messages are sent. The newest page of 10 then holds messages 3 through 12 (12 -
		// 10 + 1 = 3), and the pull must bring in 1 and 2.
		LoginSupport.login("bob@mail.example", "bob123");
		open(DetailsActivity_v4.class, new Intent(RuntimeEnvironment.getApplication(), DetailsActivity_v4.class)
				.putExtra("merid", "1005").putExtra("merchant_detail_from", 0));
		waitUntil("the merchant kept", () -> ((AppContext) RuntimeEnvironment.getApplication()).readObject("merchant_Detail") != null);
		// A plain intent without the "chatting" extra makes the chat talk to the merchant kept
		// from the details page, 1005.
		ChattingActivity chat = open(ChattingActivity.class, new Intent());
		for (int n = 1; n <= 12; n++) {
			((EditText) chat.findViewById(R.id.input_bar_edit)).setText("第" + n + "条");
			chat.findViewById(R.id.input_bar_send).performClick();
			String text = "第" + n + "条";
			// Each send is confirmed on the server before the next one, so the stored order
			// matches the numbers. The effectively final text lets the lambda capture it.
			waitUntil(text, () -> LoginSupport.serverRow("messages", "content", text) != null);
		}
		ChattingActivity again = open(ChattingActivity.class, new Intent());
		waitUntil("newest page", () -> chatItems(again).contains("第12条"));
		assertTrue(chatItems(again).contains("第3条"));
		assertFalse(chatItems(again).contains("第2条"));
		((PullToRefreshListView) again.findViewById(R.id.n_chatting_history_lv)).clickRefresh();
		waitUntil("older page", () -> chatItems(again).contains("第1条") && chatItems(again).contains("第2条"));
	}

	/** A long press deletes one message in the chat, or a whole conversation in the list, on the server. */
	@Test
	public void deleteAMessageAndAConversation() {
		LoginSupport.login("wang@mail.example", "wang123");
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		// The user with id 3 needs at least two seeded messages so that one is left after deleting
		// a single one.
		List<Map<String, Object>> mine = LoginSupport.serverRows("messages", "userid", 3);
		assertTrue("seed: wang has messages", mine.size() >= 2);

		MessageActivity list = open(MessageActivity.class, new Intent());
		ListView lv = list.findViewById(R.id.n_message_lv);
		waitUntil("wang's conversations", () -> lv.getChildCount() > 0);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		ChattingActivity chat = open(ChattingActivity.class, nextStarted());
		ListView history = chat.findViewById(R.id.n_chatting_history_lv);
		// More than one child must exist so that row 1 can be long-pressed; the listener is then
		// called directly instead of simulating a touch.
		waitUntil("the chat", () -> history.getChildCount() > 1);
		int before = LoginSupport.serverRows("messages", "userid", 3).size();
		history.getOnItemLongClickListener().onItemLongClick(history, history.getChildAt(1), 1, 0);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("one message gone", () -> LoginSupport.serverRows("messages", "userid", 3).size() == before - 1);

		// The merchant of a remaining row. After the conversation is deleted, no row of user 3 may
		// carry this merid.
		Object merid = LoginSupport.serverRows("messages", "userid", 3).get(0).get("merid");
		// the press is taken, so it does not go on as a click that opens the chat
		assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the conversation gone", () -> LoginSupport.serverRows("messages", "userid", 3).stream()
				.noneMatch(x -> String.valueOf(x.get("merid")).equals(String.valueOf(merid))));
	}

	/** Promotions of saved merchants reset the unread counters; feedback needs a login and counts up. */
	@Test
	public void promotionsAndFeedback() {
		// Feedback sent while logged out: after the looper drains, nothing may reach the server.
		FeedBackActivity out = open(FeedBackActivity.class, new Intent());
		((EditText) out.findViewById(R.id.feedback_content)).setText("地图可以更大一点吗？");
		out.findViewById(R.id.feedback_commit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(LoginSupport.serverRow("messages", "content", "地图可以更大一点吗？"));

		LoginSupport.login();
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		// The unread counter is set to 3 so that opening promotions visibly resets both "message"
		// and "message_num" to "0".
		app.setProperty("message", "3");
		MyMessageActivity promos = open(MyMessageActivity.class, new Intent());
		awaitText(promos, "小肥羊周二特价");
		assertEquals("0", app.getProperty("message"));
		assertEquals("0", app.getProperty("message_num"));

		FeedBackActivity fb = open(FeedBackActivity.class, new Intent());
		// (?s) lets the dot match newlines, so the wait ends once some line of the screen consists
		// only of digits, which is the feedback count.
		waitUntil("the count", () -> shown(fb).matches("(?s).*\\n\\d+\\n.*"));
		// The count is taken after it is displayed. Five stored feedback rows, for example, must
		// become "6" on screen after one more submission.
		int count = LoginSupport.serverRows("messages", "sender", "feedback").size();
		((EditText) fb.findViewById(R.id.feedback_content)).setText("地图可以更大一点吗？");
		fb.findViewById(R.id.feedback_commit).performClick();
		waitUntil("feedback stored", () -> LoginSupport.serverRow("messages", "content", "地图可以更大一点吗？") != null);
		assertEquals("feedback", LoginSupport.serverRow("messages", "content", "地图可以更大一点吗？").get("sender"));
		String digits = String.valueOf(count + 1);
		// Line breaks are removed before the search so the digits are found whatever lines
		// surround them.
		waitUntil("the count " + digits, () -> shown(fb).replace("\n", "").contains(digits));
	}
}
