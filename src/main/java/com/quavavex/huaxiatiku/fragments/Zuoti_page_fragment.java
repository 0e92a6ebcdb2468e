/*
 * Shows one exam topic, chosen by position, and records the current user's answer to it. Setup
 * runs in this order: onActivityCreated injects the views and calls init, which starts a LoadTask
 * only when loadOnStart was set beforehand. The task reads the topic id from JuanCache at pos,
 * loads the topic row and the user's last record off the UI thread, then calls displayTopic.
 * displayTopic picks a body layer by question type, parses the JSON fields and replays any earlier
 * answer. The answer handlers compare the input with topicAnswer, show an HTML verdict and call
 * insertRecord, so they rely on displayTopic having parsed the answer first.
 */
package com.quavavex.huaxiatiku.fragments;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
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
import com.quavavex.huaxiatiku.core.JuanCache;
import com.quavavex.huaxiatiku.core.UserSession;
import com.quavavex.huaxiatiku.db.dao.DbWork;
import com.quavavex.huaxiatiku.db.dao.DbWorkRunner;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_charpter_dao;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_juan_dao;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_topic_old_exam_dao;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_user_record_dao;
import com.quavavex.huaxiatiku.db.dao.impl.TableBase;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_charpter;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_juan;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_topic_oldexam;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_user_record;
import com.quavavex.huaxiatiku.db.entiy.TopicAnswer;
import com.quavavex.huaxiatiku.domain.TopicCase;
import com.quavavex.huaxiatiku.domain.TopicOptions;
import com.quavavex.huaxiatiku.domain.TopicOptionsItem;
import com.quavavex.huaxiatiku.domain.TopicResolve;
import com.quavavex.huaxiatiku.domain.TopicSubject;
import com.quavavex.huaxiatiku.events.DisplayJuanInfoEvent;
import com.quavavex.huaxiatiku.ui.ViewLoadHelper;
import com.quavavex.huaxiatiku.utils.BeanUtils;
import com.quavavex.huaxiatiku.utils.ImageLoadUtils;
import com.quavavex.huaxiatiku.utils.JsonHelper;
import com.quavavex.huaxiatiku.utils.LoggerUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.lornedor.nickdialog.TipsToastDialog;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class Zuoti_page_fragment extends Fragment implements PageLeaveListener {
	
	/**
	 * Child indices of view_topic_body. displayTopic maps qtype 1 to 0, 2 to 1, 3 to 2 and 6 to 3;
	 * any other qtype leaves the shown child as it was.
	 */
	public static int LAYER_SINGLE_CHOICE = 0;
	public static int LAYER_MUTIL_CHOICE = 1;
	public static int LAYER_PANDUAN = 2;
	public static int LAYER_JIANDA = 3;
	//显示"回答正确"的模板
	public static String RIGHT_ANSWER_TEMPLATE = "您选择的答案是<font color='#3D9140'>%s</font>,正确答案为<font color='#3D9140'>%s</font>,<font color='#3D9140'>回答正确</font>.";
	//显示"回答错误"的模板
	public static String WRONG_ANSWER_TEMPLATE = "您选择的答案是<font color='#E3170D'>%s</font>,正确答案为<font color='#3D9140'>%s</font>,<font color='#E3170D'>回答错误</font>.";
	/**
	 * The user's stored record for the current topic, fetched in LoadTask.doInBackground. It stays
	 * null when there is no such record. echoAnswer, echoChoice and echoCaseParse read it to
	 * replay the earlier answer.
	 */
	Tab_app_user_record lastpractiseRecord = null;
	
	 /**
	  * Binds tid and uid as query parameters and returns the single matching user_record row
	  * through the DbWorkRunner. It is called from doInBackground, so the database work stays off
	  * the UI thread.
	  */
	 private Tab_app_user_record getLastPractiseRecord(String tid,String uid){
			DbWorkRunner<Tab_app_user_record_dao, Tab_app_user_record> worker  = new DbWorkRunner<Tab_app_user_record_dao, Tab_app_user_record>(){

				@Override
				protected Tab_app_user_record executeDbOperate(
						Tab_app_user_record_dao tableBase) {
					String where = "[app_user_record].[tid] = ? AND [app_user_record].[uid] = ?";
					String[] params = new String[]{tid,uid};
					return tableBase.findOne(where, params);
				}
				
			};
			return worker.run(this.getActivity(), new Tab_app_user_record_dao());
		}
	 
	/**
	 * When true, LoadTask also loads the paper row into juaninfo, and DisplayJuanInfoEvent is
	 * posted so another component can show the paper's date and name.
	 */
	private boolean needDisplayJuanInfoOutside  = false;
	/**
	 * displayTopic makes this visible only when the material JSON has a non-empty text or url.
	 */
	@ViewInject(R.id.area_case) private View area_case = null;
	/**
	 * Filled in the background only when needDisplayJuanInfoOutside is true;
	 * publishDisplayJuanInfoEvent copies its date and name only when it is non-null.
	 */
	Tab_app_juan juaninfo = null;
	/**
	 * 计算题干中的选项列表的高度
	 * @param listview
	 */
	public void calculateOptionsHeight(ListView listview){
		// Sets the list height to item count times the per-row dimension. For example, 4 options
		// at a 48px dimension give 192px. Any exception, such as a missing adapter, is printed and
		// the height is left unchanged.
		try {
			int itemtotal = listview.getAdapter().getCount();
			float listheigth = itemtotal * this.getResources().getDimension(R.dimen.height_choicequestion);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,(int)listheigth);
			listview.setLayoutParams(lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Read only by init: when false, nothing loads until loadTopicAsync is called from outside.
	 */
	private boolean loadOnStart = false;
	/**
	 * Set true in onPostExecute whether or not a topic was found.
	 */
	protected boolean hasLoaded = false;

	public Zuoti_page_fragment() {
	}
	
	/**
	 * The normalized answer that the last handler produced: an option letter, a letter string, or
	 * a judge or score code as text. onReplyRight and onReplyWrong upper-case it before showing
	 * and storing it.
	 */
	private String useranswer = null;
	
	
	/** 显示试题的工具类 */
	ViewLoadHelper topicLoadHelper = null;
	/** 试卷上的考试题容器 **/
	@ViewInject(R.id.view_single_topic_wrapper) protected ViewFlipper view_topic_wrapper = null; 
	@ViewInject(R.id.view_topic_body) protected ViewFlipper view_topic_body = null;
	/** 章节名称 */
	@ViewInject(R.id.text_charpter_name) protected TextView text_chapter_name = null; 
	@ViewInject(R.id.text_total_juan) protected TextView text_total_juan = null; 
	/** 解析的内容 */
	@ViewInject(R.id.text_resolve_full) protected TextView text_resolve = null; 
	/** 试题主题的容器 */
	@ViewInject(R.id.text_subject) protected TextView text_subject = null ;
	/** 主题容器,文本或图片 */
	@ViewInject(R.id.view_subject_switcher) protected ViewSwitcher view_subject_switcher = null;
	@ViewInject(R.id.img_subject_icon) protected ImageView img_subject_icon = null;
	/** 答案文本 */
	@ViewInject(R.id.text_answer) protected TextView text_answer = null;
	/** 材料内容,图片还是文字 */
	@ViewInject(R.id.view_case_content) protected ViewSwitcher view_case_content = null;
	/** 答案显示区域 */
	@ViewInject(R.id.view_answer_content) protected View view_answer_content = null;
	/** 材料文本 */
	@ViewInject(R.id.text_case) private TextView text_case = null;
	@ViewInject(R.id.img_case_diagram) private ImageView img_case_diagram = null;
	
	
	/**
	 * juandate, juanname and total are plain properties with accessors. pos is the index passed to
	 * JuanCache to find the topic id, and it is shown one-based.
	 */
	protected String juandate = null;
	protected String juanname = null;
	protected int total = 0; 
	protected int pos = 0; 
	/**
	 * Set in onPostExecute just before displayTopic. insertRecord reads its tid, juan_id and
	 * charpter_id.
	 */
	protected Tab_app_topic_oldexam topicinfo = null;  
	
	protected boolean topicloaded = false;
	protected TopicSubject topicSubject = null;
	protected TopicResolve topicResolve = null;
	/**
	 * Parsed in displayTopic only when the topic's answer field is non-empty. Every answer handler
	 * compares against its text.
	 */
	protected TopicAnswer topicAnswer = null;
	protected TopicCase topicCase = null;
	protected TopicOptions topicOptions = null;
	
	@ViewInject(R.id.view_single_choice_part) private ListView    list_single_choice_options = null;
	@ViewInject(R.id.view_multi_choice_part)  private ListView    list_multi_choice_options = null;
	@ViewInject(R.id.radiogroup_panduan)      private RadioGroup   radiogroup_panduan = null;
	@ViewInject(R.id.area_answer)        protected View view_answer_area = null;
	@ViewInject(R.id.area_topic_face)    protected View view_topic_face = null;
	
	@ViewInject(R.id.view_next_topic_area) View view_next_topic_area = null;
	@ViewInject(R.id.radiogroup_wenda_answer) RadioGroup radiogroup_wenda_answer = null;
	
	
	/**
	 * Toggles the resolve area between GONE and VISIBLE. It starts from whatever visibility the
	 * layout gives it.
	 */
	@OnClick(R.id.bt_toggle_resolve)
	public void toggleResolveClick(View bt){
		try {
			if(viewResolvePart.getVisibility() == View.GONE){
				viewResolvePart.setVisibility(View.VISIBLE);
			}
			else{
				viewResolvePart.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Compares the tapped option's mark with the answer text, ignoring case. For example, mark "b"
	 * against answer "B" counts as right, and useranswer becomes "B".
	 */
	@OnItemClick(R.id.view_single_choice_part)
	public void onSingleChoiceItemClick(AdapterView<?> parent, View view, int position, long id){
		try {
			view_answer_content.setVisibility(View.VISIBLE);
			TopicOptionsItem item = (TopicOptionsItem) list_single_choice_options.getItemAtPosition(position); 
			useranswer = item.getMark().toUpperCase();
			if(item.getMark().equalsIgnoreCase(topicAnswer.getText()))
				this.onReplyRight();
			else
				this.onReplyWrong();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@OnClick(R.id.area_case_header) 
	public void onCaseHeaderClick(View button){
		try {
			// Switches the material text between 5 lines and a 9000-line cap. Any count other than
			// 5, including the first state if the layout differs, goes back to 5.
			if(text_case.getMaxLines() == 5){
				text_case.setMaxLines(9000);
			}
			else{
				text_case.setMaxLines(5);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@OnClick(R.id.text_resolve_full) 
	public void onResolveTitleClick(View titleview){
		try {
			// Switches the resolve text between 3 lines and a 1000-line cap, the same way as the
			// material header.
			if(text_resolve.getMaxLines() == 3){
				text_resolve.setMaxLines(1000);
			}
			else{
				text_resolve.setMaxLines(3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@OnClick(2131034246)
	public void onButtonClick(View button){
		
	}
	
	@OnClick(R.id.bt_complete)
	@SuppressLint("DefaultLocale")
	public void onCompleteMutilChoiceClick(View button){
		try {
			List<String> userSelectOpts = new ArrayList<String>();
			// Each checked item id is used directly as a list position to fetch the option item.
			long[] ids = list_multi_choice_options.getCheckedItemIds();
			// With no option checked, a toast reminds the user and nothing is shown or recorded.
			if(ids == null || ids.length < 1){
                TipsToastDialog.showToastDialog(this.getActivity(), this.getString(R.string.message_remind_nochoice), "bottom");
				return ;
			}
			else{
				
				for(long checkid : ids){
					TopicOptionsItem item = (TopicOptionsItem) list_multi_choice_options.getItemAtPosition((int)checkid); 
					userSelectOpts.add(item.getMark().toLowerCase());
				}
			}
			
			
			// Splits the answer into single lower-case letters and compares them with the picks as
			// collections, so order does not matter but the count of each letter does. For
			// example, answer "AC" gives [a,c], and picks c then a match it. useranswer becomes
			// "ca", which is shown as "CA".
			String rightAnswer = topicAnswer.getText();
			view_answer_content.setVisibility(View.VISIBLE);
			List<String> rightOptions = new ArrayList<String>();
			char[] optmarks = rightAnswer.toCharArray();
			for(int i = 0 ; i < optmarks.length ; i ++){
				rightOptions.add((optmarks[i]+"").toLowerCase());
			}
			
			useranswer = StringUtils.join(userSelectOpts.iterator(), "");
			if(CollectionUtils.isEqualCollection(rightOptions, userSelectOpts))
				this.onReplyRight();
			else
				this.onReplyWrong();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	
	@OnClick(R.id.bt_complete_panduan)
	public void onCompletePanduan(View button){
		try {
			// Only radio_yes yields PANDUAN_YES. Any other id, including -1 when nothing is
			// checked, yields PANDUAN_NO. The code is then compared as text with the answer.
			int checkedid = radiogroup_panduan.getCheckedRadioButtonId();
			String rightAnswer = topicAnswer.getText();
			int useransercode = Tab_app_topic_oldexam.PANDUAN_YES;
			if(checkedid == R.id.radio_yes)
				useransercode = Tab_app_topic_oldexam.PANDUAN_YES;
			else
				useransercode = Tab_app_topic_oldexam.PANDUAN_NO;
			useranswer = useransercode+"";
			
			if((useransercode+"").equalsIgnoreCase(rightAnswer))
				this.onReplyRight();
			else 
				this.onReplyWrong();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Raised while echoCaseParse checks radio buttons in code, so the replayed choice does not
	 * trigger scoring or a new record.
	 */
	boolean disableWendaCheckListener = false;
	@OnRadioGroupCheckedChange(R.id.radiogroup_wenda_answer)
	public void onCompleteWenda(RadioGroup group, int checkedId){
		try {
			if(disableWendaCheckListener)
				return ;
			boolean answerRight = false;
			switch(checkedId){
				// Only radio_hui counts as right; radio_luedong is recorded as partly known and
				// radio_buihui as wrong, each with its own score code in useranswer. An id outside
				// these cases leaves useranswer as it was and is scored wrong.
				case R.id.radio_hui: answerRight = true; useranswer = Tab_app_topic_oldexam.SCORE_YES+""; break;  
				case R.id.radio_buihui: useranswer = Tab_app_topic_oldexam.SCORE_NO+""; break;  
				case R.id.radio_luedong:  useranswer = Tab_app_topic_oldexam.SCORE_LUIDONG+""; break;  
			}			
			// The partly-known case only stores its code. It shows no verdict panel and plays no
			// shake.
			if(answerRight)
				this.onReplyRight();
			else if(checkedId == R.id.radio_luedong)
				this.onReplyLuiDong();
			else
				this.onReplyWrong();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Starts loading only if loadOnStart was set before onActivityCreated.
	 */
	protected void init(){
		if(this.loadOnStart){
			this.loadTopicAsync(false);
		}
	}
	
	
	
	/**
	 * 显示用完全错误界面特效
	 */
	public void showReplyWrongEffect(){
		try {
			// Plays the shake animation on the topic face. onReplyWrong calls it before showing
			// the verdict.
			Animation shake = AnimationUtils.loadAnimation(this.getActivity(), R.anim.shake);
			view_topic_face.startAnimation(shake);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores useranswer with SCORE_LUIDONG and leaves the answer panel as it is.
	 */
	public void onReplyLuiDong() {
		try {
			insertRecord(useranswer,Tab_app_topic_oldexam.SCORE_LUIDONG);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the right-answer message without writing a record. echoAnswer uses it to replay a
	 * stored answer.
	 */
	public void showAsRightAnswer(String answer){
		try {
			String upperAnswer = answer.toUpperCase();
			view_answer_area.setVisibility(View.VISIBLE);
			String answerMsg = String.format(RIGHT_ANSWER_TEMPLATE,upperAnswer,topicAnswer.getText());
			text_answer.setText(Html.fromHtml(answerMsg));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Shows the wrong-answer message without writing a record. The parameter shadows the field of
	 * the same name.
	 */
	public void showAsWrongAnswer(String useranswer){
		try {
			String upperAnswer = useranswer.toUpperCase();
			view_answer_area.setVisibility(View.VISIBLE);
			String answerMsg = String.format(WRONG_ANSWER_TEMPLATE,upperAnswer,topicAnswer.getText());
			text_answer.setText(Html.fromHtml(answerMsg));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onReplyRight() {
		try {
			// Upper-casing here makes the shown text and the stored my_answer match. If useranswer
			// is null, the exception is caught and no record is written.
			useranswer = useranswer.toUpperCase();
			view_answer_area.setVisibility(View.VISIBLE);
			String answerMsg = String.format(RIGHT_ANSWER_TEMPLATE,useranswer,topicAnswer.getText());
			text_answer.setText(Html.fromHtml(answerMsg));
			insertRecord(useranswer,Tab_app_topic_oldexam.SCORE_YES);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onReplyWrong() {
		try {
			this.showReplyWrongEffect();
			useranswer = useranswer.toUpperCase();
			view_answer_area.setVisibility(View.VISIBLE);
			String answerMsg = String.format(WRONG_ANSWER_TEMPLATE,useranswer,topicAnswer.getText());
			text_answer.setText(Html.fromHtml(answerMsg));
			insertRecord(useranswer,Tab_app_topic_oldexam.SCORE_NO);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes one user_record row with a fresh random rid and a score of "0". A positive is_true is
	 * stored together with the answer as given. Any other value is stored as "0", with a null
	 * answer stored as an empty string.
	 */
	private void insertRecord(String my_answer,int is_true) {
		TableBase tb = new Tab_app_user_record_dao();
		tb.openProfessionDb(this.getActivity());
		ContentValues values = new ContentValues();
		values.put("rid", UUID.randomUUID().toString());
		values.put("tid", topicinfo.getTid());
		values.put("juan_id", topicinfo.getJuan_id());
		if(is_true > 0){
			 values.put("is_true", is_true);
			 values.put("my_answer", my_answer);
		}else{
			values.put("my_answer", my_answer == null ? "" : my_answer);
			values.put("is_true", "0");
		}
		values.put("subject_id", topicinfo.getCharpter_id());
		values.put("uid", this.getLoginUserId());
		values.put("score", "0");
		// Any existing row with this tid and user is deleted before the insert, so the newest
		// answer to a topic replaces the user's earlier one.
		tb.delete("tid=? and uid=?",new String[]{topicinfo.getTid(),this.getLoginUserId()});
		tb.insert(values);
		tb.Release();
	}

	public boolean isNeedDisplayJuanInfoOutside() {
		return needDisplayJuanInfoOutside;
	}

	public void setNeedDisplayJuanInfoOutside(boolean needDisplayJuanInfoOutside) {
		this.needDisplayJuanInfoOutside = needDisplayJuanInfoOutside;
	}

	/**
	 * The order matters: headers first, then the body layer by qtype, then the subject, material,
	 * resolve and answer JSON. Any exception, such as a non-numeric qtype, shows a toast and stops
	 * the rest.
	 */
	protected void displayTopic(){
		try {
			if(this.isNeedDisplayJuanInfoOutside()){
				this.publishDisplayJuanInfoEvent();
			}
			
			text_chapter_name.setText(topicinfo.getQtype_desc());
			// The total comes from the JuanCache size, not the total field. The position is shown
			// one-based: for example, pos 0 reads "当前第1题".
			String totalMsg = String.format("一共%s题", JuanCache.getCacheSize()+"");
			String topicnoMsg = String.format("当前第%s题", (this.getPos()+1)+"");
			text_topic_total.setText(totalMsg);
			text_topic_no.setText(topicnoMsg);
			
			switch(Integer.valueOf(topicinfo.getQtype())){
				case 1 : {
					view_topic_body.setDisplayedChild(LAYER_SINGLE_CHOICE);
					showChoiceQuestionBody(false); 
					break;
				}
				case 2 :{
					view_topic_body.setDisplayedChild(LAYER_MUTIL_CHOICE);
					showChoiceQuestionBody(true);
					break;
				}
				case 3 :{
					view_topic_body.setDisplayedChild(LAYER_PANDUAN);
					showPanduanQuestionBody();
					break;
				}
				case 6 :{
					view_topic_body.setDisplayedChild(LAYER_JIANDA);
					showWendaQuestionBody();
					break;
				}
			}
			
			if(topicinfo != null){
				
				String subjectJson = topicinfo.getQuestion();
				topicSubject = JsonHelper.toObject(subjectJson, TopicSubject.class);
				// With no subject url, the text is shown. Otherwise showNext moves the switcher to
				// its image child, and AQuery loads the url into img_subject_icon.
				if(StringUtils.isEmpty(topicSubject.getUrl())){
					text_subject.setText(topicSubject.getText());
				}
				else{ 
					view_subject_switcher.showNext();
					AQuery imgshowHelper= new AQuery(img_subject_icon);
					imgshowHelper.image(topicSubject.getUrl());
				}
				if(StringUtils.isNotEmpty(topicinfo.getMaterial())){
					topicCase = JsonHelper.toObject(topicinfo.getMaterial(), TopicCase.class);
					boolean hascase = false;
					if(StringUtils.isNotEmpty(topicCase.getText())){
						hascase = true;
						text_case.setText(topicCase.getText());
					}
					if(StringUtils.isNotEmpty(topicCase.getUrl())){
						hascase = true;
						view_case_content.showNext();
						ImageLoadUtils.loadImageFromUrl(img_case_diagram, topicCase.getUrl());
					}
					if(hascase)
						area_case.setVisibility(View.VISIBLE);
					else
						area_case.setVisibility(View.GONE);
				}
				
				
				if(StringUtils.isNotEmpty(topicinfo.getResolve_txt())){
					topicResolve = JsonHelper.toObject(this.topicinfo.getResolve_txt(), TopicResolve.class);
					if(StringUtils.isNotEmpty(topicResolve.getText())){
						text_resolve.setText(topicResolve.getText());
					}
				}
				// The raw answer text is set first. echoAnswer then overwrites it with a formatted
				// verdict when an earlier record exists.
				if(StringUtils.isNotEmpty(topicinfo.getAnswer())){
					topicAnswer = JsonHelper.toObject(topicinfo.getAnswer(), TopicAnswer.class);
					text_answer.setText(topicAnswer.getText());
					echoAnswer();
				}
			} 
		} catch (Exception e) {
			TipsToastDialog.showToastDialog(this.getActivity(), "显示试题发生错误.", "bottom");
			e.printStackTrace();
		}
	}

	
	/**
	 * Only a stored is_true equal to SCORE_YES uses the right template. Every other value,
	 * including the partly-known code, uses the wrong template.
	 */
	public void echoAnswer() {
		try {
			if(lastpractiseRecord != null){
				if(lastpractiseRecord.getIs_true().equalsIgnoreCase(Tab_app_topic_oldexam.SCORE_YES+"")){
					this.showAsRightAnswer(lastpractiseRecord.getMy_answer());
				}
				else{
					this.showAsWrongAnswer(lastpractiseRecord.getMy_answer());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Runs the paper lookup through executeOnProfessionDB. It returns null and logs when no row
	 * exists, and returns null when the query throws. LoadTask calls it from the background
	 * thread.
	 */
	public Tab_app_juan findJuanById(String juanid) {
		Tab_app_juan juandata = null;
		try {
			Tab_app_juan_dao juandao = new Tab_app_juan_dao();
			DbWork<Tab_app_juan> findjuanWork = new DbWork<Tab_app_juan>(){
				@Override
				public Tab_app_juan executeDbOperate(TableBase dao) {
					Tab_app_juan findjuan = null;
					try {
						findjuan = dao.findOne("juan_id="+juanid);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return findjuan;
				}
			};
			juandata = juandao.executeOnProfessionDB(findjuanWork, this.getActivity());
			if(juandata == null){
				LoggerUtils.logInfo("===================>试卷("+juanid+")不存在");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return juandata;
	}
	
	
	/**
	 * Looks up the chapter of topicinfo's charpter_id. It returns null when the lookup fails or
	 * finds nothing, because the dereference throws and is caught.
	 */
	protected String getChaptersNameForTopic(){
		String cname = null;
		try {
			Tab_app_charpter_dao charpter_dao = new Tab_app_charpter_dao(); 
			DbWork<Tab_app_charpter> findCharpterWork = new DbWork<Tab_app_charpter>(){
				@Override
				public Tab_app_charpter executeDbOperate(TableBase dao) {
					String cid = topicinfo.getCharpter_id();
					Tab_app_charpter charpter = null;
					try {
						charpter = dao.findOne("charpter_id="+cid);
					} catch (Exception e) {
						LoggerUtils.logError("获取章节错误", e);
					}
					return charpter;
				}
			};
			Tab_app_charpter findCharpter = charpter_dao.executeOnProfessionDB(findCharpterWork, this.getActivity());
			cname = findCharpter.getCharpter_name();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cname;
	}
	
	private void showPanduanQuestionBody() {
		
	}
	/**
	 * 回显上次选择的选项
	 * @param choiceListView
	 */
	private void echoChoice(ListView choiceListView){
		try {
			if(lastpractiseRecord != null){
				String useranswer = lastpractiseRecord.getMy_answer().toLowerCase();
				String allchoice = "abcdefg";
				char[] marks = allchoice.toCharArray();
				for(int i = 0 ; i < marks.length ; i ++){
					if(useranswer.contains(marks[i]+""))
						choiceListView.setItemChecked(i, true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The flag is raised before the null check, and the finally block clears it on every path,
	 * including the early return.
	 */
	private void echoCaseParse(){
		try {
			disableWendaCheckListener = true;
			if(this.lastpractiseRecord == null){
				return ;
			}
			String useranswer = this.lastpractiseRecord.getMy_answer().toLowerCase();
			// The stored my_answer holds the score code written by onCompleteWenda. Matching it
			// selects the radio button that produced that code.
			if((Tab_app_topic_oldexam.SCORE_YES+"").equalsIgnoreCase(useranswer)){
				radiogroup_wenda_answer.check(R.id.radio_hui);
			}
			if((Tab_app_topic_oldexam.SCORE_LUIDONG+"").equalsIgnoreCase(useranswer)){
				radiogroup_wenda_answer.check(R.id.radio_luedong);
			}
			if((Tab_app_topic_oldexam.SCORE_NO+"").equalsIgnoreCase(useranswer)){
				radiogroup_wenda_answer.check(R.id.radio_buihui);
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			disableWendaCheckListener = false;
		}
	}
	
	/**
	 * Re-runs view injection on the current child, so the fields and handlers inside the
	 * short-answer layer are bound to its views.
	 */
	private void showWendaQuestionBody() {
		try {
			view_topic_body.setDisplayedChild(LAYER_JIANDA);
			ViewUtils.inject(Zuoti_page_fragment.this, view_topic_body.getCurrentView());
			this.echoCaseParse();
			
		} catch (Exception e) {
			e.printStackTrace();
		} 	
	}

	
	/**
	 * The multi-choice list is found by id. For single choice, the current child of
	 * view_topic_body is itself cast to the ListView.
	 */
	protected void showChoiceQuestionBody(boolean ismutil) {
		try {
			ListView optionsView = null;
			if(ismutil)
				optionsView = (ListView) view_topic_body.findViewById(R.id.view_multi_choice_part);
			else
				optionsView = (ListView) view_topic_body.getCurrentView();
			
			TopicOptions options = JsonHelper.toObject( topicinfo.getOption(), TopicOptions.class);
			// Reads the a to g properties in order and stops at the first null. For example, if a
			// to d are set and e is null, the list has 4 items even when f is set. Each item gets
			// its lower-case key as its mark.
			String[] optionkeys = "a,b,c,d,e,f,g".split(",");
			
			List<TopicOptionsItem>  optionsItems = new ArrayList<TopicOptionsItem>();
			for(String optKey : optionkeys){
				Object optionValue =BeanUtils.getProperty(options, optKey);
				if(optionValue == null)
					break;
				TopicOptionsItem optitem = (TopicOptionsItem) optionValue;
				optitem.setMark(optKey);
				optionsItems.add(optitem);
			}  
			
			TopicOptionsAdapter adapter = new TopicOptionsAdapter(1,optionsItems);
			optionsView.setAdapter(adapter);
			// Runs after setAdapter, so the row indices that echoChoice checks already exist.
			echoChoice(optionsView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ViewFlipper getView_topic_wrapper() {
		return view_topic_wrapper;
	}


	public void setView_topic_wrapper(ViewFlipper view_topic_wrapper) {
		this.view_topic_wrapper = view_topic_wrapper;
	}


	public boolean isLoadOnStart() {
		return loadOnStart;
	}


	public void setLoadOnStart(boolean loadOnStart) {
		this.loadOnStart = loadOnStart;
	}


	
	public ViewLoadHelper getViewLoadHelper (){
		return this.topicLoadHelper;
	}
	
	public void setViewLoadHelper(ViewLoadHelper helper){
		this.topicLoadHelper = helper;
	}
	
	/**
	 * 本方法异步加载指定的试题
	 */
	public void loadTopicAsync(boolean loadagain){
		// Each call starts a new task. The topic loaded is the one at pos when doInBackground
		// runs.
		LoadTask loadTask = new LoadTask();
		loadTask.execute();
	}
	
	
	boolean enableEcho = true;
	
	
	/**
	 * Returns null when the session cannot be read. insertRecord and the last-record lookup then
	 * use that null uid.
	 */
	protected String getLoginUserId(){
		String loginUserId = null;
		try {
			UserSession session = UserSession.newInstance(this.getActivity()); 
			loginUserId = session.getLoginUserId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loginUserId;
	}
	
	

	/**
	 * Injected from the same id as text_total_juan, so both fields refer to one view.
	 */
	@ViewInject(R.id.text_total_juan) protected TextView text_topic_total = null;
	@ViewInject(R.id.text_topic_no) protected TextView text_topic_no = null;
	@ViewInject(R.id.area_resolve) protected View viewResolvePart = null;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragmeng_zuoti_page, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// The fragment's own views are injected first. The activity's annotated handlers are
			// then bound to the views inside view_next_topic_area. A default ViewLoadHelper is
			// created only if none was set, before init, because LoadTask.onPreExecute uses it.
			ViewUtils.inject(this, this.getView());
			ViewUtils.inject(this.getActivity(), this.view_next_topic_area);
			if(this.topicLoadHelper == null){
				topicLoadHelper = new ViewLoadHelper(getActivity(), view_topic_wrapper);
			}
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLeave() {
		try {
			view_answer_area.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			System.out.println("======================>正在保存本页状态");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the AsyncTask lifecycle. onPreExecute shows the loading state, doInBackground reads
	 * the database, and onPostExecute shows the topic or the empty state on the UI thread.
	 */
	class LoadTask extends AsyncTask<Void, Void, Tab_app_topic_oldexam>{

		@Override
		protected void onPreExecute() 
		{
			topicLoadHelper.onLoading();
		}

		@Override
		protected Tab_app_topic_oldexam doInBackground(Void... params) {
			Tab_app_topic_oldexam topic = null;
			Tab_app_topic_old_exam_dao dao = null;
			try {
				// The topic id comes from JuanCache at the current pos and is looked up in the
				// exam-topic table. The topic DAO is released in finally even when a query throws.
				String tid = JuanCache.getTidFromPosition(getPos());
				dao = new Tab_app_topic_old_exam_dao();
				dao.openProfessionDb(Zuoti_page_fragment.this.getActivity());
				String where = "tid=" + tid;
				topic = dao.findOne(where);
				if(needDisplayJuanInfoOutside)
					juaninfo = findJuanById(topic.getJuan_id());
			
				// Fetched here so echoAnswer and the echo helpers have the earlier answer ready
				// before displayTopic runs.
				lastpractiseRecord = getLastPractiseRecord(tid, getLoginUserId());	
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				if(dao != null)
					dao.Release();
			}
			
			return topic;
		}
		
		
		@Override
		protected void onPostExecute(Tab_app_topic_oldexam result) 
		{
			try {
				hasLoaded = true;
				if(needDisplayJuanInfoOutside)
					publishDisplayJuanInfoEvent();
				// A null topic, from a missing row or a caught exception, shows the empty state
				// instead of the topic.
				if(result != null){
					topicLoadHelper.onFinish();
					topicinfo = result;
					displayTopic();
				}
				else{
					//显示空白
					topicLoadHelper.onEmpty();
				}
			} catch (Exception e){
				LoggerUtils.logError("加载试题错误", e);
			}
		}
	}
	


	public String getJuandate() {
		return juandate;
	}

	public void setJuandate(String juandate) {
		this.juandate = juandate;
	}

	public String getJuanname() {
		return juanname;
	}

	public void setJuanname(String juanname) {
		this.juanname = juanname;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}
	
	/**
	 * 通知试卷信息
	 */
	private void publishDisplayJuanInfoEvent() {
		try {
			DisplayJuanInfoEvent event = new DisplayJuanInfoEvent();
			if(juaninfo != null){
				event.setJuanDate(juaninfo.getYear_month());
				event.setJuanName(juaninfo.getJuan_name());
			}
			EventBus.getDefault().post(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
