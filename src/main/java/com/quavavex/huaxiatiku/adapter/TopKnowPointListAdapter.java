/*
 * Shows one row per knowledge point with its name and wrong-answer count, using the row layout
 * that the base list adapter provides.
 */
package com.quavavex.huaxiatiku.adapter;

import android.view.View;

import com.androidquery.AQuery;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.core.BaseListAdapter;
import com.quavavex.huaxiatiku.domain.TopKnowPointsItem;

import java.util.List;

public class TopKnowPointListAdapter extends
		BaseListAdapter<TopKnowPointsItem> {

	public TopKnowPointListAdapter(int rowviewres,
			List<TopKnowPointsItem> listdata) {
		super(rowviewres, listdata);
	}

	@Override
	public int getRowviewId() {
		return super.getRowviewId();
	}

	@Override
	protected void bindDataToRow(TopKnowPointsItem rowdata, View rowview,
			int pos) {
		try {
			AQuery aq = new AQuery(rowview);
			aq.id(R.id.text_topic_kp).text(rowdata.getKpname());
			// An exception while binding is only logged, so the row may be left partly filled.
			aq.id(R.id.text_topic_wrongtime).text(rowdata.getWrongtime());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
