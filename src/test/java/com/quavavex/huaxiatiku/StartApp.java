/*
 * Launches the splash and follows the app from screen to screen, printing each screen's class name
 * and the texts it shows. It stops after ten screens or when a screen starts nothing within 10 s.
 * On the login screen it registers a user on the server and fills and submits the form, so the
 * walk goes on past login.
 */
package com.quavavex.huaxiatiku;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.quavavex.huaxiatiku.activity.BootstarpActivity;
import com.quavavex.huaxiatiku.activity.LoginActivity;

/**
 * The README's start command: launches the manifest's launcher activity against the replacement server
 * and prints each screen it reaches, with the texts it shows. On the login screen it logs in as a user
 * registered on the server (phone 13800000000, password demo123), as a person would type it. Not one of the tests (its name keeps it
 * out of the default test run).
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("replacement server: " + server.baseUrl());
		Activity screen = Robolectric.buildActivity(BootstarpActivity.class).setup().get();
		// The bound of ten keeps a loop between screens from running forever.
		for (int i = 0; i < 10 && screen != null; i++) {
			System.out.println("== " + screen.getClass().getSimpleName() + " ==");
			for (String text : shownTexts(screen)) {
				System.out.println("   " + text);
			}
			if (screen instanceof LoginActivity) {
				// Registering first lets the login succeed even against a fresh server.
				registeredUser("13800000000", "demo123");
				System.out.println("   (logging in as 13800000000 / demo123)");
				((EditText) screen.findViewById(R.id.edit_user_mobile)).setText("13800000000");
				((EditText) screen.findViewById(R.id.edit_password)).setText("demo123");
				screen.findViewById(R.id.bt_to_login).performClick();
			}
			Intent next = nextStarted(screen, 10000);
			// open() from the base class builds the activity the intent names, or the walk ends
			// when nothing was started.
			screen = next == null ? null : open(next);
		}
	}
}
