/*
 * Adapter for a ListView backed by a list. getView reuses the convert view; otherwise it asks
 * createRowView for one and falls back to inflating rowviewres when that returns null. It then
 * calls bindDataToRow with the item and position, and both hooks are empty by default, so a
 * subclass overrides bindDataToRow to show data.
 */
package com.quavavex.huaxiatiku.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView ArrayAdapter
 * @param <T>
 */
public class BaseListAdapter<T> extends BaseAdapter {
	private int rowviewres=0;
	/**
	 * May be null from the constructor, and getCount calls size on it, so set a list before the
	 * adapter is attached.
	 */
	private List<T> listdata=null;
	public BaseListAdapter(int rowviewres,List<T> listdata){
		this.rowviewres=rowviewres;
		this.listdata=listdata;
	}
	public int getRowviewId() {
		return rowviewres;
	}
	public void setRowviewres(int rowviewres) {
		this.rowviewres = rowviewres;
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
	protected void bindDataToRow(T rowdata,View rowview,int pos){

	}
	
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
					temprowview=li.inflate(this.getRowviewId(), null);
				}
				rowView=temprowview;
			}
			// Binding runs for reused rows too, so bindDataToRow must set every view it uses.
			bindDataToRow((T)this.getItem(pos), rowView, pos);
		}catch(Exception e){
			e.printStackTrace();
		}
		return rowView;
	}

}
