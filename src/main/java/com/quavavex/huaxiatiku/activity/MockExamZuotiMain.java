/*
 * Hosts a running mock exam and pages through its questions, one fragment per question. init
 * registers with EventBus and reads the intent extra. It then either loads the paper, querying
 * each section from the database and filling MockExamCache and MockJuanCache on an AsyncTask, or
 * builds the pages straight from what MockJuanCache already holds. After a successful load it
 * starts the countdown service and shows the pages. Opening the answer sheet starts
 * MockExamTopicCardActivity for a result, and the returned position moves the pager.
 * Remaining-time events update the header, FinishExamEvent closes the screen, and onDestroy
 * unregisters from the bus.
 */
package com.quavavex.huaxiatiku.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.core.BaseFragmentActivitySupportV4;
import com.quavavex.huaxiatiku.core.BaseFragmentPagerAdapter;
import com.quavavex.huaxiatiku.core.BusinessConstants;
import com.quavavex.huaxiatiku.core.MockExamCache;
import com.quavavex.huaxiatiku.core.MockExamTopicSectionCahceEntiy;
import com.quavavex.huaxiatiku.core.MockJuanCache;
import com.quavavex.huaxiatiku.db.dao.DbWorkRunner;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_topic_mock_exam_dao;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_topic_mockexam;
import com.quavavex.huaxiatiku.db.entiy.TopicModel;
import com.quavavex.huaxiatiku.events.ExamTimeRemindEvent;
import com.quavavex.huaxiatiku.events.FinishExamEvent;
import com.quavavex.huaxiatiku.events.StartExamEvent;
import com.quavavex.huaxiatiku.fragments.MockExamZuoti_page_fragment;
import com.quavavex.huaxiatiku.services.MockExamStopwatchService;
import com.quavavex.huaxiatiku.ui.ViewLoadHelper;
import com.quavavex.huaxiatiku.ui.dialogs.ConfirmDialog;
import com.quavavex.huaxiatiku.ui.dialogs.ConfirmDialogClickListener;
import com.quavavex.huaxiatiku.utils.LoggerUtils;
import com.quavavex.huaxiatiku.utils.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.lornedor.nickdialog.TipsToastDialog;

import org.apache.commons.lang3.StringUtils;

/*
 * 考试中,作题主界面
 */
public class MockExamZuotiMain extends BaseFragmentActivitySupportV4 {

	/**
	 * Only the presence of this extra is checked, never its value.
	 */
	public static String EXTRA_NEED_LOAD_PAPER = "extra_load_paper";
	/**
	 * The page shown first, and the only page whose fragment is told to load on start; it defaults
	 * to 0.
	 */
	private int openedTopicpos = 0;
	private boolean needLoadPaper = false;
	@ViewInject(R.id.view_top_bar_right)
	ViewFlipper top_bar_right = null;
	@ViewInject(R.id.vf_mockexam_topic_browse_wrapper)
	ViewFlipper vf_topics_browse = null;
	@ViewInject(R.id.vp_mockexam_topic_browse)
	ViewPager vp_topics_pages = null;
	@ViewInject(R.id.bt_top_to_topiccard)
	View bt_open_topic_card = null;
	@ViewInject(R.id.top_title)
	private TextView toptitle = null;
	@ViewInject(R.id.text_overplus_time)
	private TextView text_overplus_time = null;

	private ViewLoadHelper loadPaperHelper = null;

	@Override
	protected void onActivityResult(int reqcode, int respcode, Intent result) {
		try {
			// Only the pick-topic response is handled, and the request code is not checked; a
			// missing position extra falls back to page 0.
			if (respcode == BusinessConstants.RESPONSE_CODE_PICK_TOPIC) {
				int showTopicPos = result.getIntExtra(
						BusinessConstants.EXTRA_MOCKEXAM_PICK_TOPIC_POS, 0);
				vp_topics_pages.setCurrentItem(showTopicPos, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.text_next_topic)
	public void onNextTopicClick(View button) {
		try {
			// Moves forward only while the current page is below count - 1. With 50 pages, page 49
			// shows the "last question" toast instead.
			if (vp_topics_pages.getCurrentItem() < vp_topics_pages.getAdapter()
					.getCount() - 1)
				vp_topics_pages.setCurrentItem(
						vp_topics_pages.getCurrentItem() + 1, true);
			else
				TipsToastDialog.showToastDialog(MockExamZuotiMain.this, "已经是最后一题了", "bottom");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getOpenedTopicpos() {
		return openedTopicpos;
	}

	public void setOpenedTopicpos(int openedTopicpos) {
		this.openedTopicpos = openedTopicpos;
	}

	@OnClick(R.id.bt_top_to_topiccard)
	public void onToTopicCardClick(View button) {
		UiUtils.actionOpenActivityForResult(this,
				MockExamTopicCardActivity.class, null,
				BusinessConstants.REQUEST_CODE_PICK_TOPIC);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mock_exam_zuotimain);
		init();
	}

	@Override
	protected void onDestroy() {
		// Leaves the bus that init joined, so a closed exam gets no more time or finish events.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@OnClick(R.id.bt_top_title_back)
	public void onbackClick(View button) {
		try {
			askToLeave();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void askToLeave() {
		ConfirmDialog cd = new ConfirmDialog();
		cd.show(this, "提示", getString(R.string.msg_ask_leave_exam),
				new ConfirmDialogClickListener() {

					@Override
					public void onSureButtonClick() {
						onBackPressed();
					}

					@Override
					public void onCanelButtonClick() {
					}
				});
	}

	/**
	 * Returns null when the query throws. loadPaper's loop over null then throws too, and the load
	 * is reported as failed.
	 */
	private List<Tab_app_topic_mockexam> loadTopicSections(
			final String mockjuanid) {
		List<Tab_app_topic_mockexam> selections = null;

		try {
			Tab_app_topic_mock_exam_dao dao = new Tab_app_topic_mock_exam_dao();
			DbWorkRunner<Tab_app_topic_mock_exam_dao, List<Tab_app_topic_mockexam>> dbWorkRunner = new DbWorkRunner<Tab_app_topic_mock_exam_dao, List<Tab_app_topic_mockexam>>() {
				@Override
				public List<Tab_app_topic_mockexam> executeDbOperate(
						Tab_app_topic_mock_exam_dao dao) {
					return dao.queryTopicSections(mockjuanid);
				}
			};
			selections = dbWorkRunner.run(this, dao);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return selections;
	}

	/**
	 * 根据选区查询全部的题目
	 */
	private List<Tab_app_topic_mockexam> queryTopicForSelection(
			final String juan_id, final String subjectid,
			final String qtypedesc) {
		Tab_app_topic_mock_exam_dao tdao = new Tab_app_topic_mock_exam_dao();
		DbWorkRunner<Tab_app_topic_mock_exam_dao, List<Tab_app_topic_mockexam>> worker = new DbWorkRunner<Tab_app_topic_mock_exam_dao, List<Tab_app_topic_mockexam>>() {
			@Override
			public List<Tab_app_topic_mockexam> executeDbOperate(
					Tab_app_topic_mock_exam_dao dao) {
				// The parameter order must match the placeholders in sql_list_mockexam_topics: cat
				// id 2, cat id, paper id, question-type description, then subject id.
				String sql = getString(R.string.sql_list_mockexam_topics);
				// The placeholders are filled from getCat_id_2 and getCat_id plus the three
				// arguments, in that order.
				Log.e("模拟考试sql", sql);
				String[] selectParams = { getCat_id_2(), getCat_id(), juan_id,
						qtypedesc, subjectid };
				return dao
						.rawQuery(sql, selectParams);
			}
		};
		return worker.run(getApplicationContext(), tdao);
	}

	/**
	 * 开始考试计时
	 */
	public void beginTime() {
		try {
			// 启动考试的倒计时项目
			Intent startStopWatch = new Intent();
			startStopWatch.setClass(this, MockExamStopwatchService.class);
			startService(startStopWatch);

			// 通知其他相关的部分, 考试开始了
			EventBus.getDefault().post(new StartExamEvent());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void displayTopicsSheets() {
		try {
			List<MockExamZuoti_page_fragment> pages = new ArrayList<MockExamZuoti_page_fragment>();
			// One page is built per cached question, so the page index equals the question's
			// global index set in loadPaper.
			for (int i = 0; i < MockJuanCache.getCacheSize(); i++) {
				MockExamZuoti_page_fragment apage = new MockExamZuoti_page_fragment();
				apage.setTotal(MockJuanCache.getCacheSize());
				apage.setPos(i);
				// Other pages load only when selected, through onPageSelected below.
				if (i == getOpenedTopicpos())
					apage.setLoadOnStart(true);
				pages.add(apage);
			}
			final BaseFragmentPagerAdapter zuotiPagerAdapter = new BaseFragmentPagerAdapter(
					getSupportFragmentManager());
			// ViewPager treats a limit below 1 as 1, so neighbouring pages are still kept.
			vp_topics_pages.setOffscreenPageLimit(0);
			zuotiPagerAdapter.setFragmentPages(pages);
			vp_topics_pages.setAdapter(zuotiPagerAdapter);
			// The first page is selected before the listener is attached, so its content comes
			// from setLoadOnStart rather than from onPageSelected.
			vp_topics_pages.setCurrentItem(getOpenedTopicpos());
			vp_topics_pages.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int pos) {
					try {
						((MockExamZuoti_page_fragment) zuotiPagerAdapter.getItem(pos))
								.loadTopicAsync(false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		} catch (Exception e) {
			LoggerUtils.logError("显示试题详情错误", e);
		}
	}

	private void loadPaper() {
		// 在取选区时做了当前模式的记录
		MockExamCache.onExaminationStart(this);
		if (StringUtils.isEmpty(MockExamCache.getTemp_mockexam_juan_id())) {
			loadPaperHelper.onFail("加载模式试卷失败了");
		} else {
			// The id is copied to mock_juanid, which the worker thread reads.
			MockExamCache.setMock_juanid(MockExamCache
					.getTemp_mockexam_juan_id());
			AsyncTask<Void, Void, Boolean> loadTask = new AsyncTask<Void, Void, Boolean>() {

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					if (!result) {
						loadPaperHelper.onFail("加载模式试卷失败了");
						return;
					}
					loadPaperHelper.onFinish();
					// The timer starts only after a successful load. The pages are built after the
					// caches are filled, because their count comes from MockJuanCache.
					beginTime();
					displayTopicsSheets();
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					loadPaperHelper.onLoading();
				}

				@Override
				protected Boolean doInBackground(Void... voids) {
					boolean loadsuccess = false;
					try {
						String juanid = MockExamCache.getMock_juanid();
						List<Tab_app_topic_mockexam> selections = loadTopicSections(juanid);
						// The index runs across all sections, so global indices are unique in the
						// paper. Sections of 3 and 2 questions get 0–2 and then 3–4, shown on the
						// answer sheet as 1–5.
						int index = 0;
						for (Tab_app_topic_mockexam tab_app_topic : selections) {
							String subjectid = tab_app_topic.getSubject_id();
							String qtype_desc = tab_app_topic.getQtype_desc();
							List<Tab_app_topic_mockexam> subtopics = queryTopicForSelection(
									juanid, subjectid, qtype_desc);
							// 缓存选区信息

							MockExamTopicSectionCahceEntiy selectionCache = new MockExamTopicSectionCahceEntiy();
							// A section whose query returned null is still cached, with a total of
							// 0 and no question numbers.
							selectionCache.setTopicTotal(subtopics == null ? 0
									: subtopics.size());
							selectionCache.setName(qtype_desc);
							if (subtopics == null) {
								MockExamCache.getSelections().add(
										selectionCache);
								continue;
							}
							// 选区内添加到缓存中
							ArrayList<TopicModel> groupmodels = new ArrayList<TopicModel>();

							for (Tab_app_topic_mockexam topicingroup : subtopics) {
								TopicModel info = new TopicModel();
								// number and tid must be numeric strings. A NumberFormatException
								// aborts the whole load and reports it as failed.
								int number = Integer.parseInt(topicingroup
										.getNumber());
								info.add(Integer.parseInt(topicingroup.getTid()),
										number, topicingroup.getQtype_desc(),
										topicingroup.getSubject_id(),
										topicingroup.getQtype(),
										topicingroup.getIs_true());
								info.globalindex = index;
								index++;
								groupmodels.add(info);
								// Each question goes to MockJuanCache and is also recorded in its
								// section with the same global index, so the pager and the answer
								// sheet agree.
								MockJuanCache.putTopicToCache(info);
								selectionCache.addTopicNo(topicingroup.getTid(),
										info.globalindex);
							}
							MockExamCache.getSelections().add(selectionCache);
						}
						LoggerUtils.logInfo("=======================>试卷缓存信息:"
								+ MockExamCache.getSelections());
						loadsuccess = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
					return loadsuccess;
				}
			};
			loadTask.execute();
		}
	}

	public void onEventMainThread(ExamTimeRemindEvent event) {
		try {
			// Same conversion as on the answer sheet: 1,800,000 ms is shown as 30 minutes.
			int surplusmin = Math.round(event.getSurplustime() / 60000);
			String msg = String.format("剩余%d分钟", surplusmin);
			text_overplus_time.setText(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onEventMainThread(FinishExamEvent event) {
		try {
			// MockExamTopicCardActivity posts this event when the exam is submitted.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() {
		try {
			// Registration comes first, so time and finish events that arrive during loading
			// already reach this screen.
			EventBus.getDefault().register(this);
			// needLoadPaper must be set before the branch below reads it.
			decodeExtras();
			ViewUtils.inject(this);
			toptitle.setText(R.string.label_mockexam_header);
			top_bar_right.setVisibility(View.VISIBLE);
			top_bar_right.setDisplayedChild(1);

			loadPaperHelper = new ViewLoadHelper(this, vf_topics_browse);
			// Without a load, the pages are built from whatever MockJuanCache already holds.
			if (needLoadPaper)
				loadPaper();
			else
				displayTopicsSheets();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void decodeExtras() {
		try {
			if (getIntent().hasExtra(EXTRA_NEED_LOAD_PAPER))
				needLoadPaper = true;
			else
				needLoadPaper = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
