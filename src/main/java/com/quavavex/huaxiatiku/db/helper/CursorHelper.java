/*
 * Wraps a Cursor supplied by the caller and reads one column of the row it is currently on as a
 * string, looked up by column name.
 */
package com.quavavex.huaxiatiku.db.helper;

import android.database.Cursor;

public class CursorHelper {

	/**
	 * 查询的原始结果
	 */
	private Cursor rawcursor = null;

	public CursorHelper(Cursor rawcursor) {
		super();
		this.rawcursor = rawcursor;
	}

	/**
	 * 根据字段名字获取字段的值
	 * 
	 * @param colname
	 * @return
	 */
	public String getColValueString(String colname) {
		String colvalue = null;
		try {
			// The cursor must already sit on a row; any exception from the lookup or the read is
			// printed and null is returned.
			int colindex = rawcursor.getColumnIndex(colname);
			colvalue = rawcursor.getString(colindex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return colvalue;
	}

}
