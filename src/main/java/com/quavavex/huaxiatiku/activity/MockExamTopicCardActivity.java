/*
 * Shows the mock exam's answer sheet: a grid of question numbers grouped under section headers,
 * built from the sections held in MockExamCache. On create it injects the views and shows the
 * remaining time once. It then builds the grid items on an AsyncTask worker thread and attaches
 * the adapter on the UI thread. Tapping a number returns that question's position to the calling
 * screen as the activity result and closes the sheet. Confirming submission posts FinishExamEvent,
 * opens the score screen and closes.
 */
package com.quavavex.huaxiatiku.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.adapter.TopicGridAdapter;
import com.quavavex.huaxiatiku.core.BaseActivity;
import com.quavavex.huaxiatiku.core.BusinessConstants;
import com.quavavex.huaxiatiku.core.MockExamCache;
import com.quavavex.huaxiatiku.core.MockExamTopicNoCacheEntiy;
import com.quavavex.huaxiatiku.core.MockExamTopicSectionCahceEntiy;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_topic_mockexam;
import com.quavavex.huaxiatiku.domain.ChaptersHeaderItem;
import com.quavavex.huaxiatiku.domain.TopicNoItem;
import com.quavavex.huaxiatiku.events.ExamTimeRemindEvent;
import com.quavavex.huaxiatiku.events.FinishExamEvent;
import com.quavavex.huaxiatiku.fragments.OnTopicNoClickListener;
import com.quavavex.huaxiatiku.ui.ViewLoadHelper;
import com.quavavex.huaxiatiku.ui.dialogs.ConfirmDialog;
import com.quavavex.huaxiatiku.ui.dialogs.ConfirmDialogClickListener;
import com.quavavex.huaxiatiku.utils.UiUtils;
import com.tonicartos.widget.stickygridheaders.PullToRefreshStickHeaderGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MockExamTopicCardActivity extends BaseActivity implements
		OnTopicNoClickListener {

	@ViewInject(R.id.vf_mockexam_topic_grid_wrapper)
	private ViewFlipper view_topic_grid_wrapper = null;
	@ViewInject(R.id.grid_mockexam_topiccard)
	private PullToRefreshStickHeaderGridView grid_topics = null;

	TopicGridAdapter adapter = null;
	@ViewInject(R.id.top_title)
	private TextView toptitle = null;
	@ViewInject(R.id.text_overplus_time)
	private TextView text_overplus_time = null;

	ViewLoadHelper loadHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mock_exam_topic_card);
		init();
	}

	/**
	 * Runs on the AsyncTask worker thread. It walks the sections in cache order and builds the
	 * headers and items in that same order, so each header sits above its own questions. Any
	 * exception reaches doInBackground, which then reports failure.
	 */
	public void displayTopicDatas() throws Exception {
		List<TopicNoItem> alltopics = new ArrayList<TopicNoItem>();
		List<ChaptersHeaderItem> headerItems = new ArrayList<ChaptersHeaderItem>();
		for (MockExamTopicSectionCahceEntiy selection : MockExamCache
				.getSelections()) {
			ChaptersHeaderItem header = new ChaptersHeaderItem();
			// A null or empty section gets no header and adds no items, so the grid lists only
			// sections that have questions.
			if (selection == null || selection.isEmpty())
				continue;
			header.setChapterlabel(selection.getName());
			header.setTopictotal(selection.getTopicTotal());
			headerItems.add(header);
			displaySelectionMember(selection, alltopics);
		}
		// The adapter is built here but is attached to the grid only in onPostExecute, on the UI
		// thread.
		adapter = new TopicGridAdapter(this, alltopics, headerItems);
		adapter.setTopics(alltopics);
		adapter.setChapters(headerItems);

	}

	private void displaySelectionMember(MockExamTopicSectionCahceEntiy selection, List<TopicNoItem> alltopics) {
		for (MockExamTopicNoCacheEntiy topicno : selection.getTopicNos()) {
			TopicNoItem item = new TopicNoItem();
			// The cached global index is zero-based and the label is one-based: index 0 is shown
			// as 1, and index 9 as 10.
			int topicnolabel = (int) topicno.getGlobeIndex() + 1;
			item.setTopicno(topicnolabel);
			// Only answered questions get is_true set to SCORE_YES; the field is left unset for
			// unanswered ones.
			if (MockExamCache.isTopicAnswered(topicno.getTid()))
				item.setIs_true(Tab_app_topic_mockexam.SCORE_YES + "");
			item.setStatus("normal");
			// pos keeps the zero-based index, which clickTopicNo hands back to the exam pager.
			item.setPos((int) topicno.getGlobeIndex());
			item.setUid(topicno.getTid());
			alltopics.add(item);
		}
	}

	@OnClick(R.id.bt_top_title_back)
	public void onbackClick(View button) {
		try {
			onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onEventMainThread(ExamTimeRemindEvent event) {
		try {
			// The remaining milliseconds are divided by 60000 to get minutes, so 1,800,000 ms is
			// shown as 30.
			int surplusmin = Math.round(event.getSurplustime() / 60000);
			String msg = String.format("剩余%d分钟", surplusmin);
			text_overplus_time.setText(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 启动时就立即显示一次剩余时间,不需要一分钟等待
	 */
	private void showSurplusTimeOnStart() {
		try {
			// The result is negative once the finish time has passed.
			long surplustime = MockExamCache.getExam_finish_time()
					- System.currentTimeMillis();
			ExamTimeRemindEvent event = new ExamTimeRemindEvent();
			event.setSurplustime(surplustime);
			// The handler is called directly, so the label is filled before the first timed event
			// arrives.
			onEventMainThread(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.text_finish)
	public void onAssignmentClick(View button) {
		ConfirmDialog cf = new ConfirmDialog();
		cf.show(this, "提示", getString(R.string.msg_ask_assignment),
				new ConfirmDialogClickListener() {

					@Override
					public void onSureButtonClick() {
						try {
							// MockExamZuotiMain finishes itself when it gets this event, so the
							// exam screen closes along with this sheet.
							EventBus.getDefault().post(new FinishExamEvent());
							UiUtils.actionOpenActivity(
									MockExamTopicCardActivity.this,
									MockExamScoreActivity.class, null, true);
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onCanelButtonClick() {
					}
				});
	}

	private void loadGridData() {
		AsyncTask<Void, Void, Boolean> loadTask = new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected void onPostExecute(Boolean result) {
				// The result is false only when displayTopicDatas threw; the helper then shows the
				// failure message instead of the grid.
				if (result) {
					grid_topics.getRefreshableView()
							.setAdapter(adapter);
					loadHelper.onFinish();
				} else
					loadHelper.onFail("加载试题列表失败");
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loadHelper.onLoading();
			}

			@Override
			protected Boolean doInBackground(Void... voids) {
				boolean loaded = false;
				try {
					displayTopicDatas();
					loaded = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return loaded;
			}
		};
		loadTask.execute();
	}

	private void init() {
		try {
			// Injection must run first, because every annotated view field is null until it does.
			ViewUtils.inject(this);
			toptitle.setText(R.string.label_mockexam_header);
			loadHelper = new ViewLoadHelper(this, view_topic_grid_wrapper);
			grid_topics.getRefreshableView()
					.setSelector(R.color.default_list_item_click_color);
			grid_topics.setOnItemClickListener(onTopicNoClickListener);
			// The time is shown before the grid load starts, so the label does not wait for the
			// background task.
			showSurplusTimeOnStart();
			loadGridData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private AdapterView.OnItemClickListener onTopicNoClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View itemview, int pos,
				long itemid) {
			Log.i("uidebug", "==============>试题题号点击:" + pos);
			try {
				// The grid cell's tag must hold its TopicNoItem. If the tag is null, clickTopicNo
				// fails on getPos, and that exception is caught and logged there.
				TopicNoItem clickTopic = (TopicNoItem) itemview.getTag();
				clickTopicNo(clickTopic);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void clickTopicNo(TopicNoItem topicNoItem) {
		try {
			Intent resultIntent = new Intent();
			// MockExamZuotiMain.onActivityResult reads this zero-based position and moves its
			// pager to that page.
			resultIntent.putExtra(
					BusinessConstants.EXTRA_MOCKEXAM_PICK_TOPIC_POS,
					topicNoItem.getPos());
			setResult(BusinessConstants.RESPONSE_CODE_PICK_TOPIC, resultIntent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
