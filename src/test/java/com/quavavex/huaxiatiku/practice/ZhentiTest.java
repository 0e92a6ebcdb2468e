/*
 * Tests the past-paper flow: the paper list with each paper's finish status, the answer card grid
 * grouped by topic type, the pager that records answers, and the card's date and paper drop-down
 * menus. cardIntent, card, mark and tapNumber are static so PracticePageTest can drive the same
 * card. Results flow back by handing the finished pager's result to the card with receiveResult,
 * and the card's cancelled result to the list. Checks read the views, the bank tables through
 * rows, and the collected sync events.
 */
package com.quavavex.huaxiatiku.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.activity.MainActivity;
import com.quavavex.huaxiatiku.activity.ZhentiCategoryActivity;
import com.quavavex.huaxiatiku.activity.ZhentiTopicCardActivity;
import com.quavavex.huaxiatiku.activity.ZuotiMainActivity;
import com.quavavex.huaxiatiku.events.AddToFavoriteEvent;
import com.quavavex.huaxiatiku.events.UploadMyErrorTopicEvent;

/** Past papers: papers with finish rates, the paper answer card with its year/paper drop-down, the paper pager. */
public class ZhentiTest extends PracticeTestSupport {

	/**
	 * Sub-category names of the two papers; they are both list labels and the card's paper-name
	 * extra.
	 */
	static final String PAPER_2015 = "2015年5月三级理论真题";
	static final String PAPER_2014 = "2014年11月三级理论真题";

	@Override
	protected String tel() {
		return "13800000809";
	}

	/**
	 * Waits for the paper list to load, taps both date rows to open their groups, then checks that
	 * the expected paper row is present.
	 */
	private ExpandableListView papers(Activity categories, String shownPaper) {
		ExpandableListView list = refreshable(categories, R.id.list_zhenti_category);
		assertTrue(idleUntil(() -> row(list, "2014年11月") != null, 20000));
		tapRow(list, "2015年05月");
		tapRow(list, "2014年11月");
		assertTrue(row(list, shownPaper) != null);
		return list;
	}

	/** The status shown right of a paper in the list. */
	private String rate(ExpandableListView list, String paper) {
		return ((TextView) row(list, paper).findViewById(R.id.text_category_status)).getText().toString();
	}

	/**
	 * The paper's juan id travels in the chapter-id extra, and its date and name in the
	 * category-name extras.
	 */
	static Intent cardIntent(String date, String paper, String juanId) {
		return new Intent(RuntimeEnvironment.getApplication(), ZhentiTopicCardActivity.class)
				.putExtra("extra_top_level_category_name", date).putExtra("extra_chapter_id", juanId)
				.putExtra("extra_sub_category_name", paper);
	}

	/**
	 * Waits for number 3 in the grid; both papers have at least three topics, so this means the
	 * grid has loaded.
	 */
	static ZhentiTopicCardActivity card(Intent intent) throws Exception {
		ZhentiTopicCardActivity card = open(intent);
		AbsListView grid = refreshable(card, R.id.topics_grid);
		assertTrue(idleUntil(() -> row(grid, "3") != null, 10000));
		return card;
	}

	/**
	 * Returns the resource id the number cell's background was made from. The tests expect
	 * back_tp_normal for unanswered, back_tp_dui after a right answer and back_tp_cuo after a
	 * wrong one.
	 */
	static int mark(Activity card, String no) {
		View cell = row(refreshable(card, R.id.topics_grid), no).findViewById(R.id.text_topic_no);
		return shadowOf(cell.getBackground()).getCreatedFromResId();
	}

	/** The card's grid as a person scrolling through it reads it. */
	private static List<String> gridTexts(Activity card) {
		AbsListView grid = refreshable(card, R.id.topics_grid);
		// Called only for its looper idle and tall layout, so every row is present before the
		// texts are read; the row it finds is ignored.
		row(grid, "");
		return texts(grid);
	}

	/**
	 * Returns the intent the card started for the tapped number, or null if none started within 10
	 * seconds.
	 */
	static Intent tapNumber(Activity card, String no) {
		tapRow(refreshable(card, R.id.topics_grid), no);
		return nextStarted(card, 10000);
	}

	/** Taps a drop button of the card's filter bar and returns the menu it shows. */
	private static AbsListView dropMenu(Activity card, int button) {
		((ViewGroup) card.findViewById(button)).getChildAt(0).performClick();
		// The menu is the latest popup window the application showed.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		return (AbsListView) menu.getContentView().findViewById(R.id.list_drop_menu);
	}

	/**
	 * The text shown on a drop button of the filter bar.
	 */
	private static String label(Activity card, int button) {
		return ((TextView) card.findViewById(button).findViewById(R.id.text_button_label)).getText().toString();
	}

	@Test
	public void listPapersWithFinishRatesAnswerFromTheCardAndComeBack() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_open_zhenti).performClick();
		ZhentiCategoryActivity categories = follow(main);
		ExpandableListView list = papers(categories, PAPER_2015);
		assertEquals("[0/5]", rate(list, PAPER_2015));
		assertEquals("[0/3]", rate(list, PAPER_2014));
		tapRow(list, PAPER_2015);
		Intent toCard = nextStarted(categories, 10000);
		ZhentiTopicCardActivity card = card(toCard);
		// The grid lists each topic-type heading and its count ahead of that type's numbers, in
		// number order: two single-choice, one multiple-choice, one judge and one case topic.
		assertEquals(Arrays.asList("单项选择题", "总共  2 题", "1", "2", "多项选择题", "总共  1 题", "3", "判断题", "总共  1 题", "4",
				"案例问答题", "总共  1 题", "5"), gridTexts(card));

		Intent toPager = tapNumber(card, "1");
		assertEquals(ZuotiMainActivity.class.getName(), toPager.getComponent().getClassName());
		ZuotiMainActivity pager = open(toPager);
		AbsListView options = (AbsListView) pageShowing(pager, "感觉是人脑").findViewById(R.id.view_single_choice_part);
		// Choosing a second option on the same topic replaces the first; only the final right
		// answer should mark the card.
		tapRow(options, "整体属性");
		tapRow(options, "个别属性");
		pager.findViewById(R.id.btn_button_topic_tag).performClick();
		assertTrue(pager.isFinishing());
		// The finished pager's result is handed back by hand, which is what makes the card refresh
		// its marks.
		shadowOf(card).receiveResult(toPager, shadowOf(pager).getResultCode(), null);
		assertTrue(idleUntil(() -> mark(card, "1") == R.drawable.back_tp_dui, 10000));

		card.findViewById(R.id.layout_top_back).performClick();
		assertTrue(card.isFinishing());
		// The list's adapter is kept so the wait below can spot the reload that the card's return
		// triggers.
		Object before = list.getExpandableListAdapter();
		shadowOf(categories).receiveResult(toCard, Activity.RESULT_CANCELED, null);
		assertTrue(idleUntil(() -> list.getExpandableListAdapter() != before, 20000));
		// a topic answered twice counts once
		assertEquals("[1/5]", rate(papers(categories, PAPER_2015), PAPER_2015));
	}

	@Test
	public void aCardWhoseTopicsCannotLoadSaysSo() throws Exception {
		// Clearing one topic's number must make the whole card fail to load and show a toast.
		exec("update app_topic_oldexam set number = '' where tid = 10111"); // a topic with no number
		open(cardIntent("2014年11月", PAPER_2014, "102"));
		assertTrue(idleUntil(() -> "加载试卷失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	@Test
	public void answerAPaperThroughToItsEnd() throws Exception {
		ZuotiMainActivity pager = open(tapNumber(card(cardIntent("2014年11月", PAPER_2014, "102")), "1"));
		View single = pageShowing(pager, "短时记忆的容量");
		tapRow((AbsListView) single.findViewById(R.id.view_single_choice_part), "5±2");
		// B is wrong against C, so this topic should become the one error-book entry.
		assertEquals("您选择的答案是B,正确答案为C,回答错误.", ((TextView) single.findViewById(R.id.text_answer)).getText().toString());
		single.findViewById(R.id.image_btn_next_topic).performClick();
		View panduan = pageShowing(pager, "遗忘的进程");
		((RadioGroup) panduan.findViewById(R.id.radiogroup_panduan)).getChildAt(1).performClick();
		panduan.findViewById(R.id.bt_complete_panduan).performClick();
		panduan.findViewById(R.id.image_btn_next_topic).performClick();
		View multi = pageShowing(pager, "感觉现象");
		for (String option : new String[] { "感觉适应", "感觉对比", "联觉" }) {
			tapRow((AbsListView) multi.findViewById(R.id.view_multi_choice_part), option);
		}
		multi.findViewById(R.id.bt_complete_mutilchoice).performClick();
		multi.findViewById(R.id.image_btn_next_topic).performClick();
		// Next on the last topic shows a tip rather than leaving the pager.
		assertEquals("已经是最后一题了", tip("已经"));

		// The answers recorded are B, 1 and the letters ABC for the three options, and is_true
		// gives 2 for the wrong one and 1 for the others.
		assertEquals(Arrays.asList("10111|102|2|B|" + uid, "10112|102|1|1|" + uid, "10113|102|1|ABC|" + uid),
				rows("select tid, juan_id, is_true, my_answer, uid from app_user_record order by tid"));
		assertEquals(Arrays.asList("10111|s_type_oldexam|" + uid), rows("select tid, source_type, user_id from tab_app_myerror_topics"));
		// Only the wrong answer posts an upload event; right answers post none.
		assertEquals(1, events.posted.size());
		assertEquals("10111", ((UploadMyErrorTopicEvent) events.posted.get(0)).getUploadData().getTid());

		// A freshly built list must show the 2014 paper as finished while the 2015 paper stays at
		// zero.
		ExpandableListView list = papers(Robolectric.buildActivity(ZhentiCategoryActivity.class).setup().get(), PAPER_2014);
		assertEquals("[已做完]", rate(list, PAPER_2014));
		assertEquals("[0/5]", rate(list, PAPER_2015));
	}

	@Test
	public void aCaseTopicShowsItsMaterialAndTheStarKeepsAPaperFavourite() throws Exception {
		// Topic 5 of the 2015 paper is its case topic.
		ZuotiMainActivity pager = open(tapNumber(card(cardIntent("2015年05月", PAPER_2015, "101")), "5"));
		View essay = pageShowing(pager, "主要症状");
		assertEquals(View.VISIBLE, essay.findViewById(R.id.area_case).getVisibility());
		TextView material = (TextView) essay.findViewById(R.id.text_case);
		assertTrue(material.getText().toString().startsWith("求助者，女，25岁"));
		// Tapping the header expands the case material to 9000 lines and shows a collapse label.
		essay.findViewById(R.id.area_case_header).performClick();
		assertEquals(9000, material.getMaxLines());
		assertTrue(texts(essay).contains("[折叠]"));
		essay.findViewById(R.id.radio_buihui).performClick();
		// The radio_buihui choice is recorded as answer 2 with is_true 2.
		assertEquals(Arrays.asList("10105|2|2"), rows("select tid, is_true, my_answer from app_user_record"));

		((android.widget.ViewFlipper) pager.findViewById(R.id.view_top_bar_right)).getCurrentView().performClick();
		// The favourite row is written asynchronously after the star, so the test waits for it.
		assertTrue(idleUntil(() -> rows("select tid from app_favorites").size() == 1, 10000));
		// Favourites tag past-paper topics with st_zhenti, while the error book uses
		// s_type_oldexam for the same source.
		assertEquals(Arrays.asList("10105|st_zhenti|" + uid), rows("select tid, source_type, uid from app_favorites"));
		// The answer above posted first, so the star's event is the second one collected.
		assertTrue(events.posted.get(1) instanceof AddToFavoriteEvent);
	}

	@Test
	public void theYearAndPaperDropDownSwitchesTheCard() throws Exception {
		ZhentiTopicCardActivity card = card(cardIntent("2015年05月", PAPER_2015, "101"));
		// The date button starts on the date the card was opened with.
		assertEquals("2015年05月", label(card, R.id.bt_select_juandate));
		AbsListView dates = dropMenu(card, R.id.bt_select_juandate);
		assertTrue(row(dates, "2015年05月") != null);
		tapRow(dates, "2014年11月");
		assertEquals("2014年11月", label(card, R.id.bt_select_juandate));
		AbsListView names = dropMenu(card, R.id.bt_select_juanname);
		// After switching to 2014 the paper menu holds only that date's single paper.
		assertEquals(1, names.getAdapter().getCount());
		tapRow(names, PAPER_2014);
		assertEquals(PAPER_2014, label(card, R.id.bt_select_juanname));
		// The grid reloads to the 2014 paper's three topics, with judge before multiple-choice.
		assertTrue(idleUntil(() -> gridTexts(card).equals(Arrays.asList(
				"单项选择题", "总共  1 题", "1", "判断题", "总共  1 题", "2", "多项选择题", "总共  1 题", "3")), 10000));

		Intent toPager = tapNumber(card, "2");
		ZuotiMainActivity pager = open(toPager);
		View panduan = pageShowing(pager, "遗忘的进程");
		// The pager heads its pages with the paper chosen from the menu.
		assertEquals(PAPER_2014, ((TextView) pager.findViewById(R.id.text_juan_name)).getText().toString());
		((RadioGroup) panduan.findViewById(R.id.radiogroup_panduan)).getChildAt(0).performClick();
		panduan.findViewById(R.id.bt_complete_panduan).performClick();
		pager.findViewById(R.id.layout_top_back).performClick();
		shadowOf(card).receiveResult(toPager, shadowOf(pager).getResultCode(), null);
		// the card comes back on the paper chosen from the menu
		assertTrue(idleUntil(() -> row(refreshable(card, R.id.topics_grid), "3") != null && mark(card, "2") == R.drawable.back_tp_cuo, 10000));
		// No case heading means the card is not showing the 2015 paper.
		List<String> shown = shownTexts(card);
		assertTrue(shown.toString(), shown.contains("判断题") && !shown.contains("案例问答题"));
	}

	@Test
	public void aCrashAfterTheCardOpenedStillReachesTheHandlerInstalledBefore() throws Exception {
		assertCrashReachesTheHandlerInstalledBefore(ZhentiTopicCardActivity.class);
	}
}
