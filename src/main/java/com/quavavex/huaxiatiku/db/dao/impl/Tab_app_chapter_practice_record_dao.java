/*
 * Maps rows of app_chapter_practice_record to Tab_app_chapter_practice_record objects for the
 * TableBase query helpers. _init sets the table name. _queryList reads every column, including
 * score and is_true, as a string and uses "-1" when the result set lacks a column.
 */
package com.quavavex.huaxiatiku.db.dao.impl;

import android.database.Cursor;

import com.quavavex.huaxiatiku.db.entiy.Tab_app_chapter_practice_record;

import java.util.ArrayList;

public class Tab_app_chapter_practice_record_dao extends TableBase {

	@Override
	protected void _init() {
		tableKey="";
		tableName="app_chapter_practice_record";
	}

	@Override
	protected Object _queryList(Cursor cursor) {
		try 
		{
			// Returns null, not an empty list, for a null or empty cursor, or if getCount throws.
			if(cursor == null || cursor.getCount()<=0)
			{
				return null;
			}
		}catch (Exception e) {
			return null;
		}
			
		try
		{
			ArrayList<Tab_app_chapter_practice_record> list = new ArrayList<Tab_app_chapter_practice_record>();
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) 
			{
				Tab_app_chapter_practice_record info = new Tab_app_chapter_practice_record();
			    // Each getColumnIndex result of -1 means the column is not in the query's result,
			    // and the field is then set to "-1".
			    info.setIs_true((cursor.getColumnIndex("is_true")==-1)?"-1":cursor.getString(cursor.getColumnIndex("is_true")));
			    info.setMy_answer((cursor.getColumnIndex("my_answer")==-1)?"-1":cursor.getString(cursor.getColumnIndex("my_answer")));
		        info.setRid((cursor.getColumnIndex("rid")==-1)?"-1":cursor.getString(cursor.getColumnIndex("rid")));
		        info.setScore((cursor.getColumnIndex("score")==-1)?"-1":cursor.getString(cursor.getColumnIndex("score")));
		        info.setTid((cursor.getColumnIndex("tid")==-1)?"-1":cursor.getString(cursor.getColumnIndex("tid")));
		        info.setUid((cursor.getColumnIndex("uid")==-1)?"-1":cursor.getString(cursor.getColumnIndex("uid")));
		        info.setUpdatetime((cursor.getColumnIndex("updatetime")==-1)?"-1":cursor.getString(cursor.getColumnIndex("updatetime")));
		        list.add(info);
		        
				cursor.moveToNext();
			}
			cursor.close();
			return list;
		}catch (Exception e) {
			// Any exception while reading rows returns null, discarding the rows already mapped.
			return null;
		}
	}
}
