/*
 * Builds a two-level list of past exam papers for the current two category ids. It opens a paper's
 * topic card when a child row is tapped. init injects the views, sets up the expandable list and
 * the ViewLoadHelper, then calls loadData. loadData runs listAll on a background thread and either
 * installs a ZhentiCategoryAdapter or shows the empty state. listAll groups papers under their
 * category string and marks each paper finished by comparing answered and total topic counts, and
 * it falls back to isJuanFinished when those counts are missing. Coming back from the topic card
 * reloads the whole list, so finish states are recomputed.
 */
package com.quavavex.huaxiatiku.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.adapter.ZhentiCategoryAdapter;
import com.quavavex.huaxiatiku.core.BaseActivity;
import com.quavavex.huaxiatiku.core.BusinessConstants;
import com.quavavex.huaxiatiku.core.UserSession;
import com.quavavex.huaxiatiku.db.dao.DbWorkRunner;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_juan_dao;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_topic_old_exam_dao;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_juan;
import com.quavavex.huaxiatiku.db.helper.RowMapper;
import com.quavavex.huaxiatiku.domain.ZhentiCategory;
import com.quavavex.huaxiatiku.ui.ViewLoadHelper;
import com.quavavex.huaxiatiku.utils.UiUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lornedor.nickdialog.TipsToastDialog;

import org.apache.commons.collections.CollectionUtils;

public class ZhentiCategoryActivity extends BaseActivity {
    @ViewInject(R.id.list_zhenti_category)
    PullToRefreshExpandableListView category_list = null;

    /**
     * Created in init before loadData runs, because every load step reports its state through this
     * helper.
     */
    ViewLoadHelper loadHelper = null;
    @ViewInject(R.id.vf_zhenti_category_wrapper)
    ViewFlipper category_list_wrapper = null;

    @ViewInject(R.id.top_title)
    TextView text_top_title = null;

    /**
     * Sent with the topic card launch and matched in onActivityResult to decide whether to reload.
     */
    public static int REQ_CODE_OPEN_TOPIC_CARD = 30001;

    ExpandableListView.OnChildClickListener subcategoryClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView listview, View view, int gpos, int cpos, long id) {
            System.out.println("child click");
            try {
                Map<String, Serializable> params = new HashMap<String, Serializable>();
                // The adapter is whatever onPostExecute last installed; gpos and cpos index the
                // same group list and subcategory lists that listAll built.
                ZhentiCategoryAdapter adapter = (ZhentiCategoryAdapter) category_list.getRefreshableView().getExpandableListAdapter();

                ZhentiCategory topcategory = adapter.getGroup(gpos);

                ZhentiCategory subcategory = adapter.getGroup(gpos).getSubcategorys().get(cpos);

                // The group supplies the top-level id and name, and the tapped child supplies the
                // paper's cid, sent as the chapter id.
                params.put(BusinessConstants.EXTRA_TOP_LEVEL_CATEGORY_ID, topcategory.getCid());
                params.put(BusinessConstants.EXTRA_TOP_LEVEL_CATEGORY_NAME, topcategory.getTitle());
                params.put(BusinessConstants.EXTRA_CHAPTER_ID, subcategory.getCid());
                params.put(BusinessConstants.EXTRA_SUB_CATEGORY_NAME, subcategory.getTitle());
                UiUtils.actionOpenActivityForResultWithAnim(ZhentiCategoryActivity.this, ZhentiTopicCardActivity.class, params, REQ_CODE_OPEN_TOPIC_CARD);


            } catch (Exception e) {
                e.printStackTrace();
                TipsToastDialog.showToastDialog(ZhentiCategoryActivity.this, "打开分类试题列表错误", "bottom");
            }
            // Returning false reports the child click as not consumed by this listener.
            return false;
        }
    };

    /**
     * Returns {answered, total} for one paper as a two-element array. The first query is bound to
     * the paper id and the logged-in user id, and the second only to the paper id; both read the
     * "total_topic" column. If a query fails or returns no rows, the matching slot is left null
     * instead of throwing, which is how listAll detects that it must use the fallback check.
     */
    private Long[] getJuanFinishRate(final String juanid) {
        Long[] rate = new Long[2];
        try {
            UserSession us = UserSession.newInstance(this);
            final String uid = us.getLoginUserId();
            DbWorkRunner<Tab_app_topic_old_exam_dao, Long[]> work = new DbWorkRunner<Tab_app_topic_old_exam_dao, Long[]>() {

                @Override
                protected Long[] executeDbOperate(Tab_app_topic_old_exam_dao dao) {
                    Long[] result = new Long[2];
                    try {
                        String sqlfinish = getString(R.string.sql_total_finish_zhenti_juan);
                        String sqlall = getString(R.string.sql_total_topic_zhenti_juan);

                        RowMapper<Long> rowMapper = new RowMapper<Long>() {
                            @Override
                            public Long mapRow(Cursor cur) {
                                return cur.getLong(cur.getColumnIndex("total_topic"));
                            }
                        };
                        String[] params = new String[]{juanid, uid};
                        // get(0) takes the first row only; an empty result throws here and is
                        // caught below, leaving both slots null.
                        Long totalfinish = dao.rawQueryColumns(sqlfinish, params, rowMapper).get(0);
                        String[] allParams = new String[]{juanid};
                        Long totalall = dao.rawQueryColumns(sqlall, allParams, rowMapper).get(0);

                        result[0] = totalfinish;
                        result[1] = totalall;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return result;
                }
            };
            rate = work.run(this, new Tab_app_topic_old_exam_dao());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rate;
    }

    /**
     * Fallback finish test: runs the combined topic/record query for this paper and user and reads
     * the first row's "tid" column as a count. A count below 1 means finished. Any failure yields
     * false.
     */
    private boolean isJuanFinished(final String juanid) {
        DbWorkRunner<Tab_app_topic_old_exam_dao, Boolean> work = new DbWorkRunner<Tab_app_topic_old_exam_dao, Boolean>() {

            @Override
            protected Boolean executeDbOperate(Tab_app_topic_old_exam_dao dao) {
                boolean juanfinish = false;
                try {
                    String sql = getString(R.string.sql_total_topic_and_record);
                    RowMapper<Integer> rowMapper = new RowMapper<Integer>() {
                        @Override
                        public Integer mapRow(Cursor cur) {
                            return cur.getInt(cur.getColumnIndex("tid"));
                        }
                    };
                    // The paper id is bound twice because the query resource has two paper
                    // placeholders before the user one.
                    String params[] = new String[]{juanid, juanid, UserSession.newInstance(ZhentiCategoryActivity.this).getLoginUserId()};
                    int icount = dao.rawQueryColumns(sql, params, rowMapper).get(0);
                    if (icount < 1) {
                        juanfinish = true;
                    } else {
                        juanfinish = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return juanfinish;

            }
        };
        return work.run(this, new Tab_app_topic_old_exam_dao());
    }

    /**
     * Runs on the background thread from loadData and issues one pair of count queries per paper,
     * so its cost grows with the number of papers. On any exception it returns the groups built so
     * far, which may hold an incomplete last group.
     */
    private List<ZhentiCategory> listAll() {
        List<ZhentiCategory> datas = new ArrayList<ZhentiCategory>();
        try {
            Tab_app_juan_dao juandao = new Tab_app_juan_dao();
            juandao.openProfessionDb(this);

            String catid1 = this.getCat_id();
            String catid2 = this.getCat_id_2();

            RowMapper<String> juanCateMapper = new RowMapper<String>() {
                @Override
                public String mapRow(Cursor cur) {
                    String colvalue = null;
                    try {
                        colvalue = cur.getString(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return colvalue;
                }
            };
            // Parameters bind positionally, so this order (second id first) and the order used
            // below must match the placeholders in each SQL resource.
            String[] findjuancateparams = new String[]{catid2, catid1};

            List<String> juancategorys = juandao.rawQueryColumns(getString(R.string.sql_query_juan_category), findjuancateparams, juanCateMapper);
            for (String juancate : juancategorys) {
                ZhentiCategory headerCategory = new ZhentiCategory();
                // Every header starts expanded; each header only gets a title and children here,
                // no cid.
                headerCategory.setExpand(true);
                headerCategory.setTitle(juancate);
                datas.add(headerCategory);

                String[] sqlparams = new String[]{catid1, catid2, juancate};
                List<Tab_app_juan> juanbyCates = juandao.rawQuery(getString(R.string.sql_query_juan_by_category), sqlparams);
                for (Tab_app_juan tab_app_juan : juanbyCates) {

                    ZhentiCategory subCategory = new ZhentiCategory();
                    subCategory.setTitle(tab_app_juan.getJuan_name());

                    subCategory.setStatus("---");
                    subCategory.setCid(tab_app_juan.getJuan_id());
                    Long[] finishrate = getJuanFinishRate(tab_app_juan.getJuan_id());
                    boolean isfinished = false;
                    // Counts win when both are present. For example, {12, 12} gives finished and
                    // {5, 12} gives not finished; answered above total also counts as finished.
                    if (finishrate != null && finishrate[0] != null && finishrate[1] != null) {
                        subCategory.setFinishRate(finishrate);
                        if (finishrate[0] >= finishrate[1]) {
                            isfinished = true;
                        } else {
                            isfinished = false;
                        }
                    } else {
                        // Reached only when a count is null, so the rate is not set and only the
                        // boolean from the fallback query is stored.
                        isfinished = isJuanFinished(tab_app_juan.getJuan_id());
                    }

                    subCategory.setIsfinish(isfinished);
                    headerCategory.getSubcategorys().add(subCategory);
                }

            }
            return datas;
        } catch (Exception e) {
            e.printStackTrace();
            return datas;
        }

    }

    /**
     * The load helper shows loading first; the list build then runs off the UI thread; the adapter
     * swap or empty state happens back on the UI thread.
     */
    private void loadData() {
        AsyncTask<Void, Void, List<ZhentiCategory>> loadtask = new AsyncTask<Void, Void, List<ZhentiCategory>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadHelper.onLoading();

            }

            @Override
            protected List<ZhentiCategory> doInBackground(Void... voids) {
                List<ZhentiCategory> categorys = null;
                try {
                    Thread.sleep(3000);
                    categorys = listAll();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return categorys;
            }

            @Override
            protected void onPostExecute(List<ZhentiCategory> result) {
                try {
                    // CollectionUtils.size treats a null result (from a failed background load) as
                    // 0, so failures and empty lists both show the empty state.
                    if (CollectionUtils.size(result) > 0) {
                        loadHelper.onFinish();
                        ZhentiCategoryAdapter listAdapter = new ZhentiCategoryAdapter();
                        listAdapter.setGroupdatas(result);
                        // A fresh adapter replaces the old one on every load, which drops any
                        // group expand or collapse the user made.
                        category_list.getRefreshableView().setAdapter(listAdapter);

                    } else {
                        loadHelper.onEmpty();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        loadtask.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhenti_category);
        init();

    }

    @OnItemClick(R.id.list_zhenti_category)
    public void onCategoryListItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            TipsToastDialog.showToastDialog(this, "点击真题分类:" + position, "bottom");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.top_back)
    public void onTopBackButtonClick(View bt) {
        try {
            onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        try {

            // Must run first: it fills the @ViewInject fields and binds the click handlers that
            // the lines below use.
            ViewUtils.inject(this);

            text_top_title.setText(getString(R.string.label_liianzhenti_header));

            category_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

            // Passing null removes the default group expand arrow.
            category_list.getRefreshableView().setGroupIndicator(null);

            category_list.getRefreshableView().setOnChildClickListener(subcategoryClickListener);

            loadHelper = new ViewLoadHelper(this, category_list_wrapper);

            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Reloads for any result code from the topic card, including a cancel, so progress
            // made there shows up in the list.
            if (requestCode == REQ_CODE_OPEN_TOPIC_CARD) {

                loadData();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
