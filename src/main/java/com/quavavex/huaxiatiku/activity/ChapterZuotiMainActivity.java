/*
 * Runs a chapter practice session as a ViewPager with one SingleTopicPracticefragment per topic id
 * in JuanCache. onCreate sets the layout and calls init. init reads the intent extras, injects the
 * views, builds the pages and opens the pager at the requested position. Every page shares the
 * same favorite worker, topic loader and record saver. The topic loader reads topics and this
 * user's saved records from the database. The record saver rewrites the user's chapter record for
 * a topic, stores wrong answers as error topics and posts an upload event for each one.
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
import com.quavavex.huaxiatiku.core.JuanCache;
import com.quavavex.huaxiatiku.core.UserSession;
import com.quavavex.huaxiatiku.db.dao.DbWorkRunner;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_chapter_practice_record_dao;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_myerror_topic_dao;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_topic_practice_dao;
import com.quavavex.huaxiatiku.db.dao.impl.TableBase;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_myerror_topics;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_topic_base;
import com.quavavex.huaxiatiku.db.entiy.Tab_user_record_base;
import com.quavavex.huaxiatiku.events.DisplayJuanInfoEvent;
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

/**
 * 章节练习界面
 * 
 */
public class ChapterZuotiMainActivity extends BaseFragmentActivitySupportV4
{
	// 章节名称
	@ViewInject(R.id.text_juan_date)
	private TextView textChapterName = null;

	// 选项名称文本
	@ViewInject(R.id.text_juan_name)
	private TextView textSelection = null;

	/**
	 * 右边的工具菜单提示视图
	 * 
	 */
	@ViewInject(R.id.view_top_bar_right)
	private ViewFlipper vfTopRight = null;
	/**
	 * 组装试卷名称
	 */
	private String juanname = "";
	/**
	 * 组装试卷日期
	 */
	private String juandate = null;
	/**
	 * 章节名称变量
	 */
	private String chapter_name = null;

	/**
	 * 要打开的题目位置,0开始
	 */
	private int opentopicpos = 0;
	/**
	 * 打开题目位置对应的参数名称
	 */
	public static String PARAM_TOPIC_POSTION = "p_topic_position";

	public static String PARAM_CHAPTER_NAME = "p_chapter_name";

	public static String PARAM_JUAN_DATE = "p_juandate";

	public static String PARAM_JUAN_NAME = "p_juanname";

	@ViewInject(R.id.top_title)
	TextView top_title = null;

	@ViewInject(R.id.viewpager_chapter_topics)
	ViewPager viewpagertopics = null;

	/**
	 * 选项名称
	 */
	private String selectionName = null;

	@OnClick(R.id.btn_next)
	public void onNextTopicClick(View button)
	{
		try
		{
			// A page can advance only while it is before the last index. With 5 topics, positions
			// 0 to 3 move forward and position 4 shows the "no next topic" toast instead.
			if (viewpagertopics.getCurrentItem() < viewpagertopics.getAdapter()
					.getCount() - 1)
			{
				viewpagertopics.setCurrentItem(
						viewpagertopics.getCurrentItem() + 1, true);
			} else
			{
				TipsToastDialog.showToastDialog(this,
						getString(R.string.msg_no_nexttopic), "bottom");
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public String getSelectionName()
	{
		return selectionName;
	}

	public void setSelectionName(String selectionName)
	{
		this.selectionName = selectionName;
	}

	@Override
	public void extractParams()
	{
		try
		{
			// Defaults to position 0 when the extra is missing. Each read is a separate call, so
			// if one call throws, the calls after it are skipped and only the error is logged.
			setOpentopicpos(getIntent().getIntExtra(PARAM_TOPIC_POSTION, 0));
			setChapter_name(getIntent().getStringExtra(
					BusinessConstants.EXTRA_CHAPTER_NAME));
			setSelectionName(getIntent().getStringExtra(
					BusinessConstants.EXTRA_SELECTION_NAME));
		} catch (Exception e)
		{
			LoggerUtils.logError("获取界面参数错误", e);
		}

	}

	public String getChapter_name()
	{
		return chapter_name;
	}

	public String getJuandate()
	{
		return juandate;
	}

	public String getJuanname()
	{
		return juanname;
	}

	public int getOpentopicpos()
	{
		return opentopicpos;
	}

	public void init()
	{
		try
		{
			// Extras must be read before the chapter and selection names are set into the views
			// below.
			extractParams();
			ViewUtils.inject(this);

			this.vfTopRight.setVisibility(View.VISIBLE);
			this.vfTopRight.setDisplayedChild(3);
			// The result code is set once, up front, so the caller gets it however this screen is
			// closed.
			this.setResult(BusinessConstants.RESP_CODE_ZHENTI_CLOSETOPIC);
			// Sticky registration also delivers a DisplayJuanInfoEvent that was already posted,
			// through onEventMainThread.
			EventBus.getDefault().registerSticky(this);

			top_title.setText(getChapter_name());
			textChapterName.setText(this.getChapter_name());

			textSelection.setText(this.getSelectionName());
			List<SingleTopicPracticefragment> pages = new ArrayList<SingleTopicPracticefragment>();
			FavoriteWorker favoriteWorker = new ChapterPracticeFavoriteWorker(
					this);
			// Builds one page per cached topic. Each page gets its index and the cache size,
			// passed both as topictotal and as total. Only the page at opentopicpos loads on
			// start. The other pages load when they are selected.
			for (int i = 0; i < JuanCache.getCacheSize(); i++)
			{
				String tid = JuanCache.getTidFromPosition(i);

				long topictotal = JuanCache.getCacheSize();
				SingleTopicPracticefragment apage = new SingleTopicPracticefragment();
				apage.setTopictotal(topictotal);
				apage.setTopicid(tid);
				apage.setFavoriteWorker(favoriteWorker);
				apage.setNeedDisplayJuanInfoOutside(true);
				apage.setShowErrorRecoveryButton(false);
				apage.setTopicLoader(topicLoader);
				apage.setTopicRecordWorker(recordWorker);
				apage.setJuandate(this.getJuandate());
				apage.setJuanname(this.getJuanname());
				apage.setTotal(JuanCache.getCacheSize());
				apage.setPos(i);
				if (i == this.getOpentopicpos())
				{
					apage.setLoadOnStart(true);
				}
				pages.add(apage);

			}

			final BaseFragmentPagerAdapter zuotiPagerAdapter = new BaseFragmentPagerAdapter(
					this.getSupportFragmentManager());
			zuotiPagerAdapter.setFragmentPages(pages);

			viewpagertopics.setAdapter(zuotiPagerAdapter);
			// The current item is set before the listener below is attached, so no onPageSelected
			// fires for the first page. That page loads only because of setLoadOnStart above.
			viewpagertopics.setCurrentItem(this.getOpentopicpos());

			viewpagertopics
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
					{

						@Override
						public void onPageScrollStateChanged(int state)
						{
						}

						@Override
						public void onPageScrolled(int position, float positionOffset,
								int positionOffsetPixels)
						{
						}

						@Override
						public void onPageSelected(int poschanged)
						{
							try
							{
								SingleTopicPracticefragment apage = (SingleTopicPracticefragment) zuotiPagerAdapter
										.getItem(poschanged);

								// Loads the newly selected page's topic asynchronously. This is
								// what fills every page except the one opened at start.
								apage.loadTopicAsync(false);
							} catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e)
		{
			LoggerUtils.logError("初始化做题界面失败", e);
		}
	}

	/**
	 * This is a field initializer, so it already exists when onCreate calls init and hands it to
	 * the pages.
	 */
	LoadTopicCallback topicLoader = new LoadTopicCallback()
	{

		@Override
		public Tab_app_topic_base loadTopicById(String tid)
		{
			Tab_app_topic_practice_dao pdao = new Tab_app_topic_practice_dao();
			Tab_app_topic_base topic = null;
			try
			{
				// Opens the profession database, queries one topic by tid and always releases the
				// dao in finally. If anything throws, the exception is printed and null is
				// returned.
				pdao.openProfessionDb(ChapterZuotiMainActivity.this);

				String where = "tid=" + tid;

				topic = pdao.findOne(where);

			} catch (Exception e)
			{
				e.printStackTrace();
			} finally
			{
				pdao.Release();

			}
			return topic;
		}

		@Override
		public Tab_user_record_base loadTopicRecord(String tid)
		{
			DbWorkRunner<Tab_app_chapter_practice_record_dao, Tab_user_record_base> loadRecordCallback = new DbWorkRunner<Tab_app_chapter_practice_record_dao, Tab_user_record_base>()
			{

				@Override
				protected Tab_user_record_base executeDbOperate(
						Tab_app_chapter_practice_record_dao dao)
				{
					return dao
							.findOne("tid=? and uid=?", new String[] { tid,
									UserSession.newInstance(ChapterZuotiMainActivity.this).getLoginUserId() });
				}
			};

			// Each call hands DbWorkRunner a fresh dao. It returns whatever findOne gives for this
			// tid and the logged-in user.
			return loadRecordCallback.run(ChapterZuotiMainActivity.this,
					new Tab_app_chapter_practice_record_dao());
		}
	};

	/**
	 * Shared by all pages to save answer records and error records.
	 */
	SaveRecordCallback recordWorker = new SaveRecordCallback()
	{

		@Override
		public void saveRecord(TopicRecord record)
		{
			// Opens a connection, replaces the user's record for this topic and closes the
			// connection in finally, even when the delete or insert throws.
			TableBase tb = new Tab_app_chapter_practice_record_dao();

			try
			{
				tb.openProfessionDb(ChapterZuotiMainActivity.this);
				ContentValues values = new ContentValues();
				// Every save gets a new random rid. The delete below keys on tid and uid, not rid.
				values.put("rid", UUID.randomUUID().toString());
				values.put("tid", record.getTid());
				values.put("chapter_id", record.getChapter_id());
				int is_true = record.getIs_true();
				String my_answer = record.getUseranswer();

				// A positive is_true and the answer are stored as given. Any other value, for
				// example 0 or -1, is stored as "0", and a null answer becomes an empty string.
				if (is_true > 0)
				{
					values.put("is_true", is_true);
					values.put("my_answer", my_answer);
				} else
				{
					if (my_answer == null)
					{
						my_answer = "";
					}
					values.put("my_answer", my_answer);
					values.put("is_true", "0");
				}
				values.put("uid", record.getLoginUserId());
				// Chapter records always store a score of "0".
				values.put("score", "0");

				// Replaces any earlier row for this tid and user, so the table keeps at most one
				// chapter record per topic and user.
				tb.delete("tid=? and uid=?", new String[] { record.getTid(), record.getLoginUserId() });
				tb.insert(values);

			} catch (Exception e)
			{
				e.printStackTrace();
			} finally
			{
				safeCloseDbConn(tb);
			}

		}// saveRecord

		@Override
		public void saveErrorRecord(TopicRecord record)
		{
			try
			{
				Tab_app_myerror_topic_dao edao = new Tab_app_myerror_topic_dao(
						ChapterZuotiMainActivity.this, null);

				Tab_app_myerror_topics errordata = new Tab_app_myerror_topics();

				// Only answers whose is_true differs from SCORE_YES become error topics. Each one
				// is saved with total_occur 1, the current time and the logged-in user.
				if (record.getIs_true() != Tab_app_topic_base.SCORE_YES)
				{

					errordata.setTid(record.getTid());
					errordata
							.setSource_type(Tab_app_myerror_topics.SOURCE_TYPE_CHAPTER);
					errordata.setTotal_occur(1);
					errordata.setUpdatetime(System.currentTimeMillis());
					UserSession us = UserSession
							.newInstance(ChapterZuotiMainActivity.this);
					errordata.setUserid(us.getLoginUserId());
					errordata.setDesc(record.getSubject());
					edao.save(errordata);

					UploadMyErrorTopicEvent upErrorEvent = new UploadMyErrorTopicEvent();
					upErrorEvent.setUploadData(errordata);
					// The upload event carries the same object that was just saved. It is posted
					// only after save returns, so if save throws, no event is posted.
					EventBus.getDefault().post(upErrorEvent);
				}

			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}

		// Both favorite callbacks are empty here, so favorite changes routed through this worker
		// have no effect.
		@Override
		public void addToFavorite(Tab_app_topic_base topic)
		{
		}

		@Override
		public void removeFromFavorite(Tab_app_topic_base topic)
		{
		}

	};

	@OnClick(R.id.btn_backexit)
	public void onBackClick(View v)
	{
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because ViewUtils.inject finds the annotated views
		// in it.
		this.setContentView(R.layout.activity_zuoti);
		init();
	}

	/**
	 * Receives DisplayJuanInfoEvent on the main thread, including a sticky one delivered at
	 * registration. The body ignores the event.
	 */
	public void onEventMainThread(DisplayJuanInfoEvent event)
	{

	}

	public void setChapter_name(String chapter_name)
	{
		this.chapter_name = chapter_name;
	}

	public void setJuandate(String juandate)
	{
		this.juandate = juandate;
	}

	public void setJuanname(String juanname)
	{
		this.juanname = juanname;
	}

	public void setOpentopicpos(int opentopicpos)
	{
		this.opentopicpos = opentopicpos;
	}

}
