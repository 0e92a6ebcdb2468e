/*
 * Shows mock-exam topics one per page, either after loading a paper into the caches or straight
 * from caches that are already filled. When the load-paper extra is present, loadPaper starts the
 * exam in MockExamCache and runs an AsyncTask. The task queries the paper's sections, then each
 * section's topics, and fills MockExamCache selections and MockJuanCache. On success it starts the
 * stopwatch service, posts StartExamEvent and builds the pages. Pages are
 * MockExamTopicBrowse_fragment instances, one for each MockJuanCache position, with any saved
 * answer attached. A picked-topic result moves the pager, and a FinishExamEvent closes the screen.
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
import com.quavavex.huaxiatiku.events.FinishExamEvent;
import com.quavavex.huaxiatiku.events.StartExamEvent;
import com.quavavex.huaxiatiku.fragments.MockExamTopicBrowse_fragment;
import com.quavavex.huaxiatiku.services.MockExamStopwatchService;
import com.quavavex.huaxiatiku.ui.ViewLoadHelper;
import com.quavavex.huaxiatiku.utils.LoggerUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.lornedor.nickdialog.TipsToastDialog;

import org.apache.commons.lang3.StringUtils;

public class MockExamExplainMain extends BaseFragmentActivitySupportV4 {
	public static String EXTRA_NEED_LOAD_PAPER="extra_load_paper";
	public static String EXTRA_OPENTOPIC_POS="extra_opentopic_pos";
	private int openedTopicpos=0;
	private boolean needLoadPaper=false;
	@ViewInject(R.id.view_top_bar_right)
	ViewFlipper top_bar_right=null;
	@ViewInject(R.id.vf_mockexam_topic_browse_wrapper)
	ViewFlipper vf_topics_browse=null;
	@ViewInject(R.id.vp_mockexam_topic_browse)
	ViewPager vp_topics_pages=null;
	@ViewInject(R.id.bt_top_to_topiccard)
	View bt_open_topic_card=null;
	@ViewInject(R.id.top_title)
	private TextView toptitle=null;
	private ViewLoadHelper loadPaperHelper=null;
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int reqcode, int respcode, Intent result) {
		try{
			// Only the response code is checked; any request code is accepted. A missing position
			// extra opens topic 0, and a null result throws and is caught.
			if(respcode==BusinessConstants.RESPONSE_CODE_PICK_TOPIC){
				int showTopicPos=result.getIntExtra(BusinessConstants.EXTRA_MOCKEXAM_PICK_TOPIC_POS,0);
				vp_topics_pages.setCurrentItem(showTopicPos, true);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 下一题
	 */
	@OnClick(R.id.btn_next_topic)
	public void onNextTopicClick(View button){
		try{
			// Same bound as the practice screen: from the last index, the toast is shown instead
			// of moving.
			if(vp_topics_pages.getCurrentItem()<(vp_topics_pages.getAdapter().getCount()-1)){
				vp_topics_pages.setCurrentItem(vp_topics_pages.getCurrentItem()+1, true);
			}else{
				TipsToastDialog.showToastDialog(this, "已经是最后一题了", "bottom");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	

	public int getOpenedTopicpos() {
		return openedTopicpos;
	}
	public void setOpenedTopicpos(int openedTopicpos) {
		this.openedTopicpos = openedTopicpos;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mock_exam_explain);
		init();
	}

	/**
	 * 返回
	 */
	@OnClick(R.id.top_bar_back)
	public void onbackClick(View button){
		onBackPressed();
	}
	
	/**
	 * 查询专项列表
	 */
	private List<Tab_app_topic_mockexam> loadTopicSections(final String mockjuanid){
		// If the query throws, this stays null. The for-each in doInBackground then throws, and
		// the load is reported as failed.
		List<Tab_app_topic_mockexam> selections=null;
		try {
			Tab_app_topic_mock_exam_dao dao=new Tab_app_topic_mock_exam_dao();
			DbWorkRunner<Tab_app_topic_mock_exam_dao, List<Tab_app_topic_mockexam>> dbWorkRunner=new DbWorkRunner<Tab_app_topic_mock_exam_dao, List<Tab_app_topic_mockexam>>(){
				@Override
				public List<Tab_app_topic_mockexam> executeDbOperate(Tab_app_topic_mock_exam_dao dao) {
					return dao.queryTopicSections(mockjuanid);
				}
			};
			selections=dbWorkRunner.run(this, dao);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return selections;
	}
	
	/**
	 * 查询试卷的题目选择点信息
	 */
	private List<Tab_app_topic_mockexam> queryTopicForSelection(final String juan_id,final String subjectid,final String qtypedesc){
		Tab_app_topic_mock_exam_dao tdao=new Tab_app_topic_mock_exam_dao();
		DbWorkRunner<Tab_app_topic_mock_exam_dao, List<Tab_app_topic_mockexam>> worker=new DbWorkRunner<Tab_app_topic_mock_exam_dao, List<Tab_app_topic_mockexam>>(){
			@Override
			public List<Tab_app_topic_mockexam> executeDbOperate(Tab_app_topic_mock_exam_dao dao) {
				// The SQL text comes from a string resource, so its placeholders must stay in step
				// with selectParams below.
				String sql=getString(R.string.sql_list_mockexam_topics);
				Log.e("模拟考试sql", sql);
				// The order must match the placeholders in sql_list_mockexam_topics: cat_id_2,
				// cat_id, paper id, question-type description, subject id.
				final String[] selectParams={
						getCat_id_2(),
						getCat_id(),
						juan_id,
						qtypedesc,
						subjectid
				};
				return dao.rawQuery(sql, selectParams);
			}
		};
		// Unlike loadTopicSections, exceptions are not caught here. They reach the try in
		// doInBackground and fail the whole load.
		return worker.run(getApplicationContext(), tdao);
	}
	
	/**
	 * 开启计时服务并发送开始考试事件
	 */
	public void beginTime() {
		try {
			Intent startStopWatch = new Intent();
			startStopWatch.setClass(this, MockExamStopwatchService.class);
			// The stopwatch service is started before StartExamEvent is posted.
			startService(startStopWatch);
			EventBus.getDefault().post(new StartExamEvent());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在界面上显示题目里的内容
	 */
	private void displayTopicsSheets() {
		try {
			List<MockExamTopicBrowse_fragment> pages = new ArrayList<MockExamTopicBrowse_fragment>();

			for (int i = 0; i < MockJuanCache.getCacheSize(); i++) {
				MockExamTopicBrowse_fragment apage = new MockExamTopicBrowse_fragment();
				apage.setTotal(MockJuanCache.getCacheSize());
				String tid = MockJuanCache.getTidFromPosition(i);
				// Only topics that already have an answer in MockExamCache get one preset on their
				// page.
				if (MockExamCache.isTopicAnswered(tid))							
					apage.setMyAnswer(MockExamCache.getAnswerByTid(tid));
				apage.setPos(i);	
				// Only the opening page loads at start; the others load through onPageSelected.
				if(i==getOpenedTopicpos())
					apage.setLoadOnStart(true);
				pages.add(apage);
			}
			final BaseFragmentPagerAdapter  zuotiPagerAdapter = new BaseFragmentPagerAdapter(this.getSupportFragmentManager());				
			vp_topics_pages.setOffscreenPageLimit(0);
			zuotiPagerAdapter.setFragmentPages(pages);
			vp_topics_pages.setAdapter(zuotiPagerAdapter);
			// The jump is made before the listener is attached, so it does not trigger a load.
			vp_topics_pages.setCurrentItem(getOpenedTopicpos());
			
			/*
			 * 切换页面时加载当前题目
			 */
			vp_topics_pages.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					try {
						MockExamTopicBrowse_fragment current = (MockExamTopicBrowse_fragment) zuotiPagerAdapter
								.getItem(position);
						current.loadTopicAsync(false);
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
	/**
	 * 加载试卷
	 */
	private void loadPaper(){
		// The exam is started in MockExamCache before its temporary paper id is read. An empty or
		// null id fails at once, without starting the task.
		MockExamCache.onExaminationStart(this);
		if(StringUtils.isEmpty(MockExamCache.getTemp_mockexam_juan_id())){
			/*
			 * 加载试题错误了
			 */
			loadPaperHelper.onFail("加载模式试卷失败了");
		}else{
			// The temporary id is copied into mock_juanid, which doInBackground reads back.
			MockExamCache.setMock_juanid(MockExamCache.getTemp_mockexam_juan_id());
			AsyncTask<Void, Void, Boolean> loadTask=new AsyncTask<Void, Void, Boolean>(){
				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					// On success, onFinish runs first, then the timer starts, then the pages are
					// built from the caches filled in the background.
					if(!result){
						loadPaperHelper.onFail("加载模式试卷失败了");
						return;
					}
					loadPaperHelper.onFinish();
					beginTime();//开始考试
					displayTopicsSheets();				
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					loadPaperHelper.onLoading();
				}

				@Override
				protected Boolean doInBackground(Void... params) {			
					boolean loadsuccess=false;
					try{
						
						String juanid=MockExamCache.getMock_juanid();
						List<Tab_app_topic_mockexam> selections=loadTopicSections(juanid);
						/*
						 * 初始化缓存
						 */	
						int index=0;
						for (final Tab_app_topic_mockexam tab_app_topic : selections) {
							final String subjectid=tab_app_topic.getSubject_id();
							final String qtype_desc=tab_app_topic.getQtype_desc();
							List<Tab_app_topic_mockexam> subtopics = queryTopicForSelection(juanid,subjectid,qtype_desc);			
							MockExamTopicSectionCahceEntiy selectionCache=new MockExamTopicSectionCahceEntiy();
							// A section whose topic query returns null is still added, with a
							// total of 0 and no topics.
							selectionCache.setTopicTotal(subtopics==null?0: subtopics.size());
							selectionCache.setName(qtype_desc);// 名称
							if (subtopics == null)
								MockExamCache.getSelections().add(selectionCache);
							else {
								ArrayList<TopicModel> groupmodels = new ArrayList<TopicModel>();
								for (Tab_app_topic_mockexam topicingroup : subtopics) {
									TopicModel info = new TopicModel();
									// A number or tid that is not numeric throws
									// NumberFormatException. This is caught below and the task
									// returns false.
									int number= Integer.parseInt(topicingroup.getNumber());
									info.add(
											Integer.parseInt(topicingroup.getTid()), // 编号
											number,// 在大题中的位置
											topicingroup.getQtype_desc(), 
											topicingroup.getSubject_id(), topicingroup.getQtype(),
											topicingroup.getIs_true());
									info.globalindex=index;
									index++;
									groupmodels.add(info);
									MockJuanCache.putTopicToCache(info);
									// The section records each topic's tid against its global
									// index, the same value that is stored in MockJuanCache.
									selectionCache.addTopicNo(topicingroup.getTid(), info.globalindex);
								}						
								MockExamCache.getSelections().add(selectionCache);
							}
						}					
						LoggerUtils.logInfo("=======================>试卷缓存信息:"+MockExamCache.getSelections());
						loadsuccess=true;
					}catch(Exception e){
						e.printStackTrace();
					}
					return loadsuccess;
				}
			};
			loadTask.execute();
		}
	}
	//处理交卷事件
	public void onEventMainThread(FinishExamEvent event){
		try{
			// Submitting the paper only closes this screen; no result is set.
			finish(); //单纯的结果关闭界面
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 初始化界面
	 */
	private void init(){
		try{
			// The extras must be decoded first, because needLoadPaper and the opening position
			// decide what init does next.
			decodeExtras(); //获取参数
			ViewUtils.inject(this);
			toptitle.setText(R.string.label_mockexam_header);
			// The helper must exist before loadPaper, whose failure and progress callbacks all go
			// through it.
			loadPaperHelper=new ViewLoadHelper(this,vf_topics_browse);
			if(needLoadPaper){
				loadPaper();
			}else{
				displayTopicsSheets();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 解析参数
	 */
	private void decodeExtras(){
		try{
			// Only the presence of the extra counts; its value is ignored.
			if(this.getIntent().hasExtra(EXTRA_NEED_LOAD_PAPER)){
				this.needLoadPaper=true;
			}else{
				needLoadPaper=false;
			}
			// Without this extra, the opening position stays at its initial 0.
			if(this.getIntent().hasExtra(EXTRA_OPENTOPIC_POS))
				setOpenedTopicpos(this.getIntent().getIntExtra(EXTRA_OPENTOPIC_POS, 0));
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
