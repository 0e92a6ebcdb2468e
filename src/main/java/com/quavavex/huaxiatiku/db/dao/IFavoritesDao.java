package com.quavavex.huaxiatiku.db.dao;

import com.quavavex.huaxiatiku.db.entiy.Tab_app_favorites;

import java.util.List;

/**
 * <p>我的收藏夹接口</p>
 */
public interface IFavoritesDao {
	/**
	 * 查找所有我的收藏夹内容。
	 */
	public List<Tab_app_favorites> listAllForUser(String uid);
	
	/**
	 * 将收藏夹数据保存到本地数据库中。
	 * 如果存在则覆盖，不存在则新增。
	 */
	public void save(Tab_app_favorites row);
	
	/**
	 * 加到本地收藏夹中。如果已经存在，则不执行任何操作。否则就添加到收藏夹中。
	 * @param row 收藏夹的数据内容
	 */
	public void add(Tab_app_favorites row);
	
	/**
	 * Writes the stored row of the same rid; a row removed meanwhile stays removed.
	 */
	public void update(Tab_app_favorites row);
	
	/**
	 * 从本地数据库中删除一条收藏记录
	 * @param tid 收藏对象的唯一标识，因为收藏的对象，可能是是题目，可能是章节，但还是以各自的表唯一主键做为此处的唯一标识，text，非int类型
	 * @return true 删除成功，false 删除失败
	 */
	public boolean remove(String tid,String source_type,String uid);
	
	/**
	 * 判断本地是否收藏了某一条记录
	 * @param tid 收藏对象的唯一标识，因为收藏的对象，可能是是题目，可能是章节，但还是以各自的表唯一主键做为此处的唯一标识，text，非int类型
	 */
	public boolean isCollected(String tid,String source_type,String uid);
	
	/**
	 * 批量从收藏夹中删除题目。
	 * @param ids 主键ID
	 */
	public void removeMutil(List<Integer> ids);
	
	/**
	 * 根据指定的主键ID，查找出收藏夹中的数据内容。
	 */
	public List<Tab_app_favorites> findByIds(List<Integer> ids);
}
