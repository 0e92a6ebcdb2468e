/*
 * Hosts a ChapterListFragment in the fragment_main container under a title bar, and the back
 * button acts like the system back key.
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

public class ChapterListActivity extends BaseFragmentActivitySupportV4 {

	@ViewInject(R.id.top_title)
	private TextView text_topbar_title = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chapter_practice);

		init();
	}

	@OnClick(R.id.top_back_btn)
	public void onTopBackClick(View button) {
		onBackPressed();
	}

	private void init() {

		try {
			// Injection must come before setting the title, because the field is null until then;
			// a new fragment is created on every onCreate.
			ViewUtils.inject(this);
			text_topbar_title.setText(getString(R.string.label_chapter_practice_title));
			ChapterListFragment cf = new ChapterListFragment();
			showFragment(R.id.fragment_main, cf, false);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
