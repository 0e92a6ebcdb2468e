/*
 * Maps rows of the app_user_record table to Tab_app_user_record objects; the class adds no queries
 * of its own, only the table name and the cursor-to-entity conversion used with the base class.
 * Each of the seven copied columns falls back to the string "-1" when the query did not select it.
 */
package com.quavavex.huaxiatiku.db.dao.impl;

import android.database.Cursor;

import com.quavavex.huaxiatiku.db.entiy.Tab_app_user_record;

import java.util.ArrayList;
import java.util.List;

public class Tab_app_user_record_dao extends TableBase {

    @Override
    protected void _init() {
        this.tableKey = "";
        this.tableName = "app_user_record";
    }

    @Override
    protected Object _queryList(Cursor cursor) {
        List<Tab_app_user_record> list = null;
        try {
            // A null or empty cursor leaves list null, and any exception also yields null, so
            // callers get null rather than an empty list when there are no records.
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<Tab_app_user_record>();

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Tab_app_user_record info = new Tab_app_user_record();
                    info.setIs_true(cursor.getColumnIndex("is_true") == -1?"-1":cursor.getString(cursor.getColumnIndex("is_true")));
                    info.setMy_answer(cursor.getColumnIndex("my_answer") == -1?"-1":cursor.getString(cursor.getColumnIndex("my_answer")));
                    info.setRid(cursor.getColumnIndex("rid") == -1?"-1":cursor.getString(cursor.getColumnIndex("rid")));
                    info.setScore(cursor.getColumnIndex("score") == -1?"-1":cursor.getString(cursor.getColumnIndex("score")));
                    info.setTid(cursor.getColumnIndex("tid") == -1?"-1":cursor.getString(cursor.getColumnIndex("tid")));
                    info.setUid(cursor.getColumnIndex("uid") == -1?"-1":cursor.getString(cursor.getColumnIndex("uid")));
                    info.setUpdatetime(cursor.getColumnIndex("updatetime") == -1?"-1":cursor.getString(cursor.getColumnIndex("updatetime")));
                    list.add(info);
                    cursor.moveToNext();

                }
                cursor.close();
            }

            return list;
        } catch (Exception e) {
        }
        return null;
    }

}
