/*
 * Fills a two-level expandable list of past-exam categories in which groups and children share one
 * type. Each child is taken from its group's subcategory list. Group rows show a fold mark, title
 * and summary; child rows show a title and a progress status.
 */
package com.quavavex.huaxiatiku.adapter;

import android.view.View;

import com.androidquery.AQuery;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.core.BaseCollectionExpendListAdater;
import com.quavavex.huaxiatiku.domain.ZhentiCategory;

public class ZhentiCategoryAdapter extends
		BaseCollectionExpendListAdater<ZhentiCategory, ZhentiCategory> {

	@Override
	protected int getGroupViewLayoutId() {
		return R.layout.item_zhenti_category_level1;
	}

	@Override
	protected int getChildViewLayoutId() {
		return R.layout.item_zhenti_category_level2;
	}

	@Override
	public void displayGroupViewWithModel(View grouprowview,
			ZhentiCategory groupdata, boolean expend) throws Exception {
		AQuery rowhelper = new AQuery(grouprowview);
		// The mark is checked while the group is collapsed and cleared when it is expanded.
		rowhelper.id(R.id.ic_fold_mark).checked(!expend);
		rowhelper.id(R.id.text_category_title).text(groupdata.getTitle());
		rowhelper.id(R.id.text_category_summary).text(groupdata.getSummary());
	}

	@Override
	public void displayChildViewWithModel(View memberView,
			ZhentiCategory childdata, boolean expend) throws Exception {
		AQuery rowhelper = new AQuery(memberView);
		rowhelper.id(R.id.text_category_title).text(childdata.getTitle());
		// A finished child shows a done label. Otherwise a two-element rate such as {3, 10} shows
		// as [3/10]. If neither applies, this method leaves the status view unchanged.
		if (childdata.isIsfinish()) {
			rowhelper.id(R.id.text_category_status).text("[已做完]").visible();
		} else if (childdata.getFinishRate() != null
				&& childdata.getFinishRate().length == 2) {
			Long[] rateparts = childdata.getFinishRate();
			String statusText = String.format("[%s/%s]", rateparts[0] + "",
					rateparts[1] + "");
			rowhelper.id(R.id.text_category_status).text(statusText).visible();
		}

	}

	@Override
	public ZhentiCategory getChild(int gpos, int cpos) {
		// Out-of-range group or child positions throw IndexOutOfBoundsException from the list
		// lookups.
		return getGroupdatas().get(gpos).getSubcategorys().get(cpos);
	}

	@Override
	public int getChildrenCount(int gpos) {
		return getGroupdatas().get(gpos).getSubcategorys().size();
	}

}
