package com.quavavex.huaxiatiku.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;

import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.activity.ChapterPracticeFavoriteWorker;
import com.quavavex.huaxiatiku.activity.FavoriteActivity;
import com.quavavex.huaxiatiku.activity.MixTopicGroupZuotiMainActivity;
import com.quavavex.huaxiatiku.db.dao.impl.FavoritesDaoImpl;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_topic_practice_dao;
import com.quavavex.huaxiatiku.db.entiy.TopicModel;
import com.quavavex.huaxiatiku.events.DataSyncEvent;
import com.quavavex.huaxiatiku.events.RemoveFromFavoriteEvent;
import com.quavavex.huaxiatiku.fragments.TopicDetailsListFragment;

import de.greenrobot.event.EventBus;

/** Favourites from the home right menu: the list, the review pager's star, deleting. */
public class FavoriteTest extends PersonalDataTestBase {

	public static class EventProbe {
		public final List<DataSyncEvent> seen = new ArrayList<DataSyncEvent>();

		public void onEvent(DataSyncEvent e) {
			seen.add(e);
		}
	}

	private void starChapterTopic(String uid, String tid) {
		Tab_app_topic_practice_dao dao = new Tab_app_topic_practice_dao();
		dao.openProfessionDb(app);
		new ChapterPracticeFavoriteWorker(app).SwitchCollectState(dao.findOne("tid=" + tid), uid);
		dao.Release();
	}

	private static boolean starLit(MixTopicGroupZuotiMainActivity review) {
		ImageView icon = (ImageView) review.findViewById(R.id.img_collect_icon);
		return Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.collection_selected;
	}

	@Test
	public void favouritesListStarInReviewAndDelete() throws Exception {
		String uid = userWithBank("13900110021");
		star(uid, "10101");
		starChapterTopic(uid, "10201");
		EventProbe probe = track(new EventProbe());
		EventBus.getDefault().register(probe);
		FavoritesDaoImpl dao = new FavoritesDaoImpl(app, null);

		FavoriteActivity screen = fromMenu(home(), 0);
		TopicDetailsListFragment list = topicList(screen);
		waitFor("two favourites listed", () -> list.getListdatas() != null && list.getListdatas().size() == 2);

		tapTopic(list, "10201");
		Intent next = nextStarted(screen, WAIT);
		assertEquals(MixTopicGroupZuotiMainActivity.class.getName(), next.getComponent().getClassName());
		MixTopicGroupZuotiMainActivity review = track(open(next));
		shownPage(review);
		View star = (View) review.findViewById(R.id.img_collect_icon).getParent();
		assertEquals(View.VISIBLE, review.findViewById(R.id.view_top_bar_right).getVisibility());
		waitFor("the star shows the favourite", () -> starLit(review));
		star.performClick();
		waitFor("unstarred", () -> !dao.isCollected("10201", TopicModel.SOURCE_TYPE_CHAPTER_PRACTICE, uid) && !starLit(review));
		star.performClick();
		waitFor("starred again", () -> dao.isCollected("10201", TopicModel.SOURCE_TYPE_CHAPTER_PRACTICE, uid) && starLit(review));
		assertEquals(2, probe.seen.size());
		review.finish();

		FavoriteActivity again = fromMenu(home(), 0);
		TopicDetailsListFragment fresh = topicList(again);
		waitFor("two favourites listed", () -> fresh.getListdatas() != null && fresh.getListdatas().size() == 2);
		editButton(again).performClick();
		click(again, R.id.btn_selectall);
		click(again, R.id.btn_removeSelected);
		confirm();
		waitFor("all favourites deleted", () -> count(dao.listAllForUser(uid)) == 0 && fresh.getListdatas() == null);
		assertEquals(4, probe.seen.size());
		assertTrue(probe.seen.get(2) instanceof RemoveFromFavoriteEvent);
		assertTrue(probe.seen.get(3) instanceof RemoveFromFavoriteEvent);
	}
}
