/*
 * Checks the error book reached from the home menu. Seeded wrong answers are listed, each topic
 * reopened from the list and answered wrong again raises its occurrence count and writes an answer
 * row, and edit-mode deletion removes one topic and posts a single removal event carrying its tid
 * and source type.
 */
package com.quavavex.huaxiatiku.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Map;

import org.junit.Test;

import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.activity.MixTopicGroupZuotiMainActivity;
import com.quavavex.huaxiatiku.activity.MyErrorTopicListActivity;
import com.quavavex.huaxiatiku.core.JuanCache;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_chapter_practice_record_dao;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_user_record_dao;
import com.quavavex.huaxiatiku.db.dao.impl.TableBase;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_myerror_topics;
import com.quavavex.huaxiatiku.events.RemoveMyErrorTopicEvent;
import com.quavavex.huaxiatiku.fragments.TopicDetailsListFragment;

/** The error book from the home right menu: the list, practising a topic again, deleting. */
public class ErrorBookTest extends PersonalDataTestBase {

	/**
	 * Opens the profession database for the given dao, looks up the row by tid and always releases
	 * the dao; the result is null when there is no row.
	 */
	private Object answerRow(TableBase dao, String tid) {
		dao.openProfessionDb(app);
		try {
			return dao.findOne("tid=" + tid);
		} finally {
			dao.Release();
		}
	}

	@Test
	public void errorBookListPractiseAgainAndDelete() throws Exception {
		String uid = userWithBank("13900110011");
		answerWrong(uid, "10101", false);
		// Answering 10101 wrong twice gives it a total_occur of 2.
		answerWrong(uid, "10101", false);
		answerWrong(uid, "10201", true);
		assertEquals(2, errors(uid).get("10101").getTotal_occur());
		EventProbe probe = probe();

		MyErrorTopicListActivity screen = fromMenu(home(), 1);
		TopicDetailsListFragment list = topicList(screen);
		waitFor("two wrong topics listed", () -> list.getListdatas() != null && list.getListdatas().size() == 2);
		assertTrue(shownTexts(screen).contains("我的错题"));
		JuanCache.clearCache(); // a past paper's answer card opened meanwhile empties its own topic cache

		// each topic again, wrong once more (10101's answer is A, 10201's is B), through its own loader and recorder
		for (String[] t : new String[][] { { "10101", "1" }, { "10201", "0" } }) {
			tapTopic(list, t[0]);
			Intent next = nextStarted(screen, WAIT);
			assertEquals(MixTopicGroupZuotiMainActivity.class.getName(), next.getComponent().getClassName());
			MixTopicGroupZuotiMainActivity review = track(open(next));
			// Option 1 is B for 10101, and option 0 is A for 10201, both wrong against their
			// answers.
			choose(review, Integer.parseInt(t[1]));
			review.finish();
		}
		Map<String, Tab_app_myerror_topics> after = errors(uid);
		// Each count rises by one: 2→3 and 1→2.
		assertEquals(3, after.get("10101").getTotal_occur());
		assertEquals(2, after.get("10201").getTotal_occur());
		// 10101's answer lands in the user record table and 10201's in the chapter practice table.
		assertNotNull(answerRow(new Tab_app_user_record_dao(), "10101"));
		assertNotNull(answerRow(new Tab_app_chapter_practice_record_dao(), "10201"));

		// In edit mode a tap on a topic selects it instead of opening it.
		editButton(screen).performClick();
		tapTopic(list, "10101");
		click(screen, R.id.btn_removeSelected);
		confirm();
		waitFor("the selected topic deleted", () -> errors(uid).size() == 1 && list.getListdatas().size() == 1);
		assertEquals("10201", list.getListdatas().get(0).getTid());
		assertEquals(1, probe.of(RemoveMyErrorTopicEvent.class).size());
		RemoveMyErrorTopicEvent removed = probe.of(RemoveMyErrorTopicEvent.class).get(0);
		assertEquals("10101", removed.getTid());
		assertEquals(Tab_app_myerror_topics.SOURCE_TYPE_OLD_EXAM, removed.getSource_type());
	}
}
