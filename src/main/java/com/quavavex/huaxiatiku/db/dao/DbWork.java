/*
 * Callback that performs one database operation on a TableBase and returns its result.
 */
package com.quavavex.huaxiatiku.db.dao;

import com.quavavex.huaxiatiku.db.dao.impl.TableBase;

public interface DbWork<T> {
	public T executeDbOperate(TableBase dao);
}
