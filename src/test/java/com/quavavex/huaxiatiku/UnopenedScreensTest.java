/*
 * Starts, through Robolectric, activities and a service that no app code opens, and checks that
 * each one shows its title, loads its data and answers clicks. list() reaches into a
 * PullToRefreshListView for its inner ListView, and clickRow() clicks the row whose adapter item
 * matches a knowledge point name or topic id. leaveBus() unregisters open activities and removes
 * sticky events after each test, because the hot-points screen relies on a sticky event that would
 * otherwise reach later tests.
 */
package com.quavavex.huaxiatiku;

import static com.quavavex.huaxiatiku.AccountTest.click;
import static com.quavavex.huaxiatiku.AccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.quavavex.huaxiatiku.activity.ChapterPracticeActivity;
import com.quavavex.huaxiatiku.activity.ExerciseReportActivity;
import com.quavavex.huaxiatiku.activity.HighFrequencyActivity;
import com.quavavex.huaxiatiku.activity.knowledgePointZuotiMainActivity;
import com.quavavex.huaxiatiku.core.HuaXiaTikuApplication;
import com.quavavex.huaxiatiku.core.JuanCache;
import com.quavavex.huaxiatiku.db.dao.impl.FavoritesDaoImpl;
import com.quavavex.huaxiatiku.db.entiy.TopicModel;
import com.quavavex.huaxiatiku.domain.TopKnowPointsItem;
import com.quavavex.huaxiatiku.domain.TopicDetailsItem;
import com.quavavex.huaxiatiku.services.TrashCleanService;
import com.quavavex.huaxiatiku.wxapi.WXEntryActivity;

import de.greenrobot.event.EventBus;

/** Screens the manifest declares that no code opens: started directly, they still do their job. */
public class UnopenedScreensTest extends AppTestBase {

	@After
	public void leaveBus() {
		for (Activity screen : new ArrayList<>(((HuaXiaTikuApplication) RuntimeEnvironment.getApplication()).getOpenActivitys())) {
			if (EventBus.getDefault().isRegistered(screen)) {
				EventBus.getDefault().unregister(screen);
			}
		}
		// Sticky events stay on the default bus after they are posted; clearing them keeps a point
		// click from this test out of the next.
		EventBus.getDefault().removeAllStickyEvents();
	}

	@Test
	public void chapterPracticeListsTheBanksChapters() throws Exception {
		chosenBank("1", "2");
		ChapterPracticeActivity chapters = Robolectric.buildActivity(ChapterPracticeActivity.class).setup().get();
		assertEquals("章节练习", text(chapters, R.id.top_title));
		// The chapter names come from the chosen bank 1/2, loaded off the main thread.
		assertTrue(idleUntil(() -> shownTexts(chapters).containsAll(List.of("基础心理学", "心理测量学")), 15000));
		click(chapters, R.id.bt_top_back);
		assertTrue(chapters.isFinishing());
	}

	@Test
	public void exerciseReportAndWeChatEntryOpenAndTrashCleanServiceIsRegistered() throws Exception {
		ExerciseReportActivity report = Robolectric.buildActivity(ExerciseReportActivity.class).setup().get();
		assertEquals("练习报告", text(report, R.id.top_title));
		click(report, R.id.layout_back_bt);
		assertTrue(report.isFinishing());

		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		// The WeChat entry screen stays open when started without an intent from WeChat.
		assertFalse(entry.isFinishing());

		ComponentName trash = new ComponentName(RuntimeEnvironment.getApplication(), TrashCleanService.class);
		// getServiceInfo throws NameNotFoundException unless the manifest declares the service.
		assertEquals(TrashCleanService.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().getServiceInfo(trash, 0).name);
		// onBind returns null, so the service cannot be bound.
		assertNull(Robolectric.buildService(TrashCleanService.class).create().get().onBind(new Intent()));
	}

	@Test
	public void hotKnowledgePointsLeadToTheirTopicsAndPractice() throws Exception {
		String uid = loggedInUser("13900120016", "pass0016");
		chosenBank("1", "2");
		org.robolectric.android.controller.ActivityController<HighFrequencyActivity> controller = Robolectric.buildActivity(HighFrequencyActivity.class).setup();
		HighFrequencyActivity hot = controller.get();
		assertEquals("高频考题", text(hot, R.id.top_title));
		// bank 1/2: point 1 has four past-paper topics, point 2 three
		assertTrue(idleUntil(() -> shownTexts(hot).containsAll(List.of("感觉与知觉的特性", "4", "人格的特征", "3")), 15000));
		clickRow(list(hot, R.id.list_highfrequency_kps), "感觉与知觉的特性");
		// the sticky knowledgePointClickEvent puts the point's topic list in place of the points
		assertTrue(idleUntil(() -> hot.findViewById(R.id.list_topic_details) != null
				&& list(hot, R.id.list_topic_details).getAdapter() != null, 15000));
		ListView topics = list(hot, R.id.list_topic_details);
		// The adapter counts header views too, so they are subtracted to get the number of topics.
		assertEquals(4, topics.getAdapter().getCount() - topics.getHeaderViewsCount());
		clickRow(topics, "10113");
		Intent practice = nextStarted(hot, 5000);
		assertEquals(knowledgePointZuotiMainActivity.class.getName(), practice.getComponent().getClassName());
		assertEquals(4, JuanCache.getCacheSize());
		// the page opened on the clicked topic loads it by its id
		knowledgePointZuotiMainActivity zuoti = open(practice);
		// Topic 10113 sits at position 2 of the point's topics, and the practice page opens there.
		assertEquals(2, zuoti.getOpentopicpos());
		assertTrue(idleUntil(() -> shownTexts(zuoti).stream().anyMatch(t -> t.contains("下列属于感觉现象的有")), 15000));
		assertTrue(shownTexts(zuoti).contains("一共4题"));
		// the star keeps the past-paper topic in the user's favourites, and a second tap takes it out
		View star = ((ViewFlipper) zuoti.findViewById(R.id.view_top_bar_right)).getCurrentView();
		// A DAO opened on the practice screen reads the same favourites the star writes.
		FavoritesDaoImpl favourites = new FavoritesDaoImpl(zuoti, null);
		star.performClick();
		assertTrue(idleUntil(() -> favourites.listAllForUser(uid).size() == 1, 15000));
		assertEquals("10113", favourites.listAllForUser(uid).get(0).getTid());
		assertEquals(TopicModel.SOURCE_TYPE_ZHENTI, favourites.listAllForUser(uid).get(0).getSource_type());
		// Waits until the star accepts clicks again before the second tap, so that tap is not
		// lost.
		assertTrue(idleUntil(star::isClickable, 15000));
		star.performClick();
		assertTrue(idleUntil(() -> favourites.listAllForUser(uid).isEmpty(), 15000));
		// a closed screen leaves the bus, so later clicks on points do not reach it
		controller.pause().stop().destroy();
		assertFalse(EventBus.getDefault().isRegistered(hot));
	}

	static ListView list(Activity screen, int pullToRefreshId) {
		// getRefreshableView gives the inner ListView that holds the adapter and takes item
		// clicks.
		return ((PullToRefreshListView) screen.findViewById(pullToRefreshId)).getRefreshableView();
	}

	/** Clicks the row whose item is the knowledge point of that name or the topic of that id. */
	static void clickRow(ListView list, String nameOrTid) {
		// Walks every adapter position, headers included; items of neither type are skipped.
		for (int pos = 0; pos < list.getAdapter().getCount(); pos++) {
			Object item = list.getAdapter().getItem(pos);
			if (item instanceof TopKnowPointsItem && nameOrTid.equals(((TopKnowPointsItem) item).getKpname())
					|| item instanceof TopicDetailsItem && nameOrTid.equals(((TopicDetailsItem) item).getTid())) {
				// performItemClick is true only when a listener took the click.
				assertTrue(list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos)));
				return;
			}
		}
		throw new AssertionError("no row " + nameOrTid);
	}
}
