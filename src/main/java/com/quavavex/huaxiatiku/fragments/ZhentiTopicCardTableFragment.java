/*
 * Shows the numbered topic card for one exam paper and opens the answering screen for a tapped
 * topic. refreshTopics runs loadData on a worker thread. loadData reads the paper's subject and
 * question-type groups from the profession database, fills the shared qtype_list field and the
 * JuanCache, and the UI thread then turns qtype_list into grid headers and cells in
 * displayTopicDatas. A tapped cell reaches clickTopicNo, which starts ZuotiMainActivity for a
 * result. onActivityCreated must run before refreshTopics, because it injects the views and
 * creates the load helper the task uses.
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
import com.quavavex.huaxiatiku.activity.ZuotiMainActivity;
import com.quavavex.huaxiatiku.adapter.TopicGridAdapter;
import com.quavavex.huaxiatiku.core.BusinessConstants;
import com.quavavex.huaxiatiku.core.JuanCache;
import com.quavavex.huaxiatiku.core.UserSession;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_juan_dao;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_topic_old_exam_dao;
import com.quavavex.huaxiatiku.db.dao.impl.TableBase;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_juan;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_topic_base;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_topic_oldexam;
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

import org.apache.commons.lang3.StringUtils;

/**
 * Implements OnTopicNoClickListener itself and is passed to TopicGridAdapter as this; the grid's
 * own item listener also routes taps to clickTopicNo.
 */
public class ZhentiTopicCardTableFragment extends Fragment implements OnTopicNoClickListener {
	/**
	 * Paper to load as soon as the activity is created; it only has an effect if set before
	 * onActivityCreated and not empty.
	 */
	private String defaultJuanId = null;
	public String getDefaultJuanId() {
		return defaultJuanId;
	}

	public void setDefaultJuanId(String defaultJuanId) {
		this.defaultJuanId = defaultJuanId;
	}

	@ViewInject(R.id.view_switch_zhentilist)
	private ViewFlipper listSwitcher = null;
	/**
	 * Paper currently shown. refreshTopics sets it, loadData reads it on the worker thread, and
	 * clickTopicNo reads it on the UI thread.
	 */
	private String selectJuanId = null;
	public String getSelectJuanId() {
		return selectJuanId;
	}

	public void setSelectJuanId(String selectJuanId) {
		this.selectJuanId = selectJuanId;
	}

	@ViewInject(R.id.topics_grid)
	private PullToRefreshStickHeaderGridView grid_topics = null;

	/**
	 * Created once in onActivityCreated; it drives listSwitcher through its empty, loading and
	 * finished states.
	 */
	ViewLoadHelper listTopicsLoadHelper = null;

	public void refreshTopics(String juanid) {
		try {
			setSelectJuanId(juanid);
			AsyncTask<Void, Void, Boolean> loadTopicTask = new AsyncTask<Void, Void, Boolean>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					listTopicsLoadHelper.onLoading();
				}

				@Override
				protected Boolean doInBackground(Void... params) {
					try {
						// loadData catches its own failures, so this catch only covers anything
						// that still escapes.
						loadData();
					} catch (Exception e) {
					}
					// The returned value is ignored, so onPostExecute always redraws whatever
					// qtype_list holds, even after a failed load.
					return false;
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
	 * 根据套卷id获取该套卷的信息
	 */
	private Tab_app_juan getJuanInfoById(String juanid){
		// Returns null if the DAO throws; the finally block releases the DAO on success and on
		// failure.
		Tab_app_juan juaninfo = null;
		Tab_app_juan_dao tb = null;
		try {
			 tb = new Tab_app_juan_dao();
			tb.openProfessionDb(getActivity());
			String where = "juan_id = " + juanid;
			juaninfo = tb.findOne(where);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(tb != null){
				tb.Release();
			}
		}
		return juaninfo;
	}
	private List<Tab_app_topic_oldexam> getGroups(String juanid) {
		Tab_app_topic_old_exam_dao tb = new Tab_app_topic_old_exam_dao();
		tb.openProfessionDb(getActivity());
		// Each returned row stands for one group of the paper; loadData only uses its subject_id
		// and qtype_desc to query that group's topics.
		List<Tab_app_topic_oldexam> groups = tb.queryTopicGroups(juanid);
		tb.Release();
		return groups;
	}

	@Override
	public void onActivityCreated(android.os.Bundle savedInstanceState) {
		try {
			super.onActivityCreated(savedInstanceState);
			ViewUtils.inject(this, getView());
			grid_topics.getRefreshableView().setSelector(R.color.default_list_item_click_color);
			grid_topics.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

				@Override
				public void onRefresh(PullToRefreshBase<GridView> refreshView) {
					// Ends the pull indicator at once; reload progress is shown through
					// listTopicsLoadHelper instead.
					refreshView.onRefreshComplete();
					refreshTopics(getSelectJuanId());
				}
			});
			grid_topics.setOnItemClickListener(onTopicNoClickListener);
			// The null check keeps an existing helper when onActivityCreated runs again, so only
			// the first creation resets the view to its empty state.
			if (listTopicsLoadHelper == null) {
				listTopicsLoadHelper = new ViewLoadHelper(getActivity(), listSwitcher);
				listTopicsLoadHelper.onEmpty();
			}
			if(StringUtils.isNotEmpty(getDefaultJuanId())){
				refreshTopics(getDefaultJuanId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private AdapterView.OnItemClickListener onTopicNoClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemview, int pos, long itemid) {
			Log.i("uidebug", "==============>试题题号点击:" + pos);
			try {
				// The cell view's tag must be a TopicNoItem; any other tag throws
				// ClassCastException, which the catch swallows, and nothing opens.
				TopicNoItem clickTopic = (TopicNoItem) itemview.getTag();
				clickTopicNo(clickTopic);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Returns one group's topics ordered by number. Each row carries the logged-in user's is_true
	 * for that topic.
	 */
	private ArrayList<Tab_app_topic_oldexam> getTab_app_topic(String juan_id, String subjectid, String qtypedesc) {
		TableBase tb = new Tab_app_topic_old_exam_dao();
		tb.openProfessionDb(getActivity());
		// The left join keeps topics the logged-in user has never answered. For those rows is_true
		// comes back empty.
		String sql = "select  app_topic_oldexam.tid,app_topic_oldexam.qtype,app_topic_oldexam.number,app_topic_oldexam.qtype_desc,app_topic_oldexam.subject_id,app_user_record.is_true from app_topic_oldexam left join app_user_record  on app_topic_oldexam.[tid] = app_user_record.[tid] and app_user_record.uid=?   where app_topic_oldexam.juan_id = ? and app_topic_oldexam.subject_id=? and app_topic_oldexam.qtype_desc=?"
				+ "   and is_delete=0" + " order by app_topic_oldexam.number";
		Log.e("历年真题sql", sql);
		// The argument order must match the placeholders: user id, paper id, subject id, then
		// question-type description.
		ArrayList<Tab_app_topic_oldexam> list = tb.rawQuery(sql,
				new String[] { UserSession.newInstance(getActivity()).getLoginUserId(), String.valueOf(juan_id), String.valueOf(subjectid), String.valueOf(qtypedesc) });
		tb.Release();
		return list;
	}

	ArrayList<ArrayList<TopicModel>> qtype_list;

	private void loadData() {
		try {
			// 请注意：每次加载的时候都要尽量的去清理下试题内存缓存。
			JuanCache.clearCache();
			// qtype_list is replaced before the loop, so a failure part-way leaves it holding only
			// the groups built so far.
			List<Tab_app_topic_oldexam> groups = getGroups(getSelectJuanId());
			qtype_list = new ArrayList<ArrayList<TopicModel>>();
			// index runs across all groups, so globalindex is the topic's position in the whole
			// paper. For example, groups of 3 and 2 topics get 0–2 and 3–4. clickTopicNo passes
			// this value as the start position.
			int index = 0;
			for (Tab_app_topic_base tab_app_topic : groups) {
				String subjectid = tab_app_topic.getSubject_id();
				String qtype_desc = tab_app_topic.getQtype_desc();

				List<Tab_app_topic_oldexam> topicGroups = getTab_app_topic(getSelectJuanId(), subjectid, qtype_desc);
				// A group whose query returns null adds no entry, so qtype_list can hold fewer
				// lists than there are groups.
				if (topicGroups != null) {
					ArrayList<TopicModel> groupmodels = new ArrayList<TopicModel>();
					for (Tab_app_topic_base topicingroup : topicGroups) {
						TopicModel info = new TopicModel();
						// tid and number must be numeric strings; otherwise NumberFormatException
						// ends the whole load in the catch below.
						int number = Integer.parseInt(topicingroup.getNumber());
						info.add(Integer.parseInt(topicingroup.getTid()), number, topicingroup.getQtype_desc(), topicingroup.getSubject_id(), topicingroup.getQtype(), topicingroup.getIs_true());
						JuanCache.putTopicToCache(info);
						info.globalindex = index;
						index++;
						groupmodels.add(info);
					}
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
	 * Cell numbers come from the count of items already collected plus one, so numbering runs 1..n
	 * across groups, while pos keeps the global index for opening the topic.
	 */
	private void displayGroupItem(List<TopicModel> topicmodels,List<TopicNoItem> alltopics){
		for (TopicModel topicModelItem : topicmodels) {
			TopicNoItem item = new TopicNoItem();
			item.setTopicno(alltopics.size() + 1);
			item.setStatus("normal");
			item.setPos(topicModelItem.globalindex);
			item.setUid(topicModelItem.tid+"");
			item.setIs_true(topicModelItem.is_true);
			alltopics.add(item);
		}
	}
	private List<TopicNoItem> alltopics = null;
	public void displayTopicDatas() {
		try {
			
			List<TopicNoItem> alltopics = new ArrayList<TopicNoItem>();
			// With no groups loaded the grid keeps its previous adapter, so old content stays
			// visible.
			if(qtype_list != null && !qtype_list.isEmpty()){
				List<ChaptersHeaderItem> headerItems = new ArrayList<ChaptersHeaderItem>();
				for (List<TopicModel> topicGroup : qtype_list) {
					ChaptersHeaderItem header = new ChaptersHeaderItem();
					// Empty groups get neither a header nor cells, which keeps the header totals
					// in step with the cells that follow them.
					if(topicGroup != null && !topicGroup.isEmpty()){
						// The header label is the first topic's question-type description, and its
						// total is the group size.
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so any layout parameters on the root are not applied to a
		// container.
		return inflater.inflate(R.layout.fragment_examination_paper, null);
	};

	@Override
	public void clickTopicNo(TopicNoItem topicNoItem) {
		LoggerUtils.logInfo("打开做题界面:" + topicNoItem);
		try {
			// The paper details are read from the database on every tap. If the lookup returns
			// null, the next lines throw, the catch swallows it, and nothing opens.
			Tab_app_juan juaninfo = getJuanInfoById(selectJuanId);
			
			Map<String, Serializable> params = new HashMap<String, Serializable>();
			params.put(ZuotiMainActivity.PARAM_TOPIC_POSTION, topicNoItem.getPos());
			params.put(ZuotiMainActivity.PARAM_JUAN_NAME, juaninfo.getJuan_name());
			params.put(ZuotiMainActivity.PARAM_JUAN_DATE, juaninfo.getYear_month());
			
			Bundle hostExtras = getActivity().getIntent().getExtras();
			// Host intent extras are added after the fragment's own values, so a host extra with
			// the same key replaces the position, name or date.
			if(hostExtras != null && !hostExtras.isEmpty()){
				Set<String> pset = hostExtras.keySet();
				for (String oneparam : pset) {
					params.put(oneparam, hostExtras.getSerializable(oneparam));
				}
			}
			// Started for a result under REQ_CODE_ZHENTI_OPENTOPIC, so the host activity receives
			// whatever the answering screen returns.
			UiUtils.actionOpenActivityForResult(getActivity(), ZuotiMainActivity.class, params,BusinessConstants.REQ_CODE_ZHENTI_OPENTOPIC);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
