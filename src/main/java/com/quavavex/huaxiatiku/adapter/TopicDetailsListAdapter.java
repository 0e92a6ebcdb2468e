/*
 * Binds question detail rows (subject, statistics message and a selection checkbox). It shows or
 * hides each row's selection panel according to a multi-choice flag held by the adapter.
 */
package com.quavavex.huaxiatiku.adapter;

import android.view.View;

import com.androidquery.AQuery;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.core.BaseListAdapter;
import com.quavavex.huaxiatiku.domain.TopicDetailsItem;

import java.util.List;

public class TopicDetailsListAdapter extends BaseListAdapter<TopicDetailsItem> {

	/**
	 * Read on every bind. The setter does not refresh the list, so a change appears only as rows
	 * are rebound.
	 */
	private boolean inMutilChoicMode = false;

	public TopicDetailsListAdapter(int rowviewres,
			List<TopicDetailsItem> listdata) {
		super(rowviewres, listdata);
	}

	public boolean isInMutilChoicMode() {
		return inMutilChoicMode;
	}

	public void setInMutilChoicMode(boolean inMutilChoicMode) {
		this.inMutilChoicMode = inMutilChoicMode;
	}

	@Override
	public int getRowviewId() {
		return R.layout.item_topic_details;
	}

	@Override
	protected void bindDataToRow(TopicDetailsItem rowdata, View rowview,
			int pos) {
		try {
			AQuery aq = new AQuery(rowview);
			aq.id(R.id.text_topic_subject).text(rowdata.getSubject());
			aq.id(R.id.text_topic_statistics_msg).text(
					rowdata.getStatisticsMsg());
			// Set on each bind so a recycled row never keeps another item's checked state.
			aq.id(R.id.check_selecttopic).getCheckBox()
					.setChecked(rowdata.isSelected());

			if (inMutilChoicMode) {
				aq.id(R.id.view_topic_detail_select_panel).visibility(View.VISIBLE);
			} else {
				// GONE removes the panel from the layout, so rows are shorter outside multi-choice
				// mode.
				aq.id(R.id.view_topic_detail_select_panel).visibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
