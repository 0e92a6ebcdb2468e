/*
 * Lists the topics of one chapter. The caller sets the chapter id and name on the fragment.
 * onActivityCreated injects the views, wraps the list's flipper in a ViewLoadHelper, wires row
 * clicks by method name and calls loadData. findTopics opens the profession database and runs the
 * chapter SQL with the chapter id. It then releases the dao and converts the rows, tagging each as
 * chapter practice. A row tap opens ChapterZuotiMainActivity with the topic's position and the
 * chapter name.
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
import com.quavavex.huaxiatiku.activity.ChapterZuotiMainActivity;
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
 * 指定章节的题目列表 根据章节ID加载题目列表
 */
public class ChapterTopicListFragment extends TopicDetailsListFragment {
	@ViewInject(R.id.view_list_topic_details_wrapper)
	protected ViewFlipper view_topic_list_wrapper = null;
	private String chapter_id = null;
	private String chapter_name = null;
	@ViewInject(R.id.list_topic_details)
	protected PullToRefreshListView topic_list = null;

	public String getChapter_name() {
		return chapter_name;
	}

	public void setChapter_name(String chapter_name) {
		this.chapter_name = chapter_name;
	}

	/**
	 * A failed query gives an empty list, the same as a chapter without topics.
	 */
	@Override
	protected List<TopicDetailsItem> findTopics() {
		List<Tab_app_topic_oldexam> topic_apps = null;
		Tab_app_topic_old_exam_dao dao = null;
		try {
			dao = new Tab_app_topic_old_exam_dao();
			dao.openProfessionDb(getActivity());
			// The chapter id is the only bind argument, so it must be set before the query runs; a
			// null id is passed in unchanged.
			String[] args = { this.getChapter_id() };
			topic_apps = dao
					.rawQuery(getString(R.string.sql_count_topic_by_charpter),
							args);
		} catch (Exception e) {
			LoggerUtils.logError("加载章节试题列表错误", e);
		} finally {
			// Release sits in finally so the database is freed on both success and failure; the
			// null check covers a constructor that threw.
			if (dao != null) {
				dao.Release();
			}
		}
		// Each converted item carries SOURCE_TYPE_CHAPTER_PRACTICE as its source type.
		return toTopicDetailsItems(topic_apps, TopicModel.SOURCE_TYPE_CHAPTER_PRACTICE);
	}

	public String getChapter_id() {
		return chapter_id;
	}

	@Override
	public int getContent_view_layout() {
		return R.layout.fragment_topic_details_list;
	}

	@Override
	protected ListView getTopicListView() {
		return this.topic_list.getRefreshableView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// Injection needs the fragment's view, which exists here, and must precede every use
			// of topic_list below.
			ViewUtils.inject(this, this.getView());
			System.out.println("===============>list:" + topic_list);
			loadHelper = new ViewLoadHelper(this.getActivity(),
					view_topic_list_wrapper);
			// The listener is found by the string onTopicDetailsItemClick and attached to the
			// inner ListView, not the pull-to-refresh wrapper.
			new AQuery(this.topic_list.getRefreshableView()).itemClicked(this, "onTopicDetailsItemClick");
			this.loadData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onTopicDetailsItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		try {
			// Example: tapping the first topic arrives as position 1 and is sent as 0.
			Map<String, Serializable> putparams = new HashMap<String, Serializable>();
			// the pull-to-refresh header occupies the first row
			putparams.put(ChapterZuotiMainActivity.PARAM_TOPIC_POSTION,
					position - 1);
			putparams.put(ChapterZuotiMainActivity.PARAM_CHAPTER_NAME,
					this.getChapter_name());
			// Only the position and chapter name are passed; the chapter id itself is not sent to
			// the next screen.
			UiUtils.actionOpenActivity(this.getActivity(),
					ChapterZuotiMainActivity.class, putparams);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setChapter_id(String chapter_id) {
		this.chapter_id = chapter_id;

	}
}
