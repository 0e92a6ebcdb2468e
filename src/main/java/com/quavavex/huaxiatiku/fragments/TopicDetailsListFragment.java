/*
 * Base for fragments that load topic rows off the UI thread, show them in a
 * TopicDetailsListAdapter on the ListView a subclass supplies, and rebuild MixTopicCache in the
 * same order. Subclasses override findTopics and getTopicListView; the base findTopics returns
 * null, which yields the empty state. loadHelper must be set before loadData, because every
 * AsyncTask callback calls it. A successful load stores the list in listdatas, displays it, caches
 * it and then calls onFinish. toTopicDetailsItems lets subclasses turn topic rows into numbered
 * items.
 */
package com.quavavex.huaxiatiku.fragments;

import android.os.AsyncTask;
import android.widget.ListView;

import com.quavavex.huaxiatiku.adapter.TopicDetailsListAdapter;
import com.quavavex.huaxiatiku.core.BaseFragmentSupportV4;
import com.quavavex.huaxiatiku.core.MixTopicCache;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_topic_base;
import com.quavavex.huaxiatiku.db.entiy.TopicModel;
import com.quavavex.huaxiatiku.domain.TopicDetailsItem;
import com.quavavex.huaxiatiku.domain.TopicSubject;
import com.quavavex.huaxiatiku.ui.ViewLoadHelper;
import com.quavavex.huaxiatiku.utils.JsonHelper;
import com.quavavex.huaxiatiku.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class TopicDetailsListFragment extends BaseFragmentSupportV4 {
	private List<TopicDetailsItem> listdatas = null;

	public List<TopicDetailsItem> getListdatas() {
		return listdatas;
	}

	public void setListdatas(List<TopicDetailsItem> listdatas) {
		this.listdatas = listdatas;
	}

	TopicDetailsListAdapter listAdapter = null;
	protected ViewLoadHelper loadHelper = null;

	protected void loadData() {
		AsyncTask<Void, Void, List<TopicDetailsItem>> loadTask = new AsyncTask<Void, Void, List<TopicDetailsItem>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				try {
					loadHelper.onLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected List<TopicDetailsItem> doInBackground(Void... params) {
				List<TopicDetailsItem> topics = null;
				try {
					topics = findTopics();
				} catch (Exception ex) {
					LoggerUtils.logError("加载试题列表错误", ex);
					ex.printStackTrace();
				}
				return topics;
			}

			@Override
			protected void onPostExecute(List<TopicDetailsItem> result) {
				try {
					if (result == null || result.isEmpty()) {
						// An empty result leaves listdatas null rather than an empty list.
						setListdatas(null);
						loadHelper.onEmpty();
					} else {
						setListdatas(result);
						displayTopicList(result);
						// 缓存一份列表
						putToCache(result);
						loadHelper.onFinish();
					}
				} catch (Exception ex) {
					// Any exception while showing the results falls back to the empty state.
					loadHelper.onEmpty();
					ex.printStackTrace();
				}
			}

		};
		loadTask.execute();
	}

	protected abstract ListView getTopicListView();

	public TopicDetailsListAdapter getListAdapter() {
		return listAdapter;
	}

	public void setListAdapter(TopicDetailsListAdapter listAdapter) {
		this.listAdapter = listAdapter;
	}

	public void putToCache(List<TopicDetailsItem> listitems) {
		try {
			// 重置缓存中的内容
			int globeindex = 0;
			// The cache is cleared first, so it holds only this list. globalindex is 1-based in
			// list order: the first item gets 1 and the third gets 3.
			MixTopicCache.clearCache();
			for (TopicDetailsItem oneitem : listitems) {
				TopicModel tm = new TopicModel();
				tm.setSourceType(oneitem.getSource());
				// A non-numeric tid makes parseInt throw, which ends the loop. For tids 12, x and
				// 7, only 12 is cached, with globalindex 1.
				tm.tid = Integer.parseInt(oneitem.getTid());
				globeindex++;
				tm.globalindex = globeindex;
				MixTopicCache.putTopicToCache(tm);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void displayTopicList(List<TopicDetailsItem> queryitems) {
		// The items are copied into a new list, so the adapter does not hold the same List object
		// that is stored in listdatas.
		List<TopicDetailsItem> items = new ArrayList<TopicDetailsItem>();
		try {
			items.addAll(queryitems);
			listAdapter = new TopicDetailsListAdapter(1, items);
			getTopicListView().setAdapter(listAdapter);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected List<TopicDetailsItem> findTopics() {
		return null;
	}

	/**
	 * 把试题行转为列表项：序号加题干文字，题型作为说明。rows 为空时得到空列表
	 */
	protected List<TopicDetailsItem> toTopicDetailsItems(
			List<? extends Tab_app_topic_base> rows, String source) {
		List<TopicDetailsItem> items = new ArrayList<TopicDetailsItem>();
		if (rows != null) {
			for (Tab_app_topic_base row : rows) {
				TopicDetailsItem item = new TopicDetailsItem();
				item.setTid(row.getTid());
				TopicSubject subject = JsonHelper.toObject(row.getQuestion(),
						TopicSubject.class);
				// Numbering follows the output position, so the third row gets the prefix "3.".
				// When toObject yields null, the prefix stands alone.
				item.setSubject((items.size() + 1) + "."
						+ (subject == null ? "" : subject.getText()));
				item.setStatisticsMsg(row.getQtype_desc());
				item.setSource(source);
				items.add(item);
			}
		}
		return items;
	}

	public ViewLoadHelper getLoadHelper() {
		return loadHelper;
	}

	public void setLoadHelper(ViewLoadHelper loadHelper) {
		this.loadHelper = loadHelper;
	}

	public void onSwitchEditModeClick(boolean editmode) {
		try {
			// This takes effect only after displayTopicList has created an adapter; before that,
			// the exception is caught and printed.
			listAdapter.setInMutilChoicMode(editmode);
			listAdapter.notifyDataSetChanged();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
