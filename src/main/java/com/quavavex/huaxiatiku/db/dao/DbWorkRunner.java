/*
 * Opens the profession database on a TableBase, runs the subclass's executeDbOperate, and returns
 * the result, or null if anything throws.
 */
package com.quavavex.huaxiatiku.db.dao;

import android.content.Context;

import com.quavavex.huaxiatiku.db.dao.impl.TableBase;

public abstract class DbWorkRunner<T extends TableBase,V> {
	public V run(Context ctx,T dao)
	{
		V dbResult=null;
		try{
			 dao.openProfessionDb(ctx);
			dbResult=executeDbOperate(dao);
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Sits in finally, so Release is attempted even when opening the database or the
			// operation threw.
			safeRelease(dao);
		}
		
		return dbResult;
	}
	
	private void safeRelease(T dao)
	{
		try {
			dao.Release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	protected abstract V executeDbOperate(T dao);
}
