/*
 * Shared setup and view helpers for the practice tests. Before each test, a user is logged in
 * under the subclass's tel(), a bank is chosen, and an Events collector is registered on the
 * default EventBus; it is unregistered after the test. rows and exec open the chosen bank's
 * database file directly on each call and close it, so tests can seed data and check what the
 * screens wrote. The view helpers lay out lists tall enough to reach every row, find rows by exact
 * text, tap them as an item click, and wait for pager pages and tip dialogs to show text.
 */
package com.quavavex.huaxiatiku.practice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavavex.huaxiatiku.AppTestBase;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.core.BaseFragmentPagerAdapter;

import de.greenrobot.event.EventBus;

/** What the practice tests share: a user with a chosen bank, the events the pages post, and ways to tap the screens. */
public abstract class PracticeTestSupport extends AppTestBase {

	/**
	 * The database file of the chosen bank, set in userWithBank; rows and exec open it by path.
	 */
	protected File bank;
	/**
	 * The logged-in user's id, which the expected record rows include.
	 */
	protected String uid;
	protected final Events events = new Events();

	/** Records the sync events the practice screens post (the sync service itself is not running). */
	public static class Events {
		public final List<Object> posted = new ArrayList<>();

		public void onEvent(com.quavavex.huaxiatiku.events.UploadMyErrorTopicEvent e) {
			posted.add(e);
		}

		public void onEvent(com.quavavex.huaxiatiku.events.AddToFavoriteEvent e) {
			posted.add(e);
		}

		public void onEvent(com.quavavex.huaxiatiku.events.RemoveFromFavoriteEvent e) {
			posted.add(e);
		}
	}

	/**
	 * The login each subclass uses; each class supplies its own so their users differ.
	 */
	protected abstract String tel();

	/**
	 * Login comes before choosing the bank, and both come before registering, so events the
	 * screens post during a test are all collected.
	 */
	@Before
	public void userWithBank() throws Exception {
		uid = loggedInUser(tel(), "secret8");
		bank = chosenBank("1", "2");
		EventBus.getDefault().register(events);
	}

	/**
	 * Without this, earlier test instances would stay subscribed and keep collecting events from
	 * later tests.
	 */
	@After
	public void unregister() {
		EventBus.getDefault().unregister(events);
	}

	/** Rows of a query on the chosen bank, each row its columns joined by "|". */
	protected List<String> rows(String sql, String... args) {
		// A NULL column appends as the text "null"; for example, tid 10111 with is_true 2 and
		// answer B becomes "10111|2|B".
		List<String> out = new ArrayList<>();
		// Opened fresh each call, so the query sees whatever the screens have committed by then.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bank.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		try (Cursor c = db.rawQuery(sql, args)) {
			while (c.moveToNext()) {
				StringBuilder row = new StringBuilder();
				for (int i = 0; i < c.getColumnCount(); i++) {
					row.append(i == 0 ? "" : "|").append(c.getString(i));
				}
				out.add(row.toString());
			}
		} finally {
			db.close();
		}
		return out;
	}

	/**
	 * Runs one statement on the chosen bank, binding args to its ? placeholders; tests use it to
	 * seed or alter data before opening a screen.
	 */
	protected void exec(String sql, Object... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bank.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		try {
			db.execSQL(sql, args);
		} finally {
			db.close();
		}
	}

	@SuppressWarnings("unchecked")
	protected static <T extends View> T refreshable(Activity a, int id) {
		// The id must name a PullToRefreshBase, otherwise the cast fails; T is whatever view it
		// wraps, chosen by the caller.
		return ((PullToRefreshBase<T>) a.findViewById(id)).getRefreshableView();
	}

	/**
	 * Depth-first search for a TextView whose trimmed text equals the given text exactly. "2" does
	 * not match "12", which lets grid numbers be found by their number alone.
	 */
	protected static boolean contains(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (contains(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The row of a list or grid holding the text; the list is laid out tall enough to show every row, as scrolling would. */
	protected static View row(AbsListView list, String text) {
		// Pending main-looper work such as adapter updates runs first, so the list has its current
		// rows.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// A list only creates child views for rows within its height. Laying it out 480 by 4000
		// pixels makes every row of these short lists a child that can be searched.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (contains(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		// Null when no row holds the text, which callers use inside waits as "not loaded yet".
		return null;
	}

	/** Taps the row holding the text, as a finger on the list does. */
	protected static void tapRow(AbsListView list, String text) {
		View r = row(list, text);
		if (r == null) {
			throw new AssertionError("no row '" + text + "' in the list");
		}
		// The position comes from the found view, so it stays correct in grouped or expandable
		// lists where it differs from the child index.
		int pos = list.getPositionForView(r);
		list.performItemClick(r, pos, list.getItemIdAtPosition(pos));
		// Idles again so work the click listener posted has run before the caller checks the
		// result.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The shown topic page of a practice pager. */
	protected static View page(Activity pager) {
		// The page view can be null until the pager has created its current fragment; pageShowing
		// waits through that.
		ViewPager vp = (ViewPager) pager.findViewById(R.id.viewpager_chapter_topics);
		return ((BaseFragmentPagerAdapter) vp.getAdapter()).getItem(vp.getCurrentItem()).getView();
	}

	/** Waits for the shown page to show the text (its topic loads on a worker thread). */
	protected static View pageShowing(Activity pager, String text) {
		if (!idleUntil(() -> page(pager) != null && shownTexts(pager).stream().anyMatch(s -> s.contains(text)), 10000)) {
			// On a timeout, the failure message lists every text the pager showed so the mismatch
			// can be seen.
			throw new AssertionError("the page never showed '" + text + "': " + shownTexts(pager));
		}
		return page(pager);
	}

	/** The texts shown on one page. */
	protected static List<String> texts(View v) {
		// Texts are collected in depth-first view order, trimmed, leaving out empty ones.
		List<String> out = new ArrayList<>();
		collectTexts(v, out);
		return out;
	}

	private static void collectTexts(View v, List<String> out) {
		// A hidden view is skipped together with all its children, so text inside a collapsed or
		// gone area never counts.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
			out.add(((TextView) v).getText().toString().trim());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The text of the tip dialog the screens show in place of a toast, waited for. */
	protected static String tip(String expected) {
		// The result of the wait is ignored on purpose: the text is returned either way so the
		// caller's assertEquals shows what was actually shown.
		idleUntil(() -> tipText().contains(expected), 10000);
		return tipText();
	}

	private static String tipText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// An empty string stands for no tip yet: no dialog at all, or a latest dialog that is not
		// a tip layout.
		if (d == null || d.findViewById(R.id.title_bottom) == null) {
			return "";
		}
		return ((TextView) d.findViewById(R.id.title_bottom)).getText().toString();
	}

	/** Opens the screen the activity started next, failing if it started none. */
	protected static <T extends Activity> T follow(Activity from) throws Exception {
		// Waits up to 10 seconds for the started intent, then opens it.
		Intent next = nextStarted(from, 10000);
		if (next == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " opened no screen");
		}
		return open(next);
	}

	/** Opens the screen, then crashes a thread: the error must still reach the handler installed before. */
	protected static void assertCrashReachesTheHandlerInstalledBefore(Class<? extends Activity> screen) throws Exception {
		// The earlier handler is kept so the finally block can put it back for later tests
		// whatever the outcome.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> handed = new ArrayList<>();
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handed.add(ex));
		try {
			// Creating the screen is where it could replace the default handler.
			Robolectric.buildActivity(screen).setup();
			Thread worker = new Thread(() -> {
				throw new IllegalStateException("crash");
			});
			// An uncaught exception is handed to the default handler on the dying thread before it
			// ends, so after join the list is complete.
			worker.start();
			worker.join();
			// Exactly one delivery of this crash, so the handler in place must pass the error on
			// rather than swallow it or report it twice.
			assertEquals(1, handed.size());
			assertEquals("crash", handed.get(0).getMessage());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
