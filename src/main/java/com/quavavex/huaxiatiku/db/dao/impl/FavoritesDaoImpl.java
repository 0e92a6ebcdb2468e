/*
 * Stores favorites through an ORMLite Dao keyed by Integer. A favorite is identified by the triple
 * tid, source_type and uid. save replaces an existing match, while add keeps an existing match and
 * skips the insert. remove and isCollected use the same triple. findByIds, removeMutil and update
 * work by the integer primary key. Every method catches its own exceptions.
 */
package com.quavavex.huaxiatiku.db.dao.impl;

import android.content.Context;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.quavavex.huaxiatiku.core.BaseOrmLiteDaoSupport;
import com.quavavex.huaxiatiku.db.dao.IFavoritesDao;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_favorites;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>我的收藏夹接口实现</p>
 */
public class FavoritesDaoImpl extends BaseOrmLiteDaoSupport<Tab_app_favorites, Integer> implements IFavoritesDao{

	public FavoritesDaoImpl(Context ctx, String databaseName) {
		super(ctx, databaseName);
	}

	@Override
	public List<Tab_app_favorites> listAllForUser(String uid) {
		// Null when the query throws; an empty list when the user has no favorites.
		List<Tab_app_favorites> result=null;
		try{
			QueryBuilder<Tab_app_favorites, Integer> qb=this.getDao().queryBuilder();
			qb.where().eq("uid", uid);
			result=this.getDao().query(qb.prepare());
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void save(Tab_app_favorites row) {
		try{
			//检查该记录是否已经被收藏
			Map<String, Object> params=new HashMap<String, Object>();
			params.put("tid", row.getTid());
			params.put("source_type", row.getSource_type());
			params.put("uid", row.getUid());
			// queryForFieldValues matches rows where all three fields are equal to the given
			// values.
			List<Tab_app_favorites> existsdata= this.getDao().queryForFieldValues(params);
			//先删除已存在的数据
			if(!existsdata.isEmpty())
			{
				// Deleting every match before create leaves at most one row for this triple after
				// a successful save.
				this.getDao().delete(existsdata);
			}
			this.getDao().create(row);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void add(Tab_app_favorites row) {
		try{
			//检查该记录是否已经被收藏
			Map<String, Object> params=new HashMap<String, Object>();
			params.put("tid", row.getTid());
			params.put("source_type", row.getSource_type());
			params.put("uid", row.getUid());
			List<Tab_app_favorites> existsdata= this.getDao().queryForFieldValues(params);
			// Creates only when no row matches, so an existing favorite keeps its row and values;
			// save overwrites instead.
			if(existsdata.isEmpty())
			{
				this.getDao().create(row);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void update(Tab_app_favorites row) {
		try{
			// ORMLite updates the row with the same id. If no row has that id, nothing changes and
			// nothing is inserted.
			this.getDao().update(row);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<Tab_app_favorites> findByIds(List<Integer> ids) {
		// Never returns null. Ids with no row are skipped, so ids [3, 7] with only 3 stored give a
		// one-element list. If a lookup throws, the rows found before it are still returned.
		List<Tab_app_favorites> finds=new ArrayList<Tab_app_favorites>();
		try{
			for(Integer findid:ids)
			{
				Tab_app_favorites oneData= this.getDao().queryForId(findid);
				if(oneData!=null)
				{
					finds.add(oneData);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return finds;
	}

	@Override
	public boolean createTableOnOpenConnection() {
		// Returns true to the base class hook named for creating the table when a connection
		// opens.
		return true;
	}

	@Override
	public boolean remove(String tid, String source_type, String uid) {
		boolean isdel=false;
		try{
		DeleteBuilder<Tab_app_favorites, Integer> deleteBuilder=this.getDao().deleteBuilder();
		deleteBuilder.where().eq("tid", tid).and().eq("source_type", source_type).and().eq("uid", uid);
			// delete returns the number of rows removed. True needs at least one match; a missing
			// favorite or an exception gives false.
			if(this.getDao().delete(deleteBuilder.prepare())>0)
			{
				isdel= true;
			}else
			{
				isdel=false;
			}	
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return isdel;
	}

	@Override
	public boolean isCollected(String tid,String source_type,String uid) {
		boolean collect=false;
		try{
			QueryBuilder<Tab_app_favorites, Integer> qb=this.getDao().queryBuilder();
			// setCountOf makes the query select COUNT(*), which countOf reads back as a long.
			qb.setCountOf(true);
			qb.where().eq("tid", tid).and().eq("source_type", source_type).and().eq("uid", uid);
			System.out.println("======================>sql 语句:"+qb.prepareStatementString());
			if(this.getDao().countOf(qb.prepare())>0L)
			{
				collect=true;
			}else
			{
				collect=false;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return collect;
	}

	@Override
	public void removeMutil(List<Integer> ids) {
		 try{
			 // Deletes by primary key. Ids with no row remove nothing.
			 this.getDao().deleteIds(ids);
		 }catch (Exception e) {
			e.printStackTrace();
		}
	}

}
