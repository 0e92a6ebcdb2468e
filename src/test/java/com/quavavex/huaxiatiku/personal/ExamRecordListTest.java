/*
 * Drives the exam reports screen with the shared steps of PersonalDataTestBase. Records come from
 * handing in paper 501, and the list is opened from the home right menu. Tapping a row starts the
 * score screen, with MockExamCache and MockJuanCache refilled from the saved record. Edit mode
 * deletes the records. The first test checks that a delete posts a server removal only for the
 * synced record. The second puts a topic under a second subject, then makes reopening fail by
 * removing the record's answer file.
 */
package com.quavavex.huaxiatiku.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.activity.ExamRecordListAcvitiy;
import com.quavavex.huaxiatiku.activity.MockExamScoreActivity;
import com.quavavex.huaxiatiku.core.MockExamCache;
import com.quavavex.huaxiatiku.core.MockExamTopicSectionCahceEntiy;
import com.quavavex.huaxiatiku.core.MockJuanCache;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_topic_mock_exam_dao;
import com.quavavex.huaxiatiku.events.RemoveExamRecordEvent;
import com.quavavex.huaxiatiku.services.PersonalDataSyncService;

import de.greenrobot.event.EventBus;

/** Exam reports from the home right menu: the list, a record's score screen again, and deleting. */
public class ExamRecordListTest extends PersonalDataTestBase {

	@Test
	public void reportsListOpenAndDeleteSelected() throws Exception {
		String uid = userWithBank("13900110001");
		installPaper501();
		// the first record is uploaded (synced), the second is handed in with no sync service running
		PersonalDataSyncService sync = startSyncService();
		handInPaper501(uid, true);
		drainUploads();
		// With the service unregistered, the next hand-in is never uploaded and keeps is_sync 0,
		// so deleting it must post no RemoveExamRecordEvent.
		EventBus.getDefault().unregister(sync);
		assertEquals(1, exams(uid).get(0).getIs_sync());
		// Read while the synced record is the only row, so index 0 is certainly that record.
		String syncedRound = exams(uid).get(0).getRound_id();
		handInPaper501(uid, false);
		// Registered only now, so the probe sees the delete events and none of the upload traffic
		// above.
		EventProbe probe = probe();

		ExamRecordListAcvitiy screen = openReports(2);
		assertTrue(shownTexts(screen).contains("三级理论模拟卷一"));

		tapRow(screen, 0);
		Intent next = nextStarted(screen, WAIT);
		assertEquals(MockExamScoreActivity.class.getName(), next.getComponent().getClassName());
		// The extra is read with a default of true, so false proves the list set it explicitly
		// when it reopened the record.
		assertFalse(next.getBooleanExtra(MockExamScoreActivity.EXTRA_KEY_SAVE_EXAMRECORD, true));
		// the best record comes first; its answers and the paper's three sections are back in the caches
		assertEquals("501", MockExamCache.getMock_juanid());
		// Only the hand-in with firstRight true marks 10501 right, so this confirms which record
		// row 0 is.
		assertTrue(MockExamCache.getAnswerByTid("10501").isRight());
		assertEquals(3, MockExamCache.getSelections().size());
		assertEquals(3, MockJuanCache.getJuantopics().size());

		editButton(screen).performClick();
		click(screen, R.id.button_selectall);
		click(screen, R.id.button_removeselected);
		confirm();
		// count gives -1 for a null list, so this wait passes only on a real empty list.
		waitFor("both records deleted", () -> count(exams(uid)) == 0);
		// only the record the server holds is deleted there
		assertEquals(1, probe.of(RemoveExamRecordEvent.class).size());
		assertEquals(syncedRound, probe.of(RemoveExamRecordEvent.class).get(0).getRound_id());
	}

	@Test
	public void sectionsKeepTheirSubjectAndAMissingAnswerFileFails() throws Exception {
		String uid = userWithBank("13900110002");
		installPaper501();
		// a second subject of the paper with a section of the same type as subject 1's first
		Tab_app_topic_mock_exam_dao topics = new Tab_app_topic_mock_exam_dao();
		topics.openProfessionDb(app);
		ContentValues extra = topics.queryAllRows(null).get(0);
		extra.put("tid", "10509");
		extra.put("subject_id", "2");
		topics.insert(extra);
		topics.Release();
		handInPaper501(uid, true);

		ExamRecordListAcvitiy screen = openReports(1);
		tapRow(screen, 0);
		nextStarted(screen, WAIT);
		long total = 0;
		for (MockExamTopicSectionCahceEntiy s : MockExamCache.getSelections()) {
			total += s.getTopicTotal();
		}
		assertEquals(4, MockExamCache.getSelections().size());
		// Four topics spread over four sections; a topic counted in both same-type sections would
		// push the sum above 4.
		assertEquals("each topic in one section only", 4, total);

		// delete() returning true confirms that the record's answer path named a real file.
		assertTrue(new File(exams(uid).get(0).getUserAnswer()).delete());
		tapRow(screen, 0);
		waitFor("a failure toast", () -> "加载考试记录失败...".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure no screen was started.
		assertNull(org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity());
	}
}
