/*
 * Shows the topic card for one chapter. onCreate inflates the layout, injects the annotated views
 * through xUtils and calls init, which reads the chapter id and two category names from the
 * launching Intent, opens both DAOs and places a ChapterTopicCardTableFragment in the container
 * panel. The two drop-down buttons start out labelled with those category names. Picking a date in
 * the date menu queries app_juan for that year_month under the current cat_id and cat_id_2 and
 * refills the name menu. Picking a name refreshes the fragment with that paper's juan_id, and
 * onDestroy releases the DAOs that init opened.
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
import com.quavavex.huaxiatiku.fragments.ChapterTopicCardTableFragment;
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

public class ChapterTopicCardActivity extends BaseFragmentActivitySupportV4{
    /**
     * Both DAOs are null until init creates and opens them, and they are released in onDestroy, so
     * the getters return null before init has run.
     */
    Tab_app_juan_dao juanDao = null;
    Tab_app_topic_old_exam_dao topicDao =null;

    @ViewInject(R.id.sub_bar_zhenti_filter) View view_screening_bar = null;
    @ViewInject(R.id.top_title) private TextView text_top_bartitle = null;

    /**
     * init first labels these buttons with the top-level and sub-level category names from the
     * Intent; the menu listeners later relabel them with the chosen date or paper name.
     */
    @ViewInject(R.id.bt_select_juanname) DropMenuButton bt_select_juanname = null;
    @ViewInject(R.id.bt_select_juandate) DropMenuButton bt_select_juandate = null;

    ///选择历年真题对应的年份
    @SuppressWarnings("unused")
	DropMenuVisibleListener selectYearDropMenuVisibleListener = new DropMenuVisibleListener(){
        // Keeps the date button's pressed look in step with its menu: closing pushes the button up
        // and opening pushes it down, and any failure is only printed.
        @Override
        public void onClose() {
            try{
                bt_select_juandate.onPushUp();
            }catch(Exception ee){ ee.printStackTrace();}
        }

        @Override
        public void onOpen() {
            try{
                bt_select_juandate.onPushDown();
            }catch(Exception ee){ ee.printStackTrace();}
        }
    };


    ////选择对应年份的试卷名称
    @SuppressWarnings("unused")
	DropMenuVisibleListener selectJuanDropMenuVisibleListener = new DropMenuVisibleListener() {
        // The same pairing for the paper-name button: the menu closing releases the button and the
        // menu opening presses it.
        @Override
        public void onClose() {
            try {
                bt_select_juanname.onPushUp();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onOpen() {
            try {
                bt_select_juanname.onPushDown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * The date listener rebuilds selectJuanNameMenu's items, so the name choices always follow the
     * last date picked.
     */
    DropDownMenu selectJuanDateMenu =null;
    DropDownMenu selectJuanNameMenu = null;


    private OnMenuItemSelectListener<String>  onJuanDateSelectListener =new OnMenuItemSelectListener<String>(){
        @Override
        public void onMenuItemSelected(int pos, String selectedJuanDate) {
            Log.i("info", "您选择的试卷日期:" + selectedJuanDate);
            try{
                bt_select_juandate.setLabeltext(selectedJuanDate);
                reloadJuanNamesByDate(selectedJuanDate);
            }catch(Exception ee) {
                ee.printStackTrace();
            }
        }
    };



    private OnMenuItemSelectListener<Map<String,String>> onJuanNameSelectListener = new OnMenuItemSelectListener<Map<String,String>>(){
        @Override
        public void onMenuItemSelected(int pos, Map<String, String> menuitemdata) {
            try{
                bt_select_juanname.setLabeltext(menuitemdata.get("juan_name"));
                LoggerUtils.logInfo("=====================>选择的试卷是:" + menuitemdata);
                String juan_id = menuitemdata.get("juan_id");
                chapterTopicCardFragment.refreshTopics(juan_id);
            }catch(Exception ee) {
                ee.printStackTrace();
            }
        }
    };


    @OnClick(R.id.bt_select_juanname)
    public void showJuanNameMenu(View bt){

    }
    @OnClick(R.id.bt_select_juandate)
    public void showJuanDateMenu(View bt){

    }

    /**
     * Returns one map per app_juan row that matches the current cat_id, cat_id_2 and the given
     * year_month, read by the keys juan_id and juan_name as in reloadJuanNamesByDate.
     */
    private List<Map<String,String>> getJuanNameByDate(String juandate){
        String sql = "SELECT [app_juan].[juan_id],  [app_juan].[juan_name] FROM [app_juan] " +
                "WHERE [app_juan].[cat_id] = ? AND [app_juan].[cat_id_2] = ? AND   [app_juan].[year_month] = ?";
        MapedRowmaper rowmaper = new MapedRowmaper();
        // The values bind to the three ? placeholders by position, so cat_id, cat_id_2 and the
        // date must stay in this order.
        String[] params={this.getCat_id(),this.getCat_id_2(),juandate};
        return getJuanDao().rawQueryColumns(sql,params,rowmaper);
    }


    /**
     * Runs the same query as getJuanNameByDate and turns each row into a menu item labelled with
     * juan_name that carries the whole row as its data. onJuanNameSelectListener later reads
     * juan_id from that data.
     */
    private void reloadJuanNamesByDate(String juandate){
        try {
            String sql = "SELECT [app_juan].[juan_id],  [app_juan].[juan_name] FROM [app_juan] " +
                    "WHERE [app_juan].[cat_id] = ? AND [app_juan].[cat_id_2] = ? AND   [app_juan].[year_month] = ?";
            MapedRowmaper rowmaper = new MapedRowmaper();
            String[] params = {this.getCat_id(), this.getCat_id_2(), juandate};
            List<Map<String, String>> juannames = getJuanDao().rawQueryColumns(sql, params, rowmaper);

            List<DropDownMenuItem> items = new ArrayList<DropDownMenuItem>();
            // A null or empty result clears the menu's data and shows a bottom toast that names
            // the requested year, so the user learns why the list is empty.
            if (juannames != null && !juannames.isEmpty()) {
                for(Map<String,String> juanrow:juannames) {
                    DropDownMenuItem mitem = new DropDownMenuItem();
                    mitem.setItemdata(juanrow);
                    mitem.setLabel(juanrow.get("juan_name"));
                    items.add(mitem);
                }
                selectJuanNameMenu.setListMenuDatas(items);
            } else {
                selectJuanNameMenu.setListMenuDatas(null);
                TipsToastDialog.showToastDialog(this,"没有任何在年份(" + juandate + ")的试卷", "bottom");
            }
        }catch(Exception ee){
            ee.printStackTrace();
        }
    }

    /**
     * Only the close-topic response code is acted on, and the request code is not checked. If the
     * fragment is still attached it refreshes with the chapter id; otherwise a new fragment is
     * built for that chapter.
     */
    @Override
    protected void onActivityResult(int reqCode,int respCode,Intent backData){
        try{
            if(respCode==BusinessConstants.RESP_CODE_ZHENTI_CLOSETOPIC){
                if(chapterTopicCardFragment!=null&&chapterTopicCardFragment.isAdded()){
                    chapterTopicCardFragment.refreshTopics(chapterId);
                }else{
                    displayTopicCard(chapterId);
                }
            }
        }catch(Exception ee){ ee.printStackTrace();}
    }

    private ChapterTopicCardTableFragment chapterTopicCardFragment = null;

    /**
     * Builds a new fragment on every call and replaces whatever is in panel_zhen_container, so the
     * field always refers to the newest one. commit schedules the transaction, so the fragment is
     * attached only after the current work on the main thread finishes.
     */
    public void displayTopicCard(String chapterId){
        try {
            chapterTopicCardFragment = new ChapterTopicCardTableFragment();
            chapterTopicCardFragment.setChapterId(chapterId);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.panel_zhen_container,chapterTopicCardFragment).commit();
        }catch(Exception ee){
            ee.printStackTrace();
        }
    }

    @OnClick(R.id.panel_back_app)
    public void openBackClick(View backbtn){
        onBackPressed();
    }

    public Tab_app_juan_dao getJuanDao() {
        return juanDao;
    }

    public List<String> getJuanDate(){
        return new ArrayList<String>();
    }

    public Tab_app_topic_old_exam_dao getTopicDao() {
        return topicDao;
    }

    public String getTop_level_name() {
        return top_level_name;
    }

    public void setTop_level_name(String top_level_name) {
        this.top_level_name = top_level_name;
    }

    public String getSub_level_name() {
        return sub_level_name;
    }

    public void setSub_level_name(String sub_level_name) {
        this.sub_level_name = sub_level_name;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    /**
     * Starts this screen with no extras, so decodeExtras reads null for the chapter id and for
     * both names.
     */
    public static void actionOpen(Activity callerActivity){
        Intent open = new Intent();
        open.setClass(callerActivity,ChapterTopicCardActivity.class);
        callerActivity.startActivity(open);
    }
    private String top_level_name=null;
    private String sub_level_name=null;
    private String chapterId = null;

    /**
     * getStringExtra returns null for any extra that is absent, so a missing extra leaves its
     * field null rather than failing.
     */
    private void decodeExtras(){
        try{
            top_level_name = this.getIntent().getStringExtra(BusinessConstants.EXTRA_TOP_LEVEL_CATEGORY_NAME);
            sub_level_name =this.getIntent().getStringExtra(BusinessConstants.EXTRA_SUB_CATEGORY_NAME);
            chapterId =this.getIntent().getStringExtra(BusinessConstants.EXTRA_CHAPTER_ID);
        }catch(Exception ee){
            Log.e("error","历年真题->题标界面->解析参数错误");
            ee.printStackTrace();
        }
    }

    /**
     * The order matters: the extras are decoded before the labels use them, and both DAOs are
     * opened before the fragment is shown. An exception at any step skips every later step, which
     * can leave a DAO null.
     */
    private void init(){
        try{
            decodeExtras();
            text_top_bartitle.setText(R.string.label_chapter_practice_title);
            bt_select_juandate.setLabeltext(top_level_name);
            bt_select_juanname.setLabeltext(sub_level_name);

            juanDao = new Tab_app_juan_dao();
            juanDao.openProfessionDb(this);
            topicDao = new Tab_app_topic_old_exam_dao();
            topicDao.openProfessionDb(this);

            displayTopicCard(chapterId);
        }catch(Exception ee){
            ee.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // This replaces the default handler for every thread in the process, not just this screen.
        // The handler below logs the error and hands it on to the handler installed before it; it
        // is installed once, not again on each opening.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ChapterTopicCardActivity.UnknowExceptionViewer)) {
            Thread.setDefaultUncaughtExceptionHandler(new ChapterTopicCardActivity.UnknowExceptionViewer());
        }
        // setContentView must come before ViewUtils.inject so the annotated fields find their
        // views, and init then relies on those fields being set.
        try{
            this.setContentView(R.layout.activity_zhenti_main);
            ViewUtils.inject(this);
            init();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy(){
        // Closes the two connections init opened.
        try{
            // Both releases share one try, so an exception from the first call skips the second.
            juanDao.Release();
            topicDao.Release();
        }catch(Exception ee){ ee.printStackTrace(); }
        super.onDestroy();
    }

    /**
     * Logs uncaught errors, swallowing any failure while logging, then hands them on to the
     * handler that was installed before, which ends the process as usual.
     */
    static class UnknowExceptionViewer implements Thread.UncaughtExceptionHandler{
        /**
         * Read when the viewer is constructed, which happens just before onCreate installs it, so
         * this holds the default handler that was in place up to then, or null if there was none.
         */
        private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            try{
                ex.printStackTrace();
                Log.i("error","发现页面未知错误",ex);
            }catch( Exception eex){ }
            // When there was no earlier handler, the error is only printed and logged.
            if (previous != null) {
                previous.uncaughtException(thread, ex);
            }
        }
    }

    public void setJuanDao(Tab_app_juan_dao juanDao) {
        this.juanDao = juanDao;
    }

    public void setTopicDao(Tab_app_topic_old_exam_dao topicDao) {
        this.topicDao = topicDao;
    }

}
