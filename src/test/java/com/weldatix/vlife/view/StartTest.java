package com.weldatix.vlife.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.weldatix.vlife.AppTest;
import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.view.common.MainTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends AppTest {

	@Test
	public void firstRunInTheDefaultCityReachesTheMainTabs() throws Exception {
		deviceAt(32.7801, -96.8005);
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		waitUntil("the language choice", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		System.out.println("DLG title=" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle() + " msg=" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Intent next = nextStarted();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		AppContext app = (AppContext) init.getApplication();
		assertEquals("853", app.getProperty("gps_current_loc_city_id"));
		MainTabActivity tabs = open(MainTabActivity.class, next);
		long end = System.currentTimeMillis() + 6000;
		waitUntil("a while", () -> System.currentTimeMillis() > end);
		android.app.Activity home = openCurrentTab(tabs);
		long end2 = System.currentTimeMillis() + 6000;
		waitUntil("a while", () -> System.currentTimeMillis() > end2);
		System.out.println("TABS " + home);
		System.out.println(texts(home.getWindow().getDecorView()));
	}
}
