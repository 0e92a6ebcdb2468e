/*
 * Shared setup for Robolectric tests: one replacement server per JVM with its addresses placed in
 * system properties, and a reset of the image library's statics before each test. Helpers drive
 * the main looper while background threads run, follow the activities a screen starts, and read
 * the texts a screen shows. Other helpers prepare a registered or logged-in user and an installed,
 * chosen question bank. The server helpers rely on startServer, which @BeforeClass runs before any
 * subclass test, and the user and bank helpers write the app's shared preferences, so they need
 * the application to exist.
 */
package com.quavavex.huaxiatiku;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;

import com.quavavex.huaxiatiku.utils.Http;
import com.quavavex.huaxiatiku.utils.SharePreferenceUtil;
import com.quavavex.huaxiatiku.utils.ZipUtils;

import replacement.server.ReplacementServer;

/**
 * Base of the app's tests: starts the replacement server once and points the app at it through the
 * settings the README names, before the application is created; helpers to let background work finish
 * and to follow the screens the app opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Static and checked for null below, so every test class in the same JVM reuses one server and
	 * its ports; nothing here stops it.
	 */
	protected static ReplacementServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			// Port 0 lets the system pick a free port; baseUrl and smtpPort then report what was
			// actually bound.
			server = ReplacementServer.start(0);
			System.setProperty("huaxia.server", server.baseUrl());
			System.setProperty("huaxia.smtp", "127.0.0.1:" + server.smtpPort());
		}
	}

	/**
	 * The image library keeps its memory cache and its in-flight fetches in statics: a fetch that an
	 * earlier test's screen left unfinished would hold every later load of the same URL.
	 */
	@Before
	public void freshImageLoader() {
		com.androidquery.callback.AbstractAjaxCallback.cancel();
		com.androidquery.callback.BitmapAjaxCallback.clearCache();
	}

	/** Runs the main looper until the condition holds, letting background threads work meanwhile. */
	public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
		// The condition is checked after each idle pass and before the deadline test, so it gets
		// one last look even with a timeout of zero.
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				// The pause gives background threads time to post their results to the main
				// looper; an interrupt ends the wait as a failure.
				Thread.sleep(25);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Waits for the activity to start another screen and returns that screen's intent, or null. */
	public static Intent nextStarted(Activity from, long timeoutMs) {
		final Intent[] found = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the lambda stores it in the
		// one-element array; a second call would not see it again.
		idleUntil(() -> (found[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMs);
		return found[0];
	}

	/** Builds, creates, starts and resumes the screen that the intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		// The intent must name an explicit component, otherwise getComponent returns null and this
		// throws; setup runs create, start, postCreate, resume and visible.
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The texts a person sees on the screen: every shown TextView (buttons included), in layout order. */
	public static List<String> shownTexts(Activity activity) {
		List<String> out = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A view that is not VISIBLE hides its whole subtree, so its children are not visited
		// either.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// Blank texts are dropped and the rest trimmed, so layout whitespace never shows up as
			// an entry.
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/**
	 * A user registered on the replacement server (getCode, register) and logged in there; the session
	 * is saved under the keys LoginActivity uses. Returns the uid.
	 */
	public static String loggedInUser(String tel, String password) throws Exception {
		registeredUser(tel, password);
		// Login goes under ssyx while registration goes under app; the response's data object must
		// hold every key copied below, or getString throws JSONException.
		JSONObject data = new JSONObject(new Http().doPost(server.baseUrl() + "/ssyx/index.php/api/member/login", pairs("tel", tel, "password", password)))
				.getJSONObject("data");
		SharePreferenceUtil prefs = SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
		for (String key : new String[] { "uid", "token", "nickname", "tel", "avatar" }) {
			// Each value is stored under a user_ prefix, e.g. uid becomes user_uid.
			prefs.addStringData("user_" + key, data.getString(key));
		}
		return data.getString("uid");
	}

	/** A user registered on the replacement server (getCode, then register with the code it sent). */
	public static void registeredUser(String tel, String password) throws Exception {
		Http http = new Http();
		String base = server.baseUrl();
		http.doPost(base + "/app/index.php/api/member/getCode", pairs("tel", tel));
		// The nickname ends with the number's last four characters, e.g. 13800001234 gives 用户1234,
		// so tel needs at least four. lastCode is read only after getCode has run, which fixes the
		// order of the two posts.
		http.doPost(base + "/app/index.php/api/member/register",
				pairs("tel", tel, "nickname", "用户" + tel.substring(tel.length() - 4), "password", password, "code", server.lastCode(tel)));
	}

	/**
	 * Puts the server's question bank into the current user's mm folder and chooses it, as the bank
	 * manager leaves things after a download. Returns the database file.
	 */
	public static File chosenBank(String catId1, String catId2) throws Exception {
		// e.g. catId1 1 and catId2 2 give tiku_1_2, the name used for both the archive URL and the
		// .db3 file.
		String name = "tiku_" + catId1 + "_" + catId2;
		File zip = File.createTempFile(name, ".zip");
		new Http().download(server.baseUrl() + "/ssyx/static/tiku/" + name + ".zip", zip);
		File mm = new File(AppConfig.getSD_PATH(), "mm");
		File db = new File(mm, name + ".db3");
		mm.mkdirs();
		// The archive's single entry is extracted beside the temporary zip and then moved into mm
		// under the bank's name.
		ZipUtils.extraZipFileSingEntiy(zip, zip.getParentFile()).renameTo(db);
		SharePreferenceUtil prefs = SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
		prefs.addStringData("cat_id", catId1);
		prefs.addStringData("cat_id2", catId2);
		prefs.addStringData("cat_name", name);
		prefs.addStringData("cat_fullname", name);
		// Only the file name is stored, not its folder.
		prefs.addStringData("app_cat_dbpath", db.getName());
		return db;
	}

	/**
	 * Reads the arguments as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
	 * at the last key.
	 */
	private static java.util.List<org.apache.http.NameValuePair> pairs(String... kv) {
		java.util.List<org.apache.http.NameValuePair> out = new ArrayList<>();
		for (int i = 0; i < kv.length; i += 2) {
			out.add(new org.apache.http.message.BasicNameValuePair(kv[i], kv[i + 1]));
		}
		return out;
	}
}
