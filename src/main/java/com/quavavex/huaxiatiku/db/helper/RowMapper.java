package com.quavavex.huaxiatiku.db.helper;

import android.database.Cursor;

/**
 * 行对象的映射
 */
public interface RowMapper<T> {

	/**
	 * 将cur的当前指针的行进行处理，
	 * 
	 * @return 将cur的当前行的数据转换成的对象。
	 */
	public T mapRow(Cursor cur);
}
