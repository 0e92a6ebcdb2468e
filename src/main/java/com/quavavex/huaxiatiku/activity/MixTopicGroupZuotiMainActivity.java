/*
 * Shows a mixed set of cached topics as swipeable pages, with one SingleTopicPracticefragment for
 * each entry in MixTopicCache. init reads the intent extras, injects the views and builds the
 * pages. Each page gets a loader, a record callback and a favorite worker, chosen by whether its
 * cached TopicModel is of the real-exam source type. Only the page at opentopicpos loads when it
 * starts; every other page loads when the pager selects it. The back button and the topic-card
 * button both close the screen with RESP_CODE_ZHENTI_CLOSETOPIC.
 */
package com.quavavex.huaxiatiku.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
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
import com.quavavex.huaxiatiku.core.MixTopicCache;
import com.quavavex.huaxiatiku.core.UserSession;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_myerror_topic_dao;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_user_record_dao;
import com.quavavex.huaxiatiku.db.dao.impl.TableBase;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_myerror_topics;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_topic_base;
import com.quavavex.huaxiatiku.db.entiy.TopicModel;
import com.quavavex.huaxiatiku.events.UploadMyErrorTopicEvent;
import com.quavavex.huaxiatiku.fragments.LoadTopicCallback;
import com.quavavex.huaxiatiku.fragments.SaveRecordCallback;
import com.quavavex.huaxiatiku.fragments.SingleTopicPracticefragment;
import com.quavavex.huaxiatiku.fragments.TopicRecord;
import com.quavavex.huaxiatiku.utils.LoggerUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.lornedor.nickdialog.TipsToastDialog;

public class MixTopicGroupZuotiMainActivity extends BaseFragmentActivitySupportV4 {
	public static String PARAM_TOPIC_POSTION = "p_topic_position";
	public static String PARAM_TOP_TITLE = "p_top_title";
	public static String PARAM_JUAN_DATE = "p_juandate";
	public static String PARAM_JUAN_NAME = "p_juanname";
	
	@ViewInject(R.id.text_juan_date)
	private TextView textJuanDate = null;
	@ViewInject(R.id.text_juan_name)
	private TextView textJuanName = null;
	@ViewInject(R.id.sub_bar_zhenti_filter)
	private View sub_bar_zhenti_filter = null;
	private String juanname = "";
	private String juandate =null;

	/*
	 * 当前看到题目所在的题目位置
	 */
	private int opentopicpos = 0;

	public String getJuandate() {
		return juandate;
	}

	public String getJuanname() {
		return juanname;
	}

	@ViewInject(R.id.view_top_bar_right)
	private ViewFlipper vfTopRight = null;
	@ViewInject(R.id.top_title)
	TextView top_title = null;

	@OnClick(R.id.top_bar_back)
	public void onBackClick(View v) {
		setResult(BusinessConstants.RESP_CODE_ZHENTI_CLOSETOPIC);
		finish();
	}

	public int getOpentopicpos() {
		return opentopicpos;
	}

	@Override
	public void extractParams() {
		try {
			// A missing position extra defaults to page 0. If reading the extras throws, the error
			// is logged and the fields keep their initial values.
			setOpentopicpos(getIntent().getIntExtra(PARAM_TOPIC_POSTION, 0));
			toptitleText = getIntent().getStringExtra(PARAM_TOP_TITLE);
		} catch (Exception e) {
			LoggerUtils.logError("获取界面参数错误", e);
		}
	}

	@OnClick(R.id.btn_next_topic)
	public void onNextTopicClick(View button) {
		try {
			// Moves forward only while the current index is below count - 1. With 10 pages, index
			// 8 advances to 9, and index 9 shows the "no next topic" toast.
			if (viewpagertopics.getCurrentItem() < (viewpagertopics.getAdapter().getCount() - 1)) {
				viewpagertopics.setCurrentItem(viewpagertopics.getCurrentItem() + 1, true);
			} else {
				TipsToastDialog.showToastDialog(this, getString(R.string.msg_no_nexttopic), "bottom");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.text_topic_card)
	public void onOpenTopicCardClick(View button) {
		try {
			System.out.println("============================>转到答题卡界面");
			// Leaves with the same result code as the back button, so the caller cannot tell the
			// two exits apart.
			setResult(BusinessConstants.RESP_CODE_ZHENTI_CLOSETOPIC);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@ViewInject(R.id.viewpager_chapter_topics)
	ViewPager viewpagertopics = null;

	public void setJuandate(String juandate) {
		this.juandate = juandate;
	}

	public void setJuanname(String juanname) {
		this.juanname = juanname;
	}

	public void setOpentopicpos(int opentopicpos) {
		this.opentopicpos = opentopicpos;
	}

	String toptitleText = null;
	/**
	 * Callback that writes answer records to the user-record table, and wrong answers to the
	 * error-topic table.
	 */
	SaveRecordCallback recordWorker=new SaveRecordCallback(){

		@Override
		public void saveRecord(TopicRecord record) {
			// A new DAO is opened for each call and closed in finally, so a failed insert does not
			// leave the connection open.
			TableBase tb=new Tab_app_user_record_dao();
			try {
				tb.openProfessionDb(MixTopicGroupZuotiMainActivity.this);
				ContentValues values=new ContentValues();
				values.put("rid", UUID.randomUUID().toString());
				values.put("tid", record.getTid());
				values.put("juan_id", record.getJuan_id());
				int is_true=record.getIs_true();
				String my_answer=record.getUseranswer();
				// A positive is_true is stored as given, together with the raw answer. Otherwise
				// is_true is stored as "0", and a null answer becomes an empty string.
				if(is_true>0){
					values.put("is_true",is_true);
					values.put("my_answer",my_answer);
				}else{
					values.put("my_answer",my_answer==null?"":my_answer);
					values.put("is_true","0");
				}
				values.put("uid",record.getLoginUserId());
				values.put("score","0");
				// Rows with the same tid are deleted before the insert, so each save replaces the
				// earlier record for that topic.
				tb.delete("tid="+record.getTid());
				tb.insert(values);
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				safeCloseDbConn(tb);
			}
		}


		@Override
		public void removeFromFavorite(Tab_app_topic_base topic) {
			
		}

		@Override
		public void addToFavorite(Tab_app_topic_base topic) {
			
		}

		@Override
		public void saveErrorRecord(TopicRecord record) {
			try{
				Tab_app_myerror_topic_dao edao=new Tab_app_myerror_topic_dao(MixTopicGroupZuotiMainActivity.this,null);
				Tab_app_myerror_topics errordata=new Tab_app_myerror_topics();
				// Correct answers are not stored as errors. The DAO has already been created by
				// the time this check returns.
				if(record.getIs_true()==Tab_app_topic_base.SCORE_YES)
					return;
				errordata.setTid(record.getTid());
				errordata.setSource_type(Tab_app_myerror_topics.SOURCE_TYPE_OLD_EXAM);
				// Each saved error starts with an occurrence count of 1 and an update time in
				// epoch milliseconds.
				errordata.setTotal_occur(1);
				errordata.setUpdatetime(System.currentTimeMillis());
				UserSession us=UserSession.newInstance(MixTopicGroupZuotiMainActivity.this);
				errordata.setUserid(us.getLoginUserId());
				errordata.setDesc(record.getSubject());
				edao.save(errordata);
				UploadMyErrorTopicEvent upErrorEvent=new UploadMyErrorTopicEvent();
				upErrorEvent.setUploadData(errordata);
				// The saved error entity is handed to EventBus subscribers of
				// UploadMyErrorTopicEvent.
				EventBus.getDefault().post(upErrorEvent);
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zuoti);
		init();
	}
	public void init() {
		try {
			// extractParams must run before the title is set, because toptitleText is filled here
			// and used a few lines below.
			extractParams();
			ViewUtils.inject(this);
			sub_bar_zhenti_filter.setVisibility(View.GONE);	
			vfTopRight.setVisibility(View.VISIBLE);
			top_title.setText(toptitleText);
			SaveRecordCallback zhentiRecorder=new ZhentiSaveRecordCallBack(this);
			SaveRecordCallback chapterPracticeRecorder=new ChapterPracticeSaveRecordCallBack(this);
			LoadTopicCallback zhentiLoader=new ZhentiTopicLoader(this);
			LoadTopicCallback chapterPracticeLoader=new ChapterTopicLoader(this);
			FavoriteWorker zhentiFavoriteWorker=new ZhentiFavoriteWorker(this);
			FavoriteWorker chapterPracticeFavoriteWorker=new ChapterPracticeFavoriteWorker(this);
			List<SingleTopicPracticefragment> pages = new ArrayList<SingleTopicPracticefragment>();
			// Page i takes its tid from cache position i, so the order of the pages follows the
			// cache order.
			for (int i = 0; i < MixTopicCache.getCacheSize(); i++) {
				String tid = MixTopicCache.getTidFromPosition(i);
				long topictotal = MixTopicCache.getCacheSize();
				SingleTopicPracticefragment apage = new SingleTopicPracticefragment();
				apage.setTopicid(tid);
				apage.setTopictotal(topictotal);
				apage.setJuandate(getJuandate());				
				TopicModel topicInfo=MixTopicCache.getTopicInCache(tid);
				// The topic's source type picks the loader, the recorder and the favorite worker. The
				// comparison ignores case, and getTopicInCache must return a model for every cached tid.
				if(TopicModel.SOURCE_TYPE_ZHENTI.equalsIgnoreCase(topicInfo.getSourceType())){
					apage.setTopicLoader(zhentiLoader);
					apage.setTopicRecordWorker(zhentiRecorder);
					apage.setFavoriteWorker(zhentiFavoriteWorker);
				}else{
					apage.setTopicLoader(chapterPracticeLoader);
					apage.setTopicRecordWorker(chapterPracticeRecorder);
					apage.setFavoriteWorker(chapterPracticeFavoriteWorker);
				}
				apage.setTotal(MixTopicCache.getCacheSize());
				apage.setPos(i);
				// Only the opening page loads at start. The others wait for onPageSelected.
				if (i == getOpentopicpos())
					apage.setLoadOnStart(true);
				pages.add(apage);
			}
			final BaseFragmentPagerAdapter  zuotiPagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager());
			zuotiPagerAdapter.setFragmentPages(pages);
			// The support ViewPager treats a limit below 1 as 1, so neighbouring pages are still
			// created.
			viewpagertopics.setOffscreenPageLimit(0);
			viewpagertopics.setAdapter(zuotiPagerAdapter);
			// The start page is set before the listener is attached, so this jump does not fire
			// onPageSelected. The opening page relies on its loadOnStart flag instead.
			viewpagertopics.setCurrentItem(getOpentopicpos());		
			viewpagertopics.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					try {
						// getItem returns the fragment built in the loop above.
						// loadTopicAsync(false) loads the topic on each selection.
						SingleTopicPracticefragment current = (SingleTopicPracticefragment) zuotiPagerAdapter
								.getItem(position);
						current.loadTopicAsync(false);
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
			// Any failure while building the pages is only logged, which can leave the screen
			// partly set up.
			LoggerUtils.logError("初始化做题界面失败", e);
		}
	}

}
