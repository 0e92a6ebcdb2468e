/*
 * ORMLite entity for the app_local_category table, holding one downloaded category set per row:
 * exam ids, name, update timestamp, the hash sent for checking against the server, and a database
 * path.
 */
package com.quavavex.huaxiatiku.db.entiy;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 「已下载」表
 */
@DatabaseTable(tableName = "app_local_category")
public class Tab_app_local_category {
	
	/**
	 * uid is the id column, so ORMLite lookups, updates and deletes by id find the row through
	 * this value.
	 */
	@DatabaseField(id = true)	
	private String  uid        = null;// 用户编号
	@DatabaseField	
	private String  cat_id       = null;// 考试ID
	@DatabaseField	
	private String  cat_id2      = null;//2级考试id
	/**
	 * New objects start with updatetime 0 and fullname as an empty string, while the other string
	 * fields start as null.
	 */
	@DatabaseField	
	private long updatetime   = 0;// 更新服务器上试题集合时间戳
	@DatabaseField	
	private String  fullname     = "";// 考试分类名称
	@DatabaseField	
	private String  dbhash       = null;// 和后台校验时传递的hash值
	
	/**
	 * canBeNull = false makes db_path a NOT NULL column, so persisting an object whose db_path is
	 * still null fails in the database.
	 */
	@DatabaseField(canBeNull = false)
	private String db_path = null;
	

	public String getDbhash() {
		return dbhash;
	}
	public void setDbhash(String dbhash) {
		this.dbhash = dbhash;
	}
	public String getFullname() {
		return fullname;
	}
	public void setFullname(String fullname) {
		this.fullname = fullname;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
    public String getCat_id() {
		return cat_id;
	}
	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}
	public String getCat_id2() {
		return cat_id2;
	}
	public void setCat_id2(String cat_id2) {
		this.cat_id2 = cat_id2;
	}
	public long getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}
	public String getDb_path() {
		return db_path;
	}
	public void setDb_path(String db_path) {
		this.db_path = db_path;
	}

}
