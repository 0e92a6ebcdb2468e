/*
 * Tests chapter practice on top of PracticeTestSupport: the chapter list, the sub-chapter's answer
 * card, and the practice pager it opens. The helpers chain together: chapterList waits for the
 * chapters, card expands a top chapter and opens a sub-chapter's card, and tapNumber returns the
 * intent that a number starts. The tests check the screen texts and the backgrounds of the card
 * cells. They also read the practice-record, error-book and favourites tables with rows(...), and
 * the posted sync events in events.posted. Other users' rows and added topics are inserted with
 * exec to test isolation and card grouping.
 */
package com.quavavex.huaxiatiku.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.activity.ChapterListActivity;
import com.quavavex.huaxiatiku.activity.ChapterTopicCardActivity;
import com.quavavex.huaxiatiku.activity.ChapterZuotiMainActivity;
import com.quavavex.huaxiatiku.activity.MainActivity;
import com.quavavex.huaxiatiku.events.AddToFavoriteEvent;
import com.quavavex.huaxiatiku.events.RemoveFromFavoriteEvent;
import com.quavavex.huaxiatiku.events.UploadMyErrorTopicEvent;

/** Chapter practice: chapters, the chapter answer card, and the practice page on chapter topics. */
public class ChapterPracticeTest extends PracticeTestSupport {

	@Override
	protected String tel() {
		// The phone number this class supplies to PracticeTestSupport for its user.
		return "13800000808";
	}

	private ChapterListActivity chapterList() {
		ChapterListActivity list = Robolectric.buildActivity(ChapterListActivity.class).setup().get();
		ExpandableListView chapters = refreshable(list, R.id.list_chapters);
		// 心理测量学 is the last top chapter the tests expect, so seeing it means the list has loaded.
		assertTrue(idleUntil(() -> row(chapters, "心理测量学") != null, 10000));
		return list;
	}

	private ChapterTopicCardActivity card(String top, String sub) throws Exception {
		ChapterListActivity list = chapterList();
		ExpandableListView chapters = refreshable(list, R.id.list_chapters);
		// The first tap expands the top chapter; the second opens the sub-chapter's card.
		tapRow(chapters, top);
		tapRow(chapters, sub);
		ChapterTopicCardActivity card = follow(list);
		AbsListView grid = refreshable(card, R.id.topics_grid);
		// Waits for the number "1" cell before the card is used.
		assertTrue(idleUntil(() -> row(grid, "1") != null, 10000));
		return card;
	}

	private Intent tapNumber(ChapterTopicCardActivity card, String no) {
		tapRow(refreshable(card, R.id.topics_grid), no);
		return nextStarted(card, 10000);
	}

	/**
	 * The resource id of the number cell's background: back_tp_normal while unanswered,
	 * back_tp_dui after a right answer, as the tests assert.
	 */
	private int mark(ChapterTopicCardActivity card, String no) {
		View cell = row(refreshable(card, R.id.topics_grid), no).findViewById(R.id.text_topic_no);
		return shadowOf(cell.getBackground()).getCreatedFromResId();
	}

	private void answerPanduan(View page, boolean yes) {
		((android.widget.RadioGroup) page.findViewById(R.id.radiogroup_panduan)).getChildAt(yes ? 0 : 1).performClick();
		page.findViewById(R.id.bt_complete_panduan).performClick();
	}

	private String answerText(View page) {
		return ((TextView) page.findViewById(R.id.text_answer)).getText().toString();
	}

	@Test
	public void browseChaptersOpenACardAnswerFromItAndComeBack() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_zhangjie_lianxi).performClick();
		ChapterListActivity list = follow(main);
		ExpandableListView chapters = refreshable(list, R.id.list_chapters);
		assertTrue(idleUntil(() -> row(chapters, "心理测量学") != null, 10000));
		// The bracketed counts are finished and total sub-chapters; the last tests see [0/2]
		// become [1/2].
		assertTrue(shownTexts(list).containsAll(Arrays.asList("基础心理学", "[0/2]", "心理测量学", "[0/1]")));
		tapRow(chapters, "基础心理学");
		assertTrue(row(chapters, "记忆") != null);
		tapRow(chapters, "感觉与知觉");

		ChapterTopicCardActivity card = follow(list);
		AbsListView grid = refreshable(card, R.id.topics_grid);
		assertTrue(idleUntil(() -> row(grid, "2") != null, 10000));
		assertEquals(Arrays.asList("基础心理学", "感觉与知觉", "单项选择题", "总共  1 题", "1", "判断题", "总共  1 题", "2"),
				shownTexts(card).subList(2, 10));
		assertEquals(R.drawable.back_tp_normal, mark(card, "2"));

		Intent toPager = tapNumber(card, "2");
		assertEquals(ChapterZuotiMainActivity.class.getName(), toPager.getComponent().getClassName());
		Activity pager = open(toPager);
		answerPanduan(pageShowing(pager, "感觉适应是刺激持续作用"), true);
		assertEquals("基础心理学", ((TextView) pager.findViewById(R.id.top_title)).getText().toString());
		assertEquals("感觉与知觉", ((TextView) pager.findViewById(R.id.text_juan_name)).getText().toString());
		pager.findViewById(R.id.btn_backexit).performClick();
		assertTrue(pager.isFinishing());
		// The pager's result code is handed to the card by hand, so the card reacts as it would on
		// coming back.
		shadowOf(card).receiveResult(toPager, shadowOf(pager).getResultCode(), null);
		assertTrue(idleUntil(() -> mark(card, "2") == R.drawable.back_tp_dui, 10000));
		assertEquals(R.drawable.back_tp_normal, mark(card, "1"));
	}

	@Test
	public void answerEachKindOfTopic() throws Exception {
		Activity pager = open(tapNumber(card("基础心理学", "感觉与知觉"), "1"));
		View single = pageShowing(pager, "绝对感觉阈限");
		tapRow((AbsListView) single.findViewById(R.id.view_single_choice_part), "正比");
		// 正比 is option A, while the correct answer is B.
		assertEquals("您选择的答案是A,正确答案为B,回答错误.", answerText(single));
		assertEquals(View.GONE, single.findViewById(R.id.area_resolve).getVisibility());
		single.findViewById(R.id.bt_toggle_resolve).performClick();
		TextView resolve = (TextView) single.findViewById(R.id.text_resolve_full);
		assertEquals(View.VISIBLE, single.findViewById(R.id.area_resolve).getVisibility());
		assertEquals("阈限越低，感受性越高，二者成反比。", resolve.getText().toString());
		resolve.performClick();
		// Tapping the explanation sets its line limit to 1000.
		assertEquals(1000, resolve.getMaxLines());
		// The columns are tid|chapter_id|is_true|my_answer|uid; the wrong answer is stored with
		// is_true 2.
		assertEquals(Arrays.asList("10201|1011|2|A|" + uid),
				rows("select tid, chapter_id, is_true, my_answer, uid from app_chapter_practice_record"));
		assertEquals(Arrays.asList("10201|s_type_chapter|" + uid),
				rows("select tid, source_type, user_id from tab_app_myerror_topics"));
		// The wrong answer also queues an upload of the error topic.
		assertEquals("10201", ((UploadMyErrorTopicEvent) events.posted.get(0)).getUploadData().getTid());

		single.findViewById(R.id.btn_next).performClick();
		View panduan = pageShowing(pager, "感觉适应是刺激持续作用");
		answerPanduan(panduan, true);
		assertEquals("您选择的答案是0,正确答案为0,回答正确.", answerText(panduan));
		panduan.findViewById(R.id.btn_next).performClick();
		assertEquals("已经是最后一题了", tip("已经"));

		pager = open(tapNumber(card("基础心理学", "记忆"), "1"));
		View multi = pageShowing(pager, "记忆的基本过程");
		multi.findViewById(R.id.bt_complete_mutilchoice).performClick();
		// Completing a multi-choice topic with nothing picked only shows a tip.
		assertEquals("请先选择答案", tip("请先"));
		AbsListView options = (AbsListView) multi.findViewById(R.id.view_multi_choice_part);
		for (String option : new String[] { "再认或回忆", "识记", "保持" }) {
			tapRow(options, option);
		}
		multi.findViewById(R.id.bt_complete_mutilchoice).performClick();
		assertEquals("您选择的答案是ABC,正确答案为ABC,回答正确.", answerText(multi));
		multi.findViewById(R.id.btn_next).performClick();
		View essay = pageShowing(pager, "艾宾浩斯遗忘曲线");
		// Choosing 略懂 on the essay topic is stored as 10204|4|4, and the topic lands in the error
		// book.
		essay.findViewById(R.id.radio_luedong).performClick();

		assertEquals(Arrays.asList("10201|2|A", "10202|1|0", "10203|1|ABC", "10204|4|4"),
				rows("select tid, is_true, my_answer from app_chapter_practice_record order by tid"));
		assertEquals(Arrays.asList("10201", "10204"), rows("select tid from tab_app_myerror_topics order by tid"));
		// Two events, one for each error-book row: 10201 and 10204.
		assertEquals(2, events.posted.size());
	}

	@Test
	public void answerRulesAndTheRecordShownAgain() throws Exception {
		Intent toPager = tapNumber(card("基础心理学", "记忆"), "1");
		Activity pager = open(toPager);
		View multi = pageShowing(pager, "记忆的基本过程");
		AbsListView options = (AbsListView) multi.findViewById(R.id.view_multi_choice_part);
		tapRow(options, "识记");
		tapRow(options, "保持");
		multi.findViewById(R.id.bt_complete_mutilchoice).performClick();
		assertEquals("您选择的答案是AB,正确答案为ABC,回答错误.", answerText(multi));
		tapRow(options, "再认或回忆");
		multi.findViewById(R.id.bt_complete_mutilchoice).performClick();
		// answering again replaces the topic's record; the earlier error stays in the error book
		assertEquals(Arrays.asList("10203|1|ABC"), rows("select tid, is_true, my_answer from app_chapter_practice_record"));
		assertEquals(Arrays.asList("10203"), rows("select tid from tab_app_myerror_topics"));
		multi.findViewById(R.id.btn_next).performClick();
		pageShowing(pager, "艾宾浩斯遗忘曲线").findViewById(R.id.radio_hui).performClick();

		// the topics open again with the answers given
		pager = open(toPager);
		multi = pageShowing(pager, "记忆的基本过程");
		assertEquals("您选择的答案是ABC,正确答案为ABC,回答正确.", answerText(multi));
		multi.findViewById(R.id.btn_next).performClick();
		View essay = pageShowing(pager, "艾宾浩斯遗忘曲线");
		assertEquals(R.id.radio_hui, ((android.widget.RadioGroup) essay.findViewById(R.id.radiogroup_wenda_answer)).getCheckedRadioButtonId());
		// radio_hui was stored with is_true 1.
		assertEquals(Arrays.asList("10203|1", "10204|1"), rows("select tid, is_true from app_chapter_practice_record order by tid"));
	}

	@Test
	public void anotherUsersRecordIsNeitherShownNorReplaced() throws Exception {
		// Another user's records on both topics of 感觉与知觉 must not count for this user.
		exec("insert into app_chapter_practice_record (rid, tid, chapter_id, uid, is_true, my_answer) values ('r0', 10202, 1011, 'u-other', 2, '1'), ('r1', 10201, 1011, 'u-other', 2, 'A')");
		assertTrue(shownTexts(chapterList()).contains("[0/2]"));
		ChapterTopicCardActivity card = card("基础心理学", "感觉与知觉");
		assertEquals(R.drawable.back_tp_normal, mark(card, "2"));
		Activity pager = open(tapNumber(card, "2"));
		View panduan = pageShowing(pager, "感觉适应是刺激持续作用");
		assertEquals("0", answerText(panduan));
		answerPanduan(panduan, true);
		// Answering adds this user's own row; the other user's row keeps is_true 2 and answer 1.
		assertEquals(Arrays.asList("10202|1|0|" + uid, "10202|2|1|u-other"),
				rows("select tid, is_true, my_answer, uid from app_chapter_practice_record where tid = 10202 order by uid"));
	}

	@Test
	public void aSubChapterIsFinishedWhenEachOfItsTopicsIsAnswered() throws Exception {
		ChapterTopicCardActivity card = card("基础心理学", "感觉与知觉");
		Activity pager = open(tapNumber(card, "1"));
		tapRow((AbsListView) pageShowing(pager, "绝对感觉阈限").findViewById(R.id.view_single_choice_part), "正比");
		// One of the two topics answered still leaves 感觉与知觉 unfinished.
		assertTrue(shownTexts(chapterList()).containsAll(Arrays.asList("[0/2]", "[0/1]")));
		page(pager).findViewById(R.id.btn_next).performClick();
		answerPanduan(pageShowing(pager, "感觉适应是刺激持续作用"), false);
		// answered, even if wrongly: 感觉与知觉 is finished, 记忆 (no answers) is not
		List<String> shown = shownTexts(chapterList());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("基础心理学", "[1/2]", "[0/1]")));
	}

	@Test
	public void theStarAddsAndRemovesAFavourite() throws Exception {
		Activity pager = open(tapNumber(card("心理测量学", "测验常模"), "1"));
		pageShowing(pager, "标准分数");
		// The ViewFlipper's current child is the star view that takes the click.
		View star = ((android.widget.ViewFlipper) pager.findViewById(R.id.view_top_bar_right)).getCurrentView();
		ImageView icon = (ImageView) pager.findViewById(R.id.img_collect_icon);
		star.performClick();
		assertTrue(idleUntil(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.collection_selected, 10000));
		// A chapter favourite is stored with source type st_chatper_priactice and the user's uid.
		assertEquals(Arrays.asList("10205|st_chatper_priactice|" + uid), rows("select tid, source_type, uid from app_favorites"));
		assertEquals("10205", ((AddToFavoriteEvent) events.posted.get(0)).getAddData().getTid());
		star.performClick();
		assertTrue(idleUntil(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.collection, 10000));
		assertEquals(0, rows("select tid from app_favorites").size());
		assertTrue(events.posted.get(1) instanceof RemoveFromFavoriteEvent);
	}

	@Test
	public void theCardGroupsByKindInNumberOrderWithinTheSubChapter() throws Exception {
		// a topic of another subject with the same kind, and a later single choice after the true/false
		exec("insert into app_topic_practice (tid, cat_id, cat_id_2, charpter_id, subject_id, qtype, qtype_desc, number, question, answer)"
				+ " values (10207, 1, 2, 1011, 2, 1, '单项选择题', 3, '{\"text\":\"另一科目的题\"}', '{\"text\":\"A\"}')");
		exec("insert into app_topic_practice (tid, cat_id, cat_id_2, charpter_id, subject_id, qtype, qtype_desc, number, question, answer)"
				+ " values (10208, 1, 2, 1011, 1, 1, '单项选择题', 4, '{\"text\":\"后面的单选题\"}', '{\"text\":\"A\"}')");
		// Groups are per subject, and within a subject by kind in number order. So 10201 and 10208
		// form a two-topic single-choice group, 10202 is numbered 3, and subject 2's 10207 gets
		// its own group numbered 4.
		ChapterTopicCardActivity card = card("基础心理学", "感觉与知觉");
		assertEquals(Arrays.asList("单项选择题", "总共  2 题", "1", "2", "判断题", "总共  1 题", "3", "单项选择题", "总共  1 题", "4"),
				shownTexts(card).subList(4, 14));
		Activity pager = open(tapNumber(card, "2"));
		// Card number 2 is 10208, and the pager shows it as the second topic.
		assertTrue(texts(pageShowing(pager, "后面的单选题")).contains("当前第2题"));
	}

	@Test
	public void actionOpenOpensTheChapterCard() {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// actionOpen only has to start the card from any activity.
		ChapterTopicCardActivity.actionOpen(from);
		assertEquals(ChapterTopicCardActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCrashAfterTheCardOpenedStillReachesTheHandlerInstalledBefore() throws Exception {
		// The check itself is done by PracticeTestSupport for the card activity.
		assertCrashReachesTheHandlerInstalledBefore(ChapterTopicCardActivity.class);
	}
}
