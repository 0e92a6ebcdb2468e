/*
 * Displays one mock-exam question in review mode, next to the user's earlier answer and the
 * correct answer. In onActivityCreated the fields and click handlers are injected from the layout,
 * the answer area is hidden, and a ViewLoadHelper is wrapped around the main flipper. If
 * loadOnStart is set, LoadTask finds the question id at position pos in MockJuanCache and reads
 * that row from the profession database on a worker thread. displayTopic then parses the row's
 * JSON columns into the subject, material, options, answer and resolve views. myAnswer can only be
 * set through setMyAnswer, and it decides both the checked options and the coloured verdict line,
 * so it and pos should be set before loading starts.
 */
package com.quavavex.huaxiatiku.fragments;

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
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.adapter.TopicOptionsAdapter;
import com.quavavex.huaxiatiku.core.MockExamCache;
import com.quavavex.huaxiatiku.core.MockExamTopicUserAnswer;
import com.quavavex.huaxiatiku.core.MockJuanCache;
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
import com.quavavex.huaxiatiku.domain.TopicCase;
import com.quavavex.huaxiatiku.domain.TopicOptions;
import com.quavavex.huaxiatiku.domain.TopicOptionsItem;
import com.quavavex.huaxiatiku.domain.TopicResolve;
import com.quavavex.huaxiatiku.domain.TopicSubject;
import com.quavavex.huaxiatiku.ui.ViewLoadHelper;
import com.quavavex.huaxiatiku.utils.BeanUtils;
import com.quavavex.huaxiatiku.utils.ImageLoadUtils;
import com.quavavex.huaxiatiku.utils.JsonHelper;
import com.quavavex.huaxiatiku.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.lornedor.nickdialog.TipsToastDialog;

import org.apache.commons.lang3.StringUtils;

public class MockExamTopicBrowse_fragment extends Fragment {

	/**
	 * Child indexes inside view_topic_body. displayTopic maps qtype 1 to 4 onto these four layers
	 * in order.
	 */
	public static int LAYER_SINGLE_CHOICE = 0;

	public static int LAYER_MUTIL_CHOICE = 1;

	public static int LAYER_PANDUAN = 2;

	public static int LAYER_JIANDA = 3;

	/**
	 * The first %s receives the user's answer in upper case and the second receives the correct
	 * answer text. Html.fromHtml turns the font tags into colours, so format("AB", "AB") renders
	 * both letters and the verdict in green.
	 */
	public static String RIGHT_ANSWER_TEMPLATE = "您选择的答案是<font color='#3D9140'>%s</font>,正确答案为<font color='#3D9140'>%s</font>,<font color='#3D9140'>回答正确</font>.";
	public static String WRONG_ANSWER_TEMPLATE = "您选择的答案是<font color='#E3170D'>%s</font>,正确答案为<font color='#3D9140'>%s</font>,<font color='#E3170D'>回答错误</font>.";
	/**
	 * Takes only one argument, the correct answer text, because no user answer exists.
	 */
	public static String NO_ANSWER_TEMPLATE = "正确答案是<font color='#E3170D'>%s</font>,您尚未回答此题.";

	/**
	 * Null means the question was not answered. showAnswerEvaluate picks its template from this
	 * value, and showChoiceQuestionBody re-checks options from its content.
	 */
	private MockExamTopicUserAnswer myAnswer = null;
	// ===================简答区域=========================
	@ViewInject(R.id.text_wenda_content)
	private TextView text_wenda_content = null;
	@ViewInject(R.id.radiogroup_wenda_answer)
	private RadioGroup radiogroup_wenda_answer = null;

	// 单选题/判断题选中的选项
	private int singleChoicePosMemory = -1;
	// 多选题选中的选项
	private int[] mutilChoiceMemory = null;
	// 判断题的对错答案
	private String judgeMemory = "yes";
	/**
	 * Made visible only when the material JSON has a non-empty text or url.
	 */
	@ViewInject(R.id.area_case)
	private View area_case = null;

	Tab_app_juan juaninfo = null;

	public MockExamTopicUserAnswer getMyAnswer() {
		return myAnswer;
	}

	public void setMyAnswer(MockExamTopicUserAnswer myAnswer) {
		this.myAnswer = myAnswer;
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
	 * Assigned on the worker thread in doInBackground, with the same row that onPostExecute later
	 * stores in topicinfo.
	 */
	private Tab_app_topic_mockexam topicToAnswer = null;

	/**
	 * 是否在 fragment 初始化的时候开始加载
	 */
	private boolean loadOnStart = false;
	// 是否已加载
	protected boolean hasLoaded = false;

	/**
	 * 试题浮层封装类
	 */
	ViewLoadHelper topicLoadHelper = null;

	// 主面板的viewflipper
	@ViewInject(R.id.view_single_topic_wrapper)
	protected ViewFlipper view_topic_wrapper = null;
	// 试题内容区域的viewflipper
	@ViewInject(R.id.view_topic_body)
	protected ViewFlipper view_topic_body = null;

	@ViewInject(R.id.text_charpter_name)
	protected TextView text_chapter_name = null;
	@ViewInject(R.id.text_total_juan)
	protected TextView text_total_juan = null;

	
	@ViewInject(R.id.text_resolve_full)
	protected TextView text_resolve = null;
	@ViewInject(R.id.text_subject)
	protected TextView text_subject = null;
	@ViewInject(R.id.view_subject_switcher)
	protected ViewSwitcher view_subject_switcher = null;
	@ViewInject(R.id.img_subject_icon)
	protected ImageView img_subject_icon = null;

	@ViewInject(R.id.text_answer)
	protected TextView text_answer = null;

	@ViewInject(R.id.view_case_content)
	protected ViewSwitcher view_case_content = null;
	@ViewInject(R.id.view_answer_content)
	protected View view_answer_content = null;
	@ViewInject(R.id.text_case)
	private TextView text_case = null;
	@ViewInject(R.id.img_case_diagram)
	private ImageView img_case_diagram = null;

	// ==============================================界面数据============================================
	protected String juandate = null;
	// 试卷名称
	protected String juanname = null;
	// 试题总数
	protected int total = 0;
	// 试题位置
	protected int pos = 0;

	/**
	 * Set only in onPostExecute and only when the query returned a row. displayTopic, insertRecord
	 * and the chapter lookup all dereference it.
	 */
	protected Tab_app_topic_mockexam topicinfo = null;
	// 指示是否已加载数据
	protected boolean topicloaded = false;
	// 问题
	protected TopicSubject topicSubject = null;
	// 解析
	protected TopicResolve topicResolve = null;
	// 答案
	protected TopicAnswer topicAnswer = null;
	// 材料
	protected TopicCase topicCase = null;
	// 选择题选项
	protected TopicOptions topicOptions = null;
	// 单选题列表
	@ViewInject(R.id.view_single_choice_part)
	private ListView list_single_choice_options = null;
	// 多选题列表
	@ViewInject(R.id.view_multi_choice_part)
	private ListView list_multi_choice_options = null;
	// 判断题选项
	@ViewInject(R.id.radiogroup_panduan)
	private RadioGroup radiogroup_panduan = null;
	// 答案区域
	@ViewInject(R.id.area_answer)
	protected View view_answer_area = null;
	@ViewInject(R.id.area_resolve)
	private View area_resolve = null;
	// 整个面板
	@ViewInject(R.id.area_topic_face)
	protected View view_topic_face = null;
	// 多选确定按钮
	@ViewInject(R.id.bt_complete_mutilchoice)
	private View button_complete_mutilchoice = null;

	/**
	 * 计算listview的高度
	 */
	public void calculateOptionsHeight(ListView listview) {
		// The height is the item count multiplied by the per-row dimension, so 4 options at 48px
		// give 192px. A list without an adapter throws here, and the error is only printed.
		try {
			int itemtotal = listview.getAdapter().getCount();
			float listheigth = itemtotal * getResources().getDimension(R.dimen.height_choicequestion);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) listheigth);
			listview.setLayoutParams(lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A qtype that is not an integer raises NumberFormatException, which is caught and printed.
	 * Every numeric value falls to the default branch.
	 */
	protected void checkUserAnswer(String result) {
		try {
			String qtype = this.topicinfo.getQtype();
			switch (Integer.valueOf(qtype)) {
			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示问答视图
	 */
	public void showWenDaView(View wendaPart) {
		try {
			// Injection binds the short-answer fields found inside the given layer. Both fields
			// are disabled so the reviewed answer cannot be edited.
			ViewUtils.inject(this, wendaPart);
			// 回答区域
			this.text_wenda_content.setEnabled(false);
			this.radiogroup_wenda_answer.setEnabled(false);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示试题问题、答案、分析
	 */
	protected void displayTopic() {
		try {
			this.text_chapter_name.setText(topicinfo.getQtype_desc());

			// The total comes from MockJuanCache rather than the total field. The position is
			// shown one-based, so pos 0 reads 当前第1题.
			String totalMsg = String
					.format("一共%s题", MockJuanCache.getCacheSize() + "");
			String topicnoMsg = String.format("当前第%s题", (this.getPos() + 1) + "");
			this.text_topic_total.setText(totalMsg);
			this.text_topic_no.setText(topicnoMsg);

			// When the answer column is empty, topicAnswer keeps whatever value it already held.
			// showAnswerEvaluate reads that value later.
			if (StringUtils.isNotEmpty(topicinfo.getAnswer())) {
				topicAnswer = JsonHelper.toObject(topicinfo.getAnswer(),
						TopicAnswer.class);
				// This raw text is replaced by the formatted verdict when showAnswerEvaluate runs
				// at the end.
				this.text_answer.setText(topicAnswer.getText());
			}

			// A non-numeric qtype throws here and jumps to the toast, so the subject, material and
			// resolve are never filled. Numbers outside 1 to 4 leave the body layer unchanged.
			switch (Integer.valueOf(topicinfo.getQtype())) {
			case 1:// 单选题
				view_topic_body.setDisplayedChild(LAYER_SINGLE_CHOICE);
				this.showChoiceQuestionBody(false);
				break;
			case 2:// 多选题
				view_topic_body.setDisplayedChild(LAYER_MUTIL_CHOICE);
				this.showChoiceQuestionBody(true);
				break;
			case 3:// 判断题
				view_topic_body.setDisplayedChild(LAYER_PANDUAN);
				this.showPanduanQuestionBody();
				break;
			case 4:// 简答题
				view_topic_body.setDisplayedChild(LAYER_JIANDA);
				// getCurrentView now returns the short-answer layer that was selected on the line
				// above.
				this.showWenDaView(view_topic_body.getCurrentView());
				break;
			}

			if (topicinfo != null) {
				// 试题题面
				String subjectJson = topicinfo.getQuestion();
				topicSubject = JsonHelper.toObject(subjectJson,
						TopicSubject.class);
				// A question with no url shows its text. A question with a url advances the
				// switcher to its next child and loads the image there through AQuery instead.
				if (StringUtils.isEmpty(topicSubject.getUrl())) {
					this.text_subject.setText(topicSubject.getText());
				} else {
					// 第2子层
					view_subject_switcher.showNext();
					AQuery imgshowHelper = new AQuery(img_subject_icon);
					imgshowHelper.id(img_subject_icon).image(topicSubject.getUrl());
				}
				// Material may carry text, a diagram url, or both, and each one sets hascase.
				if (StringUtils.isNotEmpty(topicinfo.getMaterial())) {
					// 材料
					topicCase = JsonHelper.toObject(
							topicinfo.getMaterial(), TopicCase.class);
					boolean hascase = false;
					if (StringUtils.isNotEmpty(topicCase
							.getText())) {
						hascase = true;
						text_case.setText(topicCase
								.getText());
					}
					if (StringUtils.isNotEmpty(topicCase.getUrl())) {
						hascase = true;
						view_case_content.showNext();// 显示url区域
						ImageLoadUtils.loadImageFromUrl(img_case_diagram, topicCase.getUrl());
					}
					// If the material column is empty, this branch is skipped and area_case keeps
					// its layout visibility.
					if (hascase)
						area_case.setVisibility(View.VISIBLE);
					else
						area_case.setVisibility(View.GONE);
				}// 显示材料结束

				if (StringUtils.isNotEmpty(topicinfo.getResolve_txt())) {
					topicResolve = JsonHelper.toObject(topicinfo
							.getResolve_txt(), TopicResolve.class);
					if (StringUtils.isNotEmpty(topicResolve.getText())) {
						text_resolve.setText(topicResolve.getText());
					}
				}

				// 显示客户答题状况
				this.showAnswerEvaluate();
			}// 显示过后的逻辑结束

		} catch (Exception e) {
			// Any failure stops the remaining display steps and shows the error toast at the
			// bottom of the screen.
			TipsToastDialog.showToastDialog(this.getActivity(), "显示试题发生错误.", "bottom");
			e.printStackTrace();
		}
	}

	/**
	 * 根据juanid查找juan的数据信息
	 */
	public Tab_app_juan findJuanById(final String juanid) {
		// Returns null when no row matches or the query fails. A missing row is also logged.
		Tab_app_juan juandata = null;
		try {
			Tab_app_juan_dao juandao = new Tab_app_juan_dao();
			DbWork<Tab_app_juan> findjuanWork = new DbWork<Tab_app_juan>() {
				@Override
				public Tab_app_juan executeDbOperate(TableBase dao) {
					Tab_app_juan findjuan = null;
					try {
						// The id is concatenated into the where clause exactly as given.
						findjuan = dao.findOne("juan_id=" + juanid);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return findjuan;
				}
			};
			juandata = juandao.executeOnProfessionDB(findjuanWork, this.getActivity());
			if (juandata == null) {
				LoggerUtils.logInfo("===================>试卷(" + juanid + ")不存在");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return juandata;
	}

	/**
	 * Looks up the chapter by topicinfo's charpter_id. If no row matches, the dereference below
	 * throws, the error is printed and null is returned.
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
						charpter = dao.findOne("charpter_id=" + cid);
					} catch (Exception e) {
						LoggerUtils.logError("获取章节错误", e);
					}
					return charpter;
				}
			};
			Tab_app_charpter findCharpter = charpter_dao
					.executeOnProfessionDB(
							findCharpterWork,
							this.getActivity());
			cname = findCharpter.getCharpter_name();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cname;
	}

	public String getJuandate() {
		return juandate;
	}

	public String getJuanname() {
		return juanname;
	}

	// 获取当前登录用户id
	protected String getLoginUserId() {
		// Returns null here, so insertRecord writes a null uid.
		return null;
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

	public ViewLoadHelper getViewLoadHelper() {
		return topicLoadHelper;
	}

	/**
	 * Called from onActivityCreated after topicLoadHelper exists. Without loadOnStart, the owner
	 * has to call loadTopicAsync itself.
	 */
	protected void init() {
		if (this.loadOnStart) {
			this.loadTopicAsync(false);
		}
	}

	public void decodeArgs() {
	}

	@ViewInject(R.id.text_topic_no)
	protected TextView text_topic_no = null;
	/**
	 * Bound to the same view id as text_total_juan, so both fields refer to one TextView.
	 */
	@ViewInject(R.id.text_total_juan)
	protected TextView text_topic_total = null;

	/**
	 * A positive is_true stores that number in both is_true and my_answer. Otherwise the given
	 * answer, or "" when it is null, is stored with is_true "0". For example, ("ab", 0) writes
	 * my_answer "ab" and is_true "0", while (x, 1) writes my_answer 1.
	 */
	private void insertRecord(String my_answer, int is_true) {
		TableBase tb = new Tab_app_user_record_dao();
		tb.openProfessionDb(getActivity());

		ContentValues values = new ContentValues();
		values.put("rid", UUID.randomUUID().toString());
		values.put("tid", topicinfo.getTid());
		if (is_true > 0) {
			values.put("is_true", is_true);
			values.put("my_answer", is_true);
		} else {

			values.put("my_answer", my_answer == null ? "" : my_answer);
			values.put("is_true", "0");
		}

		values.put("subject_id", topicinfo.getCharpter_id());
		values.put("uid", this.getLoginUserId());
		values.put("score", "0");

		// 先删除以前该试题的记录
		tb.delete("tid=" + topicinfo.getTid());
		// 再插入本次记录
		tb.insert(values);

		tb.Release();
	}

	public boolean isLoadOnStart() {
		return loadOnStart;
	}

	/**
	 * Each call starts a new LoadTask, and every task that completes redisplays the question.
	 */
	public void loadTopicAsync(boolean loadagain) {
		LoadTask loadTask = new LoadTask();
		loadTask.execute();
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
	 * thread. As an inner class, the task reaches the fragment's fields directly.
	 */
	class LoadTask extends AsyncTask<Void, Void, Tab_app_topic_mockexam> {

		@Override
		protected Tab_app_topic_mockexam doInBackground(Void... params) {
			Tab_app_topic_mockexam topic = null;
			Tab_app_topic_mock_exam_dao dao = null;
			try {
				dao = new Tab_app_topic_mock_exam_dao();
				dao.openProfessionDb(getActivity());
				// The question id is taken from the cached paper order at the current pos and
				// concatenated into the where clause.
				String tid = MockJuanCache.getTidFromPosition(getPos());
				String where = "tid=" + tid;
				topic = dao.findOne(where);
				topicToAnswer = topic;// 赋值当前试题
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Releases the DAO whether or not the query succeeded.
				dao.Release();
			}
			return topic;
		}

		@Override
		protected void onPostExecute(Tab_app_topic_mockexam result) {
			LoggerUtils.logInfo("=================>模考试题加载完毕");
			try {
				// Marked as loaded even when the query found nothing.
				hasLoaded = true;
				if (result != null) {
					// A found row hides the loading state before it is displayed. A null result
					// switches the helper to its empty state.
					topicLoadHelper.onFinish();
					topicinfo = result;
					displayTopic();
				} else
					topicLoadHelper.onEmpty();
			} catch (Exception e) {
				LoggerUtils.logError("加载试题错误", e);
			}
		}

		@Override
		protected void onPreExecute() {
			// Needs topicLoadHelper to be non-null. onActivityCreated creates it before init can
			// start a load.
			topicLoadHelper.onLoading();
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		try {
			// The first call binds this fragment's fields and click handlers. The second injects
			// the activity's annotated members from the fragment's view.
			ViewUtils.inject(this, this.getView());
			ViewUtils.inject(this.getActivity(), this.getView());
			/**
			 * 答案分析区域默认显示, 答案区域和多选确定按钮默认隐藏
			 */
			area_resolve.setVisibility(View.VISIBLE);
			button_complete_mutilchoice.setVisibility(View.GONE);
			view_answer_area.setVisibility(View.GONE);

			// A helper supplied earlier through setViewLoadHelper is kept. Otherwise a new one is
			// built on the main flipper.
			if (this.topicLoadHelper == null) {
				this.topicLoadHelper = new ViewLoadHelper(this.getActivity(), view_topic_wrapper);
			}
			// Must follow the helper setup, because LoadTask.onPreExecute uses the helper.
			this.init();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.bt_complete_answer)
	public void onButtonClick(View button) {
	}

	@OnClick(R.id.show_case)
	public void onCaseHeaderClick(View button) {
		try {
			// 折叠或者展开题干
			AQuery aq = new AQuery(button);
			// Exactly 5 lines counts as collapsed, and 9000 lines is effectively unlimited. Any
			// other starting limit is treated as expanded, so the first click collapses the text
			// to 5 lines and labels it [展开].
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null root means the layout's root layout_ attributes are not resolved
		// against the container.
		return inflater.inflate(R.layout.fragmeng_mockexam_zuoti_page, null);
	}

	@Override
	public void onDetach() {
		System.out.println("======================>正在离开上一当题");
		super.onDetach();
	}

	/**
	 * 显示客户的回答情况
	 */
	public void showAnswerEvaluate() {
		try {
			// There are three cases: no answer shows the correct answer only, a right answer uses
			// the green template, and a wrong answer uses the red template. For example, a stored
			// "ac" against a correct "AB" renders "您选择的答案是AC,正确答案为AB,回答错误".
			if (this.getMyAnswer() == null) {
				view_answer_area.setVisibility(View.VISIBLE);
				String answerMsg = String.format(NO_ANSWER_TEMPLATE, topicAnswer.getText());
				text_answer.setText(Html.fromHtml(answerMsg));
			} else if (this.getMyAnswer().isRight()) {
				view_answer_area.setVisibility(View.VISIBLE);
				String answerMsg = String.format(RIGHT_ANSWER_TEMPLATE, this.getMyAnswer().getContent().toUpperCase(), topicAnswer.getText());
				text_answer.setText(Html.fromHtml(answerMsg));
			} else {
				view_answer_area.setVisibility(View.VISIBLE);
				String answerMsg = String.format(WRONG_ANSWER_TEMPLATE, this.getMyAnswer().getContent().toUpperCase(), topicAnswer.getText());
				text_answer.setText(Html.fromHtml(answerMsg));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.text_resolve)
	public void onResolveTitleClick(View titleview) {
		try {
			// Follows the same toggle rule as the case text: exactly 3 lines counts as collapsed,
			// and anything else collapses back to 3.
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
	 * 将我的答案存放到缓存
	 */
	private void saveAnswerToCache(String tid, String answerContent, boolean isRight, String qtype) {
		// The tid is used both as the cache key and inside the stored entry. Any failure is only
		// printed.
		try {
			MockExamTopicUserAnswer answerEntiy = new MockExamTopicUserAnswer();

			answerEntiy.setTid(tid);
			answerEntiy.setRight(isRight);
			answerEntiy.setContent(answerContent);
			answerEntiy.setQtype(qtype);

			MockExamCache.saveAnswerToCache(tid, answerEntiy);

		} catch (Exception e) {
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
	 * 显示选择题内容
	 */
	protected void showChoiceQuestionBody(boolean ismutil) {
		try {
			// The multiple-choice list is found by id. The single-choice list is the current
			// child, which displayTopic selected just before this call.
			ListView optionsView = null;
			if (ismutil)
				optionsView = (ListView) this.view_topic_body.findViewById(R.id.view_multi_choice_part);
			else
				optionsView = (ListView) this.view_topic_body.getCurrentView();
			// 解析选项
			TopicOptions options = JsonHelper.toObject(topicinfo.getOption(), TopicOptions.class);
			// Options are read as bean properties a to g, and the loop stops at the first null. So
			// with a, b and c set and d null, only three items are listed even if e exists. Each
			// item is given its letter as its mark.
			String optionkeys = "a,b,c,d,e,f,g";
			List<TopicOptionsItem> optionsItems = new ArrayList<TopicOptionsItem>();
			for (String optKey : optionkeys.split(",")) {
				Object optionValue = BeanUtils.getProperty(options, optKey);
				if (optionValue == null)
					break;
				TopicOptionsItem optitem = (TopicOptionsItem) optionValue;
				optitem.setMark(optKey);
				optionsItems.add(optitem);
			}

			TopicOptionsAdapter adapter = new TopicOptionsAdapter(1, optionsItems);
			// Item clicks are turned off because this screen only reviews a stored answer.
			adapter.setEnableItemClick(false);
			optionsView.setAdapter(adapter);

			// 如果上次有回答的话就重复上次的答案数据
			String allopts = "abcdefg";
			if (this.getMyAnswer() != null) {
				String mychoiceJoin = myAnswer.getContent().toLowerCase();
				char[] mychoicOptMarks = mychoiceJoin.toCharArray();
				for (char amark : mychoicOptMarks) {
					int selectpos = allopts.indexOf(amark);
					if (selectpos > -1)
						optionsView.setItemChecked(selectpos, true);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showPanduanQuestionBody() {

	}

	/**
	 * 显示答错效果
	 */
	public void showReplyWrongEffect() {
		try {
			// Loads the shake animation from resources and plays it on the whole question panel.
			Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
			view_topic_face.startAnimation(shake);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Bound to the same id as area_resolve, so toggling this field shows or hides that same view.
	 */
	@ViewInject(R.id.area_resolve)
	protected View viewResolvePart = null;

	@OnClick(R.id.show_resolve_area)
	public void toggleResolveClick(View bt) {
		try {
			// The area starts visible, as set in onActivityCreated, so the first tap hides it.
			if (viewResolvePart.getVisibility() == View.GONE) {
				viewResolvePart.setVisibility(View.VISIBLE);
			} else {
				viewResolvePart.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
