/*
 * Shows a chapter's practice topics as a grid of numbered cells, grouped under sticky headers by
 * question type, and opens the answering screen for a tapped cell. refreshTopics runs loadData on
 * an AsyncTask worker, which reads the chapter's groups and then each group's topics with the
 * logged-in user's results into qtype_list and JuanCache. onPostExecute then has displayTopicDatas
 * turn qtype_list into numbered cells and headers for TopicGridAdapter on the UI thread. A tap
 * reads the cell's TopicNoItem and starts ChapterZuotiMainActivity with the topic's chapter-wide
 * position plus every extra of the host intent.
 */
package com.quavavex.huaxiatiku.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.activity.ChapterTopicCardActivity;
import com.quavavex.huaxiatiku.activity.ChapterZuotiMainActivity;
import com.quavavex.huaxiatiku.activity.ZuotiMainActivity;
import com.quavavex.huaxiatiku.adapter.TopicGridAdapter;
import com.quavavex.huaxiatiku.core.BusinessConstants;
import com.quavavex.huaxiatiku.core.JuanCache;
import com.quavavex.huaxiatiku.core.UserSession;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_juan_dao;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_topic_practice_dao;
import com.quavavex.huaxiatiku.db.dao.impl.TableBase;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_juan;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_topic_base;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_topic_practice;
import com.quavavex.huaxiatiku.db.entiy.TopicModel;
import com.quavavex.huaxiatiku.domain.ChaptersHeaderItem;
import com.quavavex.huaxiatiku.domain.TopicNoItem;
import com.quavavex.huaxiatiku.ui.ViewLoadHelper;
import com.quavavex.huaxiatiku.utils.LoggerUtils;
import com.quavavex.huaxiatiku.utils.UiUtils;
import com.tonicartos.widget.stickygridheaders.PullToRefreshStickHeaderGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own OnTopicNoClickListener: displayTopicDatas hands itself to TopicGridAdapter, and
 * the grid's item listener also ends in clickTopicNo.
 */
public class ChapterTopicCardTableFragment extends Fragment implements
		OnTopicNoClickListener {
	/**
	 * Read by loadData on the worker thread, so refreshTopics stores the new id before starting
	 * the task.
	 */
	private String chapterId = null;
	@ViewInject(R.id.view_switch_zhentilist)
	private ViewFlipper listSwitcher = null;
	@ViewInject(R.id.topics_grid)
	private PullToRefreshStickHeaderGridView grid_topics = null;
	/**
	 * onPreExecute and onPostExecute call this helper, so it must exist before refreshTopics runs;
	 * onActivityCreated creates it first.
	 */
	ViewLoadHelper listTopicsLoadHelper = null;

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	/**
	 * The task sequence is onPreExecute showing the loading state, doInBackground building
	 * qtype_list, then onPostExecute hiding it and redrawing.
	 */
	public void refreshTopics(String chapterid) {
		try {
			setChapterId(chapterid);
			AsyncTask<Void, Void, Boolean> loadTopicTask = new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					try {
						loadData();
					} catch (Exception e) {

					}
					// onPostExecute ignores this value and always redraws from whatever qtype_list
					// holds.
					return false;
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					listTopicsLoadHelper.onLoading();
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					listTopicsLoadHelper.onFinish();
					displayTopicDatas();
				}
			};
			loadTopicTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the profession database, fetches the row whose juan_id equals the given text, and
	 * releases the DAO in finally; returns null if the lookup throws.
	 */
	private Tab_app_juan getJuanInfoById(String juanid) {
		Tab_app_juan juaninfo = null;
		Tab_app_juan_dao tb = null;
		try {
			tb = new Tab_app_juan_dao();
			tb.openProfessionDb(getActivity());
			String where = "juan_id = " + juanid;
			juaninfo = tb.findOne(where);
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (tb != null) {
				tb.Release();
			}
		}
		return juaninfo;
	}

	/**
	 * Each returned row stands for one group; loadData uses its subject_id and qtype_desc as the
	 * keys for that group's topic query.
	 */
	private List<Tab_app_topic_practice> getGroups(String chapterid) {
		Tab_app_topic_practice_dao tb = new Tab_app_topic_practice_dao();
		tb.openProfessionDb(getActivity());
		List<Tab_app_topic_practice> groups = tb.queryTopicGroups(chapterid);
		tb.Release();
		return groups;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		try {
			super.onActivityCreated(savedInstanceState);
			ViewUtils.inject(this, getView());
			grid_topics.getRefreshableView().setSelector(
					R.color.default_list_item_click_color);
			grid_topics
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
						@Override
						public void onRefresh(PullToRefreshBase<GridView> refreshView) {
							// The pull indicator is closed at once; progress of the reload is
							// shown by the load helper instead.
							refreshView.onRefreshComplete();
							refreshTopics(getChapterId());
						}
					});

			grid_topics.setOnItemClickListener(onTopicNoClickListener);
			// The helper is created only once; onEmpty shows the empty state until the first load
			// finishes.
			if (listTopicsLoadHelper == null) {
				listTopicsLoadHelper = new ViewLoadHelper(getActivity(), listSwitcher);
				listTopicsLoadHelper.onEmpty();
			}
			refreshTopics(getChapterId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One inner list per group, in the order getGroups returns them. It is written on the worker
	 * thread and read on the UI thread after the task completes.
	 */
	ArrayList<ArrayList<TopicModel>> qtype_list;

	/**
	 * Returns the topics of one group in number order, each joined with the current user's is_true
	 * result.
	 */
	private ArrayList<Tab_app_topic_practice> getTab_app_topic(String chapter_id,
			String subjectid, String qtypedesc) {
		TableBase tb = new Tab_app_topic_practice_dao();
		tb.openProfessionDb(getActivity());
		// escape single quotes so the value stays inside the SQL string literal
		String escapedQtypedesc = qtypedesc == null ? null : qtypedesc.replace("'", "''");
		// chapter_id is inserted unquoted, so it must be numeric text. qtype_desc sits inside
		// quotes. The left join keeps topics that have no practice record of the logged-in user, and
		// their is_true comes back null. Rows are ordered by number, which sets the grid order.
		String sql="select  app_topic_practice.tid,app_topic_practice.qtype,app_topic_practice.number,app_topic_practice.qtype_desc,app_topic_practice.subject_id,app_chapter_practice_record.is_true from app_topic_practice " +
				"left join app_chapter_practice_record  on app_topic_practice.[tid] = app_chapter_practice_record.[tid] and app_chapter_practice_record.uid=? " +
				"  where app_topic_practice.charpter_id = "
				+ chapter_id
				+ " and app_topic_practice.qtype_desc='"
				+ escapedQtypedesc
				+ "' and app_topic_practice.subject_id=? " +
				"  and is_delete=0 order by app_topic_practice.number";
		Log.e("历年真题sql", sql);
		// The arguments bind in placeholder order: the user id fills the join condition and
		// subjectid fills the subject_id filter.
		ArrayList<Tab_app_topic_practice> list = tb
				.rawQuery(sql, new String[] { UserSession.newInstance(getActivity()).getLoginUserId(), subjectid });
		tb.Release();
		return list;
	}

	private void loadData() {
		try {
			// The cache is emptied first so it holds only the topics of the chapter being loaded.
			JuanCache.clearCache();
			List<Tab_app_topic_practice> groups = getGroups(getChapterId());
			qtype_list = new ArrayList<ArrayList<TopicModel>>();
			// index runs across all groups, so globalindex is a topic's position in the whole
			// chapter; groups of 3 and 2 topics get 0–2 and 3–4.
			int index = 0;
			for (Tab_app_topic_base tab_app_topic : groups) {
				String subjectid = tab_app_topic.getSubject_id();
				String qtype_desc = tab_app_topic.getQtype_desc();
				List<Tab_app_topic_practice> topicGroups = getTab_app_topic(
						getChapterId(), subjectid, qtype_desc);
				// A null result skips the group entirely, so it gets neither a header nor cells
				// nor index values.
				if (topicGroups != null) {
					ArrayList<TopicModel> groupmodels = new ArrayList<TopicModel>();
					for (Tab_app_topic_base topicingroup : topicGroups) {
						TopicModel info = new TopicModel();
						// A non-numeric number or tid throws here, which ends the whole load in
						// the catch below with qtype_list only partly filled.
						int number = Integer.parseInt(topicingroup.getNumber());
						info.add(Integer.parseInt(topicingroup.getTid()), number,
								topicingroup.getQtype_desc(), topicingroup.getSubject_id(),
								topicingroup.getQtype(),
								topicingroup.getIs_true());
						JuanCache.putTopicToCache(info);
						info.globalindex = index;
						index++;
						groupmodels.add(info);
					}
					// 每个分组的试题列表
					qtype_list.add(groupmodels);
				}
			}
			Log.i("info", "==================>试卷的试题列表:" + qtype_list);
		} catch (Exception e) {
			Log.e("error", "试卷加载失败");
			// loadData runs on the worker thread, which cannot show a toast itself.
			final Activity host = getActivity();
			host.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(host, "加载试卷失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Appends one cell per topic. The shown number is alltopics.size() + 1, so numbering continues
	 * across groups: after a group of 3, the next group starts at 4.
	 */
	private void displayGroupItem(List<TopicModel> topicmodels, List<TopicNoItem> alltopics) {
		for (TopicModel topicModelItem : topicmodels) {
			TopicNoItem item = new TopicNoItem();
			item.setTopicno(alltopics.size() + 1);
			item.setStatus("normal");
			item.setPos(topicModelItem.globalindex);
			// pos carries the chapter-wide globalindex that clickTopicNo sends as the topic
			// position, and uid is the tid as text.
			item.setUid("" + topicModelItem.tid);
			item.setIs_true(topicModelItem.is_true);
			alltopics.add(item);
		}
	}

	/**
	 * 分组显示试题列表
	 */

	public void displayTopicDatas() {
		try {
			List<TopicNoItem> alltopics = new ArrayList<TopicNoItem>();
			// With no groups loaded the adapter is not replaced, so the grid keeps what it showed
			// before.
			if (qtype_list != null && !qtype_list.isEmpty()) {
				List<ChaptersHeaderItem> headerItems = new ArrayList<ChaptersHeaderItem>();
				for (List<TopicModel> topicGroup : qtype_list) {
					ChaptersHeaderItem header = new ChaptersHeaderItem();
					// Empty groups get no header, which keeps each header's topictotal equal to
					// the number of cells appended right after it.
					if (topicGroup != null && !topicGroup.isEmpty()) {
						header.setChapterlabel(topicGroup.get(0).qtype_desc);
						header.setTopictotal(topicGroup.size());
						headerItems.add(header);
						displayGroupItem(topicGroup, alltopics);
					}
				}
				TopicGridAdapter adapter = new TopicGridAdapter(this, alltopics, headerItems);
				adapter.setTopics(alltopics);
				adapter.setChapters(headerItems);
				grid_topics.getRefreshableView().setAdapter(adapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The cell view's tag must be a TopicNoItem; any other tag fails the cast, which is caught and
	 * logged, and nothing opens.
	 */
	private AdapterView.OnItemClickListener onTopicNoClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemview, int pos, long itemid) {
			Log.i("uidebug", "==============>试题题号点击:" + pos);
			try {
				TopicNoItem clickTopic = (TopicNoItem) itemview.getTag();
				clickTopicNo(clickTopic);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private List<TopicNoItem> alltopics = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_examination_paper, null);
	}

	@Override
	public void clickTopicNo(TopicNoItem topicNoItem) {
		LoggerUtils.logInfo("打开做题界面:" + topicNoItem);
		try {
			ChapterTopicCardActivity parentActivity = (ChapterTopicCardActivity) getActivity();
			Map<String, Serializable> params = new HashMap<String, Serializable>();
			params.put(ZuotiMainActivity.PARAM_TOPIC_POSTION, topicNoItem.getPos());
			params.put(BusinessConstants.EXTRA_CHAPTER_NAME, parentActivity.getTop_level_name());
			params.put(BusinessConstants.EXTRA_SELECTION_NAME, parentActivity.getSub_level_name());
			// 把参数转发
			Bundle hostExtras = getActivity().getIntent().getExtras();
			if (hostExtras != null && !hostExtras.isEmpty()) {
				Set<String> pset = hostExtras.keySet();
				for (String oneparam : pset) {
					params.put(oneparam, hostExtras.getSerializable(oneparam));
				}
			}

			// The request code lets the host recognise the result when the answering screen
			// returns.
			UiUtils.actionOpenActivityForResult(getActivity(),
					ChapterZuotiMainActivity.class, params,
					BusinessConstants.REQ_CODE_ZHENTI_OPENTOPIC);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
