/*
 * Tests the personal-data sync service against the test server. Uploads and deletes are driven by
 * the app's own writers and events, and drainUploads waits for the queued calls. "Sync now" in
 * settings pulls the user's favourites, error topics and exam records back after the local data is
 * wiped. whileUploadHeld blocks one upload path on the server, so the user can act while the
 * answer is late. uploadFromOtherPhone posts records as another device would, which tests merging
 * and the import of answer files. The last test starts the service from the launch intent, with
 * phone-state access denied.
 */
package com.quavavex.huaxiatiku.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import com.quavavex.huaxiatiku.AppConfig;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.activity.ExamRecordListAcvitiy;
import com.quavavex.huaxiatiku.activity.PersonalSettingActivity;
import com.quavavex.huaxiatiku.core.MockExamPaperAnswerStore;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_myerror_topic_dao;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_exam_record;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_myerror_topics;
import com.quavavex.huaxiatiku.events.RemoveMyErrorTopicEvent;
import com.quavavex.huaxiatiku.services.PersonalDataSyncService;
import com.quavavex.huaxiatiku.utils.FileParam;
import com.quavavex.huaxiatiku.utils.Http;
import com.quavavex.huaxiatiku.utils.JsonHelper;

import de.greenrobot.event.EventBus;

/** The personal-data sync: uploads and deletes as events come, and "sync now" pulls the user's data back. */
public class PersonalDataSyncTest extends PersonalDataTestBase {

	/** "Sync now" in the settings reached from the home right menu. */
	private void syncNow() throws Exception {
		// Row 4 of the home right menu opens the settings screen that holds the sync button.
		PersonalSettingActivity settings = fromMenu(home(), 4);
		click(settings, R.id.bt_startsync);
	}

	/** The app's data gone, as after a reinstall: a fresh bank file, an empty temp folder, a new sync service. */
	private void reinstall(PersonalDataSyncService old, String uid) throws Exception {
		// The old service is unregistered first, so only the service started below handles events
		// from now on.
		EventBus.getDefault().unregister(old);
		FileUtils.deleteDirectory(new File(AppConfig.getTempDirFolder()));
		chosenBank("1", "2");
		startSyncService();
	}

	/**
	 * Round ids of the user's exam records, in the order the DAO lists them; used to test which
	 * rounds exist, not their order.
	 */
	private List<String> rounds(String uid) {
		List<String> rounds = new ArrayList<String>();
		for (Tab_app_exam_record r : exams(uid)) {
			rounds.add(r.getRound_id());
		}
		return rounds;
	}

	/** Syncs now and waits for the exam records, the last of the three downloads, to bring round back. */
	private void syncNowUntilRound(String uid, String round) throws Exception {
		syncNow();
		// Only the round is waited for; per the comment above, the records arrive after the other
		// downloads.
		waitFor("record " + round + " imported", () -> rounds(uid).contains(round));
	}

	@Test
	public void uploadsDeletesAndSyncNowAfterReinstall() throws Exception {
		String uid = userWithBank("13900110031");
		PersonalDataSyncService service = startSyncService();
		installPaper501();
		star(uid, "10101", false);
		star(uid, "10102", false);
		star(uid, "10102", false); // unstarred again: deleted on the server too
		// Two wrong answers on the same topic give total_occur 2, the number checked both before
		// and after the reinstall.
		answerWrong(uid, "10101", false);
		answerWrong(uid, "10101", false);
		answerWrong(uid, "10103", false);
		// The chapter topic's error row must come back with SOURCE_TYPE_CHAPTER, which checks that
		// the source type makes the round trip.
		answerWrong(uid, "10201", true);
		handInPaper501(uid, true);
		handInPaper501(uid, false);
		drainUploads();
		Map<String, Tab_app_myerror_topics> before = errors(uid);
		assertEquals("uploads do not count errors", 2, before.get("10101").getTotal_occur());
		for (Tab_app_myerror_topics row : before.values()) {
			assertEquals("error topic " + row.getTid() + " marked synced", 1, row.getIs_sync());
		}
		assertEquals(1, favourites(uid).get(0).getIs_sync());
		assertEquals(1, exams(uid).get(0).getIs_sync());
		// a synced exam record deleted on the reports screen
		ExamRecordListAcvitiy reports = openReports(2);
		editButton(reports).performClick();
		// In edit mode the tap selects row 0 instead of opening it; its round id is read at the
		// same adapter position tapRow uses: row 0 plus the header count.
		tapRow(reports, 0);
		String deletedRound = ((Tab_app_exam_record) rows(reports).getItemAtPosition(rows(reports).getHeaderViewsCount())).getRound_id();
		click(reports, R.id.button_removeselected);
		confirm();
		waitFor("the record deleted on the phone", () -> count(exams(uid)) == 1);
		// the error book's delete
		RemoveMyErrorTopicEvent remove = new RemoveMyErrorTopicEvent();
		remove.setTid("10103");
		remove.setSource_type(Tab_app_myerror_topics.SOURCE_TYPE_OLD_EXAM);
		// Posted directly, as the error book's delete would, so the server also drops 10103.
		EventBus.getDefault().post(remove);
		// Drained again so the deletes reach the server before the local data is wiped.
		drainUploads();

		reinstall(service, uid);
		syncNow();
		// Two records were handed in and one was deleted on the server, so exactly one comes back.
		waitFor("the exam records, downloaded last, back", () -> count(exams(uid)) == 1);
		assertFalse("the deleted record is gone from the server", rounds(uid).contains(deletedRound));
		assertEquals(1, favourites(uid).size());
		assertEquals("10101", favourites(uid).get(0).getTid());
		Map<String, Tab_app_myerror_topics> back = errors(uid);
		// 10101 and 10201 remain once 10103 was removed on the server.
		assertEquals(2, back.size());
		assertEquals(2, back.get("10101").getTotal_occur());
		assertEquals(Tab_app_myerror_topics.SOURCE_TYPE_CHAPTER, back.get("10201").getSource_type());
		for (Tab_app_exam_record record : exams(uid)) {
			MockExamPaperAnswerStore answers = JsonHelper.loadObject(new File(record.getUserAnswer()), MockExamPaperAnswerStore.class);
			assertEquals("501", answers.getJuan_id());
			// Only the right-answer hand-in scores above zero, so each downloaded answer file must
			// agree with its own record.
			assertEquals(record.getScore() > 0, answers.getAnswers().get("10501").isRight());
		}
	}

	/** Does first, and once the server holds the upload it made (a slow answer), does meanwhile, then lets it go. */
	private void whileUploadHeld(String path, Runnable first, Runnable meanwhile) throws Exception {
		// arrived is released on the server thread when the request comes in; the latch holds that
		// request until countDown, and at most WAIT ms.
		Semaphore arrived = new Semaphore(0);
		CountDownLatch answer = new CountDownLatch(1);
		server.holdPathForTest("/ssyx/index.php/api/" + path, () -> {
			arrived.release();
			try {
				answer.await(WAIT, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		try {
			first.run();
			assertTrue("the upload reached the server", arrived.tryAcquire(WAIT, TimeUnit.MILLISECONDS));
			meanwhile.run();
		} finally {
			answer.countDown();
			server.holdPathForTest("/ssyx/index.php/api/" + path, null);
		}
		// Drains after the release, so the late answer has been handled before the caller asserts.
		drainUploads();
	}

	@Test
	public void lateUploadAnswersKeepWhatTheUserDidMeanwhile() throws Exception {
		String uid = userWithBank("13900110034");
		startSyncService();
		// The first star starts the upload; the second star removes the favourite while that
		// upload is still unanswered.
		whileUploadHeld("updateFavorites/favoritesdataUp", () -> star(uid, "10102", false), () -> star(uid, "10102", false));
		assertEquals("the favourite taken back stays gone", 0, favourites(uid).size());
		whileUploadHeld("updateError_topics/errortopicdataUp", () -> answerWrong(uid, "10101", false),
				() -> answerWrong(uid, "10101", false));
		// The second wrong answer, saved while the first upload was held, must survive the late
		// answer.
		assertEquals("the error counted meanwhile still counts", 2, errors(uid).get("10101").getTotal_occur());
		assertEquals(1, errors(uid).get("10101").getIs_sync());
	}

	@Test
	public void mergeKeepsExistingRowsAndOtherUsersRows() throws Exception {
		String uid = userWithBank("13900110032");
		String other = "other-" + uid;
		// another user's rows on the same topics in this bank file
		star(other, "10101", false);
		Tab_app_myerror_topics othersError = new Tab_app_myerror_topics();
		othersError.setTid("10101");
		othersError.setSource_type(Tab_app_myerror_topics.SOURCE_TYPE_OLD_EXAM);
		othersError.setUserid(other);
		othersError.setTotal_occur(2);
		othersError.setDesc(topic("10101", false).getQuestion());
		// Saved straight through the DAO, so the other user's row has total_occur 2 and is never
		// synced.
		new Tab_app_myerror_topic_dao(app, null).save(othersError);
		startSyncService();
		installPaper501();
		star(uid, "10101", false);
		answerWrong(uid, "10101", false);
		handInPaper501(uid, true);
		drainUploads();
		assertEquals("own row marked synced", 1, errors(uid).get("10101").getIs_sync());
		assertEquals("the other user's row untouched", 0, errors(other).get("10101").getIs_sync());

		// Each round is imported by its own sync now, and each sync also downloads the rows
		// already on the phone, so repeated merges are tested.
		for (String round : new String[] { "phone2-a", "phone2-b" }) {
			uploadFromOtherPhone(uid, round, round + ".json");
			syncNowUntilRound(uid, round);
		}
		assertEquals("no duplicate favourite", 1, favourites(uid).size());
		// One record handed in here plus the two rounds from the other phone.
		assertEquals("no duplicate exam record", 3, exams(uid).size());
		// The single answerWrong above set total_occur 1; downloading the same row must not add to
		// it.
		assertEquals("syncing does not count errors", 1, errors(uid).get("10101").getTotal_occur());
		assertEquals(2, errors(other).get("10101").getTotal_occur());
		assertEquals(1, favourites(other).size());
	}

	/** An exam record uploaded from another phone, through the call the app makes. */
	private void uploadFromOtherPhone(String uid, String round, String answerName) throws Exception {
		File answer = new File(AppConfig.getTempDirFolder(), answerName);
		// A minimal answer file: paper 501 with no answers.
		FileUtils.writeStringToFile(answer, "{\"juan_id\":\"501\",\"answers\":{}}", "UTF-8");
		FileParam part = new FileParam();
		// The file part is named after the answer file, so two records can share one name, as the
		// next test does.
		part.setParamName(answerName);
		part.setParamContent(answer);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userAnswer", part);
		String[] kv = { "uid", uid, "juan_id", "501", "paper_name", "卷", "round_id", round, "cat_id", "1", "cat_id_2", "2" };
		// kv holds key, value pairs; i steps by 2, so kv[i] is the key and kv[i + 1] its value.
		for (int i = 0; i < kv.length; i += 2) {
			params.put(kv[i], kv[i + 1]);
		}
		new Http().doPostUpload(server.baseUrl() + "/ssyx/index.php/api/updateExam_record/exam_recordUp", params);
		// The temp copy is removed only after the post has returned.
		answer.delete();
	}

	@Test
	public void aRecordWithoutItsAnswerFileDoesNotStopTheOthers() throws Exception {
		String uid = userWithBank("13900110033");
		// two records naming one answer file: the zip holds it once, so the second row finds none left
		uploadFromOtherPhone(uid, "r1", "same.json");
		uploadFromOtherPhone(uid, "r2", "same.json");
		uploadFromOtherPhone(uid, "r3", "own.json");
		startSyncService();
		// Reaching r3 shows the import went on past the record that lost its file.
		syncNowUntilRound(uid, "r3");
		assertFalse(rounds(uid).contains("r2"));
	}

	@Test
	public void withoutPhoneStateAccessTheAndroidIdNamesThePhone() throws Exception {
		String uid = userWithBank("13900110035");
		// Denies READ_PHONE_STATE through the TelephonyManager shadow and sets a known ANDROID_ID.
		Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		// the sync service as the application starts it at launch, with no user change to apply
		Intent launch = Shadows.shadowOf(app).getNextStartedService();
		// Skips the other services the application started until the sync service's own intent.
		while (!launch.getComponent().getClassName().equals(PersonalDataSyncService.class.getName())) {
			launch = Shadows.shadowOf(app).getNextStartedService();
		}
		track(Robolectric.buildService(PersonalDataSyncService.class, launch).create().startCommand(0, 0).get());
		installPaper501();
		handInPaper501(uid, true);
		drainUploads();
		// The record's round id starts with the ANDROID_ID and an underscore.
		assertTrue(exams(uid).get(0).getRound_id().startsWith("a1b2c3_"));
		assertEquals("the record was not uploaded", 1, exams(uid).get(0).getIs_sync());
	}
}
