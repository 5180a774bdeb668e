package com.weldatix.vlife;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.login.sina.Util;
import com.weldatix.vlife.view.login.sina.keep.AccessTokenKeeper;

/** Logs a seed user in through LoginActivity (e-mail and password, as a user would) and out as MoreActivity does. */
public class LoginSupport {
	/** Seed users (stubs/server/seed.json): alice (userid 1), bob (2), wang (3), dave (4, a merchant's admin). */
	public static final String ALICE = "alice@mail.example", ALICE_PW = "alice123";
	public static final String DAVE = "dave@mail.example", DAVE_PW = "dave123";

	/** Logs alice in. */
	public static User login() {
		return login(ALICE, ALICE_PW);
	}

	/** Logs a seed user in from LoginActivity; afterwards Util.isSinaLogin is true and "user_instation" holds the user. */
	public static User login(String email, String password) {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, LoginActivity.class).putExtra("login_tag", "favorite");
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, intent).setup();
		LoginActivity a = c.get();
		((EditText) a.findViewById(R.id.loginEmail)).setText(email);
		((EditText) a.findViewById(R.id.loginPassword)).setText(password);
		a.findViewById(R.id.loginBtn).performClick();
		AppTest.waitUntil("login of " + email, () -> a.isFinishing());
		User u = (User) app.readObject("user_instation");
		assertNotNull("login of " + email + " failed", u);
		c.pause().stop().destroy();
		return u;
	}

	/** Logs out as MoreActivity's exit does (token, message flag, stored user). */
	public static void logout() {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		AccessTokenKeeper.clear(app);
		app.setProperty("message", "0");
		app.saveObject(null, "user_instation");
	}

	/** The first row of a table of the backend replacement's store whose key has the value, or null. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> serverRow(String table, String key, Object value) {
		return (Map<String, Object>) onStore("find", new Class<?>[] { String.class, String.class, Object.class }, table, key, value);
	}

	/** The rows of a table of the backend replacement's store whose key has the value. */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> serverRows(String table, String key, Object value) {
		Predicate<Map<String, Object>> keyHas = row -> String.valueOf(value).equals(String.valueOf(row.get(key)));
		return (List<Map<String, Object>>) onStore("where", new Class<?>[] { String.class, Predicate.class }, table, keyHas);
	}

	/** Calls a method of the store that the server in this JVM holds (package-private there), under its lock. */
	private static Object onStore(String method, Class<?>[] types, Object... args) {
		try {
			Field f = Class.forName("stubserver.StubServer").getDeclaredField("store");
			f.setAccessible(true);
			Object store = f.get(null);
			Method m = store.getClass().getDeclaredMethod(method, types);
			m.setAccessible(true);
			synchronized (store) {
				return m.invoke(store, args);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean loggedIn() {
		return Util.isSinaLogin(RuntimeEnvironment.getApplication());
	}
}
