/*
 * Base for expandable lists: groups come from the groupdatas list, and children come from the
 * subclass's getChild and getChildrenCount. getGroupView and getChildView reuse the convert view
 * or inflate the subclass layout, then pass the view and its model to the matching display method.
 * Any exception there is logged with its full stack trace, and the view built so far is returned,
 * which may be null.
 */
package com.quavavex.huaxiatiku.core;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;

public abstract class BaseCollectionExpendListAdater<T,V>  extends BaseExpandableListAdapter{
	public static int TAG_KEY_ROWDOMAIN=20001;
	
	/**
	 * Starts as an empty list. setGroupdatas swaps the reference, and getGroup and getGroupCount
	 * read it directly, so it must not be set to null.
	 */
	private List<T> groupdatas=new ArrayList<T>();
	public List<T> getGroupdatas() {
		return groupdatas;
	}
	public void setGroupdatas(List<T> groupdatas) {
		this.groupdatas = groupdatas;
	}
	
	@Override
	public long getChildId(int gpos, int cpos) {
		// The id is the product of the two positions, e.g. group 2, child 3 gives 6; hasStableIds
		// reports false.
		return gpos*cpos;
	}
	
	protected abstract int getChildViewLayoutId();
	protected abstract int getGroupViewLayoutId();
	
	/**
	 * Display methods may throw; the get-view methods catch and log it.
	 */
	public abstract void displayChildViewWithModel(View cv,V model,boolean isLastChild) throws Exception;
	public abstract void displayGroupViewWithModel(View cv,T model,boolean isExpend) throws Exception;
	
	@Override
	public View getChildView(int gpos, int cpos, boolean isLastChild, View cv,
			ViewGroup vg) {
		View cview=null;
		try{
			LayoutInflater li=LayoutInflater.from(vg.getContext());
			if(cv==null){
				// Inflated with no parent, so the layout root's layout params are not applied.
				cview=li.inflate(getChildViewLayoutId(), null);
			}else{
				cview=cv;
			}
			V childdata=getChild(gpos, cpos);
			displayChildViewWithModel(cview, childdata,isLastChild);
			//记录当前行的数据
			cview.setTag(TAG_KEY_ROWDOMAIN, childdata);
		}catch(Exception e){
			Log.e("error","====================>获取折叠列表一个分组视图错误:"+ExceptionUtils.getStackTrace(e));
		}
		
		return cview;
	}
	
	@Override
	public abstract int getChildrenCount(int gpos);

	@Override
	public T getGroup(int gpos) {
		return groupdatas.get(gpos);
	}

	@Override
	public int getGroupCount() {
		return groupdatas.size();
	}

	@Override
	public long getGroupId(int gpos) {
		return gpos;
	}

	@Override
	public View getGroupView(int gpos, boolean isExpend, View cv, ViewGroup vg) {
		View gview=null;
		try{
			LayoutInflater li=LayoutInflater.from(vg.getContext());
			if(cv==null){
				gview=li.inflate(getGroupViewLayoutId(), null);
			}else{
				gview=cv;
			}
			T groupdata=this.getGroup(gpos);
			displayGroupViewWithModel(gview, groupdata,isExpend);
		}catch(Exception e){
			Log.e("error","====================>获取折叠列表一个成员视图错误:"+ExceptionUtils.getStackTrace(e));
		}
		
		return gview;
	}

	@Override
	public abstract V getChild(int gpos, int cpos) ;

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int gpos, int cpos) {
		System.out.println("=======>child selectable:"+gpos);
		return true;
	}

	

}
