/*
 * Loads knowledge-point rows from the profession database on a background thread, shows them in a
 * pull-to-refresh list, and posts a sticky click event with the tapped row's kpid.
 * onActivityCreated injects the annotated views and then calls init. init wraps the ViewFlipper in
 * a ViewLoadHelper, configures the inner ListView and calls loadData; loadHelper must exist before
 * that call because onPreExecute uses it. The background step calls listTopKnowPoint, whose rows
 * pass through konwPointRowMapper, and onPostExecute then picks the empty or the finished state.
 */
package com.quavavex.huaxiatiku.fragments;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.adapter.TopKnowPointListAdapter;
import com.quavavex.huaxiatiku.core.BaseFragmentSupportV4;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_knowledge_points_dao;
import com.quavavex.huaxiatiku.db.helper.CursorHelper;
import com.quavavex.huaxiatiku.db.helper.RowMapper;
import com.quavavex.huaxiatiku.domain.TopKnowPointsItem;
import com.quavavex.huaxiatiku.events.knowledgePointClickEvent;
import com.quavavex.huaxiatiku.ui.ViewLoadHelper;
import com.quavavex.huaxiatiku.utils.LoggerUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class TopKnowPointsFragment extends BaseFragmentSupportV4 implements
		AdapterView.OnItemClickListener {

	@ViewInject(value = R.id.view_list_highfrequency_wrapper)
	ViewFlipper view_highfrequency_list_wrapper = null;

	@ViewInject(value = R.id.list_highfrequency_kps)
	private PullToRefreshListView list_highfrequency_kps = null;

	/**
	 * Maps one cursor row to an item from the columns pid, pname and t_total, with t_total stored
	 * through setWrongtime. If constructing CursorHelper throws, null is returned; if a later
	 * column read throws, a partly filled item is returned.
	 */
	RowMapper<TopKnowPointsItem> konwPointRowMapper = new RowMapper<TopKnowPointsItem>() {

		@Override
		public TopKnowPointsItem mapRow(Cursor cur) {
			TopKnowPointsItem rowdata = null;
			try {
				CursorHelper ch = new CursorHelper(cur);
				rowdata = new TopKnowPointsItem();
				String pid = ch.getColValueString("pid"); // 知识点的id
				String pname = ch.getColValueString("pname"); // 模块名称
				String totalTopic = ch.getColValueString("t_total"); // 模块下所有试题的总数
				rowdata.setKpid(pid);
				rowdata.setKpname(pname);
				rowdata.setWrongtime(totalTopic);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return rowdata;
		}

	};

	ViewLoadHelper loadHelper = null;

	@Override
	public int getContent_view_layout() {
		return R.layout.fragment_top_konwpoints; 
	}

	public void init() {
		try {
			loadHelper = new ViewLoadHelper(getActivity(),
					view_highfrequency_list_wrapper);
			// With no choice mode, a tap only triggers onItemClick and leaves no row checked.
			this.list_highfrequency_kps.getRefreshableView().setChoiceMode(
					ListView.CHOICE_MODE_NONE);
			this.list_highfrequency_kps.getRefreshableView()
					.setOnItemClickListener(this);
			loadData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private List<TopKnowPointsItem> listTopKnowPoint() {
		List<TopKnowPointsItem> datas = null;
		Tab_app_knowledge_points_dao dao = null;
		try {
			dao = new Tab_app_knowledge_points_dao();
			dao.openProfessionDb(getActivity());
			String sqlfindkp = getString(R.string.sql_list_hot_konwpoints);
			String[] params = { getCat_id(), getCat_id_2() };
			// The query arguments are bound in this order: getCat_id, then getCat_id_2. Any
			// failure is printed and leaves datas null.
			datas = dao.rawQueryColumns(sqlfindkp, params, konwPointRowMapper);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Release runs in finally, so the database is freed even when the query throws.
			if (dao != null)
				dao.Release();
		}
		return datas;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// The item is looked up through the parent's own adapter, so the position matches what
			// the ListView counts, including any header rows.
			TopKnowPointsItem item = (TopKnowPointsItem) parent.getAdapter()
					.getItem(position);
			knowledgePointClickEvent clickEvent = new knowledgePointClickEvent();
			clickEvent.setKpid(item.getKpid());
			// Sticky posting keeps the last event in EventBus, so a subscriber that registers
			// after the tap still receives it.
			EventBus.getDefault().postSticky(clickEvent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadData() {

		AsyncTask<Void, Void, List<TopKnowPointsItem>> loadTask = new AsyncTask<Void, Void, List<TopKnowPointsItem>>() {

			@Override
			protected List<TopKnowPointsItem> doInBackground(Void... params) {
				List<TopKnowPointsItem> kps = null;
				try {
					kps = listTopKnowPoint();
				} catch (Exception e) {
					LoggerUtils.logError("查询热门知识点错误", e);
				}
				return kps;
			}

			@Override
			protected void onPostExecute(List<TopKnowPointsItem> result) {
				try {
					// A null result from a failed query and an empty result both show the empty
					// state.
					if (result == null || result.isEmpty()) {
						loadHelper.onEmpty();
					} else {
						loadHelper.onFinish();
						// Each successful load builds a fresh adapter, which replaces any previous
						// one.
						TopKnowPointListAdapter listAdapter = new TopKnowPointListAdapter(
								R.layout.item_top_konwpoints, result);
						list_highfrequency_kps.setAdapter(listAdapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void onPreExecute() {
				loadHelper.onLoading();
			}

		};
		loadTask.execute();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Injection must run before init, which dereferences both injected fields.
		ViewUtils.inject(this, getView());
		init();
	}
}
