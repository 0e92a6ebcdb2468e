/*
 * Reads the app_juan table into Tab_app_juan objects and looks up a single name by id. _init sets
 * the table name with an empty key, getJuanNameById hands off to the inherited queryString, and
 * _queryList walks a cursor row by row, copying ten columns as strings.
 */
package com.quavavex.huaxiatiku.db.dao.impl;

import android.database.Cursor;

import com.quavavex.huaxiatiku.db.entiy.Tab_app_juan;

import java.util.ArrayList;

public class Tab_app_juan_dao extends TableBase {

	@Override
	protected void _init() {
		tableKey = "";
		tableName = "app_juan";
	}

	/**
	 * Passes the juan_name column and the given id to queryString. Any exception is swallowed
	 * silently, and null is returned.
	 */
	public String getJuanNameById(String juanid){
		String result=null;
		try {
			result = queryString("juan_name", juanid);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Null for a null cursor, zero rows or any exception. A column missing from the cursor becomes
	 * "-1" rather than an error, so a cursor holding only juan_id and juan_name leaves the other
	 * eight fields at "-1".
	 */
	protected Object _queryList(Cursor cur) {
		ArrayList<Tab_app_juan> ret = null;
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					Tab_app_juan info = null;
					ret = new ArrayList<Tab_app_juan>();
					cur.moveToFirst();
					
					// Starts at moveToFirst and advances once per pass until past the last row, so
					// each row yields exactly one object, kept in cursor order.
					while (!(cur.isAfterLast())) {
						info = new Tab_app_juan();
						info.setCat_id((cur.getColumnIndex("cat_id") == -1) ? "-1" : cur.getString(cur.getColumnIndex("cat_id")));
						info.setCat_id_2((cur.getColumnIndex("cat_id_2") == -1) ? "-1" : cur.getString(cur.getColumnIndex("cat_id_2")));
						info.setIs_delete((cur.getColumnIndex("is_delete") == -1) ? "-1" : cur.getString(cur.getColumnIndex("is_delete")));
						info.setJuan_id((cur.getColumnIndex("juan_id") == -1) ? "-1" : cur.getString(cur.getColumnIndex("juan_id")));
						info.setJuan_name((cur.getColumnIndex("juan_name") == -1) ? "-1" : cur.getString(cur.getColumnIndex("juan_name")));
						info.setUpdatetime((cur.getColumnIndex("updatetime") == -1) ? "-1" : cur.getString(cur.getColumnIndex("updatetime")));
						info.setYear((cur.getColumnIndex("year") == -1) ? "-1" : cur.getString(cur.getColumnIndex("year")));
						info.setDisplay_order((cur.getColumnIndex("display_order") == -1) ? "-1" : cur.getString(cur.getColumnIndex("display_order")));
						info.setYear_month((cur.getColumnIndex("year_month") == -1) ? "-1" : cur.getString(cur.getColumnIndex("year_month")));
						info.setMonth((cur.getColumnIndex("month") == -1) ? "-1" : cur.getString(cur.getColumnIndex("month")));
						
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
