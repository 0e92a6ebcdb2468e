/*
 * Shows one mock-exam question and records the user's answer to it. onActivityCreated injects the
 * views, creates a ViewLoadHelper if none was set, and runs LoadTask when loadOnStart is true.
 * LoadTask reads the question row for the tid that JuanCache holds at pos, and can also read the
 * paper row. displayTopic fills the header, picks the body layer for the question type and parses
 * the JSON columns. Each answer handler sets useranswer and calls onReplyRight or onReplyWrong,
 * which show a verdict and replace the user's stored record for this question.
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
import com.quavavex.huaxiatiku.core.JuanCache;
import com.quavavex.huaxiatiku.core.UserSession;
import com.quavavex.huaxiatiku.db.dao.DbWork;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_charpter_dao;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_juan_dao;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_topic_old_exam_dao;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_user_record_dao;
import com.quavavex.huaxiatiku.db.dao.impl.TableBase;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_charpter;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_juan;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_topic_base;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_topic_oldexam;
import com.quavavex.huaxiatiku.db.entiy.TopicAnswer;
import com.quavavex.huaxiatiku.domain.SimpleHttpResp;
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
import com.quavavex.huaxiatiku.utils.JsonHelper;
import com.quavavex.huaxiatiku.utils.LoggerUtils;
import com.quavavex.huaxiatiku.utils.WSConstants;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.lornedor.nickdialog.TipsToastDialog;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 模拟考试作题信息
 */
public class MockExam_Zuoti_page_fragment extends Fragment {
    /**
     * Child indexes of view_topic_body that displayTopic passes to setDisplayedChild, so they must
     * match the order of the children in the layout.
     */
    public static int LAYER_SINGLE_CHOICE = 0;
    public static int LAYER_MUTIL_CHOICE = 1;
    public static int LAYER_PANDUAN = 2;
    public static int LAYER_JIANDA = 3;
    /**
     * Templates with two %s slots, user answer first and correct answer second; the formatted text
     * goes through Html.fromHtml, so the font tags style it. The wrong template styles the user's
     * answer and the verdict differently from the correct answer.
     */
    public static String RIGHT_ANSWER_TEMPLATE = "您选择的答案是<font color='#3D9140'>%s</font>,正确答案为<font color='#3D9140'>%s</font>,<font color='#3D9140'>回答正确</font>.";
    public static String WRONG_ANSWER_TEMPLATE = "您选择的答案是<font color='#E3170D'>%s</font>,正确答案为<font color='#3D9140'>%s</font>,<font color='#E3170D'>回答错误</font>.";

    /**
     * When true, LoadTask also looks up the paper row and a DisplayJuanInfoEvent is posted so that
     * a component outside this fragment can show the paper's name and date.
     */
    private boolean needDisplayJuanInfoOutside = false;

    /**
     * @return the needDisplayJuanInfoOutside
     */
    public boolean isNeedDisplayJuanInfoOutside() {
        return needDisplayJuanInfoOutside;
    }

    /**
     * @param needDisplayJuanInfoOutside the needDisplayJuanInfoOutside to set
     */
    public void setNeedDisplayJuanInfoOutside(boolean needDisplayJuanInfoOutside) {
        this.needDisplayJuanInfoOutside = needDisplayJuanInfoOutside;
    }

    /**
     * displayTopic shows this container only when the material has text or an image URL, and
     * changes it only when the material column is non-empty.
     */
    @ViewInject(R.id.area_case)
    private View area_case = null;

    /**
     * 纠错
     * 
     * @param button
     */
    @OnClick(R.id.bt_error_recovery)
    public void onErrorRecoveryClick(View button) {
        System.out.println("========================>纠错按钮点击");

        // Posts a correction report for the current question on a worker thread while a progress
        // dialog shows. If topicinfo is still null, the exception is caught in doInBackground and
        // the failure toast appears.
        AsyncTask<Void, Void, Boolean> errorRecoveryTask = new AsyncTask<Void, Void, Boolean>() {
            MyProgressDialog mypd = null;

            @Override
            protected void onPreExecute() {
                mypd = MyProgressDialog.showDialog(getActivity(), "处理中...");
            }

            @Override
            protected void onPostExecute(Boolean result) {

                try {
                    // Any exception while dismissing the dialog or showing the toast is only
                    // printed.
                    mypd.dismiss();
                    if (result) {
                        Toast.makeText(getActivity(), "发送纠错信息成功.", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), "发送纠错信息失败.", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                boolean isOk = false;

                try {
                    UserSession us = UserSession.newInstance(getActivity());
                    // The body carries the user id, the question id and both category ids from the
                    // session; the token goes in the query string instead.
                    List<NameValuePair> postparam = new ArrayList<NameValuePair>();
                    Http http = new Http();
                    postparam.add(new BasicNameValuePair("uid", us.getLoginUserId()));
                    postparam.add(new BasicNameValuePair("tid", topicinfo.getTid()));
                    postparam.add(new BasicNameValuePair("cat_id", us.getCatid1()));
                    postparam.add(new BasicNameValuePair("cat_id_2", us.getCatid2()));

                    StringBuffer urlbuffer = new StringBuffer();
                    urlbuffer.append("http://203.0.113.1/ssyx/index.php/api/update/errorCorrection");
                    urlbuffer.append("?" + WSConstants.QUERY_USER_TOKEN + "=" + us.getToken());
                    String respstr = http.doPost(urlbuffer.toString(), postparam);
                    // Success means only that the JSON reply's status equals "200", ignoring case;
                    // a network error or an unparsable reply throws and leaves isOk false.
                    if ("200".equalsIgnoreCase(JsonHelper.toObject(respstr, SimpleHttpResp.class).getStatus())) {
                        isOk = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return isOk;
            }
        };
        errorRecoveryTask.execute();
    }

    /**
     * Set by LoadTask on the worker thread and read by publishDisplayJuanInfoEvent on the UI
     * thread after the task finishes.
     */
    Tab_app_juan juaninfo = null;
    /**
     * Read by init; when it is false, the owner must call loadTopicAsync itself or nothing is
     * shown.
     */
    private boolean loadOnStart = false;

    /**
     * Set in onPostExecute whether or not a question was found.
     */
    protected boolean hasLoaded = false;

    /**
     * The last answer given, as option marks or a code. It is shared by the answer handlers, and
     * onReplyRight and onReplyWrong upper-case it before showing and saving it.
     */
    private String useranswer = null;

    /**
     * Bound to the same view id as text_total_juan, so both fields refer to one TextView.
     */
    @ViewInject(R.id.text_total_juan)
    protected TextView text_topic_total = null;
    @ViewInject(R.id.text_topic_no)
    protected TextView text_topic_no = null;

    @ViewInject(R.id.area_resolve)
    protected View viewResolvePart = null;

    /**
     * Self-assessment for subjective questions: only radio_hui counts as right. radio_luedong and
     * radio_buihui both store SUBJECTIVITY_NO_CLEAR and go to onReplyWrong, and any other id
     * leaves useranswer as it was.
     */
    @OnRadioGroupCheckedChange(R.id.rg_wenda)
    public void onCompleteWenda(RadioGroup group, int checkedId) {
        try {
            boolean answerRight = false;
            switch (checkedId) {
            case R.id.radio_hui:
                answerRight = true;
                useranswer = String.valueOf(Tab_app_topic_base.SUBJECTIVITY_CLEAR);
                break;

            case R.id.radio_luedong:
            case R.id.radio_buihui:
                useranswer = String.valueOf(Tab_app_topic_base.SUBJECTIVITY_NO_CLEAR);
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

    /**
     * 点击解答标题
     * 
     * @param titleview
     */
    @OnClick(R.id.text_resolve_title)
    public void onResolveTitleClick(View titleview) {
        try {
            // Switches between a three-line preview and practically unlimited lines; any limit
            // other than 3, including the initial one, collapses to 3 on the tap.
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
     * 计算选项listview高度
     * 
     * @param listview
     */
    public void calculateOptionsHeight(ListView listview) {
        // Fixes the list height to item count times the height_choicequestion dimension, truncated
        // to int; for example, 4 options at 48.5px give 194px, so all options show without inner
        // scrolling. The new FrameLayout params replace the list's current ones.
        try {
            int itemtotal = listview.getAdapter().getCount();
            float listheigth = itemtotal * getResources().getDimension(R.dimen.height_choicequestion);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) listheigth);
            listview.setLayoutParams(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ViewInject(R.id.text_charpter_name)
    protected TextView text_chapter_name = null;
    @ViewInject(R.id.text_total_juan)
    protected TextView text_total_juan = null;
    @ViewInject(R.id.text_resolve_full)
    protected TextView text_resolve = null;
    @ViewInject(R.id.text_subject)
    protected TextView text_subject = null;

    /**
     * displayTopic calls showNext on this switcher when the question stem has an image URL, moving
     * it to the child that holds img_subject_icon.
     */
    @ViewInject(R.id.view_subject_switcher)
    protected ViewSwitcher view_subject_switcher = null;
    @ViewInject(R.id.img_subject_icon)
    protected ImageView img_subject_icon = null;

    @ViewInject(R.id.text_answer)
    protected TextView text_answer = null;

    /**
     * displayTopic calls showNext here when the material has an image URL, so the switcher moves
     * on to the child with img_case_diagram.
     */
    @ViewInject(R.id.view_case_content)
    protected ViewSwitcher view_case_content = null;
    @ViewInject(R.id.view_answer_content)
    protected View view_answer_content = null;

    // 材料
    @ViewInject(R.id.text_case)
    private TextView text_case = null;
    // 图片
    @ViewInject(R.id.img_case_diagram)
    private ImageView img_case_diagram = null;

    // 畅测日期
    protected String juandate = null;

    /**
     * 试卷名称
     */
    protected String juanname = null;

    /**
     * 总题目数
     */
    protected int total = 0;

    /**
     * 此题在试卷中位置,从0开始
     */
    protected int pos = 0;

    /**
     * 试题加载状态
     */
    ViewLoadHelper topicLoadHelper = null;

    /**
     * 包裹一道试题所有内容
     */
    @ViewInject(R.id.view_single_topic_wrapper)
    protected ViewFlipper view_topic_wrapper = null;
    /**
     * 包裹除标题外试题内容
     */
    @ViewInject(R.id.view_topic_body)
    protected ViewFlipper view_topic_body = null;

    /**
     * Set by LoadTask before displayTopic runs; every handler that scores or records an answer
     * reads it.
     */
    protected Tab_app_topic_base topicinfo = null;
    protected boolean topicloaded = false;

    /**
     * Parsed from topicinfo's JSON columns in displayTopic; each stays null when its column is
     * empty.
     */
    protected TopicSubject topicSubject = null;
    protected TopicResolve topicResolve = null;
    protected TopicAnswer topicAnswer = null;
    protected TopicCase topicCase = null;

    protected TopicOptions topicOptions = null;

    // 题选项
    @ViewInject(R.id.view_single_choice_part)
    private ListView list_single_choice_options = null;
    // 多选选项
    @ViewInject(R.id.view_multi_choice_part)
    private ListView list_multi_choice_options = null;

    // 判断
    @ViewInject(R.id.radiogroup_panduan)
    private RadioGroup radiogroup_panduan = null;

    /**
     * 答题区域
     */
    @ViewInject(R.id.area_answer)
    protected View view_answer_area = null;

    @ViewInject(R.id.area_topic_face)
    protected View view_topic_face = null;

    public String getJuandate() {
        return juandate;
    }

    public String getJuanname() {
        return juanname;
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
     * Runs from onActivityCreated after injection and after topicLoadHelper exists, because
     * LoadTask uses both the helper and the views.
     */
    protected void init() {
        if (loadOnStart) {
            loadTopicAsync(false);
        }
    }

    public boolean isLoadOnStart() {
        return loadOnStart;
    }

    /**
     * 加载题目数据
     * 
     * @param loadagain 已经加载过数据，是否重新加载
     */
    public void loadTopicAsync(boolean loadagain) {
        // Call only once topicLoadHelper is set, since onPreExecute calls it without a null check.
        LoadTask loadTask = new LoadTask();
        loadTask.execute();
    }

    /**
     * Shows the loading state on the UI thread, reads the database on a worker thread, then shows
     * either the question or the empty state.
     */
    class LoadTask extends AsyncTask<Void, Void, Tab_app_topic_oldexam> {
        @Override
        protected Tab_app_topic_oldexam doInBackground(Void... params) {
            Tab_app_topic_oldexam topic = null;
            Tab_app_topic_old_exam_dao dao = null;
            try {
                // The tid comes from JuanCache by this fragment's pos, so JuanCache must already
                // hold the paper's tids in order.
                String tid = JuanCache.getTidFromPosition(getPos());
                dao = new Tab_app_topic_old_exam_dao();
                dao.openProfessionDb(getActivity());

                String where = "tid=" + tid;
                topic = dao.findOne(where);

                // A null topic throws here; the catch keeps topic null, so onPostExecute shows the
                // empty state.
                if (needDisplayJuanInfoOutside) {
                    juaninfo = findJuanById(topic.getJuan_id());
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after both success and failure, so the profession database opened above is
                // released.
                dao.Release();
            }

            return topic;
        }

        @Override
        protected void onPostExecute(Tab_app_topic_oldexam result) {
            try {
                // The paper event is posted before the null check, so listeners get one even when
                // no question was found; juaninfo may then be null and the event carries no name
                // or date.
                hasLoaded = true;
                if (needDisplayJuanInfoOutside) {
                    publishDisplayJuanInfoEvent();
                }
                if (result != null) {
                    // A found row moves the helper to its finished state and becomes topicinfo
                    // before displayTopic reads it; a null row, from a missing record or an error,
                    // shows the empty state.
                    topicLoadHelper.onFinish();
                    topicinfo = result;
                    View currentview = view_topic_wrapper.getCurrentView();
                    currentview.findViewById(R.id.bt_error_recovery);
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

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Fields marked ViewInject stay null until this call, so nothing that touches views
            // may run earlier. A helper already given through setViewLoadHelper is kept.
            ViewUtils.inject(this, getView());
            if (topicLoadHelper == null) {
                topicLoadHelper = new ViewLoadHelper(getActivity(), view_topic_wrapper);
            }
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 判断作题完成后点击
     * 
     * @param button
     */
    @OnClick(R.id.bt_panduan_complete)
    public void onCompletePanduan(View button) {

        try {
            // Anything but radio_yes, including no selection (-1), counts as PANDUAN_NO.
            int checkedid = radiogroup_panduan.getCheckedRadioButtonId();
            String rightAnswer = topicAnswer.getText();
            int useransercode;
            if (checkedid == R.id.radio_yes) {
                useransercode = Tab_app_topic_base.PANDUAN_YES;
            } else {
                useransercode = Tab_app_topic_base.PANDUAN_NO;
            }
            useranswer = String.valueOf(useransercode);

            // Compares the code's decimal text with the answer text, ignoring case.
            if (String.valueOf(useransercode).equalsIgnoreCase(rightAnswer)) {
                onReplyRight();
            } else {
                onReplyWrong();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.bt_mutilchoice_complete)
    @SuppressLint("DefaultLocale")
    public void onCompleteMutilChoiceClick(View button) {
        try {
            List<String> userSelectOpts = new ArrayList<String>();
            // The checked ids are used as list positions below, so this relies on the adapter's
            // item id equalling the item's position.
            long[] ids = list_multi_choice_options.getCheckedItemIds();
            // With nothing checked, a reminder toast shows and no answer is recorded.
            if (ids == null || ids.length < 1) {
                TipsToastDialog.showToastDialog(getActivity(), getString(R.string.message_remind_nochoice), "bottom");
                return;
            }
            for (long checkid : ids) {
                TopicOptionsItem item = (TopicOptionsItem) list_multi_choice_options.getItemAtPosition((int) checkid);
                userSelectOpts.add(item.getMark().toLowerCase());
            }
            String rightAnswer = topicAnswer.getText();
            view_answer_content.setVisibility(View.VISIBLE);
            List<String> rightOptions = new ArrayList<String>();
            // The answer text is split into single characters, so "AC" becomes [a, c]; both sides
            // are lower-cased before the comparison.
            char[] optmarks = rightAnswer.toCharArray();
            for (int i = 0; i < optmarks.length; i++) {
                rightOptions.add(String.valueOf(optmarks[i]).toLowerCase());
            }

            // Joined with no separator, in the order the ids were returned; checking a and c gives
            // "ac", which the reply methods upper-case to "AC".
            useranswer = StringUtils.join(userSelectOpts.iterator(), "");

            // 判断是否回答正确
            if (CollectionUtils.isEqualCollection(rightOptions, userSelectOpts)) {
                onReplyRight();
            } else {
                onReplyWrong();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so no parent applies the root's XML layout params here.
        return inflater.inflate(R.layout.fragmeng_zuoti_page, null);
    }

    /**
     * 回答正确操作
     */
    public void onReplyRight() {
        try {
            // useranswer is upper-cased in place so that the message and the saved record use the
            // same form. A null useranswer throws here, and then nothing is shown or saved.
            useranswer = useranswer.toUpperCase();
            view_answer_area.setVisibility(View.VISIBLE);
            String answerMsg = String.format(RIGHT_ANSWER_TEMPLATE, useranswer, topicAnswer.getText());
            text_answer.setText(Html.fromHtml(answerMsg));

            // 保存回答记录
            insertRecord(useranswer, Tab_app_topic_base.SCORE_YES);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存略懂的回答记录
     */
    public void onReplyLuiDong() {
        try {
            insertRecord(useranswer, Tab_app_topic_base.SCORE_LUIDONG);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 答题错误效果
     */
    public void showReplyWrongEffect() {
        try {
            // 抖动效果
            final Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            view_topic_face.startAnimation(shake);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 回答错误操作
     */
    public void onReplyWrong() {
        try {
            showReplyWrongEffect();

            // Upper-cased in place for the same reason as in onReplyRight.
            useranswer = useranswer.toUpperCase();
            view_answer_area.setVisibility(View.VISIBLE);
            String answerMsg = String.format(WRONG_ANSWER_TEMPLATE, useranswer, topicAnswer.getText());
            text_answer.setText(Html.fromHtml(answerMsg));

            // 保存回答记录
            insertRecord(useranswer, Tab_app_topic_base.SCORE_NO);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 点击题目,设置作答标记 并判断是否回答正确
     * 
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @OnItemClick(R.id.view_single_choice_part)
    public void onSingleChoiceItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Tapping an option reveals the answer content at once; the option's mark is compared
            // with the answer text ignoring case, so "b" matches "B".
            view_answer_content.setVisibility(View.VISIBLE);
            TopicOptionsItem item = (TopicOptionsItem) list_single_choice_options.getItemAtPosition(position);
            useranswer = item.getMark().toUpperCase();
            if (item.getMark().equalsIgnoreCase(topicAnswer.getText())) {
                // 回答正确
                onReplyRight();
            } else {
                // 回答错误
                onReplyWrong();
            }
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
        topicLoadHelper = viewLoadHelper;
    }

    /**
     * 展开或收起解释
     * 
     * @param bt
     */
    @OnClick(R.id.bt_toggle_resolve)
    public void toggleResolveClick(View bt) {
        try {
            // Only GONE counts as hidden, so a part that is INVISIBLE becomes GONE on the tap.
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
     * 检查作题是否回答正确
     * 
     * @param result
     */
    protected void checkUserAnswer(String result) {
        try {
            int type = Integer.valueOf(topicinfo.getQtype());
            switch (type) {
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示选择题选项
     */
    protected void showChoiceQuestionBody(boolean ismutil) {
        // Single choice uses the body's current child, so setDisplayedChild(LAYER_SINGLE_CHOICE)
        // must run first, as it does in displayTopic; multiple choice finds its list by id.
        try {
            ListView optionsView = null;
            if (ismutil) {
                optionsView = (ListView) view_topic_body.findViewById(R.id.view_multi_choice_part);
            } else {
                optionsView = (ListView) view_topic_body.getCurrentView();
            }
            TopicOptions options = JsonHelper.toObject(topicinfo.getOption(), TopicOptions.class);
            // Reads properties a to g in order and stops at the first missing one, so options a, b
            // and d give only a and b. Each item's mark is set to its lower-case key, which the
            // answer handlers compare against.
            String[] optionkeys = "a,b,c,d,e,f,g".split(",");
            List<TopicOptionsItem> optionsItems = new ArrayList<TopicOptionsItem>();
            for (String optKey : optionkeys) {
                Object optionValue = BeanUtils.getProperty(options, optKey);
                if (optionValue == null) {
                    break;
                } else {
                    TopicOptionsItem optitem = (TopicOptionsItem) optionValue;
                    optitem.setMark(optKey);// 把标记值放入
                    optionsItems.add(optitem);
                }
            }
            TopicOptionsAdapter adapter = new TopicOptionsAdapter(1, optionsItems);
            optionsView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取试题所在章名称
     * 
     * @return
     */
    protected String getChaptersNameForTopic() {
        // Runs the lookup through executeOnProfessionDB with a DbWork callback. It returns null
        // when the chapter is missing or any step fails, because the exception from findCharpter
        // is caught.
        String cname = null;
        try {
            Tab_app_charpter_dao charpter_dao = new Tab_app_charpter_dao();
            DbWork<Tab_app_charpter> findCharpterWork = new DbWork<Tab_app_charpter>() {
                @Override
                public Tab_app_charpter executeDbOperate(TableBase dao) {
                    // Reads topicinfo when the work runs, so topicinfo must already be set.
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
            Tab_app_charpter findCharpter = charpter_dao.executeOnProfessionDB(findCharpterWork, getActivity());
            cname = findCharpter.getCharpter_name();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cname;
    }

    /**
     * 显示试题内容
     */
    protected void displayTopic() {
        try {
            if (needDisplayJuanInfoOutside) {
                publishDisplayJuanInfoEvent();
            }

            getChaptersNameForTopic();
            // The chapter-name label receives the question type description.
            text_chapter_name.setText(topicinfo.getQtype_desc());
            // The total comes from JuanCache's size, and the number shown is pos plus one, so pos
            // 0 shows as question 1.
            String totalMsg = String.format("一共%s题", String.valueOf(JuanCache.getCacheSize()));
            String topicnoMsg = String.format("当前第%s题", String.valueOf(getPos() + 1));
            text_topic_total.setText(totalMsg);
            text_topic_no.setText(topicnoMsg);

            // qtype is parsed as an integer. A non-numeric value throws, and the catch shows the
            // error toast and skips the rest. Types outside 1 to 4 leave the body on its current
            // child.
            switch (Integer.valueOf(topicinfo.getQtype())) {
            case 1: // 选择
                view_topic_body.setDisplayedChild(LAYER_SINGLE_CHOICE);
                showChoiceQuestionBody(false);
                break;
            case 2: // 多选
                view_topic_body.setDisplayedChild(LAYER_MUTIL_CHOICE);
                showChoiceQuestionBody(true);
                break;
            case 3: // 判断
                view_topic_body.setDisplayedChild(LAYER_PANDUAN);
                showPanduanQuestionBody();
                break;
            case 4: // 简答
                view_topic_body.setDisplayedChild(LAYER_JIANDA);
                break;
            }

            if (topicinfo != null) {
                String subjectJson = topicinfo.getQuestion();
                topicSubject = JsonHelper.toObject(subjectJson, TopicSubject.class);
                // A stem with an image URL moves the switcher on and loads the image with AQuery;
                // otherwise only the text is set.
                if (StringUtils.isEmpty(topicSubject.getUrl())) {
                    text_subject.setText(topicSubject.getText());
                } else {
                    view_subject_switcher.showNext();
                    AQuery imgshowHelper = new AQuery(img_subject_icon);
                    imgshowHelper.image(topicSubject.getUrl());
                }

                // Material text and image are handled independently, and the case area stays
                // visible if either one is present.
                if (StringUtils.isNotEmpty(topicinfo.getMaterial())) {
                    topicCase = JsonHelper.toObject(topicinfo.getMaterial(), TopicCase.class);
                    boolean hascase = false;
                    if (StringUtils.isNotEmpty(topicCase.getText())) {
                        hascase = true;
                        text_case.setText(topicCase.getText());
                    }
                    if (StringUtils.isNotEmpty(topicCase.getUrl())) {
                        hascase = true;
                        view_case_content.showNext();
                        ImageLoadUtils.loadImageFromUrl(img_case_diagram, topicCase.getUrl());
                    }

                    if (hascase) {
                        area_case.setVisibility(View.VISIBLE);
                    } else {
                        area_case.setVisibility(View.GONE);
                    }
                }

                if (StringUtils.isNotEmpty(topicinfo.getResolve_txt())) {
                    topicResolve = JsonHelper.toObject(topicinfo.getResolve_txt(), TopicResolve.class);
                    if (StringUtils.isNotEmpty(topicResolve.getText())) {
                        text_resolve.setText(topicResolve.getText());
                    }
                }

                // The answer handlers all compare against topicAnswer, so it must be parsed here.
                // text_answer shows the raw answer until a verdict message replaces it.
                if (StringUtils.isNotEmpty(topicinfo.getAnswer())) {
                    topicAnswer = JsonHelper.toObject(topicinfo.getAnswer(), TopicAnswer.class);
                    text_answer.setText(topicAnswer.getText());
                }

            }

        } catch (Exception e) {
            TipsToastDialog.showToastDialog(getActivity(), "显示试题发生错误.", "bottom");
            e.printStackTrace();
        }
    }

    /**
     * Called from LoadTask's worker thread. It returns null, and logs, when no paper matches; an
     * exception inside the work is printed and also gives null.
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
                        findjuan = dao.findOne("juan_id=" + juanid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return findjuan;
                }
            };

            juandata = juandao.executeOnProfessionDB(findjuanWork, getActivity());
            if (juandata == null) {
                LoggerUtils.logInfo("===================>试卷(" + juanid + ")不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return juandata;
    }

    /**
     * Posts on the default EventBus from the calling thread; with no paper row the event is posted
     * with its name and date unset.
     */
    private void publishDisplayJuanInfoEvent() {
        try {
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

    private void showPanduanQuestionBody() {

    }

    /**
     * Keeps one record per question and user, with a random UUID as rid. A positive is_true stores
     * that score and the answer as given; zero or less stores is_true as "0" and turns a null
     * answer into "". score is always "0", and database exceptions reach the caller's catch.
     */
    private void insertRecord(String my_answer, int is_true) {
        // 保存回答记录
        TableBase tb = new Tab_app_user_record_dao();
        tb.openProfessionDb(getActivity());
        ContentValues values = new ContentValues();
        values.put("rid", UUID.randomUUID().toString());
        values.put("tid", topicinfo.getTid());
        if (is_true > 0) {
            values.put("is_true", is_true);
            values.put("my_answer", my_answer);
        } else {
            values.put("my_answer", my_answer == null ? "" : my_answer);
            values.put("is_true", "0");
        }
        values.put("subject_id", topicinfo.getCharpter_id());
        values.put("uid", getLoginUserId());
        values.put("score", "0");
        // The delete runs before the insert, so a repeated answer replaces the earlier record
        // instead of adding one.
        tb.delete("tid=? and uid=?", new String[] { topicinfo.getTid(), getLoginUserId() });
        tb.insert(values);
        tb.Release();
    }

    protected String getLoginUserId() {
        // Builds a new UserSession from the current activity on every call.
        return UserSession.newInstance(getActivity()).getLoginUserId();
    }
}
