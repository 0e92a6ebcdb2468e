/*
 * Robolectric tests of the home screen and of the update offer the splash makes at start. Each
 * test builds activities through home() or a Robolectric controller and records them in built, so
 * release() can tear them down. Each test runs against the server field from AppTestBase. Banner
 * work runs on MainActivity's banner executor, so bannerLoadsDone() drains that executor and then
 * the main looper before anything on screen is checked. freshBanner() and release() reset the
 * static banner time, the image library's cache and the published client version, so one test's
 * state never carries into the next.
 */
package com.quavavex.huaxiatiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.quavavex.huaxiatiku.activity.BootstarpActivity;
import com.quavavex.huaxiatiku.activity.ChapterListActivity;
import com.quavavex.huaxiatiku.activity.ExamRecordListAcvitiy;
import com.quavavex.huaxiatiku.activity.FavoriteActivity;
import com.quavavex.huaxiatiku.activity.LoginActivity;
import com.quavavex.huaxiatiku.activity.MainActivity;
import com.quavavex.huaxiatiku.activity.MockExamPapersActivity;
import com.quavavex.huaxiatiku.activity.MyErrorTopicListActivity;
import com.quavavex.huaxiatiku.activity.PersonalInfoAcitity;
import com.quavavex.huaxiatiku.activity.PersonalSettingActivity;
import com.quavavex.huaxiatiku.activity.TikuManagerActivity;
import com.quavavex.huaxiatiku.activity.ZhentiCategoryActivity;
import com.quavavex.huaxiatiku.business.AppUpdateService;
import com.quavavex.huaxiatiku.core.HuaXiaTikuApplication;
import com.quavavex.huaxiatiku.events.UserHeaderIconChange;
import com.quavavex.huaxiatiku.events.UserInfoChangeEvent;
import com.quavavex.huaxiatiku.events.UserLoginEvent;
import com.quavavex.huaxiatiku.services.AppUpdateDownloadService;
import com.quavavex.huaxiatiku.utils.SharePreferenceUtil;

import de.greenrobot.event.EventBus;

/** The home screen, its right menu, and the app update at start. */
public class HomeTest extends AppTestBase {

	/**
	 * Activities and services created by a test; release() passes them to BankTest.release after
	 * every test.
	 */
	private final List<Object> built = new ArrayList<>();

	@Before
	public void freshBanner() {
		// Zero makes the home screen treat the banner as never loaded, so every test starts with a
		// load, and the retry test relies on this value.
		HuaXiaTikuApplication.lastBannerUpdateTime = 0;
		// the image library keeps its memory cache and cache folder in statics, across tests
		com.androidquery.callback.BitmapAjaxCallback.clearCache();
		com.androidquery.util.AQUtility.setCacheDir(null);
	}

	@After
	public void release() throws Exception {
		// a banner load still running would set the shared update time during the next test
		bannerLoadsDone();
		// The activities are released only after the banner loads are drained, so a late load
		// result has no screen left to reach.
		BankTest.release(built);
		// Puts the published client version back to 1, undoing the publishClientVersionForTest(2)
		// of the update tests, so the next splash offers no update.
		server.publishClientVersionForTest(1);
	}

	private Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private MainActivity home() {
		// setup() runs create, start and resume, so the banner load has already been queued when
		// this returns.
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		built.add(m);
		return m;
	}

	private static List<String> dialogTexts() {
		return BankTest.dialogTexts();
	}

	private static void setPref(String key, String value) {
		SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).addStringData(key, value);
	}

	/** Waits until the banner loads queued so far have run, and their results reached the screen. */
	private static void bannerLoadsDone() throws Exception {
		// get throws TimeoutException after 15 seconds, failing the test instead of hanging on a
		// stuck load; idling the main looper afterwards runs what the finished loads posted to the
		// UI thread.
		MainActivity.getBannerExecutorService().submit(() -> { }).get(15, java.util.concurrent.TimeUnit.SECONDS);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static boolean isResource(Drawable d, int resId) {
		// getCreatedFromResId gives the resource a drawable was made from, which tells the
		// placeholder and broken-image resources apart from each other.
		return d != null && shadowOf(d).getCreatedFromResId() == resId;
	}

	private static boolean loadedImage(ImageView v) {
		// A picture fetched from the network is a BitmapDrawable with no source resource (id 0 or
		// below), unlike any resource placeholder.
		return v.getDrawable() instanceof BitmapDrawable && shadowOf(v.getDrawable()).getCreatedFromResId() <= 0;
	}

	/** The screen the activity started next, by class name; null when none. */
	private static String opened(android.app.Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Null also when the intent has no component, as with an implicit ACTION_VIEW; each call
		// takes the intent off the shadow's queue, so two calls in a row see two different starts.
		return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
	}

	private static void tapMenuItem(MainActivity m, int pos) {
		ListView menu = m.findViewById(R.id.list_functions);
		// A list click needs a row view, so one is built from the adapter at that position; pos is
		// passed as both position and id.
		menu.performItemClick(menu.getAdapter().getView(pos, null, menu), pos, pos);
	}

	/** Taps the positive button of the latest dialog when it says the text; false when no such dialog shows. */
	private static boolean confirm(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog must still be showing, so an earlier dismissed dialog with the same text does
		// not count as a fresh prompt.
		if (d == null || !d.isShowing() || !dialogTexts().contains(text)) {
			return false;
		}
		d.findViewById(R.id.positive).performClick();
		return true;
	}

	/**
	 * Prompt shown when an action needs a chosen bank and none is saved; confirm() matches this
	 * text exactly.
	 */
	private static final String ASK_BANK = "你尚未选择任何题库,是否现在就选择题库";

	@Test
	public void bannerLoadsFromTheServerSlidesAndOpensTheLinkOfItsPage() throws Exception {
		MainActivity m = home();
		ViewPager pager = m.findViewById(R.id.vp_banner);
		// The server publishes two banners, so a count of 2 means the load has reached the pager;
		// idleUntil polls for up to 15 s.
		assertTrue("no banner loaded", idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2, 15000));
		bannerLoadsDone();
		assertTrue("the banner images did not load", idleUntil(() -> loadedImage(pager.getChildAt(0).findViewById(R.id.img_banner_page))
				&& loadedImage(pager.getChildAt(1).findViewById(R.id.img_banner_page)), 15000));
		// it slides on its own, one page per interval, and the line indicator follows
		assertTrue("the banner did not slide", idleUntil(() -> pager.getCurrentItem() == 1, 10000));
		// Time at which page 1 showed, used below to prove the return to page 0 came more than a
		// second later.
		long shownAt = System.currentTimeMillis();
		// LinePageIndicator keeps its lit line in the private field currentPage, so reflection is
		// the only way to read it.
		java.lang.reflect.Field lit = com.viewpagerindicator.LinePageIndicator.class.getDeclaredField("currentPage");
		lit.setAccessible(true);
		assertEquals("the indicator's lit line did not follow", 1, lit.getInt(m.findViewById(R.id.view_banner_indicator)));
		assertTrue(idleUntil(() -> pager.getCurrentItem() == 0, 10000));
		// one slide show: the next page comes an interval (4 s) later, not at once from a second one
		assertTrue("the banner left its page at once", System.currentTimeMillis() - shownAt > 1000);
		// Each page's click starts an ACTION_VIEW intent carrying its link; links are collected
		// without relying on the order of the pager's children.
		List<String> links = new ArrayList<>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).findViewById(R.id.img_banner_page).performClick();
			Intent view = shadowOf(m).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			links.add(view.getDataString());
		}
		assertTrue(links.contains(server.baseUrl() + "/ssyx/static/img/banner1.png"));
		assertTrue(links.contains(server.baseUrl() + "/ssyx/static/img/banner2.png"));
	}

	@Test
	public void failedBannerLoadIsRetriedOnResumeAndALoadedOneKeptForTwoHours() throws Exception {
		// The banner list API; while it fails, the first load ends with an empty pager.
		String path = "/ssyx/index.php/api/bannerget/bannerdata";
		server.failPathForTest(path, true);
		org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		built.add(c.get());
		ViewPager pager = c.get().findViewById(R.id.vp_banner);
		try {
			bannerLoadsDone();
			assertEquals(0, pager.getAdapter().getCount());
			// A failed load leaves the time at 0, which is what makes the next resume try again.
			assertEquals(0, HuaXiaTikuApplication.lastBannerUpdateTime);
		} finally {
			server.failPathForTest(path, false);
		}
		// Resuming runs the refresh check; with the time still 0 the load runs again, now against
		// a working path.
		c.pause().resume();
		bannerLoadsDone();
		assertEquals(2, pager.getAdapter().getCount());
		// Kept so that an identity comparison shows whether a later load replaced the adapter.
		Object loaded = pager.getAdapter();
		c.pause().resume();
		bannerLoadsDone();
		assertTrue("the banner was loaded again within two hours", pager.getAdapter() == loaded);
		// Moving the stored time back by one BANNER_UPDATE_INTERVAL makes the last load look a
		// full interval old: a load at time T now reads as T minus the interval, so the next
		// resume counts it as due.
		HuaXiaTikuApplication.lastBannerUpdateTime -= AppConfig.BANNER_UPDATE_INTERVAL;
		c.pause().resume();
		bannerLoadsDone();
		assertTrue("the banner was not loaded again after two hours", pager.getAdapter() != loaded);
		// the slide show ends with the home screen
		c.pause().stop().destroy();
		// Runs any slide step already posted, so the wait below sees only steps scheduled after
		// destroy.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		int shown = pager.getCurrentItem();
		// Five seconds is longer than the 4 s slide interval, so a slide show still running would
		// move the page.
		assertFalse("the slide show outlived the home screen", idleUntil(() -> pager.getCurrentItem() != shown, 5000));
		// The home screen registers on the default bus, and destroy must unregister it, or later
		// events would reach a dead activity.
		assertFalse("the closed home screen stayed on the event bus", EventBus.getDefault().isRegistered(c.get()));
	}

	@Test
	public void bannerImageThatFailsShowsTheBrokenImage() throws Exception {
		// Only the first banner's picture fails, so the test tells a per-image fallback apart from
		// a failure of the whole banner.
		String path = "/ssyx/static/img/banner1.png";
		server.failPathForTest(path, true);
		try {
			MainActivity m = home();
			ViewPager pager = m.findViewById(R.id.vp_banner);
			assertTrue(idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2, 15000));
			bannerLoadsDone();
			ImageView first = pager.getChildAt(0).findViewById(R.id.img_banner_page);
			ImageView second = pager.getChildAt(1).findViewById(R.id.img_banner_page);
			assertTrue("the failed image is not shown broken", idleUntil(() -> isResource(first.getDrawable(), R.drawable.banner_broke)
					&& loadedImage(second), 15000));
		} finally {
			server.failPathForTest(path, false);
		}
	}

	@Test
	public void contentButtonsAndMenuItemsOpenTheirScreensWhenABankIsChosen() throws Exception {
		// A saved bank choice is needed for the content buttons and the first menu items to open
		// their screens directly.
		chosenBank("1", "2");
		MainActivity m = home();
		m.findViewById(R.id.btn_open_zhenti).performClick();
		assertEquals(ZhentiCategoryActivity.class.getName(), opened(m));
		m.findViewById(R.id.btn_zhangjie_lianxi).performClick();
		assertEquals(ChapterListActivity.class.getName(), opened(m));
		m.findViewById(R.id.btn_mock_exam).performClick();
		assertEquals(MockExamPapersActivity.class.getName(), opened(m));
		// The menu's rows in order from position 0; position 4 (settings) is also used by
		// SettingsTest.
		Class<?>[] menu = { FavoriteActivity.class,
				MyErrorTopicListActivity.class,
				ExamRecordListAcvitiy.class,
				TikuManagerActivity.class,
				PersonalSettingActivity.class };
		for (int i = 0; i < menu.length; i++) {
			tapMenuItem(m, i);
			assertEquals(menu[i].getName(), opened(m));
		}
	}

	@Test
	public void withoutABankThePromptLeadsToTheBankManager() {
		MainActivity m = home();
		m.findViewById(R.id.btn_zhangjie_lianxi).performClick();
		// Chapter practice opens even with no bank chosen.
		assertEquals("chapter practice asks for no bank, as coded", ChapterListActivity.class.getName(), opened(m));
		int[] buttons = { R.id.btn_open_zhenti, R.id.btn_mock_exam };
		for (int b : buttons) {
			m.findViewById(b).performClick();
			// With no bank, nothing opens at once; the prompt shows, and only its positive button
			// leads on to the bank manager.
			assertNull(opened(m));
			assertTrue(confirm(ASK_BANK));
			assertEquals(TikuManagerActivity.class.getName(), opened(m));
		}
		// Only the first three menu rows are checked here; the bank manager and settings rows need
		// no bank.
		for (int i = 0; i < 3; i++) {
			tapMenuItem(m, i);
			assertNull(opened(m));
			assertTrue("menu item " + i + " did not ask for a bank", confirm(ASK_BANK));
			assertEquals(TikuManagerActivity.class.getName(), opened(m));
		}
	}

	@Test
	public void menuOpensFromItsButtonClosesOnBackAndBackAsksBeforeLeaving() {
		MainActivity m = home();
		m.findViewById(R.id.left_menu_button).performClick();
		assertTrue(m.resideMenu.isOpened());
		// The first back press only closes the open menu and keeps the screen.
		m.onBackPressed();
		assertFalse(m.resideMenu.isOpened());
		assertFalse(m.isFinishing());
		// A nonzero time lets the last assertion show that leaving resets it to 0.
		HuaXiaTikuApplication.lastBannerUpdateTime = 1;
		m.onBackPressed();
		assertFalse("left without asking", m.isFinishing());
		// The exit question embeds the app name read from resources.
		assertTrue(confirm("是否退出'" + m.getString(R.string.app_name) + "'?"));
		assertTrue(m.isFinishing());
		assertEquals("the next home screen would show no banner", 0, HuaXiaTikuApplication.lastBannerUpdateTime);
	}

	@Test
	public void avatarButtonAndUserEvents() throws Exception {
		MainActivity m = home();
		TextView nickname = m.findViewById(R.id.text_user_nickname);
		m.findViewById(R.id.btn_to_login).performClick();
		// Before login, the avatar button leads to the login screen; after UserLoginEvent it leads
		// to personal info.
		assertEquals(LoginActivity.class.getName(), opened(m));
		loggedInUser("13900007001", "secret1");
		// The nickname is checked straight after post, so the event reaches the home screen on the
		// posting thread.
		EventBus.getDefault().post(new UserLoginEvent());
		// The expected nickname ends with the logged-in phone's last four digits, here 7001.
		assertEquals("用户7001", nickname.getText().toString());
		m.findViewById(R.id.btn_to_login).performClick();
		assertEquals(PersonalInfoAcitity.class.getName(), opened(m));
		setPref("user_nickname", "新名字");
		// The home screen rereads the saved nickname when UserInfoChangeEvent arrives.
		EventBus.getDefault().post(new UserInfoChangeEvent());
		assertEquals("新名字", nickname.getText().toString());
		ImageView avatar = m.findViewById(R.id.img_user_head);
		// The avatar starts as a resource image, not a fetched bitmap.
		assertFalse(loadedImage(avatar));
		// Any image the server serves can act as the avatar; the second banner picture is reused.
		setPref("user_avatar", server.baseUrl() + "/ssyx/static/img/banner2.png");
		EventBus.getDefault().post(new UserHeaderIconChange());
		assertTrue("the new avatar was not shown", idleUntil(() -> loadedImage(avatar), 15000));
	}

	// ---- the app update at start

	private static boolean dialogAsked() {
		// The title text of the update offer dialog.
		return dialogTexts().contains("下载提示");
	}

	/** Runs the splash until it routes on; returns the screens it started. */
	private List<String> splashRoutes(BootstarpActivity splash) {
		List<String> routes = new ArrayList<>();
		// The result of idleUntil is ignored: a splash that never finishes returns what it started
		// so far, and the caller's list assertion then fails.
		idleUntil(() -> splash.isFinishing(), 15000);
		Intent next;
		// All started intents are drained, so a splash that routes twice shows up as two entries.
		while ((next = shadowOf(splash).getNextStartedActivity()) != null) {
			routes.add(next.getComponent().getClassName());
		}
		return routes;
	}

	@Test
	public void equalVersionOrUnreachableServerGoesStraightOn() {
		BootstarpActivity splash = Robolectric.buildActivity(BootstarpActivity.class).setup().get();
		// With the default published version and no saved user id, the splash offers nothing and
		// routes to login.
		assertEquals(Arrays.asList(LoginActivity.class.getName()), splashRoutes(splash));
		assertFalse(dialogAsked());
		String path = "/ssyx/static/client/softwareupdate.xml";
		// With the update file unreachable, the splash still routes on, now to the main screen
		// because a user id is saved.
		server.failPathForTest(path, true);
		try {
			setPref("user_uid", "1001");
			BootstarpActivity again = Robolectric.buildActivity(BootstarpActivity.class).setup().get();
			assertEquals(Arrays.asList(MainActivity.class.getName()), splashRoutes(again));
			assertFalse(dialogAsked());
		} finally {
			server.failPathForTest(path, false);
		}
	}

	@Test
	public void declinedUpdateGoesOnToLoginAndDownloadsNothing() throws Exception {
		// Publishing version 2 makes the splash offer an update, as the dialog check below shows.
		server.publishClientVersionForTest(2);
		BankTest.service(AppUpdateDownloadService.class, built);
		BootstarpActivity splash = Robolectric.buildActivity(BootstarpActivity.class).setup().get();
		assertTrue("no update was offered", idleUntil(HomeTest::dialogAsked, 15000));
		assertFalse(splash.isFinishing());
		// The negative button declines the offer, and routing then goes on as usual.
		ShadowDialog.getLatestDialog().findViewById(R.id.negative).performClick();
		assertEquals(Arrays.asList(LoginActivity.class.getName()), splashRoutes(splash));
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// No notification at all means no download was started.
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void acceptedUpdateDownloadsWithNotificationsAndInstallsOnlyThisAppsPackage() throws Exception {
		server.publishClientVersionForTest(2);
		BankTest.service(AppUpdateDownloadService.class, built);
		// The download folder has to exist before the download starts.
		assertTrue("the update's folder is missing", new File(AppUpdateService.DEFAULT_TEMP_PKG_FOLDER).isDirectory());
		BootstarpActivity splash = Robolectric.buildActivity(BootstarpActivity.class).setup().get();
		assertTrue("no update was offered", idleUntil(HomeTest::dialogAsked, 15000));
		ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
		// the download's notifications, as each piece of the service's work reaches the main thread
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		List<String> shown = new ArrayList<>();
		// statusMsgBook maps download status codes to their texts; the success text marks the end
		// of the download.
		String done = AppUpdateDownloadService.statusMsgBook.get(AppUpdateDownloadService.DOWNLOAD_STATUS_SUCESS);
		assertTrue("the download did not finish", BankTest.stepUntil(() -> {
			Notification n = shadowOf(nm).getNotification(AppUpdateDownloadService.APP_UPDATE_NOTIFY_ID);
			// The progress layout has no status text, so it is recorded as "progress"; any other
			// layout is inflated from its RemoteViews to read the status text.
			String now = n == null ? null : n.contentView.getLayoutId() == R.layout.notify_app_update_progress ? "progress"
					: ((TextView) n.contentView.apply(app(), null).findViewById(R.id.text_app_update_status)).getText().toString();
			// Only changes are recorded, so many progress updates collapse into one entry, giving
			// the order start, progress, success.
			if (now != null && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(now))) {
				shown.add(now);
			}
			return done.equals(now);
		}));
		assertEquals(Arrays.asList(AppUpdateDownloadService.statusMsgBook.get(AppUpdateDownloadService.DOWNLOAD_STATUS_START),
				"progress", done), shown);
		assertEquals(Arrays.asList(LoginActivity.class.getName()), splashRoutes(splash));
		// The folder must hold exactly one file, the downloaded package.
		File[] pkgs = new File(AppUpdateService.DEFAULT_TEMP_PKG_FOLDER).listFiles();
		assertEquals(1, pkgs.length);
		try (java.util.zip.ZipFile pkg = new java.util.zip.ZipFile(pkgs[0])) {
			// The version.txt entry shows the file is the archive the server published.
			assertNotNull("not the package the server published", pkg.getEntry("version.txt"));
		}
		// the server's package is a stand-in archive, not a package of this app: the package manager reads
		// no package from it, so the signature check refuses it and no installer opens
		assertNull(app().getPackageManager().getPackageArchiveInfo(pkgs[0].getAbsolutePath(), android.content.pm.PackageManager.GET_SIGNATURES));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Nothing was started on the application after idling, so no installer was opened.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}
}
