/*
 * Pages through the topics of a cached paper, with one practice fragment per topic id in
 * JuanCache, opening at the position passed in. Only the opening page loads at start, and every
 * other page loads when it is selected. Each page shares recordWorker, which replaces the user's
 * answer record for a topic and stores a wrong answer as an error topic and posts an upload event.
 * The back and answer-card buttons both set RESP_CODE_ZHENTI_CLOSETOPIC before finishing, which
 * the answer card uses to refresh.
 */
package com.quavavex.huaxiatiku.activity;

import android.content.ContentValues;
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
import com.quavavex.huaxiatiku.core.JuanCache;
import com.quavavex.huaxiatiku.core.UserSession;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_myerror_topic_dao;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_user_record_dao;
import com.quavavex.huaxiatiku.db.dao.impl.TableBase;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_myerror_topics;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_topic_base;
import com.quavavex.huaxiatiku.events.UploadMyErrorTopicEvent;
import com.quavavex.huaxiatiku.fragments.SaveRecordCallback;
import com.quavavex.huaxiatiku.fragments.SingleTopicPracticefragment;
import com.quavavex.huaxiatiku.fragments.TopicRecord;
import com.quavavex.huaxiatiku.utils.LoggerUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.lornedor.nickdialog.TipsToastDialog;

/**
 * The intent supplies the paper date, the paper name and the opening position under the keys
 * below.
 */
public class ZuotiMainActivity extends BaseFragmentActivitySupportV4 {

    //指示做题的年月
    public static String PARAM_JUAN_DATE="p_juandate";
    public static String PARAM_JUAN_NAME="p_juanname";

    //传递上一个界面显示的题目的位置
    public static String PARAM_TOPIC_POSTION="p_topic_position";

    //年份月
    @ViewInject(R.id.text_juan_date)
    private TextView textJuanDate=null;
    //套卷名
    @ViewInject(R.id.text_juan_name)
    private TextView textJuanName=null;
    /**
     * The "" default is overwritten in extractParams, becoming null when the extra is missing.
     */
    private String juanname = "";
    private String juandate = null;
    //打开的题目位置
    private int opentopicpos = 0;
    @ViewInject(R.id.view_top_bar_right)
    private ViewFlipper vfTopRight=null;

    @ViewInject(R.id.top_title)
    TextView top_title=null;

    @ViewInject(R.id.viewpager_chapter_topics)
    ViewPager viewpagertopics=null;


    private String top_level_name=null;
    private String top_level_id=null;
    private String sub_level_name=null;
    private String sub_level_id=null;

    /**
     * Shared by every page. Each save opens a fresh DAO and closes it when done.
     */
    SaveRecordCallback recordWorker=new SaveRecordCallback() {
        @Override
        public void saveRecord(TopicRecord record) {

            //保存作答记录
            TableBase tb=new Tab_app_user_record_dao();
            try {
                tb.openProfessionDb(ZuotiMainActivity.this);
                ContentValues values=new ContentValues();
                // Each save gets a new random rid. Earlier rows for the tid are deleted first, so
                // this path leaves one record per topic and user. The delete matches on tid and
                // uid, not on juan_id.
                values.put("rid", UUID.randomUUID().toString());
                values.put("tid",record.getTid());
                values.put("juan_id",record.getJuan_id());
                int is_true=record.getIs_true();
                String my_answer=record.getUseranswer();
                // A positive is_true is stored as given. Anything else stores "0" and turns a null
                // answer into "", e.g. is_true -1 with no answer gives is_true "0" and my_answer
                // "".
                if(is_true>0){
                    values.put("is_true",is_true);
                    values.put("my_answer",my_answer);
                }else{
                    my_answer=my_answer==null?"":my_answer;
                    values.put("my_answer",my_answer);
                    values.put("is_true","0");
                }

                values.put("uid",record.getLoginUserId());
                // This path always writes score "0".
                values.put("score","0");

                //删除原来的答题记录
                tb.delete("tid=? and uid=?",new String[]{record.getTid(),record.getLoginUserId()});
                // The insert runs after the delete, so a failed delete skips the insert as well.
                tb.insert(values);
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // Runs whether or not the insert throws.
                safeCloseDbConn(tb);
            }


        }


        @Override

        public void saveErrorRecord(TopicRecord record) {
            //保存错题记录
            try {
                // The DAO is built before the check, so a correct answer still constructs it.
                Tab_app_myerror_topic_dao edao=new Tab_app_myerror_topic_dao(ZuotiMainActivity.this,null);
                Tab_app_myerror_topics errordata=new Tab_app_myerror_topics();
                // Any is_true value other than SCORE_YES counts as wrong.
                if(record.getIs_true()!=Tab_app_topic_base.SCORE_YES){

                    errordata.setTid(record.getTid());
                    errordata.setSource_type(Tab_app_myerror_topics.SOURCE_TYPE_OLD_EXAM);
                    // Each wrong answer is saved with an occurrence count of 1.
                    errordata.setTotal_occur(1);
                    errordata.setUpdatetime(System.currentTimeMillis());
                    UserSession us=UserSession.newInstance(ZuotiMainActivity.this);
                    errordata.setUserid(us.getLoginUserId());
                    errordata.setDesc(record.getSubject());
                    //保存错题记录保存进本地数据库
                    edao.save(errordata);
                    //发布错题记录
                    UploadMyErrorTopicEvent upErrorEvent=new UploadMyErrorTopicEvent();
                    upErrorEvent.setUploadData(errordata);
                    // Posted only after the local save returns; if the save throws, no event is
                    // sent.
                    EventBus.getDefault().post(upErrorEvent);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }


        // No-op; favorites go through the ZhentiFavoriteWorker each page receives.
        @Override
        public void addToFavorite(Tab_app_topic_base topic) {

        }

        @Override
        public void removeFromFavorite(Tab_app_topic_base topic) {

        }
    };

    public String getJuandate() {
        return juandate;
    }

    public String getJuanname() {
        return juanname;
    }

    public int getOpentopicpos() {
        return opentopicpos;
    }

    @OnClick(R.id.layout_top_back)
    public void onBackClick( View v){
        // ZhentiTopicCardActivity.onActivityResult refreshes its paper only for this result code.
        setResult(BusinessConstants.RESP_CODE_ZHENTI_CLOSETOPIC);
        //关闭页面
        finish();
    }


    //参数提取
    @Override
    public void extractParams() {
        try{

            top_level_id=getIntent().getStringExtra(BusinessConstants.EXTRA_TOP_LEVEL_CATEGORY_ID);
            top_level_name=getIntent().getStringExtra(BusinessConstants.EXTRA_TOP_LEVEL_CATEGORY_NAME);
            sub_level_id=getIntent().getStringExtra(BusinessConstants.EXTRA_CHAPTER_ID);
            sub_level_name=getIntent().getStringExtra(BusinessConstants.EXTRA_SUB_CATEGORY_NAME);


            // The opened paper's date and name, as the answer card passes them, are shown.
            // The open position defaults to 0 when the extra is absent.
            setJuandate(getIntent().getStringExtra(PARAM_JUAN_DATE));
            setJuanname(getIntent().getStringExtra(PARAM_JUAN_NAME));
            // An absent position extra opens the first topic, 0.
            setOpentopicpos(getIntent().getIntExtra(PARAM_TOPIC_POSTION, 0));



        }catch (Exception e){
            LoggerUtils.logError("获取界面参数错误",e);
        }

    }

    private void decodeExtras(){
        try{

            top_level_id=getIntent().getStringExtra(BusinessConstants.EXTRA_TOP_LEVEL_CATEGORY_ID);
            top_level_name=getIntent().getStringExtra(BusinessConstants.EXTRA_TOP_LEVEL_CATEGORY_NAME);
            sub_level_id=getIntent().getStringExtra(BusinessConstants.EXTRA_CHAPTER_ID);
            sub_level_name=getIntent().getStringExtra(BusinessConstants.EXTRA_SUB_CATEGORY_NAME);

        }catch (Exception e){
            Log.e("error", "历年真题->题标界面->解析参数错误");
            e.printStackTrace();
        }

    }

    @OnClick(R.id.image_btn_next_topic)
    public void onNextTopicClick( View button){
        try {
            // Moves ahead only if this is not the last page; with 10 pages, page 9 shows the
            // no-next-topic toast instead.
            if(viewpagertopics.getCurrentItem()<viewpagertopics.getAdapter().getCount()-1){
                viewpagertopics.setCurrentItem(viewpagertopics.getCurrentItem()+1, true );
            }else{
                TipsToastDialog.showToastDialog(this,getString(R.string.msg_no_nexttopic), "bottom");
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /***
     * 点击返回答题卡
     */
    @OnClick(R.id.btn_button_topic_tag)
    public void onOpenTopicCardClick( View button){
       try {
           System.out.println("============================>转到答题卡界面");
           // Uses the same result code as the back button, so the answer card refreshes either
           // way.
           setResult(BusinessConstants.RESP_CODE_ZHENTI_CLOSETOPIC);

           finish();
       }catch (Exception e){
           e.printStackTrace();
       }
    };

    /**
     * extractParams must run before the labels are filled, and ViewUtils.inject before the first
     * use of an injected view.
     */
    public void init() {
       try {

           extractParams();
           ViewUtils.inject(this);
           vfTopRight.setVisibility(View.VISIBLE);
           vfTopRight.setDisplayedChild(3);

           FavoriteWorker favoriteWorker=new ZhentiFavoriteWorker(this) ;


           textJuanDate.setText(getJuandate());
           textJuanName.setText(getJuanname());

           //设置标题
           top_title.setText(getString(R.string.label_liianzhenti_header));
           List<SingleTopicPracticefragment> pages=new ArrayList<SingleTopicPracticefragment>();
           //为缓存中的每个题目创建页面
           for(int i=0;i<JuanCache.getCacheSize();i++){

               String tid= JuanCache.getTidFromPosition(i);
               long topictotal=JuanCache.getCacheSize();
               //为每一个实体创建Pager等待加载数据
               SingleTopicPracticefragment apage=new SingleTopicPracticefragment();
               apage.setTopicid(tid);
               apage.setFavoriteWorker(favoriteWorker);

               apage.setTopictotal(topictotal);
               apage.setJuandate(getJuandate());
               apage.setTopicRecordWorker(recordWorker);
               apage.setJuanname(getJuanname());
               apage.setTotal(JuanCache.getCacheSize());
               apage.setPos(i);
               //打开的题目在页面启动时即加载
               if(i==getOpentopicpos()){
                   apage.setLoadOnStart(true);
               }

               pages.add(apage);
           }

           BaseFragmentPagerAdapter zuotiPagerAdapter=new BaseFragmentPagerAdapter(getSupportFragmentManager());
           zuotiPagerAdapter.setFragmentPages(pages);
           // ViewPager raises a limit below 1 to 1, so the neighbouring pages are still created;
           // loading them is left to the load-on-start flag and selection.
           viewpagertopics.setOffscreenPageLimit(0);
           viewpagertopics.setAdapter(zuotiPagerAdapter);
           // Set before the listener is attached, so this first selection fires no callback and
           // the opening page relies on setLoadOnStart.
           viewpagertopics.setCurrentItem(getOpentopicpos());

           viewpagertopics.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
               @Override
               public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

               }

               @Override
               public void onPageSelected(int pos) {
                   // The cast holds because init fills the adapter only with
                   // SingleTopicPracticefragment pages.
                   try {
                       ((SingleTopicPracticefragment) zuotiPagerAdapter.getItem(pos)).loadTopicAsync(false);
                   }catch (Exception e){
                       e.printStackTrace();
                   }
               }

               @Override
               public void onPageScrollStateChanged(int state) {

               }
           });
       }catch (Exception e){
            LoggerUtils.logError("初始化做题界面失败",e);
       }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zuoti);

        // The layout must be set before init, which injects views from it.
        init();
    }


    public void setJuandate(String juandate) {
        this.juandate = juandate;
    }

    public void setJuanname(String juanname) {
        this.juanname = juanname;
    }



    public void setOpentopicpos(int opentopicpos) {
        this.opentopicpos = opentopicpos;
    }



}
