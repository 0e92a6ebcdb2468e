package com.quavavex.huaxiatiku.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.activity.ExamRecordListAcvitiy;
import com.quavavex.huaxiatiku.activity.MainActivity;
import com.quavavex.huaxiatiku.activity.MockExamScoreActivity;
import com.quavavex.huaxiatiku.core.MockExamCache;
import com.quavavex.huaxiatiku.core.MockExamTopicSectionCahceEntiy;
import com.quavavex.huaxiatiku.core.MockJuanCache;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_mockexam_record_dao;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_topic_mock_exam_dao;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_exam_record;
import com.quavavex.huaxiatiku.events.RemoveExamRecordEvent;

import de.greenrobot.event.EventBus;

/** Exam reports from the home right menu: the list, a record's score screen again, and deleting. */
public class ExamRecordListTest extends PersonalDataTestBase {

	/** Catches the removal events the screen posts. */
	public static class RemovalProbe {
		public final List<RemoveExamRecordEvent> seen = new ArrayList<RemoveExamRecordEvent>();

		public void onEvent(RemoveExamRecordEvent e) {
			seen.add(e);
		}
	}

	private ListView rows(ExamRecordListAcvitiy screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.list_exam_records)).getRefreshableView();
	}

	private ExamRecordListAcvitiy openReports(int expectedRows) throws Exception {
		MainActivity main = home();
		ExamRecordListAcvitiy screen = fromMenu(main, 2);
		waitFor("the records are listed", () -> rows(screen).getAdapter() != null
				&& rows(screen).getAdapter().getCount() - rows(screen).getHeaderViewsCount() == expectedRows);
		return screen;
	}

	private void tapRow(ExamRecordListAcvitiy screen, int row) {
		ListView list = rows(screen);
		int pos = row + list.getHeaderViewsCount();
		list.performItemClick(null, pos, list.getAdapter().getItemId(pos));
	}

	@Test
	public void reportsListOpenAndDeleteSelected() throws Exception {
		String uid = userWithBank("13900110001");
		installPaper501();
		handInPaper501(uid, true);
		handInPaper501(uid, false);
		RemovalProbe probe = track(new RemovalProbe());
		EventBus.getDefault().register(probe);

		ExamRecordListAcvitiy screen = openReports(2);
		assertTrue(shownTexts(screen).contains("三级理论模拟卷一"));

		tapRow(screen, 0);
		Intent next = nextStarted(screen, WAIT);
		assertEquals(MockExamScoreActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(next.getBooleanExtra(MockExamScoreActivity.EXTRA_KEY_SAVE_EXAMRECORD, true));
		// the best record comes first; its answers and the paper's three sections are back in the caches
		assertEquals("501", MockExamCache.getMock_juanid());
		assertTrue(MockExamCache.getAnswerByTid("10501").isRight());
		assertEquals(3, MockExamCache.getSelections().size());
		assertEquals(3, MockJuanCache.getJuantopics().size());

		editButton(screen).performClick();
		click(screen, R.id.button_selectall);
		click(screen, R.id.button_removeselected);
		confirm();
		Tab_app_mockexam_record_dao dao = new Tab_app_mockexam_record_dao(app, null);
		waitFor("both records deleted", () -> count(dao.listAllForUser(uid)) == 0);
		assertEquals(2, probe.seen.size());
		assertTrue(probe.seen.get(0).getRound_id().contains("_" + uid + "_501_"));
	}

	@Test
	public void sectionsKeepTheirSubjectAndAMissingAnswerFileFails() throws Exception {
		String uid = userWithBank("13900110002");
		installPaper501();
		// a second subject of the paper with a section of the same type as subject 1's first
		Tab_app_topic_mock_exam_dao topics = new Tab_app_topic_mock_exam_dao();
		topics.openProfessionDb(app);
		ContentValues extra = new ContentValues();
		for (String[] kv : new String[][] { { "tid", "10509" }, { "cat_id", "1" }, { "cat_id_2", "2" }, { "juan_id", "501" },
				{ "subject_id", "2" }, { "qtype", "1" }, { "qtype_desc", "单项选择题" }, { "number", "9" },
				{ "question", "{\"text\":\"另一科目的单选题\"}" }, { "answer", "{\"text\":\"A\"}" } }) {
			extra.put(kv[0], kv[1]);
		}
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
		assertEquals("each topic in one section only", 4, total);

		Tab_app_exam_record record = new Tab_app_mockexam_record_dao(app, null).listAllForUser(uid).get(0);
		assertTrue(new File(record.getUserAnswer()).delete());
		tapRow(screen, 0);
		waitFor("a failure toast", () -> "加载考试记录失败...".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity());
	}
}
