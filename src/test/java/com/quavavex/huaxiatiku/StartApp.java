package com.quavavex.huaxiatiku;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.quavavex.huaxiatiku.activity.BootstarpActivity;

/**
 * The README's start command: launches the manifest's launcher activity against the replacement server
 * and prints each screen it reaches, with the texts it shows. Not one of the tests (its name keeps it
 * out of the default test run).
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("replacement server: " + server.baseUrl());
		Activity screen = Robolectric.buildActivity(BootstarpActivity.class).setup().get();
		for (int i = 0; i < 10 && screen != null; i++) {
			System.out.println("== " + screen.getClass().getSimpleName() + " ==");
			for (String text : shownTexts(screen)) {
				System.out.println("   " + text);
			}
			Intent next = nextStarted(screen, 5000);
			screen = next == null ? null : open(next);
		}
	}
}
