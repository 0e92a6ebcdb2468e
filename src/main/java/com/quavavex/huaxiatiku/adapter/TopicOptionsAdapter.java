/*
 * Lists the answer options of a choice question, each row showing the option mark in upper case
 * and its text. A single flag enables or disables clicks on all rows at once.
 */
package com.quavavex.huaxiatiku.adapter;

import android.view.View;

import com.androidquery.AQuery;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.core.BaseListAdapter;
import com.quavavex.huaxiatiku.domain.TopicOptionsItem;

import java.util.List;

public class TopicOptionsAdapter extends BaseListAdapter<TopicOptionsItem> {

	private boolean enableItemClick = true;

	public TopicOptionsAdapter(int rowviewres, List<TopicOptionsItem> listdata) {
		super(rowviewres, listdata);
	}

	@Override
	public boolean isEnabled(int position) {
		// Returns the same answer for every position, so rows cannot be enabled one by one.
		return isEnableItemClick();
	}

	public boolean isEnableItemClick() {
		return enableItemClick;
	}

	public void setEnableItemClick(boolean enableItemClick) {
		this.enableItemClick = enableItemClick;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public int getRowviewId() {
		return R.layout.item_choicequestion_options;
	}

	@Override
	protected void bindDataToRow(TopicOptionsItem rowdata, View rowview,
			int pos) {
		try {
			AQuery aq = new AQuery(rowview);
			// For example, a mark of "b" is shown as "B". A null mark throws and is logged, so
			// both texts stay unset for that bind.
			aq.id(R.id.text_option_mark).text(rowdata.getMark().toUpperCase());
			aq.id(R.id.text_option_label).text(rowdata.getText());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
