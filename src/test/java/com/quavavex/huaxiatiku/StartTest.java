/*
 * Builds the splash and reads the first screen it starts within 10 s: login when no user id is
 * saved, main when one is.
 */
package com.quavavex.huaxiatiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.quavavex.huaxiatiku.activity.BootstarpActivity;
import com.quavavex.huaxiatiku.activity.LoginActivity;
import com.quavavex.huaxiatiku.activity.MainActivity;
import com.quavavex.huaxiatiku.utils.SharePreferenceUtil;

/** The start: the splash checks for an update, then routes on the saved user id. */
public class StartTest extends AppTestBase {

	private String routeFromSplash() {
		BootstarpActivity splash = Robolectric.buildActivity(BootstarpActivity.class).setup().get();
		Intent next = nextStarted(splash, 10000);
		// Fails with a message instead of a NullPointerException when the splash routes nowhere.
		assertNotNull("the splash opened no screen", next);
		return next.getComponent().getClassName();
	}

	@Test
	public void freshInstallReachesLogin() {
		assertEquals(LoginActivity.class.getName(), routeFromSplash());
	}

	@Test
	public void savedUserIdReachesMain() {
		// Only a saved uid is needed; "1001" needs no matching account on the server.
		SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).addStringData("user_uid", "1001");
		assertEquals(MainActivity.class.getName(), routeFromSplash());
	}
}
