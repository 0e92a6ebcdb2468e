/*
 * Lists the past-exam questions of one knowledge point and starts practice from the question that
 * is tapped. After the activity is created, it injects the views, builds a load helper over the
 * list wrapper, wires item clicks to onTopicDetailsItemClick and calls the inherited loadData.
 * findTopics supplies the rows: it queries the profession database for kpid within the category
 * pair from getCat_id and getCat_id_2, ordered by number. A tap copies every listed row into
 * JuanCache in list order and opens the practice screen at the tapped index.
 */
package com.quavavex.huaxiatiku.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.androidquery.AQuery;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.activity.knowledgePointZuotiMainActivity;
import com.quavavex.huaxiatiku.core.JuanCache;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_topic_old_exam_dao;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_topic_oldexam;
import com.quavavex.huaxiatiku.db.entiy.TopicModel;
import com.quavavex.huaxiatiku.domain.TopicDetailsItem;
import com.quavavex.huaxiatiku.ui.ViewLoadHelper;
import com.quavavex.huaxiatiku.utils.LoggerUtils;
import com.quavavex.huaxiatiku.utils.UiUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 指定知识点的真题列表，点击后进入知识点做题界面
 */
public class knowledgePointTopicListFragment extends TopicDetailsListFragment {
	@ViewInject(R.id.view_list_topic_details_wrapper)
	protected ViewFlipper view_topic_list_wrapper = null;
	@ViewInject(R.id.list_topic_details)
	protected PullToRefreshListView topic_list = null;

	/**
	 * 知识点id(app_topic_oldexam.pid)，须在加载前设置
	 */
	private String kpid = null;

	public void setKpid(String kpid) {
		this.kpid = kpid;
	}

	@Override
	protected List<TopicDetailsItem> findTopics() {
		List<Tab_app_topic_oldexam> topics = null;
		Tab_app_topic_old_exam_dao dao = null;
		try {
			// A fresh DAO is opened for each call and released in finally, even when the query
			// throws.
			dao = new Tab_app_topic_old_exam_dao();
			dao.openProfessionDb(getActivity());
			// Only rows not marked deleted are returned, and both category levels must match, so a
			// row of the same kpid under another cat_id_2 is left out.
			String sql = "select * from app_topic_oldexam where pid = ? and cat_id = ? and cat_id_2 = ? and is_delete = 0 order by number";
			topics = dao.rawQuery(sql, new String[] { kpid, getCat_id(), getCat_id_2() });
		} catch (Exception e) {
			// On failure topics stays null and is still passed on to toTopicDetailsItems.
			LoggerUtils.logError("加载知识点试题列表错误", e);
		} finally {
			if (dao != null) {
				dao.Release();
			}
		}
		// Every row is tagged with SOURCE_TYPE_ZHENTI as its source.
		return toTopicDetailsItems(topics, TopicModel.SOURCE_TYPE_ZHENTI);
	}

	@Override
	public int getContent_view_layout() {
		return R.layout.fragment_topic_details_list;
	}

	@Override
	protected ListView getTopicListView() {
		// The pull-to-refresh widget wraps a plain ListView, and that inner view is what is
		// returned.
		return this.topic_list.getRefreshableView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// Must run before the lines below, because view_topic_list_wrapper and topic_list stay
			// null until ViewUtils fills them from getView().
			ViewUtils.inject(this, this.getView());
			// Assigned to the inherited loadHelper before loadData runs.
			loadHelper = new ViewLoadHelper(this.getActivity(),
					view_topic_list_wrapper);
			// AQuery finds the handler by its method name, so renaming onTopicDetailsItemClick or
			// changing its parameters breaks clicks without any compile error.
			new AQuery(this.topic_list.getRefreshableView()).itemClicked(this,
					"onTopicDetailsItemClick");
			this.loadData();
		} catch (Exception e) {
			// A failure here only prints the stack trace, so the list may be left without a click
			// handler or data.
			e.printStackTrace();
		}
	}

	/**
	 * 把列表中的试题放入 JuanCache，从被点击的试题开始做题
	 */
	public void onTopicDetailsItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		try {
			// The cache is emptied first, so rows from an earlier list cannot sit beside the new
			// ones.
			JuanCache.clearCache();
			int index = 0;
			for (TopicDetailsItem item : getListdatas()) {
				TopicModel tm = new TopicModel();
				// Integer.parseInt throws on a non-numeric tid; the catch then ends the whole
				// click with the cache partly filled and no screen opened.
				tm.tid = Integer.parseInt(item.getTid());
				// globalindex counts 0, 1, 2 and so on in list order, so it lines up with the row
				// position passed below.
				tm.globalindex = index++;
				tm.setSourceType(item.getSource());
				JuanCache.putTopicToCache(tm);
			}
			// Example: with one refresh header, tapping the third row gives position 3, and the
			// screen receives 2, which is that row's globalindex.
			Map<String, Serializable> params = new HashMap<String, Serializable>();
			// 列表有下拉刷新的头部，位置要减去头部数
			params.put(knowledgePointZuotiMainActivity.PARAM_TOPIC_POSTION, position
					- topic_list.getRefreshableView().getHeaderViewsCount());
			UiUtils.actionOpenActivity(this.getActivity(),
					knowledgePointZuotiMainActivity.class, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
