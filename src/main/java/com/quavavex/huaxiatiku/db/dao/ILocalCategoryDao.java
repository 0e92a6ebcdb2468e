package com.quavavex.huaxiatiku.db.dao;

import com.quavavex.huaxiatiku.db.entiy.Tab_app_local_category;

import java.util.List;

/**
 * <p>本地数据库中对于题库的描述数据表操作接口类</p>
 */
public interface ILocalCategoryDao {
	/**
	 * 本地题库描述信息，因为是作为缓存用的数据，所以，保存的时候，
	 * 先删除同一分类的已有数据，然后再保存，所以，不需要执行UPDATE的操作。
	 * @return true 保存成功
	 * 		   false 保存失败
	 */
	public boolean save(Tab_app_local_category category);
	
	/**
	 * 清空数据表中所有数据
	 */
	public boolean clean();
	
	/**
	 * 查询出本地数据库中已经保存的题库分类描述信息
	 */
	public List<Tab_app_local_category> listAllCategories();
	
	/**
	 * 查找本地数据库中的题库描述信息
	 * @param catid 大分类ID
	 * @param catid2 小分类ID
	 * @return null 记录不存在
	 */
	public Tab_app_local_category findCategory(String catid,String catid2);
	
	/**
	 * 根据分类ID，删除对应的题库描述信息。
	 * @return true 删除成功。
	 * 			 false 删除失败
	 */
	public boolean removeByCategoryId(String cat_id_1,String cat_id_2);
}
