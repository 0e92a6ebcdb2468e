/*
 * Declares read access to the app category table: list every row, or find one row by category id
 * and parent id.
 */
package com.quavavex.huaxiatiku.db.dao;

import com.quavavex.huaxiatiku.db.entiy.Tab_app_category;

import java.util.List;

/**
 * <p>应用模块分类DAO</p>
 */
public interface IAppCategroyDao {
	/**
	 * 查询出所有数据
	 */
	public List<Tab_app_category> listall();
	
	public Tab_app_category findByCatid(String catid,String fid);
}
