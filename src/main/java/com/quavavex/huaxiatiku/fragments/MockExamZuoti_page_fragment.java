/*
 * Shows one mock-exam question, takes the user's answer and records whether it was right. LoadTask
 * looks up the question id for the current position in MockJuanCache and reads that row from the
 * profession database. On the UI thread it stores the row in topicinfo and calls displayTopic,
 * which picks a layout layer by qtype and fills the subject, case, resolve and answer views from
 * JSON columns. Each answer handler fills useranswer and calls onReplyRight or onReplyWrong, which
 * write a MockExamTopicUserAnswer to MockExamCache and replace the user's row in the record table.
 * Views are bound by xUtils injection in onActivityCreated, so loading and handlers only work
 * after it has run.
 */
package com.quavavex.huaxiatiku.fragments;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.androidquery.AQuery;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.adapter.TopicOptionsAdapter;
import com.quavavex.huaxiatiku.core.MockExamCache;
import com.quavavex.huaxiatiku.core.MockExamTopicUserAnswer;
import com.quavavex.huaxiatiku.core.MockJuanCache;
import com.quavavex.huaxiatiku.core.UserSession;
import com.quavavex.huaxiatiku.db.dao.DbWork;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_charpter_dao;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_juan_dao;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_topic_mock_exam_dao;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_user_record_dao;
import com.quavavex.huaxiatiku.db.dao.impl.TableBase;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_charpter;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_juan;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_topic_mockexam;
import com.quavavex.huaxiatiku.db.entiy.TopicAnswer;
import com.quavavex.huaxiatiku.domain.SimpleDataResp;
import com.quavavex.huaxiatiku.domain.TopicCase;
import com.quavavex.huaxiatiku.domain.TopicOptions;
import com.quavavex.huaxiatiku.domain.TopicOptionsItem;
import com.quavavex.huaxiatiku.domain.TopicResolve;
import com.quavavex.huaxiatiku.domain.TopicSubject;
import com.quavavex.huaxiatiku.ui.MyProgressDialog;
import com.quavavex.huaxiatiku.ui.ViewLoadHelper;
import com.quavavex.huaxiatiku.utils.BeanUtils;
import com.quavavex.huaxiatiku.utils.Http;
import com.quavavex.huaxiatiku.utils.ImageLoadUtils;
import com.quavavex.huaxiatiku.utils.JsonHelper;
import com.quavavex.huaxiatiku.utils.LoggerUtils;
import com.quavavex.huaxiatiku.utils.WSConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.lornedor.nickdialog.TipsToastDialog;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 做题界面
 * 
 */
public class MockExamZuoti_page_fragment extends Fragment {
	/**
	 * Child indexes into view_topic_body, so their order must match the child order in the layout.
	 * displayTopic maps qtype 1 to 4 onto them.
	 */
	public static int LAYER_SINGLE_CHOICE = 0;
	public static int LAYER_MUTIL_CHOICE = 1;
	public static int LAYER_PANDUAN = 2;
	public static int LAYER_JIANDA = 3;

	/**
	 * Both templates have two %s slots, filled in order with the chosen answer and then the
	 * correct one. The font tags only take effect when the text is rendered as HTML.
	 */
	public static String RIGHT_ANSWER_TEMPLATE = "您选择的答案是<font color='#3D9140'>%s</font>,正确答案为<font color='#3D9140'>%s</font>,<font color='#3D9140'>回答正确</font>."; 
	public static String WRONG_ANSWER_TEMPLATE = "您选择的答案是<font color='#E3170D'>%s</font>,正确答案为<font color='#3D9140'>%s</font>,<font color='#E3170D'>回答错误</font>.";
	
	/**
	 * Hidden until the current question has an answer; showErrorRecoveryButton sets its
	 * visibility.
	 */
	@ViewInject(R.id.bt_error_recovery)
	private View bt_error_recovery=null;
	 
	/**
	 * List position of the last single-choice pick, where -1 means none. showChoiceQuestionBody
	 * checks this row again whenever the options are rebuilt.
	 */
	private int singleChoicePosMemory=-1;
	/**
	 * Positions taken from the checked item ids of the last multi-choice submission. It stays null
	 * until a submission has at least one option checked.
	 */
	private int[] mutilChoiceMemory=null;
	private String judgeMemory="yes";
	
	@ViewInject(R.id.area_case)
	private View area_case=null;

	/**
	 * Current question row. LoadTask sets it on the background thread, and the reply handlers read
	 * its tid, qtype and score.
	 */
	Tab_app_juan juaninfo = null;
	// 当前作答的试题
	private Tab_app_topic_mockexam topicToAnswer = null;

	/**
	 * When true, init() starts loading as soon as the activity is created. Otherwise the owner
	 * must call loadTopicAsync itself.
	 */
	private boolean loadOnStart = false;
	/**
	 * Set in onPostExecute whether or not a question row was found.
	 */
	protected boolean hasLoaded = false;

	// 用户答案（单选或填空答案）
	private String useranswer = null;

	/**
	 * Binds the same view id as text_total_juan, so both fields refer to one TextView.
	 */
	@ViewInject(R.id.text_total_juan)
	protected TextView text_topic_total = null;

	@ViewInject(R.id.text_topic_no)
	protected TextView text_topic_no=null;
	
	@ViewInject(R.id.area_resolve)
	protected View viewResolvePart=null;
	
	public ViewLoadHelper getViewLoadHelper() {
		return topicLoadHelper;
	}

	/**
	 * Built in onActivityCreated over view_topic_wrapper unless setViewLoadHelper supplied one
	 * first. LoadTask drives its loading, finish and empty states, so it must be set before
	 * loadTopicAsync runs.
	 */
	ViewLoadHelper topicLoadHelper = null;

	// 显示试题包裹
	@ViewInject(R.id.view_single_topic_wrapper)
	protected ViewFlipper view_topic_wrapper = null;

	// 显示试题内容
	@ViewInject(R.id.view_topic_body)
	protected ViewFlipper view_topic_body = null;

	@ViewInject(R.id.text_charpter_name)
	protected TextView text_chapter_name = null;

	@ViewInject(R.id.text_total_juan)
	protected TextView text_total_juan = null;

	// 试题解析内容
	@ViewInject(R.id.text_resolve_full)
	protected TextView text_resolve = null;

	// 试题标题
	@ViewInject(R.id.text_subject)
	protected TextView text_subject = null;

	// 试题内容方式
	@ViewInject(R.id.view_subject_switcher)
	protected ViewSwitcher view_subject_switcher = null;

	// 试题标题图片
	@ViewInject(R.id.img_subject_icon)
	protected ImageView img_subject_icon = null;

	// 答案内容
	@ViewInject(R.id.text_answer)
	protected TextView text_answer = null;

	@ViewInject(R.id.view_case_content)
	protected ViewSwitcher view_case_content = null;

	@ViewInject(R.id.view_answer_content)
	protected View view_answer_content = null;

	// 大题
	@ViewInject(R.id.text_case)
	private TextView text_case = null;

	// 案例图片
	@ViewInject(R.id.img_case_diagram)
	private ImageView img_case_diagram = null;

	/**
	 * Filled only through the setters and returned by the getters; nothing else here reads them.
	 */
	protected String juandate = null;
	protected String juanname = null;
	/**
	 * pos is a zero-based index into MockJuanCache. The count on screen comes from
	 * MockJuanCache.getCacheSize, not from total.
	 */
	protected int total = 0;
	protected int pos = 0;
	/**
	 * Assigned in onPostExecute from the same row as topicToAnswer. displayTopic and the
	 * error-correction task read it.
	 */
	protected Tab_app_topic_mockexam topicinfo = null;
	protected boolean topicloaded = false;
	protected TopicSubject topicSubject = null;
	protected TopicResolve topicResolve = null;
	protected TopicAnswer topicAnswer = null;
	protected TopicCase topicCase = null;
	protected TopicOptions topicOptions = null;

	// 单选选项
	@ViewInject(R.id.view_single_choice_part)
	private ListView list_single_choice_options = null;

	// 多选选项
	@ViewInject(R.id.view_multi_choice_part)
	private ListView list_multi_choice_options = null;

	@ViewInject(R.id.radiogroup_panduan)
	private RadioGroup radiogroup_panduan = null;

	// 答案区
	@ViewInject(R.id.area_answer)
	protected View view_answer_area = null;

	// 做题区
	@ViewInject(R.id.area_topic_face)
	protected View view_topic_face = null;

	/**
	 * Hidden in onActivityCreated, because multi-choice answers are checked on every option tap
	 * through mutil_choice_opt_click.
	 */
	@ViewInject(R.id.bt_complete_mutilchoice)
	private View button_complete_mutilchoice = null;
	
	/**
	 * Sends an error-correction report for the current question without blocking the UI.
	 */
	@OnClick(R.id.bt_error_recovery)
	public void onErrorRecoveryClick(View button){
		System.out.println("========================>纠错按钮点击");
		// isRepeat is a field of the task so that doInBackground can pass the "already reported"
		// case on to onPostExecute separately from the boolean result.
		AsyncTask<Void, Void, Boolean> errorRecoveryTask=new AsyncTask<Void, Void, Boolean>() {
			MyProgressDialog mypd=null;
			boolean isRepeat=false;
			@Override
			protected void onPreExecute() {
				mypd=MyProgressDialog.showDialog(getActivity(),"处理中...");
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				// getActivity() is null once the fragment is detached, and Toast.makeText would
				// then throw. The catch keeps a late result from crashing the app.
				try{
					mypd.dismiss();
					if(result){
						Toast.makeText(getActivity(),"发送纠错信息成功.",Toast.LENGTH_LONG).show();
					}else{
						if(isRepeat){
							Toast.makeText(getActivity(),"该试题已经发送错纠错信息.",Toast.LENGTH_LONG).show();
						}
						else
							Toast.makeText(getActivity(),"发送纠错信息失败.",Toast.LENGTH_LONG).show();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				// Stays false on any exception, on a status other than 200, or when the server
				// marks the report as a repeat.
				boolean isOk=false;
				try{
					UserSession us=UserSession.newInstance(getActivity());
					List<NameValuePair> postparam=new ArrayList<NameValuePair>();
					Http http=new Http();
					postparam.add(new BasicNameValuePair("uid",us.getLoginUserId()));
					// topicinfo must already be loaded. Otherwise this throws, the catch swallows
					// it and the user sees the failure toast.
					postparam.add(new BasicNameValuePair("tid",topicinfo.getTid()));
					postparam.add(new BasicNameValuePair("cat_id",us.getCatid1()));
				    postparam.add(new BasicNameValuePair("cat_id_2",us.getCatid2()));
				    StringBuffer urlbuffer=new StringBuffer();
				    urlbuffer.append("http://203.0.113.10/ssyx/index.php/api/update/errorCorrection");
				    // The session token travels as a query parameter named by
				    // WSConstants.QUERY_USER_TOKEN, not in the posted form.
				    urlbuffer.append("?"+WSConstants.QUERY_USER_TOKEN+"="+us.getToken());
				    String respstr=http.doPost(urlbuffer.toString(), postparam);
				    SimpleDataResp resp=JsonHelper.toObject(respstr, SimpleDataResp.class);
				    // Null data counts as success. Otherwise a flag equal to the literal tested
				    // below means already reported, and any other flag means success. A missing
				    // flag throws and ends as failure.
				    if("200".equalsIgnoreCase(resp.getStatus())){
				    	if(resp.getData()==null){
				    		isOk=true;
				    	}else{
				    		if(((String)resp.getData().get("flag")).equalsIgnoreCase("flase")){ //已经发送了错纠错
				    			isRepeat=true;
				    		}else{
				    			isOk=true;
				    		}
				    	}
				    }
				}catch(Exception ex){
					ex.printStackTrace();
				}
				
				return isOk;
			}
		};
		errorRecoveryTask.execute();
		
	}
	

	

	
	public int getSingleChoicePosMemory() {
		return singleChoicePosMemory;
	}

	public void setSingleChoicePosMemory(int singleChoicePosMemory) {
		this.singleChoicePosMemory = singleChoicePosMemory;
	}

	public int[] getMutilChoiceMemory() {
		return mutilChoiceMemory;
	}

	public void setMutilChoiceMemory(int[] mutilChoiceMemory) {
		this.mutilChoiceMemory = mutilChoiceMemory;
	}

	/**
	 * Toggles the case text between 5 lines and an effectively unlimited 9000. Any height other
	 * than 5 collapses it to 5. The status label is found through an AQuery rooted at the clicked
	 * view, so it must sit inside that view.
	 */
	@OnClick(R.id.area_answer)
	public void onCaseHeaderClick(View button) {
		try {
			AQuery aq = new AQuery(button);
			if (text_case.getMaxLines() == 5) {
				text_case.setMaxLines(9000);
				aq.id(R.id.text_case_status).text("[折叠]");
			} else {
				text_case.setMaxLines(5);
				aq.id(R.id.text_case_status).text("[展开]");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sizes the list to fit every option without scrolling, at item count times the choice-row
	 * dimension. For example 4 items at 60px each gives 240px, truncated to int. The parent must
	 * be a FrameLayout, since these layout params are used.
	 */
	public void calculateOptionsHeight(ListView listview) {
		try {
			int itemtotal = listview.getAdapter().getCount();
			float listheigth = itemtotal
					* getResources().getDimension(R.dimen.height_choicequestion);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT, (int) listheigth);
			listview.setLayoutParams(lp);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void checkUserAnswer(String result) {
		try {

			switch (Integer.valueOf(topicinfo.getQtype())) {
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	//显示纠错按钮
	private void showErrorRecoveryButton(boolean init){
		try{
			// The display path (init true) shows the button only if MockExamCache already holds an
			// answer for this question, so revisiting an answered question shows it. Reply
			// handlers pass false to always show it.
			if(init){
				if(MockExamCache.isTopicAnswered(topicinfo.getTid())){//当前试题已回答
					bt_error_recovery.setVisibility(View.VISIBLE);
				}else{
					bt_error_recovery.setVisibility(View.GONE);
				}
			}else{ //设置按钮
				bt_error_recovery.setVisibility(View.VISIBLE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Called from LoadTask.onPostExecute after topicinfo is set. Any exception, including a
	 * non-numeric qtype or malformed JSON, ends in the error toast and leaves the rest unfilled.
	 */
	protected void displayTopic() {
		try {
			showErrorRecoveryButton(true);
			text_chapter_name.setText(topicinfo.getQtype_desc());

			// The total shown comes from the cached paper list, not from the total field.
			String totalMsg = String.format("一共%s题", String.valueOf(MockJuanCache.getCacheSize()));
			
			
			// pos is zero-based, so position 0 shows as question 1.
			String topicnoMsg = String.format("当前第%s题", String.valueOf(getPos() + 1));
			text_topic_total.setText(totalMsg);
			text_topic_no.setText(topicnoMsg);

			// qtype is 1 for single choice, 2 for multiple choice, 3 for true/false and 4 for
			// self-assessed answers. Any other number leaves the layer unchanged with no options
			// built.
			switch (Integer.valueOf(topicinfo.getQtype())) {
			case 1:
				view_topic_body.setDisplayedChild(LAYER_SINGLE_CHOICE);
				showChoiceQuestionBody(false);
				break;
			case 2:
				view_topic_body.setDisplayedChild(LAYER_MUTIL_CHOICE);
				showChoiceQuestionBody(true);
				break;
			case 3:
				view_topic_body.setDisplayedChild(LAYER_PANDUAN);
				showPanduanQuestionBody();
				break;
			case 4:
				view_topic_body.setDisplayedChild(LAYER_JIANDA);
				showWendaQuestionBody();
				break;
			}

			if (topicinfo != null) {
				// 显示题面
				String subjectJson = topicinfo.getQuestion();
				topicSubject = JsonHelper.toObject(subjectJson,
						TopicSubject.class);

				// 只有文本
				if (StringUtils.isEmpty(topicSubject.getUrl())) {
					text_subject.setText(topicSubject.getText());
				} else {
					view_subject_switcher.showNext();
					AQuery imgshowHelper = new AQuery(img_subject_icon);
					imgshowHelper.id(img_subject_icon).image(topicSubject.getUrl());
				}

				// 显示大题内容
				if (StringUtils.isNotEmpty(topicinfo.getMaterial())) { //有大题
					topicCase = JsonHelper.toObject(topicinfo.getMaterial(),
							TopicCase.class);
					boolean hascase = false; // 是否含有大题
					if (StringUtils.isNotEmpty(topicCase.getText())) {
						hascase = true;
						text_case.setText(topicCase.getText());
					}

					if (StringUtils.isNotEmpty(topicCase.getUrl())) {
						hascase = true;
						view_case_content.showNext();
						ImageLoadUtils.loadImageFromUrl(img_case_diagram,
								topicCase.getUrl());
					}

					if (hascase) {
						area_case.setVisibility(View.VISIBLE);
					} else { // 没有大题
						area_case.setVisibility(View.GONE);
					}
				}

				// 显示试题解析
				if (StringUtils.isNotEmpty(topicinfo.getResolve_txt())) {
					topicResolve = JsonHelper.toObject(topicinfo
							.getResolve_txt(), TopicResolve.class);
					if (StringUtils.isNotEmpty(topicResolve.getText())) {
						text_resolve.setText(topicResolve.getText());
					}
				}

				// 显示答案
				if (StringUtils.isNotEmpty(topicinfo.getAnswer())) {
					topicAnswer = JsonHelper.toObject(topicinfo.getAnswer(),
							TopicAnswer.class);
					text_answer.setText(topicAnswer.getText());
				}
			}
		} catch (Exception e) {
			TipsToastDialog.showToastDialog(getActivity(), "显示试题发生错误.", "bottom");
			e.printStackTrace();
		}
	}

	/**
	 * Injects again against the self-assessment child so the OnRadioGroupCheckedChange handler
	 * binds to the radio group inside that layer.
	 */
	private void showWendaQuestionBody() {
		try {
			view_topic_body.setDisplayedChild(LAYER_JIANDA);
			ViewUtils.inject(this, view_topic_body.getCurrentView());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showPanduanQuestionBody() {

	}

	/**
	 * Returns null, with a log line, when no paper matches or the query fails. The id goes into
	 * the where clause as written.
	 */
	public Tab_app_juan findJuanById(final String juanid) {
		Tab_app_juan juandata = null;
		try {
			Tab_app_juan_dao juandao = new Tab_app_juan_dao();
			// executeOnProfessionDB hands the DAO to this callback and returns whatever the
			// callback returns.
			DbWork<Tab_app_juan> findjuanWork = new DbWork<Tab_app_juan>() {

				@Override
				public Tab_app_juan executeDbOperate(TableBase dao) {
					Tab_app_juan findjuan = null;
					try {
						findjuan = dao.findOne("juan_id="
								+ juanid);

					} catch (Exception e) {
						e.printStackTrace();
					}
					return findjuan;
				}
			};
			juandata = juandao.executeOnProfessionDB(findjuanWork, getActivity());
			if (juandata == null) {
				LoggerUtils.logInfo("===================>试卷(" + juanid
						+ ")不存在");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return juandata;
	}

	/**
	 * Returns null if the lookup fails or finds nothing, because findCharpter.getCharpter_name()
	 * then throws into the catch.
	 */
	protected String getChaptersNameForTopic() {
		String cname = null;
		try {
			Tab_app_charpter_dao charpter_dao = new Tab_app_charpter_dao();
			DbWork<Tab_app_charpter> findCharpterWork = new DbWork<Tab_app_charpter>() {

				@Override
				public Tab_app_charpter executeDbOperate(TableBase dao) {
					String cid = topicinfo.getCharpter_id();
					Tab_app_charpter charpter = null;
					try {
						charpter = dao.findOne("charpter_id="
								+ cid);
					} catch (Exception e) {
						LoggerUtils.logError("获取章节错误", e);
					}
					return charpter;
				}
			};
			Tab_app_charpter findCharpter = charpter_dao
					.executeOnProfessionDB(findCharpterWork, getActivity());

			cname = findCharpter.getCharpter_name();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return cname;
	}

	public String getJuandate() {
		return juandate;
	}

	public String getJuanname() {
		return juanname;
	}

	protected String getLoginUserId() {

		// Builds a new UserSession on each call, so the id always reflects the current stored
		// login.
		return UserSession.newInstance(getActivity()).getLoginUserId();
	}

	public int getPos() {
		return pos;
	}

	public int getTotal() {
		return total;
	}

	public ViewFlipper getView_topic_wrapper() {
		return view_topic_wrapper;
	}

	/**
	 * Loads only when loadOnStart was set before onActivityCreated.
	 */
	protected void init() {
		if (loadOnStart) {
			loadTopicAsync(false);
		}
	}

	/**
	 * Exceptions from the DAO reach the calling reply handler, whose catch logs them. A positive
	 * is_true is stored as given, and anything else is stored as "0", so -1 becomes "0". score is
	 * always "0" and rid is a fresh random UUID.
	 */
	private void insertRecord(String my_answer, int is_true) {

		TableBase tb = new Tab_app_user_record_dao();
		tb.openProfessionDb(getActivity());

		ContentValues values = new ContentValues();
		values.put("rid", UUID.randomUUID().toString());
		values.put("tid", topicinfo.getTid());

		if (is_true > 0) {
			values.put("is_true", is_true);
			values.put("my_answer", (my_answer == null ? "" : my_answer));
		} else {
			values.put("my_answer", (my_answer == null ? "" : my_answer));
			values.put("is_true", "0");
		}

		values.put("subject_id", topicinfo.getSubject_id());
		values.put("juan_id", topicinfo.getJuan_id());
		values.put("uid", getLoginUserId());
		values.put("score", "0");

		// 每道题每个用户只保留一条作答记录
		tb.delete("tid=? and uid=?", new String[] { topicinfo.getTid(), getLoginUserId() });
		tb.insert(values);
		// Releases the database opened above.
		tb.Release();

	}

	public boolean isLoadOnStart() {
		return loadOnStart;
	}

	/**
	 * Creates a new LoadTask on every call, because an AsyncTask instance can only be executed
	 * once.
	 */
	public void loadTopicAsync(boolean loadagain) {
		LoadTask lt = new LoadTask();
		lt.execute();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// Injection has to come first, because every bound field below is null until it runs.
			// The second call also binds to the activity.
			ViewUtils.inject(this, getView());
			ViewUtils.inject(getActivity(), getView());
			button_complete_mutilchoice.setVisibility(View.GONE);
			view_answer_area.setVisibility(View.GONE);
			if (topicLoadHelper == null) {
				topicLoadHelper = new ViewLoadHelper(getActivity(),
						view_topic_wrapper);
			}
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@OnClick(R.id.area_resolve)
	public void onButtonClick(View button) {
	}

	/**
	 * Every tap on a multi-choice option grades the whole current selection at once, so each
	 * change overwrites the stored answer.
	 */
	AdapterView.OnItemClickListener mutil_choice_opt_click = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			onCompleteMutilChoiceClick();
		}
	};

	/**
	 * Checked item ids are used directly as list positions, which holds only while the adapter
	 * returns the position as the id. Grading compares the sets of marks and ignores order. For
	 * answer "ACD" with c, a and d checked, both sides hold a, c and d, so the reply is right, and
	 * "acd" is uppercased to "ACD" later.
	 */
	public void onCompleteMutilChoiceClick() {
		try {
			List<String> userSelectOpts = new ArrayList<String>();
			long[] ids = list_multi_choice_options.getCheckedItemIds();
			if (ids != null && ids.length > 0) {
				int[] selectpos=new int[ids.length];
				for(int i=0; i<ids.length;i++){
					selectpos[i]=(int) ids[i];
				}
				setMutilChoiceMemory(selectpos);
			}
			// An empty selection shows a reminder and records nothing. The stored positions are
			// kept, since they change only on a non-empty selection.
			if (ids == null || ids.length < 1) {
				TipsToastDialog.showToastDialog(getActivity(),
						getString(R.string.message_remind_nochoice), "bottom");
				return;
			}

			for (long checkid : ids) {
				TopicOptionsItem item = (TopicOptionsItem) list_multi_choice_options
						.getItemAtPosition((int) checkid);
				userSelectOpts.add(item.getMark().toLowerCase());
			}
			String rightAnswer = topicAnswer.getText();
			view_answer_content.setVisibility(View.VISIBLE);

			List<String> rightOptions = new ArrayList<String>();
			// Each character of the answer text is one option mark, so the answer must be letters
			// with no separators.
			char[] optmarks = rightAnswer.toCharArray();
			for (int i = 0; i < optmarks.length; i++) {
				rightOptions.add(String.valueOf(optmarks[i]).toLowerCase());
			}

			useranswer = StringUtils.join(userSelectOpts.iterator(), "");
			if (CollectionUtils.isEqualCollection(rightOptions, userSelectOpts)) {
				onReplyRight();
			} else {
				onReplyWrong();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@OnClick(R.id.bt_complete_panduan)
	public void onCompletePanduan(View button) {
		// Any checked id other than radio_yes, including -1 when nothing is checked, counts as
		// PANDUAN_NO. The match compares the constant's string form with the answer text.
		try {
			int checkedid = radiogroup_panduan.getCheckedRadioButtonId();
			String rightAnswer = topicAnswer.getText();

			int useransercode = 0;
			if (checkedid == R.id.radio_yes) {
				useransercode = Tab_app_topic_mockexam.PANDUAN_YES;
			} else {
				useransercode = Tab_app_topic_mockexam.PANDUAN_NO;
			}
			useranswer = String.valueOf(useransercode);

			boolean isright = (String.valueOf(useransercode).equalsIgnoreCase(rightAnswer));

			if (isright) {
				onReplyRight();
			} else {
				onReplyWrong();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The user grades themselves. radio_hui counts as right, and the other two are wrong and store
	 * SUBJECTIVITY_NO_CLEAR. An unmatched id such as -1 keeps the previous useranswer and takes
	 * the wrong path.
	 */
	@OnRadioGroupCheckedChange(R.id.radiogroup_jianda)
	public void onCompleteWenda(RadioGroup group, int checkedId) {
		boolean answerRight = false;
		try {
			switch (checkedId) {
			case R.id.radio_hui:
				answerRight = true;
				useranswer = String.valueOf(Tab_app_topic_mockexam.SUBJECTIVITY_CLEAR);
				break;
			case R.id.radio_luedong:
				answerRight = false;
				useranswer = String.valueOf(Tab_app_topic_mockexam.SUBJECTIVITY_NO_CLEAR);
				break;
			case R.id.radio_buihui:
				answerRight = false;
				useranswer = String.valueOf(Tab_app_topic_mockexam.SUBJECTIVITY_NO_CLEAR);
				break;
			}
			if (answerRight) {
				onReplyRight();
			} else {
				onReplyWrong();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the root's layout_ attributes from the XML are not applied.
		return inflater.inflate(R.layout.fragmeng_mockexam_zuoti_page, null);
	}

	@Override
	public void onDetach() {
		System.out.println("======================>正在离开上一当题");
		super.onDetach();
	}

	/**
	 * onReplyWrong first writes a SCORE_NO record. The second insertRecord deletes that row and
	 * leaves SCORE_LUIDONG, while the cache entry stays marked wrong.
	 */
	public void onReplyLuiDong() {
		try {
			showErrorRecoveryButton(false);
			onReplyWrong();
			insertRecord(useranswer,
					Tab_app_topic_mockexam.SCORE_LUIDONG);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The answer is cached and written in uppercase. If useranswer is still null, this throws
	 * after the button is shown and before anything is saved.
	 */
	public void onReplyRight() {
		try {
			showErrorRecoveryButton(false);
			String tid = topicToAnswer.getTid();
			boolean isRight = true;

			useranswer = useranswer.toUpperCase();
			String qtype = topicToAnswer.getQtype();
			saveAnswerToCache(tid, useranswer, isRight, qtype);
			insertRecord(useranswer, Tab_app_topic_mockexam.SCORE_YES);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Mirrors onReplyRight with isRight false and SCORE_NO. The same null useranswer case stops it
	 * before saving.
	 */
	public void onReplyWrong() {
		try {
			showErrorRecoveryButton(false);
			useranswer = useranswer.toUpperCase();
			String tid = topicToAnswer.getTid();
			boolean isRight = false;
			useranswer = useranswer.toUpperCase();
			String qtype = topicToAnswer.getQtype();
			
			saveAnswerToCache(tid, useranswer, isRight, qtype);

			insertRecord(useranswer, Tab_app_topic_mockexam.SCORE_NO);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Toggles the resolve text between 3 lines and 1000. Any height other than 3 collapses it to
	 * 3.
	 */
	@OnClick(R.id.text_resolve_full)
	public void onResolveTitleClick(View titleview) {
		try {
			if (text_resolve.getMaxLines() == 3) {
				text_resolve.setMaxLines(1000);
			} else {
				text_resolve.setMaxLines(3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The tapped option's mark is compared with the answer text ignoring case, so the answer must
	 * be a single letter. For example position 1 has mark "b" and matches answer "B".
	 */
	@OnItemClick(R.id.view_single_choice_part)
	public void onSingleChoiceItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		try {
			view_answer_content.setVisibility(View.VISIBLE);
			TopicOptionsItem item = (TopicOptionsItem) list_single_choice_options
					.getItemAtPosition(position);
			setSingleChoicePosMemory(position);
			useranswer = item.getMark().toUpperCase();

			if (item.getMark().equalsIgnoreCase(topicAnswer.getText())) {
				onReplyRight();
			} else {
				onReplyWrong();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * NumberUtils.toInt returns 0 for a null or non-numeric score, so "2.5" is saved as 0.
	 */
	private void saveAnswerToCache(String tid, String answerContent,
			boolean isRight, String qtype) {
		try{
		MockExamTopicUserAnswer answerEntiy=new MockExamTopicUserAnswer();
		answerEntiy.setTid(tid);
		answerEntiy.setRight(isRight);
		answerEntiy.setContent(answerContent);
		answerEntiy.setQtype(qtype);
		answerEntiy.setScore(org.apache.commons.lang3.math.NumberUtils.toInt(topicToAnswer.getScore()));
		MockExamCache.saveAnswerToCache(tid, answerEntiy);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	public void setJuandate(String juandate) {
		this.juandate = juandate;
	}

	public void setJuanname(String juanname) {
		this.juanname = juanname;
	}

	public void setLoadOnStart(boolean loadOnStart) {
		this.loadOnStart = loadOnStart;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setView_topic_wrapper(ViewFlipper view_topic_wrapper) {
		this.view_topic_wrapper = view_topic_wrapper;
	}

	public void setViewLoadHelper(ViewLoadHelper viewLoadHelper) {
		this.topicLoadHelper = viewLoadHelper;
	}

	/**
	 * The multi-choice list is found by id. The single-choice list is the current child, which
	 * relies on displayTopic having just shown LAYER_SINGLE_CHOICE.
	 */
	protected void showChoiceQuestionBody(boolean ismutil) {
		try {
			ListView optionsView = null;
			if (ismutil) {
				optionsView = (ListView) view_topic_body
						.findViewById(R.id.view_multi_choice_part);
				optionsView.setOnItemClickListener(mutil_choice_opt_click);
			} else {
				optionsView = ((ListView) view_topic_body.getCurrentView());
			}

			TopicOptions options = JsonHelper.toObject(topicinfo
					.getOption(), TopicOptions.class);
			// Option properties a to g are read in order and reading stops at the first null, so
			// options must be contiguous. With a, b and d present only a and b appear. Marks are
			// stored lowercase.
			String[] optionkeys = "a,b,c,d,e,f,g".split(",");
			List<TopicOptionsItem> optionsItems = new ArrayList<TopicOptionsItem>();
			for (String optKey : optionkeys) { 
				Object optionValue = BeanUtils.getProperty(options, optKey);
				if (optionValue == null) {
					break;
				} else {
					TopicOptionsItem optitem = (TopicOptionsItem) optionValue;
					optitem.setMark(optKey);
					optionsItems.add(optitem);
				}
			}

			TopicOptionsAdapter adapter = new TopicOptionsAdapter(
					1, optionsItems);
			optionsView.setAdapter(adapter);
			
			//如果做过选择，显示用户回答
			if(getSingleChoicePosMemory()>-1 && !ismutil){
				optionsView.setItemChecked(getSingleChoicePosMemory(), true);
			}
			if(ismutil && getMutilChoiceMemory()!=null){
				for(int selectpos: getMutilChoiceMemory()){
					optionsView.setItemChecked(selectpos, true);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 错误回答动画
	public void showReplyWrongEffect() {
		try {
			Animation shake = AnimationUtils.loadAnimation(getActivity(),
					R.anim.shake);
			view_topic_face.startAnimation(shake);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.tv_resolve_click)
	public void toggleResolveClick(View bt) {
		try {
			// The resolve area starts as the layout defines it, and each tap flips it between
			// visible and gone.
			if (viewResolvePart.getVisibility() == View.GONE) {
				viewResolvePart.setVisibility(View.VISIBLE);
			} else {
				viewResolvePart.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the question for pos off the UI thread and then fills the views. onPreExecute needs
	 * topicLoadHelper to be non-null. The DAO is released in finally even if the query throws.
	 */
	class LoadTask extends AsyncTask<Void, Void, Tab_app_topic_mockexam> {

		@Override
		protected Tab_app_topic_mockexam doInBackground(Void... params) {
			Tab_app_topic_mockexam topic = null;
			Tab_app_topic_mock_exam_dao dao=null;
			try {
				dao = new Tab_app_topic_mock_exam_dao();
				dao.openProfessionDb(getActivity());
				// The question id comes from MockJuanCache by position, so the cache must be
				// filled before loading starts.
				String tid = MockJuanCache
						.getTidFromPosition(getPos());
				String where = "tid=" + tid;
				topic = dao
						.findOne(where);
				topicToAnswer=topic;
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(dao!=null){
					dao.Release();
				}
			}
			return topic;
		}

		@Override
		protected void onPostExecute(Tab_app_topic_mockexam result) {
			LoggerUtils.logInfo("=================>模考试题加载完毕");
			try {
				hasLoaded = true;
				// A null row, from a missing id or a failed query, shows the empty state and never
				// reaches displayTopic.
				if (result != null) {
					topicLoadHelper.onFinish();
					topicinfo = result;
					displayTopic();

				} else {
					topicLoadHelper.onEmpty();
				}
			} catch (Exception e) {
				LoggerUtils.logError("加载试题错误", e);
			}

		}

		@Override
		protected void onPreExecute() {
			topicLoadHelper.onLoading();
		}
	}
}
