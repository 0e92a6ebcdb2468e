/*
 * Gives record-saving callbacks one way to release a table connection, printing any error instead
 * of throwing it.
 */
package com.quavavex.huaxiatiku.activity;

import com.quavavex.huaxiatiku.db.dao.impl.TableBase;

public class BaseSaveRecordCallback {

	public void safeCloseDbConn(TableBase tb) {
		try {
			tb.Release();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
