package com.weldatix.vlife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;

import com.weldatix.vlife.view.InitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The README's start command: the host's part of a launch. It opens the launcher activity as the
 * system does and follows the app's own flow, printing each screen as it comes (its activity and its
 * visible texts), answering a dialog with its first choice (the language with vlife.language), until
 * the main tabs show. The location is the setting vlife.location ("lat,lng"; none: no fix).
 */
public class Launcher extends AppTest {

	@Test
	public void launch() {
		String at = System.getProperty("vlife.location", "32.7801,-96.8005");
		if (!at.isEmpty()) {
			deviceAt(Double.parseDouble(at.split(",")[0]), Double.parseDouble(at.split(",")[1]));
		}
		Activity screen = Robolectric.buildActivity(InitActivity.class).setup().get();
		show(screen);
		for (int step = 0; step < 10 && !(screen instanceof TabActivity); step++) {
			final Intent[] next = new Intent[1];
			long end = System.currentTimeMillis() + 20000;
			waitUntil("the app's next step", () -> (next[0] = nextStarted()) != null || showing() != null
					|| System.currentTimeMillis() > end);
			if (next[0] == null && showing() == null) {
				System.out.println("== the app stays on " + screen.getClass().getName());
				break;
			}
			if (next[0] == null) {
				AlertDialog dialog = showing();
				System.out.println("== dialog: " + shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage());
				if (dialog.getListView() != null) {
					for (CharSequence item : shadowOf(dialog).getItems()) System.out.println(item);
					shadowOf(dialog).clickOnItem(Integer.getInteger("vlife.language", 2));
				} else {
					dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
					shadowOf(android.os.Looper.getMainLooper()).idle();
				}
				ShadowAlertDialog.reset();
				continue;
			}
			screen = open(activityClass(next[0]), next[0]);
			show(screen);
		}
		if (screen instanceof TabActivity) {
			Activity tab = openCurrentTab((TabActivity) screen);
			settle(5000);
			show(tab);
		}
	}

	private static AlertDialog showing() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void show(Activity screen) {
		System.out.println("== screen: " + screen.getClass().getName());
		System.out.println(texts(screen.getWindow().getDecorView()));
	}
}
