/*
 * Reads app category rows through an ORMLite Dao keyed by String, using the database file named at
 * construction. listall runs an unfiltered query. findByCatid matches on both cat_id and fid.
 * Exceptions are printed, and the method then returns null.
 */
package com.quavavex.huaxiatiku.db.dao.impl;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.quavavex.huaxiatiku.core.BaseOrmLiteDaoSupport;
import com.quavavex.huaxiatiku.db.dao.IAppCategroyDao;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_category;

import java.util.List;

/**
 * <p>应用模块分类接口实现。</p>
 */
public class AppCategroyDaoImpl extends BaseOrmLiteDaoSupport<Tab_app_category, String> implements IAppCategroyDao{

	/**
	 * AppCategroyDaoImpl 构造函数
	 * @param databaseName 应用表所连接的数据库文件名
	 */
	public AppCategroyDaoImpl(Context ctx, String databaseName) {
		super(ctx, databaseName);
	}

	@Override
	public List<Tab_app_category> listall() {
		// Stays null if the query throws, so callers must handle null, not only an empty list.
		List<Tab_app_category> allCategories=null;		
		try {
			QueryBuilder<Tab_app_category, String> q = getDao().queryBuilder();
			allCategories = getDao().query(q.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return allCategories;
		
	}

	@Override
	public Tab_app_category findByCatid(String catid,String fid) {
		Tab_app_category findApp_category=null;		
		try {
			QueryBuilder<Tab_app_category, String> q = getDao().queryBuilder();
			// Both columns must match. queryForFirst returns the first matching row, or null when
			// none match.
			q.where().eq("cat_id",catid).and().eq("fid", fid);
			findApp_category = getDao().queryForFirst(q.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return findApp_category;

	}

}
