/*
 * Drives the bank manager screen and the download monitor service against the replacement server.
 * The tests check the list rows, the stored preferences, the local category records and the
 * database files that downloading, choosing, updating and removing a bank leave behind, and also
 * the failure paths of the archive and HTTP helpers. Each test records the services, activities
 * and subscribers it makes in built. Afterwards release unregisters them from the default
 * EventBus, closes any dialogs still shown and empties the monitor's static task queue, so nothing
 * reaches the next test. Most tests join the application's monitor service before opening the
 * manager.
 */
package com.quavavex.huaxiatiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavavex.huaxiatiku.activity.TikuManagerActivity;
import com.quavavex.huaxiatiku.db.dao.impl.LocalCategoryDaoImpl;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_local_category;
import com.quavavex.huaxiatiku.events.TikuDownloadStatusChangeEvent;
import com.quavavex.huaxiatiku.services.TikuDownloadMonitorService;
import com.quavavex.huaxiatiku.utils.Http;
import com.quavavex.huaxiatiku.utils.SharePreferenceUtil;
import com.quavavex.huaxiatiku.utils.ZipUtils;

import de.greenrobot.event.EventBus;

/** The question-bank manager: list, download and install, choose, check for update, remove. */
public class BankTest extends AppTestBase {

	/**
	 * JUnit makes a new instance for each test method, so each test starts with its own empty
	 * list.
	 */
	private final List<Object> built = new ArrayList<>();

	@After
	public void release() {
		release(built);
		// The queue is static, so a task left by one test would otherwise still be there in the
		// next.
		TikuDownloadMonitorService.TIKU_DOWNLOAD_TASK_QUEUE.clear();
	}

	/** The service the application started, joined as the app's own start does; kept for release(). */
	static <T> T service(Class<T> cls, List<Object> built) {
		Intent started;
		// Started services are consumed in order, and those of other classes are skipped and lost,
		// so this must run before anything else reads the started services.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (started.getComponent().getClassName().equals(cls.getName())) {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				T s = (T) Robolectric.buildService((Class) cls, started).create().startCommand(0, 0).get();
				built.add(s);
				return s;
			}
		}
		throw new AssertionError("the application did not start " + cls.getSimpleName());
	}

	/**
	 * Unregisters from the one event bus what a test built (the app's own code never does), and closes
	 * the dialogs still shown: a toast dialog's delayed close would otherwise reach the next test.
	 */
	static void release(List<Object> built) {
		for (Object o : built) {
			// Only objects still on the bus are unregistered, so those that already left it
			// through their own destroy are skipped.
			if (EventBus.getDefault().isRegistered(o)) {
				EventBus.getDefault().unregister(o);
			}
		}
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				d.dismiss();
			}
		}
	}

	private void monitor() {
		service(TikuDownloadMonitorService.class, built);
	}

	private TikuManagerActivity manager() {
		TikuManagerActivity m = Robolectric.buildActivity(TikuManagerActivity.class).setup().get();
		built.add(m);
		// A null adapter counts as zero rows, so this waits until the screen has set an adapter
		// with at least one row, for no more than 15 s.
		assertTrue("the bank list did not load", idleUntil(() -> rowCount(m) > 0, 15000));
		return m;
	}

	private static ListView list(TikuManagerActivity m) {
		return ((PullToRefreshListView) m.findViewById(R.id.list_all_tiku)).getRefreshableView();
	}

	/** The bank list's own adapter (the list wraps it with its header row). */
	private static Object shown(TikuManagerActivity m) {
		// refreshDuringADownloadKeepsTheRowBusy compares this object's identity to see a new list
		// arrive.
		return ((android.widget.HeaderViewListAdapter) list(m).getAdapter()).getWrappedAdapter();
	}

	private static int rowCount(TikuManagerActivity m) {
		ListView l = list(m);
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
	}

	/** The row of the list showing this bank name, laid out as on screen; null when absent. */
	private static View row(TikuManagerActivity m, String name) {
		ListView l = list(m);
		// A ListView only creates its child views during layout, so it is measured and laid out at
		// a fixed 1080 by 4000 first; rows below that height are never found.
		l.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		l.layout(0, 0, 1080, 4000);
		for (int i = 0; i < l.getChildCount(); i++) {
			TextView t = l.getChildAt(i).findViewById(R.id.text_tikue_name);
			// contentEquals compares against the CharSequence itself, whatever its concrete type.
			if (t != null && name.contentEquals(t.getText())) {
				return l.getChildAt(i);
			}
		}
		return null;
	}

	private static void tapRow(TikuManagerActivity m, View row) {
		ListView l = list(m);
		// performItemClick needs the row's adapter position, header included, and its id, as a
		// real tap passes them.
		int pos = l.getPositionForView(row);
		l.performItemClick(row, pos, l.getItemIdAtPosition(pos));
	}

	static String pref(String key) {
		return SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getData(key);
	}

	/** The texts of the dialogs shown so far. */
	static List<String> dialogTexts() {
		List<String> out = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Unlike shownTexts, hidden and empty TextViews are kept and nothing is trimmed, so a
			// contains check needs the exact text. Dialogs that were shown earlier are included
			// too.
			collectTexts(d.getWindow().getDecorView(), out);
		}
		return out;
	}

	private static void collectTexts(View v, List<String> out) {
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collectTexts(g.getChildAt(i), out);
			}
		}
	}

	private static File mm(String name) {
		return new File(new File(AppConfig.getSD_PATH(), "mm"), name);
	}

	/** Runs the main thread's queued work one task at a time until the condition holds. */
	static boolean stepUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// Uses a fixed 20 s deadline. Running one task at a time lets a test catch a state that a
		// full idle would run straight past, such as a row that stays busy only until its download
		// ends.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// When nothing is queued it sleeps briefly so background threads can post more work.
			if (shadowOf(android.os.Looper.getMainLooper()).isIdle()) {
				Thread.sleep(10);
			} else {
				shadowOf(android.os.Looper.getMainLooper()).runOneTask();
			}
		}
		return true;
	}

	private static void download(TikuManagerActivity m, String name) {
		View r = row(m, name);
		assertNotNull(name + " is not offered for download", r);
		r.findViewById(R.id.bt_downoad_tiku).performClick();
	}

	private static Tab_app_local_category installed(String catId2) {
		// Looks up the record for category 1 and the given second id; the tests read null as "not
		// installed".
		return new LocalCategoryDaoImpl(AppConfig.DB_CENTER, RuntimeEnvironment.getApplication()).findCategory("1", catId2);
	}

	private static boolean downloading(View row) {
		// The tests treat child 1 of the row's action flipper as the busy, downloading state.
		return ((ViewFlipper) row.findViewById(R.id.vf_remotetiku_actions)).getDisplayedChild() == 1;
	}

	@Test
	public void listShowsServerBanksThenDownloadInstallsAndChoosesTheFirst() {
		monitor();
		TikuManagerActivity m = manager();
		assertNotNull(row(m, "心理咨询师二级"));
		download(m, "心理咨询师三级");
		// The screen finishing is what signals that the first bank was chosen, so the wait is on
		// isFinishing and not on the files.
		assertTrue("the first bank installed was not chosen", idleUntil(() -> m.isFinishing(), 20000));
		assertEquals("1", pref("cat_id"));
		assertEquals("2", pref("cat_id2"));
		assertEquals("心理咨询师三级", pref("cat_fullname"));
		assertEquals("tiku_1_2.db3", pref("app_cat_dbpath"));
		assertTrue(mm("tiku_1_2.db3").length() > 0);
		// olderBankIsUpdatedAndACurrentOneSaysSo waits for this same update time after
		// reinstalling.
		assertEquals(1700000000L, (long) installed("2").getUpdatetime());
	}

	@Test
	public void installedBankLeavesTheDownloadListAndAnotherCanBeChosen() {
		monitor();
		TikuManagerActivity first = manager();
		download(first, "心理咨询师三级");
		assertTrue(idleUntil(() -> first.isFinishing(), 20000));
		TikuManagerActivity m = manager();
		download(m, "心理咨询师二级");
		// a bank is chosen already: the second install only refreshes the list, where both are installed
		assertTrue("the second bank was not installed", idleUntil(() -> row(m, "心理咨询师二级") != null
				&& row(m, "心理咨询师二级").findViewById(R.id.bt_remove_tiku) != null, 20000));
		assertFalse(m.isFinishing());
		assertEquals("2", pref("cat_id2"));
		assertEquals(View.VISIBLE, row(m, "心理咨询师三级").findViewById(R.id.text_tiku_used).getVisibility());
		assertNull("an installed bank is still offered for download", row(m, "心理咨询师三级").findViewById(R.id.bt_downoad_tiku));
		// Clears the services started so far, so the next started service read below can only come
		// from the tap.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		tapRow(m, row(m, "心理咨询师二级"));
		assertTrue(m.isFinishing());
		assertEquals("3", pref("cat_id2"));
		assertEquals("心理咨询师二级", pref("cat_name"));
		assertEquals("tiku_1_3.db3", pref("app_cat_dbpath"));
		Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertTrue("the personal data sync was not told of the new bank", sync != null && sync.hasExtra("extra_user_info_change"));
	}

	@Test
	public void olderBankIsUpdatedAndACurrentOneSaysSo() {
		monitor();
		TikuManagerActivity first = manager();
		download(first, "心理咨询师三级");
		assertTrue(idleUntil(() -> first.isFinishing(), 20000));
		Tab_app_local_category old = installed("2");
		// Backdating the record from 1700000000 to 1600000000 makes the bank look older, so the
		// update button installs it again. The file is deleted so that its return proves a fresh
		// copy was made.
		old.setUpdatetime(1600000000L);
		new LocalCategoryDaoImpl(AppConfig.DB_CENTER, RuntimeEnvironment.getApplication()).save(old);
		mm("tiku_1_2.db3").delete();
		TikuManagerActivity m = manager();
		row(m, "心理咨询师三级").findViewById(R.id.bt_update_tiku).performClick();
		assertTrue("the newer bank was not installed again", idleUntil(() -> mm("tiku_1_2.db3").length() > 0
				&& installed("2") != null && installed("2").getUpdatetime() == 1700000000L, 20000));
		assertTrue(dialogTexts().contains("正在更新题库(心理咨询师三级)."));
		// The reinstall must replace the record rather than add one, so exactly one category
		// remains.
		assertEquals("the reinstalled bank is registered twice", 1,
				new LocalCategoryDaoImpl(AppConfig.DB_CENTER, RuntimeEnvironment.getApplication()).listAllCategories().size());
		row(m, "心理咨询师三级").findViewById(R.id.bt_update_tiku).performClick();
		assertTrue("an up-to-date bank did not say so", idleUntil(() -> dialogTexts().contains("题库(心理咨询师三级)已经是最新版本"), 15000));
	}

	@Test
	public void cleanRemovesEveryInstalledBankAndSaysSo() {
		LocalCategoryDaoImpl dao = new LocalCategoryDaoImpl(AppConfig.DB_CENTER, RuntimeEnvironment.getApplication());
		Tab_app_local_category bank = new Tab_app_local_category();
		bank.setUid("1_2");
		bank.setCat_id("1");
		bank.setCat_id2("2");
		bank.setDb_path("tiku_1_2.db3");
		// The record is saved directly, with no download; clean must then report true because rows
		// were removed.
		assertTrue(dao.save(bank));
		assertTrue("clean removed the banks but reported a failure", dao.clean());
		assertTrue(dao.listAllCategories().isEmpty());
	}

	@Test
	public void removeAsksThenDeletesRowAndDatabase() {
		monitor();
		TikuManagerActivity first = manager();
		download(first, "心理咨询师三级");
		assertTrue(idleUntil(() -> first.isFinishing(), 20000));
		TikuManagerActivity m = manager();
		row(m, "心理咨询师三级").findViewById(R.id.bt_remove_tiku).performClick();
		// Taken before confirming: until positive is clicked, the record must still be there.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(dialogTexts().contains("是否删除题库(心理咨询师三级)?"));
		assertNotNull("removed before the user confirmed", installed("2"));
		ask.findViewById(R.id.positive).performClick();
		assertTrue("the removed bank is still listed as installed", idleUntil(() -> row(m, "心理咨询师三级") != null
				&& row(m, "心理咨询师三级").findViewById(R.id.bt_downoad_tiku) != null, 15000));
		assertNull(installed("2"));
		assertFalse(mm("tiku_1_2.db3").exists());
	}

	@Test
	public void failedDownloadInstallsNothingAndOffersTheBankAgain() throws Exception {
		monitor();
		TikuManagerActivity m = manager();
		// the downloads' folder cannot be made: a file stands where it belongs
		File temp = new File(AppConfig.getSD_PATH(), AppConfig.TEMP_CACHE_DIR);
		// deleteDirectory returns quietly when the folder is missing, so this also works on a
		// fresh run.
		org.apache.commons.io.FileUtils.deleteDirectory(temp);
		assertTrue(temp.createNewFile());
		download(m, "心理咨询师三级");
		// stepUntil rather than idleUntil, because the busy state lasts only until the failure is
		// handled and a full idle could pass over it.
		assertTrue("the download did not start", stepUntil(() -> downloading(row(m, "心理咨询师三级"))));
		assertTrue("the failed download left the row busy", idleUntil(() -> !downloading(row(m, "心理咨询师三级")), 15000));
		assertFalse("a failed download was shown as installing", dialogTexts().contains("正在安装题库(心理咨询师三级)"));
		assertTrue(TikuDownloadMonitorService.TIKU_DOWNLOAD_TASK_QUEUE.isEmpty());
		assertNull(installed("2"));
		assertEquals("", pref("cat_id"));
	}

	@Test
	public void refreshDuringADownloadKeepsTheRowBusy() throws Exception {
		monitor();
		TikuManagerActivity m = manager();
		download(m, "心理咨询师三级");
		// Steps until the click has queued its task, so the refresh starts while the download is
		// still pending.
		assertTrue(stepUntil(() -> !TikuDownloadMonitorService.TIKU_DOWNLOAD_TASK_QUEUE.isEmpty()));
		Object before = shown(m);
		// pull to refresh while the download is queued; its list is built in the background meanwhile
		((PullToRefreshListView) m.findViewById(R.id.list_all_tiku)).setRefreshing();
		java.util.concurrent.CountDownLatch built = new java.util.concurrent.CountDownLatch(1);
		// Tasks on AsyncTask.SERIAL_EXECUTOR run one after another in order, so once this one
		// counts down, whatever was queued there before it has finished.
		android.os.AsyncTask.SERIAL_EXECUTOR.execute(built::countDown);
		assertTrue(built.await(15, java.util.concurrent.TimeUnit.SECONDS));
		// Compared by identity: a new adapter object means the refreshed list is in place.
		assertTrue(stepUntil(() -> shown(m) != before));
		assertTrue("the refreshed list offers a bank that is downloading", downloading(row(m, "心理咨询师三级")));
	}

	public static class Statuses {
		/**
		 * Every reason posted, in arrival order, with duplicates kept.
		 */
		final List<Integer> reasons = new ArrayList<>();

		/**
		 * The method is named onEvent so that the default EventBus delivers status events to it
		 * once it is registered.
		 */
		public void onEvent(TikuDownloadStatusChangeEvent e) {
			reasons.add(e.getReason());
		}
	}

	@Test
	public void failedInstallAfterTheDownloadIsReported() {
		monitor();
		TikuManagerActivity m = manager();
		Statuses seen = new Statuses();
		EventBus.getDefault().register(seen);
		built.add(seen);
		assertTrue(mm("tiku_1_2.db3").mkdirs()); // the bank cannot be copied where it belongs
		download(m, "心理咨询师三级");
		// Both an error and a finish reason must appear; the order in which they arrive is not
		// checked.
		assertTrue("the failed install was not reported", idleUntil(() -> seen.reasons.contains(TikuDownloadStatusChangeEvent.REASON_ERROR), 20000));
		assertTrue(seen.reasons.contains(TikuDownloadStatusChangeEvent.REASON_FINISH));
		assertNull(installed("2"));
	}

	@Test
	public void destroyedMonitorAndManagerLeaveTheEventBus() {
		// Created and destroyed at once, with no start command, so only create and destroy decide
		// whether it is registered.
		TikuDownloadMonitorService s = Robolectric.buildService(TikuDownloadMonitorService.class).create().destroy().get();
		built.add(s);
		assertFalse("a destroyed monitor still takes download events", EventBus.getDefault().isRegistered(s));
		ActivityController<TikuManagerActivity> closed = Robolectric.buildActivity(TikuManagerActivity.class).setup();
		built.add(closed.get());
		// The controller is kept so that the same instance can be taken through pause, stop and
		// destroy, as when a screen closes.
		closed.pause().stop().destroy();
		assertFalse("a closed bank manager still takes download events", EventBus.getDefault().isRegistered(closed.get()));
	}

	@Test
	public void corruptArchiveExtractsNothing() throws Exception {
		File zip = File.createTempFile("bank", ".zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("tiku_1_2.db3"));
			// ZipOutputStream deflates by default, so 4096 zero bytes give the entry a deflate
			// block that can be broken.
			out.write(new byte[4096]);
		}
		byte[] b = Files.readAllBytes(zip.toPath());
		// the entry's first deflate block gets a block type that does not exist
		b[30 + "tiku_1_2.db3".length() + (b[28] & 0xff)] = (byte) 0xff;
		Files.write(zip.toPath(), b);
		File to = Files.createTempDirectory("unzip").toFile();
		// Both helpers must return null rather than a partial file when inflating fails.
		assertNull("a corrupt entry was handed on as extracted", ZipUtils.extraZipFileSingEntiy(zip, to));
		assertNull("a corrupt archive was handed on as extracted", ZipUtils.extraZipFileAllEntiy(zip, to));
	}

	@Test
	public void failedFileDownloadReachesTheCaller() throws Exception {
		File to = File.createTempFile("paper", ".zip");
		int closed;
		// The port is bound and then closed at once, so nothing listens on it and the connection
		// is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		assertThrows(IOException.class, () -> new Http().download("http://127.0.0.1:" + closed + "/paper.zip", to));
		String path = "/ssyx/static/mock/paper_501.zip";
		// The server is made to fail this path; the finally turns that off again so later tests
		// can still download it.
		server.failPathForTest(path, true);
		try {
			assertThrows(IOException.class, () -> new Http().download(server.baseUrl() + path, to));
		} finally {
			server.failPathForTest(path, false);
		}
	}
}
