/*
 * List adapter whose row layout is chosen per item. For a new row, createRowView is tried first;
 * when it returns null, the layout id comes from getRowViewLayoutForType given the item's runtime
 * class. bindDataToRow then fills the row, whether reused or new.
 */
package com.quavavex.huaxiatiku.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 可复用多类型行控件转换器
 * 支持多个类型行控件绑定
 * 需要实现的方法
 * createRowView
 * bindDataToRow
 * 必须覆盖的方法
 * @see getRowViewLayoutForType:获得实体对应的行布局
 *
 * @param <T>
 */
public abstract class BaseMutilTypeListAdapter<T> extends BaseAdapter {
	/**
	 * Must be non-null before the adapter is used, since getCount and getItem read it directly.
	 */
	private List<T> listdata=null;
	public BaseMutilTypeListAdapter(int rowviewres,List<T> listdata){
		this.listdata=listdata;
	}
	public List<T> getListdata() {
		return listdata;
	}
	public void setListdata(List<T> listdata) {
		this.listdata = listdata;
	}
	@Override
	public int getCount() {
		return getListdata().size();
	}

	@Override
	public Object getItem(int pos) {
		return getListdata().get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	protected View createRowView(Context ctx){
		return null;
	}
	/**
	 * 一个视图绑定模型到指定的视图中
	 * @param rowdata
	 * @param rowview
	 * @param pos
	 */
	protected abstract void bindDataToRow(T rowdata,View rowview,int pos);
	
	
	/**
	 * 已某个clazz类型作为key来选择对应的布局
	 * @param clazz 类型
	 * @return 布局文件的id
	 */
	public abstract int getRowViewLayoutForType(Class clazz);
	
	@Override
	public View getView(int pos, View cv, ViewGroup vg) {
		View rowView=null;
		try{
			LayoutInflater li=LayoutInflater.from(vg.getContext());
			if(cv!=null){
				rowView=cv;
			}else{
				View temprowview=createRowView(vg.getContext());
				if(temprowview==null){
					// Keyed on the item's exact runtime class, so a subclass instance maps by its
					// own class, not its parent's. A null item throws; the exception is printed
					// and the row stays null.
					temprowview=li.inflate(getRowViewLayoutForType(getItem(pos).getClass()), null);
				}
				rowView=temprowview;
			}
			bindDataToRow((T)this.getItem(pos), rowView, pos);
		}catch(Exception e){
			e.printStackTrace();
		}
		return rowView;
	}

}
