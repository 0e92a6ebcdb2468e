/*
 * Holds one question bank's data for list display: database path, trade name, level, two category
 * ids and three flags. All strings start null. New items count as local, without updates and not
 * in use. The list adapters read the trade name for the row label. LocalTikuListAdapter also uses
 * inUse to choose a flipper child.
 */
package com.quavavex.huaxiatiku.domain;

/**
 * 用于列表显示的题库对象
 */
public class TiKuItem {
	private String dbpath = null;
	private String tradename = null;
	private String tradelevel = null;
	private String cat_id_1 = null;
	private String cat_id_2 = null;
	/**
	 * Defaults to true, so an item counts as already owned until setLocal(false) is called.
	 */
	private boolean isLocal = true;
	private boolean hasupdate = false;
	/**
	 * Defaults to false, which makes LocalTikuListAdapter show flipper child 1.
	 */
	private boolean inUse = false;

	/**
	 * 数据库文件所在路径（本地时那本地路径），（缺失或续载时为服务器文件路径）
	 * 
	 * @return
	 */
	public String getDbpath() {
		return dbpath;
	}

	public void setDbpath(String dbpath) {
		this.dbpath = dbpath;
	}

	public String getTradelevel() {
		return tradelevel;
	}

	public void setTradelevel(String tradelevel) {
		this.tradelevel = tradelevel;
	}

	/**
	 * 题库类型名称
	 * 
	 * @return
	 */
	public String getTradename() {
		return tradename;
	}

	public boolean isInUse() {
		return inUse;
	}

	public void setInUse(boolean inUse) {
		this.inUse = inUse;
	}

	public void setTradename(String tradename) {
		this.tradename = tradename;
	}

	/**
	 * 用其缩写位其别名
	 * 
	 * @return
	 */
	public String getCat_id_1() {
		return cat_id_1;
	}

	public void setCat_id_1(String cat_id_1) {
		this.cat_id_1 = cat_id_1;
	}

	public String getCat_id_2() {
		return cat_id_2;
	}

	public void setCat_id_2(String cat_id_2) {
		this.cat_id_2 = cat_id_2;
	}

	/**
	 * 是否属已拥有题库
	 * 
	 * @return
	 */
	public boolean isLocal() {
		return isLocal;
	}

	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	/**
	 * 题库有更新数据
	 * 
	 * @return
	 */
	public boolean isHasupdate() {
		return hasupdate;
	}

	public void setHasupdate(boolean hasupdate) {
		this.hasupdate = hasupdate;
	}

}
