/*
 * Queries the app_category table through the TableBase raw-SQL helpers. queryApp_Category builds a
 * SQL string for one parent fid, excluding deleted rows and ordering by display_order descending.
 * _queryList turns a cursor into Tab_app_category objects. It reads each column as a string and
 * substitutes "-1" for any column the result lacks.
 */
package com.quavavex.huaxiatiku.db.dao.impl;

import android.database.Cursor;

import com.quavavex.huaxiatiku.db.entiy.Tab_app_category;
import com.quavavex.huaxiatiku.utils.WSConstants;

import java.util.ArrayList;

public class Tab_app_category_dao extends TableBase {

	private String SQL;
	private ArrayList<Tab_app_category> infoList;
	
	public Tab_app_category_dao() 
	{
		// Sets the same table name as _init.
		tableKey="";
		tableName="app_category";
	}

	public ArrayList<Tab_app_category> queryApp_Category(String fid)
	{
		// The query runs on a fresh instance initialized with WSConstants.DB_SIXTY and released
		// afterwards. The receiving object's own state is not used.
		Tab_app_category_dao tb = new Tab_app_category_dao();
		tb.init(WSConstants.DB_SIXTY);
		StringBuffer sql = new StringBuffer();
		//转义单引号，防止拼接SQL时被注入
		String safeFid = fid == null ? null : fid.replace("'", "''");
		// Only rows with is_delete=0 are returned, highest display_order first.
		sql.append("select * from app_category where fid ='"+safeFid+"' and is_delete=0 order by display_order desc");
		ArrayList<Tab_app_category> list = tb.rawQuery(sql.toString(), null);
		tb.Release();
		return list;
	}
	
	@Override
	protected void _init() 
	{
		tableKey="";
		tableName="app_category";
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
			ArrayList<Tab_app_category> list = new ArrayList<Tab_app_category>();
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) 
			{
				Tab_app_category info = new Tab_app_category();
			    // If the result set has no such column, the field gets "-1"; otherwise it gets the
			    // column's value as a string.
			    info.setCat_id((cursor.getColumnIndex("cat_id")==-1)?"-1":cursor.getString(cursor.getColumnIndex("cat_id")));
		        info.setFid((cursor.getColumnIndex("fid")==-1)?"-1":cursor.getString(cursor.getColumnIndex("fid")));
		        info.setCat_name((cursor.getColumnIndex("cat_name")==-1)?"-1":cursor.getString(cursor.getColumnIndex("cat_name")));
		        info.setUpdatetime((cursor.getColumnIndex("updatetime")==-1)?"-1":cursor.getString(cursor.getColumnIndex("updatetime")));
		        info.setDisplay_order((cursor.getColumnIndex("display_order")==-1)?"-1":cursor.getString(cursor.getColumnIndex("display_order")));
		        list.add(info);
		        
				cursor.moveToNext();
			}
			cursor.close();
			return list;
		}catch (Exception e) {
			// Any exception while mapping returns null and discards the rows already read.
			return null;
		}
	}
}
