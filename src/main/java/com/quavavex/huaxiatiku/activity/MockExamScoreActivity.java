/*
 * Shows the result of a finished mock exam, working only from the answers, sections and paper id
 * held in MockExamCache. onCreate calls init, which binds the views, reads the save flag from the
 * Intent, and may start a background task that stores an exam record. It then starts one task that
 * computes the score, correct rate and paper name and builds the answer-card grid, and another
 * that posts the score to a server for the average score and the share of students beaten. Tapping
 * a topic number in the grid opens MockExamExplainMain at that topic's global index.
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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavavex.huaxiatiku.AppConfig;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.adapter.TopicGridAdapter;
import com.quavavex.huaxiatiku.core.BaseActivity;
import com.quavavex.huaxiatiku.core.MockExamCache;
import com.quavavex.huaxiatiku.core.MockExamPaperAnswerStore;
import com.quavavex.huaxiatiku.core.MockExamTopicNoCacheEntiy;
import com.quavavex.huaxiatiku.core.MockExamTopicSectionCahceEntiy;
import com.quavavex.huaxiatiku.core.MockExamTopicUserAnswer;
import com.quavavex.huaxiatiku.core.UserSession;
import com.quavavex.huaxiatiku.db.dao.DbWorkRunner;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_mockexam_record_dao;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_mockjuan_dao;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_exam_record;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_mock_juan;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_topic_mockexam;
import com.quavavex.huaxiatiku.domain.ChaptersHeaderItem;
import com.quavavex.huaxiatiku.domain.ExamAvgResp;
import com.quavavex.huaxiatiku.domain.TopicNoItem;
import com.quavavex.huaxiatiku.events.UploadExamRecordEvent;
import com.quavavex.huaxiatiku.fragments.OnTopicNoClickListener;
import com.quavavex.huaxiatiku.ui.ViewLoadHelper;
import com.quavavex.huaxiatiku.utils.DeviceUtils;
import com.quavavex.huaxiatiku.utils.Http;
import com.quavavex.huaxiatiku.utils.JsonHelper;
import com.quavavex.huaxiatiku.utils.UiUtils;
import com.tonicartos.widget.stickygridheaders.PullToRefreshStickHeaderGridView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements OnTopicNoClickListener so that grid taps, routed through onTopicNoClickListener, end
 * in clickTopicNo.
 */
public class MockExamScoreActivity extends BaseActivity implements OnTopicNoClickListener
{

	//true 保存到考试记录
	//false 则只是仅仅查看成绩
	public static String EXTRA_KEY_SAVE_EXAMRECORD="save_exam_record";
	
	/**
	 * Overwritten by decodeExtras in init. When the Intent has no extra it stays true, so a record
	 * is saved by default.
	 */
	public boolean saveExamRecord=true;
	
	@ViewInject(R.id.text_paper_name)
    private TextView text_paper_name = null;
	@ViewInject(R.id.text_goal)
    private TextView text_goal = null;
	@ViewInject(R.id.text_total_score)
    private TextView text_total_score = null;
	@ViewInject(R.id.text_avg_goal)
    private TextView text_avg_goal = null;
	
	@ViewInject(R.id.text_exceed_student)
    private TextView text_exceed_student = null;
	@ViewInject(R.id.text_assignment_time)
    private TextView text_assignment_time = null;
	@ViewInject(R.id.text_right_scale)
    private TextView text_right_scale = null;
	
	/**
	 * Its adapter is attached only in checkAsync's onPostExecute, after the background step has
	 * built it.
	 */
	@ViewInject(R.id.grid_mockexam_answercard)
    private PullToRefreshStickHeaderGridView grid_answers = null;
	
	@ViewInject(R.id.top_title)
    private TextView text_title = null;
	
	 @ViewInject(R.id.vf_mockexam_answer)
	   private ViewFlipper vf_mockexam_answer=null;

	
	/**
	 * Built on the background thread by displayTopicDatas and handed to the grid on the UI thread
	 * afterwards.
	 */
	TopicGridAdapter adapter = null;

    /**
     * Created in init before checkPaper, because checkAsync's onPreExecute calls onLoading on it
     * straight away.
     */
    ViewLoadHelper loadHelper =null;
	
	
    private AdapterView.OnItemClickListener onTopicNoClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemview, int pos, long itemid)
        {
            Log.i("uidebug", "==============>试题题号点击:" + pos);
            try
            {
                
                // Relies on each grid item view carrying its TopicNoItem as its tag. A failed cast
                // or a null tag is caught and logged below, so the tap is ignored.
                TopicNoItem clickTopic = (TopicNoItem) itemview.getTag();
                
                MockExamScoreActivity.this.clickTopicNo(clickTopic);
               
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
	
	
	/**
	 * <pre>
	 * 获取考试的平均分和超出的学生百分比
	 * </pre>
	 */
	public void calculateExamAvgScore()
	{
		// Recomputes the score from the cache in the background, posts it with the paper id as
		// form fields, and parses the JSON reply into ExamAvgResp.
		AsyncTask<Void, Void, ExamAvgResp> callTask = new AsyncTask<Void, Void, ExamAvgResp>()
        {
		
            @Override
            protected void onPreExecute()
            {
            	
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(ExamAvgResp resp)
            {
                try
                {
                    // A null response means the request or the JSON parsing threw in
                    // doInBackground, because resp is left null in that case.
                    if (resp==null)
                    {
                        Toast.makeText(MockExamScoreActivity.this, "统计考试排行信息失败.", 3000).show();
                    }
                    else
                    {
                        // Only a status equal to "200", compared without case, fills the average
                        // and beat labels. Any other status is shown in the toast.
                        if ("200".equalsIgnoreCase(resp.getStatus())){
                        	
                        	 MockExamScoreActivity.this.text_avg_goal.setText(resp.getData().getAvg());
                             
                             MockExamScoreActivity.this.text_exceed_student.setText(resp.getData().getBeat());
                        } 
                        else{
                        	
                        	 Toast.makeText(MockExamScoreActivity.this, "统计考试排行信息失败:" + resp.getStatus(), 3000).show();
                        }
                       
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
			protected ExamAvgResp doInBackground(Void... voids) {
				ExamAvgResp resp=null;
				try {
					// Uses the same calculation as checkAsync, so the score sent to the server
					// matches the one shown on screen.
					String score=""+calculatePaperScore();
					//考试卷ID
					String juan_id=MockExamCache.getMock_juanid();
					Http http=new Http();
					List<NameValuePair>  params=new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("score", score));
					params.add(new BasicNameValuePair("juan_id", juan_id));
					String resptext=http.doPost("http://203.0.113.10/exam/index.php/api/updateMockexam/getaverage", params);
					resp=JsonHelper.toObject(resptext, ExamAvgResp.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return resp;
			}
        };

        callTask.execute();
	}
	
	/**
	 * 
	 *<pre>
	 *    从Intent解析 extras
	 *</pre>
	 */
	public void decodeExtras()
	{
		try {
			// Defaults to true, which keeps the save behaviour when the caller passes no extra.
			setSaveExamRecord(getIntent().getBooleanExtra(EXTRA_KEY_SAVE_EXAMRECORD, true));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 setContentView(R.layout.activity_exam_score);
		 
		 init();
		
		
	}

	 @OnClick(R.id.header_left_back_btn)
	   public void onBackClick(View button)
	   {
	       onBackPressed();
	   }
	 
	 public void checkAsync(){
		AsyncTask<Void, Void, Boolean> checkTask = new AsyncTask<Void, Void, Boolean>()
        {
			// These fields are set in doInBackground and read in onPostExecute. AsyncTask makes
			// the background writes visible to the UI thread.
			private String score=null;
			private String rightscale=null;
			private String juanName=null;
		
			
            @Override
            protected void onPreExecute()
            {
            	
                super.onPreExecute();
                
                loadHelper.onLoading();
            }

            @Override
            protected void onPostExecute(Boolean result)
            {
                super.onPostExecute(result);
                try
                {
                    // The result is false only if something threw before loadsuccess was set. In
                    // that case the load helper shows the failure text instead of the results.
                    if (!result)
                    {
                        loadHelper.onFail("计算成绩发生错误");
                    }
                    else
                    {
                        loadHelper.onFinish();
                        
                        MockExamScoreActivity.this.text_goal.setText(score);
                        MockExamScoreActivity.this.text_right_scale.setText(rightscale);
                        MockExamScoreActivity.this.text_assignment_time.setText("交卷时间" + " " + getAssignmentTime());
                        MockExamScoreActivity.this.text_paper_name.setText(juanName);
                        MockExamScoreActivity.this.grid_answers.setAdapter(adapter);
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        
            @Override
            protected Boolean doInBackground(Void... voids)
            {
                boolean loadsuccess = false;
                try
                {
                    
                	// calculatePaperScore and calculatePaperRightScale catch their own exceptions
                	// and return what they have computed so far. getJuanName returns null on
                	// failure, so these calls seldom stop the task.
                	score=""+calculatePaperScore();
                	
                	rightscale=""+calculatePaperRightScale()+"%";
                	
                	//paper name
                	 juanName=getJuanName();
                	 loadsuccess=true;
                	 
			
        			 displayTopicDatas();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                return loadsuccess;
            }
        };

        checkTask.execute();
	 }
	 
	 /**
	 * 
	 *<pre>
	 *    获取当前试卷名称
	 *</pre>
	 * @return
	 */
	private String getJuanName(){
		 String juanName=null;
		 
		 try
			{
			    // The runner passes a fresh mock-paper DAO to executeDbOperate. The SQL comes from
			    // a string resource formatted with the current paper id, and only the juan_name
			    // column of the result is read.
			    DbWorkRunner<Tab_app_mockjuan_dao, String> dbWorkRunner = new DbWorkRunner<Tab_app_mockjuan_dao, String>()
			    {
			        @Override
			        protected String executeDbOperate(Tab_app_mockjuan_dao dao)
			        {
			            String juanid=MockExamCache.getMock_juanid();
			            String sql=String.format(getString(R.string.sql_getmockjuanname_byid),juanid);
			            return dao.queryColValue(sql, "juan_name");
			        }
			    };

			    juanName =dbWorkRunner.run(MockExamScoreActivity.this, new Tab_app_mockjuan_dao());

			}
			catch (Exception e)
			{
			    e.printStackTrace();
			}
		 
		 return juanName;
	}
	 /**
	 * 
	 *<pre>
	 *     获取试卷交卷时间
	 *</pre>
	 * @return
	 */
	private String getAssignmentTime(){
		String assignmentTime=null;
		
		try {
 			// Formats the submission time from the cache as year-month-day hour:minute:second. If
 			// formatting throws, null is returned.
 			assignmentTime=DateFormatUtils.format(MockExamCache.getAssignment_time(),"yyyy-MM-dd HH:mm:ss");
		} catch (Exception e) {
 			e.printStackTrace();
		}
		
		return assignmentTime;
	}
	 
	 public void displayTopicDatas() throws Exception
	    {

	        // Topics from every section are flattened into one list, with a parallel list of
	        // section headers. TopicGridAdapter uses the headers' topic totals to group the flat
	        // list under sticky headers.
	        List<TopicNoItem> alltopics = new ArrayList<TopicNoItem>();
	        List<ChaptersHeaderItem> headerItems = new ArrayList<ChaptersHeaderItem>();
	        List<MockExamTopicSectionCahceEntiy> selections = MockExamCache.getSelections();
	        //遍历各个section
	        for (MockExamTopicSectionCahceEntiy selection : selections)
	        {

	            ChaptersHeaderItem header = new ChaptersHeaderItem();

	            // Null or empty sections are skipped before a header is added or any topics are
	            // appended, so headers and topics stay in step.
	            if (selection == null || selection.isEmpty())
	                continue;
	            //设置Section的名称
	            header.setChapterlabel(selection.getName());
	            //设置Section题数,以便于计算总的题数
	            header.setTopictotal(selection.getTopicTotal());
	            headerItems.add(header);

	            //显示Section的下面的题号
	            displaySelectionMember(selection, alltopics);
	        }

	        adapter = new TopicGridAdapter(MockExamScoreActivity.this, alltopics, headerItems);
	        adapter.setTopics(alltopics);
	        adapter.setChapters(headerItems);
	        
	    }
	 
	 /**
	 * 
	 *<pre>
	 *   每个section 试卷grid设值
	 *</pre>
	 * @param selection
	 * @param alltopics
	 */
	private void displaySelectionMember(MockExamTopicSectionCahceEntiy selection, List<TopicNoItem> alltopics)
	 {

	     for (MockExamTopicNoCacheEntiy topicno : selection.getTopicNos())
	     {

	         TopicNoItem item = new TopicNoItem();
	         //设置题号的名称，先转int
	         int topicnolabel = (int) topicno.getGlobeIndex() + 1;
	         item.setTopicno(topicnolabel);
	         //用户答完题时，设值用户答题的情况
	         if (MockExamCache.isTopicAnswered(topicno.getTid())){
	        	
	          	 // is_true is set only when the topic is marked answered and an answer object
	          	 // exists. Unanswered topics keep it unset, which lets the grid tell them apart.
	          	 MockExamTopicUserAnswer answer=MockExamCache.getAnswerByTid(topicno.getTid());
		           	  if (answer != null)
		             {
		           		  
		             	 if(answer.isRight()){
		             		 item.setIs_true(Tab_app_topic_mockexam.SCORE_YES+"");
		             	 }else{
		             		 item.setIs_true(Tab_app_topic_mockexam.SCORE_NO+"");
		             	 }
		            	 
		             }
	        }
	         // Every item gets the status "normal". The grid colours it by is_true only.
	         item.setStatus("normal");
	         //引用的是题号的 globIndex
	         item.setPos((int) topicno.getGlobeIndex());
	         // The topic id is kept as uid, so the item can be matched back to its cached answer.
	         item.setUid(topicno.getTid());
	         alltopics.add(item);

	     }


	 }
	 
	 /**
	 * 
	 *<pre>
	 *        计算并获取考试正确率
	 *</pre>
	 * @return
	 */
	private int calculatePaperRightScale(){
		int scale=0;
		float rightCount=0;
		
		try {
			  List<MockExamTopicUserAnswer> answers=MockExamCache.getAllAnswers();
			  
			  if (!answers.isEmpty()){
				  
				  // The denominator is the number of stored answers, not the number of topics on
				  // the paper. Float division avoids integer truncation: 7 right out of 9 gives
				  // 7/9*100 = 77.8, which rounds to 78.
				  float total=answers.size();
				  
				  for(MockExamTopicUserAnswer oneTopicAnswer:answers){
					  
					  if (oneTopicAnswer.isRight()){
						  
						  rightCount++;
					  }
				  }
				  
				  //乘以一百，以便计算出百分制的正确率
				  
				  scale=Math.round((rightCount/total)*100);
				  
			    }else{
			    	scale=0;
			    }
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return scale ;
	}
	/**
	 * 
	 *<pre>
	 *      计算并获取考试分数
	 *</pre>
	 * @return
	 */
	private int calculatePaperScore(){
		int score=0;
		
		try {
			
			
			   List<MockExamTopicUserAnswer> answers=MockExamCache.getAllAnswers();
			  
			  for(MockExamTopicUserAnswer oneTopicAnswer:answers){
				  
				  if (oneTopicAnswer.isRight()){
					  // Only correct answers add their own score. For example, three correct
					  // answers worth 2, 2 and 5 give 9, and wrong answers add nothing. If the
					  // loop throws partway, the partial sum is returned.
					  score+=oneTopicAnswer.getScore();
				  }
			  }
		} catch (Exception e) {
			 
			e.printStackTrace();
		}
		
		 
		
		return score;
	}
	 
	 /**
	 * 
	 *<pre>
	 *     验算试卷
	 *</pre>
	 */
	public void checkPaper()
	 {
		 
		 // Only starts the asynchronous check. Results reach the views later, in checkAsync's
		 // onPostExecute.
		 checkAsync();
		 
	 }
	 
	 
	 /**
	 * 
	 *<pre>保存用户答案到临时目录下的json文件</pre>
	 * @return
	 */
	public File saveUserAnswers(){
		
		 File saveTo=null;
		
		try {
			 
			    //缓存文件名格式:时间戳_paper_answer.json
				String cacheFileName=System.currentTimeMillis()+"_paper_answer.json";
				
				saveTo= new File(AppConfig.getTempDirFolder(),cacheFileName);
				
				if (!saveTo.exists()){
					saveTo.createNewFile();
				}
	 
				// The snapshot holds the paper id, the finish time, the section structure and the
				// raw user answers. This is enough to rebuild the answer card later from the file
				// alone.
				MockExamPaperAnswerStore cacheStore=new MockExamPaperAnswerStore();
				
				cacheStore.setJuan_id(MockExamCache.getMock_juanid());
				cacheStore.setFinishTime(MockExamCache.getAssignment_time());
				cacheStore.setSelections(MockExamCache.getSelections());
				cacheStore.setAnswers(MockExamCache.getUseranswer());
				
				JsonHelper.saveObjectToJsonFile(cacheStore, saveTo);
			 
		} catch (Exception e) {
			 
			e.printStackTrace();
		}
		
		// Returns the File object once it has been built, even if writing the JSON then threw.
		return saveTo;
	}
	
	/**
	 * 
	 *<pre>
	 * 保存考试记录
	 *</pre>
	 */
	public void saveRecord(){
		AsyncTask<Void, Void, Boolean> saveTask = new AsyncTask<Void, Void, Boolean>()
        {
           
            @Override
            protected void onPostExecute(Boolean result)
            {
                // Success is reported with a toast. Failures are only logged, so the user sees
                // nothing in that case.
                if (result) {
                    Toast.makeText(MockExamScoreActivity.this, "已经成功保存考试记录。", 2000).show();
                }
            	super.onPostExecute(result);
               
            }

            @Override
            protected void onPreExecute()
            {
            	
                super.onPreExecute();
               
            }

            @Override
            protected Boolean doInBackground(Void... voids)
            {
                boolean isSave = false;
                try
                {
                	
                	// Runs entirely in the background. It reads the paper name from the profession
                	// database, builds the record, writes the answer file, saves the record and
                	// then posts the upload event.
                	UserSession us=UserSession.newInstance(MockExamScoreActivity.this);
                	
                	System.out.println("==========================>保存考试记录");
                	
                	String juan_name=null;
                	Tab_app_mockjuan_dao md=new Tab_app_mockjuan_dao();
                	md.openProfessionDb(MockExamScoreActivity.this);
                	// The where clause is built by appending the cached paper id to "juan_id=".
                	Tab_app_mock_juan juan=md.findOne("juan_id="+MockExamCache.getMock_juanid());
                	 juan_name=juan.getJuan_name();
                	
                	// One timestamp feeds both the round id and finishtime, so the two always
                	// agree for the same record.
                	String updateTime=""+System.currentTimeMillis();
                	Tab_app_mockexam_record_dao rdao=new Tab_app_mockexam_record_dao(MockExamScoreActivity.this, null);
                	
                	Tab_app_exam_record data=new Tab_app_exam_record();
                	
                	   // The round id combines the device id, the logged-in user id, the paper id
                	   // and the timestamp. Two saves of the same paper therefore get different
                	   // ids.
                	   String round_id=Tab_app_exam_record.generateRoundId(DeviceUtils.getDeviceId(getApplicationContext()), us.getLoginUserId(), MockExamCache.getMock_juanid(), updateTime);
                	
                	data.setRound_id(round_id);
                	data.setCat_id_1(getCat_id());
                	
                	
                	data.setRound_id(round_id);
                	data.setCat_id_2(getCat_id_2());
                	data.setJuan_id(MockExamCache.getMock_juanid());
                	data.setPaper_name(juan_name);
                	data.setUserid(us.getLoginUserId());
                	data.setScore(calculatePaperScore());
                	data.setUsetime(MockExamCache.getExam_use_time());
                	//finishtime 以毫秒为单位的时间戳保存
                	 
                	data.setFinishtime(Long.parseLong(updateTime));
                   
                	// The record stores only the absolute path of the JSON snapshot, not the
                	// answers themselves.
                	File savefile=  saveUserAnswers();
                	data.setUserAnswer(savefile.getAbsolutePath());
                	
                	rdao.save(data);
                	// isSave is set right after the database save. An exception raised while
                	// posting the event below does not change the reported result.
                	isSave = true;
                	
                	
                	//发布考试记录保存事件(触发: "上传考试记录"操作)
	               	UploadExamRecordEvent upEvent=new UploadExamRecordEvent();
	               	
	               	upEvent.setAddData(data);
	           		
	           		  // Posted from the background thread, carrying the saved record. Subscribers
	           		  // to UploadExamRecordEvent react to it.
	           		  EventBus.getDefault().post(upEvent);
                	
                	
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                return isSave;
            }
        };

        saveTask.execute();
	}
	
	
	/**
	 *
	 * <pre>
	 *      生成考试结果，生成考试架构树
	 * </pre>
	 */
	private void init()
	{
	    try
	    {
	        //      注解module
	        ViewUtils.inject(this);
	        
	        decodeExtras();
	        
	        // The save task computes its own score and file, so it does not depend on checkPaper
	        // finishing first.
	        if (isSaveExamRecord()){
	        	saveRecord();
	        }
	        
	        text_title.setText(R.string.label_mockexam_report_header);

	        
	        
	    	 loadHelper=new ViewLoadHelper(MockExamScoreActivity.this,vf_mockexam_answer);
	         //grid_answers 题目列表的样式
	         grid_answers.getRefreshableView().setSelector(R.color.default_list_item_click_color);
	         
	         // Taps reach clickTopicNo through this listener, which reads the TopicNoItem from the
	         // tapped view's tag.
	         grid_answers.setOnItemClickListener(onTopicNoClickListener);
	         
	         //验算用户答题正确率
	        checkPaper();
	        
	        //获取平均分和考试超出的人数百分比
	        calculateExamAvgScore();
	        
	    } catch (Exception e)
	    {
	        e.printStackTrace();
	    }

	}

	public boolean isSaveExamRecord() {
		return saveExamRecord;
	}

	public void setSaveExamRecord(boolean saveExamRecord) {
		this.saveExamRecord = saveExamRecord;
	}

	@Override
	public void clickTopicNo(TopicNoItem topicNoItem) {
		try
		{
			
		    // pos holds the zero-based global index, not the one-based label shown in the grid.
		    int topicIndex=topicNoItem.getPos();
		   	 	    Map<String, Serializable> params = new HashMap<String, Serializable>();
		       // The explanation screen receives the index under EXTRA_OPENTOPIC_POS and opens at
		       // that topic.
		       params.put(MockExamExplainMain.EXTRA_OPENTOPIC_POS, topicIndex);
		        UiUtils.actionOpenActivity(this, MockExamExplainMain.class, params);
			}
			catch (Exception e)
			{
			    e.printStackTrace();
			}
	}

}
