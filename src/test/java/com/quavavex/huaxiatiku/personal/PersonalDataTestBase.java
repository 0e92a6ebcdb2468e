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
import java.util.List;
import java.util.function.BooleanSupplier;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavavex.huaxiatiku.AppTestBase;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.activity.ChapterPracticeSaveRecordCallBack;
import com.quavavex.huaxiatiku.activity.MainActivity;
import com.quavavex.huaxiatiku.activity.MockExamScoreActivity;
import com.quavavex.huaxiatiku.activity.ZhentiFavoriteWorker;
import com.quavavex.huaxiatiku.activity.ZhentiSaveRecordCallBack;
import com.quavavex.huaxiatiku.business.MockExamPaperService;
import com.quavavex.huaxiatiku.core.BaseFragmentPagerAdapter;
import com.quavavex.huaxiatiku.core.MockExamCache;
import com.quavavex.huaxiatiku.core.MockExamTopicUserAnswer;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_mockexam_record_dao;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_topic_old_exam_dao;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_topic_practice_dao;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_topic_base;
import com.quavavex.huaxiatiku.fragments.SingleTopicPracticefragment;
import com.quavavex.huaxiatiku.fragments.TopicDetailsListFragment;
import com.quavavex.huaxiatiku.fragments.TopicRecord;
import com.quavavex.huaxiatiku.services.PersonalDataSyncService;
import com.quavavex.huaxiatiku.utils.Http;
import com.quavavex.huaxiatiku.utils.ZipUtils;

import de.greenrobot.event.EventBus;

/**
 * Shared steps of the personal-data tests: a logged-in user with bank 1/2 chosen, the sync service
 * running as the app starts it, the home right menu, and data made through the app's own writers.
 */
public abstract class PersonalDataTestBase extends AppTestBase {

	protected static final long WAIT = 30000;

	private final List<Object> subscribers = new ArrayList<Object>();

	protected final android.app.Application app = RuntimeEnvironment.getApplication();

	@After
	public void unregisterAll() {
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
		assertTrue(what, idleUntil(condition, WAIT));
	}

	/** A user on the server, logged in, with the server's bank 1/2 in his folder and chosen. */
	protected String userWithBank(String tel) throws Exception {
		String uid = loggedInUser(tel, "pass" + tel.substring(7));
		chosenBank("1", "2");
		return uid;
	}

	/** The sync service, started the way LoginActivity and the bank manager start it. */
	protected PersonalDataSyncService startSyncService() {
		PersonalDataSyncService.reset(app);
		Intent start = org.robolectric.Shadows.shadowOf(app).getNextStartedService();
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
		menu.performItemClick(null, pos, pos);
		Intent next = nextStarted(main, WAIT);
		assertNotNull("the menu opened no screen", next);
		return track((T) open(next));
	}

	protected static void click(Activity screen, int id) {
		View v = screen.findViewById(id);
		assertNotNull("no view " + id, v);
		assertTrue(v.performClick());
	}

	/** The top bar's 编辑/取消 button. */
	protected static View editButton(Activity screen) {
		return (View) screen.findViewById(R.id.text_top_edit_label).getParent();
	}

	/** The topic list fragment of the error book or favourites screen, as the screen shows it. */
	protected static TopicDetailsListFragment topicList(FragmentActivity screen) {
		return (TopicDetailsListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_myerrortopic_list);
	}

	/** Taps the list row of the topic tid. */
	protected static void tapTopic(TopicDetailsListFragment list, String tid) {
		ListView rows = ((PullToRefreshListView) list.getView().findViewById(R.id.list_myerrors)).getRefreshableView();
		for (int i = 0; i < list.getListdatas().size(); i++) {
			if (tid.equals(list.getListdatas().get(i).getTid())) {
				int pos = i + rows.getHeaderViewsCount();
				rows.performItemClick(null, pos, pos);
				return;
			}
		}
		fail("topic " + tid + " not listed");
	}

	/** The page the review pager shows, once its topic has loaded. */
	protected static SingleTopicPracticefragment shownPage(FragmentActivity review) {
		ViewPager pager = (ViewPager) review.findViewById(R.id.viewpager_chapter_topics);
		SingleTopicPracticefragment page = (SingleTopicPracticefragment) ((BaseFragmentPagerAdapter) pager.getAdapter())
				.getItem(pager.getCurrentItem());
		waitFor("the topic loaded", () -> page.getView() != null
				&& ((ListView) page.getView().findViewById(R.id.view_single_choice_part)).getAdapter() != null);
		return page;
	}

	/** Picks option pos of the single-choice topic the review pager shows. */
	protected static void choose(FragmentActivity review, int pos) {
		((ListView) shownPage(review).getView().findViewById(R.id.view_single_choice_part)).performItemClick(null, pos, pos);
	}

	/** Presses the sure button of the confirm dialog now shown. */
	protected static void confirm() {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertNotNull("no confirm dialog", d);
		assertTrue(d.findViewById(R.id.positive).performClick());
		shadowIdle();
	}

	protected static void shadowIdle() {
		idleUntil(() -> true, 0);
	}

	/** A past-paper topic of the chosen bank, as the practice pages load it. */
	protected Tab_app_topic_base oldExamTopic(String tid) {
		Tab_app_topic_old_exam_dao dao = new Tab_app_topic_old_exam_dao();
		dao.openProfessionDb(app);
		try {
			return dao.findOne("tid=" + tid);
		} finally {
			dao.Release();
		}
	}

	/** A wrong answer on a past-paper topic, recorded by the past-paper recorder the practice pages use. */
	protected void answerWrong(String uid, String tid) {
		Tab_app_topic_base topic = oldExamTopic(tid);
		TopicRecord record = new TopicRecord();
		record.setTid(tid);
		record.setLoginUserId(uid);
		record.setIs_true(Tab_app_topic_base.SCORE_NO);
		record.setUseranswer("B");
		record.setJuan_id(topic.getJuan_id());
		record.setSubject(topic.getQuestion());
		ZhentiSaveRecordCallBack recorder = new ZhentiSaveRecordCallBack(app);
		recorder.saveRecord(record);
		recorder.saveErrorRecord(record);
	}

	/** A wrong answer on a chapter topic, recorded by the chapter recorder the review pager uses. */
	protected void answerWrongInChapter(String uid, String tid) {
		Tab_app_topic_practice_dao dao = new Tab_app_topic_practice_dao();
		dao.openProfessionDb(app);
		Tab_app_topic_base topic = dao.findOne("tid=" + tid);
		dao.Release();
		TopicRecord record = new TopicRecord();
		record.setTid(tid);
		record.setLoginUserId(uid);
		record.setIs_true(Tab_app_topic_base.SCORE_NO);
		record.setUseranswer("A");
		record.setChapter_id(topic.getCharpter_id());
		record.setSubject(topic.getQuestion());
		ChapterPracticeSaveRecordCallBack recorder = new ChapterPracticeSaveRecordCallBack(app);
		recorder.saveRecord(record);
		recorder.saveErrorRecord(record);
	}

	/** The star of a past-paper page, pressed once. */
	protected void star(String uid, String tid) {
		new ZhentiFavoriteWorker(app).SwitchCollectState(oldExamTopic(tid), uid);
	}

	/** Installs the server's free mock paper 501 into the chosen bank, as the paper list does after its download. */
	protected void installPaper501() throws Exception {
		File zip = File.createTempFile("paper_501", ".zip");
		new Http().download(server.baseUrl() + "/ssyx/static/mock/paper_501.zip", zip);
		File db = ZipUtils.extraZipFileSingEntiy(zip, zip.getParentFile());
		new MockExamPaperService(app).installPaper(db, "501");
	}

	/** A handed-in mock exam on paper 501: the score screen saves the record and its answer file. */
	protected void handInPaper501(String uid, boolean firstRight) throws Exception {
		MockExamCache.onExaminationStart(app);
		MockExamCache.setMock_juanid("501");
		MockExamCache.setAssignment_time(System.currentTimeMillis());
		MockExamTopicUserAnswer a = new MockExamTopicUserAnswer();
		a.setTid("10501");
		a.setContent(firstRight ? "A" : "B");
		a.setRight(firstRight);
		a.setScore(firstRight ? 1 : 0);
		MockExamCache.saveAnswerToCache("10501", a);
		Tab_app_mockexam_record_dao dao = new Tab_app_mockexam_record_dao(app, null);
		int before = count(dao.listAllForUser(uid));
		MockExamScoreActivity score = Robolectric.buildActivity(MockExamScoreActivity.class).setup().get();
		waitFor("the score screen saved the record", () -> count(dao.listAllForUser(uid)) == before + 1);
		score.finish();
	}

	protected static int count(List<?> rows) {
		return rows == null ? -1 : rows.size();
	}
}
