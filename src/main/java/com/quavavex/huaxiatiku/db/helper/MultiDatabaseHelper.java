/*
 * An OrmLite open helper whose readable and writable database calls open the file named by the
 * helper's database name inside the directory from AppConfig.getSD_PATH(), instead of the default
 * database location. Both open methods build the path through getDbPath and call
 * SQLiteDatabase.openDatabase directly, returning a new handle that the helper keeps no reference
 * to, or null on failure. onCreate and onUpgrade do nothing, so the file must already exist with
 * its tables.
 */
package com.quavavex.huaxiatiku.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.quavavex.huaxiatiku.AppConfig;

import java.io.File;

/**
 * 多数据库的管理类
 */
public class MultiDatabaseHelper extends OrmLiteSqliteOpenHelper {

	public MultiDatabaseHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
	}

	/**
	 * 打开可写的数据库
	 */
	@Override
	public SQLiteDatabase getWritableDatabase() {

		// 数据库
		SQLiteDatabase db = null;
		try {

			// Opening without OPEN_CREATE means a missing file throws here, the trace is printed
			// and null comes back to the caller.
			String dbpath = this.getDbPath(this.getDatabaseName());

			// 打开数据库
			db = SQLiteDatabase.openDatabase(dbpath, null,
					SQLiteDatabase.OPEN_READWRITE);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return db;
	}

	/**
	 * 获取数据库的路径
	 * 
	 * @param dbname
	 * @return
	 */
	private String getDbPath(String dbname) {
		// 路径
		String dbpath = null;

		try {
			// 获取数据库的路径;路径为SD卡中；
			File dbfile = new File(AppConfig.getSD_PATH(), dbname);
			dbpath = dbfile.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dbpath;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		// 暂时没有什么实现处理；

	}

	@Override
	public SQLiteDatabase getReadableDatabase() {

		// 数据库
		SQLiteDatabase db = null;
		try {
			String dbpath = this.getDbPath(this.getDatabaseName());
			// 打开数据库
			db = SQLiteDatabase.openDatabase(dbpath, null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return db;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		// 暂时没有什么实现处理；

	}

}
