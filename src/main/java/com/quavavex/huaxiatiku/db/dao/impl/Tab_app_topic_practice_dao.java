/*
 * Reads practice questions from app_topic_practice as Tab_app_topic_practice objects, organised by
 * chapter rather than by paper. Both grouped queries filter on charpter_id and return partial
 * objects that hold only the grouped columns. getTopicByTid loads a complete question by tid, and
 * queryTotal counts rows for a tid via queryCount. _queryList is where each row becomes an entity,
 * with "-1" standing in for any copied column absent from the result.
 */
package com.quavavex.huaxiatiku.db.dao.impl;

import android.database.Cursor;

import com.quavavex.huaxiatiku.db.entiy.Tab_app_topic_base;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_topic_practice;
import com.quavavex.huaxiatiku.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.List;

public class Tab_app_topic_practice_dao extends TableBase {

    @Override
    protected void _init() {
        tableKey = "";
        // This name is not read by the queries below; each repeats app_topic_practice in its SQL.
        tableName = "app_topic_practice";
    }

    /**
     * Although it shares a method name with the old-exam dao, this one filters by charpter_id. It
     * yields one entry per subject_id and qtype_desc pair of non-deleted rows, so a chapter with
     * rows (s1, A) and (s2, A) gives two entries where queryTopicGroupsByChapterid gives one.
     */
    public List<Tab_app_topic_practice> queryTopicGroups(String chapterid) {
        List<Tab_app_topic_practice> queryresult = null;
        try {
            StringBuilder sqlbuilder = new StringBuilder();
            sqlbuilder.append("select subject_id,qtype_desc from app_topic_practice where charpter_id=? and is_delete=0 ").
                    append(" group by  ").
                    append(" subject_id,qtype_desc order by app_topic_practice.number");
            queryresult = this.rawQuery(sqlbuilder.toString(), new String[]{chapterid});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return queryresult;
    }

    /**
     * 根据章节Id获取题组
     */
    public List<Tab_app_topic_practice> queryTopicGroupsByChapterid(String chapterid) {
        // Grouping only by qtype_desc merges a type across subjects, so subject_id here is taken
        // from one row of the group; the ordering number comes from a row of the group in the same
        // way.
        List<Tab_app_topic_practice> queryresult = null;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("select charpter_id,subject_id,qtype_desc from app_topic_practice where charpter_id=? and is_delete=0 ")
                    .append(" group by  ")
                    .append(" qtype_desc order by app_topic_practice.number");
            queryresult = this.rawQuery(sql.toString(), new String[]{chapterid});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return queryresult;
    }

    /**
     * 根据题目ID获取试题
     */
    public Tab_app_topic_base getTopicByTid(String tid) {
        // Null when no row matches or on any exception, which is logged; deleted rows are not
        // excluded.
        Tab_app_topic_base topic = null;
        try {
            String sql = "select * from app_topic_practice where tid=?";
            List<Tab_app_topic_practice> topiclist = this.rawQuery(sql, new String[]{tid});
            if (!topiclist.isEmpty()) {
                // Only the first row of the result is kept.
                topic = topiclist.iterator().next();
            }
        } catch (Exception e) {
            LoggerUtils.logError("根据题目ID获取试题错误", e);
        }
        return topic;
    }

    public long queryTotal(String tid) {
        long total=0;
        try {

            // tid is appended unquoted, so "15" gives where tid = 15.
            String sql = "select count(*) from app_topic_practice where tid = " + tid;

            total= queryCount(sql);

        } catch (Exception e) {
            // Errors are printed and leave total at 0, the same value a tid with no rows gives.
            e.printStackTrace();
        }
        return total;
    }

    @Override
    protected Object _queryList(Cursor cursor) {
        List<Tab_app_topic_practice> list = null;
        try {
            // With a null cursor or zero rows nothing is read and null is returned, not an empty
            // list.
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<Tab_app_topic_practice>();

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Tab_app_topic_practice info = new Tab_app_topic_practice();
                    // A column missing from the query's result set has index -1 and yields "-1"
                    // here; otherwise the column is read with getString.
                    info.setAnswer(cursor.getColumnIndex("answer") == -1 ? "-1" : cursor.getString(cursor.getColumnIndex("answer")));
                    info.setCat_id(cursor.getColumnIndex("cat_id") == -1 ? "-1" : cursor.getString(cursor.getColumnIndex("cat_id")));
                    info.setCat_id_2(cursor.getColumnIndex("cat_id_2") == -1 ? "-1" : cursor.getString(cursor.getColumnIndex("cat_id_2")));
                    info.setCharpter_id(cursor.getColumnIndex("charpter_id") == -1 ? "-1" : cursor.getString(cursor.getColumnIndex("charpter_id")));
                    info.setIs_delete(cursor.getColumnIndex("is_delete") == -1 ? "-1" : cursor.getString(cursor.getColumnIndex("is_delete")));
                    info.setJuan_id(cursor.getColumnIndex("juan_id") == -1 ? "-1" : cursor.getString(cursor.getColumnIndex("juan_id")));
                    info.setMaterial(cursor.getColumnIndex("material") == -1 ? "-1" : cursor.getString(cursor.getColumnIndex("material")));
                    info.setNumber(cursor.getColumnIndex("number") == -1 ? "-1" : cursor.getString(cursor.getColumnIndex("number"))); //编号
                    info.setPid(cursor.getColumnIndex("pid") == -1 ? "-1" : cursor.getString(cursor.getColumnIndex("pid")));
                    info.setQtype(cursor.getColumnIndex("qtype") == -1 ? "-1" : cursor.getString(cursor.getColumnIndex("qtype")));
                    info.setQuestion(cursor.getColumnIndex("question") == -1 ? "-1" : cursor.getString(cursor.getColumnIndex("question")));
                    info.setResolve_audio(cursor.getColumnIndex("resolve_audio") == -1 ? "-1" : cursor.getString(cursor.getColumnIndex("resolve_audio")));
                    info.setResolve_txt(cursor.getColumnIndex("resolve_txt") == -1 ? "-1" : cursor.getString(cursor.getColumnIndex("resolve_txt"))); //解析
                    info.setResolve_video(cursor.getColumnIndex("resolve_video") == -1 ? "-1" : cursor.getString(cursor.getColumnIndex("resolve_video")));
                    info.setScore(cursor.getColumnIndex("score") == -1 ? "-1" : cursor.getString(cursor.getColumnIndex("score")));
                    info.setSubject_id(cursor.getColumnIndex("subject_id") == -1 ? "-1" : cursor.getString(cursor.getColumnIndex("subject_id")));
                    info.setSupport(cursor.getColumnIndex("support") == -1 ? "-1" : cursor.getString(cursor.getColumnIndex("support")));
                    info.setTid(cursor.getColumnIndex("tid") == -1 ? "-1" : cursor.getString(cursor.getColumnIndex("tid"))); //试题Id
                    info.setUpdatetime(cursor.getColumnIndex("updatetime") == -1 ? "-1" : cursor.getString(cursor.getColumnIndex("updatetime")));
                    info.setOption(cursor.getColumnIndex("option") == -1 ? "-1" : cursor.getString(cursor.getColumnIndex("option")));
                    info.setQtype_desc(cursor.getColumnIndex("qtype_desc") == -1 ? "-1" : cursor.getString(cursor.getColumnIndex("qtype_desc"))); //试题类型描述（题组）
                    info.setIs_true(cursor.getColumnIndex("is_true") == -1?"-1":cursor.getString(cursor.getColumnIndex("is_true")));

                    list.add(info);
                    cursor.moveToNext();

                }
                // Closing happens after the final row, so the entities hold copied strings rather
                // than a live cursor.
                cursor.close();
            }

            return list;
        } catch (Exception e) {
        }
        // Reached only when copying threw; the exception is discarded.
        return null;
    }

}
