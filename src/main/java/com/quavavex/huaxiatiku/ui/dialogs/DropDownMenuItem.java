/*
 * A label plus an untyped payload; callers cast itemdata back to whatever they put in, so a wrong
 * cast fails only at runtime.
 */
package com.quavavex.huaxiatiku.ui.dialogs;

/**
 * 下拉菜单的一项：显示的文字和它的数据(一行试卷数据，或一个年份)
 */
public class DropDownMenuItem {

	private String label = null;

	private Object itemdata = null;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Object getItemdata() {
		return itemdata;
	}

	public void setItemdata(Object itemdata) {
		this.itemdata = itemdata;
	}

}
