/*
 * Feeds a pinned-section list that mixes paper rows with group header rows. Items that are
 * MockExaminationPaper use the member type and layout; any other item is a header, and header rows
 * stay pinned while scrolling. A paper row's swipe-to-delete, title area and action buttons depend
 * on whether the paper is downloaded and bought. A delete click is passed to the registered
 * OnDelPaperListener with the paper's name and id.
 */
package com.quavavex.huaxiatiku.adapter;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.fenmenix.swipelibrary.SwipeLayout;

import com.androidquery.AQuery;
import com.hb.views.PinnedSectionListView;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.core.BaseMutilTypeListAdapter;
import com.quavavex.huaxiatiku.domain.MockExaminationPaper;
import com.quavavex.huaxiatiku.domain.MockPagerGroupHeader;
import com.quavavex.huaxiatiku.domain.MockPaperListItem;

import java.util.List;

/**
 * 模拟考试试卷列表适配器
 */
public class MockPaperListAdapter extends
		BaseMutilTypeListAdapter<MockPaperListItem> implements
		PinnedSectionListView.PinnedSectionListAdapter {
	public static int VIEW_TYPE_MEMBER = 0;
	public static int VIEW_TYPE_HEADER = 1;
	private OnDelPaperListener onDelPaperListener = null;

	public MockPaperListAdapter(int rowviewres,
			List<MockPaperListItem> listdata) {
		super(rowviewres, listdata);

	}

	@Override
	public int getViewTypeCount() {
		// Must cover the two type values below, 0 and 1, because each type returned must be below
		// this count.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Object item = this.getItem(position);
		if (item instanceof MockExaminationPaper) {
			return VIEW_TYPE_MEMBER;
		} else {
			return VIEW_TYPE_HEADER;
		}

	}

	@Override
	public int getRowViewLayoutForType(Class modelType) {
		// Uses the same split as getItemViewType: only the exact paper class maps to the paper
		// layout, and anything else maps to the header layout.
		if (modelType.equals(MockExaminationPaper.class)) {
			return R.layout.item_mock_paper;
		} else {
			return R.layout.item_mock_paper_group_header;
		}
	}

	@Override
	protected void bindDataToRow(MockPaperListItem rowdata, View rowview,
			int pos) {
		// A null item leaves the row view showing whatever it already held.
		if (rowdata != null) {
			if (rowdata instanceof MockExaminationPaper) {//试卷的展示
				bindMemberDataToRow(rowdata, rowview, pos);
			} else {// 标题的展示
				bindHeaderDataToRow(rowdata, rowview, pos);
			}
		}
	}

	private void bindHeaderDataToRow(MockPaperListItem rowdata, View rowview,
			int pos) {
		try {
			AQuery aq = new AQuery(rowview);
			MockPagerGroupHeader headeritem = (MockPagerGroupHeader) rowdata;
			aq.id(R.id.text_mock_paper_group_title)
					.textColor(
							rowview.getContext().getResources()
									.getColor(headeritem.getTitleTextColor()))
					.text(headeritem.getTitle());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public OnDelPaperListener getOnDelPaperListener() {
		return onDelPaperListener;
	}

	public void setOnDelPaperListener(OnDelPaperListener onDelPaperListener) {
		this.onDelPaperListener = onDelPaperListener;
	}

	private void bindMemberDataToRow(MockPaperListItem rowdata, View rowview,
			int pos) {
		try {

			final MockExaminationPaper pdata = (MockExaminationPaper) rowdata;
			// The paper row layout's root must be a SwipeLayout; otherwise this cast throws and
			// the row stays unbound.
			SwipeLayout sl = (SwipeLayout) rowview;
			AQuery aq = new AQuery(rowview);
			// Only downloaded papers can be swiped open to reveal the remove button. The click
			// asks the listener, if one is set, to remove the paper by name and pid.
			if (pdata.isDownloaded()) {// 已下载，支持滑动删除
				sl.setEnableDrag(true);
				aq.id(R.id.bt_remove_paper).getView()
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (MockPaperListAdapter.this
										.getOnDelPaperListener() != null) {
									MockPaperListAdapter.this
											.getOnDelPaperListener()
											.removePaper(pdata.getName(),
													pdata.getPid());
								}
							}
						});
			} else {// 未下载，不支持
				sl.setEnableDrag(false);
			}

			if (pdata.isTail()) {
				aq.id(R.id.view_mock_pager_group_tail).visible();
			} else {
				aq.id(R.id.view_mock_pager_group_tail).gone();
			}

			ViewFlipper vf = (ViewFlipper) aq.id(R.id.vf_mock_paper_row)
					.getView();
			// Child 0 of the row flipper is the downloaded view, which shows only the title; child
			// 1 is the download view, which has its own action flipper.
			if (pdata.isDownloaded()) {// 已经下载过
				vf.setDisplayedChild(0);
				AQuery subaq = new AQuery(vf.getCurrentView());

				subaq.id(R.id.text_pager_title).text(pdata.getName()).getView();
			} else {// 需要下载
				vf.setDisplayedChild(1);
				AQuery subaq = new AQuery(vf.getCurrentView());
				subaq.id(R.id.text_pager_title).text(pdata.getName());
				ViewFlipper btstack = (ViewFlipper) subaq
						.id(R.id.vf_mock_paper_action_stack).getView();

				// In the inner flipper, child 0 is shown for a bought paper and child 1 for the
				// price button.
				if (pdata.isHasbuy()) {
					btstack.setDisplayedChild(0);
				} else {
					btstack.setDisplayedChild(1);
					TextView priceTextView = (TextView) btstack.getCurrentView()
							.findViewById(R.id.text_paper_price);
					// The price is parsed as a float: "0" shows 免费, "12.5" shows 12.5元 and "12"
					// shows 12.0元. A non-numeric price throws, and the label keeps its old text.
					float price = Float.parseFloat(pdata.getPrice());
					String priceDisplay;
					if (price == 0) {
						priceDisplay = "免费";
					} else {
						priceDisplay = price + "元";
					}
					priceTextView.setText(priceDisplay);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == VIEW_TYPE_HEADER;
	}

}
