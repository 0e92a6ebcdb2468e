/*
 * Adapts missing question banks to list rows. Each row uses the item_tiku_lack layout and shows
 * only the item's trade name.
 */
package com.quavavex.huaxiatiku.adapter;

import android.view.View;

import com.androidquery.AQuery;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.core.BaseListAdapter;
import com.quavavex.huaxiatiku.domain.TiKuItem;

import java.util.List;

/**
 * 缺失的题库列表
 */
public class LackTikuListAdapter extends BaseListAdapter<TiKuItem> {

	public LackTikuListAdapter(int rowviewres, List<TiKuItem> listdata) {
		super(rowviewres, listdata);
	}

	@Override
	public int getRowviewId() {

		return R.layout.item_tiku_lack;
	}

	@Override
	protected void bindDataToRow(TiKuItem rowdata, View rowview, int pos) {
		try {
			// A failure while binding only prints its trace; the row keeps whatever text it
			// already had.
			AQuery aq = new AQuery(rowview);
			aq.id(R.id.text_tikue_name).text(rowdata.getTradename());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
