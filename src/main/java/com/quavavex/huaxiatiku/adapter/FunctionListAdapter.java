/*
 * Backs a side function menu built from a list of menu items, with one item marked as selected.
 * hightLightSelectItem clears every item's flag, sets the chosen one and redraws. getView then
 * gives the selected row a highlight background, its selected icon and a colored label, and gives
 * other rows their normal icon.
 */
package com.quavavex.huaxiatiku.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.domain.Function_menu_item;

import java.util.ArrayList;
import java.util.List;

/**
 * 右侧的主要功能菜单
 */
public class FunctionListAdapter extends BaseAdapter {
	private List<Function_menu_item> menuItems = new ArrayList<Function_menu_item>();

	public FunctionListAdapter(List<Function_menu_item> menuItems) {
		this.menuItems = menuItems;
	}

	/**
	 * 控制选中色
	 */
	public void hightLightSelectItem(int pos) {
		try {
			// Clearing first keeps at most one item selected. If pos is out of range, get throws
			// after the clear, so no item stays highlighted and no redraw is requested.
			for (Function_menu_item function_menu_item : menuItems) {
				function_menu_item.setSelected(false);
			}
			this.menuItems.get(pos).setSelected(true);
			this.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public int getCount() {
		return this.menuItems.size();
	}

	@Override
	public Object getItem(int position) {
		return this.menuItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowv = null;
		try {
			LayoutInflater li = LayoutInflater.from(parent.getContext());
			Function_menu_item rowitem = null;
			rowitem = (Function_menu_item) this.getItem(position);
			// A new row is inflated on every call and convertView is never reused, so unselected
			// rows get the layout's default background and label color without any reset.
			rowv = li.inflate(R.layout.item_rightmenu, null);
			AQuery aq = new AQuery(rowv);
			aq.id(R.id.text_funciton_item_label).text(rowitem.getLable());
			if (rowitem.isSelected()) {
				aq.id(R.id.menu_item_root).background(
						R.drawable.select_function_item_back);
				aq.id(R.id.img_ic_function).image(rowitem.getIcon_selected());
				aq.id(R.id.text_funciton_item_label).textColor(
						parent.getContext().getResources()
								.getColor(R.color.text_color_select_function));
			} else {
				aq.id(R.id.img_ic_function).image(rowitem.getIcon_normal());

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null if inflation failed.
		return rowv;
	}
}
