/*
 * Caches question-bank category descriptions in a local table through an ORMLite Dao. Rows are
 * identified by the pair cat_id and cat_id2. save deletes any row with that pair and then creates
 * the new one, so each pair keeps one row without an update path. Lookups return null on no match
 * or on error, and boolean methods report false when an exception was caught.
 */
package com.quavavex.huaxiatiku.db.dao.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.quavavex.huaxiatiku.core.BaseOrmLiteDaoSupport;
import com.quavavex.huaxiatiku.db.dao.ILocalCategoryDao;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_local_category;
import com.quavavex.huaxiatiku.utils.LoggerUtils;

import java.util.List;

/**
 * <p>本地职业题库描述数据表操作接口实现</p>
 */
public class LocalCategoryDaoImpl extends BaseOrmLiteDaoSupport<Tab_app_local_category, String> implements ILocalCategoryDao{

	/**
	 * Takes the database name first and the context second, the reverse of the base constructor's
	 * order.
	 */
	public LocalCategoryDaoImpl(String dbname,Context ctx) {
		super(ctx, dbname);
	}

	@Override
	public boolean save(Tab_app_local_category category) {
		boolean saved=false;
		try {
			Dao<Tab_app_local_category, String> dao=this.getDao();
			//同一分类的描述信息只保存一份，所以先删除该分类已有的数据，
			//然后再保存，这样就可以避免更新等比较复杂的操作。
			DeleteBuilder<Tab_app_local_category, String> deleteBuilder=dao.deleteBuilder();
			// The delete count is ignored, so a first save with no prior row still goes on to
			// create.
			deleteBuilder.where().eq("cat_id", category.getCat_id()).and().eq("cat_id2", category.getCat_id2());
			dao.delete(deleteBuilder.prepare());		
			dao.create(category);
			// Set only after both delete and create return without throwing.
			saved=true;
		} catch (Exception e) {
			LoggerUtils.logError("存储本地职业题库描述信息错误", e);
			e.printStackTrace();
		}
		return saved;
	}

	@Override
	public boolean clean() {
		boolean isdel=false;
		try {
			Dao<Tab_app_local_category, String> dao=this.getDao();
			DeleteBuilder<Tab_app_local_category, String> deleteBuilder=dao.deleteBuilder();
			// A delete builder with no where clause removes every row in the table.
			dao.delete(deleteBuilder.prepare());	
			isdel=true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isdel;
	}

	@Override
	public List<Tab_app_local_category> listAllCategories() {
		// Null when the query throws; an empty list when the table has no rows.
		List<Tab_app_local_category> categories=null;
		try {
			QueryBuilder<Tab_app_local_category, String> qb=this.getDao().queryBuilder();
			categories=this.getDao().query(qb.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return categories;
	}

	@Override
	public Tab_app_local_category findCategory(String catid, String catid2) {
		Tab_app_local_category category=null;
		try {
			Dao<Tab_app_local_category, String> dao=this.getDao();
			QueryBuilder<Tab_app_local_category, String> qb=dao.queryBuilder();
			qb.where().eq("cat_id", catid).and().eq("cat_id2", catid2);
			// First row whose cat_id and cat_id2 both match, or null if none match.
			category=dao.queryForFirst(qb.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return category;
	}

	@Override
	public boolean removeByCategoryId(String cat_id_1, String cat_id_2) {
		boolean deled=false;
		try {
			DeleteBuilder<Tab_app_local_category, String> deleteBuilder=this.getDao().deleteBuilder();
			Where<Tab_app_local_category, String> where=deleteBuilder.where();
			where.and(where.eq("cat_id", cat_id_1),where.eq("cat_id2", cat_id_2));
			int deltotal=this.getDao().delete(deleteBuilder.prepare());
			// False when no row had that pair, since 0 rows were deleted, and also when the delete
			// threw.
			if(deltotal>0)
			{
				deled=true;
			}else
			{
				deled=false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deled;
	}

}
