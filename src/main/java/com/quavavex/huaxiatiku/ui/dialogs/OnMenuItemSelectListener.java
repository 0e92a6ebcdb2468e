package com.quavavex.huaxiatiku.ui.dialogs;

/**
 * DropDownMenu holds this as a raw type, so T is not checked. menuItemData is the chosen item's
 * getItemdata().
 */
public abstract interface OnMenuItemSelectListener<T> {

	/**
	 * 下拉菜单项选定时触发
	 * @param position 下拉菜单项下标位置
	 * @param menuItemData  被选中的那个菜单项的数据对象
	 */
	public abstract void onMenuItemSelected(int position,T menuItemData);
	
}
