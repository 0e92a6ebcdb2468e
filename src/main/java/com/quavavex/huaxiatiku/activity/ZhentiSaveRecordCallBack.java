/*
 * Persists a user's answer to a past-exam topic and records wrong answers as error topics.
 * saveRecord keeps one answer row per topic and user by deleting before inserting, then always
 * closes its connection. saveErrorRecord stores a single-occurrence error row for any answer not
 * marked SCORE_YES and posts an upload event for syncing. The favorite hooks have empty bodies.
 */
package com.quavavex.huaxiatiku.activity;

import android.content.ContentValues;
import android.content.Context;

import com.quavavex.huaxiatiku.core.UserSession;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_myerror_topic_dao;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_user_record_dao;
import com.quavavex.huaxiatiku.db.dao.impl.TableBase;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_myerror_topics;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_topic_base;
import com.quavavex.huaxiatiku.events.UploadMyErrorTopicEvent;
import com.quavavex.huaxiatiku.fragments.SaveRecordCallback;
import com.quavavex.huaxiatiku.fragments.TopicRecord;

import de.greenrobot.event.EventBus;

import java.util.UUID;

public class ZhentiSaveRecordCallBack extends BaseSaveRecordCallback implements SaveRecordCallback {

    private Context context = null;

    public ZhentiSaveRecordCallBack(Context context) {
        this.context = context;
    }


    @Override
    public void saveRecord(TopicRecord record) {

        // Each call opens its own DAO connection; it is released in the finally block whether or
        // not the write succeeded.
        TableBase tb = new Tab_app_user_record_dao();
        try {
            //开启数据库连接
            tb.openProfessionDb(this.getContext());

            ContentValues values = new ContentValues();

            // Each saved row gets a new random id, so the delete below is what keeps old rows from
            // piling up.
            values.put("rid", UUID.randomUUID().toString());

            values.put("tid", record.getTid());// 题目id
            values.put("juan_id", record.getJuan_id());

            int is_true = record.getIs_true();
            String my_answer = record.getUseranswer();

            // Positive values and the answer are stored as given. Zero or negative values are
            // stored as the string "0", and a null answer is stored as an empty string. For
            // example, is_true 1 with a null answer stores null, but is_true 0 with a null answer
            // stores "".
            if (is_true > 0) {
                values.put("is_true", is_true);// 答案是否正确
                values.put("my_answer", my_answer);// 我的答案
            } else {
                if (my_answer == null) {
                    my_answer = "";
                }

                values.put("my_answer", my_answer);// 我的答案
                values.put("is_true", "0");// 答案是否正确
            }

            values.put("uid", record.getLoginUserId());

            values.put("score", "0");//总得分


            //先删除再添加

            tb.delete("tid=? and uid=?", new String[]{record.getTid(), record.getLoginUserId()});

            // Any existing row with this tid and user is removed first, so the insert leaves one
            // row for the topic id and user.
            tb.insert(values);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 关闭数据库连接
            this.safeCloseDbConn(tb);

        }


    }


    @Override
    public void saveErrorRecord(TopicRecord record) {
        // The error row's user id comes from the current session, not from the record's own login
        // id field.
        try {
            Tab_app_myerror_topic_dao edao = new Tab_app_myerror_topic_dao(getContext(), null);
            Tab_app_myerror_topics errordata = new Tab_app_myerror_topics();
            if (record.getIs_true() != Tab_app_topic_base.SCORE_YES)
            {
                errordata.setTid(record.getTid());
                errordata.setSource_type(Tab_app_myerror_topics.SOURCE_TYPE_OLD_EXAM);
                // Always written as one occurrence with the current time in milliseconds.
                errordata.setTotal_occur(1);
                errordata.setUpdatetime(System.currentTimeMillis());
                UserSession us = UserSession.newInstance(getContext());
                errordata.setUserid(us.getLoginUserId());
                errordata.setDesc(record.getSubject());
                edao.save(errordata);

                //同步数据
                UploadMyErrorTopicEvent upErrorEvent = new UploadMyErrorTopicEvent();
                upErrorEvent.setUploadData(errordata);
                // Posted only after the save returns, so a save that throws sends no upload event.
                EventBus.getDefault().post(upErrorEvent);
            }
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

    @Override
    public void addToFavorite(Tab_app_topic_base topic) {


    }

    @Override
    public void removeFromFavorite(Tab_app_topic_base topic) {


    }
}
