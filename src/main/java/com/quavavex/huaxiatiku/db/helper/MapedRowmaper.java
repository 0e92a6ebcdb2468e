/*
 * Turns the row the cursor is positioned on into a HashMap from each column name to that column's
 * value read through getString, fulfilling the RowMapper contract for whole-row results.
 */
package com.quavavex.huaxiatiku.db.helper;

import android.database.Cursor;

import com.quavavex.huaxiatiku.utils.LoggerUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取Cursor的行对象
 */
public class MapedRowmaper implements RowMapper<Map<String, String>> {

	/**
	 * 单列的列来获取字段的名字
	 */
	private String colname = null;

	public String getColname() {
		return colname;
	}

	public void setColname(String colname) {
		this.colname = colname;
	}

	@Override
	public Map<String, String> mapRow(Cursor cur) {

		// 行对象
		Map<String, String> rowbean = null;
		try {

			// The map is created before the loop, so if a read throws midway the error is logged
			// and the columns read so far are still returned.
			rowbean = new HashMap<String, String>();
			// 保存每一列的值；
			String[] cols = cur.getColumnNames();
			// The cursor is never moved here, so the caller steps through rows and calls mapRow
			// once per row.
			for (String onecol : cols) {
				String colvalue = cur.getString(cur.getColumnIndex(onecol));
				rowbean.put(onecol, colvalue);
			}

		} catch (Exception e) {
			LoggerUtils.logError("获取行对象失败", e);
		}
		return rowbean;
	}

}
