/*
 * Covers favourites from the home right menu (row 0). Two topics are starred through the app's
 * favourite workers: one past-paper topic and one chapter topic. Tapping the chapter favourite
 * opens the review pager, whose star turns the favourite off and on again. A second favourites
 * screen then deletes everything in edit mode. An EventProbe counts the add and remove sync events
 * over the whole run.
 */
package com.quavavex.huaxiatiku.personal;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Shadows;

import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.activity.FavoriteActivity;
import com.quavavex.huaxiatiku.activity.MixTopicGroupZuotiMainActivity;
import com.quavavex.huaxiatiku.db.dao.impl.FavoritesDaoImpl;
import com.quavavex.huaxiatiku.db.entiy.TopicModel;
import com.quavavex.huaxiatiku.events.AddToFavoriteEvent;
import com.quavavex.huaxiatiku.events.RemoveFromFavoriteEvent;
import com.quavavex.huaxiatiku.fragments.TopicDetailsListFragment;

/** Favourites from the home right menu: the list, the review pager's star, deleting. */
public class FavoriteTest extends PersonalDataTestBase {

	/**
	 * Compares the resource the star's drawable was created from, so it tells only
	 * collection_selected from any other image.
	 */
	private static boolean starLit(MixTopicGroupZuotiMainActivity review) {
		ImageView icon = (ImageView) review.findViewById(R.id.img_collect_icon);
		return Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.collection_selected;
	}

	@Test
	public void favouritesListStarInReviewAndDelete() throws Exception {
		String uid = userWithBank("13900110021");
		star(uid, "10101", false);
		star(uid, "10201", true);
		EventProbe probe = probe();
		// Reads the database directly, so each check below holds the stored row and the icon to
		// the same state.
		FavoritesDaoImpl dao = new FavoritesDaoImpl(app, null);

		FavoriteActivity screen = fromMenu(home(), 0);
		TopicDetailsListFragment list = topicList(screen);
		waitFor("two favourites listed", () -> list.getListdatas() != null && list.getListdatas().size() == 2);

		tapTopic(list, "10201");
		Intent next = nextStarted(screen, WAIT);
		assertEquals(MixTopicGroupZuotiMainActivity.class.getName(), next.getComponent().getClassName());
		MixTopicGroupZuotiMainActivity review = track(open(next));
		View star = (View) review.findViewById(R.id.img_collect_icon).getParent();
		assertEquals(View.VISIBLE, review.findViewById(R.id.view_top_bar_right).getVisibility());
		waitFor("the star shows the favourite", () -> starLit(review));
		star.performClick();
		// Both the stored favourite and the icon must change before the wait passes.
		waitFor("unstarred", () -> !dao.isCollected("10201", TopicModel.SOURCE_TYPE_CHAPTER_PRACTICE, uid) && !starLit(review));
		star.performClick();
		waitFor("starred again", () -> dao.isCollected("10201", TopicModel.SOURCE_TYPE_CHAPTER_PRACTICE, uid) && starLit(review));
		assertEquals(1, probe.of(RemoveFromFavoriteEvent.class).size());
		assertEquals(1, probe.of(AddToFavoriteEvent.class).size());
		review.finish();

		// A new home and favourites screen, so the list is loaded again after the review's
		// changes.
		FavoriteActivity again = fromMenu(home(), 0);
		TopicDetailsListFragment fresh = topicList(again);
		waitFor("two favourites listed", () -> fresh.getListdatas() != null && fresh.getListdatas().size() == 2);
		editButton(again).performClick();
		click(again, R.id.btn_selectall);
		click(again, R.id.btn_removeSelected);
		confirm();
		waitFor("all favourites deleted", () -> count(favourites(uid)) == 0 && fresh.getListdatas() == null);
		// Three removals: the one from the star above plus one for each of the two favourites
		// deleted here.
		assertEquals(3, probe.of(RemoveFromFavoriteEvent.class).size());
	}
}
