/*
 * Keeps per-user records of missed questions through an ORMLite DAO. save merges repeats: a row
 * matching tid, user_id and source_type has its total_occur raised in SQL and its updatetime
 * replaced, and only an unmatched record is inserted. update writes back just the is_sync flag by
 * id, listAll reads one user's rows, and removeMutil deletes by id list; every method prints
 * exceptions instead of throwing.
 */
package com.quavavex.huaxiatiku.db.dao.impl;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.quavavex.huaxiatiku.core.BaseOrmLiteDaoSupport;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_myerror_topics;

import java.util.List;

public class Tab_app_myerror_topic_dao extends BaseOrmLiteDaoSupport<Tab_app_myerror_topics, Integer> {

	public Tab_app_myerror_topic_dao(Context context,String dbPath) {
		super(context,dbPath);
	}

	@Override
	public boolean createTableOnOpenConnection() {
		return true;
	}

	/**
	 * The count decides between the update path and insert, so the three match columns act as the
	 * identity of an error entry.
	 */
	public void save(Tab_app_myerror_topics error_topic){
		try {
			QueryBuilder<Tab_app_myerror_topics, Integer> buildErrorTopic = getDao().queryBuilder();
			buildErrorTopic.setCountOf(true); //获取数量
			//构建条件
			Where<Tab_app_myerror_topics, Integer> where = buildErrorTopic.where();
			where.and(
					where.eq("tid", error_topic.getTid()),
					where.eq("user_id", error_topic.getUserid()),
					where.eq("source_type", error_topic.getSource_type())
			);
			long exist = getDao().countOf(buildErrorTopic.prepare());
			if(exist>0){
				//执行错误次数累加
				UpdateBuilder<Tab_app_myerror_topics, Integer> addErrorTime = getDao().updateBuilder();
				// The increment runs as an SQL expression on the stored value, so error_topic's
				// own total_occur is not written here. If the same user misses the same tid from
				// the same source_type twice more, the matching row's total_occur rises by 2.
				addErrorTime.updateColumnExpression("total_occur", "total_occur+1");
				addErrorTime.updateColumnValue("updatetime",error_topic.getUpdatetime());

				// Uses the same three-column match as the count, so the update reaches every row
				// the count saw.
				Where<Tab_app_myerror_topics, Integer> uwhere = addErrorTime.where();
				uwhere.and(
						uwhere.eq("tid", error_topic.getTid()),
						uwhere.eq("user_id", error_topic.getUserid()),
						uwhere.eq("source_type", error_topic.getSource_type())
				);
				getDao().update(addErrorTime.prepare());
			}else{
				//save
				getDao().create(error_topic);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Writes only the sync flag, so an error counted while the upload ran keeps its count. */
	public void update(Tab_app_myerror_topics error_topic){
		try {
			// The row is picked by primary key from getRid; if no row has that id, nothing
			// changes.
			UpdateBuilder<Tab_app_myerror_topics, Integer> markSync = getDao().updateBuilder();
			markSync.updateColumnValue("is_sync", error_topic.getIs_sync());
			markSync.where().idEq(error_topic.getRid());
			getDao().update(markSync.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns all rows whose user_id equals userid, or null if the query throws.
	 */
	public List<Tab_app_myerror_topics> listAll(String userid){
		List<Tab_app_myerror_topics> result = null;
		try {
			QueryBuilder<Tab_app_myerror_topics, Integer> buildErrorTopic = getDao().queryBuilder();
			buildErrorTopic.where().eq("user_id", userid);
			result = getDao().query(buildErrorTopic.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * True whenever deleteIds returns without throwing, however many of the ids actually matched
	 * rows.
	 */
	public boolean removeMutil(List<Integer> ids){
		boolean result = false;
		try {
			getDao().deleteIds(ids);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
