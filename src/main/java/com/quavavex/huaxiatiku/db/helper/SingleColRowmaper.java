/*
 * Reads one string value from the cursor's current row, either from the column named by colname
 * or, when no name is set, from the first column.
 */
package com.quavavex.huaxiatiku.db.helper;

import android.database.Cursor;

import com.quavavex.huaxiatiku.utils.LoggerUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 针对单列获取单独对象相关的 如查询表当中的一列的数据，可以使用她。
 */
public class SingleColRowmaper implements RowMapper<String> {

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
	public String mapRow(Cursor cur) {
		// 行对象
		String rowobj = null;
		int colindex = 0;
		try {
			// 没有定义列的名字，则取第一列的值
			if (StringUtils.isEmpty(this.getColname())) {
				rowobj = cur.getString(colindex);

			} else {
				// 通过字段的名字去获取字段所在的列的值，获取rowobj对象；
				colindex = cur.getColumnIndex(this.getColname());
				rowobj = cur.getString(colindex);

			}
		} catch (Exception e) {
			LoggerUtils.logError("获取行对象失败", e);
		}
		return rowobj;
	}

}
