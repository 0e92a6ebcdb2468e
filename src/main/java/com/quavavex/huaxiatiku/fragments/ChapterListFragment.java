/*
 * Builds and shows a two-level chapter list for the current category pair. onActivityCreated
 * injects the views, creates the load helper and registers the child-click listener, then calls
 * loadData. loadData runs an AsyncTask that calls queryAllChapters off the UI thread and passes
 * the result to displayChapterSummaryData on the UI thread. queryAllChapters reads the top
 * chapters, then the sub-chapters of each one, and marks each sub-chapter through
 * isChapterFinished, which runs a separate query. Tapping a sub-chapter opens
 * ChapterTopicCardActivity. listAdapter is shared between displaying and clicking, so clicks
 * depend on the data having been displayed.
 */
package com.quavavex.huaxiatiku.fragments;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ViewFlipper;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.activity.ChapterTopicCardActivity;
import com.quavavex.huaxiatiku.adapter.ChapterSummaryListAdapter;
import com.quavavex.huaxiatiku.core.BaseCollectionExpendListAdater;
import com.quavavex.huaxiatiku.core.BaseFragmentSupportV4;
import com.quavavex.huaxiatiku.core.BusinessConstants;
import com.quavavex.huaxiatiku.core.UserSession;
import com.quavavex.huaxiatiku.db.dao.DbWorkRunner;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_charpter_dao;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_topic_practice_dao;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_charpter;
import com.quavavex.huaxiatiku.db.helper.RowMapper;
import com.quavavex.huaxiatiku.domain.ChapterSummaryItem;
import com.quavavex.huaxiatiku.ui.ViewLoadHelper;
import com.quavavex.huaxiatiku.utils.LoggerUtils;
import com.quavavex.huaxiatiku.utils.UiUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/****
 * 
 * 
 * <PrePre>
 * 
 * Tags: 章节概要列表
 * 
 * Note:
 * <Pre>
 */
public class ChapterListFragment extends BaseFragmentSupportV4 {

	/**
	 * The returned layout must contain view_chapter_list_wrapper and list_chapters, because the
	 * two fields below are injected by those ids.
	 */
	@Override
	public int getContent_view_layout() {
		return R.layout.fragment_chapter_list;
	}

	@ViewInject(R.id.view_chapter_list_wrapper)
	private ViewFlipper vf_statck = null;
	@ViewInject(R.id.list_chapters)
	private PullToRefreshExpandableListView list_chapters = null;
	ViewLoadHelper loadHelper = null;
	/**
	 * Reads the tapped child from listAdapter, so it only works after displayChapterSummaryData
	 * has set the adapter. Any exception, including one from a null adapter, is printed and
	 * swallowed. Returning false reports the click as not handled.
	 */
	ExpandableListView.OnChildClickListener subcategoryClickListener = new ExpandableListView.OnChildClickListener() {
		public boolean onChildClick(ExpandableListView expendlistview,
				View cview, int gpos, int cpos, long id) {
			try {
				System.out.println("======================>选择子章节:" + cpos);
				ChapterSummaryItem rowitem = listAdapter.getChild(gpos, cpos);
				String topChapterName = rowitem.getParentName();
				String subChapterName = rowitem.getName();
				Map<String, Serializable> params = new HashMap<String, Serializable>();
				params.put(BusinessConstants.EXTRA_TOP_LEVEL_CATEGORY_NAME,
						topChapterName);
				params.put(BusinessConstants.EXTRA_SUB_CATEGORY_NAME,
						subChapterName);
				// The chapter id goes into the extras together with both names, so the opened
				// activity gets both the labels and the key.
				params.put(BusinessConstants.EXTRA_CHAPTER_ID, rowitem.getCid());
				UiUtils.actionOpenActivity(getActivity(),
						ChapterTopicCardActivity.class, params, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	};
	BaseCollectionExpendListAdater<ChapterSummaryItem, ChapterSummaryItem> listAdapter = null;

	/***
	 * 检查章节是否完成答题
	 * 
	 * @param chapterid
	 * @return
	 */
	@SuppressWarnings("boxing")
	private boolean isChapterFinished(final String chapterid) {
		// Counts as finished when the first mapped tid value is above 0. An exception from the
		// query or from reading the first row is caught and leaves the result false.
		DbWorkRunner<Tab_app_topic_practice_dao, Boolean> work = new DbWorkRunner<Tab_app_topic_practice_dao, Boolean>() {
			@Override
			protected Boolean executeDbOperate(Tab_app_topic_practice_dao dao) {
				boolean chapterFinished = false;
				try {
					String sql = getString(R.string.sql_total_topic_and_record_chapter);
					RowMapper<Integer> rowMapper = new RowMapper<Integer>() {
						@Override
						public Integer mapRow(Cursor cur) {
							return Integer
									.valueOf(cur.getInt(cur.getColumnIndex("tid")));
						}
					};
					// The chapter id is bound twice, around the user id, matching the placeholders
					// expected in sql_total_topic_and_record_chapter.
					String[] params = new String[] { chapterid, UserSession.newInstance(getActivity()).getLoginUserId(), chapterid };
					// Example: a first-row tid of 3 marks the chapter finished, and 0 leaves it
					// unfinished.
					if (dao.rawQueryColumns(sql, params, rowMapper).get(0) > 0) {
						chapterFinished = true;
					} else {
						chapterFinished = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return chapterFinished;
			}
		};
		// Called once for each sub-chapter from inside queryAllChapters, so every sub-chapter
		// costs its own DbWorkRunner run on the background thread.
		return work.run(getActivity(), new Tab_app_topic_practice_dao()).booleanValue();
	}

	/***
	 * 加载数据
	 */
	private void loadData() {
		// onPreExecute shows the loading state, doInBackground does all the database work, and
		// onPostExecute runs on the UI thread, which is where the adapter and views are changed.
		AsyncTask<Void, Void, List<ChapterSummaryItem>> loadTask = new AsyncTask<Void, Void, List<ChapterSummaryItem>>() {

			@Override
			protected void onPreExecute() {
				loadHelper.onLoading();
			}

			@Override
			protected List<ChapterSummaryItem> doInBackground(Void... params) {
				return queryAllChapters();
			}

			@Override
			protected void onPostExecute(List<ChapterSummaryItem> result) {
				try {
					// A null result, which queryAllChapters returns when its runner throws, shows
					// the empty state. An empty list is still displayed and then finished.
					if (result == null) {
						loadHelper.onEmpty();
					} else {
						LoggerUtils.logInfo("=============>显示章节概要信息:" + result);
						displayChapterSummaryData(result);
						loadHelper.onFinish();
					}
				} catch (Exception e) {
					LoggerUtils.logError("加载章节概要列表错误", e);
				}
			}

		};
		loadTask.execute();
	}

	/***
	 * 查询下级章节
	 */
	private List<Tab_app_charpter> querySubChapters(Tab_app_charpter_dao dao,
			String parentId) {
		// Returns null when the query throws, and queryAllChapters treats that the same as having
		// no sub-chapters.
		List<Tab_app_charpter> chapters = null;
		try {
			String sql = getString(R.string.sql_query_sub_chapter);
			// Binds cat_id_2, cat_id and then the parent id. The order must match the placeholders
			// of sql_query_sub_chapter, and the top-level query binds the first two in the same
			// order.
			String[] args = new String[] { getCat_id_2(), getCat_id(), parentId };
			chapters = dao.rawQuery(sql, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chapters;
	}

	/**
	 * Copies only the name and id. The caller sets the parent name, the finished flag and the
	 * counts.
	 */
	public ChapterSummaryItem createChapterItem(Tab_app_charpter ch) {
		ChapterSummaryItem item = new ChapterSummaryItem();
		item.setName(ch.getCharpter_name());
		item.setCid(ch.getCharpter_id());
		return item;
	}

	/***
	 * 查询所有章节
	 * 
	 * @return
	 */
	private List<ChapterSummaryItem> queryAllChapters() {
		List<ChapterSummaryItem> allitems = null;
		try {
			DbWorkRunner<Tab_app_charpter_dao, List<ChapterSummaryItem>> getChaptersWork = new DbWorkRunner<Tab_app_charpter_dao, List<ChapterSummaryItem>>() {
				@Override
				protected List<ChapterSummaryItem> executeDbOperate(Tab_app_charpter_dao dao) {
					List<ChapterSummaryItem> items = new ArrayList<ChapterSummaryItem>();
					// 查询一级章节
					String sql = getString(R.string.sql_query_top_chapter);
					String[] args = new String[] { getCat_id_2(), getCat_id() };
					List<Tab_app_charpter> topchapters = dao.rawQuery(
							sql, args);
					for (Tab_app_charpter topch : topchapters) {
						ChapterSummaryItem topitem = createChapterItem(topch);
						List<Tab_app_charpter> subch = querySubChapters(
								dao, topch.getCharpter_id());// 查询二级章节
						// A top chapter with no sub-chapters is skipped entirely and never appears
						// as a group.
						if (subch == null || subch.isEmpty()) {
							continue;
						} else {
							for (Tab_app_charpter subCharpter : subch) {
								ChapterSummaryItem subitem = createChapterItem(subCharpter);
								subitem.setParentName(topch.getCharpter_name());// 设目录名称
								subitem.setFinished(isChapterFinished(subCharpter.getCharpter_id()));
								// Each sub-chapter raises the parent's sub count, and only
								// finished ones raise the finished count. Example: 4 subs with 1
								// finished give counts of 4 and 1.
								topitem.onAddSubChapter();
								if (subitem.isFinished()) {
									topitem.onAddFinishSubChapter();
								}
								topitem.addSubChapter(subitem);
							}
							// The group is added after its loop ends, so it already holds its full
							// child list.
							items.add(topitem);
						}
					}
					return items;
				}
			};
			allitems = getChaptersWork.run(getActivity(), new Tab_app_charpter_dao());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return allitems;
	}

	/***
	 * 加载测试章节概要信息
	 * 
	 * @return
	 */
	private List<ChapterSummaryItem> queryMockChapterSummary() {
		// Builds 10 groups of 4 children, named by index, with no ids or finished flags. Example:
		// group 0 gets children 0 through 3, each with the group's name as its parent name.
		final List<ChapterSummaryItem> items = new ArrayList<ChapterSummaryItem>();
		final int grouptotal = 10;
		final int childtotal = 4;
		try {
			for (int i = 0; i < grouptotal; i++) {
				ChapterSummaryItem gitem = new ChapterSummaryItem();
				gitem.setName("第 " + i + " 章");
				for (int j = 0; j < childtotal; j++) {
					ChapterSummaryItem citem = new ChapterSummaryItem();
					// The child is added before it is named. The group holds the same object, so
					// the names set afterwards still show in the group.
					gitem.addSubChapter(citem);
					citem.setName("第 " + j + " 节");
					citem.setParentName(gitem.getName());
				}
				items.add(gitem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/***
	 * 查询数据
	 * 
	 * @return
	 */
	private List<ChapterSummaryItem> queryChapterSummary() {
		// Opens the profession database directly rather than through DbWorkRunner, and releases
		// the dao in finally even when a query throws. The practice total is always 0 here.
		final List<ChapterSummaryItem> items = new ArrayList<ChapterSummaryItem>();
		Tab_app_charpter_dao cdao = new Tab_app_charpter_dao();
		try {
			cdao.openProfessionDb(getActivity());
			List<Tab_app_charpter> all_charpters = cdao
					.rawQuery(getString
							(R.string.sql_findall_charpter), null);
			String sql_count_topic = getString(R.string.sql_count_topic_by_charpter);
			for (Tab_app_charpter tab_app_charpter : all_charpters) {
				String[] params = new String[] { tab_app_charpter
						.getCharpter_id() };
				// Runs a separate count query for each chapter id.
				long totalTopic = cdao.queryCount(sql_count_topic, params);
				long totaldoTopics = 0;
				ChapterSummaryItem item = new ChapterSummaryItem();
				item.setName(tab_app_charpter.getCharpter_name());
				item.setCid(tab_app_charpter.getCharpter_id());
				item.setTopic_total(String.valueOf(totalTopic));
				item.setPractice_total(String.valueOf(totaldoTopics));
				items.add(item);
			}
		} catch (Exception e) {
			LoggerUtils.logError("加载章节概要列表错误", e);
		} finally {
			cdao.Release();
		}
		return items;
	}

	/***
	 * 显示数据
	 * 
	 * @param datas
	 */
	private void displayChapterSummaryData(List<ChapterSummaryItem> datas) {
		try {
			// Each display creates a new adapter, which replaces the one the click listener reads.
			listAdapter = new ChapterSummaryListAdapter();
			listAdapter.setGroupdatas(datas);
			list_chapters.getRefreshableView().setAdapter(listAdapter);
			listAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// Fills the @ViewInject fields from getView(). The load helper and the list setup
			// below use those fields, so this must run first.
			ViewUtils.inject(this, getView());// 重新注入
			this.loadHelper = new ViewLoadHelper(getActivity(), vf_statck);
			// A null indicator removes the default expand and collapse arrow from the groups.
			list_chapters.getRefreshableView().setGroupIndicator(null);
			// 设置二级分类点击事件
			list_chapters.getRefreshableView().setOnChildClickListener(
					subcategoryClickListener);
			// Loading starts only after the helper exists, because onPreExecute calls loadHelper.
			loadData();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
