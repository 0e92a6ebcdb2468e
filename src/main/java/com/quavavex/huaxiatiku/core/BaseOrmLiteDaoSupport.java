/*
 * Generic data-access base for ORMLite. Each finder calls getDao, which reads the entity class
 * from the subclass's generic superclass and asks OrmLiteDaoBuilder for a Dao on the configured
 * database. The database name is the one passed in, or the preference "app_cat_dbpath" when that
 * is null or empty. Finders catch errors, print them, and return null or whatever they had
 * collected.
 */
package com.quavavex.huaxiatiku.core;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.quavavex.huaxiatiku.utils.SharePreferenceUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * ORM 数据访问dao支持
 *
 * @param <T>
 * @param <I>
 */
public class BaseOrmLiteDaoSupport<T,I> {
	private Context ctx=null;
	private String databaseName=null;
	
	/**
	 * 打开数据库链接之后是否进行数据表构建
	 * 
	 * @return
	 */
	public boolean createTableOnOpenConnection() {
		// Returns false here; a subclass returns true to have tables created when the connection
		// opens.
		return false;
	}
	
	public List<T> findAll(){
		List<T> alldata=null;
		try {
			// Only these columns are selected, so other fields of T are left unset. T's table must
			// have all of them, or the query fails and null is returned.
			String[] cols={"cat_id_1","cat_id_2","uid","juan_id","paper_name","userAnswer","score","usetime","finishtime","rid","round_id"};
			QueryBuilder<T,I> qb=getDao().queryBuilder().selectColumns(cols);
			alldata=getDao().query(qb.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return alldata;
	}
	
	/**
	 * 根据匹配的条件查询单行数据
	 * @param cause
	 * @return 匹配到的第一行数据
	 */
	public T findByMatchCols(Map<String,Object> cause){
		T row=null;
		try {
			// Map keys are column names matched by equality; only the first match is returned, and
			// null when there is none.
			List<T> findrow=getDao().queryForFieldValues(cause);
			if(findrow!=null && !findrow.isEmpty()){
				row= findrow.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}
	/**
	 * 根据主键查询数据
	 * @param id
	 * @return
	 */
	public T findById(I id){
		T data=null;
		try {
			data=getDao().queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * 根据多个ids查询表
	 * @param ids 根据主键列表
	 * @return
	 */
	public List<T> findEntiyByIds(List<I> ids) {
		List<T> entiys=null;
		try {
			entiys=new ArrayList<T>();
			// Ids with no row are skipped, e.g. [1, 2, 3] with 2 absent gives two entities. A null
			// ids list is caught, and an empty list is returned.
			for(I findid : ids){
				T findrow=getDao().queryForId(findid);
				if(findrow!=null){
					entiys.add(findrow);
				}
			}
			return entiys;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entiys;
	}
	public BaseOrmLiteDaoSupport(Context ctx,String databaseName){
		try {
			String opendbName=null;
			if(StringUtils.isNotEmpty(databaseName)){
				opendbName=databaseName;
			}else{
				opendbName=SharePreferenceUtil.getInstance(ctx).getData("app_cat_dbpath");
			}
			this.ctx=ctx;
			this.databaseName=opendbName;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Context getCtx() {
		return ctx;
	}

	public void setCtx(Context ctx) {
		this.ctx = ctx;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}
	
	public QueryBuilder<T,I> getQueryBuilder(Dao<T,I> dao){
		return dao.queryBuilder();
	}
	public DeleteBuilder<T,I> getDeleteBuilder(Dao<T,I> dao){
		return dao.deleteBuilder();
	}

	/**
	 * 根据泛型获得数据访问对象dao
	 * @return 泛型数据Dao
	 */
	@SuppressWarnings("unchecked")
	protected Dao<T, I> getDao(){
		// 通过反射获取子类确定的泛型类  
        Type genType = getClass().getGenericSuperclass();  
        // 取第一个泛型参数作为实体类型
        Class entityClass = (Class<T>) ((ParameterizedType) genType) .getActualTypeArguments()[0];
		// The first type argument of the direct superclass is used, so the runtime class must
		// directly extend this one with concrete types, e.g. BaseOrmLiteDaoSupport<Entity,
		// Integer>; otherwise the ParameterizedType cast throws. A new Dao is requested on every
		// call.
		return OrmLiteDaoBuilder.createDaoWithOnDatabase(getCtx(), getDatabaseName(), entityClass,createTableOnOpenConnection());
	}

}
