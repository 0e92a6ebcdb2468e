/*
 * Plain holder for one menu entry: two int icon values, a label and a selection flag. The icons
 * default to 0 and the flag to false; no method here switches between the icons, so callers pick
 * one by reading isSelected.
 */
package com.quavavex.huaxiatiku.domain;

/**
 * 功能菜单项
 */
public class Function_menu_item {

	/**
	 * 默认的图标；
	 */
	private int icon_normal = 0;

	/**
	 * 选择状态下的图标；
	 */
	private int icon_selected = 0;

	/**
	 * 标识
	 */
	private String lable = null;

	/**
	 * 是否选中
	 */
	private boolean selected = false;

	public int getIcon_normal() {
		return icon_normal;
	}

	public void setIcon_normal(int icon_normal) {
		this.icon_normal = icon_normal;
	}

	public int getIcon_selected() {
		return icon_selected;
	}

	public void setIcon_selected(int icon_selected) {
		this.icon_selected = icon_selected;
	}

	public String getLable() {
		return lable;
	}

	public void setLable(String lable) {
		this.lable = lable;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
