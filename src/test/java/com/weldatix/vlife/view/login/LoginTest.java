/*
 * Robolectric tests of the sign-in screen: password login, registration, password reset,
 * third-party sign-in, and logout from the More screen. Each test builds LoginActivity through
 * loginScreen and clicks its views. It then waits with the inherited waitUntil for the
 * asynchronous server round trip. Finally it checks the user the app keeps under "user_instation",
 * server rows read through LoginSupport, and app properties. Third-party sign-in is driven by the
 * JVM-wide system properties in SIGNIN: once one is set, that provider's button signs in its
 * account. Answers that come back through WXEntryActivity are replayed by wechatAnswers before
 * LoginActivity is paused and resumed.
 */
package com.weldatix.vlife.view.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import com.weldatix.vlife.AppTest;
import com.weldatix.vlife.LoginSupport;
import com.weldatix.vlife.R;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.view.login.sina.keep.AccessTokenKeeper;
import com.weldatix.vlife.view.more.MoreActivity;
import com.weldatix.vlife.wxapi.WXEntryActivity;

public class LoginTest extends AppTest {
	/**
	 * Four property keys, in the same order as the rows of the sign-in cases table, which picks
	 * them by index.
	 */
	static final String[] SIGNIN = { "vlife.signin.weibo", "vlife.signin.qq", "vlife.signin.facebook", "vlife.signin.wechat" };

	@After
	public void noAccounts() {
		// Runs after every test, even a failing one. System properties live for the whole JVM, so
		// a key left set by an interrupted loop would make a later test sign in.
		for (String p : SIGNIN) System.clearProperty(p);
	}

	static AppContext app() {
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	/**
	 * A null result means nobody is kept, which the tests read as "no login happened" after a
	 * failed attempt.
	 */
	static User stored() {
		return (User) app().readObject("user_instation");
	}

	/**
	 * setup() takes the activity through create, start and resume, so it is visible and clickable.
	 * Tests keep the controller when they must pause and resume it later.
	 */
	static ActivityController<LoginActivity> loginScreen(String tag) {
		Intent i = new Intent(app(), LoginActivity.class).putExtra("login_tag", tag);
		return Robolectric.buildActivity(LoginActivity.class, i).setup();
	}

	/**
	 * setText replaces the field contents, so a second call for a retry overwrites the first
	 * attempt's values.
	 */
	static void type(Activity a, String email, String password) {
		((EditText) a.findViewById(R.id.loginEmail)).setText(email);
		((EditText) a.findViewById(R.id.loginPassword)).setText(password);
	}

	/**
	 * Only the most recent toast is compared, so an older toast with the same text does not
	 * satisfy the wait once another toast has been shown.
	 */
	static void awaitToast(String text) {
		waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loginFromFavoriteStoresTheUserAndReturns() {
		// The first attempt uses a wrong password: the toast must appear, nothing may be kept, and
		// the screen stays open. The same screen is then reused for the right password.
		LoginActivity a = loginScreen("favorite").get();
		type(a, LoginSupport.ALICE, "wrong");
		a.findViewById(R.id.loginBtn).performClick();
		awaitToast(a.getString(R.string.login_wrong_password));
		assertNull(stored());
		assertFalse(a.isFinishing());

		type(a, LoginSupport.ALICE, LoginSupport.ALICE_PW);
		a.findViewById(R.id.loginBtn).performClick();
		// Finishing is the sign that the login round trip completed; the result code is read from
		// the same activity afterwards.
		waitUntil("login", a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		User u = stored();
		assertEquals("1", String.valueOf(u.getUserid()));
		assertEquals("alice", u.getUsername());
		assertTrue(LoginSupport.loggedIn());
		// A password login also keeps a token with the fixed value "vlifeLogin". It records
		// login_from_3_vlife in the same property that the third-party cases set to their own
		// tags.
		assertEquals("vlifeLogin", AccessTokenKeeper.readAccessToken(app()).getToken());
		assertEquals("login_from_3_vlife", app().getProperty("login_from_3_tag"));
		assertNull("the reset answer is not shown after a login", ShadowDialog.getLatestDialog());
	}

	@Test
	public void registerThenResetThePassword() {
		LoginActivity a = loginScreen("favorite").get();
		type(a, LoginSupport.ALICE, "whatever");
		// Registering with an email that already exists must show the email-exists toast and keep
		// no user.
		a.findViewById(R.id.registerBtn).performClick();
		awaitToast(a.getString(R.string.login_email_exist));
		assertNull(stored());

		type(a, "zoe.login@mail.example", "zoe-pw");
		a.findViewById(R.id.registerBtn).performClick();
		waitUntil("register", a::isFinishing);
		assertEquals("zoe.login@mail.example", stored().getEmail());
		Map<String, Object> row = LoginSupport.serverRow("users", "email", "zoe.login@mail.example");
		assertEquals("zoe-pw", row.get("password"));
		// Logging out clears the kept user, so the reset is requested from a fresh screen with
		// nobody logged in.
		LoginSupport.logout();

		LoginActivity b = loginScreen("favorite").get();
		b.findViewById(R.id.forgetPassword).performClick();
		// The forgot-password link opens an AlertDialog whose custom view is the single EditText
		// that takes the email.
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText input = (EditText) shadowOf(ask).getView();
		input.setText("zoe.login@mail.example");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The check is by identity against the asking dialog, so the wait ends as soon as any
		// other dialog, here the server's answer, becomes the latest.
		waitUntil("reset answer", () -> ShadowDialog.getLatestDialog() != ask);
		assertEquals(b.getString(R.string.reset_password_success),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertNotEquals("zoe-pw", row.get("password"));
	}

	/** Each provider's button logs its stand-in's account in through c=user&m=auth; without one it is cancelled. */
	@Test
	public void signInThroughWeiboQqFacebookAndWeChat() {
		// The columns are: the property, the account written into it, the button id as a string
		// (parsed back below), the expected "from" on the server row, the expected
		// login_from_3_tag, and the expected username. In the last row the account value carries
		// no colon-separated name, so the expected name does not come from the property.
		String[][] cases = { // property, account, button, from, tag, name the server keeps
				{ SIGNIN[0], "5544332211:微博小王", "" + R.id.login_sina, "1", "login_from_3_sina", "微博小王" },
				{ SIGNIN[1], "QQOPENID77:qq小李", "" + R.id.login_qq, "2", "login_from_3_qq", "qq小李" },
				{ SIGNIN[2], "100200300:Fay Book", "" + R.id.login_facebook, "3", "login_from_3_facebook", "Fay Book" },
				{ SIGNIN[3], "wx-code-lin", "" + R.id.login_wechat, "5", "login_from_3_wechat", "林美" } };
		for (String[] c : cases) {
			// cancelled without an account
			ActivityController<LoginActivity> ctl = loginScreen("favorite");
			LoginActivity a = ctl.get();
			a.findViewById(Integer.parseInt(c[2])).performClick();
			// Runs after every click. For providers that start no activity it returns at once.
			wechatAnswers(ctl);
			// With no account nothing waits on the server, so draining the main looper is enough
			// to settle the cancelled attempt before asserting.
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(c[0], stored());
			assertFalse(c[0], a.isFinishing());

			// The second click, on the same screen with the account now set, must complete sign-in
			// and finish the activity.
			System.setProperty(c[0], c[1]);
			a.findViewById(Integer.parseInt(c[2])).performClick();
			wechatAnswers(ctl);
			waitUntil(c[0], a::isFinishing);
			User u = stored();
			// The server row is looked up by the kept user's id, which ties the local user to the
			// account the server created or found.
			Map<String, Object> row = LoginSupport.serverRow("users", "userid", u.getUserid());
			assertEquals(c[0], c[5], u.getUsername());
			assertEquals(c[0], c[3], String.valueOf(row.get("from")));
			assertEquals(c[0], c[4], app().getProperty("login_from_3_tag"));
			// The key is cleared inside the loop, and not only in @After, so the next provider's
			// pass starts without this account. Logout also resets the kept user before that pass.
			System.clearProperty(c[0]);
			LoginSupport.logout();
		}
		// After all four passes the code returned by getWeChatCode must be empty, meaning it is
		// cleared once consumed.
		assertEquals("a WeChat code is used once", "", app().getWeChatCode());
	}

	/** WeChat answers by starting WXEntryActivity; LoginActivity picks the code up when it resumes. */
	static void wechatAnswers(ActivityController<LoginActivity> ctl) {
		// When nothing was started the helper does nothing, which is the case for the providers
		// that answer in-process.
		Intent next = nextStarted();
		if (next == null) return;
		assertEquals(WXEntryActivity.class.getName(), next.getComponent().getClassName());
		// The entry activity must finish immediately after handing over the code. The pause/resume
		// that follows is what delivers that code to LoginActivity.
		assertTrue(open(WXEntryActivity.class, next).isFinishing());
		ctl.pause().resume();
	}

	@Test
	public void logoutFromMoreClearsUserAndToken() {
		// Before any login the exit entry is GONE, so the logout path is reachable only for a
		// logged-in user.
		assertEquals(View.GONE, open(MoreActivity.class, new Intent()).findViewById(R.id.n_account_exit).getVisibility());
		LoginSupport.login();
		MoreActivity m = open(MoreActivity.class, new Intent());
		m.findViewById(R.id.n_account_exit).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(m.isFinishing());
		assertFalse(LoginSupport.loggedIn());
		// Logout resets the token to an empty string and the unread "message" counter to "0".
		assertEquals("", AccessTokenKeeper.readAccessToken(app()).getToken());
		assertEquals("0", app().getProperty("message"));
	}

	/** The QQ login screen shows its title, and its back button closes it. */
	@Test
	public void theQqLoginScreenIsTitledAndClosesFromItsBackButton() {
		// Oauth_qq is built on its own with setup(), outside the login flow.
		Oauth_qq qq = Robolectric.buildActivity(Oauth_qq.class, new Intent(app(), Oauth_qq.class)).setup().get();
		assertEquals(qq.getString(R.string.n_loginqq), ((TextView) qq.findViewById(R.id.title_txt1)).getText().toString());
		qq.findViewById(R.id.title_btn_left).performClick();
		assertTrue(qq.isFinishing());
	}
}
