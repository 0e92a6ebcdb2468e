/*
 * Robolectric tests of the settings screen and the screens it leads to: feedback mail, about page,
 * sync now, clear cache and test payment. Each test sets up a logged-in user or chosen bank
 * through AppTestBase helpers, drives the screen with AccountTest's static click and type helpers,
 * and checks started intents, toasts, database rows, EventBus events or the mails the test server
 * received. leaveBus() unregisters every open activity after each test so a screen from one test
 * never receives events posted in the next. html() and sendFeedback() are static so other tests
 * can reuse them.
 */
package com.quavavex.huaxiatiku;

import static com.quavavex.huaxiatiku.AccountTest.awaitDialog;
import static com.quavavex.huaxiatiku.AccountTest.click;
import static com.quavavex.huaxiatiku.AccountTest.text;
import static com.quavavex.huaxiatiku.AccountTest.topBarButton;
import static com.quavavex.huaxiatiku.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alipay.sdk.app.PayTask;
import com.quavavex.huaxiatiku.activity.AboutUsActivity;
import com.quavavex.huaxiatiku.activity.EditPassWordActivity;
import com.quavavex.huaxiatiku.activity.FeedBackActivity;
import com.quavavex.huaxiatiku.activity.MainActivity;
import com.quavavex.huaxiatiku.activity.PersonalSettingActivity;
import com.quavavex.huaxiatiku.activity.TestPayActivity;
import com.quavavex.huaxiatiku.activity.TikuManagerActivity;
import com.quavavex.huaxiatiku.core.HuaXiaTikuApplication;
import com.quavavex.huaxiatiku.events.ManualStartSyncEvent;
import com.quavavex.huaxiatiku.utils.SharePreferenceUtil;

import de.greenrobot.event.EventBus;

import replacement.server.ReplacementServer;

/** Settings and what it opens: feedback mail, about, sync now, clear cache, the test payment. */
public class SettingsTest extends AppTestBase {

	@After
	public void leaveBus() {
		// The open-activity list is copied before the loop, so a change to it while unregistering
		// does not disturb the walk.
		for (Activity screen : new ArrayList<>(((HuaXiaTikuApplication) RuntimeEnvironment.getApplication()).getOpenActivitys())) {
			if (EventBus.getDefault().isRegistered(screen)) {
				EventBus.getDefault().unregister(screen);
			}
		}
	}

	/**
	 * EventBus finds onEvent by its name and parameter type; every ManualStartSyncEvent posted
	 * while registered is kept, so a test can count them.
	 */
	public static class SyncCatcher {
		public final List<Object> events = new ArrayList<>();

		public void onEvent(ManualStartSyncEvent e) {
			events.add(e);
		}
	}

	static String opened(Activity from, int button) {
		click(from, button);
		// nextStarted waits up to 5 s and can return null, so a click that starts nothing ends in
		// a NullPointerException here.
		return nextStarted(from, 5000).getComponent().getClassName();
	}

	static String toast(String expected) {
		// Returns the latest toast even when the expected one never came within 15 s, so the
		// caller's assertEquals shows what was shown instead.
		idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 15000);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void settingsFromMainMenuShowsUserAndOpensItsScreens() throws Exception {
		String uid = loggedInUser("13500051201", "pw-1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView menu = (ListView) main.getWindow().getDecorView().findViewById(R.id.list_functions);
		// Position 4 of the main menu is the settings row.
		menu.performItemClick(menu.getAdapter().getView(4, null, menu), 4, 4);
		PersonalSettingActivity settings = open(nextStarted(main, 5000));
		assertEquals("用户1201", text(settings, R.id.text_login_username));
		// The student number label carries the uid that loggedInUser returned.
		assertEquals("学号:" + uid, text(settings, R.id.text_studet_no));
		assertEquals(FeedBackActivity.class.getName(), opened(settings, R.id.bt_feedback));
		assertEquals(EditPassWordActivity.class.getName(), opened(settings, R.id.bt_edit_pass));
		assertEquals(AboutUsActivity.class.getName(), opened(settings, R.id.bt_about));
		// bt_install_tiku opens the test payment screen.
		assertEquals(TestPayActivity.class.getName(), opened(settings, R.id.bt_install_tiku));
	}

	@Test
	public void syncNowAsksForABankFirst() throws Exception {
		loggedInUser("13500051202", "pw-2");
		PersonalSettingActivity settings = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
		SyncCatcher catcher = new SyncCatcher();
		EventBus.getDefault().register(catcher);
		try {
			click(settings, R.id.bt_startsync);
			awaitDialog("你尚未选择任何题库,是否现在就选择题库");
			assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick());
			assertEquals(TikuManagerActivity.class.getName(), nextStarted(settings, 5000).getComponent().getClassName());
			// Confirming the prompt opens the bank manager and posts no sync event.
			assertEquals(0, catcher.events.size());
			chosenBank("1", "2");
			click(settings, R.id.bt_startsync);
			// With a bank chosen, one click posts exactly one event, counted right after the
			// click.
			assertEquals(1, catcher.events.size());
		} finally {
			EventBus.getDefault().unregister(catcher);
		}
	}

	@Test
	public void clearCacheDeletesOnlyThisUsersRecords() throws Exception {
		// uid is a text column; a uid that is not a number must match as well
		SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).addStringData("user_uid", "u1203");
		// chosenBank returns the bank's database file, which the test opens directly to seed and
		// count rows.
		File bank = chosenBank("1", "2");
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bank.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Rows for this user and for another user in both record tables: only the current user's
		// rows may go.
		for (String uid : new String[] { "u1203", "u9999" }) {
			for (String table : new String[] { "app_user_record", "app_chapter_practice_record" }) {
				ContentValues row = new ContentValues();
				// rid is made from table and uid, so it differs for every seeded row.
				row.put("rid", table + uid);
				row.put("tid", 10101);
				row.put("uid", uid);
				row.put("is_true", 1);
				db.insert(table, null, row);
			}
		}
		PersonalSettingActivity settings = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
		click(settings, R.id.bt_clearcache);
		assertEquals("清理缓存成功!", toast("清理缓存成功!"));
		for (String table : new String[] { "app_user_record", "app_chapter_practice_record" }) {
			// Per table, the current user's count must drop to 0 and the other user's stay at 1.
			assertEquals(0, DatabaseUtils.queryNumEntries(db, table, "uid = ?", new String[] { "u1203" }));
			assertEquals(1, DatabaseUtils.queryNumEntries(db, table, "uid = ?", new String[] { "u9999" }));
		}
		db.close();
	}

	/** The HTML part of a (multipart) mail. */
	static String html(Part part) throws Exception {
		// Depth-first: the first HTML part found in any nested multipart wins, and null means the
		// mail has no HTML part.
		if (part.isMimeType("text/html")) {
			return (String) part.getContent();
		}
		if (part.getContent() instanceof Multipart) {
			Multipart multi = (Multipart) part.getContent();
			for (int i = 0; i < multi.getCount(); i++) {
				BodyPart body = multi.getBodyPart(i);
				String found = html(body);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static FeedBackActivity sendFeedback(String link, String suggestion) throws Exception {
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		type(feedback, R.id.edit_sender_link, link);
		type(feedback, R.id.edit_suggestion, suggestion);
		// Done before the click, because the click starts the send.
		ReplacementServer.trustMailCertificateForTests();
		topBarButton(feedback).performClick();
		return feedback;
	}

	@Test
	public void feedbackMailGoesOutFromTheTemplate() throws Exception {
		loggedInUser("13500051204", "pw-4");
		// Counting first means mails from earlier tests do not affect the checks.
		int before = server.receivedMails().size();
		sendFeedback("qq 51204", "题目解析太短");
		assertEquals("反馈信息发送成功.", toast("反馈信息发送成功."));
		List<MimeMessage> mails = server.receivedMails();
		assertEquals(before + 1, mails.size());
		MimeMessage mail = mails.get(mails.size() - 1);
		assertEquals("华夏心理ANDROID客户端用户使用反馈", mail.getSubject());
		assertEquals("feedback@mail.example", mail.getAllRecipients()[0].toString());
		String body = html(mail);
		// The body must carry the nickname, contact, suggestion, device model and the template's
		// heading.
		for (String shown : new String[] { "用户1204", "qq 51204", "题目解析太短", Build.MODEL, "<h3>用户反馈</h3>" }) {
			assertTrue(shown + " not in " + body, body.contains(shown));
		}
	}

	@Test
	public void emptyFeedbackIsSentAsTheCodeHasNoCheckAndMailFailureIsReported() throws Exception {
		loggedInUser("13500051205", "pw-5");
		int before = server.receivedMails().size();
		sendFeedback("", "");
		assertEquals("反馈信息发送成功.", toast("反馈信息发送成功."));
		assertEquals(before + 1, server.receivedMails().size());

		int closed;
		// Binding to port 0 gets a free port; once the socket closes, nothing listens there, so a
		// connection to it is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		String smtp = System.getProperty("huaxia.smtp");
		// Pointing the huaxia.smtp property at the closed port makes only this second send fail.
		System.setProperty("huaxia.smtp", "127.0.0.1:" + closed);
		try {
			sendFeedback("qq 51205", "发不出去");
			assertEquals("反馈信息发送失败.", toast("反馈信息发送失败."));
		} finally {
			System.setProperty("huaxia.smtp", smtp);
		}
		// Still one mail more than before: the failed send delivered nothing.
		assertEquals(before + 1, server.receivedMails().size());
	}

	@Test
	public void aboutShowsTheBundledPage() throws Exception {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("关于我们", text(about, R.id.top_title));
		String url = shadowOf((WebView) about.findViewById(R.id.webview_app_summary)).getLastLoadedUrl();
		// The page is loaded from the bundled assets, not from the network.
		assertEquals("file:///android_asset/aboutus/demo.html", url);
		String page = IOUtils.toString(about.getAssets().open("aboutus/demo.html"), "utf-8");
		assertTrue(page.contains("<html"));
		click(about, R.id.top_back_btn);
		assertTrue(about.isFinishing());
	}

	@Test
	public void testPaymentOfOneCentIsAnsweredUnpaid() throws Exception {
		loggedInUser("13500051206", "pw-6");
		TestPayActivity pay = Robolectric.buildActivity(TestPayActivity.class).setup().get();
		// With no preset result, the payment answers failure.
		click(pay, R.id.bt_paylittle);
		assertEquals("支付失败", toast("支付失败"));
		// A preset resultStatus of 9000 makes the next payment answer success.
		PayTask.setNextResultForTest("resultStatus={9000};memo={};result={}");
		click(pay, R.id.bt_paylittle);
		assertEquals("支付成功", toast("支付成功"));
	}
}
