/*
 * Maps rows of the app_usertopic table into Tab_app_usertopic objects and counts rows whose tid is
 * in a comma-separated list. _init supplies the table name that the inherited TableBase methods
 * splice into their SQL. _queryList is the hook TableBase calls with a cursor to build model
 * lists. queryTotal turns its tid string into an escaped IN list through toInList and hands the
 * statement to queryCount, so a database must already be open on this instance.
 */
package com.quavavex.huaxiatiku.db.dao.impl;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.quavavex.huaxiatiku.db.entiy.Tab_app_usertopic;

import java.util.ArrayList;

/**
 * 本类实现Tab_app_usertopic表与与对应的模型之间的数据操作功能
 * 
 */
public class Tab_app_usertopic_dao extends TableBase {

	/**
	 * TableBase runs this inside init or openDbFromFile before opening the database, and again
	 * only after Release or a failed open has reset the init flag.
	 */
	@Override
	protected void _init() {
		this.tableKey = "";
		this.tableName = "app_usertopic";
	}

	/**
	 * 查询考过的总数
	 */
	public long queryTotal(String tid) {
		String sql = "select * from app_usertopic where tid in ("
				+ toInList(tid) + ")";
		return this.queryCount(sql);
	}

	/**
	 * Rebuilds a comma-separated id string as a list of SQL string literals. Each piece is trimmed
	 * and loses one pair of surrounding single quotes. It is then re-quoted by
	 * appendEscapedSQLString, which doubles any inner quote. For example, "a, 'b' ,c" gives
	 * 'a','b','c'. An empty input still splits into one empty piece and gives ''.
	 */
	private static String toInList(String ids) {
		StringBuilder list = new StringBuilder();
		String[] parts = ids.split(",");
		for (int i = 0; i < parts.length; i++) {
			String id = parts[i].trim();
			// The length check keeps a lone "'" from being cut with substring(1, 0), which would
			// throw. Such a piece is escaped as it is.
			if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'")) {
				id = id.substring(1, id.length() - 1);
			}
			// Commas go only between literals, so there is no trailing separator.
			if (i > 0) {
				list.append(",");
			}
			DatabaseUtils.appendEscapedSQLString(list, id);
		}
		return list.toString();
	}

	/**
	 * Returns null, not an empty list, when the cursor is null or has no rows. TableBase's
	 * queryList and rawQuery only pass cursors that have rows, and they close empty cursors
	 * themselves.
	 */
	@Override
	protected Object _queryList(Cursor data) {
		ArrayList<Tab_app_usertopic> ti_list = null;
		try {
			if (data != null) {
				if (data.getCount() > 0) {
					ti_list = new ArrayList<Tab_app_usertopic>();
					data.moveToFirst();
					while (!data.isAfterLast()) {
						Tab_app_usertopic ti = new Tab_app_usertopic();

                        // getColumnIndex gives -1 when the query did not select that column. The
                        // field then gets the text "-1" instead of null, so a partial select still
                        // maps. Every present column is read with getString, whatever its SQLite
                        // storage type.
                        ti.setAnswer(data.getColumnIndex("answer") == -1 ? "-1" : data
                                .getString(data.getColumnIndex("answer")));

                        ti.setCat_id(data.getColumnIndex("cat_id") == -1 ? "-1" : data
                                .getString(data.getColumnIndex("cat_id")));

                        ti.setCat_id_2(data.getColumnIndex("cat_id_2") == -1 ? "-1" : data
                                .getString(data.getColumnIndex("cat_id_2")));

                        ti.setCharpter_id(data.getColumnIndex("charpter_id") == -1 ? "-1" : data
                                .getString(data.getColumnIndex("charpter_id")));

                        ti.setIs_delete(data.getColumnIndex("is_delete") == -1 ? "-1" : data
                                .getString(data.getColumnIndex("is_delete")));

                        ti.setJuan_id(data.getColumnIndex("juan_id") == -1 ? "-1" : data
                                .getString(data.getColumnIndex("juan_id")));

                        ti.setOption(data.getColumnIndex("option") == -1 ? "-1" : data
                                .getString(data.getColumnIndex("option")));

                        ti.setPid(data.getColumnIndex("pid") == -1 ? "-1" : data.getString(data
                                .getColumnIndex("pid")));

                        ti.setQtype(data.getColumnIndex("qtype") == -1 ? "-1" : data.getString(data
                                .getColumnIndex("qtype")));

                        ti.setQuestion(data.getColumnIndex("question") == -1 ? "-1" : data
                                .getString(data.getColumnIndex("question")));

                        ti.setResolve_txt(data.getColumnIndex("resolve_txt") == -1 ? "-1" : data
                                .getString(data.getColumnIndex("resolve_txt")));

                        ti.setStatus(data.getColumnIndex("status") == -1 ? "-1" : data
                                .getString(data.getColumnIndex("status")));

                        ti.setSubject_id(data.getColumnIndex("subject_id") == -1 ? "-1" : data
                                .getString(data.getColumnIndex("subject_id")));

                        ti.setSupport(data.getColumnIndex("support") == -1 ? "-1" : data.getString(data
                                .getColumnIndex("support")));

                        ti.setTid(data.getColumnIndex("tid") == -1 ? "-1" : data.getString(data
                                .getColumnIndex("tid")));

                        ti.setUid(data.getColumnIndex("uid") == -1 ? "-1" : data.getString(data
                                .getColumnIndex("uid")));

                        ti.setUpdate_state(data.getColumnIndex("update_state") == -1 ? "-1" : data
                                .getString(data.getColumnIndex("update_state")));

                        ti.setUpdatetime(data.getColumnIndex("updatetime") == -1 ? "-1" : data
                                .getString(data.getColumnIndex("updatetime")));

                        ti.setYear(data.getColumnIndex("year") == -1 ? "-1" : data.getString(data
                                .getColumnIndex("year")));

                        ti.setMonth(data.getColumnIndex("month") == -1 ? "-1" : data.getString(data
                                .getColumnIndex("month")));

                        ti.setYear_month(data.getColumnIndex("year_month") == -1 ? "-1" : data
                                .getString(data.getColumnIndex("year_month")));

                        ti.setMaterial(data.getColumnIndex("material") == -1 ? "-1" : data
                                .getString(data.getColumnIndex("material")));

                        ti.setTop_type(data.getColumnIndex("top_type") == -1 ? "-1" : data
                                .getString(data.getColumnIndex("top_type")));

                        ti.setPic_url(data.getColumnIndex("pic_url") == -1 ? "-1" : data
                                .getString(data.getColumnIndex("pic_url")));

                        ti.setDisplay_order(data.getColumnIndex("display_order") == -1 ? "-1" : data
                                .getString(data.getColumnIndex("display_order")));

						ti_list.add(ti);
						data.moveToNext();
					}
					// The cursor is closed here only after every row has been read.
					data.close();
				}
			}
			return ti_list;
		} catch (Exception e) {
			// Any failure while mapping throws away the rows built so far, and the caller gets
			// null.
			return null;
		}
	}
}
