/*
 * Shows one exam question in a fragment, grades the user's answer on the device against the stored
 * correct answer, and saves the result. A background task loads the question and the user's last
 * practice record, either through a LoadTopicCallback or straight from the profession database.
 * displayTopic then parses the JSON question, material, resolve and answer fields on the UI thread
 * and picks a layer of view_topic_body by question type. Every answer handler sets the shared
 * useranswer field and ends in onReplyRight, onReplyWrong or onReplyLuiDong, which show a verdict
 * and call insertRecord. Callers must set topicid, pos, topictotal and the optional callbacks
 * before loading starts; init starts the load from onActivityCreated only when loadOnStart is
 * true.
 */
package com.quavavex.huaxiatiku.fragments;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Base64;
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

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.androidquery.AQuery;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.activity.FavoriteWorker;
import com.quavavex.huaxiatiku.adapter.TopicOptionsAdapter;
import com.quavavex.huaxiatiku.core.HuaXiaTikuApplication;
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
import com.quavavex.huaxiatiku.db.entiy.Tab_app_topic_base;
import com.quavavex.huaxiatiku.db.entiy.Tab_user_record_base;
import com.quavavex.huaxiatiku.db.entiy.TopicAnswer;
import com.quavavex.huaxiatiku.domain.ShareResp;
import com.quavavex.huaxiatiku.domain.SimpleDataResp;
import com.quavavex.huaxiatiku.domain.TopicCase;
import com.quavavex.huaxiatiku.domain.TopicOptions;
import com.quavavex.huaxiatiku.domain.TopicOptionsItem;
import com.quavavex.huaxiatiku.domain.TopicResolve;
import com.quavavex.huaxiatiku.domain.TopicSubject;
import com.quavavex.huaxiatiku.events.DisplayJuanInfoEvent;
import com.quavavex.huaxiatiku.ui.MyProgressDialog;
import com.quavavex.huaxiatiku.ui.ViewLoadHelper;
import com.quavavex.huaxiatiku.utils.BeanUtils;
import com.quavavex.huaxiatiku.utils.Http;
import com.quavavex.huaxiatiku.utils.ImageLoadUtils;
import com.quavavex.huaxiatiku.utils.ImageUtils;
import com.quavavex.huaxiatiku.utils.JsonHelper;
import com.quavavex.huaxiatiku.utils.LoggerUtils;
import com.quavavex.huaxiatiku.utils.WSConstants;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.lornedor.nickdialog.TipsToastDialog;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * onLeave, required by PageLeaveListener, hides the answer area so a revealed verdict does not
 * stay visible once the page is left.
 */
public class SingleTopicPracticefragment extends Fragment implements
		PageLeaveListener {
	/**
	 * Child indexes of view_topic_body. displayTopic maps qtype 1, 2, 3 and 6 to these four layers
	 * in that order.
	 */
	public static int LAYER_SINGLE_CHOICE = 0;
	public static int LAYER_MUTIL_CHOICE = 1;
	public static int LAYER_PANDUAN = 2;
	public static int LAYER_JIANDA = 3;
	/**
	 * Both templates take the user's upper-cased answer first and the correct answer text second.
	 * The result goes through Html.fromHtml so the font colours render, green for a right answer
	 * and red for a wrong one.
	 */
	public static String RIGHT_ANSWER_TEMPLATE = "您选择的答案是<font color='#3D9140'>%s</font>,正确答案为<font color='#3D9140'>%s</font>,<font color='#3D9140'>回答正确</font>.";
	public static String WRONG_ANSWER_TEMPLATE = "您选择的答案是<font color='#E3170D'>%s</font>,正确答案为<font color='#3D9140'>%s</font>,<font color='#E3170D'>回答错误</font>.";

	@ViewInject(R.id.bt_error_recovery)
	private View bt_error_recovery = null;// 纠错按钮

	/**
	 * Works together with lastpractiseRecord in showErrorRecoveryButton(boolean): on first display
	 * it is not enough on its own.
	 */
	boolean showErrorRecoveryButton = true;

	/**
	 * Posts the user id, topic id and both category ids from UserSession, with the session token
	 * in the query string, and reports the outcome in a toast.
	 */
	@OnClick(R.id.bt_error_recovery)
	public void onErrorRecoveryClick(final View button) {
		AsyncTask<Void, Void, Boolean> errorRecoveryTask = new AsyncTask<Void, Void, Boolean>() {

			MyProgressDialog mypd = null;
			// Written in doInBackground and read in onPostExecute. AsyncTask orders these two
			// calls, so no extra synchronisation is needed.
			boolean isRepeat = false;

			@Override
			protected void onPreExecute() {
				mypd = MyProgressDialog.showDialog(getActivity(), "处理中...");
			}

			@Override
			protected void onPostExecute(Boolean result) {

				// Any failure while dismissing the dialog or showing the toast is printed and
				// ignored.
				try {
					mypd.dismiss();
					if (result) {
						TipsToastDialog.showToastDialog(getActivity(), "发送纠错信息成功.", "bottom");
					} else if (isRepeat) {
						TipsToastDialog.showToastDialog(getActivity(), "该试题已经发送错纠错信息.", "bottom");
					} else {
						TipsToastDialog.showToastDialog(getActivity(), "发送纠错信息失败.", "bottom");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			protected Boolean doInBackground(Void... params) {
				// Stays false when any step throws, including a failed request or an unparsable
				// response, so the failure toast is shown.
				boolean isOk = false;

				try {
					UserSession us = UserSession.newInstance(getActivity());
					List<NameValuePair> postparam = new ArrayList<NameValuePair>();
					Http http = new Http();
					postparam
							.add(new BasicNameValuePair("uid", us
									.getLoginUserId()));
					postparam.add(new BasicNameValuePair("tid", getTopicid()));
					postparam.add(new BasicNameValuePair("cat_id", us
							.getCatid1()));
					postparam.add(new BasicNameValuePair("cat_id_2", us
							.getCatid2()));
					StringBuffer urlbuffer = new StringBuffer();
					urlbuffer
							.append("http://203.0.113.10/ssyx/index.php/api/update/errorCorrection");
					urlbuffer.append("?" + WSConstants.QUERY_USER_TOKEN
							+ "=" + us.getToken());
					String respstr = http.doPost(urlbuffer.toString(),
							postparam);
					SimpleDataResp resp = JsonHelper.toObject(respstr,
							SimpleDataResp.class);
					// A status of 200 with no data counts as success. With data, a "flag" string
					// equal (ignoring case) to the literal below marks a repeated report, and any
					// other flag counts as success. A missing flag throws inside the cast call and
					// falls through as failure.
					if ("200".equalsIgnoreCase(resp.getStatus())) {
						if (resp.getData() == null) {
							isOk = true;
						} else {
							if (((String) resp.getData().get("flag"))
									.equalsIgnoreCase("flase")) {
								isRepeat = true;
							} else {
								isOk = true;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return isOk;
			}

		};

		// Uses AsyncTask's default executor, unlike the load and favourite tasks, which run on the
		// application's topic load pool.
		errorRecoveryTask.execute();
	}

	public boolean isShowErrorRecoveryButton() {
		return showErrorRecoveryButton;
	}

	public void setShowErrorRecoveryButton(boolean showErrorRecoveryButton) {
		this.showErrorRecoveryButton = showErrorRecoveryButton;
	}

	/**
	 * The button stays unclickable until the background toggle finishes, so one toggle cannot
	 * overlap another. The icon follows the state returned by SwitchCollectState. If
	 * favoriteWorker was never set, the call throws in the background, the result is false and the
	 * icon shows "not collected".
	 */
	public void onCollectButtonClick(final View button) {
		try {

			final UserSession us = UserSession.newInstance(getActivity());
			AsyncTask<Void, Void, Boolean> switchCollectTask = new AsyncTask<Void, Void, Boolean>() {

				@Override
				protected void onPreExecute() {
					button.setClickable(false);
				}

				@Override
				protected Boolean doInBackground(Void... params) {
					boolean isCollect = false;
					try {
						isCollect = getFavoriteWorker().SwitchCollectState(
								topicinfo, us.getLoginUserId());
					} catch (Exception e) {
						e.printStackTrace();
					}

					return isCollect;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					updateCollectState(result);
					button.setClickable(true);
				}

			};
			// Passing (Void) null hands doInBackground a single null parameter, which it ignores.
			switchCollectTask.executeOnExecutor(HuaXiaTikuApplication
					.getTopicLoadThreadPool(), (Void) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the icon from a known state without querying. img_collect_icon is assigned only in
	 * setupCollectButton, so any call before that throws and is caught.
	 */
	private void updateCollectState(boolean inFavorite) {
		try {
			UserSession us = UserSession.newInstance(getActivity());
			us.getLoginUserId();
			if (inFavorite) {
				img_collect_icon.setImageResource(R.drawable.collection_selected);
			} else {
				img_collect_icon.setImageResource(R.drawable.collection);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks favoriteWorker on the UI thread whether the current user has collected this topic, then
	 * sets the icon to match.
	 */
	private void updateCollectState() {
		try {

			UserSession us = UserSession.newInstance(getActivity());
			us.getLoginUserId();
			if (getFavoriteWorker().isCollect(topicinfo.getTid(),
					us.getLoginUserId())) {
				img_collect_icon.setImageResource(R.drawable.collection_selected);
			} else {
				img_collect_icon.setImageResource(R.drawable.collection);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Has no default and is set from outside. Both favourite paths depend on it.
	 */
	private FavoriteWorker favoriteWorker = null;

	public FavoriteWorker getFavoriteWorker() {
		return favoriteWorker;
	}

	public void setFavoriteWorker(FavoriteWorker favoriteWorker) {
		this.favoriteWorker = favoriteWorker;
	}

	private ImageView img_collect_icon = null;

	/**
	 * When set, loadTopicByid reads the question and the last record through it instead of opening
	 * the database itself.
	 */
	private LoadTopicCallback topicLoader = null;

	@ViewInject(R.id.area_case)
	private View area_case; // 材料部分

	/**
	 * Raised while echoCaseParse checks a radio button in code, so onCompleteWenda does not treat
	 * the echo as a fresh answer and save it.
	 */
	boolean disableWendaCheckListener = false; // 禁止侦听建答答案
	/**
	 * 是否启用回显答案，以显示做题情况。
	 */
	boolean enableEcho = true;

	/**
	 * Set after every load, including one that found nothing.
	 */
	protected boolean hasLoaded = false;

	public LoadTopicCallback getTopicLoader() {
		return topicLoader;
	}

	public void setTopicLoader(LoadTopicCallback topicLoader) {
		this.topicLoader = topicLoader;
	}

	@ViewInject(R.id.img_case_diagram)
	private ImageView img_case_diagram; // 材料部分图片

	@ViewInject(R.id.img_subject_icon)
	protected ImageView img_subject_icon; // 题干部分图片

	protected String juandate = null; // 所属试卷日期说明
	Tab_app_juan juaninfo = null; // 所属试卷关键信息

	protected String juanname = null; // 所属试卷名称

	/**
	 * Null when the user has never answered this topic. It drives the answer echo and the first
	 * visibility of the error-recovery button.
	 */
	Tab_user_record_base lastpractiseRecord = null; // 试题最近一次练习得分情况

	@ViewInject(R.id.view_multi_choice_part)
	private ListView list_multi_choice_options; // 多选题选择题

	@ViewInject(R.id.view_single_choice_part)
	private ListView list_single_choice_options;// 单选题选项列表

	/**
	 * Read only in init.
	 */
	private boolean loadOnStart = false; // 是否在开始时进行试题加载
	/**
	 * When true, displayTopic posts a DisplayJuanInfoEvent.
	 */
	private boolean needDisplayJuanInfoOutside = false; // 新画面中是否使用页面中原设控件显示试卷信息

	/**
	 * Zero-based. Shown as pos + 1, so pos 0 reads "当前第1题".
	 */
	protected int pos = 0; // 试题在系统中的总体位置

	@ViewInject(R.id.radiogroup_panduan)
	private RadioGroup radiogroup_panduan; // 判断题答案选项组

	@ViewInject(R.id.radiogroup_wenda_answer)
	RadioGroup radiogroup_wenda_answer;

	@ViewInject(R.id.text_answer)
	protected TextView text_answer;// 答案文字

	@ViewInject(R.id.text_case)
	private TextView text_case; // 试题所属案例

	@ViewInject(R.id.text_charpter_name)
	protected TextView text_chapter_name;// 显示试题所属章节名字

	@ViewInject(R.id.text_resolve_full)
	protected TextView text_resolve; // 试题解析
	@ViewInject(R.id.text_subject)
	protected TextView text_subject;// 试题题干
	@ViewInject(R.id.text_topic_no)
	protected TextView text_topic_no;// 显示试题第x题字样
	@ViewInject(R.id.text_total_juan)
	protected TextView text_topic_total;// 文本试题总数字样
	@ViewInject(R.id.text_total_juan)
	protected TextView text_total_juan;// 显示试卷名称

	protected TopicAnswer topicAnswer;// 试答案

	protected TopicCase topicCase; // 材料部分

	private String topicid = null; // 试题id

	protected Tab_app_topic_base topicinfo;// 试题信息
	protected boolean topicloaded = false; // 试题是否已经加载

	ViewLoadHelper topicLoadHelper = null;
	protected TopicOptions topicOptions; // 选择题选项部分
	protected TopicResolve topicResolve; // 解析部分

	protected TopicSubject topicSubject; // 题干部分

	/**
	 * Shown in the "一共%s题" label. For example, 50 gives "一共50题".
	 */
	private long topictotal = 0; // 显示试卷题目总数
	protected int total = 0;

	/**
	 * Set by each answer handler before the reply methods run. Those methods upper-case it in
	 * place, so saved answers are upper case.
	 */
	private String useranswer = null; // 用户填写答案

	@ViewInject(R.id.area_answer)
	protected View view_answer_area; // 答案部分

	@ViewInject(R.id.view_answer_content)
	protected View view_answer_content; // 答案

	/**
	 * Calling showNext moves from the text child to the image child.
	 */
	@ViewInject(R.id.view_case_content)
	protected ViewSwitcher view_case_content; // ViewSwitcher下有2个子视图。1.显示文字案例。2.显示图片案例.

	@ViewInject(R.id.view_next_topic_area)
	View view_next_topic_area; // 切换下一题页眉
	/**
	 * displayTopic switches to the image child only when the subject has a url.
	 */
	@ViewInject(R.id.view_subject_switcher)
	protected ViewSwitcher view_subject_switcher; // 有2个view，1：显示纯text题干。2.依顺序期望显示纯图片类型题干

	@ViewInject(R.id.view_topic_body)
	protected ViewFlipper view_topic_body;

	@ViewInject(R.id.area_topic_face)
	protected View view_topic_face; // 试题页面布局

	@ViewInject(R.id.view_single_topic_wrapper)
	protected ViewFlipper view_topic_wrapper; // the wrapper of a topic view
												// area.

	@ViewInject(R.id.area_resolve)
	protected View viewResolvePart; // 解析部分

	private SaveRecordCallback topicRecordWorker = null;

	/**
	 * Performs the same loading steps as the task built in loadTopicAsync.
	 */
	protected class LoadTask extends AsyncTask<Void, Void, Tab_app_topic_base> {

		@Override
		protected Tab_app_topic_base doInBackground(Void... unused) {
			return loadTopicByid();
		}

		@Override
		protected void onPostExecute(Tab_app_topic_base result) {
			try {

				// Set before the result is checked, so an empty load also counts as loaded.
				hasLoaded = true;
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

	/**
	 * 加载试题及其最近一次练习记录
	 */
	protected Tab_app_topic_base loadTopicByid() {
		Tab_app_topic_base topic = null;
		Tab_app_topic_old_exam_dao dao = null;
		try {
			// Runs on a worker thread. The tid is joined unquoted into the where clause, so it
			// must be a value SQL accepts bare. Any exception leaves topic null, and the task then
			// reports empty.
			String tid = getTopicid();
			if (getTopicLoader() != null) {
				topic = getTopicLoader().loadTopicById(tid);
				lastpractiseRecord = getTopicLoader().loadTopicRecord(tid);
			} else {
				dao = new Tab_app_topic_old_exam_dao();
				dao.openProfessionDb(getActivity());
				String where = "tid=" + tid;
				topic = dao.findOne(where);
				lastpractiseRecord = getLastPractiseRecord(tid,
						getLoginUserId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Only the direct database path opens a dao, so only that path needs releasing here.
			if (dao != null) {
				dao.Release();
			}
		}
		return topic;
	}

	/**
	 * Switches the material text between 5 lines and 9000 lines, which in practice means
	 * unlimited. The status label shows what the next tap will do. Any line count other than 5
	 * collapses back to 5.
	 */
	@OnClick(R.id.area_case_header)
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

	@OnClick(R.id.bt_complete_mutilchoice)
	@SuppressLint("DefaultLocale")
	public void onCompleteMutilChoiceClick(View button) {
		try {
			List<String> userSelectOpts = new ArrayList<String>();// 存放用户选择项目

			// The checked ids are used as list positions below, so the adapter's item id must
			// equal the item's position.
			long[] ids = list_multi_choice_options.getCheckedItemIds();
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
			// The correct answer text is split into single letters and lower-cased. For example,
			// "ACD" becomes a, c, d.
			char[] optmarks = rightAnswer.toCharArray();
			for (int i = 0; i < optmarks.length; i++) {
				rightOptions
						.add(String.valueOf(optmarks[i]).toLowerCase());
			}

			// Compares the two as bags: order does not matter, but every letter must match.
			// Choosing c, a, d against "ACD" is right; choosing a, c is wrong. useranswer keeps
			// the check order, for example "cad".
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
		try {
			// When no button is checked the id is -1, which falls to the else branch and counts as
			// PANDUAN_NO.
			int checkedid = radiogroup_panduan.getCheckedRadioButtonId();
			String rightAnswer = topicAnswer.getText();
			int useransercode = Tab_app_topic_base.PANDUAN_YES;
			if (checkedid == R.id.radio_yes) {
				useransercode = Tab_app_topic_base.PANDUAN_YES;
			} else {
				useransercode = Tab_app_topic_base.PANDUAN_NO;
			}
			useranswer = String.valueOf(useransercode);
			// The numeric code is compared as a string, ignoring case, with the stored answer
			// text.
			if (String.valueOf(useransercode).equalsIgnoreCase(rightAnswer)) {
				onReplyRight();
			} else {
				onReplyWrong();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * 简答选择监听，根据选择项目给出答案结论.
	 */
	@OnRadioGroupCheckedChange(R.id.radiogroup_wenda_answer)
	public void onCompleteWenda(RadioGroup group, int checkedId) {
		try {
			if (!disableWendaCheckListener) {
				boolean answerRight = false;
				// radio_hui is the only right answer and radio_luedong has its own outcome. Any
				// other id, such as -1 after the group is cleared, leaves useranswer unchanged and
				// is graded wrong.
				switch (checkedId) {
				case R.id.radio_hui:
					answerRight = true;
					useranswer = String.valueOf(Tab_app_topic_base.SCORE_YES);
					break;
				case R.id.radio_luedong:
					useranswer = String
							.valueOf(Tab_app_topic_base.SCORE_LUIDONG);
					break;
				case R.id.radio_buihui:
					useranswer = String.valueOf(Tab_app_topic_base.SCORE_NO);
					break;
				}
				if (answerRight) {
					onReplyRight();
				} else if (checkedId == R.id.radio_luedong) {
					onReplyLuiDong();
				} else {
					onReplyWrong();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Height is the option count times the height_choicequestion dimension, truncated to int. For
	 * example, 4 options at 48.0 px gives 192 px. The list's parent must accept FrameLayout
	 * params, because the existing params are replaced.
	 */
	public void calculateOptionsHeight(ListView listview) {
		try {
			int itemtotal = listview.getAdapter().getCount();

			float listheigth = (itemtotal * getResources().getDimension(
					R.dimen.height_choicequestion)); // 选项条目数量X选项高度（像素）
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, (int) listheigth);
			listview.setLayoutParams(lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows child 3 of the activity's top-bar flipper and binds its click to this fragment, so the
	 * last fragment displayed owns the shared collect button.
	 */
	public void setupCollectButton() {
		try {
			ViewFlipper vf = (ViewFlipper) getActivity().findViewById(
					R.id.view_top_bar_right);
			vf.setDisplayedChild(3);
			vf.getCurrentView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View bt) {
					onCollectButtonClick(bt);
				}
			});
			img_collect_icon = (ImageView) vf.getCurrentView().findViewById(
					R.id.img_collect_icon);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void displayTopic() {
		try {
			// Must run after loading, because its first-display rule depends on
			// lastpractiseRecord.
			showErrorRecoveryButton(true);
			// Has to come before updateCollectState, which writes to the img_collect_icon found
			// here.
			setupCollectButton(); // 设置收藏按钮相关控件
			updateCollectState(); // 更新收藏图示状态
			if (isNeedDisplayJuanInfoOutside()) {
				publishDisplayJuanInfoEvent(); // 发布试卷信息显示事件
			}
			text_chapter_name.setText(topicinfo.getQtype_desc());
			String totalMsg = String.format("一共%s题",
					String.valueOf(getTopictotal()));

			String topicnoMsg = String.format("当前第%s题",
					String.valueOf(getPos() + 1));
			text_topic_total.setText(totalMsg);
			text_topic_no.setText(topicnoMsg);
			// A qtype that is not numeric throws, skips the rest of the display, and shows the
			// error toast at the end. A numeric type not listed leaves the current layer in place.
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
			case 6:
				view_topic_body.setDisplayedChild(LAYER_JIANDA);
				showWendaQuestionBody();
				break;
			}

			if (topicinfo != null) {
				String subjectJson = topicinfo.getQuestion();
				topicSubject = JsonHelper.toObject(subjectJson,
						TopicSubject.class);
				// An empty url shows the text subject. Otherwise the switcher moves to the image
				// child, which assumes it starts on the text child, and AQuery loads the image.
				if (StringUtils.isEmpty(topicSubject.getUrl())) {
					text_subject.setText(topicSubject.getText());
				} else {
					view_subject_switcher.showNext();
					AQuery imgshowHelper = new AQuery(img_subject_icon);
					imgshowHelper.id(img_subject_icon).image(topicSubject.getUrl());
				}

				// 显示试题案例
				if (StringUtils.isNotEmpty(topicinfo.getMaterial())) {
					topicCase = JsonHelper.toObject(topicinfo.getMaterial(),
							TopicCase.class);
					// The material area is shown when text or an image exists. When the material
					// field is empty, the area's visibility is left untouched.
					boolean hascase = false;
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
					} else {
						area_case.setVisibility(View.GONE);
					}
				}

				if (StringUtils.isNotEmpty(topicinfo.getResolve_txt())) {
					topicResolve = JsonHelper.toObject(
							topicinfo.getResolve_txt(), TopicResolve.class);
					if (StringUtils.isNotEmpty(topicResolve.getText())) {
						text_resolve.setText(topicResolve.getText());
					}
				}

				// echoAnswer must run after topicAnswer is parsed, because its messages include
				// topicAnswer's text.
				if (StringUtils.isNotEmpty(topicinfo.getAnswer())) { // 显示题目(正确答案)
					topicAnswer = JsonHelper.toObject(topicinfo.getAnswer(),
							TopicAnswer.class);
					text_answer.setText(topicAnswer.getText());

					echoAnswer();
				}
			}
		} catch (Exception e) {
			TipsToastDialog.showToastDialog(getActivity(), "显示试题发生错误.", "bottom");
			e.printStackTrace();
		}
	}

	/**
	 * Only an is_true equal to SCORE_YES is echoed as right. Every other stored value, the "略懂"
	 * score included, is echoed with the wrong-answer message.
	 */
	public void echoAnswer() {
		try {
			if (lastpractiseRecord != null) {
				if (lastpractiseRecord
						.getIs_true()
						.equalsIgnoreCase(
								String.valueOf(Tab_app_topic_base.SCORE_YES))) {
					showAsRightAnswer(lastpractiseRecord.getMy_answer());
				} else {
					showAsWrongAnswer(lastpractiseRecord.getMy_answer());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The listener is disabled before the early return, and the finally block turns it back on on
	 * every path, including that return.
	 */
	private void echoCaseParse() {
		try {
			disableWendaCheckListener = true;
			if (lastpractiseRecord == null) {
				return;
			}
			String useranswer = lastpractiseRecord.getMy_answer().toLowerCase();
			if (String.valueOf(Tab_app_topic_base.SCORE_YES)
					.equalsIgnoreCase(useranswer)) {
				radiogroup_wenda_answer.check(R.id.radio_hui);
			}
			if (String.valueOf(Tab_app_topic_base.SCORE_LUIDONG)
					.equalsIgnoreCase(useranswer)) {
				radiogroup_wenda_answer.check(R.id.radio_luedong);
			}
			if (String.valueOf(Tab_app_topic_base.SCORE_NO)
					.equalsIgnoreCase(useranswer)) {
				radiogroup_wenda_answer.check(R.id.radio_buihui);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			disableWendaCheckListener = false;
		}

	}

	/**
	 * Rows 0 to 6 stand for letters a to g. Every letter found in the stored answer checks its
	 * row, so "bd" checks rows 1 and 3. This depends on showChoiceQuestionBody building the rows
	 * in letter order.
	 */
	private void echoChoice(ListView choiceListView) {
		try {
			if (lastpractiseRecord != null) {
				String useranswer = lastpractiseRecord.getMy_answer()
						.toLowerCase();
				String allchoice = "abcdefg";
				char[] marks = allchoice.toCharArray();
				for (int i = 0; i < marks.length; i++) {
					if (useranswer.contains(String.valueOf(marks[i]))) {
						choiceListView.setItemChecked(i, true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the lookup through executeOnProfessionDB on the calling thread. The juanid is joined
	 * unquoted into the where clause, and a missing row is logged and returned as null.
	 */
	public Tab_app_juan findJuanById(final String juanid) {
		Tab_app_juan juandata = null;
		try {
			Tab_app_juan_dao juandao = new Tab_app_juan_dao();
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

			juandata = juandao.executeOnProfessionDB(findjuanWork,
					getActivity());

			if (juandata == null) {
				LoggerUtils.logInfo("===================>试卷(" + juanid + ")不存在");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return juandata;
	}

	/**
	 * Looks up the chapter of topicinfo, so a topic must be loaded first. When no chapter matches,
	 * reading its name throws, the exception is caught and null is returned.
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

	/**
	 * 获取用户作答
	 */
	private Tab_user_record_base getLastPractiseRecord(final String tid,
			final String uid) {
		// Unlike the other lookups, this one binds tid and uid as parameters and returns the first
		// matching row, or null.
		DbWorkRunner<Tab_app_user_record_dao, Tab_user_record_base> worker = new DbWorkRunner<Tab_app_user_record_dao, Tab_user_record_base>() {

			@Override
			protected Tab_user_record_base executeDbOperate(
					Tab_app_user_record_dao dao) {
				String where = "[app_user_record].[tid] = ? AND [app_user_record].[uid] = ?";
				String[] params = new String[] { tid, uid };
				return dao.findOne(where, params);
			}
		};

		return worker.run(getActivity(), new Tab_app_user_record_dao());
	}

	/**
	 * Returns null if the session cannot be read.
	 */
	protected String getLoginUserId() {
		String loginUserId = null;

		try {
			UserSession us = UserSession.newInstance(getActivity());
			loginUserId = us.getLoginUserId();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return loginUserId;
	}

	public int getPos() {
		return pos;
	}

	public String getTopicid() {
		return topicid;
	}

	public long getTopictotal() {
		return topictotal;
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
	 * Runs from onActivityCreated, after onCreateView has built topicLoadHelper. When loadOnStart
	 * is false, nothing in this class starts the load, so the owner must call loadTopicAsync.
	 */
	protected void init() {
		if (loadOnStart) {
			loadTopicAsync(false);
		}

	}

	/**
	 * 设置显示或隐藏"纠错"按钮
	 */
	private void showErrorRecoveryButton(boolean isInit) {
		try {
			// On first display the button needs both the flag and an earlier practice record.
			// After an answer (isInit false), the flag alone decides.
			if (isInit) {
				if (isShowErrorRecoveryButton()
						&& (lastpractiseRecord != null)) {
					bt_error_recovery.setVisibility(View.VISIBLE);
				} else {
					bt_error_recovery.setVisibility(View.GONE);
				}
			} else {
				if (isShowErrorRecoveryButton()) {
					bt_error_recovery.setVisibility(View.VISIBLE);
				} else {
					bt_error_recovery.setVisibility(View.GONE);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置保存练习记录的保存者
	 */
	public void setTopicRecordWorker(SaveRecordCallback topicRecordWorker) {
		this.topicRecordWorker = topicRecordWorker;
	}

	public SaveRecordCallback getTopicRecordWorker() {
		return topicRecordWorker;
	}

	/**
	 * 保存练习记录
	 */
	protected void insertRecord(String my_answer, int is_true) {
		// A record worker, when set, gets the record through saveRecord and then saveErrorRecord,
		// whatever the verdict.
		if (getTopicRecordWorker() != null) {
			TopicRecord record = new TopicRecord();
			record.setUseranswer(my_answer);
			record.setLoginUserId(getLoginUserId());
			record.setIs_true(is_true);
			record.setTid(topicinfo.getTid());
			record.setChapter_id(topicinfo.getCharpter_id());
			record.setJuan_id(topicinfo.getJuan_id());
			record.setSubject(topicinfo.getQuestion());
			getTopicRecordWorker().saveRecord(record);
			getTopicRecordWorker().saveErrorRecord(record);
		} else {
			TableBase tb = new Tab_app_user_record_dao();
			tb.openProfessionDb(getActivity());

			ContentValues values = new ContentValues();

			// The fallback path writes a random rid. It deletes any existing row for the same tid
			// and uid first, so this path keeps at most one row per user per topic.
			values.put("rid", UUID.randomUUID().toString());
			values.put("tid", topicinfo.getTid());
			values.put("juan_id", topicinfo.getJuan_id());
			// A positive is_true is stored as given with the raw answer. Zero or less stores "0",
			// with an empty string in place of a null answer.
			if (is_true > 0) {
				values.put("is_true", is_true);
				values.put("my_answer", my_answer);
			} else {
				values.put("my_answer", (my_answer == null ? "" : my_answer));
				values.put("is_true", "0");
			}
			// The topic's chapter id is stored in subject_id, and score is always "0".
			values.put("subject_id", topicinfo.getCharpter_id());
			values.put("uid", getLoginUserId());
			values.put("score", "0");

			tb.delete("tid=? and uid=?", new String[] { topicinfo.getTid(), getLoginUserId() });
			tb.insert(values);
			tb.Release();
		}
	}

	public boolean isLoadOnStart() {
		return loadOnStart;
	}

	public boolean isNeedDisplayJuanInfoOutside() {
		return needDisplayJuanInfoOutside;
	}

	public void loadTopicAsync(boolean loadagain) {
		// Runs on the application's topic load pool. onPreExecute needs topicLoadHelper, so call
		// this only after onCreateView. On the UI thread, a found topic triggers onFinish and
		// displayTopic, and a null result triggers onEmpty.
		AsyncTask<Void, Void, Tab_app_topic_base> loadtask = new AsyncTask<Void, Void, Tab_app_topic_base>() {

			@Override
			protected Tab_app_topic_base doInBackground(Void... unused) {
				return loadTopicByid();
			}

			@Override
			protected void onPostExecute(Tab_app_topic_base result) {
				try {

					hasLoaded = true;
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
		};

		loadtask.executeOnExecutor(
				HuaXiaTikuApplication.getTopicLoadThreadPool(), (Void) null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {

			// Called here, not in onCreateView, so loading starts once the activity exists,
			// because getActivity is needed for the database and the collect button.
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.bt_favorite)
	public void onButtonClick(View button) {
	}

	protected String getQuestionText() {
		return null;
	}

	public void uploadShareContent() {
		// Saves a screenshot, reads the whole file into memory, and posts it base64-encoded as a
		// png together with the user id and session token. On status 200 the response data is
		// taken as the share link.
		AsyncTask<Void, Void, Boolean> uploadTask = new AsyncTask<Void, Void, Boolean>() {

			MyProgressDialog mypd = null;
			String link = null;
			String screentShotImgFile = null;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				try {
					mypd = MyProgressDialog.showDialog(getActivity(),
							"分享中...");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void onPostExecute(Boolean result) {
				mypd.dismiss();
				if (result) {
					// Sharing starts only after the upload succeeds, because the link comes from
					// the upload response.
					societyShare(link, screentShotImgFile);
				} else {
					Toast.makeText(getActivity(), "分享失败....", 3000).show();
				}
			}

			@Override
			protected Boolean doInBackground(Void... unused) {
				Boolean isok = false;

				try {

					String screenShotPath = ImageUtils
							.SaveScreenShot(getActivity());
					UserSession us = UserSession.newInstance(getActivity());
					StringBuffer urlbuffer = new StringBuffer();
					urlbuffer.append(WSConstants.URL_SHARE);
					urlbuffer.append("?" + WSConstants.QUERY_USER_TOKEN
							+ "=" + us.getToken());
					Http http = new Http();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					ByteArrayOutputStream imgbuffer = new ByteArrayOutputStream();
					InputStream imgfileinput = new FileInputStream(
							screenShotPath);
					IOUtils.copy(imgfileinput, imgbuffer);
					imgfileinput.close();
					String imgb64 = Base64.encodeToString(
							imgbuffer.toByteArray(), Base64.DEFAULT);
					params.add(new BasicNameValuePair("share", imgb64));
					params.add(new BasicNameValuePair("ext", "png"));
					params.add(new BasicNameValuePair("uid", us
							.getLoginUserId()));
					String respjson = http.doPost(urlbuffer.toString(), params);

					ShareResp resp = JsonHelper.toObject(respjson,
							ShareResp.class);
					if (resp.getStatus() == 200) {
						link = resp.getData();
						screentShotImgFile = screenShotPath;
						isok = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return isok;
			}

		};
		uploadTask.execute();

	}

	/**
	 * Initialises ShareSDK on every call. The title includes the user's nickname and the text
	 * includes the subject text. topicSubject is set only in displayTopic, so sharing before
	 * display throws and shows the failure toast.
	 */
	private void societyShare(String link, String screentshot) {
		try {
			ShareSDK.initSDK(getActivity());
			OnekeyShare oks = new OnekeyShare();

			// 关闭sso授权
			oks.disableSSOWhenAuthorize();

			UserSession us = UserSession.newInstance(getActivity());
			String shareTitle = String.format(
					getString(R.string.msg_share_topic_title),
					us.getLoginUserInfo().getNickname());
			String shareContent = String.format(
					getString(R.string.msg_share_topic_content),
					topicSubject.getText());

			oks.setTitle(shareTitle);
			oks.setTitleUrl(link);
			oks.setText(shareContent);

			// 图片是通过截图方式获取到的
			oks.setImagePath(screentshot);

			oks.setUrl(link);
			oks.setComment("赞一个");
			oks.setSite(getString(R.string.app_name));
			oks.setSiteUrl(link);

			// 启动分享GUI
			oks.show(getActivity());
		} catch (Exception e) {
			Toast.makeText(getActivity(), "分享试题失败.", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

	}

	@OnClick(R.id.bt_share)
	public void onShareClick(View button) {
		uploadShareContent();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root params are not applied from a container.
		View cv = inflater.inflate(R.layout.fragmeng_zuoti_page, null);
		try {

			// The first inject binds this fragment's annotated fields and handlers within cv. The
			// second binds the activity's annotated members within the next-topic header.
			ViewUtils.inject(this, cv);
			ViewUtils.inject(getActivity(), view_next_topic_area);
			// A helper supplied through setViewLoadHelper is kept. Otherwise a new one wraps
			// view_topic_wrapper, and the loading state shows until a load finishes.
			if (topicLoadHelper == null) {
				topicLoadHelper = new ViewLoadHelper(getActivity(),
						view_topic_wrapper);
			}
			topicLoadHelper.onLoading();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return cv;
	}

	@Override
	public void onLeave() {
		try {

			view_answer_area.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the answer with the SCORE_LUIDONG verdict but shows no message.
	 */
	public void onReplyLuiDong() {
		try {
			showErrorRecoveryButton(false);
			insertRecord(useranswer, Tab_app_topic_base.SCORE_LUIDONG);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onReplyRight() {
		try {
			showErrorRecoveryButton(false);
			// If no handler set useranswer, this throws, the exception is caught, and nothing is
			// shown or saved.
			useranswer = useranswer.toUpperCase();
			view_answer_area.setVisibility(View.VISIBLE);
			String answerMsg = String.format(RIGHT_ANSWER_TEMPLATE, useranswer,
					topicAnswer.getText());
			text_answer.setText(Html.fromHtml(answerMsg));
			insertRecord(useranswer, Tab_app_topic_base.SCORE_YES);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onReplyWrong() {
		try {
			showErrorRecoveryButton(false);
			// The shake plays first, then the same steps as onReplyRight, but with the wrong
			// template and SCORE_NO.
			showReplyWrongEffect();
			useranswer = useranswer.toUpperCase();
			view_answer_area.setVisibility(View.VISIBLE);
			String answerMsg = String.format(WRONG_ANSWER_TEMPLATE, useranswer,
					topicAnswer.getText());
			text_answer.setText(Html.fromHtml(answerMsg));
			insertRecord(useranswer, Tab_app_topic_base.SCORE_NO);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.text_resolve_full)
	public void onResolveTitleClick(View titleview) {
		try {
			// Toggles the resolve text between 3 lines and 1000 lines. Any count other than 3
			// collapses back to 3.
			if (text_resolve.getMaxLines() == 3) {
				text_resolve.setMaxLines(1000);
			} else {
				text_resolve.setMaxLines(3);
			}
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

	@OnItemClick(R.id.view_single_choice_part)
	public void onSingleChoiceItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		try {

			view_answer_content.setVisibility(View.VISIBLE);

			TopicOptionsItem item = (TopicOptionsItem) list_single_choice_options
					.getItemAtPosition(position); // 求选中的回答

			// The selected row's mark, for example "b", is compared ignoring case with the correct
			// answer text, so "B" counts as right.
			useranswer = item.getMark().toUpperCase();

			if (item.getMark().equalsIgnoreCase(topicAnswer.getText())) { // 验证回答结果
				onReplyRight();
			} else {
				onReplyWrong();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 发布显示试卷信息事件
	 */
	private void publishDisplayJuanInfoEvent() {
		try {
			// When juaninfo is null, the event is still posted with its fields unset.
			DisplayJuanInfoEvent event = new DisplayJuanInfoEvent();
			if (juaninfo != null) {
				event.setJuanDate(juaninfo.getYear_month());
				event.setJuanName(juaninfo.getJuan_name());
			}

			EventBus.getDefault().post(event);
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

	public void setNeedDisplayJuanInfoOutside(
			boolean needDisplayJuanInfoOutside) {
		this.needDisplayJuanInfoOutside = needDisplayJuanInfoOutside;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public void setTopicid(String topicid) {
		this.topicid = topicid;
	}

	public void setTopictotal(long topictotal) {
		this.topictotal = topictotal;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setView_topic_wrapper(ViewFlipper view_topic_wrapper) {
		this.view_topic_wrapper = view_topic_wrapper;
	}

	public void setViewLoadHelper(ViewLoadHelper viewLoadHelper) {
		topicLoadHelper = viewLoadHelper;
	}

	public void showAsRightAnswer(String answer) {
		try {

			String upperAnswer = answer.toUpperCase();
			view_answer_area.setVisibility(View.VISIBLE);
			String answerMsg = String.format(RIGHT_ANSWER_TEMPLATE, upperAnswer,
					topicAnswer.getText());
			text_answer.setText(Html.fromHtml(answerMsg));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showAsWrongAnswer(String useranswer) {
		try {
			String upperAnswer = useranswer.toUpperCase();
			view_answer_area.setVisibility(View.VISIBLE);
			String answerMsg = String.format(WRONG_ANSWER_TEMPLATE, upperAnswer,
					topicAnswer.getText());
			text_answer.setText(Html.fromHtml(answerMsg));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void showChoiceQuestionBody(boolean ismutil) {
		try {
			ListView optionsView = null;
			if (ismutil) {

				// For single choice the current child is used, which works only because
				// displayTopic has just shown LAYER_SINGLE_CHOICE.
				optionsView = (ListView) view_topic_body
						.findViewById(R.id.view_multi_choice_part);
			} else {

				optionsView = (ListView) view_topic_body.getCurrentView();
			}
			TopicOptions options = JsonHelper.toObject(topicinfo.getOption(),
					TopicOptions.class);
			// Options are read by property name from a to g, and the loop stops at the first one
			// missing. Options a, b and d yield only a and b. Each item is tagged with its letter
			// so graders and echoChoice can match it.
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

			TopicOptionsAdapter adapter = new TopicOptionsAdapter(1,
					optionsItems);

			optionsView.setAdapter(adapter);
			// Previous selections are echoed after the adapter is set, since row checking needs
			// rows to exist.
			echoChoice(optionsView);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showPanduanQuestionBody() {

	}

	public void showReplyWrongEffect() {
		try {
			Animation shake = AnimationUtils.loadAnimation(
					getActivity(), R.anim.shake);

			// Shakes the whole question face as wrong-answer feedback.
			view_topic_face.startAnimation(shake);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showWendaQuestionBody() {
		try {
			view_topic_body.setDisplayedChild(LAYER_JIANDA);
			// Injects again against the displayed layer, so radiogroup_wenda_answer and its
			// checked-change listener resolve inside it before echoCaseParse checks a button.
			ViewUtils.inject(this, view_topic_body.getCurrentView());
			echoCaseParse();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.bt_toggle_resolve)
	public void toggleResolveClick(View bt) {
		try {
			// Toggles the resolve section. Any state other than GONE, INVISIBLE included, hides
			// it.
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
