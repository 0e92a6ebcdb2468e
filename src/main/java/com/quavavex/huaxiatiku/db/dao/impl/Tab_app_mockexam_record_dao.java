/*
 * Stores mock exam records through the ORMLite DAO returned by getDao. Each method catches and
 * prints its own exceptions, so a failure shows up only as false, as null, or not at all.
 * saveByNotExistRoundId counts rows with the same round_id before inserting, and listAllForUser
 * filters by uid.
 */
package com.quavavex.huaxiatiku.db.dao.impl;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.quavavex.huaxiatiku.core.BaseOrmLiteDaoSupport;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_exam_record;

import java.util.List;

public class Tab_app_mockexam_record_dao extends BaseOrmLiteDaoSupport<Tab_app_exam_record, Integer>  {

	public Tab_app_mockexam_record_dao(Context context,String dbPath) {
		super(context,dbPath);
	}

	@Override
	public boolean createTableOnOpenConnection() {
		return true;
	}

	public void remove(int roundDbId){
		try {
			getDao().deleteById(roundDbId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void save(Tab_app_exam_record exam_record){
		try {
			getDao().create(exam_record);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存记录，如果round_id不存在则保存，否则忽略
	 */
	public boolean saveByNotExistRoundId(Tab_app_exam_record exam_record){
		// Stays false unless the count found no row with this round_id and create did not throw. A
		// duplicate round_id and an exception both give false.
		boolean insertSucc = false;
		try {
			QueryBuilder<Tab_app_exam_record, Integer> buildRound = getDao().queryBuilder();
			// Turns the prepared query into a COUNT, which ORMLite's countOf requires.
			buildRound.setCountOf(true);
			buildRound.where().eq("round_id", exam_record.getRound_id());
			long exist = getDao().countOf(buildRound.prepare());
			if(exist < 1){
				getDao().create(exam_record);
				insertSucc = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return insertSucc;
	}

	public void update(Tab_app_exam_record exam_record){
		try {
			getDao().update(exam_record);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 分数由高到低排序 */
	public List<Tab_app_exam_record> listAllForUser(String userid){
		// Null if the query throws; otherwise the records for that uid, possibly an empty list.
		List<Tab_app_exam_record> result = null;
		try {
			QueryBuilder<Tab_app_exam_record, Integer> buildRecord = getDao().queryBuilder();
			buildRecord.where().eq("uid", userid);
			buildRecord.orderBy("score", false);
			result = getDao().query(buildRecord.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
