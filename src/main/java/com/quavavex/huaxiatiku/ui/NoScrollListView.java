/*
 * A ListView that measures to its full content height so it can sit inside a scrolling parent. It
 * reads selection from child views that implement Checkable, not from the list's own choice state.
 */
package com.quavavex.huaxiatiku.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class NoScrollListView extends ListView {

	@Override
	public Object getSelectedItem() {
		Object item=null;
		try {
			// Only the child views currently attached are inspected.
			int childViewCount=this.getChildCount();
			int selectpos=INVALID_POSITION;
			for (int i = 0; i < childViewCount; i++) {
				Checkable checkview=(Checkable) this.getChildAt(i);
				if(checkview.isChecked()){
					// If several rows are checked, the last one wins.
					selectpos=i;
				}
			}
			// The child index is used directly as the adapter position.
			item=selectpos==INVALID_POSITION?null:this.getAdapter().getItem(selectpos);
		} catch (Exception e) {
			// A child that is not Checkable throws ClassCastException here, and the method returns
			// null.
			e.printStackTrace();
		}
		return item;
	}
	@Override
	public long[] getCheckedItemIds() {
		long[] checkedItemIds=null;
		List<Long> tempids=new ArrayList<Long>();
		try {
			int childViewCount=this.getChildCount();
			for (int i = 0; i < childViewCount; i++) {
				Checkable checkview=(Checkable) this.getChildAt(i);
				if(checkview.isChecked()){
					// Child indexes are collected, not adapter ids. For example, checked rows 0
					// and 2 give {0, 2}.
					tempids.add((long) i);
				}
			}
			Long[] ids=new Long[tempids.size()];
			tempids.toArray(ids);
			checkedItemIds=ArrayUtils.toPrimitive(ids);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null if an exception occurred, otherwise an array that may be empty.
		return checkedItemIds;
	}
	public NoScrollListView(Context context) {
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 重写该方法，达到使ListView适应ScrollView的效果
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits a MeasureSpec's 30-bit size field,
		// since the top two bits hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
