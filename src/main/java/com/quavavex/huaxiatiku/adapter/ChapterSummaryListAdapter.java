/*
 * Shows a two-level chapter list. Each group row shows a chapter's name, a fold marker and its
 * finished/total sub-chapter count, and each child row shows a sub-chapter taken from its group's
 * own sub-chapter list.
 */
package com.quavavex.huaxiatiku.adapter;

import android.view.View;

import com.androidquery.AQuery;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.core.BaseCollectionExpendListAdater;
import com.quavavex.huaxiatiku.domain.ChapterSummaryItem;

/**
 * 考试章节列表显示适配器，目录为2级，所以在这里不对多重嵌套进行处理
 */
public class ChapterSummaryListAdapter
		extends
		BaseCollectionExpendListAdater<ChapterSummaryItem, ChapterSummaryItem> {

	@Override
	protected int getGroupViewLayoutId() {
		return R.layout.item_chapter_level1;
	}

	@Override
	protected int getChildViewLayoutId() {
		return R.layout.item_chapter_level2;
	}

	@Override
	public void displayGroupViewWithModel(View groupview,
			ChapterSummaryItem groupdata, boolean expend) throws Exception {
		try {
			AQuery aq = new AQuery(groupview);
			aq.id(R.id.text_chapter_name).text(groupdata.getName());
			// The marker is checked while the group is collapsed.
			aq.id(R.id.ic_fold_mark).checked(!expend);

			// For example, 3 finished out of 10 sub-chapters shows "[3/10]".
			String chapterSummary = String.format("[%d/%d]",
					groupdata.getTotalFinishSubChapter(),
					groupdata.getTotalSubChapter());
			aq.id(R.id.text_chapter_summary).text(chapterSummary);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void displayChildViewWithModel(View childview,
			ChapterSummaryItem childdata, boolean expend) throws Exception {
		try {
			AQuery aq = new AQuery(childview);
			aq.id(R.id.text_chapter_title).text(childdata.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public ChapterSummaryItem getChild(int gpos, int cpos) {
		ChapterSummaryItem item = null;

		try {
			// Returns null if the group or child lookup throws, such as for an index out of range.
			item = getGroupdatas().get(gpos).getSubChapterMember(cpos);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	@Override
	public int getChildrenCount(int gpos) {
		// Not guarded, unlike getChild: a bad group index or a null sub-chapter list throws to the
		// caller.
		int result = getGroupdatas().get(gpos).getSubChapters().size();
		return result;
	}
}
