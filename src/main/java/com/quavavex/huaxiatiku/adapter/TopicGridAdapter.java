/*
 * Supplies a sticky-header grid of question numbers grouped by chapter: the topics list gives the
 * cells and the chapters list gives the headers. The grid takes each header's cell count from
 * getCountForHeader, so headers line up with their cells only if the chapter totals, taken in
 * order, match the topics list. Each cell shows a question number on a background chosen by
 * whether that question was answered right, wrong or not yet. Cells are tagged with their
 * TopicNoItem, so onTopicNoClick can hand the clicked item to the listener.
 */
package com.quavavex.huaxiatiku.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_topic_base;
import com.quavavex.huaxiatiku.domain.ChaptersHeaderItem;
import com.quavavex.huaxiatiku.domain.TopicNoItem;
import com.quavavex.huaxiatiku.fragments.OnTopicNoClickListener;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class TopicGridAdapter extends BaseAdapter implements
		StickyGridHeadersBaseAdapter {

	private OnTopicNoClickListener onTopicNoClickListener = null;
	/**
	 * The constructor and setters assign the caller's list reference, so the adapter and the
	 * caller share one list.
	 */
	private List<TopicNoItem> topics = new ArrayList<TopicNoItem>();
	private List<ChaptersHeaderItem> chapters = new ArrayList<ChaptersHeaderItem>();

	public TopicGridAdapter(OnTopicNoClickListener onTopicNoClickListener,
			List<TopicNoItem> topics, List<ChaptersHeaderItem> chapters) {
		super();
		this.onTopicNoClickListener = onTopicNoClickListener;
		this.topics = topics;
		this.chapters = chapters;
	}

	public OnTopicNoClickListener getOnTopicNoClickListener() {
		return onTopicNoClickListener;
	}

	public void setOnTopicNoClickListener(
			OnTopicNoClickListener onTopicNoClickListener) {
		this.onTopicNoClickListener = onTopicNoClickListener;
	}

	public List<TopicNoItem> getTopics() {
		return topics;
	}

	public void setTopics(List<TopicNoItem> topics) {
		this.topics = topics;
	}

	public List<ChaptersHeaderItem> getChapters() {
		return chapters;
	}

	public void setChapters(List<ChaptersHeaderItem> chapters) {
		this.chapters = chapters;
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int pos) {
		return topics.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// Stays null if inflation or binding fails before assignment, and null is then returned.
		View itemView = null;
		try {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			// A recycled cell is reused as is; its tag, number and background are all reset below.
			if (convertView != null) {
				itemView = convertView;
			} else {
				itemView = inflater.inflate(R.layout.item_topic_no, null);
			}
			AQuery aq = new AQuery(itemView);
			TopicNoItem topicNoItem = topics.get(pos);
			// Tags the cell's root view with its item, which onTopicNoClick reads back.
			aq.tag(topicNoItem);
			aq.id(R.id.text_topic_no).text(topicNoItem.getTopicno() + "");
			int topicIcon = R.drawable.back_tp_normal;

			// is_true is compared as text, ignoring case, against each score constant. A value
			// matching neither keeps the normal background.
			if((Tab_app_topic_base.SCORE_YES+"").equalsIgnoreCase(topicNoItem.getIs_true())){
				topicIcon = R.drawable.back_tp_dui;
			}
			if((Tab_app_topic_base.SCORE_NO+"").equalsIgnoreCase(topicNoItem.getIs_true())){
				topicIcon = R.drawable.back_tp_cuo;
			}

			aq.id(R.id.text_topic_no).background(topicIcon);
		} catch (Exception e) {
			Log.i("uidebug", "获取网格视图错误");
			e.printStackTrace();
		}
		return itemView;
	}

	public void onTopicNoClick(View v) {
		try {
			// A tag that is not a TopicNoItem, or a missing listener, throws into the catch and is
			// only logged.
			TopicNoItem topicItemWithButton = (TopicNoItem) v.getTag();
			getOnTopicNoClickListener().clickTopicNo(topicItemWithButton);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCountForHeader(int header) {
		ChaptersHeaderItem item = chapters.get(header);
		// The cast keeps only the low 32 bits. For example, a total of 4294967297 gives a count of
		// 1.
		return (int) item.getTopictotal();
	}

	@Override
	public int getNumHeaders() {
		return chapters.size();
	}

	@Override
	public View getHeaderView(int hpos, View convertView, ViewGroup parent) {
		View headerView = null;
		try {
			// A new header view is inflated on every call; convertView is not reused.
			headerView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_header_chapters, null);
			AQuery aq = new AQuery(headerView);
			ChaptersHeaderItem item = chapters.get(hpos);
			aq.id(R.id.text_chapters_title).text(item.getChapterlabel());
			// Shows the total as returned, without the int cast that getCountForHeader applies.
			aq.id(R.id.text_topic_count).text("总共  " + item.getTopictotal() + " 题");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return headerView;
	}
}
