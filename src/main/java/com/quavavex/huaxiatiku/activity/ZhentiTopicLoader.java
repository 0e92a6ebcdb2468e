/*
 * Loads one past-exam topic and the logged-in user's answer record for it by topic id, for pages
 * that take a LoadTopicCallback. Each call uses its own DAO through the context given at
 * construction.
 */
package com.quavavex.huaxiatiku.activity;

import android.content.Context;

import com.quavavex.huaxiatiku.core.UserSession;
import com.quavavex.huaxiatiku.db.dao.DbWorkRunner;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_topic_old_exam_dao;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_user_record_dao;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_topic_base;
import com.quavavex.huaxiatiku.db.entiy.Tab_user_record_base;
import com.quavavex.huaxiatiku.fragments.LoadTopicCallback;

/**
 * 通过题目的ID加载题目和作答记录的加载
 */
public class ZhentiTopicLoader implements  LoadTopicCallback{
    private Context context=null;
    public ZhentiTopicLoader(Context context) {
        this.context=context;
    }
    /**
     * tid is concatenated into the clause as is, so "42" gives "tid=42". A failed lookup returns
     * null, and the finally releases the DAO either way.
     */
    @Override
    public Tab_app_topic_base loadTopicById(String tid) {

        Tab_app_topic_old_exam_dao pdao=new Tab_app_topic_old_exam_dao();
        Tab_app_topic_base topic=null;
        try {
            pdao.openProfessionDb(getContext());
            String where="tid="+tid;
            topic=pdao.findOne(where);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            pdao.Release();
        }
        return topic;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Binds the topic id and the current session's user id as query parameters, so only this
     * user's record for the topic is found.
     */
    @Override
    public Tab_user_record_base loadTopicRecord(String tid ) {
        // Every call gets a new record DAO.
        DbWorkRunner<Tab_app_user_record_dao, Tab_user_record_base> loadRecordCallback=new DbWorkRunner<Tab_app_user_record_dao, Tab_user_record_base>(){
            @Override
            protected Tab_user_record_base executeDbOperate(Tab_app_user_record_dao dao) {
                //获取当前作答过的题目
                return dao.findOne("tid=? and uid=?",new String[]{tid,UserSession.newInstance(getContext()).getLoginUserId()});
            }
        };

        return loadRecordCallback.run(getContext(), new Tab_app_user_record_dao());
    }
}
