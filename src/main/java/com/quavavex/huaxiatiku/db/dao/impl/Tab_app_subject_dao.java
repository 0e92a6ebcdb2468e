/*
 * Copies rows of the app_subject table into Tab_app_subject objects; _init sets the table name
 * with an empty key, and _queryList builds one object per cursor row.
 */
package com.quavavex.huaxiatiku.db.dao.impl;

import android.database.Cursor;

import com.quavavex.huaxiatiku.db.entiy.Tab_app_subject;

import java.util.ArrayList;

public class Tab_app_subject_dao extends TableBase {

	@Override
	protected void _init() {
		tableKey = "";
		tableName = "app_subject";
	}

	/**
	 * Returns null for a null cursor, an empty cursor, or any exception. All six columns,
	 * topic_nums included, are read as strings, and a column absent from the cursor is stored as
	 * "-1"; for example, a cursor without topic_nums gives every subject topic_nums "-1".
	 */
	protected Object _queryList(Cursor cur) {
		ArrayList<Tab_app_subject> ret = null;
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					Tab_app_subject info = null;
					ret = new ArrayList<Tab_app_subject>();
					cur.moveToFirst();
					
					while (!(cur.isAfterLast())) {
						info = new Tab_app_subject();       
						info.setCat_id((cur.getColumnIndex("cat_id") == -1) ? "-1" : cur.getString(cur.getColumnIndex("cat_id")));
						info.setIs_delete((cur.getColumnIndex("is_delete") == -1) ? "-1" : cur.getString(cur.getColumnIndex("is_delete")));
						info.setSubject_id((cur.getColumnIndex("subject_id") == -1) ? "-1" : cur.getString(cur.getColumnIndex("subject_id")));
						info.setSubject_name((cur.getColumnIndex("subject_name") == -1) ? "-1" : cur.getString(cur.getColumnIndex("subject_name")));
						info.setUpdatetime((cur.getColumnIndex("updatetime") == -1) ? "-1" : cur.getString(cur.getColumnIndex("updatetime")));
						info.setTopic_nums((cur.getColumnIndex("topic_nums") == -1) ? "-1" : cur.getString(cur.getColumnIndex("topic_nums")));
						
						ret.add(info);
						cur.moveToNext();
					}
					cur.close();
				}
			}
		} catch (Exception e) {
			ret = null;
		}

		return ret;
	}
}
