/*
 * Wraps one SQLiteDatabase handle per instance for a single table that the subclass names in
 * _init. A caller first opens the database through init, openProfessionDb, openDefaultDatabase or
 * openDbFromFile, which run _init once and set mIsInit. Then come the query, insert, update and
 * delete methods, which splice tableName into their SQL and mostly return false, 0 or null when no
 * database is open. Release closes the handle and clears mIsInit, so the next open runs _init
 * again. Model-returning queries pass the cursor to the subclass's _queryList, and rawQuery and
 * rawQueryColumns also take a static lock shared by all instances.
 */
package com.quavavex.huaxiatiku.db.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quavavex.huaxiatiku.AppConfig;
import com.quavavex.huaxiatiku.db.dao.DbWork;
import com.quavavex.huaxiatiku.db.helper.RowMapper;
import com.quavavex.huaxiatiku.utils.LoggerUtils;
import com.quavavex.huaxiatiku.utils.SharePreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.ArrayUtils;

public abstract class TableBase {

	private final String DB_PATH = AppConfig.SD_PATH + "/mm";
	private SQLiteDatabase mDataBase;
	/**
	 * Only connectToCopyDb sets this, and cleanCopy deletes the open file only when it is true.
	 */
	boolean useCopyDatabase = false;
	protected String tableName;

	/**
	 * Reads every row of tableName into ContentValues keyed by column name, with all values stored
	 * as strings. Columns named in excludecol are skipped, and a null excludecol keeps them all.
	 * The result is an empty list when there are no rows or an error occurs, and the cursor is
	 * always closed in finally.
	 */
	public List<ContentValues> queryAllRows(String[] excludecol) {
		List<ContentValues> rows = new ArrayList<ContentValues>();
		Cursor cr = null;
		try {
			String sql = "select * from " + tableName;
			cr = mDataBase.rawQuery(sql, null);
			if (cr != null && cr.getCount() > 0) {
				String[] colnames = cr.getColumnNames();
				cr.moveToFirst();
				while (!cr.isAfterLast()) {
					ContentValues onerow = new ContentValues();
					for (String colname : colnames) {
						// 跳过被排除的字段
						if (excludecol != null
								&& ArrayUtils.contains(excludecol, colname)) {
							continue;
						}
						onerow.put(
								colname,
								cr.getString(cr.getColumnIndex(colname)));
					}
					rows.add(onerow);
					cr.moveToNext();
				}
			}
			return rows;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cr != null) {
				cr.close();
			}
		}
		return rows;
	}

	/**
	 * 执行
	 * 
	 * @param dbwork
	 * @param outsideContext
	 * @return
	 */
	public <T> T executeOnProfessionDB(DbWork<T> dbwork, Context outsideContext) {
		T result = null;
		try {
			openProfessionDb(outsideContext);
			result = dbwork.executeDbOperate(this);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Release();
		}
		return result;
	}

	/**
	 * 打开所属职业数据库
	 */
	public void openProfessionDb(Context ctx) {
		try {
			String dbpath = SharePreferenceUtil.getInstance(ctx).getData(
					"app_cat_dbpath");
			init(dbpath);
		} catch (Exception e) {
			LoggerUtils.logError("打开所属职业的数据错误", e);
		}
	}

	public void openDefaultDatabase() {
		init(AppConfig.DB_SIXTY);
	}

	/**
	 * Must set tableName, and tableKey if the key-based lookups are used.
	 */
	protected abstract void _init();

	/**
	 * Turns a cursor into the subclass's result object, typically a List of models. It owns
	 * closing the cursor it is given.
	 */
	protected abstract Object _queryList(Cursor data);

	public void beginTransaction() {
		mDataBase.beginTransaction();
	}

	/**
	 * Always marks the transaction successful before ending it, so everything since
	 * beginTransaction is committed. There is no rollback path here.
	 */
	public void endTransaction() {
		try {
			mDataBase.setTransactionSuccessful();
			mDataBase.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * wherecause is appended as is. The first element of _queryList's list is returned. When
	 * nothing matches, _queryList returns null, the get throws, and the catch turns that into a
	 * null result.
	 */
	public <T> T findOne(String wherecause) {
		Object data = null;
		try {
			String sql = "select * from " + this.tableName + " where "
					+ wherecause;
			Cursor cr = mDataBase.rawQuery(sql, null);
			data = ((List) this._queryList(cr)).get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (T) data;
	}

	/**
	 * 查询所有记录
	 * 
	 * @return
	 */
	public List findAll() {
		List datalist = null;
		try {
			String sql = "select * from " + this.tableName;
			Cursor cr = mDataBase.rawQuery(sql, null);
			datalist = (List) this._queryList(cr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datalist;
	}

	/**
	 * Same as findOne(String), but the ? placeholders in wherecause are bound from params.
	 */
	public <T> T findOne(String wherecause, String params[]) {
		Object data = null;
		try {
			String sql = "select * from " + this.tableName + " where "
					+ wherecause;
			Cursor cr = mDataBase.rawQuery(sql, params);
			data = ((List) this._queryList(cr)).get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (T) data;
	}

	/**
	 * 通过where条件去某个字段的数据
	 * 
	 * @param whereCause
	 * @param whereArgs
	 * @param colname
	 * @return
	 */
	public String queryStringByWhere(String whereCause, String[] whereArgs, String colname) {
		String colvalue = null;
		try {
			String sql = "select * from " + this.tableName + " where "
					+ whereCause;
			Cursor cr = mDataBase.rawQuery(sql, whereArgs);
			if (cr.getCount() > 0) {
				cr.moveToFirst();
				int colindex = cr.getColumnIndex(colname);
				colvalue = cr.getString(colindex);
			}
			cr.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return colvalue;
	}

	/**
	 * 通过sql语句去取某个字段的数据
	 * 
	 * @param sql
	 * @param colname
	 * @return
	 */
	public String queryColValue(String sql, String colname) {
		String colvalue = null;
		try {
			Cursor cr = mDataBase.rawQuery(sql, null);
			if (cr.getCount() > 0) {
				cr.moveToFirst();
				int colindex = cr.getColumnIndex(colname);
				colvalue = cr.getString(colindex);
			}
			cr.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return colvalue;
	}

	/**
	 * Guards init and openDbFromFile against reopening. Release or a failed open resets it.
	 */
	private boolean mIsInit = false;

	/**
	 * Key column used by the private query helper behind queryString, queryInteger and
	 * queryDouble.
	 */
	protected String tableKey;

	/**
	 * 构造函数
	 */
	public TableBase() {
	}

	/**
	 * 初始化方法
	 * 
	 * @param DataBaseName
	 */
	public void init(String DataBaseName) {
		if (!mIsInit) {
			// _init runs before the open is attempted, even if the open then fails.
			_init();
			try {
				File dbfolder = new File(AppConfig.getSD_PATH(), "/mm");
				File dbfile = new File(dbfolder, DataBaseName.trim());
				System.out.println("=================>数据是否存在:"
						+ dbfile.exists());
				mDataBase = SQLiteDatabase.openDatabase(dbfile.getAbsolutePath(), null,
								SQLiteDatabase.OPEN_READWRITE);
				mIsInit = true;
			} catch (Exception e) {
				Log.e("OpenDB", e.getMessage());
				mIsInit = false;
			}
		}
	}

	/**
	 * 连接到数据库副本
	 * 
	 * @param
	 */
	private void connectToCopyDb(String DataBaseName) {
		try {
			System.out.println("==============================>连接到副本数据库:"
					+ DataBaseName);
			String dbCopyName = "db_cp_" + UUID.randomUUID().toString() + "_"
					+ DataBaseName.trim();
			File dbfolder = new File(AppConfig.getSD_PATH(), "/mm");
			File dbfile = new File(dbfolder, dbCopyName);
			File sourceDbFile = new File(dbfolder, DataBaseName.trim());
			if (!dbfile.exists()) {
				dbfile.createNewFile();
			}
			// 复制数据库
			FileUtils.copyFile(sourceDbFile, dbfile);
			System.out.println("=================>数据副本是否存在:"
					+ dbfile.exists());
			Log.i("info", "数据库副本路径:" + dbfile.getAbsolutePath());
			mDataBase = SQLiteDatabase.openDatabase(dbfile.getAbsolutePath(), null,
							SQLiteDatabase.OPEN_READWRITE);
			mIsInit = true;
			useCopyDatabase = true;
		} catch (Exception e) {
			Log.e("OpenDB", e.getMessage());
			mIsInit = false;
		}
	}

	/**
	 * 直接从文件加载数据库
	 * 
	 * @param DB_file
	 */
	public void openDbFromFile(String DB_file) {
		if (!mIsInit) {
			_init();
			try {
				mDataBase = SQLiteDatabase.openDatabase(DB_file, null,
								SQLiteDatabase.OPEN_READWRITE);
				mIsInit = true;
			} catch (Exception e) {
				Log.e("OpenDB", e.getMessage());
				mIsInit = false;
			}
		}
	}

	/**
	 * 返回一个查询结果集
	 * 
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param orderBy
	 * @return 结果集对象，为空则是没有查询到对应数据
	 */
	public <T> T queryList(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String orderBy) {
		Object result = null;
		if (mDataBase != null) {
			Cursor cursor = mDataBase.query(tableName, columns, selection,
					selectionArgs, groupBy, null, orderBy);
			if (cursor != null && cursor.getCount() > 0)
				result = _queryList(cursor);
			else {
				cursor.close();
			}
		}
		return (T) result;
	}

	/**
	 * 插入对象
	 * 
	 * @param values
	 * @return
	 */
	public boolean insert(ContentValues values) {
		if (mDataBase == null)
			return false;
		mDataBase.insert(tableName, null, values);
		return true;
	}

	/**
	 * 根据条件删除
	 * 
	 * @param whereClause
	 * @return
	 */
	public boolean delete(String whereClause) {
		if (mDataBase == null)
			return false;
		mDataBase.delete(tableName, whereClause, null);
		return true;
	}

	/**
	 * 根据条件删除，条件中的?依次取whereArgs的值
	 * 
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public boolean delete(String whereClause, String whereArgs[]) {
		if (mDataBase == null)
			return false;
		mDataBase.delete(tableName, whereClause, whereArgs);
		return true;
	}

	/**
	 * 根据特定条件，删除并且叫返回删除的数据总数
	 * 
	 * @param whereClause
	 * @return
	 */
	public int deleteAndGetDelTotal(String whereClause) {
		if (mDataBase == null)
			return 0;
		return mDataBase.delete(tableName, whereClause, null);
	}

	/**
	 * 更新对象
	 * 
	 * @param values
	 * @return
	 */
	public boolean update(ContentValues values, String whereClause,
			String[] wherevalue) {
		if (mDataBase == null)
			return false;
		mDataBase.update(tableName, values, whereClause, wherevalue);
		return true;
	}

	/**
	 * 执行一个sql语句
	 * 
	 * @param sql
	 * @return
	 */
	public boolean execSQL(String sql) {
		if (mDataBase == null)
			return false;
		mDataBase.execSQL(sql);
		return true;
	}

	/**
	 * 根据字段值查找对象
	 * 
	 * @param columnName
	 * @param code
	 * @return
	 */
	private Cursor query(String columnName, String code) {
		Cursor cursor = null;
		if (mDataBase != null) {
			Cursor _cursor = mDataBase.query(
					tableName,
					new String[] { columnName, tableKey },
					tableKey + "=?",
					new String[] { code },
					null, null, null);
			if (_cursor != null && _cursor.getCount() > 0)
				cursor = _cursor;
			else {
				_cursor.close();
			}
		}
		return cursor;
	}
	/**
	 * Static, so it serializes rawQuery and rawQueryColumns across all TableBase instances. The
	 * synchronized modifier on those methods only locks the one instance.
	 */
	private static final Lock queryLock = new ReentrantLock();
	/**
	 * 等待拿锁,十分钟超时拿锁失败
	 * @return
	 */
	private boolean waitLock() {
		boolean lockobtain = false;
		try {
			lockobtain = queryLock.tryLock(10, TimeUnit.MINUTES);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lockobtain;
	}

	/**
	 * 释放锁
	 * 
	 */
	private void safeReleaseLock() {
		try {
			queryLock.unlock();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 执行原始查询，只对应单条sql语句的查询
	 * 
	 * @param sql
	 * @param selectionArgs
	 *            此参数可空
	 * @return
	 */
	public synchronized <T> T rawQuery(String sql, String[] selectionArgs) {
		Object result = null;
		try {
			boolean lockobtain = waitLock();
			if (!lockobtain) {
				return null;
			}
			if (mDataBase != null) {
				Cursor cursor = mDataBase.rawQuery(sql, selectionArgs);
				if (cursor != null && cursor.getCount() > 0) {
					result = _queryList(cursor);
				} else {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			safeReleaseLock();
		}
		return (T) result;
	}

	/**
	 * 原始、特定字段的查询
	 * 
	 * @param sql
	 * @param selectionArgs
	 *            可空参数
	 * @param rowMapper
	 * @return 没有查询到数据时为空
	 */
	public synchronized <T> List<T> rawQueryColumns(String sql,
			String[] selectionArgs, RowMapper<T> rowMapper) {
		List<T> datas = null;
		Cursor cur = null;
		try {
			datas = new ArrayList<T>();
			boolean lockobtain = waitLock();
			if (!lockobtain || mDataBase == null) {
				return null;
			}
			cur = mDataBase.rawQuery(sql, selectionArgs);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					if (rowMapper != null) {
						T objOnRow = rowMapper.mapRow(cur);
						if (objOnRow != null) {
							datas.add(objOnRow);
						}
					}
					cur.moveToNext();
				}
				return datas;
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
			safeReleaseLock();
		}
		return datas;
	}

	/**
	 * 查询得到对应的String值
	 * 
	 * @param columnName
	 * @param code
	 * @return
	 */
	public String queryString(String columnName, String code) {
		Cursor cursor = query(columnName, code);
		String val = null;
		if (cursor != null) {
			cursor.moveToFirst();
			val = cursor.getString(0);
			cursor.close();
		}
		return val;
	}

	/**
	 * 查询得到对应的int值
	 * 
	 * @param columnName
	 * @param code
	 * @return
	 */
	public int queryInteger(String columnName, String code) {
		// -1 means no row matched, and cannot be told apart from a stored -1.
		Cursor cursor = query(columnName, code);
		int value = -1;
		if (cursor != null) {
			cursor.moveToFirst();
			value = cursor.getInt(0);
			cursor.close();
		}
		return value;
	}

	/**
	 * 查询得到对应的double值
	 * 
	 * @param columnName
	 * @param code
	 * @return
	 */
	public double queryDouble(String columnName, String code) {
		Cursor cursor = query(columnName, code);
		double value = -1;
		if (cursor != null) {
			cursor.moveToFirst();
			value = cursor.getDouble(0);
			cursor.close();
		}
		return value;
	}

	/**
	 * Closes and drops the handle, and clears mIsInit so the next open reruns _init.
	 */
	public void Release() {
		try {
			if (mDataBase != null) {
				mDataBase.close();
				mDataBase = null;
			}
			mIsInit = false;
		} catch (Exception e) {
			LoggerUtils.logError("", e);
		}
	}

	/**
	 * 清理数据库资源，这里仅仅清理副本数据库文件
	 */
	private void cleanCopy() {
		try {
			if (useCopyDatabase) {
				Log.i("info", "正在清理数据库副本:(" + mDataBase.getPath() + ")");
				String dbpath = mDataBase.getPath();
				File file = new File(dbpath);
				FileUtils.deleteQuietly(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns how many rows the statement yields, not a COUNT value. For example, "select count(*)
	 * from t" gives 1 here, but the real count from queryByCount, which reads column 0 of the
	 * first row.
	 */
	public int queryCount(String sql) {
		int count = 0;
		if (mDataBase == null)
			return 0;
		Cursor cursor = mDataBase.rawQuery(sql, null);
		Log.e("执行的sql语句-----", sql);
		count = cursor.getCount();
		cursor.close();
		return count;
	}

	public int queryCount(String sql, String[] args) {
		int count = 0;
		if (mDataBase == null)
			return 0;
		Cursor cursor = mDataBase.rawQuery(sql, args);
		Log.e("执行的sql语句-----", sql);
		count = cursor.getCount();
		cursor.close();
		return count;
	}

	public int queryByCount(String sql) {
		int count = 0;
		if (mDataBase != null) {
			Cursor cursor = mDataBase.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				count = cursor.getInt(0);
			}
			cursor.close();
		}
		return count;
	}

	/**
	 * This always queries SelfRateInfo, whatever tableName is, and reads the first matching row;
	 * with none it returns null.
	 */
	public String queryStrings(String apply, String corp) {
		String sql = null;
		if (mDataBase != null) {
			sql = "select Check_TableCode from SelfRateInfo where Apply_Code=?"
					+ " and Corp_Code=?"
					+ " and IsDelete=0";
			// String.valueOf turns a null argument into the text "null" rather than binding SQL
			// NULL.
			Cursor cursor = mDataBase.rawQuery(sql, new String[] {
					String.valueOf(apply), String.valueOf(corp) });
			sql = cursor.moveToFirst() ? cursor.getString(0) : null;
			cursor.close();
		}
		return sql;
	}
}
