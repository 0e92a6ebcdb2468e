/*
 * List adapter for DropDownMenu rows: it binds each DropDownMenuItem by writing its label into the
 * row's label text view, using the row layout returned by getRowviewId.
 */
package com.quavavex.huaxiatiku.ui.dialogs;

import android.view.View;

import com.androidquery.AQuery;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.core.BaseListAdapter;

import java.util.List;

public class DropMenuListAdapter extends BaseListAdapter<DropDownMenuItem> {

	public DropMenuListAdapter(int rowviewres, List<DropDownMenuItem> listdata) {
		super(rowviewres, listdata);
	}

	@Override
	public int getRowviewId() {
		return R.layout.item_dorp_menu;
	}

	@Override
	protected void bindDataToRow(DropDownMenuItem rowdata, View rowview, int pos) {
		try {
			AQuery aq = new AQuery(rowview);
			System.out.println("文字:"+aq.id(R.id.text_menu_item_Label).getView());
			aq.id(R.id.text_menu_item_Label).text(rowdata.getLabel());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
