/*
 * Describes a question bank held on the device: its two category ids, database path, label,
 * tikuHash and a used flag. Identity rests on the id pair alone, so lists and hash sets treat two
 * items with the same cat_id and cat_id_2 as one, whatever their other fields hold.
 */
package com.quavavex.huaxiatiku.domain;

/**
 * 本地的题库列表
 */
public class LocalTikuListItem implements TikuListItem {

	/**
	 * 通过她与远端的习题集的cat_id关联起来
	 */
	private String cat_id = null;

	/**
	 * 通过她与远端的习题集的cat_id_2关联起来
	 */
	private String cat_id_2 = null;

	/**
	 * 数据路路径
	 */
	private String dbpath = null;

	/**
	 * 就是页面展示的标签
	 */
	private String label = null;

	/**
	 * 做一个唯一值来做区分这个标签
	 */
	private String tikuHash = null;

	/**
	 * 题库是否使用
	 */
	private boolean used = false;

	/**
	 * 比较两个习题集是否为一样；
	 * 
	 * @param obj
	 * @return
	 */
	@Override
	public boolean equals(Object obj) {
		boolean same = false;
		try {
			// A different type, a null argument or a null cat_id or cat_id_2 on the other item
			// throws inside the try, so the method returns false; two items whose ids are both
			// null are therefore not equal.
			LocalTikuListItem compItem = (LocalTikuListItem) obj;
			if (compItem.getCat_id().equals(this.getCat_id())
					&& compItem.getCat_id_2().equals(this.getCat_id_2())) {

				same = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return same;
	}

	@Override
	public int hashCode() {
		// Null ids become the text "null"; for example ids "3" and "7" hash the string "3_7", so
		// pairs that equals accepts always share a hash.
		return (cat_id + "_" + cat_id_2).hashCode();
	}

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getCat_id_2() {
		return cat_id_2;
	}

	public void setCat_id_2(String cat_id_2) {
		this.cat_id_2 = cat_id_2;
	}

	public String getDbpath() {
		return dbpath;
	}

	public void setDbpath(String dbpath) {
		this.dbpath = dbpath;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getTikuHash() {
		return tikuHash;
	}

	public void setTikuHash(String tikuHash) {
		this.tikuHash = tikuHash;
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}

}
