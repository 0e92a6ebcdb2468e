/*
 * Copies rows of the app_charpter table into Tab_app_charpter objects: _init sets the table name
 * with an empty key, and _queryList turns a result cursor into a list with one object per row.
 */
package com.quavavex.huaxiatiku.db.dao.impl;

import android.database.Cursor;

import com.quavavex.huaxiatiku.db.entiy.Tab_app_charpter;

import java.util.ArrayList;

public class Tab_app_charpter_dao extends TableBase {

	@Override
	protected void _init() {
		tableKey = "";
		tableName = "app_charpter";
	}

	/**
	 * Returns null for a null cursor, a cursor with zero rows, or any exception while reading.
	 * Each column is looked up by name, and one absent from the cursor is stored as the string
	 * "-1" instead of failing; for example, a cursor without updatetime gives every object
	 * updatetime "-1".
	 */
	protected Object _queryList(Cursor cur) {
		ArrayList<Tab_app_charpter> ret = null;
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					Tab_app_charpter info = null;
					ret = new ArrayList<Tab_app_charpter>();
					cur.moveToFirst();
					
					while (!(cur.isAfterLast())) {
						info = new Tab_app_charpter();       
						info.setCat_id((cur.getColumnIndex("cat_id") == -1) ? "-1" : cur.getString(cur.getColumnIndex("cat_id")));
						info.setCharpter_id((cur.getColumnIndex("charpter_id") == -1) ? "-1" : cur.getString(cur.getColumnIndex("charpter_id")));
						info.setCharpter_name((cur.getColumnIndex("charpter_name") == -1) ? "-1" : cur.getString(cur.getColumnIndex("charpter_name")));
						info.setIs_delete((cur.getColumnIndex("is_delete") == -1) ? "-1" : cur.getString(cur.getColumnIndex("is_delete")));
						info.setSubject_id((cur.getColumnIndex("subject_id") == -1) ? "-1" : cur.getString(cur.getColumnIndex("subject_id")));
						info.setUpdatetime((cur.getColumnIndex("updatetime") == -1) ? "-1" : cur.getString(cur.getColumnIndex("updatetime")));
				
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
