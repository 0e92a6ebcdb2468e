/*
 * Toggles and queries favorites for past-exam topics, tagging every row with the zhenti source
 * type so lookups stay separate from other topic sources. The constructor creates the favorites
 * DAO from the given context. Each toggle writes to the DAO first and then posts an add or remove
 * event on the default EventBus for other listeners.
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

public class ZhentiFavoriteWorker implements FavoriteWorker {

    private Context context = null;

    IFavoritesDao favoritesDao = null;


    /**
     * A failure while building the DAO is only printed, leaving favoritesDao null; later calls
     * then throw inside their try blocks and fall back to false.
     */
    public ZhentiFavoriteWorker(Context ctx) {
        try {
            this.setContext(ctx);
            favoritesDao = new FavoritesDaoImpl(this.getContext(), null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }


    public String getSourceType() {
        return TopicModel.SOURCE_TYPE_ZHENTI;
    }

    @Override
    public boolean SwitchCollectState(Tab_app_topic_base topic, String userid) {
        boolean iscollect = false;
        try {
            boolean wasCollected = getFavoritesDao().isCollected(topic.getTid(), getSourceType(), userid);
            if (wasCollected) {
                getFavoritesDao().remove(topic.getTid(), getSourceType(), userid);
                /**
                 * 准备从题库中删除的收藏记录
                 */
                Tab_app_favorites deldata = new Tab_app_favorites();
                deldata.setTid(topic.getTid());
                deldata.setSource_type(getSourceType());
                deldata.setUid(userid);
                RemoveFromFavoriteEvent delEvent = new RemoveFromFavoriteEvent();
                delEvent.setRemoveData(deldata);
                EventBus.getDefault().post(delEvent);
                iscollect = false;
            } else {
                Tab_app_favorites topic_collect_info = new Tab_app_favorites();
                topic_collect_info.setQuestion(topic.getQuestion());
                topic_collect_info.setSource_type(getSourceType());
                topic_collect_info.setTid(topic.getTid());
                topic_collect_info.setUid(userid);
                // The stored timestamp is in epoch milliseconds.
                topic_collect_info.setUpdate_time(System.currentTimeMillis());
                getFavoritesDao().save(topic_collect_info);
                AddToFavoriteEvent addEvent = new AddToFavoriteEvent();
                addEvent.setAddData(topic_collect_info);
                EventBus.getDefault().post(addEvent);
                iscollect = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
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
        } catch (Exception e) {
            e.printStackTrace();
        }
        return collected;
    }
}
