/*
 * Copies rows of the app_knowledge_points table from a cursor into Tab_app_knowledge_points
 * objects; _init only sets the table name, with an empty key.
 */
package com.quavavex.huaxiatiku.db.dao.impl;

import android.database.Cursor;

import com.quavavex.huaxiatiku.db.entiy.Tab_app_knowledge_points;

import java.util.ArrayList;

public class Tab_app_knowledge_points_dao extends TableBase {

	@Override
	protected void _init() {
		tableKey = "";
		tableName = "app_knowledge_points";
	}

	/**
	 * Returns null when the cursor is null, has no rows, or a read throws. Otherwise it returns
	 * one object per row in cursor order. Each of the seven columns is read as a string, and a
	 * column absent from the cursor becomes "-1"; for example, a cursor without pname gives pname
	 * "-1" on every item.
	 */
	protected Object _queryList(Cursor cur) {
		ArrayList<Tab_app_knowledge_points> ret = null;
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					Tab_app_knowledge_points info = null;
					ret = new ArrayList<>();
					cur.moveToFirst();
					
					while (!(cur.isAfterLast())) {
						info = new Tab_app_knowledge_points();       
						info.setCat_id((cur.getColumnIndex("cat_id") == -1) ? "-1" : cur.getString(cur.getColumnIndex("cat_id")));
						info.setCharpter_id((cur.getColumnIndex("charpter_id") == -1) ? "-1" : cur.getString(cur.getColumnIndex("charpter_id")));
						info.setIs_delete((cur.getColumnIndex("is_delete") == -1) ? "-1" : cur.getString(cur.getColumnIndex("is_delete")));
						info.setPid((cur.getColumnIndex("pid") == -1) ? "-1" : cur.getString(cur.getColumnIndex("pid")));
						info.setPname((cur.getColumnIndex("pname") == -1) ? "-1" : cur.getString(cur.getColumnIndex("pname")));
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
