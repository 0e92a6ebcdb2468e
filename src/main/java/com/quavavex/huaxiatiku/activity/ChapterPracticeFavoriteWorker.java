/*
 * Toggles and queries whether a topic is a favourite for the chapter-practice source type, through
 * a favourites DAO. Each DAO call is keyed by topic id, source type and user id. Adding or
 * removing posts an event on the default EventBus so other components can update their lists.
 */
package com.quavavex.huaxiatiku.activity;

import android.content.Context;

import com.quavavex.huaxiatiku.db.dao.IFavoritesDao;
import com.quavavex.huaxiatiku.db.dao.impl.FavoritesDaoImpl;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_favorites;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_topic_base;
import com.quavavex.huaxiatiku.db.entiy.TopicModel;
import com.quavavex.huaxiatiku.events.AddToFavoriteEvent;
import com.quavavex.huaxiatiku.events.RemoveFromFavoriteEvent;

import de.greenrobot.event.EventBus;

public class ChapterPracticeFavoriteWorker implements FavoriteWorker {

	private Context context = null;
	IFavoritesDao favoritesDao = null;

	/**
	 * If building the DAO throws, favoritesDao stays null; later calls then throw inside their own
	 * try blocks and return false.
	 */
	public ChapterPracticeFavoriteWorker(Context ctx) {
		try {
			setContext(ctx);
			favoritesDao = new FavoritesDaoImpl(getContext(), null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getSourceType() {
		return TopicModel.SOURCE_TYPE_CHAPTER_PRACTICE;
	}

	@Override
	public boolean SwitchCollectState(Tab_app_topic_base topic, String userid) {
		boolean iscollect = false;
		try {
			if (getFavoritesDao().isCollected(topic.getTid(), this.getSourceType(), userid)) {
				getFavoritesDao().remove(topic.getTid(), this.getSourceType(), userid);
				// The removal event carries only the key fields (tid, source type, uid), not the
				// question text.
				Tab_app_favorites deldata = new Tab_app_favorites();

				deldata.setTid(topic.getTid());
				deldata.setSource_type(this.getSourceType());
				deldata.setUid(userid);

				RemoveFromFavoriteEvent delEvent = new RemoveFromFavoriteEvent();
				delEvent.setRemoveData(deldata);

				EventBus.getDefault().post(delEvent);

				iscollect = false;
			} else {
				// A new favourite stores the question text and the current time in milliseconds as
				// its update time.
				Tab_app_favorites topic_collect_info = new Tab_app_favorites();
				topic_collect_info.setQuestion(topic.getQuestion());
				topic_collect_info.setSource_type(this.getSourceType());
				topic_collect_info.setTid(topic.getTid());
				topic_collect_info.setUid(userid);
				topic_collect_info.setUpdate_time(System.currentTimeMillis());
				getFavoritesDao().save(topic_collect_info);
				AddToFavoriteEvent addEvent = new AddToFavoriteEvent();
				addEvent.setAddData(topic_collect_info);
				EventBus.getDefault().post(addEvent);

				iscollect = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return iscollect;
	}

	public IFavoritesDao getFavoritesDao() {
		return favoritesDao;
	}

	public void setFavoritesDao(IFavoritesDao favoritesDao) {
		this.favoritesDao = favoritesDao;
	}

	@Override
	public boolean isCollect(String tid, String userid) {
		boolean collected = false;
		try {
			collected = getFavoritesDao().isCollected(tid, this.getSourceType(), userid);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return collected;
	}
}
