/*
 * Shows the chapter practice screen. onCreate sets the layout and then calls init. init injects
 * the annotated views, sets the top bar title and places a ChapterListFragment in the main
 * container, passing false to showFragment. The top back button runs the normal back action.
 */
package com.quavavex.huaxiatiku.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.core.BaseFragmentActivitySupportV4;
import com.quavavex.huaxiatiku.fragments.ChapterListFragment;

/**
 * 章节练习
 */
public class ChapterPracticeActivity extends BaseFragmentActivitySupportV4 {

	@ViewInject(R.id.top_title)
	private TextView text_topbar_title = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chapter_practice);
		init();
	}

	@OnClick(R.id.bt_top_back)
	public void onTopBackClick(View view) {
		onBackPressed();
	}

	private void init() {
		try {
			// Injection must come first; otherwise text_topbar_title is still null, setText
			// throws, and the catch skips the fragment entirely.
			ViewUtils.inject(this);
			text_topbar_title
					.setText(getString(R.string.label_chapter_practice_title));
			ChapterListFragment listFragment = new ChapterListFragment();
			showFragment(R.id.fragment_main, listFragment, false);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
