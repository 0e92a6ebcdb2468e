/*
 * Builds a swipeable practice screen with one topic fragment per cached topic id, opening at the
 * position passed in the launch intent. init reads that position, injects views, then registers
 * for sticky DisplayJuanInfoEvent so this screen's header can show the paper date and name that
 * the pages post. Each fragment gets the shared favorite worker, its position and the cache size.
 * Only the opening page is flagged to load on start; each later page is loaded when it is
 * selected.
 */
package com.quavavex.huaxiatiku.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.core.BaseFragmentActivitySupportV4;
import com.quavavex.huaxiatiku.core.BaseFragmentPagerAdapter;
import com.quavavex.huaxiatiku.core.JuanCache;
import com.quavavex.huaxiatiku.events.DisplayJuanInfoEvent;
import com.quavavex.huaxiatiku.fragments.SingleTopicPracticefragment;
import com.quavavex.huaxiatiku.utils.LoggerUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识点做题的主界面
 */
public class knowledgePointZuotiMainActivity extends
		BaseFragmentActivitySupportV4 {
	/**
	 * Intent extra keys; extractParams reads only the topic position.
	 */
	public static String PARAM_TOPIC_POSTION = "p_topic_position";// 题目的开始浏览位置标识参数
	public static String PARAM_JUAN_DATE = "p_juandate";//试卷日期
	public static String PARAM_JUAN_NAME = "p_juanname";//试卷名称

	@ViewInject(R.id.text_juan_date)
	private TextView textJuanDate = null;// 试卷日期显示文本
	@ViewInject(R.id.text_juan_name)
	private TextView textJuanName = null;// 试卷名称显示文本
	private String juanname = "";
	private String juandate = null;
	/**
	 * Zero-based index into JuanCache of the topic shown first; stays 0 when the extra is absent.
	 */
	private int opentopicpos = 0;

	@ViewInject(R.id.top_title)
	TextView top_title = null;
	@ViewInject(R.id.viewpager_chapter_topics)
	ViewPager viewpagertopics = null;

	public String getJuandate() {
		return juandate;
	}

	public String getJuanname() {
		return juanname;
	}

	public int getOpentopicpos() {
		return opentopicpos;
	}

	@OnClick(R.id.btn_back)
	public void onBackClick(View v) {
		finish();
	}

	@Override
	public void extractParams() {
		try {
			setOpentopicpos(getIntent().getIntExtra(PARAM_TOPIC_POSTION, 0));
		} catch (Exception e) {
			LoggerUtils.logError("获取界面参数错误", e);
		}
	}

	/**
	 * Runs on the main thread for each posted event, and also during sticky registration with the
	 * last sticky event, if any. Any failure, such as views not yet injected, is printed and
	 * swallowed.
	 */
	public void onEventMainThread(DisplayJuanInfoEvent event) {
		try {
			this.textJuanDate.setText(event.getJuanDate());
			this.textJuanName.setText(event.getJuanName());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void init() {
		try {
			extractParams();
			// Injection must come before the sticky registration below, because a waiting sticky
			// event is delivered inside registerSticky and writes to the injected text views.
			ViewUtils.inject(this);
			EventBus.getDefault().registerSticky(this);
			top_title.setText("高频考题");

			// The listed topics are past-paper topics, so their stars go through the past-paper worker.
			FavoriteWorker favoriteWorker = new ZhentiFavoriteWorker(this);
			final List<SingleTopicPracticefragment> pages = new ArrayList<SingleTopicPracticefragment>();

			// Makes one fragment per cached topic. With a cache of 5 and an opening position of 2,
			// this makes five pages and flags only page 2 to load on start.
			for (int i = 0; i < JuanCache.getCacheSize(); i++) {
				SingleTopicPracticefragment apage = new SingleTopicPracticefragment();
				// 告知做题界面，试卷信息由父界面来显示，就是该界面
				apage.setNeedDisplayJuanInfoOutside(true);
				apage.setJuandate(getJuandate());
				apage.setJuanname(getJuanname());
				apage.setTotal(JuanCache.getCacheSize());
				apage.setTopictotal(JuanCache.getCacheSize());
				apage.setFavoriteWorker(favoriteWorker);
				apage.setTopicid(JuanCache.getTidFromPosition(i));
				apage.setPos(i);
				// The opening page needs its own flag because the listener below is attached after
				// setCurrentItem, so it gets no callback for that page.
				if (i == getOpentopicpos()) {// 如果是界面打开的时候就需要打开的条目设置需要显示
					apage.setLoadOnStart(true);
				}
				pages.add(apage);
			}

			final BaseFragmentPagerAdapter zuotiPagerAdapter = new BaseFragmentPagerAdapter(
					getSupportFragmentManager());
			zuotiPagerAdapter.setFragmentPages(pages);
			viewpagertopics.setAdapter(zuotiPagerAdapter);
			viewpagertopics.setCurrentItem(getOpentopicpos());

			viewpagertopics.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int pos) {
					try {
						// Every selection, including a return to an earlier page, calls
						// loadTopicAsync(false) on the fragment the adapter gives for that
						// position; errors are printed only.
						SingleTopicPracticefragment apage = (SingleTopicPracticefragment) zuotiPagerAdapter
								.getItem(pos);
						apage.loadTopicAsync(false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});

		} catch (Exception e) {
			// A failure here leaves the screen partly set up, for example without an adapter or
			// page listener, and is only logged.
			LoggerUtils.logError("初始化做题界面失败", e);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zuoti);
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
