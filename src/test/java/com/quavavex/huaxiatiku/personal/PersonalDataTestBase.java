/*
 * Shared setup and actions for the personal-data tests. It provides a logged-in user with bank
 * 1/2, starts the sync service from the intent the app itself queued, and opens screens through
 * the home right menu. Test data is made through the app's own recorders, favourite workers and
 * score screen. Every subscriber and screen passed through track is unregistered from the default
 * EventBus after each test, so services and probes from one test never receive the next test's
 * events. drainUploads and waitFor are the two ways a test waits for background work.
 */
package com.quavavex.huaxiatiku.personal;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavavex.huaxiatiku.AppTestBase;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.activity.ChapterPracticeFavoriteWorker;
import com.quavavex.huaxiatiku.activity.ChapterPracticeSaveRecordCallBack;
import com.quavavex.huaxiatiku.activity.ExamRecordListAcvitiy;
import com.quavavex.huaxiatiku.activity.MainActivity;
import com.quavavex.huaxiatiku.activity.MockExamScoreActivity;
import com.quavavex.huaxiatiku.activity.ZhentiFavoriteWorker;
import com.quavavex.huaxiatiku.activity.ZhentiSaveRecordCallBack;
import com.quavavex.huaxiatiku.business.MockExamPaperService;
import com.quavavex.huaxiatiku.core.BaseFragmentPagerAdapter;
import com.quavavex.huaxiatiku.core.MockExamCache;
import com.quavavex.huaxiatiku.core.MockExamTopicUserAnswer;
import com.quavavex.huaxiatiku.db.dao.impl.FavoritesDaoImpl;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_mockexam_record_dao;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_myerror_topic_dao;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_topic_old_exam_dao;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_topic_practice_dao;
import com.quavavex.huaxiatiku.db.dao.impl.TableBase;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_exam_record;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_favorites;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_myerror_topics;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_topic_base;
import com.quavavex.huaxiatiku.events.DataSyncEvent;
import com.quavavex.huaxiatiku.fragments.SaveRecordCallback;
import com.quavavex.huaxiatiku.fragments.TopicDetailsListFragment;
import com.quavavex.huaxiatiku.fragments.TopicRecord;
import com.quavavex.huaxiatiku.services.PersonalDataSyncService;
import com.quavavex.huaxiatiku.utils.Http;
import com.quavavex.huaxiatiku.utils.ZipUtils;

import de.greenrobot.event.EventBus;

/** Shared steps: a logged-in user with bank 1/2, the sync service, the home right menu, data made by the app's writers. */
public abstract class PersonalDataTestBase extends AppTestBase {

	/**
	 * Milliseconds: 60 s, used by every wait here and in the subclasses.
	 */
	protected static final long WAIT = 60000;

	private final List<Object> subscribers = new ArrayList<Object>();

	protected final android.app.Application app = RuntimeEnvironment.getApplication();

	@After
	public void unregisterAll() {
		// The check skips objects that never registered or were already unregistered, such as a
		// sync service a test removed itself.
		for (Object s : subscribers) {
			if (EventBus.getDefault().isRegistered(s)) {
				EventBus.getDefault().unregister(s);
			}
		}
	}

	protected <T> T track(T subscriber) {
		subscribers.add(subscriber);
		return subscriber;
	}

	protected static void waitFor(String what, BooleanSupplier condition) {
		// Fails with the message what unless idleUntil reports the condition true within WAIT.
		assertTrue(what, idleUntil(condition, WAIT));
	}

	protected String userWithBank(String tel) throws Exception {
		// The password is "pass" plus the digits from index 7; for "13900110001" that is
		// "pass0001".
		String uid = loggedInUser(tel, "pass" + tel.substring(7));
		chosenBank("1", "2");
		return uid;
	}

	/** The sync service, started the way LoginActivity and the bank manager start it. */
	protected PersonalDataSyncService startSyncService() {
		// reset queues a start of the service; the loop drains the shadow's started-service queue
		// and keeps the last intent, which is reset's.
		PersonalDataSyncService.reset(app);
		Intent start = null;
		// the last one started is reset's; the queue also holds the services the application started
		for (Intent next; (next = Shadows.shadowOf(app).getNextStartedService()) != null;) {
			start = next;
		}
		// The created service is tracked, so it is unregistered after the test.
		return track(Robolectric.buildService(PersonalDataSyncService.class, start).create().startCommand(0, 0).get());
	}

	/** Waits until every AsyncTask queued so far on the default serial executor (the uploads, deletes) ran. */
	protected static void drainUploads() {
		AsyncTask<Void, Void, Void> marker = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... v) {
				return null;
			}
		};
		// execute() uses the default serial executor, so this empty task runs only after every
		// task queued before it. Tasks sent to other executors are not waited for.
		marker.execute();
		waitFor("queued sync calls finished", () -> marker.getStatus() == AsyncTask.Status.FINISHED);
	}

	protected MainActivity home() {
		return track(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	/** Taps row pos of the home right menu and opens the screen it starts. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T fromMenu(MainActivity main, int pos) throws Exception {
		ListView menu = (ListView) main.getWindow().getDecorView().findViewById(R.id.list_functions);
		// The null view and the id equal to pos are enough for the menu's item listener.
		menu.performItemClick(null, pos, pos);
		Intent next = nextStarted(main, WAIT);
		assertNotNull("the menu opened no screen", next);
		// Unchecked cast: the caller's T must be the screen that the row starts, or the caller
		// gets a ClassCastException.
		return track((T) open(next));
	}

	/** The rows of the exam reports list. */
	protected static ListView rows(ExamRecordListAcvitiy screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.list_exam_records)).getRefreshableView();
	}

	/** The exam reports from the home right menu, once they list expectedRows records. */
	protected ExamRecordListAcvitiy openReports(int expectedRows) throws Exception {
		ExamRecordListAcvitiy screen = fromMenu(home(), 2);
		// The adapter's count includes the list's header views, so these are subtracted before
		// comparing with expectedRows.
		waitFor("the records are listed", () -> rows(screen).getAdapter() != null
				&& rows(screen).getAdapter().getCount() - rows(screen).getHeaderViewsCount() == expectedRows);
		return screen;
	}

	protected static void tapRow(ExamRecordListAcvitiy screen, int row) {
		ListView list = rows(screen);
		// row counts data rows from zero, so the header views are added to get the adapter
		// position.
		int pos = row + list.getHeaderViewsCount();
		list.performItemClick(null, pos, list.getAdapter().getItemId(pos));
	}

	protected static void click(Activity screen, int id) {
		// performClick returns true only when a click listener ran, so a button with no listener
		// fails the test.
		assertTrue(screen.findViewById(id).performClick());
	}

	/** The top bar's 编辑/取消 button. */
	protected static View editButton(Activity screen) {
		// The label's parent is the clickable view.
		return (View) screen.findViewById(R.id.text_top_edit_label).getParent();
	}

	/** The list fragment of the error book or favourites screen. */
	protected static TopicDetailsListFragment topicList(FragmentActivity screen) {
		return (TopicDetailsListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_myerrortopic_list);
	}

	/** Taps the list row of the topic tid. */
	protected static void tapTopic(TopicDetailsListFragment list, String tid) {
		ListView rows = ((PullToRefreshListView) list.getView().findViewById(R.id.list_myerrors)).getRefreshableView();
		// Searches the fragment's data by tid and taps at that index plus the headers; the test
		// fails if the topic is not listed.
		for (int i = 0; i < list.getListdatas().size(); i++) {
			if (tid.equals(list.getListdatas().get(i).getTid())) {
				int pos = i + rows.getHeaderViewsCount();
				rows.performItemClick(null, pos, pos);
				return;
			}
		}
		fail("topic " + tid + " not listed");
	}

	/** Picks option pos of the single-choice topic the review pager shows, once it has loaded. */
	protected static void choose(FragmentActivity review, int pos) {
		ViewPager pager = (ViewPager) review.findViewById(R.id.viewpager_chapter_topics);
		Fragment page = ((BaseFragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
		// The page's view and option list are filled in later, so the tap waits until both exist.
		waitFor("the topic loaded", () -> page.getView() != null
				&& ((ListView) page.getView().findViewById(R.id.view_single_choice_part)).getAdapter() != null);
		((ListView) page.getView().findViewById(R.id.view_single_choice_part)).performItemClick(null, pos, pos);
	}

	/** Presses the sure button of the confirm dialog now shown. */
	protected static void confirm() {
		// Acts on the most recently shown dialog, whatever it is.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick());
	}

	/** A past-paper or chapter topic of the chosen bank, as the loaders read it. */
	protected Tab_app_topic_base topic(String tid, boolean chapter) {
		// The chapter flag picks the practice topic table, otherwise the past-paper table; Release
		// runs in the finally block, so the database is closed even if findOne throws.
		TableBase dao = chapter ? new Tab_app_topic_practice_dao() : new Tab_app_topic_old_exam_dao();
		dao.openProfessionDb(app);
		try {
			return dao.findOne("tid=" + tid);
		} finally {
			dao.Release();
		}
	}

	/** A wrong answer, saved by the recorder the review pager gives a past-paper or chapter topic. */
	protected void answerWrong(String uid, String tid, boolean chapter) {
		Tab_app_topic_base topic = topic(tid, chapter);
		TopicRecord record = new TopicRecord();
		record.setTid(tid);
		record.setLoginUserId(uid);
		// SCORE_NO with answer "E" is a wrong answer; saveRecord then saveErrorRecord is the order
		// the pager's recorder is called in.
		record.setIs_true(Tab_app_topic_base.SCORE_NO);
		record.setUseranswer("E");
		record.setJuan_id(topic.getJuan_id());
		record.setChapter_id(topic.getCharpter_id());
		record.setSubject(topic.getQuestion());
		SaveRecordCallback recorder = chapter ? new ChapterPracticeSaveRecordCallBack(app) : new ZhentiSaveRecordCallBack(app);
		recorder.saveRecord(record);
		recorder.saveErrorRecord(record);
	}

	/** The star of a past-paper or chapter page, pressed once. */
	protected void star(String uid, String tid, boolean chapter) {
		(chapter ? new ChapterPracticeFavoriteWorker(app) : new ZhentiFavoriteWorker(app)).SwitchCollectState(topic(tid, chapter), uid);
	}

	/** Installs the server's free mock paper 501 into the chosen bank, as the paper list does after its download. */
	protected void installPaper501() throws Exception {
		File zip = File.createTempFile("paper_501", ".zip");
		new Http().download(server.baseUrl() + "/ssyx/static/mock/paper_501.zip", zip);
		// The single entry of the zip is extracted next to it, and that file is installed as paper
		// "501".
		File db = ZipUtils.extraZipFileSingEntiy(zip, zip.getParentFile());
		new MockExamPaperService(app).installPaper(db, "501");
	}

	/** A handed-in mock exam on paper 501: the score screen saves the record and its answer file. */
	protected void handInPaper501(String uid, boolean firstRight) throws Exception {
		// Starts a fresh exam in the cache, then fills in the paper, the time and one answer:
		// 10501 right with score 1, or wrong with score 0.
		MockExamCache.onExaminationStart(app);
		MockExamCache.setMock_juanid("501");
		MockExamCache.setAssignment_time(System.currentTimeMillis());
		MockExamTopicUserAnswer a = new MockExamTopicUserAnswer();
		a.setTid("10501");
		a.setContent(firstRight ? "A" : "B");
		a.setRight(firstRight);
		a.setScore(firstRight ? 1 : 0);
		MockExamCache.saveAnswerToCache("10501", a);
		int before = count(exams(uid));
		// Building the score screen is what saves the record; the wait checks for exactly one new
		// row, counted against before.
		MockExamScoreActivity score = Robolectric.buildActivity(MockExamScoreActivity.class).setup().get();
		waitFor("the score screen saved the record", () -> count(exams(uid)) == before + 1);
		score.finish();
	}

	protected static int count(List<?> rows) {
		// -1 for a null list, so waits for "== 0" cannot pass when no list was returned.
		return rows == null ? -1 : rows.size();
	}

	protected Map<String, Tab_app_myerror_topics> errors(String uid) {
		Map<String, Tab_app_myerror_topics> byTid = new HashMap<String, Tab_app_myerror_topics>();
		// Keyed by tid; if the user had two rows with the same tid, the one listed last would be
		// kept.
		for (Tab_app_myerror_topics row : new Tab_app_myerror_topic_dao(app, null).listAll(uid)) {
			byTid.put(row.getTid(), row);
		}
		return byTid;
	}

	protected List<Tab_app_favorites> favourites(String uid) {
		return new FavoritesDaoImpl(app, null).listAllForUser(uid);
	}

	protected List<Tab_app_exam_record> exams(String uid) {
		return new Tab_app_mockexam_record_dao(app, null).listAllForUser(uid);
	}

	/** Catches the sync events posted meanwhile. */
	public static class EventProbe {
		public final List<DataSyncEvent> seen = new ArrayList<DataSyncEvent>();

		/**
		 * The EventBus handler method for DataSyncEvent; of() below relies on the specific sync
		 * events reaching it as DataSyncEvent.
		 */
		public void onEvent(DataSyncEvent e) {
			seen.add(e);
		}

		@SuppressWarnings("unchecked")
		public <E> List<E> of(Class<E> type) {
			List<E> found = new ArrayList<E>();
			for (DataSyncEvent e : seen) {
				if (type.isInstance(e)) {
					found.add((E) e);
				}
			}
			return found;
		}
	}

	protected EventProbe probe() {
		// Tracked before registering, so the probe is unregistered after the test even if a step
		// in between fails.
		EventProbe probe = track(new EventProbe());
		EventBus.getDefault().register(probe);
		return probe;
	}
}
