/*
 * Shows a fixed exercise-report screen. init binds the injected top bar and title through
 * safeBindViews, clears the bar's background and sets the title. actionOpen starts the screen from
 * any activity.
 */
package com.quavavex.huaxiatiku.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.core.BaseActivity;

/**
 * 练习报告界面
 */
public class ExerciseReportActivity extends BaseActivity {
	@ViewInject(R.id.top_bar)
	View topbar = null;
	@ViewInject(R.id.top_title)
	TextView top_bar_label = null;

	@OnClick(R.id.layout_back_bt)
	public void onBackClicked(View v) {
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exercisereport);
		init();
	}

	/**
	 * Uses an explicit intent with no extras. Failures are printed, not thrown.
	 */
	public static void actionOpen(Activity opener) {
		try {
			Intent actionopen = new Intent();
			actionopen.setClass(opener, ExerciseReportActivity.class);
			opener.startActivity(actionopen);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void init() {
		try {
			// Binding must precede the field uses below, which would otherwise throw and be
			// caught.
			safeBindViews(this);
			topbar.setBackground(null);
			top_bar_label.setText("练习报告");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
