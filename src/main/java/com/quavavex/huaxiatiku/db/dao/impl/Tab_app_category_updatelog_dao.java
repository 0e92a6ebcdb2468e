/*
 * Keeps the last successful update time per category pair (cat_id, cat_id2) in
 * app_category_updatelog. saveCategoryUpdateLog deletes the pair's existing row and then inserts a
 * new one. getCategoryUpdateLastTime reads the lastupdatetime column for the pair back as a long.
 */
package com.quavavex.huaxiatiku.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>题库信息更新日志</p>
 */
public class Tab_app_category_updatelog_dao extends TableBase {

	public static Tab_app_category_updatelog_dao newInstance()
	{
		Tab_app_category_updatelog_dao dao=new Tab_app_category_updatelog_dao();
		// Returns the instance already opened on the default database.
		dao.openDefaultDatabase();
		return dao;
	}
	
	@Override
	protected void _init() {
		tableKey="";
		tableName="app_category_updatelog";
	}
	
	/**
	 * 查询出给定题库分类的最后一次成功更新的时间戳
	 */
	public long getCategoryUpdateLastTime(String catid,String catid2)
	{
		// Remains 0 when no value is found, the value is empty, or parsing fails. For example,
		// "1500" becomes 1500.
		long updatetime=0L;
		try{
			String wherecause="cat_id=? and cat_id2=? ";
			String updatecol=queryStringByWhere(wherecause, new String[]{catid,catid2}, "lastupdatetime");
			if(!StringUtils.isEmpty(updatecol))
			{
				// A non-numeric value makes Long.valueOf throw NumberFormatException. The catch
				// below handles it, and the method returns 0.
				updatetime=Long.valueOf(updatecol);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return updatetime;
	}
	
	
	/**
	 * 保存指定题库分类的最后一次成功更新的时间
	 */
	public boolean saveCategoryUpdateLog(String catid,String catid2,long updatetime)
	{
		boolean issave=false;
		try{
			String delcause="cat_id='%s' and cat_id2='%s'";
			//转义单引号，防止拼接SQL时被注入
			delcause=String.format(delcause,
					catid == null ? null : catid.replace("'", "''"),
					catid2 == null ? null : catid2.replace("'", "''"));
			// Deleting first keeps one row per pair. issave becomes true only if both the delete
			// and the insert return without throwing.
			this.delete(delcause);
			ContentValues newrecord=new ContentValues();
			
			newrecord.put("cat_id", catid);
			newrecord.put("cat_id2", catid2);
			newrecord.put("lastupdatetime", updatetime);
			
			this.insert(newrecord);
			issave=true;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return issave;
	}
	
	@Override
	protected Object _queryList(Cursor cursor) {
		// Always null; this class reads single values through queryStringByWhere rather than
		// mapping a list.
		return null;
	}

}
