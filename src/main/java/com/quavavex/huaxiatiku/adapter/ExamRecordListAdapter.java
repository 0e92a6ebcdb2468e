/*
 * Lists exam records with a per-row checkbox that is shown only in edit mode. Selection is kept as
 * a set of record objects, not positions. selectall, choiceItem and replacing the set all change
 * it, and each change redraws the list so the checkboxes follow the set.
 */
package com.quavavex.huaxiatiku.adapter;

import android.view.View;

import com.androidquery.AQuery;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.core.BaseListAdapter;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_exam_record;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * 考试记录列表适配器
 */
public class ExamRecordListAdapter extends
		BaseListAdapter<Tab_app_exam_record> {

	public ExamRecordListAdapter(int rowviewres,
			List<Tab_app_exam_record> listdata) {
		super(rowviewres, listdata);
	}

	private boolean editmode = false;

	public boolean isEditmode() {
		return editmode;
	}

	public void setEditmode(boolean editmode) {
		this.editmode = editmode;
	}

	/**
	 * 用户选择好的记录
	 */
	Set<Tab_app_exam_record> selectReocrds = new HashSet<Tab_app_exam_record>();

	@Override
	public int getRowviewId() {
		return R.layout.item_exam_record;
	}

	/**
	 * 选择列表中的所有记录
	 */
	public void selectall() {
		try {
			this.selectReocrds.clear();
			// Clearing first makes the set match the current list exactly, dropping selected
			// records that are no longer listed.
			this.selectReocrds.addAll(this.getListdata());
			this.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 选择或去除一条记录
	 */
	public void choiceItem(int pos) {
		try {
			Tab_app_exam_record rowdata = (Tab_app_exam_record) this
					.getItem(pos);
			// A toggle: a second tap on the same row unselects it.
			if (this.selectReocrds.contains(rowdata)) {
				this.selectReocrds.remove(rowdata);
			} else {
				this.selectReocrds.add(rowdata);
			}
			this.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the live set, so a caller's changes show on the next redraw.
	 */
	public Set<Tab_app_exam_record> getSelectRecords() {
		return selectReocrds;
	}

	public void setSelectReocrds(Set<Tab_app_exam_record> selectReocrds) {
		this.selectReocrds = selectReocrds;
	}

	@Override
	protected void bindDataToRow(Tab_app_exam_record rowdata, View rowview,
			int pos) {
		try {
			AQuery raq = new AQuery(rowview);
			raq.id(R.id.check_select_exam_record).checked(
					this.selectReocrds.contains(rowdata));
			if (this.isEditmode()) {
				raq.id(R.id.view_choice_exam_record).visible();
			} else {
				raq.id(R.id.view_choice_exam_record).gone();
			}
			raq.id(R.id.text_paper_name).text(
					rowdata.getPaper_name());
			raq.id(R.id.text_exam_score).text(
					rowdata.getScore() + "");
			// The order shown is 1-based, so the first row shows 1.
			raq.id(R.id.text_record_order).text((pos + 1) + "");

			// Prints the finish time as year-month-day and 24-hour hour:minute; a failure here
			// leaves the fields set above in place.
			String examtimeShow = DateFormatUtils.format(rowdata.getFinishtime(), "yyyy-MM-dd HH:mm");
			raq.id(R.id.text_exam_time).text(
					examtimeShow);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
