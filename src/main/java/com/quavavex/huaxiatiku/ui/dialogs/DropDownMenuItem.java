package com.quavavex.huaxiatiku.ui.dialogs;

import java.util.Map;

/**
 * 下拉菜单的一项：显示的文字和它的数据(一行试卷数据)
 */
public class DropDownMenuItem {

	private String label = null;

	private Map<String, String> itemdata = null;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Map<String, String> getItemdata() {
		return itemdata;
	}

	public void setItemdata(Map<String, String> itemdata) {
		this.itemdata = itemdata;
	}

}
