/*
 * Loads a topic and the logged-in user's practice record for it, answering the LoadTopicCallback
 * calls. loadTopicById opens a practice-topic DAO, finds the row with the matching tid and
 * releases the DAO in a finally block. loadTopicRecord hands a new record DAO to DbWorkRunner,
 * whose work looks up the row by tid and by the session's user id. Both where clauses are built
 * from literals quoted by sqlLiteral.
 */
package com.quavavex.huaxiatiku.activity;

import android.content.Context;
import android.database.DatabaseUtils;

import com.quavavex.huaxiatiku.core.UserSession;
import com.quavavex.huaxiatiku.db.dao.DbWorkRunner;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_chapter_practice_record_dao;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_topic_practice_dao;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_topic_base;
import com.quavavex.huaxiatiku.db.entiy.Tab_user_record_base;
import com.quavavex.huaxiatiku.fragments.LoadTopicCallback;

public class ChapterTopicLoader implements LoadTopicCallback{
    private Context context= null;
    public ChapterTopicLoader(Context context){
        this.context=context;
    }

    /**
     * Returns null if opening or querying throws, because the exception is only printed.
     */
    @Override
    public Tab_app_topic_base loadTopicById(String tid) {
        Tab_app_topic_practice_dao pdao = new Tab_app_topic_practice_dao();
        Tab_app_topic_base topic= null;
        try{
            pdao.openProfessionDb(getContext());
            String where = "tid="+sqlLiteral(tid);
            topic =pdao.findOne(where);
        }catch(Exception ee){
            ee.printStackTrace();
        }finally {
            pdao.Release();
        }
        return  topic ;
    }

    /**
     * Null becomes the bare word NULL, and anything else is wrapped in single quotes with inner
     * quotes doubled, so it's becomes 'it''s'. A null tid therefore gives tid=NULL, which matches
     * no row in SQL.
     */
    private static String sqlLiteral(String value) {
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public Tab_user_record_base loadTopicRecord(String tid) {
        DbWorkRunner<Tab_app_chapter_practice_record_dao,Tab_user_record_base> loadRecordCallback= new DbWorkRunner<Tab_app_chapter_practice_record_dao, Tab_user_record_base>(){
            @Override
            protected Tab_user_record_base executeDbOperate(Tab_app_chapter_practice_record_dao dao) {
                // The user id is read from the session on each lookup, so it follows whoever is
                // logged in at that moment.
                String userid = UserSession.newInstance(ChapterTopicLoader.this.getContext()).getLoginUserId();
                String whereClause =String.format("tid=%s and uid=%s",sqlLiteral(tid),sqlLiteral(userid));
                return dao.findOne(whereClause);
            }
        };
        return loadRecordCallback.run(getContext(),new Tab_app_chapter_practice_record_dao());
    }
}
