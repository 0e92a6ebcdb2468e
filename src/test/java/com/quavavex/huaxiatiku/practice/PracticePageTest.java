/*
 * Tests the single-topic page shared by the practice screens. Most tests reach a paper page
 * through the past-paper answer card. One reaches a chapter topic through its card, stars it, and
 * reopens it from the favourites. The error report, picture, share, answer-recording and
 * error-book behaviour is checked against the user's bank tables and the sync events gathered by
 * PracticeTestSupport. Two pager-less page fragments are hosted directly through hosted(), which
 * fills the paper cache with one topic id first.
 */
package com.quavavex.huaxiatiku.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.activity.ChapterTopicCardActivity;
import com.quavavex.huaxiatiku.activity.FavoriteActivity;
import com.quavavex.huaxiatiku.activity.MixTopicGroupZuotiMainActivity;
import com.quavavex.huaxiatiku.core.JuanCache;
import com.quavavex.huaxiatiku.core.MixTopicCache;
import com.quavavex.huaxiatiku.db.entiy.TopicModel;
import com.quavavex.huaxiatiku.fragments.MockExam_Zuoti_page_fragment;
import com.quavavex.huaxiatiku.fragments.Zuoti_page_fragment;
import com.quavavex.huaxiatiku.events.UploadMyErrorTopicEvent;
import com.quavavex.huaxiatiku.utils.Http;

/** The practice page every practice screen shows: error report, share, and a chapter topic answered from the favourites. */
public class PracticePageTest extends PracticeTestSupport {

	/**
	 * Each practice test class logs in its own user.
	 */
	@Override
	protected String tel() {
		return "13800000810";
	}

	/**
	 * Opens the pager of the 2014 paper (juan 102) at topic number no, going through the answer
	 * card as a user would; ZhentiTest's static helpers are reused so both classes drive the card
	 * the same way.
	 */
	private Activity paperPager(String no) throws Exception {
		return open(ZhentiTest.tapNumber(ZhentiTest.card(ZhentiTest.cardIntent("2014年11月", ZhentiTest.PAPER_2014, "102")), no));
	}

	/**
	 * The report button stays hidden until an option is chosen. A second report of the same topic
	 * gets a different tip instead of sending again.
	 */
	@Test
	public void reportAFaultyTopicOnce() throws Exception {
		Activity pager = paperPager("1");
		View page = pageShowing(pager, "短时记忆的容量");
		View report = page.findViewById(R.id.bt_error_recovery);
		assertEquals(View.GONE, report.getVisibility());
		AbsListView options = (AbsListView) page.findViewById(R.id.view_single_choice_part);
		assertNull("no option is chosen yet", options.getSelectedItem());
		tapRow(options, "7±2");
		// Choosing a row must also make it the list's selected item, matching the adapter item at
		// the checked position.
		assertEquals(options.getAdapter().getItem(options.getCheckedItemPosition()), options.getSelectedItem());
		assertEquals(View.VISIBLE, report.getVisibility());
		report.performClick();
		// tip waits for a tip containing the given fragment and then returns the whole text, so a
		// different message fails here with its actual wording.
		assertEquals("发送纠错信息成功.", tip("成功"));
		report.performClick();
		assertEquals("该试题已经发送错纠错信息.", tip("已经"));
	}

	/**
	 * The picture loads from the test server, so the wait is longer than for plain page text.
	 */
	@Test
	public void aTopicShowsItsPictureFromTheServer() throws Exception {
		Activity pager = open(ZhentiTest.tapNumber(ZhentiTest.card(ZhentiTest.cardIntent("2015年05月", ZhentiTest.PAPER_2015, "101")), "2"));
		android.widget.ImageView picture = (android.widget.ImageView) pageShowing(pager, "错觉").findViewById(R.id.img_subject_icon);
		assertTrue("the question's picture is not shown",
				idleUntil(() -> picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable, 20000));
	}

	/**
	 * Sharing starts a chooser that wraps the send intent; the extras are read from the wrapped
	 * intent, not the chooser.
	 */
	@Test
	public void shareATopic() throws Exception {
		Activity pager = paperPager("2");
		pageShowing(pager, "遗忘的进程").findViewById(R.id.bt_share).performClick();
		Intent chooser = nextStarted(pager, 20000);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("用户0810分享了一道题目", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text has two lines: the question with its answer, then a link to the share
		// page.
		String[] text = send.getStringExtra(Intent.EXTRA_TEXT).split("\n");
		assertEquals("这道题你会做吗？遗忘的进程是先慢后快。", text[0]);
		assertTrue(text[1], text[1].startsWith(server.baseUrl() + "/ssyx/share/"));
		// The link must resolve on the test server to a page that embeds an image, and the stream
		// extra must point at a non-empty file on disk.
		assertTrue(new Http().doGet(text[1]).contains("<img"));
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
	}

	/**
	 * Stars a chapter topic, reopens it from the favourites and answers it wrongly; the wrong
	 * answer must land in the chapter record, the error book and an upload event.
	 */
	@Test
	public void aWrongAnswerToAFavouriteChapterTopicGoesToTheErrorBook() throws Exception {
		Intent toCard = new Intent().setClassName("com.quavavex.huaxiatiku", ChapterTopicCardActivity.class.getName())
				.putExtra("extra_top_level_category_name", "心理测量学").putExtra("extra_sub_category_name", "测验常模")
				.putExtra("extra_chapter_id", "1021");
		Activity card = open(toCard);
		// The chapter card loads its grid asynchronously, so the test waits for number 2 before
		// tapping it.
		assertTrue(idleUntil(() -> row(refreshable(card, R.id.topics_grid), "2") != null, 10000));
		tapRow(refreshable(card, R.id.topics_grid), "2");
		Activity chapterPager = open(nextStarted(card, 10000));
		pageShowing(chapterPager, "常模团体");
		((android.widget.ViewFlipper) chapterPager.findViewById(R.id.view_top_bar_right)).getCurrentView().performClick();
		// The star is the current child of the top bar's flipper; the favourite is written
		// asynchronously, so the test waits for the row.
		assertTrue(idleUntil(() -> rows("select tid from app_favorites").size() == 1, 10000));

		FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		AbsListView list = refreshable(favourites, R.id.list_myerrors);
		assertTrue(idleUntil(() -> row(list, "1.常模团体应是所要测量的全体的代表性样本。") != null, 10000));
		tapRow(list, "1.常模团体应是所要测量的全体的代表性样本。");
		Activity review = follow(favourites);
		// A favourite opens in the mixed-topic screen, not the chapter pager it was starred from.
		assertEquals(MixTopicGroupZuotiMainActivity.class, review.getClass());
		View page = pageShowing(review, "常模团体");
		((android.widget.RadioGroup) page.findViewById(R.id.radiogroup_panduan)).getChildAt(1).performClick();
		page.findViewById(R.id.bt_complete_panduan).performClick();
		// In these records is_true 1 marks a right answer and 2 a wrong one, as the paper-run test
		// shows. Here the second judge button gives my_answer 1, which is recorded as wrong
		// (is_true 2).
		assertEquals(Arrays.asList("10206|2|1"), rows("select tid, is_true, my_answer from app_chapter_practice_record"));
		// The error book tags the entry with the chapter source type and the logged-in user.
		assertEquals(Arrays.asList("10206|s_type_chapter|" + uid), rows("select tid, source_type, user_id from tab_app_myerror_topics"));
		// The star was tapped before the answer, so its event is expected first and the upload
		// event second, at index 1.
		assertEquals("10206", ((UploadMyErrorTopicEvent) events.posted.get(1)).getUploadData().getTid());
	}

	/**
	 * A record another user left for the same topic must neither mark this user's card nor be
	 * overwritten when this user answers.
	 */
	@Test
	public void aPaperTopicAnsweredAgainKeepsAnotherUsersRecord() throws Exception {
		// Seeds a wrong answer B for topic 10111 under a different uid.
		exec("insert into app_user_record (rid, tid, juan_id, uid, is_true, my_answer) values ('r0', 10111, 102, 'u-other', 2, 'B')");
		// The card still shows topic 1 unmarked, because the seeded record belongs to another
		// user.
		assertEquals(R.drawable.back_tp_normal, ZhentiTest.mark(ZhentiTest.card(ZhentiTest.cardIntent("2014年11月", ZhentiTest.PAPER_2014, "102")), "1"));
		TopicModel topic = new TopicModel();
		topic.tid = 10111;
		topic.setSourceType(TopicModel.SOURCE_TYPE_ZHENTI);
		// The mixed-topic screen reads its topics from MixTopicCache, so the cache is cleared and
		// given this one paper topic before the screen opens.
		MixTopicCache.clearCache();
		MixTopicCache.putTopicToCache(topic);
		Activity review = open(new Intent().setClassName("com.quavavex.huaxiatiku", MixTopicGroupZuotiMainActivity.class.getName()));
		View page = pageShowing(review, "短时记忆的容量");
		// The correct answer C is shown before any option is chosen.
		assertEquals("C", ((TextView) page.findViewById(R.id.text_answer)).getText().toString());
		tapRow((AbsListView) page.findViewById(R.id.view_single_choice_part), "7±2");
		// Both rows must exist: this user's new right answer C and the other user's untouched B.
		assertEquals(Arrays.asList("10111|1|C|" + uid, "10111|2|B|u-other"),
				rows("select tid, is_true, my_answer, uid from app_user_record order by uid"));
	}

	/** A paper page that no screen hosts, hosted as a pager would host it, on the one topic of the paper cache. */
	private static View hosted(Fragment fragment, String tid, String text) {
		// Fills the paper cache with the single topic id; the fragment's own loading is expected
		// to read it from there.
		JuanCache.getJuantopics().clear();
		JuanCache.getJuantopics().add(tid);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The fragment goes into the host's content view, the same container a plain activity
		// uses.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Runs the commit now, so the fragment's view exists before the wait starts instead of
		// after a later looper turn.
		host.getSupportFragmentManager().executePendingTransactions();
		// The topic text arrives after a worker-thread load, so the wait needs both a view and the
		// text.
		assertTrue(idleUntil(() -> fragment.getView() != null && texts(fragment.getView()).stream().anyMatch(s -> s.contains(text)), 10000));
		return fragment.getView();
	}

	@Test
	public void theOtherPaperPagesRecordTheAnswerGiven() throws Exception {
		// setLoadOnStart(true) is set on both fragments before hosting so they load their topic
		// without a pager telling them they are shown.
		Zuoti_page_fragment paperPage = new Zuoti_page_fragment();
		paperPage.setLoadOnStart(true);
		View panduan = hosted(paperPage, "10112", "遗忘的进程");
		((android.widget.RadioGroup) panduan.findViewById(R.id.radiogroup_panduan)).getChildAt(1).performClick();
		panduan.findViewById(R.id.bt_complete_panduan).performClick();
		// The second judge button means 1, which is also the correct answer here, so the page
		// reports a right answer.
		assertEquals("您选择的答案是1,正确答案为1,回答正确.", ((TextView) panduan.findViewById(R.id.text_answer)).getText().toString());
		MockExam_Zuoti_page_fragment mockPage = new MockExam_Zuoti_page_fragment();
		mockPage.setLoadOnStart(true);
		tapRow((AbsListView) hosted(mockPage, "10111", "短时记忆的容量").findViewById(R.id.view_single_choice_part), "7±2");
		// Ordering by tid gives a fixed order: the mock page's single-choice answer C for 10111,
		// then the judge answer 1 for 10112, both under this user.
		assertEquals(Arrays.asList("10111|1|C|" + uid, "10112|1|1|" + uid),
				rows("select tid, is_true, my_answer, uid from app_user_record order by tid"));
	}
}
