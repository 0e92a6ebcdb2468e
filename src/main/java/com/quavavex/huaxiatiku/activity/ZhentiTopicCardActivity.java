/*
 * Shows a past-exam answer card, where a year menu and a paper menu choose the paper that a
 * fragment in the container displays. On creation init reads the category and paper extras, opens
 * two DAOs, and fills the year menu from a query. It then fills the paper menu for the year given
 * by the top-level name extra and installs the fragment for the chapter id extra. Picking a year
 * requeries that year's papers. Picking a paper stores its id in sub_level_id and refreshes the
 * fragment, and onActivityResult reuses that shared id after the practice screen closes. onDestroy
 * releases both DAOs.
 */
package com.quavavex.huaxiatiku.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.core.BaseFragmentActivitySupportV4;
import com.quavavex.huaxiatiku.core.BusinessConstants;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_juan_dao;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_topic_old_exam_dao;
import com.quavavex.huaxiatiku.db.helper.MapedRowmaper;
import com.quavavex.huaxiatiku.fragments.ZhentiTopicCardTableFragment;
import com.quavavex.huaxiatiku.ui.DropMenuButton;
import com.quavavex.huaxiatiku.ui.dialogs.DropDownMenu;
import com.quavavex.huaxiatiku.ui.dialogs.DropDownMenuItem;
import com.quavavex.huaxiatiku.ui.dialogs.DropMenuVisibleListener;
import com.quavavex.huaxiatiku.ui.dialogs.OnMenuItemSelectListener;
import com.quavavex.huaxiatiku.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.lornedor.nickdialog.TipsToastDialog;

/**
 * 试卷答题卡展示界面
 */
public class ZhentiTopicCardActivity extends  BaseFragmentActivitySupportV4{



    /**
     * Created and opened in init and released in onDestroy; null until init runs, so the getters
     * return null before then.
     */
    Tab_app_juan_dao juanDao=null;
    Tab_app_topic_old_exam_dao topicDao=null;

    @ViewInject(R.id.sub_bar_zhenti_filter)
    View view_screening_bar=null;
    @ViewInject(R.id.top_title)
    private TextView text_top_bartitle=null;


    //试卷名称选择按钮
    @ViewInject(R.id.bt_select_juanname)
    DropMenuButton bt_select_juanname=null;
    //试卷年份选择按钮
    @ViewInject(R.id.bt_select_juandate)
    DropMenuButton bt_select_juandate=null;


    /**
     * Keeps the year button's pressed look in step with its menu: opening pushes it down, closing
     * pops it up; a failure is only printed.
     */
    DropMenuVisibleListener selectYearDropMenuVisibleListener=new DropMenuVisibleListener() {
        @Override
        public void onClose() {
            try {
                bt_select_juandate.onPushUp();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onOpen() {
            try {
                bt_select_juandate.onPushDown();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Same pairing for the paper button and its menu.
     */
    DropMenuVisibleListener selectJuanDropMenuVisibleListener=new DropMenuVisibleListener() {
        @Override
        public void onClose() {
            try{
                bt_select_juanname.onPushUp();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onOpen() {
            try {
                bt_select_juanname.onPushDown();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    //选择试卷年份的菜单
    DropDownMenu selectJuanDateMenu=null;
    //套卷名
    DropDownMenu selectJuanNameMenu=null;

    /**
     * A year pick relabels the year button and rebuilds the paper list. The paper label and the
     * shown paper stay as they were until a paper is picked.
     */
    private OnMenuItemSelectListener<String> onJuanDateSelectListener=new OnMenuItemSelectListener<String>() {
        @Override
        public void onMenuItemSelected(int pos, String selectedJuanDate) {
            // 当选择年份时重新加载该年份的试卷
            Log.i("info","您选择的试卷日期:"+selectedJuanDate);

            try{
                bt_select_juandate.setLabeltext(selectedJuanDate);
                reloadJuanNamesByDate(selectedJuanDate);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    //套卷名选择(后面按钮)
    private   OnMenuItemSelectListener<Map<String,String>> onJuanNameSelectListener=new OnMenuItemSelectListener<Map<String,String>>() {
        // menuitemdata is the row map that reloadJuanNamesByDate attached as item data, keyed by
        // the query's juan_id and juan_name columns.
        @Override
        public void onMenuItemSelected(int pos, Map<String, String> menuitemdata) {

            try {
                bt_select_juanname.setLabeltext(menuitemdata.get("juan_name"));
                LoggerUtils.logInfo("=====================>选择的试卷是:"+menuitemdata);
                String juan_id=menuitemdata.get("juan_id");
                // Storing the id here makes a later onActivityResult refresh this paper instead of
                // the one from the intent.
                sub_level_id=juan_id;
                // Needs the fragment made by displayExaminationPaper; if it is null the exception
                // is only printed.
                zhentiExaminationPaperFragment.refreshTopics(juan_id);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };


    //历年真题试卷内容管理
    private ZhentiTopicCardTableFragment  zhentiExaminationPaperFragment=null;



    private String top_level_name=null;
    private String top_level_id=null;
    private String sub_level_name=null;
    private String sub_level_id=null;
    /**
     * The intent carries no extras, so decodeExtras leaves all four level fields null.
     */
    public static void actionOpen(Activity callerActivity){
        Intent open=new Intent();
        open.setClass(callerActivity, ZhentiTopicCardActivity.class);
        callerActivity.startActivity(open);
    }


    @OnClick(R.id.bt_select_juanname)
    public void showJuanNameMenu( View bt){
        // The menu is built in init; before that the field is null.
        selectJuanNameMenu.toggle(-1);
    }

    @OnClick(R.id.bt_select_juandate)
    public void showJuanDateMenu(View bt){
        selectJuanDateMenu.toggle(-1);
    }



    /***
     * 题库按日期获取对应的试卷
     * @param juandate
     */
    private List<Map<String,String>> getJuanNameByDate(String juandate){
        // The placeholders bind cat_id, cat_id_2 and year_month in that order, matching params
        // below.
        String sql="SELECT [app_juan].[juan_id],  [app_juan].[juan_name] FROM [app_juan] WHERE [app_juan].[cat_id] = ? AND [app_juan].[cat_id_2] = ? AND   [app_juan].[year_month] = ?";
        MapedRowmaper rowmaper=new MapedRowmaper();
        String[] params={this.getCat_id(),this.getCat_id_2(),juandate};
        // Each row comes back as a map keyed by column name, as the get("juan_name") calls
        // elsewhere rely on.
        return getJuanDao().rawQueryColumns(sql,params,rowmaper);
    }


    /**
     * Repeats the query above, then turns each row into a menu item whose data is the whole row.
     */
    private void reloadJuanNamesByDate(String juandate){
        try {
            String sql="SELECT [app_juan].[juan_id],  [app_juan].[juan_name] FROM [app_juan] WHERE [app_juan].[cat_id] = ? AND [app_juan].[cat_id_2] = ? AND   [app_juan].[year_month] = ?";
            MapedRowmaper rowmaper=new MapedRowmaper();
            String[] params={this.getCat_id(),this.getCat_id_2(),juandate};
            List<Map<String,String>> juannames= getJuanDao().rawQueryColumns(sql,params,rowmaper);

            List<DropDownMenuItem> items=new ArrayList<DropDownMenuItem>();
            // A null or empty result clears the menu and shows a bottom toast naming the year,
            // e.g. year 2015 gives "没有任何在年份(2015)的试卷".
            if(juannames!=null && !juannames.isEmpty()){
                for(Map<String,String> juanrow:juannames){
                    DropDownMenuItem mitem=new DropDownMenuItem();
                    // onJuanNameSelectListener reads this map back to get the paper id and name.
                    mitem.setItemdata(juanrow);
                    mitem.setLabel(juanrow.get("juan_name"));
                    items.add(mitem);
                }

                selectJuanNameMenu.setListMenuDatas(items);
            }else{
                selectJuanNameMenu.setListMenuDatas(null);
                TipsToastDialog.showToastDialog(this,"没有任何在年份("+juandate+")的试卷", "bottom");
            }


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /***
     * 根据不同的请求返回识别号触发对应的动作
     * @param reqCode
     * @param respCode
     * @param backData
     */
    @Override
    protected void onActivityResult(int reqCode, int respCode, Intent backData) {
        // Only the close-topic response code triggers a refresh; the request code and the returned
        // data are ignored. An attached fragment is refreshed in place, otherwise a new one is
        // created. Both paths use the paper id from the launching intent, or the paper chosen
        // from the menu since.
        try {
            if(respCode==BusinessConstants.RESP_CODE_ZHENTI_CLOSETOPIC){
                if(zhentiExaminationPaperFragment!=null && zhentiExaminationPaperFragment.isAdded()){
                    zhentiExaminationPaperFragment.refreshTopics(sub_level_id);
                }else{
                    displayExaminationPaper(sub_level_id);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /***
     * 展示试卷内容
     */
    public void displayExaminationPaper(String openJuanId ){
        try{
            zhentiExaminationPaperFragment  =new ZhentiTopicCardTableFragment();
            //传递默认打开的试卷
            zhentiExaminationPaperFragment.setDefaultJuanId(openJuanId);
            FragmentManager fragmentManager=getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.panel_zhen_container, zhentiExaminationPaperFragment).commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public Tab_app_juan_dao getJuanDao(){
        return juanDao;
    }


    /**
     * 获取题目对应的年份
     */
    public List<String> getJuanDate(){
        List<String> juandates=new ArrayList<>();
        String[] params={this.getCat_id_2(),this.getCat_id()};
        for(Map<String,String> daterow:getJuanDao().rawQueryColumns(getString(R.string.sql_query_juan_category),params,new MapedRowmaper())){
            juandates.add(daterow.get("year_month"));
        }

        return juandates;
    }

    public Tab_app_topic_old_exam_dao getTopicDao(){
        return topicDao;
    }

    /**
     * getStringExtra gives null for an absent key, so each missing extra leaves its field null.
     */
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
    /**
     * Order matters: extras before labels and queries, DAOs before any query, and each menu before
     * it is filled.
     */
    private void init() {


        try{

            decodeExtras();
            text_top_bartitle.setText(R.string.label_liianzhenti_header);

            // top_level_name labels the year button and is also the year used for the first paper
            // query below.
            bt_select_juandate.setLabeltext(top_level_name);
            bt_select_juanname.setLabeltext(sub_level_name);

            // Both DAOs must be open before getJuanDate and reloadJuanNamesByDate run through
            // getJuanDao.
            juanDao=new Tab_app_juan_dao();
            juanDao.openProfessionDb(this);
            topicDao=new Tab_app_topic_old_exam_dao();
            topicDao.openProfessionDb(this);
            selectJuanDateMenu=new DropDownMenu(this,bt_select_juandate,selectYearDropMenuVisibleListener);
            selectJuanDateMenu.setMenuItemSelectListener(onJuanDateSelectListener);
            List<DropDownMenuItem> dateitems=new ArrayList<DropDownMenuItem>();
            for(String juandate:getJuanDate()){
                DropDownMenuItem mitem=new DropDownMenuItem();
                mitem.setItemdata(juandate);
                mitem.setLabel(juandate);
                dateitems.add(mitem);
            }
            selectJuanDateMenu.setListMenuDatas(dateitems);
            // The paper menu must exist before reloadJuanNamesByDate writes its items into it.
            selectJuanNameMenu=new DropDownMenu(this,bt_select_juanname,selectJuanDropMenuVisibleListener);
            selectJuanNameMenu.setMenuItemSelectListener(onJuanNameSelectListener);
            reloadJuanNamesByDate(top_level_name);
            displayExaminationPaper(sub_level_id);


        }catch (Exception e){
            e.printStackTrace();
        }






    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //未知异常抓取器: installed once; it hands each error on to the handler installed before it
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof UnknowExceptionViewer)) {
            Thread.setDefaultUncaughtExceptionHandler(new UnknowExceptionViewer());
        }
        try {

            // The layout is set before ViewUtils.inject looks up the annotated views, and init
            // runs after because it uses them.
            setContentView(R.layout.activity_zhenti_main);
            ViewUtils.inject(this);
            //初始化信息
            init();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the two connections init opened.
        try {
            // If init failed before the DAOs were made, the first call throws and is caught, so
            // topicDao is not released. super.onDestroy still runs because it sits outside the
            // try.
            juanDao.Release();
            topicDao.Release();
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @OnClick(R.id.layout_top_back)
    public void openBackClick( View backbtn){
        onBackPressed();
    }



    /**
     * onDestroy releases whichever DAO is set at that point.
     */
    public void setJuanDao(Tab_app_juan_dao juanDao) {
        this.juanDao = juanDao;
    }

    public void setTopicDao(Tab_app_topic_old_exam_dao topicDao) {
        this.topicDao = topicDao;
    }

    /**
     * Logs the throwable, ignoring a failure while logging, then hands it on to the handler that
     * was installed before, which ends the process as usual.
     */
    static class UnknowExceptionViewer implements  Thread.UncaughtExceptionHandler{
        /**
         * Captured at construction, which onCreate does just before installing this handler, so it
         * holds the handler being replaced.
         */
        private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            try {
                ex.printStackTrace();
                Log.i("error","发现页面未知错误",ex);
            }catch (Exception e){

            }
            // With no earlier handler the throwable is only logged.
            if (previous != null) {
                previous.uncaughtException(thread, ex);
            }
        }
    }
}
