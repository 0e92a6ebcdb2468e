/*
 * Drives the app's mock-exam flow under Robolectric, from the home button through the paper list,
 * the rule page, the exam pager, the answer card and the score screen to the review, checking both
 * the texts on screen and the rows in the bank's database file. Each test calls user with its own
 * phone tail, which sets bank and uid for count and for direct inserts. The helpers find list
 * rows, grid cells and pager pages by the text they show. startStopwatch keeps the service
 * controller and openCard keeps cardIntent so later steps can use them. After each test,
 * unregister stops the stopwatch and removes every collected subscriber from the default EventBus,
 * while MockExamCache's static state is read directly to check answers and times.
 */
package com.quavavex.huaxiatiku.mock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.GridView;
import android.widget.ViewFlipper;
import android.webkit.WebView;
import android.support.v4.app.Fragment;
import com.quavavex.huaxiatiku.core.BaseFragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavavex.huaxiatiku.AppTestBase;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.activity.BuyPaperActivity;
import com.quavavex.huaxiatiku.activity.MainActivity;
import com.quavavex.huaxiatiku.activity.MockExamPapersActivity;
import com.quavavex.huaxiatiku.activity.MockExamExplainMain;
import com.quavavex.huaxiatiku.activity.MockExamRuleActivity;
import com.quavavex.huaxiatiku.activity.MockExamScoreActivity;
import com.quavavex.huaxiatiku.activity.MockExamTopicCardActivity;
import com.quavavex.huaxiatiku.activity.MockExamZuotiMain;
import com.quavavex.huaxiatiku.core.BusinessConstants;
import com.quavavex.huaxiatiku.core.MockExamCache;
import com.quavavex.huaxiatiku.core.MockExamPaperAnswerStore;
import com.quavavex.huaxiatiku.core.MockExamTopicUserAnswer;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_exam_record;
import com.quavavex.huaxiatiku.events.ExamTimeRemindEvent;
import com.quavavex.huaxiatiku.events.FinishExamEvent;
import com.quavavex.huaxiatiku.events.StartExamEvent;
import com.quavavex.huaxiatiku.events.UploadExamRecordEvent;
import com.quavavex.huaxiatiku.services.MockExamStopwatchService;
import com.quavavex.huaxiatiku.ui.ViewLoadHelper;
import com.quavavex.huaxiatiku.utils.JsonHelper;

import de.greenrobot.event.EventBus;

/**
 * Mock exams against the replacement server and bank 1/2: the paper list, download, purchase and
 * removal of papers; the timed exam, its answer sheet, the score with its record, and the review.
 */
public class MockExamTest extends AppTestBase {

	/**
	 * The two paper titles the list is expected to show: FREE is labelled 免费, and PRICED is
	 * labelled 20.0元 until it is bought.
	 */
	static final String FREE = "三级理论模拟卷一", PRICED = "三级理论模拟卷二";

	/**
	 * Objects that tests register or hand to an exam screen, so the after-hook can take any that
	 * are still registered off the default EventBus before the next test posts events.
	 */
	final List<Object> subscribers = new ArrayList<>();
	/**
	 * Database file of the chosen bank, read by count and written by the tests that install papers
	 * directly; set only by user, so those tests must call user first.
	 */
	File bank;
	String uid;

	/** A user of its own (the server keeps bought papers per user) with bank 1/2 chosen. */
	void user(String telTail) throws Exception {
		// The tail is appended to a fixed prefix, e.g. "01" gives 13610101001, so tests that call
		// user with different tails log in as different users.
		uid = loggedInUser("136101010" + telTail, "secret" + telTail);
		bank = chosenBank("1", "2");
	}

	/**
	 * Null unless the test called startStopwatch; only then does the after-hook stop and destroy
	 * it.
	 */
	ServiceController<MockExamStopwatchService> stopwatch;

	@After
	public void unregister() {
		if (stopwatch != null) {
			stopwatch.get().onEvent(new FinishExamEvent()); // stops its minute timer
			stopwatch.destroy();
		}
		for (Object o : subscribers) {
			// The check is needed because a destroyed exam screen takes itself off the bus, as
			// anExamOpenedWithNoPaperChosenShowsItsFailure asserts.
			if (EventBus.getDefault().isRegistered(o)) {
				EventBus.getDefault().unregister(o);
			}
		}
	}

	// ---- the paper list

	MockExamPapersActivity openPapers() throws Exception {
		// Built through setup so the home screen is created, started and resumed before its
		// mock-exam button is clicked.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_mock_exam).performClick();
		Intent next = nextStarted(main, 5000);
		assertEquals(MockExamPapersActivity.class.getName(), next.getComponent().getClassName());
		MockExamPapersActivity papers = open(next);
		// PRICED's title appearing is taken as the sign that the paper list has finished loading;
		// waits up to 15000.
		assertTrue(idleUntil(() -> shownTexts(papers).contains(PRICED), 15000));
		return papers;
	}

	static ListView list(Activity papers) {
		// The list sits inside a pull-to-refresh wrapper, so rows and item clicks are taken from
		// its inner ListView.
		return ((PullToRefreshBase<ListView>) papers.findViewById(R.id.list_mock_paper)).getRefreshableView();
	}

	/**
	 * Scans only the rows currently laid out, so a paper scrolled out of view gives null; children
	 * without the row flipper, such as the group headers, are skipped, and the title is read from
	 * the flipper's current view.
	 */
	static View row(Activity papers, String name) {
		ListView list = list(papers);
		for (int i = 0; i < list.getChildCount(); i++) {
			ViewFlipper vf = list.getChildAt(i).findViewById(R.id.vf_mock_paper_row);
			if (vf != null && name.equals(((TextView) vf.getCurrentView().findViewById(R.id.text_pager_title)).getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** True when the paper is listed under 已下载. */
	static boolean downloaded(Activity papers, String name) {
		List<String> t = shownTexts(papers);
		// Relies on the header order: a title that appears before 下载更多试卷 is in the downloaded
		// group. In the fresh list 已下载 is at 2, 下载更多试卷 at 3 and FREE at 4, so FREE is not yet
		// downloaded; if the second header is missing, indexOf gives -1 and the result is false.
		return t.contains(name) && t.indexOf(name) < t.indexOf("下载更多试卷");
	}

	static void tap(Activity papers, String name) {
		ListView list = list(papers);
		View row = row(papers, name);
		// The position is taken from the row view, so the adapter's item-click listener runs as it
		// would for a real tap.
		int pos = list.getPositionForView(row);
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
	}

	/** The confirm dialog's question; answers it with its sure button. */
	static String confirm() {
		// Takes the latest dialog Robolectric recorded, so a confirm must be open when this is
		// called.
		Dialog d = ShadowDialog.getLatestDialog();
		String text = ((TextView) d.findViewById(R.id.text_confirmdialog_content)).getText().toString();
		// The question is read before the positive click, which is what carries out the confirmed
		// action.
		d.findViewById(R.id.positive).performClick();
		return text;
	}

	void download(MockExamPapersActivity papers, String name) {
		tap(papers, name);
		assertEquals("是否下载试卷《" + name + "》？", confirm());
		// Waits until the list has moved the paper above 下载更多试卷.
		assertTrue("not installed", idleUntil(() -> downloaded(papers, name), 20000));
	}

	int count(String sql, String... args) {
		// Opens the file read-only on each call, so it sees whatever the app has committed. The
		// cursor is closed before the database, and the result is the first column of the first
		// row; a query that returns no row fails at getInt.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bank.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery(sql, args)) {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			db.close();
		}
	}

	/**
	 * Sends a synthetic gesture: a down at the start point, ten moves 10 ms apart in equal steps,
	 * and an up at 120 ms. For y from 20 to 600 the moves fall at 78, 136, … 600. The main looper
	 * is then idled so any posted handlers run.
	 */
	static void drag(View v, float fromX, float fromY, float toX, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, toY, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void listGroupsPapersFreeOrPricedAndRefreshesToBought() throws Exception {
		user("01");
		MockExamPapersActivity papers = openPapers();
		// Skipping the first two texts, the list shows the downloaded header, the more-papers
		// header, then each paper followed by its price label.
		assertEquals(List.of("已下载", "下载更多试卷", FREE, "免费", PRICED, "20.0元"),
				shownTexts(papers).subList(2, 8));
		// The change is on the server side only, so the list must be refreshed before it shows the
		// paper as bought.
		server.markPaperBoughtForTest(uid, "502");
		View pull = papers.findViewById(R.id.list_mock_paper);
		// A 580 px downward pull starting near the top of the wrapper is what triggers its
		// refresh.
		drag(pull, 100, 20, 100, 600);
		assertTrue("pull did not refresh", idleUntil(() -> shownTexts(papers).contains("已购买,点击下载"), 15000));
		// The status label is shown right after its title, so the entry before it must be PRICED.
		assertEquals(PRICED, shownTexts(papers).get(shownTexts(papers).indexOf("已购买,点击下载") - 1));
		// bought: the tap offers the download, not the purchase
		tap(papers, PRICED);
		assertEquals("是否下载试卷《" + PRICED + "》？", confirm());
		assertTrue(idleUntil(() -> downloaded(papers, PRICED), 20000));
	}

	@Test
	public void freePaperDownloadsAfterConfirmAndThenOpensTheRules() throws Exception {
		user("02");
		MockExamPapersActivity papers = openPapers();
		download(papers, FREE);
		// The downloaded paper is stored as one app_mock_juan row under category ids 1 and 2,
		// which match the chosen bank, and its three topics go to app_topic_mockexam.
		assertEquals(1, count("select count(*) from app_mock_juan where juan_id = 501 and cat_id = 1 and cat_id_2 = 2"));
		assertEquals(3, count("select count(*) from app_topic_mockexam where juan_id = 501"));
		// Once the paper is downloaded, a tap opens the rules directly with no confirm.
		tap(papers, FREE);
		Intent next = nextStarted(papers, 5000);
		assertEquals(MockExamRuleActivity.class.getName(), next.getComponent().getClassName());
	}

	/**
	 * Runs a purchase from the tap through the pay screen and returns the finished pay activity,
	 * so the caller can read its result code.
	 */
	BuyPaperActivity buy(MockExamPapersActivity papers) throws Exception {
		tap(papers, PRICED);
		assertEquals("试卷《" + PRICED + "》需要购买后才能使用，是否现在购买？", confirm());
		Intent next = nextStarted(papers, 5000);
		assertEquals(BuyPaperActivity.class.getName(), next.getComponent().getClassName());
		BuyPaperActivity buy = open(next);
		assertTrue(shownTexts(buy).containsAll(List.of(PRICED, "20元")));
		buy.findViewById(R.id.btn_decide_buy).performClick();
		// The pay screen finishes itself once the payment answer arrives.
		assertTrue("no pay answer", idleUntil(buy::isFinishing, 15000));
		// Robolectric does not deliver activity results on its own, so the pay screen's code is
		// handed to the paper list under the intent that started it.
		shadowOf(papers).receiveResult(next, shadowOf(buy).getResultCode(), null);
		return buy;
	}

	@Test
	public void pricedPaperStaysUnboughtWhenUnpaidAndIsBoughtOnlyWhenPaid() throws Exception {
		user("03");
		MockExamPapersActivity papers = openPapers();
		// No payment result is preset for this first attempt, and it is expected to fail.
		BuyPaperActivity unpaid = buy(papers);
		assertEquals(BuyPaperActivity.RESP_CODE_PAY_FAIL, shadowOf(unpaid).getResultCode());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(shownTexts(papers).contains("20.0元"));
		// After the failed payment the paper stays in the more-papers group with its price.
		assertTrue(shownTexts(papers).indexOf(PRICED) > shownTexts(papers).indexOf("下载更多试卷"));

		// Presets the next payment result to the status that the pay screen treats as paid, as the
		// success code asserted below shows.
		PayTask.setNextResultForTest("resultStatus={9000};memo={};result={success=\"true\"}");
		server.markPaperBoughtForTest(uid, "502"); // what the server's payment notification would do
		BuyPaperActivity paid = buy(papers);
		assertEquals(BuyPaperActivity.RESP_CODE_PAY_SUCCESS, shadowOf(paid).getResultCode());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// A successful payment makes the list reload and show the bought label.
		assertTrue("no reload after paying", idleUntil(() -> shownTexts(papers).contains("已购买,点击下载"), 15000));
	}

	@Test
	public void swipingADownloadedPaperDeletesItAfterConfirm() throws Exception {
		user("04");
		MockExamPapersActivity papers = openPapers();
		download(papers, FREE);
		View row = row(papers, FREE);
		View delete = row.findViewById(R.id.bt_remove_paper);
		// The delete button stays hidden until the row is swiped open.
		assertTrue(!delete.isShown());
		ListView list = list(papers);
		// The vertical middle of the row in list coordinates; the drag goes from 10 px inside the
		// right edge to x = 10, a leftward swipe.
		float y = row.getTop() + row.getHeight() / 2f;
		drag(list, list.getWidth() - 10, y, 10, y);
		assertTrue("swipe did not open the row", delete.isShown());
		delete.performClick();
		assertEquals("确定删除试卷《" + FREE + "》吗？", confirm());
		// After the delete the paper is back in the more-papers group, which shows its 免费 label
		// again.
		assertTrue(idleUntil(() -> shownTexts(papers).contains("免费"), 15000));
		assertEquals(0, count("select count(*) from app_topic_mockexam where juan_id = 501"));
		assertEquals(0, count("select count(*) from app_mock_juan where juan_id = 501"));
	}

	// ---- the exam

	/** The stopwatch as the app starts it at launch (Robolectric only records the start). */
	void startStopwatch() {
		// The app starts the stopwatch during launch, and Robolectric only records the intent.
		// This drains the recorded service starts until it finds the stopwatch, then creates and
		// starts the service for real. Other recorded starts are consumed along the way, and the
		// call fails if none match.
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (i.getComponent().getClassName().equals(MockExamStopwatchService.class.getName())) {
				// The controller is kept in the field so the after-hook can stop the service.
				stopwatch = Robolectric.buildService(MockExamStopwatchService.class, i).create().startCommand(0, 0);
				return;
			}
		}
		throw new AssertionError("the app started no stopwatch");
	}

	MockExamZuotiMain startExam(MockExamPapersActivity papers, String name) throws Exception {
		// The stopwatch must be running before the exam opens, so that the exam-start event
		// reaches it.
		startStopwatch();
		tap(papers, name);
		MockExamRuleActivity rule = open(nextStarted(papers, 5000));
		// The rule text is HTML loaded into a WebView, read back from the shadow's last
		// loadDataWithBaseURL call.
		String html = shadowOf((WebView) rule.findViewById(R.id.html_exam_rule)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("考试时间为90分钟"));
		rule.findViewById(R.id.btn_next).performClick();
		// The rule page finishes itself as it opens the exam.
		assertTrue(rule.isFinishing());
		MockExamZuotiMain exam = open(nextStarted(rule, 5000));
		subscribers.add(exam);
		// Page 1 being shown means the paper's topics are loaded.
		waitForPage(exam, 1);
		return exam;
	}

	/**
	 * The current pager fragment's view, or null while the pager has no adapter, which is the case
	 * while loading and after a failed load.
	 */
	static View page(Activity host) {
		ViewPager vp = host.findViewById(R.id.vp_mockexam_topic_browse);
		if (vp.getAdapter() == null) {
			return null;
		}
		Fragment f = ((BaseFragmentPagerAdapter) vp.getAdapter()).getItem(vp.getCurrentItem());
		return f.getView();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * A page counts as shown only when its label reads 当前第N题 and the subject text is not empty, so
	 * the topic content has loaded and not just the pager.
	 */
	static void waitForPage(Activity host, int no) {
		assertTrue("page " + no + " not shown", idleUntil(() -> page(host) != null
				&& text(page(host), R.id.text_topic_no).equals("当前第" + no + "题")
				&& text(page(host), R.id.text_subject).length() > 0, 15000));
	}

	/**
	 * Clicks option rows by zero-based index, using the index as the id as well; several indexes
	 * are clicked in order for a multiple choice, and the rows must already be laid out as
	 * children.
	 */
	static void choose(Activity exam, int listId, int... options) {
		ListView opts = page(exam).findViewById(listId);
		for (int o : options) {
			opts.performItemClick(opts.getChildAt(o), o, o);
		}
	}

	/**
	 * Selects the yes radio, then presses the page's completion button.
	 */
	static void judgeTrue(Activity exam) {
		View p = page(exam);
		p.findViewById(R.id.radio_yes).performClick();
		p.findViewById(R.id.bt_complete_panduan).performClick();
	}

	static void next(Activity exam, int no) {
		page(exam).findViewById(R.id.text_next_topic).performClick();
		waitForPage(exam, no);
	}

	static String shownTime(Activity exam) {
		// The remaining time is shown in the exam window, outside the pager page.
		return text(exam.getWindow().getDecorView(), R.id.text_overplus_time);
	}

	@Test
	public void anExamOpenedWithNoPaperChosenShowsItsFailure() throws Exception {
		user("08");
		MockExamCache.setTemp_mockexam_juan_id(null); // as after the app was restarted on the exam screen
		// The load-paper extra makes the screen load the paper itself, and with no paper id in the
		// cache that load fails.
		ActivityController<MockExamZuotiMain> c = Robolectric.buildActivity(MockExamZuotiMain.class, new Intent(RuntimeEnvironment.getApplication(), MockExamZuotiMain.class)
				.putExtra(MockExamZuotiMain.EXTRA_NEED_LOAD_PAPER, "true")).setup();
		MockExamZuotiMain exam = c.get();
		subscribers.add(exam);
		assertTrue(shownTexts(exam).toString(), shownTexts(exam).contains("加载模式试卷失败了"));
		// A full teardown checks that destroying the screen takes it off the event bus.
		c.pause().stop().destroy();
		assertFalse("the closed exam stayed on the event bus", EventBus.getDefault().isRegistered(exam));
	}

	@Test
	public void examRunsNinetyMinutesTakesEveryAnswerKindAndLeavesAfterConfirm() throws Exception {
		user("05");
		MockExamPapersActivity papers = openPapers();
		download(papers, FREE);
		MockExamZuotiMain exam = startExam(papers, FREE);
		assertEquals("一共3题", text(page(exam), R.id.text_total_juan));
		assertEquals(MockExamCache.STATUS_PROCESS, MockExamCache.getExam_status());
		// Exactly 90 minutes from start to finish: 5,400,000 ms.
		assertEquals(90 * 60000L, MockExamCache.getExam_finish_time() - MockExamCache.getExam_start_time());
		// the stopwatch's first minute tick, then the rule it is shown by
		assertTrue(idleUntil(() -> shownTime(exam).matches("剩余(89|90)分钟"), 10000));
		ExamTimeRemindEvent tick = new ExamTimeRemindEvent();
		// 150000 ms is 2.5 minutes, shown as 剩余2分钟, so the display drops the part minute.
		tick.setSurplustime(150000);
		EventBus.getDefault().post(tick);
		assertEquals("剩余2分钟", shownTime(exam));

		// Index 1 is option B.
		choose(exam, R.id.view_single_choice_part, 1);
		next(exam, 2);
		choose(exam, R.id.view_multi_choice_part, 0, 1, 2, 3);
		next(exam, 3);
		judgeTrue(exam);
		MockExamTopicUserAnswer single = MockExamCache.getAnswerByTid("10501"), multi = MockExamCache.getAnswerByTid("10502"),
				judged = MockExamCache.getAnswerByTid("10503");
		assertEquals("B", single.getContent());
		// B is the wrong choice for 10501, while all four options for 10502 and true for 10503 are
		// right.
		assertTrue(!single.isRight() && multi.isRight() && judged.isRight());
		assertEquals("ABCD", multi.getContent());
		assertEquals(2, multi.getScore());
		// the answer record: the answer itself, the topic's subject and paper, the user
		assertEquals(1, count("select count(*) from app_user_record where tid = 10501 and my_answer = 'B' and is_true = 2"
				+ " and subject_id = 1 and juan_id = 501 and uid = ?", uid));
		// is_true is 1 for a right answer and 2 for a wrong one, as these two rows show.
		assertEquals(1, count("select count(*) from app_user_record where tid = 10502 and my_answer = 'ABCD' and is_true = 1"));

		exam.findViewById(R.id.bt_top_title_back).performClick();
		// Leaving during the exam asks for a confirm, and confirming closes the exam screen.
		assertEquals("考试还没有结束，确定要离开吗？", confirm());
		assertTrue(exam.isFinishing());
	}

	/**
	 * Collects every upload record posted on the bus, so the test can check what the score screen
	 * sends; EventBus finds the handler by its onEvent name.
	 */
	public static class Uploads {
		final List<Tab_app_exam_record> records = new ArrayList<>();

		public void onEvent(UploadExamRecordEvent e) {
			records.add(e.getAddData());
		}
	}

	/**
	 * Finds a grid cell by its shown number among the laid-out children only, which is why the
	 * score test asks for a tall screen.
	 */
	static View cell(Activity screen, int gridId, String no) {
		GridView grid = ((PullToRefreshBase<GridView>) screen.findViewById(gridId)).getRefreshableView();
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView t = grid.getChildAt(i).findViewById(R.id.text_topic_no);
			if (t != null && no.equals(t.getText().toString())) {
				return grid.getChildAt(i);
			}
		}
		return null;
	}

	static void tapCell(Activity screen, int gridId, String no) {
		GridView grid = ((PullToRefreshBase<GridView>) screen.findViewById(gridId)).getRefreshableView();
		View c = cell(screen, gridId, no);
		int pos = grid.getPositionForView(c);
		grid.performItemClick(c, pos, grid.getItemIdAtPosition(pos));
	}

	/**
	 * The resource id that the cell number's background was created from, compared against the
	 * answer-state drawables.
	 */
	static int mark(Activity screen, int gridId, String no) {
		return shadowOf(cell(screen, gridId, no).findViewById(R.id.text_topic_no).getBackground()).getCreatedFromResId();
	}

	/**
	 * The intent that opened the latest answer card, needed when the card's result is handed back
	 * to the exam.
	 */
	Intent cardIntent;

	MockExamTopicCardActivity openCard(MockExamZuotiMain exam) throws Exception {
		exam.findViewById(R.id.bt_top_to_topiccard).performClick();
		cardIntent = nextStarted(exam, 5000);
		MockExamTopicCardActivity card = open(cardIntent);
		// Cell 3 appearing is taken as the sign that the card grid has been filled.
		assertTrue(idleUntil(() -> cell(card, R.id.grid_mockexam_topiccard, "3") != null, 10000));
		return card;
	}

	@Test
	public void aNewExamIsNotEndedAtAnEarlierExamsTime() throws Exception {
		// No user is needed here: only the stopwatch's handling of start events is tested.
		startStopwatch();
		// Units are ms, as the restore below shows, so this first exam would end after 300 ms; the
		// restore sits in finally so a throwing post cannot leave the short total for later tests.
		BusinessConstants.MOCK_EXAM_TIME_TOTAL = 300; // an earlier exam, left before its end
		try {
			EventBus.getDefault().post(new StartExamEvent());
		} finally {
			BusinessConstants.MOCK_EXAM_TIME_TOTAL = 90 * 60000L;
		}
		EventBus.getDefault().post(new StartExamEvent());
		// 800 ms is past the first exam's 300 ms end; a finish time of 0 is what a handed-in exam
		// shows, so a positive value means the new exam is still running.
		Thread.sleep(800);
		assertTrue("the new exam ended at the earlier one's time", MockExamCache.getExam_finish_time() > 0);
	}

	@Test
	@Config(qualifiers = "h1600dp") // room for the score screen's whole answer grid
	public void answerSheetJumpsAndHandsInToAScoreRecordedUploadedAndReviewable() throws Exception {
		user("06");
		MockExamPapersActivity papers = openPapers();
		download(papers, FREE);
		MockExamZuotiMain exam = startExam(papers, FREE);
		choose(exam, R.id.view_single_choice_part, 1); // B, wrong (1 point)
		next(exam, 2);
		choose(exam, R.id.view_multi_choice_part, 0, 1, 2, 3); // right (2 points)

		MockExamTopicCardActivity card = openCard(exam);
		// The card already marks the answered topic 2 as right and shows the unanswered topic 3 as
		// plain.
		assertEquals(R.drawable.back_tp_dui, mark(card, R.id.grid_mockexam_topiccard, "2"));
		assertEquals(R.drawable.back_tp_normal, mark(card, R.id.grid_mockexam_topiccard, "3"));
		// Tapping a cell closes the card, and its result, handed back by hand, makes the exam jump
		// to that topic.
		tapCell(card, R.id.grid_mockexam_topiccard, "3");
		assertTrue(card.isFinishing());
		shadowOf(exam).receiveResult(cardIntent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
		waitForPage(exam, 3);
		judgeTrue(exam); // right (1 point)

		// Registered before hand-in so the upload event is caught.
		Uploads uploads = new Uploads();
		EventBus.getDefault().register(uploads);
		subscribers.add(uploads);
		card = openCard(exam);
		card.findViewById(R.id.text_finish).performClick();
		assertEquals("确定现在交卷吗？", confirm());
		assertTrue(exam.isFinishing() && card.isFinishing());
		// Handing in records the time used and resets the finish time to 0.
		long used = MockExamCache.getExam_use_time();
		assertTrue(used > 0 && MockExamCache.getExam_finish_time() == 0);

		MockExamScoreActivity score = open(nextStarted(card, 5000));
		// Waits for all three results: the average score, the full answer grid, and exactly one
		// upload.
		assertTrue(idleUntil(() -> text(score.getWindow().getDecorView(), R.id.text_avg_goal).length() > 0
				&& cell(score, R.id.grid_mockexam_answercard, "3") != null && uploads.records.size() == 1, 15000));
		View v = score.getWindow().getDecorView();
		// Score 3 = 0 (wrong single) + 2 (multi) + 1 (judge); 2 of 3 right is 66.7%, shown as 67%.
		assertEquals("3", text(v, R.id.text_goal));
		assertEquals("67%", text(v, R.id.text_right_scale));
		assertEquals(FREE, text(v, R.id.text_paper_name));
		assertTrue(text(v, R.id.text_avg_goal).matches("\\d+") && text(v, R.id.text_exceed_student).matches("\\d+%"));
		assertEquals(R.drawable.back_tp_cuo, mark(score, R.id.grid_mockexam_answercard, "1"));
		assertEquals(R.drawable.back_tp_dui, mark(score, R.id.grid_mockexam_answercard, "3"));

		Tab_app_exam_record record = uploads.records.get(0);
		// The saved exam record must match the uploaded one's round id, with this user, paper name
		// and use time, the time compared as a string.
		assertEquals(1, count("select count(*) from tab_app_exam_record where round_id = ? and juan_id = '501' and score = 3"
				+ " and uid = ? and paper_name = ? and usetime = ?", record.getRound_id(), uid, FREE, "" + used));
		// The record's user answer is a file path whose JSON holds every answer; adding up the
		// scores of the right ones must give the same 3.
		MockExamPaperAnswerStore stored = JsonHelper.toObject(
				new String(java.nio.file.Files.readAllBytes(new File(record.getUserAnswer()).toPath()), "UTF-8"),
				MockExamPaperAnswerStore.class);
		int sum = 0;
		for (MockExamTopicUserAnswer a : stored.getAnswers().values()) {
			sum += a.isRight() ? a.getScore() : 0;
		}
		assertEquals(3, sum);
		assertEquals("501", stored.getJuan_id());

		tapCell(score, R.id.grid_mockexam_answercard, "1");
		Intent review = nextStarted(score, 5000);
		// The review is opened with a zero-based position, so topic 1 is 0.
		assertEquals(0, review.getIntExtra(MockExamExplainMain.EXTRA_OPENTOPIC_POS, -1));
		MockExamExplainMain explain = open(review);
		waitForPage(explain, 1);
		// The review shows the chosen B against the correct A.
		assertTrue(idleUntil(() -> text(page(explain), R.id.text_answer).equals("您选择的答案是B,正确答案为A,回答错误."), 5000));
	}

	@Test
	public void aPaperWithoutTopicsFailsToLoadAndStartsNoTimer() throws Exception {
		user("08");
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bank.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// A topic-less paper inserted straight into the bank; with price '0' and a local row it is
		// tapped straight through to the rules without any download.
		db.execSQL("insert into app_mock_juan (juan_id, juan_name, cat_id, cat_id_2, juan_price) values (598, '空模拟卷', 1, 2, '0')");
		db.close();
		MockExamPapersActivity papers = openPapers();
		tap(papers, "空模拟卷");
		MockExamRuleActivity rule = open(nextStarted(papers, 5000));
		rule.findViewById(R.id.btn_next).performClick();
		MockExamZuotiMain exam = open(nextStarted(rule, 5000));
		subscribers.add(exam);
		ViewFlipper layers = exam.findViewById(R.id.vf_mockexam_topic_browse_wrapper);
		// Waits for the loading layer to be left, then requires that the finished layer is not the
		// one shown.
		assertTrue(idleUntil(() -> layers.getDisplayedChild() != ViewLoadHelper.LAYER_LOADING, 15000));
		// the load fails: no exam pages are shown or built
		assertTrue(layers.getDisplayedChild() != ViewLoadHelper.LAYER_FINISH);
		assertNull(((ViewPager) exam.findViewById(R.id.vp_mockexam_topic_browse)).getAdapter());
		// startStopwatch was not called, so the launch start is still recorded and must be the
		// only stopwatch start.
		int stopwatchStarts = 0;
		Intent started;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			stopwatchStarts += started.getComponent().getClassName().equals(MockExamStopwatchService.class.getName()) ? 1 : 0;
		}
		assertEquals("the exam timer started", 1, stopwatchStarts); // the one start is the app's own, at launch
	}

	/**
	 * A downloaded paper whose sections are (subject, type) pairs: the same type under two subjects,
	 * and sections whose numbers interleave.
	 */
	void installSectionedPaper() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bank.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("insert into app_mock_juan (juan_id, juan_name, cat_id, cat_id_2, juan_price) values (599, '分科模拟卷', 1, 2, '0')");
		// rows of a section apart and out of number order, so no single row's number gives its place
		Object[][] topics = { { 95906, 1, 1, "单项选择题", 6, "A" }, { 95901, 1, 1, "单项选择题", 1, "A" }, { 95907, 1, 1, "单项选择题", 7, "B" },
				{ 95902, 1, 3, "判断题", 2, "0" }, { 95903, 1, 3, "判断题", 3, "1" }, { 95904, 2, 1, "单项选择题", 4, "C" },
				{ 95905, 2, 4, "简答题", 5, "略" } };
		for (Object[] t : topics) {
			// Each row gives tid, subject_id, qtype, qtype_desc, number and answer; every topic is
			// worth 5 points, with the question text 第N题 taken from its number and the same three
			// options.
			db.execSQL("insert into app_topic_mockexam (tid, cat_id, cat_id_2, juan_id, subject_id, qtype, qtype_desc, number, score,"
					+ " question, option, answer) values (?, 1, 2, 599, ?, ?, ?, ?, 5, ?, ?, ?)",
					new Object[] { t[0], t[1], t[2], t[3], t[4], "{\"text\":\"第" + t[4] + "题\"}",
							"{\"a\":{\"text\":\"甲\"},\"b\":{\"text\":\"乙\"},\"c\":{\"text\":\"丙\"}}", "{\"text\":\"" + t[5] + "\"}" });
		}
		db.close();
	}

	@Test
	public void sectionsFollowThePaperOrderPerSubjectAndAnEssayIsSelfMarked() throws Exception {
		user("07");
		installSectionedPaper();
		MockExamPapersActivity papers = openPapers();
		// Counts as downloaded with no download step, since the paper's row is already in the
		// bank.
		assertTrue(downloaded(papers, "分科模拟卷"));
		MockExamZuotiMain exam = startExam(papers, "分科模拟卷");
		assertEquals("一共7题", text(page(exam), R.id.text_total_juan));
		MockExamTopicCardActivity card = openCard(exam);
		List<String> t = shownTexts(card);
		// Index 2 on the card is the remaining time.
		assertTrue(t.get(2).matches("剩余(89|90)分钟"));
		// Sections keep subject then type order, and within a section topics go by number, with
		// card numbers running on. Subject 1's singles (numbers 1, 6, 7) are 1–3, its judges (2,
		// 3) are 4–5, subject 2's single (4) is 6 and its essay (5) is 7.
		assertEquals(List.of("单项选择题", "总共  3 题", "1", "2", "3", "判断题", "总共  2 题", "4", "5", "单项选择题", "总共  1 题", "6",
				"简答题", "总共  1 题", "7"), t.subList(t.indexOf("单项选择题"), t.size()));
		tapCell(card, R.id.grid_mockexam_topiccard, "2");
		shadowOf(exam).receiveResult(cardIntent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
		waitForPage(exam, 2);
		// Card number 2 is the single with paper number 6.
		assertEquals("第6题", text(page(exam), R.id.text_subject));
		for (int no = 3; no <= 7; no++) {
			next(exam, no);
			// Maps card number to paper number: 3→7, 4→2, 5→3, 6→4, 7→5; the first three entries
			// are unused.
			assertEquals("第" + new int[] { 0, 0, 0, 7, 2, 3, 4, 5 }[no] + "题", text(page(exam), R.id.text_subject));
		}
		assertEquals("简答题", text(page(exam), R.id.text_charpter_name));
		// The essay has no option list; pressing this radio marks it right with its full 5 points.
		page(exam).findViewById(R.id.radio_hui).performClick();
		MockExamTopicUserAnswer essay = MockExamCache.getAnswerByTid("95905");
		assertTrue(essay.isRight());
		assertEquals(5, essay.getScore());
	}
}
