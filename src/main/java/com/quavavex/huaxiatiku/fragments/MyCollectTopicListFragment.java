/*
 * Shows the logged-in user's favorite topics in a pull-to-refresh list and lets them be selected
 * and removed. findTopics reads the favorites, parses each stored question JSON into a
 * TopicSubject and numbers the rows from 1. A completed pull runs findTopics on an AsyncTask and
 * passes the result to the base class on the UI thread. onSwitchEditModeClick sets listEditMode,
 * which decides whether a row click toggles its selection or opens MixTopicGroupZuotiMainActivity
 * at that row. Removal goes through a confirm dialog, posts one RemoveFromFavoriteEvent per
 * selected record, deletes them and reloads.
 */
package com.quavavex.huaxiatiku.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.androidquery.AQuery;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.activity.FavoriteActivity;
import com.quavavex.huaxiatiku.activity.MixTopicGroupZuotiMainActivity;
import com.quavavex.huaxiatiku.core.UserSession;
import com.quavavex.huaxiatiku.db.dao.IFavoritesDao;
import com.quavavex.huaxiatiku.db.dao.impl.FavoritesDaoImpl;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_myerror_topic_dao;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_favorites;
import com.quavavex.huaxiatiku.domain.TopicDetailsItem;
import com.quavavex.huaxiatiku.domain.TopicSubject;
import com.quavavex.huaxiatiku.events.RemoveFromFavoriteEvent;
import com.quavavex.huaxiatiku.ui.ViewLoadHelper;
import com.quavavex.huaxiatiku.ui.dialogs.ConfirmDialog;
import com.quavavex.huaxiatiku.ui.dialogs.ConfirmDialogClickListener;
import com.quavavex.huaxiatiku.utils.JsonHelper;
import com.quavavex.huaxiatiku.utils.UiUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * 用户收藏的题目列表.
 * 
 */
public class MyCollectTopicListFragment extends TopicDetailsListFragment {

	/**
	 * Set only by onSwitchEditModeClick and read by onTopicDetailsItemClick to choose between
	 * selecting a row and opening it.
	 */
	private boolean listEditMode = false;

	/**
	 * Both view fields stay null until ViewUtils.inject runs in onActivityCreated, so any earlier
	 * use fails inside the try blocks.
	 */
	@ViewInject(R.id.vf_list_myerrros_wrapper)
	protected ViewFlipper view_topic_list_wrapper = null;

	@ViewInject(R.id.list_myerrors)
	protected PullToRefreshListView topic_list = null;

	UserSession us = null;

	public MyCollectTopicListFragment() {

	}

	/**
	 * 下拉刷新.
	 */
	OnPullEventListener<ListView> onTopicListPull = new OnPullEventListener<ListView>() {

		// Starts a new background load once a pull reaches the refreshing state. The result
		// replaces the whole list rather than appending to it.
		@Override
		public void onPullEvent(PullToRefreshBase<ListView> refreshView,
				State state, Mode direction) {
			// Pull events also arrive for the other pull states, so only REFRESHING starts a load;
			// that gives one load per completed pull.
			if (state != State.REFRESHING) {
				return;
			}
			AsyncTask<Void, Void, Void> pulltask = new AsyncTask<Void, Void, Void>() {

				// Written on the worker thread and read in onPostExecute; it stays null only if
				// the call in doInBackground throws, and then the current list is kept.
				List<TopicDetailsItem> topics = null;

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					try {
						// Called before the null check so the refresh indicator is hidden even
						// when nothing was loaded.
						topic_list.onRefreshComplete();
						// 重定向列表模型:因为每次下拉都加载一批新数据，所以将
						// 新的数据对象重新指向listAdapter绑定的数据源即可
						if (topics != null) {
							setListdatas(topics);
							// 显示原有的和新的数据到list列表
							displayTopicList(topics);
							// backup records to cache
							putToCache(topics);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				protected void onPreExecute() {
				}

				@Override
				protected Void doInBackground(Void... params) {
					try {
						// Runs off the UI thread because findTopics queries the database.
						topics = findTopics();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
			};
			// Each completed pull creates and starts its own task.
			pulltask.execute();
		}
	};

	@OnClick(R.id.btn_selectall)
	public void onSelectAllClick(View button) {
		try {
			// Marks every item in the current data as selected, then notifies the adapter so the
			// rows redraw.
			List<TopicDetailsItem> listdata = getListdatas();
			for (TopicDetailsItem item : listdata) {
				item.setSelected(true);
			}
			listAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void askForRemove() {
		ConfirmDialog cd = new ConfirmDialog();
		// Only the sure button leads to removal; cancel does nothing and keeps the selection.
		cd.show(getActivity(), "提示", "是否把选择试题从收藏夹中移除?",
				new ConfirmDialogClickListener() {
					@Override
					public void onSureButtonClick() {
						executeRemoveChoice();
					}

					@Override
					public void onCanelButtonClick() {

					}
				});
	}

	public void executeRemoveChoice() {
		try {
			// The host activity is cast to FavoriteActivity and its onSwitchEditModeClick is
			// called with null before the ids are collected; the selection flags are still read
			// afterwards from getListdatas.
			IFavoritesDao fdao = new FavoritesDaoImpl(getActivity(), null);
			((FavoriteActivity) getActivity())
					.onSwitchEditModeClick(null);

			// getDbuid holds the favorite's dbid as a string, set in findTopics, so
			// Integer.valueOf turns it back into a number: dbid 42 becomes "42" and then 42.
			List<Integer> delids = new ArrayList<Integer>();
			for (TopicDetailsItem topicDetailsItem : getListdatas()) {
				if (topicDetailsItem.isSelected()) {
					delids.add(Integer.valueOf(topicDetailsItem.getDbuid()));
				}
			}
			// The full records are read before deletion so that each event can carry the removed
			// data.
			List<Tab_app_favorites> deldatas = fdao
					.findByIds(delids);

			// One event per removed record is posted on the default EventBus, before any row is
			// deleted.
			for (Tab_app_favorites delrecord : deldatas) {
				RemoveFromFavoriteEvent delEvent = new RemoveFromFavoriteEvent();
				delEvent.setRemoveData(delrecord);
				EventBus.getDefault().post(delEvent);
			}
			fdao.removeMutil(delids);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// In finally, so the list is reloaded from the database even when removal fails
			// partway.
			loadData();
		}
	}

	@OnClick(R.id.btn_removeSelected)
	public void onRemoveSelectedClick(View button) {
		askForRemove();
	}

	@Override
	public void onSwitchEditModeClick(boolean editmode) {
		super.onSwitchEditModeClick(editmode);
		try {
			this.listEditMode = editmode;
			if (editmode) {
				// With pulling disabled during editing, a refresh cannot replace the items and
				// drop their selection flags.
				topic_list.setMode(Mode.DISABLED);
			} else {
				topic_list.setMode(Mode.PULL_FROM_START);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getContent_view_layout() {
		return R.layout.fragment_topic_details_list;
	}

	@Override
	protected ListView getTopicListView() {
		return topic_list.getRefreshableView();
	}

	/**
	 * 查找列表数据(真题或章节练习题)
	 */
	@Override
	protected List<TopicDetailsItem> findTopics() {
		// Returned even after an exception, so rows built before a failure, such as a bad question
		// JSON, are still shown.
		List<TopicDetailsItem> topicitems = new ArrayList<TopicDetailsItem>();
		try {
			IFavoritesDao fdao = new FavoritesDaoImpl(getActivity(), null);
			Tab_app_myerror_topic_dao tdao = new Tab_app_myerror_topic_dao(
					getActivity(), null);

			UserSession us = UserSession.newInstance(getActivity());
			List<Tab_app_favorites> mycollects = fdao.listAllForUser(us
					.getLoginUserId());

			// Row numbers start at 1 in query order: the first favorite shows as "1." followed by
			// its text, the second as "2.", and so on.
			int topicno = 1;
			for (Tab_app_favorites fdata : mycollects) {
				TopicDetailsItem rowitem = new TopicDetailsItem();
				// The dbid is stored as a string; executeRemoveChoice parses it back to find the
				// rows to delete.
				rowitem.setDbuid(fdata.getDbid() + "");
				rowitem.setTid(fdata.getTid());

				// The question column is expected to hold TopicSubject JSON; if parsing fails the
				// loop stops and the remaining favorites are skipped.
				TopicSubject subject = JsonHelper.toObject(
						fdata.getQuestion(), TopicSubject.class);

				rowitem.setSubject(topicno + "." + subject.getText());
				topicno++;

				rowitem.setSource(fdata.getSource_type());
				// The update time is shown with minute precision in the "yyyy-MM-dd HH:mm"
				// pattern.
				rowitem.setStatisticsMsg(DateFormatUtils.format(
						fdata.getUpdate_time(), "yyyy-MM-dd HH:mm"));
				topicitems.add(rowitem);
			}

			return topicitems;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return topicitems;
	}

	/**
	 * 初始化列表，加入数据.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		try {

			// Must come before any use of topic_list or view_topic_list_wrapper, which are null
			// until injected.
			ViewUtils.inject(this, getView());

			System.out.println("===============>list:" + topic_list);
			
			loadHelper = new ViewLoadHelper(getActivity(),
					view_topic_list_wrapper);

			// AQuery finds the handler by its method name, so renaming onTopicDetailsItemClick
			// would silently stop row clicks.
			new AQuery(topic_list.getRefreshableView()).itemClicked(this, "onTopicDetailsItemClick");

			// The first load runs before the pull listener is attached.
			loadData();

			// 设置到下拉刷新监听.
			topic_list.setOnPullEventListener(onTopicListPull);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onTopicDetailsItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The index is found by subtracting the list's real header count rather than a fixed 1, so
		// it stays aligned with the adapter if headers change.
		try {
			/**
			 * 由于列表中添加了下拉窗口，所以此处position会从1开始，所以将最初的值做-1处理对其到0.
			 */
			int topicIndex = position
					- topic_list.getRefreshableView().getHeaderViewsCount();
			if (listEditMode) {
				TopicDetailsItem rowitem = (TopicDetailsItem) listAdapter
						.getItem(topicIndex);
				// In edit mode a click flips only that row's selected flag; nothing is opened.
				rowitem.setSelected(!rowitem.isSelected());
				listAdapter.notifyDataSetChanged();
			} else {
				// The opened activity gets only the title and the row index, so that index must
				// match its own topic order.
				Map<String, Serializable> params = new HashMap<String, Serializable>();
				params.put(MixTopicGroupZuotiMainActivity.PARAM_TOP_TITLE,
						getActivity().getString(R.string.label_favorite));
				params.put(MixTopicGroupZuotiMainActivity.PARAM_TOPIC_POSTION,
						topicIndex);

				UiUtils.actionOpenActivity(getActivity(),
						MixTopicGroupZuotiMainActivity.class, params);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
