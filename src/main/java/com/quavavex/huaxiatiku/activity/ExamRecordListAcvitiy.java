/*
 * Lists the logged-in user's exam records in a pull-to-refresh list and lets the user open one
 * record or, in edit mode, select and delete records. Records are read from the local record table
 * on a background task, and each load builds a new adapter. Opening a record reads a saved answer
 * file, refills the static MockExamCache and MockJuanCache with the paper's sections and topics,
 * and then starts MockExamScoreActivity. The top-bar button toggles edit mode, which shows the
 * bottom bar and passes the flag to the adapter; the adapter holds the selection. Views are
 * injected in init, so init must run after setContentView and before any other method touches a
 * view field.
 */
package com.quavavex.huaxiatiku.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.adapter.ExamRecordListAdapter;
import com.quavavex.huaxiatiku.core.BaseActivity;
import com.quavavex.huaxiatiku.core.BusinessConstants;
import com.quavavex.huaxiatiku.core.MockExamCache;
import com.quavavex.huaxiatiku.core.MockExamPaperAnswerStore;
import com.quavavex.huaxiatiku.core.MockExamTopicSectionCahceEntiy;
import com.quavavex.huaxiatiku.core.MockJuanCache;
import com.quavavex.huaxiatiku.core.UserSession;
import com.quavavex.huaxiatiku.db.dao.DbWorkRunner;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_mockexam_record_dao;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_topic_mock_exam_dao;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_exam_record;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_topic_mockexam;
import com.quavavex.huaxiatiku.db.entiy.TopicModel;
import com.quavavex.huaxiatiku.events.RemoveExamRecordEvent;
import com.quavavex.huaxiatiku.ui.MyProgressDialog;
import com.quavavex.huaxiatiku.ui.ViewLoadHelper;
import com.quavavex.huaxiatiku.ui.dialogs.ConfirmDialog;
import com.quavavex.huaxiatiku.ui.dialogs.ConfirmDialogClickListener;
import com.quavavex.huaxiatiku.utils.JsonHelper;
import com.quavavex.huaxiatiku.utils.UiUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 考试记录列表
 */
public class ExamRecordListAcvitiy extends BaseActivity
{
	/**
	 * Set in init to child 2 of the top-bar flipper. Both mode-switch methods look up the edit
	 * label inside it.
	 */
	View topbarRightButton = null;

	/**
	 * Holds the select-all and remove buttons. It is shown only while edit mode is on.
	 */
	@ViewInject(R.id.view_bottom_bar)
	private View view_bottom_bar = null;
	@ViewInject(R.id.view_top_bar_right)
	private ViewFlipper view_top_bar_right = null;
	// 顶部标题
	@ViewInject(R.id.top_title)
	private TextView top_title = null;
	// 当前模式是否编辑模式
	private boolean editmode = false;
	/**
	 * Passed to ViewLoadHelper in init, which drives its loading, finished and empty states.
	 */
	@ViewInject(R.id.vf_list_exam_records)
	private ViewFlipper vf_list_wrapper = null;
	@ViewInject(R.id.list_exam_records)
	private PullToRefreshListView list_records = null;
	// 加载视图的helper
	ViewLoadHelper loadHelper = null;
	// 当前登录的用户id
	String userid = null;
	// 列表适配器
	ExamRecordListAdapter listAdapter = null;

	/**
	 * 全选所有的考试记录
	 * 
	 * @param button
	 */
	@OnClick(R.id.button_selectall)
	public void onSelectAllClick(View button)
	{
		// listAdapter stays null until a load returns rows. With no records this throws, and the
		// exception is caught and printed.
		try
		{
			listAdapter.selectall();
			listAdapter.notifyDataSetChanged();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 点击移除选中的项
	 * 
	 * @param button
	 */
	@OnClick(R.id.button_removeselected)
	public void onRemoveSelectedClick(View button)
	{
		askForRemove();
	}

	/**
	 * 执行删除选中项的方法
	 * 
	 */
	public void executeRemove()
	{
		try
		{
			Tab_app_mockexam_record_dao dao = new Tab_app_mockexam_record_dao(
			        ExamRecordListAcvitiy.this, null);

			// An empty selection deletes nothing, but the method still leaves edit mode and
			// reloads the list.
			Set<Tab_app_exam_record> delrecords = listAdapter
			        .getSelectRecords();
			for (Tab_app_exam_record onedelRecord : delrecords)
			{
				// Each record is removed locally first. The event below is posted only for records
				// whose sync flag is SYNC_FLAG_FINISH (the server holds them), carrying its juan id and round id.
				dao.remove(onedelRecord.getRid());
				if (onedelRecord.getIs_sync() == BusinessConstants.SYNC_FLAG_FINISH)
				{
					RemoveExamRecordEvent re = new RemoveExamRecordEvent();
					re.setJuan_id(onedelRecord.getJuan_id());
					re.setRound_id(onedelRecord.getRound_id());
					EventBus.getDefault().post(re);
				}
			}

			// Edit mode is turned off on the old adapter first. loadData(false) then shows the
			// loading state and replaces the adapter with one built from the remaining rows.
			switchToMode(false);
			loadData(false);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 移除选中项
	 * 
	 */
	public void askForRemove()
	{
		// executeRemove runs only from the sure button. Cancel leaves edit mode and the current
		// selection as they are.
		ConfirmDialog cd = new ConfirmDialog();
		cd.show(this, "提示", "是否删除选中的考试记录?",
		        new ConfirmDialogClickListener()
		        {

			        @Override
			        public void onSureButtonClick()
			        {
				        executeRemove();
			        }

			        @Override
			        public void onCanelButtonClick()
			        {
			        }
		        });
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_records);
		init();
	}

	/**
	 * 点击返回
	 * 
	 * @param button
	 */
	@OnClick(R.id.layout_back_bt)
	public void onBackClick(View button)
	{
		onBackPressed();
	}

	// 加载数据
	public void loadData(final boolean pulldown)
	{

		AsyncTask<Void, Void, List<Tab_app_exam_record>> loadtask = new AsyncTask<Void, Void, List<Tab_app_exam_record>>()
		{

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				// On a pull-down the list's own refresh indicator is showing, so the full-screen
				// loading state is skipped.
				if (!pulldown)
					loadHelper.onLoading();
			}

			@Override
			protected void onPostExecute(List<Tab_app_exam_record> result)
			{
				super.onPostExecute(result);
				if (!pulldown)
				{
					loadHelper.onFinish();
					// A null result means the query threw, and it is shown the same way as an
					// empty list.
					if (result == null || result.isEmpty())
					{
						loadHelper.onEmpty();
					} else
					{
						listAdapter = new ExamRecordListAdapter(1, result);
						list_records.setAdapter(listAdapter);
					}
				} else
				{
					// In the pull-down branch, onRefreshComplete is called only when rows are
					// returned.
					if (result == null || result.isEmpty())
					{
						loadHelper.onEmpty();
					} else
					{
						list_records.onRefreshComplete();
						listAdapter = new ExamRecordListAdapter(1, result);
						list_records.setAdapter(listAdapter);
					}
				}
			}

			@Override
			protected List<Tab_app_exam_record> doInBackground(Void... voids)
			{
				List<Tab_app_exam_record> result = null;
				try
				{
					Tab_app_mockexam_record_dao mdao = new Tab_app_mockexam_record_dao(
					        ExamRecordListAcvitiy.this, null);
					// userid is null when init found no session, and it is passed on unchanged.
					result = mdao.listAllForUser(userid);

					System.out.println("==================>全部考试记录:"
					        + result);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				return result;
			}
		};

		loadtask.execute();
	}

	/**
	 * 点击考试记录后显示该考试记录的答案
	 * 
	 * @param examRecord
	 */
	public void showExamPaperAnswer(final Tab_app_exam_record examRecord,
	        final String userid)
	{
		AsyncTask<Void, Void, Boolean> loadExamPaperTask = new AsyncTask<Void, Void, Boolean>()
		{
			// Shown before the background work starts and dismissed in onPostExecute for both
			// outcomes.
			MyProgressDialog mypd = null;

			@Override
			protected void onPreExecute()
			{
				mypd = MyProgressDialog.showDialog(ExamRecordListAcvitiy.this,
				        "加载中...");
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Boolean result)
			{
				try
				{
					mypd.dismiss();
					// The result is false when any step of doInBackground threw.
					if (!result)
					{
						Toast.makeText(ExamRecordListAcvitiy.this,
						        "加载考试记录失败...", Toast.LENGTH_LONG)
						        .show();
					}
					else 
					{
					    Map<String, Serializable> params = new HashMap<String, Serializable>();
					    // Only this flag is put into the extras; the exam data itself was placed
					    // in the static caches by doInBackground.
					    params.put(MockExamScoreActivity.EXTRA_KEY_SAVE_EXAMRECORD, false);
						UiUtils.actionOpenActivity(ExamRecordListAcvitiy.this, 
								MockExamScoreActivity.class, params);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}

			}

			@Override
			protected Boolean doInBackground(Void... voids)
			{
				boolean success = true;
				try
				{
					System.out.println("===============>点击考试记录:"
					        + examRecord);
					// The user-answer field holds a file path, and the answers are read as JSON
					// from that file. If loading yields null, the next calls throw and the task
					// reports failure.
					String cacheStorePath = examRecord.getUserAnswer();
					File cacheStoreFile = new File(cacheStorePath);
					MockExamPaperAnswerStore store = JsonHelper.loadObject(
					        cacheStoreFile, MockExamPaperAnswerStore.class);

					// onExaminationFinish is invoked on the shared static cache before it is
					// refilled with this record's juan id, finish time and answers.
					MockExamCache
					        .onExaminationFinish(ExamRecordListAcvitiy.this);
					MockExamCache.setMock_juanid(store.getJuan_id());
					MockExamCache.setAssignment_time(store.getFinishTime());
					MockExamCache.setUseranswer(store.getAnswers());
					String juanid = MockExamCache.getMock_juanid();

					// Returns null if the query threw. The for loop below then throws, and the
					// task reports failure.
					List<Tab_app_topic_mockexam> selections = loadTopicSections(juanid);

					// 题目在整张试卷中的序号
					int index = 0;
					// 构建缓存的题库数据
					for (Tab_app_topic_mockexam tab_app_topic : selections)
					{
						String subjectid = tab_app_topic.getSubject_id();
						String qtype_desc = tab_app_topic.getQtype_desc();

						List<Tab_app_topic_mockexam> subtopics = queryTopicForSelection(
						        juanid, subjectid, qtype_desc);
						MockExamTopicSectionCahceEntiy selectionCache = new MockExamTopicSectionCahceEntiy();
						selectionCache.setTopicTotal(subtopics == null ? 0
						        : subtopics.size());
						selectionCache.setName(qtype_desc);
						// A section whose query returned null is still added, with zero topics, so
						// the cached section list keeps the paper's order.
						if (subtopics == null)
						{
							MockExamCache.getSelections().add(selectionCache);
							continue;
						}
						ArrayList<TopicModel> groupmodels = new ArrayList<TopicModel>();
						for (Tab_app_topic_mockexam topicingroup : subtopics)
						{
							TopicModel info = new TopicModel();
							// number and tid are parsed as integers. A non-numeric value throws
							// and fails the whole load, and sections already added stay in the
							// cache.
							int number = Integer.parseInt(topicingroup
							        .getNumber());
							info.add(Integer.parseInt(topicingroup.getTid()),
							        number, // 序号
							        topicingroup.getQtype_desc(),
							        topicingroup.getSubject_id(),
							        topicingroup.getQtype(),
							        topicingroup.getIs_true());
							info.globalindex = index;
							index++;
							groupmodels.add(info);
							// Each topic goes into MockJuanCache, and its tid is mapped to its
							// global index in the section entry.
							MockJuanCache.putTopicToCache(info);
							selectionCache.addTopicNo(topicingroup.getTid(),
							        info.globalindex);

						}

						MockExamCache.getSelections().add(selectionCache);
					}

				} catch (Exception e)
				{
					success = false;
					e.printStackTrace();
				}
				return success;
			}
		};
		loadExamPaperTask.execute();
	}

	/**
	 * 查询某一题型下的所有题目
	 * 
	 * @param juan_id
	 * @param subjectid
	 * @param qtypedesc
	 * @return
	 */
	private List<Tab_app_topic_mockexam> queryTopicForSelection(
	        final String juan_id, final String subjectid,
	        final String qtypedesc)
	{
		Tab_app_topic_mock_exam_dao tdao = new Tab_app_topic_mock_exam_dao();
		// DbWorkRunner runs the query on the calling thread, which here is the AsyncTask's worker,
		// using the application context.
		DbWorkRunner<Tab_app_topic_mock_exam_dao, List<Tab_app_topic_mockexam>> worker = new DbWorkRunner<Tab_app_topic_mock_exam_dao, List<Tab_app_topic_mockexam>>()
		{

			@Override
			public List<Tab_app_topic_mockexam> executeDbOperate(
			        Tab_app_topic_mock_exam_dao dao)
			{
				String sql = getString(R.string.sql_list_mockexam_topics);
				Log.e("模拟考试sql", sql);
				// The order must match the placeholders in sql_list_mockexam_topics: cat id 2, cat
				// id, juan id, question type description, subject id.
				String[] selectParams = new String[]
				{ getCat_id_2(), getCat_id(), juan_id, qtypedesc, subjectid };
				return dao.rawQuery(sql,
				        selectParams);
			}
		};
		return worker.run(getApplicationContext(), tdao);
	}

	/**
	 * 拼装模拟大题的目录结构
	 * 
	 * @param mockjuanid
	 * @return
	 */
	private List<Tab_app_topic_mockexam> loadTopicSections(
	        final String mockjuanid)
	{
		List<Tab_app_topic_mockexam> selections = null;
		try
		{
			Tab_app_topic_mock_exam_dao dao = new Tab_app_topic_mock_exam_dao();
			// Unlike queryTopicForSelection, this runner is given the activity itself as context.
			DbWorkRunner<Tab_app_topic_mock_exam_dao, List<Tab_app_topic_mockexam>> dbWorkRunner = new DbWorkRunner<Tab_app_topic_mock_exam_dao, List<Tab_app_topic_mockexam>>()
			{

				@Override
				public List<Tab_app_topic_mockexam> executeDbOperate(
				        Tab_app_topic_mock_exam_dao dao)
				{
					return dao.queryTopicSections(mockjuanid);
				}
			};
			selections = dbWorkRunner.run(this, dao);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return selections;
	}

	/**
	 * 点击切换编辑模式
	 * 
	 * @param button
	 */
	public void onSwitchEditModeClick(View button)
	{
		try
		{
			TextView label = (TextView) topbarRightButton
			        .findViewById(R.id.text_top_edit_label);
			// Flips the flag and mirrors it on the label, the bottom bar and the adapter. With no
			// adapter, the last two calls throw and are caught after the label and bar have
			// already changed.
			editmode = !editmode;
			if (editmode)
			{
				label.setText("取消");
				view_bottom_bar.setVisibility(View.VISIBLE);
			} else
			{
				label.setText("编辑");
				view_bottom_bar.setVisibility(View.GONE);
			}
			listAdapter.setEditmode(editmode);
			listAdapter.notifyDataSetChanged();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 切换到指定的模式
	 * 
	 * @param toEditMode
	 */
	public void switchToMode(boolean toEditMode)
	{
		try
		{
			TextView label = (TextView) topbarRightButton
			        .findViewById(R.id.text_top_edit_label);
			// Sets the given mode instead of flipping it, and does not redraw the list.
			// executeRemove relies on the reload that follows.
			editmode = toEditMode;
			if (editmode)
			{
				label.setText("取消");
				view_bottom_bar.setVisibility(View.VISIBLE);
			} else
			{
				label.setText("编辑");
				view_bottom_bar.setVisibility(View.GONE);
			}
			listAdapter.setEditmode(editmode);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void init()
	{
		try
		{
			UserSession us = UserSession.newInstance(this);
			// When no session is returned, userid stays null and the load below queries with a
			// null user id.
			if (us != null)
			{
				userid = us.getLoginUserId();
			}
			// Injection must precede every use of the annotated fields below.
			ViewUtils.inject(this);
			view_bottom_bar.setVisibility(View.GONE);
			view_top_bar_right.setVisibility(View.VISIBLE);
			// Child 2 of the flipper is the one used as the edit button, and its click toggles
			// edit mode.
			view_top_bar_right.setDisplayedChild(2);
			topbarRightButton = view_top_bar_right.getCurrentView();
			view_top_bar_right.getCurrentView().setOnClickListener(
			        new View.OnClickListener()
			        {
				        @Override
				        public void onClick(View bt)
				        {
					        onSwitchEditModeClick(bt);
				        }
			        });

			list_records.getRefreshableView().setOnItemClickListener(
			        new AdapterView.OnItemClickListener()
			        {

				        @Override
				        public void onItemClick(AdapterView<?> parent,
				                View rowview, int pos, long id)
				        {
					        try
					        {
						        // Header views shift list positions, so the adapter index is pos
						        // minus the header count. With one header, tapping the first
						        // record gives pos 1 and clickpos 0. getItemAtPosition below takes
						        // the raw pos.
						        int clickpos = pos
						                - list_records
						                        .getRefreshableView()
						                        .getHeaderViewsCount();
						        if (editmode)
						        {
							        listAdapter.choiceItem(clickpos);
						        } else
						        {
							        Tab_app_exam_record clickRecord = (Tab_app_exam_record) parent
							                .getItemAtPosition(pos);
							        showExamPaperAnswer(clickRecord, userid);
						        }
					        } catch (Exception e)
					        {
						        e.printStackTrace();
					        }
				        }
			        });
			top_title.setText(getString(R.string.label_exam_record));
			loadHelper = new ViewLoadHelper(this, vf_list_wrapper);
			// The first load is a full load, which shows the loading state.
			loadData(false);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
